/*
 * Converts between booleans and the two integer codes an appliance uses for yes and no.
 * convertForSend maps a Boolean, or the strings true, yes, false or no in any case and with
 * surrounding spaces, to one of the codes. convertForReceive maps an Integer, or a NameValue
 * holding one, back to a Boolean. When built with a default, a non-Boolean, non-String value sent,
 * or a received code matching neither yes nor no, takes the default's code instead of raising an
 * exception.
 */
package com.valtarex.avworks.nmm.common.model;

import com.valtarex.lib.gui.renderers.NameValue;

public class BooleanToYesNo implements ValueConverter
{
    int m_yesValue;
    int m_noValue;
    /**
     * Read only when m_defaultEnabled is true, which only the three-argument constructor sets.
     */
    boolean m_default;
    boolean m_defaultEnabled = false;

    /**
     * Constructor with a default.
     */
    public BooleanToYesNo(int yesValue, int noValue, boolean defaultValue)
    {
        m_yesValue = yesValue;
        m_noValue = noValue;
        m_default = defaultValue;
        m_defaultEnabled = true;
    }

    /**
     * Constructor without a default.
     */
    public BooleanToYesNo(int yesValue, int noValue)
    {
        m_yesValue = yesValue;
        m_noValue = noValue;
        m_defaultEnabled = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.avworks.nmm.common.model.ValueConverter#convertForSend(java.lang.String, java.lang.Object)
     */
    public Object convertForSend(String aFieldName, Object aFieldValue)
            throws Exception
    {
        int nValue;
        if (aFieldValue instanceof Boolean)
        {
            // With yes 1 and no 2, Boolean.TRUE becomes Integer 1 and Boolean.FALSE becomes
            // Integer 2.
            nValue = ((Boolean) aFieldValue).booleanValue() ? m_yesValue : m_noValue;
        }
        else if (aFieldValue instanceof String)
        {
            String strTempValue = aFieldValue.toString().trim();
            if (strTempValue.equalsIgnoreCase("true") || strTempValue.equalsIgnoreCase("yes"))
                nValue = m_yesValue;
            else if (strTempValue.equalsIgnoreCase("false") || strTempValue.equalsIgnoreCase("no"))
                nValue = m_noValue;
            else throw new Exception("Cannot convert to boolean from (" + aFieldValue + ") for field (" + aFieldName + ").");
        }
        else
        {
            if (m_defaultEnabled == false)
                throw new Exception("Cannot convert to boolean from (" + aFieldValue + ") for field (" + aFieldName + ").");
            else nValue = m_default ? m_yesValue : m_noValue;
        }

        return(new Integer(nValue));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.avworks.nmm.common.model.ValueConverter#convertForReceive(java.lang.String, java.lang.Object)
     */
    public Object convertForReceive(String aFieldName, Object aFieldValue)
            throws Exception
    {
        int nValue;
        if (aFieldValue instanceof Integer)
            nValue = ((Integer) aFieldValue).intValue();
        else if (aFieldValue instanceof NameValue)
            nValue = ((Integer) ((NameValue) aFieldValue).getValue()).intValue();
        else throw new Exception("Unexpected value of type (" + aFieldValue.getClass().getName() + ") for field (" + aFieldName + ").");

        // The empty branch lets a value equal to either code pass through unchanged. With yes 1,
        // no 2 and a default of false, a received 5 becomes 2 and is returned as false.
        if ((nValue == m_yesValue) || (nValue == m_noValue))
        {
        }
        else if (m_defaultEnabled == false)
            throw new Exception("Expecting " + m_yesValue + ", or " + m_noValue + " and got a " + nValue + " for field (" + aFieldName + ").");
        else nValue = m_default ? m_yesValue : m_noValue;

        return(new Boolean(nValue == m_yesValue));
    }
}

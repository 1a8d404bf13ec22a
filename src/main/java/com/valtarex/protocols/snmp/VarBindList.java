/*
 * Keeps VarBinds in insertion order in a Vector and hands them out by 0 based position or as an
 * enumeration. Each position is checked against the current size first, so an out of range index
 * raises ExceptionInvalidIndex instead of an array error.
 */
package com.valtarex.protocols.snmp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered list of VarBinds, as sent in one SNMP PDU. Positions are 0 based (the error index of a
 * response is 1 based).
 */
public class VarBindList
{
    private Vector m_vVarBinds = new Vector();

    public VarBindList()
    {
    }

    public void addVarBind(VarBind varbind)
    {
        m_vVarBinds.addElement(varbind);
    }

    public VarBind varbindAt(int nIndex) throws ExceptionInvalidIndex
    {
        if (nIndex < 0 || nIndex >= m_vVarBinds.size())
        {
            throw new ExceptionInvalidIndex(nIndex);
        }
        return (VarBind)m_vVarBinds.elementAt(nIndex);
    }

    public void removeVarBindAt(int nIndex) throws ExceptionInvalidIndex
    {
        if (nIndex < 0 || nIndex >= m_vVarBinds.size())
        {
            throw new ExceptionInvalidIndex(nIndex);
        }
        // Later entries move down one place. Removing index 1 of 3 turns the former index 2 into
        // index 1.
        m_vVarBinds.removeElementAt(nIndex);
    }

    public void removeVarBinds()
    {
        m_vVarBinds.removeAllElements();
    }

    public int size()
    {
        return m_vVarBinds.size();
    }

    public Enumeration varbinds()
    {
        return m_vVarBinds.elements();
    }
}

package com.valtarex.avworks.nmm.common;

import javax.swing.JComponent;

public class BadFieldValueException extends Exception
{

    public BadFieldValueException(Object obj, Throwable throwable)
    {
        super(throwable);
        badFieldId = obj;
    }

    public BadFieldValueException(JComponent jcomponent, int i, String s, String s1)
    {
        super(s);
        component = jcomponent;
        localizedText = s1;
        locationIndex = i;
    }

    public BadFieldValueException(JComponent jcomponent, String s, String s1)
    {
        super(s);
        component = jcomponent;
        localizedText = s1;
    }

    public Object getBadFieldId()
    {
        return badFieldId;
    }

    public boolean isLocalized()
    {
        return localizedText != null;
    }

    public String getLocalizedMessage()
    {
        return localizedText;
    }

    public JComponent getComponent()
    {
        return component;
    }

    public int getLocationIndex()
    {
        return locationIndex;
    }

    protected Object badFieldId;
    protected String localizedText;
    protected JComponent component;
    protected int locationIndex;
}

package com.valtarex.avworks.nmm.common;

import javax.swing.JComponent;

public class BadFieldValueException extends Exception
{

    public BadFieldValueException(Object badFieldId, Throwable cause)
    {
        super(cause);
        this.badFieldId = badFieldId;
    }

    public BadFieldValueException(JComponent component, int locationIndex, String message, String localizedText)
    {
        super(message);
        this.component = component;
        this.localizedText = localizedText;
        this.locationIndex = locationIndex;
    }

    public BadFieldValueException(JComponent component, String message, String localizedText)
    {
        super(message);
        this.component = component;
        this.localizedText = localizedText;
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

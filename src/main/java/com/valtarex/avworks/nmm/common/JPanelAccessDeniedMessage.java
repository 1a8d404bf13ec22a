package com.valtarex.avworks.nmm.common;

/**
 * Shown in place of a settings panel the logged-in user may not see (ASMP access denied).
 */
public class JPanelAccessDeniedMessage extends JPanelGenericErrorMessage
{
    public JPanelAccessDeniedMessage()
    {
        super("JPanelAccessDeniedMessage_Text");
    }
}

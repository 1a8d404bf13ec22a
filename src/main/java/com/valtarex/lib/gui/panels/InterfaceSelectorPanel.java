package com.valtarex.lib.gui.panels;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

/**
 * A panel of selectors (buttons or tabs), each with an ID, of which one is selected.
 */
public interface InterfaceSelectorPanel
{
    /**
     * @return the ID of the selected selector
     * @throws ExceptionNoValue no selector is selected
     */
    public int getSelection() throws ExceptionNoValue;

    /**
     * Selects the selector with this ID, as if the user clicked it.
     * @throws ExceptionInvalidArgument no selector has this ID
     */
    public void setSelected(int selection) throws ExceptionInvalidArgument;

    /**
     * Renames the selector with this ID.
     * @throws ExceptionInvalidArgument no selector has this ID, or the name is empty
     */
    public void setSelectorText(int selection, String name) throws ExceptionInvalidArgument;
}

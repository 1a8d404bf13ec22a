package com.valtarex.lib.gui.panels;

import javax.swing.JToggleButton;

/**
 * A toggle button that carries an identifier, returned by <code>getID</code>.
 */
public class ButtonSelector extends JToggleButton
{
	private int buttonId = 0;
	
	/**
     * Construct a button selector from an id and a label string.
     *
     * @param id	the identifer for this button
     * @param label	the label for this button
     *
     */
    ButtonSelector(int id, String label) {
        super(label);
        buttonId = id;
    }

    
    /**
     * Get the identifier of this button.
     *
     * @return  the identifer of this button
     */
    public int getID( ) { 
        return buttonId;
    }

    /*
     * The following two methods override the default ones so that
     * focus is not shown.
     */
    public boolean isFocusTraversable( ) { return false; }
    public boolean isRequestFocusEnabled( ) { return false; }
}

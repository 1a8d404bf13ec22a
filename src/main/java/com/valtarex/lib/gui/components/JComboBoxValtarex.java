/*
 * Combo box that installs its own editor, renderer and editor action listener at construction,
 * then keeps the editor and list backgrounds in step with its enabled and editable state. Each
 * state change calls updateBackgroundColor, which picks one of three UIManager colour keys and
 * pushes that colour to both the editor component and the renderer.
 */
package com.valtarex.lib.gui.components;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

public class JComboBoxValtarex extends JComboBox
{
	private static final String[] strings;
	
    public JComboBoxValtarex(ComboBoxModel aModel)
    {
        super(aModel);
        init();
    }

    public JComboBoxValtarex(Object items[])
    {
        super(items);
        init();
    }

    public JComboBoxValtarex(Vector items)
    {
        super(items);
        init();
    }

    public JComboBoxValtarex()
    {
        super();
        init();
    }

    @Override
    public void setEditable(boolean flag)
    {
        // The superclass is called first so that isEditable reports the new value when the colour
        // is chosen; setEnabled below follows the same order.
        super.setEditable(flag);
        updateBackgroundColor();
    }

    @Override
    public void setEnabled(boolean flag)
    {
        super.setEnabled(flag);
        updateBackgroundColor();
    }

    protected void updateBackgroundColor()
    {
    	// When disabled, key 0 is used whatever the editable flag; when enabled, key 2 is used if
    	// editable and key 1 otherwise.
    	String colorKey = strings[0];
        if (isEnabled()) 
            colorKey = (isEditable() ? strings[2] : strings[1]);
        getEditor().getEditorComponent().setBackground(UIManager.getColor(colorKey));
        ((JComboBoxValtarex$ListCellRendererValtarex) getRenderer()).setBackgroundColor(UIManager.getColor(colorKey)); 
    }

    private void init()
    {
        JComboBoxValtarex$MyComboBoxEditor aEditor = new JComboBoxValtarex$MyComboBoxEditor(this, this);
        setEditor(aEditor);
        // The renderer must be installed before updateBackgroundColor, which casts getRenderer to
        // this renderer type and would otherwise throw ClassCastException.
        setRenderer(new JComboBoxValtarex$ListCellRendererValtarex(this));
        updateBackgroundColor();
        aEditor.addActionListener(new JComboBoxValtarex$EditorActionListener(this));
    }
    
    static{
    	String[] table = new String[3];
    	table[0] = decode("");
    	table[1] = decode("");
    	table[2] = decode("");
    	strings = table;
    }

    /** Reverses the XOR cipher applied to this class's string literals. */
    private static String decode(String string)
    {
    	char[] out = string.toCharArray();
    	// Uses the same index-modulo-5 XOR scheme as above, with a different set of keys.
    	for (int xorindex = 0; xorindex < out.length; xorindex++) {
    		int c2;
    		switch (xorindex % 5) {
    		case 0: c2=31; break;
    		case 1: c2=14; break;
    		case 2: c2=57; break;
    		case 3: c2=77; break;
    		default: c2=113; break;
    		}
    		out[xorindex] = (char) (out[xorindex] ^ c2);
    	}
    	return new String(out).intern();
    }
}

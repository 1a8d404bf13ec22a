/*
 * Renders each KeyboardMacroGroup in the dialog's list as a new opaque label holding the group
 * name, with blue-on-white colours for the selected row and black-on-white otherwise. Unless the
 * owning dialog's session reports application 1, the label also gets an icon chosen by
 * isGlobalGroup(). The icon is loaded through a class that is resolved once and cached in the
 * dialog's static resourceClass field.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *
 * this class displays the string part of the KeyboardMacroGroup object, and displays a icon
 * depending on whether the group are global or belongs to a single appliance.
 */
    public class JDialogMacroGroups$RendererListBoxIcon extends JLabel implements ListCellRenderer
    {
        /**
         * Kept so each render can ask the dialog's session for its application and reach the
         * dialog's shared log source.
         */
        private final JDialogMacroGroups dialog;

        /**
         * Constructor
         */
        public JDialogMacroGroups$RendererListBoxIcon(JDialogMacroGroups dialog)
        {
            super();
            this.dialog = dialog;
            setOpaque( true );
        }

        /**
         * Returns a custom-rendered component
         */
        public Component getListCellRendererComponent( JList list, Object value, int index,
            boolean isSelected, boolean hasFocus )
        {

        	KeyboardMacroGroup kmgValue;

            // The dialog's model is filled only with KeyboardMacroGroup objects, so this null
            // return is reached only if other values are added.
            if( !( value instanceof KeyboardMacroGroup) )
            	return null;

            kmgValue = (KeyboardMacroGroup)value;
            // application 1 shows the group names without icons
            if (dialog.m_session.getApplication() != 1) {
	            ImageIcon ourIcon;
	
	            // pick the icon for a global or a local group.
	            if( kmgValue.isGlobalGroup() )
	            {
	                try
	                {
	    		    	// The first render resolves the class and stores it in the shared cache,
	    		    	// and later renders reuse it. A failed lookup raises NoClassDefFoundError
	    		    	// from classForName, which this catch does not handle.
	    		    	ourIcon = new ImageIcon(((JDialogMacroGroups.resourceClass == null )?
    		    				(JDialogMacroGroups.resourceClass = JDialogMacroGroups.classForName(unscramble(""))) : JDialogMacroGroups.resourceClass).getResource(unscramble("")));
	                }
	                catch( NullPointerException e5 )
	                {
	                    // A missing resource shows up here as a NullPointerException, which is
	                    // logged, and the row is then drawn with its name but no icon.
	                    Trace.logError( JDialogMacroGroups.m_logSource, e5.getMessage(), e5 );
	                    ourIcon = null;
	                }
	            }
	            else
	            {
	                try
	                {
	                	// Uses the same class cache as the global branch, so whichever branch runs
	                	// first fills it for both.
	                	ourIcon = new ImageIcon(((JDialogMacroGroups.resourceClass == null )?
	        					(JDialogMacroGroups.resourceClass = JDialogMacroGroups.classForName(unscramble(""))) : JDialogMacroGroups.resourceClass).getResource(unscramble("")));
	                }
	                catch( NullPointerException e5 )
	                {
	                    Trace.logError( JDialogMacroGroups.m_logSource, e5.getMessage(), e5 );
	                    ourIcon = null;
	                }
	            }
	
	
	            // label with the group's icon and selection colours
	            JLabel label = new JLabel( kmgValue.getName(), ourIcon, LEFT );
	            label.setOpaque( true );
	            // The hasFocus flag is ignored, so a focused row that is not selected looks like
	            // any other.
	            label.setBackground( isSelected? Color.blue : Color.white );
	            label.setForeground( isSelected? Color.white : Color.black );
	
	            return label;
            } else {
            	JLabel label = new JLabel( kmgValue.getName() );
            	label.setOpaque( true );
            	label.setBackground( isSelected? Color.blue : Color.white );
            	label.setForeground( isSelected? Color.white : Color.black );

            	return label;
            }
        }

        /**
         * Decodes an encoded string literal.
         */
        private static String unscramble(String scrambled) {
        	// Each char is XORed with a key picked by its position mod 5, so index 7 gives 7 % 5 =
        	// 2 and key 9. Because XOR undoes itself, decoding the result again returns the input.
        	char[] array = scrambled.toCharArray();
        	int length = array.length;
        	for (int index = 0; index < length; index++) {
        		int key;
        		switch (index % 5) {
        			case 0:
        				key = 125;
        				break;
        			case 1:
        				key = 69;
        				break;
        			case 2:
        				key = 9;
        				break;
        			case 3:
        				key = 32;
        				break;
        			default:
        				key = 81;
        				break;
        		}
        		array[index] = (char) (array[index] ^ key);
        	}
        	return new String(array);
        }
    }

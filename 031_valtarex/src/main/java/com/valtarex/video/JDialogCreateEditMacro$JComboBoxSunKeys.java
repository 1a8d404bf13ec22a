/*
 * Builds a combo box whose entries are KeyStroke objects read from a configuration string, and
 * whose position and size can be set by entries in that same string. A static initializer fills a
 * string table once, through decode, when the class loads. The constructor tests each piece of the
 * split configuration against prefixes taken from that table. A matching piece either supplies a
 * number for one of the bounds or adds one KeyStroke to a shared DefaultComboBoxModel. Only after
 * the loop are the model installed and the bounds applied, so a later piece for the same bound
 * overwrites an earlier one. PopupMenuWillBecomeVisible narrows the opened popup list to the width
 * of the box.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;

/**
 * Combo box listing the Sun keys described by a toolbar configuration string.
 */

class JDialogCreateEditMacro$JComboBoxSunKeys extends JComboBox {

    /**
     * Owning dialog, set once in the constructor and also handed to the popup listener registered
     * there.
     */
    final JDialogCreateEditMacro dialog;
	
    /**
     * Default bounds: a 70 by 20 box at the origin, used by setBounds for any bound the
     * configuration does not supply.
     */
    int posX = 0;
	int posY= 0;
	int width = 70;
	int height = 20;
    /**
     * Collects the KeyStroke entries in the order their pieces appear, and is installed with
     * setModel only once parsing has finished.
     */
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    /**
     * Filled once by the static block and indexed by the constructor for every prefix and error
     * message, so it must hold at least 40 entries, since index 39 is the highest one used.
     */
    private static final String[] texts;

    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        // Built at the same length and filled by index, so texts[i] is always the result for
        // encoded[i].
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        texts = decoded;
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: position 0 uses 35, 1 uses 124, 2 uses 37, 3
            // uses 46 and 4 uses 20, and position 5 starts again at 35.
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 20;
                    break;
            }
            // XOR with the same key is its own inverse, so running decode twice on a string gives
            // back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }
    
	/**
	 * Reads position, size and the listed keys from the configuration string.
	 * @throws ExceptionRequestFailed if a position or size value is not a number
	 */
	private JDialogCreateEditMacro$JComboBoxSunKeys(JDialogCreateEditMacro dialog, String keySunToolbarConfig) throws ExceptionRequestFailed
	{
		super();
		
		this.dialog = dialog;
		// Reassigned in each adding branch, so every entry placed in the model is a separate
		// KeyStroke instance.
		KeyStroke key;
		
		String keysList[] = keySunToolbarConfig.split("");
		
		// Pieces are handled one at a time, and only the first prefix that matches in the else-if
		// chain below applies to a piece.
		for (int i=0; i<keysList.length; i++) {
			try {
			if (keysList[i].startsWith(texts[4]) ) {
				// Drops the first two characters and parses the rest as the x position, e.g. a
				// remainder of 15 sets posX to 15.
				String value = keysList[i].substring(2);
				try {
					posX = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					// A non-numeric value aborts construction instead of falling back to the
					// default, and each bound reports its own message from the table.
					throw new ExceptionRequestFailed(texts[9]);
				}
			}

            else if ( keysList[i].startsWith(texts[22]) ) {
                String value = keysList[i].substring(2);
                try {
                    posY = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(texts[13]);
                }
            }
			
            else if (keysList[i].startsWith(texts[19])) {
                // Width and height skip six and seven characters before parsing, and error out the
                // same way as the position values.
                String value = keysList[i].substring(6);                
                try {
                    width = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(texts[11]);
                }
            }

            else if (keysList[i].startsWith(texts[30])) {
                String value = keysList[i].substring(7);                
                try {
                    height = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(texts[31]);
                }
            }
            
            else if (keysList[i].startsWith(texts[29])) {
                // The text after the first fourteen characters, with surrounding spaces trimmed,
                // becomes the display name of the entry.
                String custom = keysList[i].substring(14).trim();
                
                // A name that starts with this branch's table prefix is used as a property key and
                // replaced by its value from getJWSPropsFile; any other name is used as written.
                if (custom.startsWith(texts[39])) {
                    custom = JDialogCreateEditMacro.getJWSPropsFile().getProperty(custom);
                }
                
                // The adding branches differ only in the prefix they match, how many characters
                // they skip, and the type and code they pass here. The codes run from 116 to 129,
                // plus one branch that uses 102.
                key = new KeyStroke(
                        2, // Type 
                        116, // Combinationcode 
                        custom // Name of key combination 
                        ); 
                
                this.model.addElement(key);
            }
			
	
			else if (keysList[i].startsWith(texts[7])) {
				String keyname = keysList[i].substring(11).trim();
                
                if (keyname.startsWith(texts[2])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						117, // Combinationcode 
						keyname // Name of key combination 
						); 
				
				this.model.addElement(key);
			}
				
			else if (keysList[i].startsWith(texts[14])) {
				String keyname = keysList[i].substring(11).trim();
                
                if (keyname.startsWith(texts[0])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						118, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);
			}
							
			else if (keysList[i].startsWith(texts[16])) {
				String keyname = keysList[i].substring(13).trim();
                
                if (keyname.startsWith(texts[32])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						119, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);
			}
			
			else if (keysList[i].startsWith(texts[21])) {
				// This branch and the next both pass code 120 and differ only in type, 0 here and
				// 1 below, which gives two distinct entries for the same code.
				String keyname = keysList[i].substring(16).trim();
                
                if (keyname.startsWith(texts[15])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						0, // Type 
						120, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}

			
			else if (keysList[i].startsWith(texts[25])) {
				// Skips eighteen characters, the longest offset in the chain. Offsets across the
				// branches range from 10 to 18.
				String keyname = keysList[i].substring(18).trim();
                
                if (keyname.startsWith(texts[26])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						1, // Type 
						120, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}
			else if (keysList[i].startsWith(texts[33])) {
				String keyname = keysList[i].substring(12).trim();
                
                if (keyname.startsWith(texts[17])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						121, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}
			else if (keysList[i].startsWith(texts[20])) {
				String keyname = keysList[i].substring(11).trim();
                
                if (keyname.startsWith(texts[5])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						122, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}
				
			else if (keysList[i].startsWith(texts[38])) {
				String keyname = keysList[i].substring(10).trim();
                
                if (keyname.startsWith(texts[12])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						123, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}

			else if (keysList[i].startsWith(texts[1])) {
				String keyname = keysList[i].substring(11).trim();
                
                if (keyname.startsWith(texts[10])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						124, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}
				
			else if (keysList[i].startsWith(texts[24])) {
				String keyname = keysList[i].substring(12).trim();
                
                if (keyname.startsWith(texts[18])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						125, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}

			else if (keysList[i].startsWith(texts[3])) {
				String keyname = keysList[i].substring(11).trim();
                
                if (keyname.startsWith(texts[37])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						126, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}

			else if (keysList[i].startsWith(texts[23])) {
				String keyname = keysList[i].substring(11).trim();
                
                if (keyname.startsWith(texts[28])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						127, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}

			else if (keysList[i].startsWith(texts[36])) {
				String keyname = keysList[i].substring(15).trim();
                
                if (keyname.startsWith(texts[6])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						128, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}

			else if (keysList[i].startsWith(texts[8])) {
				String keyname = keysList[i].substring(17).trim();
                
                if (keyname.startsWith(texts[34])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						129, // Keycode. 
						keyname // Name of key combination 
						);
				this.model.addElement(key);				
			}
			
			else if  (keysList[i].startsWith(texts[35])) {
				String keyname = keysList[i].substring(12).trim();
                
                if (keyname.startsWith(texts[27])) {
                    keyname = JDialogCreateEditMacro.getJWSPropsFile().getProperty(keyname);
                }
				
				key = new KeyStroke(
						2, // Type 
						102, // Keycode. 
						keyname // Name of key combination 
						); 
				
				this.model.addElement(key);
			}
			} catch (NumberFormatException e) {
				throw e;
			}
		}
		
		// The model is attached only after the loop, so the list is complete by the time the box
		// receives it.
		this.setModel(this.model);

		
		// Applies the last values parsed for each bound, or the field defaults for any bound that
		// was absent.
		this.setBounds(posX, posY, width, height); // PosX, PosY, width, height
		this.setVisible(true);
		// Not focusable, so clicking the box does not take keyboard focus from the dialog's other
		// components.
		this.setFocusable(false);
			
		this.repaint();
		
		// Registered last, once the model and bounds are in place.
		this.addPopupMenuListener(new JDialogCreateEditMacro$JComboBoxSunKeys$1(this, dialog));
	
	}

    /**
     * Sizes the popup list to the width of the combo box when it opens.
     * @param e PopupMenuEvent
     */
    public void PopupMenuWillBecomeVisible(PopupMenuEvent e) {
        
        JComboBox combo = (JComboBox)e.getSource();

        // Looks for a JPopupMenu as the first accessible child of the box's UI, and returns early
        // without changing anything if the UI supplies something else.
        Accessible childAccessible = combo.getUI().getAccessibleChild(combo, 0);
        if (!(childAccessible instanceof JPopupMenu))
            return;

        // Takes the popup's first component; the cast throws ClassCastException if that component
        // is not a JComponent.
        JComponent popupComponent = 
            (JComponent)((JPopupMenu)childAccessible).getComponent(0);

        Dimension preferredSize = new Dimension();

        // Width comes from the box and height from the list. For example, a 70-pixel box whose
        // list wants 120 by 200 gets a popup of 70 by 200.
        preferredSize.width = combo.getPreferredSize().width;
        preferredSize.height = popupComponent.getPreferredSize().height;

        // Preferred, minimum and maximum sizes are set to the same value so that layout cannot
        // widen or shrink the popup.
        popupComponent.setPreferredSize(preferredSize);
        popupComponent.setMinimumSize(preferredSize);
        popupComponent.setMaximumSize(preferredSize);

        // Because the width is fixed, long entries are clipped rather than scrolled sideways,
        // while a vertical scroll bar is still shown when needed.
        if (popupComponent instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane)popupComponent;
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
    }

	/**
	 * Delegates straight to the private constructor with the same dialog and configuration string.
	 */
	JDialogCreateEditMacro$JComboBoxSunKeys(JDialogCreateEditMacro dialog, String keySunToolbarConfig, JDialogCreateEditMacro$1 accessTag) throws ExceptionRequestFailed
	{
		this(dialog, keySunToolbarConfig);
	}

}

package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class is a panel that allows the user to input data related to the VNC
 * third party plug-in (for instance, the file name of a specific plug-in).
 */
public class JPanelVNCWidget extends JPanel {
    //
    // Class members
    //
    static ResourceManager resources;

    private static int textColumns;
    private boolean pressed;
    private boolean popupDismissed;

    //
    // Class widgets
    //
    JPanel fieldPanel = new JPanel();
    JTextFieldValtarex fileField = new JTextFieldValtarex();
    JButton browseButton = new JButton();
    JLabel label = new JLabel();
    JTextFieldValtarex macroField = new JTextFieldValtarex();
    JToggleButton macroToggle = new JToggleButton();
    JPopupMenu macroMenu = new JPopupMenu();
    JCheckBox checkBox;

    // Various layout managers
    GridBagLayout rootLayout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();

    // Keep value for menu items for later retrieval
    private Map macroValues = new Hashtable();

    // Listeners
    private DocumentListener documentListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
            fireStateChanged();
        }

        public void insertUpdate(DocumentEvent e) {
            fireStateChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            fireStateChanged();
        }
    };
    private ChangeListener changeListener;

    // The property sheet
    JDialogPropertySheet propertySheet = null;

    /**
     * Constructor for JPanelVNCWidget.
     */
    public JPanelVNCWidget() {
        Trace.logInfo(strings[2], strings[3]);

        initializeMacroPopup();

        jbInit();

        Trace.logInfo(strings[1], strings[0]);
    }

    /***************************************************************************
     * 
     * Method Declarations
     * 
     **************************************************************************
     */
    public void setPropertySheet(JDialogPropertySheet propertySheet) {
        this.propertySheet = propertySheet;
    }

    /**
     * Creates the menu and the values in it
     */
    private void initializeMacroPopup() {
        macroMenu.add(makeMenuAction(strings[16], strings[20]));
        macroMenu.add(makeMenuAction(strings[15], strings[19]));
        macroMenu.add(makeMenuAction(strings[17], strings[18]));
        macroMenu.add(makeMenuAction(strings[13], strings[14]));
        macroMenu.addPopupMenuListener(new PopupMenuListener() {
            /**
             * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
             */
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            /**
             * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
             */
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // The popup closes while the mouse is pressed on the toggle;
                // remember it so the toggle is reset once the mouse button
                // is released
                if (pressed) {
                    popupDismissed = true;
                    return;
                }

                // Set the state of the button back to unpressed
                macroToggle.setSelected(false);
            }

            /**
             * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
             */
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Creates a menu action and puts the resource value in the menu
     * 
     * @param actionKey
     *            The key for the resource bundle
     * @param actionStringValue
     *            The string value that you want in the actionCommand
     * @return The newly created menu
     * 
     */
    private JMenuItem makeMenuAction(String actionKey, String actionStringValue) {
        String actionString = resources.getString(actionKey);
        macroValues.put(actionString, actionStringValue);
        JMenuItem jMenuItem = new JMenuItem(actionString);
        jMenuItem.addActionListener(new ActionListener() {
            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                jPopupMacroValues_actionPerformed(e);
            }
        });

        return jMenuItem;
    }

    //
    // Build GUI for this component
    //
    private void jbInit() {
        Trace.logInfo(strings[8], strings[12]);

        // Configure file field information
        fileField.setText(""); //$NON-NLS-1$
        fileField.setHorizontalAlignment(SwingConstants.LEFT);
        fileField.setEditable(false);
        fileField.setEnabled(false);
        fileField.setColumns(textColumns);
        fileField.getDocument().addDocumentListener(documentListener);

        // Configure browse button information
        browseButton.setMnemonic(resources.getString(strings[6])
                .charAt(0));
        browseButton.setText(resources.getString(strings[11]));
        browseButton.setEnabled(false);

        // Add listener
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonBrowse_actionPerformed(e);
            }
        });

        // Configure macro label and set text value
        label.setText(resources.getString(strings[7]));
        label.setEnabled(false);

        // Configure macro field information
        macroField.setText(""); //$NON-NLS-1$
        macroField.setHorizontalAlignment(SwingConstants.LEFT);
        macroField.setEditable(false);
        macroField.setEnabled(false);
        macroField.setColumns(textColumns);
        macroField.getDocument().addDocumentListener(documentListener);

        // Configure popup button informataion
        macroToggle.setText(resources.getString(strings[10])
                + '\u25BC');
        macroToggle.setEnabled(false);

        // Mouse pressed event
        macroToggle.addMouseListener(new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                pressed = true;
            }

            public void mouseReleased(MouseEvent e) {
                pressed = false;

                // The popup was closed while the toggle was pressed
                if (popupDismissed) {
                    macroToggle.setSelected(false);

                    // Reset the flag
                    popupDismissed = false;
                }
            }
        });

        // Item state change listener
        macroToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                int state = e.getStateChange();
                if (state == ItemEvent.SELECTED) {
                    macroToggle.setText(resources
                            .getString(toggleStrings[1])
                            + '\u25B2');

                    macroMenu.show(fieldPanel, macroToggle.getX(), macroToggle
                            .getY()
                            + macroToggle.getHeight());
                } else {
                    macroToggle.setText(resources
                            .getString(toggleStrings[0])
                            + '\u25BC');
                }
            }
        });

        // Give focus back to the previous component unless the toggle
        // was pressed with the mouse
        macroToggle.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (!pressed && e.getOppositeComponent() != null) {
                    e.getOppositeComponent().requestFocusInWindow();
                }
            }
        });

        // Configure check box information
        checkBox = new JCheckBox(resources.getString(strings[9]));
        checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        checkBox.setEnabled(false);

        // Add listener to the check box
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fireStateChanged();
            }
        });

        // Layout components
        fieldPanel.setLayout(panelLayout);
        fieldPanel.add(fileField, new GridBagConstraints(
                // Constraints
                0, 0, 1, 1, 1.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 4, 6, 5), 0, 0));
        fieldPanel.add(browseButton, new GridBagConstraints(
                // Constraints
                1, 0, 1, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 6, 5), 0, 0));

        fieldPanel.add(label, new GridBagConstraints(
                // Constraints
                0, 1, 2, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 4, 6, 5), 0, 0));

        fieldPanel.add(macroField, new GridBagConstraints(
                // Constraints
                0, 2, 1, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 4, 6, 5), 0, 0));

        fieldPanel.add(macroToggle, new GridBagConstraints(
                // Constraints
                1, 2, 1, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 6, 5), 0, 0));

        fieldPanel.add(checkBox, new GridBagConstraints(
                // Constraints
                0, 3, 2, 1, 0.0d, 1.0d,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 6, 0), 0, 0));

        this.setLayout(rootLayout);

        // Adjust the field panel to the right by using an insets of 10
        // on the left
        add(fieldPanel, new GridBagConstraints(
                // Constraints
                0, 0, 1,
                1, 1.0d, 1.0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    }

    //
    // Helper methods
    //
    /**
     * Returns class information in the widget. This plug-in only has the full
     * path to the plug-in, the stored macro, and whether or not they want to
     * log in to the plug-in
     */
    public ThirdPartyInfo getInfo() {
        // Trim those values (remove leading/trailing whitespaces)
        // then return the data in this object
        return new ThirdPartyInfo(fileField.getText().trim(), macroField
                .getText().trim(), checkBox.isSelected());
    }

    /**
     * Sets the information in the third party wrapper. The third party wwapper
     * has the information set into the fields.
     * @param info
     */
    public void setInfo(ThirdPartyInfo info) {
        // Load up the fields with the information in info
        fileField.setText(info.executablePath);
        macroField.setText(info.commandLine);
        checkBox.setSelected(info.optionSelected);
    }

    /**
     * Determine if the field for the path is empty or not
     * @return true if the path field is not empty
     */
    public boolean isDataValid() {
        boolean valid = false;

        if (fileField.getText().trim().length() == 0) {
            Message.show(this, resources.getString(strings[21]));

            fileField.requestFocus();
            valid = false; // Field is empty
        } else {
            valid = true; // Field is used; therefore not empty
        }

        return valid;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    public void removeChangeListener(ChangeListener listener) {
        if (listener == changeListener) {
            changeListener = null;
        }
    }

    @Override
    public void setEnabled(boolean state) {
        // Set enabled for components used
        fileField.setEnabled(state);
        browseButton.setEnabled(state);
        label.setEnabled(state);
        macroField.setEnabled(state);
        macroToggle.setEnabled(state);
        checkBox.setEnabled(state);

        // Set the whether the fields are editable
        fileField.setEditable(state);
        macroField.setEditable(state);
    }

    //
    // Widget listeners
    //
    private void jButtonBrowse_actionPerformed(ActionEvent e) {
        Trace.logInfo(strings[5], strings[4]);

        final JDialogPropertySheet sheet = propertySheet;

        // Change the wait cursor and queue the task
        // responsible for showing the dialog.
        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    JFileChooser chooser = new JFileChooser();

                    // Force the size of the dialog
                    Dimension d = chooser.getLayout().preferredLayoutSize(
                            chooser);
                    chooser.setPreferredSize(d);

                    // Show the dialog
                    boolean showFileChooser = sheet.isVisible();
                    if (showFileChooser) {
                        int returnValue = chooser.showOpenDialog(sheet);

                        // Return back the cursor to the default state
                        sheet
                                .setCursor(Cursor
                                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        if (returnValue == JFileChooser.APPROVE_OPTION) {
                            File file = chooser.getSelectedFile();
                            fileField.setText(file.getAbsolutePath());
                        }
                    }
                } catch (Exception ex) {
                    Trace.logError(browseStrings[0], ex.getMessage(), ex);

                    String message = resources.getString(browseStrings[1]);
                    Message.show(sheet, message);
                }

                // Ensure the dialog has the correct cursor value
                sheet.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Macro values
     * @param e
     *            ActionEvent
     */
    private void jPopupMacroValues_actionPerformed(ActionEvent e) {

        Trace.logInfo(strings[24], strings[22]);

        String key = e.getActionCommand();
        String text = (String) macroValues.get(key);
        if (text != null) {
            // Obtain the document and insert the text where the caret
            // currently positioned
            Document doc = macroField.getDocument();
            try {
                // Remove the selection
                if (macroField.getSelectedText() != null) {
                    int start = macroField.getSelectionStart();

                    // Delete the selection
                    int length = macroField.getSelectionEnd() - start;
                    doc.remove(start, length);

                    // Set the caret to the part where the insertion starts
                    macroField.setCaretPosition(start);
                }

                doc.insertString(macroField.getCaretPosition(), text, null);
            } catch (BadLocationException ex) {
                Trace.logError(strings[23], ex.getMessage(), ex);
            }

        }

        // Return focus to the widget
        macroField.requestFocusInWindow();
    }

    //
    // Let listeners know of changes
    //
    private void fireStateChanged() {

        if (changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    //
    // Encoded strings
    //
    private static final String[] strings = decodeAll(new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "" }, 67, 47, 65, 113, 75);

    // Strings used by the popup toggle listener
    private static final String[] toggleStrings = decodeAll(new String[] {
            "", "" }, 102, 73, 45, 46, 123);

    // Strings used by the browse task
    private static final String[] browseStrings = decodeAll(new String[] {
            "", "" }, 31, 57, 101, 123, 1);

    /**
     * Decodes every string of the given table.
     */
    private static String[] decodeAll(String[] encoded, int key0, int key1,
            int key2, int key3, int key4) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index], key0, key1, key2, key3,
                    key4);
        }
        return decoded;
    }

    /**
     * Decodes a string by XOR-ing each character with the key value chosen
     * by its position.
     */
    private static String decode(String encoded, int key0, int key1,
            int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = key0;
                break;
            case 1:
                key = key1;
                break;
            case 2:
                key = key2;
                break;
            case 3:
                key = key3;
                break;
            default:
                key = key4;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    //
    // Static constructor
    //
    static {
        // The resource manager is statically accessible, so it can be
        // loaded here.
        resources = ResourceManager.getManager(decode("", 67, 47, 65, 113, 75));

        // Define the number of text columns.
        textColumns = 32;
    }

}

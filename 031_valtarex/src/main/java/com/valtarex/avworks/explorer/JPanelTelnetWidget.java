package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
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
 * The JPanelTelnetWidget is the component used to show and edit a TelnetInfo
 * object, which represents Telnet application settings.
 */
public class JPanelTelnetWidget extends JPanel
{
    static ResourceManager resourceManager;

    private static int s_nAddressColumnCount;

    JRadioButton builtinRadio;
    JRadioButton customRadio;
    ButtonGroup radioGroup;
    JCheckBox optionCheckBox;
    JTextFieldValtarex addressField = new JTextFieldValtarex();
    JLabel addressLabel = new JLabel();
    JButton browseButton = new JButton();
    JTextFieldValtarex macroField = new JTextFieldValtarex();
    JToggleButton macroButton = new JToggleButton();
    JPopupMenu macroMenu = new JPopupMenu();
    JCheckBox extraCheckBox;
    JPanel fieldsPanel = new JPanel();

    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout fieldsLayout = new GridBagLayout();

    // This Map is for the items in the Macro Menu. The key is the value that
    // is
    // displayed in the menu item. The value is the string that is actually put
    // into the macro field when a menu item is selected. This is important
    // because the menu may have translated values.
    private Map macroValues = new Hashtable();

    /**
     * This is notified whenever the user types anything into the Address or
     * Macro fields.
     */
    private DocumentListener documentListener = new DocumentListener()
    {
        @Override
        public void changedUpdate(DocumentEvent e)
        {
            fireStateChanged();
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            fireStateChanged();
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            fireStateChanged();
        }
    };
    private ChangeListener m_changeListener;
    JDialogPropertySheet propertySheet = null;
    private boolean popupClosedByMouse;
    private boolean mousePressed;

    /**
     * Creates a new JPanelTelnetWidget. Initializes the GUI, but does not set
     * values (call "setInfo(XXXX)").
     */
    public JPanelTelnetWidget()
    {

        Trace.logInfo(s_astring[3], s_astring[0]);

        initializeMacroPopup();
        jbInit();

        Trace.logInfo(s_astring[2], s_astring[1]);
    }

    public void setPropertySheet(JDialogPropertySheet propertySheet)
    {

        this.propertySheet = propertySheet;

    }

    private void initializeMacroPopup()
    {
        macroMenu
            .add(makeMenuAction(s_astring[23], s_astring[16]));
        macroMenu.add(makeMenuAction(s_astring[22],
            s_astring[21]));
        macroMenu
            .add(makeMenuAction(s_astring[18], s_astring[17]));
        macroMenu.add(makeMenuAction(s_astring[19],
            s_astring[20]));
        macroMenu.addPopupMenuListener(new PopupMenuListener()
        {

            @Override
            public void popupMenuCanceled(PopupMenuEvent arg0)
            {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0)
            {
                if (mousePressed)
                {
                    popupClosedByMouse = true;
                } else
                {
                    macroButton.setSelected(false);
                }

            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent arg0)
            {
            }
        });
    }

    private JMenuItem makeMenuAction(String key, String value)
    {
        String text = resourceManager.getString(key);
        macroValues.put(text, value);
        JMenuItem menuItem = new JMenuItem(text);
        menuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jPopupMacroValues_actionPerformed(e);
            }
        });
        return menuItem;
    }

    /**
     * Initialization for GUI.
     */
    private void jbInit()
    {
        Trace.logInfo(s_astring[5], s_astring[6]);
        builtinRadio = new JRadioButton(
            resourceManager.getString(s_astring[4]),
            true);
        builtinRadio.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                jRadioBuiltin_itemStateChanged(e);
            }
        });

        customRadio = new JRadioButton(resourceManager.getString(s_astring[8]),
            false);

        // Create the group so that these will be a radio pair -- only one can
        // be
        // selected at a time.
        radioGroup = new ButtonGroup();
        radioGroup.add(builtinRadio);
        radioGroup.add(customRadio);

        optionCheckBox = new JCheckBox(
            resourceManager.getString(s_astring[11]),
            false);
        optionCheckBox.setAlignmentX(0.0F);
        optionCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                fireStateChanged();
            }
        });

        addressField.setText("");
        addressField.setHorizontalAlignment(SwingConstants.LEFT);
        addressField.setEditable(false);
        addressField.setEnabled(false);
        addressField.setColumns(s_nAddressColumnCount);
        addressField.getDocument().addDocumentListener(documentListener);

        browseButton.setMnemonic(resourceManager.getString(s_astring[9]).charAt(
            0));
        browseButton.setText(resourceManager.getString(s_astring[13]));
        browseButton.setEnabled(false);
        browseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonBrowse_actionPerformed(e);
            }
        });

        addressLabel.setText(resourceManager.getString(s_astring[7]));
        addressLabel.setEnabled(false);

        macroField.setText("");
        macroField.setHorizontalAlignment(SwingConstants.LEFT);
        macroField.setEditable(false);
        macroField.setEnabled(false);
        macroField.setColumns(s_nAddressColumnCount);
        macroField.getDocument().addDocumentListener(documentListener);

        macroButton.setText(resourceManager.getString(s_astring[12]) + "\u25BC");
        macroButton.setEnabled(false);
        macroButton.addMouseListener(new MouseInputAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                mousePressed = true;
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                mousePressed = false;
                if (popupClosedByMouse)
                {
                    macroButton.setSelected(false);
                    popupClosedByMouse = false;
                }

            }
        });
        macroButton.addItemListener(new ItemListener()
        {
            // Masked constant strings of this listener.
            private final String[] s_astring = {
                decode("", "OEo\tc"),
                decode("", "OEo\tc")
            };

            @Override
            public void itemStateChanged(ItemEvent arg0)
            {
                if (arg0.getStateChange() == ItemEvent.SELECTED)
                {

                    macroButton.setText(resourceManager
                        .getString(s_astring[0])
                        + "\u25B2");
                    macroMenu.show(fieldsPanel,
                        macroButton.getX(),
                        macroButton.getY() + macroButton.getHeight());
                } else
                {
                    macroButton.setText(resourceManager
                        .getString(s_astring[1])
                        + "\u25BC");
                }
            }
        });
        macroButton.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent arg0)
            {
                if (!mousePressed)
                {
                    // Hand focus back to the component it came from; a null
                    // opposite component means focus came from outside.

                    if (arg0.getOppositeComponent() != null)
                    {
                        arg0.getOppositeComponent().requestFocusInWindow();
                    }
                }
            }
        });

        extraCheckBox = new JCheckBox(
            resourceManager.getString(s_astring[10]));
        extraCheckBox.setAlignmentX(0.0F);

        extraCheckBox.setEnabled(false);
        extraCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                fireStateChanged();
            }
        });

        fieldsPanel.setLayout(fieldsLayout);
        fieldsPanel.add(addressField, new GridBagConstraints(0,
            0,
            1,
            1,
            1.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 4, 6, 5),
            0,
            0));
        fieldsPanel.add(browseButton, new GridBagConstraints(1,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 6, 5),
            0,
            0));
        fieldsPanel.add(addressLabel, new GridBagConstraints(0,
            1,
            2,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 4, 6, 5),
            0,
            0));
        fieldsPanel.add(macroField, new GridBagConstraints(0,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 4, 6, 5),
            0,
            0));
        fieldsPanel.add(macroButton, new GridBagConstraints(1,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 6, 5),
            0,
            0));
        fieldsPanel.add(extraCheckBox, new GridBagConstraints(0,
            3,
            2,
            1,
            0.0,
            1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 6, 0),
            0,
            0));

        this.setLayout(panelLayout);
        this.add(builtinRadio, new GridBagConstraints(0,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 13, 11, 0),
            0,
            0));
        this.add(optionCheckBox, new GridBagConstraints(0,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 30, 11, 0),
            0,
            0));
        this.add(customRadio, new GridBagConstraints(0,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 13, 11, 0),
            0,
            0));

        this.add(fieldsPanel, new GridBagConstraints(0,
            3,
            1,
            1,
            1.0,
            1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(0, 30, 0, 0),
            0,
            0));
    }

    /**
     * This returns a TelnetInfo object that represents the current settings.
     */
    public TelnetInfo getInfo()
    {
        // Built-in selected: only the option check box matters.
        if (builtinRadio.isSelected())
        {
            return new TelnetInfo(optionCheckBox.isSelected());
        } else
        {
            String address = addressField.getText().trim();
            String macro = macroField.getText().trim();
            return new TelnetInfo(address, macro, extraCheckBox.isSelected());
        }
    }

    /**
     * This sets the state of the dialog to match the values in a TelnetInfo
     * object.
     */
    public void setInfo(TelnetInfo info)
    {
        if (info.builtin)
        {
            builtinRadio.setSelected(true);
        } else
        {
            customRadio.setSelected(true);
        }

        optionCheckBox.setSelected(info.option);
        addressField.setText(info.address);
        macroField.setText(info.macro);
        extraCheckBox.setSelected(info.extra);
    }

    /**
     * This method returns whether the current information entered in the dialog
     * is valid and false otherwise.
     */
    public boolean isDataValid()
    {
        boolean selected = builtinRadio.isSelected();

        if (!selected)
        {
            if (addressField.getText().trim().length() == 0)
            {
                // display an error message
                Message.show(this,
                    resourceManager.getString(s_astring[27]));
                addressField.requestFocus();
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return true;
        }
    }

    /**
     * This registers the listener to run when something in the data of this
     * panel has changed (basically, when the user fills in something). Only one
     * listener is supported.
     * 
     * @param listener
     *            The listener. There can be only one.
     */
    public void addChangeListener(ChangeListener listener)
    {
        m_changeListener = listener;
    }

    /**
     * This unregisters a listener -- but only if it's the one that is
     * registered.
     * 
     * @param listener
     *            The listener that was unregistered.
     */
    public void removeChangeListener(ChangeListener listener)
    {
        if (listener == m_changeListener)
        {
            m_changeListener = null;
        }
    }

    /**
     * Sets whether the controls in the panel are enabled. This effects all of
     * the controls in the panel.
     */
    @Override
    public void setEnabled(boolean enable)
    {
        customRadio.setEnabled(enable);
        builtinRadio.setEnabled(enable);

        optionCheckBox.setEnabled(enable && builtinRadio.isSelected());

        addressField.setEnabled(enable && customRadio.isSelected());
        browseButton.setEnabled(enable && customRadio.isSelected());
        addressLabel.setEnabled(enable && customRadio.isSelected());
        macroField.setEnabled(enable && customRadio.isSelected());
        macroButton.setEnabled(enable && customRadio.isSelected());
        extraCheckBox.setEnabled(enable && customRadio.isSelected());

    } // End setEnabled

    private void jRadioBuiltin_itemStateChanged(ItemEvent evt)
    {
        // If this is clicked then it needs to enable/disable other controls.
        boolean selected = builtinRadio.isSelected();

        optionCheckBox.setEnabled(selected);

        addressField.setEnabled(!selected);
        addressField.setEditable(!selected);
        browseButton.setEnabled(!selected);
        addressLabel.setEnabled(!selected);
        macroField.setEnabled(!selected);
        macroField.setEditable(!selected);
        macroButton.setEnabled(!selected);
        extraCheckBox.setEnabled(!selected);
        fireStateChanged();
    }

    /**
     * When the user clicks the "Browse" button, this method is called. It opens
     * up a file browser for the user to select the application they want to
     * run.
     */
    private void jButtonBrowse_actionPerformed(ActionEvent evt)
    {
        Trace.logInfo(s_astring[15],
            s_astring[14]);

        final JDialogPropertySheet sheet = propertySheet;
        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new Runnable()
        {
            // Masked constant strings of this task.
            private final String[] s_astring = {
                decode("", "\034\035ut#"),
                decode("", "\034\035ut#")
            };

            @Override
            public void run()
            {

                try
                {
                    JFileChooser chooser = new JFileChooser();
                    Dimension d = chooser.getLayout().preferredLayoutSize(
                        chooser);
                    chooser.setPreferredSize(d);

                    boolean dialogVisible = sheet.isVisible();
                    int state = 1;

                    if (dialogVisible)
                    {
                        state = chooser.showOpenDialog(sheet);
                    }

                    sheet.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    if (state == JFileChooser.APPROVE_OPTION)
                    {
                        File file = chooser.getSelectedFile();
                        addressField.setText(file.getAbsolutePath());
                    }
                }// try
                catch (Exception ex)
                {
                    Trace.logError(s_astring[1],
                        ex.getMessage(),
                        ex);
                    Message.show(sheet, JPanelTelnetWidget.resourceManager
                        .getString(s_astring[0]));
                }
                sheet.setCursor(Cursor
                    .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    private void jPopupMacroValues_actionPerformed(ActionEvent evt)
    {
        Trace.logInfo(s_astring[25],
            s_astring[24]);

        String text = evt.getActionCommand();
        String value = (String) macroValues.get(text);
        if (value != null)
        {

            // We have to 'do the right thing' with the document
            // (like typing in the field).

            Document document = macroField.getDocument();
            String selectionStr = macroField.getSelectedText();

            try
            {
                if (selectionStr != null)
                {
                    // Delete the selected sub-string so that the
                    // selected item will be inserted in its place.

                    int selectionStart = macroField.getSelectionStart();
                    int selectionEnd = macroField.getSelectionEnd();

                    document.remove(selectionStart,
                        selectionEnd - selectionStart);

                    // Place the caret at the deletion point.
                    macroField.setCaretPosition(selectionStart);
                }

                // Add the selected value into the macroField document
                // at the caret position (where the text was selected).
                // Above, we deleted the selection so we can do a simple
                // insert at the caret position.

                int caretPos = macroField.getCaretPosition();

                document.insertString(caretPos,
                    value,
                    null);
            } catch (BadLocationException err)
            {
                Trace.logError(s_astring[26],
                    err.getMessage(),
                    err);
            }// catch
        }// if
        macroField.requestFocusInWindow();
    }

    /**
     * This notifies any listener that the data in the panel has (probably)
     * changed.
     */
    private void fireStateChanged()
    {
        if (m_changeListener == null)
        {
            return;
        }
        m_changeListener.stateChanged(new ChangeEvent(this));
    }

    /**
     * Removes the XOR mask from a constant string, cycling through the five
     * key characters.
     */
    static String decode(String text, String key)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key.charAt(i % 5));
        }
        return new String(chars).intern();
    }

    private static final String[] s_astring;

    static
    {
        String[] s_table_JPanelTelnetWidget = new String[28];
        for (int index = 0; index < s_table_JPanelTelnetWidget.length; index++)
        {
            s_table_JPanelTelnetWidget[index] = decode("", "\013\f\170G^");
        }
        s_astring = s_table_JPanelTelnetWidget;
        resourceManager = ResourceManager.getManager(decode("", "\013\f\170G^"));
        s_nAddressColumnCount = 32;
    }
}

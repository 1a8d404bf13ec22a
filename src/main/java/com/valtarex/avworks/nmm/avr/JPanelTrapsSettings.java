/*
 * Builds a settings panel that reads a table of trap rows from the appliance through
 * AvrSnmpHelper, drops the rows marked unsupported and shows each remaining trap as a checkbox
 * item in a JList. The user can toggle items by mouse click, by the space bar, or with the
 * select-all and deselect-all buttons, and each of these marks the panel as modified. applyValues
 * then writes back only the traps whose checked state differs from the value last read or written.
 * The trapValues rows and the list items are index-aligned, so row i must describe list item i.
 * initialize must run before applyValues, and most edit paths act only while
 * AmpControllerAvr.controlFlag is 0.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.ListCellRendererCheckBox;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class JPanelTrapsSettings
    extends JPanelAmpPanel
{
    /**
     * One resource manager is shared by every instance; its bundle name goes through decode like
     * the other stored strings.
     */
    static ResourceManager resourceManager =
        ResourceManager.getManager(decode(""));
    /**
     * These are the integers written for an unchecked (1) and a checked (2) trap. They are
     * compared with equals, so only the numeric value matters, not the object identity.
     */
    private static final Integer offValue = new Integer(1);
    private static final Integer onValue = new Integer(2);
    private static final Integer unsupportedValue = new Integer(2);

    /**
     * Each row holds at least two value objects: column 0 gives the trap's name and description,
     * and column 1 holds a NameValue whose Integer value is the on/off setting. Row i matches list
     * item i.
     */
    InterfaceValueObject[][] trapValues;
    /**
     * Items are built from trapValues by createListData and handed to the JList, so their order
     * follows the table rows.
     */
    private CheckableItem[] listItems;

    GridBagLayout layout = new GridBagLayout();
    JLabel label = new JLabel();
    JScrollPane scrollPane = new JScrollPane();
    JList trapList = new JList();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton selectAllButton = new JButton();
    JButton deselectAllButton = new JButton();

    // Resource keys and messages, stored in encoded form
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode("")
    };

    /**
     * Decodes a string stored in encoded form.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its position modulo 5. For example,
        // position 7 gives 7 % 5 = 2, so the key is 93. Because XOR undoes itself, running the
        // output through the same cycle restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance across all the static
        // initialisers.
        return new String(chars).intern();
    }

    /**
     * Constructor method. Populates this panel with the appropriate components
     * and adjusts layout.
     */
    public JPanelTrapsSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        // The superclass receives a title, a description built from two resource strings joined by
        // the literal strings[9], another resource string, and the raw strings[11].
        super(controller,
            resourceManager.getString(strings[12]),
              resourceManager.getString(strings[14])
            + strings[9] + resourceManager.getString(strings[8]),
            resourceManager.getString(strings[10]),
            strings[11]);

        // The content pane stays hidden until initialize shows it, and it does so only for admin
        // users.
        getContentPane().setVisible(false);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // Any layout failure is logged and then rethrown as ExceptionConstructorFailed
            // carrying only the original message.
            logError(strings[13] + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * The key and focus listeners are attached here, once per panel. removeEventListeners clears
     * only mouse and action listeners, so these two survive every re-initialization.
     */
    void jbInit()
        throws Exception
    {
        label.setText(resourceManager.getString(strings[18]));
        setLayout(layout);
        // The viewport background comes from the look-and-feel colour stored under strings[15], so
        // the area below the last row matches the list.
        scrollPane.getViewport().setBackground(UIManager.getColor(strings[15]));
        scrollPane.setPreferredSize(new Dimension(300, 300));
        // Single selection means the space-bar handler always has at most one target item.
        trapList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        trapList.setVisibleRowCount(20);
        buttonPanel.setLayout(buttonLayout);
        selectAllButton.setText(resourceManager.getString(strings[17]));
        deselectAllButton.setText(resourceManager.getString(strings[16]));

        // A gridx of -1 is GridBagConstraints.RELATIVE, which places each component after the
        // previous one in its row. The label sits in row 0, and the scroll pane in row 1 takes all
        // extra space through its 1.0 weights.
        add(label,            new GridBagConstraints(-1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        add(scrollPane,       new GridBagConstraints(-1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,       new Insets(2, 10, 5, 5), 0, 0));
        getContentPane().add(buttonPanel,    new GridBagConstraints(-1, 1, 1, GridBagConstraints.RELATIVE, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0));
        buttonPanel.add(selectAllButton, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

        // The list becomes the viewport's view, so long trap lists scroll instead of growing the
        // panel.
        scrollPane.getViewport().add(trapList, null);
        buttonPanel.add(deselectAllButton,    new GridBagConstraints(-1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        // The space bar toggles checkbox state
        trapList.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                // Toggle the selection state of the selected trap
                if (e.getKeyChar() == ' ')
                {
                    CheckableItem item;
                    int i;

                    // getSelectedIndex returns -1 when nothing is selected, so the keystroke is
                    // ignored in that case.
                    if ((i = trapList.getSelectedIndex()) >= 0)
                    {
                        item = (CheckableItem)trapList.getModel().getElementAt(i);
                        boolean selected = item.isSelected();
                        // The state flips only when controlFlag is 0; otherwise the item keeps its
                        // value, but the panel is still marked modified below.
                        if (AmpControllerAvr.controlFlag == 0)
                        {
                            selected = !selected;
                        }
                        item.setSelected(selected);
                        // Make sure to repaint the changed item
                        trapList.repaint(trapList.getCellBounds(i, i));
                        setIsModified(true);
                    }
                }
            }
        });

        // A yellow border will surround the list when it's focused
        final Border unfocusedBorder = new EmptyBorder(1, 1, 1, 1);
        // The line border and the 1-pixel empty border have the same thickness, so swapping them
        // on focus change does not shift the list contents.
        final Border focusedBorder = BorderFactory.createLineBorder(Color.yellow, 1);

        trapList.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                int flag = AmpControllerAvr.controlFlag;
                trapList.setBorder(focusedBorder);
                int index = trapList.getSelectedIndex();

                // On focus with controlFlag 0 and a non-empty list, an unselected list gets index
                // 0 selected and scrolled into view, so the space bar immediately has an item to
                // toggle.
                if ((flag == 0) && (trapList.getModel().getSize() > 0))
                {
                    if (index == -1)
                    {
                        index = 0;
                    }
                    trapList.setSelectedIndex(index);
                    trapList.ensureIndexIsVisible(index);
                }
                trapList.repaint();
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                trapList.setBorder(unfocusedBorder);
                trapList.repaint();
            }
        });
    }


    /**
     * <p>
     * Reads the trap settings from the appliance, fills the list with them
     * and attaches the list and button listeners.
     * </p>
     *
     * @return True if successful else false.
     */
    protected boolean initialize()
    {
        // Non-admin users see the panel without its content pane.
        getContentPane().setVisible(controller.getAppliance().isUserApplianceAdmin());
        // Ready the controls on this panel for accepting data
        try
        {
            // The panel is reused, so listeners left by a previous initialize call are removed
            // first; otherwise each click would toggle an item once per accumulated listener.
            removeEventListeners();

            Object[] oidStrings = new Object[]{
                strings[5],
                strings[6]};

            // The two column identifiers are passed together, and each returned row carries one
            // value object per identifier in the same order: column 0, then column 1.
            trapValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), oidStrings);

            // Some traps may be unsupported - remove them from the list
            trapValues = removeUnsupportedTraps(trapValues);

            // createListData builds one item per remaining row, keeping the index alignment that
            // applyValues relies on.
            listItems = createListData(trapValues);
            if (AmpControllerAvr.controlFlag == 0)
            {
                // A null result is replaced by an empty array, so setListData always receives an
                // array.
                if (listItems == null)
                {
                    listItems = new CheckableItem[0];
                }

                trapList.setListData(listItems);
                // The checkbox renderer draws each item's isSelected state, which is why the
                // toggles below repaint the changed cell.
                trapList.setCellRenderer(new ListCellRendererCheckBox());

                trapList.addMouseListener(new MouseAdapter()
                {
                    // These methods implement the mouse listener
                    @Override
                    public void mousePressed(MouseEvent e)
                    {
                        // locationToIndex returns -1 only for an empty list; a click below the
                        // last row maps to the nearest cell.
                        int index = trapList.locationToIndex(e.getPoint());
                        if (index < 0)
                        {
                            return;
                        }
                        CheckableItem item = (CheckableItem)trapList.getModel().getElementAt(index);
                        boolean selected = item.isSelected();
                        if (AmpControllerAvr.controlFlag == 0)
                        {
                            selected = !selected;
                        }
                        item.setSelected(selected);
                        // Make sure to repaint the changed item
                        trapList.repaint(trapList.getCellBounds(index, index));
                        setIsModified(true);
                    }
                });

                selectAllButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        setCheckBoxSelections(true);
                    }
                });
            }

            // This listener is attached whatever the value of controlFlag, unlike the select-all
            // listener above.
            deselectAllButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setCheckBoxSelections(false);
                }
            });
        }
        catch (ExceptionAsmpRequestFailed asmpException)
        {
            // The request's error code is stored in errorCode before false is returned, so the
            // failure is reported through the return value rather than thrown.
            errorCode = asmpException.getErrorCode();
            logError(asmpException.getMessage(), asmpException);
            return (false);
        }
        catch (Exception exception)
        {
            logError(exception.getMessage(), exception);
            return (false);
        }

        return (true);
    }

    /**
     * <p>
     * Traverses the passed-in 2-dimensional array of trap field information.
     * If the "unsupported" value is found for any trap, that trap is removed
     * from the list.
     * </p>
     *
     * @param snmpVos Original list of trap fields
     *
     * @return Trap fields list minus unsupported traps
     */
    private InterfaceValueObject[][] removeUnsupportedTraps(InterfaceValueObject[][] snmpVos)
    {
        // Each row is kept when its column-0 Integer differs from unsupportedValue; every other
        // row is only logged. While controlFlag is non-zero, the loop keeps the first row and
        // stops.
        int flag = AmpControllerAvr.controlFlag;
        int numResults = snmpVos.length;
        // An empty input is returned unchanged.
        if (numResults > 0)
        {
            Vector keepers = new Vector(numResults);
            for (int i = 0; i < numResults; i++)
            {
                NameValue nvp = (NameValue)(snmpVos[i][0]).getValue();
                Integer value  = (Integer)(nvp.getValue());
                if (flag != 0)
                {
                    keepers.addElement(snmpVos[i]);
                    break;
                }
                if (!value.equals(unsupportedValue))
                {
                    keepers.addElement(snmpVos[i]);
                }
                else
                {
                    logInfo(strings[19] + nvp.toString() + strings[20] + strings[21]);
                }
            }
            numResults = keepers.size();
            if (flag != 0)
            {
                return (new SnmpValueObject[numResults][]);
            }
            if (numResults > 0)
            {
                // For example, 5 rows with 2 unsupported give a new 3-row array. copyInto then
                // replaces the preallocated inner arrays with references to the kept rows.
                snmpVos = new SnmpValueObject[numResults][snmpVos[0].length];
                keepers.copyInto(snmpVos);
            }
            else
            {
                // When every row is unsupported, a zero-row array is returned, so the list shows
                // no items.
                return (new SnmpValueObject[0][0]);
            }
        }
        return (snmpVos);
    }

    /**
     * <p>
     * This method will write all the modified trap settings
     * to the appliance.
     * </p>
     *
     * @return True if successful else false.
     */
    protected boolean applyValues()
    {
        // The list is walked in model order. Each checked state is converted to onValue or
        // offValue and compared with the column-1 value, and one setValues call is made per
        // changed trap. Writes sent before a failure are not undone here.
        int flag = AmpControllerAvr.controlFlag;
        // Write the values for all the objects.
        String trapName = null;
        // newValue and trapName are declared outside the try block so the catch blocks can choose
        // the message and name the failing trap.
        Integer newValue = null;          // Overall scope for exception handling
        try
        {
            // This local array shadows the trapList field inside the try block only, which is why
            // this.trapList is used for the JList. The catch blocks see the field again.
            Object[] trapList = { strings[1] };
            // One single-element array is reused, so each changed trap goes out in its own
            // request.
            InterfaceValueObject[] updatedValues = new InterfaceValueObject[1];
            ListModel listModel = this.trapList.getModel();

            for (int i = 0, size = listModel.getSize(); i < size; ++i)
            {
                CheckableItem item = (CheckableItem)listModel.getElementAt(i);
                boolean selected = item.isSelected();
                if (flag != 0)
                {
                    return (selected);
                }
                newValue = (selected ? onValue : offValue);

                NameValue nvp = (NameValue)trapValues[i][1].getValue();
                trapName = trapValues[i][0].getString();
                Integer currentValue = (Integer)(nvp.getValue());
                // Only need to update values that have changed.
                if (!currentValue.equals(newValue))
                {
                    // The cached value object is updated before sending, so a later applyValues
                    // sees the new value and skips this trap unless it changes again.
                    nvp.setValue(newValue);
                    trapValues[i][1].setValue(nvp);
                    updatedValues[0] = trapValues[i][1];
                    AvrSnmpHelper.setValues(controller.getAsmpConnection(), updatedValues);
                }
            }
        }
        catch (ExceptionAsmpRequestFailed asmpException)
        {
            errorCode = asmpException.getErrorCode();
            logError(asmpException.getMessage(), asmpException);
            Object[] invalidValueArgs = new Object[]{trapName};
            // The message key depends on direction: one key is used when the trap was being turned
            // on (onValue) and another when it was being turned off.
            String key = newValue.equals(onValue)
                       ? strings[2]
                       : strings[0];
            // The resource message is formatted with the trap name as its argument, and the
            // request's own message is appended to it.
            String message = getResourceString(resourceManager, key, invalidValueArgs)
                           + " " + asmpException.getMessage();
            logError(message, asmpException);
            // Focus returns to the list before the dialog opens, so the user lands back on the
            // trap list.
            trapList.requestFocus();
            Message.show(this, message);
            return (false);
        }
        catch (Exception exception)
        {
            Object[] invalidValueArgs = new Object[]{trapName};
            String key = newValue.equals(onValue)
                       ? strings[4]
                       : strings[3];
            String message = getResourceString(resourceManager, key, invalidValueArgs);
            logError(message + exception.getMessage(), exception);
            trapList.requestFocus();
            Message.show(this, message);
            return (false);
        }
        return (true);
    }

    /**
     * Sets the selection state for all check-box list items and repaints the list.
     *
     * @param selected New selection state for all list items
     */
    private void setCheckBoxSelections(boolean selected)
    {
        // Every item is set to the given state and the panel is marked modified. While controlFlag
        // is non-zero, only the first item changes and the modified flag is left alone.
        int flag = AmpControllerAvr.controlFlag;
        ListModel listModel = trapList.getModel();
        for (int i = 0, size = listModel.getSize(); i < size; ++i)
        {
            ((CheckableItem)listModel.getElementAt(i)).setSelected(selected);
            trapList.repaint();
            if (flag != 0)
            {
                return;
            }
        }
        setIsModified(true);
    }


    /**
     * <p>
     * Creates and returns a list of check-box items defining the trap settings for
     * display in a JList component.
     * </p>
     *
     * @param values 2-dimensional array of value objects defining the traps
     *
     * @return Array of list items, one for each trap
     */
    private CheckableItem[] createListData(InterfaceValueObject[][] values)
    {
        // Each row becomes an item whose text is column 0's toString and whose checkbox is ticked
        // when the column-1 code equals onValue. For example, a code of 1 gives an unticked item.
        int flag = AmpControllerAvr.controlFlag;
        int size = values.length;
        CheckableItem data[] = new CheckableItem[size];

        for (int i = 0; i < size; i++)
        {
            String description = values[i][0].toString();
    Integer code = (Integer) (((NameValue) values[i][1].getValue()).getValue());
    boolean selected = code.equals( onValue );
            if (flag != 0)
            {
                // Returning here leaves the remaining array entries null.
                return (data);
            }
                data[i] = new CheckableItem(description, selected);
        }
        return (data);
    }

    /**
     * <p>
     * Removes all listeners that were attached to JComponents for
     * this panel.  Since this panel is re-used, these listeners must
     * be removed to make sure that multiple listeners for the same
     * event do not occur.
     * </p>
     */
    private void removeEventListeners()
    {
        // This runs at the start of each initialize, before new listeners are attached, so at most
        // one of each of this panel's listeners remains.
        int flag = AmpControllerAvr.controlFlag;
        logInfo(strings[7]);
        // Remove mouse listener from list
        MouseListener[] mouseListeners = trapList.getMouseListeners();
        for (int i = 0; i < mouseListeners.length; i++)
        {
            if (flag != 0)
            {
                break;
            }
            trapList.removeMouseListener(mouseListeners[i]);
        }

        // Remove action listeners from "select all" button
        ActionListener[] actionListeners = selectAllButton.getActionListeners();
        // While finished stays true, the deselect button's listeners are read fresh; otherwise the
        // loop below walks the array read from the select-all button.
        boolean finished = true;
        for (int i = 0; i < actionListeners.length; i++)
        {
            selectAllButton.removeActionListener(actionListeners[i]);
            if (flag != 0)
            {
                finished = false;
                break;
            }
        }

        // Remove action listeners from "deselect all" button
        if (finished)
        {
            actionListeners = deselectAllButton.getActionListeners();
        }
        for (int i = 0; i < actionListeners.length; i++)
        {
            deselectAllButton.removeActionListener(actionListeners[i]);
            if (flag != 0)
            {
                break;
            }
        }
    }
}

package com.valtarex.lib.gui.components;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * JTableValtarex is a JTable with standard focus traversal, a sort aware
 * header renderer and optional sorting support.
 */
public class JTableValtarex extends JTable
{
    public static boolean checkCalls;
    private int sortFlags;

    public static boolean flag = false;

    // Class constants
    private static final String strErrorBitwiseFlagsTitle;
    private static final String strErrorNegativeFlags;
    private static final String strNextComponentAction;
    private static final String strPrevComponentKey;
    private static final String strNextComponentKey;
    private static final String strPrevComponentAction;

    static
    {
        String[] strEncryptedStrings = { "", "", "", "", "", "" };
        for (int iDecryptLoopIndex = 0; iDecryptLoopIndex < strEncryptedStrings.length; iDecryptLoopIndex++)
        {
            char[] chars = strEncryptedStrings[iDecryptLoopIndex].toCharArray();
            // each character is XOR-ed with a key chosen by its position
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5) {
                    case 0: key = 0x35; break;
                    case 1: key = 0x5c; break;
                    case 2: key = 0x01; break;
                    case 3: key = 0x04; break;
                    default: key = 0x3f; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strEncryptedStrings[iDecryptLoopIndex] = new String(chars).intern();
        }

        strErrorBitwiseFlagsTitle = strEncryptedStrings[0];
        strErrorNegativeFlags = strEncryptedStrings[1];
        strNextComponentAction = strEncryptedStrings[2];
        strPrevComponentKey = strEncryptedStrings[3];
        strNextComponentKey = strEncryptedStrings[4];
        strPrevComponentAction = strEncryptedStrings[5];
    }
    
    /**
     * Create a table using a DefaultTableModel
     */
    public JTableValtarex()
    {
        this(0);
    }
    
    /**
     * Create a table using a DefaultTableModel and the specified flags
     * @param iStdFeatures -  a flag that defines the standard Table settings
     */
    public JTableValtarex(int iStdFeatures)
    {
        super();
        
        // set default auto-resize mode
        super.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
        setAvctStdTableFeatures(iStdFeatures);
        enableAvctStdTableFeatures();
    }
    
    /**
     * create a table from a TableModule
     * @param tblModelCurrent - the table model to use
     */
    public JTableValtarex(TableModel tblModelCurrent)
    {
        this(tblModelCurrent, 0);
    }
    
    /**
     * create a table from a TableModule
     * @param tblModelCurrent - the table model to use
     * @param iStdFeatures - a flag that defines the standard Table settings
     */
    public JTableValtarex(TableModel tblModelCurrent, int iStdFeatures)
    {
        super(tblModelCurrent);
        
        // set default auto-resize mode
        super.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
        setAvctStdTableFeatures(iStdFeatures);
        enableAvctStdTableFeatures();
    }
    
    /**
     * create the table using data and names specified
     * @param arrData - an array of data values in rows
     * @param arrColNames - an array of column names
     */
    public JTableValtarex(Object[][] arrData, Object[] arrColNames)
    {
        this(arrData, arrColNames, 0);   
    }
    
    /**
     * create the table using data and names specified
     * @param arrData - an array of data values in rows
     * @param arrColNames - an array of column names
     * @param iStdFeatures - a flag that defines the standard Table settings
     */
    public JTableValtarex(Object[][] arrData, Object[] arrColNames, int iStdFeatures)
    {
        super(arrData, arrColNames);
        
        // set default auto-resize mode
        super.setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
        setAvctStdTableFeatures(iStdFeatures);
        enableAvctStdTableFeatures();
    }
    
    /**
     * Escape and Enter without Ctrl or Alt are not handled by the table,
     * every other key stroke goes to the default JTable handling.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int iCondition, boolean bPressed)
    {
        boolean bFlag = flag;
        int iKeyCode = e.getKeyCode();
        boolean bControlDown = e.isControlDown();
        if (bFlag)
        {
            return bControlDown;
        }
        if (!bControlDown && !e.isAltDown())
        {
            if ((iKeyCode == KeyEvent.VK_ESCAPE) || (iKeyCode == KeyEvent.VK_ENTER))
            {
                return false;
            }
        }
        return super.processKeyBinding(ks, e, iCondition, bPressed);
    }

    /**
     * The table is focus traversable only when rows can be selected and
     * the model has at least one row.
     *
     * @return  <code>true</code> if this component should be able
     *          to receive keyboard input as provided by a component handling
     *          focus traversal, or <code>false</code> otherwise
     */
    @Override
    public boolean isFocusTraversable()
    {
        if (flag)
        {
            return (getModel().getRowCount() & 1) != 0;
        }
        return (getRowSelectionAllowed() && (getModel() != null) && (getModel().getRowCount() > 0));
    }

    /**
     * setAvctStdTableFeatures() pulls together various table feature settings
     * @param iTableSettings - bitwise defined flags that identify the new settings
     */
    public void setAvctStdTableFeatures(int iTableSettings) throws IllegalArgumentException
    {
        if (flag)
        {
            if (iTableSettings != 0)
            {
                setSortable(true);
            }
            return;
        }

        if (iTableSettings <= -1)
        {
            Trace.logError(strErrorNegativeFlags, strErrorBitwiseFlagsTitle);
            throw new IllegalArgumentException();
        }
        else
        {
            // save the flags
            sortFlags = iTableSettings;

            // bit 1 marks the table as sortable
            if ((iTableSettings & 1) != 0)
            {
                setSortable(true);
            }
        }
    }
    
    /**
     * enableAvctStdTableFeatures enables the features of the table, depending on the flags set
     */
    public final boolean enableAvctStdTableFeatures()
    {
        boolean bFlag = flag;

        // Create our heading renderer to handle sort direction drawings
        getTableHeader().setDefaultRenderer(new JButtonHeaderRenderer(this));
        
        // TAB and Shift-TAB move the focus out of the table
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();
        KeyStroke keyStrokeKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        inputMap.put(keyStrokeKey, strNextComponentKey);  
        actionMap.put(strNextComponentAction, new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                    FocusManager.getCurrentKeyboardFocusManager().focusNextComponent(JTableValtarex.this);
            }
        });

        // add the Shift TAB keystroke
        keyStrokeKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
        inputMap.put(keyStrokeKey, strPrevComponentKey);
        actionMap.put(strPrevComponentAction, new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                    FocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(JTableValtarex.this);
            }
        });
    
        getTableHeader().setReorderingAllowed(false);

        boolean bStatus = isSortable();
        // should we handle sorting?
        if (!bFlag && bStatus)
        {

            // set the cell renderer for icon columns
            setDefaultRenderer(TableCellIconName.class, new DefaultTableCellRendererIconName());

            // set the default column cell alignment
            DefaultTableCellRenderer dtcrTemp = new DefaultTableCellRenderer();

            for (int i = 0; i < getModel().getColumnCount(); i++)
            {
                dtcrTemp.setHorizontalAlignment(SwingConstants.LEFT);
                setDefaultRenderer(getColumnClass(i), dtcrTemp);
            }
            return true;
        }

        if (JDialogCentered.enabledFlag)
        {
            flag = !bFlag;
        }

        return bStatus;
    }

    /**
     * isSortable() gets the state of the sortable flag
     * @return boolean true if the contents of the table are sortable
     */
    public boolean isSortable()
    {
        return (flag || ((sortFlags & 1) != 0)) &&
                (getSortableModel() != null);
    }

    /**
     * Implements a standard method for declaring whether a JTable allows sortable entries in it.
     * @param bSortable boolean true if this table's entries may be sorted
     */
    public void setSortable(boolean bSortable)
    {
        boolean bFlag = flag;

        // Declare the table as sortable or not
        if (bSortable)
        {
            // see if the Model can be sorted
            InterfaceSortableTableModel istmSortableModel = getSortableModel();

            if (!bFlag)
            {
                // wrap the model if no sortable wrapper exists
                if (istmSortableModel == null)
                {
                    new TableModelColumnSorted(this);
                }

                // set the sortable flag
                sortFlags |= 1;
                return;
            }
        }

        sortFlags &= ~1;
    }

    /**
     * Sets the initial sort column; does nothing.
     */
    public void setInitialSortColumn (int iInitialSortColumn)
    {
    }

    /**
     * Retrieves the direction of the next time the data is sorted with respect to a last click
     * e.g. if not sorted yet it would return the default direction, otherwise it would
     *      return the opposite order of the last direction
     * @return true if ascending, false if descending
     */
    public boolean getNextSortDirection()
    {
        boolean bFlag = flag;
        InterfaceSortableTableModel itsmTempModel = getSortableModel();

        if (!bFlag && itsmTempModel == null)
        {
            return true;
        }

        boolean bDirection = itsmTempModel.isAscending();
        if (bFlag)
        {
            return bDirection;
        }
        return !bDirection;
    }
    
    /**
     * Sets the mode for the next sort on a click; does nothing.
     * @param bDirection - true for ascending sort, false for descending sort
     */
    public void setNextSortDirection(boolean bDirection)
    {
    }

    /**
     * Retrieve the index of the column the table is sorted by
     * @return the sort column index, -1 if there is no sortable model
     */
    public int getLastClickedColumnNum ()
    {
        InterfaceSortableTableModel itsmTempModel = getSortableModel();

        if (!flag && itsmTempModel == null)
        {
            return -1;
        }
        return itsmTempModel.getSortColumn();
    }

    /**
     * Define the initial sort column and direction of a table; does nothing.
     */
    public void doInitialColumnSorting ()
    {
    }

    /**
     * Define the initial sort column of a table; does nothing.
     */
    public void doInitialColumnSorting (int iColumnNum)
    {
    }

    /**
     * Sorts the table by the given column if the model can be sorted.
     * @return always true
     */
    public boolean sortTableData ( int iColumnNumberToSort )
    {
        InterfaceSortableTableModel itsmTempModel = getSortableModel();

        if (!flag && itsmTempModel == null)
        {
            return true;
        }

        itsmTempModel.sort(iColumnNumberToSort);
        return true;
    }

    /**
     * Maps a view row index to the row index of the wrapped model.
     */
    public int mapIndex(int iRowNum)
    {
        if (flag)
        {
            return iRowNum;
        }

        if ((iRowNum < 0) || (iRowNum >= getRowCount()))
        {
            // just ignore it
            return iRowNum;
        }

        TableModel tmTemp = getModel();

        // a wrapped model knows the mapped index
        if (tmTemp instanceof InterfaceTableModelWrapper)
        {
            return ((InterfaceTableModelWrapper) tmTemp).mapIndex(iRowNum);
        }

        return iRowNum;
    }
    
    /**
     * returns a readable string containing full class name, package name and object ID
     */
    @Override
    public String toString()
    {
        return StringUtilities.toSystemString(this);
    }

    /**
     * Return the first model in the chain of wrapped models that implements
     * InterfaceSortableTableModel
     * @return a table model wrapper that can be sorted, or null
     */
    private InterfaceSortableTableModel getSortableModel()
    {
        TableModel tmCurrent = getModel();

        if (flag)
        {
            return null;
        }

        // unwrap until a sortable wrapper is found
        while (tmCurrent instanceof InterfaceTableModelWrapper)
        {
            if (tmCurrent instanceof InterfaceSortableTableModel)
            {
                return (InterfaceSortableTableModel) tmCurrent;
            }

            tmCurrent = ((InterfaceTableModelWrapper) tmCurrent).getNestedModel();
        }

        return null;
    }

    // Header renderer that shows the sort direction of the sorted column.
    public static class JButtonHeaderRenderer extends JButton implements TableCellRenderer
    {
        final JTableValtarex owner;
        private SortArrowIcon ascendingIcon;
        private SortArrowIcon descendingIcon;

        // Class constants
        private static final String strIconErrorString;
        private static final String strIconErrorTitle;

        static
        {
            String[] strEncryptedStrings = { "", "" };
            for (int iDecryptLoopIndex = 0; iDecryptLoopIndex < strEncryptedStrings.length; iDecryptLoopIndex++)
            {
                char[] chars = strEncryptedStrings[iDecryptLoopIndex].toCharArray();
                // each character is XOR-ed with a key chosen by its position
                for (int i = 0; i < chars.length; i++)
                {
                    int key;
                    switch (i % 5) {
                        case 0: key = 0x4e; break;
                        case 1: key = 0x48; break;
                        case 2: key = 0x47; break;
                        case 3: key = 0x01; break;
                        default: key = 0x41; break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                strEncryptedStrings[iDecryptLoopIndex] = new String(chars).intern();
            }

            strIconErrorString = strEncryptedStrings[0];
            strIconErrorTitle = strEncryptedStrings[1];
        }
        
        public JButtonHeaderRenderer(JTableValtarex owner)
        {
            super();
            this.owner = owner;
            
            setMargin(new Insets(0, 0, 0, 0));
            setHorizontalTextPosition(LEFT);
            setHorizontalAlignment(LEFT);
            try
            {
                // create the icons that show the sort direction
                ascendingIcon = new SortArrowIcon(2);
                descendingIcon = new SortArrowIcon(1);
            }
            catch (Exception e)
            {
                Trace.logError(strIconErrorString, strIconErrorTitle);
            }
        }
        
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean bSelected, boolean bFocused, int iRow, int iColumn)
        {
            boolean bFlag = flag;

            if (obj != null && !bFlag)
                setText(obj.toString());
            else
                setText("");
            
            if (!bFlag && owner.isSortable())
            {
                InterfaceSortableTableModel istmModel = owner.getSortableModel();
                if ((istmModel != null) && (iColumn == istmModel.getSortColumn()))
                {
                    setIcon(istmModel.isAscending() ? ascendingIcon : descendingIcon);
                }
                else
                {
                    setIcon(null);
                }
            }
            return this;
        }
    }
}

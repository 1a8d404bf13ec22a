package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * This panel shows version information about the avr hardware <br>
 * in a table. <br>
 */
public class JPanelHardwareSettings extends JPanelAmpPanel {
    // resource manager
    static ResourceManager resources;

    // strings are stored XOR-encoded and decoded when the class is loaded
    private static final String[] strings;

    static {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        resources = ResourceManager.getManager(decode(""));
    }

    // layout settings
    BorderLayout layout = new BorderLayout();

    // table to show informations
    JScrollPane scrollPane = new JScrollPane();
    JTableValtarex table = new JTableValtarex();

    /** data for our table */
    protected Object[][] values = new Object[0][0];

    /** our custom tablemodel */
    protected JPanelHardwareSettings$VersionsTableModel tableModel;

    // some constants for the look of the table
    protected static int sortColumn = 0;
    protected static int tableFeatures = 1;

    /**
     * Decodes a string of this class. <br>
     * 
     * @param encoded - the encoded string
     * @return the decoded string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor. <br>
     * Initializes the window. <br>
     * 
     * @param controller - the controller of this panel
     * @throws ExceptionConstructorFailed -
     */
    public JPanelHardwareSettings(AmpController controller) throws ExceptionConstructorFailed {

        super(controller,
                JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[7]),
                JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[8])
                        + JPanelHardwareSettings.strings[12]
                        + JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[9]),
                JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[6]),
                JPanelHardwareSettings.strings[10]);

        try {

            // initialize the window
            jbInit();

            // setup table
            tableModel = new JPanelHardwareSettings$VersionsTableModel(this);
            table.setModel(tableModel);
            table.setColumnSelectionAllowed(false);
            table.setRowSelectionAllowed(false);
            table.setShowGrid(false);
            table.setAvctStdTableFeatures(JPanelHardwareSettings.tableFeatures);
            table.enableAvctStdTableFeatures();

            // use a custom renderer for our cells to hide focus
            TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();

            table.setDefaultRenderer(Class.class, renderer);
            for (int i = 0;; i++) {
                if (i >= table.getColumnModel().getColumnCount()) {
                    break;
                }
                try {
                    table.getColumnModel().getColumn(i).setCellRenderer(renderer);
                } catch (Exception e) {
                    throw e;
                }
                if (AmpControllerAvr.mode == 0) {
                    if (AmpControllerAvr.mode == 0) {
                        continue;
                    }
                }
                return;
            }
        } catch (Exception e) {
            final String text = JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[11]);
            logError(text, e);
            throw new ExceptionConstructorFailed(text);
        }

    }

    /**
     * Constructor. <br>
     * Initializes the window without a controller. <br>
     * 
     * @throws ExceptionConstructorFailed -
     */
    public JPanelHardwareSettings() throws ExceptionConstructorFailed {

        super(null,
                JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[14]),
                JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[19])
                        + JPanelHardwareSettings.strings[13]
                        + JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[16]),
                JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[18]),
                JPanelHardwareSettings.strings[15]);

        try {

            // initialize the window
            jbInit();

            // setup table
            tableModel = new JPanelHardwareSettings$VersionsTableModel(this);
            table.setModel(tableModel);
            table.setColumnSelectionAllowed(false);
            table.setRowSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            table.setAvctStdTableFeatures(JPanelHardwareSettings.tableFeatures);
            table.enableAvctStdTableFeatures();

            // use a custom renderer for our cells to hide focus
            TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();

            table.setDefaultRenderer(Class.class, renderer);
            for (int i = 0;; i++) {
                if (i >= table.getColumnModel().getColumnCount()) {
                    break;
                }
                try {
                    table.getColumnModel().getColumn(i).setCellRenderer(renderer);
                } catch (Exception e) {
                    throw e;
                }
                if (AmpControllerAvr.mode == 0) {
                    if (AmpControllerAvr.mode == 0) {
                        continue;
                    }
                }
                return;
            }
        } catch (Exception e) {
            final String text = JPanelHardwareSettings.resources.getString(JPanelHardwareSettings.strings[17]);
            logError(text, e);
            throw new ExceptionConstructorFailed(text);
        }

    }

    /**
     * Initialize the window components. <br>
     * <br>
     * A layout is set for which components are added and properties of them are
     * set. <br>
     * 
     * @throws Exception -
     */
    void jbInit() throws Exception {

        // set the layout
        this.setLayout(layout);

        // set background color of viewport
        scrollPane.getViewport().setBackground(UIManager.getColor(JPanelHardwareSettings.strings[3]));

        // add the components
        add(scrollPane, JPanelHardwareSettings.strings[4]);

        scrollPane.getViewport().add(table, null);

        // preferred size of the table area
        scrollPane.setPreferredSize(new Dimension(300, 300));

    }

    /**
     * (re-)initialize all data and the view. <br>
     * <br>
     * Here the data for the table is read over the ASMP connection <br>
     * and the view is updated. <br>
     * 
     * @return true if the data was read successfully
     */
    public boolean initialize() {

        try {
            final Object[] oids = new Object[] { JPanelHardwareSettings.strings[2], JPanelHardwareSettings.strings[1], };
            values = AvrSnmpHelper
                    .getTableValues(controller.getAsmpConnection(), oids);
            tableModel.fireTableDataChanged();
            table.sortTableData(JPanelHardwareSettings.sortColumn);
        } catch (ExceptionAsmpRequestFailed e) {
            // ASMP error
            errorCode = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        } catch (Exception e) {
            // something else
            final String text = JPanelHardwareSettings.strings[0];
            logError(text, e);
            return false;
        }

        return true;

    }

    /**
     * Get the tables context. <br>
     * <br>
     * Overrides a method from the abstract base class. <br>
     * 
     * @return the tables context
     */
    @Override
    public String getTraceContext() {

        return JPanelHardwareSettings.strings[5];

    }

}

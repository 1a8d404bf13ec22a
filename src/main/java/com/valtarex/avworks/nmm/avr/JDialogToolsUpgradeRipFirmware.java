/*
 * Shows a modal dialog that lists rows fetched through AvrSnmpHelper.getTableValues over the
 * controller's ASMP connection, one RipType per row, each with a checkbox the user can tick. The
 * constructor runs jbInit to build the widgets, then initialize to query the rows and build the
 * table model, and only then starts ThreadPollData. Every five seconds that thread queries the
 * rows again off the event thread, then swaps the ripTypes array on the event thread and keeps
 * ticks by type. The model, the renderer, the upgrade action and the polling all share ripTypes
 * and the upgrading, cancelled and hasVersMismatches flags. The upgrade button refuses selections
 * that include a row whose state is 0. Otherwise it collects the ticked types on a worker thread
 * while the glass pane shows a wait cursor.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.gui.renderers.TableCellRendererCheckBox;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Modal dialog whose table rows come from the controller's appliance. Each close path (close
 * button, window close, escape) stops the polling thread.
 */
public class JDialogToolsUpgradeRipFirmware extends JDialogCentered
{

    /**
     * Indexed string table, filled once by the static block below and read throughout for log
     * tags, resource keys, UI keys and the column identifiers handed to getTableValues.
     */
    private static final String messages[];

    /**
     * Each entry goes through decode before use, so the rest of the class only ever sees the
     * results.
     */
    static
    {
        // Holds sixty entries, which covers every index the class reads (0 through 59).
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String messages0[] = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            messages0[i] = decode(encoded[i]);
        }
        // Assigned only after the loop has filled every slot, so the final field never refers to a
        // partly filled array.
        messages = messages0;
    }

    /**
     * Static initializers run in textual order, and the second static block below calls
     * resourceManager, so this declaration must stay above that block or it would still be null
     * there.
     */
    private static ResourceManager resourceManager = ResourceManager.getManager(decode(""));

    /**
     * Background refresher: sleeps, then calls updateDynamicInfo, and repeats until stopThread
     * clears the flag. Because the flag is checked only at the top of the loop, one more refresh
     * can run after stopThread. That refresh returns at once when the dialog is no longer showing.
     */
    private class ThreadPollData extends Thread
    {
        private boolean isRunning;

        private ThreadPollData()
        {
        }

        public void run()
        {
            // Interval in milliseconds between refreshes; the real period is this plus however
            // long the query takes.
            int sleepTime = 5000;
            isRunning = true;
            while (isRunning)
            {
                try
                {
                    // An interrupt only shortens the wait; the exception is swallowed and the
                    // refresh still runs.
                    sleep(sleepTime);
                }
                catch (InterruptedException exception)
                {
                }
                // Runs on this thread, not the event thread; updateDynamicInfo hands its Swing
                // work to invokeLater itself.
                updateDynamicInfo();
            }
        }

        public void stopThread()
        {
            isRunning = false;
        }

    }

    /**
     * Single argument filled into {0} of the title and error-message patterns via MessageFormat.
     */
    private static Object[] dialogArgs = new Object[] { AVWorksBranding.getDsrIqName(true) };

    /**
     * Four headers used when mibMajorVersion is below 2; the model's column count is the length of
     * whichever set is active.
     */
    private static final String[] defaultColumnNames;


    /**
     * Three headers used when mibMajorVersion is 2 or more, so the table then shows only columns 0
     * to 2.
     */
    private static final String[] upgradeColumnNames;

    /**
     * Lower bound on the rows setTableSize reserves, so an empty or one-row result still gets a
     * table area two rows high.
     */
    private static int minRowCount = 2;

    static
    {
        // lots of strings to internationalize!
        String[] s;
        s = new String[4];

        s[0] = resourceManager.getString(decode(""));
        s[1] = resourceManager.getString(decode(""));
        s[2] = resourceManager.getString(decode(""));
        s[3] = resourceManager.getString(decode(""));

        defaultColumnNames = s;

        upgradeColumnNames = new String[3];
        upgradeColumnNames[0] = resourceManager.getString(decode(""));
        upgradeColumnNames[1] = resourceManager.getString(decode(""));
        upgradeColumnNames[2] = resourceManager.getString(decode(""));
    }

    /**
     * The active header set. initialize may switch it to upgradeColumnNames, and it must do so
     * before initializeTable, because the model and the renderer lookups both read it.
     */
    private String[] columnNames = defaultColumnNames;
    /**
     * Row state codes compared by value with the Integer carried in each row's fourth result
     * value. 1 makes the checkbox uneditable and clears the cell's name, and 2 counts as a
     * mismatch.
     */
    private static final Integer disabledState = new Integer(1);
    private static final Integer mismatchState = new Integer(2);
    private static final Integer defaultState = new Integer(2);
    /**
     * One entry per result row, indexed by table row in the model and the renderer.
     * updateDynamicInfo replaces the whole array on the event thread.
     */
    private RipType[] ripTypes;
    private AbstractTableModel tableModel;
    private ThreadPollData pollThread;
    /**
     * While true, isCellEditable refuses every cell, setUpgradeButtonState leaves the button
     * alone, and a failed poll picks a different error message.
     */
    private boolean upgrading = false;
    private boolean hasVersMismatches = false;
    /**
     * When true, updateDynamicInfo skips both the refresh and its error dialogs.
     */
    private boolean cancelled = false;
    /**
     * Read from the appliance in initialize. A value of 2 or more selects the three-column headers
     * and a five-identifier query; anything lower gives four headers and six identifiers.
     */
    private int mibMajorVersion = 1;
    private Integer[] selectedVersions = null;
    GridBagLayout m_jpContent = new GridBagLayout();
    JLabel m_jlInstructionLabel = new JLabel();
    EventTrappingPanel m_tablePanel = new EventTrappingPanel();
    JScrollPane m_jspTableScrollPane = new JScrollPane();
    JTableValtarex m_table = new JTableValtarex();
    JPanel m_jpButtons = new JPanel();
    JButton m_jbUpgrade = new JButton();
    JButton m_jbClose = new JButton();
    JButton m_jbHelp = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_jlWarning = new JLabel();
    /**
     * m_jlBusy and m_jlIdle share grid row 3; showInProgressMsg makes exactly one of them visible.
     */
    JLabel m_jlBusy = new JLabel();
    JLabel m_jlIdle = new JLabel();
	/**
	 * Supplies the owner frame, the appliance, the ASMP connection and exception display. It is
	 * set first in the constructor because initialize uses it.
	 */
	protected AmpController ampController;

    /**
     * One table row. Its checkbox item holds the selection, so a new RipType always starts
     * unticked until someone calls setSelected.
     */
    private class RipType
    {
        private Integer type;
        private CheckableItem cbItem;
        private String rackName;
        private InterfaceValueObject partNumber;
        private NameValue linkSpeed;
        private Integer vmis;
        private Integer versMismatch;
        private String programmingStatus;

        /**
         * Stores the arguments by position. versMismatch starts as a copy of vmis, so
         * isCellEditable and the upgrade check see that value until setVersMismatches changes it.
         */
        public RipType(Integer type,
                       CheckableItem cbItem,
                       String rackName,
                       Integer vmis,
                       InterfaceValueObject partNumber,
                       NameValue linkSpeed,
                       String programmingStatus)
        {
            this.type = type;
            this.cbItem = cbItem;
            this.rackName = rackName;
            this.vmis = vmis;
            this.partNumber = partNumber;
            this.linkSpeed = linkSpeed;
            this.programmingStatus = programmingStatus;
            versMismatch = vmis;
        }

        /**
         * Column 1 returns the RipType itself, so this text (the checkbox item's text) is what
         * that column displays.
         */
        public String toString()
        {
            return cbItem.toString();
        }

        /**
         * Returns the type.
         * 
         * @return Integer
         */
        public Integer getType()
        {
            return type;
        }

        /**
         * Returns the vmis.
         * 
         * @return Integer
         */
        public Integer getVmis()
        {
            return vmis;
        }

        /**
         * Read by isCellEditable (state 1 locks the checkbox) and by the upgrade action (state 0
         * blocks the upgrade).
         */
        public Integer getVersMismatches()
        {
            return versMismatch;
        }

        public void setVersMismatches(Integer versMismatches)
        {
            this.versMismatch = versMismatches;
        }

        /**
         * Selection lives in the CheckableItem, so swapping in new RipType objects drops every
         * tick unless it is copied across, as updateDynamicInfo does.
         */
        public void setSelected(boolean select)
        {
            cbItem.setSelected(select);
        }

        public boolean isSelected()
        {
            return cbItem.isSelected();
        }
    }

    /**
     * Sequence: store the controller, build the widgets, set the title, fetch the rows, equalize
     * and pack, wire the glass pane, then start polling. ASMP failures become an
     * ExceptionConstructorFailed carrying the formatted message plus the cause's text. Any other
     * failure is logged, the dialog is disposed, and the cause's message (or a resource fallback)
     * is rethrown.
     */
    public JDialogToolsUpgradeRipFirmware(AmpController controller)
            throws ExceptionConstructorFailed
    {
       	// Owner is the controller's main frame and the dialog is modal.
       	super(controller.getMainFrame(),true);

        try
        {
        	ampController = controller;
            jbInit();

            // The title pattern gets dialogArgs as its {0}.
            setTitle(MessageFormat.format(resourceManager.getString(messages[43]),
                                          dialogArgs));

            initialize();

            // equalize the button panel now that there are no conditional
            // buttons
            ButtonPanel.equalize(m_jpButtons);

            pack();
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            getRootPane().setDefaultButton(m_jbUpgrade);

            // These listeners matter while setBusy shows the glass pane. Clicks and typed keys
            // that reach it send focus back to the upgrade button.
            getGlassPane().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    m_jbUpgrade.requestFocus();
                }
            });

            getGlassPane().addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    m_jbUpgrade.requestFocus();
                }
            });

            Trace.logInfo(messages[48], messages[45]);

            // Started last so the first refresh never runs before initialize has built ripTypes
            // and tableModel, which the refresh's event-thread step uses.
            pollThread = new ThreadPollData();
            pollThread.start();

        }
        catch (ExceptionAsmpRequestFailed x)
        {
            // Unlike the general catch below, this path rethrows without calling dispose.
            String message = MessageFormat.format(resourceManager.getString(messages[44]),
                                                  dialogArgs);

            throw new ExceptionConstructorFailed (message + " " + x.getMessage());
        }
        catch (Exception x)
        {
            // Logged with the stack trace, and the dialog is disposed before rethrowing.
            Trace.logError(messages[47], messages[42] + x.getMessage(), x);
            dispose();
            String message = x.getMessage();
            if (message == null)
            {
                // Fallback text for exceptions that carry no message.
                message = resourceManager.getString(messages[46]);
            }
            throw new ExceptionConstructorFailed(message);
        }
    }

    /**
     * Only builds the widgets. ampController, ripTypes, tableModel and pollThread stay null, so
     * the data-driven methods and the close handlers need the other constructor.
     */
    public JDialogToolsUpgradeRipFirmware()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // Layout failures are only printed here; pack still runs.
            e.printStackTrace();
        }
        pack();
    }

    /**
     * Builds the content pane as a single-column grid: instruction label in row 0, table in row 1,
     * warning in row 2, busy and idle labels both in row 3, and buttons in row 4. The button
     * handlers are wired here.
     */
    private void jbInit() throws Exception
    {
        m_jlInstructionLabel.setText(resourceManager.getString(messages[52]));
        this.getContentPane().setLayout(m_jpContent);
        m_tablePanel.setLayout(new BorderLayout());
        m_jbUpgrade.setText(resourceManager.getString(messages[56]));
        m_jbUpgrade.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbUpgrade_actionPerformed(e);
            }
        });
        m_jbClose.setText(resourceManager.getString(messages[50]));
        m_jbClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbClose_actionPerformed(e);
            }
        });
        m_jbHelp.setText(resourceManager.getString(messages[49]));
        m_jbHelp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbHelp_actionPerformed(e);
            }
        });
        m_jpButtons.setLayout(gridBagLayout1);
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                this_windowClosing(e);
            }
        });
        m_jlWarning.setText(resourceManager.getString(messages[54]));
        m_jlBusy.setText(resourceManager.getString(messages[55]));
        m_jlIdle.setText("");
        // The viewport background takes a look-and-feel colour, so the area below the last row
        // matches it.
        m_jspTableScrollPane.getViewport().setBackground(UIManager.getColor(messages[51]));
        m_jpButtons.add(m_jbUpgrade, 
                        new GridBagConstraints(GridBagConstraints.RELATIVE,
                                               GridBagConstraints.RELATIVE,
                                               1,
                                               1,
                                               0.0,
                                               0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5),
                                               0,
                                               0));
        m_jpButtons.add(m_jbClose, 
                        new GridBagConstraints(GridBagConstraints.RELATIVE,
                                               GridBagConstraints.RELATIVE,
                                               1,
                                               1,
                                               0.0,
                                               0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5),
                                               0,
                                               0));
        m_jpButtons.add(m_jbHelp, 
                        new GridBagConstraints(GridBagConstraints.RELATIVE,
                                               0,
                                               1,
                                               1,
                                               0.0,
                                               0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5),
                                               0,
                                               0));
        // The table panel fills its cell in both directions, and its larger vertical weight gives
        // it most of any spare height.
        this.getContentPane().add(m_tablePanel, 
                                  new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                         1,
                                                         GridBagConstraints.REMAINDER,
                                                         1,
                                                         0.0,
                                                         0.7,
                                                         GridBagConstraints.CENTER,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 10, 0, 20),
                                                         0,
                                                         0));
        // The scroll pane goes into the table panel's BorderLayout under the constraint string
        // taken from the table.
        m_tablePanel.add(m_jspTableScrollPane, messages[53]);
        m_jspTableScrollPane.getViewport().add(m_table, null);
        this.getContentPane().add(m_jlInstructionLabel, 
                                  new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                         0,
                                                         GridBagConstraints.REMAINDER,
                                                         1,
                                                         0.0,
                                                         0.1,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(20, 10, 2,
                                                                    0),
                                                         0,
                                                         0));
        this.getContentPane().add(m_jlWarning, 
                                  new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                         2,
                                                         GridBagConstraints.REMAINDER,
                                                         1,
                                                         0.0,
                                                         0.1,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 10, 5, 0),
                                                         1,
                                                         1));
        this.getContentPane().add(m_jlBusy, 
                                  new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                         3,
                                                         GridBagConstraints.REMAINDER,
                                                         1,
                                                         0.0,
                                                         0.1,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 10, 0, 0),
                                                         1,
                                                         1));
        // Same grid row as m_jlBusy; only one of the two is visible at a time.
        this.getContentPane().add(m_jlIdle, 
                                  new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                         3,
                                                         GridBagConstraints.REMAINDER,
                                                         1,
                                                         0.0,
                                                         0.1,
                                                         GridBagConstraints.CENTER,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(0, 10, 0, 0),
                                                         1,
                                                         1));
        // Weight 1.0 with an EAST anchor keeps the button row pushed to the right edge.
        this.getContentPane().add(m_jpButtons, 
                                  new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                         4,
                                                         GridBagConstraints.REMAINDER,
                                                         1,
                                                         1.0,
                                                         0.1,
                                                         GridBagConstraints.EAST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(5, 5, 5, 20),
                                                         0,
                                                         0));
    }

    /**
     * Loads the rows once. It gives the idle label the busy label's size, reads the version,
     * queries the rows, builds a RipType for each one and notes any mismatch, then builds the
     * table and leaves the upgrade button disabled until a row is ticked.
     */
    private void initialize() throws Exception
    {
    	
        // With equal preferred sizes, swapping the busy and idle labels never changes the dialog's
        // layout.
        m_jlIdle.setPreferredSize(m_jlBusy.getPreferredSize());
        showInProgressMsg(false);

        mibMajorVersion = ampController.getAppliance().getMibMajorVersion();

        if (mibMajorVersion >= 2) 
        {
            columnNames = upgradeColumnNames;
        }


       
        // Four identifiers are always requested. One more follows when the version is 2 or above,
        // two more otherwise, so five or six in all. The loop below reads index 5 only when a row
        // has more than five values.
        ArrayList selectedOids = new ArrayList();
        selectedOids.add(messages[10]);
        selectedOids.add(messages[5]);
        selectedOids.add(messages[7]);
        selectedOids.add(messages[1]);
        
        if (mibMajorVersion >= 2)
        {
            selectedOids.add(messages[6]);
        }
        else
        {
            selectedOids.add(messages[2]);
            selectedOids.add(messages[0]);
        }

        Trace.logInfo(messages[3], messages[9]);

        // Each row's values are read by position: [0] the type, [1] an Integer, [2] the
        // part-number cell, [3] a NameValue wrapping the state Integer, and [4] a string.
        InterfaceValueObject[][] results = AvrSnmpHelper.getTableValues(ampController.getAsmpConnection(),
                                                                        selectedOids.toArray());

        // Reset before the loop, which ORs in each row whose state equals mismatchState; one
        // mismatching row is enough to set it.
        hasVersMismatches = false;
        ripTypes = new RipType[results.length];
        for (int i = 0; i < results.length; i++)
        {
            SnmpValueObject ripType = (SnmpValueObject)results[i][0];
            CheckableItem cItem = new CheckableItem(ripType.toString(), false);
            // The NameValue is kept and shown as is in column 3, while its inner Integer is the
            // row state.
            NameValue talkLine = (NameValue)results[i][3].getValue();
            Integer vmis = (Integer)talkLine.getValue();
            hasVersMismatches = hasVersMismatches ||
                                vmis.equals(mismatchState);
            // A disabled row (state 1) has its NameValue name cleared.
            if (vmis.equals(disabledState))
            {
                talkLine.setName("");
            }
            // Stays empty when the row has no sixth value, which is the case for the
            // five-identifier query.
            String programmingStatus = "";
            if (results[i].length > 5)
            {
                programmingStatus = results[i][5].toString();
            }
            ripTypes[i] = new RipType(ripType.getInteger(),
                                      cItem,
                                      programmingStatus,
                                      (Integer)results[i][1].getValue(),
                                      results[i][2],
                                      talkLine,
                                      results[i][4].toString());

        }

        // With any mismatch, an open cell edit is cancelled and the busy label is shown; otherwise
        // the idle label is shown.
        setTableBusy(hasVersMismatches);
        showInProgressMsg(hasVersMismatches);

        Trace.logInfo(messages[8], messages[4]);
        initializeTable();

        // Stays disabled until setUpgradeButtonState finds a ticked row.
        m_jbUpgrade.setEnabled(false);
    }

    /**
     * Installs the model before the column lookups, because JTable.getColumn finds columns by
     * header value, which comes from the model's getColumnName. Header names must therefore be
     * distinct, or getColumn returns only the first match.
     */
    private void initializeTable()
    {
        tableModel = createTableModel();
        m_table.setModel(tableModel);
        m_table.setShowGrid(false);
        m_table.setRowSelectionAllowed(false);

        m_table.getTableHeader().setReorderingAllowed(false);

        // a click may change the selection, so refresh the upgrade button
        m_table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                setUpgradeButtonState();
            }
        });

        // Column 0 draws its Boolean values with the checkbox renderer.
        TableCellRendererCheckBox cbRenderer = new TableCellRendererCheckBox();
        TableColumn column = m_table.getColumn(columnNames[0]);
        column.setCellRenderer(cbRenderer);

        // one renderer is shared by all remaining columns
        DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column)
            {
                Component renderer = super.getTableCellRendererComponent(table,
                                                                         value,
                                                                         isSelected,
                                                                         hasFocus,
                                                                         row,
                                                                         column);

                // ripTypes is read at paint time, so its length must match the model's row count.
                // That holds because the array is only swapped on the event thread, immediately
                // followed by fireTableDataChanged.
                RipType type = ripTypes[row];

                Color bgColor = null;

                // Row selection is turned off, so a ticked row is highlighted with the selection
                // colour instead.
                if (type.isSelected())
                {
                    bgColor = m_table.getSelectionBackground();
                }

                // Falls back to the plain background when the row is unticked or the table has no
                // selection colour.
                if (bgColor == null)
                {
                    bgColor = m_table.getBackground();
                }

                renderer.setBackground(bgColor);
                renderer.setForeground(m_table.getForeground());

                return renderer;
            }
        };
        // Starts at 1 so the checkbox column keeps its own renderer.
        for (int i = 1; i < columnNames.length; i++)
        {
            m_table.getColumn(columnNames[i]).setCellRenderer(tableRenderer);
        }

        // size the table area
        setTableSize();
    }

    /**
     * The model reads the live ripTypes and columnNames fields each time rather than copies.
     * Replacing the array and firing fireTableDataChanged is therefore enough to show new rows.
     */
    private AbstractTableModel createTableModel()
    {
        return new AbstractTableModel()
        {
            public String getColumnName(int col)
            {
                return columnNames[col];
            }

            public Class getColumnClass(int col)
            {
                return (col == 0) ? Object.class : String.class;
            }

            // Column 0 gives Boolean.TRUE or FALSE from the checkbox, column 1 the RipType itself,
            // 2 the part-number value, 3 the NameValue, 4 rackName and 6 programmingStatus. Any
            // other column gives "". With three headers only columns 0 to 2 are ever asked for.
            public Object getValueAt(int row, int col)
            {
                RipType type = ripTypes[row];
                Object retVal = "";

                switch (col)
                {
                    case 0:
                        retVal = type.isSelected() ? Boolean.TRUE
                                                  : Boolean.FALSE;
                        break;

                    case 1:
                        retVal = type;
                        break;

                    case 2:
                        retVal = type.partNumber;
                        break;

                    case 3:
                        retVal = type.linkSpeed;
                        break;

                    case 4:
                        retVal = type.rackName;
                        break;

                    case 6:
                        retVal = type.programmingStatus;
                }
                return retVal;
            }

            // Only the checkbox column writes. The value is cast to Boolean, so the editor must
            // deliver a Boolean.
            public void setValueAt(Object value, int row, int col)
            {
                if (col == 0)
                {
                    ripTypes[row].setSelected(((Boolean)value).booleanValue());
                }
            }

            // A cell is editable only in column 0, only while not upgrading, and only when the row
            // state is not 1. For example, a state-2 row can be ticked, but a state-1 row cannot.
            public boolean isCellEditable(int row, int col)
            {
                boolean isEditable = (col == 0);
                int state = ripTypes[row].getVersMismatches().intValue();
                isEditable &= upgrading ? false : state != disabledState.intValue();

                return isEditable;
            }

            public int getRowCount()
            { return ripTypes.length; }

            public int getColumnCount()
            { return columnNames.length; }
        };
    }

    /**
     * Height is (max(minRowCount, rows) + 1) × (rowHeight + 5). With a row height of 16: three
     * rows give 4 × 21 = 84, and one row gives 3 × 21 = 63. Width keeps the current preferred
     * width, rounded up.
     */
    private void setTableSize()
    {
        int ht = m_table.getRowHeight() + 5;
        int actualRows = Math.max(minRowCount,
                                  ripTypes.length) + 1;
        int maxHt = actualRows * ht;

        Dimension dim = m_jspTableScrollPane.getPreferredSize();
        dim.setSize((int)Math.ceil(dim.getWidth()), maxHt);
        m_jspTableScrollPane.setPreferredSize(dim);
    }

    /**
     * Called from the polling thread. It queries and builds the new rows off the event thread,
     * then posts the swap to the event thread. Any failure shows a message only if the dialog is
     * still visible and not cancelled. Whether or not the message is shown, polling stops and the
     * dialog is disposed.
     */
    private void updateDynamicInfo()
    {
        // Once the dialog is disposed or hidden, the extra refresh after stopThread does nothing.
        if (!isShowing())
        {
            return;
        }
        if (cancelled)
        {
            return;
        }

        try
        {

            // Builds five or six identifiers depending on the version, in the same shape as
            // initialize, using its own set of message entries.
            ArrayList selectedOids = new ArrayList();
            selectedOids.add(messages[41]);
            selectedOids.add(messages[36]);
            selectedOids.add(messages[31]);
            selectedOids.add(messages[38]);
            if (mibMajorVersion >= 2)
            {
                selectedOids.add(messages[32]);
            }
            else
            {
                selectedOids.add(messages[35]);
                selectedOids.add(messages[30]);
            }
            

            InterfaceValueObject[][] results = AvrSnmpHelper.getTableValues(ampController.getAsmpConnection(),
                                                                            selectedOids.toArray());
            // Rows go into a new array, so the table keeps showing the old rows and never sees a
            // half-built one.
            final RipType[] newRipTypes = new RipType[results.length];
            boolean newhasVersMismatches = false;
            for (int i = 0; i < results.length; i++)
            {
                SnmpValueObject ripType = (SnmpValueObject)results[i][0];
                CheckableItem cItem = new CheckableItem(ripType.toString(), false);
                NameValue talkLine = (NameValue)results[i][3].getValue();
                Integer versMismatch = (Integer)talkLine.getValue();
                newhasVersMismatches = newhasVersMismatches ||
                                       versMismatch.equals(mismatchState);
                if (versMismatch.equals(disabledState))
                {
                    talkLine.setName("");
                }
                String programmingStatus = "";
                if (results[i].length > 5)
                {
                    programmingStatus = results[i][5].toString();
                }
                newRipTypes[i] = new RipType(ripType.getInteger(),
                                             cItem,
                                             programmingStatus,
                                             (Integer)results[i][1].getValue(),
                                             results[i][2],
                                             talkLine,
                                             results[i][4].toString());

            }
            // Only the flag is updated here; unlike initialize, the busy label is not toggled.
            hasVersMismatches = newhasVersMismatches;
            // On the event thread: remember the type Integers of ticked rows, swap in the new
            // rows, re-tick rows whose type matches by equals, then refresh. For example, ticks on
            // types 3 and 7 followed by a poll returning types 3 and 5 leave only type 3 ticked.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // keep the types the user ticked selected in the new rows
                    ArrayList oldTypes = new ArrayList();
                    for (int i = 0; i < ripTypes.length; i++)
                    {
                        if (ripTypes[i].isSelected())
                        {
                            oldTypes.add(ripTypes[i].getType());
                        }
                    }
                    ripTypes = newRipTypes;
                    for (int i = 0; i < ripTypes.length; i++)
                    {
                        if (oldTypes.contains(ripTypes[i].getType()))
                        {
                            ripTypes[i].setSelected(true);
                        }
                    }
                    tableModel.fireTableDataChanged();
                }
            });

        }
        catch (ExceptionAsmpRequestFailed x)
        {
            if (isShowing() && !cancelled)
            {
                String message = resourceManager.getString(messages[40]);
                // While upgrading, a different message pattern is used; both get dialogArgs as
                // {0}.
                if (upgrading)
                {
                    message = resourceManager.getString(messages[37]);
                }

                message = MessageFormat.format(message, dialogArgs);

                Message.show(this, message + " " + x.getMessage());
            }
            // Any failed poll ends polling and closes the dialog, whether or not a message was
            // shown.
            pollThread.stopThread();
            dispose();
        }
        catch (Exception x2)
        {
            // Non-ASMP failures are logged, reported through the controller when still visible,
            // and then close the dialog the same way.
            Trace.logError(messages[39],
                           messages[33] + x2.getMessage(),
                           x2);
            if (this.isShowing() && !cancelled)
            {
                ampController.showException(null,
                                     messages[34],
                                     "",
                                     x2);
            }
            pollThread.stopThread();
            dispose();
        }
    }

    /**
     * Exactly one of the two labels is visible after each call.
     */
    private void showInProgressMsg(boolean show)
    {
        m_jlBusy.setVisible(show);
        m_jlIdle.setVisible(!show);
    }

    /**
     * First pass: if any ticked row has state 0, the action logs it and shows a message. It then
     * unticks every state-0 row, ticked or not, refreshes and stops there. Otherwise it shows the
     * glass pane, cancels any cell edit, and collects the ticked types on a worker thread.
     */
    private void m_jbUpgrade_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(messages[21], messages[25]);

        for (int i = 0; i < ripTypes.length; i++)
        {
            if (ripTypes[i].isSelected())
            {
                if (ripTypes[i].getVersMismatches().intValue() == 0)
                {
                    Trace.logInfo(messages[24],
                                  messages[22]
                                          + ripTypes[i].getType().toString()
                                          + messages[23]);

                    Message.show(this, resourceManager.getString(messages[26]));
                    for (int j = 0; j < ripTypes.length; j++)
                    {
                        if (ripTypes[j].getVersMismatches()
                                       .intValue() == 0)
                        {
                            ripTypes[j].setSelected(false);
                        }
                    }
                    tableModel.fireTableDataChanged();
                    return;
                }
            }
        }

        // setBusy disables the upgrade button and shows the wait-cursor glass pane before the
        // worker starts.
        setBusy(true);
        setTableBusy(true);
        new Thread()
        {
            public void run()
            {
                try
                {
                    // Fills from the front and counts, then trims. For example, four rows with
                    // rows 1 and 3 ticked give [t1, t3, 0, 0] with count 2, which becomes [t1,
                    // t3]. getType is auto-unboxed, so a null type throws and is caught below.
                    int[] selectedTypes = new int[ripTypes.length];
                    int count = 0;
                    for (int i = 0; i < selectedTypes.length; i++)
                    {
                        if (ripTypes[i].isSelected())
                        {
                            selectedTypes[count] = ripTypes[i].getType();
                            count++;
                        }
                    }

                    // trim to the number of selected entries
                    if (count < selectedTypes.length)
                    {
                        int[] temp = new int[count];

                        for (int i = 0; i < temp.length; i++)
                        {
                            temp[i] = selectedTypes[i];
                        }

                        selectedTypes = temp;
                    }
                }
                catch (Exception x)
                {
                    Trace.logError(messages[47],
                                   messages[42] + x.getMessage(),
                                   x);
                }
                finally
                {
                    // Runs even after an exception, so the glass pane is always hidden again.
                    // setBusy(false) re-enables the upgrade button whether or not any row is still
                    // ticked.
                    setBusy(false);
                    setTableBusy(false);
                }
            }
        }.start();
    }

    /**
     * Stops polling before disposing; an in-flight refresh then finds the dialog not showing and
     * returns.
     */
    private void m_jbClose_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(messages[57],
                      messages[58] + getTitle() +
                      messages[59]);

        pollThread.stopThread();
        dispose();
    }

    // ===========================================================//
    //
    // All help calls are handled below here
    // ===========================================================//.
    private void m_jbHelp_actionPerformed(ActionEvent e)
    {
        ResourceBundle helpMessages = null;
        try
        {
            Trace.logInfo(messages[19],
                          messages[17]);
            helpMessages = ResourceBundle.getBundle(messages[13]);
            Trace.logInfo(messages[16],
                          messages[14]);
        }
        catch (Exception exc)
        {
            Trace.logError(messages[15],
                           messages[18]);
        }
        if (helpMessages != null)
        {
            BrowserHelper.showHelpPage((JFrame)getOwner(),
                                            helpMessages.getString(messages[20]));
        }
    }

    /**
     * Stops polling and returns false; nothing is disposed here.
     */
    public boolean doEscape()
    {
        Trace.logInfo(messages[28],
                      messages[29] + getTitle() +
                      messages[27]);
        pollThread.stopThread();
        return false;
    }

    /**
     * Same shutdown as the close button: stop polling, then dispose.
     */
    private void this_windowClosing(WindowEvent e)
    {
        Trace.logInfo(messages[11],
                      "" +
                              getTitle() +
                              messages[12]);
        pollThread.stopThread();
        dispose();
    }

    /**
     * Runs on the event thread. When busy is true, an open cell edit is cancelled so a pending
     * checkbox change is not committed. The scroll pane is repainted in every case.
     */
    private void setTableBusy(final boolean busy)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (m_table.isEditing() && busy)
                {
                    m_table.getCellEditor().cancelCellEditing();
                }

                m_jspTableScrollPane.repaint();
            }
        });
    }

    /**
     * Runs on the event thread. When busy, it shows the glass pane with a wait cursor and disables
     * the upgrade button; when not busy, it restores both. The constructor's glass pane listeners
     * act only while it is visible.
     */
    void setBusy(final boolean busy)
    {
        final Component c = getGlassPane();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                c.setVisible(busy);
                c.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR
                                                           : Cursor.DEFAULT_CURSOR));
                m_jbUpgrade.setEnabled(!busy);
            }
        });
    }

    /**
     * Enables the upgrade button exactly when at least one row is ticked; with nothing ticked it
     * is disabled. While upgrading the button is left as it is.
     */
    private void setUpgradeButtonState()
    {
        if (upgrading)
        {
            return;
        }
        boolean enabled = false;
        for (int i = 0; i < ripTypes.length; i++)
        {
            enabled = enabled || ripTypes[i].isSelected();
        }
        m_jbUpgrade.setEnabled(enabled);
    }

    // XOR-decodes a string stored in obfuscated form
    private static String decode(String encoded)
    {
        // Works on a copy of the characters, so the length is unchanged and the argument string is
        // not altered.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats with period five: the characters at positions 0, 5 and 10 share a
            // key, as do those at 1, 6 and 11, and so on.
            switch (i % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 50;
                    break;
            }
            // XOR with the same key is its own inverse, so applying decode twice gives back the
            // input.
            chars[i] = (char)(chars[i] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}

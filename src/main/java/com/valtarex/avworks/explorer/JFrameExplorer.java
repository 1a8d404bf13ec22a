/*
 * Builds and runs the main window. main starts logging, the service, the frame and the NMMs in a
 * fixed order, and queues a message for each failed step to show once the window is up. jbInit
 * wires the menus, selector, tree and table listeners to the handler and doAction methods here.
 * Work that may be slow runs on new threads; the runnables shown raise the busy cursor, which
 * beginBusy and endBusy route to the event thread as a nesting count. A view change runs
 * accessSetCurrentView, accessUpdateViewColumns and accessUpdateViewValues in that order, and a
 * tree selection narrows the table through updateUnitList.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.ShowDuplicateApp;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.gui.panels.JWindowSplash;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The main window of the management application: the view selector, the group tree, the unit
 * list with its search field and task buttons, the menus and the status bar. The listeners,
 * threads and dialogs it starts are the JFrameExplorer$... classes of this package.
 */
public class JFrameExplorer extends JFrame
{
    /**
     * Source tag passed to the Trace calls in this class.
     */
    static final String CNAME = "JFrameExplorer";

    /**
     * Shared with the other classes of the package, which read their texts through
     * JFrameExplorer.resources.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Set by the constructor before any component is built; RunnableToolsDiscover uses it as the
     * owner of its wizard. A second construction replaces it.
     */
    static JFrameExplorer instance = null;

    // IDs of the views, as the tree creator thread and the task pieces use them
    static final int VIEW_APPLIANCES = 1;
    static final int VIEW_SERVERS = 2;
    static final int VIEW_CF1 = 3;
    static final int VIEW_FOLDERS = 4;

    // exit state, shared by JFrameExplorer$ExiterThread and the shutdown hook
    final Object exitLock = new Object();
    /**
     * Read and set under exitLock; the shutdown hook sets it to true when it finds it false.
     */
    boolean exiting = false;

    /**
     * Created and registered with AVWorksEventBroadcaster in performOperations; null until then.
     */
    JFrameExplorer$ExplorerEventListenerInterface eventListener;

    // guards against starting a wizard or dialog twice
    boolean newWizardPending = false;
    // set while the properties of a unit are being opened
    boolean propertiesPending = false;
    /**
     * Set in doActionEditAssignTo before its runnable starts; while it is true, further assign
     * requests are dropped.
     */
    boolean assignPending = false;

    /**
     * Number of beginBusy calls not yet matched by endBusy. The instance methods below change it
     * on the event thread only, and the glass pane is visible while it is above zero.
     */
    private int busyCount = 0;

    JMenuBar menuBar = new JMenuBar();
    JLabel statusLabel = new JLabel(" ");
    JLabel messageLabel = new JLabel(" ");
    /**
     * Holds the message label's text from the moment the last unit popup menu opened.
     */
    String savedMessage = " ";

    JMenu jMenuFileNew = new JMenu();
    JMenuItemStatus jMenuFileNewAppliance;
    JMenuItemStatus jMenuFileDelete;
    JMenuItemStatus jMenuFileDeleteGroup;
    JMenuItemStatus jMenuEditAssignTo;
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances;
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers;
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1;
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders;
    JMenu jMenuWindow = new JMenu();

    // the custom field view item and the assign item carry the custom field labels
    JRadioButtonMenuItemStatus statusButton;
    JMenuItemStatus summaryStatusButton;

    JPanelSelector viewSelector;
    /**
     * One of the VIEW_ constants. showView ignores a request for the current value, so the first
     * listing goes through performOperations instead.
     */
    int currentView = VIEW_APPLIANCES;

    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
    JTree tree = new JTree(new DefaultTreeModel(rootNode));
    JPanel gspTreePanel = new JPanel(new BorderLayout());
    JFrameExplorer$TreeSelectionListenerGroupSelectorPane treeSelectionListener;

    /**
     * Gets its model in the constructor, before jbInit adds the listeners and key bindings.
     */
    JTable unitTable = new JFrameExplorer$JTableUnitList(this);
    AbstractTableModelUnitList unitTableModel;
    JPanel jPanelUnitSelectorPane = new JPanel(new BorderLayout());
    JFrameExplorer$JPanelTaskButtons taskButtons = new JFrameExplorer$JPanelTaskButtons(this, null);

    JTextField searchTextField = new JTextField(20);
    JButton searchButton = new JButton();
    JButton clearResultsButton = new JButton();

    // type-ahead in the unit list
    String typedText = "";
    /**
     * Reset to 10 on every typed character; decrementTypingCountdown lowers it by one per call.
     */
    int typingCountdown = 10;
    /**
     * Created when the table gains focus; on focus loss it gets setListIsFocus(false) and is
     * dropped.
     */
    JFrameExplorer$ThreadCheckListTypingTimeout typingThread;

    /**
     * Sets instance first, then creates the table model and attaches it, then builds the
     * components. Only the model construction can raise ExceptionConstructorFailed here; it is
     * logged and rethrown, and main then exits with status 1.
     */
    public JFrameExplorer() throws ExceptionConstructorFailed
    {
        instance = this;
        try {
            unitTableModel = new AbstractTableModelUnitList(unitTable);
            unitTable.setModel(unitTableModel);
            jbInit();
        }
        catch (ExceptionConstructorFailed e) {
            Trace.logError(CNAME, "Unable to create the unit list model", e);
            throw e;
        }
    }

    /**
     * The label is the resource text of key, and the first constructor argument is the text of key
     * plus "_Status". For example, JFrameExplorer_FileDelete also reads
     * JFrameExplorer_FileDelete_Status.
     */
    private JMenuItemStatus item(String key, java.awt.event.ActionListener listener)
    {
        JMenuItemStatus item = new JMenuItemStatus(resources.getString(key + "_Status"), statusLabel);
        item.setText(resources.getString(key));
        item.addActionListener(listener);
        return item;
    }

    /**
     * The same text serves as both the constructor's status text and the label; adding the item to
     * the group keeps only one view item selected.
     */
    private JRadioButtonMenuItemStatus radio(String text, ButtonGroup group, java.awt.event.ActionListener listener)
    {
        JRadioButtonMenuItemStatus item = new JRadioButtonMenuItemStatus(text, statusLabel);
        item.setText(text);
        item.addActionListener(listener);
        group.add(item);
        return item;
    }

    /**
     * Builds the frame in one pass, in this order: title and images, the five menus, view
     * selector, group tree, search row, unit table with its listeners, status bar and glass pane.
     */
    private void jbInit()
    {
        setTitle(BrandingInfo.getProductName());
        // the branding images come through a resource class; without it the window has no images
        ImageIcon[] images = new ImageIcon[8];
        // A failure part way keeps the images already read and leaves the rest null. For example,
        // a failure in getServersImageNormal leaves slots 0 and 1 set and slots 2 to 7 null, and
        // the selectors receive those nulls.
        try {
            setIconImage(BrandingInfo.getApplicationIcon().getImage());
            images[0] = BrandingInfo.getAppliancesImageNormal();
            images[1] = BrandingInfo.getAppliancesImageSelected();
            images[2] = BrandingInfo.getServersImageNormal();
            images[3] = BrandingInfo.getServersImageSelected();
            images[4] = BrandingInfo.getSitesImageNormal();
            images[5] = BrandingInfo.getSitesImageSelected();
            images[6] = BrandingInfo.getFoldersImageNormal();
            images[7] = BrandingInfo.getFoldersImageSelected();
        }
        catch (NoClassDefFoundError e) {
            Trace.logError(CNAME, "The branding images cannot be loaded", e);
        }
        // Closing must go through the window listener below, which starts the exit; the JFrame
        // default would only hide the window.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new JFrameExplorer$WindowAdapterExplorer(this));

        // File menu
        JMenu jMenuFile = new JMenu(resources.getString("JFrameExplorer_File"));
        jMenuFileNew.setText(resources.getString("JFrameExplorer_FileNew"));
        jMenuFileNew.addMenuListener(new JFrameExplorer$MenuListenerFileNew(this));
        jMenuFileNewAppliance = item("JFrameExplorer_FileNewAppliance", new JFrameExplorer$ActionListenerFileNewAppliance(this));
        jMenuFileNew.add(jMenuFileNewAppliance);
        jMenuFile.add(jMenuFileNew);
        jMenuFile.add(item("JFrameExplorer_FileProperties", new JFrameExplorer$ActionListenerFileProperties(this)));
        jMenuFileDelete = item("JFrameExplorer_FileDelete", new JFrameExplorer$ActionListenerFileDelete(this));
        jMenuFile.add(jMenuFileDelete);
        jMenuFileDeleteGroup = item("JFrameExplorer_FileDeleteGroup", new JFrameExplorer$ActionListenerFileDeleteGroup(this));
        jMenuFile.add(jMenuFileDeleteGroup);
        jMenuFile.addSeparator();
        // Load and save start their own threads in doActionFileLoadDatabase and
        // doActionFileSaveDatabase.
        jMenuFile.add(item("JFrameExplorer_FileLoadDatabase", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doActionFileLoadDatabase();
            }
        }));
        jMenuFile.add(item("JFrameExplorer_FileSaveDatabase", new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doActionFileSaveDatabase();
            }
        }));
        jMenuFile.addSeparator();
        jMenuFile.add(item("JFrameExplorer_FileAgentStatistics", new JFrameExplorer$ActionListenerFileAgentStatistics(this)));
        jMenuFile.addSeparator();
        jMenuFile.add(item("JFrameExplorer_FileExit", new JFrameExplorer$ActionListenerFileExit(this)));
        menuBar.add(jMenuFile);

        // Edit menu
        JMenu jMenuEdit = new JMenu(resources.getString("JFrameExplorer_Edit"));
        jMenuEdit.addMenuListener(new JFrameExplorer$MenuListenerEdit(this));
        jMenuEdit.add(item("JFrameExplorer_EditRename", new JFrameExplorer$ActionListenerEditRename(this)));
        // The assign item is also kept as summaryStatusButton; jMenuEdit_menuSelected enables or
        // disables it each time the Edit menu opens.
        jMenuEditAssignTo = item("JFrameExplorer_EditAssignTo", new JFrameExplorer$ActionListenerEditAssignTo(this));
        summaryStatusButton = jMenuEditAssignTo;
        jMenuEdit.add(jMenuEditAssignTo);
        jMenuEdit.addSeparator();
        jMenuEdit.add(item("JFrameExplorer_EditSelectAll", new JFrameExplorer$ActionListenerEditSelectAll(this)));
        jMenuEdit.add(item("JFrameExplorer_EditFind", new JFrameExplorer$ActionListenerEditFind(this)));
        jMenuEdit.add(item("JFrameExplorer_EditClearResults", new JFrameExplorer$ActionListenerClearResults(this)));
        jMenuEdit.addSeparator();
        jMenuEdit.add(item("JFrameExplorer_EditRefresh", new JFrameExplorer$ActionListenerEditRefresh(this)));
        jMenuEdit.add(item("JFrameExplorer_EditRefreshAll", new JFrameExplorer$ActionListenerEditRefreshAll(this)));
        menuBar.add(jMenuEdit);

        // View menu
        JMenu jMenuView = new JMenu(resources.getString("JFrameExplorer_View"));
        jMenuView.addMenuListener(new JFrameExplorer$MenuListenerView(this));
        ButtonGroup views = new ButtonGroup();
        // The four view items use the plural appliance name, the plural server name, the plural
        // label of custom field 1 and the folders text.
        jRadioButtonMenuItemViewAppliances = radio(BrandingInfo.getApplianceNamePlural(), views, new JFrameExplorer$ActionListenerViewAppliances(this));
        jRadioButtonMenuItemViewServers = radio(BrandingInfo.getServerNamePlural(), views, new JFrameExplorer$ActionListenerViewServers(this));
        jRadioButtonMenuItemViewCF1 = radio(getFieldLabel(0, true), views, new JFrameExplorer$ActionListenerViewCF1(this));
        statusButton = jRadioButtonMenuItemViewCF1;
        jRadioButtonMenuItemViewFolders = radio(resources.getString("JFrameExplorer_ViewFolders"), views, new JFrameExplorer$ActionListenerViewFolders(this));
        jMenuView.add(jRadioButtonMenuItemViewAppliances);
        jMenuView.add(jRadioButtonMenuItemViewServers);
        jMenuView.add(jRadioButtonMenuItemViewCF1);
        jMenuView.add(jRadioButtonMenuItemViewFolders);
        jMenuView.addSeparator();
        jMenuView.add(item("JFrameExplorer_ViewGroups", new JFrameExplorer$ActionListenerViewGroups(this)));
        jMenuView.add(item("JFrameExplorer_ViewRefresh", new JFrameExplorer$ActionListenerViewRefresh(this)));
        menuBar.add(jMenuView);

        // Tools menu
        JMenu jMenuTools = new JMenu(resources.getString("JFrameExplorer_Tools"));
        jMenuTools.add(item("JFrameExplorer_ToolsDiscover", new JFrameExplorer$ActionListenerToolsDiscover(this)));
        // The migrate and license manager items are added only when branding enables them.
        if (BrandingInfo.isMigrateEnabled()) {
            jMenuTools.add(item("JFrameExplorer_ToolsMigrate", new JFrameExplorer$ActionListenerToolsMigrate(this)));
        }
        if (BrandingInfo.isLicenseManagerEnabled()) {
            jMenuTools.add(item("JFrameExplorer_ToolsLicenseManager", new JFrameExplorer$ActionListenerToolsLicenseManager(this)));
        }
        jMenuTools.add(item("JFrameExplorer_ToolsOptions", new JFrameExplorer$ActionListenerToolsOptions(this)));
        menuBar.add(jMenuTools);

        // Window menu, the open windows are listed when it opens
        jMenuWindow.setText(resources.getString("JFrameExplorer_Window"));
        // The Window menu starts empty; jMenuWindow_menuSelected fills it each time it opens.
        jMenuWindow.addMenuListener(new JFrameExplorer$MenuListenerWindow(this));
        menuBar.add(jMenuWindow);

        // Help menu
        JMenu jMenuHelp = new JMenu(resources.getString("JFrameExplorer_Help"));
        jMenuHelp.add(item("JFrameExplorer_HelpProductUpdate", new JFrameExplorer$ActionListenerHelpProductUpdate(this)));
        jMenuHelp.add(item("JFrameExplorer_HelpClearLogin", new JFrameExplorer$ActionListenerHelpClearLogin(this)));
        jMenuHelp.addSeparator();
        jMenuHelp.add(item("JFrameExplorer_HelpAbout", new JFrameExplorer$ActionListenerHelpAbout(this)));
        menuBar.add(jMenuHelp);
        setJMenuBar(menuBar);

        // view selector
        viewSelector = new JPanelSelector(BrandingInfo.getViewSelectorPaneSelectorPosition(),
            BrandingInfo.getViewSelectorPaneControlTextNormalColor(), BrandingInfo.getViewSelectorPaneControlTextSelectedColor());
        // One action instance serves all four selectors. Their ids are the VIEW_ constants, and
        // their images come in normal/selected pairs from the images array.
        JFrameExplorer$AbstractActionViewSelectorButton selectorAction = new JFrameExplorer$AbstractActionViewSelectorButton(this);
        viewSelector.addSelector(VIEW_APPLIANCES, images[0], images[1], BrandingInfo.getApplianceNamePlural(), selectorAction);
        viewSelector.addSelector(VIEW_SERVERS, images[2], images[3], BrandingInfo.getServerNamePlural(), selectorAction);
        viewSelector.addSelector(VIEW_CF1, images[4], images[5], getFieldLabel(0, true), selectorAction);
        viewSelector.addSelector(VIEW_FOLDERS, images[6], images[7], resources.getString("JFrameExplorer_ViewFolders"),
            selectorAction);
        JPanel selectorPane = new JPanel(new BorderLayout());
        selectorPane.setBackground(BrandingInfo.getViewSelectorPaneBackgroundColor());
        selectorPane.add(viewSelector, BorderLayout.CENTER);

        // group tree
        tree.setRootVisible(BrandingInfo.isGroupSelectorPaneTreeViewRootVisible());
        tree.setShowsRootHandles(BrandingInfo.isGroupSelectorPaneTreeViewRootHandlesEnabled());
        treeSelectionListener = new JFrameExplorer$TreeSelectionListenerGroupSelectorPane(this, null);
        tree.addTreeSelectionListener(treeSelectionListener);
        gspTreePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        gspTreePanel.setPreferredSize(new Dimension(220, 400));

        // search row
        searchTextField.setDocument(new JFrameExplorer$DefaultStyledDocumentSearchTextField(this, 64));
        searchTextField.getDocument().addDocumentListener(new JFrameExplorer$DocumentListenerSearchTextField(this, null));
        searchTextField.addActionListener(new JFrameExplorer$ActionListenerSearchTextField(this));
        searchButton.setText(resources.getString("JFrameExplorer_Search"));
        searchButton.setEnabled(false);
        searchButton.addActionListener(new JFrameExplorer$ActionListenerSearchButton(this));
        clearResultsButton.setText(resources.getString("JFrameExplorer_ClearResults"));
        clearResultsButton.addActionListener(new JFrameExplorer$ActionListenerClearResults(this));
        JPanel searchPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPane.add(new JLabel(resources.getString("JFrameExplorer_SearchLabel")));
        searchPane.add(searchTextField);
        searchPane.add(searchButton);
        searchPane.add(clearResultsButton);

        // unit list
        unitTable.getSelectionModel().addListSelectionListener(new JFrameExplorer$ListSelectionListenerUnitList(this, null));
        unitTable.registerKeyboardAction(new JFrameExplorer$ActionListenerContextMenuKey(this), KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0),
            JComponent.WHEN_FOCUSED);
        // On a popup trigger over an unselected row, the selection becomes that row alone; over a
        // row already selected, the whole selection is kept. Outside any row, row is -1, the
        // selection is left as it is and the menu still opens.
        unitTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    int row = unitTable.rowAtPoint(e.getPoint());
                    if (row >= 0 && !unitTable.isRowSelected(row)) {
                        unitTable.setRowSelectionInterval(row, row);
                    }
                    showUnitPopupMenu(row, e.getX(), e.getY());
                }
            }
            public void mouseClicked(MouseEvent e) {
                // A left double click runs the primary action, which acts only when exactly one
                // unit is selected.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    performPrimaryAction();
                }
            }
        });
        unitTable.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // The null check keeps a repeated focus gain from creating another thread while
                // one is held.
                if (typingThread == null) {
                    typingThread = new JFrameExplorer$ThreadCheckListTypingTimeout(JFrameExplorer.this, null);
                }
            }
            public void focusLost(FocusEvent e) {
                if (typingThread != null) {
                    typingThread.setListIsFocus(false);
                    typingThread = null;
                }
            }
        });
        unitTable.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Control characters such as backspace or Enter do not extend the typed text.
                if (Character.isISOControl(e.getKeyChar())) {
                    return;
                }
                // Characters accumulate: typing r then a makes typedText "ra". Each character
                // restarts the countdown at 10 before the search runs.
                typedText += e.getKeyChar();
                typingCountdown = 10;
                selectTypedUnit();
            }
        });
        jPanelUnitSelectorPane.add(searchPane, BorderLayout.NORTH);
        jPanelUnitSelectorPane.add(new JScrollPane(unitTable), BorderLayout.CENTER);
        jPanelUnitSelectorPane.add(taskButtons, BorderLayout.SOUTH);
        jPanelUnitSelectorPane.addComponentListener(new JFrameExplorer$ComponentAdapterUnitSelectorPane(this));

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, gspTreePanel, jPanelUnitSelectorPane);

        // status bar
        JPanel statusBar = new JPanel(new BorderLayout());
        statusBar.add(statusLabel, BorderLayout.WEST);
        statusBar.add(messageLabel, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(selectorPane, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        // The glass pane stays hidden until beginBusy. While shown, it carries the wait cursor and
        // its adapter receives the mouse events.
        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getGlassPane().addMouseListener(new JFrameExplorer$MouseAdapterGlassPane(this));
        // Initial size is 900 by 640 pixels; main then centres the frame on the screen.
        setSize(900, 640);
    }

    /*
     * Busy cursor: the glass pane catches the mouse while work runs on other threads.
     */
    void beginBusy()
    {
        // From any other thread the change is posted as RunnableBeginBusy and this call returns at
        // once without touching the count.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new JFrameExplorer$RunnableBeginBusy(this));
            return;
        }
        // Each call adds one level, so nested work keeps the glass pane up until the outermost
        // end.
        busyCount++;
        getGlassPane().setVisible(true);
    }

    void endBusy()
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new JFrameExplorer$RunnableEndBusy(this));
            return;
        }
        // The count never goes below zero, so an extra endBusy is absorbed. Example: two beginBusy
        // calls and one endBusy leave the count at 1 and the pane visible; a second endBusy brings
        // it to 0 and hides it.
        if (busyCount > 0) {
            busyCount--;
        }
        if (busyCount == 0) {
            getGlassPane().setVisible(false);
        }
    }

    /**
     * Static forms that the JFrameExplorer$ runnables call with their frame.
     */
    static void beginBusy(JFrameExplorer explorer)
    {
        explorer.beginBusy();
    }

    static void endBusy(JFrameExplorer explorer)
    {
        explorer.endBusy();
    }

    void setStatus(String text)
    {
        // Queued with invokeLater, so any thread can call it; the label is set on the event
        // thread, in call order.
        SwingUtilities.invokeLater(new JFrameExplorer$StatusThread(this, text));
    }

    void setFocus(Object component)
    {
        // Queued to the event thread; doActionEditFind uses it to move to the search field.
        SwingUtilities.invokeLater(new JFrameExplorer$AltFTraverser(this, component));
    }

    /*
     * Custom field labels (0..2 = custom fields 1..3).
     */
    String getFieldLabel(int field, boolean plural)
    {
        try {
            // Field index 0 asks CustomFieldLabelsDb for custom field 1, in its plural or singular
            // form.
            return plural ? CustomFieldLabelsDb.getPlural(field + 1) : CustomFieldLabelsDb.getSingular(field + 1);
        }
        catch (ExceptionRequestFailed e) {
            // If the database read fails, the fallback is the resource JFrameExplorer_CustomField
            // plus the field number; for example, field index 1 gives JFrameExplorer_CustomField2.
            Trace.logError(CNAME, "Unable to read the label of custom field " + (field + 1), e);
            return resources.getString("JFrameExplorer_CustomField" + (field + 1));
        }
        catch (LinkageError e) {
            // the database classes could not be set up
            Trace.logError(CNAME, "No database for the label of custom field " + (field + 1), e);
            return resources.getString("JFrameExplorer_CustomField" + (field + 1));
        }
    }

    /**
     * Static accessors for the listener and thread classes of the package.
     */
    static String accessViewSelectorText(JFrameExplorer explorer, int field, boolean plural)
    {
        return explorer.getFieldLabel(field, plural);
    }

    static JPanelSelector accessViewSelector(JFrameExplorer explorer)
    {
        return explorer.viewSelector;
    }

    static int accessCurrentView(JFrameExplorer explorer)
    {
        return explorer.currentView;
    }

    static void accessSetCurrentView(JFrameExplorer explorer, int view)
    {
        // currentView is set before the selector. Even when the selector has no entry for the view
        // and the error is logged, the frame still treats that view as current.
        explorer.currentView = view;
        try {
            explorer.viewSelector.setSelected(view);
        }
        catch (ExceptionInvalidArgument e) {
            Trace.logError(CNAME, "No selector for view " + view, e);
        }
    }

    /**
     * Sets the view filter and the columns of the unit list for the current view.
     */
    static void accessUpdateViewColumns(JFrameExplorer explorer) throws ExceptionRequestFailed, ExceptionNoValue
    {
        // The headers are name, type and the singular labels of custom fields 1 to 3, in that
        // order; the switch then picks the filter and the column set.
        explorer.unitTableModel.setColumnHeaders(new String[] {
            resources.getString("JFrameExplorer_ColumnName"), resources.getString("JFrameExplorer_ColumnType"),
            explorer.getFieldLabel(0, false), explorer.getFieldLabel(1, false), explorer.getFieldLabel(2, false) });
        // VIEW_APPLIANCES and any unknown value take the default branch. The custom field 1 view
        // leaves custom field 1 out of the columns. Only the appliances and servers views let
        // branding hide the tree.
        switch (explorer.currentView) {
        case VIEW_SERVERS:
            explorer.gspTreePanel.setVisible(BrandingInfo.isGroupSelectorPaneEnabledForServers());
            explorer.unitTableModel.setFiltersAndHeaders(UnitListFilter.getServerFilter(), UnitListFilter.DEFAULT,
                AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
            break;
        case VIEW_CF1:
            explorer.gspTreePanel.setVisible(true);
            explorer.unitTableModel.setFiltersAndHeaders(UnitListFilter.DEFAULT, UnitListFilter.DEFAULT,
                AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF2_CF3);
            break;
        case VIEW_FOLDERS:
            explorer.gspTreePanel.setVisible(true);
            explorer.unitTableModel.setFiltersAndHeaders(UnitListFilter.DEFAULT, UnitListFilter.DEFAULT,
                AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
            break;
        default:
            explorer.gspTreePanel.setVisible(BrandingInfo.isGroupSelectorPaneEnabledForAppliances());
            explorer.unitTableModel.setFiltersAndHeaders(UnitListFilter.getApplianceFilter(), UnitListFilter.DEFAULT,
                AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
            break;
        }
        // The content pane is laid out again, since the tree panel's visibility may have changed.
        explorer.getContentPane().validate();
    }

    /**
     * Reloads the units from the database and rebuilds the group tree of the current view.
     */
    static void accessUpdateViewValues(JFrameExplorer explorer) throws ExceptionRequestFailed, ExceptionNoValue
    {
        // The full unit list replaces the table data, then the tree rebuild starts on its own
        // thread, so this returns before the tree is complete.
        explorer.unitTableModel.setTableData(UnitsDb.getAllUnits());
        explorer.refreshTree();
    }

    static void accessProcessEvent(JFrameExplorer explorer)
    {
        // Reload failures are reported to the user here and not thrown to the caller.
        try {
            accessUpdateViewValues(explorer);
        }
        catch (Exception e) {
            Trace.logError(CNAME, "Unable to reload the units after a database event", e);
            Message.show(explorer, resources.getString("JFrameExplorer_ReloadFailed"));
        }
    }

    void showView(int view)
    {
        // Asking for the view already shown does nothing, not even a reload.
        if (view == currentView) {
            return;
        }
        try {
            // The three steps run in order: mark the view, set its filter and columns, then load
            // the units and rebuild the tree. A failure part way leaves currentView at the new
            // value.
            accessSetCurrentView(this, view);
            accessUpdateViewColumns(this);
            accessUpdateViewValues(this);
        }
        catch (Exception e) {
            Trace.logError(CNAME, "Unable to show view " + view, e);
            Message.show(this, resources.getString("JFrameExplorer_ReloadFailed"));
        }
        catch (LinkageError e) {
            // the database classes could not be set up
            Trace.logError(CNAME, "No database for view " + view, e);
            // LinkageError is not an Exception, so it needs its own handler; only the status line
            // reports it, with no dialog.
            setStatus(resources.getString("JFrameExplorer_NoDatabase"));
        }
    }

    void refreshTree()
    {
        // Each call starts its own JFrameExplorer$ThreadCreateTreeNodes thread.
        new JFrameExplorer$ThreadCreateTreeNodes(this).start();
    }

    /**
     * The group tree node selected, or null.
     */
    GspTreeNodeInfo getSelectedGroup()
    {
        // Locks rootNode while reading the selection. Returns null for no selection or for a node
        // whose user object is not a GspTreeNodeInfo, such as the root with no user object.
        synchronized (rootNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if (node == null || !(node.getUserObject() instanceof GspTreeNodeInfo)) {
                return null;
            }
            return (GspTreeNodeInfo)node.getUserObject();
        }
    }

    // the one value a tree node carries beside its name (custom field 1 value or folder ID)
    private static String nodeValue(GspTreeNodeInfo info)
    {
        // Takes the first element of values, converted with String.valueOf; an empty values gives
        // "".
        return info.values.isEmpty() ? "" : String.valueOf(info.values.elements().nextElement());
    }

    /**
     * Filters the unit list by the group selected in the tree.
     */
    void updateUnitList()
    {
        GspTreeNodeInfo info = getSelectedGroup();
        UnitListFilter filter = UnitListFilter.DEFAULT;
        // A hidden tree means no group filter at all, whatever node is still selected.
        if (info != null && gspTreePanel.isVisible()) {
            // The node type picks the filter. Types 3 and 6 filter by unit type using the name, 9
            // by custom field 1 using the name, and 10 by custom field 1 using the node value.
            // Type 11 filters by custom field 2, with the node value as field 1 and the name as
            // field 2, and 14 by folder using the node value. Any other type keeps DEFAULT.
            switch (info.getType()) {
            case 3:
            case 6:
                filter = UnitListFilter.getUnitTypeFilter(info.getName());
                break;
            case 9:
                filter = UnitListFilter.getCustom1ValueFilter(info.getName());
                break;
            case 10:
                filter = UnitListFilter.getCustom1ValueFilter(nodeValue(info));
                break;
            case 11:
                filter = UnitListFilter.getCustom2ValueFilter(nodeValue(info), info.getName());
                break;
            case 14:
                filter = UnitListFilter.getFolderFilter(nodeValue(info));
                break;
            default:
                break;
            }
        }
        unitTableModel.setGroupFilter(filter);
    }

    static void onUnitSelectionChanged(JFrameExplorer explorer)
    {
        explorer.refreshTaskButtons();
    }

    /**
     * Builds the task buttons of the NMM of the selected units.
     */
    void refreshTaskButtons()
    {
        taskButtons.removeAll();
        // An empty selection leaves the panel empty.
        List selected = unitTableModel.getSelectedUnits();
        if (!selected.isEmpty()) {
            UnitInfo first = (UnitInfo)selected.get(0);
            // The ids of every selected unit are passed on, but the actions are requested for the
            // first unit's type only.
            int[] ids = new int[selected.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((UnitInfo)selected.get(i)).getID();
            }
            try {
                ActionItem[] items = getActionItems(ids, first.getType());
                for (int i = 0; i < items.length; i++) {
                    // Only items marked as task buttons become buttons, each with its own action
                    // holding the item, the ids and the type.
                    if (items[i].isTaskButton()) {
                        JButton button = new JButton(new JFrameExplorer$AbstractActionTaskButton(this, items[i], ids, first.getType()));
                        button.setText(items[i].getText());
                        button.setToolTipText(items[i].getTooltip());
                        taskButtons.add(button);
                    }
                }
            }
            catch (Exception e) {
                // A failure is logged at info level, and the buttons added before it stay.
                Trace.logInfo(CNAME, "No task buttons for the selection: " + e);
            }
        }
        // Children were removed and added on a shown panel, so it needs a new layout and a
        // repaint.
        taskButtons.revalidate();
        taskButtons.repaint();
    }

    /**
     * The actions the loaded NMMs offer for the units.
     */
    ActionItem[] getActionItems(int[] ids, String type)
    {
        // Collects the items of every loaded NMM in iteration order; a null iterator gives an
        // empty array.
        List items = new ArrayList();
        Iterator nmms = NmmDb.iterateNmms();
        while (nmms != null && nmms.hasNext()) {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)nmms.next();
            try {
                ActionItem[] nmmItems = nmm.getActionItems(ids, type);
                for (int i = 0; i < nmmItems.length; i++) {
                    items.add(nmmItems[i]);
                }
            }
            catch (Exception e) {
                // One NMM failing is logged and skipped; the items of the others are still
                // returned.
                Trace.logInfo(CNAME, nmm.getClass().getName() + " has no actions for the units: " + e);
            }
        }
        return (ActionItem[])items.toArray(new ActionItem[0]);
    }

    String getPort(UnitInfo unit)
    {
        // Returns the unit's type string; nothing else of the unit is read.
        return unit.getType();
    }

    void performPrimaryAction()
    {
        List selected = unitTableModel.getSelectedUnits();
        // Runs only for exactly one selected unit; none or several do nothing.
        if (selected.size() != 1) {
            return;
        }
        UnitInfo unit = (UnitInfo)selected.get(0);
        try {
            ActionItem[] items = getActionItems(new int[] {unit.getID()}, unit.getType());
            for (int i = 0; i < items.length; i++) {
                // The first primary item found runs on a new thread; any later primary items are
                // ignored.
                if (items[i].isPrimaryAction()) {
                    new Thread(new JFrameExplorer$ActionPerformer(this, items[i], unit)).start();
                    return;
                }
            }
        }
        catch (Exception e) {
            Trace.logInfo(CNAME, "No primary action for unit " + unit.getID() + ": " + e);
        }
    }

    /**
     * The context menu of the unit list: the NMM's menu actions for the unit, then the
     * properties and delete items.
     */
    void showUnitPopupMenu(int row, int x, int y)
    {
        JFrameExplorer$JPopupMenuKeyListener popup = new JFrameExplorer$JPopupMenuKeyListener(this, null);
        List selected = unitTableModel.getSelectedUnits();
        // NMM menu items are added only for a single selected unit, and the separator follows even
        // when none was added.
        if (selected.size() == 1) {
            UnitInfo unit = (UnitInfo)selected.get(0);
            try {
                ActionItem[] items = getActionItems(new int[] {unit.getID()}, unit.getType());
                for (int i = 0; i < items.length; i++) {
                    if (items[i].isMenuItem()) {
                        // Each menu item captures its own performer, which runs on a new thread
                        // when the item is chosen.
                        final Runnable performer = new JFrameExplorer$ActionPerformer(this, items[i], unit);
                        JMenuItem menuItem = new JMenuItem(items[i].getText());
                        menuItem.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                new Thread(performer).start();
                            }
                        });
                        popup.add(menuItem);
                    }
                }
            }
            catch (Exception e) {
                Trace.logInfo(CNAME, "No menu actions for unit " + unit.getID() + ": " + e);
            }
            popup.addSeparator();
        }
        // Properties and delete are always offered, whatever the number of selected units.
        JMenuItem properties = new JMenuItem(resources.getString("JFrameExplorer_FileProperties"));
        properties.addActionListener(new JFrameExplorer$ActionListenerFileProperties(this));
        popup.add(properties);
        JMenuItem delete = new JMenuItem(resources.getString("JFrameExplorer_FileDelete"));
        delete.addActionListener(new JFrameExplorer$ActionListenerFileDelete(this));
        popup.add(delete);
        popup.addMenuKeyListener(new JFrameExplorer$MenuKeyListenerUnitPopup(this));
        JFrameExplorer$PopupMenuEscapeListener escape = new JFrameExplorer$PopupMenuEscapeListener(this, popup);
        popup.setKeyAdapter(escape);
        unitTable.addKeyListener(escape);
        // The message label's text is saved before the menu shows.
        savedMessage = messageLabel.getText();
        popup.show(unitTable, x, y);
    }

    // type-ahead: select the first unit whose name starts with the typed text
    private void selectTypedUnit()
    {
        // Matching is case-insensitive and by prefix, in model row order. For example, with rows
        // Alpha, rack1 and Rack2 and typed text "Ra", row 1 (rack1) is selected and scrolled into
        // view. No match leaves the selection unchanged.
        String text = typedText.toLowerCase();
        for (int row = 0; row < unitTableModel.getRowCount(); row++) {
            String name = unitTableModel.getRow(row).getName();
            if (name != null && name.toLowerCase().startsWith(text)) {
                unitTable.setRowSelectionInterval(row, row);
                unitTable.scrollRectToVisible(unitTable.getCellRect(row, 0, true));
                return;
            }
        }
    }

    static int decrementTypingCountdown(JFrameExplorer explorer)
    {
        // Pre-decrement: the stored value drops first and the new value is returned, so 10 becomes
        // 9 and 9 is returned.
        return --explorer.typingCountdown;
    }

    static String getTypedText(JFrameExplorer explorer)
    {
        // Static accessors to the type-ahead state for the other classes of the package.
        return explorer.typedText;
    }

    static void setTypedText(JFrameExplorer explorer, String text)
    {
        explorer.typedText = text;
    }

    static void setTypingCountdown(JFrameExplorer explorer, int count)
    {
        explorer.typingCountdown = count;
    }

    /*
     * Delete actions (JFrameExplorer$RunnableFileDelete): by view, units are deleted or removed from the selected group.
     */
    // asks with the delete warning; null when cancelled
    private JDialogDeleteUnitsWarning confirmDelete(UnitInfo[] units)
    {
        try {
            // One unit gets singleMode, two or more get multipleMode. A cancel and a dialog that
            // cannot be built both return null, which the callers treat as no.
            JDialogDeleteUnitsWarning warning = new JDialogDeleteUnitsWarning(this, units.length,
                units.length > 1 ? JDialogDeleteUnitsWarning.multipleMode : JDialogDeleteUnitsWarning.singleMode);
            warning.setLocationRelativeTo(this);
            warning.setVisible(true);
            return warning.wasCanceled() ? null : warning;
        }
        catch (ExceptionConstructorFailed e) {
            Trace.logError(CNAME, "Unable to show the delete warning", e);
            return null;
        }
    }

    // the units are gone from the database: take them out of the list and tell the listeners
    private void unitsDeleted(UnitInfo[] units)
    {
        // Removes the units from the table model, then fires the appliances-deleted,
        // servers-deleted and modified events in that order, whichever kind was deleted.
        unitTableModel.deleteUnits(units);
        AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
        AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
    }

    void deleteAppliances(UnitInfo[] units) throws ExceptionRequestFailed
    {
        JDialogDeleteUnitsWarning warning = confirmDelete(units);
        if (warning == null) {
            return;
        }
        // The dialog's checkbox decides whether servers are deleted too; the units are then
        // recorded as deleted appliances before the events fire.
        UnitsDb.deleteAppliances(units, warning.isDeleteServersChecked());
        AVWorksEventBroadcaster.appendDeletedAppliances(units);
        unitsDeleted(units);
    }

    void deleteServers(UnitInfo[] units) throws ExceptionRequestFailed
    {
        if (confirmDelete(units) == null) {
            return;
        }
        // Servers get only the confirmation, with no extra choice passed on.
        UnitsDb.deleteServers(units);
        AVWorksEventBroadcaster.appendDeletedServers(units);
        unitsDeleted(units);
    }

    void deleteUnits(UnitInfo[] units) throws ExceptionRequestFailed
    {
        JDialogDeleteUnitsWarning warning = confirmDelete(units);
        if (warning == null) {
            return;
        }
        // Works like deleteAppliances, but keeps no record of the deleted units.
        UnitsDb.deleteUnits(units, warning.isDeleteServersChecked());
        unitsDeleted(units);
    }

    /**
     * Removes the units from the custom field value or folder selected in the tree, or deletes
     * them when the user chooses so in the warning.
     */
    void removeUnitsFromGroup(UnitInfo[] units, GspTreeNodeInfo group) throws ExceptionRequestFailed
    {
        JDialogDeleteRemoveUnitsWarning warning;
        try {
            warning = new JDialogDeleteRemoveUnitsWarning(this, units.length,
                JDialogDeleteRemoveUnitsWarning.MODE_REMOVE, group.getName());
        }
        catch (ExceptionConstructorFailed e) {
            Trace.logError(CNAME, "Unable to show the remove warning", e);
            // A dialog that cannot be built cancels the whole operation.
            return;
        }
        warning.setLocationRelativeTo(this);
        warning.setVisible(true);
        if (warning.wasCanceled()) {
            return;
        }
        // Not choosing remove means delete: the units are deleted as in deleteUnits, and the
        // method returns without reapplying the group filter.
        if (!warning.isRemoveSelected()) {
            UnitsDb.deleteUnits(units, warning.isDeleteServersChecked());
            unitsDeleted(units);
            return;
        }
        // Type 14 removes the units from the folder whose ID is the node value. Type 11 keeps the
        // custom field 1 value and clears custom field 2. Every other type clears both fields.
        if (group.getType() == 14) {
            UnitsDb.removeFromFolder(units, nodeValue(group));
        }
        else if (group.getType() == 11) {
            UnitsDb.setCustomField1AndCustomField2(units, nodeValue(group), "");
        }
        else {
            UnitsDb.setCustomField1AndCustomField2(units, "", "");
        }
        // Fires the unit change events, then reapplies the current group filter.
        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(units);
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        updateUnitList();
    }

    /*
     * Delete group actions (JFrameExplorer$RunnableFileDeleteGroup): confirmations of deleting a group of the tree.
     */
    boolean confirmDeleteServerType(String name) throws ExceptionNoValue
    {
        // All four delete-group confirmations show the same question, filled only with the group
        // name.
        return confirm(MessageFormat.format(resources.getString("JFrameExplorer_ConfirmDeleteGroup"), new Object[] {name}));
    }

    boolean confirmDeleteCustomField1Value(String name) throws ExceptionNoValue
    {
        return confirm(MessageFormat.format(resources.getString("JFrameExplorer_ConfirmDeleteGroup"), new Object[] {name}));
    }

    boolean confirmDeleteCustomField2Value(String field1Value, String name) throws ExceptionNoValue
    {
        return confirm(MessageFormat.format(resources.getString("JFrameExplorer_ConfirmDeleteGroup"), new Object[] {name}));
    }

    boolean confirmDeleteFolder(String folderID, String name) throws ExceptionNoValue
    {
        return confirm(MessageFormat.format(resources.getString("JFrameExplorer_ConfirmDeleteGroup"), new Object[] {name}));
    }

    private boolean confirm(String message)
    {
        // Any answer other than YES_OPTION returns false.
        return Message.showReasonMessage(this, getTitle(), message, JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, false) == JOptionPane.YES_OPTION;
    }

    void showPropertySheet(JDialogPropertySheet sheet)
    {
        // Centred on the frame before it is shown.
        sheet.setLocationRelativeTo(this);
        sheet.setVisible(true);
    }

    /*
     * Menu handlers
     */
    void jMenuFileNew_menuSelected(MenuEvent e)
    {
        // The new appliance item stays disabled while the new appliance wizard is pending.
        jMenuFileNewAppliance.setEnabled(!newWizardPending);
    }

    void jMenuEdit_menuSelected(MenuEvent e)
    {
        int selected = unitTable.getSelectedRowCount();
        // Assign needs exactly one selected row and the custom field 1 or folders view. The File
        // menu's delete item is also set here, enabled for any selection.
        jMenuEditAssignTo.setEnabled(selected == 1 && (currentView == VIEW_CF1 || currentView == VIEW_FOLDERS));
        jMenuFileDelete.setEnabled(selected > 0);
    }

    void jMenuView_menuSelected(MenuEvent e)
    {
        jRadioButtonMenuItemViewAppliances.setSelected(currentView == VIEW_APPLIANCES);
        jRadioButtonMenuItemViewServers.setSelected(currentView == VIEW_SERVERS);
        jRadioButtonMenuItemViewCF1.setSelected(currentView == VIEW_CF1);
        jRadioButtonMenuItemViewFolders.setSelected(currentView == VIEW_FOLDERS);
    }

    void jMenuWindow_menuSelected(MenuEvent e)
    {
        // Rebuilt on every opening: the three fixed items, a separator only when windows are
        // registered, then one item per registered window with its window name.
        jMenuWindow.removeAll();
        jMenuWindow.add(item("JFrameExplorer_WindowTile", new JFrameExplorer$ActionListenerWindowTile(this)));
        jMenuWindow.add(item("JFrameExplorer_WindowCascade", new JFrameExplorer$ActionListenerWindowCascade(this)));
        jMenuWindow.add(item("JFrameExplorer_WindowCloseAll", new JFrameExplorer$ActionListenerWindowCloseAll(this)));
        AVWorksWindow[] windows = AVWorksWindowManager.getRegisteredWindows(true);
        if (windows.length > 0) {
            jMenuWindow.addSeparator();
        }
        for (int i = 0; i < windows.length; i++) {
            JMenuItem windowItem = new JMenuItem(new JFrameExplorer$AbstractActionWindowMenuItem(this, windows[i]));
            windowItem.setText(windows[i].getWindowName());
            jMenuWindow.add(windowItem);
        }
    }

    void jRadioButtonMenuItemViewAppliances_actionPerformed(ActionEvent e)
    {
        showView(VIEW_APPLIANCES);
    }

    void jRadioButtonMenuItemViewServers_actionPerformed(ActionEvent e)
    {
        showView(VIEW_SERVERS);
    }

    void jRadioButtonMenuItemViewCF1_actionPerformed(ActionEvent e)
    {
        showView(VIEW_CF1);
    }

    void jRadioButtonMenuItemViewFolders_actionPerformed(ActionEvent e)
    {
        showView(VIEW_FOLDERS);
    }

    void jButtonSearch_actionPerformed(ActionEvent e)
    {
        // The search button and Enter in the field both set the search filter from the field's
        // text.
        unitTableModel.setSearchFilter(UnitListFilter.getSearchFilter(searchTextField.getText()));
    }

    void jTextFieldSearch_actionPerformed(ActionEvent e)
    {
        jButtonSearch_actionPerformed(e);
    }

    void jButtonClearResults_actionPerformed(ActionEvent e)
    {
        searchTextField.setText("");
        // Emptying the field alone does not lift the search; the filter is reset to DEFAULT as
        // well.
        unitTableModel.setSearchFilter(UnitListFilter.DEFAULT);
    }

    void jPanelUnitSelectorPane_componentResized(ComponentEvent e)
    {
        // The task button strip is 26 + 4 = 30 pixels high, and its width follows the pane.
        taskButtons.setPreferredSize(new Dimension(jPanelUnitSelectorPane.getWidth(), 26 + 4));
        jPanelUnitSelectorPane.revalidate();
    }

    void jMenuFileExit_actionPerformed()
    {
        // Exit runs on a new thread, and ExiterThread.run is called directly inside that thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    new JFrameExplorer$ExiterThread(JFrameExplorer.this).run();
                }
                catch (LinkageError e) {
                    // AVWorksService could not be set up, so there is no service to shut down
                    Trace.logError(CNAME, "No services to shut down", e);
                    // When the services cannot be set up, the frame is disposed and the JVM exits
                    // with status 0.
                    dispose();
                    System.exit(0);
                }
            }
        }).start();
    }

    void this_windowClosing(WindowEvent e)
    {
        // Closing the window takes the same path as File Exit.
        jMenuFileExit_actionPerformed();
    }

    void jMenuFileAgentStatistics_actionPerformed()
    {
        // no copy of this handler's body survives
        notAvailable("JFrameExplorer_FileAgentStatistics");
    }

    void jMenuEditRefresh_actionPerformed()
    {
        // Refresh only reapplies the group filter; refresh all reloads the units and rebuilds the
        // tree.
        updateUnitList();
    }

    void jMenuEditRefreshAll_actionPerformed()
    {
        accessProcessEvent(this);
    }

    void doActionFileDelete()
    {
        new Thread(new JFrameExplorer$RunnableFileDelete(this)).start();
    }

    /**
     * Restores the database from a saved zip file.
     */
    void doActionFileLoadDatabase()
    {
        // Runs on its own thread. ExceptionConstructorFailed from DBaseFileLoad is only logged,
        // while a LinkageError also tells the user there is no database.
        new Thread(new Runnable() {
            public void run() {
                try {
                    new DBaseFileLoad(JFrameExplorer.this).load();
                }
                catch (ExceptionConstructorFailed e) {
                    Trace.logError(CNAME, "Unable to start loading a database", e);
                }
                catch (LinkageError e) {
                    // AVWorksService could not be set up
                    Trace.logError(CNAME, "No database service to load into", e);
                    Message.show(JFrameExplorer.this, resources.getString("JFrameExplorer_NoDatabase"));
                }
            }
        }).start();
    }

    /**
     * Saves the database into a zip file.
     */
    void doActionFileSaveDatabase()
    {
        // Same pattern as loading, with DBaseFileSave.
        new Thread(new Runnable() {
            public void run() {
                try {
                    new DBaseFileSave(JFrameExplorer.this).save();
                }
                catch (ExceptionConstructorFailed e) {
                    Trace.logError(CNAME, "Unable to start saving the database", e);
                }
                catch (LinkageError e) {
                    // AVWorksService could not be set up
                    Trace.logError(CNAME, "No database service to save", e);
                    Message.show(JFrameExplorer.this, resources.getString("JFrameExplorer_NoDatabase"));
                }
            }
        }).start();
    }

    void doActionFileDeleteGroup()
    {
        new Thread(new JFrameExplorer$RunnableFileDeleteGroup(this)).start();
    }

    void doActionFileNewAppliance()
    {
        // The flag is set before the runnable starts, so a second request while it is true is
        // dropped.
        if (newWizardPending) {
            return;
        }
        newWizardPending = true;
        new Thread(new JFrameExplorer$RunnableFileNewAppliance(this)).start();
    }

    void doActionFileProperties()
    {
        // propertiesPending is set here and cleared by JFrameExplorer$RunnableFileProperties when
        // it finishes; until then further requests are ignored.
        if (propertiesPending) {
            return;
        }
        propertiesPending = true;
        new Thread(new JFrameExplorer$RunnableFileProperties(this)).start();
    }

    // the dialogs of some actions are not in this build; the user is told so
    private void notAvailable(String key)
    {
        // Logs the key and shows the not-available text with the item's label as {0}.
        Trace.logInfo(CNAME, key + " is not available in this build");
        Message.show(this, MessageFormat.format(resources.getString("JFrameExplorer_NotAvailable"),
            new Object[] {resources.getString(key)}));
    }

    void doActionEditRename()
    {
        new Thread(new JFrameExplorer$RunnableEditRename(this)).start();
    }

    void doActionEditAssignTo()
    {
        if (assignPending) {
            return;
        }
        assignPending = true;
        new Thread(new JFrameExplorer$RunnableEditAssignTo(this)).start();
    }

    void doActionEditSelectAll()
    {
        unitTable.selectAll();
    }

    void doActionEditFind()
    {
        setFocus(searchTextField);
    }

    void doActionViewGroups()
    {
        // Toggles the tree and reapplies the group filter, which has no group while the tree is
        // hidden.
        gspTreePanel.setVisible(!gspTreePanel.isVisible());
        updateUnitList();
        getContentPane().validate();
    }

    void doActionViewRefresh()
    {
        refreshTree();
    }

    void doActionToolsDiscover()
    {
        new Thread(new JFrameExplorer$RunnableToolsDiscover(this)).start();
    }

    void doActionToolsMigrate()
    {
        new Thread(new Runnable() {
            public void run() {
                runMigrateWizard();
            }
        }).start();
    }

    // the migrate wizard: welcome 1, appliances 2, names and ports 3, migration 4, completion 5
    void runMigrateWizard()
    {
        try {
            // Called on a worker thread; the finally block lowers the busy cursor on every path.
            beginBusy();
            com.valtarex.lib.gui.wizards.JDialogWizard wizard = new com.valtarex.lib.gui.wizards.JDialogWizard(this);
            wizard.addWelcomePage(1, 2, resources.getString("JFrameExplorer_MigrateWizard_Title"),
                resources.getString("JFrameExplorer_MigrateWizard_Instruction"),
                resources.getString("JFrameExplorer_MigrateWizard_Welcome"), null);
            wizard.setWizardButtons(10);
            wizard.setDefaultButton(2);
            wizard.addInteriorPage(resources.getString("JFrameExplorer_MigrateWizard_SelectTitle"),
                resources.getString("JFrameExplorer_MigrateWizard_SelectInstruction"), null,
                new JPanelMigrateWizardSelectAppliances(wizard, 2, resources.getString("JFrameExplorer_MigrateWizard_SelectTitle")));
            wizard.addInteriorPage(resources.getString("JFrameExplorer_MigrateWizard_CopyTitle"),
                resources.getString("JFrameExplorer_MigrateWizard_CopyInstruction"), null,
                new JPanelMigrateWizardCopyNames(wizard, 3, resources.getString("JFrameExplorer_MigrateWizard_CopyTitle")));
            wizard.addInteriorPage(resources.getString("JFrameExplorer_MigrateWizard_ProgressTitle"),
                resources.getString("JFrameExplorer_MigrateWizard_ProgressInstruction"), null,
                new JPanelMigrateWizardProgress(wizard, 4, resources.getString("JFrameExplorer_MigrateWizard_ProgressTitle")));
            wizard.addCompletionPage(5, resources.getString("JFrameExplorer_MigrateWizard_Title"), null);
            wizard.setResizable(true);
            // pack runs while the dialog is resizable, then the size is fixed.
            wizard.pack();
            wizard.setResizable(false);
            wizard.setVisible(true);
        } catch (Exception e) {
            // Failures are logged and shown on the status line, with no dialog.
            Trace.logError(CNAME, "migrate wizard: " + e);
            setStatus(e.toString());
        } finally {
            endBusy();
        }
    }

    void doActionToolsLicenseManager()
    {
        notAvailable("JFrameExplorer_ToolsLicenseManager");
    }

    void doActionToolsOptions()
    {
        new Thread(new JFrameExplorer$RunnableToolsOptions(this)).start();
    }

    void doActionHelpProductUpdate()
    {
        new Thread(new JFrameExplorer$RunnableHelpProductUpdate(this)).start();
    }

    void doActionWindowTile()
    {
        new Thread(new JFrameExplorer$TileThread(this)).start();
    }

    void doActionWindowCascade()
    {
        new Thread(new JFrameExplorer$CascadeThread(this)).start();
    }

    void doActionWindowCloseAll()
    {
        // Closes the windows at once on the calling thread, unlike tile and cascade, which get
        // their own threads.
        AVWorksWindowManager.closeAllWindows();
    }

    void doActionHelpAbout()
    {
        // The About dialog is built and shown on the calling thread, centred on the frame.
        JDialogAbout about = new JDialogAbout(this, resources.getString("JFrameExplorer_HelpAbout"));
        about.setLocationRelativeTo(this);
        about.setVisible(true);
    }

    void doActionClearLogin()
    {
        // Clears the cached credentials and reports it on the status line.
        CachedCredentials.clearCredentials();
        setStatus(resources.getString("JFrameExplorer_LoginCleared"));
    }

    static boolean isDirectDraw()
    {
        // True unless the system property sun.java2d.noddraw is exactly "true"; unset, "false" and
        // "TRUE" all give true.
        return !"true".equals(System.getProperty("sun.java2d.noddraw"));
    }

    /**
     * Runs after the window is shown: lists the units, builds the tree and listens to the
     * database events.
     */
    void performOperations()
    {
        try {
            // The listener is registered before the first listing, then the columns, selector and
            // units follow. Any failure is reported on the status line and in a message.
            eventListener = new JFrameExplorer$ExplorerEventListenerInterface(this);
            AVWorksEventBroadcaster.addListener(eventListener, JFrameExplorer$ExplorerEventListenerInterface.EVENTS);
            accessUpdateViewColumns(this);
            viewSelector.setSelected(currentView);
            accessUpdateViewValues(this);
            setStatus(resources.getString("JFrameExplorer_Ready"));
        }
        catch (Exception e) {
            Trace.logError(CNAME, "Unable to list the units", e);
            setStatus(resources.getString("JFrameExplorer_ReloadFailed"));
            Message.show(this, resources.getString("JFrameExplorer_ReloadFailed"));
        }
    }

    // messages of the start steps that failed, shown once the window is up
    private static List startErrors = new ArrayList();

    /**
     * Logs the step and queues a text for the user, using the exception's toString when its
     * message is null or empty.
     */
    private static void startStepFailed(String step, Throwable e)
    {
        Trace.logError(CNAME, step + " failed", e);
        String message = e.getMessage();
        startErrors.add(MessageFormat.format(resources.getString("JFrameExplorer_StartStepFailed"),
            new Object[] {step, message == null || message.length() == 0 ? e.toString() : message}));
    }

    public static void main(String[] args)
    {
        // Logging starts first so every later step can be traced.
        Trace.startLogging(null);
        Trace.logInfo(CNAME, "Starting " + BrandingInfo.getProductName());

        JWindowSplash splash = null;
        try {
            splash = new JWindowSplash(BrandingInfo.getSplashScreenImage());
            splash.setVisible(true);
        }
        catch (Throwable e) {
            // A missing splash window is only logged; startup continues.
            Trace.logError(CNAME, "No splash window", e);
        }

        // a second start shows the running one and ends
        try {
            // The check against a running copy; a failure is queued like the other start steps.
            new ShowDuplicateApp(BrandingInfo.getProductName(), true);
        }
        catch (Throwable e) {
            startStepFailed("ShowDuplicateApp", e);
        }

        boolean started = true;
        try {
            // started records whether the service came up; the database check, NMM loading and the
            // operation thread all depend on it.
            AVWorksService.start();
        }
        catch (Throwable e) {
            started = false;
            startStepFailed("AVWorksService.start", e);
        }
        if (started) {
            try {
                DatabaseSession.verifyDatabaseStructure();
            }
            catch (Throwable e) {
                startStepFailed("DatabaseSession.verifyDatabaseStructure", e);
            }
        }

        final JFrameExplorer frame;
        try {
            frame = new JFrameExplorer();
        }
        catch (ExceptionConstructorFailed e) {
            // Without a frame nothing can be shown, so the JVM exits with status 1.
            Trace.logError(CNAME, "Unable to create the main window", e);
            System.exit(1);
            return;
        }

        // registers this instance for the next start to find
        try {
            new ShowDuplicateApp(BrandingInfo.getProductName(), frame);
        }
        catch (Throwable e) {
            startStepFailed("ShowDuplicateApp", e);
        }

        if (started) {
            try {
                NmmDb.loadNmms(frame);
            }
            catch (Throwable e) {
                startStepFailed("NmmDb.loadNmms", e);
            }
        }
        // The hook is registered only after the frame exists, since it is constructed with the
        // frame.
        Runtime.getRuntime().addShutdownHook(new JFrameExplorer$ShutdownHookThread(frame));

        if (splash != null) {
            splash.setVisible(false);
            splash.dispose();
        }
        // A null reference component centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        if (started) {
            // With the service up, the listing runs on JFrameExplorer$OperationSequencer's thread;
            // otherwise the status line reports no database.
            new Thread(new JFrameExplorer$OperationSequencer(frame)).start();
        }
        else {
            frame.setStatus(resources.getString("JFrameExplorer_NoDatabase"));
        }
        // Errors from the start steps are shown one at a time after the frame is visible.
        for (int i = 0; i < startErrors.size(); i++) {
            Message.show(frame, (String)startErrors.get(i));
        }
    }
}

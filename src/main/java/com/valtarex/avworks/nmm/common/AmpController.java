/*
 * Controls one appliance's management window. launchAmp logs in, builds a JFrameAmp, lets the
 * subclass add the settings panels and the status and tools tabs, and then shows the window. Each
 * settings panel is kept in panelPairs together with its tree path, in the order it was added;
 * tree selection, apply, destroy and reload all walk that vector. Swing changes that may come from
 * other threads go through invokeLater runnables, and OK and Apply run on an ApplyThread. closeAmp
 * destroys the panels and disposes the window on the event thread and closes the session on a
 * separate thread; update() calls it when the session drops.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The appliance management window (AMP) of one appliance: a settings tab (tree of settings
 * panels), a status tab and a tools tab, with OK / Cancel / Apply / Help. The plug-in of an
 * appliance line subclasses it and supplies the panels.
 */
public abstract class AmpController implements Observer
{
    // Obfuscator flags; stay false in normal operation.
    public static boolean controlFlag;
    public static boolean shortcutFlag;
    public static boolean branchFlag;
    public static boolean flowFlag;

    /**
     * Shared by every controller; window titles, tab names, button labels and messages are read
     * from this bundle.
     */
    protected static ResourceManager resources = ResourceManager
            .getManager("com.valtarex.avworks.nmm.common.Res");

    /**
     * Built once at class load from the branded appliance name and shared by all instances.
     */
    public static Object[] messageArgs = new Object[]
    { AVWorksBranding.getApplianceName(true) };

    protected int applianceId;
    protected ApplianceInfo applianceInfo;
    protected AbstractNmmInterface nmmInterface;
    protected AsmpConnection applianceConnection;
    /**
     * This is the same object as applianceConnection, assigned in the constructor;
     * SessionCloseThread uses this field to close the session.
     */
    protected AsmpConnection sessionManager;
    protected Appliance appliance;
    /**
     * This is optional; launchAmp hides it, when it is set, once the tabs are built.
     */
    protected JDialogElapsedTime elapsedTimeDialog;
    protected JFrameAmp dialog;
    protected DefaultMutableTreeNode settingsRoot;
    protected DefaultTreeModel treeModel;
    /**
     * Holds one PanelTreePathPair per settings panel, in the order addSettingsPanel was called.
     */
    protected Vector panelPairs = new Vector();
    /**
     * The panel currently shown in the card area; it is null until the first setActivePanel call.
     */
    protected InterfaceAmpPanel activePanel;
    protected boolean modified;
    /**
     * True only while setActivePanel selects a tree path itself, so the tree listener does not
     * call setActivePanel again.
     */
    boolean ignoreTreeSelection;
    /**
     * Set just before the tree listener restores the previous path, so the event fired by that
     * restore is skipped once.
     */
    boolean revertingSelection;

    public AmpController(int applianceId, AbstractNmmInterface nmmInterface)
        throws ExceptionConstructorFailed
    {
        try
        {
            // The constructor only reads the appliance record and creates the connection object;
            // login waits until launchAmp.
            this.applianceId = applianceId;
            this.nmmInterface = nmmInterface;
            applianceInfo = AppliancesDb.getApplianceInfo(applianceId);
            applianceConnection = new AsmpConnection();
            sessionManager = applianceConnection;
        }
        catch (Exception exception)
        {
            Trace.logError("AmpController", "cannot read appliance " + applianceId, exception);
            // Any exception is logged and rethrown wrapped, so callers handle a single failure
            // type.
            throw new ExceptionConstructorFailed(exception.getMessage(), exception);
        }
    }

    // ---- supplied by the appliance plug-in

    public abstract void addSettingsPanels() throws ExceptionRequestFailed;

    public abstract JPanel createToolsPanel() throws Exception;

    public abstract JPanelAmpPanel createStatusPanel() throws Exception;

    public abstract SnmpHelper getSnmpHelper();

    /**
     * id is null when the active panel is not an InterfaceSnmpClient, and a null result makes
     * helpAction do nothing.
     */
    public abstract String getHelpUrlForId(String id);

    public abstract String getResource(String key);

    public abstract String getResource(String key, Object args[]);

    public abstract String getWindowIdentifier();

    /**
     * ApplyThread asks this only after every modified panel applied and one of them modifies the
     * appliance; true closes the window.
     */
    public abstract boolean checkIfRebootRequired();

    // ---- window

    /**
     * Logs in to the appliance (cached credentials first, else the login dialog), builds the
     * window with the plug-in's panels and shows it.
     */
    protected void launchAmp(int applianceId, Frame frame) throws Exception
    {
        Trace.logInfo("AmpController.launchAmp", "appliance " + applianceId + " at "
                + applianceInfo.getAddress());

        // Login comes first, so if it throws, including when the user cancels, no window is built.
        openConnection(frame);

        dialog = new JFrameAmp(this);
        dialog.setTitle(MessageFormat.format(resources.getString("AmpController_Title"),
                new Object[] { applianceInfo.getName() }));

        // The tree root is hidden, so panels added with settingsRoot as parent form the top
        // visible level.
        settingsRoot = new DefaultMutableTreeNode();
        treeModel = new DefaultTreeModel(settingsRoot);
        dialog.getCategoryTree().setModel(treeModel);

        addSettingsPanels();
        // This runs after all panels are added, because it expands only the rows that exist when
        // it runs.
        expandTree();

        // The status panel becomes tab 1 and tools tab 2, after the settings tab at index 0, which
        // SelectFailedPanel selects.
        JPanelAmpPanel statusPanel = createStatusPanel();
        dialog.setStatusPanel(statusPanel);
        dialog.getTabbedPane().addTab(statusPanel.getPanelLabel(), statusPanel);
        dialog.getTabbedPane().addTab(resources.getString("AmpController_Tools"),
                createToolsPanel());

        if (elapsedTimeDialog != null)
        {
            elapsedTimeDialog.setVisible(false);
        }

        // Apply starts disabled because no panel is modified yet.
        enableButtons(false);
        showWindow(true);
    }

    protected void openConnection(Frame frame) throws Exception
    {
        // Credentials from the last successful login are tried first, without showing the dialog.
        String username = CachedCredentials.getUsername();
        String password = CachedCredentials.getPassword();

        while (true)
        {
            // username is null when nothing is cached or the previous attempt failed, and only
            // then is the dialog shown.
            if (username == null)
            {
                UsernamePassword credentials = new UsernamePassword();
                JDialogLogin login = new JDialogLogin(frame, MessageFormat.format(
                        resources.getString("AmpController_LoginTitle"),
                        new Object[] { applianceInfo.getName() }), credentials);
                login.setVisible(true);

                if (!login.wasOkPressed())
                {
                    // Cancelling ends the retry loop by throwing, and launchAmp stops.
                    throw new ExceptionUserCancelled();
                }

                username = credentials.getUsername();
                password = credentials.getPassword();
            }

            try
            {
                applianceConnection.openConnection(applianceInfo.getAddress(), username, password);
                applianceConnection.addSessionObserver(this);
                // Credentials are cached only after the connection has opened, so this method
                // never stores credentials that failed.
                CachedCredentials.setCredentials(username, password);
                return;
            }
            catch (Exception exception)
            {
                Trace.logError("AmpController.openConnection", exception.getMessage(), exception);

                // With no parent frame and a failing name equal to the cached one, the error is
                // rethrown instead of prompting. For example, when the cached user fails and frame
                // is null, the error is rethrown. When the cached user fails and a frame is given,
                // the message is shown and the dialog asks again.
                if (frame == null && CachedCredentials.getUsername() != null
                        && username.equals(CachedCredentials.getUsername()))
                {
                    throw exception;
                }

                Message.show(frame, exception.getMessage());
                username = null;
            }
        }
    }

    protected void expandTree()
    {
        // getRowCount is re-read on each pass, and expanding row i inserts its children after i.
        // The loop therefore reaches them too and the whole tree ends up expanded.
        for (int i = 0; i < dialog.getCategoryTree().getRowCount(); i++)
        {
            dialog.getCategoryTree().expandRow(i);
        }
    }

    /**
     * Adds panel as the last child of parent, records it in panelPairs and registers its card. It
     * returns the new node so the subclass can nest further panels under it.
     */
    public DefaultMutableTreeNode addSettingsPanel(InterfaceAmpPanel panel,
            DefaultMutableTreeNode parent)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(panel);
        treeModel.insertNodeInto(node, parent, parent.getChildCount());
        // The path is taken after insertion, so it holds the full chain from settingsRoot.
        // SelectFailedPanel and setActivePanel select this stored path.
        panelPairs.addElement(new PanelTreePathPair(panel, new TreePath(node.getPath())));
        dialog.addPanelView(panel);

        // Expanding the root shows a new top-level node at once; deeper levels rely on expandTree.
        if (parent == settingsRoot)
        {
            dialog.getCategoryTree().expandPath(new TreePath(settingsRoot.getPath()));
        }

        return node;
    }

    /**
     * Makes the panel the one shown on the settings tab.
     * @return false if the panel shown now refuses to be left
     */
    public boolean setActivePanel(InterfaceAmpPanel panel)
    {
        // Only an InterfaceSnmpClient can refuse, and it does so when onKillActive returns true.
        // Re-selecting the panel that is already active skips the check.
        if (activePanel instanceof InterfaceSnmpClient && activePanel != panel
                && ((InterfaceSnmpClient) activePanel).onKillActive())
        {
            return false;
        }

        // activePanel and the shown card change before onSetActive is asked, so a false result
        // from it is returned while the new panel stays shown.
        activePanel = panel;
        dialog.showPanelView(panel);

        for (int i = 0; i < panelPairs.size(); i++)
        {
            PanelTreePathPair pair = (PanelTreePathPair) panelPairs.elementAt(i);

            if (pair.getPanel() == panel)
            {
                // The flag brackets the programmatic selection so the tree listener returns early
                // instead of calling this method again.
                ignoreTreeSelection = true;
                dialog.getCategoryTree().setSelectionPath(pair.getTreePath());
                ignoreTreeSelection = false;
            }
        }

        // A panel that is not an InterfaceSnmpClient is accepted without being asked.
        if (panel instanceof InterfaceSnmpClient)
        {
            return ((InterfaceSnmpClient) panel).onSetActive();
        }

        return true;
    }

    public JFrameAmp getMainFrame()
    {
        return dialog;
    }

    public void setVisible(boolean visible)
    {
        showWindow(visible);
    }

    protected void showWindow(boolean visible)
    {
        // The change is queued rather than made directly, so showWindow can be called from any
        // thread, including ApplyThread.
        SwingUtilities.invokeLater(new AmpController$ShowWindowRunnable(this, visible));
    }

    public void setBusy(boolean busy)
    {
        // The glass pane is fetched on the caller's thread, and the runnable only toggles it and
        // the cursor.
        SwingUtilities.invokeLater(new AmpController$SetBusyRunnable(this, busy, dialog.getGlassPane()));
    }

    public void disableButtons()
    {
        SwingUtilities.invokeLater(new AmpController$DisableButtonsRunnable(this));
    }

    public void enableButtons(boolean applyEnabled)
    {
        SwingUtilities.invokeLater(new AmpController$EnableButtonsRunnable(this, applyEnabled));
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;

        for (int i = 0; i < panelPairs.size(); i++)
        {
            // The argument is ORed with each panel's isModified, so false still leaves Apply
            // enabled while any panel has changes. For example, passing false with one of three
            // panels modified gives true, and Apply stays enabled.
            this.modified |= ((PanelTreePathPair) panelPairs.elementAt(i)).getPanel().isModified();
        }

        enableButtons(this.modified);
    }

    // ---- accessors

    public AsmpConnection getAsmpConnection()
    {
        return applianceConnection;
    }

    public Appliance getAppliance()
    {
        return appliance;
    }

    public ApplianceInfo getApplianceInfo()
    {
        return applianceInfo;
    }

    public AbstractNmmInterface getNmmInterface()
    {
        return nmmInterface;
    }

    public boolean isFeatureSupported(String feature)
    {
        return appliance.isFeatureSupported(feature);
    }

    public int getLoginTimeout(int applianceId)
    {
        // Returns a fixed 30 whatever the applianceId; a subclass can override it.
        return 30;
    }

    // ---- actions

    void okAction(ActionEvent event)
    {
        // true makes ApplyThread close the window after a full success; Apply passes false and
        // keeps it open.
        new AmpController$ApplyThread(this, true).start();
    }

    void applyAction(ActionEvent event)
    {
        new AmpController$ApplyThread(this, false).start();
    }

    void cancelAction(ActionEvent event)
    {
        // Closes without applying, so pending panel changes are dropped.
        closeAmp();
    }

    void helpAction(ActionEvent event)
    {
        String id = (activePanel instanceof InterfaceSnmpClient)
                ? ((InterfaceSnmpClient) activePanel).getHelpID() : null;
        String url = getHelpUrlForId(id);

        if (url != null)
        {
            LaunchBrowserHelp.showPage(url);
        }
    }

    void jTabbedPaneTabs_stateChanged(ChangeEvent event)
    {
        // The settings tab holds a JSplitPane and so gets nothing here; settings panels are
        // activated through the tree instead. The result of onSetActive is ignored.
        Component selected = dialog.getTabbedPane().getSelectedComponent();

        if (selected instanceof InterfaceSnmpClient)
        {
            ((InterfaceSnmpClient) selected).onSetActive();
        }
    }

    void this_windowClosing(WindowEvent event)
    {
        closeAmp();
    }

    /**
     * Closes the window, destroys the panels and returns the ASMP session.
     */
    public void closeAmp()
    {
        Trace.logInfo("AmpController.closeAmp", "closing AMP of appliance " + applianceId);

        // dialog is null when launchAmp failed before building the window, and then only the
        // session is closed.
        if (dialog != null)
        {
            // invokeLater runs runnables in the order they were queued, so the panels are
            // destroyed, then the window is hidden, then it is disposed.
            SwingUtilities.invokeLater(new AmpController$DestroyPanelsRunnable(this));
            showWindow(false);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dialog.dispose();
                }
            });
        }

        // The session closes on its own thread, so it may finish before or after the queued window
        // work.
        new AmpController$SessionCloseThread(this).start();
    }

    /**
     * Reloads every panel (after the appliance changed under the window).
     */
    public void resetAmp() throws ExceptionRequestFailed
    {
        // The appliance is marked for reload first; then only panels that are JPanelAmpPanel get
        // the same mark, and other panel types are left unchanged.
        appliance.setReloadData();

        for (int i = 0; i < panelPairs.size(); i++)
        {
            InterfaceAmpPanel panel = ((PanelTreePathPair) panelPairs.elementAt(i)).getPanel();

            if (panel instanceof JPanelAmpPanel)
            {
                ((JPanelAmpPanel) panel).setReloadData();
            }
        }
    }

    /**
     * The ASMP session dropped: tell the user and close the window.
     */
    public void update(Observable observable, Object reason)
    {
        // The connection calls this as an observer, after openConnection registers the controller.
        // String.valueOf turns a null reason into printable text.
        Trace.logError("AmpController.update", "session to appliance " + applianceId
                + " ended: " + reason);
        Message.show(dialog, MessageFormat.format(resources.getString("AmpController_SessionLost"),
                new Object[] { applianceInfo.getName(), String.valueOf(reason) }));
        closeAmp();
    }

    public void showException(Component parent, String context, String message,
            Exception exception)
    {
        Trace.logError(context, message, exception);
        // Falls back to the main window as parent, and to the exception's own message when message
        // is null.
        Message.show(parent != null ? parent : dialog, message != null ? message
                : exception.getMessage());
    }

    /**
     * As showException(parent, context, message, exception), then gives the focus back to
     * focusComponent (when there is one).
     */
    public void showException(Component parent, Component focusComponent, String context,
            String message, Exception exception)
    {
        showException(parent, context, message, exception);

        if (focusComponent != null)
        {
            focusComponent.requestFocus();
        }
    }

    public static void validateIntProperty(JTextField field, String label, int min, int max)
        throws ExceptionInvalidArgument
    {
        // validateInt takes a JLabel, so a throwaway label carries the text.
        JPanelAmpPanel.validateInt(field, new JLabel(label), min, max);
    }

    /**
     * The AMP window: category tree and panel area on the settings tab, status and tools tabs,
     * and the OK / Cancel / Apply / Help buttons.
     */
    public static class JFrameAmp extends JFrame
    {
        protected JTree categoryTree = new JTree();
        protected JTabbedPane tabbedPane = new JTabbedPane();
        /**
         * CardLayout with one card per settings panel, keyed by the panel's identity hash as a
         * string; addPanelView and showPanelView must build the same key.
         */
        protected JPanel panelArea = new JPanel(new CardLayout());
        protected JButton okButton = new JButton(resources.getString("AmpController_OK"));
        protected JButton cancelButton = new JButton(resources.getString("AmpController_Cancel"));
        protected JButton applyButton = new JButton(resources.getString("AmpController_Apply"));
        protected JButton helpButton = new JButton(resources.getString("AmpController_Help"));
        protected JPanelAmpPanel statusPanel;

        JFrameAmp(final AmpController controller)
        {
            categoryTree.setRootVisible(false);
            categoryTree.setShowsRootHandles(true);
            // Registered once here, so every selection in the tree, user or programmatic, passes
            // through the controller's listener.
            categoryTree.addTreeSelectionListener(new AmpController$CategoryTreeSelectionListener(controller));

            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                    new JScrollPane(categoryTree), panelArea);
            splitPane.setDividerLocation(200);
            // Added before launchAmp adds the other tabs, which makes the settings tab index 0.
            tabbedPane.addTab(resources.getString("AmpController_Settings"), splitPane);
            tabbedPane.addChangeListener(new AmpController$TabChangeListener(controller));

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(applyButton);
            buttonPanel.add(helpButton);

            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    controller.okAction(e);
                }
            });
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    controller.cancelAction(e);
                }
            });
            applyButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    controller.applyAction(e);
                }
            });
            helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    controller.helpAction(e);
                }
            });

            // These listeners sit on the glass pane, which SetBusyRunnable makes visible during an
            // apply so the frame does not react to clicks.
            getGlassPane().addMouseListener(new AmpController$GlassPaneMouseTrap(controller));
            getGlassPane().addKeyListener(new AmpController$GlassPaneKeyTrap(controller));
            // The close box does not hide the frame; the window listener sends it to closeAmp
            // instead.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            addWindowListener(new AmpController$DialogWindowListener(controller));

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(tabbedPane, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            setSize(new Dimension(800, 600));
        }

        void addPanelView(InterfaceAmpPanel panel)
        {
            // A panel that is not a Component gets no card. CardLayout.show ignores unknown names,
            // so showing such a panel leaves the current card in place.
            if (panel instanceof Component)
            {
                panelArea.add((Component) panel, String.valueOf(System.identityHashCode(panel)));
            }
        }

        void showPanelView(InterfaceAmpPanel panel)
        {
            ((CardLayout) panelArea.getLayout()).show(panelArea,
                    String.valueOf(System.identityHashCode(panel)));
        }

        void setStatusPanel(JPanelAmpPanel statusPanel)
        {
            this.statusPanel = statusPanel;
        }

        public JTree getCategoryTree()
        {
            return categoryTree;
        }

        public JTabbedPane getTabbedPane()
        {
            return tabbedPane;
        }

        /**
         * Returns null until launchAmp calls setStatusPanel; DestroyPanelsRunnable checks for
         * that.
         */
        public JPanelAmpPanel getStatusPanel()
        {
            return statusPanel;
        }

        public JButton getOkButton()
        {
            return okButton;
        }

        public JButton getCancelButton()
        {
            return cancelButton;
        }

        public JButton getApplyButton()
        {
            return applyButton;
        }

        public JButton getHelpButton()
        {
            return helpButton;
        }
    }
}

/*
 * Shows a dialog that lists the keyboard macro groups held in the appliance session's persistent
 * data, sorted by name, and lets the user create, edit, copy and delete them and mark one as the
 * default for the macros menu. Swing events reach the dialog through small adapter classes at the
 * end of the file, each forwarding to one package-private handler. The list model is the shared
 * state: every handler checks the selected index against it and casts its entry to
 * KeyboardMacroGroup, and the view radio buttons rebuild it through FillListBoxWithMacroGroups. A
 * nested renderer draws each entry, with an icon for global or local groups in most applications.
 */
package com.valtarex.video;

import javax.swing.ListCellRenderer;
import javax.swing.ImageIcon;
import java.awt.Component;
import java.awt.Color;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogMacroGroups extends JDialogCentered
{
    static final public String CNAME = "JDialogMacroGroups";
    
    /**
     * While true, jListGroups_valueChanged returns at once, so the action buttons and the default
     * check box keep whatever enabled and checked states they already had.
     */
    boolean m_bChangingListInSeparateThread = false;
    
    public JDialogMacroGroups( Frame parent, ApplianceSession applianceSession, String szHelpURL )
    {
        // The title passed here is empty; jbInit sets the real, localised title later through
        // setTitle.
        super( parent, "", false );
        // The session and help URL must be stored before jbInit runs, because jbInit reads both:
        // the help URL decides whether a Help button is added, and the session decides whether the
        // view radio buttons appear.
        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;
        // The permission is read once, here; jListGroups_valueChanged uses this cached value, so a
        // later change in the session is not seen while the dialog is open.
        m_bUserCanEditGlobals = m_applianceSession.canUserEditGlobals();
        
        try
        {
            // An exception while building the layout is only printed, and the constructor then
            // goes on to fill the list and set button states on whatever was built.
            jbInit();
            pack();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
        // Loading both local and global groups matches the All radio button, which is selected a
        // few lines below.
        FillListBoxWithMacroGroups( true, true );

        // Nothing is selected yet, so every action that needs a selected group starts disabled;
        // jListGroups_valueChanged enables them once a row is picked.
        jButtonCopy.setEnabled( false );
        jButtonEdit.setEnabled( false );
        jButtonDelete.setEnabled( false );
        jRadioButtonAll.setSelected( true );
        jCheckBoxDefault.setEnabled( false );
        // Pressing Enter anywhere in the dialog activates Close.
        getRootPane().setDefaultButton( jButtonClose );
        jListGroups.requestFocus();
        setResizable( false );
    }

    public JDialogMacroGroups()
    {
        // The empty help URL means jbInit adds no Help button for this form of the dialog.
        this( null, null, "" );
    }

    JPanel jPanelContent = new JPanel();
    JPanel jPanelList = new JPanel();
    JPanel m_actButtonPanel = new JPanel();
    JPanel m_stdButtonPanel = new JPanel();
    JPanel jPanelView = new JPanel();
    TitledBorder titledBorderView;
    JScrollPane jScrollPaneGroups = new JScrollPane();
    JRadioButton jRadioButtonAll = new JRadioButton();
    JRadioButton jRadioButtonLocal = new JRadioButton();
    JRadioButton jRadioButtonGlobal = new JRadioButton();
    JButton jButtonClose = new JButton();
    JButton jButtonHelp = new JButton();
    JList jListGroups = new JList();
    /**
     * Holds KeyboardMacroGroup objects only; every handler and the renderer cast entries back to
     * that type.
     */
    DefaultListModel defaultListModelMacroGroups = new DefaultListModel();
    JCheckBox jCheckBoxDefault = new JCheckBox();
    JPanel jPanelDefault = new JPanel();
    JButton jButtonCreate = new JButton();
    JButton jButtonEdit = new JButton();
    JButton jButtonDelete = new JButton();
    JButton jButtonCopy = new JButton();
    JLabel jLabelDefinedGroups = new JLabel();
    ApplianceSession m_applianceSession;
    String m_szHelpURL;
    
    /**
     * One resource manager is shared by all instances; its keys are prefixed with the class name.
     */
    static ResourceManager RES = ResourceManager.getManager( "com.valtarex.video.Res" );

    GridBagLayout gridBagLayoutStdButtons = new GridBagLayout();
    GridBagLayout gridBagLayoutView = new GridBagLayout();
    GridBagLayout gridBagLayoutList = new GridBagLayout();
    GridBagLayout gridBagLayoutActionButtons = new GridBagLayout();
    GridBagLayout gridBagLayoutDefault = new GridBagLayout();
    GridBagLayout gridBagLayoutContent = new GridBagLayout();
    ButtonGroup buttonGroupView = new ButtonGroup();

    /* Whether the user may edit and delete global macro groups. */
    private boolean m_bUserCanEditGlobals;

    /**
     * Trace context used by the renderer when an icon resource cannot be loaded.
     */
    static String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Builds all components and the grid layout. The content grid has the list in column 0 over
     * rows 0 and 1, the action buttons in column 1 row 0, the default check box in column 1 row 1,
     * Close and Help in column 1 rows 2 and 3, and the view radio buttons in column 0 row 3 when
     * they are shown.
     */
    private void jbInit() throws Exception
    {
        titledBorderView = new TitledBorder(RES.getString("JDialogMacroGroups_View"));
        jCheckBoxDefault.setText(RES.getString("JDialogMacroGroups_Display_On_Menu"));
        jCheckBoxDefault.addActionListener(new JDialogMacroGroups_jCheckBoxDefault_actionAdapter(this));
        jPanelDefault.setLayout(gridBagLayoutDefault);
        jButtonCreate.setMinimumSize(new Dimension(67, 22));
        jButtonCreate.setText(RES.getString("JDialogMacroGroups_Create"));
        jButtonCreate.addActionListener(new JDialogMacroGroups_jButtonCreate_actionAdapter(this));
        jButtonEdit.setMinimumSize(new Dimension(51, 22));
        jButtonEdit.setText(RES.getString("JDialogMacroGroups_Edit"));
        jButtonEdit.addActionListener(new JDialogMacroGroups_jButtonEdit_actionAdapter(this));
        jButtonDelete.setMinimumSize(new Dimension(65, 22));
        jButtonDelete.setText(RES.getString("JDialogMacroGroups_Delete"));
        jButtonDelete.addActionListener(new JDialogMacroGroups_jButtonDelete_actionAdapter(this));
        jButtonCopy.setMinimumSize(new Dimension(65, 22));
        jButtonCopy.setText(RES.getString("JDialogMacroGroups_Copy_"));
        jButtonCopy.addActionListener(new JDialogMacroGroups_jButtonCopy_actionAdapter(this));
        jLabelDefinedGroups.setText(RES.getString("JDialogMacroGroups_Defined_Groups"));
        jPanelContent.setLayout(gridBagLayoutContent);
        jPanelList.setLayout(gridBagLayoutList);
        m_actButtonPanel.setLayout(gridBagLayoutActionButtons);
        m_stdButtonPanel.setLayout(gridBagLayoutStdButtons);
        jPanelView.setBorder(titledBorderView);
        jPanelView.setLayout(gridBagLayoutView);
        jRadioButtonAll.setText(RES.getString("JDialogMacroGroups_All"));
        jRadioButtonAll.addActionListener(new JDialogMacroGroups_jRadioButtonAll_actionAdapter(this));
        jRadioButtonLocal.setText(RES.getString("JDialogMacroGroups_Local"));
        jRadioButtonLocal.addActionListener(new JDialogMacroGroups_jRadioButtonLocal_actionAdapter(this));
        jRadioButtonGlobal.setText(RES.getString("JDialogMacroGroups_Global"));
        jRadioButtonGlobal.addActionListener(new JDialogMacroGroups_jRadioButtonGlobal_actionAdapter(this));
        jButtonClose.setMinimumSize(new Dimension(61, 22));
        jButtonClose.addActionListener(new JDialogMacroGroups_jButtonClose_actionAdapter(this));
        jButtonHelp.setMinimumSize(new Dimension(55, 22));
        jButtonHelp.addActionListener(new JDialogMacroGroups_jButtonHelp_actionAdapter(this));
        jListGroups.setModel(defaultListModelMacroGroups);
        // Single selection lets every handler act on exactly one index from getSelectedIndex.
        jListGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The renderer keeps a reference to this dialog so it can ask the session which
        // application is running.
        jListGroups.setCellRenderer(new RendererListBoxIcon(this));
        jListGroups.addListSelectionListener(new JDialogMacroGroups_jListGroups_listSelectionAdapter(this));
        // Grouping the three radio buttons keeps exactly one view filter selected;
        // jButtonCopy_actionPerformed relies on that when it rebuilds the list.
        buttonGroupView.add(jRadioButtonAll);
        buttonGroupView.add(jRadioButtonLocal);
        buttonGroupView.add(jRadioButtonGlobal);
        jButtonClose.setText(RES.getString("JDialogMacroGroups_Close"));
        jButtonHelp.setText(RES.getString("JDialogMacroGroups_Help"));
        jScrollPaneGroups.getViewport().add(jListGroups, null);
        jScrollPaneGroups.setMinimumSize(new Dimension(216, 300));
        jPanelList.setMinimumSize(new Dimension(178, 267));
        setTitle(RES.getString("JDialogMacroGroups_Macro_Groups"));
        jPanelList.add(jLabelDefinedGroups, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 0, 0), 80, 9));
        jPanelList.add(jScrollPaneGroups, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 4, 7), -46, 106));
        jPanelContent.add(jPanelList, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 1));
        m_actButtonPanel.add(jButtonCopy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 12, 4), 0, 0));
        m_actButtonPanel.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 12, 4), 0, 0));
        m_actButtonPanel.add(jButtonCreate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 4), 0, 0));
        m_actButtonPanel.add(jButtonEdit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 7, 0, 4), 0, 0));
        // Called only after all four action buttons are in the panel, so it works on the complete
        // set.
        ButtonPanel.equalize(m_actButtonPanel);

        jPanelContent.add(m_actButtonPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 10, 0, 20), 0, 0));
        // Close takes a copy of Edit's preferred size, made after the action panel was equalised,
        // so the standard buttons line up in width with the action buttons.
        jButtonClose.setPreferredSize(new Dimension(jButtonEdit.getPreferredSize()));
        m_stdButtonPanel.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 7, 0, 3), 0, 0));

        // A null or empty help URL leaves the Help button out of the panel, though it is still
        // created and has its listener.
        if(m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            m_stdButtonPanel.add(jButtonHelp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 7, 7, 3), 0, 0));
        }
        ButtonPanel.equalize(m_stdButtonPanel);

        jPanelContent.add(jPanelDefault, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 30, 0), 0, 0));
        jPanelDefault.add(jCheckBoxDefault, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 30, 15), 12, 0));
        // Only PROJECT_DSVIEW_31 gets the All, Local and Global filter; in every other application
        // the panel is never added, so the list stays at the All view set by the constructor.
        if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
        {
            jPanelView.add(jRadioButtonLocal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 13, -2));
            jPanelView.add(jRadioButtonAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 18, -2));
            jPanelView.add(jRadioButtonGlobal, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 10), 7, -2));
            jPanelContent.add(jPanelView, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(7, 10, 30, 5), 3, 0));
        }
        this.getContentPane().add(jPanelContent, BorderLayout.CENTER);
        jPanelDefault.add(jCheckBoxDefault, null);
        jPanelContent.add(m_stdButtonPanel, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 7, 20), 0, 0));
    }

    /**
     * Occurs when the selected item in the macro group list box changes.
     */
    void jListGroups_valueChanged( ListSelectionEvent e )
    {
        // Every path below either enables the buttons for the selected group or disables them all;
        // the check box is checked only when a row is selected.
        if( !m_bChangingListInSeparateThread )
        {
            // getSelectedIndex returns -1 when nothing is selected, for example after the model is
            // cleared or the selected row is deleted, which takes the else branch and disables the
            // actions.
            if( jListGroups.getSelectedIndex() >= 0 &&
                jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size() )
            {
                ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
                KeyboardMacroGroup keyboardMacroGroup;
                keyboardMacroGroup = ( KeyboardMacroGroup )defaultListModelMacroGroups.get( jListGroups.getSelectedIndex() );
                // Local groups can always be edited and deleted; global ones only when the user
                // may edit globals. Copying is allowed for both kinds.
                if( !keyboardMacroGroup.isGlobalGroup() )
                {
                    jButtonEdit.setEnabled( true );
                    jButtonDelete.setEnabled( true );
                    jButtonCopy.setEnabled( true );
                }
                else
                {
                    jButtonEdit.setEnabled( m_bUserCanEditGlobals );
                    jButtonDelete.setEnabled( m_bUserCanEditGlobals );
                    jButtonCopy.setEnabled( true );
                }

                jCheckBoxDefault.setEnabled( true );

                KeyboardMacroGroup defaultGroup;
                defaultGroup = info.getSelectedMacroGroup();
                // The check box shows whether the selected group is the current default, comparing
                // the two IDs exactly with compareTo.
                jCheckBoxDefault.setSelected( defaultGroup.getID().compareTo( keyboardMacroGroup.getID() ) == 0 );
            }
            else
            {
                jButtonEdit.setEnabled( false );
                jButtonDelete.setEnabled( false );
                jButtonCopy.setEnabled( false );
                jCheckBoxDefault.setEnabled( false );
            }
        }
    }

    /**
     * Fills the list with macro groups, sorted by name.
     */
    private void FillListBoxWithMacroGroups(
        boolean bGetLocal,
        boolean bGetGlobal )
    {
        // Clearing the model drops any selection, so the selection handler then disables the
        // actions until the user picks a row again.
        defaultListModelMacroGroups.clear();
        ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();

        KeyboardMacroGroup[] macroGroups;
        // The two flags choose which groups come back: true and true for All, true and false for
        // Local, false and true for Global.
        macroGroups = info.getMacroGroups( bGetLocal, bGetGlobal );

        //sort the groups alphabetically
        Collator collator = Collator.getInstance();
        int i;
        int j;
        Vector nodeListSorted = new Vector();
        KeyboardMacroGroup keyboardMacroGroup;

        for( i = 0; i < macroGroups.length; i++ )
        {
            nodeListSorted.add( macroGroups[i] );
        }

        // A bubble sort: n minus 1 passes, each comparing every adjacent pair and swapping when
        // the left name sorts after the right. For names b, a, c the first pass swaps to a, b, c
        // and the second pass changes nothing. With zero or one group the loop body never runs.
        for( i = 0; i < nodeListSorted.size() - 1; i++ )
        {
            for( j = 0; j < nodeListSorted.size() - 1; j++ )
            {
                if( collator.compare(
                        ( ( KeyboardMacroGroup )nodeListSorted.get( j ) ).getName(),
                        ( ( KeyboardMacroGroup )nodeListSorted.get( j + 1 ) ).getName() ) > 0 )
                {
                    keyboardMacroGroup = ( KeyboardMacroGroup )nodeListSorted.get( j );
                    nodeListSorted.setElementAt( nodeListSorted.get( j + 1 ), j );
                    nodeListSorted.setElementAt( keyboardMacroGroup, j + 1 );
                }
            }
        }

        // The array length equals the vector size, since the vector was filled from the array, so
        // this copies every group in sorted order.
        for( i = 0; i < macroGroups.length; i++ )
        {
            defaultListModelMacroGroups.addElement( nodeListSorted.get( i ) );
        }
    }

    void jButtonClose_actionPerformed( ActionEvent e )
    {
        // Hiding before dispose closes the window first and then frees its native resources.
        setVisible( false );
        dispose();
    }

    /**
     * Displays common help
     */
    void jButtonHelp_actionPerformed( ActionEvent e )
    {
        Help.launchHelp(m_szHelpURL, "IDH_MACRO_GROUPS");
    }

    /**
     * Opens the "Create Macro Group" dialog.
     */
    void jButtonCreate_actionPerformed( ActionEvent e )
    {
        JDialogCreateEditMacroGroup resultDialog;
        // Passing null for the group opens the dialog for a new group; jButtonEdit_actionPerformed
        // passes the selected group instead.
        resultDialog = new JDialogCreateEditMacroGroup( ( Frame )getParent(), m_applianceSession, null, m_szHelpURL);
        resultDialog.setModal( true );
        // Because the dialog is modal, setVisible blocks until it closes, so wasOkPressed reflects
        // the user's final choice.
        resultDialog.setVisible( true );
        if( resultDialog.wasOkPressed() )
        {
            KeyboardMacroGroup newGroup;
            newGroup = resultDialog.getKeyboardMacroGroup();
            // The new group is appended at the end of the list, not sorted in, and whatever the
            // view filter; the next refill puts it in name order.
            defaultListModelMacroGroups.addElement( newGroup );
            if(newGroup.isGlobalGroup())
            {
                // Only global groups are logged, as an added event with the group's name and ID.
                m_applianceSession.logEventMacro(ApplianceSessionInfo.EVENT_GLOBAL_MACRO_GROUP_ADDED, newGroup.getName(), newGroup.getID());
            }
        }
        this.repaint();
    }

    /**
     *  Opens the "Edit Macro Group" dialog.
     */
    void jButtonEdit_actionPerformed( ActionEvent e )
    {
        if( jListGroups.getSelectedIndex() >= 0 &&
            jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size() )
        {
            JDialogCreateEditMacroGroup resultDialog;
            KeyboardMacroGroup newGroup;
            // The group shown in the selected row is handed to the create/edit dialog, which then
            // works in edit mode.
            newGroup = ( KeyboardMacroGroup )defaultListModelMacroGroups.get( jListGroups.getSelectedIndex() );
            resultDialog = new JDialogCreateEditMacroGroup( ( Frame )getParent(), m_applianceSession, newGroup, m_szHelpURL );
            resultDialog.setModal( true );
            resultDialog.setVisible( true );
            if( resultDialog.wasOkPressed() )
            {
                newGroup = resultDialog.getKeyboardMacroGroup();
                // The selection cannot change while the modal dialog is open, so the same index
                // still points at the edited row when its entry is replaced.
                defaultListModelMacroGroups.set( jListGroups.getSelectedIndex(), newGroup );
                if(newGroup.isGlobalGroup())
                {
                    m_applianceSession.logEventMacro(ApplianceSessionInfo.EVENT_GLOBAL_MACRO_GROUP_MODIFIED, newGroup.getName(), newGroup.getID());
                }
            }
            this.repaint();
        }
    }

    /**
     * Confirms and deletes the selected macro group.
     */
    void jButtonDelete_actionPerformed( ActionEvent e )
    {
        if( jListGroups.getSelectedIndex() >= 0 &&
            jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size() )
        {
            ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
            KeyboardMacroGroup keyboardMacroGroup;
            String szText = RES.getString("JDialogMacroGroups_Delete_Confirm");
            keyboardMacroGroup = ( KeyboardMacroGroup )defaultListModelMacroGroups.get( jListGroups.getSelectedIndex() );
            boolean bDeleteDefault;
            Object[] args = new Object[] {keyboardMacroGroup.getName()};
            // The confirmation text is a MessageFormat pattern with the group name as argument 0.
            int nRet = JOptionPane.showConfirmDialog(
                this,
                MessageFormat.format(szText, args),
                RES.getString("JDialogMacroGroups_Delete_MacroGroup_Title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE );
            if( nRet == JOptionPane.YES_OPTION )
            {
                // This must be checked before removal, since the group is gone from the session
                // data afterwards. Here the IDs are compared ignoring case.
                bDeleteDefault = info.getSelectedMacroGroup().getID().equalsIgnoreCase( keyboardMacroGroup.getID() );

                // The group is removed from the session data first and then from the list model.
                info.removeMacroGroup( keyboardMacroGroup );
                defaultListModelMacroGroups.remove( jListGroups.getSelectedIndex() );

                if( bDeleteDefault )
                {
                    KeyboardMacroGroup[] groups;
                    // When the default was deleted, the first group returned by the session data,
                    // local or global, becomes the new default. That order is the session's own,
                    // not the sorted list order. With no groups left, no default is set.
                    groups = info.getMacroGroups( true, true );
                    if( groups.length > 0 )
                    {
                        try
                        {
                            // If setting the new default fails, the exception is caught and the
                            // save below still runs.
                            info.setSelectedMacroGroup( groups[0] );
                        }
                        catch( ExceptionRequestFailed ex )
                        {
                        }
                    }
                }
                // The session data is saved whether or not the default changed; only global
                // deletions are also logged.
                m_applianceSession.setPersistentData( info );
                if(keyboardMacroGroup.isGlobalGroup())
                {
                    m_applianceSession.logEventMacro(ApplianceSessionInfo.EVENT_GLOBAL_MACRO_GROUP_DELETED, keyboardMacroGroup.getName(), keyboardMacroGroup.getID());
                }
            }
        }
    }

    /**
     * Copies the currently selected macro group.
     */
    void jButtonCopy_actionPerformed( ActionEvent e )
    {
        if( jListGroups.getSelectedIndex() >= 0 &&
            jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size() )
        {
            KeyboardMacroGroup keyboardMacroGroup;
            keyboardMacroGroup = ( KeyboardMacroGroup )defaultListModelMacroGroups.get( jListGroups.getSelectedIndex() );
            JDialogCopy copyDialog;
            // The copy dialog gets the selected group and the session, and is shown modally like
            // the create and edit dialogs.
            copyDialog = new JDialogCopy( ( Frame )getParent(), keyboardMacroGroup, m_applianceSession, m_szHelpURL );
            copyDialog.setModal( true );
            copyDialog.setVisible( true );
            if( copyDialog.wasOkPressed() )
            {
                // The list is rebuilt so the copy appears in sorted order under the current
                // filter. With Local selected the flags are false or true, giving true, and false
                // or false, giving false, so only local groups load. The single bar is a
                // non-short-circuit boolean OR, which gives the same result here.
                FillListBoxWithMacroGroups(
                    jRadioButtonAll.isSelected() | jRadioButtonLocal.isSelected(),
                    jRadioButtonAll.isSelected() | jRadioButtonGlobal.isSelected() );
            }
        }
    }

    /**
     * Makes the selected macro group the default macro group (displayed in
     * the macros menu).
     */
    void jCheckBoxDefault_actionPerformed( ActionEvent e )
    {
        if( jListGroups.getSelectedIndex() >= 0 &&
              jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size() )
        {
            // Unlike the other handlers this uses getPersistentData, changes the default on that
            // object and saves it back with setPersistentData.
            ApplianceSessionInfo info = m_applianceSession.getPersistentData();
            KeyboardMacroGroup keyboardMacroGroup;
            keyboardMacroGroup = ( KeyboardMacroGroup )defaultListModelMacroGroups.get( jListGroups.getSelectedIndex() );
            try
            {
                info.setSelectedMacroGroup( keyboardMacroGroup );
                m_applianceSession.setPersistentData( info );
            }
            catch( ExceptionRequestFailed ex )
            {
                // On failure the info object is terminated and nothing is saved.
                info.terminate();
            }
        }
    }

    /**
     * Repopulates the list box with all macro groups.
     */
    void jRadioButtonAll_actionPerformed( ActionEvent e )
    {
        // Each radio handler reloads the list with its own pair of flags; the model is cleared
        // first, so the selection and the enabled actions reset.
        FillListBoxWithMacroGroups( true, true );
    }

    /**
     * Repopulates the list box with local macro groups.
     */
    void jRadioButtonLocal_actionPerformed( ActionEvent e )
    {
        FillListBoxWithMacroGroups( true, false );
    }

    /**
     * Repopulates the list box with global macro groups.
     */
    void jRadioButtonGlobal_actionPerformed( ActionEvent e )
    {
        FillListBoxWithMacroGroups( false, true );
    }

    // nested here from JDialogMacroGroups$RendererListBoxIcon.java
/**
 *
 * this class displays the string part of the KeyboardMacroGroup object, and displays a icon
 * depending on whether the group are global or belongs to a single appliance.
 */

    static class RendererListBoxIcon extends JLabel implements ListCellRenderer
    {
        /**
         * Back-reference used only to read the session's application.
         */
        private final JDialogMacroGroups dialog;

        /**
         * Constructor
         */
        public RendererListBoxIcon(JDialogMacroGroups dialog)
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

            // Anything that is not a KeyboardMacroGroup is rendered as null rather than as a
            // label.
            if( !( value instanceof KeyboardMacroGroup) )
            	return null;

            kmgValue = (KeyboardMacroGroup)value;
            // application 1 shows the group names without icons
            if (dialog.m_applianceSession.getApplication() != ApplianceSession.PROJECT_AVWORKS_NAUTILUS) {
	            ImageIcon ourIcon;
	
	            // pick the icon for a global or a local group.
	            if( kmgValue.isGlobalGroup() )
	            {
	                try
	                {
	    		    	// getResource returns null when the resource is missing, and ImageIcon
	    		    	// then throws NullPointerException. It is caught and logged here, and the
	    		    	// label shows only the group name.
	    		    	ourIcon = new ImageIcon(JDialogMacroGroups.class.getResource(unscramble("")));
	                }
	                catch( NullPointerException e5 )
	                {
	                    Trace.logError( JDialogMacroGroups.TRACE_CONTEXT, e5.getMessage(), e5 );
	                    ourIcon = null;
	                }
	            }
	            else
	            {
	                try
	                {
	                	ourIcon = new ImageIcon(JDialogMacroGroups.class.getResource(unscramble("")));
	                }
	                catch( NullPointerException e5 )
	                {
	                    Trace.logError( JDialogMacroGroups.TRACE_CONTEXT, e5.getMessage(), e5 );
	                    ourIcon = null;
	                }
	            }
	
	
	            // label with the group's icon and selection colours
	            JLabel label = new JLabel( kmgValue.getName(), ourIcon, LEFT );
	            label.setOpaque( true );
	            // Selection colours are fixed blue and white rather than taken from the list, and
	            // the focus flag is not used.
	            label.setBackground( isSelected? Color.blue : Color.white );
	            label.setForeground( isSelected? Color.white : Color.black );
	
	            return label;
            } else {
            	// The same fixed colours are used in the no-icon branch, so both kinds of
            	// application highlight the selected row the same way.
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
        	// Each character is XORed with a key that cycles over five values by position: index 7
        	// uses the same key as index 2, because 7 mod 5 is 2. XOR reverses itself, so running
        	// the result through again gives back the input.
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
}

/**
 * Forwards the Global radio button's action to the dialog, which reloads only global groups.
 */
class JDialogMacroGroups_jRadioButtonGlobal_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jRadioButtonGlobal_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jRadioButtonGlobal_actionPerformed( e );
    }
}

/**
 * Forwards the Local radio button's action to the dialog, which reloads only local groups.
 */
class JDialogMacroGroups_jRadioButtonLocal_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jRadioButtonLocal_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jRadioButtonLocal_actionPerformed( e );
    }
}

/**
 * Forwards the All radio button's action to the dialog, which reloads both kinds of group.
 */
class JDialogMacroGroups_jRadioButtonAll_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jRadioButtonAll_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jRadioButtonAll_actionPerformed( e );
    }
}

/**
 * Forwards Close, which hides and disposes the dialog.
 */
class JDialogMacroGroups_jButtonClose_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonClose_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jButtonClose_actionPerformed( e );
    }
}

/**
 * Forwards Help; this adapter is attached even when jbInit leaves the Help button out of the
 * panel.
 */
class JDialogMacroGroups_jButtonHelp_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonHelp_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jButtonHelp_actionPerformed( e );
    }
}

/**
 * Forwards Create, which opens the create/edit dialog with no group.
 */
class JDialogMacroGroups_jButtonCreate_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonCreate_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jButtonCreate_actionPerformed( e );
    }
}

/**
 * Forwards Edit; the handler checks the selected index again before using it.
 */
class JDialogMacroGroups_jButtonEdit_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonEdit_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jButtonEdit_actionPerformed( e );
    }
}

/**
 * Forwards Delete, which asks for confirmation before removing anything.
 */
class JDialogMacroGroups_jButtonDelete_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonDelete_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jButtonDelete_actionPerformed( e );
    }
}

/**
 * Forwards Copy, which rebuilds the list after a confirmed copy.
 */
class JDialogMacroGroups_jButtonCopy_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonCopy_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jButtonCopy_actionPerformed( e );
    }
}

/**
 * Forwards clicks on the default check box, which store the selected group as the default.
 */
class JDialogMacroGroups_jCheckBoxDefault_actionAdapter implements java.awt.event.ActionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jCheckBoxDefault_actionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed( ActionEvent e )
    {
        adaptee.jCheckBoxDefault_actionPerformed( e );
    }
}

class JDialogMacroGroups_jListGroups_listSelectionAdapter implements ListSelectionListener
{
    JDialogMacroGroups adaptee;

    JDialogMacroGroups_jListGroups_listSelectionAdapter( JDialogMacroGroups adaptee )
    {
        this.adaptee = adaptee;
    }

    /**
     * Occurs when the selected item changes.
     */
    public void valueChanged( ListSelectionEvent e )
    {
        // Every selection change is passed on, including ones made while the selection is still
        // adjusting; the handler does not check getValueIsAdjusting.
        adaptee.jListGroups_valueChanged( e );
    }
}

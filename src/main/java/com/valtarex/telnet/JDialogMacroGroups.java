package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog that lists macro groups in a table, with a hidden edit panel below it for creating or
 * editing one group. Macro additions and removals go to the frame's group datastore at once and
 * are recorded, so Cancel can undo them. OK with the edit panel closed saves the queued groups.
 */
public class JDialogMacroGroups extends JDialogCentered
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
	public final static String CNAME = "JDialogMacroGroups";

	// GridBagLayout
	JPanel             panelMacroGroup           = new JPanel();
	GridBagLayout      gridBagLayout1            = new GridBagLayout();

	// Macro List Pane
	JPanel             jPanelMacroGroupsTable    = new JPanel();
	JPanel             jPanelEditMacroGroup      = new JPanel();

	// Buttons panel at the bottom of the dialog; uses ButtonPanel class to equalize
	JPanel             jPanelButtons             = new JPanel();
	JButton            jButtonHelp               = new JButton();
	JButton            jButtonCancel             = new JButton();
	JButton            jButtonOk                 = new JButton();

	// GridBagLayouts
	GridBagLayout      gridBagLayout2            = new GridBagLayout();
	GridBagLayout      gridBagLayout3            = new GridBagLayout();
	GridBagLayout      gridBagLayout4            = new GridBagLayout();


	// jPanelMacroGroupsTable :
	//     Borders
	TitledBorder       titledBorder1;

	//     [CREATE] [EDIT] [DELETE] buttons
	JPanel             jPanelMacroButtons        = new JPanel();
	GridBagLayout      gridBagLayout5            = new GridBagLayout();
	JButton            jButtonDelete             = new JButton();
	JButton            jButtonEdit               = new JButton();
	JButton            jButtonCreate             = new JButton();


	// jPanelEditMacroGroup:
	//    Borders
	TitledBorder       titledBorder2;
	TitledBorder       titledBorder3;
	TitledBorder       titledBorder4;

	//    Active Group Checkbox
	JCheckBox          jCheckBoxActiveGroup      = new JCheckBox();

	//    Access Rights radio buttons
	GridBagLayout      gridBagLayout6            = new GridBagLayout();
	JRadioButton       jRadioButtonPersonal      = new JRadioButton();
	JRadioButton       jRadioButtonGlobal        = new JRadioButton();

	//    Macro Group Name
	JPanel             jPanelMacroGroupName      = new JPanel();
	GridBagLayout      gridBagLayout10           = new GridBagLayout();
	JLabel             jLabelMacroGroupName      = new JLabel();
	JTextField         jTextFieldMacroGroupName  = new JTextField();

	//    Lists
	JScrollPane        jScrollPaneMacroGroups    = new JScrollPane();
	JTable             jTableMacroGroups         = new JTable();
	Border             border1;
	JPanel             jPanelGroupButtons        = new JPanel();
	JScrollPane        jScrollPaneMacrosAvailable= new JScrollPane();
	JScrollPane        jScrollPaneMacrosInGroup  = new JScrollPane();
	JList              jListMacrosAvailable      = new JList();
	JList              jListMacrosInGroup        = new JList();
	JButton            jButtonRemove             = new JButton();
	JButton            jButtonAdd                = new JButton();
	GridBagLayout      gridBagLayout7            = new GridBagLayout();
	Border             border2;
	Border             border3;

	/**
	 * True while the edit panel holds an existing group. It is set by the Edit path and
	 * loadMacroGroup and cleared after OK saves the panel. buildInGroupMacros fills the in-group
	 * list only when it is true.
	 */
	boolean            m_bEditMode               = false;
	AbstractTableModelMacroGroups
		                 m_atmmg;
	MacroGroup         m_macrogroup;
	JFrameTelnet       m_jft;

	/**
	 * Mirrors the last value passed to setMacroGroupTableState.
	 */
	boolean            m_bMacroTableState        = true;
	DefaultListModel   m_dlmAvailable            = new DefaultListModel();
	DefaultListModel   m_dlmInGroup              = new DefaultListModel();

	public final static String TRACE_CONTEXT = CNAME;

	// Fields to track changes for database update
	boolean		m_bDeleteOperationPerformed = false;
	boolean		m_bEditOperationPerformed = false;
	/**
	 * Holds plain group names. For each global group an administrator deleted, it also holds the
	 * name prefixed with "AV_GLOBAL MACRO GROUPs". OK sends only the prefixed entries to the
	 * global preferences.
	 */
	Vector			m_vDeletedMacroGroups = new Vector();	// DB names
	/**
	 * Plain names only. OK removes each one from the frame's group datastore and from
	 * m_vEditMacroGroups.
	 */
	Vector			m_vDeletedMacroGroupNames = new Vector();	// display name
	/**
	 * Names of groups created or modified since the dialog opened. OK with the edit panel closed
	 * saves them, and Cancel reports their count. A name may appear more than once.
	 */
	Vector			m_vEditMacroGroups = new Vector();
	boolean		m_bModified = false;
	boolean		m_bEditListenersAdded = false;
	/**
	 * Maps a group name to a Vector of macro names added in this dialog. undoChanges takes them
	 * out again, and checkForModifiedGroups adds them before saving.
	 */
	Hashtable		m_hAddMacrosInGroup = new Hashtable();
	/**
	 * Maps a group name to a Vector of macro names removed in this dialog; it mirrors
	 * m_hAddMacrosInGroup.
	 */
	Hashtable		m_hDeleteMacrosInGroup = new Hashtable();

	public JPanel glass =  new JPanel();


/**
 *	@throws ExceptionConstructorFailed
 */
public JDialogMacroGroups( JFrameTelnet frJFrameTelnet, String szTitle, boolean bModal, Dimension dimension ) throws ExceptionConstructorFailed
{
	super( frJFrameTelnet, szTitle, bModal ); // Constructor in superclass

    m_jft = frJFrameTelnet;

	try
	{
		// Builds every component and adds the buttons to their panels, so the calls below work on
		// the full layout.
		jbInit();

		// Match the viewport background to the table background
		jScrollPaneMacroGroups.getViewport().setBackground( UIManager.getColor( "Table.background" ) );

		// Hide the horizontal gridlines
		jTableMacroGroups.setShowHorizontalLines( false );

		jTableMacroGroups.setShowVerticalLines( false );	// Hide vertical gridlines

		// Column headers for the macro lists
		jScrollPaneMacrosAvailable.setColumnHeaderView( new JLabel( res.getString( "JDialogMacroGroups_Macros_Available" ) ) );
		jScrollPaneMacrosInGroup.setColumnHeaderView( new JLabel( res.getString( "JDialogMacroGroups_Macros_In_Group" ) ) );

		// Runs after jbInit so each panel already holds its buttons.
		ButtonPanel.equalize( jPanelButtons );
		ButtonPanel.equalize( jPanelMacroButtons );
		ButtonPanel.equalize( jPanelGroupButtons );

		// Group the access rights radio buttons
		ButtonGroup bg = new ButtonGroup();
		// The group makes Global and Personal mutually exclusive.
		bg.add(jRadioButtonGlobal);
		bg.add(jRadioButtonPersonal);

		// Hide jPanelEditMacroGroup
		jPanelEditMacroGroup.setVisible( false );

		// Default button
		getRootPane().setDefaultButton( jButtonOk );

		// Packed with the edit panel hidden, so the first size fits only the table and its
		// buttons.
		pack(); // Fit the dialog around this panel
	} // try
	catch(Exception e)
	{
		// Any failure is reported, logged and rethrown wrapped, so a caller never receives a
		// half-built dialog.
		Message.showReasonMessage( this, res.getString("JDialogMacroGroups_Warning" ), res.getString("JDialogMacroGroups_Unable_to_display_macro_group") + res.getString("JDialogMacroGroups_Reason_Error_occurred") );
		e.printStackTrace();
		Trace.logError(CNAME + ".constructor()", "failed to load macro groups dialog" + e.getMessage());
		throw new ExceptionConstructorFailed("JDialogMacroGroups Constructor Failed", e);
	}
}


/**
 *	@see #JDialogMacroGroups(JFrameTelnet, String,boolean, Dimension)
*/
private void jbInit() throws Exception
{
	titledBorder1           = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),res.getString("JDialogMacroGroups_Macro_Groups"));
	titledBorder2           = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),res.getString("JDialogMacroGroups_Edit_Macro_Group"));
	titledBorder3           = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),res.getString("JDialogMacroGroups_Hotkey_Definition"));
	titledBorder4           = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),res.getString("JDialogMacroGroups_Access_Rights"));
	border1                 = BorderFactory.createLineBorder(Color.gray,1);
	border2                 = BorderFactory.createEmptyBorder();
	border3                 = BorderFactory.createEmptyBorder();

	panelMacroGroup.setLayout(gridBagLayout1);
	jButtonHelp.setText(res.getString("JDialogMacroGroups_Help"));
	jButtonCancel.setText(res.getString("JDialogMacroGroups_Cancel"));
	jButtonCancel.addActionListener(new JDialogMacroGroups_jButtonCancel_actionAdapter(this));
	jButtonHelp.addActionListener(new JDialogMacroGroups_jButtonHelp_actionAdapter(this));
	jButtonOk.setText(res.getString("JDialogMacroGroups_OK"));
	jButtonOk.addActionListener(new JDialogMacroGroups_jButtonOk_actionAdapter(this));
	jPanelButtons.setLayout(gridBagLayout2);
	jPanelMacroGroupsTable.setLayout(gridBagLayout3);
	jPanelEditMacroGroup.setLayout(gridBagLayout4);
	jPanelMacroGroupsTable.setBorder(titledBorder1);
	// Disabling a JPanel does not disable its children. The edit controls are switched by
	// setAccessRights and setOperatorFields.
	jPanelEditMacroGroup.setEnabled(false);
	jPanelEditMacroGroup.setBorder(titledBorder2);

	// =================================================================================================
	// Row one of the jPanelMacroGroupsTable  - JPanel with the CREATE, EDIT & DELETE buttons
	jPanelMacroButtons.setLayout(gridBagLayout5);
	// Edit and Delete stay off until a table row is clicked.
	jButtonDelete.setEnabled(false);
	jButtonDelete.setText(res.getString("JDialogMacroGroups_Delete"));
	jButtonDelete.addActionListener(new JDialogMacroGroups_jButtonDelete_actionAdapter(this));
	jButtonEdit.setEnabled(false);
	jButtonEdit.setText(res.getString("JDialogMacroGroups_EditMacroGroup"));
	jButtonEdit.addActionListener(new JDialogMacroGroups_jButtonEdit_actionAdapter(this));
	jButtonCreate.setText(res.getString("JDialogMacroGroups_Create"));
	jButtonCreate.addActionListener(new JDialogMacroGroups_jButtonCreate_actionAdapter(this));
	jPanelMacroButtons.setBorder(border1);
	jCheckBoxActiveGroup.setHorizontalAlignment(SwingConstants.TRAILING);
	jCheckBoxActiveGroup.setHorizontalTextPosition(SwingConstants.LEADING);
	jCheckBoxActiveGroup.setText(res.getString("JDialogMacroGroups_Active_Group"));

	// =================================================================================================
	// Row one - Macro Group jPanelMacroGroupName (title+field)
	jPanelMacroGroupName.setLayout(gridBagLayout10);
	jLabelMacroGroupName.setText(res.getString("JDialogMacroGroups_Group_Name_"));
	jTextFieldMacroGroupName.setText("");


	// =================================================================================================
	// Row two - Macros [Available] [< * >] [In Group]
	jScrollPaneMacroGroups.setPreferredSize(new Dimension(300, 100));
	jTableMacroGroups.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	jTableMacroGroups.addMouseListener(new JDialogMacroGroups_jTableMacroGroups_mouseAdapter(this));

	jButtonRemove.setText(res.getString("JDialogMacroGroups__Remove"));
	jButtonRemove.addActionListener(new JDialogMacroGroups_jButtonRemove_actionAdapter(this));
	jButtonAdd.setText(res.getString("JDialogMacroGroups_Add_"));
	jButtonAdd.addActionListener(new JDialogMacroGroups_jButtonAdd_actionAdapter(this));
	jPanelGroupButtons.setLayout(gridBagLayout7);
	jScrollPaneMacrosInGroup.setBorder(border2);
	jScrollPaneMacrosInGroup.setPreferredSize(new Dimension(150, 200));
	jScrollPaneMacrosAvailable.setBorder(border2);
	jScrollPaneMacrosAvailable.setDoubleBuffered(false);
	jScrollPaneMacrosAvailable.setPreferredSize(new Dimension(150, 200));

	getContentPane().add(panelMacroGroup);
	// Outer grid rows are: 0 the group table, 1 Create/Edit/Delete, 2 the edit panel, 3
	// OK/Cancel/Help.
	panelMacroGroup.add(jPanelMacroGroupsTable, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 12, 0, 11 ), 0, 0 ) );


	            panelMacroGroup.add(      jPanelEditMacroGroup, new GridBagConstraints(   0  ,   2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,        GridBagConstraints.BOTH, new Insets( 7, 12, 0, 11 ), 0, 0 ) );
	                         jPanelEditMacroGroup.add(        jCheckBoxActiveGroup, new GridBagConstraints(   0  ,   1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 11,  0 ), 0, 0 ) );



	panelMacroGroup.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

													// Only OK has weightx 1.0 and anchors east, so spare
													// width collects to its left and pushes the button
													// row right.
													jPanelButtons.add(        jButtonOk, new GridBagConstraints(   0 ,   0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,       GridBagConstraints.NONE, new Insets( 12,  0, 11,  5 ), 0, 0 ) );
													jPanelButtons.add(    jButtonCancel, new GridBagConstraints(   1 ,   0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,       GridBagConstraints.HORIZONTAL, new Insets( 12,  0, 11,  5 ), 0, 0 ) );

	// Help is added only when the frame's m_bHelp is set; OK and Cancel are always present.
	if ( m_jft.m_bHelp == true )
		jPanelButtons.add(    jButtonHelp, new GridBagConstraints(   2 ,   0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,       GridBagConstraints.HORIZONTAL, new Insets( 12,  0, 11, 11 ), 0, 0 ) );

	panelMacroGroup.add(jPanelMacroButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 13, 0, 12), 0, 0));

														jPanelMacroButtons.add(   jButtonEdit, new GridBagConstraints(  1 , 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,      GridBagConstraints.NONE, new Insets( 12,  0, 11, 5 ), 0, 0 ) );
														jPanelMacroButtons.add( jButtonCreate, new GridBagConstraints(  0 , 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,      GridBagConstraints.NONE, new Insets( 12,  0, 11, 5 ), 0, 0 ) );
														jPanelMacroButtons.add( jButtonDelete, new GridBagConstraints(  2 , 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets( 12,  0, 11, 5 ), 0, 0 ) );

	// The name row spans the three columns below it: the available list, Add/Remove, and the
	// in-group list.
	jPanelEditMacroGroup.add(jPanelMacroGroupName, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

													 jPanelMacroGroupName.add( jLabelMacroGroupName, new GridBagConstraints(  0 , 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets( 12, 12, 0, 12 ), 0, 0 ) );
													 // The right inset of 105 keeps the name field short
													 // of the panel's right edge.
													 jPanelMacroGroupName.add( jTextFieldMacroGroupName, new GridBagConstraints(  1 , 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 12,  0, 0, 105 ), 0, 0 ) );

	jPanelEditMacroGroup.add(jPanelGroupButtons, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	jPanelMacroGroupsTable.add(jScrollPaneMacroGroups, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 12, 11, 11), 0, 0));

											    jScrollPaneMacroGroups.getViewport().add( jTableMacroGroups, null );
											jPanelEditMacroGroup.add(jScrollPaneMacrosAvailable, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 11, 0), 0, 0));
											jPanelEditMacroGroup.add( jScrollPaneMacrosInGroup, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));

	                                jScrollPaneMacrosAvailable.getViewport().add( jListMacrosAvailable, null );
	                                jScrollPaneMacrosInGroup.getViewport().add( jListMacrosInGroup, null );

											jPanelGroupButtons.add(         jButtonAdd, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 12,  5,  5, 5 ), 0, 0 ) );
											jPanelGroupButtons.add(      jButtonRemove, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(  0,  5,  5, 5 ), 0, 0 ) );

	// The close box takes the same path as Cancel on the event thread, including the
	// unsaved-changes prompt and the undo.
	this.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			this_windowClosing(e);
		}
	});
}


/**
 *	This method fills available lists from the jft (browser app).
 */
void loadMacroGroupsTable( AbstractTableModel atm )
{
	if ( atm != null )
	{
		// Each row of atm is cloned into a new model owned by this dialog. If cloning throws, the
		// blank MacroGroup made just before is added instead, so m_atmmg keeps the same row count
		// and order as atm.
		m_atmmg = new AbstractTableModelMacroGroups
		(
			// JFrameTelnet jft
			m_jft
		);

		// atm must be an AbstractTableModelMacroGroups; any other model throws ClassCastException
		// here.
		AbstractTableModelMacroGroups atmmgMacroGroups = ( AbstractTableModelMacroGroups )atm;
		MacroGroup macroGroup;

		for ( int i = 0; i < atm.getRowCount(); i++ )
		{
			macroGroup = new MacroGroup();
			try
			{
				macroGroup = ( MacroGroup )atmmgMacroGroups.getSavedMacroGroup( i ).clone();
			}
			catch ( CloneNotSupportedException e )
			{
				Trace.logError( CNAME, "Exception occurred during load copy of jft's datastore to local macrogroup table datastore", e );
				e.printStackTrace();
				Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), res.getString( "JDialogMacroGroups_Can_t_load_Macro_Group" ) );
			}
			m_atmmg.addMacroGroup( macroGroup );
			Trace.logInfo( CNAME, "loadMacroGroupsTable(): loaded Macro Group " + macroGroup.m_szName );
		}

		// Put the loaded Macro Group Table...
		jTableMacroGroups.setModel( m_atmmg );

		// If the OVER-ALL Active Macro Group exists, show it as Active, else don't
		String szActiveGroupName = atmmgMacroGroups.getActiveMacroGroup();
		// With no active name in atm, or an empty one, no row is flagged active.
		if ( szActiveGroupName == null )
			return;

		if ( szActiveGroupName.length() != 0 )
		{
			m_atmmg.setActiveMacroGroup( szActiveGroupName );

			// Set the row of the Active Macro Group to true in the table model, a [v]
			int row = atmmgMacroGroups.getMacroGroupRow( szActiveGroupName );
			// The row number comes from atm but indexes m_atmmg. This holds because both list the
			// groups in the same order. Column 1 holds the active flag.
			if ( row != -1 )
				m_atmmg.setValueAt( new Boolean( true ), row, 1 );
		}

	} // if ( atm != null )
	else
		Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), res.getString( "JDialogMacroGroups_Can_t_load_Macro_Group" ) );
}


/**
 * doEscape
 * Escape cancels the dialog
 */
public boolean doEscape()
{
	jButtonCancel_actionPerformed();
	return false;
}


/**
 * Shows the help page for macro groups.
 */
void jButtonHelp_actionPerformed()
{
String helpTopic = "JDialogMacroGroups_IDH_CREATE_MACRO_GROUPS";

	try
	{
		Trace.logInfo( "Help", "Loading Help.properties resource bundle" );
		ResourceBundle rbHelp = ResourceBundle.getBundle( "com.valtarex.telnet.Help" );
		Trace.logInfo( "Help", "Successfully loaded Help.properties" );
		// The help key is looked up in the com.valtarex.telnet.Help bundle, and its value is passed
		// to showPage.
		LaunchBrowserHelp.showPage( rbHelp.getString( helpTopic ) );
	}
	catch ( Exception e )
	{
		// A missing bundle or key is only logged; the dialog stays open.
		Trace.logError( "Help", "FAILED TO LOAD com.valtarex.telnet.Help", e );
	}
}


void this_windowClosing(WindowEvent e) {
	jButtonCancel_actionPerformed();
}

public void setVisible(boolean b, Dimension pActionDimension) {
	super.setVisible(b);
	jTableMacroGroups.transferFocus();
}

void jButtonCancel_actionPerformed()
{
	Trace.logInfo( "JDialogMacroGroups", "jButtonCancel_actionPerformed(): entering method" );

    // Check for outstanding edits
    if(jPanelEditMacroGroup.isVisible()) {
        Trace.logInfo( "JDialogMacroGroups", "jButtonCancel_actionPerformed(): checking for outstanding edits" );

        // The prompt appears only while the edit panel is open and at least one group is queued.
        int unsavedCount = m_vEditMacroGroups.size();
        if(unsavedCount > 0) {
            Object arg[] = new Object[1];
	        arg[0] = Integer.toString( unsavedCount );
	        String message = MessageFormat.format(res.getString("JDialogMacroGroups_Save_Macro_Group_Message"),arg);
            // Answer 0 requests the save. The recorded changes are undone first, then the save
            // applies the queued groups before the dialog closes.
            final int answer = Message.showReasonMessage(this, res.getString("JDialogMacroGroups_Save_Macro_Group"),message,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,false);

            // Save the pending changes
            if(answer == JOptionPane.YES_OPTION) {
                undoChanges();
                saveMacroGroupsToDatabase();
                dispose();
                return;
            }
        }
    }

	// Runs on every Cancel where no save was requested. It reverts the datastore changes
	// recorded in m_hAddMacrosInGroup and m_hDeleteMacrosInGroup.
	undoChanges();
	dispose();
}

/** Reverts the macro additions and removals made in the dialog.
 */
void undoChanges() {
	Trace.logInfo("JDialogMacroGroups","undoChanges(): Entered Method");

	//  Undo add operations
	if (m_hAddMacrosInGroup.size() > 0) {

		Trace.logInfo("JDialogMacroGroups","undoChanges(): Undoing Add macro changes");

		// Only the frame's group datastore is touched here; m_atmmg and both maps keep their
		// contents.
		Enumeration enumAddMacros = m_hAddMacrosInGroup.keys();
		while (enumAddMacros.hasMoreElements()) {

			String szGroupName = (String) enumAddMacros.nextElement();

			Vector vMacrosInGroup = (Vector) m_hAddMacrosInGroup.get(szGroupName);
			for (int index=0;index<vMacrosInGroup.size();index++) {
				// A macro added in the dialog is taken out of the group again.
				m_jft.m_atmmMacroGroupDataStore.removeMacro((String)vMacrosInGroup.elementAt(index),szGroupName);
			}

		}

	}

	// Undo delete operations
	if (m_hDeleteMacrosInGroup.size() > 0) {

		Trace.logInfo("JDialogMacroGroups","undoChanges(): Undoing Delete Macro Changes");

		Enumeration enumDeleteMacros = m_hDeleteMacrosInGroup.keys();
		while (enumDeleteMacros.hasMoreElements()) {

			String szGroupName = (String) enumDeleteMacros.nextElement();
			Vector vMacrosInGroup = (Vector) m_hDeleteMacrosInGroup.get(szGroupName);

			for (int index=0;index<vMacrosInGroup.size();index++) {
				// A macro removed in the dialog is put back into the group.
				m_jft.m_atmmMacroGroupDataStore.addMacro((String)vMacrosInGroup.elementAt(index),szGroupName);
			}

		}

	}

}

/**
 *	Create a new Macro Group
 */
void jButtonCreate_actionPerformed(ActionEvent e)
{
	titledBorder2.setTitle(res.getString("JDialogMacroGroups_Create_Macro_Group"));
	// Both list models are emptied first, because buildAvailableMacros only excludes names already
	// in m_dlmInGroup.
	m_dlmAvailable.removeAllElements();
	m_dlmInGroup.removeAllElements();
	setAccessRights(true);
	setMacroGroupTableState(false);
	// The in-group list must be built before the available one. With m_bEditMode false it stays
	// empty.
	buildInGroupMacros();
	buildAvailableMacros();

	jPanelEditMacroGroup.setVisible(true);
	jPanelEditMacroGroup.setEnabled(true);

	// Default access type depends on the user's rights
	if (m_jft.m_bAdministrator) {
		// doClick both selects the button and fires its action listeners.
		jRadioButtonGlobal.doClick();
	} else {
		jRadioButtonPersonal.doClick();
	}

	jTextFieldMacroGroupName.requestFocusInWindow();

	// Marks the new group so OK queues its name in m_vEditMacroGroups.
	m_bModified = true;

	pack();
}

/** Fill the available list with the saved macros that are not already in the group
 */
void buildAvailableMacros() {

	// The model is attached before the early returns, so the list always shows m_dlmAvailable,
	// possibly empty.
	jListMacrosAvailable.setModel(m_dlmAvailable);

	if (m_jft.m_atmmd == null) {
		return;
	}

	if (m_jft.m_atmmd.getRowCount() <= 0) {
		return;
	}

	int iMacros = m_jft.m_atmmd.getRowCount();
	String szaMacros[] = new String[iMacros];

	for (int index=0;index<iMacros;index++) {
		Macro macro = m_jft.m_atmmd.getSavedMacro(index);
		// Names already in the group are left out, so the two lists never share a macro.
		if (!(m_dlmInGroup.contains(macro.m_szMacroName))) {
			m_dlmAvailable.addElement(macro.m_szMacroName);
		}
	}

}

/**
 *	Get a list of the macros currently in the group from the macro group datastore.
 */
void buildInGroupMacros()
{
	Trace.logInfo("JDialogMacroGroups","buildInGroupMacros(): Entering method");

	jListMacrosInGroup.setModel ( m_dlmInGroup );

	if (m_bEditMode)
	{
		// The group is looked up by the text in the name field, so loadMacroGroup must have filled
		// the field first.
		String szGroupName 	= jTextFieldMacroGroupName.getText();

		if (m_jft.m_atmmd == null) {
			return;
		}

		if (m_jft.m_atmmd.getRowCount() <= 0) {
			return;
		}

		if (m_jft.m_atmmMacroGroupDataStore == null) {
			return;
		}

		MacroGroup mg = m_jft.m_atmmMacroGroupDataStore.getMacroGroup(szGroupName);

		if (mg.m_szaMacros == null) {
			return;
		}

		for (int i=0;i<mg.m_szaMacros.length;i++) {
			// Names no longer in m_atmmd are dropped, and duplicates are added once.
			if ( (m_jft.m_atmmd.doesNameExist(mg.m_szaMacros[i])) && (!(m_dlmInGroup.contains(mg.m_szaMacros[i]))) )
				m_dlmInGroup.addElement(mg.m_szaMacros[i]);
		}
	}
}

/**
 * Adjust access rights according to user privileges  and if creating or editing a macro group
 */
void setAccessRights(boolean bCreating) {

	// Check users rights
	if (m_jft.m_bAdministrator)	{
		// Administrators get every control enabled and return here, keeping whatever radio
		// selection the caller made.
		jRadioButtonGlobal.setEnabled(true);
		jRadioButtonPersonal.setEnabled(true);
		jTextFieldMacroGroupName.setEnabled(true);
		jListMacrosAvailable.setEnabled(true);
		jListMacrosInGroup.setEnabled(true);
		jButtonAdd.setEnabled(true);
		jButtonRemove.setEnabled(true);
		return;
	}
	else {
		// Others are forced to Personal with the lists and Add/Remove disabled. The block below
		// re-enables them when the group may be changed.
		jRadioButtonGlobal.setEnabled(false);
		jRadioButtonPersonal.setEnabled(false);
		jRadioButtonPersonal.setSelected(true);
		jListMacrosAvailable.setEnabled(false);
		jListMacrosInGroup.setEnabled(false);
		jButtonAdd.setEnabled(false);
		jButtonRemove.setEnabled(false);
	}

	// Set all the fields based on group access
	if ( bCreating == true ) {
		setOperatorFields(true);
	} else if ( m_macrogroup != null ) {
		// An existing global group is read-only for a non-administrator; any other type stays
		// editable. When neither creating nor holding a group, the controls stay disabled.
		if (m_macrogroup.m_szType.compareTo("G") == 0) {
			setOperatorFields(false);
			jRadioButtonPersonal.setSelected(false);
			jRadioButtonGlobal.setSelected(true);
		} else {
			setOperatorFields(true);
			jRadioButtonPersonal.setSelected(true);
			jRadioButtonGlobal.setSelected(false);
		}
	}
}

void setOperatorFields(boolean bFieldsEnable) {
	jTextFieldMacroGroupName.setEnabled(bFieldsEnable);
	jListMacrosAvailable.setEnabled(bFieldsEnable);
	jListMacrosInGroup.setEnabled(bFieldsEnable);
	jButtonAdd.setEnabled(bFieldsEnable);
	jButtonRemove.setEnabled(bFieldsEnable);
}

/**
 * Load macro group into text fields, etc
 */
void loadMacroGroup (MacroGroup macrogroup) {

	m_macrogroup = macrogroup;
	// loadMacroGroup also sets m_bEditMode. buildInGroupMacros relies on both the name and the
	// flag.
	jTextFieldMacroGroupName.setText(m_macrogroup.m_szName);

	m_bEditMode = true;

	if (m_macrogroup.m_szType.compareTo("G") == 0) {
		jRadioButtonGlobal.setSelected(true);
		jRadioButtonPersonal.setSelected(false);
	}
	else {
		jRadioButtonPersonal.setSelected(true);
		jRadioButtonGlobal.setSelected(false);
	}


	String szActiveGroupName = m_jft.m_atmmMacroGroupDataStore.getActiveMacroGroup();

	if (szActiveGroupName == null) {
		return;
	}
	else if (szActiveGroupName.length() == 0) {
		return;
	}
	else if (szActiveGroupName.compareTo(m_macrogroup.m_szName) == 0) {
		// setSelected marks the checkbox without firing its action listeners.
		jCheckBoxActiveGroup.setSelected(true);
	}

}

/**
 * jButtonOk_actionPerformed
 * Applies pending deletes, saves the edit panel, or saves all changes and closes the dialog.
 */
void jButtonOk_actionPerformed(ActionEvent e)
{
	Trace.logInfo("JDialogMacroGroups", "jButtonOk_actionPerformed() - OK Button Pressed");
	//-----------------------------------------------------------------------------------------------------------------------------------
    // Process Delete Macro Group Operations
	//-----------------------------------------------------------------------------------------------------------------------------------
	if (m_bDeleteOperationPerformed) {

		Trace.logInfo("JDialogMacroGroups", "jButtonOk_actionPerformed() - Delete operation processing on " + m_vDeletedMacroGroupNames.size() + " macro groups" );

		// Delete the Macro Groups from the local datastore and local strings
		int iCount = 0;
		// Plain names are dropped from the frame's group datastore and from the save queue, so
		// saveMacroGroupsToDatabase does not write a deleted group back.
		for (iCount=0;iCount<m_vDeletedMacroGroupNames.size();iCount++) {
			String szName = (String) m_vDeletedMacroGroupNames.elementAt(iCount);
			if (m_jft.m_atmmMacroGroupDataStore.doesNameExist(szName)) {
				m_jft.m_atmmMacroGroupDataStore.removeMacroGroup( ( String )m_vDeletedMacroGroupNames.elementAt(iCount) );
			}
			if (m_vEditMacroGroups.contains(szName)) {
				m_vEditMacroGroups.remove(szName);
			}
			Trace.logInfo("JDialogMacroGroups", "jButtonOk_actionPerformed() - removed local reference to macro group " + szName );
		}

		// Delete Global Macros and/or Macro Groups
		for (iCount=0;iCount<m_vDeletedMacroGroups.size();iCount++) {
			String szName = (String) m_vDeletedMacroGroups.elementAt(iCount);

			Trace.logInfo("JDialogMacroGroups", "jButtonOk_actionPerformed() deleting macrogroup " + szName);

			int i;
			// Only the prefixed entries that Delete recorded for global groups reach the global
			// preferences, and a null value removes them. A non-zero return passes a message to
			// fireWindowClosingEvent and stops, leaving m_bDeleteOperationPerformed set.
			if (szName.indexOf("AV_GLOBAL MACRO GROUPs") != -1) {
				i = m_jft.m_iv.setGlobalPreference(szName,null);
				if (i != 0)	{
					m_jft.fireWindowClosingEvent(res.getString("JDialogMacroGroups_Unable_to_delete_Macro_Group_"));
					return;
				}
				// The prefixed name is also removed from the datastore and from
				// m_propertiesGlobal, where global groups are stored under the same prefix.
				m_jft.m_atmmMacroGroupDataStore.removeMacroGroup(szName);
				m_jft.m_propertiesGlobal.remove(szName);
			}
		}

		m_bDeleteOperationPerformed = false;

	}

	// If the edit pane is visible, save changes
	if (jPanelEditMacroGroup.isVisible())
	{
		//-------------------------------------------------------------------------------------------------------------------------------
		// Validate Macro Group Name, Requires: jTextFieldMacroGroupName
		//-------------------------------------------------------------------------------------------------------------------------------
		if ( validateMacroGroupName() == false )
		{
			jTextFieldMacroGroupName.requestFocus();
			return;
		}

		// The name is trimmed the same way validateMacroGroupName trims it.
		String szNewMacroName = jTextFieldMacroGroupName.getText().trim();

		try
		{
			//-------------------------------------------------------------------------------------------------------------------------------
			// E D I T   M A C R O   G R O U P   &   N A M E
			//-------------------------------------------------------------------------------------------------------------------------------
			if ( m_bEditMode ) {
				// A renamed group is checked for a clash only when the name really changed. On a
				// clash the old name is put back in the field.
				if (m_atmmg != null)
					if ( m_macrogroup.m_szName.compareTo( szNewMacroName ) != 0 )
						if ( m_atmmg.doesNameExist( szNewMacroName ) )
						{
							String szReason = res.getString( "JDialogMacroGroups_Unable_to_save_Macro_Group_Reason" );
							Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), szReason );
							jTextFieldMacroGroupName.requestFocus();
							jTextFieldMacroGroupName.setText( m_macrogroup.m_szName );
							return;
						}
			} // if(m_bEditMode)

			// ==============================================================================================================================
			// C R E A T E   M A C R O   G R O U P
			// ==============================================================================================================================
			else if ( m_atmmg != null )
			{
				// A new group may not reuse an existing name.
				if (m_atmmg.doesNameExist(szNewMacroName))
				{
					String szReason = res.getString("JDialogMacroGroups_Unable_to_save_Macro_Group_Reason");
					Message.showReasonMessage(this, res.getString("JDialogMacroGroups_Warning"), szReason);
					jTextFieldMacroGroupName.requestFocus();
					m_macrogroup = null;
					return;
				}
				m_macrogroup = new MacroGroup();
			}

			// At this point, our new name checks out, and also the old name in case of an edit
			m_macrogroup.m_szName = szNewMacroName;

			// =================================== A C T I V E   M A C R O   G R O U P =========================================
			if (jCheckBoxActiveGroup.isSelected())
			{
				// Set the active Macro Group
				if ( m_atmmg != null )
					m_atmmg.setActiveMacroGroup( m_macrogroup.m_szName );

				// Set the active macro group in jft's datastore
				if (m_jft.m_atmmMacroGroupDataStore != null)
					m_jft.m_atmmMacroGroupDataStore.setActiveMacroGroup( m_macrogroup.m_szName );

				Trace.logInfo("JDialogMacroGroups","Saving active macro group in datastore: group = " + m_macrogroup.m_szName);
			}
			else   // erase currently active group
			{
				if ( m_atmmg != null )
				{
					if ( m_jft.m_atmmMacroGroupDataStore != null )
					{
						String szCurrentlyActiveGroupName = m_atmmg.getActiveMacroGroup();

						if ( szCurrentlyActiveGroupName != null )
						{
							if ( szCurrentlyActiveGroupName.compareTo( m_macrogroup.m_szName ) == 0 )
							{
								m_atmmg.setActiveMacroGroup( "" );
								m_jft.m_atmmMacroGroupDataStore.setActiveMacroGroup( "" );
							}
						}
					}
				}
			}

			// Macro groups are always saved as global
			m_macrogroup.m_szType = "G";

			// ========================================= C R E A T E =======================================================
			if ( m_bEditMode == false )
			{
				// This is only needed when loadMacroGroupsTable never received a model.
				if ( m_atmmg == null )
					m_atmmg = new AbstractTableModelMacroGroups ();  // create a new macrogroup datastore for m_atmmg

				// add macros added to jlistMacrosInGroup to the new group
				if (m_dlmInGroup.size() > 0)
				{
					int iMacrosInGroup = m_dlmInGroup.size();
					// The in-group list is copied into the new group and then cleared.
					for ( int index = 0; index < iMacrosInGroup; index++ )
						m_macrogroup.addMacro( ( String )m_dlmInGroup.elementAt( index ) );  // copy list box contents to new macrogroup obj
					m_dlmInGroup.removeAllElements();
				}

				// Save the new macro group locally
				m_atmmg.addMacroGroup( m_macrogroup );

				// Save the new macro group to jft's datastore
				m_jft.m_atmmMacroGroupDataStore.addMacroGroup( m_macrogroup );

			} // if(!bEditMode)

			// E D I T   I S   D O N E
			m_bEditOperationPerformed = true;

			//-----------------------------------------------------------------------------------------------------------------------------------------
			// Add Macro Name to change List
			//-----------------------------------------------------------------------------------------------------------------------------------------
			if (m_bModified) {
				// A group is queued only when something changed. Add, Remove, Create and the
				// Edit-panel checkbox and radio listeners set m_bModified.
				m_vEditMacroGroups.addElement(m_macrogroup.m_szName);
				m_bModified = false;
			}
		}
		catch ( Exception ex )
		{
			// Errors are reported, and the code below still runs, so the edit panel closes either
			// way.
			ex.printStackTrace();
			Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), res.getString( "JDialogMacroGroups_Unable_to_process" ) + res.getString( "JDialogMacroGroups_Reason_An_error_Processing_Macro_Group" ) );
			Trace.logError( "JDialogMacros.jButtonOk_actionPerformed()", "failed to create/edit macro " + ex.getMessage() );
		}

		// Get back to a known state
		jPanelEditMacroGroup.setVisible( false );
		jPanelEditMacroGroup.setEnabled( false );

		// Clears the fields and replaces the list models, returning to the table-only state.
		initMacroGroupDialog();
		setMacroGroupTableState( true );
		// setMacroGroupTableState(true) just enabled Edit and Delete. They go off again until a
		// row is clicked.
		jButtonEdit.setEnabled( false );
		jButtonDelete.setEnabled( false );
		jTableMacroGroups.clearSelection();
		jTableMacroGroups.transferFocus();
		m_bEditMode = false;
		m_macrogroup = new MacroGroup();

		// Pack the dialog
		pack();
	} // if(jPanelEditMacroGroup.isVisible())

	// The Macro Group table is visible, no edit fields
	else {

		// If we have done an edit operation, save changes to the database
		if (m_bEditOperationPerformed) {
			Trace.logInfo("JDialogMacroGroups","jButtonOk_actionPerformed: create/edit macro group operation");
			// Only a completed create or edit triggers a save; deletions were handled above.
			saveMacroGroupsToDatabase();
		}

		// Closes the dialog whether or not anything was saved.
		dispose();
	}
}

/** Save Macro Group information to the database
 *
 */
void saveMacroGroupsToDatabase() {

	Trace.logInfo("JDialogMacroGroups","saveMacrosToDatabase() entered method");

	String szNewName = "";

	try {

		int iCount;
		int userCount = 0;

		Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase(): There are " + m_vEditMacroGroups.size() + " macrogroups to be saved");
		//-----------------------------------------------------------------------------------------
		// Save the Macro Groups that were created/modified to the jft datastore
		//-----------------------------------------------------------------------------------------
		if (m_vEditMacroGroups.size() == 0) {
			// With nothing queued, the active group and the macro datastore dump are skipped as
			// well.
			return;
		}

		for (iCount=0;iCount<m_vEditMacroGroups.size();iCount++) {

			String szName = (String) m_vEditMacroGroups.elementAt(iCount);

			// Pending macro additions and removals are applied to the frame's datastore first. The
			// copy from m_atmmg then replaces the frame's group of that name.
			checkForModifiedGroups(szName);	// Make the edits

			MacroGroup mg = m_atmmg.getMacroGroup(szName);

			// Save Macro Groups to jft's datastore
			if (m_jft.m_atmmMacroGroupDataStore.doesNameExist(szName)) {
				Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase(): macrogroup already exists, so replacing it");
				m_jft.m_atmmMacroGroupDataStore.removeMacroGroup(szName);
				m_jft.m_atmmMacroGroupDataStore.addMacroGroup(mg);
			}
			else {
				m_jft.m_atmmMacroGroupDataStore.addMacroGroup(mg);
			}

			Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase() copying macrogroup " + szName + " to jft datastore");

			String szFormattedMacroGroup = m_jft.m_atmmMacroGroupDataStore.getFormattedMacroGroupForDB(mg);

			// Save Macro Groups to jft local properties
			if (mg.m_szType.compareTo("G") == 0 ) {
				if (m_jft.m_bAdministrator) {
					Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase() saving global macrogroup " + szName + " to jft global properties " + szFormattedMacroGroup);
					// Global groups are stored only for administrators, keyed by "AV_GLOBAL MACRO
					// GROUPs" plus the name. Delete later removes that same key.
					m_jft.m_propertiesGlobal.put("AV_GLOBAL MACRO GROUPs" + szName,szFormattedMacroGroup);
					userCount++;
				}
			}
		}

		//-----------------------------------------------------------------------------------------
		// Save Active Macro Group to local user properties and the database
		//-----------------------------------------------------------------------------------------
     String szActiveGroupName = m_jft.m_atmmMacroGroupDataStore.getActiveMacroGroup();
     if (szActiveGroupName != null) {
		// The active name, possibly empty, goes into the user's device properties before the
		// database calls below.
		m_jft.m_propertiesUserDevice.put(m_jft.ACTIVE_MACRO_GROUP, szActiveGroupName);
		Trace.logInfo("JDialogMacroGroups","Saving Active Macro Group " + szActiveGroupName + " to local user properties. User Properties contain the following properties: " + m_jft.m_propertiesUserDevice.toString());

		// Save the user preferences
		if (szActiveGroupName.length() == 0) {
			// An empty name is first cleared with null and then written as the empty string. Each
			// call must return 0, or the method stops before the datastore dump.
			int rc = m_jft.m_iv.setUserDevicePreference(m_jft.m_szDeviceId,m_jft.ACTIVE_MACRO_GROUP, null);
			Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase() ERASING Active Macro Group from DB");
			if (rc != 0) {
				m_jft.fireWindowClosingEvent(res.getString("JDialogMacroGroups_Unable_to_save_Macro_Group_"));
				return;
			}
             rc = m_jft.m_iv.setUserDevicePreference(m_jft.m_szDeviceId,m_jft.ACTIVE_MACRO_GROUP, szActiveGroupName);
             Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase() Saving User Device Properties to DB");
             if (rc != 0) {
                 m_jft.fireWindowClosingEvent(res.getString("JDialogMacroGroups_Unable_to_save_Macro_Group_"));
                 return;
             }
		} else {
			int rc = m_jft.m_iv.setUserDevicePreference(m_jft.m_szDeviceId,m_jft.ACTIVE_MACRO_GROUP, szActiveGroupName);
			Trace.logInfo("JDialogMacroGroups","saveMacroGroupsToDatabase() Saving User Device Properties to DB");
            if (rc != 0) {
                m_jft.fireWindowClosingEvent(res.getString("JDialogMacroGroups_Unable_to_save_Macro_Group_"));
                return;
            }
		}
     }

		// Dump the contents of jft's datastore to the database so we can keep things in sync
		m_jft.m_atmmd.dumpDatastoreToDB();

	} // try
	catch (Exception e) {
		e.printStackTrace();
		// The message is parented on the frame.
		Message.showReasonMessage(m_jft, res.getString("JDialogMacroGroups_Warning"), res.getString("JDialogMacroGroups_Unable_to_save_Macro_Group_"));
		Trace.logError(CNAME, "saveMacroGroupsToDatabase(): Exception Not Supported thrown",e);
	}

}

/** Make the changes to the Macro Group from add/delete operations before saving
 */
void checkForModifiedGroups(String szName) {

	// Apply pending removals
	if (m_hDeleteMacrosInGroup.containsKey(szName)) {

		// Removals run before additions, so a macro listed in both for this group ends up in it.
		Vector vMacrosInGroup = (Vector) m_hDeleteMacrosInGroup.get(szName);
		for (int index=0;index<vMacrosInGroup.size();index++) {
			m_jft.m_atmmMacroGroupDataStore.removeMacro((String)vMacrosInGroup.elementAt(index),szName);
		}
	}

	// Apply pending additions
	if (m_hAddMacrosInGroup.containsKey(szName)) {

		Vector vMacrosInGroup = (Vector) m_hAddMacrosInGroup.get(szName);
		for (int index=0;index<vMacrosInGroup.size();index++) {
			m_jft.m_atmmMacroGroupDataStore.addMacro((String)vMacrosInGroup.elementAt(index),szName);
		}
	}
}

/**
 * validateMacroGroupName()
 * The macro group name must be between 1 and 64 characters long.
 */
boolean validateMacroGroupName() {

	// strip leading and trailing spaces
	String szKeyName = jTextFieldMacroGroupName.getText().trim();

	// After trimming, an all-space name counts as empty. Names of 1 to 64 characters pass; 65
	// fails with the same message as an empty name.
	if (szKeyName.length() == 0) {
		Message.showReasonMessage(this,res.getString("JDialogMacroGroups_Warning"), res.getString("JDialogMacroGroups_Error_in_Macro_Group_Name"));
		return false;
	}

	if (szKeyName.length() > 64) {
		Message.showReasonMessage(this, res.getString("JDialogMacroGroups_Warning"), res.getString("JDialogMacroGroups_Error_in_Macro_Group_Name"));
		return false;
	}
	return true;
}

/**
 * 	Enables or disables the macro group table and its buttons.
 */
void setMacroGroupTableState( boolean state )
{
	jTableMacroGroups.setEnabled(state);
	jButtonCreate.setEnabled(state);
	// true also enables Edit and Delete even with no row selected; callers turn them off again
	// when needed.
	jButtonEdit.setEnabled(state);
	jButtonDelete.setEnabled(state);
	m_bMacroTableState = state;
}

/**
 * initMacroGroupDialog()
 * Clears the edit fields and lists.
 */
void initMacroGroupDialog() {
	jTextFieldMacroGroupName.setText("");
	jRadioButtonGlobal.setSelected(false);
	jRadioButtonPersonal.setSelected(false);
	jCheckBoxActiveGroup.setSelected(false);
	// setListData installs new models, detaching m_dlmAvailable and m_dlmInGroup. The build
	// methods attach them again.
	jListMacrosAvailable.setListData(new Vector());
	jListMacrosInGroup.setListData(new Vector());
}

/**
 * jButtonEdit_actionPerformed
 * Load the edit panel fields
 * from the selected edit row's data.
 */
void jButtonEdit_actionPerformed(ActionEvent e)
{
	titledBorder2.setTitle(res.getString("JDialogMacroGroups_Edit_Macro_Group"));
	m_dlmAvailable.removeAllElements();
	m_dlmInGroup.removeAllElements();

	try {
		// Get the selected row. If no macro selected, return
		int rows[] = jTableMacroGroups.getSelectedRows();
		// Exactly one row must be selected; otherwise the method returns before the panel is
		// shown.
		if ( rows.length == 0 )
		{
			Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), res.getString( "JDialogMacroGroups_You_must_first_select" ) );
			return;
		}
		// If more than one row selected, show a dialog and return
		else if ( rows.length > 1 )
		{
			Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), res.getString( "JDialogMacroGroups_Select_One_Row" ) );
			return;
		}

		// There should only be one row selected in the table to get the name.
		String szGroupName = ( String )jTableMacroGroups.getValueAt( rows[0], 0 );
		m_bEditMode = true;

		// The name read from column 0 of the selected row picks the group.
		loadMacroGroup( m_atmmg.getMacroGroup( szGroupName ) );

		setMacroGroupTableState( false );

		// The in-group list is built before the available one, as in Create.
		buildInGroupMacros();
		buildAvailableMacros();

	} // try
	catch ( Exception E )
	{
		Message.showReasonMessage(m_jft, res.getString("JDialogMacroGroups_Warning"), res.getString("JDialogMacroGroups_Unable_to_edit_Macro") +	res.getString("JDialogMacroGroups_Reason_An_error_Edit_Macro"));
		Trace.logError(CNAME + ".jButtonEdit_actionPerformed()", "failed to edit macro " + E.getMessage());
	}

	// Adjust access rights, and display
	setAccessRights( false );
	// The catch above falls through to here, so the panel opens even after an error.
	jPanelEditMacroGroup.setVisible(true);
	// This comes after setAccessRights, which may have enabled the field.
	jTextFieldMacroGroupName.setEnabled(false);	// Can't edit the name of a macro group
	jPanelEditMacroGroup.setEnabled(true);

	jTextFieldMacroGroupName.requestFocusInWindow();

	// Any change to the active flag or access type marks the group as modified
	if (!m_bEditListenersAdded) {
	m_bEditListenersAdded = true;
	jCheckBoxActiveGroup.addActionListener(new ActionListener() {
		// These listeners are added on the first Edit press only; each one only sets
		// m_bModified.
		public void actionPerformed(ActionEvent evt) {
			m_bModified = true;
		}
	});

	jRadioButtonGlobal.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			m_bModified = true;
		}
	});

	jRadioButtonPersonal.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			m_bModified = true;
		}
	});
	}

	pack();

} // jButtonEdit_actionPerformed()

/**
 * jTableMacroGroups_mouseClicked
 * Enables the Edit and Delete buttons when the edit panel is hidden.
 */
void jTableMacroGroups_mouseClicked(MouseEvent e)
{
	// While editing, clicks leave Edit and Delete disabled.
	if ( jPanelEditMacroGroup.isVisible() )
		return;

	jButtonDelete.setEnabled(true);
	jButtonEdit.setEnabled(true);
}

/** Delete group from the Macro Group Table; only administrators may delete global groups.
 *	If the selected rows contain non-global groups or you are not an administrator, show a warning and skip that group.
 *
 */
void jButtonDelete_actionPerformed()
{
	Trace.logInfo("JDialogMacroGroups","jButtonDelete_actionPerformed(): Delete Button pressed");

	try {
		// Get the user selection of Macro Group objects from the table model
		int rows[] =jTableMacroGroups.getSelectedRows();

		// Ask user before deleting
		Object arg[] = new Object[1];
		// The number of selected rows fills the confirmation message; answer 0 confirms.
		arg[0] = Integer.toString(rows.length);
		String message = MessageFormat.format(res.getString("JDialogMacroGroups_Delete_Macro_Group_Message"),arg);
		final int answer = Message.showReasonMessage(this, res.getString("JDialogMacroGroups_Delete_Macro_Group"),message,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,false);
		if(answer != JOptionPane.YES_OPTION)
			return;

		// Rows are walked from the last selected to the first, so deleting row rows[i] from the
		// model never shifts a row still to be processed. With rows {1,3}, row 3 goes before row
		// 1.
		for (int i = rows.length - 1; i >= 0; i--) {
			try {

				// store the macrogroup name first
				String szGroupName = (String) jTableMacroGroups.getValueAt( rows[i], 0 );

				// Identify the macro group and check the access rights
				MacroGroup mg = m_atmmg.getMacroGroup(szGroupName);

				// Only a global ("G") group with an administrator passes. Any other case shows a
				// warning and moves on to the next row. A passing group is added to both name
				// vectors and also gets an "AV_GLOBAL MACRO GROUPs" entry, which OK sends to the
				// global preferences.
				if (!(mg.m_szType.compareTo("G") == 0) || !(m_jft.m_bAdministrator)) {
					String szReason = res.getString( "JDialogMacroGroups_Unable_to_delete" ) + res.getString("JDialogMacroGroups_Reason_You_do_not");
					Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), szReason );
					continue;
				}

				// Delete it from the table model
				m_atmmg.deleteMacroGroup(rows[i]);

				// Add the name of the group to our deleted list
				m_vDeletedMacroGroups.addElement(szGroupName);      // Format: "GROUP_NAME"
                m_vDeletedMacroGroupNames.addElement(szGroupName);  // Format: GROUP_NAME

				// The global macro group being deleted by an administrator is deleted from the database as well
				m_vDeletedMacroGroups.addElement("AV_GLOBAL MACRO GROUPs" + szGroupName);

			}
			catch ( Exception e ) {
				// A failure on one row is reported, and the loop moves on to the next.
				String szReason = res.getString( "JDialogMacroGroups_Unable_to_delete" ) + res.getString( "JDialogMacroGroups_Reason_An_error_Delete_Macro_Group" );
				Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), szReason );
				Trace.logError( CNAME, " ****** jButtonDelete_actionPerformed() failed" );
			}
		}	// for()

		// Redraws the table after rows were removed from its model.
		jTableMacroGroups.updateUI();
		jButtonDelete.setEnabled( false );
		jButtonEdit.setEnabled( false );

	}	// try
	catch ( Exception e ) {
		Trace.logError( CNAME + ".jButtonDelete_actionPerformed()", "failed to delete macro " + e.getMessage() );
	}

	jTableMacroGroups.clearSelection();
	jTableMacroGroups.transferFocus();

	// OK applies the names gathered above only while this flag is set.
	m_bDeleteOperationPerformed = true;
}

/** Add selected macros in one table to another
 *
 */
void jButtonAdd_actionPerformed(ActionEvent e) {

	//  Determine what macros are selected in the jListMacrosAvailable, add them to the jListInGroup and remove them from the available
	Object szaMacros[] = jListMacrosAvailable.getSelectedValues();

	// An empty selection only warns.
	if (szaMacros.length == 0) {
		String szReason = res.getString( "JDialogMacroGroups_Unable_to_add_macro_s" );
		Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), szReason );
		return;
	}

	if (!m_bEditMode && m_atmmg != null && m_atmmg.doesNameExist(jTextFieldMacroGroupName.getText().trim())) {
		Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), res.getString( "JDialogMacroGroups_Unable_to_save_Macro_Group_Reason" ) );
		return;
	}

	for (int index=0;index<szaMacros.length;index++) {
		m_dlmInGroup.addElement((String)szaMacros[index]);
        String szName = jTextFieldMacroGroupName.getText().trim();
        // The change is recorded before the datastores change, so Cancel can reverse it. The
        // target group is the trimmed name in the field.
        processMacrosInGroup((String)szaMacros[index],true);
        m_jft.m_atmmMacroGroupDataStore.addMacro((String)szaMacros[index],szName);
        m_atmmg.addMacro((String) szaMacros[index],szName);
		// Taking the name out of the available list keeps the two lists disjoint.
		m_dlmAvailable.removeElement((String)szaMacros[index]);
	}

	m_bModified = true;

}

/** Remove selected macros in one table to another
 *
 */
void jButtonRemove_actionPerformed(ActionEvent e) {

	Trace.logInfo("JDialogMacroGroups","jButtonRemove_actionPerformed: Remove button pressed");

	Object szaMacros[] = jListMacrosInGroup.getSelectedValues();

	if (szaMacros.length == 0) {
		String szReason = res.getString( "JDialogMacroGroups_Unable_to_remove_m" );
		Message.showReasonMessage( this, res.getString( "JDialogMacroGroups_Warning" ), szReason );
		return;
	}

	for (int index=0;index<szaMacros.length;index++) {
		m_dlmAvailable.addElement((String)szaMacros[index]);
        String szName = jTextFieldMacroGroupName.getText().trim();
        // The macro is removed from both the frame's datastore and m_atmmg at once, then recorded
        // for undo.
        m_jft.m_atmmMacroGroupDataStore.removeMacro((String)szaMacros[index],szName);
        m_atmmg.removeMacro((String) szaMacros[index],szName);
		processMacrosInGroup((String)szaMacros[index],false);
		m_dlmInGroup.removeElement((String)szaMacros[index]);
	}

	m_bModified = true;

}

/**
 *	Records a macro added to or removed from the group so the change can be applied or undone later.
 */
void processMacrosInGroup(String szMacroName,boolean bCreate) {

	Trace.logInfo("JDialogMacroGroups","processMacrosInGroup(): Entering method");

	// Keys use the trimmed field text, the same name Add and Remove pass to the datastores.
	String  szGroupName = jTextFieldMacroGroupName.getText().trim();

	if (!(bCreate)) {   // Delete
		Trace.logInfo("JDialogMacroGroups","processMacrosInGroup(): Adding Macros " + szMacroName + " and groups " + szGroupName + " to Delete List");
		if (m_hDeleteMacrosInGroup.containsKey(szGroupName)) {
			Trace.logInfo("JDialogMacroGroups","processMacrosInGroup(): Group " + szGroupName + " already exists in Delete List");
			Vector vMacros = (Vector) m_hDeleteMacrosInGroup.get(szGroupName);
			vMacros.addElement(szMacroName);
			// Removing and then putting stores the same Vector under the same key again.
			m_hDeleteMacrosInGroup.remove(szGroupName);
			m_hDeleteMacrosInGroup.put(szGroupName,vMacros);
		}
		else {
			Vector vMacros = new Vector();
			vMacros.addElement(szMacroName);
			m_hDeleteMacrosInGroup.put(szGroupName,vMacros);
		}
	}
	else {  // Add: remove it from the delete list if it exists, and add it to the add list
		Trace.logInfo("JDialogMacroGroups","processMacrosInGroup(): Adding Macros " + szMacroName + " and groups " + szGroupName + " to Add List");
		// Re-adding a macro cancels its pending removal, so only the addition is left to apply or
		// undo.
		if (m_hDeleteMacrosInGroup.containsKey(szGroupName)) {
			Trace.logInfo("JDialogMacroGroups","processMacrosInGroup(): Group " + szGroupName + " already exists in Add List");
			Vector vMacros = (Vector) m_hDeleteMacrosInGroup.get(szGroupName);
			if (vMacros.contains(szMacroName)) {
				vMacros.remove(szMacroName);
			}
			m_hDeleteMacrosInGroup.remove(szGroupName);
			m_hDeleteMacrosInGroup.put(szGroupName,vMacros);
		}
		if (m_hAddMacrosInGroup.containsKey(szGroupName)) {
			Vector vMacros = (Vector) m_hAddMacrosInGroup.get(szGroupName);
			vMacros.addElement(szMacroName);
			m_hAddMacrosInGroup.remove(szGroupName);
			m_hAddMacrosInGroup.put(szGroupName,vMacros);
		}
		else {
			Vector vMacros = new Vector();
			vMacros.addElement(szMacroName);
			m_hAddMacrosInGroup.put(szGroupName,vMacros);
		}
	}
}


} // public class JDialogMacroGroups

package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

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

/**
 * Displays the list of macro groups and allows the user to create, edit,
 * delete, and or set as default.
 */
public class JDialogMacroGroups extends JDialogCentered
{

    static ResourceManager resourceManager =
        ResourceManager.getManager( unscramble( "" ) );

    static String m_logSource = unscramble( "" );

    boolean m_jListGroups_updating = false;

    JPanel m_mainPanel = new JPanel();

    JPanel m_leftPanel = new JPanel();

    JPanel m_rightPanel = new JPanel();

    JPanel m_actionPanel = new JPanel();

    JPanel m_radioBoxPanel = new JPanel();

    TitledBorder m_panelBorder;

    JScrollPane m_scrollListBoxGroups = new JScrollPane();

    /**
     * Displays "all" groups
     */
    JRadioButton m_jRadioButtonAll = new JRadioButton();

    /**
     * Displays "local" groups
     */
    JRadioButton m_jRadioButtonLocal = new JRadioButton();

    /**
     * Displays "global" groups
     */
    JRadioButton m_jRadioButtonGlobal = new JRadioButton();

    /**
     * Closes this dialog
     */
    JButton m_buttonClose = new JButton();

    /**
     * Displays a help topic for this dialog
     */
    JButton m_buttonHelp = new JButton();

    /**
     * Lists all of the groups
     */
    JList m_jListGroups = new JList();

    /**
     * used to manage the items in the list
     */
    DefaultListModel m_groupListModel = new DefaultListModel();

    /**
     * Set default button
     */
    JCheckBox m_jCheckBoxDefault = new JCheckBox();

    JPanel m_jPanelDefault = new JPanel();

    /**
     * Create a new macro group
     */
    JButton m_buttonCreate = new JButton();

    /**
     * Edit a macro group
     */
    JButton m_buttonEdit = new JButton();

    /**
     * Delete a macro group
     */
    JButton m_buttonDelete = new JButton();

    /**
     * Copy groups from the selected appliance
     */
    JButton m_buttonCopy = new JButton();

    JLabel m_jLabelGroups = new JLabel();

    /**
     * Session used to access the macro group data
     */
    ApplianceSession m_session;

    /**
     * Displays this topic for help
     */
    String m_helpTopic;

    /**
     * manages the layout for the bottom area of the dialog
     */
    GridBagLayout m_bottomLayout = new GridBagLayout();

    /**
     * manages the layout for the scope group
     */
    GridBagLayout m_radioBoxLayout = new GridBagLayout();

    /**
     * manages the layout of the left side of the dialog
     */
    GridBagLayout m_leftLayout = new GridBagLayout();

    /**
     * manages the layout for the center area of the dialog
     */
    GridBagLayout m_centerLayout = new GridBagLayout();

    /**
     * manages the layout for the default panel
     */
    GridBagLayout m_jPanelDefaultLayout = new GridBagLayout();

    /**
     * manages the layout for everything
     */
    GridBagLayout m_mainLayout = new GridBagLayout();

    /**
     * used to manage the button group
     */
    ButtonGroup m_buttonGroupRadios = new ButtonGroup();

    private boolean _canEditGlobals;

    /**
     * Cached class used by the list renderer to load its icons.
     */
    static Class resourceClass;

    /**
     * Default constructor
     */
    public JDialogMacroGroups()
    {
        this( null, null, "");
    }

    /**
     * Constructor
     * @param parent A reference to the parent Frame
     * @param session used to access perisitent data
     * @param helpTopic help topic shown by the help button
     */
    public JDialogMacroGroups( Frame parent, ApplianceSession session,
        String helpTopic )
    {
        super( parent, "", false );

        // used to access the appliance's persistance data.
        m_session = session;

        // help topic to display if user pressed the help topic.
        m_helpTopic = helpTopic;

        // see if user has permission to edit global macro groups
        _canEditGlobals = session.canUserEditGlobals();

        try
        {
            jbInit();
            pack();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        // load the list box with the contents of the list of "global" and "local" macro groups.
        FillListBoxWithMacroGroups( true, true );

        // disable the copy, edit, delete and default buttons until a selection is made.
        m_buttonCopy.setEnabled( false );
        m_buttonEdit.setEnabled( false );
        m_buttonDelete.setEnabled( false );
        m_jRadioButtonAll.setSelected( true );
        m_jCheckBoxDefault.setEnabled( false );
        this.getRootPane().setDefaultButton( m_buttonClose );
        // send the focus to the list box.
        m_jListGroups.requestFocus();

        this.setResizable( false );
    }

    /**
     * Initialize the dialog and configure layout manager.
     */
    private void jbInit() throws Exception
    {
        m_panelBorder = new TitledBorder(resourceManager.getString( unscramble( "" ) ));

        m_jCheckBoxDefault.setText(resourceManager.getString( unscramble( "" ) ));
        m_jCheckBoxDefault.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jCheckBoxDefault_actionPerformed( e );
            }
        } );
        m_jPanelDefault.setLayout( m_jPanelDefaultLayout );
        m_buttonCreate.setMinimumSize( new Dimension( 67, 22 ) );
        m_buttonCreate.setText(resourceManager.getString( unscramble( "" ) ));
        m_buttonCreate.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jButtonCreate_actionPerformed( e );
            }
        } );
        m_buttonEdit.setMinimumSize( new Dimension( 51, 22 ) );
        m_buttonEdit.setText(resourceManager.getString( unscramble( "" ) ));
        m_buttonEdit.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jButtonEdit_actionPerformed( e );
            }
        } );
        m_buttonDelete.setMinimumSize( new Dimension( 65, 22 ) );
        m_buttonDelete.setText(resourceManager.getString( unscramble( "" ) ));
        m_buttonDelete.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jButtonDelete_actionPerformed( e );
            }
        } );
        m_buttonCopy.setMinimumSize( new Dimension( 65, 22 ) );
        m_buttonCopy.setText(resourceManager.getString( unscramble( "" ) ));
        m_buttonCopy.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jButtonCopy_actionPerformed( e );
            }
        } );
        m_jLabelGroups.setText(resourceManager.getString( unscramble( "" ) ));
        m_mainPanel.setLayout( m_mainLayout );
        m_leftPanel.setLayout( m_leftLayout );
        m_rightPanel.setLayout( m_centerLayout );
        m_actionPanel.setLayout( m_bottomLayout );
        m_radioBoxPanel.setBorder( m_panelBorder );
        m_radioBoxPanel.setLayout( m_radioBoxLayout );
        m_jRadioButtonAll.setText(resourceManager.getString( unscramble( "" ) ));
        m_jRadioButtonAll.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jRadioButtonAll_actionPerformed( e );
            }
        } );
        m_jRadioButtonLocal.setText(resourceManager.getString( unscramble( "" ) ));
        m_jRadioButtonLocal.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jRadioButtonLocal_actionPerformed( e );
            }
        } );
        m_jRadioButtonGlobal.setText(resourceManager.getString( unscramble( "" ) ));
        m_jRadioButtonGlobal.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jRadioButtonGlobal_actionPerformed( e );
            }
        } );
        m_buttonClose.setMinimumSize( new Dimension( 61, 22 ) );
        m_buttonClose.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jButtonClose_actionPerformed( e );
            }
        } );
        m_buttonHelp.setMinimumSize( new Dimension( 55, 22 ) );
        m_buttonHelp.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                jButtonHelp_actionPerformed( e );
            }
        } );
        m_jListGroups.setModel( m_groupListModel );
        m_jListGroups.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        m_jListGroups.setCellRenderer( new JDialogMacroGroups$RendererListBoxIcon( this ) );
        m_jListGroups.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e )
            {
                jListGroups_valueChanged( e );
            }
        } );
        m_buttonGroupRadios.add( m_jRadioButtonAll );
        m_buttonGroupRadios.add( m_jRadioButtonLocal );
        m_buttonGroupRadios.add( m_jRadioButtonGlobal );
        m_buttonClose.setText(resourceManager.getString( unscramble( "" ) ));
        m_buttonHelp.setText(resourceManager.getString( unscramble( "" ) ));
        m_scrollListBoxGroups.getViewport().add( m_jListGroups, null );
        m_scrollListBoxGroups.setMinimumSize( new Dimension( 216, 300 ) );
        m_leftPanel.setMinimumSize( new Dimension( 178, 267 ) );
        setTitle(resourceManager.getString( unscramble( "" ) ));
        m_leftPanel.add(
            m_jLabelGroups,
            new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets( 1, 1, 0, 0 ), 80, 9 ) );
        m_leftPanel.add(
            m_scrollListBoxGroups,
            new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets( 0, 1, 4, 7 ), -46, 106 ) );
        m_mainPanel.add( m_leftPanel, new GridBagConstraints( 0, 0, 1, 2, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 10, 0, 0 ), 0, 1 ) );

        m_rightPanel.add( m_buttonCopy, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 7, 7, 12, 4 ), 0, 0 ) );
        m_rightPanel.add( m_buttonDelete, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 7, 7, 12, 4 ), 0, 0 ) );
        m_rightPanel.add( m_buttonCreate, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 7, 0, 4 ), 0, 0 ) );
        m_rightPanel.add( m_buttonEdit, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 7, 7, 0, 4 ), 0, 0 ) );
        ButtonPanel.equalize(m_rightPanel);
        m_mainPanel.add( m_rightPanel, new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets( 0, 10, 0, 20 ), 0, 0 ) );
        m_buttonClose.setPreferredSize(new Dimension(m_buttonEdit.getPreferredSize()));
        m_actionPanel.add(m_buttonClose, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.NONE,
        		new Insets(5, 7, 0, 3), 0, 0));
        if (m_helpTopic != null && m_helpTopic.length() > 0)
        m_actionPanel.add(m_buttonHelp, new GridBagConstraints(0, 1, 1, 1, 0.0,
        		0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        		new Insets(13, 7, 7, 3), 0, 0));
        ButtonPanel.equalize(m_actionPanel);
        m_mainPanel.add(m_jPanelDefault, new GridBagConstraints(1, 1, 1, 1, 1.0,
        		1.0, GridBagConstraints.NORTH,
        		GridBagConstraints.BOTH, new Insets(0, 0, 30, 0), 0, 0));
        m_jPanelDefault.add(m_jCheckBoxDefault, new GridBagConstraints(0, 0, 1,
        		1, 0.0, 0.0, GridBagConstraints.NORTH,
        		GridBagConstraints.NONE, new Insets(0, 8, 30, 15), 12, 0));
        // the scope radio buttons are only shown for application 2
        if (m_session.getApplication() == 2) {
	        m_radioBoxPanel.add(m_jRadioButtonLocal, new GridBagConstraints(1, 0,
        		1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        		GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 13, -2));
	        m_radioBoxPanel.add(m_jRadioButtonAll, new GridBagConstraints(0, 0, 1,
        		1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        		new Insets(1, 2, 8, 0), 18, -2));
	        m_radioBoxPanel.add(m_jRadioButtonGlobal, new GridBagConstraints(2, 0,
        		1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        		new Insets(1, 0, 8, 10), 7, -2));
	        m_mainPanel.add(m_radioBoxPanel, new GridBagConstraints(0, 3, 1, 1,
        		1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        		new Insets(7, 10, 30, 5), 3, 0));
        }

        this.getContentPane().add( m_mainPanel, unscramble( "" ) );
        m_jPanelDefault.add( m_jCheckBoxDefault, null );

        m_mainPanel.add(m_actionPanel, new GridBagConstraints(1, 2, 1, 2, 1.0,
        		1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        		new Insets(0, 10, 7, 20), 0, 0));

    }

    /**
     * Called when the user has made a valid selection from the list
     * - enable the edit and delete buttons
     * - set default if the user has permission.
     */
    void jListGroups_valueChanged( ListSelectionEvent e )
    {

        // bail while the list is flagged as updating.
        if( m_jListGroups_updating )
            return;

        // don't change the default radio button selection or enable any button if
        // a selection has not been made.
        if( m_jListGroups.getSelectedIndex() < 0 )
        {
            m_buttonEdit.setEnabled( false );
            m_buttonDelete.setEnabled( false );
            m_buttonCopy.setEnabled( false );
            m_jCheckBoxDefault.setEnabled( false );

            return;
        }

        // don't change the default radio button selection or enable any button if
        // we have reached the end of list.
        if( m_jListGroups.getSelectedIndex() >= m_groupListModel.size() )
        {
            m_buttonEdit.setEnabled( false );
            m_buttonDelete.setEnabled( false );
            m_buttonCopy.setEnabled( false );
            m_jCheckBoxDefault.setEnabled( false );

            return;
        }

        // grab the appliance session data.
        ApplianceSessionInfo asi = m_session.getPersistentDataReference();

        KeyboardMacroGroup selectedGroup;

        // get the macro group object associated with this selection.
        selectedGroup = (KeyboardMacroGroup)m_groupListModel.get( m_jListGroups.getSelectedIndex() );

        // enable or disable edit, delete and copy buttons depending if the associated with an
        // appliance or a global group.
        if( ! ( selectedGroup.isGlobalGroup() ) )  // It's an appliance group
        {
            m_buttonEdit.setEnabled( true );
            m_buttonDelete.setEnabled( true );
            m_buttonCopy.setEnabled( true );
        }
        else  // It's a global group
        {
            // enable or disable the edit and delete buttons depending on whether the user
            // has edit global macro groups permission.
            m_buttonEdit.setEnabled( _canEditGlobals );
            m_buttonDelete.setEnabled( _canEditGlobals );
            m_buttonCopy.setEnabled( true );
        }

        m_jCheckBoxDefault.setEnabled( true );

        // Set the default toggle button.
        KeyboardMacroGroup currentDefault = asi.getSelectedMacroGroup();

        boolean markDefault = ( currentDefault.getID().compareTo( selectedGroup.getID() ) == 0 );
        m_jCheckBoxDefault.setSelected( markDefault );

    }

    /**
     * Loads a list box with both appliance and global macro groups.
     */
    private void FillListBoxWithMacroGroups( boolean doLocal, boolean doGlobal )
    {

        m_groupListModel.clear();

        // Get the list of macro groups
        ApplianceSessionInfo asi = m_session.getPersistentDataReference();
        KeyboardMacroGroup[] macroList;

        macroList = asi.getMacroGroups( doLocal, doGlobal);      // List the mix

        // populate the list box.
        for( int i = 0 ; i < macroList.length ; i++ )
            m_groupListModel.addElement( macroList[ i ] );
    }

    /**
     * Close the dialog.
     */
    void jButtonClose_actionPerformed( ActionEvent e )
    {
        setVisible( false );
        dispose();
    }

    /**
     * Display appropriate help topic for the page.
     */
    void jButtonHelp_actionPerformed( ActionEvent e )
    {
        Help.launchHelp( m_helpTopic, unscramble( "" ) );
    }

    /**
     * Create a macro group.
     */
    void jButtonCreate_actionPerformed( ActionEvent e )
    {

        boolean doGlobal = false;

        JDialogCreateEditMacroGroup dlg = new JDialogCreateEditMacroGroup( (Frame)getParent(),
            m_session, null, m_helpTopic );
        dlg.setModal( true );
        dlg.setVisible( true );

        if( dlg.wasOkPressed() )
        {
            // get a reference to the macro group just created.
            KeyboardMacroGroup keyboardMacroGroup = dlg.getKeyboardMacroGroup();

            // add it to the list box model.
            m_groupListModel.addElement( keyboardMacroGroup );
            doGlobal = keyboardMacroGroup.isGlobalGroup();
            if (doGlobal)
            	m_session.logEventMacro(
        			48,
        			keyboardMacroGroup.getName(),
        			keyboardMacroGroup.getID());
        }

        this.repaint();
    }

    /**
     * Edit the currently selected macro group.
     */
    void jButtonEdit_actionPerformed( ActionEvent e )
    {
        // bail if no selection was made.
        if( m_jListGroups.getSelectedIndex() < 0 )
            return;

	    // bail if we have passed the end of the list.
        if( m_jListGroups.getSelectedIndex() >= m_groupListModel.size() )
            return;

        KeyboardMacroGroup selMacroGroup =
        	(KeyboardMacroGroup)m_groupListModel.get( m_jListGroups.getSelectedIndex() );

        // load and display dialog.
        JDialogCreateEditMacroGroup dlg = new JDialogCreateEditMacroGroup( (Frame)getParent(),
            m_session, selMacroGroup, m_helpTopic );
        dlg.setModal( true );
        dlg.setVisible( true );

        if( !( dlg.wasOkPressed() ) )
        {
            this.repaint();
            return;
        }

        KeyboardMacroGroup macroGroup = dlg.getKeyboardMacroGroup();

        m_groupListModel.set( m_jListGroups.getSelectedIndex(), macroGroup );
        if( macroGroup.isGlobalGroup() )
            m_session.logEventMacro(
            	49,
            	macroGroup.getName(),
            	macroGroup.getID());
        this.repaint();
    }

    /**
     * Delete a macro group.
     * If the deleted group was the default, the first remaining group becomes the default.
     */
    void jButtonDelete_actionPerformed( ActionEvent e )
    {

        boolean doGlobal = false;

        boolean isDefault = false;

        // bail if no selection was made.
        if( m_jListGroups.getSelectedIndex() < 0 )
            return;

        // bail if user has pressed the end of the list.
        if( m_jListGroups.getSelectedIndex() >= m_groupListModel.size() )
            return;

        ApplianceSessionInfo asi = m_session.getPersistentDataReference();

        KeyboardMacroGroup mg;

        // Get the macro group associated with the selected list item.
        mg = (KeyboardMacroGroup)m_groupListModel.get( m_jListGroups.getSelectedIndex() );

        // Are you sure?
        Object[] stringArray = { (Object)mg.getName() };

        int ok = JOptionPane.showConfirmDialog( this, MessageFormat.format(resourceManager
            .getString( unscramble( "" ) ), stringArray),
            resourceManager.getString( unscramble( "" ) ) , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if( ok != JOptionPane.YES_OPTION )
            return;

        // remember whether the group was set as default before removing it.
        isDefault = ( asi.getSelectedMacroGroup().getID().equalsIgnoreCase( mg.getID() ) );

        // Remove the object from the local version of the list.
        asi.removeMacroGroup( mg );

        // remove it from the list box model as well.
        m_groupListModel.remove( m_jListGroups.getSelectedIndex() );

        if( isDefault )
        {
            KeyboardMacroGroup[] macroList;

            // List the mix
            macroList = asi.getMacroGroups( true, true );

            if( macroList.length > 0 )
            {
                try
                {
                    // make the first remaining group the default.
                    asi.setSelectedMacroGroup( macroList[ 0 ] );
                }
                catch( ExceptionRequestFailed e2 )
                {
                    // ignored
                }
            }

            // save macro group default settings
            m_session.setPersistentData( asi );
            doGlobal = mg.isGlobalGroup();
        }
        else
        {
            m_session.setPersistentData( asi );
            doGlobal = mg.isGlobalGroup();
        }

        if( doGlobal )
            m_session.logEventMacro( 50, mg
                .getName(), mg.getID() );
    }

    /**
     * Copy selected groups from the selected appliance
     */
    void jButtonCopy_actionPerformed( ActionEvent e )
    {
	        // bail if no selection was made.
	    	if( m_jListGroups.getSelectedIndex() < 0 )
	    		return;
	
	    	// bail if user has pressed the end of the list.
	    	if( m_jListGroups.getSelectedIndex() >= m_groupListModel.size() )
	    		return;
		
    	KeyboardMacroGroup selMacroGroup =
    		(KeyboardMacroGroup)m_groupListModel.get( m_jListGroups.getSelectedIndex() );
	
	    // Display dialog
	    JDialogCopy dlg = new JDialogCopy( (Frame)getParent(), selMacroGroup, m_session,
	        m_helpTopic );
	    dlg.setModal( true );
	    dlg.setVisible( true );
	
	    if ( dlg.wasOkPressed() )
	   		FillListBoxWithMacroGroups( m_jRadioButtonAll.isSelected() | m_jRadioButtonLocal.isSelected(),
	    		m_jRadioButtonAll.isSelected() | m_jRadioButtonGlobal.isSelected() );
	}

    /**
     * called when user presses the use this group button.
     */
    void jCheckBoxDefault_actionPerformed( ActionEvent e )
    {
	        // bail if no selection was made.
	    	if( m_jListGroups.getSelectedIndex() < 0 )
	    		return;
	
	    	// bail if user has pressed the end of the list.
	    	if( m_jListGroups.getSelectedIndex() >= m_groupListModel.size() )
	    		return;
    	
    	ApplianceSessionInfo asi =
    		m_session.getPersistentData();

        // retrieve from the list the macro group that the user has selected.
        KeyboardMacroGroup mg =
        	(KeyboardMacroGroup)m_groupListModel.get( m_jListGroups.getSelectedIndex() );

        // set the default macro group to this.
        try
        {
            asi.setSelectedMacroGroup( mg );
            m_session.setPersistentData( asi );
        }
        catch( ExceptionRequestFailed e2 )
        {
            asi.terminate();
        }
    }

    /**
     * Called when user presses All radio button
     * (Displays both local and global macro groups)
     */
    void jRadioButtonAll_actionPerformed( ActionEvent e )
    {
        FillListBoxWithMacroGroups( true, true );
    }

    /**
     * Called when the user presses the local radio button
     * (Displays only local group - local to selected Session)
     */
    void jRadioButtonLocal_actionPerformed( ActionEvent e )
    {
        FillListBoxWithMacroGroups( true, false );
    }

    /**
     * Called when user presses the global radio button
     * (Displays only all global groups for every session)
     */
    void jRadioButtonGlobal_actionPerformed( ActionEvent e )
    {
        FillListBoxWithMacroGroups( false, true );
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName( String name )
    {
        try
        {
            return Class.forName( name );
        }
        catch( ClassNotFoundException e )
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( e );
        }
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String unscramble( String scrambled )
    {
        char[] array = scrambled.toCharArray();
        int length = array.length;
        for( int index = 0; index < length; index++ )
        {
            int key;
            switch( index % 5 )
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 62;
                    break;
            }
            array[index] = (char)( array[index] ^ key );
        }
        return new String( array );
    }
}

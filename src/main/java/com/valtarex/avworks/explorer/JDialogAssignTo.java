/*
 * Shows a modal dialog that assigns one unit to a category chosen in a combo box: a Custom Field 1
 * value (optionally with a Custom Field 2 value under it), a Custom Field 3 value, or a folder.
 * The constructor builds the tree for the starting category, fills the combo with the two caller
 * names plus a localized third entry, and selects initialIndex minus one. After that, each combo
 * change swaps the scroll pane's view between a rebuilt tree and a list of distinct Custom Field 3
 * values. OK writes the chosen node or item through UnitsDb or CustomFoldersDb and records result,
 * resultValue and confirmed for the caller to read once the dialog closes. All keys and texts come
 * from a 47-entry string table decoded in the static initializer, which also loads the
 * ResourceManager the instance code relies on.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Callers construct and show it, then read the public confirmed, result, resultValue and unit
 * fields.
 */
public class JDialogAssignTo extends JDialogCentered
{
	/**
	 * Set once by the static initializer from a decoded name; every label, button text and message
	 * lookup goes through it, and class initialization loads it before any instance exists.
	 */
	static ResourceManager resourceManager;
    JPanel mainPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();
    JLabel assignLabel = new JLabel();
    JComboBoxValtarex categoryComboBox = new JComboBoxValtarex();
    JLabel listLabel = new JLabel();
    JScrollPane treeScrollPane = new JScrollPane();
    /**
     * Shared view for the Custom Field 1 and folder categories; its model wraps rootNode, so
     * rebuilding rootNode's children changes what it shows.
     */
    JTreeValtarex tree = new JTreeValtarex();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    /**
     * Shown in place of the tree only for the Custom Field 3 category, backed by listModel.
     */
    JListValtarex list = new JListValtarex();

	/**
	 * Exactly two caller names, used as combo entries 0 and 1; entry 0 also seeds the Custom Field
	 * 1 tree.
	 */
	String[] targetNames;
	/**
	 * 1-based starting category: 1 builds the Custom Field 1 tree and 3 the folder tree; the combo
	 * index is this value minus one.
	 */
	int initialIndex = 0;
    /**
     * Only the first element of the constructor's units array; OK updates its fields in memory
     * after a successful database write.
     */
    public UnitInfo unit;
	/**
	 * Hidden root whose children are replaced each time a tree category is chosen.
	 */
	private DefaultMutableTreeNode rootNode = null;
	/**
	 * Set only when OK finishes without an early return; cancel, Escape and every failed path
	 * leave it false.
	 */
	public boolean confirmed = false;
	DefaultListModel listModel = new DefaultListModel();
	/**
	 * Name of the chosen Custom Field 1 node, kept after OK stores it.
	 */
	String selectedName;
    /**
     * Stays 0 unless OK succeeds: 1 Custom Field 1, 2 Custom Field 3, 3 folder, 4 Custom Fields 1
     * and 2.
     */
    public int result = 0;
	/**
	 * Set only alongside result 3, holding the folder id string read from the chosen tree node.
	 */
	public String resultValue;

    //Construct the dialog
    public JDialogAssignTo(Frame frame, String[] targetNames, int initialIndex, UnitInfo[] units) throws ExceptionConstructorFailed
    {
        // Modal with an empty title; jbInit sets the real title.
        super( frame, "", true );
        this.targetNames = targetNames;
        this.initialIndex = initialIndex;
        // Only units[0] is kept; further entries are not used by this dialog.
        this.unit = units[0];
        try
        {
        	rootNode = new DefaultMutableTreeNode();
        	DefaultTreeModel model = new DefaultTreeModel( rootNode );
        	DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

			// Transparent renderer so rows show the tree background set in jbInit; the three icons
			// come from branding.
			renderer.setOpaque( false );
			renderer.setClosedIcon( BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon() );
			renderer.setOpenIcon( BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon() );
			renderer.setLeafIcon( BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon() );

			// Builds the layout and attaches every listener, including the combo listener, before
			// the combo box receives any items below.
			jbInit();
			tree.setRootVisible( false );
			// Fills rootNode for the starting category; any other initialIndex leaves the tree
			// empty until a combo selection rebuilds it.
			if( this.initialIndex == 1 )
				ExplorerTreeViewCreator.createCustomField1TreeView( rootNode, this.targetNames[0], "", false );
			else if( this.initialIndex == 3 )
			{
				try
				{
					ExplorerTreeViewCreator.createFoldersTreeView( rootNode, false );
				}
				catch( ExceptionRequestFailed ex )
				{
					// A failure to load folders is only logged; the dialog still opens with an
					// empty tree.
					Trace.logError( strings[25], strings[26], new ExceptionConstructorFailed() );
				}
			}
			// The model wraps rootNode, so the tree shows the nodes built above.
			tree.setModel( model );
			list.setModel( listModel );
			tree.setCellRenderer(renderer);

			// Enter triggers OK while focus is inside the dialog.
			getRootPane().setDefaultButton( okButton );

			// Sizes the window from the preferred sizes set in jbInit, including the 180 by 180
			// scroll pane.
			pack();
			// The combo needs exactly two caller names; any other count aborts, and the catch
			// below turns it into a plain ExceptionConstructorFailed.
			if( this.targetNames.length != 2 )
				throw new ExceptionConstructorFailed( strings[27] );
			categoryComboBox.addItem( this.targetNames[0] );
			categoryComboBox.addItem( this.targetNames[1] );
			// The third entry sits at index 2, which the OK and combo handlers treat as the folder
			// category.
			categoryComboBox.addItem( resourceManager.getString( strings[23] ) );

			ButtonPanel.equalize(buttonPanel);

			// close the dialog when Escape is pressed
			addKeyListener( new KeyAdapter()
			{
				// Escape takes the same path as Cancel: the dialog is disposed and confirmed stays
				// false.
				public void keyPressed(KeyEvent e)
				{
					if ( e.getKeyCode() == KeyEvent.VK_ESCAPE)
						jButtonCancel_actionPerformed();
				}
			});

			// Maps the 1-based initialIndex to a combo index, e.g. 3 selects index 2 (folders) and
			// 2 selects index 1 (the list); a selection change can fire the combo listener, which
			// rebuilds the view for that index.
			categoryComboBox.setSelectedIndex( this.initialIndex - 1 );
        }
        catch( Exception ex )
        {
        	// Any failure above is logged and rethrown as a fresh ExceptionConstructorFailed, so
        	// the caller gets no dialog.
        	Trace.logError( strings[24], strings[22] );
            throw new ExceptionConstructorFailed();
        }

        // Runs only after construction succeeded, giving the combo box initial keyboard focus.
        categoryComboBox.requestFocus();
        new Patch().fixNonResizableDlg(this);
    }

    //Component initialization
    private void jbInit() throws Exception
    {

        mainPanel.setLayout( mainLayout );

        assignLabel.setText( resourceManager.getString( strings[8] ) );
        listLabel.setText( resourceManager.getString( strings[9] ) );
        buttonPanel.setLayout( buttonLayout );
        okButton.setRolloverEnabled( true );
        okButton.setSelected( true );
        okButton.setText( resourceManager.getString( strings[15] ) );
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed();
            }
        });
        cancelButton.setText( resourceManager.getString( strings[12] ) );
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed();
            }
        });
        // The mnemonic is the first character of a localized string, so that string must not be
        // empty or charAt throws.
        helpButton.setMnemonic( resourceManager.getString( strings[14] ).charAt( 0 ) );
        helpButton.setText( resourceManager.getString( strings[10] ) );
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed();
            }
        });
        // Fixed size; pack in the constructor decides it.
        setResizable( false );
        setTitle( resourceManager.getString( strings[13] ) );

        // Preferred size for whichever view the scroll pane holds, tree or list.
        treeScrollPane.setPreferredSize( new Dimension(180, 180) );
        // Every selection change, including those made in the constructor, rebuilds the view
        // through jComboBoxCategory_actionPerformed.
        categoryComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBoxCategory_actionPerformed();
            }
        });
        // Background comes from a UIManager color key held in the string table.
        tree.setBackground(UIManager.getColor(strings[11]));
        tree.setShowsRootHandles(true);
        // Single selection in both views, so OK reads exactly one list value or one tree path.
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        getContentPane().add(mainPanel);
        // Row 0 holds the label and the combo spanning columns 1 and 2; row 1 holds the list label
        // and the scroll pane in column 2, which alone takes extra space; column 3 holds the
        // button panel across rows 0 to 2.
        mainPanel.add(assignLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        mainPanel.add(categoryComboBox, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 11), 0, 0));
        mainPanel.add(listLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        mainPanel.add(treeScrollPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 0));
        // The tree starts as the viewport's view; the combo handler later replaces it with the
        // list or puts it back.
        treeScrollPane.getViewport().add(tree, null);
        mainPanel.add(buttonPanel, new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // OK has weighty 0 while Cancel and Help have weighty 1, so extra vertical space goes to
        // the lower rows and OK stays at the top.
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 5, 11), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));

    }

    //OK button
    void jButtonOK_actionPerformed()
    {

    	// against multiple targets, save the type of target currently selected
		int i = categoryComboBox.getSelectedIndex();

		// The database setters take arrays, so a one-element array wraps the single unit.
		UnitInfo unitInfoArray[] = new UnitInfo[1];
		unitInfoArray[0] = unit;

		// if it's value, set the value
		if( i == 1 )
		{
			// Index 1 is the Custom Field 3 list; with nothing selected a message is shown and the
			// dialog stays open.
			String value = (String)this.list.getSelectedValue();
			if( value == null )
			{
				Message.show( this, resourceManager.getString( strings[32] ) );
				return;
			}
			try
			{
				// Database first, then the in-memory unit, so a failed write leaves the UnitInfo
				// unchanged and the dialog open with confirmed false.
				UnitsDb.setCustomField3( unitInfoArray, value );
			}
			catch( ExceptionRequestFailed ex )
			{
				Trace.logError( strings[28], strings[29] + value + " " + ex.getMessage() );
				return;
			}
			unit.setCustomField3( value );
			result = 2;	// Custom Field 3
		}
		else
		{
			tree.setShowsRootHandles(true);
	    	DefaultMutableTreeNode targetNode;
	    	GspTreeNodeInfo targetUserObject;
	    	// Reads the selected node and its user object while holding rootNode's monitor, so
	    	// other code that locks rootNode cannot change it in between.
	    	synchronized( rootNode )
	    	{
		    	targetNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		    	// No tree selection shows a message and leaves the dialog open.
		    	if( targetNode == null )
		    	{
		    		Message.show( this, resourceManager.getString( strings[33] ) );
		    		return;
		    	}
		    	// The cast requires a GspTreeNodeInfo user object on the selected node.
		    	targetUserObject = (GspTreeNodeInfo)targetNode.getUserObject();
	    	}

			// this switch assumes the categories are used in order 
			switch( i )
			{
			// Only index 0 has a case here; index 2 is handled by the if below, using the same
			// selected node.
			case 0:	// Custom Field 1
				// Type 9 writes only Custom Field 1 from the node name; type 11 writes both
				// fields. For any other node type nothing is written and result stays 0, yet the
				// dialog still closes with confirmed true.
				if( targetUserObject.getType() == 9 )	// node names a Custom Field 1 value
				{
					selectedName = targetUserObject.getName();
					try
					{
						UnitsDb.setCustomField1( unitInfoArray, selectedName );
					}
					catch( ExceptionRequestFailed ex )
					{
						Trace.logError( strings[42], strings[38] );
						return;
					}
					unit.setCustomField1( selectedName );
					result = 1;	// Custom Field 1
				}
				else if( targetUserObject.getType() == 11 )	// node names a Custom Field 2 value below its Custom Field 1 parent
				{
					// The type 11 node's parent supplies the Custom Field 1 name; e.g. parent A
					// with child B stores A and B together in one call.
					GspTreeNodeInfo parentUserObject = (GspTreeNodeInfo)((DefaultMutableTreeNode)targetNode.getParent()).getUserObject();
					try
					{
						UnitsDb.setCustomField1AndCustomField2( unitInfoArray, parentUserObject.getName(), targetUserObject.getName() );
					}
					catch( ExceptionRequestFailed ex )
					{
						Trace.logError( strings[30], strings[40] );
						return;
					}
					unit.setCustomField1( parentUserObject.getName() );
					unit.setCustomField2( targetUserObject.getName() );
					result = 4;	// Custom Fields 1 and 2
				}
				break;
			}

            // Index 2: the node's value under a table key is the folder id as a decimal string;
            // appliances and other units use different mapping calls but set the same result and
            // resultValue.
            if( i == 2 )	// Folder
            {
	    		tree.setShowsRootHandles(false);
	    		String oldIdString = (String)targetUserObject.getValue( strings[43] );
				int oldId;

				if( unit.isAppliance() )
				{
					try
					{
						CustomFoldersDb.mapAppliance( Integer.parseInt( oldIdString ), unit.getID() );
					}
		    		catch( ExceptionAlreadyExists ex )
			        {
			    		// An existing mapping is logged and shown with the singular appliance name
			    		// filled into both MessageFormat slots, and the dialog stays open.
			    		Trace.logError( strings[46], strings[37] + ex.getMessage() );
			    		Message.show( this,
			    			MessageFormat.format( resourceManager.getString( strings[34] ),
			    				BrandingInfo.getApplianceNameSingular(),
			    				BrandingInfo.getApplianceNameSingular() ) );
			    		return;
			        }
			    	catch( ExceptionRequestFailed ex )
		    		{
		    			Trace.logError( strings[41], strings[39] + ex.getMessage() );
		    			return;

		    		}
		    		// result 3 plus the id string tell the caller which folder received the unit;
		    		// unlike the field paths, the UnitInfo is not updated here.
		    		result = 3;
					resultValue = oldIdString;
				}
				else
				{
		    		try
			        {
			    		oldId = Integer.parseInt( oldIdString );
			            // Same mapping for a non-appliance unit, keyed by the unit's id.
			            CustomFoldersDb.mapServer( oldId, unit.getID() );
			        }
		    		catch( ExceptionAlreadyExists ex )
			        {
			    		Trace.logError( strings[45], strings[31] + ex.getMessage() );
			    		Message.show( this,
			    			MessageFormat.format( resourceManager.getString( strings[35] ),
			    				BrandingInfo.getServerNameSingular(),
			    				BrandingInfo.getServerNameSingular() ) );
			    		return;
			        }
			    	catch( ExceptionRequestFailed ex )
		    		{
		    			Trace.logError( strings[36], strings[44] + ex.getMessage() );
		    			return;
		    		}
		    		result = 3;
					resultValue = oldIdString;
		    	}
	    	}
		}
    	// Reached only when no branch returned early.
    	this.confirmed = true;
        // With a modal dialog, disposing lets the caller's show call return so it can read result.
        dispose();
    }

    //Cancel button
    void jButtonCancel_actionPerformed()
    {
        // Leaves confirmed false and result 0, so the caller sees no assignment.
        dispose();
    }

    //Combo box category selection
    void jComboBoxCategory_actionPerformed()
    {
        // Indices 0 and 2, and any other value such as -1 with no selection, take the default
        // branch; only index 1 switches to the list.
        int selectedIndex = categoryComboBox.getSelectedIndex();
        switch( selectedIndex )
        {
        	default:	// Custom Field 1, Folders
	        	// Clearing first means a failed rebuild leaves an empty tree; the early return
	        	// then also skips putting the tree back, so the list may stay shown.
	        	rootNode.removeAllChildren();

        		if( selectedIndex == 0 )	// Custom Field 1
	        	{
	        		try
	        		{
	        			ExplorerTreeViewCreator.createCustomField1TreeView( rootNode, targetNames[0], "", false );
	        		}
	        		catch( ExceptionRequestFailed ex )
	        		{
        				Trace.logError( strings[19], strings[18] );
						return;
	        		}
	        	}
	        	else if( selectedIndex == 2 )	// Folders
	        	{
	        		try
	        		{
	        			ExplorerTreeViewCreator.createFoldersTreeView( rootNode, false );
	        		}
	        		catch( ExceptionRequestFailed ex )
	        		{
        				Trace.logError( strings[17], strings[21] );
	        			return;
	        		}
	        	}

		        // Reinstalls the tree as the viewport's view, replacing the list if it was shown.
		        treeScrollPane.getViewport().add(this.tree, null);
	        	// Redraws the tree from the rebuilt children, which were changed directly on
	        	// rootNode without model events.
	        	tree.updateUI();
	 			break;
        	case 1: // Custom Field 3 values
		        // Replaces the tree with the list in the viewport before its model is refilled.
		        treeScrollPane.getViewport().add(this.list, null);

				try
				{
					String[] uniqueCustomFields3Array = UnitsDb.getUniqueCustomField3Values();
					// A null or empty answer returns before removeAllElements, so the list keeps
					// whatever it held from an earlier selection.
					if( uniqueCustomFields3Array == null )
						return;
					if( uniqueCustomFields3Array.length == 0 )	// none
						return;
					// Replaces the whole model contents, in the order returned.
					listModel.removeAllElements();
					for( int i = 0; i < uniqueCustomFields3Array.length; ++i )
					{
						listModel.addElement( uniqueCustomFields3Array[i] );
					}
				}
				catch( ExceptionRequestFailed ex )
		    	{
		    		Trace.logError( strings[16], strings[20] );
		    		return;
		    	}
	        	break;
        }
    }

    void jButtonHelp_actionPerformed()
    {
    	// Loads a help-topic bundle named in the string table, then opens the page named by one of
    	// its keys in a browser tied to the owner frame.
    	ResourceBundle helpTopicFiles = null;
    	try
    	{
    		Trace.logInfo( strings[6], strings[7] );
            helpTopicFiles = ResourceBundle.getBundle( strings[5] );
    		Trace.logInfo( strings[1], strings[4] );
    	}
        catch( Exception exc )
        {
    		// A missing bundle is only logged; the null check below then skips the browser.
    		Trace.logError( strings[2], strings[0] );
        }

    	if( helpTopicFiles == null )
    		return;

    	// The owner is the Frame given to the constructor, which must be a JFrame for this cast.
    	BrowserHelper.showHelpPage( (JFrame)getOwner(), helpTopicFiles.getString( strings[3] ));

    }

    /**
     * Filled once by the static initializer; indices 0 to 46 serve as log keys, resource keys and
     * a UIManager key throughout the class.
     */
    private static final String strings[];

    // Decode the string table used by this class, then load the resource manager
    static {
        // Each loop pass decodes one string; index and step record which slot the next result goes
        // to.
        int index = 0;
        String values[] = new String[47];
        String s = "";
        // Starting at -1 sends the first pass to the default case, which fills slot 0; cases 0 to
        // 44 fill slots 1 to 45, and case 45 fills slot 46 and leaves, for 47 entries.
        int step = -1;
        decode:
        do
        {
            char chars[] = s.toCharArray();
            int length = chars.length;
            for(int k = 0; length > k; k++)
            {
                char c = chars[k];
                int mask;
                // Each character is XORed with a mask picked by position modulo 5, cycling 70, 77,
                // 109, 80, 16; e.g. position 7 gives 7 % 5 = 2 and mask 109, and applying the same
                // mask again restores the character.
                switch(k % 5)
                {
                case 0:
                    mask = 70;
                    break;

                case 1:
                    mask = 77;
                    break;

                case 2:
                    mask = 109;
                    break;

                case 3:
                    mask = 80;
                    break;

                default:
                    mask = 16;
                    break;
                }
                chars[k] = (char)(c ^ mask);
            }
            // Interned so equal decoded strings share one instance.
            s = (new String(chars)).intern();
            switch(step)
            {
            case 0:
                values[index] = s;
                step = 1;
                s = "";
                index = 2;
                break;

            case 1:
                values[index] = s;
                step = 2;
                s = "";
                index = 3;
                break;

            case 2:
                values[index] = s;
                step = 3;
                s = "";
                index = 4;
                break;

            case 3:
                values[index] = s;
                step = 4;
                s = "";
                index = 5;
                break;

            case 4:
                values[index] = s;
                step = 5;
                s = "";
                index = 6;
                break;

            case 5:
                values[index] = s;
                step = 6;
                s = "";
                index = 7;
                break;

            case 6:
                values[index] = s;
                step = 7;
                s = "";
                index = 8;
                break;

            case 7:
                values[index] = s;
                step = 8;
                s = "";
                index = 9;
                break;

            case 8:
                values[index] = s;
                step = 9;
                s = "";
                index = 10;
                break;

            case 9:
                values[index] = s;
                step = 10;
                s = "";
                index = 11;
                break;

            case 10:
                values[index] = s;
                step = 11;
                s = "";
                index = 12;
                break;

            case 11:
                values[index] = s;
                step = 12;
                s = "";
                index = 13;
                break;

            case 12:
                values[index] = s;
                step = 13;
                s = "";
                index = 14;
                break;

            case 13:
                values[index] = s;
                step = 14;
                s = "";
                index = 15;
                break;

            case 14:
                values[index] = s;
                step = 15;
                s = "";
                index = 16;
                break;

            case 15:
                values[index] = s;
                step = 16;
                s = "";
                index = 17;
                break;

            case 16:
                values[index] = s;
                step = 17;
                s = "";
                index = 18;
                break;

            case 17:
                values[index] = s;
                step = 18;
                s = "";
                index = 19;
                break;

            case 18:
                values[index] = s;
                step = 19;
                s = "";
                index = 20;
                break;

            case 19:
                values[index] = s;
                step = 20;
                s = "";
                index = 21;
                break;

            case 20:
                values[index] = s;
                step = 21;
                s = "";
                index = 22;
                break;

            case 21:
                values[index] = s;
                step = 22;
                s = "";
                index = 23;
                break;

            case 22:
                values[index] = s;
                step = 23;
                s = "";
                index = 24;
                break;

            case 23:
                values[index] = s;
                step = 24;
                s = "";
                index = 25;
                break;

            case 24:
                values[index] = s;
                step = 25;
                s = "";
                index = 26;
                break;

            case 25:
                values[index] = s;
                step = 26;
                s = "";
                index = 27;
                break;

            case 26:
                values[index] = s;
                step = 27;
                s = "";
                index = 28;
                break;

            case 27:
                values[index] = s;
                step = 28;
                s = "";
                index = 29;
                break;

            case 28:
                values[index] = s;
                step = 29;
                s = "";
                index = 30;
                break;

            case 29:
                values[index] = s;
                step = 30;
                s = "";
                index = 31;
                break;

            case 30:
                values[index] = s;
                step = 31;
                s = "";
                index = 32;
                break;

            case 31:
                values[index] = s;
                step = 32;
                s = "";
                index = 33;
                break;

            case 32:
                values[index] = s;
                step = 33;
                s = "";
                index = 34;
                break;

            case 33:
                values[index] = s;
                step = 34;
                s = "";
                index = 35;
                break;

            case 34:
                values[index] = s;
                step = 35;
                s = "";
                index = 36;
                break;

            case 35:
                values[index] = s;
                step = 36;
                s = "";
                index = 37;
                break;

            case 36:
                values[index] = s;
                step = 37;
                s = "";
                index = 38;
                break;

            case 37:
                values[index] = s;
                step = 38;
                s = "";
                index = 39;
                break;

            case 38:
                values[index] = s;
                step = 39;
                s = "";
                index = 40;
                break;

            case 39:
                values[index] = s;
                step = 40;
                s = "";
                index = 41;
                break;

            case 40:
                values[index] = s;
                step = 41;
                s = "";
                index = 42;
                break;

            case 41:
                values[index] = s;
                step = 42;
                s = "";
                index = 43;
                break;

            case 42:
                values[index] = s;
                step = 43;
                s = "";
                index = 44;
                break;

            case 43:
                values[index] = s;
                step = 44;
                s = "";
                index = 45;
                break;

            case 44:
                values[index] = s;
                step = 45;
                s = "";
                index = 46;
                break;

            case 45:
                values[index] = s;
                // Last slot filled; the labeled break exits the do-while.
                break decode;

            // Runs only on the first pass, while step is still -1.
            default:
                values[index] = s;
                step = 0;
                s = "";
                index = 1;
                break;
            }
        } while(true);

        // Published only after all 47 slots are set.
        strings = values;

        // The resource manager name is decoded with the same position-based masks as the table.
        char nameChars[] = "".toCharArray();
        int nameLength = nameChars.length;
        for(int k = 0; nameLength > k; k++)
        {
            char c = nameChars[k];
            int mask;
            switch(k % 5)
            {
            case 0:
                mask = 70;
                break;

            case 1:
                mask = 77;
                break;

            case 2:
                mask = 109;
                break;

            case 3:
                mask = 80;
                break;

            default:
                mask = 16;
                break;
            }
            nameChars[k] = (char)(c ^ mask);
        }
        // Loaded after strings is set, so both fields are ready before any instance uses them.
        resourceManager = ResourceManager.getManager((new String(nameChars)).intern());
    }
}

/*
 * Builds a Swing panel that lets the user pick either a built-in telnet client or an external
 * telnet program with its own command line, and moves those choices in and out through TelnetInfo.
 * The built-in radio button's item listener switches which controls are enabled. Every checkbox or
 * text change goes through fireStateChanged to the single registered ChangeListener. A toggle
 * button opens a popup of macro tokens that are inserted into the command-line field, and two
 * mouse-press flags keep the popup's closing in step with the button's selected state. Browsing
 * needs setPropertySheet to have been called, because the sheet is the chooser's parent and
 * carries the wait cursor.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class JPanelTelnetWidget extends JPanel {
	
    public final static String CNAME = "JPanelTelnetWidget";
    /**
     * Supplies every label, mnemonic and message string in the panel through keys prefixed with
     * the class name.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Column count given to both the program-path field and the command-line field.
     */
    private static int TEXT_FIELD_SIZE = 32;
    /**
     * Suffix appended to the macro button's label while it is deselected, meaning the popup is
     * closed.
     */
    private static final char ARROW_DOWN = 0x25BC;
    /**
     * Suffix appended to the macro button's label while it is selected and the popup is shown.
     */
    private static final char ARROW_UP   = 0x25B2;

    /**
     * True between mousePressed and mouseReleased on the macro button; read by the popup's hide
     * handler and by the focus listener.
     */
    private boolean bInMacroButtonClick;
    /**
     * Set when the popup hides during a press on the macro button, so that mouseReleased unselects
     * the button instead of the hide handler.
     */
    private boolean bButtonUnsetPending;

    JRadioButton jRadioBuiltin;
    JPanel jPanelCommandLine = new JPanel();
    ButtonGroup bgLaunchButtons;
    JCheckBox jCheckBoxLoginWindow;
    JTextFieldValtarex jTextFieldTelnet = new JTextFieldValtarex();
    JButton jButtonBrowse = new JButton();
    JLabel jLabelCommandLine = new JLabel();
    JTextFieldValtarex jTextFieldCommandLine = new JTextFieldValtarex();
    JToggleButton jButtonMacros = new JToggleButton();
    JPopupMenu jPopupMacroValues = new JPopupMenu();
    JCheckBox jCheckBoxCommandWindow;
    JRadioButton jRadioUser;

    // Layout objects
    GridBagLayout gridBagLayout0 = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Maps each localized menu label to its macro token; filled by makeMenuAction and read by
     * jPopupMacroValues_actionPerformed through the item's action command, which defaults to the
     * label text. Two equal labels would keep only the later token.
     */
    private Map m_mapMacros = new Hashtable();
    private String m_szMacroLabel;

    /**
     * Shared by both text fields, so any insert, removal or attribute change in either document
     * notifies the change listener once per edit.
     */
    private DocumentListener m_docListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent e) { fireStateChanged(); }
        public void insertUpdate(DocumentEvent e) { fireStateChanged(); }
        public void removeUpdate(DocumentEvent e) { fireStateChanged(); }
    };

    /**
     * Holds at most one listener; a second addChangeListener call replaces the first.
     */
    private ChangeListener m_listener;
    
    /**
     * Remains null until setPropertySheet is called, and jButtonBrowse_actionPerformed
     * dereferences it without a check.
     */
    JDialogPropertySheet m_jdps = null;
    
    public void setPropertySheet(JDialogPropertySheet m_jdps)
    {
    	this.m_jdps = m_jdps;
    }

    public JPanelTelnetWidget() {
        Trace.logInfo("JPanelTelnetWidget.constructor", "entered");
        
        // Initialize telnet values popup
        initializeMacroPopup();
        jbInit();

        Trace.logInfo("JPanelTelnetWidget.constructor", "exited");
    }

    /**
     * Adds the four macro items, then watches the popup closing: a close caused by pressing the
     * macro button leaves the button alone until mouseReleased, and any other close, such as a
     * click elsewhere or choosing an item, unselects the toggle at once so its arrow points down
     * again.
     */
    private void initializeMacroPopup()
	{
		// Initialize Popup items
		jPopupMacroValues.add( makeMenuAction( "JPanelTelnetWidget_Address", "%I" ) );
		jPopupMacroValues.add( makeMenuAction( "JPanelTelnetWidget_Port", "%P" ) );
		jPopupMacroValues.add( makeMenuAction( "JPanelTelnetWidget_Username", "%U" ) );
		jPopupMacroValues.add( makeMenuAction( "JPanelTelnetWidget_Password", "%W" ) );
        jPopupMacroValues.addPopupMenuListener( new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if(bInMacroButtonClick) {
                    bButtonUnsetPending = true;
                    }
                else {
                    jButtonMacros.setSelected(false);
                    }
                }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        } );
	}


	/**
	 * Resolves the label from resources, records label to token in m_mapMacros, and wires the item
	 * so that choosing it inserts the token into the command line.
	 */
	private JMenuItem makeMenuAction( String szResString, String value )
	{
		String szLabel = res.getString( szResString );
		m_mapMacros.put( szLabel, value );
		final JMenuItem menuItem = new JMenuItem( szLabel );
		menuItem.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) { jPopupMacroValues_actionPerformed( ae ); } } );
		return menuItem;
	}

	/**
	 * Creates the controls in the state that matches the built-in choice, with the user-program
	 * controls disabled and read-only. Only jRadioBuiltin gets an item listener; because both
	 * radios share one ButtonGroup, choosing jRadioUser deselects it, so that single listener also
	 * covers the user choice.
	 */
	private void jbInit() {
        Trace.logInfo("JPanelOptionsGeneral.jbInit", "entered");

        // Initialize GUI controls & listeners
        jRadioBuiltin = new JRadioButton(res.getString( "JPanelTelnetWidget_Built_In_Telnet"), true);
        jRadioBuiltin.addItemListener( new ItemListener() { public void itemStateChanged(ItemEvent e) {
			jRadioBuiltin_itemStateChanged( e );	}} );
        jRadioUser = new JRadioButton(res.getString( "JPanelTelnetWidget_User_Telnet"), false);
        bgLaunchButtons = new ButtonGroup();
        bgLaunchButtons.add(jRadioBuiltin);
        bgLaunchButtons.add(jRadioUser);
        jCheckBoxLoginWindow = new JCheckBox(res.getString( "JPanelTelnetWidget_Open_window_before_login" ), false);
        jCheckBoxLoginWindow.setAlignmentX(0.0f);
        jCheckBoxLoginWindow.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                fireStateChanged();
                } } );
        jTextFieldTelnet.setText("");
        jTextFieldTelnet.setHorizontalAlignment(JTextFieldValtarex.LEFT);
        jTextFieldTelnet.setEditable(false);
        jTextFieldTelnet.setEnabled(false);
        jTextFieldTelnet.setColumns(TEXT_FIELD_SIZE);
        jTextFieldTelnet.getDocument().addDocumentListener(m_docListener);
        // Takes the first character of the resource string as the mnemonic, so an empty string
        // would throw StringIndexOutOfBoundsException.
        jButtonBrowse.setMnemonic(res.getString( "JPanelTelnetWidget_single_char_2" ).charAt(0));
        jButtonBrowse.setText(res.getString( "JPanelTelnetWidget_Browser_" ));
        jButtonBrowse.setEnabled(false);
        jButtonBrowse.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) { jButtonBrowse_actionPerformed( ae ); } } );
        jLabelCommandLine.setText(res.getString( "JPanelTelnetWidget_Command_Line_Args" ));
        jLabelCommandLine.setEnabled(false);
        jTextFieldCommandLine.setText("");
        jTextFieldCommandLine.setHorizontalAlignment(JTextFieldValtarex.LEFT);
        jTextFieldCommandLine.setEditable(false);
        jTextFieldCommandLine.setEnabled(false);
        jTextFieldCommandLine.setColumns(TEXT_FIELD_SIZE);
        jTextFieldCommandLine.getDocument().addDocumentListener(m_docListener);
		jButtonMacros.setText( res.getString( "JPanelTelnetWidget_Command_Line_Macros" ) + 
		        ARROW_DOWN );
        jButtonMacros.setEnabled(false);
        // Brackets a press on the macro button so the popup's hide handler can tell a close caused
        // by this button from other closes.
        jButtonMacros.addMouseListener( new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                    bInMacroButtonClick = true;
            }
            // Button only gets unpressed in the cancel operation, so we mark the
            // button for being unselected once the mouse is released.
            public void mouseReleased(MouseEvent e) {
                bInMacroButtonClick = false;
                if(bButtonUnsetPending) {
                    jButtonMacros.setSelected(false);
                    bButtonUnsetPending = false;
                }
            }
        });
        // On selection, shows the popup just under the button; the button's x and y are relative
        // to jPanelCommandLine, which is why that panel is the popup's invoker.
        jButtonMacros.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.SELECTED){
                    jButtonMacros.setText( res.getString( "JPanelTelnetWidget_Command_Line_Macros" ) +
                            ARROW_UP );
                    jPopupMacroValues.show( jPanelCommandLine, jButtonMacros.getX(), jButtonMacros.getY() +
                            jButtonMacros.getHeight() );
                }
                if(e.getStateChange() == ItemEvent.DESELECTED) {
                    jButtonMacros.setText( res.getString( "JPanelTelnetWidget_Command_Line_Macros" ) +
                            ARROW_DOWN );
                }
            }
        });
        
        // When focus arrives without a mouse press, for example by Tab, it is handed straight back
        // to the component it came from, so the button keeps focus only when it is clicked.
        jButtonMacros.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (!bInMacroButtonClick && e.getOppositeComponent() != null) {
                    e.getOppositeComponent().requestFocusInWindow();
                }
            }
        });
        
        jCheckBoxCommandWindow = new JCheckBox( res.getString( "JPanelTelnetWidget_Telnet_In_Window" ) );
        jCheckBoxCommandWindow.setAlignmentX( 0.0f );
        jCheckBoxCommandWindow.setEnabled( false );
        jCheckBoxCommandWindow.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fireStateChanged();
            }
        } );

        // Lay out GUI
        jPanelCommandLine.setLayout( gridBagLayout1 );
        jPanelCommandLine.add( jTextFieldTelnet, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 4, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jButtonBrowse, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jLabelCommandLine, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 4, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jTextFieldCommandLine, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 4, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jButtonMacros, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 6, 5 ), 0, 0 ) );
        jPanelCommandLine.add( jCheckBoxCommandWindow, new GridBagConstraints( 0, 3, 2, 1, 0.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 6, 0 ), 0, 0 ) );

        // The outer grid stacks the two radios and the login checkbox, with the command-line panel
        // indented 30 pixels under the user radio and taking all extra space.
        this.setLayout( gridBagLayout0 );
        this.add( jRadioBuiltin, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 13, 11, 0 ), 0, 0 ) );
        this.add( jCheckBoxLoginWindow, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 30, 11, 0 ), 0, 0 ) );
        this.add( jRadioUser, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 13, 11, 0 ), 0, 0 ) );
        this.add( jPanelCommandLine, new GridBagConstraints( 0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 30, 0, 0 ), 0, 0 ) );
    }

    /**
     * The built-in choice carries only the login-window flag. Otherwise the path and command line
     * are trimmed, so " telnet " becomes "telnet", and are sent together with the window checkbox.
     */
    public TelnetInfo getInfo()
	{
        if ( jRadioBuiltin.isSelected() ) {
			return new TelnetInfo(jCheckBoxLoginWindow.isSelected());
        }
        
        String szTelnetPath = jTextFieldTelnet.getText().trim();
        String szCommandLine = jTextFieldCommandLine.getText().trim();
        boolean bCommandWindow = jCheckBoxCommandWindow.isSelected();
		TelnetInfo ti = new TelnetInfo( szTelnetPath, szCommandLine, bCommandWindow );
		return ti;
	}

	/**
	 * ti must not be null. It fills the fields from isDefault, enabled, user, password and useSsl.
	 * Each setText fires the document listener, and choosing the radio that is not already
	 * selected fires jRadioBuiltin's listener, which refreshes which controls are enabled.
	 */
	public void setInfo( TelnetInfo ti ) {
		if ( ti.isDefault ) {
			jRadioBuiltin.setSelected( true );
		}
		else {
			jRadioUser.setSelected( true );
		}
        jCheckBoxLoginWindow.setSelected( ti.enabled );
		jTextFieldTelnet.setText( ti.user );
		jTextFieldCommandLine.setText( ti.password );
		jCheckBoxCommandWindow.setSelected( ti.useSsl );
	}
	
	/**
	 * Checks only that a non-blank program path exists when the user choice is selected. On
	 * failure it shows a message and moves focus to the path field, and it never checks the
	 * command line.
	 */
	public boolean isDataValid() {
		boolean bValid = true;
	    
	    if ( !jRadioBuiltin.isSelected() && jTextFieldTelnet.getText().trim().length() == 0) {
		            Message.show(this,res.getString( "JPanelTelnetWidget_Telnet_App_Path_Invalid" ));
		            jTextFieldTelnet.requestFocus();
		            bValid = false;
		    }
		
		return bValid;
	}

    /**
     * Replaces any previous listener rather than adding to a list.
     */
    public void addChangeListener(ChangeListener l) {
    	m_listener = l;
    }

    /**
     * Removes a ChangeListener from this component.
     * @param l The listener to remove.
     */
    public void removeChangeListener(ChangeListener l) {
    	// Clears the listener only when the same instance is passed; any other value is ignored.
    	if (l == m_listener) {
    		m_listener = null;
    	}
    }

    /**
     * Enables the radios as asked, but the login checkbox only if built-in is also selected, and
     * the user-program controls only if the user radio is selected. Editable flags are left as
     * they are.
     */
    public void setEnabled(boolean enabled) {
		jRadioUser.setEnabled( enabled );
		jRadioBuiltin.setEnabled( enabled );
        jCheckBoxLoginWindow.setEnabled( enabled && jRadioBuiltin.isSelected() );
		boolean bEnableControls = enabled && jRadioUser.isSelected();
        jTextFieldTelnet.setEnabled( bEnableControls );
        jButtonBrowse.setEnabled( bEnableControls );
        jLabelCommandLine.setEnabled( bEnableControls );
        jTextFieldCommandLine.setEnabled( bEnableControls );
        jButtonMacros.setEnabled( bEnableControls );
        jCheckBoxCommandWindow.setEnabled( bEnableControls );
    }

	/**
	 * Runs on both selection and deselection of the built-in radio, turning the login checkbox and
	 * the user-program controls on and off as a pair, then notifying the listener.
	 */
	private void jRadioBuiltin_itemStateChanged( ItemEvent ie ) {
		boolean bUseBuiltin = jRadioBuiltin.isSelected();
        jCheckBoxLoginWindow.setEnabled( bUseBuiltin );
        jTextFieldTelnet.setEnabled( !bUseBuiltin );
        jTextFieldTelnet.setEditable( !bUseBuiltin );
        jButtonBrowse.setEnabled( !bUseBuiltin );
        jLabelCommandLine.setEnabled( !bUseBuiltin );
        jTextFieldCommandLine.setEnabled( !bUseBuiltin );
        jTextFieldCommandLine.setEditable( !bUseBuiltin );
        jButtonMacros.setEnabled( !bUseBuiltin );
        jCheckBoxCommandWindow.setEnabled( !bUseBuiltin );
        fireStateChanged();
	}

    /**
     * The chooser is built on the event thread once the sheet shows a wait cursor.
     */
    private void jButtonBrowse_actionPerformed(ActionEvent ae) {
		// m_jdps must already be set, or the next lines throw NullPointerException.
		Trace.logInfo("JPanelTelnetWidget.jButtonBrowse_actionPerformed", "entered");
		final JDialogPropertySheet jdps = m_jdps;
		// The wait cursor is set before the work is deferred, so it is visible while the chooser
		// is built on the later event.
		jdps.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				try {
					// Create file chooser
					final JFileChooser jfc = new JFileChooser();
					// Fixes the chooser's preferred size from its layout before it is shown.
					jfc.setPreferredSize(jfc.getLayout().preferredLayoutSize(jfc));
	
					// Show the dialog, unless the property sheet is no longer visible
					if(jdps.isVisible() == false)
					{
						// The finally block still restores the default cursor on this early
						// return.
						return;
					}
					int result = jfc.showOpenDialog( jdps );
					jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					if ( result == JFileChooser.APPROVE_OPTION ) {
						// Save the values
						File file = jfc.getSelectedFile();
						// Setting the text fires the document listener, so the change listener
						// hears about the new path.
						jTextFieldTelnet.setText( file.getAbsolutePath() );
					}
				}
				catch (Exception e) {
					Trace.logError("JPanelOptionsGeneral", e.getMessage(), e);
					String szBaseResKey = "JPanelTelnetWidget_Could_not_Select";
					String szMsg = res.getString(szBaseResKey);
					Message.show( jdps, szMsg );
				}
				finally
				{
					jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		} );
    }
    
	/**
	 * Replaces the selected text with the chosen token, or inserts it at the caret when nothing is
	 * selected. For example, with "xabcx" and "abc" selected, choosing the address item gives
	 * nStart 1 and nLength 3, leaves "xx" after removal with the caret at 1, and ends as "x%Ix".
	 * Focus then goes back to the field.
	 */
	private void jPopupMacroValues_actionPerformed( ActionEvent ae )
	{
		Trace.logInfo( "JPanelTelnetWidget.jComboBoxMacros_itemStateChanged", "entered" );

		String szMacroLabel = ae.getActionCommand();
		String szMacro = ( String ) m_mapMacros.get( szMacroLabel );
		if ( szMacro != null ) {
			Document doc = jTextFieldCommandLine.getDocument();
			try {
				// If text is selected, delete it. Otherwise, insert new text at cursor position
				if ( jTextFieldCommandLine.getSelectedText() != null ) {
					int nStart = jTextFieldCommandLine.getSelectionStart();
					int nLength = jTextFieldCommandLine.getSelectionEnd() - nStart; 
					doc.remove( nStart, nLength );
					jTextFieldCommandLine.setCaretPosition( nStart );
				}
				doc.insertString( jTextFieldCommandLine.getCaretPosition(), szMacro, null );

			} catch (BadLocationException e) {
				Trace.logError( "JPanelTelnetWidget.jComboBoxMacros_itemStateChanged",
						e.getMessage(), e );
			}
		}

		jTextFieldCommandLine.requestFocusInWindow();
	}

	
    /**
     * Builds a fresh ChangeEvent with this panel as its source, and does nothing when no listener
     * is registered.
     */
    private void fireStateChanged() {
        if (m_listener != null) m_listener.stateChanged(new ChangeEvent(this));
    }
}

/*
 * Builds a panel for choosing a program path and editing its command line, with a browse button, a
 * toggle that opens a menu of macro values, and an option check box. It converts these contents to
 * and from a ThirdPartyInfo. Every control starts disabled and read-only until setEnabled(true) is
 * called. Edits to either text field or the check box notify one registered ChangeListener through
 * fireStateChanged. The browse button relies on setPropertySheet having been called, because it
 * hands that sheet to a BrowseFileTask queued on the event thread.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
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
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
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

/**
 * Panel to pick a program file and edit its command line with macro values.
 */
public class JPanelRDPWidget extends JPanel
{
  /**
   * These are package-private so BrowseFileTask and MacroToggleItemListener can reach them
   * directly. fieldPanel is also the component the macro menu is shown against.
   */
  JPanel fieldPanel = new JPanel(  );
  JTextFieldValtarex pathField = new JTextFieldValtarex(  );
  JButton browseButton  = new JButton(  );
  JLabel label = new JLabel(  );
  JTextFieldValtarex macroField = new JTextFieldValtarex(  );
  JToggleButton macroToggle = new JToggleButton(  );
  JPopupMenu macroMenu = new JPopupMenu(  );
  JCheckBox optionCheckBox;

  GridBagLayout outerLayout = new GridBagLayout(  );
  GridBagLayout innerLayout = new GridBagLayout(  );

  /**
   * Maps each menu item's displayed text to the value inserted for it. makeMenuAction fills it, so
   * two items with the same text would share the value put last.
   */
  private Map macroValues = new Hashtable(  );
  /**
   * Set when the menu closes while mouseDown is true. Deselecting the toggle is then deferred to
   * mouseReleased, which clears this flag again.
   */
  private boolean popupSuppressed;
  private boolean mouseDown;
  /**
   * Holds only one listener, and addChangeListener replaces any earlier one.
   */
  private ChangeListener changeListener;
 
  /**
   * jButtonBrowse_actionPerformed dereferences this, so setPropertySheet must run before the
   * browse button is used.
   */
  JDialogPropertySheet propertySheet = null;

  /**
   * Each entry passes through decode once at class load. The indexes used across the class select
   * trace labels, resource keys and macro values.
   */
  private static final String[] strings = {
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
  };
  
  /**
   * Shared with BrowseFileTask and MacroToggleItemListener for looking up display text.
   */
  static  ResourceManager manager = 
  	ResourceManager.getManager( decode( "" ) );
  /**
   * Width, in columns, of both text fields.
   */
  private static int columns = 32;

  public JPanelRDPWidget(  )
  {
    Trace.logInfo( strings[2], strings[1] );
    initializeMacroPopup(  );
    jbInit( );
    Trace.logInfo( strings[0], strings[3] );
  }
  
  public void setPropertySheet(JDialogPropertySheet ps)
  {
  	propertySheet = ps;
  }

  /**
   * Decodes a string hidden by XOR with a repeating five-value key.
   */
  private static String decode( String text )
  {
    char[] chars = text.toCharArray(  );
    for ( int n = 0; n < chars.length; n++ )
    {
      int key;
      // The key repeats every five characters, selected by the position modulo 5.
      switch ( n % 5 )
      {
        case 0:
          key = 5;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 53;
          break;
      }
      chars[n] = (char)( chars[n] ^ key );
    }
    return new String( chars ).intern(  );
  }

  /**
   * Prepare the action for the popup menu.
   *  
   */
  private void initializeMacroPopup(  )
  {
    // set the popup menu
    macroMenu.add( makeMenuAction( strings[13], strings[12] ) );
    // Each call both adds a menu item and registers its text-to-value pair in macroValues.
    macroMenu.add( makeMenuAction( strings[18], strings[14] ) );
    macroMenu.add( makeMenuAction( strings[11], strings[16] ) );
    macroMenu.add( makeMenuAction( strings[15], strings[17] ) );

    macroMenu.addPopupMenuListener( new PopupMenuListener(  )
    {
      public void popupMenuWillBecomeVisible( PopupMenuEvent e )
      {
      }

      public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
      {
        // The mouse is still held on the toggle, so deselection waits for the toggle's
        // mouseReleased handler.
        if ( mouseDown )
        {
          popupSuppressed = true;
          return;
        }

        // Any other close, such as picking an item or clicking elsewhere, deselects the toggle,
        // and MacroToggleItemListener then restores the down-arrow label.
        macroToggle.setSelected( false );
      }

      public void popupMenuCanceled( PopupMenuEvent e )
      {
      }
    } );
  }

  /**
   * Initialize and setup a menu action
   * 
   * @param key The resource key where the text for this action is found.
   * @param value The value for this action.
   * 
   * @return A menu action.
   */
  private JMenuItem makeMenuAction( String key, String value )
  {
    // The localized text is both the map key and the item label. The item's action command
    // defaults to that text, which is how jPopupMacroValues_actionPerformed finds the value again.
    String text = manager.getString( key );
    macroValues.put( text, value );

    JMenuItem menu = new JMenuItem( text );
    menu.addActionListener( new ActionListener(  )
    {
      public void actionPerformed( ActionEvent e )
      {
        jPopupMacroValues_actionPerformed( e );
      }
    } );

    return menu;
  }

  /**
   * Called by the constructor to initialize the components.
   *  
   */
  private void jbInit(  )
  {
    Trace.logInfo( strings[9], strings[8] );

    // Both text fields start empty, disabled and read-only, and only setEnabled(true) makes them
    // editable.
    pathField.setText( "" );
    pathField.setHorizontalAlignment( JTextField.LEFT );
    pathField.setEditable(false);
    pathField.setEnabled(false);
    pathField.setColumns(columns);
    // Every text change fires a change event, including text written by setInfo and by
    // BrowseFileTask.
    pathField.getDocument(  ).addDocumentListener( documentListener );

    // The mnemonic is the first character of the resource text, so an empty resource string would
    // throw here.
    browseButton.setMnemonic( manager.getString( strings[4] ).charAt( 0 ) );
    browseButton.setText( manager.getString( strings[6] ) );
    browseButton.setEnabled(false);
    browseButton.addActionListener( new ActionListener(  )
    {
      public void actionPerformed( ActionEvent e )
      {
        jButtonBrowse_actionPerformed( e );
      }
    } );

    label.setText( manager.getString( strings[10] ) );
    label.setEnabled(false);

    macroField.setText( "" );
    macroField.setHorizontalAlignment( JTextField.LEFT );
    macroField.setEditable(false);
    macroField.setEnabled(false);
    macroField.setColumns(columns);
    macroField.getDocument(  ).addDocumentListener( documentListener );

    // The down triangle marks the menu as closed. MacroToggleItemListener swaps it for an up
    // triangle while the menu is open.
    macroToggle.setText( manager.getString( strings[5] ) + '\u25bc' );
    macroToggle.setEnabled(false);
    macroToggle.addMouseListener( new MouseInputAdapter(  )
    {
      public void mousePressed( MouseEvent e )
      {
        // mouseDown lets the popup and focus listeners tell a mouse press apart from other
        // activation.
        mouseDown = true;
      }

      public void mouseReleased( MouseEvent e )
      {
        mouseDown = false;
        if ( popupSuppressed )
        {
          macroToggle.setSelected( false );
          popupSuppressed = false;
        }
      }
    } );

    macroToggle.addItemListener( new MacroToggleItemListener( this ) );

    macroToggle.addFocusListener( new FocusAdapter(  )
    {
      public void focusGained( FocusEvent e )
      {
        // When the toggle gains focus without a mouse press, for example by Tab, focus goes back
        // to the component that had it. If there is no such component, focus stays on the toggle.
        if (!mouseDown)
        {
          Component opposite = e.getOppositeComponent();
          if ( opposite != null )
            opposite.requestFocusInWindow(  );
        }
      }
    } );

    optionCheckBox = new JCheckBox( manager.getString( strings[7] ) );
    optionCheckBox.setAlignmentX(0.0f);
    optionCheckBox.setEnabled(false);
    // Toggling the check box fires a change event in the same way as a text edit.
    optionCheckBox.addItemListener( new ItemListener(  )
    {
      public void itemStateChanged( ItemEvent e )
      {
        fireStateChanged(  );
      }
    } );

    fieldPanel.setLayout( innerLayout );
    // Row 0 holds the path field, which takes the spare width through weightx 1, and the browse
    // button. Row 1 holds the label across both columns, and row 2 holds the command field and
    // toggle. Row 3's check box spans both columns with weighty 1, so it takes the extra height
    // and keeps the rows above it at the top.
    fieldPanel.add( pathField, new GridBagConstraints( 0, 0, 1, 1, 1.0f, 0f,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            5, 4, 6, 5 ), 0, 0 ) );
    fieldPanel.add( browseButton, new GridBagConstraints( 1, 0, 1, 1, 0f, 0f,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            5, 10, 6, 5 ), 0, 0 ) );
    fieldPanel.add( label, new GridBagConstraints( 0, 1, 2, 1, 0f, 0f,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            5, 4, 6, 5 ), 0, 0 ) );
    fieldPanel.add( macroField, new GridBagConstraints( 0, 2, 1, 1, 0f, 0f,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            5, 4, 6, 5 ), 0, 0 ) );
    fieldPanel.add( macroToggle, new GridBagConstraints( 1, 2, 1, 1, 0f, 0f,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            5, 10, 6, 5 ), 0, 0 ) );
    fieldPanel.add( optionCheckBox, new GridBagConstraints( 0, 3, 2, 1, 0f, 1f,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5,
            0, 6, 0 ), 0, 0 ) );

    this.setLayout( outerLayout );
    // fieldPanel fills the whole panel, leaving a 10-pixel inset on the left.
    this.add( fieldPanel, new GridBagConstraints( 0, 0, 1, 1, 1f, 1f,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 10,
            0, 0 ), 0, 0 ) );
  }

  /**
   * Get the configuration data. The data object contains current information
   * of this dialog.
   * 
   * @return The current configuration data for this dialog.
   */
  public ThirdPartyInfo getInfo(  )
  {
    // Both texts are trimmed, so leading and trailing whitespace is never stored.
    String exe = pathField.getText(  ).trim();
    String cmd = macroField.getText(  ).trim();
    return new ThirdPartyInfo( exe, cmd, optionCheckBox.isSelected() );
  }
  
  /**
   * Loads this dialog with initial values based on the initData object.
   * 
   */
  public void setInfo( ThirdPartyInfo initData )
  {
  	// Setting the texts fires document events, so the change listener is notified of the loaded
  	// values.
  	pathField.setText(initData.executablePath);
  	macroField.setText(initData.commandLine);
  	optionCheckBox.setSelected(initData.optionSelected);
  }

  /**
   * Checks if the data from the dialog is valid.
   * 
   * @return True if the data is valid else return false.
   */
  public boolean isDataValid(  )
  {
    boolean valid = true;
    String path = pathField.getText(  ).trim(  );

    // Only the path is required, and a path of only whitespace counts as empty. An empty command
    // line passes.
    if(path.length(  ) == 0 )
    {
      valid = false;
      Message.show( this, manager.getString( strings[21] ) );
      pathField.requestFocus(  );
    }
    return valid;
  }
     
  /**
   * Add the specified change listener to receive change events from this component.
   *
   * @param listener The change listener to add
   */
  public void addChangeListener(ChangeListener listener)
  {
    // Replaces any current listener instead of adding another.
    this.changeListener = listener;
  }
  
  /**
   * Remove the specified change listener so it no longer receives change events from this component.
   *
   * @param listener The change listener to remove
   */
  public void removeChangeListener(ChangeListener listener)
  {
    // Compared by identity, so passing a different listener leaves the current one registered.
    if (listener == this.changeListener)
      this.changeListener = null;
  }
   
  @Override
  public void setEnabled(boolean enable)
  {
    // super.setEnabled is not called, so only the child controls change state, and the two text
    // fields' editability follows the flag.
    pathField.setEnabled(enable);
    browseButton.setEnabled(enable);
    label.setEnabled(enable);
    macroField.setEnabled(enable);
    macroToggle.setEnabled(enable);
    optionCheckBox.setEnabled(enable);
    pathField.setEditable(enable);
    macroField.setEditable(enable);
  }
  
  /**
   * One instance is shared by both text fields. Field initializers run before the constructor
   * body, so this is already set when jbInit attaches it.
   */
  final private DocumentListener documentListener = new DocumentListener() {
    public void changedUpdate(DocumentEvent event) {
      fireStateChanged();
    }

    public void insertUpdate(DocumentEvent event) {
      fireStateChanged();
    }

    public void removeUpdate(DocumentEvent event) {
      fireStateChanged();
    }
  };
  
  /**
   * Execute when the user clicks the browse button. This method will let the user select 
   * a file.
   * 
   */
  private void jButtonBrowse_actionPerformed( ActionEvent e )
  {
    Trace.logInfo( strings[20], strings[19] );

    final JDialogPropertySheet parent = propertySheet;
    
    // The wait cursor stays until BrowseFileTask resets it after the chooser closes.
    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
       
    // Queuing the task lets this handler return before the modal chooser opens.
    SwingUtilities.invokeLater( new BrowseFileTask( this, parent ) );
  }


  /**
   * Executed when an action in one of the popup menu is selected.
   * 
   * @param e The ActionEvent object.
   */
  private void jPopupMacroValues_actionPerformed( ActionEvent e )
  {
    Trace.logInfo( strings[23], strings[24] );

    String text = e.getActionCommand(  );
    // If the text matches no registered item, the result is null and nothing is inserted, but
    // focus still returns to the field.
    String newValue = (String)macroValues.get( text );
    if (newValue != null)
    {
      Document doc = macroField.getDocument(  );
      try
      {
        // Selected text is replaced. With "abcdef" and "cd" selected (start 2, end 4), two
        // characters are removed, the caret moves to 2, and the value is inserted there, giving
        // "ab", then the value, then "ef".
        if (macroField.getSelectedText() != null)
        {
          int start = macroField.getSelectionStart();
          int length = macroField.getSelectionEnd() - start;
          doc.remove(start,length);
          macroField.setCaretPosition(start);
        }
        doc.insertString( macroField.getCaretPosition(), newValue, null );
      }
      catch( BadLocationException exc )
      {
        // A bad position is only logged, and focus still goes back to the field.
        Trace.logError( strings[22], exc.getMessage(  ), exc );
      }
    }
 
    // Puts focus back in the command field after the menu click.
    macroField.requestFocusInWindow(  );
  }


  /**
   * Notify a change event.
   */
  private void fireStateChanged()
  {
    // Without a registered listener, changes are dropped. Otherwise each call sends a new
    // ChangeEvent whose source is this panel.
    if (changeListener == null)
      return;
     
    // Notify the listener
    changeListener.stateChanged(new ChangeEvent(this));
  }
  
}

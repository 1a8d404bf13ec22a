/*
 * Provides JOptionPane dialogs whose windows cannot be resized, through an overridden createDialog
 * and a set of static show overloads. The shorter overloads fill in default titles, message types
 * and icons and pass down to the fullest form. Message and confirm dialogs use the inherited
 * showOptionDialog, while input dialogs build their own pane so resizing can be turned off. The
 * static initializer fills the key table and the shared resource manager that the default titles
 * read. showFailureMessage hands a runner to the Event Dispatch Thread and returns at once.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JOptionPaneFixedSize extends JOptionPane
{
    /**
     * Set only in the static initializer; it is package-private because the failure-message runner
     * also reads its dialog title from it.
     */
    static ResourceManager resources;

	@Override
	public JDialog createDialog( Component parentComponent, String title )
	{
		// The superclass lays out the pane and sizes the dialog, so disabling resizing afterwards
		// fixes the window at that size.
		JDialog dialog = super.createDialog( parentComponent, title );
		dialog.setResizable( false );
		return dialog;
	}

	// static showFoo methods
    public static void showMessageDialog( Component parentComponent, Object message )
    {
    	// The default title is looked up with the key at strings[STR_MESSAGE].
    	showMessageDialog( parentComponent, message, resources.getString(strings[STR_MESSAGE]),
            INFORMATION_MESSAGE );
    }
	
    public static void showMessageDialog( Component parentComponent, Object message,
       String title, int messageType )
    {
		showMessageDialog( parentComponent, message, title, messageType, null );
    }

    public static void showMessageDialog( Component parentComponent, Object message,
		String title, int messageType, Icon icon )
    {
		// With DEFAULT_OPTION and no custom options, the dialog shows one button, and the chosen
		// index is dropped.
		showOptionDialog( parentComponent, message, title, DEFAULT_OPTION, messageType,
			icon, null, null );
    }

    public static String showInputDialog( Object message )
    {
    	return showInputDialog( null, message );
    }

    public static String showInputDialog( Component parentComponent, Object message )
    {
    	return showInputDialog( parentComponent, message, resources.getString(strings[STR_INPUT]), 
    		QUESTION_MESSAGE );
    }

    public static String showInputDialog( Component parentComponent, Object message,
		String title, int messageType )
	{
    	// With no selection values the pane offers a text field, so the result is taken as a
    	// String.
    	return (String) showInputDialog( parentComponent, message, title, messageType, null,
    		null, null );
    }

    public static Object showInputDialog( Component parentComponent, Object message,
		String title, int messageType, Icon icon, Object selectionValues[],
		Object initialSelectionValue )
    {
        // Built directly rather than through showOptionDialog so input can be enabled before the
        // dialog exists.
        JOptionPane pane = new JOptionPane( message, messageType, OK_CANCEL_OPTION, icon,
			null, null );
        pane.setWantsInput( true );
        pane.setSelectionValues( selectionValues );
        pane.setInitialSelectionValue( initialSelectionValue );

        JDialog dialog = pane.createDialog( parentComponent, title );
		dialog.setResizable( false );
        // Called after createDialog so focus goes to the input component when the dialog opens.
        pane.selectInitialValue();
        dialog.show();

        // show() blocks because the dialog is modal, so the value is final here.
        Object selected = pane.getInputValue();

        // UNINITIALIZED_VALUE means no value was committed, for example on Cancel or close; it
        // becomes null unless Message.useFallback is set.
        if ( !Message.useFallback && selected == UNINITIALIZED_VALUE )
            return null;
        return selected;
    }
    
    public static int showConfirmDialog( Component parentComponent, Object message )
    {
    	// Unlike the other defaults, this title comes from UIManager, using
    	// strings[STR_CONFIRM_TITLE] as the key.
    	return showConfirmDialog( parentComponent, message, UIManager.getString(strings[STR_CONFIRM_TITLE]),
    	    YES_NO_CANCEL_OPTION );
    }

	public static int showConfirmDialog( Component parentComponent, Object message,
		String title, int optionType )
    {
    	return showConfirmDialog( parentComponent, message, title, optionType, 
    	    QUESTION_MESSAGE );
    }

	public static int showConfirmDialog( Component parentComponent, Object message,
		String title, int optionType, int messageType )
    {
    	return showConfirmDialog( parentComponent, message, title, optionType, messageType,
    		null );
    }

	public static int showConfirmDialog( Component parentComponent, Object message,
		String title, int optionType, int messageType, Icon icon )
    {
		// Returns the index of the chosen button, or CLOSED_OPTION if the window was closed.
		return showOptionDialog( parentComponent, message, title, optionType, messageType,
			icon, null, null );
    }
    
	public static void showFailureMessage( String message )
	{
		// Use SwingUtilities.invokeLater() because GUI code should be executed
		// on the Event Dispatch Thread.
		SwingUtilities.invokeLater( new JOptionPaneFixedSize$FailureMessageRunner( message ) );
    }

	// constants
	private static final String[] strings;
	/**
	 * Indexes into strings, which has five entries, so each must stay in the range 0 to 4.
	 */
	private static final int STR_START         = 0;
	private static final int STR_STOP          = 1;
	private static final int STR_MESSAGE       = 2;
	private static final int STR_CONFIRM_TITLE = 3;
	private static final int STR_INPUT         = 4;

	// Decode the obfuscated string constants and the resource bundle name
	static
	{
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// The key repeats every five characters; for example, i = 7 gives i % 5 = 2 and
				// uses 'N'.
				chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '{' : 'M' : 'N' : 'b' : '1'));
			}
			strings[n] = new String(chars).intern();
		}
		char[] name = "".toCharArray();
		for (int i = 0; i < name.length; i++) {
			name[i] = (char) (name[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '{' : 'M' : 'N' : 'b' : '1'));
		}
		// This is the only assignment of resources, and class initialization finishes it before
		// any static method runs.
		resources = ResourceManager.getManager(new String(name).intern());
	}

    // Used for manual unit testing.
	public static void main( String arg[] )
	{ 
	    try
	    {
	        System.out.println( strings[STR_START] );
            // The ten-second wait lets the console message be seen before the dialog is queued;
            // InterruptedException from sleep is caught below.
            Thread.sleep( 10000L );
			showFailureMessage( strings[STR_STOP] );
	    }
	    catch( Exception e )
	    {
	        e.printStackTrace();
	    }
	}
}

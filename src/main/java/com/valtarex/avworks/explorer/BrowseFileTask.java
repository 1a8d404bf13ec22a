/*
 * Runs a file-open dialog on the event thread for a JPanelRDPWidget. The widget's browse handler
 * sets a wait cursor on the property sheet and queues this task with invokeLater. run shows a
 * JFileChooser over that sheet only while the sheet is visible, and writes the chosen file's
 * absolute path into the widget's path field. It then resets the cursor after the dialog closes,
 * is canceled or throws.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseFileTask
  implements Runnable
{
  /**
   * Both entries pass through decode once when the class loads. Index 0 is the resource key for
   * the error message and index 1 the trace label used when a failure is logged.
   */
  private static final String[] strings = { decode( "" ), decode( "" ) };
  
  final JDialogPropertySheet sheet;
  final JPanelRDPWidget widget;
  
  BrowseFileTask( JPanelRDPWidget widget, JDialogPropertySheet jpsheet )
  {
    this.widget = widget;
    sheet = jpsheet;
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
      // The key repeats every five characters, so position 7 uses the same key as position 2,
      // since 7 % 5 = 2.
      switch ( n % 5 )
      {
        case 0:
          key = 35;
          break;
        case 1:
          key = 107;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 98;
          break;
      }
      chars[n] = (char)( chars[n] ^ key );
    }
    // intern returns the pooled instance, so equal results share one String object.
    return new String( chars ).intern(  );
  }

  public void run()
  {
    try
    {
      // prompt for a file
      JFileChooser fileChooser = new JFileChooser(  );
    
      // Fixes the chooser's preferred size at the size its own layout asks for before it is shown.
      Dimension prefDim = fileChooser.getLayout(  ).preferredLayoutSize( fileChooser );
      fileChooser.setPreferredSize( prefDim );
        
      // check if parent is visible before showing the file dialog
      boolean fileDialogVisible = sheet.isVisible(  );
      // If the sheet was closed before this queued task ran, no dialog appears and only the cursor
      // is reset.
      if ( fileDialogVisible )
      {
        int result = fileChooser.showOpenDialog( sheet );
      
        // showOpenDialog is modal, so this runs only after the user has closed the chooser.
        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      
        // drop out if they canceled the dialog
        if (result == JFileChooser.APPROVE_OPTION)
        {
          File file = fileChooser.getSelectedFile(  );
          widget.pathField.setText( file.getAbsolutePath(  ) );
        }
      }
    }
    catch ( Exception e )
    {
      // Any exception is logged with its message and reported in a message box over the sheet
      // instead of leaving run.
      Trace.logError( strings[1], e.getMessage(  ), e );
      String msg = JPanelRDPWidget.manager.getString( strings[0] );
      Message.show( sheet, msg );
    }
    
    // Reached once the try or the catch completes, so the wait cursor set by the browse handler is
    // cleared on an invisible sheet and on the error path too.
    sheet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}

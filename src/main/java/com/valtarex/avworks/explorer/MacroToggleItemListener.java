/*
 * Keeps the macro toggle's label and the macro menu in step with the toggle's selected state.
 * Selecting the toggle gives it an up-triangle label and shows the widget's macroMenu just below
 * it. Deselecting restores the down-triangle label; the widget's popup and mouse listeners do this
 * when the menu closes.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MacroToggleItemListener
  implements ItemListener
{
  /**
   * Both entries are resource keys for the toggle's label, passed through decode at class load.
   */
  private static final String[] strings = { decode( "" ), decode( "" ) };

  final JPanelRDPWidget widget;
  
  MacroToggleItemListener( JPanelRDPWidget widget )
  {
    this.widget = widget;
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
      switch ( n % 5 )
      {
        case 0:
          key = 4;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 9;
          break;
      }
      chars[n] = (char)( chars[n] ^ key );
    }
    return new String( chars ).intern(  );
  }

  public void itemStateChanged( ItemEvent e )
  {
    if ( e.getStateChange(  ) == ItemEvent.SELECTED )
    {
      widget.macroToggle.setText( JPanelRDPWidget.manager.getString( strings[0] ) + '\u25b2' );
      // Coordinates are in fieldPanel's space, which contains the toggle. Using the toggle's x,
      // and its top plus its height as y, puts the menu's top-left corner at the toggle's
      // bottom-left corner.
      widget.macroMenu.show( widget.fieldPanel, widget.macroToggle.getX(  ), widget.macroToggle.getY(  ) + widget.macroToggle.getHeight() );
    }
    else
    {
      // Only the label changes here, because closing the menu is what triggers deselection.
      widget.macroToggle.setText( JPanelRDPWidget.manager.getString( strings[1] ) + '\u25bc' );
    }
  }
}

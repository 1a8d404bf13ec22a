/*
 * Handles keys typed while the thumbnail title's popup menu is open. Every character is logged
 * first. Escape hides the popup and gives focus back to the title. Any other character is
 * uppercased and compared with the first character of three resource strings. A match runs the
 * item action, toggles scanning, or runs the secondary action.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;

final class ThumbnailTitleKeyAdapter extends KeyAdapter
{
   ThumbnailTitleKeyAdapter(JPanelApplianceThumbnailTitle owner,
      ThumbnailPopupMenu popup, JCheckBoxMenuItem scanItem)
   {
      super();
      this.owner = owner;
      this.popup = popup;
      this.scanItem = scanItem;
   }

   @Override
   public void keyTyped(KeyEvent e)
   {
      int f = ApplianceSession.flag;
      // Logs every typed character before any check, Escape included.
      Trace.logInfo(szLabelKeys[2], szLabelKeys[0] + e.getKeyChar());
      // 0x1B is the ASCII Escape character.
      if (e.getKeyChar() == (char)0x1B)
      {
         popup.setVisible(false);
         e.consume();
         owner.requestFocus();
         if ( f == 0 ) 
            return; // escape key pressed
      }

      // Compare the typed character with the menu item keys from the resources
      char[] c = new char[1];
      c[0] = e.getKeyChar();
      // Uppercasing lets a lowercase key match. For example, typing 'a' gives "A", which matches a
      // resource string that begins with 'A'. Only the typed character is uppercased, not the
      // resource string.
      String szResourceKey = new String(c).toUpperCase();
      if (szResourceKey.charAt(0) ==
         JPanelApplianceThumbnailTitle.RES.getString(szLabelKeys[1]).charAt(0))
      {
         popup.setVisible(false);
         // Passes a null event, so the owner's handler runs without any ActionEvent details.
         owner.onItemAction((ActionEvent)null);
         e.consume();
         if ( f == 0 ) 
            return;
      }
      if (szResourceKey.charAt(0) ==
         JPanelApplianceThumbnailTitle.RES.getString(szLabelKeys[4]).charAt(0))
      {
         // Toggle scan, only when the scan item is enabled
         if (!scanItem.isEnabled()) 
            return;
         // Toggles by reading the current scan state and writing its inverse.
         owner.setScanEnabled(!owner.isScanEnabled());
         popup.setVisible(false);
         e.consume();
         owner.requestFocus();
         if ( f == 0 ) 
            return;
      }
      if (szResourceKey.charAt(0) ==
         JPanelApplianceThumbnailTitle.RES.getString(szLabelKeys[3]).charAt(0))
      {
         popup.setVisible(false);
         e.consume();
         // Unlike the item action, here the popup is hidden and the event consumed before the
         // action runs.
         owner.onSecondaryAction((ActionEvent)null);
         owner.requestFocus();
      }
   }

   // String decoding helpers
   private static char[] xorChars(String s)
   {
      char[] cs = s.toCharArray();
      // Only a one-character input gets this extra XOR on its single character before decodeString
      // runs.
      if ( cs.length < 2 )
         cs[0] ^= 0x7b;
      return cs;
   }

   private static String decodeString(char[] cs)
   {
      // Each character is XORed with one of five keys picked by its position modulo 5, repeating
      // every five characters.
      for ( int i = 0; i < cs.length; i++ )
      {
         int nKey;
         switch ( i % 5 )
         {
            case 0:
               nKey = 26;
               break;
            case 1:
               nKey = 38;
               break;
            case 2:
               nKey = 116;
               break;
            case 3:
               nKey = 122;
               break;
            default:
               nKey = 123;
               break;
         }
         cs[i] = (char)(cs[i] ^ nKey);
      }
      return new String(cs).intern();
   }

   final JPanelApplianceThumbnailTitle owner;
   final ThumbnailPopupMenu popup;
   final JCheckBoxMenuItem scanItem;

   /**
    * Index 2 is the first argument to Trace.logInfo and index 0 is put before the logged
    * character. Indices 1, 4 and 3 are the resource keys for the item, scan and secondary
    * shortcuts.
    */
   private static final String[] szLabelKeys = new String[]
   {
      decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars(""))
   };
}

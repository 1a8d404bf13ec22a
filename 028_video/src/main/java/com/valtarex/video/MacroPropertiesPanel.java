/*
 * Builds a macro's key panel from a Properties collection. The constructor sorts each property by
 * its key: one key sets the macro language, keys with one prefix become key-stroke buttons, and
 * keys with another prefix create the dialog's key combo box. The panel then uses absolute
 * positioning at a fixed size, and the Properties object it was given is emptied. Later,
 * updateKeyBindings pushes the current Alt, key code and key location to every button created
 * here. Properties extends Hashtable, so buttons are created and added in hash order, not in the
 * order the properties were written.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class MacroPropertiesPanel extends JPanel
{
   /**
    * Stays empty unless the language property is present; surrounding whitespace is trimmed off
    * when it is read.
    */
   private String              m_szLanguage = "";
   /**
    * Holds the same buttons that are added as child components, so updateKeyBindings can reach
    * them without walking the component tree.
    */
   private Vector              m_vKeys = new Vector();

   private static final String szKeyPrefix = decodeString(xorChars(""));
   private static final String szComboPrefix = decodeString(xorChars(""));
   private static final String szLangVar = decodeString(xorChars(""));
   /**
    * The constructor uses these by index: 0 is the key-stroke prefix, 1 the combo box prefix, 2
    * the language property name.
    */
   private static final String[] szPropKeys = new String[]
   {
      szKeyPrefix,
      szComboPrefix,
      szLangVar
   };

   /**
   * Reads macro properties from a Properties collection
   */
   private MacroPropertiesPanel(JDialogCreateEditMacro dlgMeister, Properties prop) throws ExceptionRequestFailed
   {
      super();
      int f = ApplianceSession.flag;
      m_dlgMeister = dlgMeister;
      MacroKeyButton button;
      for ( Enumeration en = prop.keys(); en.hasMoreElements(); )
      {
         String key = (String)en.nextElement();
         String var = prop.getProperty(key);

         // The language name is matched whole and ignoring case, while the two prefixes are
         // case-sensitive. Because of the else chain, a key matching the language name is never
         // treated as a key stroke. Keys matching none of the three are ignored.
         if ( key.compareToIgnoreCase(szPropKeys[2]) == 0 )
         {
            // Language of the macro
            m_szLanguage = var.trim();
         }
         else
         if ( key.startsWith(szPropKeys[0]) )
         {
            // A key stroke in the macro
            button = new MacroKeyButton(dlgMeister, var);
            // Each key-stroke property gives one button, so two properties with the same value
            // still give two buttons.
            m_vKeys.add(button);
            add(button);
         }
         else
         if ( key.startsWith(szPropKeys[1]) )
         {
            // The dialog's key combo box
            JDialogCreateEditMacro.setKeyComboBox(m_dlgMeister,
               new MacroKeyComboBox(m_dlgMeister, var));
            // The new combo box is stored in the dialog first and then read back to add it. Each
            // combo property creates a fresh box and replaces the dialog's reference.
            add(JDialogCreateEditMacro.getKeyComboBox(m_dlgMeister));
         }
         if ( f != 0 )
            break;
      }
      // With a null layout the children are not positioned by the panel and keep whatever bounds
      // they set themselves.
      setLayout(null);
      setVisible(true);
      setBounds(0, 0, 577, 143);
      setBorder(new EtchedBorder());
      // The caller's Properties object is emptied after parsing, so it cannot be read again for
      // the same macro.
      prop.clear();
   }

   /**
    * Applies one modifier and key state to all stored buttons in list order, through
    * MacroKeyButton.applyModifierState.
    */
   private void updateKeyBindings(boolean bAlt, int nCode, int nKeyLocation)
   {
      int f = ApplianceSession.flag;
      for ( int i = 0; i < m_vKeys.size(); i++ )
      {
         MacroKeyButton button = (MacroKeyButton)m_vKeys.get(i);
         MacroKeyButton.applyModifierState(button, bAlt, nCode, nKeyLocation);
         if ( f != 0 )
            break;
      }
   }

   // Package Accessor Methods
   static void updateKeyBindings(MacroPropertiesPanel panel,
      boolean bAlt, int nCode, int nKeyLocation)
   {
      // Package-level entry point that lets other classes in the package reach the private
      // instance method on a given panel.
      panel.updateKeyBindings(bAlt, nCode, nKeyLocation);
   }

   // String decoding helpers
   private static char[] xorChars(String s)
   {
      char[] cs = s.toCharArray();
      // Only a one-character input gets this extra XOR on its single character before decodeString
      // runs. Longer input passes through unchanged.
      if ( cs.length < 2 )
         cs[0] ^= 0x36;
      return cs;
   }

   private static String decodeString(char[] cs)
   {
      // Each character is XORed with one of five keys picked by its position modulo 5, so the keys
      // repeat every five characters. For example, index 7 uses the case 2 key, because 7 % 5 = 2.
      for ( int i = 0; i < cs.length; i++ )
      {
         int nKey;
         switch ( i % 5 )
         {
            case 0:
               nKey = 80;
               break;
            case 1:
               nKey = 63;
               break;
            case 2:
               nKey = 94;
               break;
            case 3:
               nKey = 37;
               break;
            default:
               nKey = 54;
               break;
         }
         cs[i] = (char)(cs[i] ^ nKey);
      }
      // Interning makes equal decoded strings share one instance.
      return new String(cs).intern();
   }

   /**
    * The macro dialog that owns the key buttons and the combo box built by the constructor.
    */
   final JDialogCreateEditMacro m_dlgMeister;
} // end MacroPropertiesPanel

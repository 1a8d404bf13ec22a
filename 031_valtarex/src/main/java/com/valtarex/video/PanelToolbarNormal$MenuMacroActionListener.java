/*
 * Handles a chosen toolbar macro menu entry by its action command. With PanelToolbar.flag at 0 and
 * the panel not in delete mode, a command naming a macro group selects that group and saves it to
 * the session, and any other command sends the matching macro's keystrokes. In delete mode, two
 * localized commands open the macro dialog or reset the keyboard LEDs, and any other command sends
 * the macro found through the session's persistent data reference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$MenuMacroActionListener implements ActionListener {

   private PanelToolbarNormal$MenuMacroActionListener(final PanelToolbarNormal panelview) {
      panel = panelview;
   }

   public void actionPerformed(final ActionEvent actionevent) {
      final int i = PanelToolbar.flag;
      try {
         Trace.logInfo(strings[0], strings[4] + actionevent.getActionCommand());
         boolean flag = panel.isDeleteMacroItem();
         ApplianceSessionInfo applicationsessioninfo = null;
         KeyboardMacro keyboardmacro = null;
         if (i == 0) {
            if (!flag) {
               applicationsessioninfo = panel.session.getPersistentData();
               final KeyboardMacroGroup akeyboardmacrogroup[] = applicationsessioninfo.getMacroGroups(true, true);
               // Group names match case-insensitively, and the first match ends handling, so on
               // this path a macro sharing a group's name is never sent.
               for (int j = 0; j < akeyboardmacrogroup.length; j++)
                  if (actionevent.getActionCommand().equalsIgnoreCase(akeyboardmacrogroup[j].getName())) {
                     try {
                        applicationsessioninfo.setSelectedMacroGroup(akeyboardmacrogroup[j]);
                        panel.session.setPersistentData(applicationsessioninfo);
                     } catch (ExceptionRequestFailed _ex) {
                        Trace.logError(strings[1], _ex.getMessage(), _ex);
                     }
                     return;
                  }

               keyboardmacro = applicationsessioninfo.getMacro(actionevent.getActionCommand());
               if (keyboardmacro != null)
                  panel.session.cmdSendMacroKeystrokes(keyboardmacro);
               applicationsessioninfo.terminate();
               return;
            }
            // This command is compared ignoring case, while the one keyed by strings[2] must match
            // exactly through compareTo.
            flag = actionevent.getActionCommand().equalsIgnoreCase(PanelToolbarNormal.strings.getString(strings[3]));
            if (flag) {
               // Video queue sleep time is deactivated while showMacroDialog runs and activated
               // again afterward.
               panel.panelVideo.setVideoQueueSleepTimeDeactivated();
               PanelToolbarNormal.showMacroDialog(panel);
               panel.panelVideo.setVideoQueueSleepTimeActivated();
               return;
            }
            flag = actionevent.getActionCommand().compareTo(PanelToolbarNormal.strings.getString(strings[2])) == 0;
         } else {
            flag = !flag;
         }
         if (flag) {
            PanelToolbarNormal.resetKeyboardLEDs(panel);
            if (i == 0)
               return;
         }
         applicationsessioninfo = panel.session.getPersistentDataReference();
         keyboardmacro = applicationsessioninfo.getMacro(actionevent.getActionCommand());
         if (keyboardmacro != null)
            panel.session.cmdSendMacroKeystrokes(keyboardmacro);
      } catch (ExceptionRequestFailed exceptionrequestfailed) {
         // Rethrown unchanged; since actionPerformed declares no throws clause,
         // ExceptionRequestFailed is unchecked and reaches the caller.
         throw exceptionrequestfailed;
      }
   }

   /**
    * Package-visible constructor that forwards to the private one; the PanelToolbarNormal$1
    * argument only gives it a distinct signature.
    */
   PanelToolbarNormal$MenuMacroActionListener(final PanelToolbarNormal panelview, final PanelToolbarNormal$1 panelview1) {
      this(panelview);
   }

   final PanelToolbarNormal panel;
   /**
    * Filled by the static initializer: entries 0 and 1 are the first argument to Trace logging, 2
    * and 3 are keys looked up in PanelToolbarNormal.strings, and 4 prefixes the logged action
    * command.
    */
   private static final String strings[];
   // decodes the obfuscated strings by XOR with a five-value key
   static {
      // Each literal becomes a char array whose chars are XORed with a key char chosen by index;
      // XOR with the same key restores the input.
      final String as[] = new String[5];
      int i;
      final char ac[] = "".toCharArray();
      final int b = ac.length;
      for (i = 0; b > i; i++) {
         char c = 0;
         // Index mod 5 picks the key: remainders 0 to 3 have their own cases and 4 falls to
         // default; for example index 7 gives 7 % 5 = 2 and uses 'y'.
         switch (i % 5) {
            default:
               c = 'k';
               break;
            case 0: {
               c = '\013';
            }
            break;
            case 1: {
               c = '\n';
            }
            break;
            case 2: {
               c = 'y';
            }
            break;
            case 3: {
               c = '\001';
            }
         }
         ac[i] = (char) (ac[i] ^ c);
      }

      as[0] = new String(ac).intern();
      // This block and the next three repeat the same loop and key, storing results in as[1]
      // through as[4].
      final char ac1[] = "".toCharArray();
      final int i1 = ac1.length;
      for (i = 0; i1 > i; i++) {
         char c1 = 0;
         switch (i % 5) {
            default:
               c1 = 'k';
               break;
            case 0: {
               c1 = '\013';
            }
            break;
            case 1: {
               c1 = '\n';
            }
            break;
            case 2: {
               c1 = 'y';
            }
            break;
            case 3: {
               c1 = '\001';
            }
         }
         ac1[i] = (char) (ac1[i] ^ c1);
      }

      as[1] = new String(ac1).intern();
      final char ac2[] = "".toCharArray();
      final int j1 = ac2.length;
      for (i = 0; j1 > i; i++) {
         char c2 = 0;
         switch (i % 5) {
            default:
               c2 = 'k';
               break;
            case 0: {
               c2 = '\013';
            }
            break;
            case 1: {
               c2 = '\n';
            }
            break;
            case 2: {
               c2 = 'y';
            }
            break;
            case 3: {
               c2 = '\001';
            }
         }
         ac2[i] = (char) (ac2[i] ^ c2);
      }

      as[2] = new String(ac2).intern();
      final char ac3[] = "".toCharArray();
      final int k1 = ac3.length;
      for (i = 0; k1 > i; i++) {
         char c3 = 0;
         switch (i % 5) {
            default:
               c3 = 'k';
               break;
            case 0: {
               c3 = '\013';
            }
            break;
            case 1: {
               c3 = '\n';
            }
            break;
            case 2: {
               c3 = 'y';
            }
            break;
            case 3: {
               c3 = '\001';
            }
         }
         ac3[i] = (char) (ac3[i] ^ c3);
      }

      as[3] = new String(ac3).intern();
      final char ac4[] = "".toCharArray();
      final int l1 = ac4.length;
      for (i = 0; l1 > i; i++) {
         char c4 = 0;
         switch (i % 5) {
            default:
               c4 = 'k';
               break;
            case 0: {
               c4 = '\013';
            }
            break;
            case 1: {
               c4 = '\n';
            }
            break;
            case 2: {
               c4 = 'y';
            }
            break;
            case 3: {
               c4 = '\001';
            }
         }
         ac4[i] = (char) (ac4[i] ^ c4);
      }

      as[4] = new String(ac4).intern();
      // Assigned once all five entries are filled, during class initialization, so every instance
      // sees the complete table.
      strings = as;
   }
}

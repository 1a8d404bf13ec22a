/*
 * Turns AWT key events into press and release commands on an ApplianceSession. keyPressed records
 * each new press in pressedEvents and forwards it. keyReleased looks up the matching press,
 * replays the press through keyPressed when none was recorded, and then sends the release. Alt and
 * Ctrl state is kept across calls so that Alt+Tab, Alt+Esc and Ctrl+Esc become synthetic modifier
 * commands instead of being forwarded, and listeningWindowDeactivated does the same for an Alt
 * still held when focus leaves. Two flags, set in the constructor from a system property, change
 * how Caps Lock and Num Lock are sent.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class DSKeyListener extends KeyAdapter
{
   /**
    * altDown is true between an Alt press and its release; altHandled marks that the synthetic Alt
    * release/press/release was already sent during this hold, so repeated Tab or Esc releases send
    * it once.
    */
   private boolean altDown = false;
   private boolean altHandled = false;
   private boolean ctrlDown = false;
   private boolean ctrlHandled = false;
   /**
    * Set when keyPressed already sent both press and release for Caps Lock, so the next
    * keyReleased does not send another press.
    */
   private boolean capsLockPending = false;
   private ApplianceSession applianceSession;
   /**
    * Holds presses not yet matched by a release, as raw KeyEvent elements searched by
    * getKeyPressEvent.
    */
   protected Vector pressedEvents = new Vector();
   boolean replayingPress = false;  // set while a missing key press is replayed from keyReleased()
   /**
    * When enabled, Num Lock and Caps Lock presses are never recorded and are sent as an immediate
    * press/release pair; when active, presses are not recorded or matched at all.
    */
   protected boolean hostKeyCaptureEnabled = false;
   protected boolean hostKeyCaptureActive = false;

   public DSKeyListener(ApplianceSession applianceSession)
   {
      this.applianceSession = applianceSession;
      // The property value is lowercased so the substring checks ignore case; both flags can end
      // up set.
      String os = System.getProperty(zkmToString("")).toLowerCase();
      Trace.logInfo(zkmToString(""), zkmToString("") + os);

      if (os.indexOf(zkmToString("")) != -1 || os.indexOf(zkmToString("")) != -1)
      {
         Trace.logInfo(zkmToString(""), zkmToString(""));
         hostKeyCaptureEnabled = true;
      }
      if (os.indexOf(zkmToString("")) != -1)
      {
         Trace.logInfo(zkmToString(""), zkmToString(""));
         hostKeyCaptureActive = true;
      }
   }

   public void keyPressed(KeyEvent e) throws NullPointerException
   {
      //VK_ALT        0x12
      //VK_CONTROL    0x11
      //VK_CAPS_LOCK  0x14
      //VK_NUM_LOCK   0x90
      int code = e.getKeyCode();

      // A replayed (regenerated) event is not recorded again, but still goes to cmdKeyPressed()
      if (replayingPress == false && hostKeyCaptureActive == false && getKeyPressEvent(e) == null)
      {
         // A press already in the list is not added again, so auto-repeat presses leave one entry
         // per key.
         if (hostKeyCaptureEnabled == false
               || (code != KeyEvent.VK_NUM_LOCK && code != KeyEvent.VK_CAPS_LOCK))
         {
            pressedEvents.addElement(e);
         }
      }
      if (code == KeyEvent.VK_ALT)
      {
         Trace.logInfo(zkmToString(""), zkmToString(""));
         altDown = true;
         altHandled = false;
      }
      else if (code == KeyEvent.VK_CONTROL)
      {
         Trace.logInfo(zkmToString(""), zkmToString(""));
         ctrlDown = true;
         ctrlHandled = false;
      }
      // Every press, including a replayed one, is forwarded with its code, char and location.
      applianceSession.cmdKeyPressed(code, e.getKeyChar(), e.getKeyLocation());
      if (hostKeyCaptureActive)
      {
         // If this Caps Lock press was never seen and only the release arrives, capsLockPending
         // stays false and keyReleased sends the press itself before the release.
         if (code == KeyEvent.VK_CAPS_LOCK)
         {
            capsLockPending = true;
            applianceSession.cmdKeyReleased(code, e.getKeyChar(), e.getKeyLocation());
         }
      }

      if (hostKeyCaptureEnabled && (code == KeyEvent.VK_NUM_LOCK || code == KeyEvent.VK_CAPS_LOCK))
      {
         applianceSession.cmdKeyReleased(code, e.getKeyChar(), e.getKeyLocation());
      }

      e.consume();
   }

   public void keyReleased(KeyEvent e) throws NullPointerException
   {

      //VK_TAB            0x09
      //VK_ENTER          0x0A
      //VK_SPACE          0x20
      //VK_ESCAPE         0x1B

      //VK_CAPS_LOCK      0x14
      //VK_ALT            0x12
      //VK_CONTROL        0x11

      int code = e.getKeyCode();

      // A release whose press was not recorded gets the press replayed first
      if (!hostKeyCaptureActive)
      {
         // Example: the release of A whose press was recorded removes that entry and is forwarded.
         // If no press was recorded, keyPressed runs with the release event while replayingPress
         // is true, so nothing new is recorded.
         KeyEvent keyPress = getKeyPressEvent(e);
         if (null == keyPress)
         {
            if (code != KeyEvent.VK_ENTER && code != KeyEvent.VK_SPACE && code != KeyEvent.VK_ESCAPE)
            {
               Trace.logInfo(zkmToString(""), zkmToString(""));
               replayingPress = true;
               keyPressed(e);
               replayingPress = false;
            }
            else
            {
               pressedEvents.removeElement(keyPress);
            }
         }
         else
         {
            pressedEvents.removeElement(keyPress);
         }

      }

      if (hostKeyCaptureActive && !capsLockPending && code == KeyEvent.VK_CAPS_LOCK)
      {
         applianceSession.cmdKeyPressed(code, e.getKeyChar(), e.getKeyLocation());
      }
      // Cleared on every release, so the flag covers only one press/release pair.
      capsLockPending = false;

      if (code == KeyEvent.VK_ALT)
      {
         altDown = false;
         Trace.logInfo(zkmToString(""), zkmToString(""));
         altHandled = false;
      }
      else if (code == KeyEvent.VK_CONTROL)
      {
         ctrlDown = false;
         Trace.logInfo(zkmToString(""), zkmToString(""));
         ctrlHandled = false;
      }
      // The Tab or Esc release is consumed and not forwarded; the session instead gets Alt
      // released, pressed and released, once per Alt hold.
      if (altDown && (code == KeyEvent.VK_TAB || code == KeyEvent.VK_ESCAPE))
      {
         Trace.logInfo(zkmToString(""), zkmToString(""));
         e.consume();
         if (altHandled)
            return;
         Trace.logInfo(zkmToString(""), zkmToString(""));
         applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
         applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
         applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
         altHandled = true;
      }
      else if (ctrlDown && code == KeyEvent.VK_ESCAPE)
      {
         Trace.logInfo(zkmToString(""), zkmToString(""));
         e.consume();
         if (ctrlHandled)
            return;
         Trace.logInfo(zkmToString(""), zkmToString(""));
         applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
         ctrlHandled = true;
      }
      else
      {
         applianceSession.cmdKeyReleased(e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
         e.consume();
      }
   }

   public void keyTyped(KeyEvent e)
   {
   }

   /**
    * Sends the same Alt sequence as Alt+Tab when focus leaves while Alt is held and it was not yet
    * sent, and clears altDown.
    */
   public void listeningWindowDeactivated()
   {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      if (!altDown)
         return;
      altDown = false;
      if (altHandled)
         return;
      Trace.logInfo(zkmToString(""), zkmToString(""));
      applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
      applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
      applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
      altHandled = true;
   }

   // Finds the recorded press for a release; a release without a key code
   // is matched by its key char instead.
   KeyEvent getKeyPressEvent(KeyEvent e)
   {
      // Linear scan returning the first match; for example, a release with VK_UNDEFINED and char
      // 'é' matches the first recorded press whose char is 'é', whatever its code.
      for (int i = 0; i < pressedEvents.size(); i++)
      {
         KeyEvent keyEv = (KeyEvent)pressedEvents.elementAt(i);
         if (e.getKeyCode() == KeyEvent.VK_UNDEFINED)
         {
            if (keyEv.getKeyChar() == e.getKeyChar())
            {
               return keyEv;
            }
         }
         else
         {
            if (keyEv.getKeyCode() == e.getKeyCode())
            {
               return keyEv;
            }
         }
      }
      return null;
   }

   /**
    * XORs each char with one of five constants chosen by its index mod 5, so the key cycle repeats
    * every five chars and applying it twice gives back the input.
    */
   private static String zkmToString(String s)
   {
      char ac[] = s.toCharArray();
      int i = 0;
      for (int j = ac.length; i < j; i++)
      {
         char c = ac[i];
         switch (i % 5)
         {
         case 0:
            c = (char)(c ^ 108);
            break;
         case 1:
            c = (char)(c ^ 27);
            break;
         case 2:
            c = (char)(c ^ 79);
            break;
         case 3:
            c = (char)(c ^ 51);
            break;
         default:
            c = (char)(c ^ 73);
            break;
         }
         ac[i] = c;
      }
      return new String(ac);
   }

}

/*
 * Turns AWT keyboard events into a queue of integer key codes that a reader thread drains with
 * read(). keyPressed runs first for each key: it fires any configured macro, queues translated
 * codes for navigation, arrow, function and Enter keys, and otherwise remembers the pressed key
 * code for keyTyped. keyTyped uses that remembered code to translate keypad and break keys, or
 * else queues the typed character itself, while keyReleased clears the remembered code. Both key
 * methods append under the buffer's lock and notify the monitor that read waits on.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class VTKeyBoard implements KeyListener
{
   /**
    * Capacity of the pending-key queue; keystrokes arriving while it holds this many entries are
    * dropped until read empties it.
    */
   public static final int KEYBOARD_BUFFER_SIZE = 128;
   int     [] m_anKeyBoardBuffer;
   /**
    * Number of queued entries, which is also the next free slot; read resets it to zero after
    * copying them out.
    */
   int   m_nKeyBoardBufferIndex;
   int   m_nPressedKeyCode;  // Key code of the key pressed and left to keyTyped, for its mapping
   InputEvent m_inputEvent;
   /**
    * Used only as a monitor between the key methods and read; since it is created with new, it is
    * this instance's own object rather than the shared Boolean.TRUE.
    */
   Boolean m_bKeyNotice;

   final String TRACE_CONTEXT = "VTKeyBoard";
   VideoTerminal m_vt;

   public VTKeyBoard(VideoTerminal vt)
   {
      m_anKeyBoardBuffer = new int[KEYBOARD_BUFFER_SIZE];
      m_nKeyBoardBufferIndex = 0;
      m_inputEvent = null;
      m_vt = vt;
      m_bKeyNotice = new Boolean(true);
   }


   /**
    * Runs for every key press before any typed event, and decides whether the key is handled here
    * or left to keyTyped.
    */
   public void keyPressed(KeyEvent inputEvent)
   {
      // The full check is made before taking the buffer lock, so it relies on read being the only
      // code that lowers the index.
      if (m_nKeyBoardBufferIndex == m_anKeyBoardBuffer.length)
         return;  // Discard the keystroke if buffer is full

      m_inputEvent = inputEvent;
      int nKeyCode = inputEvent.getKeyCode();
      char cKeyChar = inputEvent.getKeyChar();
      int nModifiers = inputEvent.getModifiers();
      Trace.logInfo(TRACE_CONTEXT, "keyPressed() Modifiers = " + nModifiers);

      // A key bound to a macro in the current macro group replaces normal handling: its keystroke
      // text is parsed into bytes and flagged for the terminal, and the key itself is never
      // queued.
      if (m_vt.m_FrameWnd.m_atmmd != null)
      {
         Macro macro = m_vt.m_FrameWnd.m_atmmd.getMacro(nKeyCode, nModifiers, m_vt.m_FrameWnd.m_szMacroGroup);

         if (macro != null)
         {
            try
            {
            String szKeystrokes = m_vt.m_FrameWnd.parseKeystrokes(macro.m_szKeystrokes);
            // A null parse result ends handling without setting the macro flag, so nothing is sent
            // for this key.
            if (szKeystrokes == null)
               return;
            // getBytes uses the platform default charset to turn the parsed keystrokes into bytes.
            m_vt.m_abyMacroString = szKeystrokes.getBytes();
            m_vt.m_bMacro = true;
            }
            catch (Exception e)
            {
               Trace.logError("VTKeyBoard.keyPressed()", "failed to map Java key to virtual key " + e.getMessage());
            }
            // Returning here in every macro case, including after a parse failure, keeps a bound
            // key from also reaching the buffer.
            return;
         }
      }

      // Only the keys listed here are queued from the press event; their codes are the terminal's
      // own values rather than AWT codes, which read's callers receive as is.
      switch (nKeyCode)
      {
         case KeyEvent.VK_PAGE_UP:
            Trace.logInfo("VTKeyboard", "VK_PAGE_UP = VTKEY_PAGE_UP");
            nKeyCode = 259; // VTKEY_PAGE_UP
            break;

         case KeyEvent.VK_PAGE_DOWN:
            Trace.logInfo("VTKeyboard", "VK_PAGE_DOWN = VTKEY_PAGE_DOWN");
            nKeyCode = 260; // VTKEY_PAGE_DOWN
            break;

         case KeyEvent.VK_END:
            Trace.logInfo("VTKeyboard", "VK_END = VTKEY_END");
            nKeyCode = 258; // VTKEY_END
            break;

         case KeyEvent.VK_HOME:
            Trace.logInfo("VTKeyboard", "VK_HOME = VTKEY_HOME");
            nKeyCode = 257; // VTKEY_HOME
            break;

         case KeyEvent.VK_INSERT:
            Trace.logInfo("VTKeyboard", "VK_INSERT = VTKEY_INSERT");
            nKeyCode = 256; // VTKEY_INSERT
            break;

         // Arrow keys map to the consecutive block 512 to 515, in left, right, up, down order.
         case KeyEvent.VK_LEFT:
            Trace.logInfo("VTKeyboard", "VK_LEFT = VTKEY_LEFT_ARROW");
            nKeyCode = 512; // VTKEY_LEFT_ARROW
            break;

         case KeyEvent.VK_UP:
            Trace.logInfo("VTKeyboard", "VK_UP = VTKEY_UP_ARROW");
            nKeyCode = 514; // VTKEY_UP_ARROW
            break;

         case KeyEvent.VK_RIGHT:
            Trace.logInfo("VTKeyboard", "VK_RIGHT = VTKEY_RIGHT_ARROW");
            nKeyCode = 513; // VTKEY_RIGHT_ARROW
            break;

         case KeyEvent.VK_DOWN:
            Trace.logInfo("VTKeyboard", "VK_DOWN = VTKEY_DOWN_ARROW");
            nKeyCode = 515; // VTKEY_DOWN_ARROW
            break;

         // Function keys
         case KeyEvent.VK_F1:
            Trace.logInfo("VTKeyboard", "VK_F1 = VTKEY_F1");
            nKeyCode = 1281; // VTKEY_F1
            break;
         case KeyEvent.VK_F2:
            Trace.logInfo("VTKeyboard", "VK_F2 = VTKEY_F2");
            nKeyCode = 1282; // VTKEY_F2
            break;
         case KeyEvent.VK_F3:
            Trace.logInfo("VTKeyboard", "VK_F3 = VTKEY_F3");
            nKeyCode = 1283; // VTKEY_F3
            break;
         case KeyEvent.VK_F4:
            Trace.logInfo("VTKeyboard", "VK_F4 = VTKEY_F4");
            nKeyCode = 1284; // VTKEY_F4
            break;
         case KeyEvent.VK_F5:
            Trace.logInfo("VTKeyboard", "VK_F5 = VTKEY_F5");
            nKeyCode = 1285; // VTKEY_F5
            break;
         case KeyEvent.VK_F6:
            Trace.logInfo("VTKeyboard", "VK_F6 = VTKEY_F6");
            nKeyCode = 1286; // VTKEY_F6
            break;
         case KeyEvent.VK_F7:
            Trace.logInfo("VTKeyboard", "VK_F7 = VTKEY_F7");
            nKeyCode = 1287; // VTKEY_F7
            break;
         case KeyEvent.VK_F8:
            Trace.logInfo("VTKeyboard", "VK_F8 = VTKEY_F8");
            nKeyCode = 1288; // VTKEY_F8
            break;
         case KeyEvent.VK_F9:
            Trace.logInfo("VTKeyboard", "VK_F9 = VTKEY_F9");
            nKeyCode = 1289; // VTKEY_F9
            break;
         case KeyEvent.VK_F10:
            Trace.logInfo("VTKeyboard", "VK_F10 = VTKEY_F10");
            nKeyCode = 1290; // VTKEY_F10
            break;
         case KeyEvent.VK_F11:
            Trace.logInfo("VTKeyboard", "VK_F11 = VTKEY_F11");
            nKeyCode = 1291; // VTKEY_F11
            break;
         case KeyEvent.VK_F12:
            Trace.logInfo("VTKeyboard", "VK_F12 = VTKEY_F12");
            nKeyCode = 1292; // VTKEY_F12
            break;

         // Enter is queued on press, which is why keyTyped discards the matching typed event
         // instead of queuing it twice.
         case KeyEvent.VK_ENTER:
            Trace.logInfo("VTKeyboard", "VK_ENTER = VTKEY_ENTER");
            nKeyCode = 13; // VTKEY_ENTER
            break;

         // Num Lock produces no typed event, so keyTyped maps and queues it from here.
         case KeyEvent.VK_NUM_LOCK:
            keyTyped(inputEvent);
            return;

         case KeyEvent.VK_SHIFT:
         case KeyEvent.VK_CONTROL:
         case KeyEvent.VK_ALT:
         case KeyEvent.VK_CAPS_LOCK:
         // Modifier keys and all other keys only record their code; keyTyped then uses it to
         // translate keypad keys, for example VK_NUMPAD5 recorded here becomes 0x0405 there.
         default:
            m_nPressedKeyCode = nKeyCode;
            return;
      }  // switch

      synchronized(m_anKeyBoardBuffer)
      {
         m_anKeyBoardBuffer[m_nKeyBoardBufferIndex++] = nKeyCode;  // Add Virtual Key Code to keyboard buffer
         // The event is consumed only once its code is queued; unhandled keys go on to keyTyped
         // unconsumed.
         inputEvent.consume(); // Consume the event
      }

      // Notify any waiting threads in the read method that a key has been pressed
      synchronized(m_bKeyNotice)
      {
         // Wakes at most one thread waiting in read; the wait there also ends on its own after 500
         // ms.
         m_bKeyNotice.notify();
      }
   } // KeyPressed()


   public void keyReleased(KeyEvent e)
   {
      // Clearing the remembered code stops it from being applied to a later typed event that has
      // no press of its own.
      m_nPressedKeyCode = KeyEvent.VK_UNDEFINED;
   }


   /**
    * Handles typed events from AWT and the Num Lock press forwarded by keyPressed.
    */
   public void keyTyped(KeyEvent inputEvent)
   {
      if (m_nKeyBoardBufferIndex == m_anKeyBoardBuffer.length)
         return;  // Discard the keystroke if buffer is full
      m_inputEvent = inputEvent;
      int nKeyCode = inputEvent.getKeyCode();
      char cKeyChar = inputEvent.getKeyChar();
      int nModifiers = inputEvent.getModifiers();
      Trace.logInfo(TRACE_CONTEXT, "keyTyped() Modifiers = " + nModifiers);

      // Typed events carry no key code, so the code of the key pressed for them is used.
      int nPressedKeyCode = m_nPressedKeyCode;
      // The remembered code is cleared before use so each press is applied to at most one typed
      // event.
      m_nPressedKeyCode = KeyEvent.VK_UNDEFINED;
      // Typed events from AWT normally carry VK_UNDEFINED, so the remembered press code chooses
      // the case; the forwarded Num Lock event carries its own code and is matched directly.
      switch (nKeyCode == KeyEvent.VK_UNDEFINED ? nPressedKeyCode : nKeyCode)
      {
         case KeyEvent.VK_ENTER:
         // Both 13 and VK_ENTER are skipped because Enter was already queued by keyPressed.
         case 13:
         case KeyEvent.VK_SHIFT:
         case KeyEvent.VK_CONTROL:
         case KeyEvent.VK_ALT:
         case KeyEvent.VK_CAPS_LOCK:
            return;

         case KeyEvent.VK_CANCEL:  // Cancel is the break key
            Trace.logInfo("VTKeyboard", "VK_CANCEL = VTKEY_BREAK");
            nKeyCode = 0x0600; // VTKEY_BREAK
            break;

         case KeyEvent.VK_NUM_LOCK:
            Trace.logInfo("VTKeyboard", "VK_NUM_LOCK = VTKEY_NUMLOCK");
            nKeyCode = 0x040A; // VTKEY_NUMLOCK
            break;

         case KeyEvent.VK_NUMPAD0:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD0 = VTKEY_AUX_0");
            nKeyCode = 0x0400; // VTKEY_AUX_0
            break;
         case KeyEvent.VK_NUMPAD1:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD1 = VTKEY_AUX_1");
            nKeyCode = 0x0401; // VTKEY_AUX_1
            break;
         case KeyEvent.VK_NUMPAD2:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD2 = VTKEY_AUX_2");
            nKeyCode = 0x0402; // VTKEY_AUX_2
            break;
         case KeyEvent.VK_NUMPAD3:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD3 = VTKEY_AUX_3");
            nKeyCode = 0x0403; // VTKEY_AUX_3
            break;
         case KeyEvent.VK_NUMPAD4:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD4 = VTKEY_AUX_4");
            nKeyCode = 0x0404; // VTKEY_AUX_4
            break;
         case KeyEvent.VK_NUMPAD5:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD5 = VTKEY_AUX_5");
            nKeyCode = 0x0405; // VTKEY_AUX_5
            break;
         case KeyEvent.VK_NUMPAD6:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD6 = VTKEY_AUX_6");
            nKeyCode = 0x0406; // VTKEY_AUX_6
            break;
         case KeyEvent.VK_NUMPAD7:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD7 = VTKEY_AUX_7");
            nKeyCode = 0x0407; // VTKEY_AUX_7
            break;
         case KeyEvent.VK_NUMPAD8:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD8 = VTKEY_AUX_8");
            nKeyCode = 0x0408; // VTKEY_AUX_8
            break;
         case KeyEvent.VK_NUMPAD9:
            Trace.logInfo("VTKeyboard", "VK_NUMPAD9 = VTKEY_AUX_9");
            nKeyCode = 0x0409; // VTKEY_AUX_9
            break;
         case KeyEvent.VK_DIVIDE:
            Trace.logInfo("VTKeyboard", "VK_DIVIDE = VTKEY_AUX_DIVIDE");
            nKeyCode = 0x0300; // VTKEY_AUX_DIVIDE
            break;
         case KeyEvent.VK_MULTIPLY:
            Trace.logInfo("VTKeyboard", "VK_MULTIPLY = VTKEY_AUX_MULTIPLY");
            nKeyCode = 0x0301; // VTKEY_AUX_MULTIPLY
            break;
         case KeyEvent.VK_SUBTRACT:
            Trace.logInfo("VTKeyboard", "VK_SUBTRACT = VTKEY_AUX_SUBTRACT");
            nKeyCode = 0x0302; // VTKEY_AUX_SUBTRACT
            break;
         case KeyEvent.VK_ADD:
            Trace.logInfo("VTKeyboard", "VK_DIVIDE = VTKEY_AUX_ADD");
            nKeyCode = 0x0303; // VTKEY_AUX_ADD
            break;
         case KeyEvent.VK_DECIMAL:
            Trace.logInfo("VTKeyboard", "VK_DECIMAL = VTKEY_AUX_DECIMAL");
            nKeyCode = 0x0304; // VTKEY_AUX_DECIMAL
            break;

         // Reached for ordinary characters; for example typing a stores VK_A on press, which
         // matches no case here, so the character value 97 is queued.
         default:
            // A newline with no key code is the typed form of Enter, already queued on press.
            if ((nKeyCode == KeyEvent.VK_UNDEFINED) && (cKeyChar == '\n'))
               return;

            nKeyCode = (int) inputEvent.getKeyChar();

      } // switch

      synchronized(m_anKeyBoardBuffer)
      {
         m_anKeyBoardBuffer[m_nKeyBoardBufferIndex++] = nKeyCode;  // Add character to keyboard buffer
         inputEvent.consume(); // Consume the event
      }

      // Notify any waiting threads in the read method that a key has been pressed
      synchronized(m_bKeyNotice)
      {
         m_bKeyNotice.notify();
      }
   } // KeyTyped()


   /**
    * Returns every queued code in arrival order and empties the queue; the result can be an empty
    * array, so callers are expected to call it repeatedly.
    */
   public int[] read()
   {
      synchronized(m_bKeyNotice)
      {
         // Waiting happens only when nothing is queued, and at most 500 ms, so a caller is never
         // blocked indefinitely.
         if (m_nKeyBoardBufferIndex == 0)
         {
            try
            {
               // There is no data currently available in the keyboard buffer,
               // so we wait until a key* method notifies us that a key has been pressed,
               // or until the timeout expires.
               m_bKeyNotice.wait(500);
            }
            catch (InterruptedException e)
            {
               // An interrupted or failed wait is only logged; the method still goes on to return
               // whatever is queued.
               Trace.logError("VTKey", "***** Exception Interrupted thrown"+e.getMessage());
            }
            catch (Exception e)
            {
               Trace.logError("VTKey", "***** Exception thrown"+e.getMessage());
            }
         }
         // Locks are taken as notice monitor then buffer, while the key methods hold each one
         // separately, so the nesting here cannot deadlock with them.
         synchronized(m_anKeyBoardBuffer)
         {
            // The copy is sized to the queued count, so the caller gets exactly the pending codes
            // and none of the stale slots.
            int[] anBuffer = new int[m_nKeyBoardBufferIndex];
            System.arraycopy(m_anKeyBoardBuffer, 0, anBuffer, 0, m_nKeyBoardBufferIndex);
            m_nKeyBoardBufferIndex = 0;
            return anBuffer;
         }
      }
   } // read

} // VTKeyBoard

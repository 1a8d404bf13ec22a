/*
 * Translates AWT key events into key press and release commands on an ApplianceSession. keyPressed
 * records a press in pendingKeyEvents and forwards it. keyReleased matches the release against
 * that record, sends a missing press first when none was recorded, then forwards the release. Two
 * flags, set once in the constructor from a system property, change how lock keys and repeated
 * presses are handled. Alt and Ctrl state is shared by both handlers and
 * listeningWindowDeactivated, and decides when an Alt or Ctrl sequence is sent instead of a Tab or
 * Escape release.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class DSKeyListener
    extends KeyAdapter
{
 
    private ApplianceSession session = null;
 
    private boolean altHeld = false;
    /**
     * Limits the Alt release, press, release sequence to one per Alt hold; it is cleared whenever
     * Alt is pressed or released.
     */
    private boolean altSequenceSent = false;
    private boolean ctrlHeld = false;
    private boolean ctrlSequenceSent = false;
    private boolean capsLockPressed = false;
    /**
     * Holds press events whose release has not arrived yet. There is at most one entry per key
     * code, because a press is added only when getKeyPressEvent finds no match.
     */
    protected Vector pendingKeyEvents = new Vector();
    /**
     * True only while keyReleased replays a press through keyPressed, so that the replayed press
     * is not added to pendingKeyEvents.
     */
    boolean replayingKeyPress = false;
 
    protected boolean nonStandardKeyboard = false;
 
    protected boolean keyRepeatMode = false;

    
    public  DSKeyListener(ApplianceSession session) {
        this.session = session;
        
        // The property value is lowercased so that the substring checks below ignore case; both
        // flags are decided only here.
        String name = System.getProperty(decodeString("")).toLowerCase();
        Trace.logInfo(decodeString(""), decodeString("") + name);
        if (name.indexOf(decodeString("")) != -1 || name.indexOf(decodeString("")) != -1)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            nonStandardKeyboard = true;
        }
        
        if (name.indexOf(decodeString("")) != -1 )
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            keyRepeatMode = true;   
        }
    }
    
    public void keyPressed(KeyEvent e)
            throws NullPointerException
    {

        boolean handled = true;
        
        int keyCode = e.getKeyCode();

        // A press is recorded only when no press of the same key is pending, so a held key's
        // auto-repeated presses leave a single entry. Nothing is recorded in keyRepeatMode or
        // during a replay.
        if (replayingKeyPress == false && keyRepeatMode == false && getKeyPressEvent(e) == null)
        {
          
            if (nonStandardKeyboard == false)
            {   
              
                pendingKeyEvents.addElement(e);
            }
            
            else if (keyCode == KeyEvent.VK_NUM_LOCK)
            {
             
            }
            else if (keyCode == KeyEvent.VK_CAPS_LOCK)
            {
               
            }          
            else
            {   
                
                pendingKeyEvents.addElement(e);
            }
        }

        if (keyCode == KeyEvent.VK_ALT)
        {
            Trace.logInfo(decodeString(""),
                    decodeString(""));
            altHeld = true;
            altSequenceSent = false;
        }
        
        else if (keyCode == KeyEvent.VK_CONTROL)
        {
            Trace.logInfo(decodeString(""),
                    decodeString(""));
            ctrlHeld = true;
            ctrlSequenceSent = false;
        }
        
        // Every press is forwarded, including auto-repeats and replayed presses.
        session.cmdKeyPressed(keyCode, e.getKeyChar(), e.getKeyLocation());

        if (keyRepeatMode)
        {
            // Caps Lock is released right away; keyReleased sends the press if this did not happen
            if (keyCode == KeyEvent.VK_CAPS_LOCK)
            {
                // Tells the next keyReleased that this Caps Lock press was already sent, so it
                // does not send another press.
                capsLockPressed = true;
               
                session.cmdKeyReleased(keyCode, e.getKeyChar(), e
                        .getKeyLocation());
            }
        }
       
        if (nonStandardKeyboard)
        {
            // lock keys are pressed and released at once
            if (keyCode == KeyEvent.VK_NUM_LOCK)
            {
                // Num Lock gets its release straight after the press and returns early, so the
                // Caps Lock check below is skipped.
                session.cmdKeyReleased(keyCode, e.getKeyChar(), e
                        .getKeyLocation());
                e.consume();
                return;
            }

            else if (keyCode == KeyEvent.VK_CAPS_LOCK)
            {
                session.cmdKeyReleased(keyCode, e.getKeyChar(), e
                        .getKeyLocation());
            }
        }

        if (handled)
        {
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e)
            throws NullPointerException
    {
        
        int keyCode = e.getKeyCode();

      
        if (keyRepeatMode)
        {
           
        }
        
        else
        {
            // In keyRepeatMode nothing is recorded, so there is no pending press to look up.
            KeyEvent obj = getKeyPressEvent(e);
            if (obj == null)
            {
                
                if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE
                        || keyCode == KeyEvent.VK_ESCAPE)
                {
                    pendingKeyEvents.removeElement(obj);
                }
                
                else
                {
                    // no press was seen for this release, so send the press first
                    Trace.logInfo(decodeString(""), decodeString(""));
                    // Example: a release of the A key arrives with no pending press. keyPressed(e)
                    // forwards a press for A without recording it, and then the code below
                    // forwards A's release.
                    replayingKeyPress = true;
                    keyPressed(e);
                    replayingKeyPress = false;
                }
            }   
            else
            {   
                // The matched press is removed so that the next press of this key is recorded
                // again.
                pendingKeyEvents.removeElement(obj);
            }
        }

       
        if (keyRepeatMode)
        {
            
            // Example: Caps Lock is released with capsLockPressed false, meaning no press was
            // seen. A press is sent here and the release is sent at the end, so the session still
            // gets a full pair.
            if (!capsLockPressed && keyCode == KeyEvent.VK_CAPS_LOCK)
            {
                session.cmdKeyPressed(keyCode, e.getKeyChar(), e.getKeyLocation());
            }
        }

        // Cleared on every release, so it only covers the Caps Lock release that directly follows
        // the press.
        capsLockPressed = false;

        if (keyCode == KeyEvent.VK_ALT)
        {
            altHeld = false;
            Trace.logInfo(decodeString(""),
                    decodeString(""));
            altSequenceSent = false;
        }
        
        else if (keyCode == KeyEvent.VK_CONTROL)
        {
            ctrlHeld = false;
            Trace.logInfo(decodeString(""),
                    decodeString(""));
            ctrlSequenceSent = false;
        }

        
        if (altHeld)
        {
            // When Tab or Escape is released while Alt is held, the session gets Alt released,
            // pressed and released, and the key's own release is not forwarded. Further such
            // releases during the same hold are only consumed.
            if (keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ESCAPE)
            {
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                e.consume();

                if (altSequenceSent)
                {
                    return;
                }
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                session.cmdKeyReleased(KeyEvent.VK_ALT);
                session.cmdKeyPressed(KeyEvent.VK_ALT);
                session.cmdKeyReleased(KeyEvent.VK_ALT);
                altSequenceSent = true;
                return;
            }
        }

        if (ctrlHeld)
        {
            if (keyCode == KeyEvent.VK_ESCAPE)
            {
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                e.consume();

                if (ctrlSequenceSent)
                {
                    return;
                }
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                // Only a Ctrl release is sent; the Escape release is not forwarded, and later ones
                // during the same hold are only consumed.
                session.cmdKeyReleased(KeyEvent.VK_CONTROL);
                ctrlSequenceSent = true;
                return;
            }
        }

        // This is reached for every release not taken by the Alt or Ctrl branches above.
        session.cmdKeyReleased(e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
        e.consume();
    }

    public void keyTyped(KeyEvent e)
    {
    }

   
    public void listeningWindowDeactivated()
    {
        Trace.logInfo(decodeString(""),
                decodeString(""));
        // Nothing is sent unless Alt is held. altHeld is cleared even when the sequence was
        // already sent, so a later Tab release is forwarded normally.
        if (!altHeld)
        {
            return;
        }

        altHeld = false;

        if (altSequenceSent)
        {
            return;
        }

        Trace.logInfo(decodeString(""),
                decodeString(""));
        session.cmdKeyReleased(KeyEvent.VK_ALT);
        session.cmdKeyPressed(KeyEvent.VK_ALT);
        session.cmdKeyReleased(KeyEvent.VK_ALT);
        altSequenceSent = true;
    }

    /**
     * Returns the first pending press that matches e, or null when none matches. The press stays
     * in the list; the caller removes it.
     */
    KeyEvent getKeyPressEvent(KeyEvent e)
    {
        KeyEvent keyPressEvent = null;
        int keyCode = e.getKeyCode();
        for (int i = 0; i < pendingKeyEvents.size(); i++)
        {
            KeyEvent keyEvent = (KeyEvent) pendingKeyEvents.elementAt(i);
            // When the key code is zero, the match falls back to the key character, so two keys
            // that both have code zero are told apart by their characters.
            if (keyCode != 0)
            {   
                if (keyEvent.getKeyCode() == keyCode)
                {
                    keyPressEvent = keyEvent;
                    break;
                }
            }
            else
            {   
                // without a key code, match on the key character
                if (keyEvent.getKeyChar() == e.getKeyChar())
                {
                    keyPressEvent = keyEvent;
                    break;
                }
            }
        }
        return keyPressEvent;
    }
   
    // XORs each character with a repeating five-value key
    private static String decodeString(String protectedString) {
        char data[] = protectedString.toCharArray();
        final int length = data.length;
        for (int index=0;index<length;index++){
            // Each character is XORed with one of five values chosen by index % 5. For example,
            // index 7 uses 7 % 5 = 2 and XOR 15. Because XOR undoes itself, applying the method
            // twice gives back the input, and the length never changes.
            switch(index % 5) {
                case 0:
                    data[index] ^= 119;
                    break;
                case 1:
                    data[index] ^= 52;
                    break;
                case 2:
                    data[index] ^= 15;
                    break;
                case 3:
                    data[index] ^= 99;
                    break;
                default:
                    data[index] ^= 12;
            }
        }
        return new String(data);
    }
    
}

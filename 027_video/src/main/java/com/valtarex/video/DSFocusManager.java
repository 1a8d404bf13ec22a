/*
 * Stops the default focus manager from handling Tab, arrow, space, slash and escape keys. Presses
 * and releases of these keys go to the KeyListener given to the constructor instead, and every
 * such event ends up consumed, so default focus traversal never acts on it. All other keys fall
 * through to the superclass. A NullPointerException raised while handling is logged through Trace
 * rather than propagated.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultFocusManager;

/**
 * Prevents the Tab, space, slash, escape and arrow keys from changing the focus
 * for the canvas.
 */
public class DSFocusManager extends DefaultFocusManager {

   private KeyListener keyListener;

   /**
    * Pass a non-null listener: a null one makes the first intercepted key throw
    * NullPointerException, which processKeyEvent only logs.
    */
   public DSFocusManager(KeyListener l){
      keyListener = l;
   }

   public void processKeyEvent(Component comp, KeyEvent e) {
      try {
         // these keys are passed to the listener and consumed
         if(e.getKeyCode() == KeyEvent.VK_TAB || 
             e.getKeyCode() == KeyEvent.VK_LEFT || 
             e.getKeyCode() == KeyEvent.VK_RIGHT ||
             e.getKeyCode() == KeyEvent.VK_UP ||
             e.getKeyCode() == KeyEvent.VK_DOWN || 
             e.getKeyCode() == KeyEvent.VK_SPACE || 
             e.getKeyCode() == KeyEvent.VK_SLASH ||
             e.getKeyCode() == KeyEvent.VK_ESCAPE) { 
            if(e.getID()==e.KEY_PRESSED)
            {
                keyListener.keyPressed(e);
                // If the listener consumed the event itself, this returns early; either way the
                // event leaves this method consumed.
                if (e.isConsumed()){
                    // Already Consumed
                    return;
                }
                 e.consume();
                return;
            } 
            if(e.getID()==e.KEY_RELEASED)
            {
                keyListener.keyReleased(e);
                if (e.isConsumed()){
                    // Already Consumed
                    return;
                }
                 e.consume();
                return;
            } 

                // Any other event ID for these keys is consumed without reaching the listener.
                e.consume();
                return;
         } else {
            super.processKeyEvent( comp, e );
         }
      } catch (NullPointerException npe) {
      	Trace.logError(descramble(""),
                         descramble(""), npe);
      }
        
   }
    
   /**
    * Each character is XORed with a key picked by its index modulo 5, so running the result
    * through again restores the input.
    */
   private static String descramble(String scrambled){
        char[] chars = scrambled.toCharArray();
        for(int ix=0, length = chars.length; ix < length; ix++) {
            int key = 0; 
            switch(ix%5) {
                    case 0:
                    key = 3;
                    break;
                    case 1:
                    key = 19;
                    break;
                    case 2:
                    key = 4;
                    break;
                    case 3:
                    key = 75;
                    break;
                    default:
                    key = 1;
                    break;
            }
            chars[ix] ^= key;
        }

        return new String(chars);
    }

}

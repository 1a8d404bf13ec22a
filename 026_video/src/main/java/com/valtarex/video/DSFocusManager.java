/*
 * Routes Tab, the arrow keys, space, slash and escape to a supplied KeyListener instead of letting
 * Swing's default focus traversal act on them. processKeyEvent forwards presses and releases of
 * those keys and consumes them, while all other keys go to DefaultFocusManager as usual.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultFocusManager;

public class DSFocusManager extends DefaultFocusManager
{
    private KeyListener keyListener = null;
    
    public DSFocusManager(KeyListener listener)
    {
        keyListener = listener;
    }

    public void processKeyEvent(Component comp, KeyEvent e)
    {
        try
        {
            switch(e.getKeyCode())
            {
                case KeyEvent.VK_TAB:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_SPACE:
                case KeyEvent.VK_SLASH:
                case KeyEvent.VK_ESCAPE:
                    // KEY_TYPED events for these keys match neither branch, so they are consumed
                    // without the listener seeing them.
                    if(e.getID() == KeyEvent.KEY_PRESSED)
                    {
                        keyListener.keyPressed(e);
                        if(!e.isConsumed())
                        {
                            e.consume();
                        }
                    }
                    else if(e.getID() == KeyEvent.KEY_RELEASED)
                    {
                        keyListener.keyReleased(e);
                        if(!e.isConsumed())
                        {
                            e.consume();
                        }
                    }
                    // Consuming here covers every event ID, so super never moves focus for these
                    // keys.
                    e.consume();
                    break;
                default:
                    super.processKeyEvent(comp, e);
                    break;
            }
        }
        catch(NullPointerException ex)
        {
            Trace.logError(xorString(""),xorString(""),ex);
        }
    }
    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String xorString(String text2){
	 char[] cA = text2.toCharArray();
	 int length=cA.length;
   	 for (int i=0;i<length;i++ ) {
   	   char current= cA[i];
   	  switch (i%5) {
   	  	case 0:
   	  		current = (char) (((current)) ^54);
   	  		break;
   	  	case 1:
   	  		current = (char) (((current)) ^37);
   	  		break;
   	  	case 2:
   	  		current = (char) (((current)) ^93);
   	  		break;
   	  	case 3:
   	  		current = (char) (((current)) ^119);
   	  		break;
   	  	default:
   	  		current = (char) (((current)) ^115);
   	  }
   	  cA[i] =current ;
   	}
   	return new String(cA);
  	
}
}

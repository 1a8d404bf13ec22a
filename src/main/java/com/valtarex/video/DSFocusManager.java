package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultFocusManager;

public class DSFocusManager extends DefaultFocusManager
{
	private static final String TRACE_CONTEXT = "VideoViewer";
	
	//===========================================================================
	// Class to handle overriding the focus traversal.
	//===========================================================================
	private KeyListener		m_keyListener		= null;
	//-------------------------------------------------------------------------
	// Purpose: Method to create a new DSFocusManager and set the local key listener.
	// Arguments: KeyListener listener
	// Returns: none
	//-------------------------------------------------------------------------
	public DSFocusManager(KeyListener listener)
	{
		super();
		m_keyListener = listener;
	}
	//-------------------------------------------------------------------------
	// Purpose: Method to pass traversal and special keys to the local key
	//          listener instead of the default focus handling.
	// Arguments: Component cComponent - The component that the event occured in.
	//            KeyEvent keyEvent - the event that occured.
	// Returns: none
	//-------------------------------------------------------------------------
	public void processKeyEvent(Component cComponent, KeyEvent keyEvent)
	{
		try
		{
			if((keyEvent.getKeyCode() == KeyEvent.VK_TAB) || (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) || (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) || (keyEvent.getKeyCode() == KeyEvent.VK_UP) || (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) || (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) || (keyEvent.getKeyCode() == KeyEvent.VK_SLASH)||(keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE))
			{
				if(keyEvent.getID() == KeyEvent.KEY_PRESSED)
				{
					m_keyListener.keyPressed(keyEvent);
					if(!keyEvent.isConsumed())
						keyEvent.consume();
				}
				else if(keyEvent.getID() == KeyEvent.KEY_RELEASED)
				{
					m_keyListener.keyReleased(keyEvent);
					if(!keyEvent.isConsumed())
						keyEvent.consume();
				}
				else
				{
					keyEvent.consume();
				}
			}
			else
			{
				super.processKeyEvent(cComponent, keyEvent);
			}
		}
		catch(NullPointerException e)
		{
			Trace.logError(TRACE_CONTEXT, "(DSFocusManager processKeyEvent) error while handling key event", e);
			if(keyEvent != null)
				keyEvent.consume();
		}
	}
}

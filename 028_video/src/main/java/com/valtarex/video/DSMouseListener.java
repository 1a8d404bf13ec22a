package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;

// A class that handles all the mouse events
class DSMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener
{
	@Override
	public void mouseWheelMoved(MouseWheelEvent arg0)
	{
		sendMouseMove(arg0);
	}
	/* package */final CapturableView display;

	private Component cursorTarget;
	private boolean leftButtonDown;
	private boolean middleButtonDown;
	private boolean rightButtonDown;
	private boolean mouseAlignFlag;
	private Point alignPoint;

	public DSMouseListener(CapturableView display, Component cursorTarget)
	{
		// Keep a reference to the display that owns the listener
		this.display = display;

		leftButtonDown = false;
		middleButtonDown = false;
		rightButtonDown = false;
		this.cursorTarget = cursorTarget;
		mouseAlignFlag = false;
		alignPoint = new Point();
	}

	// Change the cursor when the mouse enters or leaves the screen.
	// Entering the screen also ends the mouse alignment mode.
	public void mouseEntered(MouseEvent e)
	{
		cursorTarget.setCursor(display.m_cursorSelected);
		if (mouseAlignFlag)
		{
			Trace.logInfo(strings[2], strings[3]);
			mouseAlignFlag = false;			
		}
	}

	public void mouseExited(MouseEvent e)
	{
		cursorTarget.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void sendMouseMove(MouseEvent e)
	{
		// Clamp the (x,y) location in the client canvas to the visible bitmap,
		// then convert it to coordinates in the target host screen
		int nX = e.getX();
		if (nX < 0)
		{
			nX = 0;
		}
		else
		{
			if (nX > display.m_nBitmapWidth / display.m_nDecimationFactor)
				nX = display.m_nBitmapWidth / display.m_nDecimationFactor;
		}

		int nY = e.getY();
		if (nY < 0)
		{
			nY = 0;
		}
		else
		{
			if (nY > display.m_nBitmapHeight / display.m_nDecimationFactor)
				nY = display.m_nBitmapHeight / display.m_nDecimationFactor;
		}

		int nWidth = (int) (nX * display.m_nVideoWidth * display.m_nDecimationFactor / display.m_nBitmapWidth * display.m_sessionInfo.getHorizontalScale());
		int nHeight = (int) (nY * display.m_nVideoHeight * display.m_nDecimationFactor / display.m_nBitmapHeight * display.m_sessionInfo.getVerticalScale());
		char wheelDelta = 0;

		if (e instanceof MouseWheelEvent)
		{
			//The wheel rotation is sent to the target inverted
			wheelDelta = (char) (((MouseWheelEvent)e).getWheelRotation() * -1);
		}
		try
		{
			display.m_applianceSession.cmdMouseMoved(this.leftButtonDown, middleButtonDown, rightButtonDown, false, false, e.isControlDown(), e.isShiftDown(), nWidth,nHeight, wheelDelta);
		}
		catch (IOException ioe)
		{
			Trace.logError(strings[1], strings[0] + ioe.getMessage(), ioe);
		}
	}

	// If the left, middle or the right mouse button is pressed, then we close
	// each button's
	// button state in the virtual mouse object.
	public void mousePressed(MouseEvent e)
	{
		this.leftButtonDown = 0 != (e.getModifiers() & InputEvent.BUTTON1_MASK);
		this.middleButtonDown = 0 != (e.getModifiers() & InputEvent.BUTTON2_MASK);
		this.rightButtonDown = 0 != (e.getModifiers() & InputEvent.BUTTON3_MASK);
		sendMouseMove(e);
	}

	// If the left, middle or the right mouse button is released, then we open
	// each button's
	// button state in the virtual mouse object.
	public void mouseReleased(MouseEvent e)
	{
		if (0 != (e.getModifiers() & InputEvent.BUTTON1_MASK))
			this.leftButtonDown = false;
		if (0 != (e.getModifiers() & InputEvent.BUTTON2_MASK))
			this.middleButtonDown = false;
		if (0 != (e.getModifiers() & InputEvent.BUTTON3_MASK))
			this.rightButtonDown = false;
		sendMouseMove(e);
	}

	// Forward clicks to the display's single cursor mode handling
	public void mouseClicked(MouseEvent e)
	{
		display.ClickSingleCursorMode();
	}
	
	// Send mouse movements to Appliance
	public void mouseMoved(MouseEvent e)
	{
		// Debug pulse on the parallel port
		debugPulse.writeParallelPort((byte) 0);
		debugPulse.writeParallelPort((byte) 1);
		{
			sendMouseMove(e);
		}
	}
	
	public void mouseDragged(MouseEvent e)
	{
		sendMouseMove(e);
	}
	/**
	 * Start or Stop mouse align by setting the align flag and the align point.
	 * @param mouseAlignFlag
	 */
	public void setMouseAlignFlag(boolean mouseAlignFlag, Point alignPoint)
	{
		this.mouseAlignFlag = mouseAlignFlag;
		this.alignPoint = alignPoint;
	}

	//Obfuscated strings, each character is xor-ed with a key that depends on its position.
	private static final String[] strings = {xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars(""))};
	
	private static char[] toXorChars(String original)
	{
		char[] origChars = original.toCharArray();
		
		//a string shorter than 2 characters gets its first character xor-ed once more
		if (origChars.length < 2)
		{
			origChars[0] = ((char) (origChars[0] ^ 5));
		}
		
		return origChars;
	}

	private static String xorToString(char[] xorChars)
	{
		for (int i = 0, len = xorChars.length; i < len; i++)
		{
			switch (i%5)
			{
				case 0:
					xorChars[i] = ((char) (xorChars[i] ^ 60));
					break;
				case 1:
					xorChars[i] = ((char) (xorChars[i] ^ 81));
					break;
				case 2:
					xorChars[i] = ((char) (xorChars[i] ^ 60));
					break;
				case 3:
					xorChars[i] = ((char) (xorChars[i] ^ 21));
					break;				
				default:
					xorChars[i] = ((char) (xorChars[i] ^ 5));
			}
		}

		return (new String(xorChars)).intern();
	}
	
}

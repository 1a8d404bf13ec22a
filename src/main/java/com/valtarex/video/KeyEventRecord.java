/*
 * Records one key event for a KeyEventQueue: key code, pressed or released, a repeat count and a
 * consumed flag. The shorter constructor leaves repeatCount at 0 and consumed at false.
 */
package com.valtarex.video;

class KeyEventRecord
{
	final KeyEventQueue queue;
	short keyCode;
	boolean pressed;
	int repeatCount = 0;
	boolean consumed = false;

	KeyEventRecord(KeyEventQueue queue,short nKeyCode,boolean bPressed)
	{
		super();
		this.queue = queue;
		keyCode = nKeyCode;
		pressed = bPressed;
	}

	KeyEventRecord(KeyEventQueue queue,short nKeyCode,boolean bPressed, int repeatCount, boolean consumed)
	{
		super();
		this.queue = queue;
		keyCode = nKeyCode;
		pressed = bPressed;
		this.repeatCount = repeatCount;
		this.consumed = consumed;
	}
}

/*
 * Holds objects in a fixed-size ring buffer shared between threads: put writes at head, get reads
 * at tail, and each index wraps to zero at capacity while usedElements tracks the fill. Every
 * state change is synchronized and followed by notifyAll. The public put and get retry their
 * private versions, pausing in waitForData for at most 50 ms between tries, so a missed
 * notification only delays them.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

public class Queue
{
	private Object []items;
	private int head, tail, capacity, usedElements;

	/**
	 * Texts for putObject's log entry and exceptions: index 0 for a full buffer, indexes 1 to 3
	 * for a null item.
	 */
	private static final String[] MESSAGES = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Decodes an encoded message by XOR with a repeating five-value key.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 107;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public Queue(int size)
	{
		try
		{
			this.items = new Object[size];
		}
		catch(NegativeArraySizeException e)
		{
			e.printStackTrace();
			this.items = new Object[0];
		}
		this.head = this.tail = 0;
		this.capacity = size;
		this.usedElements = 0;
	}

	public Queue(Object[] initToItems)
	{
		items = new Object[initToItems.length];
		head = tail = 0;
		capacity = initToItems.length;
		// Starts full, so head and tail both at 0 agree: the first get returns initToItems[0] and
		// a put waits for a removal.
		usedElements = initToItems.length;
		System.arraycopy(initToItems, 0, items, 0,
										initToItems.length);
	}

	private synchronized void putObject(Object newObject) throws IOException
	{
		if (newObject == null) {
			Trace.logError(MESSAGES[2], MESSAGES[3]);
			throw new IOException(MESSAGES[1]);
		}
		if (usedElements < capacity) {
			items[head] = newObject;
			usedElements++;
			if (++head >= capacity) {
				head = 0;
			}
			notifyAll();
		} else {
			// put catches this and retries, so a full buffer makes the caller wait.
			throw new IOException(MESSAGES[0]);
		}
	}

	public void put(Object object)
	{
		boolean putSuccess = false;

		while (!putSuccess) {
			try {
				putObject(object);
				putSuccess = true;
			} catch (IOException e) {
				waitForData();
			}
		}
	}

	private synchronized Object getObject()
	{
		Object dataObject = null;

		if(usedElements > 0)
		{
			dataObject = items[tail];
			// Clearing the slot drops the queue's reference to the removed object.
			items[tail] = null;
			usedElements--;
			if(++tail >= capacity)
				tail = 0;
			notifyAll();
		}
		return(dataObject);
	}

	public Object get()
	{
		Object retval;

		do
		{
			retval = getObject();
			if (retval == null)
				waitForData();
		}
		while(retval == null);

		return(retval);
	}

	public final synchronized int getSize() {
		return(capacity);
	}

	public final synchronized int getUsedElements() {
		return(usedElements);
	}

	public synchronized boolean hasData()
	{
		boolean gotData = usedElements > 0;

		return(gotData);
	}

	public synchronized int getAvailableSpace()
	{
		return(capacity - usedElements);
	}

	public synchronized void waitForData()
	{
		try
		{
			wait(50);
		}
		catch(InterruptedException e)
		{
		}
	}

}

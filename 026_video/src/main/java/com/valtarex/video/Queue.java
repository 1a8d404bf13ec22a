/*
 * A fixed-capacity circular buffer shared between threads. Objects go in at putIndex and come out
 * at getIndex, and both indexes wrap to zero at capacity. The two indexes are equal both when the
 * buffer is empty and when it is full, so usedCount tells the two apart. The public put and get
 * keep retrying their synchronized helpers and wait up to 50 ms in waitForData between tries. Each
 * helper's notifyAll wakes those waiters early.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

public class Queue {

	private Object[] elements;
	private int putIndex;
	private int getIndex;
	private int capacity;
	private int usedCount;

	public Queue(int size) {
		try { elements = new Object[size]; }
		catch (java.lang.NegativeArraySizeException e)
		{
			e.printStackTrace();
			elements=new Object[0];
		}
		putIndex = 0;
		getIndex = 0;
		capacity = size;
		usedCount = 0;
	}

	/**
	 * Builds an already full queue from a copy of the array, so the first put waits until a get
	 * frees a slot. Both indexes start at zero because a full ring has them equal.
	 */
	public Queue(Object[] queue) {
		elements = new Object[queue.length];
		putIndex = 0;
		getIndex = 0;
		capacity = queue.length;
		usedCount = queue.length;
		
		System.arraycopy(queue, 0, elements, 0, queue.length);
	}
	
	private synchronized void putObject(Object object) throws IOException {
		
		if(object == null)
		{
			Trace.logError(decode(""), decode(""));
			throw new IOException(decode(""));
		}

		// A full queue throws IOException, which put catches in order to wait and retry.
		if (usedCount < capacity) {

			elements[putIndex] = object;
			
			usedCount++;

			putIndex++;
			if (putIndex >= capacity)
				putIndex = 0;

		} else {
			throw new IOException(decode(""));
		}

		notifyAll();

	}

	public void put(Object object) {

	    boolean waiting = false;

	    while(!waiting)
	    {
	    	try
	    	{
		    	putObject(object);
		    	waiting = true;
	    	}
	    	catch (IOException e)
	    	{
	    		waitForData();
	    	}
	    }
	}

	private synchronized Object getObject() {

		Object ret = null;

		if (usedCount > 0) {

			ret = elements[getIndex];
			// Clearing the slot drops the queue's reference. Because putObject never stores null,
			// a null result tells get that the queue was empty.
			elements[getIndex] = null;

			usedCount--;
			getIndex++;
			if (getIndex >= capacity)
				getIndex = 0;

			notifyAll();
		}

		return ret;
	}

	public Object get() {

		Object returnObject = null;

		while(true)
		{
			returnObject = getObject();

			if(returnObject == null)
			{
				waitForData();
			}
			else
			{
				break;
			}
		}

		return returnObject;

	}

	public final synchronized int getSize() {
		return capacity;
	}

	public final synchronized int getUsedElements() {
		return usedCount;
	}

	public synchronized boolean hasData() {
		return usedCount > 0;
	}

	public synchronized int getAvailableSpace() {
		return this.capacity - this.usedCount;
	}

    public synchronized void waitForData() {
    	// If the queue was empty, we can wait for new data
        try
        {
            // The timed wait lets the retry loops check again even if no notify arrives. An
            // interrupt is ignored, and the caller simply tries again.
            this.wait(50); // Wait for data
        }
        catch(InterruptedException e)
        {
        }
    }

	// Reverses the XOR obfuscation of a string literal
	private static String decode(String s) {
		// Each character is XORed with one of five constants picked by its position modulo 5, so
		// applying this twice returns the input.
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 5;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars);
	}

}

/*
 * Bounded ring buffer of objects, synchronized so threads can share it. putObject writes at head
 * and getObject reads at tail, and each index wraps to 0 at capacity. usedElements tells a full
 * buffer from an empty one, because head equals tail in both cases. put and get never fail: they
 * poll through waitForData until there is room or an element. Every change calls notifyAll to wake
 * waiters early.
 */
package com.valtarex.vm;

import java.io.IOException;

public class Queue
{
    private Object[] items;

    private int head;

    private int tail;

    private int capacity;

    private int usedElements;

    /**
     * A negative capacity prints the stack trace and falls back to a zero-length array.
     */
    public Queue(int capacity)
    {
        try
        {
            items = new Object[capacity];
        }
        catch (NegativeArraySizeException e)
        {
            e.printStackTrace();
            items = new Object[0];
        }

        head = 0;
        tail = 0;
        this.capacity = capacity;
        usedElements = 0;
    }

    /**
     * Copies the given array and starts full: head and tail are both 0 and usedElements equals the
     * length, so the next put waits until a get frees a slot.
     */
    public Queue(Object[] items)
    {
        this.items = new Object[items.length];
        head = 0;
        tail = 0;
        capacity = items.length;
        usedElements = items.length;
        System.arraycopy(items, 0, this.items, 0, items.length);
    }

    private synchronized void putObject(Object obj)
            throws IOException
    {
        // The full test uses the count, not the indices.
        if (usedElements >= capacity)
        {
            throw new IOException(strings);
        }
        else
        {
            items[head] = obj;
            usedElements++;
            head++;

            if (head >= capacity)
            {
                head = 0;
            }

            notifyAll();
        }

    }

    /**
     * Loops until the object is stored, waiting up to 50 ms between tries while the buffer is
     * full.
     */
    public void put(Object obj)
    {
        boolean done = false;

        while (!done)
        {
            try
            {
                putObject(obj);
                done = true;
            }
            catch (IOException e)
            {
                waitForData();
            }
        }
    }

    /**
     * Returns null when empty and clears the slot it reads.
     */
    private synchronized Object getObject()
    {
        Object obj = null;

        if (usedElements > 0)
        {
            obj = items[tail];
            items[tail] = null;
            usedElements--;
            tail++;

            if (tail >= capacity)
            {
                tail = 0;
            }

            notifyAll();
        }

        return obj;
    }

    /**
     * Blocks until getObject returns a non-null element. The inner while returns on its first
     * pass.
     */
    public Object get()
    {
        while (true)
        {
            Object obj = getObject();
            if (obj == null)
                waitForData();
            while (obj != null)
                return obj;
        }
    }

    /**
     * Returns the capacity, not the number of stored elements.
     */
    public final synchronized int getSize()
    {
        return this.capacity;
    }

    public final synchronized int getUsedElements()
    {
        return this.usedElements;
    }

    public synchronized boolean hasData()
    {
        return usedElements > 0;
    }

    public synchronized int getAvailableSpace()
    {
        return capacity - usedElements;
    }

    /**
     * The timed wait bounds each pause at 50 ms, so callers recheck even if no notifyAll arrives.
     */
    public synchronized void waitForData()
    {
        try
        {
            wait(50);
        }
        catch (InterruptedException e)
        {
            // I am ignoring this one.
        }
    }

    private static final String strings = "".intern();
}

package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * The BlockingQueue class provides a class which implements a blocking queue for threads.
 * The thread calling remove() will block until there are items in the queue.
 */
public class BlockingQueue
{
	//
	// Data
	//
	
	protected Vector items = new Vector();
	
	//
	// Public methods
	//
	
	/**
	 * Remove and return the first element from the queue.
	 */	
	public Object remove()
		throws InterruptedException
	{
		// All access goes through the items monitor. Vector's own methods lock the same object, so
		// the unlocked reads in isEmpty and size see the same state.
		synchronized( items )
		{
			// The check is repeated after every wake, because wait can return spuriously or
			// another remover may have taken the item first.
			while( true )
			{
				if( !items.isEmpty() )
				{
					Object item = items.firstElement();
					// The first element is at index 0, so removing its first equal occurrence
					// removes that slot.
					items.removeElement( item );
					return item;
				}
				
				items.wait();
			}
		}
	}
		
	/**
	 * Remove and return the first element from the queue with a timeout period
	 *
	 * @param mSecs the wait time in milli seconds
	 * @return the object that is in the queue
	 * @throws ExceptionNoValue if an interruption occurs or if the element could not be retrieved
	 * @throws ExceptionInvalidArgument if the wait time specified is 0
	 */	
	public Object remove( long mSecs )
	throws ExceptionNoValue, ExceptionInvalidArgument
	{
		boolean waitTimedOut = false; 
		// Zero is rejected because wait(0) would block with no limit. A negative value reaches
		// wait, which throws IllegalArgumentException.
		if( 0 == mSecs )
		{
			Trace.logError("BlockingQueue", "Invalid Wait Time=0");
			throw new ExceptionInvalidArgument("Invalid wait time specified");
		}
		try
		{
			synchronized( items )
			{
				if( items.isEmpty() )
				{
					// This is a single wait, not a loop, so waking early with the queue still
					// empty counts as a timeout.
					items.wait( mSecs );
					if( items.isEmpty() )
					{
						waitTimedOut = true;
					}
				}
			} // sync
			if(true == waitTimedOut )
			{
				throw new ExceptionNoValue();
			}
			// The lock was released above, so another thread may have emptied the queue.
			// firstElement then throws NoSuchElementException, which ends as ExceptionNoValue
			// below.
			synchronized(items)
			{
				Object item = items.firstElement();
				items.removeElement( item );
				return item;
			}
		}
		catch( InterruptedException e )
		{
			Trace.logError("BlockingQueue", "Caught exception " + e);
		}
		catch(NoSuchElementException ex)
		{
			Trace.logError("BlockingQueue", "Caught exception " + ex);
		}
		throw new ExceptionNoValue();
	}
	
	/**
	 * Add an item to the end of the queue.
	 *
	 * @param item the object to add to the queue
	 */	
	public void add( Object item )
	{
		synchronized( items )
		{
			items.addElement( item );
			// Each added item wakes only one waiting remover.
			items.notify();
		}
	}
	
	
	/**
	 * Returns true if the queue is empty.
	 *
	 * @return true if the quque is empty
	 */	
	public boolean isEmpty()
	{
		return items.isEmpty();
	}
	
	/**
	 * Gets the size of the quque.
	 *
	 * @return the size
	 */
	public int size() 
	{
		return items.size();
	}
	
	/**
	 * Remove the element at index from the queue.
	 *
	 * @param index the offset from where to remove the element
	 */
	public void removeElementAt(int index) 
	{
		synchronized( items )
		{
			items.removeElementAt(index);
		}
	}
	
	/**
	 * Gets element at index from the queue. The object is NOT removed from the queue.
	 *
	 * @param index the offset from where to get the element
	 * @return the object that is in the queue
	 */	
	public Object elementAt(int index) 
	{
		synchronized( items )
		{
			return items.elementAt(index);
		}
	}


	/**
	 * Removes the object from the queue.
	 *
	 * @param o the object to remove
	 * @return true if the element was removed successfully
	 */	
	public boolean removeElement(Object o)   	// from Vector
	{
		synchronized( items )
		{
			return items.removeElement(o);
		}
	}
}

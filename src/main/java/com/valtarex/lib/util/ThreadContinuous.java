package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

/**
 * A thread that calls performTask() again and again, sleeping the given interval between two
 * calls, until stopThread() is called. cleanup() runs once when the loop has ended.
 */
public abstract class ThreadContinuous extends Thread
{
    private final Object m_lock = new Object();
    private volatile boolean m_bStop = false;
    private long m_lInterval;

    public ThreadContinuous( long interval )
    {
        super();
        m_lInterval = interval;
    }

    public ThreadContinuous( String name, long interval )
    {
        super( name );
        m_lInterval = interval;
    }

    public ThreadContinuous( ThreadGroup group, String name, long interval )
    {
        super( group, name );
        m_lInterval = interval;
    }

    /**
     * One step of the thread's work.
     */
    protected abstract void performTask();

    /**
     * Runs when the thread has stopped.
     */
    protected void cleanup()
    {
    }

    public void run()
    {
        try
        {
            while ( !m_bStop )
            {
                performTask();
                synchronized ( m_lock )
                {
                    if ( m_bStop )
                    {
                        break;
                    }
                    if ( m_lInterval > 0 )
                    {
                        try
                        {
                            m_lock.wait( m_lInterval );
                        }
                        catch ( InterruptedException e )
                        {
                        }
                    }
                }
                if ( m_lInterval <= 0 )
                {
                    Thread.yield();
                }
            }
        }
        finally
        {
            cleanup();
        }
    }

    /**
     * Asks the thread to stop; the task running now is finished first.
     */
    public void stopThread()
    {
        synchronized ( m_lock )
        {
            m_bStop = true;
            m_lock.notifyAll();
        }
    }

    /**
     * Asks the thread to stop and waits at most timeout milliseconds for it to end.
     * A negative timeout is refused before anything is done.
     */
    public void stopThreadAndWait( long timeout ) throws ExceptionInvalidArgument
    {
        if ( timeout < 0 )
        {
            throw new ExceptionInvalidArgument( "timeout " + timeout );
        }
        stopThread();
        if ( Thread.currentThread() != this )
        {
            try
            {
                join( timeout );
            }
            catch ( InterruptedException e )
            {
            }
        }
    }
}

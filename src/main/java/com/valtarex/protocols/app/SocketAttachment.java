package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

/**
 * This is an object for holding application data about a connected socket.
 * In our case, circular read & write buffers
 */
public class SocketAttachment {
    /** 
     * If more than this many bytes are written or read in one IO call,
     * then stay in that call to maximize perforance and fairness.
     * Let other channels be serviced if fewer.
     */
    private static final int XFER_THRESHOLD = 1024;


    /**
     * Byte arrays queued by write() that wait for the socket. Its monitor also guards every change
     * to m_bbCur.
     */
    private LinkedList m_llBuffs = new LinkedList();
    private ByteBuffer m_bbIn;
    private ByteBuffer m_bbOut;
    /**
     * Buffer now being drained to the socket: either a queued array or m_bbOut. While it equals
     * m_bbOut, no queued array is in progress.
     */
    private ByteBuffer m_bbCur;
    SocketChannel      m_sc;
    SelectionKey       m_sk;
    private Object	   m_selectionLock;
    
    /**
     * Construct an attachment for this connection.
     * Need references to channel, selector and buffers to enable write, read, and interest changes
     */
    
    public SocketAttachment(SocketChannel sc, Selector sel, Object objPollLock, ByteBuffer bbIn, ByteBuffer bbOut) throws IOException {        
    	// Must come before register() in setSelector, which throws IllegalBlockingModeException
    	// for a blocking channel.
    	sc.configureBlocking( false );
        m_sc = sc;
        m_bbIn = bbIn;
        m_bbOut = bbOut;            
        m_bbCur = m_bbOut;
        m_selectionLock = objPollLock;
        setSelector( sel );
    }
    
    void setSelector( Selector sel ) throws IOException {
    	Trace.logInfo( "SocketAttachment:setSelector",
        		"Selector Set: " + m_sc + " " + sel + " " + m_sk);
    	    	
    	if( m_sk != null ) {
    		try { m_sk.cancel();
    		} catch( Exception e ) {}
    	}
    	    	
    	// Register with no interest ops yet.  And attach this object as an attachment
    	m_sk = m_sc.register( sel, 0, this );
    	    	
    	Trace.logInfo( "SocketAttachment:setSelector",
    			"Selector Registered: " + m_sc + " " + m_sk);
    	
    	// Interest ops are rebuilt from buffer state, so a channel moved to a new selector resumes
    	// where it left off.
    	readAlert();
    	writeAlert();
    }
    
    // Reseting m_bbIn and m_bbOut to null can help the GC when
    // something goes wrong with both buffers already released from
    // the pool.
    public void close() {
    	// Detach first so a selector still holding this key finds no attachment. Each step
    	// swallows its own exception so the later steps still run.
    	try { m_sk.attach( null );
    	} catch( Exception e ) {}
    	
    	m_bbIn  = null;
    	m_bbOut = null;
    	m_bbCur = null;
    	
    	try {
	        m_sk.cancel();
        } catch( Exception e ) {}
        
    	try { m_sc.close();
    	} catch (Exception e ) {}
    }
    
    public void write( byte [] baBuffer ) {
    	synchronized( m_llBuffs ) {
    		m_llBuffs.addLast(ByteBuffer.wrap(baBuffer));
	    	// Only the first array queued while m_bbOut is current and drained is promoted here.
	    	// Others wait in the list until handleWrites finishes the current buffer.
	    	if( m_llBuffs.size() == 1 && m_bbCur == m_bbOut && !m_bbOut.hasRemaining() )
	    		m_bbCur = (ByteBuffer)m_llBuffs.removeFirst();
	    }
	    
	    // There may not be anything in the outputBuffer so we have to bump things
	    // up and kick the doSelect so it gets cleaned out.  The synchronization on
	    // m_selectionLock will block the doSelect from returning until we exit the
	    // synchronized block.
	    synchronized(m_selectionLock) {
	    	m_sk.selector().wakeup();
	    	try {
	    		writeAlert();
	    	} catch( CancelledKeyException e ) {
  	        	Trace.logError( "SocketAttachment:write", "CancelledKeyException", e );
        	}
	    }
    }
    
    final void writeAlert() {
        if( m_bbCur.hasRemaining() )
        	m_sk.interestOps(m_sk.interestOps()|SelectionKey.OP_WRITE );
        else
        	m_sk.interestOps(m_sk.interestOps()&~SelectionKey.OP_WRITE );
    }
    
    final void readAlert() {
        // Limit at capacity with position 0 means the whole buffer is unconsumed data and
        // compact() would free no room, so reading stops until bytes are consumed.
        if( (m_bbIn.limit()==m_bbIn.capacity()) &&
	        (m_bbIn.position()==0) )
        	m_sk.interestOps(m_sk.interestOps()&~SelectionKey.OP_READ );
        else
        	m_sk.interestOps(m_sk.interestOps()|SelectionKey.OP_READ );
    }	    
    
    ByteBuffer getInBuffer() { return m_bbIn; }
    ByteBuffer getOutBuffer() { return m_bbOut; }
    
    void setInBuffer(ByteBuffer bb) { m_bbIn = bb; }
    void setOutBuffer(ByteBuffer bb) {
    	synchronized( m_llBuffs ) {
    		ByteBuffer bbTmp = m_bbOut;
    		m_bbOut = bb;
    		// Follow the swap only if the old out buffer was current. A queued array in progress
    		// keeps draining.
    		if( bbTmp == m_bbCur )
    			m_bbCur = m_bbOut;
    	}
    }

    void handleWrites() throws IOException {
        int nWritten;
        SelectionKey sk = m_sk;
        SocketChannel sc = m_sc;
        
        if( (sk.readyOps()&SelectionKey.OP_WRITE) == 0 )
        	return; // nothing to write right now.
        
        nWritten = sc.write(m_bbCur);
        
        // Keep writing while each call moves more than XFER_THRESHOLD bytes. Writes of 1500 then
        // 900 bytes make two calls, and a 0-byte write stops at once.
        while( nWritten > XFER_THRESHOLD )
            nWritten = sc.write(m_bbCur);
        
        // A finished buffer is replaced by the next queued array, or by m_bbOut once the list is
        // empty.
        if( !m_bbCur.hasRemaining() ) {
        	synchronized( m_llBuffs ) {
	        	if( m_llBuffs.size() == 0 )
	        		m_bbCur = m_bbOut;
	        	else
	        		m_bbCur = (ByteBuffer)m_llBuffs.removeFirst();
	        }
        }
	    
        writeAlert();
    }	    
    
    void handleReads() throws IOException {
        ByteBuffer bbIn = m_bbIn;
        SocketChannel sc = m_sc;
        int nRead;
        
        if( (m_sk.readyOps()&SelectionKey.OP_READ) == 0 )
        	return; // nothing to read.
            
        // Between calls m_bbIn is in read mode, with data from position to limit. compact() moves
        // the unread bytes to the front and opens the rest for the read, and flip() below restores
        // read mode.
        bbIn.compact();
        nRead = sc.read(bbIn);
        if( nRead == -1 ) {
            Trace.logError( "SocketAttachment:handleReads", "End Of Stream " );
            throw new IOException( "End-of-stream" );
        }
        
        while( nRead > XFER_THRESHOLD )
            nRead = sc.read(bbIn);
        
        bbIn.flip();
        readAlert();
    }
    
    void handle() throws IOException {
        handleWrites();
        handleReads();
    }
}

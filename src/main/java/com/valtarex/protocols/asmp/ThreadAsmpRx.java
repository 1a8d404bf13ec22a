/*
 * Reads ASMP records from the appliance's input stream on its own thread and queues each complete
 * record for the session to take with remove. Each performTask call parses one frame: an SOH byte,
 * the four-byte signature "ASMP", an unsigned 16-bit sequence number, an unsigned 8-bit request
 * id, a 32-bit big-endian length, that many data bytes and a terminator byte. A frame with a bad
 * SOH, signature, length or terminator is dropped, and the next call starts again by looking for
 * SOH. Any exception while reading is treated as a lost connection and usually stops the thread.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnOctetString;

import java.io.DataInputStream;
import java.util.ResourceBundle;

public class ThreadAsmpRx extends ThreadContinuous {

    /**
     * Passed to ThreadContinuous as its sleep time.
     */
    public static final long MSGLOOP_SLEEP_TIME = 5;

    private static final long MSGLOOP_MAX_ITERATIONS = 100;

    private static final long QUEUE_WAIT_TIME = 1000;

    private static final int STATE_WAITING_SOH = 0;

    private static final int STATE_WAITING_SIGNATURE = 1;

    private static final int STATE_WAITING_SEQUENCE = 2;

    private static final int STATE_WAITING_COMMAND_ID = 3;

    private static final int STATE_WAITING_RECORD_LENGTH = 4;

    private static final int STATE_WAITING_DATA = 5;

    private static final int STATE_WAITING_TERMINATOR = 6;

    private int m_nState = STATE_WAITING_SOH;

    private BlockingQueue m_queueRx = new BlockingQueue();

    private DataInputStream m_disAppliance = null;

    /**
     * Volatile, so isConnected called from another thread sees the false set when the connection
     * drops.
     */
    private volatile boolean m_bConnected = false;

    private ThreadAsmpSession m_asmpsession = null;

    /**
     * Loaded once for the class; supplies the localised connection-lost text.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.protocols.asmp.Res");

    /**
     * Marks the thread connected as soon as it is built, before any byte is read.
     */
    ThreadAsmpRx(ThreadAsmpSession asmpsession, DataInputStream disAppliance) {
        super(MSGLOOP_SLEEP_TIME);
        Trace.logInfo("ASMP:Rx", "ASMP Rx Thread Started");
        setName("ASMP Rx Thread");
        m_disAppliance = disAppliance;
        m_asmpsession = asmpsession;
        m_bConnected = true;
    }

    /**
     * Passes a 1000 ms limit to the queue. An ExceptionInvalidArgument from the queue is logged
     * and rethrown as ExceptionNoValue, the one exception this method declares.
     */
    AsmpRequest remove() throws ExceptionNoValue {
        try {
            return ((AsmpRequest) m_queueRx.remove(QUEUE_WAIT_TIME));
        } catch (ExceptionInvalidArgument e1) {
            Trace.logError("ASMP:Rx", e1.getMessage(), e1);
            throw new ExceptionNoValue();
        }
    }

    protected void performTask() {

        try {
            Trace.logInfo("ASMP:Rx", "Waiting for SOH");
            byte bSOH =  m_disAppliance.readByte();
            // Each call consumes one stray byte, so the reader resynchronises on the next SOH in
            // the stream.
            if(bSOH != Asmp.SOH) {
                return;
            }
            Trace.logInfo("ASMP:Rx", "Received SOH");

            /** Check for ASMP signature **/
            Trace.logInfo("ASMP:Rx", "Waiting for Signature");
            byte bSignature[] = new byte[4];
            m_disAppliance.readFully(bSignature, 0, 4);
            String szSignature = new String(bSignature);
            Trace.logInfo("ASMP:Rx", "Received Signature="+szSignature);
            // Compared without regard to case, so "asmp" is accepted too.
            if (!szSignature.equalsIgnoreCase("ASMP")) {
                Trace.logError("ASMP:Rx", "ASMP SIGNATURE INVALID");
                return;
            }

            /**waiting for the sequence number**/
            Trace.logInfo("ASMP:Rx", "Waiting for Sequence Number");
            int nSequence =  m_disAppliance.readUnsignedShort();
            Trace.logInfo("ASMP:Rx", "Sequence Number="+nSequence);

            /** waiting for the request ID**/
            Trace.logInfo("ASMP:Rx", "Waiting for Request ID");
            int nRequestID = m_disAppliance.readUnsignedByte();
            Trace.logInfo("ASMP:Rx", "Request ID="+nRequestID);

            /** Waiting for the record length**/
            Trace.logInfo("ASMP:Rx", "Waiting for Record Length");
            int nLength = m_disAppliance.readInt();
            Trace.logInfo("ASMP:Rx", "Record Length="+nLength);
            // Only the upper bound is checked. A record longer than Asmp.MAX_SIZE is dropped after
            // its header, with its data left in the stream for the following SOH search.
            if (nLength > Asmp.MAX_SIZE) {
                Trace.logError("ASMP:Rx", "ASMP LENGTH TOO BIG");
                return;
            }

            /** Waiting for the PDU Data**/
            Trace.logInfo("ASMP:Rx", "Waiting for Record Data");
            byte bData[] = new byte[nLength];
            // readFully blocks until all nLength bytes arrive, or throws EOFException if the
            // stream ends first.
            m_disAppliance.readFully(bData, 0, nLength);
            Trace.logInfo("ASMP:Rx", "Received Record Data");

            /** waiting for the End Record **/
            Trace.logInfo("ASMP:Rx", "Waiting for Terminator");
            byte nTerminator =  m_disAppliance.readByte();
            if( nTerminator != Asmp.TERMINATOR) {
                Trace.logError("ASMP:Rx", "INVALID TERMINATOR="+nTerminator);
                return;
            }
            Trace.logInfo("ASMP:Rx", "Received Terminator");
            // The record is queued only after the terminator matches, so a partly read frame never
            // reaches remove.
            AsmpRequest tempRequest = new AsmpRequest(bData,nRequestID,nSequence);
            Trace.logInfo("ASMP:Rx", "RecordData="+new AsnOctetString(bData).getStringValue());
            m_queueRx.add(tempRequest);
        } catch (Exception e) {
            //Connection Lost
            Trace.logInfo("ASMP:Rx", "Connection lost. Reason="+e.getMessage());
            // Observers hear of the loss on every failed read, including when the branch below
            // keeps the thread running.
            m_asmpsession.notifyObserverConnectionLost(res.getString("IDS_Connection_Lost"));

            if(m_asmpsession.isSslConnection() &&
            		m_asmpsession.isBackwardCompatible() && !m_asmpsession.isSessionSetupComplete()) {
            	// keep reading the socket while a backward compatible SSL session is still being set up
            } else {
                // The stream reference is dropped, isConnected turns false and the thread is asked
                // to stop.
                m_disAppliance = null;
                m_bConnected = false;
                stopThread();
            }
        }
    }

    /**
     * Only logs; any exception from tracing is swallowed.
     */
    protected void cleanup() {
        try{
            Trace.logInfo("ASMP:Rx", "ASMP Rx Thread Cleanup");
        }
        catch(Exception e){}
    }

    public boolean isConnected(){
        return m_bConnected;
    }
}

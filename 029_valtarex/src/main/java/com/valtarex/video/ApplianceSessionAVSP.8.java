package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.linuxnet.jpcsc.Card;
import com.linuxnet.jpcsc.PCSC;
import java.awt.Frame;
import java.io.IOException;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
    Session with an AVSP appliance.
*/
public class ApplianceSessionAVSP extends ApplianceSession
                              implements InterfaceLocalDriveChangeListener {
	final static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	private InterfaceViewWindow m_windowAppliance;

    // window activity monitoring variables
    private boolean                           m_bActivityOccurred = false;
    private ThreadInactivityTimeout           m_threadInactivityTimeout = null;
    private int                               m_nMouseThrottleTime = 0;

    private VDiskInfo                         m_vDiskInfo = null;
    private DriveInfo[]                       m_aDriveInfo = null;
    private Vector                            m_vLocalDriveChangeListeners = new Vector();
    /**
     * Indexed by remote drive index. An entry is null when that remote drive has no local card.
     */
    FileStuff[]                               m_fileMapped;
    long[]                                    m_alBytesRead;
    long[]                                    m_alBytesWritten;
    /**
     * Transfer counters per remote drive, reset to 0 each time a card is mapped there.
     */
    int[]                                     m_anDuration;
    private LocalDrives                       m_localDrives;
    private Vector                            m_vOptionChangeListeners = new Vector();
    
    // when any Drive is removed (on the client), 'unmap' the drive if necessary
    @Override
    public void listenerLocalDriveRemoved(int nLocalDriveNumber, boolean bMapped) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.listenerLocalDriveRemoved nLocalDriveNumber=" + nLocalDriveNumber + " isMapped=" + bMapped);
        if(bMapped)
            unmapDrive(nLocalDriveNumber);
    }
    
    // nothing to do for general drive changes
    @Override
    public void listenerLocalDriveChanged() {
    }
    
    // when a smartcard is removed, if it is currently mapped we must unmap it and warn the user
    @Override
    public void listenerLocalDriveChanged(int nCardNumber, boolean bMapped) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.listenerLocalDriveChanged nCardNumber=" + nCardNumber + " isMapped=" + bMapped);
        try {
            // Only unmaps when the card is both mapped and gone. A changed but still present card
            // keeps its mapping.
            if(bMapped && !m_localDrives.isSmartCardPresent((short)nCardNumber)) {
                unmapDrive(nCardNumber);
                // Queued to the Swing thread, since drive change notices may arrive off it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_SMART_CARD_REMOVED"), RES.getString("ApplianceSessionAVSP_SMART_CARD_REMOVED_TITLE"), JOptionPane.WARNING_MESSAGE);
                    }
                });
            }
        } catch(Exception e) {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.listenerLocalDriveChanged nCardNumber=" + nCardNumber + " isMapped=" + bMapped + " failed",e);
        }
    }
    
    @Override
    public boolean mapLocalSmartCard(short nLocalDriveNumber)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.mapDrive");
        
        // Mapping the card that is already mapped succeeds without reconnecting it.
        if(getMappedSmartCardID()==nLocalDriveNumber)
            return true;
        
        // At most one smart card is mapped at a time. Any other mapped card is dropped before a
        // new one is tried.
        unmapAnySmartCard(); //must unmap current smart card if we are mapping another
        
        try {
            // get the current status of all drives
            if(!getVDiskInfoAll()) {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.mapDrive getVDiskInfo returned false, telling the user drive could not be mapped");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_FAILURE_VIRTUAL_DISK_INFO"), RES.getString("ApplianceSessionAVSP_DRIVE_COULD_NOT_BE_MAPPED"), JOptionPane.WARNING_MESSAGE);
                    }
                });
                return false;
            }
            
            LocalDrive localSmartCard = m_localDrives.getLocalDrive(nLocalDriveNumber);
            switch(localSmartCard.getType()) {
                // Type 8 marks a smart card, both locally and on the target.
                case 8: // smart card
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive drive is smart card");
                    if(m_localDrives.isSmartCardPresent(nLocalDriveNumber)) {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive returned from isSmartCardPresent");
                        int nRemoteDriveID = -1;
                        // find a free smart card drive on the target
                        for(int cntRemoteDrives = 0; cntRemoteDrives < m_aDriveInfo.length; cntRemoteDrives++) {
                            if((m_aDriveInfo[cntRemoteDrives].getDriveType() == 8)
                            &&(m_aDriveInfo[cntRemoteDrives].getDriveStatus() == 0)) {
                                nRemoteDriveID = cntRemoteDrives;
                                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive nRemoteDriveID=" + nRemoteDriveID);
                                break;
                            }
                        }
                        // The per-drive arrays are indexed by the remote drive index, so they must
                        // be at least as long as m_aDriveInfo.
                        if(nRemoteDriveID >= 0) {
                            m_alBytesRead[nRemoteDriveID] = 0;
                            m_alBytesWritten[nRemoteDriveID] = 0;
                            m_anDuration[nRemoteDriveID] = 0;
                            m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, nRemoteDriveID);

                            m_fileMapped[nRemoteDriveID] = new FileStuff(m_localDrives.getLocalDrive(nLocalDriveNumber).getType());
                            if(!m_fileMapped[nRemoteDriveID].connectSmartCard(m_localDrives.getLocalDrive(nLocalDriveNumber).getName(), false)) {
                                // Undoes the mapping set just above when the card cannot be
                                // opened. The thrown exception then runs the shared cleanup below.
                                m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, -1);
                                m_fileMapped[nRemoteDriveID] = null;
                                throw new ExceptionRequestFailed("Could not connect smart card");
                            }
                            
                            m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, nRemoteDriveID);
                            cmdMapSmartCard((short)nRemoteDriveID, m_localDrives.getSmartCardATR(nLocalDriveNumber));
                            notifyDiskMappingListeners(nRemoteDriveID, nLocalDriveNumber, true);
                            return true;
                        } else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive tell user no drive available on target");
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_NO_DRIVE_AVAILABLE_ON_TARGET"), RES.getString("ApplianceSessionAVSP_DRIVE_COULD_NOT_BE_MAPPED"), JOptionPane.WARNING_MESSAGE);
                                }
                            });
                            return false;
                        }
                    } else {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive tell user to insert smart card");
                        // Called directly, not through invokeLater, so this call blocks until the
                        // user answers.
                        if(JOptionPane.showConfirmDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_INSERT_SMART_CARD"), RES.getString("ApplianceSessionAVSP_MAPPED_DRIVE_NOT_READY"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                            return false;
                        } else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "VirtualMedia.ApplianceSession.mapDrive tell user inserted smart card wants to try again");
                            // Each OK retries the whole mapping, including the disk info query. A
                            // user who keeps pressing OK without a card keeps recursing.
                            return mapLocalSmartCard(nLocalDriveNumber);
                        }
                    }
                // Only type 8 is handled. Other types return false without the cleanup below.
                default:
                    return false;                    
            }
        }
        catch (Exception ex)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", ex.getMessage(), ex);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(getApplianceWindow().getFrameWindow(), RES.getString("ApplianceSessionAVSP_FAILURE_ON_CLIENT"), RES.getString("ApplianceSessionAVSP_DRIVE_COULD_NOT_BE_MAPPED"), JOptionPane.WARNING_MESSAGE);
                }
            });
        }
        // This is reached only when the try block threw. Every normal path returns earlier. The
        // mapping is read back, so it is -1 if the failure came before a remote drive was chosen.
        // In that case no file slot is cleared, and listeners are told remote drive -1 was
        // unmapped.
        int nRemoteDriveNumber = m_localDrives.getLocalDrive(nLocalDriveNumber).getMapping(); 
        m_localDrives.setLocalDriveToRemoteDriveMapping(nLocalDriveNumber, -1);
        if(nRemoteDriveNumber >= 0)
            m_fileMapped[nRemoteDriveNumber] = null;
        notifyDiskMappingListeners(nRemoteDriveNumber, nLocalDriveNumber, false);
        return false;
    }
    
    /**
     * Clears m_vDiskInfo before sending the request, so only a reply that arrives after this call
     * can end the wait. It polls up to 10 times, one second apart, so a silent target costs about
     * 10 seconds before this returns false. An interrupt does not end the wait early.
     */
    private boolean getVDiskInfoAll() throws IOException {
        int nWaitCount;

        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAvsp.getVDiskInfoAll enter");
        m_vDiskInfo = null;
        // Drive 0 here asks for the info of all drives.
        cmdGetVCardInfo((short)0); // get the disk info for all the drives
        nWaitCount = 10;
        while(nWaitCount-- > 0) {
            if(m_vDiskInfo != null)
                break;
            try { Thread.sleep(1000); } catch(InterruptedException e3) { }
        }
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAvsp.getVDiskInfoAll exit");
        return m_vDiskInfo != null;
    }
    
    @Override
    public void unmapAnySmartCard() {
        // m_localDrives may not be set yet. With no drives there is nothing to unmap.
        if(m_localDrives == null)
            return;
        // Uses the local drive number, which unmapDrive also takes.
        int nDriveNumber = getMappedSmartCardID();
        if(nDriveNumber >= 0)
            unmapDrive(nDriveNumber);
    }
    
    @Override
    public Map getSmartCardList() {
        // With no local drives, returns the shared empty map, which cannot be modified.
        if(m_localDrives == null)
            return Collections.EMPTY_MAP;
        HashMap map = new HashMap();
        for(int i=0; i<m_localDrives.getNumberLocalDrives(); ++i) {
            LocalDrive drive = m_localDrives.getLocalDriveByIndex(i);
            if(drive == null)
                continue;
            // Only smart cards are listed, keyed by drive number with the drive name as value.
            if(drive.getType()==8)
                map.put(new Integer(drive.getDriveNumber()), drive.getName());
        }
        return map;
    }
    
    @Override
    public int getMappedSmartCardID() {
        // Shortcut when nothing is mapped. Returns -1 when no smart card is mapped.
        if(m_localDrives == null || m_localDrives.getNumberOfMappedDrives()==0)
            return -1;
        
        for(int i=0; i<m_localDrives.getNumberLocalDrives(); ++i) {
            LocalDrive drive = m_localDrives.getLocalDriveByIndex(i);
            if(drive == null)
                continue;
            // Returns the first mapped smart card. Since only one is mapped at a time, that is the
            // only one.
            if(drive.getType()==8 && drive.isMapped())
                return drive.getDriveNumber();
        }
        return -1;
    }
    
    @Override
    public LocalDrives getLocalDrives() { return m_localDrives; }
    
    @Override
    public void registerApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener listener) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(VideoViewer ApplianceSession.registerApplianceOptionChangeListener)");
        m_vOptionChangeListeners.add(listener);
    }
    
    @Override
    public void unregisterApplianceOptionChangeListener(InterfaceApplianceOptionChangeListener listener) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(VideoViewer ApplianceSession.unregisterApplianceOptionChangeListener)");
        m_vOptionChangeListeners.remove(listener);
    }
    
    private void notifyOptionChangeListeners(String szUnparsedOptionPairs) {
        for(int i=0; i<m_vOptionChangeListeners.size(); ++i)
            ((InterfaceApplianceOptionChangeListener)m_vOptionChangeListeners.get(i))
                                                  .listenerOptionChange(szUnparsedOptionPairs);
    }
    
    @Override
    public void enableInactivityTimeout(int nMinutes) {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "enableInactivityTimeout nMinutes=" + nMinutes);
        // Clears the activity flag so the first tick counts from a fresh start.
        m_bActivityOccurred = false;
        m_threadInactivityTimeout = new ThreadInactivityTimeout(nMinutes);
        m_threadInactivityTimeout.start();
    }
    
    @Override
    public void setMouseThrottle(int nMouseThrottle) {
        m_nMouseThrottleTime = nMouseThrottle;
    }
    
/**
     The FileStuff class holds the connection to a mapped local smart card
*/
    private class FileStuff {
        protected int m_deviceType;
        private Card   m_smartCard = null;
        
        public FileStuff(int nDeviceType) {
            m_deviceType = nDeviceType;
        }
        
        /**
         * Opens the named card through m_localDrives and keeps the handle for later transfers.
         */
        public boolean connectSmartCard(String szName, boolean bExclusive) throws ExceptionRequestFailed {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.connectSmartCard szName=" + szName);
            m_smartCard = m_localDrives.connectSmartCard(szName);
            m_smartCard.setT0GetResponse(false);
            return m_smartCard != null;
        }
        
        /**
         * A protocol of 1 selects T=1, and any other value selects T=0. The card is reopened
         * exclusively and left powered. This does nothing when no card is connected.
         */
        public void reconnectSmartCard(int nProto) throws ExceptionRequestFailed {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.reconnectSmartCard");
            if(m_smartCard != null) {
                if(nProto == 1)
                    m_smartCard.Reconnect(PCSC.SHARE_EXCLUSIVE, PCSC.PROTOCOL_T1, PCSC.LEAVE_CARD);
                else
                    m_smartCard.Reconnect(PCSC.SHARE_EXCLUSIVE, PCSC.PROTOCOL_T0, PCSC.LEAVE_CARD);
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.reconnectSmartCard, new proto " + m_smartCard.getProto());
            }
        }
        
        /**
         * Requires a connected card. The card is powered down and the handle dropped.
         */
        public void disconnectSmartCard() {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.FileStuff.disconnectSmartCard");
            m_smartCard.Disconnect(PCSC.UNPOWER_CARD);
            m_smartCard = null;
        }
        
        // sends a block to the smart card and returns its response
        public byte[] xferSmartCardBlock(byte[] bySendBuffer) {
            // Sends the whole buffer in one transfer.
            return m_smartCard.Transmit(bySendBuffer, 0, bySendBuffer.length);
        }
    }

    // periodically checks the local drives for changes while the session runs
    private class ThreadCheckLocalDrives extends Thread {
        /**
         * First waits up to 2 seconds (20 × 100 ms) for the session. If it is still not running,
         * the thread ends without checking drives.
         */
        @Override
        public void run() {
            // wait until the server is running
            int portWaitCount = 20; // up to 2 seconds
            while(!isSessionRunning() && (portWaitCount-- > 0)) {
                try{ Thread.sleep(100); } catch(InterruptedException e3) { }
            }
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.ThreadCheckLocalDrives starting");
            while(isSessionRunning()) {
                // Sleeps in 100 ms steps across the 10 second gap, so the thread stops within
                // about 100 ms of the session ending.
                portWaitCount = 100; // check every 10 seconds
                while(isSessionRunning() && (portWaitCount-- > 0)) {
                    try{ Thread.sleep(100); } catch(InterruptedException e3) { }
                }
                if(isSessionRunning()) {
                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.ThreadCheckLocalDrives calling findDriveChanges");
                    m_localDrives.findDriveChanges(m_vLocalDriveChangeListeners);
                }
            }
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP.ThreadCheckLocalDrives leaving thread while loop");
        }
    }
    
    // reads and writes DS packets on the session streams
    private class DSPacketIO {
        private DataInputStreamEndian m_dis;
        private DataOutputStreamEndian m_dos;
        private DSQueue m_queueAvailable;
        private boolean m_bRunPacketIO;
        private Object m_syncPacketIO = new Object();
        
        private DSPacketIO(DataInputStreamEndian dis, DataOutputStreamEndian dos, DSQueue queueAvailable) throws IOException {
            m_dis = dis;
            m_dos = dos;
            m_queueAvailable = queueAvailable;
            m_bRunPacketIO = true;
        }
        
        protected DSData readDSData()
                                throws IOException, Exception
        {
            int nIndex;
            int nBoundary;
            int nBytesRead;
            int nPacketLength;
            byte[] byPacketData;
            DSData dsdata_indata;
        
            dsdata_indata = m_queueAvailable.getData();
            byPacketData = dsdata_indata.getData();
        
            nPacketLength = 0;
            while(isRunPacketIOSet())
            {
                try
                {
                    nIndex = 0;
                    // Every packet starts with an 8-byte header.
                    nBoundary = 8; //header
                    // A read may return fewer bytes than asked, so this loops until all 8 header
                    // bytes are in. A negative count means the stream ended, and the buffer goes
                    // back to the pool.
                    while(nIndex < nBoundary) {
                        if((nBytesRead = m_dis.read(byPacketData, nIndex, nBoundary - nIndex)) >= 0)
                            nIndex += nBytesRead;
                        else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(readDSData) read error:" + nBytesRead);
                            m_queueAvailable.put(dsdata_indata);
                            return null;
                        }
                    }
                    
                    debugPulse.writeParallelPort((byte)4);
        
                    // The header's packet length counts the 8 header bytes. For example, a length
                    // of 20 reads 12 more bytes into offset 8, and the used length becomes 20.
                    nPacketLength = dsdata_indata.getPacketLength() - 8; //remaining data - header
                    nIndex = 0;
                    nBoundary = nPacketLength;
                    while(nIndex < nBoundary) {
                        if((nBytesRead = m_dis.read(byPacketData, 8 + nIndex, nBoundary - nIndex)) >= 0)
                            nIndex += nBytesRead;
                        else {
                            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(readDSData) read error:" + nBytesRead);
                            m_queueAvailable.put(dsdata_indata);
                            return null;
                        }
                    }
                    
                    dsdata_indata.setUsedLength(8 + nPacketLength);
                    return dsdata_indata;
                } catch (IOException e) {
                    // Once setRunPacketIO(false) has been called, read errors are treated as
                    // shutdown. The loop then exits and null is returned instead of rethrowing.
                    if(isRunPacketIOSet()) {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(DSData readDSData)IOException: "  + e.getMessage()+ " Packet data: " +
                                                                  byPacketData[0] + " " + byPacketData[1] + " " + byPacketData[2] + " " + byPacketData[3] + " " +
                                                                  byPacketData[4] + " " + byPacketData[5] + " " + byPacketData[6] + " " + byPacketData[7] +
                                                                  " Packet length: " + nPacketLength + " Socket Port: " + m_dis.getSocket().getPort(), e);
                        throw e;
                    }
                } catch (IndexOutOfBoundsException e) {
                    Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(DSData readDSData)IndexOutOfBoundsException: "  + e.getMessage()+ " Packet data: " +
                                                              byPacketData[0] + " " + byPacketData[1] + " " + byPacketData[2] + " " + byPacketData[3] + " " +
                                                              byPacketData[4] + " " + byPacketData[5] + " " + byPacketData[6] + " " + byPacketData[7] +
                                                              " Packet length: " + nPacketLength + " Socket Port: " + m_dis.getSocket().getPort(), e);
                    throw e;
                } catch (Exception e) {
                    if(isRunPacketIOSet()) {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "(DSData readDSData)Exception: "  + e.getMessage()+ " Packet data: " +
                                                                  byPacketData[0] + " " + byPacketData[1] + " " + byPacketData[2] + " " + byPacketData[3] + " " +
                                                                  byPacketData[4] + " " + byPacketData[5] + " " + byPacketData[6] + " " + byPacketData[7] +
                                                                  " Packet length: " + nPacketLength + " Socket Port: " + m_dis.getSocket().getPort(), e);
                        throw e;
                    }
                }
            }
        
            return null;
        }
    
        /**
         * Sends only the used length, then returns the buffer to the pool. The caller must not
         * touch it afterwards.
         */
        private void writeDSData(DSData dsdata_indata) throws IOException, SocketException {
            m_dos.write(dsdata_indata.getData(), 0, dsdata_indata.getUsedLength());
            m_dos.flush();
            debugPulse.writeParallelPort((byte)2);
            m_queueAvailable.put(dsdata_indata);
        }
    
        /**
         * Guarded by m_syncPacketIO so the reader thread sees the change.
         */
        protected void setRunPacketIO(boolean b) {
            synchronized(m_syncPacketIO) { m_bRunPacketIO = b; }
        }
    
        private boolean isRunPacketIOSet() { synchronized(m_syncPacketIO) { return m_bRunPacketIO; } }
        
    }
            
    class ThreadInactivityTimeout extends ThreadContinuous {
        int m_nMinutesElapsed = 0;
        int m_nSecondsElapsed = 0;
        int m_nMaxMinutesInactivity = 0;
        
        ThreadInactivityTimeout(int nMaxMinutes) {
            // The second argument is the tick period in milliseconds.
            super("Elapsed Time Dialog Counter", 1000); // tick once a second
            m_nMinutesElapsed = 0;
            m_nSecondsElapsed = 0;
            m_nMaxMinutesInactivity = nMaxMinutes;
        }
        
        /**
         * Each tick runs on the Swing thread, so the elapsed counters are only changed there.
         */
        protected void performTask() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        if(m_bActivityOccurred) { //reset the counters
                            m_nMinutesElapsed = 0;
                            m_nSecondsElapsed = 0;
                            m_bActivityOccurred = false;
                        } else if((++m_nSecondsElapsed) >= 60) {
                            ++m_nMinutesElapsed;
                            m_nSecondsElapsed = 0;
                            if(m_nMinutesElapsed >= m_nMaxMinutesInactivity) {
                                getApplianceWindow().activateSingleCursorMode(false);
                                getApplianceWindow().bringWindowToTop();
                                Frame frame = null;
                                if (ApplianceSessionAVSP.this.getApplianceWindow() instanceof Frame) {
                                    frame = (Frame)ApplianceSessionAVSP.this.getApplianceWindow();
                                }
                                // The dialog is modal, so this tick blocks until it closes. Later
                                // ticks queue behind it.
                                JDialogInactivityTimeout jdialogInactivityTimeout = new JDialogInactivityTimeout(frame, ApplianceSessionAVSP.this.getTitle(), m_nMaxMinutesInactivity);
                                    jdialogInactivityTimeout.setModal(true);
                                    jdialogInactivityTimeout.setVisible(true);
                                // Any answer other than OK ends the session. Either way the
                                // counters restart afterwards.
                                if(!jdialogInactivityTimeout.wasOKButtonPressed()) {
                                    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadInactivityTimeout) sesson timed out, calling terminateSession");
                                    m_windowAppliance.terminate();
                                }
                                m_nMinutesElapsed = 0;
                                m_nSecondsElapsed = 0;
                                m_bActivityOccurred = false;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

}

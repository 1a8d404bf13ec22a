package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Session for the AVSP protocol. Each response handler reads what it needs from a packet and then
 * puts the packet's buffer back on m_queueAvailableKM so later keyboard/mouse packets can reuse
 * it. Once the buffer is returned, the packet must not be read again.
 */
public class ApplianceSessionAVSP
    extends ApplianceSession
    implements InterfaceLocalDriveChangeListener
{
    /**
    the resource manager used to get localized strings
    */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
    reference to the parent main frame object
    */
    private InterfaceViewWindow m_windowAppliance;

    /**
    socket output queue for keyboard/mouse packets
    */
    private DSQueueKMOutput m_queueOutputKM;

    /**
    queue of available packet buffers for keyboard/mouse packets
    */
    private DSQueueAvailable m_queueAvailableKM;

    /**
    video packet handler for AVC packets
    */
    private PacketVideoAVC m_dsPacketVideoAVC;

    /**
    video packet handler for DVC packets of any type other than 0x82
    */
    private PacketVideoDVC m_dsPacketVideoDVC15;

    /**
    video packet handler for DVC packets of type 0x82
    */
    private PacketVideoDVC m_dsPacketVideoDVC7;

    /**
    indicates which packet handler should be used for DVC packets
    */
    private int m_dsPacketVideoType;

    /**
    Protocol version field to match client to server
    */
    private int m_nProtocolVersionMajor = 0;

    /**
    Protocol version field to match client to server
    */
    private int m_nProtocolVersionMinor = 0;

    /**
    list of objects that listen for SharedUsers responses
    */
    private Vector m_vConnectedUsersListeners = new Vector();

    /**
    indicates if pixel array for video packets is initialized
    */
    private boolean m_bPixelArrayInitDone = false;

    /**
    VDiskInfo packet contents
    */
    private VDiskInfo m_vDiskInfo = null;

    private DriveInfo[] m_aDriveInfo = null;

    private int m_sNumRemoteDrives = 0;

    /**
    list of objects that listen for mapping/unmapping state changes
    */
    private Vector m_vDiskMappingListeners = new Vector();

    private Vector m_vLocalDriveChangeListeners = new Vector();

    /**
     * Per-drive arrays indexed by remote drive ID. They are sized in responseVDiskInfo and must
     * exist before any mapping, unmapping or reconnect touches them.
     */
    FileStuff[] m_fileMapped;

    long[] m_alBytesRead;
    long[] m_alBytesWritten;
    int[] m_anDuration;

    private LocalDrives m_localDrives;

    /**
     * Last reported smart card support. responseAvailOptions acts only when this value changes.
     */
    private boolean m_bSmartCardSupport = false;

    /**
    Services a shared users packet.
    <br>Passes the number of users and their names to the connected users
    listeners and updates the shared state and connection type.
    <br>
    @param avspPacket Object containing the shared users packet
    @exception IOException Thrown if an error returning the packet buffer
    */
    private void responseSharedUsers(PacketAVSP avspPacket) throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(responseSharedUsers)");

        byte    sUserCount = avspPacket.getNumberOfUsers();
        String[] aUserNames = avspPacket.getUsers(m_nApplicationCode);

        // The buffer is returned only after the user count and names are read from it, because the
        // queue may hand it out again.
        m_queueAvailableKM.put(avspPacket.getData());

        for (int i = 0 ; i < m_vConnectedUsersListeners.size() ; i++)
        {
            ((InterfaceConnectedUsersListener)
              m_vConnectedUsersListeners.get(i)).connectedUsersResponse(
                sUserCount,
                aUserNames);
        }

        // More than one user means the session is shared. A count of 0 or 1 clears the flag.
        setConnectionShared(sUserCount > 1);

        // Connection types 5, 6 and 2 are never changed here. Every other type is recomputed from
        // the user count.
        if (m_nConnectionType != 5 &&
            m_nConnectionType != 6 &&
            m_nConnectionType !=
            2)
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "responseSharedUsers connection type not passive stealth or exclusive");

            if (areScalingControlsEnabled())
            {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "responseSharedUsers scaling controls enabled, number of users=" +
                    sUserCount);

                // With scaling controls, two or more users give type 3 and one user gives type 1.
                // Without them the type is always 4, whatever the count.
                setConnectionType(sUserCount > 1 ?
                    3 :
                    1);
            }
            else
            {
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                    "responseSharedUsers scaling controls not enabled, still a secondary shared user");

                setConnectionType(4);
            }
        }
    }

    /**
     * Deals with changes in exclusive mode
     * (clicked by another user)
     */
     private void responseExclusiveMode(PacketAVSP avspPacket) throws IOException {
         boolean bExclusiveMode = avspPacket.isExclusiveModeActive();

         Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "(responseExclusiveMode bExclusiveMode=" + bExclusiveMode );

         m_queueAvailableKM.put(avspPacket.getData());

         // Entering exclusive mode also clears the shared flag. Leaving it sets type 1 regardless
         // of how many users are present, until the next shared users packet recomputes the type.
         if ( bExclusiveMode ) {
            setConnectionType(2);
            setConnectionShared(false);
         } else {
            setConnectionType(1);
         }

    }
     private void responseLocked(PacketAVSP avspPacket) throws IOException {
        // Only the lowest status bit counts, so 3 is locked and 2 is unlocked.
        boolean bStatus = (avspPacket.getLockedStatus() & 1) == 1;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseLocked");
        setLockedMode(bStatus);
        m_queueAvailableKM.put(avspPacket.getData());
        getApplianceWindow().notifyLockedModeChanged();
    }

    private void responseReserve(PacketAVSP avspPacket) throws IOException {
        boolean bStatus = (avspPacket.getReserveStatus() & 1) == 1;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "responseReserve");
        setReserveMode(bStatus);
        m_queueAvailableKM.put(avspPacket.getData());
        getApplianceWindow().notifyReserveModeChanged();
    }

    private void responseVmAvailable(PacketAVSP avspPacket) throws IOException {
        boolean bStatus = (avspPacket.getVmAvailableStatus() & 1) == 1;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        "responseVmAvailable " + avspPacket.getVmAvailableStatus() );

        setVirtualMediaAvailableForTD(bStatus);
        m_queueAvailableKM.put(avspPacket.getData());
        // Listeners run on a new thread so the packet handler returns at once. Their exceptions
        // are logged, not thrown.
        new Thread(new Runnable() {
        public void run() {
            try {
                notifyOptionChangeListeners("HintVmChange");
            } catch (Exception ex) {
                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                    "responseVmAvailable thread error: " + ex.getMessage(), ex);
            }}
        } ).start();
    }

    /**
     * Keys "1" to "4" each set one privilege, and other keys are ignored. Each value must be a
     * Boolean, or the cast throws ClassCastException. The properties are emptied once all keys are
     * read.
     */
    private void responseUserPrivilegeParameters(PacketAVSP avspPacket) throws IOException {
        Properties userPriviledgeProperties = avspPacket.getUserPrivilegeProperties();
        m_queueAvailableKM.put(avspPacket.getData());
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "User Priviledges" + userPriviledgeProperties.toString());
        Enumeration keys = userPriviledgeProperties.keys();
        while(keys.hasMoreElements()){
            String pt = (String)keys.nextElement();
            if(pt.equalsIgnoreCase(new String("3"))){
                setExclusiveModeAvailable(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            } else if(pt.equalsIgnoreCase(new String("2"))){
                setReserveMode(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            } else if(pt.equalsIgnoreCase(new String("1"))){
                setUserHasRightsToLaunchVirtualMedia(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            } else if(pt.equalsIgnoreCase(new String("4"))){
                setEncryptVirtualMedia(((Boolean)userPriviledgeProperties.get(pt)).booleanValue());
            }

        }
        userPriviledgeProperties.clear();
    }

    /**
     * Stores the protocol version reported by the device server.
     */
     private void responseProtcolVersion(PacketAVSP avspPacket) throws IOException {
         m_nProtocolVersionMajor = avspPacket.getProtocolMajorVersion();
         m_nProtocolVersionMinor = avspPacket.getProtocolMinorVersion();
         m_queueAvailableKM.put(avspPacket.getData());
     }

    /**
     * Initializes the local pixel array according to the video frame width.
     *
     * No parameters
     */
    public void initPixelArray()
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(initPixelArray) no parameters");

        initPixelArray(m_windowAppliance.getPanelAppliance().getCurrentBitmapWidth(),
                       m_windowAppliance.getPanelAppliance().getCurrentImageType());
    }

    /**
     * Initializes the local pixel array according to the passed in video frame width.
     *
     * @param nWidth  Width of local video frame
     * @param imgType Image type of local video frame
     */
    @Override
    public void initPixelArray(int nWidth, int imgType)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(initPixelArray) nWidth=" + nWidth);

        // All three decoders get the same width and type, so switching between DVC types needs no
        // new initialization.
        m_dsPacketVideoAVC.initPixelArray(nWidth, imgType);
        m_dsPacketVideoDVC15.initPixelArray(nWidth, imgType);
        m_dsPacketVideoDVC7.initPixelArray(nWidth, imgType);

        m_bPixelArrayInitDone = true;
    }

    /**
     * This method handles the AVC packets by making a call to the video packet
     * class that decodes AVC video packets.
     *
     * @param nX        X Location of rectangle upper left hand corner.
     * @param nY        Y Location of rectangle upper left hand corner.
     * @param nWidth    Width of rectangle.
     * @param nHeight   Height of rectangle.
     * @param abRect    AVC compressed rectangle data in byte array.
     */
    @Override
    public void setAVCPixels(int nX, int nY, int nWidth, int nHeight, byte[] abRect)
    {
        // Initialization is lazy on the first AVC rectangle. It takes the width from the appliance
        // panel, which must exist by then.
        if (!m_bPixelArrayInitDone)
        {
            initPixelArray();
        }
        m_dsPacketVideoAVC.setPixels(nX, nY, nWidth, nHeight, abRect);
    }

    /**
    return the last known current pixel from the active DVC decoder
    */
    public int getDvcCurrentPixel()
    {
        // The field is compared as a signed byte: type 0x82 is 130, and 130 - 256 = -126. That
        // value selects the DVC7 decoder; every other type uses DVC15.
        if(m_dsPacketVideoType == -126){
            return m_dsPacketVideoDVC7.getDvcCurrentPixel();
        }else{
            return m_dsPacketVideoDVC15.getDvcCurrentPixel();
        }
    }

    /**
    set the last known current pixel to the active DVC decoder
    */
    public void setDvcCurrentPixel(int nCurrentPixel)
    {
        // Same -126 (0x82) test as getDvcCurrentPixel, so the pixel is written to the decoder that
        // is read back.
        if(m_dsPacketVideoType == -126) {
            m_dsPacketVideoDVC7.setDvcCurrentPixel(nCurrentPixel);
        } else {
            m_dsPacketVideoDVC15.setDvcCurrentPixel(nCurrentPixel);
        }
    }

    /**
     * Services the mouse ACK reply
     *
     * @param avspPacket
     * @throws IOException
     */
     private void responseMouseAck(PacketAVSP avspPacket) throws IOException {
        // The ack count from the packet lowers the count of mouse packets still waiting for
        // acknowledgment.
        decrementUnacknowledgedMousePacketCount(avspPacket.getAckCount());

        m_queueAvailableKM.put(avspPacket.getData());
     }


    /**
     * Sets the viewer to display the current mouse acceleration
     *
     * @param avspPacket
     * @throws IOException
     */
     private void responseMouseAcc(PacketAVSP avspPacket) throws IOException {
         // Settings 0, 1, 2 and 3 map to 0, 4, 5 and 6. Any other setting keeps the default 4, the
         // same as setting 1.
         int nAccSetting = avspPacket.getAccSetting();
         int nAccValue = 4;
         switch(nAccSetting)
         {
             case 0:
                 nAccValue = 0;
                 break;
             case 1:
                 nAccValue = 4;
                 break;
             case 2:
                 nAccValue = 5;
                 break;
             case 3:
                 nAccValue = 6;
                 break;
         }

         // m_windowAppliance must be a JFrameViewerCmdPanel, or the cast throws
         // ClassCastException.
         m_queueAvailableKM.put(avspPacket.getData());
         ((JFrameViewerCmdPanel)m_windowAppliance).updateMouseAcceleration(nAccValue);
     }

    /**
     * Services the get selected server packet
     *
     * @param avspPacket
     * @throws IOException
     */
    private void responseGetSelectedServer(PacketAVSP avspPacket)
        throws IOException
    {
         m_szCurrentServerId = avspPacket.getSelectedServer();
         m_queueAvailableKM.put(avspPacket.getData());

         Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
              "responseGetSelectedServer" + m_szCurrentServerId);
    }

    /**
     * Services the get single server status packet
     *
     * @param avspPacket
     * @throws IOException
     */
    private void responseSingleServerStatus(PacketAVSP avspPacket)
        throws IOException
    {
        // A key missing from the map leaves the earlier power value as it was.
        Map serverStatus = avspPacket.getSingleServerStatus();
        m_queueAvailableKM.put(avspPacket.getData());
        if (serverStatus.containsKey("MapPowerAvailable")) {
            m_bPowerControl = ((Boolean) serverStatus
                .get("MapPowerAvailable")).booleanValue();
        }
        if (serverStatus.containsKey("MapPowerStatus")) {
            // Status 0, 1 and 2 map to power states 2, 1 and 4. Any other status maps to 0.
            switch (((Integer) serverStatus
                .get("MapPowerStatus")).intValue()) {
            case 0:
                m_nPowerState = 2;
                break;
            case 1:
                m_nPowerState = 1;
                break;
            case 2:
                m_nPowerState = 4;
                break;
            default:
                m_nPowerState = 0;
                break;
            }
        }
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "responseSingleServerStatus - Power Available : "
                        + (m_bPowerControl ? "true" : "false")
                        + ", Power State: " + m_nPowerState);
        getApplianceWindow().notifyPowerControlChanged();
    }

    /**
     * cause the automanualvideo dialog to be opened
     */
    @Override
    public void displayManualVideoAdjustDlg()
    {
        super.displayManualVideoAdjustDlg();
    }

    /**
     * Services the capabilities list packet
     *
     * @param avspPacket
     * @throws IOException
     */
    private void responseAvailOptions(PacketAVSP avspPacket)
        throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSessionAVSP.responseAvailOptions");

        boolean isSmartCardSupported = avspPacket.isSmartCardSupported();

        // A repeated packet with the same flag neither remaps nor notifies again.
        if (isSmartCardSupported != m_bSmartCardSupport)
        {
            m_bSmartCardSupport = isSmartCardSupported;

            // A smart card is mapped automatically only when there is exactly one local drive and
            // nothing is mapped yet. Mapping runs on a new thread, and listeners hear of the
            // change only after it completes.
            if (isSmartCardSupported()
                && canSmartCardAutomap()
                && getLocalDrives().getNumberLocalDrives() == 1
                && getLocalDrives().getNumberOfMappedDrives() == 0)
            {
                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                mapLocalSmartCard((short)0);
                                notifyOptionChangeListeners("HintSCChange");
                            }
                            catch (Exception ex)
                            {
                                Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                                    "responseRemmap thread error: " +
                                    ex.getMessage(), ex);
                            }
                        }
                    }).start();
            }
            else
            {
                notifyOptionChangeListeners("HintSCChange");
            }
        }

        ArrayList list = avspPacket.getSupportedResolutions();
        // An empty list keeps the earlier supported resolutions, and listeners are not notified.
        if (!list.isEmpty())
        {
            m_tsDefVideoResolutions.setSupportedResolutions(list);

            notifyOptionChangeListeners("HintResolutionListChange");
        }
    }


    /**
     * Services the device status packet
     *
     * @param ascpPacket
     * @throws IOException
     */
    private void responseDeviceStatus(PacketASCP ascpPacket) throws IOException
    {
        // Both values are read before the buffer is returned. They are final so the thread below
        // can use them.
        final short    sCardID = ascpPacket.getCardId();
        final int      nDeviceStatus = ascpPacket.getDeviceStatus();

        m_queueAvailableKM.put(ascpPacket.getData());

        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseDeviceStatus sDiskID=" +
            sCardID + " nDeviceStatus=" + nDeviceStatus);

        new Thread(new Runnable() {
            public void run()
            {
                String szMsg = "";

                LocalDrive localDrive =
                    m_localDrives.getRemoteDriveToLocalDriveMapping(sCardID);

                // Statuses 3, 4, 5 and -1 unmap the drive when a local drive maps to this card.
                // Status 2 only picks a message. Any other status does nothing.
                switch (nDeviceStatus)
                {
                    case 2:
                        szMsg = RES.getString("ApplianceSessionAVSP_READ_ERROR_ON_SMART_CARD");
                        break;

                    case 3:
                        if (!(localDrive == null))
                            unmapDrive(localDrive.getDriveNumber());
                        szMsg = RES.getString("ApplianceSessionAVSP_MAPPING_FAILED_DRIVE_ALREADY_ATTACHED");
                      break;

                    case 4:
                        if (!(localDrive == null))
                            unmapDrive(localDrive.getDriveNumber());
                        break;

                    case -1:
                        if (!(localDrive == null))
                        {
                            unmapDrive(localDrive.getDriveNumber());
                            Object[] params = { localDrive.getName() };
                            szMsg = MessageFormat.format(RES.getString("ApplianceSessionAVSP_UNKNOWN_DEVICE_ERROR"), params);
                        }
                        else
                        {
                            szMsg = RES.getString("ApplianceSessionAVSP_UNKNOWN_DEVICE_ERROR_UNKNOWN_DRIVE");
                        }
                        break;

                    case 5:
                        if (!(localDrive == null))
                            unmapDrive(localDrive.getDriveNumber());
                        szMsg = RES.getString("ApplianceSessionAVSP_MAPPING_FAILED");
                        break;
                }

                if (szMsg.length() > 0)
                {
                }
            }
        }).start();
    }

    /**
     * Services the disk information packet
     *
     * @param ascpPacket
     * @throws IOException
     */
    private void responseVDiskInfo(PacketASCP ascpPacket) throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseVDiskInfo");

        m_vDiskInfo = new VDiskInfo(ascpPacket.getData());

        if (m_vDiskInfo != null)
        {
            // The number of remote drives is the length of the drive info array.
            m_aDriveInfo = m_vDiskInfo.getDriveInfo();
            m_sNumRemoteDrives = m_aDriveInfo.length;
        }
        // These arrays only grow. Going from 4 drives to 2 keeps the length-4 arrays, and slots 2
        // and 3 keep their earlier contents. Growing m_fileMapped replaces it with a new all-null
        // array, which drops any existing FileStuff entries.
        if (m_fileMapped == null || m_sNumRemoteDrives > m_fileMapped.length)
        {
            m_fileMapped = new FileStuff[m_sNumRemoteDrives];
        }
        if (m_alBytesRead == null || m_sNumRemoteDrives > m_alBytesRead.length)
        {
            m_alBytesRead = new long[m_sNumRemoteDrives];
        }
        if (m_alBytesWritten == null ||
            m_sNumRemoteDrives > m_alBytesWritten.length)
        {
            m_alBytesWritten = new long[m_sNumRemoteDrives];
        }
        if (m_anDuration == null || m_sNumRemoteDrives > m_anDuration.length)
        {
            m_anDuration = new int[m_sNumRemoteDrives];
        }

        // return the packet buffer to the available queue
        m_queueAvailableKM.putData(ascpPacket.getData());
    }

    /**
     * Services the client transport protocol packet
     *
     * @param ascpPacket
     * @throws IOException
     */
    public void responseTProtocol(PacketASCP ascpPacket)
        throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseTProtocol Protcol: " +
            ascpPacket.getTProtocol());

        int nLocalDriveIndex;
        int nRemoteDriveID;
        LocalDrive localDrive;
        short sTProtocol = ascpPacket.getTProtocol();
        m_queueAvailableKM.putData(ascpPacket.getData());

        try
        {
            // A negative index means no smart card is mapped, so there is nothing to reconnect.
            nLocalDriveIndex = getMappedSmartCardID();
            if(nLocalDriveIndex < 0)
            {
                return;
            }
            localDrive = m_localDrives.getLocalDriveByIndex(nLocalDriveIndex);
            nRemoteDriveID = localDrive.getMapping();

            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "ApplianceSession.responseTProtocol nLocalDriveIndex=" +
                nLocalDriveIndex + " nRemoteDriveID: " + nRemoteDriveID);

            // A negative mapping means the local drive is not mapped to any remote drive.
            if (nRemoteDriveID >= 0)
            {
                // Needs m_fileMapped sized and filled at this remote ID. A missing entry throws,
                // and the exception is only logged.
                m_fileMapped[nRemoteDriveID].reconnectSmartCard(sTProtocol);
                notifyDiskMappingListeners(nRemoteDriveID,
                    localDrive.getDriveNumber(), false);
            }
        }
        catch (Exception ex)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                ex.getMessage(), ex);
            return;
        }
    }

    /**
     * Services the ascp remount packet
     *
     * @param ascpPacket
     * @throws IOException
     */
   public void responseRemmap(PacketASCP ascpPacket)
            throws IOException
        {
            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseRemmap Protcol: " +
            ascpPacket.getTProtocol());

            m_queueAvailableKM.putData(ascpPacket.getData());

            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The card is remapped only if unmapping succeeded. A drive that was not
                        // mapped is left alone.
                        int nLocalDriveIndex = getMappedSmartCardID();
                        m_localDrives.getLocalDriveByIndex(
                            nLocalDriveIndex);
                        if(unmapDrive(nLocalDriveIndex))
                        {
                            mapLocalSmartCard((short)nLocalDriveIndex);
                        }
                    }
                    catch (Exception ex)
                    {
                        Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                            "responseRemmap thread error: " + ex.getMessage(), ex);
                    }
                }
            }).start();
        }

    /**
     * Services the ascp smart card transfer block packet from client
     *
     * @param ascpPacket
     * @throws IOException
     */
    public void responseSmartCardXferBlock(PacketASCP ascpPacket)
        throws IOException
    {
        short sCardID = ascpPacket.getCardId();
        byte[] abAPDU = ascpPacket.getAPDU();
        m_queueAvailableKM.putData(ascpPacket.getData());

        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.responseSmartCardXferBlock recevied from client");

        // The client status is 0 when the block transfer succeeds and 2 when it fails.
        if(cmdXferSmartCardBlock(sCardID, abAPDU))
        {
            cmdClientStatus(sCardID, 0);
                }
        else
        {
            cmdClientStatus(sCardID, 2);
        }
    }

    /**
     * Sends the client status packet
     *
     * @param sDiskId disk id
     * @param nStatus client status
     * @throws IOException on errors communicating with DS
     */
    private void cmdClientStatus(short sDiskId, int nStatus)
        throws IOException
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "ApplianceSession.cmdClientStatus sDiskId=" + sDiskId +
            " nStatus=" + nStatus);

        // Takes a buffer from the available queue. Putting it on the output queue passes it to the
        // sender.
        DSData dsData = m_queueAvailableKM.getData();

        PacketASCP pktASCP = new PacketASCP(dsData);
        pktASCP.setMessageType(34112,
            16);
        pktASCP.setVCardID(sDiskId);
        pktASCP.setClientStatus(nStatus);
        m_queueOutputKM.put(pktASCP.getData());
    }

    /**
     * Unmaps a mapped device
     */
    public boolean unmapDrive(int nLocalDriveNumber)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
        "ApplianceSession.unmapDrive nLocalDriveNumber=" + nLocalDriveNumber);

        int nRemoteDriveID;
        try
        {
            LocalDrive localDrive = m_localDrives.getLocalDriveByIndex(nLocalDriveNumber);
            nRemoteDriveID = localDrive.getMapping();

            Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
                "ApplianceSession.unmapDrive nLocalDriveIndex=" +
                nLocalDriveNumber + " nRemoteDriveID" + nRemoteDriveID);

            // Returns false without sending anything when the drive is not mapped.
            if (nRemoteDriveID < 0)
                return false;

            // Order matters. The unmap command goes out first, then the local card is
            // disconnected, the counters are cleared, the mapping is reset and listeners are told.
            // An exception at any step returns false and leaves the later steps undone.
            cmdUnmapCard((short)nRemoteDriveID);
            m_fileMapped[nRemoteDriveID].disconnectSmartCard();
            m_alBytesRead[nRemoteDriveID] = 0;
            m_alBytesWritten[nRemoteDriveID] = 0;
            m_anDuration[nRemoteDriveID] = 0;

            // -1 marks the drive as unmapped, which matches the negative check above.
            m_localDrives.setLocalDriveToRemoteDriveMapping(localDrive.getDriveNumber(), -1);

            notifyDiskMappingListeners(nRemoteDriveID, localDrive.getDriveNumber(), false);

            return true;
        }
        catch (Exception ex)
        {
            Trace.logError("VideoViewerTrace.ApplianceSessionAVSP",
                ex.getMessage(), ex);
            return false;
        }
    }

    /**
    register an object that listens for disk mapping changes

    @param listener
    */
    @Override
    public void registerDiskMappingListener(InterfaceDiskMappingListener listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(VirtualMedia ApplianceSession.registerDiskMappingListener)");
        m_vDiskMappingListeners.add(listener);
    }

    /**
    unregister an object that listens for disk mapping changes

    @param listener
    */
    @Override
    public void unregisterDiskMappingListener(InterfaceDiskMappingListener
        listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(ApplianceSessionAVSP.unregisterDiskMappingListener)");
        m_vDiskMappingListeners.remove(listener);
    }

    @Override
    public void registerLocalDriveChangeListener(InterfaceLocalDriveChangeListener
        listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(ApplianceSessionAVSP.registerLocalDriveChangeListener)");
        m_vLocalDriveChangeListeners.add(listener);
        // The new listener is called at once so it starts from the current drive state.
        listener.listenerLocalDriveChanged();
    }

    @Override
    public void unregisterLocalDriveChangeListener(InterfaceLocalDriveChangeListener
        listener)
    {
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
            "(ApplianceSessionAVSP.unregisterLocalDriveChangeListener)");
        m_vLocalDriveChangeListeners.remove(listener);
    }

    /**
    notify all listeners that a disk mapping has changed

    @param nRemoteDriveId
    @param nLocalDriveNumber
    @param bMappingAll
    */
    private void notifyDiskMappingListeners(int nRemoteDriveId,
        int nLocalDriveNumber, boolean bMappingAll)
    {
        // Listeners run on the caller's thread, which may be one of the background threads started
        // above.
        for (int i = 0 ; i < m_vDiskMappingListeners.size() ; i++)
        {
            ((InterfaceDiskMappingListener)
                m_vDiskMappingListeners.get(i)).listenerDiskMapping(
                nRemoteDriveId,
                nLocalDriveNumber,
                bMappingAll);
        }
    }

    public void listenerLocalDriveAdded()
    {
    }


    public void listenerLocalDriveRemoved()
    {
    }
}

package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import java.io.IOException;

/**
 * A session that sends commands on the KM output queue and draws incoming AVC video blocks into
 * the appliance window.
 */
public class ApplianceSessionAVSP extends ApplianceSession
    implements InterfaceLocalDriveChangeListener
{

	private InterfaceViewWindow m_windowAppliance;
	private DSQueueKMOutput m_queueOutputKM;
	private ApplianceSession.DSQueue m_queueOutputVideo;
	private ApplianceSession.DSQueueAvailable m_queueAvailableKM;
	private ApplianceSession.DSQueueAvailable m_queueAvailableVideo;
	private PacketAVSP m_dsPacketVideoControl;
	private PacketAVSP m_dsPacketSessionControl;
	private PacketAVSP m_dsPacketVideoConfirm;
	/**
	 * Number of video packets received before a confirm is sent back on the video queue.
	 */
	private int m_nVideoPacketThreshold = 48;
	private boolean m_bVideoStarted = false;
	/**
	 * Sized for one decoded 64 x 16 block, as passed to setPixels. 3072 / (64 * 16) = 3 bytes per
	 * pixel.
	 */
	private byte[] abyPixelBuffer = new byte[3072];
	private int m_nVideoEncodingType = 1;
	private int m_nColorDepth = 0;
	private boolean m_bActivityOccurred = false;
	/**
	 * Indexed by sDiskId in cmdXferSmartCardBlock. m_alBytesRead must have at least as many
	 * entries.
	 */
	FileStuff[] m_fileMapped;
	long[] m_alBytesRead;
	private boolean m_bSmartCardSupport = false;

	public void cmdStopVideo()
			throws IOException {

			// nFlag is fixed at 0, so the flag byte sent with this command is always 0.
			int nFlag = 0;
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdStopVideo");
			// Every command guarded like this returns without sending when the I/O queue is not
			// set. Such calls are dropped, not deferred.
			if (!isRunIOQueueSet()) return;

			// The buffer is taken from the available KM queue and ownership passes to the output
			// queue on put. m_dsPacketVideoControl is shared by all video commands, so the
			// setCommand and getData calls must stay together.
			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, (short) 782, (byte) (nFlag != 0 ? 1 : 0));
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}
	
	public void cmdStartVideo()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdStartVideo PaneScaled Width:" + getPersistentDataReference().getPanedWidth() + " Height:" + getPersistentDataReference().getPanedHeight() + " DecimationFactor:" + getPersistentDataReference().getDecimationFactor());

			if (!isRunIOQueueSet())
				return;

			// This is set before the connection-type check, so it becomes true even when no
			// display area is sent.
			m_bVideoStarted = true;

			// the display area is not sent for connection types 5 and 6
			if (m_nConnectionType != 5 && m_nConnectionType != 6) {
				DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
				m_dsPacketVideoControl.setCmdSetDisplayArea(dsDataPacketCommandKM, getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
				m_queueOutputKM.put(m_dsPacketVideoControl.getData());
			}
	}

	public void cmdFullScale()
			throws IOException {
			
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdFullScale");

			if (!isRunIOQueueSet())
				return;

			// Full scale also counts as video being started.
			m_bVideoStarted = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, (short) 772);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoGetInputResolution Gets the input resolution from the video card
	 */

	public void cmdVideoGetInputResolution()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoGetInputResolution");

			if (!isRunIOQueueSet())
				return;
				

			m_bActivityOccurred = true;
			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, (short) 771);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
				
	}

	/**
	 * cmdRefreshPane Refreshes the pane (redraws the pane)
	 */

	public void cmdRefreshPane()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdRefreshPane");
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;
			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, (short) 769);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdAutoAdjustVideo()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdAutoAdjustVideo");
			if (!isRunIOQueueSet())
				return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsDataPacketCommandKM, (short) 774);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

			// Here the activity flag is set only after the command was queued. If the put throws,
			// the flag is left unchanged.
			m_bActivityOccurred = true;

	}

	public void cmdThrottleVideo(
		int nThrottleValue)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdThrottleVideo nThrottleValue:" + nThrottleValue);
			if (!isRunIOQueueSet())
				return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			// Only the low 8 bits of nThrottleValue are sent. For example, 300 is sent as 44.
			m_dsPacketSessionControl.setCommand(
				dsDataPacketCommandKM,
				(short) 1026,
				(byte) nThrottleValue);
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());
	}

	/**
	 * There is no isRunIOQueueSet check here, so the response is queued whatever that state is.
	 */
	public void cmdRejectPreemptionRequest()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdRejectPreemptionRequest");

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			m_dsPacketSessionControl.setCmdPreemptionRejectionResponse(dsDataPacketCommandKM);
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());
	}

	public void cmdVideoGetColorDepth()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoGetColorDepth");
			if (!isRunIOQueueSet())	return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			m_dsPacketSessionControl.setCommand(
				dsDataPacketCommandKM,
				(short) 1027,
				(byte) 0x01); // Get the current color depth.
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());

			
	}

	public void cmdVideoSetColorDepth(
		int nColorDepth,
		boolean bSaveMode)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoSetColorDepth nColorDepth = " + nColorDepth);
			if (!isRunIOQueueSet())
				return;
				

			m_bActivityOccurred = true;

			int nDepthMode;
			// Depth 3 selects mode 0x00. Every other depth selects 0x01.
			if (nColorDepth == 3)
				nDepthMode = 0x00;
			else
				nDepthMode = 0x01;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();

			m_dsPacketSessionControl
				.setCmdSetColorDepth(dsDataPacketCommandKM,
					(byte) nColorDepth,
					(byte) nDepthMode,
					(byte) (bSaveMode ? 0x01 : 0x00));
			m_queueOutputKM.put(m_dsPacketSessionControl.getData());
			
			// The depth is recorded only after the set command was queued. The follow-up query
			// asks the appliance for its current depth.
			this.m_nColorDepth = nColorDepth;

			cmdVideoGetColorDepth();
	}

	public void cmdVideoTestPattern(
		boolean bPatternOn)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoTestPattern bPatternOn:" + bPatternOn);
			if (!isRunIOQueueSet())
				return;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCommand(dsDataPacketCommandKM,
				(short) 775,
				(byte) (bPatternOn ? 0x01 : 0x00));
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoWidth(
		int nWidth)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoWidth nWidth:" + nWidth);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			// Arguments are narrowed to short. Values outside -32768..32767 wrap.
			m_dsPacketVideoControl
				.setCmdVideoControl(dsDataPacketCommandKM,
						(short) 776,
						(short) nWidth);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoFine(
		int nFine)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoFine nFine:" + nFine);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(
				dsDataPacketCommandKM,
				(short) 777,
				(short) nFine);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoHorzCapture(
		int nCapture)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoHorzCapture nCapture:" + nCapture);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCmdVideoControl(dsDataPacketCommandKM,
						(short) 779,
						(short) nCapture);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoVertCapture(
		int nCapture)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoVertCapture nCapture:" + nCapture);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsDataPacketCommandKM, (short) 778, (short) nCapture);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
	}

	public void cmdVideoContrast(
		int nContrast)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoContrast nContrast:" + nContrast);
			if (!isRunIOQueueSet())	return;

			m_bActivityOccurred = true;

			DSData dsDataPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsDataPacketCommandKM, (short) 781, (short) nContrast);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	public void cmdVideoParameters(
		int nVideoMode,
		int nXResolution,
		int nYResolution,
		boolean bFullScaleMode,
		int nNoiseThreshold,
		int nPriorityPixelThreshold,
		int nCaptureWidth,
		int nPixelFineAdjust,
		int nCaptureVertPosition,
		int nCaptureHorzPosition,
		int nBrightness,
		int nContrast,
		int nBitsPerPixel,
		boolean bColorEnable)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
				"cmdVideoParameters nVideoMode="
					+ nVideoMode
					+ " nXResolution="
					+ nXResolution
					+ " nYResolution="
					+ nYResolution
					+ " bFullScaleMode="
					+ bFullScaleMode
					+ " nNoiseThreshold="
					+ nNoiseThreshold
					+ " nPriorityPixelThreshold="
					+ nPriorityPixelThreshold
					+ " nCaptureWidth="
					+ nCaptureWidth
					+ " nPixelFineAdjust="
					+ nPixelFineAdjust
					+ " nCaptureVertPosition="
					+ nCaptureVertPosition
					+ " nCaptureHorzPosition="
					+ nCaptureHorzPosition
					+ " nBrightness="
					+ nBrightness
					+ " nContrast="
					+ nContrast
					+ " nBitsPerPixel="
					+ nBitsPerPixel
					+ " bColorEnable="
					+ bColorEnable);

			if (!isRunIOQueueSet())
				return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// Every int argument is narrowed to short, and bits per pixel to a byte. Out-of-range
			// values wrap and are not rejected.
			m_dsPacketVideoControl
				.setCmdVideoParameters(dsPacketCommandKM,
					(short) nVideoMode,
					(short) nXResolution,
					(short) nYResolution,
					bFullScaleMode,
					(short) nNoiseThreshold,
					(short) nPriorityPixelThreshold,
					(short) nCaptureWidth,
					(short) nPixelFineAdjust,
					(short) nCaptureVertPosition,
					(short) nCaptureHorzPosition,
					(short) nBrightness,
					(short) nContrast,
					(byte) nBitsPerPixel,
					bColorEnable);

			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
	}

	/**
	 * cmdVideoBrightness Sets the brightness of the pane
	 * 
	 * @param int nBrightness
	 */
	public void cmdVideoBrightness(
		int nBrightness)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoBrightness nBrightness:" + nBrightness);
			if (!isRunIOQueueSet())	return;

			m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsPacketCommandKM, (short) 780, (short) nBrightness);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoNoiseThreshold Sets the noise threshold
	 * 
	 * @param int nThreshold
	 */
	public void cmdVideoNoiseThreshold(
		int nThreshold)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoNoiseThreshold nThreshold:" + nThreshold);
			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCmdVideoControl(dsPacketCommandKM, (short) 773, (short) nThreshold);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoPriorityThreshold Sets the priority threshold
	 * 
	 * @param int nThreshold
	 */
	public void cmdVideoPriorityThreshold(
		int nThreshold)
		throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoPriorityThreshold nThreshold:" + nThreshold);

			if (!isRunIOQueueSet())
				return;

				m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCmdVideoControl(dsPacketCommandKM,
					(short) 783,
					(short) nThreshold);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdVideoSetup Sends the video setup command.
	 */
	public void cmdVideoSetup()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdVideoSetup");
			if (!isRunIOQueueSet())
				return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsPacketCommandKM, (short) 768);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdGetConnectedUsers Asks for the connected users.
	 */
	public void cmdGetConnectedUsers()
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdGetConnectedUsers");

			if (!isRunIOQueueSet())
				return;

			m_bActivityOccurred = true;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// A fresh packet object is used here instead of the shared video control packet.
			PacketAVSP packetAVSP = new PacketAVSP();
			packetAVSP.setCommand(dsPacketCommandKM, (short) 1041);

			m_queueOutputKM.put(packetAVSP.getData());

	}

	/**
	 * cmdExclusiveMode Sets the viewer into exclusive mode when bExclusiveMode is true.
	 */
	public void cmdExclusiveMode(boolean bExclusiveMode)
			throws IOException {

			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdExclusiveMode bExclusiveMode=" + bExclusiveMode);

			if (!isRunIOQueueSet())	return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl
				.setCommand(dsPacketCommandKM,
					(short) 1044,
					bExclusiveMode ? (byte)1 : (byte)0);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdGetSingleServerPower Gets the power state of a single server.
	 */
	public void cmdGetSingleServerPower()
			throws IOException {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ApplianceSessionAVSP cmdGetSingleServerPower entered)");
			if (!isRunIOQueueSet())
				return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			m_dsPacketVideoControl.setCommand(dsPacketCommandKM, (short) 1061);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());

	}

	/**
	 * cmdSetSingleServerPower Sets the power state of a single server.
	 */
	public void cmdSetSingleServerPower(int state)
			throws IOException {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSessionAVSP cmdGetSelectedServer state = " + state);

			if (!isRunIOQueueSet())	return;

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			// Only the low 8 bits of state are sent.
			m_dsPacketVideoControl.setCommand(dsPacketCommandKM, (short) 1062, (byte)state);
			m_queueOutputKM.put(m_dsPacketVideoControl.getData());
				
	}


	/**
	 *
	 * cmdGetVCardInfo
	 *
	 * queries a vcard for its info.
	 */
	public void cmdGetVCardInfo(short sDiskId)
			throws IOException {

			// Like the other smart card commands, this does not check isRunIOQueueSet.
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdGetVDiskInfo sDiskId=" + sDiskId);

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			PacketASCP packetASCP = new PacketASCP(dsPacketCommandKM);
			packetASCP.setMessageType(1280, 12);
			packetASCP.setVCardID(sDiskId);
			m_queueOutputKM.put(packetASCP.getData());

	}

	/**
	 *
	 * cmdMapSmartCard
	 * Sends a request to map the selected smart card.
	 */
	public void cmdMapSmartCard(short sDiskId, byte[] baData)
	    throws IOException {

	    Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdMapSmartCard sDiskId=" + sDiskId);

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();		
			PacketASCP packetASCP = new PacketASCP(dsPacketCommandKM);
			// baData must not be null. The message length is 14 plus the payload, so 20 bytes of
			// data gives 34.
			packetASCP.setMessageType(1281, 14 + baData.length);
			packetASCP.setVCardRequest(sDiskId, baData);
			m_queueOutputKM.put(packetASCP.getData());

	}

	/**
	 *
	 * cmdXferSmartCardBlock Passes an APDU block to the mapped smart card and sends its response to the appliance.
	 */
	public boolean cmdXferSmartCardBlock(short sDiskId, byte[] baAPDU) throws IOException 
	{
		String sAPDUData = toHexString(baAPDU);
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdXferSmartCardBlock sDiskId=" + sDiskId + " baAPDU:" + sAPDUData);
		
		try {
			// A negative sDiskId, or one past the end of m_fileMapped, throws here and ends in the
			// catch with false. In that case nothing is queued.
			byte[] baResponse = m_fileMapped[sDiskId].xferSmartCardBlock(baAPDU);
			
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdXferSmartCardBlock baResponse:" + toHexString(baResponse) );
			
			DSData dsData = m_queueAvailableKM.getData();
			PacketASCP packetASCP = new PacketASCP(dsData);
			// The length is 14 plus the response size. The same size is then added to this disk's
			// byte count.
			packetASCP.setMessageType(1312, 14 + baResponse.length);
			packetASCP.setVCardID(sDiskId);
			packetASCP.setVDiskSmartCardDataBlock(baResponse);
			m_queueOutputKM.put(packetASCP.getData());
			
			m_alBytesRead[sDiskId] += (long) baResponse.length;
			
			// If baResponse were null, the toHexString call above would already have thrown and
			// the catch would return false. Reaching this line means it is non-null.
			return (baResponse != null);
		} catch (Exception ex) {
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdXferSmartCardBlock receved an error: " + ex.getMessage(), ex);
			return false;
		}
		
	}
	
	/**
	 * Formats each byte as lowercase "0x" plus two hex digits, separated by single spaces. For
	 * example {10, -1} gives "0x0a 0xff". An empty array gives "" and a null array throws.
	 */
	public String toHexString(byte[] bytes) {
      String sHex = "";
      String sHexString = "";
      int byt;
      for (int i = 0; i < bytes.length; i++) {
          // treat the byte as unsigned so values from 0x80 up print as two digits
          byt = bytes[i] & 0xff;
          // Appending '0' here supplies the leading "0" of the "0x" prefix. sHexString then
          // extends sHex with the rest of this byte, and that result becomes sHex for the next
          // byte.
          sHex += '0';
          if (byt < 16)
              sHexString = sHex + "x0" + Integer.toHexString(byt);
          else
              sHexString = sHex + "x" + Integer.toHexString(byt);
          if (i < bytes.length - 1)
              sHexString = sHexString + " ";
          sHex = sHexString;
      }
      return sHex;
	}

	/**
	 * 
	 * cmdUnmapCard Sends a request to unmap the selected smart card.
	 */
	private void cmdUnmapCard(short sDiskId)
			throws IOException {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "ApplianceSession.cmdUnmapDrive sDiskId=" + sDiskId);

			DSData dsPacketCommandKM = m_queueAvailableKM.getData();
			PacketASCP packetASCP = new PacketASCP(dsPacketCommandKM);
			packetASCP.setMessageType(1282, 12);
			packetASCP.setVCardID(sDiskId);
			m_queueOutputKM.put(packetASCP.getData());

		
	}
    
  public boolean isSmartCardSupported()
	{
		// Both the system-wide support and this session's flag must be true.
		return isSmartCardSupportInSystem() && m_bSmartCardSupport;
	}

	public SupportedResolutions getSupportedResolutions()
	{
		return m_tsDefVideoResolutions;
	}

	private void responseVideoAVC(
		PacketVideoAVC dsdataPacketVideoAVC)
	{
		try
		{
			// Every AVC packet resets the encoding type to 1.
			m_nVideoEncodingType = 1;

			// decode the packet
			dsdataPacketVideoAVC.decodePixels(abyPixelBuffer);
	
			// Drawing failures are caught here so that the packet is still counted and its buffer
			// is still returned to the pool.
			try
			{
				m_windowAppliance.getPanelAppliance().setPixels(dsdataPacketVideoAVC.getXLocation(),
					dsdataPacketVideoAVC.getYLocation(), 64, 16, abyPixelBuffer);
			}
			catch (Exception ex)
			{
				Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", ex.getMessage(), ex);
			}   
			
			incrementTotalVideoPacketsReceived();
			
			// A confirm is sent each time 48 video packets have arrived since the last one. The
			// count is cleared only after the put succeeds. After an IOException the count keeps
			// growing, and the next packet tries again with the larger value.
			if(getTotalVideoPacketsReceivedSinceLastConfirm() >= m_nVideoPacketThreshold)
			{
				try
				{
					DSData dsdataPacket = m_queueAvailableVideo.getData();
					// The count is narrowed to a byte. It stays exact while it is below 128.
					m_dsPacketVideoConfirm.setCmdVideoConfirm(dsdataPacket, (byte)getTotalVideoPacketsReceivedSinceLastConfirm());
					m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
					
					clearTotalVideoPacketsReceivedSinceLastConfirm();
				}
				catch (IOException ex)
				{
					Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", ex.getMessage(), ex);
				}
			}
	
			// This hands the packet's buffer back to the available video queue. Once it is back,
			// the buffer can be given out again, so nothing may read this packet after this line.
			m_queueAvailableVideo.put(dsdataPacketVideoAVC.getData());
		}
		catch (Exception ex) 
		{
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "Exception in responseVideo: " + ex.getMessage(), ex);
		}
	}

}

package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Component;
import java.io.IOException;

/**
 * Keyboard and mouse session. Every command takes a buffer from the available queue, fills it as a
 * PacketAVSP and puts it on the output queue.
 */
public class ApplianceSessionAVSP extends ApplianceSession implements InterfaceLocalDriveChangeListener
{
	private InterfaceViewWindow 			m_windowAppliance;

	// Port queues...
	private DSQueueKMOutput      			m_queueOutputKM;			// Keyboard/Mouse
	private DSQueueAvailable     			m_queueAvailableKM;

	private PacketAVSP           			m_dsPacketKeyboard;

	// Number of mouse packets not yet acknowledged...
	private int                  			m_nNumUnacknowledgedMousePacketsSent = 0;
	/**
	 * All reads and writes of the unacknowledged mouse count go through this lock, since pacing
	 * threads update it too.
	 */
	private Object               			m_syncNumUnacknowledgedMousePacketsSent = new Object();

	/**
	 * Lock states as last requested by this class, used to decide whether a toggle keystroke is
	 * needed.
	 */
	private boolean              			m_bNumLockAppliance = false;
	private boolean              			m_bCapsLockAppliance = false;
	private boolean							m_bScrollLockAppliance = false;
	private boolean							m_bKanaLockAppliance = false;

	private DSKeyTranslator					m_dsKeyTranslator = new DSKeyTranslator();

	// translates Java key events to USB key codes
	protected KeyTranslator					m_ktKeyTranslator;

	// set when keyboard or mouse activity occurs
	private boolean							m_bActivityOccurred = false;

	// Mouse event throttling...
	private int                           	m_nMouseThrottleTime;
	private long                          	m_lTimeLastSentMouseEvent = 0;
	private long                          	m_lTimeLastReceivedMouseEvent = 0;
	private int                           	m_nXLastReceivedMouseEvent = 0;
	private int                           	m_nYLastReceivedMouseEvent = 0;
	private int                           	m_nXLastSentMouseEvent = 0;
	private int                           	m_nYLastSentMouseEvent = 0;
	/**
	 * Set by the sending thread and cleared by the pacing thread itself when it finishes.
	 */
	private Thread						  	m_threadMousePacing = null;

	/**
	 * @return the number of mouse packets sent but not yet acknowledged
	 */
	private int getUnacknowledgeMousePacketCount() {
		synchronized (m_syncNumUnacknowledgedMousePacketsSent) {
			return m_nNumUnacknowledgedMousePacketsSent;
		}// end synchronized()
	}// end getUnacknowledgeMousePacketCount()

	/**
	 * @param nDecrementBy number of acknowledged mouse packets; the count never drops below zero
	 */
	private void decrementUnacknowledgedMousePacketCount(int nDecrementBy) {
		synchronized(m_syncNumUnacknowledgedMousePacketsSent) {
			m_nNumUnacknowledgedMousePacketsSent -= nDecrementBy;
			// Extra acknowledgements clamp the count at zero, so later sends are not allowed past
			// the 50 limit.
			if (m_nNumUnacknowledgedMousePacketsSent<0) {
				m_nNumUnacknowledgedMousePacketsSent=0;
			}// end if()
		}// end synchronized()
	}// end decrementUnacknowledgeMousePacketCount()

	/**
	 * Appliance-specific version of command.
	 */
	private void cmdMouse (
		final boolean bButton1, 
		final boolean bButton2, 
		final boolean bButton3, 
		final boolean bButton4, 
		final boolean bButton5, 
		final boolean bButton6, 
		final boolean bButton7, 
		int nX, 
		int nY, 
		final int nWheel
		) throws IOException
	{
		// With the IO queue not running, the event is dropped, not stored for later.
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		/**
		 * Don't add a new mouse packet, if there is already 50 seemingly unacknowledged mouse packets
		 * in process.
		 */
		if (getUnacknowledgeMousePacketCount()>=50) {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","cmdMouse UnacknowledgeMousePacketCount >= 50, ignoring cmdMouse");
			return;
		}// end if()

		// When the pane is scaled, pane coordinates are mapped to video coordinates with
		// truncating integer math. For example, video width 1024, pane width 512 and nX 100 give
		// 200.
		final int nXVal = getPersistentDataReference().isPaneScaled() ? Integer.valueOf(getPersistentDataReference().getVideoWidth() * nX / getPersistentDataReference().getPanedWidth()).intValue() : nX;
		final int nYVal = getPersistentDataReference().isPaneScaled() ? Integer.valueOf(getPersistentDataReference().getVideoHeight() * nY  / getPersistentDataReference().getPanedHeight()).intValue() : nY;

		//Adjust to hold mouse events.
		if (m_nMouseThrottleTime > 0) {
			long now = System.currentTimeMillis();
			// Only pure moves are held back. A move with any button down or a nonzero wheel is
			// sent at once, so press, release and scroll events keep their order and are never
			// merged.
			if (now - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime && !bButton1 && !bButton2 && !bButton3 && !bButton4 && !bButton5 && !bButton6 && !bButton7 && nWheel == 0 ) {
				m_lTimeLastReceivedMouseEvent = now;
				m_nXLastReceivedMouseEvent = nXVal;
				m_nYLastReceivedMouseEvent = nYVal;

				//create a mouse thread to dump the event later.
				if (m_threadMousePacing == null) {
					m_threadMousePacing = new Thread (new Runnable () {
						public void run() {
							try {
								// An interrupted sleep still goes on to send the pending move.
								Thread.sleep(m_nMouseThrottleTime);
							} catch (InterruptedException e) {
								//ignore.
							}
							// The deferred move is skipped when the newest position equals the one
							// last sent, so a burst that ends where it started sends nothing.
							if (m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent || 
							    m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent) {
								try {
									DSData ds = m_queueAvailableKM.getData();								

									PacketAVSP packet = new PacketAVSP (ds);

									// Buttons are released and the wheel is zero here, matching
									// the only events that can be deferred.
									packet.setCmdMouseData(
										ds,			// DSData
										false,		// Button 1
										false,		// Button 2
										false,		// Button 3
										false,		// Button 4
										false,		// Button 5
										(short)0,	// Wheel
										(short)m_nXLastReceivedMouseEvent,		// X
										(short)m_nYLastReceivedMouseEvent		// Y
									);

									m_queueOutputKM.put(packet.getData());

									incrementUnacknowledgedMousePacketCount();
								} catch (IOException e) {
									//ignore
								}// end catch()
								//Set last time of event sent.
								m_lTimeLastSentMouseEvent = System.currentTimeMillis();
								//Don't process on other pass.
								m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
								m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
							}//end if.
							// Clearing this lets the next held-back move start a fresh pacing
							// thread.
							m_threadMousePacing = null;
						}//end run()
					});//end anonymous Runnable.

					//Start mouse pacing.
					m_threadMousePacing.start();
				}//end if m_threadMousePacing.				
				return;
			}
			// A move sent at once restarts the throttle window and becomes the reference for the
			// deferred-send comparison.
			m_lTimeLastSentMouseEvent = now;
			m_nXLastSentMouseEvent = nXVal;
			m_nYLastSentMouseEvent = nYVal;
		}
		
		
		// Each packet is built in place in a buffer taken from the available queue, then the same
		// buffer is handed to the output queue.
		DSData ds = m_queueAvailableKM.getData();								

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCmdMouseData(
			ds,
			bButton1,
			bButton2,
			bButton3,
			bButton4,
			bButton5,
			(short)nWheel,
			(short)nXVal,
			(short)nYVal
		);

		m_queueOutputKM.put(packet.getData());

		incrementUnacknowledgedMousePacketCount();

	}// end cmdMouse()

	/**
	 * Appliance-specific version of command.
	 */
	private void cmdMouseRelative (boolean bButton1, boolean bButton2, boolean bButton3, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, int nWheel) throws IOException
	{

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		/**
		 * Don't add a new mouse packet, if there is already 50 seemingly unacknowledged mouse packets
		 * in process.
		 */
		if (getUnacknowledgeMousePacketCount()>=50) {
			Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP","cmdMouseRelative UnacknowledgeMousePacketCount >= 50, ignoring cmdMouse");
			return;
		}// end if()

		//Adjust to hold mouse events.
		if (m_nMouseThrottleTime > 0) {
			long now = System.currentTimeMillis();
			if (now - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime && !bButton1 && !bButton2 && !bButton3 && !bButton4 && !bButton5 && !bButton6 && !bButton7 && nWheel == 0 ) {
				m_lTimeLastReceivedMouseEvent = now;
				// Relative deltas add up while held back. For example, moves of +3 and +4 inside
				// one window go out as a single +7.
				m_nXLastReceivedMouseEvent += nX;
				m_nYLastReceivedMouseEvent += nY;

				//create a mouse thread to dump the event later.
				if (m_threadMousePacing == null) {
					m_threadMousePacing = new Thread (new Runnable () {
						public void run() {
							try {
								Thread.sleep(m_nMouseThrottleTime);
							} catch (InterruptedException e) {
								//ignore.
							}
							// After the accumulated delta is sent it is reset to zero, so the next
							// window starts empty.
							if (m_nXLastReceivedMouseEvent != 0 || m_nYLastReceivedMouseEvent != 0) {

								try {
									DSData ds = m_queueAvailableKM.getData();								

									PacketAVSP packet = new PacketAVSP (ds);

									packet.setCmdMouseDataRelative(
										ds,			// DSData
										false,		// Button 1
										false,		// Button 2
										false,		// Button 3
										false,		// Button 4
										false,		// Button 5
										(short)0,	// Wheel
										(short)m_nXLastReceivedMouseEvent,		// X
										(short)m_nYLastReceivedMouseEvent		// Y
									);

									m_queueOutputKM.put(packet.getData());

									incrementUnacknowledgedMousePacketCount();
								} catch (IOException e) {
									//ignore.
								}
								//Set last time of event sent.
								m_lTimeLastSentMouseEvent = System.currentTimeMillis();
								//Don't process on other pass.
								m_nXLastReceivedMouseEvent = 0;
								m_nYLastReceivedMouseEvent = 0;
							}//end if.
							m_threadMousePacing = null;
						}//end run()
					});//end anonymous Runnable.

					//Start mouse pacing.
					m_threadMousePacing.start();
				}//end if m_threadMousePacing.				
				return;
			}//end if
		}//end if > 0	

		DSData ds = m_queueAvailableKM.getData();								

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCmdMouseDataRelative(
			ds,
			bButton1,
			bButton2,
			bButton3,
			bButton4,
			bButton5,
			(short)nWheel,
			(short)nX,
			(short)nY
		);

		m_queueOutputKM.put(packet.getData());

		incrementUnacknowledgedMousePacketCount();

	}// end cmdMouseRelative()

	/**
	 * Override/interface implementation(s)...
	 */
	public void cmdMouseMoved (boolean bButton1, boolean bButton2, boolean bButton3, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, char cWheel) throws IOException
	{
		m_bActivityOccurred = true;
		// The char wheel value is unsigned. It widens to int and then becomes a short in the
		// packet, so 0xFFFF arrives as -1.
		cmdMouse(bButton1, bButton2, bButton3, bButton4, bButton5, bButton6, bButton7, nX, nY, cWheel);

	}// end cmdMouseMoved()

	/**
	 * Implementation(s)...
	 */
	public void cmdMouseMovedRelative (boolean bButton1, boolean bButton2, boolean bButton3, boolean bButton4, boolean bButton5, boolean bButton6, boolean bButton7, int nX, int nY, char cWheel) throws IOException
	{
		m_bActivityOccurred = true;
		cmdMouseRelative(bButton1, bButton2, bButton3, bButton4, bButton5, bButton6, bButton7, nX, nY, cWheel);

	}// end cmdMouseMovedRelative()

	/**
	 * Keyboard protocol...
	 */
	private void cmdKey (int nUSBKeycode, boolean bPressed, boolean macroKey) {
		
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
				"cmdKey"
					+ " nUsbKeyCode: "+nUSBKeycode
					+ " bKeyPressed:"+bPressed
					+ " bMacroKey:"+macroKey
					);
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		try {
			//the menu activation key is only checked for keys that are not part of a macro
			if (!macroKey) {

				try {
					KeyStroke sMenuKeyWinStart = getPersistentDataReference().getMenuActivationKey();

					// Only a press of the menu activation key is checked. If the menu opens, the
					// key is consumed and never reaches the appliance.
					if (sMenuKeyWinStart!=null
							&& sMenuKeyWinStart.getUsbCode()==nUSBKeycode
							&& bPressed) {
						getApplianceWindow().activateSingleCursorMode(false);
						if (getApplianceWindow().activateMenu()) {
							return;
						}// end if()
					}// end if()
				}//end try
				catch(ExceptionRequestFailed e) {
				}//end catch
			}//end if()
	
			DSData ds = m_queueAvailableKM.getData();
	
			// One keyboard packet object is reused for every key and rebound to the new buffer
			// each time.
			m_dsPacketKeyboard.setKeyboardData(ds);
	
			if (m_dsPacketKeyboard.setKeyboardCommand(bPressed, nUSBKeycode)) {
	
				m_queueOutputKM.put(m_dsPacketKeyboard.getData());
	
				// Only macro keys pause after a sent packet, so a macro of n keystrokes takes at
				// least n pauses and normal typing is not delayed.
				if (macroKey) {
					try {
						sleep(60);
					} catch (InterruptedException e1) {
						//ignore.
					}
				}
			}
			else {
				// A keystroke the packet cannot encode hands its buffer back to the available
				// queue, so the pool does not shrink.
				m_queueAvailableKM.put(ds);
				Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
							"cmdKey unknown keystroke "
								+ "nUsbKeyCode: "+nUSBKeycode
								);
			}// end if()
		}
		catch (IOException e) {
			Trace.logError("VideoViewerTrace.ApplianceSessionAVSP", "cmdKey IOException: "+e.getMessage(), e);
		}	// end catch()
	}// end cmdKey()

	/**
	 * Implementation(s)...
	 */
	public void cmdScanCodeKeyPressed(int nKeyScanCode) {
		m_bActivityOccurred = true;
		int nUsbCode=m_dsKeyTranslator.translateKeyScanCodeToUSB(nKeyScanCode);
		// -1 means the scan code has no USB equivalent
		if(nUsbCode!=-1) {
			cmdKey(nUsbCode, true, false);
		}// end if()
	}

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyPressed(int nUSBKeycode) {
		cmdKeyPressed(nUSBKeycode, false);
	}// end cmdKeyPressed(args)

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyPressed(int nUSBKeycode, boolean macroKey) {
		m_bActivityOccurred = true;
		// A key code of 0 is ignored.
		if (nUSBKeycode!=0) {
			cmdKey(nUSBKeycode, true, macroKey);
		}// end if()
	}// end cmdKeyPressed(args)

	/**
	 * Translates a Java key event to a USB key code and sends it as pressed.
	 */
	public void cmdKeyPressed(int nJavaKeycode, char cJavaKeyChar, int nJavaKeyLocation) {
		m_bActivityOccurred = true;
		int nUsbKeycode=m_ktKeyTranslator.translateJavaKeyToUSB(nJavaKeycode, cJavaKeyChar, nJavaKeyLocation);
		if(nUsbKeycode!=-1) {
			cmdKey(nUsbKeycode,true, false);
		}// end if()
	}// end cmdKeyPressed

	/**
	 * Implementation(s)...
	 */
	public void cmdScanKeyReleased(int nKeyScanCode) {
		m_bActivityOccurred = true;
		int nUsbCode=m_dsKeyTranslator.translateKeyScanCodeToUSB(nKeyScanCode);
		if(nUsbCode!=-1) {
			cmdKey(nUsbCode, false, false);
		}// end if()
	}

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyReleased(int nUSBKeycode) {
		cmdKeyReleased(nUSBKeycode, false);
	}// end cmdKeyReleased()

	/**
	 * Implementation(s)...
	 */
	public void cmdKeyReleased(int nUSBKeycode, boolean macroKey) {
		m_bActivityOccurred = true;
		if (nUSBKeycode!=0) {
			cmdKey(nUSBKeycode, false, macroKey);
		}// end if()
	}// end cmdKeyReleased()

	/**
	 * Translates a Java key event to a USB key code and sends it as released.
	 */
	public void cmdKeyReleased(int nJavaKeycode, char cJavaKeyChar, int nJavaKeyLocation) {
		m_bActivityOccurred = true;
		int nUsbKeycode=m_ktKeyTranslator.translateJavaKeyToUSB(nJavaKeycode, cJavaKeyChar, nJavaKeyLocation);
		if(nUsbKeycode!=-1) {
			cmdKey(nUsbKeycode,false, false);
		}// end if()
	}// end cmdKeyReleased()

	/**
	 * Implementation(s)...
	 */
	public void cmdSendKeystrokes(KeyStroke[] ks) {
		cmdSendKeystrokes(ks,false);
	}// end cmdSendKeystrokes()

	/**
	 * Implementation(s)...
	 */
	private void cmdSendKeystrokes(KeyStroke[] ks, boolean macroKey) {
		m_bActivityOccurred = true;
		// stroke types: 0 = press, 1 = release, 2 = press and release
		for (int i=0; i<ks.length; i++) {
			// Type 2 sends the press before the release for the same key.
			if (ks[i].getStrokeType()==0
				|| ks[i].getStrokeType()==2) {
				cmdKeyPressed(ks[i].getUsbCode(), macroKey);
			}// end if()
			if (ks[i].getStrokeType()==1 
				|| ks[i].getStrokeType()==2) {
				cmdKeyReleased(ks[i].getUsbCode(), macroKey);
			}// end if()
		}// end for()
	}// end cmdSendKeystrokes()

	/**
	 * AVSP Specific
	 */
	public void cmdSendMacroKeystrokes(KeyboardMacro keyboardMacro) {
		m_bActivityOccurred = true;
		cmdSendKeystrokes(keyboardMacro.getKeyStrokes(), true);
	}// end cmdSendMacroKeystrokes()

	/**
	 * Implementation(s)...
	 */
	public void cmdNumLockSet (boolean bNumLock) {
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
					"cmdNumLockSet"
						+" bLock:"+bNumLock
						+" m_bNumLockAppliance:"+m_bNumLockAppliance
						);
		m_bActivityOccurred = true;
		// The lock is toggled with one press and release only when the requested state differs
		// from the tracked state. The tracked state is what this class last asked for, not a
		// reading from the appliance.
		if(bNumLock!=m_bNumLockAppliance) {
			// These go out as macro keys, so they skip the menu-key check and are paced.
			cmdKeyPressed(0x53, true);
			cmdKeyReleased(0x53, true);
			m_bNumLockAppliance=bNumLock;
		}// end if()
	}// end cmdNumLockSet()

	/**
	 * Implementation(s).
	 */
	public void cmdScrollLockSet (boolean bScrollLock) {
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",	"cmdScrollLockSet"
								+ " bLock:"+bScrollLock
								+ " m_bScrollLockAppliance:"+m_bScrollLockAppliance
								);
		m_bActivityOccurred = true;
		if(bScrollLock!=m_bScrollLockAppliance) {
			cmdKeyPressed(0x47, true);
			cmdKeyReleased(0x47, true);
			m_bScrollLockAppliance=bScrollLock;
		}// end if()
	}// end cmdScrollLockSet()

	/**
	 * Implementation(s)...
	 */
	public void cmdCapsLockSet (boolean bCapsLock)
	{
		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP",
					"cmdCapsLockSet"
						+" bLock:"+bCapsLock
						+" m_bCapsLockAppliance:"+m_bCapsLockAppliance
						);
		if(bCapsLock!=m_bCapsLockAppliance) {
			cmdKeyPressed(0x39, true);
			cmdKeyReleased(0x39, true);
			m_bCapsLockAppliance=bCapsLock;
		}// end if()
		m_bActivityOccurred = true;
	}// end cmdCapsLockSet()

	/**
	 * Implementation(s)...
	 */
	public void cmdKanaLockSet (boolean bKanaLock) {	
		
		// No activity flag is set directly here. It is set by cmdKeyPressed only when a toggle is
		// actually sent.
		if(bKanaLock!=m_bKanaLockAppliance) {
			cmdKeyPressed(0x92, true);
			cmdKeyReleased(0x92, true);
			m_bKanaLockAppliance=bKanaLock;
		}// end if()
	}// end cmdKanaLockSet()

	/**
	 * Implementation(s)...
	 */
	public void cmdMouseAlign () throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign about to set m_bActivityOccurred true");
		m_bActivityOccurred = true;

		DSData ds = m_queueAvailableKM.getData();

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign got DSData from m_queueAvailableKM");

		PacketAVSP packet = new PacketAVSP (ds);

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign created a new PacketAVSP");

		packet.setCommand(
			ds,
			(short)514
		);

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign set the command in dsPacketMouse");

		// Align, reenable and reset commands travel on the keyboard/mouse queue but do not count
		// toward the unacknowledged mouse packet limit.
		m_queueOutputKM.put(packet.getData());

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseAlign output the command to m_queueOutputKM");

	}// end cmdMouseAlign()

	/**
	 * Implementation(s)...
	 */
	public void cmdMouseReenable (boolean bReenable) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdMouseReenable");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		m_bActivityOccurred = true;

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCommand(
			ds, 
			(short)518,
			(byte)(bReenable ? 1:0)
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdMouseReenable()

	public void cmdPS2Reset() throws IOException{

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdPS2Reset");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		m_bActivityOccurred = true;

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCommand(
			ds,
			(short)515
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdPS2Reset()

	public void cmdKBStatusRequest() throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBStatusRequest");

		// Status requests and scan-set commands do not set the activity flag.
		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCommand(
			ds,
			(short)516
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdKBStatusRequest()

	public void cmdKBScanSet(int id) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBScanSet");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		packet.setCommand(
			ds,
			(short)519,
			(byte)id
		);

		m_queueOutputKM.put(packet.getData());

	}// end cmdKBScanSet()

	/**
	 * Command to set mouse acceleration
	 */
	public void cmdMouseAcceleration(int nAccel) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdKBScanSet");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		DSData ds = m_queueAvailableKM.getData();

		PacketAVSP packet = new PacketAVSP (ds);

		// Accepted values map 0 to 0, 4 to 1, 5 to 2 and 6 to 3.
		switch(nAccel) {
			case 0:
				packet.setCommand(ds,
					(short)522,
					(byte)0
				);
				break;
			case 4:
				packet.setCommand(ds,
					(short)522,
		(byte)1
				);
				break;
			case 5:
				packet.setCommand(ds,
					(short)522,
					(byte)2
				);
				break;
			case 6:
				packet.setCommand(ds,
					(short)522,
					(byte)3
				);
				break;
		}// end switch()

		m_queueOutputKM.put(packet.getData());

	}// end cmdMouseAcceleration()

	/**
	 * Sends the focus control command; the native key listener is paused while it is sent.
	 */
	public void cmdFocusControl(boolean bSet) throws IOException {

		Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "cmdFocusControl");

		if (!isRunIOQueueSet()) {
			return;
		}// end if()

		InterfaceNativeKeyEventListener ikel = null;
		try
		{
			// The native key listener is paused only when clearing focus control on a platform
			// whose native library is loaded. ikel stays null otherwise, so the finally block
			// restarts only a listener that was stopped.
			if (!bSet && (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) && m_windowAppliance!=null) {
				Component component = m_windowAppliance.getViewComponent();
				if (component instanceof InterfaceNativeKeyEventListener) {
					ikel = (InterfaceNativeKeyEventListener) component;
					// When both libraries are loaded, the Linux one is used for both stop and
					// start.
					if (LinuxLibrary.isLibraryLoaded()) {
						LinuxLibrary.stopKeyListener(ikel);
					}// end if()
					else {
						SolarisLibrary.stopKeyListener(ikel);
					}
				}// end if()
			}// end if()

			DSData ds = m_queueAvailableKM.getData();

			PacketAVSP packet = new PacketAVSP (ds);

			packet.setCommand(
				ds,
				(short)520, 
				(byte)(bSet ? 1:0)
			);

			m_queueOutputKM.put(packet.getData());
		}// end try()
		finally {			
			if (ikel!=null) {
				if (LinuxLibrary.isLibraryLoaded()) {
					LinuxLibrary.startKeyListener(ikel);
				}// end if()
				else {
					SolarisLibrary.startKeyListener(ikel);
				}// end else
			}// end if()
		}// end finally()
	}// end cmdFocusControl()

}// end class ApplianceSessionAVSP

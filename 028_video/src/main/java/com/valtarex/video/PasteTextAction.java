package com.valtarex.video;

import java.awt.Frame;
import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;

/**
 * This class handles the Paste Text use case or Paste the clipboard content to the other side of the 
 * communication session. The clipboard is sent to the server from a separate thread.
 */
public class PasteTextAction
{
	/**
	 * This is the panel containing the video.
	 */
	private JPanelAppliance m_appliancePanel = null;
	
	// System clipboard instance
	private Clipboard sysClip = null;
	
	// The menu component to get associated with the Clipboard tracking.
	private JComponent pasteTxtMenu = null;
	
	protected ApplianceSession applianceSession;
	protected Frame parentFrame;
	
	//ClipboardTracker is attached to the menu components. Menu components can be from toolbar/drop down or separate
	private ClipboardTracker cbTracker;

	/**
	 * Constructor for the class. 
	 * @param applPanel This is the video window frame.
	 * @param pTextMenu This is the menu item. Clicking on this pastes the clip board to the other side.
	 * @param parent parent frame over which everything is built
	 * @param applianceSess Apliance session which represents the session with other side.
	 */
	public PasteTextAction(JPanelAppliance applPanel, JComponent pTextMenu, Frame parent, ApplianceSession applianceSess)
	{
		m_appliancePanel = applPanel;
		pasteTxtMenu = pTextMenu;
		applianceSession = applianceSess;
		parentFrame = parent;

		// The following line will attach a tracker to the menu, so that the menu is enable when there is valid data.
		// or the data disappears, the all the menu items automatically gets disabled.
		cbTracker = ClipboardTracker.getInstance();
		cbTracker.addMenu(pasteTxtMenu);
	}

	/**
	 * Extra components, such as a toolbar button, get the same clipboard-driven enable state as
	 * the menu.
	 */
	public void addCompforTracking(JComponent cmp)
	{
		cbTracker.addMenu(cmp);
	}
	
	/**
	 * Action performed, when the associated menu item is clicked. This will spawn a thread,
	 * to process the clip board contents.
	 */
	public void performPasteTxtAction()
	{
		// A new thread per call, so two quick clicks can run two sends at once.
		Thread sendClipDataThread = new Thread() {
			@Override
			public void run() {
				sendClipDataToServer();
			}
		};
		sendClipDataThread.start();
	}

	/**
	 * Sends the clip board to the server.
	 */
	public void sendClipDataToServer()
	{
		String str = cbTracker.getClipboardContents();
		// The clipboard contents may be null. The count then prints 0, but null is still passed on
		// to sendData.
		System.out.println("Clip board contains   ****   " + (str == null ? 0 : str.length()) + " characters");
		
		TransmitTextData sendData = new TransmitTextData(applianceSession, parentFrame, 
				m_appliancePanel);
		sendData.sendData(str);
	}
}

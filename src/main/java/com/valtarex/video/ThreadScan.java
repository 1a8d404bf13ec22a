/*
 * Runs a background thread that cycles through the frame's appliance panels. For each panel that
 * has scanning enabled and no interactive session, it connects, shows video for a set number of
 * seconds, disconnects, then waits before moving on. During the first pass only, a login status of
 * 1 or 2 after connecting opens a modal login dialog. Accepted credentials go to every panel with
 * the same IP address, and the panel is then reconnected. Seconds that pass while the frame
 * reports the scan as paused do not count toward either wait. Once the frame is no longer alive or
 * is closing, the thread tears down every panel and disposes the frame.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.text.MessageFormat;

class ThreadScan extends Thread
{

    JFrameThumbnail m_frame;
    /**
     * Set true when run begins and false only after the frame teardown at its end has finished.
     */
    boolean m_bThreadScanActive;
    /**
     * Cleared at the start of each panel and read only while the scan is paused during viewing,
     * where a true value triggers one reconnect.
     */
    boolean m_bConnectionChanged;
    /**
     * Index into m_appliancePanels. It starts at 0, advances once per outer iteration and wraps to
     * 0 after the last panel.
     */
    int m_nCurrentPanel;
	
	public static final String TRACE_CONTEXT = "ThreadScan";

    public ThreadScan(JFrameThumbnail frame)
    {
        super("Scan Mode Thread");

        m_frame = frame;

        // The thread starts from inside the constructor, so m_frame must be assigned before this
        // call.
        start();
    }

    public void run()
    {
    	int nLoginCancelled = 0;
    	int nLoopIndex;
    	DSPath dsThisDeviceID;
    	boolean nFirstTime;
    	boolean bUCC;
    	UsernamePassword up;
    	String sName;
    	String sIPAddress;
    	AVSPStatus avspStatus = new AVSPStatus();
    	m_bThreadScanActive = true;
    	nFirstTime = true;
        while (m_frame.isAlive()&& !m_frame.isClosing())        	
        {
			
	   	   	// Assume login will not be cancelled.
			nLoginCancelled = 0;
			m_bConnectionChanged = false;
			// Check if an interactive connection to this device has been created.
			dsThisDeviceID = m_frame.m_appliancePanels[m_nCurrentPanel].getDSPathInteractiveSession();

			// A skipped panel also skips the between-servers wait, so moving past it costs only
			// the 100 ms pause below.
			if (!m_frame.m_appliancePanels[m_nCurrentPanel].isScanEnabled() || dsThisDeviceID != null)
			{
				Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan did not scan, isScanEnabled:"+
						      m_frame.m_appliancePanels[m_nCurrentPanel].isScanEnabled() +
						      " isThisDeviceIDSessionRunning:"+(dsThisDeviceID != null));
			}
			else
			{
			// Repeats the connect only while the first pass sees login status 1 or 2 and the user
			// accepts the dialog; a cancelled dialog leaves the loop with nLoginCancelled set.
			while(true)
			{
				Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan connecting to appliance");
                m_frame.m_appliancePanels[m_nCurrentPanel].connectAppliance(true,avspStatus);
				// Make sure the login worked
				if (nFirstTime && 
					(avspStatus.getLoginStatus() == 2 || 
					 avspStatus.getLoginStatus() == 1))
				{
					try
					{
						// Holding this shared lock keeps the message and login dialog from
						// appearing alongside other dialogs guarded by the same object.
						synchronized(JFrameThumbnail.m_bModalDlgRequest)
						{
							// log the user into the server
							bUCC = m_frame.m_appliancePanels[m_nCurrentPanel].getFirstDSPath().getUCC();
							if(bUCC)
							{
								sName = m_frame.m_appliancePanels[m_nCurrentPanel].getServerName();		
								Object[] messageArguments = {sName};
								MessageFormat formatter = new MessageFormat("");
								formatter.applyPattern(JFrameThumbnail.RES.getString("JFrameThumbnail_Invalid_Server_Credentials"));
								String sMessage = formatter.format(messageArguments);
								Message.show(m_frame,sMessage);
							}
							JDialogLogin dialogLogin = new JDialogLogin(m_frame,
														 JFrameThumbnail.RES.getString("JFrameThumbnail_Login"),
														 m_frame.m_appliancePanels[m_nCurrentPanel].getUserCredentials());
							dialogLogin.setModal(true);
							dialogLogin.setVisible(true);	
					
							// If the login was not cancelled set new user credentials
							if(dialogLogin.wasOkPressed())
							{
								up = m_frame.m_appliancePanels[m_nCurrentPanel].getUserCredentials();
								sIPAddress = m_frame.m_appliancePanels[m_nCurrentPanel].getIPAddress();
								m_frame.m_userCredentials = up;
								if(m_frame.m_appliancePanels[m_nCurrentPanel].getFirstDSPath().getUCC())
								{
									CachedCredentials.setCredentials(m_frame.m_userCredentials);
								}
								// Every panel with a matching IP address, the current one
								// included, gets the accepted credentials.
								for ( nLoopIndex = 0; nLoopIndex < m_frame.m_appliancePanels.length; nLoopIndex++) 
								{					
									if (m_frame.m_appliancePanels[nLoopIndex].getIPAddress().compareTo(sIPAddress) == 0)
										m_frame.m_appliancePanels[nLoopIndex].setUserCredentials(up,true);
								}
							}
							else
							{
								nLoginCancelled = 1;
								break;
							}
						}
					}
					catch(ExceptionConstructorFailed e)
					{
						// Without a dialog no new credentials can be had, so this counts as a
						// cancelled login.
						Trace.logError(TRACE_CONTEXT,e.getMessage(),e);									
						nLoginCancelled = 1;
						break;
					}
				}
				// Exits after the first pass, or as soon as the login status is neither 1 nor 2.
				if(	!nFirstTime || 
					(avspStatus.getLoginStatus() != 2 && 
					 avspStatus.getLoginStatus() != 1))
				{
					break;
				}
			}
			// A cancelled login skips viewing and disconnecting but still takes the
			// between-servers wait.
			if (nLoginCancelled == 0)
			{
				// See video for a little while
				try	
				{
					Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan starting time per server seconds: "+m_frame.m_nSecondsPerServer);
					// Decrementing the counter while paused stretches the wait. With
					// m_nSecondsPerServer at 10 and 3 paused seconds, the loop sleeps about 13
					// times.
					for(int nSecondsViewingVideo = 0;nSecondsViewingVideo < m_frame.m_nSecondsPerServer; nSecondsViewingVideo++) 
					{
						if (!m_frame.isAlive())
						{
							Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan JFrameThumbnail is not alive");
							break;
						}
						Thread.sleep(1000);		
						if (m_frame.isScanPaused())
						{
							if (m_bConnectionChanged)
							{
								m_frame.m_appliancePanels[m_nCurrentPanel].connectAppliance(true,avspStatus);
								m_bConnectionChanged = false;
							}
							nSecondsViewingVideo--;
						}
					}
					
					Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan ending time per server seconds: "+m_frame.m_nSecondsPerServer);
				}
				catch(InterruptedException e)
				{
				}
				
				if (m_frame.m_appliancePanels[m_nCurrentPanel].isConnectedForThumbnail()) {
					Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan disconnecting appliance");
					m_frame.m_appliancePanels[m_nCurrentPanel].disconnect();
				}
			}
			
			try
			{
				Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan starting time between servers seconds: "+m_frame.m_nSecondsBetweenServers);
				// The limit comes from getTimeBetweenServers(), while the log lines print
				// m_nSecondsBetweenServers.
				for(int nSecondsToDelay = 0; nSecondsToDelay < m_frame.getTimeBetweenServers(); nSecondsToDelay++)
				{
					if (!m_frame.isAlive())
					{
						Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan JFrameThumbnail is not alive");
						break;
					}
					Thread.sleep(1000);		
					if (m_frame.isScanPaused())
					{
					nSecondsToDelay--;
					}
				}
				Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan ending time between servers seconds: "+m_frame.m_nSecondsBetweenServers);
			}
			catch(InterruptedException e)
			{
			}
			}
			
			// Goto the next panel
			m_nCurrentPanel++;
			
			// Wrap to beginning if at end.
			if (m_nCurrentPanel >= m_frame.m_appliancePanels.length)
			{
				// Clearing nFirstTime on the first wrap means login dialogs are offered only
				// during the first full pass.
				m_nCurrentPanel = 0;
				nFirstTime = false;
			}
			else
			{
				try
				{
					// The 100 ms pause applies only between consecutive panels, not after wrapping
					// to the first one.
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
			
		}
		 
		// Terminate thumbnails
		for (nLoopIndex = 0; nLoopIndex < m_frame.m_appliancePanels.length; nLoopIndex++)
		{
			// Each slot is nulled whether or not it held a panel.
			if (m_frame.m_appliancePanels[nLoopIndex] != null)
				m_frame.m_appliancePanels[nLoopIndex].terminateThumbnail();
			m_frame.m_appliancePanels[nLoopIndex] = null;
		}
		m_frame.getContentPane().removeAll();
		m_frame.m_toolbar = null;
		m_frame.dispose();
		// After dispose the thread drops its frame reference; run reads m_frame again only through
		// the loop above, which has already ended.
		m_frame = null;

	   Trace.logInfo(TRACE_CONTEXT,"JFrameThumbnail.threadScan leaving threadScan");
	   m_bThreadScanActive = false;        

    }

}

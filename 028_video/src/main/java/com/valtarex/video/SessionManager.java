package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceVmSession;

import java.awt.Frame;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Keeps track of the sessions running in this process. Creating a SessionManager with a
 * session key and a port file path opens a local ServerSocket on a random port and writes
 * that port number to the port file. If a communicator thread is already running for the
 * same session key and port file, no new socket is spawned.
 */
public class SessionManager 
{ 	
    private static Thread communicatorThread = null;
    private static final Vector sessions = new Vector(1);
    private static String sessionKey = "";
    private static String SYS_PROP_PORT_FILE_PATH = "";
    private static File SYS_PROP_PORT_FILE = null;
    private ServerSocket serverSocket = null;
    
    /**
     * String encoding parameters for Trace purposes
     */
    private static final int XORS[] = {0x7e, 0x1f, 0x26, 0x7b, 0x77};
    
    private static final String s[] = new String[] {
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")), 
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")), 
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")), 
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")), 
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars("")),
    	decodeChars(toXorChars(""))
	};
    
    /**
     * Creates a SessionManager and a local ServerSocket that is associated with the given Session Key
     * and resulting port file. If the provided Session Key or the port file path is null or zero length
     * then an ExceptionRequestFailed is thrown.
     * @param SessionKey
     * @param PortFilePath
     * @throws ExceptionRequestFailed
     */
    public SessionManager (String SessionKey, String PortFilePath)		
        throws ExceptionRequestFailed
    { 
        serverSocket = null;	  
	
    	if ( (SessionKey == null) || (SessionKey.length() == 0) 
    			|| (PortFilePath == null) || (PortFilePath.length() == 0))
        {
            throw new ExceptionRequestFailed (s[24]);
        }
        
        if (communicatorThread == null || 
        		!(SessionKey.equalsIgnoreCase(sessionKey) && 
        				PortFilePath.equalsIgnoreCase(SYS_PROP_PORT_FILE_PATH)))
        { 
            sessionKey = SessionKey;
            SYS_PROP_PORT_FILE_PATH = PortFilePath;
    	    	
            Random rand = new Random();
            int max = 65535;

            // keep trying random ports until one can be bound
            while (serverSocket == null)
            {      
	            try 
	            {
	            	int portNum = rand.nextInt(max);
	                serverSocket = new ServerSocket(portNum, 50, InetAddress.getByName(null));
	            } 
	            catch (IOException e) 
	            {
	                ;
	            }
	        }
	
	        SYS_PROP_PORT_FILE = new File (SYS_PROP_PORT_FILE_PATH);
	        SYS_PROP_PORT_FILE.deleteOnExit();
	                
	        try
	        {
	        	FileOutputStream out = new FileOutputStream (SYS_PROP_PORT_FILE);
	        	DataOutputStream dOut = new DataOutputStream(out);
	        	int portNumber = serverSocket.getLocalPort();
	        	Trace.logInfo(s[25], s[26] + portNumber + 
	        	    s[23] + SYS_PROP_PORT_FILE_PATH);
	            dOut.writeInt(portNumber);
	            dOut.flush();
	            dOut.close();
	        
	            FileInputStream in = new FileInputStream (SYS_PROP_PORT_FILE);
	        	DataInputStream dIn = new DataInputStream(in);
	            int p = dIn.readInt();
	        
	        } catch (Exception e)
	        {
                throw new ExceptionRequestFailed(s[22]);
	        }
	          
	        sessionRunningCommunicator();
	    }
    }
    
	/**
	 * Starts the communicator thread for this SessionManager.
	 */
	public void sessionRunningCommunicator ()
	{
	    communicatorThread = new Thread (new SocketAcceptLoop(this));
    	communicatorThread.start();
	}
	
	/**
	 * Checks programArgs for device IDs of appliance sessions already
	 * running in this process. If one of them is found, it is brought to
	 * the foreground and nothing else is started. Otherwise a
	 * VideoViewerLauncher is spawned in another thread to create and
	 * launch the sessions, and this method returns immediately.
	 * @param programArgs
	 */
	private void startSessionsIfAbsent(String[] programArgs)
	{
	    boolean shouldStartAnyApplianceSessions = true;
	    final String RUN_REMOTE_PARAM = s[8];
		for (int i = 0; i < programArgs.length; ++i)
        {
            //check each parameter from the list, determine if it is a device
            //id and if this device has already been initialized
            String deviceID = programArgs[i];
            if (deviceID.startsWith(RUN_REMOTE_PARAM) && 
                    isThisDeviceIDSessionRunning(deviceID.substring(RUN_REMOTE_PARAM.length()), true))
            {
                shouldStartAnyApplianceSessions = false;
                break;
            }
        }        
 
		if (shouldStartAnyApplianceSessions)
		{
		    VideoViewerLauncher vvLauncher = new VideoViewerLauncher (this, programArgs);
		    Thread vvLauncherThread = new Thread(vvLauncher);
		    vvLauncherThread.start();
		}
	}

	/**
	 * Returns true if the communicator thread is set.
	 * @return
	 */
	public boolean isSessionManagerRunning()
	{
		return communicatorThread != null;
	}
	
	/**
	 * Clears and interrupts the communicator thread.
	 */
	public static void stopCommunicator()
	{
		Thread commThread = communicatorThread;
		communicatorThread = null;
		if (commThread != null)
			commThread.interrupt();
	}
	
	/**
	 * Adds a session to the sessions tracked in this process.
	 * @param s
	 */
	public static void addSession(Object s){
	    sessions.add(s);
	    Trace.logInfo (SessionManager.s[6], 
		  	  SessionManager.s[7] + sessions.size());
	}
	
	/**
	 * Removes a session from the sessions tracked in this process.
	 * @param s
	 */
	public static void removeSession(Object s)
	{
	    sessions.remove (s);
	    Trace.logInfo (SessionManager.s[65], 
		    SessionManager.s[66] + sessions.size());
	}
	
	/**
	 * Returns the current number of sessions inside this local Appliance Engine process.
	 * @return
	 */
	public synchronized static int getNumSessionsInProgress()
	{
	    Trace.logInfo (SessionManager.s[27], SessionManager.s[28]);
	    return sessions.size();
	}
	
	/**
	 * @return True if at least one session is tracked
	 */
	public static boolean isAnySessionRunning()
	{
	    Trace.logInfo (SessionManager.s[5], SessionManager.s[4]);
	    return sessions.size() > 0;
	}

	/**
	 * Brings the ApplianceSession window with the corresponding deviceID to the foreground.
	 * Sessions without a device ID are matched by their path address instead.
	 * @param deviceID
	 */
	public static void bringSessionToForeground(String deviceID)
	{
	    Trace.logInfo( SessionManager.s[13], SessionManager.s[15] + deviceID );
	    for (int i = 0; i < sessions.size(); ++i) 
	    {
	        Object window = sessions.get(i);
	        if (window instanceof ApplianceSession)
	        {
	            ApplianceSession applianceSession = 
	                (ApplianceSession)window;
	            if (applianceSession.getDeviceID() != null && applianceSession.getDeviceID().length() > 0)
	            {
	                if (applianceSession.getDeviceID().equalsIgnoreCase(deviceID))
	                {
	                    Trace.logInfo( SessionManager.s[9], 
	                        SessionManager.s[17] );
	                    applianceSession.getApplianceWindow().bringWindowToTop();
	                    break;
	                }
	                continue;
	            }
	            Trace.logInfo( SessionManager.s[16], 
	            	SessionManager.s[18]);
	            DSPath path = applianceSession.m_dsPath;
                String portAddress;
    	    	if (path.getPortNumber() != 0)
	    		{
	    	    	portAddress = path.getIPAddress() + path.getPortNumber() + 
	    	    		path.getCascadeChannel();
		    	}
	    		else
	    		{
	    			portAddress = path.getIPAddress() + path.getRIPId() + 
		    			path.getCascadeChannel();
	    		}
    			Trace.logInfo( SessionManager.s[11], SessionManager.s[12] + 
	    			        portAddress );
	            if (portAddress.equalsIgnoreCase(deviceID)) {
	            	Trace.logInfo( SessionManager.s[14], SessionManager.s[10] );
	                applianceSession.getApplianceWindow().bringWindowToTop();
	                break;
	            }
	        }
	    }
	}
	
	/**
	 * Returns true if an ApplianceSession with the given deviceID is running,
	 * optionally bringing its window to the foreground.
	 * @param deviceID
	 * @param bringToForeground
	 * @return
	 */
	public static boolean isThisDeviceIDSessionRunning(String deviceID, boolean bringToForeground)
	{
	    boolean running = false;
	    Trace.logInfo( SessionManager.s[55], 
	        SessionManager.s[52] + deviceID + SessionManager.s[57] + bringToForeground );
	    for (int i = 0; i < sessions.size(); ++i) 
	    {
	        Object window = sessions.get(i);
	        if (window instanceof ApplianceSession)
	        {
	            ApplianceSession applianceSession = 
	                (ApplianceSession)window;
                if (applianceSession.getDeviceID() != null && applianceSession.getDeviceID().length() > 0)
                {
					if (applianceSession.getDeviceID().equalsIgnoreCase(deviceID))
					{
						Trace.logInfo( SessionManager.s[63],
								SessionManager.s[58] );
						running = true;
						if (!bringToForeground)
						    break;
						Trace.logInfo( SessionManager.s[53], 
							SessionManager.s[61] );
						applianceSession.getApplianceWindow().bringWindowToTop();
						break;
					}
					continue;
                }
	            DSPath path = applianceSession.m_dsPath;
	            String portAddress;
    	    	if (path.getPortNumber() != 0)
	    		{
	    	    	portAddress = path.getIPAddress() + path.getPortNumber() + 
	    	    		path.getCascadeChannel();
		    	}
	    		else
	    		{
	    			portAddress = path.getIPAddress() + path.getRIPId() + 
		    			path.getCascadeChannel();
	    		}
    			Trace.logInfo( SessionManager.s[59], 
    			    SessionManager.s[56] + portAddress );
	            if (portAddress.equalsIgnoreCase(deviceID)) 
	            {
	            	Trace.logInfo( SessionManager.s[62],
						SessionManager.s[60] );
	            	running = true;
	            	if (!bringToForeground)
	            	    break;
	            	Trace.logInfo( SessionManager.s[54], 
						SessionManager.s[64] );
	                applianceSession.getApplianceWindow().bringWindowToTop();
	                break;
	            }
	        }
	    }
	    return running;
	}
	
	/**
	 * This getter method is for obtaining the Frame that represents 
	 * an ApplianceSession with a corresponding Device ID (deviceID).
	 * @param deviceID
	 * @param bringToForeground
	 * @return
	 */
	public static Frame getFrameForSession(String deviceID, boolean bringToForeground)
	{
		Frame frame = null;
		Trace.logInfo( SessionManager.s[19], SessionManager.s[20] + 
				deviceID + SessionManager.s[21] + bringToForeground );
	    for (int i = 0; i < sessions.size(); ++i) 
	    {
	        Object window = sessions.get(i);
	        if (window instanceof ApplianceSession)
	        {
	            ApplianceSession applianceSession = 
	                (ApplianceSession)window;
                if (applianceSession.getDeviceID() != null && applianceSession.getDeviceID().length() > 0)
                {
					if (applianceSession.getDeviceID().equalsIgnoreCase(deviceID))
					{
						try 
						{
							frame = (Frame)applianceSession.getApplianceWindow();
							if (bringToForeground)
							{
                                applianceSession.getApplianceWindow().bringWindowToTop();
							}
						} catch (Exception e)
						{
							;
						}
					    break;
					}
					continue;
                }
	            DSPath path = applianceSession.m_dsPath;
	            String portAddress;
    	    	if (path.getPortNumber() != 0)
	    		{
	    	    	portAddress = path.getIPAddress() + path.getPortNumber() + 
	    	    		path.getCascadeChannel();
		    	}
	    		else
	    		{
	    			portAddress = path.getIPAddress() + path.getRIPId() + 
		    			path.getCascadeChannel();
	    		}
	            if (portAddress.equalsIgnoreCase(deviceID)) 
	            {
	            	try
					{
						frame = (Frame)applianceSession.getApplianceWindow();
						if (bringToForeground)
						{
                            applianceSession.getApplianceWindow().bringWindowToTop();
						}
					} catch (Exception e)
					{
						;
					}
	            	break;
	            }
	        }
	    }
	    return frame;
	}
	
	/**
	 * Looks up the VM session class at runtime and checks whether a VM session
	 * with the given deviceID is running. If bringToForeground is true, the
	 * found session is also brought to the front.
	 * @param deviceID
	 * @param bringToForeground
	 * @return
	 */
	public static boolean isThisVMDeviceIDSessionRunning(String deviceID, boolean bringToForeground)
	{
	    boolean running = false;
	    Trace.logInfo(SessionManager.s[75],
	        SessionManager.s[78] + deviceID + SessionManager.s[74] + bringToForeground);
        
		InterfaceVmSession session = null;
		Class vmSessionClass = null;
		try 
		{
			vmSessionClass = Class.forName (SessionManager.s[69]);
			Trace.logInfo (SessionManager.s[72], 
		               SessionManager.s[71] + vmSessionClass.toString());
		} catch (ClassNotFoundException e)
		{
			Trace.logError (SessionManager.s[76], 
				    e.getMessage(), e);
			return false;
		}
		for (int i = 0; i < sessions.size(); ++i)
		{
			Object window = sessions.get(i);
			Trace.logInfo (SessionManager.s[79], 
		               SessionManager.s[80] + window.toString());
			if (vmSessionClass.isInstance(window))
			{
				Trace.logInfo (SessionManager.s[67], 
			               SessionManager.s[77]);
				session = (InterfaceVmSession)window;
				if (session.getDeviceID().equalsIgnoreCase(deviceID))
				{
					Trace.logInfo (SessionManager.s[73], 
				               SessionManager.s[68] );
					running = true;
					if (!bringToForeground)
					    break;
					Trace.logInfo (SessionManager.s[70], 
				               SessionManager.s[81]);
					session.toFront();
					break;
				}
			} 
		}
	    return running;
	}
	
	/**
	 * Obtains the ApplianceSession with a DSPath that
	 * corresponds to the parameter dsPath. If no ApplianceSession
	 * is found, null is returned.
	 * @param dsPath
	 * @return
	 */
	public static ApplianceSession getSessionFromPath(DSPath dsPath)
	{
		for (Enumeration et = sessions.elements(); et.hasMoreElements();)
		{
			Object obj = et.nextElement();
			if (obj instanceof ApplianceSession)
			{
				ApplianceSession session = (ApplianceSession)obj;
				if (session.m_dsPath.toString().compareTo(dsPath.toString()) == 0)
				{
					Trace.logInfo (SessionManager.s[3], 
						SessionManager.s[1] + dsPath.toString());
					return session;
				}
			}
		}
		Trace.logInfo (SessionManager.s[0], 
			SessionManager.s[2] + dsPath.toString());
		return null;
	}
	
	/**
	 * Closes all the sessions that are currently in this SessionManager.
	 * Each session is closed in its own thread, so that a session that
	 * does not close properly does not hold up the closing of the others.
	 */
	public static void closeAllSessions()
	{  
		Trace.logInfo (SessionManager.s[34], 
			SessionManager.s[43] );
	    Vector copyOfSessionsVec = new Vector();
	    for (int i = 0; i < sessions.size(); ++i)
	    {
	        Object window = sessions.get(i);
	        Trace.logInfo (SessionManager.s[39], 
		  	  SessionManager.s[42] + window.toString());
	        copyOfSessionsVec.add(window);
	    }

	    Trace.logInfo (SessionManager.s[44], 
	  	  SessionManager.s[32] + copyOfSessionsVec.size());

	    Class vmSessionClass = null;
	    Class windowClass = null;
	    try 
		{
	    	vmSessionClass = Class.forName (SessionManager.s[49]);
	    	Trace.logInfo (SessionManager.s[51], 
		               SessionManager.s[31] + vmSessionClass.toString());
		} catch (ClassNotFoundException e)
		{
			Trace.logError (SessionManager.s[47], 
				    e.getMessage(), e);
		}
	    
	    try 
		{
	    	windowClass = Class.forName (SessionManager.s[36]);
	    	Trace.logInfo (SessionManager.s[50], 
		               SessionManager.s[33] + windowClass.toString());
		} catch (ClassNotFoundException e)
		{
			Trace.logError (SessionManager.s[45], 
				    e.getMessage(), e);
		}
	    
	    for (int i = 0; i < copyOfSessionsVec.size(); ++i)
	    {
	        Object window = copyOfSessionsVec.get(i);
		    Trace.logInfo (SessionManager.s[37], 
		               SessionManager.s[29] + window.toString() + SessionManager.s[35] + window.getClass().toString());
			if (vmSessionClass != null && vmSessionClass.isInstance(window))
			{
			    Trace.logInfo (SessionManager.s[46], 
	  			  SessionManager.s[48]);
	            InterfaceVmSession vmSession = 
		                (InterfaceVmSession)window;
	            Thread th = new Thread (new VmSessionTerminator(vmSession));
	            th.start();
			} else if (window instanceof ApplianceSession)
			{
				Trace.logInfo (SessionManager.s[40], 
		  			  SessionManager.s[41]);
				ApplianceSession applianceWindow = 
	                (ApplianceSession)window;
				Thread th = new Thread (new ApplianceSessionTerminator(applianceWindow));
                th.start();
			} else if (windowClass != null && windowClass.isInstance(window)) 
			{
				Trace.logInfo (SessionManager.s[38], 
	  			  SessionManager.s[30]);
		        Window testWnd = (Window) window;
		        Thread th = new Thread (new WindowCloseDispatcher(testWnd));
		        th.start();
			}
	    }
	}

	static Thread getCommunicatorThread() {
		return communicatorThread;
	}

	static ServerSocket getServerSocket(SessionManager sessionManager) {
		return sessionManager.serverSocket;
	}

	static String getSessionKey() {
		return sessionKey;
	}

	static void launchMissingSessions(SessionManager sessionManager, String[] otherParams) {
		sessionManager.startSessionsIfAbsent(otherParams);
	}

	static Thread setCommunicatorThread(Thread enteringThread) {
		return communicatorThread = enteringThread;
	}
	
	private static char[] toXorChars(String string) {
		char[] charArray = string.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x77;
		}
		return charArray;
	}
	
	private static String decodeChars (char[] chars) {
		int i = 0;
		for (int len = chars.length; i < len; i++) {
			chars[i] ^= XORS[i % XORS.length];
		}
		return new String(chars).intern();
	}
}

/*
 * Starts a viewer session with an appliance and keeps it open until it ends. The constructor logs
 * the command line with the password masked, parses its key=value arguments into session fields,
 * and calls desktopMode. desktopMode shows an elapsed-time dialog, which a watcher thread polls
 * for the cancel button, and records the path in a static pending map. It may ask for a login,
 * then calls avspConnect. avspConnect wraps a control socket in SSL and logs in, then opens and
 * handshakes a video socket; after a failed login it shows a message for the returned status and
 * loops. The volatile userCancelled flag is shared by the watcher thread, the dialog helpers and
 * both connect loops, and closeUserCancelDialog sets it true, which is how most failure paths
 * stop. After a successful connect, desktopMode builds an ApplianceSessionAVSP from the four
 * streams and polls it every 100 ms until its thread ends; launch and main wrap this and exit the
 * JVM when started standalone with no session left.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * This class contains the main entry point for the video viewer.
 */
public class Stingray implements InterfaceNotifyOnClosing {

	/**
	 * Static, so the inner watcher thread and every instance read localized strings by key from
	 * the same bundle.
	 */
	static final ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");

	////////////////////////////////////////////////////////////////////////////
	//
	// These values contain the control and video connections to the appliance.
	//
	private DataOutputStreamEndian	m_dosControlOutput;
	/**
	 * Replaced on every pass of avspConnect by streams over the SSL control socket; the watcher
	 * thread closes the socket behind m_disControlInput to break a blocking read, so it stays null
	 * until the first pass.
	 */
	private DataInputStreamEndian	m_disControlInput;

	/**
	 * Set only after a successful login and handed, together with the control pair, to
	 * ApplianceSessionAVSP.
	 */
	private DataOutputStreamEndian	m_dosVideoOutput;
	private DataInputStreamEndian	m_disVideoInput;
	//
	////////////////////////////////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Command line parameters.
	//
    private static boolean standalone = true;

    /**
     * Any argument containing "remote=" sets this and clears standalone, whatever value follows
     * the key, so launch then returns instead of calling System.exit.
     */
    private static boolean remote = false;

    /**
     * Created by the ThreadCheckForUserCancel constructor, replaced by a
     * JDialogWaitingForPreemption when the user accepts a preemption prompt, and set to null once
     * the session window is visible.
     */
    InterfaceElapsedTimeDialog  m_dlgElapsedTime;
    
    /**
     * Volatile because the watcher thread writes it while avspConnect and desktopMode read it; set
     * true by the cancel button or closeUserCancelDialog, and reset to false by
     * showUserCancelDialog.
     */
    volatile boolean	userCancelled = false;
    /**
     * Set true once the session window is visible or after a cancel teardown; it stops both the
     * watcher thread and the first-time checks in desktopMode's polling loop.
     */
    boolean     m_bApplianceSessionRunning = false;

    /**
     * Keyed by path.toString() with the elapsed-time dialog as value, so a second launch for the
     * same path in this JVM brings that dialog to the front instead of connecting again.
     */
    public static Hashtable pendingConnections = new Hashtable(1);
    /**
     * Static, so only one instance in the JVM can run the login prompt and connect section of
     * desktopMode at a time.
     */
    private static Object pendingLock = new Object();

    //
    // Session connection data.
    //
    String	userName = "";
	/**
	 * Filled from the "password=" argument; the constructor masks that argument before logging the
	 * command line.
	 */
	String	password = "";
	/**
	 * Holds the "title=" value with its surrounding quotes stripped; passed to the appliance
	 * session.
	 */
	String	title = "";
    String  m_strPlaceholderText = "";
    boolean m_bEncrypted = false;
    String  encryptionMode = "";
    /**
     * Stays null when no "helpurl=" argument is given; passed unchanged to the appliance session.
     */
    String  helpUrl;
	boolean	disableKeyboardPassThrough = false;
	boolean	disableMouseClickPassThrough = false;
    /**
     * Built from the "path=" argument; desktopMode and avspConnect read it without a null check,
     * so the command line must supply it.
     */
    DSPath	path;
	/**
	 * Built in the constructor from userName and password; the login dialogs write into it when
	 * the user name is empty or rejected.
	 */
	UsernamePassword credentials;
	boolean     skipSessionCheck = false;

    /**
     * Owner of the login dialogs and of some messages; null when started through main.
     */
    protected Frame  parentFrame;
	
	/**
	 * Set true by status cases 50 and 53 and false by 51 and 54; case 52 reads it to choose whose
	 * rejection to report.
	 */
	boolean		preemptRequested = false;

	/**
	 * Created only on Windows; desktopMode asks it for the local application data folder when the
	 * native library is loaded.
	 */
	private Win32Library	m_winLib;
	//
	////////////////////////////////////////////////////////////////////////////

    private int		m_nTdInputCount = 5;

	private int m_nSharedKeyHacks = 0;

	/**
	 * Filled by dsConnectApplianceAVSP with the login status, the other user's name, the video
	 * encryption flag, the preemption data, and the two random values used by the video handshake
	 * and the session.
	 */
	private AVSPStatus	avspStatus = new AVSPStatus();
	
	/**
	 * Constructor for Stingray that takes a string array of
	 * command line parameter values.
	 * 
	 * @param args the command line arguments
	 * @throws ExceptionRequestFailed if an error occurs when the application starts.
	 */
	public Stingray (String [] args) throws ExceptionRequestFailed{
		// Same as the two-argument constructor, with no parent frame.
		this (args, null);
	}
	
	/**
	 * Constructor for Stingray that takes a string array of
	 * command line parameter values and a reference to the
	 * parent frame.
	 * 
	 * @param args the command line arguments
	 * @throws ExceptionRequestFailed if an error occurs when the application starts.
	 */
	public Stingray(String [] args, final Frame parentFrame) throws ExceptionRequestFailed{
		// Loaded before anything else because desktopMode uses it to build the local storage
		// folder.
		if (OS.isWindows())
		{
			m_winLib = new Win32Library();
			m_winLib.initLib();
		}
		this.parentFrame = parentFrame;

		m_bApplianceSessionRunning = false;
		userCancelled = false;
		
// If the menu item foreground is white, -1, or green, 0xFF00FF00, on a black
// background then disabled menu items will not display properly, so set
// their foreground color explicitly to gray.
		try
		{
			// If either color lookup returns null, getRGB throws; the catch logs it and the
			// constructor returns without parsing arguments or connecting.
			Color menuForground = UIManager.getColor("MenuItem.foreground");
			int menuForgroundColor = menuForground.getRGB();
			Color menuBackground = UIManager.getColor("MenuItem.background");
			int menuBackgroundColor = menuBackground.getRGB();
			// getRGB puts alpha in the top byte, so only fully opaque colors match: an opaque
			// white foreground 0xFFFFFFFF on an opaque black 0xFF000000 switches disabled items to
			// gray.
			if (((menuForgroundColor == 0xFFFFFFFF) || (menuForgroundColor == 0xFF00FF00)) && (menuBackgroundColor == 0xFF000000))
			{
				UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
			}
		}
		catch (Exception ee)
		{
			Trace.logError("VideoViewerTrace", ee.getMessage(), ee);
			// Returning here skips parsing and connecting entirely, so the viewer does nothing
			// further.
			return;
		}
		
		//
		// dump command line out to file, without the password
		//
		String cmdLine = "";
		// Any argument containing "password=" anywhere is replaced whole; for example
		// ["path=x","password=abc"] logs "path=x password=**** ", since each token is followed by
		// a space.
		for (int i = 0; i < args.length; i++) {
			if (args[i].indexOf("password=") >= 0)
				cmdLine += "password=****";
			else
				cmdLine += args[i];
			cmdLine += ' ';
		}
		Trace.logInfo("VideoViewerTrace","(videoViewer) Command line: " + cmdLine);
		
		// Must run before credentials are built, because it fills userName and password.
		parseCommandLine(args);
		
		try {
			// desktopMode blocks until the session ends; on failure it throws, and the catch
			// closes the elapsed-time dialog so it does not stay on screen.
			credentials = new UsernamePassword(userName, password);
			desktopMode();
		} catch (ExceptionRequestFailed e) {
			Trace.logError("VideoViewerTrace", e.getMessage(), e);
			closeUserCancelDialog();
		}
	}
	
	/**
	 * Matches each argument by substring, in the order title, user, password, remote, path,
	 * dontchecksession, helpurl; the first match wins and takes the text after the key. A later
	 * duplicate overwrites an earlier one, and arguments matching no key are ignored.
	 */
	private void parseCommandLine(String [] args) throws ExceptionRequestFailed{
		
		int		i;
		for (i=0; i < args.length; i++)
		{
			int pos=0;
			if ((pos = args[i].indexOf("title=")) >= 0) {
				title = args[i].substring(pos + "title=".length());
				// Drops one leading quote, then cuts from the last quote on: "Rack 4" in quotes
				// becomes Rack 4. A lone quote left at index 0 is kept, because only pos greater
				// than 0 trims.
				if (title.length() > 0 && title.charAt(0) == '"')
				{
					title = title.substring(1);
				}
				pos = title.lastIndexOf('"');
				if (pos > 0)
				{
					title = title.substring(0, pos);
				}
			}
			else if ((pos = args[i].indexOf("user=")) >= 0) {
				userName = args[i].substring(pos + "user=".length());
			}
			else if ((pos = args[i].indexOf("password=")) >= 0) {
				password = args[i].substring(pos + "password=".length());
			}
			else if ((pos = args[i].indexOf("remote=")) >= 0) {
				remote = true;
				standalone=false;
			}
			else if ((pos = args[i].indexOf("path=")) >= 0) {
				// The second DSPath argument is passed as an empty string.
				path = new DSPath(args[i].substring(pos + "path=".length()), "");
			}
			else if ((pos = args[i].indexOf("dontchecksession=")) >= 0) {
				// Only the key's presence counts; any value after it is ignored.
				skipSessionCheck = true;
			}
			else if ((pos = args[i].indexOf("helpurl=")) >= 0) {
				helpUrl = args[i].substring(pos + "helpurl=".length());
			}
		}
	}
	
	/**
	 * Opens a plain socket to port 2068, sends a session request carrying 32 random bytes, and
	 * reads the setup reply. If the reply names a nonzero port, it reconnects there. The caller
	 * owns the returned socket. On IOException the socket is closed and ExceptionRequestFailed is
	 * thrown.
	 */
	public static Socket doApcp(String dsIPName, boolean leaveOpen) throws ExceptionRequestFailed{
		Socket dsSocket = null;
		try {
			//
			// random authentication bytes sent with the session request
			//
			byte[] authentBuf = new byte[ 32 ];
			Random rng = new Random();			// random number generator
			rng.nextBytes(authentBuf);			//bytes include nulls

			int APCP_TCP_PORT=2068;

			Trace.logInfo("VideoViewerTrace","videoViewer.doApcp using APCP creating normal/clear socket");

			Trace.logInfo("VideoViewerTrace", "videoViewer.doApcp connecting socket to IP address="+dsIPName+" port="+APCP_TCP_PORT);
			dsSocket = new Socket( dsIPName, APCP_TCP_PORT );
			dsSocket.setTcpNoDelay(true);
			BufferedOutputStream sout = new BufferedOutputStream(dsSocket.getOutputStream());
			BufferedInputStream sin = new BufferedInputStream(dsSocket.getInputStream());
			DataOutputStreamEndian dos = new DataOutputStreamEndian(sout);
			DataInputStreamEndian dis = new DataInputStreamEndian(sin, dsSocket);

			Trace.logInfo("VideoViewerTrace", "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");
			// leaveOpen selects request byte 4 instead of 3; the other arguments are fixed.
			ProtocolAPCP.sendSessionRequest(dos, leaveOpen ? (byte) 4 : (byte) 3, (byte) 0, (byte) 0, 8, authentBuf);
			Trace.logInfo("VideoViewerTrace","videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
			ApcpSessionSetup	apcpSetup = ProtocolAPCP.receiveSessionSetup(dis, dsSocket);
			// a non-zero port in the setup means the session continues on that port
			if ( apcpSetup.getTcpPort() != 0 ) {
				dsSocket.close();
				dsSocket = new Socket( dsIPName, apcpSetup.getTcpPort() );
				dsSocket.setTcpNoDelay(true);
			}
			return dsSocket;
		} catch (IOException e) {
			Trace.logError("VideoViewerTrace", e.getMessage(), e);
			if (dsSocket != null) {
				// Errors from close are ignored so the reported failure is the original one.
				try { dsSocket.close(); } catch (IOException ex) {}
			}
			throw new ExceptionRequestFailed("Failure in setting up APCP");
		}
	}
	
		
	
    /**
     * Runs the whole connect and session lifetime on the calling thread. It returns only after the
     * session thread ends. It throws when a session already exists, a connection is pending, login
     * is declined, the connect fails or the user cancels.
     */
    private void desktopMode() throws ExceptionRequestFailed {
		// Holds avspConnect's result; true only when control login and video handshake both
		// succeeded.
		boolean	lockIt = false;
		// Records whether this call added an entry to pendingConnections, so the finally block
		// removes only its own entry, never another attempt's.
		boolean	m_bConnectionStarted = false;	
    	
    	try {
        	// The constructor creates m_dlgElapsedTime and starts the watcher, and must run before
        	// the put below stores that dialog.
        	new ThreadCheckForUserCancel(path.getDisplayName());
            
        	// Defaults to a folder named Valtarex under the working directory when the native
        	// library is absent; mkdir's result is ignored, so an existing folder is fine.
        	String	localAppDataDir="Valtarex";
			if (Win32Library.isWin32LibLoaded())
				localAppDataDir=m_winLib.getLocalAppDataPath()+"\\Valtarex";
        	new File(localAppDataDir).mkdir();
        	PersistentStorage persistantStorage = new PersistentStorage(
        			path.getIPAddress(), 
        			path.getPortNumber(), 
        			path.getRIPId(), 
        			path.getCascadeChannel(),
        			"\\", 
        			localAppDataDir);

    	    String deviceID = path.getDeviceID();
    	    if (deviceID == null || deviceID.length() == 0) {
    	        // A zero port selects the RIP id instead of the port.
    	        if (path.getPortNumber() != 0) {    
    	            deviceID = path.getIPAddress() + 
        	                    path.getPortNumber() + 
        	                    path.getCascadeChannel();
                }
    	        else {
        		deviceID = path.getIPAddress() + 
					path.getRIPId() + 
					path.getCascadeChannel();
    	        }
    	    }
    	    
    	    // If this device is running for any VideoViewer/panel then we just need to put this Viewer into
    	    // the foreground
    	    if (SessionManager.isThisDeviceIDSessionRunning(path.toString(), false) == true) {
   			// The check uses the path string, but the foreground call uses deviceID; throwing ends
   			// the attempt, and the constructor's catch closes the dialog.
   			Trace.logInfo("VideoViewerTrace","(videoViewer.desktopMode) session already exists for path: " + path.toString());
    	    	// Only when a session object is found does it abort; otherwise it goes on to
    	    	// connect anyway.
    	    	if (SessionManager.getSessionFromPath(path) != null) {
        	Trace.logInfo( "VideoViewerTrace", "(videoViewer.desktopMode) got appliance session through getSessionFromPath");
    	    	
    	    	SessionManager.bringSessionToForeground(deviceID);
   				throw new ExceptionRequestFailed("Session for this device ID is already running");
    	    	}
    	    }
    	    
			//
			// check the pending sessions, if it's there, simply return
			//
		    Enumeration enu = pendingConnections.keys();
		    // The scan happens outside the lock, and its throw comes before m_bConnectionStarted
		    // is set, so finally leaves the other attempt's entry alone.
		    for (; enu.hasMoreElements(); ) {
		        String pendingConnection = (String) enu.nextElement();
		        if (pendingConnection.compareTo(path.toString()) == 0) {
		            ((JDialog)pendingConnections.get(path.toString())).toFront();
   				    throw new ExceptionRequestFailed("This device ID already has a pending connection session");
		        }
		    }
		    // Synchronized on a static lock, so concurrent instances wait here while one logs in
		    // and connects.
		    synchronized (pendingLock) {
		        	// The stored dialog is what a duplicate launch brings to the front; Hashtable
		        	// rejects null values, and the watcher constructor has already set this field.
		        	pendingConnections.put(path.toString(), m_dlgElapsedTime); // adds a pending session
					m_bConnectionStarted = true;
					// Hides the elapsed-time dialog behind the login prompt and clears
					// userCancelled.
					showUserCancelDialog(false);
					//
					// If the user name is empty, display login dialog to get user name and password
					//
					if (credentials.getUsername().length() == 0) {
					    try {
					        JDialogLogin dlgLogin = new JDialogLogin(parentFrame, 
                                    resources.getString("Stingray_Login"), credentials);
						    dlgLogin.setModal(true);
						    dlgLogin.setVisible(true);
						    if (!dlgLogin.wasOkPressed()) { // user declined to go further
						        // Thrown inside the lock; the finally block then removes the
						        // pending entry.
						        throw new ExceptionRequestFailed("User cancelled login dialog");
						    }
					    } catch (ExceptionConstructorFailed exc) {
					        Trace.logError("VideoViewerTrace", exc.getMessage(), exc);
					        throw new ExceptionRequestFailed("Login dialog constructor failed");
					    }
					}
					// Showing the dialog again also clears userCancelled before connecting.
					showUserCancelDialog(true);

				    Socket socketVideo = null;
				    // With APCP the first control socket comes from doApcp; otherwise avspConnect
				    // opens port 2068 itself.
				    if (path.hasApcp())
				        socketVideo = doApcp(path.getIPAddress(), false);

					Trace.logInfo("VideoViewerTrace","(VideoViewer) about to avspConnect userCredentialsThisPath username="+credentials.getUsername());
					lockIt = avspConnect(socketVideo, true);
		    }
			// A cancel during the connect leaves the dialog up; this closes it.
			if ( userCancelled )
			    closeUserCancelDialog();
			// Removed as soon as the attempt ends so a new launch can connect while this session
			// runs; clearing the flag stops finally from removing it again.
			pendingConnections.remove(path.toString());
			m_bConnectionStarted = false; // end of the connection request...
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}

            // Shows a message only when the user did not cancel, since cancel paths already closed
            // the dialog; the IP address is appended to the text.
            if (!lockIt) {
                if (!userCancelled) {
                    closeUserCancelDialog();
                    Message.show(null, resources.getString("Stingray_No_connection_could_be_established") + path.getIPAddress());
                }
                throw new ExceptionRequestFailed(resources.getString("Stingray_Connection_not_established"));
            }
            if ( userCancelled ) {
                closeUserCancelDialog();	// close ElapsedTimeDialog
                throw new ExceptionRequestFailed("User cancelled");
            }

            // open up a session with Appliance IP
            Trace.logInfo("VideoViewerTrace","(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP");
            // Receives both stream pairs and the client and appliance random values that
            // avspConnect got during login.
            ApplianceSession applianceSession = new ApplianceSessionAVSP( 
                    persistantStorage, null, path, this.title, 
                    m_disControlInput, m_dosControlOutput, m_disVideoInput, m_dosVideoOutput, helpUrl, 
                            false, this.remote, 
                            false, false, 
                            m_nTdInputCount, avspStatus.getClientRandom(), avspStatus.getApplianceRandom());
            // Registered so applianceSessionClosing closes the dialog if the session closes before
            // its window appears; unregistered once the window is shown.
            applianceSession.setNotifyOnClosing(this);
            applianceSession.setVirtualMediaAvailableForTD(false);
            applianceSession.setUserHasRightsToLaunchVirtualMedia(false);
            // Polls every 100 ms until the session thread ends, so desktopMode and the constructor
            // block for the session's whole life.
            while (applianceSession.isAlive()) {
                // Both branches set m_bApplianceSessionRunning true, so each runs at most once.
                if (!m_bApplianceSessionRunning) {
                    if (applianceSession.isSessionRunning() && (applianceSession.getApplianceWindow() != null)
                            && applianceSession.getApplianceWindow().isVisible()) {
                        Trace.logInfo("VideoViewerTrace","(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                        // Setting this flag also lets the watcher thread exit.
                        m_bApplianceSessionRunning = true;
                        // appliance session dialogs are up so get rid of elapsed time dialog...
                        m_dlgElapsedTime.setVisible(false);
                        m_dlgElapsedTime.dispose();
                        // After this, closeUserCancelDialog finds no dialog and only sets
                        // userCancelled.
                        m_dlgElapsedTime = null;
                        applianceSession.removeNotifyOnClosing(this);
                    }
                    else if (userCancelled) {
                        // cancel button pressed on elapsed time dialog
                        Trace.logInfo("VideoViewerTrace","(videoViewer desktopMode) user cancelled");
                        // A cancel before the window is visible tears down the session and any
                        // window; setting the flag stops repeating this while isAlive winds down.
                        closeUserCancelDialog();
                        applianceSession.terminateSession();
                        if (applianceSession.getApplianceWindow() != null)
                            applianceSession.getApplianceWindow().terminate();
                        m_bApplianceSessionRunning = true;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException ex1) {}
            }
		} finally {
        	// True only if an exception escaped between the put and the normal removal.
        	if (m_bConnectionStarted == true) {
                pendingConnections.remove(path.toString());
            }
		}
    }
    
	/**
	 * Returns true only when control login and video handshake both succeed and the user has not
	 * cancelled. Each pass opens a new control socket, or uses the one passed in, wraps it in SSL
	 * and logs in. Any exception shows a network error, sets userCancelled and returns false.
	 */
	private boolean avspConnect(Socket socketVideo, boolean bDisplayErrorMessage)
	{
		boolean bSuccess = false;
		boolean bTryAgain=false;
		boolean bUserReentered=false;
		boolean bCanPreempt=false;
		
		DataOutputStreamEndian dos; 
    	DataInputStreamEndian dis; 
    	DataOutputStreamEndian videoDos; 

    	try {
			// Repeats while a retry was accepted, new credentials were entered, or the user has
			// not cancelled; closeUserCancelDialog in most failure cases sets userCancelled and
			// ends the loop.
			do {
				Socket socket=null;
				Socket videoSocket=null;
				// The passed socket serves as the control connection; after a failed pass it is
				// replaced by a fresh doApcp socket when the path uses APCP, and stays null
				// otherwise.
				if ( socketVideo == null )
					socket=new Socket( path.getIPAddress(), 2068 );
				else
					socket=socketVideo;
				// The same list is offered for the control and the video SSL handshakes.
				String[] cipherSuites = {
					"SSL_RSA_WITH_RC4_128_MD5",
					"SSL_RSA_WITH_RC4_128_SHA",
					"SSL_RSA_WITH_DES_CBC_SHA",
					"SSL_RSA_WITH_3DES_EDE_CBC_SHA",
					"SSL_RSA_WITH_NULL_MD5",
					"SSL_RSA_WITH_NULL_SHA",
					"SSL_RSA_EXPORT_WITH_RC4_40_MD5",
				};
				
				String sslHost = path.getIPAddress();
				// SSL is layered over the already connected socket using its remote port, with
				// 30000 passed as the helper's timeout.
				int sslPort=socket.getPort();
				Socket plainSocket=socket;
				socket=SSLHelper.createSSLSocket(socket, sslHost, sslPort, 30000, cipherSuites, SSLHelper.getSSLSocketFactory());
				// A null SSL socket or a cancel closes both layers and returns false, since
				// bSuccess is still false here.
				if (socket == null || userCancelled) {
					if (socket != null)
						socket.close();
					plainSocket.close();
					return bSuccess;
				}

				socket.setTcpNoDelay(true);
				
				BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());
				BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
				
				dos = new DataOutputStreamEndian(bos);
				dis = new DataInputStreamEndian(bis, socket);
				// Stored in fields so the watcher thread can close this socket and break a
				// blocking read during login.
				this.m_dosControlOutput=dos;
				this.m_disControlInput=dis;
				
				// A 30-second read timeout applies only to login; 0 restores unlimited blocking
				// for the session.
				socket.setSoTimeout(30000);
				DSConnect.dsConnectApplianceAVSP(dos, dis, this.path, credentials.getUsername(), credentials.getPassword(), bTryAgain, avspStatus);
				socket.setSoTimeout(0);
				// Status 0 takes the success path; every other value falls through to the status
				// switch below.
				if (avspStatus.getLoginStatus() == 0) {
					Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect login succeeded");
					String 	videoServerAddr = "";	// IP address of server for video to open up new socket
					int 	vidport = 0;
					// APCP paths get the video socket from doApcp with leaveOpen true; otherwise
					// port 8192 is used directly, and 2068 then only serves as the SSL port
					// argument and in logs.
					boolean bApcpForVideo=path.hasApcp();
					
					videoServerAddr=path.getIPAddress();
					if (bApcpForVideo) {
						vidport=2068;
						videoSocket = doApcp(videoServerAddr, true);
					} else {
						vidport=8192;
					}
					Socket createdVideoSocket = null;
					
					// Three cases: encrypted wraps the video socket in SSL, opening it first if
					// needed; unencrypted without APCP opens a plain socket; unencrypted with APCP
					// uses the doApcp socket as is.
					if ( avspStatus.isVideoEncrypted() ) {
						Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect video is to be encrypted");
						if ( videoSocket == null )
							videoSocket=new Socket( videoServerAddr, vidport);
						createdVideoSocket=SSLHelper.createSSLSocket(videoSocket, videoServerAddr, vidport, 30000, cipherSuites, SSLHelper.getSSLSocketFactory());
						if ( createdVideoSocket != null )
							Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect Cipher Suite="+((SSLSocket)createdVideoSocket).getSession().getCipherSuite());
						else
							Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect socketVideo = null");
					}
					else if (videoSocket == null) {
						Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect video is NOT to be encrypted, connecting to "+videoServerAddr+" port="+vidport);
						createdVideoSocket = new Socket( videoServerAddr, vidport );
					} else {
						Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect video is NOT to be encrypted, connecting to "+videoSocket.getInetAddress().getHostAddress()+" port="+videoSocket.getPort());
						createdVideoSocket = videoSocket;
					}

					// Only the SSL path can leave this null; it closes the control socket and any
					// raw video socket and returns false.
					if ( createdVideoSocket == null ) {
						m_disControlInput.getSocket().close();
						if ( videoSocket != null )
							videoSocket.close();
						return bSuccess;
					}
					createdVideoSocket.setTcpNoDelay(true);
					// Asks for a 32768-byte receive buffer for the video stream.
					createdVideoSocket.setReceiveBufferSize( 32768 );
					Trace.logInfo("VideoViewerTrace", "Video Socket connected to: " + createdVideoSocket.getInetAddress().getHostAddress().toString()+" port="+createdVideoSocket.getPort());
					BufferedOutputStream bosVideo = new BufferedOutputStream(createdVideoSocket.getOutputStream());
					BufferedInputStream bisVideo = new BufferedInputStream(createdVideoSocket.getInputStream());
					
					this.m_dosVideoOutput = videoDos = new DataOutputStreamEndian(bosVideo);
					this.m_disVideoInput = new DataInputStreamEndian(bisVideo, createdVideoSocket);

					//read/write timeout
					createdVideoSocket.setSoTimeout(30000);
					// The handshake uses the client and appliance random values from login, under
					// the 30-second timeout set above.
					boolean bContinue = DSConnect.dsConnectVideoAVSP(videoDos, this.m_disVideoInput, avspStatus.getClientRandom(), avspStatus.getApplianceRandom());
					if (bContinue) {
						Trace.logInfo("VideoViewerTrace", "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
						//read/write timeout
						createdVideoSocket.setSoTimeout(0);
						bSuccess = true;
						// Clears the retry flags before returning.
						bTryAgain=bCanPreempt=bUserReentered=false;
						// A cancel that arrived during the video handshake closes all streams and
						// the control socket and returns false, so desktopMode starts no session.
						if ( userCancelled ) {
							m_dosControlOutput.close();
							m_disControlInput.close();
							m_disControlInput.getSocket().close();
							m_dosVideoOutput.close();
							m_disVideoInput.close();
							Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
							return false;
						}
						return bSuccess;
					}

					// continue jumps to the loop condition, so unless the user cancelled, a new
					// login starts on a new control socket.
					Trace.logInfo("VideoViewerTrace","videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
					m_dosControlOutput.close();
					m_disControlInput.close();
					m_dosVideoOutput.close();
					m_disVideoInput.close();
					// APCP paths need a fresh control socket from doApcp for the next pass.
					if ((bTryAgain || bUserReentered || !userCancelled) && path.hasApcp())
						socketVideo = doApcp(path.getIPAddress(), false);
					continue;
				}
				// Login failed: the control stream and its socket are closed before deciding
				// whether to retry.
				Trace.logInfo("VideoViewerTrace","videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
				m_dosControlOutput.close();
				m_disControlInput.getSocket().close();
				m_disControlInput.close();
				
				if (userCancelled)
				{
					Trace.logInfo("VideoViewerTrace","(videoViewer avspConnect) returning false the login failed and the user cancelled");
					return false;
				}
				// Callers asking for no messages get false without any prompt.
				if ( !bDisplayErrorMessage )
				{
					Trace.logInfo("VideoViewerTrace","(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
					return false;
				}

				// These locals shadow the title field while the message text is built.
				String	title;
				String	msg;
				bUserReentered=false;
				// Each case logs the status, sets bTryAgain, and either shows the dialog again for
				// a retry, which clears userCancelled, or closes it, which sets userCancelled and
				// ends the loop unless a retry flag is set.
				switch (avspStatus.getLoginStatus())
				{
				// Pressing OK stores new credentials and sets bUserReentered, so the loop logs in
				// again with bTryAgain false; if the dialog constructor throws, the outer catch
				// reports a network error.
				case 1:
				case 2:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
					bTryAgain=false;
					showUserCancelDialog(false);
					Message.show(parentFrame, this.resources.getString("Stingray_Invalid_UserName"));
					JDialogLogin dlgLogin = new JDialogLogin(parentFrame, 
		                    resources.getString("Stingray_Login"), credentials);
				    dlgLogin.setModal(true);
				    dlgLogin.setVisible(true);
				    if (dlgLogin.wasOkPressed())
				    {
				    	bUserReentered=true;
				    	showUserCancelDialog(true);
                        break;
				    }

                    closeUserCancelDialog();
					bTryAgain=false;
                    break;
				// This and most cases below only report the status and close the dialog; case 4
				// also shows the other user's name from the status.
				case 3:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_Access_Denied"));
                    break;
				case 4:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewingChannelInUse(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_In_Use"), avspStatus.getUserName());
                    break;
				case 5:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_Not_Found"));
                    break;
				// A true answer to the preemption prompt sets bTryAgain, which the next login
				// passes to dsConnectApplianceAVSP.
				case 6:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
					showUserCancelDialog(false);
					bTryAgain=UserNotification.ServerNotAvailableCanBePreempted(
							this.path.getDisplayName(),
							resources.getString("Stingray_Another_User"),
							bCanPreempt);
					if (bTryAgain) {
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
					break;
					
				case 7:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_In_Use_By_Local_User"));
                    break;
				case 12:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_In_Use_By_Exclusive_Local_User"));
                    break;
				// Same as case 6, but the prompt names the local port switch instead of another
				// user.
				case 11:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
					showUserCancelDialog(false);
					bTryAgain=UserNotification.ServerNotAvailableCanBePreempted(
							this.path.getDisplayName(),
							resources.getString("Stingray_Switch_Local_Port"),
							bCanPreempt);
					if (bTryAgain) {
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				case 8:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_All_Channels_In_Use"));
                    break;
				case 9:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Insufficient_Access_Rights"));
                    break;
				case 22:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					Message.show(null,
							this.resources.getString("Stingray_Login_Failure_Auth_Server"));
                    break;
				case 10:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
								this.resources.getString("Stingray_User_Locked_Out"));
                    break;
				case 13:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_Upgrade_In_Progress"));
                    break;
				case 14:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_In_Use_By_Exclusive_User"));
                    break;
				case 15:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_Share_Request_Denied"));
                    break;
				case 16:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_Share_Request_Timed_Out"));
                    break;
				case 17:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Channel_Exclusive_Request_Failed"));
                    break;

				// Nested formatting: the other user's name, such as ops, fills CHANNEL_IN_USE_BY,
				// and that text becomes argument {1} of CHANNEL_IN_USE_WITH_REASON with the
				// display name as {0}.
				case 18:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					title = MessageFormat.format( this.resources.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
							new Object[] {  BrandNaming.getServerName(false, true) } );
					msg = MessageFormat.format( this.resources.getString("Stingray_CHANNEL_IN_USE_BY"),
							new Object[] {  avspStatus.getUserName() } );
					msg = MessageFormat.format( this.resources.getString("Stingray_CHANNEL_IN_USE_WITH_REASON"),
							new Object[] {  this.path.getDisplayName(), msg } );
				    JOptionPane.showMessageDialog(null,msg,title,JOptionPane.INFORMATION_MESSAGE);
                    break;
				// Builds the same nested text as case 18, but in a yes/no prompt where Yes sets
				// bTryAgain.
				case 19:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
					bTryAgain=false;
					showUserCancelDialog(false);
					msg = MessageFormat.format(this.resources.getString("Stingray_CHANNEL_IN_USE_BY"),
							new Object[] { avspStatus.getUserName() } );
					msg = MessageFormat.format(this.resources.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), 
							new Object[] { this.path.getDisplayName(), msg } );
					title = MessageFormat.format( this.resources.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
							new Object[] { BrandNaming.getServerName(bCanPreempt, true) } );
					if(JOptionPaneFixedSize.showConfirmDialog(null,msg,title,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
						bTryAgain=true;
					if (bTryAgain) {
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				// Uses the fixed local-user reason string instead of a name from the status.
				case 20:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					title = MessageFormat.format( this.resources.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
							new Object[] {  BrandNaming.getServerName(false, true) } );
					msg = MessageFormat.format( this.resources.getString("Stingray_CHANNEL_IN_USE_WITH_REASON"), new Object[] {  this.path.getDisplayName(),
							resources.getString("Stingray_Channel_In_Use_By_Local_User") } );
				    JOptionPane.showMessageDialog(null,msg,title,JOptionPane.INFORMATION_MESSAGE);
                    break;
				// A confirm form of case 20: Yes retries the login.
				case 21:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
					bTryAgain=false;
					showUserCancelDialog(false);
					msg = MessageFormat.format( this.resources.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), new Object[] {  this.path.getDisplayName(),
							resources.getString("Stingray_Channel_In_Use_By_Local_User") } );
					title = MessageFormat.format( this.resources.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
							new Object[] { BrandNaming.getServerName(bCanPreempt, true) });
					if(JOptionPaneFixedSize.showConfirmDialog(null,msg,title,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
						bTryAgain=true;
					if (bTryAgain) {
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				// On Yes, m_dlgElapsedTime is replaced by a waiting dialog that carries the reject
				// flag and the timeout; the watcher reads the field on each poll, so it then
				// checks the new dialog.
				case 50:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
					preemptRequested = true; // just a flag to customize message strings
					showUserCancelDialog(false);
					bTryAgain=UserNotification.ServerNotAvailableCanBePreempted(
							this.path.getDisplayName(),
							resources.getString("Stingray_Switch_Local_Port"),
							bCanPreempt);
					if (bTryAgain) {
						m_dlgElapsedTime = new JDialogWaitingForPreemption(null, 
								resources.getString("Stingray_Switch_Local_Port"), 
								avspStatus.canOtherUserRejectPreemption(), 
								avspStatus.getPreemptionTimeout());
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				// Like case 50, but the other user's name from the status appears in both the
				// prompt and the waiting dialog.
				case 51:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
					preemptRequested = false; // just a flag to customize message strings
					showUserCancelDialog(false);
					bTryAgain=UserNotification.ServerNotAvailableCanBePreempted(
							this.path.getDisplayName(),
							avspStatus.getUserName(),
							bCanPreempt);
					if (bTryAgain) {
						m_dlgElapsedTime = new JDialogWaitingForPreemption(null, 
								avspStatus.getUserName(), 
								avspStatus.canOtherUserRejectPreemption(), 
								avspStatus.getPreemptionTimeout());
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				// The rejecting party is the local port when preemptRequested was set by case 50
				// or 53, otherwise the user name in the status.
				case 52:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
					bTryAgain=false;
					closeUserCancelDialog();
					String	name;
					if (preemptRequested)
					{
						// We have requested preemption, so it must be the local user that
						// we were waiting for that rejected the preemption.
						name = resources.getString("Stingray_Switch_Local_Port_Cap");
						msg = MessageFormat.format(this.resources.getString("Stingray_PREEMPTION_REJECTED"),
							new Object[] {  name, path.getDisplayName() } );
					}
					else
					{
						// We were waiting for another user to release the port, so use
						// the user name returned in the status message.
						msg = MessageFormat.format(this.resources.getString("Stingray_PREEMPTION_REJECTED"),
								new Object[] {  avspStatus.getUserName(), path.getDisplayName() } );
					}
					title = this.resources.getString("Stingray_PREEMPTION_REJECTED_TITLE");
				    JOptionPane.showMessageDialog(null,msg,title,JOptionPane.INFORMATION_MESSAGE);
                    break;
				// Uses the confirm-dialog text of case 19, plus the waiting dialog of case 50.
				case 53:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
					preemptRequested = true; // just a flag to customize message strings
					showUserCancelDialog(false);
					msg = MessageFormat.format(this.resources.getString("Stingray_CHANNEL_IN_USE_BY"),
							new Object[] { avspStatus.getUserName() } );
					msg = MessageFormat.format(this.resources.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), 
							new Object[] { this.path.getDisplayName(), msg } );
					title = MessageFormat.format( this.resources.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
							new Object[] { BrandNaming.getServerName(bCanPreempt, true) } );
					bTryAgain=false;
					if(JOptionPaneFixedSize.showConfirmDialog(null,msg,title,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
						bTryAgain=true;
					if (bTryAgain) {
						m_dlgElapsedTime = new JDialogWaitingForPreemption(null, 
								resources.getString("Stingray_Switch_Local_Port"), 
								avspStatus.canOtherUserRejectPreemption(), 
								avspStatus.getPreemptionTimeout());
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				// Like case 53, but the waiting dialog names the other user and preemptRequested
				// is cleared.
				case 54:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
					preemptRequested = false; // just a flag to customize message strings
					showUserCancelDialog(false);
					msg = MessageFormat.format(this.resources.getString("Stingray_CHANNEL_IN_USE_BY"),
							new Object[] { avspStatus.getUserName() } );
					msg = MessageFormat.format(this.resources.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), 
							new Object[] { this.path.getDisplayName(), msg } );
					title = MessageFormat.format( this.resources.getString("Stingray_Server_Not_Available_For_Viewing_Title"),
							new Object[] { BrandNaming.getServerName(bCanPreempt, true) } );
					bTryAgain=false;
					if(JOptionPaneFixedSize.showConfirmDialog(null,msg,title,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
						bTryAgain=true;
					if (bTryAgain) {
						m_dlgElapsedTime = new JDialogWaitingForPreemption(null, 
								avspStatus.getUserName(), 
								avspStatus.canOtherUserRejectPreemption(), 
								avspStatus.getPreemptionTimeout());
						showUserCancelDialog(true);				
                        break;
					}
					closeUserCancelDialog();
                    break;
				// these status codes need no action here
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
					// No flag changes, so the loop repeats only if userCancelled is still false.
					break;
				// Any other status is logged with its number and reported with a generic message.
				default:
						Trace.logInfo("VideoViewerTrace", "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + avspStatus.getLoginStatus());
					bTryAgain=false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing(this.path.getDisplayName(),
							this.resources.getString("Stingray_Unknown_error"));
					
					break;
				}
				
				//This will create new socket appropriately depending on status
				if ((bTryAgain || bUserReentered || !userCancelled) && path.hasApcp())
					socketVideo = doApcp(path.getIPAddress(), false);
			} while (bTryAgain || bUserReentered || !userCancelled);
        }
        catch(Exception e) {
    		// Any exception, including a closed socket from a cancel, ends with a network error
    		// message; setting userCancelled lets desktopMode skip its own message.
    		Trace.logError("VideoViewerTrace", e.getMessage(), e);
        	Message.show(null, this.resources.getString("Stingray_Network_Connect_Error"));
        	userCancelled = true;
        }
		// Reached only after an exception, so the value is false.
		return bSuccess;
    }

    /**
     * Constructing it both creates the elapsed-time dialog and starts the thread, so desktopMode
     * keeps no reference to it.
     */
    class ThreadCheckForUserCancel extends Thread {
    	public ThreadCheckForUserCancel (String deviceName) {
    	  String elapsedTimeMsg =
            	MessageFormat.format(
                            resources.getString("Stingray_ElapsedTime_Msg"),
                            new Object[] { deviceName });
    	  m_dlgElapsedTime = new JDialogElapsedTime(null, 
    	          resources.getString("Stingray_ElapsedTime_Title"),
    	          elapsedTimeMsg);

    	   // The cancel button starts enabled; run disables it after the first click.
    	   m_dlgElapsedTime.setEnableCancelButton(true);
    	   this.start();
    	}
        /**
         * Polls every 100 ms and stops when the dialog is not displayable, the user cancelled, or
         * the session is running.
         */
        public void run () {
            try {
                while (true)
                {
                    try { sleep(100); } catch (InterruptedException ex1) {}
                    if (!userCancelled)
                    {
                    	// Polled only while not yet cancelled, so a true value set by
                    	// closeUserCancelDialog is not overwritten.
                    	userCancelled = m_dlgElapsedTime.checkCancelButton();
                    	if (userCancelled)
                    	{
                    		// cancel button pressed on elapsed time dialog...
                            // the thread could be waiting in a read from disControlInput
                    		if (m_disControlInput != null)
                            {
                    			// Closing the control socket from this thread makes a read blocked
                    			// in avspConnect fail.
                    			m_disControlInput.getSocket().close();
                    		}
                            m_dlgElapsedTime.setEnableCancelButton(false);
                            Trace.logInfo("VideoViewerTrace","(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                    	}
                                        
                    }
                    // stop once the dialog is gone, the user cancelled or the
                    // appliance session is running
                    if (!m_dlgElapsedTime.isDisplayable () || userCancelled
                            || m_bApplianceSessionRunning)
                        break;
                }
            }
            catch (Exception e) {
            	// Any exception ends the polling with a log entry.
            	Trace.logError("VideoViewerTrace", "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }
        	Trace.logInfo("VideoViewerTrace", "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + userCancelled +
            		" m_bApplianceSessionRunning:" +  m_bApplianceSessionRunning);
        }
    }

    
    /**
     * Sets userCancelled even when the user did nothing, which is what ends avspConnect's loop; a
     * null dialog is skipped.
     */
    private void closeUserCancelDialog() {
        Trace.logInfo("VideoViewerTrace","(videoViewer closeUserCancelDialog)");
        userCancelled = true;
        if (m_dlgElapsedTime != null) {
            m_dlgElapsedTime.setVisible(false);
            m_dlgElapsedTime.dispose();
        }
    }
    
    /**
     * Clears userCancelled whether hiding or showing; needs m_dlgElapsedTime to be non-null.
     */
    private void showUserCancelDialog(boolean bShow) {
    	userCancelled = false;
        m_dlgElapsedTime.setVisible(bShow);
    }
    
    /**
     * Start up the application with a string array of command line
     * parameter values and a reference to the parent frame.
     * 
     * @param args the command line arguments
     * @param parent the parent frame
     */
	static public void launch(String [] args, final Frame parent) {
		// Starts logging only when it is not already on.
		if(!Trace.isTraceEnabled())
		{
		    Trace.startLogging(null);
		}
		try {
            // The constructor runs the whole session, so this returns only after the session ends
            // or fails.
            Stingray stingray = new Stingray(args, parent);
		} catch (ExceptionRequestFailed e) {
			Trace.logError("VideoViewer", e.getMessage(), e);
		}

        System.gc();

		// Exits the JVM only for a command-line start when SessionManager reports no other session
		// running.
		if (standalone && !SessionManager.isAnySessionRunning()) {
			Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
			Trace.stopLogging();
			System.exit(0);
		} else {
			Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
		}
	}
	
	/**
	 * Get notified when an appliance session is closing.  Implements the 
	 * InterfaceNotifyOnClosing interface, appliance 
	 * sessions use this to inform us that the appliance session is closing
	 * so close down the elapsed time dialog.
	 */
	public void applianceSessionClosing() {
		// Because this sets userCancelled, desktopMode's polling loop takes its cancel branch if
		// the window never became visible.
		closeUserCancelDialog();
	}
    
	/**
	 * Sets the system look and feel, then launches with no parent frame; if setting it fails, it
	 * logs and returns without launching.
	 */
	public static void main(String[] args) {
		try
		{
			// Must come before any Swing dialog is built and before the constructor reads the menu
			// colors from UIManager.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ee)
		{
			Trace.logError("VideoViewerTrace", ee.getMessage(), ee);
			return;
		}
        launch(args, null);
	}
}

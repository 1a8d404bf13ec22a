/*
 * Launches a video viewing session to an appliance described by command-line arguments; the
 * constructor parses the title=, user=, password=, remote=, path=, dontchecksession= and helpurl=
 * values and then runs desktopMode on the calling thread. desktopMode turns away a path that
 * already has a running or pending session. It shows a progress dialog watched by a
 * ThreadCheckForUserCancel thread, asks for credentials when none were given, and calls
 * avspConnect, which logs in over an SSL control socket and then opens and handshakes the video
 * socket. On success the four connected streams go to an ApplianceSessionAVSP, which desktopMode
 * polls every 100 ms until it ends. The connecting thread, the cancel thread and the session's
 * closing callback share the userCancelled flag and the elapsedDialog field: showUserCancelDialog
 * clears the flag and closeUserCancelDialog sets it.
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
 * Implements InterfaceNotifyOnClosing so that the ApplianceSessionAVSP created in desktopMode can
 * call applianceSessionClosing if it closes before its window appears.
 */
public class GlacierD implements InterfaceNotifyOnClosing
{
    /**
     * Localized string bundle that both the instance code and the nested cancel thread use for
     * every dialog title and message.
     */
    static final ResourceManager resources = ResourceManager.getManager( "com.valtarex.video.Res" ); //$NON-NLS-1$

    /**
     * Control-channel streams, reassigned on each login attempt in avspConnect and handed to
     * ApplianceSessionAVSP once connected. ThreadCheckForUserCancel closes the socket behind
     * controlInput when Cancel is pressed, which makes a blocked login read fail.
     */
    private DataOutputStreamEndian   controlOutput;
    private DataInputStreamEndian    controlInput;
    /**
     * Video-channel streams, set only after a successful login and passed to the appliance session
     * together with the control streams.
     */
    private DataOutputStreamEndian   videoOutput;
    private DataInputStreamEndian    videoInput;

    /**
     * Static, so it holds across every GlacierD in the JVM. It starts true and only a remote=
     * argument turns it off; after that, launch no longer exits the JVM when no session is
     * running.
     */
    private static boolean      standalone          = true;
    /**
     * Static and set by any remote= argument. Nothing here resets it, so later launches in the
     * same JVM also pass true to ApplianceSessionAVSP.
     */
    private static boolean      remoteMode          = false;

    /**
     * Progress dialog created by ThreadCheckForUserCancel, replaced by a
     * JDialogWaitingForPreemption in the preemption cases of avspConnect, and set to null once the
     * session window is visible. showUserCancelDialog dereferences it, so it must be non-null
     * whenever that method runs.
     */
    InterfaceElapsedTimeDialog  elapsedDialog;
    /**
     * Shared stop flag. The cancel thread sets it from the dialog's Cancel button,
     * closeUserCancelDialog sets it whenever an attempt ends, and showUserCancelDialog clears it
     * when the user chooses to retry. avspConnect's loop and desktopMode both read it.
     */
    boolean                     userCancelled       = false;
    /**
     * Becomes true once the session window is visible or a late cancel has terminated the session;
     * it ends the cancel thread's polling loop.
     */
    boolean                     applianceSessionRunning = false;
    /**
     * Connections in progress, keyed by path.toString() with the progress dialog as value. A
     * second launch for the same path brings that dialog forward instead of connecting again.
     * Entries are removed when the connect phase ends or desktopMode exits.
     */
    public static Hashtable pendingSessions = new Hashtable(1);
    /**
     * Static lock held around credential entry and avspConnect, so only one instance in the JVM
     * logs in at a time. Another launch waits here, including while this one shows modal dialogs.
     */
    private static Object sessionLock = new Object();

    /**
     * Filled from the user= and password= arguments; an empty user name makes desktopMode show the
     * login dialog.
     */
    String						username			= "";
    String						password			= "";
    String						title				= "";
    String						auxText				= "";
    boolean						auxFlagQ			= false;
    String						auxTextR			= "";
    /**
     * Value of a helpurl= argument, passed to the appliance session; it stays null when the
     * argument is absent.
     */
    String                      helpUrl;
    boolean						auxFlagT			= false;
    boolean 					auxFlagU			= false;

    /**
     * Target device parsed from the path= argument; desktopMode refuses to run while it is still
     * null.
     */
    DSPath						path;
    /**
     * Built from username and password in the constructor. The same object is handed to each
     * JDialogLogin and read again for every login attempt.
     */
    UsernamePassword			credentials;
    boolean						dontCheckSession	= false;
    
    /**
     * Owner for the login dialogs and some messages; null when started through main.
     */
    protected Frame 			parentFrame;

    /**
     * Set true by statuses 50 and 53 and false by 51 and 54; status 52 reads it to choose which
     * arguments go into the rejection message.
     */
    boolean						preemptionPending	= false;
    /**
     * Created only on Windows, and used only after Win32Library.isWin32LibLoaded() confirms the
     * native library is available.
     */
    private Win32Library		win32Library;
    private int					sessionType 		= 4;
    private int					retryCount			= 0;
    /**
     * Result holder written by DSConnect.dsConnectApplianceAVSP: the login status, whether video
     * is encrypted, the client and appliance random values, the other user's name and the
     * preemption details. The random values later feed both the video handshake and the appliance
     * session.
     */
    private AVSPStatus			avspStatus			= new AVSPStatus();

    /**
     * Same as the two-argument constructor, with no parent frame.
     */
    public GlacierD( String[] commandLine ) throws ExceptionRequestFailed
    {
    	this(commandLine, null);
    }
    
    /**
     * Does all the work in the constructor: it parses the arguments, then runs desktopMode, which
     * blocks until the appliance session ends or the connection fails. Failures from desktopMode
     * are logged here rather than thrown to the caller.
     */
    public GlacierD( String[] commandLine, Frame parentFrame ) throws ExceptionRequestFailed
    {
    	// The native helper is loaded only on Windows; elsewhere win32Library stays null and
    	// desktopMode falls back to a relative directory.
    	if (OS.isWindows())
        {
            this.win32Library = new Win32Library();
            Win32Library.initLib();
        }
    	this.parentFrame = parentFrame;
        applianceSessionRunning  = false;
        userCancelled = false;

        try
        {
            // getRGB returns ARGB, so these comparisons match only fully opaque colours. Any
            // exception while reading the colours is logged and ends construction before the
            // arguments are parsed, so no connection is attempted.
            int nMenuItemFG = UIManager.getColor( "MenuItem.foreground" ).getRGB();
            int nMenuItemBG = UIManager.getColor( "MenuItem.background" ).getRGB();

            // White or green menu text on black: show disabled items in gray
            if ( ( (nMenuItemFG == 0xFFFFFFFF) || (nMenuItemFG == 0xFF00FF00) ) && (nMenuItemBG == 0xFF000000) )
                UIManager.put( "MenuItem.disabledForeground", new ColorUIResource( Color.gray ) ); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            Trace.logError( "VideoViewerTrace", e.getMessage(), e );
            return;
        }

		// Masked copy of the arguments, built only for the trace log.
		String accumCommandLine = ""; //$NON-NLS-1$
		boolean parseDone = false;
		// When PanelToolbar.oneShot is set, only the first argument is logged.
		for ( int ii = 0; ii < commandLine.length && !parseDone; ii++ )
		{
			// Keep the password out of the log
			int passwordIdx = commandLine[ ii ].indexOf( "password=" ); //$NON-NLS-1$
			// Everything up to and including password= is kept and the rest is replaced, so the
			// argument password=abc is logged as password=********.
			if ( passwordIdx >= 0 )
				accumCommandLine += commandLine[ ii ].substring( 0, passwordIdx + "password=".length() ) + "********"; //$NON-NLS-1$ //$NON-NLS-2$
			else
				accumCommandLine += commandLine[ ii ];
			accumCommandLine += " "; //$NON-NLS-1$
            if( PanelToolbar.oneShot )
    			parseDone = true;
		}

		Trace.logInfo( "VideoViewerTrace", "(videoViewer) Command line: " + accumCommandLine ); //$NON-NLS-1$ //$NON-NLS-2$

        // The second pass does the real parsing. Each key is found with indexOf, so it may sit
        // anywhere in an argument, and its value is the rest of the argument after the key.
        // Without oneShot, continue stops at the first key that matches, in the order title, user,
        // password, remote, path, dontchecksession, helpurl. A repeated key overwrites the earlier
        // value.
        int idx = 0;
        parseDone = false;
        for ( int ii = 0; ii < commandLine.length && !parseDone; ii++)
        {
			if( PanelToolbar.oneShot )
				parseDone = true;

            idx = commandLine[ ii ].indexOf( "title=" ); //$NON-NLS-1$
            if ( idx >= 0 )
            {
                this.title = commandLine[ ii ].substring( idx + "title=".length() ); //$NON-NLS-1$
                // Strips one leading quote and cuts at the last quote, so title="Rack 4" gives
                // Rack 4. If no closing quote follows, lastIndexOf gives -1, the loop moves to the
                // next argument, and the title keeps everything after the opening quote.
                if ( this.title.length() > 0 && this.title.charAt( 0 ) == '\"')
                    this.title = this.title.substring( 1 );
                idx = this.title.lastIndexOf( '\"' );
                if ( idx <= 0 )
                    continue;
                this.title = this.title.substring( 0, idx );
                if( !PanelToolbar.oneShot )
    				continue;
            }
    
            idx = commandLine[ ii ].indexOf( "user=" ); //$NON-NLS-1$
            if ( idx >= 0 )
            {
                // The value is taken verbatim, with no quote stripping, unlike the title; the
                // password below is handled the same way.
                this.username = commandLine[ ii ].substring( idx + "user=".length() ); //$NON-NLS-1$
                if( !PanelToolbar.oneShot )
    				continue;
            }
    
            idx = commandLine[ ii ].indexOf( "password=" ); //$NON-NLS-1$
            if (idx >= 0)
            {
                this.password = commandLine[ ii ].substring( idx + "password=".length() ); //$NON-NLS-1$
                if( !PanelToolbar.oneShot )
    				continue;
            }
    
            idx = commandLine[ ii ].indexOf( "remote=" ); //$NON-NLS-1$
            if ( idx >= 0 )
            {
                // Only the key's presence matters; any value after remote= is ignored. It switches
                // the static flags for the whole JVM.
                remoteMode = true;
                standalone = false;
                if( !PanelToolbar.oneShot )
    				continue;
            }
    
            idx = commandLine[ ii ].indexOf( "path=" ); //$NON-NLS-1$
            if ( idx >= 0 )
            {
                // The rest of the argument becomes the DSPath; the second DSPath argument is an
                // empty string.
                this.path = new DSPath( commandLine[ ii ].substring( idx + "path=".length() ), "" ); //$NON-NLS-1$ //$NON-NLS-2$
                if( !PanelToolbar.oneShot )
    				continue;
            }
    
            idx = commandLine[ ii ].indexOf( "dontchecksession=" ); //$NON-NLS-1$
            if ( idx >= 0 )
            {
                this.dontCheckSession = true;
                if( !PanelToolbar.oneShot )
                    continue;
            }

            idx = commandLine[ ii ].indexOf( "helpurl=" ); //$NON-NLS-1$
            if ( idx >= 0 )
            {
                // helpurl is the last key checked, so no continue is needed after it.
                this.helpUrl = commandLine[ ii ].substring( idx + "helpurl=".length() ); //$NON-NLS-1$
            }
        }
    
        try
        {
            // Try a connection with the user name and password from the command line
            credentials = new UsernamePassword( username, password );
            
            // Blocks here until the session ends or connecting fails.
            desktopMode();
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError( "VideoViewerTrace", e.getMessage(), e );
            // Stops the cancel thread and hides the progress dialog. When path was missing the
            // dialog was never created, and closeUserCancelDialog tolerates that.
            closeUserCancelDialog();
        }
    }

    /**
     * Negotiates an APCP session over a plain socket to port 2068 of the given address and returns
     * a connected socket for the caller to wrap in SSL and use. The request is type 4 when
     * authenticationOnly is set, which avspConnect uses for the video channel, and type 3
     * otherwise, for the control channel. Any IOException closes the socket and becomes
     * ExceptionRequestFailed.
     */
    public static Socket doApcp(String apcpServerIpAddress, boolean authenticationOnly) throws ExceptionRequestFailed
    {
        Socket socketApcp = null;
        try
        {
			// 32 bytes from java.util.Random, sent as the nonce with the session request.
			byte[] nonce = new byte[32];
			new Random().nextBytes( nonce );

			int apcpServerPort = 2068;
            
			Trace.logInfo( "VideoViewerTrace", "videoViewer.doApcp using APCP creating normal/clear socket" );  //$NON-NLS-1$
            Trace.logInfo( "VideoViewerTrace", "videoViewer.doApcp connecting socket to IP address=" + apcpServerIpAddress + " port=" + apcpServerPort );
            
			socketApcp = new Socket( apcpServerIpAddress, apcpServerPort );
			// Disables Nagle's algorithm so the small protocol messages go out without delay.
			socketApcp.setTcpNoDelay( true );
			BufferedOutputStream bufApcpOut = new BufferedOutputStream( socketApcp
													.getOutputStream() );
			BufferedInputStream bufApcpIn = new BufferedInputStream( socketApcp
													.getInputStream() );
			// These wrappers serve only the request and reply on the first socket; the caller
			// builds new streams on the returned socket.
			DataOutputStreamEndian dosApcpOut = new DataOutputStreamEndian( bufApcpOut );
			DataInputStreamEndian disApcpIn = new DataInputStreamEndian( bufApcpIn, socketApcp );

            Trace.logInfo( "VideoViewerTrace", "videoViewer.doApcp" + " calling ProtocolAPCP.sendSessionRequest" );
			ProtocolAPCP.sendSessionRequest( dosApcpOut,
						authenticationOnly ? (byte) 4 : (byte) 3,
						(byte) 0, (byte) 0, 8, nonce );

            Trace.logInfo( "VideoViewerTrace", "videoViewer.doApcp" + " calling ProtocolAPCP.receiveSessionSetup" );
			ApcpSessionSetup apcpSessionSetup = ProtocolAPCP.receiveSessionSetup(disApcpIn, socketApcp);

			// A nonzero port in the reply redirects the session: the first socket is closed and a
			// new one is opened to the same address, so a reply port of 5000 gives a socket to
			// that address on port 5000. A zero port keeps the first socket.
			if (apcpSessionSetup.getTcpPort() != 0 )
			{
                socketApcp.close();
				socketApcp = new Socket( apcpServerIpAddress,
										 apcpSessionSetup.getTcpPort() );
				socketApcp.setTcpNoDelay( true );
			}

			return socketApcp;

        }
        catch( IOException e )
        {
            Trace.logError( "VideoViewerTrace", e.getMessage(), e );
            // Releases a partly set up socket before reporting failure. An error from close itself
            // is ignored, so the caller sees the original failure.
            if ( socketApcp != null )
            {
                try
                {
                    socketApcp.close();
                }
                catch( IOException ce )
                {
                }
            }
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }
    }

    /**
     * Connect-and-run sequence for one path. The order matters: the cancel thread must exist
     * before showUserCancelDialog uses elapsedDialog, and the duplicate checks come before the
     * path is registered as pending. The pending entry is dropped as soon as the connect phase
     * ends, before the long session poll. Throws ExceptionRequestFailed on any refusal, cancel or
     * failed connect.
     */
    private void desktopMode() throws ExceptionRequestFailed
    {
        // Read once so every later check in this call sees the same value.
        boolean oneShot = PanelToolbar.oneShot;
        // True while this call may own an entry in pendingSessions; the finally block removes the
        // entry only while it is true.
        boolean 		pendingSessionSuccess = true;
        if ( path == null )
            throw new ExceptionRequestFailed( "No path given" );
        try
        {
        	// The constructor creates elapsedDialog on this instance and starts the thread, so the
        	// dialog exists before anything below uses it.
        	new ThreadCheckForUserCancel( this , path.getDisplayName());

        	// Make the directory to store the files:
            String directoryName = "Valtarex";
            // On Windows the directory goes in the local application data folder; elsewhere it is
            // relative to the working directory. mkdir simply returns false when the directory
            // already exists.
            if(Win32Library.isWin32LibLoaded())
            	directoryName = win32Library.getLocalAppDataPath() + File.separator + directoryName;
        	new File( directoryName ).mkdir();

        	// Make the persistent storage for this path:
        	PersistentStorage certFile =
        		new PersistentStorage( path.getIPAddress(),
        			path.getPortNumber(),
        			path.getRIPId(),
        			path.getCascadeChannel(),
        			File.separator,
        			directoryName );
            // When the path has no device ID, the fallback is a plain string concatenation with no
            // separators. The result is used only to bring an existing session forward.
            String currentSessionID = path.getDeviceID();
        	if (currentSessionID == null || currentSessionID.length() == 0)
        	{
                // The nonzero port is used unless oneShot is set; otherwise the RIP id takes its
                // place.
                if ( path.getPortNumber() != 0 && !oneShot )
                {
                    currentSessionID = path.getIPAddress() + path.getPortNumber() + path.getCascadeChannel();
                }
                else
                {
                    currentSessionID = path.getIPAddress() + path.getRIPId() + path.getCascadeChannel();
                }
        	}

            // Check if a session already exists for this device ID in the session manager
            boolean m_bSessionAlreadyRunning;
         	// The session manager is asked by path string. This launch is abandoned only when
         	// getSessionFromPath also returns a session, and only after that session has been
         	// brought to the foreground.
         	m_bSessionAlreadyRunning = SessionManager.isThisDeviceIDSessionRunning( path.toString(), false );

            if( m_bSessionAlreadyRunning )
            {
    	        Trace.logInfo( "VideoViewerTrace", "(videoViewer.desktopMode) session already exists for path: " + path.toString() );
    
    	        if( SessionManager.getSessionFromPath( path ) != null )
    	        {
    	            Trace.logInfo( "VideoViewerTrace", "(videoViewer.desktopMode) got appliance session through getSessionFromPath" );
    	            SessionManager.bringSessionToForeground( currentSessionID );
        		    throw new ExceptionRequestFailed("Session for this device ID is already running");
                }
            }
        
            // Search the pending session hash for this path.
            synchronized( pendingSessions ) {
            Enumeration keys = pendingSessions.keys();
            String enumKey = "";
            while( keys.hasMoreElements() )
            {
            	enumKey = (String)keys.nextElement();
            	if( enumKey.compareTo( path.toString() ) == 0 )
            	{
            		((JDialog)pendingSessions.get( path.toString() )).toFront();
            		throw new ExceptionRequestFailed("This device ID already has a pending connection session");
            	}
            }
            pendingSessions.put( path.toString(), elapsedDialog );
            }

			boolean bConnected = false;

			synchronized( sessionLock ) {
				pendingSessions.put( path.toString(), elapsedDialog ); // add path to pending session hash
				pendingSessionSuccess = true;

				// Hides the progress dialog while the login dialog may be shown, and clears
				// userCancelled.
				showUserCancelDialog( false );

				// An empty user name means no credentials came from the command line. The modal
				// dialog edits credentials, and Cancel aborts the launch.
				if ( credentials.getUsername().length() == 0 )
				{
					try{
						JDialogLogin dlgCredentials =
							new JDialogLogin( this.parentFrame, resources.getString( "GlacierD_Login" ), credentials );
						dlgCredentials.setModal( true );
						dlgCredentials.setVisible( true );

						if( !dlgCredentials.wasOkPressed() )
							throw new ExceptionRequestFailed( "User cancelled login dialog" );
					}catch(ExceptionConstructorFailed e){
						Trace.logError( "VideoViewerTrace", e.getMessage(), e );
						// A login dialog that cannot be built is reported as a failed request.
						throw new ExceptionRequestFailed( "Login dialog constructor failed" );
					}
				}

				// Shows the progress dialog again for the network phase, where its Cancel button
				// is polled.
				showUserCancelDialog( true );

				Socket socketApcp = null;

				// With APCP the control socket is negotiated first; without it, avspConnect opens
				// its own socket.
				if ( path.hasApcp())
				{
					socketApcp = doApcp( path.getIPAddress(), false );
				}

				Trace.logInfo( "VideoViewerTrace", "(VideoViewer) about to avspConnect userCredentialsThisPath username=" + credentials.getUsername()+" password=********");

				// Blocks through all retries and user prompts; returns true only when both the
				// control and the video channels are connected.
				bConnected = avspConnect( socketApcp, true );
			}

            // The cancel thread, or an ending branch inside avspConnect, may have set the flag;
            // closing here hides the dialog.
            if(this.userCancelled)
                closeUserCancelDialog();

			// The connect phase is over, so the entry is dropped here and the finally block is
			// told not to repeat it.
			pendingSessions.remove( path.toString() );
			pendingSessionSuccess = false;
            
            try
			{
            	Thread.sleep( 100 );
			}
			catch( InterruptedException ie )
			{
			}
            
            // avspConnect's ending branches call closeUserCancelDialog and its exception handler
            // sets userCancelled. This generic message therefore appears only when neither has
            // already told the user.
            if ( bConnected == false )
            {
                if (!this.userCancelled )
                {
                    closeUserCancelDialog();
					Message.show // display an error message
	                (
    	                null, resources.getString( "GlacierD_No_connection_could_be_established" ) + path.getIPAddress()
                    );
                }
				throw new ExceptionRequestFailed( resources.getString( "GlacierD_Connection_not_established" ) );
            }
            
			// A cancel that arrived after a successful connect still aborts before the session is
			// created.
			if ( this.userCancelled )
			{
				closeUserCancelDialog();
				throw new ExceptionRequestFailed( "User cancelled" );
			}
		
            // Now the session is fully established, start the Appliance Session.
            Trace.logInfo( "VideoViewerTrace", "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP" );
            // Receives the four connected streams, the per-device store and the random values from
            // the login; remoteMode and sessionType come from this launcher.
            ApplianceSession applianceSession =
                new ApplianceSessionAVSP(
                		certFile,
                        null,
                		path,
                        this.title,
                        controlInput,
                        controlOutput,
                        videoInput,
                        videoOutput,
                        this.helpUrl,
                        false,
                        remoteMode,
                        false,
                        false,
                        this.sessionType,
                        avspStatus.getClientRandom(),
                        avspStatus.getApplianceRandom());
    
            // Ask to be notified when the appliance session closes:
            applianceSession.setNotifyOnClosing( this );
            applianceSession.setVirtualMediaAvailableForTD( false );
            applianceSession.setUserHasRightsToLaunchVirtualMedia( false );
         
            // Polls every 100 ms for as long as the session is alive. This keeps the constructor,
            // and therefore launch and main, blocked until the session ends.
            while( applianceSession.isAlive() )
            {
                // Labeled block, so reaching a visible window can skip the cancel check below in
                // the same pass.
                sessionCheck:
                if ( applianceSessionRunning == false )
                {
                    // Wait for the appliance session window to display, then close the elapsed time dialog.
                    if (applianceSession.isSessionRunning())
                    {
                        if( applianceSession.getApplianceWindow() != null && applianceSession.getApplianceWindow().isVisible() )
                        {
                            Trace.logInfo( "VideoViewerTrace",  "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true"  );
                            
                            // Setting the flag first ends the cancel thread's loop. The progress
                            // dialog is then discarded and the closing callback removed, so
                            // applianceSessionClosing no longer fires for this session.
                            applianceSessionRunning = true;
                            elapsedDialog.setVisible(false);
                            elapsedDialog.dispose();
                            elapsedDialog = null;
                            applianceSession.removeNotifyOnClosing(this);

							if( !oneShot )
								break sessionCheck;
                        }
                    }
                    
                    // A cancel before the window appears tears the session down. Marking it
                    // running keeps this branch from running again and stops the cancel thread.
                    if (this.userCancelled)
                    {
                        Trace.logInfo( "VideoViewerTrace",  "(videoViewer desktopMode) user cancelled"  );
                        closeUserCancelDialog();
                        applianceSession.terminateSession();
                        if ( applianceSession.getApplianceWindow() != null )
                            applianceSession.getApplianceWindow().terminate();
                        applianceSessionRunning = true;
                    }
                }
                
                try
                {
                    Thread.sleep( 100 );
                }
                catch( InterruptedException ie )
                {
                }
			}
        }
		finally
		{
			// Covers exits by exception between registering the path and the normal removal above;
			// Hashtable.remove on a missing key is harmless.
			if( pendingSessionSuccess )
			{
				pendingSessions.remove( path.toString() );
			}
		}
    }
    
    /**
     * Opens the SSL control socket, logs in, then opens and handshakes the video socket. It loops
     * until the connection completes, the user gives up, or the user cancels. It returns true only
     * for a completed connection while the user has not cancelled. On a login failure it shows a
     * message chosen by the login status and lets the user retry where the status allows.
     */
    private boolean avspConnect( Socket socketApcp, boolean bDisplayErrorMessage )
    {
        boolean oneShot = PanelToolbar.oneShot;
        Socket socketVideo = null;
        
		boolean bConnected = false;
        try 
        {
        // keepTryingToConnect records a confirmed retry and is passed to the next login call;
        // bUserRequestedRelogin records OK in the login dialog. Both keep the loop running.
        boolean keepTryingToConnect = false;
        boolean bUserRequestedRelogin = false;
        boolean bPreemptAllowed = false;
        do
        {	
			Socket socketTemp = null;
			// Without an APCP socket, each attempt makes a plain connection to port 2068 on the
			// path's address.
			if ( socketApcp == null )
			{
				socketTemp = new Socket( path.getIPAddress(),
										 2068 );
			}
			else
			{
				socketTemp = socketApcp;
			}

        	// One suite list is used for both the control and the video SSL wrapping.
        	String[] cipherSuites = new String[]{
		        "SSL_RSA_WITH_RC4_128_MD5",
		        "SSL_RSA_WITH_RC4_128_SHA",
		        "SSL_RSA_WITH_DES_CBC_SHA",
		        "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
		        "SSL_RSA_WITH_NULL_MD5",
		        "SSL_RSA_WITH_NULL_SHA",
		        "SSL_RSA_EXPORT_WITH_RC4_40_MD5"
	        };

			// Keeps the plain socket so it can still be closed when SSL wrapping returns null.
			Socket socketPlain = socketTemp;
			socketTemp = SSLHelper.createSSLSocket( socketTemp,
												 path.getIPAddress(),
												 socketTemp.getPort(),
												 30000,
												 cipherSuites,
												 SSLHelper.getSSLSocketFactory() );

			// No SSL socket, or a cancel already pending, ends the attempt at once with false.
			if ( socketTemp == null || this.userCancelled )
			{
				socketPlain.close();
				return false;
			}
			// Create socket with control input and output streams:
    
            socketTemp.setTcpNoDelay( true );

        
    		BufferedOutputStream bufControlOut	= new BufferedOutputStream( socketTemp.getOutputStream() );
            BufferedInputStream  bufControlIn	= new BufferedInputStream( socketTemp.getInputStream(), 327680 );
            controlOutput	= new DataOutputStreamEndian( bufControlOut );
    		controlInput	= new DataInputStreamEndian( bufControlIn, socketTemp );

            // A 30-second read timeout (setSoTimeout takes milliseconds) bounds the login
            // exchange; it is lifted again right after.
            socketTemp.setSoTimeout( 30000 );

            // Writes the outcome into avspStatus instead of returning it.
            DSConnect.dsConnectApplianceAVSP(	controlOutput,
					controlInput,
					path,
					credentials.getUsername(),
					credentials.getPassword(),
					keepTryingToConnect,
					avspStatus );

            socketTemp.setSoTimeout( 0 ); // set timeout back to indefinite

            // If any of the above calls failed, there's no sense in trying to connect the video socket.
            if ( avspStatus.getLoginStatus() == 0 )
            {
				// Status 0 is the only value that leads on to the video channel; every other value
				// goes to the switch below.
				Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect login succeeded" ); //$NON-NLS-1$
				// Plain video port, unless APCP is in use.
				int videoPort = 8192;
				String serverIpAddress = path.getIPAddress();
				Socket socketVideoPlain = null;

				boolean bCheckEncryption = false;
				int videoEncryption;

				// With APCP the video channel also goes through APCP, in authentication-only mode,
				// on port 2068.
				if ( path.hasApcp() )
				{
					videoPort = 2068;
					bCheckEncryption = true;
					if (avspStatus.isVideoEncrypted())
					{
						videoEncryption = 4;
					}
					socketVideoPlain = doApcp( serverIpAddress, true );
				}

				// Picks the video socket in one of three ways. Encrypted video gets SSL over the
				// APCP socket or over a new plain socket to videoPort. Unencrypted video without
				// APCP gets a new plain socket, for example to port 8192. Unencrypted video with
				// APCP uses the APCP socket as it is.
				videoSetup:
				{
					if ( avspStatus.isVideoEncrypted() )
					{
	                    Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect video is to be encrypted" );
						if ( socketVideoPlain == null )
						{
							socketVideoPlain = new Socket( serverIpAddress, videoPort );
						}

						socketVideo = SSLHelper.createSSLSocket( socketVideoPlain,
															 serverIpAddress,
															 videoPort,
															 30000,
															 cipherSuites,
															 SSLHelper.getSSLSocketFactory() );

						// Logs the negotiated cipher suite when wrapping worked. Either way the
						// block is left, and a null socket is caught by the check after it.
						if (socketVideo != null)
						{
		                    Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect Cipher Suite=" + ((SSLSocket)socketVideo).getSession().getCipherSuite() );
							if( !oneShot )
								break videoSetup;
						}
	                    Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect socketVideo = null" );
						if( !oneShot )
							break videoSetup;
					}

					if ( socketVideoPlain == null )
					{
	                    Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect video is NOT to be encrypted, connecting to "+ serverIpAddress+ " port="+ 8192 );
						socketVideo = new Socket( serverIpAddress, videoPort );
						if( !oneShot )
							break videoSetup;
					}
	                Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect video is NOT to be encrypted, connecting to "+ socketVideoPlain.getInetAddress().getHostAddress()+ " port="+ socketVideoPlain.getPort() );
					socketVideo = socketVideoPlain;
				}

                // A failed SSL wrap leaves socketVideo null, and the method returns false without
                // retrying.
                if ( socketVideo == null )
                {
                    return false;
                }
    
                socketVideo.setTcpNoDelay( true );
                // Large receive buffer for the video stream, matching the input buffer size below.
                socketVideo.setReceiveBufferSize( 327680 );
                
                Trace.logInfo( "VideoViewerTrace", "Video Socket connected to: " + socketVideo.getInetAddress().getHostAddress().toString() + " port=" + socketVideo.getPort()); //$NON-NLS-1$

                BufferedOutputStream bufVideoOut = new BufferedOutputStream( socketVideo.getOutputStream() );
                BufferedInputStream bufVideoIn = new BufferedInputStream( socketVideo.getInputStream(), 327680 );

                videoOutput = new DataOutputStreamEndian(bufVideoOut);
                videoInput = new DataInputStreamEndian(bufVideoIn, socketVideo);

                // Wait for a limited period of time for this client to attach to the video stream
                socketVideo.setSoTimeout( 30000 );
                
                // The handshake uses the client and appliance random values obtained from the
                // login on the control channel.
                if( DSConnect.dsConnectVideoAVSP( videoOutput, videoInput,
                									avspStatus.getClientRandom(),
                									avspStatus.getApplianceRandom()) )
                {
                    Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect dsConnectVideoAVSP succeeded" );
                    socketVideo.setSoTimeout( 0 ); // set timeout to indefinite

					bConnected = true;
                    
                    keepTryingToConnect = false;
                    bUserRequestedRelogin = false;
                    
                    // A cancel that arrives during the video handshake closes both channels,
                    // including the control socket, and reports failure.
                    if( this.userCancelled )
                    {
                    	controlOutput.close();
                    	controlInput.close();
						controlInput.getSocket().close();
                    	videoOutput.close();
                    	videoInput.close();
                        Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) returning false the user cancelled after login succeeded" ); 

                    	return false;
                    }
                    else                    
                        return true; // session completely connected
                }
                else
                {
                    // A failed video handshake closes the streams. continue jumps to the loop
                    // condition, which retries the whole login while the user has not cancelled.
                    Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams" );
                    controlOutput.close();
                    controlInput.close();
                    videoOutput.close();
                    videoInput.close();
                    if( !oneShot )
                        continue;
                }

            }

            // Reached when the login returned a nonzero status; the control socket is closed
            // before the user sees anything.
            Trace.logInfo( "VideoViewerTrace", "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams" );
            controlOutput.close();
			controlInput.getSocket().close();
            controlInput.close();

            // After a cancel, no status message is shown.
            if ( this.userCancelled )
            {
                Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) returning false the login failed and the user cancelled" ); 
                return false;
            }

            // Callers passing false get a silent failure; desktopMode passes true.
            if ( !bDisplayErrorMessage )
            {
                Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false" );
				return false;
            }

			// Scratch values for the message-building cases. Declarations inside the switch, such
			// as title and reason in case 18, are in scope for all later cases.
			String channelInUseFormatString;
			String blockerName;
			Object[] filler;
			
            bUserRequestedRelogin = false;
            // Login status codes returned by the appliance
            switch( avspStatus.getLoginStatus() )
            {
                // Statuses 1 and 2 show an invalid-user message, then the login dialog. OK retries
                // with the edited credentials; Cancel ends the attempt.
                case 1:
                case 2:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance" );
					keepTryingToConnect = false;
					showUserCancelDialog( false );
                    Message.show
                    (
                        parentFrame, resources.getString( "GlacierD_Invalid_UserName" )
                    );

					JDialogLogin dlgCredentials =
						new JDialogLogin( parentFrame, resources.getString( "GlacierD_Login" ), credentials );
					dlgCredentials.setModal( true );
					dlgCredentials.setVisible( true );
					if( dlgCredentials.wasOkPressed() )
					{
						bUserRequestedRelogin = true;
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
					keepTryingToConnect = false;
                    if( !oneShot )
                        break;
                // Status 3 reports denied access and ends the attempt.
                case 3:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance" );
					keepTryingToConnect = false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Channel_Access_Denied" )
					);
                    if( !oneShot )
                        break;
                // Status 4's message includes the name of the user holding the channel, taken from
                // avspStatus.
                case 4:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance" );
					keepTryingToConnect = false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewingChannelInUse
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Channel_In_Use" ),
						avspStatus.getUserName()
					);
                    if( !oneShot )
                        break;
                // Status 5 ends with a not-found message.
                case 5:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance" );
					keepTryingToConnect = false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Channel_Not_Found" )
					);
                    if( !oneShot )
                        break;
                // Status 6 asks whether to take over from another user; yes retries, no ends.
                case 6:

                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance" );

					showUserCancelDialog( false );
					keepTryingToConnect = UserNotification.ServerNotAvailableCanBePreempted
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Another_User" ),
						bPreemptAllowed
					);
					if ( keepTryingToConnect )
					{
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Status 7 ends with the local-user message; status 12 below does the same with
                // the exclusive wording.
                case 7:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance" );
					keepTryingToConnect = false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Channel_In_Use_By_Local_User" )
					);
                    if( !oneShot )
                        break;
                case 12:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance" );
					keepTryingToConnect = false;
					closeUserCancelDialog();
					UserNotification.ServerNotAvailableForViewing
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Channel_In_Use_By_Exclusive_Local_User" )
					);
                    if( !oneShot )
                        break;
                // Status 11 asks the same takeover question with the local-port wording.
                case 11:

                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance" );

					showUserCancelDialog( false );
					keepTryingToConnect = UserNotification.ServerNotAvailableCanBePreempted
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Switch_Local_Port" ),
						bPreemptAllowed
					);
					if ( keepTryingToConnect )
					{
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Statuses 8, 9, 10, 13 through 17 and 22 each end the attempt with their own
                // message.
                case 8:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_All_Channels_In_Use" )
                    );
                    if( !oneShot )
                        break;
                case 9:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Insufficient_Access_Rights" )
                    );
                    if( !oneShot )
                        break;
                case 22:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    Message.show( null, resources.getString( "GlacierD_Login_Failure_Auth_Server" ) );
                    if( !oneShot )
                        break;
                case 10:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_User_Locked_Out" )
                    );
                    if( !oneShot )
                        break;
                case 13:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Channel_Upgrade_In_Progress" )
                    );
                    if( !oneShot )
                        break;
                case 14:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Channel_In_Use_By_Exclusive_User" )
                    );
                    if( !oneShot )
                        break;
                case 15:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Channel_Share_Request_Denied" )
                    );
                    if( !oneShot )
                        break;
                case 16:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Channel_Share_Request_Timed_Out" )
                    );
                    if( !oneShot )
                        break;
                case 17:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance" );
                    keepTryingToConnect = false;
                	closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Channel_Exclusive_Request_Failed" )
                    );
                    if( !oneShot )
                        break;
                // Status 18 builds its message in layers: the title from the server name, the
                // holder's name into one pattern, then that text and the display name into the
                // outer pattern. title and reason declared here are locals of the switch; later
                // cases that assign title write this local, not the title field.
                case 18:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance" );
    				keepTryingToConnect = false;
					closeUserCancelDialog();
                    filler = new Object[]{BrandNaming.getServerName( false, true )};
                    String title = MessageFormat.format( resources.getString( "GlacierD_Server_Not_Available_For_Viewing_Title" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{avspStatus.getUserName()};
                    String reason = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_BY" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{path.getDisplayName(), reason};
                    reason = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_WITH_REASON" ), filler ); //$NON-NLS-1$
                    JOptionPane.showMessageDialog( null, reason , title, JOptionPane.INFORMATION_MESSAGE );
                    if( !oneShot )
                        break;
                // Status 19 asks a yes/no question built the same way; yes retries.
                case 19:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance" );

					showUserCancelDialog( false );
                    filler = new Object[]{avspStatus.getUserName()};
                    blockerName = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_BY" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{path.getDisplayName(), blockerName};
                    channelInUseFormatString = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{BrandNaming.getServerName( bPreemptAllowed, true )};
                    title = MessageFormat.format( resources.getString( "GlacierD_Server_Not_Available_For_Viewing_Title" ), filler ); //$NON-NLS-1$
						keepTryingToConnect = JOptionPaneFixedSize.showConfirmDialog( null,
																		  channelInUseFormatString,
																		  title,
																		  JOptionPane.YES_NO_OPTION,
																		  JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;
					if ( keepTryingToConnect )
					{
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Status 20 shows the local-user reason inside the same outer pattern, then ends.
                case 20:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance" );
                    keepTryingToConnect = false;
					closeUserCancelDialog();
                    filler = new Object[]{BrandNaming.getServerName( false, true )};
                    title = MessageFormat.format( resources.getString( "GlacierD_Server_Not_Available_For_Viewing_Title" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{path.getDisplayName(), resources.getString( "GlacierD_Channel_In_Use_By_Local_User" ) }; //$NON-NLS-1$
                    reason = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_WITH_REASON" ), filler ); //$NON-NLS-1$
                    JOptionPane.showMessageDialog( null, reason , title, JOptionPane.INFORMATION_MESSAGE );
                    if( !oneShot )
                        break;
                // Status 21 asks the yes/no question with the local-user reason.
                case 21:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance" );

					showUserCancelDialog( false );
                    filler = new Object[]{path.getDisplayName(), resources.getString( "GlacierD_Channel_In_Use_By_Local_User" ) };
                    channelInUseFormatString = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{BrandNaming.getServerName( bPreemptAllowed, true )};
                    title = MessageFormat.format( resources.getString( "GlacierD_Server_Not_Available_For_Viewing_Title" ), filler ); //$NON-NLS-1$
						keepTryingToConnect = JOptionPaneFixedSize.showConfirmDialog( null,
																		  channelInUseFormatString,
																		  title,
																		  JOptionPane.YES_NO_OPTION,
																		  JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;
					if ( keepTryingToConnect )
					{
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Status 50: on yes, the progress dialog is replaced by a waiting dialog that
                // shows whether the other user can reject and the preemption timeout. The cancel
                // thread reads elapsedDialog on every pass, so it then polls the new dialog's
                // Cancel button.
                case 50:

                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );

					preemptionPending = true;
					showUserCancelDialog( false );
					keepTryingToConnect = UserNotification.ServerNotAvailableCanBePreempted
					(
						path.getDisplayName(),
						resources.getString( "GlacierD_Switch_Local_Port" ),
						bPreemptAllowed
					);
					if ( keepTryingToConnect )
					{
						elapsedDialog = new JDialogWaitingForPreemption
						(
						 	null, resources.getString( "GlacierD_Switch_Local_Port" ),
						 	avspStatus.canOtherUserRejectPreemption(),
						 	avspStatus.getPreemptionTimeout()
						);
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Status 51 follows the same flow, naming the other user and clearing
                // preemptionPending.
                case 51:

                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );

					preemptionPending = false;
					showUserCancelDialog( false );
					keepTryingToConnect = UserNotification.ServerNotAvailableCanBePreempted
					(
						path.getDisplayName(),
						avspStatus.getUserName(),
						bPreemptAllowed
					);
					if ( keepTryingToConnect )
					{
						elapsedDialog = new JDialogWaitingForPreemption
						(
						 	null, avspStatus.getUserName(),
						 	avspStatus.canOtherUserRejectPreemption(),
						 	avspStatus.getPreemptionTimeout()
						);
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Status 52's message arguments depend on the earlier preemption prompt. After
                // status 50 or 53 they are the local-port wording and the display name, unless
                // oneShot is set. After 51 or 54 they are the other user's name and the display
                // name.
                case 52:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance" );
                    
					keepTryingToConnect = false;
					closeUserCancelDialog();

					if ( preemptionPending )
					{
						filler = new Object[]{
										resources.getString( "GlacierD_Switch_Local_Port_Cap" ),
										path.getDisplayName()
								};
                        if( oneShot )
							filler = new Object[]{avspStatus.getUserName(), path.getDisplayName()};
					}
					else
					{
						filler = new Object[] {avspStatus.getUserName(), path.getDisplayName()};
					}

					JOptionPane.showMessageDialog( null, MessageFormat.format( resources.getString( "GlacierD_PREEMPTION_REJECTED" ), filler), resources.getString( "GlacierD_PREEMPTION_REJECTED_TITLE" ), JOptionPane.INFORMATION_MESSAGE );
                    if( !oneShot )
                        break;
                // Status 53 asks the yes/no question naming the holder and, on yes, waits with the
                // local-port wording.
                case 53:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );
                 	preemptionPending = true;
					showUserCancelDialog( false );
                    filler = new Object[]{avspStatus.getUserName()};
                    blockerName = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_BY" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{path.getDisplayName(), blockerName};
                    channelInUseFormatString = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{BrandNaming.getServerName( bPreemptAllowed, true )};
                    title = MessageFormat.format( resources.getString( "GlacierD_Server_Not_Available_For_Viewing_Title" ), filler ); //$NON-NLS-1$
						keepTryingToConnect = JOptionPaneFixedSize.showConfirmDialog( null,
																		  channelInUseFormatString,
																		  title,
																		  JOptionPane.YES_NO_OPTION,
																		  JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;
					if ( keepTryingToConnect )
					{
						elapsedDialog = new JDialogWaitingForPreemption
						(
						 	null, resources.getString( "GlacierD_Switch_Local_Port" ),
						 	avspStatus.canOtherUserRejectPreemption(),
						 	avspStatus.getPreemptionTimeout()
						);
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
                // Status 54 does the same, but names the other user in the waiting dialog and
                // clears preemptionPending.
                case 54:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );
						preemptionPending = false;
						showUserCancelDialog( false );
                    filler = new Object[]{avspStatus.getUserName()};
                    blockerName = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_BY" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{path.getDisplayName(), blockerName};
                    channelInUseFormatString = MessageFormat.format( resources.getString( "GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" ), filler ); //$NON-NLS-1$
                    filler = new Object[]{BrandNaming.getServerName( bPreemptAllowed, true )};
                    title = MessageFormat.format( resources.getString( "GlacierD_Server_Not_Available_For_Viewing_Title" ), filler ); //$NON-NLS-1$
						keepTryingToConnect = JOptionPaneFixedSize.showConfirmDialog( null,
																		  channelInUseFormatString,
																		  title,
																		  JOptionPane.YES_NO_OPTION,
																		  JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;
					if ( keepTryingToConnect )
					{
						elapsedDialog = new JDialogWaitingForPreemption
						(
						 	null, avspStatus.getUserName(),
						 	avspStatus.canOtherUserRejectPreemption(),
						 	avspStatus.getPreemptionTimeout()
						);
						showUserCancelDialog( true );
                        if( !oneShot )
                            break;
					}
					closeUserCancelDialog();
                    if( !oneShot )
                        break;
				// Statuses 60 to 64 end the attempt without a message unless oneShot is set.
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
                    if( !oneShot )
                    {
                        keepTryingToConnect = false;
                        closeUserCancelDialog();
                        break;
                    }
				// Any other status ends with a generic unknown-error message; the status number
				// appears only in the trace.
				default:
                    Trace.logInfo( "VideoViewerTrace", "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + avspStatus.getLoginStatus() );
                    keepTryingToConnect = false;
					closeUserCancelDialog();
                    UserNotification.ServerNotAvailableForViewing
                    (
                        path.getDisplayName(),
                        resources.getString( "GlacierD_Unknown_error" )
                    );					
                    break;

            }
			// On an APCP path the control socket closed above is not reused; a fresh one is
			// negotiated whenever the loop is about to repeat, because this condition matches the
			// loop's.
			if ( (keepTryingToConnect || bUserRequestedRelogin || !this.userCancelled) &&
					path.hasApcp() )
			{
				socketApcp = doApcp( path.getIPAddress(), false );
			}
        }
        while( keepTryingToConnect || bUserRequestedRelogin || !this.userCancelled  );

    }
    catch (Exception e) {
        Trace.logError( "VideoViewerTrace", e.getMessage(), e );
        Message.show( null, resources.getString( "GlacierD_Network_Connect_Error" ) );
        this.userCancelled = true;
    }
		// Still false unless the video handshake succeeded.
		return bConnected;
	}

    
    /**
     * Ends the current attempt, not only on a real cancel. It sets userCancelled, which stops
     * avspConnect's loop and the cancel thread, and disposes the dialog, which makes isDisplayable
     * false for that thread. The field itself is left set, and a null dialog is tolerated.
     */
    private void closeUserCancelDialog()
    {
        Trace.logInfo( "VideoViewerTrace", "(videoViewer closeUserCancelDialog)" );
        this.userCancelled = true;
        if ( this.elapsedDialog != null )
        {
            this.elapsedDialog.setVisible( false );
            this.elapsedDialog.dispose();
        }
    }
    
    /**
     * Clears userCancelled so a retry can proceed, and shows or hides the progress dialog;
     * elapsedDialog must not be null.
     */
    private void showUserCancelDialog( boolean bKeepDialog )
    {
        this.userCancelled = false;
        this.elapsedDialog.setVisible( bKeepDialog );
    }
    
    /**
     * Entry point for main and for callers that supply a parent frame. It starts tracing if needed
     * and runs the whole connection in the constructor. It then exits the JVM only when started
     * standalone with no session left running.
     */
    public static void launch(String[] argv, Frame parent)
    {
        if (!Trace.isTraceEnabled())
            Trace.startLogging( null );
        try {
            new GlacierD(argv, parent);
        }
        catch (ExceptionRequestFailed e)
        {
            // A failure of the whole connection is logged, and launch still goes on to the exit
            // check below.
            Trace.logError( "VideoViewer", e.getMessage(), e );
        }

		System.gc();
        // If we're not connected to any appliance sessions and started as an
        // application, clean up before destroying this class.
        if ( standalone == true && SessionManager.isAnySessionRunning() == false )
        {
            Trace.logInfo( "VideoViewer", "Video Viewer was started from the command line, stopping logging" );
            Trace.stopLogging();
            System.exit( 0 );
            if( !PanelToolbar.oneShot )
                return;
        }
        Trace.logInfo( "VideoViewer", "Video Viewer not started from the command line, exiting main method" );
    }
    
    /**
     * Session callback, registered in desktopMode and removed once the window is visible, so it
     * acts only when a session closes before its window appears. It hides the progress dialog and
     * stops the cancel thread.
     */
    public void applianceSessionClosing()
    {
        closeUserCancelDialog();
    }

    /**
     * Standalone entry: applies the system look and feel; if that fails, it logs the error and
     * returns without connecting.
     */
    public static void main(String[] argv)
    {
        try
        {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        }
        catch( Exception e )
        {
            Trace.logError( "VideoViewerTrace", e.getMessage(), e );
            return;
        }
        
        launch(argv, null);

    }

	/*************************************  Nested Class *************************************************/
	static class ThreadCheckForUserCancel extends Thread
	{
        /**
         * Instance whose dialog and flags this thread polls and updates.
         */
        private final GlacierD owner;
	
		/**
		 * Builds the progress dialog on the owner with the display name in its message, enables
		 * Cancel and starts polling at once, so owner.elapsedDialog is set by the time the
		 * constructor returns.
		 */
		public ThreadCheckForUserCancel ( GlacierD parent , String displayName ){
            owner = parent;

			Object[] filler = new Object[] {displayName};
			String message = MessageFormat.format( resources.getString( "GlacierD_ElapsedTime_Msg" ), filler ); //$NON-NLS-1$

			owner.elapsedDialog =
				new JDialogElapsedTime( null, resources.getString( "GlacierD_ElapsedTime_Title" ), message ); //$NON-NLS-1$

			owner.elapsedDialog.setEnableCancelButton( true );
			this.start();
		}

		/**
		 * Polls every 100 ms. Pressing Cancel sets owner.userCancelled, closes the control socket
		 * if one exists so a blocked login read fails, and disables the button. Polling stops once
		 * the dialog is disposed, the user has cancelled, or the session is running; any exception
		 * is logged and ends the thread.
		 */
		public void run()
		{
			try
			{

				do {
					try
					{
						sleep( 100 );
					}
					catch( InterruptedException ie )
					{
					}
	
					// Once userCancelled has been set from anywhere, the button is not read again
					// and the loop ends at its condition.
					if( owner.userCancelled == false )
					{
						owner.userCancelled = owner.elapsedDialog.checkCancelButton(); // check to see if the user hit cancel in ElapsedTime dialog
	            
						if( owner.userCancelled == true )
						{
                            if ( owner.controlInput != null )
                                owner.controlInput.getSocket().close();
							owner.elapsedDialog.setEnableCancelButton( false );
							Trace.logInfo( "VideoViewerTrace", "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog" );
						}
					}
					
				} while( owner.elapsedDialog.isDisplayable() == true && owner.userCancelled == false && owner.applianceSessionRunning == false );
			}
			catch( Exception e )
			{
				Trace.logError( "VideoViewerTrace", "Exception in ThreadCheckForUserCancel: " + e.getMessage() );
			}
			Trace.logInfo( "VideoViewerTrace", "Leaving ThreadCheckForUserCancel" + " m_bUserCancelled:" + owner.userCancelled + " m_bApplianceSessionRunning:" + owner.applianceSessionRunning ); //$NON-NLS-1$
		}
	}
}

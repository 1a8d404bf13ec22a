/*
 * Launches a remote video viewer for appliance paths given as name=value command-line arguments,
 * and does all of its work inside the constructor. The constructor sets up locale and look and
 * feel, then parses the arguments. In desktop mode it connects to the first path: desktopMode
 * registers a pending connection, asks for credentials if needed and calls avspConnect, which
 * opens an SSL control connection and a video connection. It then blocks while the resulting
 * ApplianceSession is alive. In scan mode it hands all paths to a thumbnail frame and waits on
 * that frame instead. A background ThreadCheckForUserCancel shows the elapsed-time dialog and
 * turns its cancel button into m_bUserCancelled, the flag that both the connect loop and the
 * session wait loop poll; launch wraps construction and decides whether the JVM exits.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.ShowDuplicateApp;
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
import java.net.DatagramSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class Nautilus implements InterfaceNotifyOnClosing
{
	public static final String CNAME = "Nautilus";
	/**
	 * Static and reassigned by every constructor after the locale variant has been applied, so the
	 * most recent construction decides which strings all instances and the cancel thread read.
	 */
	static ResourceManager RES = null;
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	// command line parameters
	private static final String CL_TITLE = "title=";
	/**
	 * Each prefix is matched with indexOf anywhere in an argument, and its value is everything
	 * after the prefix, so "user=admin" yields "admin".
	 */
	private static final String CL_USER = "user=";
	private static final String CL_PASSWORD = "password=";
	private static final String CL_IFACEVIEWER = "ifaceviewer3=";
	private static final String CL_MODE = "mode=";
	private static final String CL_PATH = "path=";

	// help url
	private static final String CL_HELPURL = "helpurl=";

	// command line parameter indicating a remote launch
	private static final String CL_REMOTE = "remote=";

	// command line parameter to tell the viewer to not check if the session is running
	public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession=";

	// valid modes
	private static final String MODE_NORMAL = "normal";
	/**
	 * Only this value, compared ignoring case, switches m_nMode to 1; any other mode value leaves
	 * desktop mode (0).
	 */
	private static final String MODE_SCAN = "scan";

	// encrpytion values
	private static final String ENABLED = "enabled";
	private static final String DISABLED = "disabled";

	/**
	 * Used for the control connection when the caller supplies no socket, and also for the video
	 * connection when the path has APCP.
	 */
	private static final int PORT_NUMBER_AVSP_SSL = 2068; // port number
															// for AVSP
															// SSL
															// connections
	private static final int PORT_NUMBER_AVSP_VIDEO = 8192; // port
															// number for
															// AVSP video
															// connections
	private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
	private static final int PORT_NUMBER_EMBEDDED_UDP = 623;

	/**
	 * Polling interval in milliseconds shared by the thumbnail wait, the post-connect pause, the
	 * session wait loop and the cancel thread.
	 */
	private static final int CONNECT_WAIT_TIME = 100;
	/**
	 * Receive buffer size in bytes requested for the video socket.
	 */
	private static final int INPUT_BUFFER_SIZE = 32768;

	/**
	 * Control-channel output stream, written by avspConnect on each attempt and passed to
	 * ApplianceSessionAVSP once both channels are up.
	 */
	private DataOutputStreamEndian m_dosAppliance;
	/**
	 * Control-channel input stream; it also carries its socket, so the cancel thread and the
	 * failure paths can close the socket to break off a blocked login read.
	 */
	private DataInputStreamEndian m_disAppliance;
	/**
	 * Video-channel streams, set only after a successful control login and handed to the session
	 * together with the control streams.
	 */
	private DataOutputStreamEndian m_dosApplianceVideo;
	private DataInputStreamEndian m_disApplianceVideo;

	private DSEncryptValues m_encryptValues;

	// udp stuff
	private DatagramSocket m_udpConnection;

	/**
	 * Static flag cleared by a "remote=" argument; launch calls System.exit only while it is still
	 * true and no session is running.
	 */
	private static boolean m_bStartedFromCommandLine = true;
	/**
	 * Set by "remote=" and passed to the session constructor.
	 */
	private static boolean m_bRemote = false;

	/**
	 * The progress dialog currently shown: created by ThreadCheckForUserCancel, replaced by share
	 * or preemption waiting dialogs in avspConnect, and set to null once the session window is
	 * visible. showUserCancelDialog dereferences it without a check, so it must be non-null
	 * whenever that method runs.
	 */
	InterfaceElapsedTimeDialog m_dlgElapsed;
	/**
	 * Read and written by both the cancel thread and the connecting thread. closeUserCancelDialog
	 * sets it, and so does the cancel button; showUserCancelDialog clears it. Once set, it is what
	 * ends the avspConnect retry loop.
	 */
	boolean m_bUserCancelled = false;
	/**
	 * Set once the session window is visible or a cancel has been handled; this ends the cancel
	 * thread's loop and stops the checks in the desktopMode wait loop.
	 */
	boolean m_bApplianceSessionRunning = false;

	/**
	 * Static map from path string to that path's progress dialog. A second launch for the same
	 * path in this JVM raises the existing dialog and fails instead of connecting again.
	 */
	public static Hashtable m_htPendingConnections = new Hashtable(1);
	/**
	 * Held by desktopMode across the login dialog, storage setup and the whole avspConnect call,
	 * so connect attempts by different instances in this JVM run one after another.
	 */
	private static Object m_syncConnectionPending = new Object(); // synchronization
																	// object
																	// for
																	// m_htPendingConnections
	String m_szUser = "";
	String m_szPassword = "";
	String m_szTitle = "";
	String m_szIFaceViewer = "";
	/**
	 * 0 runs desktopMode on the first path; 1 (from "mode=scan") opens the thumbnail frame for
	 * every path.
	 */
	private int m_nMode = 0; // normal by default
	boolean m_bVirtualMediaAvailable = false;
	String m_szOEM = "";
	String m_szApplianceType;
	String m_szApplianceEID;
	String m_szHelpURL;
	boolean m_bEnablePPP = false;
	boolean m_bVideoEncryptEnable = false;
	/**
	 * Raw path strings in argument order; m_vDSPaths holds the parsed DSPath for each one at the
	 * same index.
	 */
	Vector m_vszPaths = new Vector(1);
	Vector m_vDSPaths = new Vector(1);
	/**
	 * Built from the user and password arguments; JDialogLogin is given this object, and its
	 * username and password are what avspConnect sends on every attempt.
	 */
	UsernamePassword m_userCredentials;
	boolean m_bDontCheckSessionRunning = false;
	/**
	 * Parent for the login dialogs and the invalid-user message; null when launched through main.
	 */
	protected Frame m_fLoginDialogParent;
	
	// Variable to identify if local user is being preempted by a non-local user or vice versa
	boolean m_bLocalUserUsingChannelWeArePreempting = false;
	
	
	private Win32Library m_libWin32;

	/**
	 * Application id passed to both the thumbnail frame and the session.
	 */
	private int m_nApplication = ApplianceSession.PROJECT_NAUTILUS_OBWI;
	/**
	 * Starts as the initial type; after a successful control login avspConnect sets it from the
	 * connect mode used, and desktopMode derives the passive and stealth session flags from it.
	 */
	private int m_nConnectionType = ApplianceSession.CONNECTION_TYPE_INITIAL;

	/**
	 * Filled by DSConnect.dsConnectApplianceAVSP: login status, which alternatives the appliance
	 * offers, the current user name, timeouts, and the client and appliance randoms that the video
	 * handshake and the session reuse.
	 */
	private AVSPStatus m_avspStatus = new AVSPStatus();
	Properties m_propertiesLaunchArgs;

	/**
	 * Static registration of the last session window, unregistered by launch when the JVM is left
	 * running.
	 */
	private static ShowDuplicateApp m_dupAppObj = null;
	private LocalDrives m_localDrives = null;

	public Nautilus(String []args) throws ExceptionRequestFailed
	{
		this(args, null);
	}
	
	/**
	 * Blocks until the desktop session or thumbnail frame ends, or until an early stop. Failures
	 * in look-and-feel setup, path parsing and desktop mode are logged or shown and end the
	 * constructor without throwing.
	 */
	public Nautilus(String[] args, Frame fLoginDialogParent) throws ExceptionRequestFailed
	{
		// The native library is created and initialised only on Windows, and stays null elsewhere.
		if (OS.isWindows())
		{
			m_libWin32 = new Win32Library();
			m_libWin32.initLib();
		}

		Trace.logInfo(TRACE_CONTEXT, "(videoViewer) user.variant: " + System.getProperty("user.variant", "null"));
		Trace.logInfo(TRACE_CONTEXT, "(videoViewer) oem.variant: " + System.getProperty("oem.variant", ""));
		// A non-empty oem.variant overrides user.variant and becomes the variant of the default
		// locale, so RES loads variant-specific strings; with language en, country US and
		// oem.variant X the locale becomes en_US_X.
		String variant = System.getProperty("oem.variant");
		if (variant != null && variant.length() > 0)
		{
			System.setProperty("user.variant", variant);
			Locale.setDefault(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), variant));
		}
		Trace.logInfo(TRACE_CONTEXT, "(videoViewer) User.variant: " + System.getProperty("user.variant", "null"));

		Trace.logInfo(TRACE_CONTEXT,
				"(videoViewer constructor) " +
				"locale country=" +
				Locale.getDefault().getCountry() +
				" variant=" +
				Locale.getDefault().getVariant() +
				" language=" +
				Locale.getDefault().getLanguage());

		// Must follow the locale change above, since the bundle is chosen from
		// Locale.getDefault().
		RES = ResourceManager.getManager("com.valtarex.video.Res", Locale.getDefault());

		m_fLoginDialogParent = fLoginDialogParent;

		m_bApplianceSessionRunning = false;
		m_bUserCancelled = false;

		m_propertiesLaunchArgs = new Properties();

		// split with limit 2 cuts at the first '=' only, so "path=a=b" stores key "path" with
		// value "a=b"; every argument is expected to contain '=', and the keys are stored without
		// it.
		for (int i = 0; i < args.length; i++)
		{
			String nameAndValue[] = args[i].split("=", 2);

			m_propertiesLaunchArgs.setProperty(nameAndValue[0], nameAndValue[1]);
		}

		try
		{
			// Linux and SunOS are switched to Metal, falling back to the system look and feel if
			// Metal cannot be set; other systems keep whatever look and feel is already installed,
			// which main sets to the system one.
			String strOSName = System.getProperty("os.name").toLowerCase();
			Trace.logInfo(CNAME, "Running on OS: " + strOSName);
			Trace.logInfo(CNAME, "Look and Feel: " + UIManager.getLookAndFeel().getName());
			Trace.logInfo(CNAME, "Look and Feel: " + UIManager.getLookAndFeel().getDescription());

			if (strOSName.indexOf("linux") != -1)
			{
				Trace.logInfo(CNAME, "Trying Metal Look and feel for Linux");
				try
				{
					UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
					UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				}
				catch (Exception e)
				{
					Trace.logInfo(CNAME, "Metal failed, using system look and feel.");
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			}
			else if (strOSName.indexOf("sunos") != -1)
			{
				Trace.logInfo(CNAME, "Trying Metal Look and feel for SunOS");
				try
				{
					UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
					UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				}
				catch (Exception e)
				{
					Trace.logInfo(CNAME, "Metal failed, using system look and feel.");
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			}
			// Read after any look-and-feel switch, so the gray disabled-item colour follows the
			// look and feel actually in use.
			int iMenuFg = UIManager.getColor("MenuItem.foreground").getRGB();
			int iMenuBg = UIManager.getColor("MenuItem.background").getRGB();
			// White (0xFFFFFFFF) or green (0xFF00FF00) menu text on a black (0xFF000000) background:
			// show disabled menu items in gray
			if ((iMenuFg == 0xFFFFFFFF || iMenuFg == 0xFF00FF00) && iMenuBg == 0xFF000000)
				UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
		}
		catch (Exception e)
		{
			// Any exception here, including from the fallback setLookAndFeel, ends the constructor
			// before the arguments are parsed, so no connection is attempted.
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			return;
		}

		// Builds a log copy of the command line with each password value masked: "password=secret"
		// is logged as "password=****", and text before the prefix is kept.
		String startString = "";
		for (int i = 0; i < args.length; i++)
		{
			int k = args[i].indexOf(CL_PASSWORD);
			if (k >= 0)
				startString += args[i].substring(0, k + CL_PASSWORD.length()) + "****";
			else
				startString += args[i];
			startString += " ";
		}
		Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + startString);
		parseCommandLine(args);

		// At least one "path=" argument is required; without one a message is shown and nothing
		// else runs.
		if (m_vszPaths.size() == 0)
		{
			UserNotification
					.InvalidParameterMessageBox(RES.getString("Nautilus_Path_not_specified"));
			return;
		}

		// format paths
		for (int i = 0; i < m_vszPaths.size(); i++)
		{
			try
			{
				DSPath p = new DSPath((String) m_vszPaths.get(i), "");
				m_vDSPaths.add(p);
			}
			catch (ExceptionRequestFailed ex)
			{
				Trace.logError(TRACE_CONTEXT, "(videoViewer constructor) DSPath failed", ex);
				return;
			}
		}

		// depending on the mode, launch the app
		if (m_nMode == 0)
		{
			try
			{
				// Uses the same key that desktopMode registers for the session window, combining
				// the first path and the user name. A RemoteException or ExceptionUserCancelled is
				// only logged, and the launch goes on.
				new ShowDuplicateApp(
						"NautilusViewer:" + ((DSPath) m_vDSPaths.elementAt(0)).toString()
								+ "_" + m_szUser, true);
			}
			catch (RemoteException re)
			{
				Trace.logError("NautilusViewer", "Caught RemoteException", re);
			}
			catch (ExceptionUserCancelled euc)
			{
				Trace.logError("NautilusViewer", "User Cancelled, should not happen", euc);
			}
			try
			{
				// An empty user name here makes desktopMode show the login dialog before
				// connecting.
				m_userCredentials = new UsernamePassword(m_szUser, m_szPassword);
				desktopMode((DSPath) m_vDSPaths.elementAt(0));
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				// After a desktop-mode failure this hides the progress dialog and sets the cancel
				// flag, which also lets the cancel thread's loop end.
				closeUserCancelDialog();
			}
		}

		else
		{
			Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");

			// Rebuilt from the arguments with the same splitting as m_propertiesLaunchArgs and
			// handed to the thumbnail frame as its own copy.
			Properties properties = new Properties();

			for (int i = 0; i < args.length; i++)
			{
				String nameAndValue[] = args[i].split("=", 2);

				properties.setProperty(nameAndValue[0], nameAndValue[1]);
			}

			JFrameThumbnail t = new JFrameThumbnail(
					m_fLoginDialogParent,
					m_szTitle,
					m_szUser,
					m_szPassword,
					m_szIFaceViewer,
					m_vDSPaths,
					m_nApplication,
					properties,
					m_szHelpURL);
			// The constructor returns only when the thumbnail frame stops reporting alive, checked
			// every 100 ms.
			while (t.isAlive())
			{
				try
				{
					Thread.sleep(CONNECT_WAIT_TIME);
				}
				catch (Exception ex)
				{}
			}
		}
	}

	/**
	 * For each argument the first matching prefix wins because of continue, checked in the order
	 * title, user, password, remote, path, dontchecksession, helpurl, mode. So "title=user=x"
	 * becomes the title "user=x". Repeated "path=" values accumulate; any other repeated key keeps
	 * its last value.
	 */
	private void parseCommandLine(String[] args) throws ExceptionRequestFailed
	{
		int i = 0;

		for (i = 0; i < args.length; i++)
		{
			int k = 0;
			// title
			k = args[i].indexOf(CL_TITLE);
			if (k >= 0)
			{
				// Strips one leading quote, then cuts at the last quote if it is past index 0: the
				// value "A B" in quotes becomes A B after the first step, and the trailing quote
				// at index 3 is then cut off.
				m_szTitle = args[i].substring(k + CL_TITLE.length());
				if (m_szTitle.charAt(0) == '\"')
					m_szTitle = m_szTitle.substring(1);
				int j = m_szTitle.lastIndexOf('\"');
				if (j > 0)
					m_szTitle = m_szTitle.substring(0, j);

				continue;
			}

			// user name
			k = args[i].indexOf(CL_USER);
			if (k >= 0)
			{
				m_szUser = args[i].substring(k + CL_USER.length());
				continue;
			}

			// password
			k = args[i].indexOf(CL_PASSWORD);
			if (k >= 0)
			{
				m_szPassword = args[i].substring(k + CL_PASSWORD.length());
				continue;
			}

			// remote launch
			k = args[i].indexOf(CL_REMOTE);
			if (k >= 0)
			{
				// A remote launch also counts as not started from the command line, so launch
				// returns without calling System.exit.
				m_bRemote = true;
				m_bStartedFromCommandLine = false;
				continue;
			}

			// path list
			k = args[i].indexOf(CL_PATH);
			if (k >= 0)
			{
				// Paths keep argument order; the first one is the desktop-mode target and the
				// registration key.
				m_vszPaths.add(new String(args[i].substring(k + CL_PATH.length())));
				continue;
			}

			// check session running
			k = args[i].indexOf(CL_DONTCHECKSESSIONRUNNING);
			if (k >= 0)
			{
				m_bDontCheckSessionRunning = true;
				continue;
			}

			// help url
			k = args[i].indexOf(CL_HELPURL);
			if (k >= 0)
			{
				m_szHelpURL = args[i].substring(k + CL_HELPURL.length());
				continue;
			}

			// mode
			k = args[i].indexOf(CL_MODE);
			if (k >= 0)
			{
				// The value after "mode=" must equal "scan" ignoring case; "normal" or an unknown
				// value leaves m_nMode at 0.
				if (args[i].substring(k + CL_MODE.length()).compareToIgnoreCase(
						MODE_SCAN) == 0)
					m_nMode = 1; // scan
			}
		}
	}

	/**
	 * Connects to one appliance and blocks until its session ends. Throws ExceptionRequestFailed
	 * when this path already has a session or a pending connection, when the user cancels, or when
	 * no connection is made. Once this launch has added the path to m_htPendingConnections, it is
	 * always removed on the way out.
	 */
	private void desktopMode(DSPath path) throws ExceptionRequestFailed
	{
		// the path is taken out of the pending connections when leaving, once added and unless already done
		boolean bRemovePending = false;
		try
		{
			// start the elapsed time thread
			new ThreadCheckForUserCancel(path.getDisplayName());

			// Data directory is user.home plus the variant, or "Valtarex" when no variant is set;
			// e.g. home /home/a with no variant and user bob ends up as /home/a/Valtarex/bob after
			// the per-user step below.
			String userVariant = "Valtarex";
			if (System.getProperty("user.variant") != null)
			{
				userVariant = System.getProperty("user.variant");
			}

			String userHome = System.getProperty("user.home");

			String dataDir = userHome + File.separator + userVariant;
			String pathRoot = File.separator;
			// Without a device id, the id is the IP address followed directly by the port, cascade
			// channel included, or by the RIP id when the port is 0; the parts are joined with no
			// separator. It is used only to raise an existing session.
			String primaryID = path.getDeviceID();
			if (primaryID == null || primaryID.length() == 0)
			{
				if (path.getPortNumber() != 0)
					primaryID = path.getIPAddress() + path.getPortNumber()
							+ path.getCascadeChannel();
				else
					primaryID = path.getIPAddress() + path.getRIPId()
							+ path.getCascadeChannel();
			}

			// check to make sure this device ID does not already have an active
			// application session, then create and store a LocalDrives object.
			if (SessionManager.isThisDeviceIDSessionRunning(path.toString(), false))
			{
				Trace.logInfo(TRACE_CONTEXT,
						"(videoViewer.desktopMode) session already exists for path: "
								+ path.toString());
				// When a session already runs for this path and can be looked up, its window is
				// brought forward and this launch fails; if the lookup returns null the launch
				// continues as if no session existed.
				ApplianceSession appSession = SessionManager.getSessionFromPath(path);
				if (appSession != null)
				{
					Trace.logInfo(TRACE_CONTEXT,
							"(videoViewer.desktopMode) got appliance session through getSessionFromPath");
					SessionManager.bringSessionToForeground(primaryID);
					throw new ExceptionRequestFailed(
							"Session for this device ID is already running");
				}
			}

			// Created before the pending-connection check and handed to the session constructor.
			m_localDrives = new LocalDrives(true);

			Trace.logInfo(TRACE_CONTEXT,
					"Desktop mode constructor returned from LocalDrives constructor");

			// make sure we aren't already trying to connect to this device
			// if we are, put the progress dialog box popup in front
			Enumeration ePaths = m_htPendingConnections.keys();
			// A matching key means another launch is connecting to this path: its dialog is raised
			// and this launch fails before adding an entry, so bRemovePending stays false and the
			// finally block leaves the other launch's entry in place.
			while (ePaths.hasMoreElements())
			{
				String szThisPath = (String) ePaths.nextElement();
				if (szThisPath.compareTo(path.toString()) == 0)
				{
					// show progress dialog box in front
					((JDialog) m_htPendingConnections.get(path.toString())).toFront();
					throw new ExceptionRequestFailed(
							"This device ID already has a pending connection session");
				}
			}

			PersistentStorage ps;
			boolean bSocketConnectOK = false;

			// The lock spans the login dialog and all avspConnect retries, including its user
			// dialogs, so a second connect waits here until the first one has finished or given
			// up.
			synchronized (m_syncConnectionPending)
			{
				// Stores the dialog that ThreadCheckForUserCancel has already created, so a
				// duplicate launch can raise it; from this point the finally block is responsible
				// for removing the entry.
				m_htPendingConnections.put(path.toString(), m_dlgElapsed);
				bRemovePending = true;
				// Hides the progress dialog while the modal login dialog is up; this also clears
				// the cancel flag.
				showUserCancelDialog(false);

				// Credentials are asked for only when no user name came from the command line;
				// cancelling the dialog throws, and the finally block then removes the pending
				// entry.
				if (m_userCredentials.getUsername().length() == 0) // was
																	// user
																	// name /
																	// password
																	// in
																	// command
																	// line?
				{
					try
					{
						JDialogLogin dlgLogin = new JDialogLogin(
								m_fLoginDialogParent,
								RES.getString("Nautilus_Login"),
								m_userCredentials);
						dlgLogin.setModal(true);
						dlgLogin.setVisible(true);
						if (dlgLogin.wasOkPressed() == false)
							throw new ExceptionRequestFailed("User cancelled login dialog");
					}
					catch (ExceptionConstructorFailed ex)
					{
						Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
						throw new ExceptionRequestFailed("Login dialog constructor failed");
					}
				}

				// set up per user persistent storage
				File f = new File(dataDir);
				// The variant directory is created first, then the per-user one, because mkdir
				// creates only the last directory of a path; an existing directory is left as it
				// is and the result is not checked.
				f.mkdir();
				if (m_userCredentials.getUsername() != null)
					if (m_userCredentials.getUsername().length() > 0)
						dataDir += File.separator + m_userCredentials.getUsername();
				f = new File(dataDir);
				f.mkdir();

				// Storage is keyed on the path's address, port, RIP id and cascade channel, under
				// the root separator and the per-user data directory.
				ps = new PersistentStorage(path.getIPAddress(),
						path.getPortNumber(),
						path.getRIPId(),
						path.getCascadeChannel(),
						pathRoot,
						dataDir);

				// Shows the progress dialog again and clears the cancel flag before the network
				// work begins.
				showUserCancelDialog(true);

				// With APCP the control connection is opened beforehand through
				// viewerHelper.doApcp and passed in; with null, avspConnect opens its own socket
				// to the SSL port.
				Socket apcpDataChannel = null;
				// does this path support APCP?
				if (path.hasApcp())
					apcpDataChannel = viewerHelper.doApcp(path.getIPAddress(), false);

				Trace.logInfo(
						TRACE_CONTEXT,
						"(VideoViewer) about to avspConnect " +
								"userCredentialsThisPath username=" +
								m_userCredentials.getUsername());
				// True only when both the control login and the video handshake succeeded and no
				// cancel was seen right after them.
				bSocketConnectOK = avspConnect(apcpDataChannel, path, true);
			}

			// A cancel during connect closes the dialog here; whether the launch fails is decided
			// by the checks below.
			if (m_bUserCancelled)
			{
				closeUserCancelDialog();
			}

			// The pending entry is dropped as soon as the connect phase is over, outside the lock,
			// and the flag is cleared so the finally block does not remove it twice.
			m_htPendingConnections.remove(path.toString());
			bRemovePending = false;

			try
			{
				Thread.sleep(CONNECT_WAIT_TIME);
			}
			catch (InterruptedException ex)
			{}

			// avspConnect branches that already told the user call closeUserCancelDialog, which
			// sets m_bUserCancelled, so for them only the exception is thrown. For example, status
			// 3 shows "channel access denied" and skips the generic no-connection message.
			if (!bSocketConnectOK)
			{
				if (m_bUserCancelled == false)
				{
					closeUserCancelDialog();
					Message.show(
							null,
							RES.getString("Nautilus_No_connection_could_be_established")
									+ path.getIPAddress());
				}

				throw new ExceptionRequestFailed(
						RES.getString("Nautilus_Connection_not_established"));
			}

			// Catches a cancel that arrived after a successful connect, before any session is
			// built.
			if (m_bUserCancelled)
			{
				closeUserCancelDialog();
				throw new ExceptionRequestFailed("User cancelled");
			}

			SessionStatus InterfaceAppliance = null;
			// Secondary sharing, passive and stealth connections all count as passive; the session
			// is also given stealth alone and passive-or-stealth as separate flags.
			boolean bPassive = false;

			// share, passive or stealth connection
			if (m_nConnectionType == ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY
					|| m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE
					|| m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH)
			{
				bPassive = true;
			}
			Trace
					.logInfo(
							TRACE_CONTEXT,
							"(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP");
			// Built from the four streams avspConnect left in the fields and the two randoms from
			// the control login, so those fields must belong to the same successful attempt.
			ApplianceSession session = new ApplianceSessionAVSP(
					ps,
					InterfaceAppliance,
					path,
					m_szTitle,
					m_disAppliance,
					m_dosAppliance,
					m_disApplianceVideo,
					m_dosApplianceVideo,
					m_szHelpURL,
					bPassive,
					m_bRemote,
					m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH,
					(m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE) ||
							(m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH),
					m_nApplication,
					m_avspStatus.getClientRandom(),
					m_avspStatus.getApplianceRandom(),
					m_localDrives);

			// While registered, a session closing before its window shows calls
			// applianceSessionClosing, which closes the progress dialog; the registration is
			// removed once the window is visible.
			session.setNotifyOnClosing(this);

			// register this user ID and the appliance window so if the user starts another appliance
			// window for the same application and same user ID, this window is brought to the front instead.
			try
			{
				// Registers the session window under the same key the constructor checks, so a
				// later launch for the same path and user can be pointed at this window.
				m_dupAppObj = new ShowDuplicateApp("NautilusViewer:"
						+ path.toString() + "_" + m_szUser,
						(JFrame) session.getApplianceWindow());
			}
			catch (RemoteException e)
			{
				Trace.logError(TRACE_CONTEXT, "Caught RemoteException", e);
			}

			// Launch properties and the connection type are given to the session after
			// construction.
			session.setLaunchProperties(m_propertiesLaunchArgs);
			session.setConnectionType(m_nConnectionType);

			// wait here while the session is alive; if the user cancels with
			// the progress dialog, the session is terminated
			while (session.isAlive())
			{
				// Checked every 100 ms while the session lives. The first time the window is
				// visible, the flag is set, the progress dialog is disposed and nulled, and the
				// close notification is removed. If instead a cancel has been seen, the session
				// and its window are terminated and the flag is set so this branch runs only once.
				if (m_bApplianceSessionRunning == false)
				{
					if (session.isSessionRunning()
							&& session.getApplianceWindow() != null
							&& session.getApplianceWindow().isVisible())
					{
						Trace.logInfo(TRACE_CONTEXT,
								"(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
						m_bApplianceSessionRunning = true;
						m_dlgElapsed.setVisible(false);
						m_dlgElapsed.dispose();
						m_dlgElapsed = null;

						session.removeNotifyOnClosing(this);
					}
					else if (m_bUserCancelled)
					{
						Trace.logInfo(TRACE_CONTEXT,
								"(videoViewer desktopMode) user cancelled");
						closeUserCancelDialog();
						session.terminateSession();
						session.getApplianceWindow().terminate();
						m_bApplianceSessionRunning = true;
					}
				}
				try
				{
					Thread.sleep(CONNECT_WAIT_TIME);
				}
				catch (InterruptedException ex)
				{}
			}
		}
		finally
		{
			// Removes the entry only when this launch added it and the normal path has not already
			// removed it, for example after a thrown login cancel or a failed connect.
			if (bRemovePending)
				m_htPendingConnections.remove(path.toString());
		}
	}

	/**
	 * Returns true only when the control login and video handshake succeed and no cancel follows.
	 * The loop's real exit signal is m_bUserCancelled: a failure branch that gives up calls
	 * closeUserCancelDialog, which sets it, and a branch that retries calls
	 * showUserCancelDialog(true), which clears it. With bDisplayErrorMessage false, the first
	 * login failure returns without any dialog.
	 */
	private boolean avspConnect(Socket socket, DSPath path, boolean bDisplayErrorMessage)
	{
		Socket socketVideo = null, apcpDataChannel = null, socketControl = null, sslSocket = null;
		// 0 for the first attempt; the user's choices change it to 1 (share), 6 (preempt) or 2
		// (stealth) for the next attempt.
		byte btConnectMode = 0; // normal
		boolean bRetry = false;
		boolean bLoginSucceeded = false;
		boolean bRetryLogin = false;
		boolean bPreemptPortInUse = false;
		int port;
		String remoteIP;

		try
		{
			// repeat this until success or user cancels
			do
			{
				// Each pass starts fresh. The control socket is the caller's socket on the first
				// pass and the APCP channel opened at the end of the previous pass on later
				// passes; without APCP a new plain socket to the SSL port is opened each time.
				socketVideo = null;
				apcpDataChannel = null;
				sslSocket = null;
				socketControl = socket;
				if (socketControl == null )
				{
					socketControl = new Socket(path.getIPAddress(), Nautilus.PORT_NUMBER_AVSP_SSL);
				}
				
				// not passed on, the default cipher suites are used
				String[] psSSLCipherSuites = new String[] {"SSL_RSA_WITH_RC4_128_MD5",
					"SSL_RSA_WITH_RC4_128_SHA",
					"SSL_RSA_WITH_DES_CBC_SHA",
					"SSL_RSA_WITH_3DES_EDE_CBC_SHA",
					"SSL_RSA_WITH_NULL_MD5",
					"SSL_RSA_WITH_NULL_SHA",
					"SSL_RSA_EXPORT_WITH_RC4_40_MD5",
					"TLS_RSA_WITH_AES_128_CBC_SHA"};
				
				// The control socket is wrapped in SSL with a 30000 argument; a null result, or a
				// cancel seen by now, closes both sockets and returns false.
				sslSocket = SSLHelper.createSSLSocket(socketControl, path.getIPAddress(), socketControl.getPort(), 30000,
					null, null, null);

				if (sslSocket != null && m_bUserCancelled == false)
				{
					sslSocket.setTcpNoDelay(true);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
							sslSocket.getOutputStream());
					BufferedInputStream bufferedInputStream = new BufferedInputStream(sslSocket
							.getInputStream());

					// Both directions are buffered over the SSL streams, and the input wrapper
					// keeps the socket for closing from elsewhere.
					m_dosAppliance = new DataOutputStreamEndian(bufferedOutputStream);
					m_disAppliance = new DataInputStreamEndian(bufferedInputStream,
							sslSocket);

					// do the login
					// Have to have some kind of timeout so we don't block
					// forever waiting for data from the peer.
					sslSocket.setSoTimeout(30000);
					// Sends the username, password and connect mode and fills m_avspStatus under a
					// 30-second read timeout. A login status of 0 means success; any other value
					// selects a case in the failure switch below.
					DSConnect.dsConnectApplianceAVSP(
							m_dosAppliance,
							m_disAppliance,
							path,
							m_userCredentials.getUsername(),
							m_userCredentials.getPassword(),
							btConnectMode,
							m_avspStatus);
					// Zero removes the read timeout again, so quiet periods in the long-lived
					// session do not end the connection.
					sslSocket.setSoTimeout(0);

					// did login succeed?
					if (m_avspStatus.getLoginStatus() == 0)
					{
						Trace.logInfo(TRACE_CONTEXT,
								"videoViewer.avspConnect login succeeded");
						boolean bEncrypt = false;

						// get the connection type for adding to the list
						switch (btConnectMode)
						{
							// The mode used for this attempt sets the connection type. Normal and
							// preempt both give an active connection; share gives secondary
							// sharing, or passive when the appliance reports a passive session;
							// stealth gives stealth. Any other mode leaves the type unchanged.
							case 0: // normal
							case 6: // preempt
								Trace.logInfo(TRACE_CONTEXT,
										"videoViewer.avspConnect setting connection type to normal");
								m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE; // normal
								break;

							case 1: // share request
								Trace.logInfo(TRACE_CONTEXT,
										"videoViewer.avspConnect setting connection type to share");
								m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY; // share
								if (m_avspStatus.isPassiveSession())
								{
									Trace.logInfo(TRACE_CONTEXT,
											"videoViewer.avspConnect setting connection type to passive");
									m_nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE; // passive
								}
								break;

							case 2: // stealth
								Trace.logInfo(TRACE_CONTEXT,
										"videoViewer.avspConnect setting connection type to stealth");
								m_nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH; // stealth
								break;

							default:
								break;
						}

						// Video goes to port 8192 by default; with APCP it uses the SSL port and a
						// fresh APCP data channel, opened here with true instead of the false used
						// for control.
						port = PORT_NUMBER_AVSP_VIDEO;
						bEncrypt = m_avspStatus.isVideoEncrypted();
						remoteIP = path.getIPAddress();

						if (path.hasApcp())
						{
							port = PORT_NUMBER_AVSP_SSL;
						}

						// do apcp if appliance supports it
						if (path.hasApcp())
						{
							apcpDataChannel = viewerHelper.doApcp(remoteIP, true);
						}

						// Encrypted video is SSL over the APCP channel, or over a new plain socket
						// if there is none. Unencrypted video uses the APCP channel directly or a
						// new socket to the chosen port.
						if (bEncrypt)
						{
							Trace
									.logInfo(
											TRACE_CONTEXT,
											"videoViewer.avspConnect video is to be encrypted");

							// if we need an ssl video connection.
							if (bEncrypt)
							{
								if (apcpDataChannel == null)
									apcpDataChannel = new Socket(remoteIP, port);
								socketVideo = SSLHelper.createSSLSocket(apcpDataChannel,
									remoteIP, port, 30000, null, null, null);
								if (socketVideo != null)
								{
									Trace.logInfo(TRACE_CONTEXT,
										"videoViewer.avspConnect Cipher Suite=" +
										((SSLSocket)socketVideo).getSession().getCipherSuite());
								}
								else
									Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect socketVideo = null");
							}
						}
						else
						{
							if (apcpDataChannel == null)
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"videoViewer.avspConnect video is NOT to be encrypted, " +
														"connecting to " + remoteIP + " port=" +
														PORT_NUMBER_AVSP_VIDEO);
								socketVideo = new Socket(remoteIP, port);
							}
							else
							{
								Trace.logInfo(
									TRACE_CONTEXT,
									"videoViewer.avspConnect video is NOT to be encrypted, " +
											"connecting to " + apcpDataChannel.getInetAddress().getHostAddress() +
											" port=" + apcpDataChannel.getPort());
								socketVideo = apcpDataChannel;
							}
						}

						// A null video socket happens only when the SSL wrap fails, and it ends
						// the whole call with false instead of retrying.
						if (socketVideo == null)
						{
							return false;
						}
						else
						{
							// No-delay and a 32768-byte receive buffer are set before the streams
							// are built on the socket.
							socketVideo.setTcpNoDelay(true);
							socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);
							Trace.logInfo(
									TRACE_CONTEXT,
									"Video Socket connected to: " +
											socketVideo.getInetAddress()
													.getHostAddress()
													.toString() + " port=" +
											socketVideo.getPort());
							BufferedOutputStream bufferedOutputStreamVideo = new BufferedOutputStream(
									socketVideo.getOutputStream());
							BufferedInputStream bufferedInputStreamVideo = new BufferedInputStream(
									socketVideo.getInputStream());

							m_dosApplianceVideo = new DataOutputStreamEndian(bufferedOutputStreamVideo);
							m_disApplianceVideo = new DataInputStreamEndian(bufferedInputStreamVideo,
									socketVideo);

							socketVideo.setSoTimeout(30000);
							// The video handshake reuses both randoms from the control login under
							// a 30-second timeout, which is removed again on success.
							bLoginSucceeded = DSConnect.dsConnectVideoAVSP(
								m_dosApplianceVideo,
								m_disApplianceVideo,
								m_avspStatus.getClientRandom(),
								m_avspStatus.getApplianceRandom());
							if (bLoginSucceeded)
							{
								Trace.logInfo(TRACE_CONTEXT,
									"videoViewer.avspConnect dsConnectVideoAVSP succeeded");
								socketVideo.setSoTimeout(0);

								// A cancel that lands just after the handshake closes both
								// channels and reports failure, so desktopMode builds no session.
								if (m_bUserCancelled)
								{
									m_dosAppliance.close();
									m_disAppliance.close();
									m_disAppliance.getSocket().close();
									m_dosApplianceVideo.close();
									m_disApplianceVideo.close();
									Trace
											.logInfo(
													TRACE_CONTEXT,
													"(videoViewer avspConnect) returning false the user cancelled after login succeeded");
									return false;
								}
								return bLoginSucceeded;
							}
							else
							{
								// failed to connect, close everything
								Trace.logInfo(TRACE_CONTEXT,
									"videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
								// After a failed video handshake the streams are closed without
								// touching the status, and the loop reconnects from scratch unless
								// the cancel flag is set.
								m_dosAppliance.close();
								m_disAppliance.close();
								m_dosApplianceVideo.close();
								m_disApplianceVideo.close();
							}
						}
					}

					else // failed to connect, close everything
					{
						Trace.logInfo(
								TRACE_CONTEXT,
								"videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
						// The control socket is closed before any dialog is shown, so the
						// appliance is not kept waiting while the user decides.
						m_dosAppliance.close();
						m_disAppliance.getSocket().close();
						m_disAppliance.close();
						bLoginSucceeded = false;

						if (m_bUserCancelled == true)
						{
							Trace
									.logInfo(
											TRACE_CONTEXT,
											"(videoViewer avspConnect) returning false the login failed and the user cancelled");
							return false; // user already closed dialog
						}

						// The caller gets false and can still read the failure reason from
						// m_avspStatus.
						if (bDisplayErrorMessage == false) // exit and let the
															// caller display
															// the message
						{
							Trace
									.logInfo(
											TRACE_CONTEXT,
											"(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
							return false;
						}

						switch (m_avspStatus.getLoginStatus())
						{
							// Each case ends in one of two ways. It may give up: bRetry false and
							// closeUserCancelDialog, usually after a message, which stops the
							// loop. Or it may ask the user and, on yes, call
							// showUserCancelDialog(true), which clears the flag so the loop
							// reconnects.
							case 3: // channel access denied
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Channel_Access_Denied"));
								break;
							}

							// If the appliance offers none of share, preempt or stealth, the user
							// is told who holds the channel and the attempt ends. Otherwise
							// JDialogConnectionMode lets them pick the connect mode for the next
							// attempt.
							case 4: // channel in use
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								if (m_avspStatus.isSharingAvailable() == false &&
										m_avspStatus.isPreemptionAvailable() == false &&
										m_avspStatus.isStealthModeAvailable() == false)
								{
									closeUserCancelDialog();
									UserNotification
											.ServerNotAvailableForViewingChannelInUse(
													path.getDisplayName(),
													RES.
															getString("Nautilus_Channel_In_Use"),
													m_avspStatus.getUserName());
									break;
								}
								JDialogConnectionMode dlg = new JDialogConnectionMode(
										null, // parent frame
										m_avspStatus.isSharingAvailable(),
										m_avspStatus.isPreemptionAvailable(),
										m_avspStatus.isStealthModeAvailable(),
										false,
										path.getServerName(),
										m_avspStatus.getUserName(),
										m_szHelpURL);
								dlg.setModal(true); // make sure we block any
													// user input until we close
													// the dialog

								dlg.setVisible(true);

								if (dlg.wasOkPressed() == true)
								{
									switch (dlg.getConnectionMode())
									{
										case 1: // share
										{
											btConnectMode = 1; // share request
											bRetry = true;
											// The waiting dialog replaces m_dlgElapsed, so
											// showUserCancelDialog shows it and the cancel thread,
											// which reads the field on every pass, polls its
											// cancel button.
											m_dlgElapsed = new JDialogWaitingForShareRequest(
													null,
													m_avspStatus.getUserName(),
													m_avspStatus.getShareRequestTimeout());
											showUserCancelDialog(true);
											break;
										}

										case 2: // preempt
											btConnectMode = 6; // preempt
											bRetry = true;
											// A preemption waiting dialog is created only when the
											// appliance reports a preemption timeout; otherwise
											// the existing progress dialog stays in place.
											if (m_avspStatus.isPreemptionTimeoutAvailable())
											{
												m_dlgElapsed = new JDialogWaitingForPreemption(
														null,
														m_avspStatus.getUserName(),
														m_avspStatus.
																doesPreemptedUserHaveRightToRejectPreemption(),
														m_avspStatus.getPreemptionTimeout());
											}
											showUserCancelDialog(true);
											break;

										case 3: // stealth
											btConnectMode = 2; // stealth
											bRetry = true;
											showUserCancelDialog(true);
											break;
									}

									// Runs even when the chosen mode matches none of the three
									// cases; btConnectMode then keeps its previous value, but the
									// flag is still cleared, so the loop reconnects in that mode.
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 5: // channel not found
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Channel_Not_Found"));
								break;
							}

							// The user's yes or no decides the retry; a yes reconnects with the
							// connect mode unchanged.
							case 6: // server not available, can preempt
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
								showUserCancelDialog(false);
								bRetry = UserNotification
										.ServerNotAvailableCanBePreempted(
												path.getDisplayName(),
												RES.getString("Nautilus_Another_User"),
												bPreemptPortInUse);
								if (bRetry)
								{
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							// After the message, the login dialog edits m_userCredentials
							// directly. OK sets bRetryLogin, so the next pass sends the new
							// credentials; cancel ends the attempt.
							case 1: // invalid user name
							case 2: // invalid password
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								Message.show(
										m_fLoginDialogParent, 
										RES.getString("Nautilus_Invalid_UserName"));
								JDialogLogin dlgLogin = new JDialogLogin(
									m_fLoginDialogParent,
									RES.getString("Nautilus_Login"),
									m_userCredentials);
								dlgLogin.setModal(true);
								dlgLogin.setVisible(true);
								if (dlgLogin.wasOkPressed() == true)
								{
									bRetryLogin = true;
									showUserCancelDialog(true);
								}
								else
								{
									closeUserCancelDialog();
									bRetry = false;
								}
								break;
							}

							case 13: // channel upgrade in progress
							{
								Trace.logInfo(TRACE_CONTEXT,
										"(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN" + 
										" PROGRESS returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification.ServerNotAvailableForViewing(
									path.getDisplayName(),
									RES.getString("Nautilus_Channel_Upgrade_In_Progress"));
								break;
							}
							
							// Same flow as status 4, with the exclusive-user text when no
							// alternative is offered.
							case 14: // channel in use by exclusive user
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								if (m_avspStatus.isSharingAvailable() == false &&
										m_avspStatus.isPreemptionAvailable() == false &&
										m_avspStatus.isStealthModeAvailable() == false)
								{
									closeUserCancelDialog();
									UserNotification
											.ServerNotAvailableForViewing(
													path.getDisplayName(),
													RES.
															getString("Nautilus_Channel_In_Use_By_Exclusive_User"));
									break;
								}
								JDialogConnectionMode dlg = new JDialogConnectionMode(
										null, // parent frame
										m_avspStatus.isSharingAvailable(),
										m_avspStatus.isPreemptionAvailable(),
										m_avspStatus.isStealthModeAvailable(),
										false,
										path.getServerName(),
										m_avspStatus.getUserName(),
										m_szHelpURL);
								dlg.setModal(true); // make sure we block any
													// user input until we close
													// the dialog

								dlg.setVisible(true);

								if (dlg.wasOkPressed() == true)
								{
									switch (dlg.getConnectionMode())
									{
										case 1: // share
										{
											btConnectMode = 1; // share request
											bRetry = true;
											m_dlgElapsed = new JDialogWaitingForShareRequest(
													null,
													m_avspStatus.getUserName(),
													m_avspStatus.getShareRequestTimeout());
											showUserCancelDialog(true);
											break;
										}

										case 2: // preempt
											btConnectMode = 6; // preempt
											bRetry = true;
											if (m_avspStatus.isPreemptionTimeoutAvailable())
											{
												m_dlgElapsed = new JDialogWaitingForPreemption(
														null,
														m_avspStatus.getUserName(),
														m_avspStatus.
																doesPreemptedUserHaveRightToRejectPreemption(),
														m_avspStatus.getPreemptionTimeout());
											}
											showUserCancelDialog(true);
											break;

										case 3: // stealth
											btConnectMode = 2; // stealth
											bRetry = true;
											showUserCancelDialog(true);
											break;
									}
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							// Same flow as status 4, with the local-user text when no alternative
							// is offered.
							case 7: // channel in use by local user
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								if (m_avspStatus.isSharingAvailable() == false &&
										m_avspStatus.isPreemptionAvailable() == false &&
										m_avspStatus.isStealthModeAvailable() == false)
								{
									closeUserCancelDialog();
									UserNotification
											.ServerNotAvailableForViewing(
													path.getDisplayName(),
													RES.
															getString("Nautilus_Channel_In_Use_By_Local_User"));
									break;
								}
								JDialogConnectionMode dlg = new JDialogConnectionMode(
										null, // parent frame
										m_avspStatus.isSharingAvailable(),
										m_avspStatus.isPreemptionAvailable(),
										m_avspStatus.isStealthModeAvailable(),
										false,
										path.getServerName(),
										m_avspStatus.getUserName(),
										m_szHelpURL);
								dlg.setModal(true); // make sure we block any
													// user input until we close
													// the dialog
								dlg.setVisible(true);

								if (dlg.wasOkPressed() == true)
								{
									switch (dlg.getConnectionMode())
									{
										case 1: // share
										{
											btConnectMode = 1; // share request
											bRetry = true;
											m_dlgElapsed = new JDialogWaitingForShareRequest(
													null,
													m_avspStatus.getUserName(),
													m_avspStatus.getShareRequestTimeout());
											showUserCancelDialog(true);
											break;
										}

										case 2: // preempt
											btConnectMode = 6; // preempt
											bRetry = true;
											if (m_avspStatus.isPreemptionTimeoutAvailable())
											{
												m_dlgElapsed = new JDialogWaitingForPreemption(
														null,
														m_avspStatus.getUserName(),
														m_avspStatus.
																doesPreemptedUserHaveRightToRejectPreemption(),
														m_avspStatus.getPreemptionTimeout());
											}
											showUserCancelDialog(true);
											break;

										case 3: // stealth
											btConnectMode = 2; // stealth
											bRetry = true;
											showUserCancelDialog(true);
											break;
									}
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							// Same flow as status 4, with the exclusive-local-user text when no
							// alternative is offered.
							case 12: // channel in use by exclusive local user
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								if (m_avspStatus.isSharingAvailable() == false &&
										m_avspStatus.isPreemptionAvailable() == false &&
										m_avspStatus.isStealthModeAvailable() == false)
								{
									closeUserCancelDialog();
									UserNotification
											.ServerNotAvailableForViewing(
													path.getDisplayName(),
													RES.
															getString("Nautilus_Channel_In_Use_By_Exclusive_Local_User"));
									break;
								}
								JDialogConnectionMode dlg = new JDialogConnectionMode(
										null, // parent frame
										m_avspStatus.isSharingAvailable(),
										m_avspStatus.isPreemptionAvailable(),
										m_avspStatus.isStealthModeAvailable(),
										false,
										path.getServerName(),
										m_avspStatus.getUserName(),
										m_szHelpURL);
								dlg.setModal(true); // make sure we block any
													// user input until we close
													// the dialog

								dlg.setVisible(true);

								if (dlg.wasOkPressed() == true)
								{
									switch (dlg.getConnectionMode())
									{
										case 1: // share
										{
											btConnectMode = 1; // share request
											bRetry = true;
											m_dlgElapsed = new JDialogWaitingForShareRequest(
													null,
													m_avspStatus.getUserName(),
													m_avspStatus.getShareRequestTimeout());
											showUserCancelDialog(true);
											break;
										}

										case 2: // preempt
											btConnectMode = 6; // preempt
											bRetry = true;
											if (m_avspStatus.isPreemptionTimeoutAvailable())
											{
												m_dlgElapsed = new JDialogWaitingForPreemption(
														null,
														m_avspStatus.getUserName(),
														m_avspStatus.
																doesPreemptedUserHaveRightToRejectPreemption(),
														m_avspStatus.getPreemptionTimeout());
											}
											showUserCancelDialog(true);
											break;

										case 3: // stealth
											btConnectMode = 2; // stealth
											bRetry = true;
											showUserCancelDialog(true);
											break;
									}
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							// Statuses 16, 15, 17, 8, 9 and 10 each end the attempt with a
							// ServerNotAvailableForViewing message that differs only in its
							// resource string.
							case 16: // share request timed out
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Channel_Share_Request_Timed_Out"));
								break;
							}

							case 15: // share request denied
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Channel_Share_Request_Denied"));
								break;
							}
							case 17: // exclusive request failed
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Channel_Exclusive_Request_Failed"));
								break;
							}

							case 8: // all channels in use
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_All_Channels_In_Use"));
								break;
							}

							case 9: // insufficient access rights
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Insufficient_Access_Rights"));
								break;
							}

							case 10: // user locked out
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_User_Locked_Out"));
								break;
							}

							case -2: // login timeout
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN_FAILED_TIMEOUT, login timeout at socket");
								bRetry = false;
								closeUserCancelDialog();
								// The timeout text is a MessageFormat pattern filled with the
								// path's display name as argument 0.
								Object []args = { path.getDisplayName() };

								Message.show(
										null,
										MessageFormat.format(
												RES.getString("Nautilus_Time_Time_Out_Error"),
												args));
								break;
							}

							case 19: // PEM blockage, can preempt
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
								showUserCancelDialog(false);
								// Formatting is nested. The appliance's user name fills the "in
								// use by" reason, and that reason plus the display name fill the
								// can-preempt question. The dialog title takes the server name
								// from BrandNaming, and a yes answer reconnects with the connect
								// mode unchanged.
								Object []args = { m_avspStatus.getUserName() };
								String szReason = MessageFormat.format(
										RES.getString("Nautilus_CHANNEL_IN_USE_BY"),
										args);
								args = new Object[] { path.getDisplayName(), szReason };
								String szMsg = MessageFormat
										.format(
												RES.
														getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
												args);
								args = new Object[] { BrandNaming
										.getServerName(bPreemptPortInUse, true) };
								bRetry = (JOptionPaneFixedSize
										.showConfirmDialog(
												null,
												szMsg,
												MessageFormat
														.format(
																RES.
																		getString("Nautilus_Server_Not_Available_For_Viewing_Title"),
																args),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
								if (bRetry)
								{
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();
								break;
							}

							case 53: // PEM blockage by local user, can preempt, timeout info
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
								// Recorded so that a later status 52 names the local port instead
								// of a user.
								m_bLocalUserUsingChannelWeArePreempting = true;
								showUserCancelDialog(false);
								Object []args = { m_avspStatus.getUserName() };
								String szReason = MessageFormat.format(
										RES.getString("Nautilus_CHANNEL_IN_USE_BY"),
										args);
								args = new Object[] { path.getDisplayName(), szReason };
								String szMsg = MessageFormat
										.format(
												RES.
														getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
												args);
								args = new Object[] { BrandNaming
										.getServerName(bPreemptPortInUse, true) };
								bRetry = (JOptionPaneFixedSize
										.showConfirmDialog(
												null,
												szMsg,
												MessageFormat
														.format(
																RES.
																		getString("Nautilus_Server_Not_Available_For_Viewing_Title"),
																args),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
								if (bRetry)
								{
									// The preemption waiting dialog shows the local-port text in
									// place of a user name and uses the appliance's reject flag
									// and timeout.
									m_dlgElapsed = new JDialogWaitingForPreemption(
											null,
											RES.getString("Nautilus_Switch_Local_Port"),
											m_avspStatus.canOtherUserRejectPreemption(),
											m_avspStatus.getPreemptionTimeout());
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 18: // channel in use or PEM blockage, show user name
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								// When no alternative is offered, a plain information dialog built
								// from the same reason strings replaces the status-4 notification;
								// otherwise the mode dialog flow is the same as for status 4.
								if (m_avspStatus.isSharingAvailable() == false &&
										m_avspStatus.isPreemptionAvailable() == false &&
										m_avspStatus.isStealthModeAvailable() == false)
								{
									closeUserCancelDialog();
									Object []args = { BrandNaming
											.getServerName(bPreemptPortInUse, true) };
									String szTitle = MessageFormat
											.format(
													RES.
															getString("Nautilus_Server_Not_Available_For_Viewing_Title"),
													args);
									args = new Object[] { m_avspStatus.getUserName() };
									String szReason = MessageFormat.format(
											RES.getString("Nautilus_CHANNEL_IN_USE_BY"),
											args);
									args = new Object[] { path.getDisplayName(), szReason };
									String szMsg = MessageFormat
											.format(
													RES.
															getString("Nautilus_CHANNEL_IN_USE_WITH_REASON"),
													args);
									JOptionPane
											.showMessageDialog(
													null,
													szMsg,
													szTitle,
													JOptionPane.INFORMATION_MESSAGE);
									break;
								}

								JDialogConnectionMode dlg = new JDialogConnectionMode(
										null, // parent frame
										m_avspStatus.isSharingAvailable(),
										m_avspStatus.isPreemptionAvailable(),
										m_avspStatus.isStealthModeAvailable(),
										false,
										path.getServerName(),
										m_avspStatus.getUserName(),
										m_szHelpURL);
								dlg.setModal(true); // make sure we block any
													// user input until we close
													// the dialog

								dlg.setVisible(true);
								if (dlg.wasOkPressed() == true)
								{
									switch (dlg.getConnectionMode())
									{
										case 1: // share
										{
											btConnectMode = 1; // share request
											bRetry = true;
											m_dlgElapsed = new JDialogWaitingForShareRequest(
													null,
													m_avspStatus.getUserName(),
													m_avspStatus.getShareRequestTimeout());
											showUserCancelDialog(true);
											break;
										}

										case 2: // preempt
											btConnectMode = 6; // preempt
											bRetry = true;
											if (m_avspStatus.isPreemptionTimeoutAvailable())
											{
												m_dlgElapsed = new JDialogWaitingForPreemption(
														null,
														m_avspStatus.getUserName(),
														m_avspStatus.
																doesPreemptedUserHaveRightToRejectPreemption(),
														m_avspStatus.getPreemptionTimeout());
											}
											showUserCancelDialog(true);
											break;

										case 3: // stealth
											btConnectMode = 2; // stealth
											bRetry = true;
											showUserCancelDialog(true);
											break;
									}
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 21: // PEM blockage by local user, can preempt
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
								showUserCancelDialog(false);
								// Like status 19, except that the reason is the fixed local-user
								// text, not a formatted user name.
								Object []args = new Object[] { path.getDisplayName(),
										RES.getString("Nautilus_Channel_In_Use_By_Local_User") };
								String szMsg = MessageFormat
										.format(
												RES.
														getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
												args);
								args = new Object[] { BrandNaming
										.getServerName(bPreemptPortInUse, true) };
								bRetry = (JOptionPaneFixedSize
										.showConfirmDialog(
												null,
												szMsg,
												MessageFormat
														.format(
																RES.
																		getString("Nautilus_Server_Not_Available_For_Viewing_Title"),
																args),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
								if (bRetry)
								{
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 20: // channel in use, show local user
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
								bRetry = false;
								showUserCancelDialog(false);
								// Like status 18, with the fixed local-user text as the reason
								// when no alternative is offered.
								if (m_avspStatus.isSharingAvailable() == false &&
										m_avspStatus.isPreemptionAvailable() == false &&
										m_avspStatus.isStealthModeAvailable() == false)
								{
									closeUserCancelDialog();
									Object []args = { BrandNaming
											.getServerName(bPreemptPortInUse, true) };
									String szTitle = MessageFormat
											.format(
													RES.
															getString("Nautilus_Server_Not_Available_For_Viewing_Title"),
													args);
									args = new Object[] { path.getDisplayName(),
											RES.getString("Nautilus_Channel_In_Use_By_Local_User") };
									String szMsg = MessageFormat
											.format(
													RES.
															getString("Nautilus_CHANNEL_IN_USE_WITH_REASON"),
													args);
									JOptionPane
											.showMessageDialog(
													null,
													szMsg,
													szTitle,
													JOptionPane.INFORMATION_MESSAGE);
									break;
								}
								JDialogConnectionMode dlg = new JDialogConnectionMode(
										null, // parent frame
										m_avspStatus.isSharingAvailable(),
										m_avspStatus.isPreemptionAvailable(),
										m_avspStatus.isStealthModeAvailable(),
										false,
										path.getServerName(),
										m_avspStatus.getUserName(),
										m_szHelpURL);
								dlg.setModal(true); // make sure we block any
													// user input until we close
													// the dialog
								dlg.setVisible(true);

								if (dlg.wasOkPressed() == true)
								{
									switch (dlg.getConnectionMode())
									{
										case 1: // share
										{
											btConnectMode = 1; // share request
											bRetry = true;
											m_dlgElapsed = new JDialogWaitingForShareRequest(
													null,
													m_avspStatus.getUserName(),
													m_avspStatus.getShareRequestTimeout());
											showUserCancelDialog(true);
											break;
										}

										case 2: // preempt
											btConnectMode = 6; // preempt
											bRetry = true;
											if (m_avspStatus.isPreemptionTimeoutAvailable())
											{
												m_dlgElapsed = new JDialogWaitingForPreemption(
														null,
														m_avspStatus.getUserName(),
														m_avspStatus.
																doesPreemptedUserHaveRightToRejectPreemption(),
														m_avspStatus.getPreemptionTimeout());
											}
											showUserCancelDialog(true);
											break;

										case 3: // stealth
											btConnectMode = 2; // stealth
											bRetry = true;
											showUserCancelDialog(true);
											break;
									}
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 11: // channel in use by local user, can preempt
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
								showUserCancelDialog(false);
								// The question names the local port, not a user; a yes reconnects
								// with the connect mode unchanged.
								bRetry = UserNotification
										.ServerNotAvailableCanBePreempted(
												path.getDisplayName(),
												RES.getString("Nautilus_Switch_Local_Port"),
												bPreemptPortInUse);
								if (bRetry)
								{
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 51: // server not available, can preempt, timeout info
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
								// Marks the holder as a remote user, so a later rejection names
								// m_avspStatus.getUserName().
								m_bLocalUserUsingChannelWeArePreempting = false;
								showUserCancelDialog(false);
								bRetry = UserNotification
										.ServerNotAvailableCanBePreempted(
												path.getDisplayName(),
												m_avspStatus.getUserName(),
												bPreemptPortInUse);
								if (bRetry)
								{
									// Unlike status 6, a yes here also installs a preemption
									// waiting dialog built from the timeout the appliance sent.
									m_dlgElapsed = new JDialogWaitingForPreemption(
											null,
											m_avspStatus.getUserName(),
											m_avspStatus.canOtherUserRejectPreemption(),
											m_avspStatus.getPreemptionTimeout());
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 50: // channel in use by local user, can preempt, timeout info
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
								// Marks the holder as the local user, and on yes installs a
								// waiting dialog that names the local port.
								m_bLocalUserUsingChannelWeArePreempting = true;
								showUserCancelDialog(false);
								bRetry = UserNotification
										.ServerNotAvailableCanBePreempted(
												path.getDisplayName(),
												RES.getString("Nautilus_Switch_Local_Port"),
												bPreemptPortInUse);
								if (bRetry)
								{
									m_dlgElapsed = new JDialogWaitingForPreemption(
											null,
											RES.getString("Nautilus_Switch_Local_Port"),
											m_avspStatus.canOtherUserRejectPreemption(),
											m_avspStatus.getPreemptionTimeout());
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 54: // PEM blockage, can preempt, timeout info
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
								// Same question as status 19, but the holder is marked as remote
								// and a yes installs a preemption waiting dialog with the
								// appliance's timeout.
								m_bLocalUserUsingChannelWeArePreempting = false;
								showUserCancelDialog(false);
								Object []args = { m_avspStatus.getUserName() };
								String szReason = MessageFormat.format(
										RES.getString("Nautilus_CHANNEL_IN_USE_BY"),
										args);
								args = new Object[] { path.getDisplayName(), szReason };
								String szMsg = MessageFormat
										.format(
												RES.
														getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
												args);
								args = new Object[] { BrandNaming
										.getServerName(bPreemptPortInUse, true) };
								bRetry = (JOptionPaneFixedSize
										.showConfirmDialog(
												null,
												szMsg,
												MessageFormat
														.format(
																RES.
																		getString("Nautilus_Server_Not_Available_For_Viewing_Title"),
																args),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
								if (bRetry)
								{
									m_dlgElapsed = new JDialogWaitingForPreemption(
											null,
											m_avspStatus.getUserName(),
											m_avspStatus.canOtherUserRejectPreemption(),
											m_avspStatus.getPreemptionTimeout());
									showUserCancelDialog(true);
								}
								else
									closeUserCancelDialog();

								break;
							}

							case 22: // network authentication error
							{
								Trace.logInfo(TRACE_CONTEXT,
										"(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								Message.show(null, RES.getString("Nautilus_Login_Failure_Auth_Server"));
								break;
							}

							case 23: // invalid or expired certificate
							{
								Trace.logInfo(TRACE_CONTEXT,
										"(videoViewer avspConnect) LOGIN FAILED, Invalid or Expired Certificate Error returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								Message.show(null, RES.getString("Nautilus_Login_Failure_Invalid_Expired_Cert_Auth_Server"));
								break;
							}

							// These statuses end the attempt without a message.
							case 60:
							case 61:
							case 62:
							case 63:
							case 64:
							{	
								// XPSV statuses, just ignore and cancel session
								bRetry = false;
								closeUserCancelDialog();
								break;
							}

							case 52: // preempt rejected
							{
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
								bRetry = false;
								closeUserCancelDialog();
								Object []args = null;
								// The flag left by the earlier preemption status chooses argument
								// 0 of the rejection text: the local-port caption or the other
								// user's name, followed by the path's display name.
								if(m_bLocalUserUsingChannelWeArePreempting == true)
									args = new Object[] { RES.getString("Nautilus_Switch_Local_Port_Cap"), path.getDisplayName() };
								else
									args = new Object[] { m_avspStatus.getUserName(), path.getDisplayName() };	
								JOptionPane
										.showMessageDialog(
												null,
												MessageFormat
														.format(
																RES.
																		getString("Nautilus_PREEMPTION_REJECTED"),
																args),
												RES.getString("Nautilus_PREEMPTION_REJECTED_TITLE"),
												JOptionPane.INFORMATION_MESSAGE);
								break;
							}

							// Any status not listed is logged with its value and ends the attempt
							// with a generic message.
							default:
								Trace
										.logInfo(
												TRACE_CONTEXT,
												"(videoViewer avspConnect) default " +
														"returned by appliance avspStatus.getLoginStatus()=" +
														m_avspStatus.getLoginStatus());
								bRetry = false;
								closeUserCancelDialog();
								UserNotification
										.ServerNotAvailableForViewing(
												path.getDisplayName(),
												RES.getString("Nautilus_Unknown_error"));
								break;
						} // switch

						// new APCP data channel for the next attempt
						if ((bRetry || bRetryLogin || m_bUserCancelled == false) && path.hasApcp())
						{
							// Opens the next control channel only when the loop is about to
							// repeat; it becomes socketControl on the next pass. Without APCP,
							// socket keeps its old value and each pass opens a plain socket
							// instead.
							socket = viewerHelper.doApcp(path.getIPAddress(), false);
						}

					}
				}
				else
				{
					// Reached when the SSL wrap returns null or a cancel arrived before login;
					// both control-side sockets are closed.
					closeSocket(sslSocket);
					closeSocket(socketControl);
					return false;
				}
			}
			while (bRetry || bRetryLogin || m_bUserCancelled == false);
		}
		catch (Exception e)
		{
			// unexpected exception
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			// Any exception, such as a refused connection or a read timeout, shows a generic
			// network error unless the user cancelled. It then sets the cancel flag and closes
			// every socket the attempt opened before returning.
			if (m_bUserCancelled == false)
				Message.show(null, RES.getString("Nautilus_Network_Connect_Error"));

			m_bUserCancelled = true;
			closeSocket(socketVideo);
			closeSocket(apcpDataChannel);
			closeSocket(sslSocket);
			closeSocket(socketControl);
			return bLoginSucceeded; // exit
		}
		// The loop stops only when nothing is retrying and the cancel flag is set, and every
		// successful path returned earlier, so bLoginSucceeded is false here.
		return bLoginSucceeded;
	}

	/**
	 * Null sockets are ignored and close errors are swallowed, so the remaining closes in a
	 * cleanup sequence still run.
	 */
	private static void closeSocket(Socket s)
	{
		if (s == null)
			return;
		try
		{
			s.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Sets the cancel flag even when the user did not cancel, because the flag also signals the
	 * connect loop and the cancel thread to stop. The dialog is hidden and disposed but the field
	 * keeps its reference.
	 */
	private void closeUserCancelDialog()
	{
		Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
		m_bUserCancelled = true;
		if (m_dlgElapsed != null)
		{
			m_dlgElapsed.setVisible(false);
			m_dlgElapsed.dispose();
		}
	}

	/**
	 * Clears the cancel flag whether the dialog is being shown or hidden; m_dlgElapsed must not be
	 * null here.
	 */
	private void showUserCancelDialog(boolean bShow)
	{
		m_bUserCancelled = false;
		m_dlgElapsed.setVisible(bShow);
	}

	/**
	 * Starts tracing if it is off, then runs the blocking constructor. Afterwards, if the launch
	 * was remote or any session is still running, only the window registration is removed;
	 * otherwise logging stops and the JVM exits.
	 */
	public static void launch(String []args, Frame fParent)
	{
		if (Trace.isTraceEnabled() == false)
			Trace.startLogging(null);

		try
		{
			Nautilus main = new Nautilus(args, fParent);
		}
		catch (ExceptionRequestFailed e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		// By now the constructor has returned, so the session or thumbnail frame it ran has
		// already ended.
		System.gc();

		if (m_bStartedFromCommandLine == false
				|| SessionManager.isAnySessionRunning())
		{
			Trace.logInfo(
					TRACE_CONTEXT,
					"Video Viewer not started from the command line, exiting main method");
			if (m_dupAppObj != null)
			{
				m_dupAppObj.Unregister();
				System.gc();
			}
		}
		else // standalone mode
		{
			Trace
					.logInfo(
							TRACE_CONTEXT,
							"Video Viewer was started from the command line, stopping logging");
			Trace.stopLogging();
			System.exit(0); // make sure everything goes away
		}
	}

	// InterfaceNotifyOnClosing methods
	public void applianceSessionClosing()
	{
		closeUserCancelDialog();
	}

	// ******************************************************
	// Mainline
	// ******************************************************

	public static void main(String[] args)
	{
		// Installs the system look and feel before launching; the constructor may still replace it
		// on Linux or SunOS. If this fails the launch is abandoned.
		try
		{
			// Use the system Look-And-Feel
			UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			return;
		}

		launch(args, null);
	}

	// Shows the elapsed time dialog in m_dlgElapsed and polls its cancel button
	// until the dialog goes away, the user cancels or the appliance session is running.
	private class ThreadCheckForUserCancel extends Thread
	{
		/**
		 * Creates the elapsed-time dialog in the outer m_dlgElapsed before the thread starts, so
		 * desktopMode can store it in the pending map right after construction.
		 */
		public ThreadCheckForUserCancel(String szName)
		{
			Object []args = { szName };
			// The title and message come from RES, and the message is a MessageFormat pattern
			// filled with the path's display name.
			String text = MessageFormat.format(RES.getString("Nautilus_ElapsedTime_Msg"), args);

			m_dlgElapsed = new JDialogElapsedTime(
					null, // parent frame
					RES.getString("Nautilus_ElapsedTime_Title"),
					text);
			m_dlgElapsed.setEnableCancelButton(true);
			this.start();
		}

		@Override
		public void run()
		{
			try
			{
				do
				{
					try
					{
						sleep(+CONNECT_WAIT_TIME); // check this often
					}
					catch (InterruptedException e)
					{}
	
					// The button is polled only while no cancel is recorded. On a cancel, the
					// control socket, once it exists, is closed so that a blocked login read in
					// avspConnect fails and takes its exception path.
					if (m_bUserCancelled == false)
					{
						m_bUserCancelled = m_dlgElapsed.checkCancelButton(); // did
																				// user
																				// press
																				// cancel
																				// button?
						if (m_bUserCancelled)
						{
							if (m_disAppliance != null)
							{
								m_disAppliance.getSocket().close(); // kill
																	// socket
							}
							
							// The cancel button is disabled after a cancel so that a second press
							// cannot start the same handling again.
							m_dlgElapsed.setEnableCancelButton(false);
							Trace.logInfo(TRACE_CONTEXT,
								"(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
						}
					}
				}
				// Ends when the current dialog is no longer displayable, a cancel is recorded, or
				// the session window has been seen visible. The field is read again on every pass,
				// so a replacement waiting dialog is the one checked.
				while (m_dlgElapsed.isDisplayable() && m_bUserCancelled == false
						&& m_bApplianceSessionRunning == false);
			}
			catch (Exception ex)
			{
				// Don't let any exception be thrown. Log it.
				Trace.logError(TRACE_CONTEXT,
					"Exception in ThreadCheckForUserCancel: " + ex.getMessage());
			}

			// Logs both flags so it is clear which condition ended the polling.
			Trace.logInfo(TRACE_CONTEXT,
				"Leaving ThreadCheckForUserCancel m_bUserCancelled:" + 
						m_bUserCancelled +
				" m_bApplianceSessionRunning:" +
						m_bApplianceSessionRunning);
		}
	}
}

/*
 * Runs a remote appliance's video session inside a browser applet. init sets up tracing and the
 * look and feel and copies a platform native library out of the applet's resources; start reads
 * the page parameters, connects in two phases and builds the session and its display panel.
 * phase6Connect authenticates and keeps a KVM socket open, and its two random numbers become the
 * credential pair for avspConnect's SSL login, which then opens a separate video socket; the
 * resulting stream fields are handed to the session. The session calls back through initWindow,
 * initToolbar and resizeVideoWindow, which size the browser window through JavaScript. Browser
 * resizes are debounced by a worker thread and, in auto-scale mode, mapped onto a fixed table of
 * paned sizes and decimation factors, while key notifications are filtered, tracked for ALT and
 * CTRL and forwarded as scan codes.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.swing.JApplet;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

public class AppletVideoViewer extends JApplet implements InterfaceViewWindow
{
   /**
    * Context tag passed to every logInfo and logError call in this class, so its entries can be
    * grouped in the trace output.
    */
   private static String TRACE_CONTEXT = "VideoViewerTrace";
   
   /**
    * Scan codes, stored as Short, of keys pressed but not yet released. Entries are added only
    * while the Linux native library is loaded and the press was not synthesized by this class;
    * notifyKeyReleased removes the matching entry, or generates a press first when it finds none.
    */
   protected Vector m_vKeyPressedList = new Vector();
   /**
    * Set by notifyKeyReleased for the duration of its own call to notifyKeyPressed, so that a
    * synthesized press is not added to m_vKeyPressedList.
    */
   boolean	m_bProcessingGeneratedKeyPress = false;

	/**
	 * When true, getParameter(key, def) reads system properties instead of applet parameters.
	 */
	private boolean isStandalone = false;

	/**
	 * Receive buffer size in bytes requested on the phase-6 KVM socket and on the AVSP video
	 * socket.
	 */
	private static final int INPUT_BUFFER_SIZE = 32768;
	private static final int PORT_NUMBER_AASP_KVM = 8192;
	/**
	 * The AVSP video socket and the phase-6 KVM socket connect to the same port; the AVSP login
	 * goes over SSL on its own port, and phase-6 authentication uses another.
	 */
	private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
	private static final int PORT_NUMBER_AVSP_SSL = 2068;
	private static final int PORT_NUMBER_PHASE6_AUTH = 8191;
	private static final int PORT_NUMBER_PHASE6_KVM = 8192;
	
	/**
	 * Browser window handle obtained in init. It stays null when getWindow throws, and then
	 * jsoWindowCall and jsoGetMember return null and resizeTo has no effect.
	 */
	JSObject jsoWindow = null;

   /**
    * Session created in start; initWindow replaces it with whichever session the caller passes.
    */
   ApplianceSession m_applianceSession;
   JPanelAppliance m_appliancePanel;
   Socket m_socketAppliance;
   /**
    * Command streams. phase6Connect first sets them over the KVM socket, and avspConnect then
    * replaces them with streams over the SSL login socket; ApplianceSessionAVSP receives the
    * latter.
    */
   private DataOutputStreamEndian m_dosAppliance;
   private DataInputStreamEndian m_disAppliance;
   /**
    * Video streams opened by avspConnect after a successful login and passed to the session in
    * start.
    */
   private DataOutputStreamEndian m_dosApplianceVideo;
   private DataInputStreamEndian m_disApplianceVideo;
   /**
    * Result of the phase-6 handshake. A non-null value is what makes phase6Connect return true,
    * and its console and appliance random numbers become the username and password for
    * avspConnect.
    */
   private DSEncryptValues m_encryptValues;


   /**
    * Toolbar currently in the layered pane; initToolbar removes it before adding a fresh one.
    */
   private PanelToolbarNormal m_panelToolbar;

   /**
    * Time of the latest resize call. The settle thread keeps waiting until a full second has
    * passed without this value changing.
    */
   private long m_lLastResizeTime = System.currentTimeMillis();
   /**
    * Non-null while a settle thread is running, which stops resize from starting a second one; the
    * thread clears it when it finishes.
    */
   private Thread m_threadResize = null;
   private JScrollPane m_scrollPane;

   /**
    * Nearest enclosing Frame, found in start. It is handed to the native HWND lookup and to the
    * toolbar.
    */
   private Frame m_frameParent = null;

   /**
    * Fixed border allowance: resizeTo adds it to the requested panel size and
    * componentResizedAutoScale subtracts it from the settled size. For a 640x480 panel the browser
    * is asked for 650x507.
    */
   private int m_nInsetsX = 10;
   private int m_nInsetsY = 27;
   /**
    * Size most recently passed to resize. resizedComplete and componentResizedAutoScale read it
    * once the size has settled.
    */
   private int m_nLastResizeX = 0;
   private int m_nLastResizeY = 0;

    /**
     * Page parameters read in start through the one-argument Applet.getParameter; an absent
     * parameter leaves the field null rather than empty.
     */
    String m_szTDID = "";
    String m_szIFaceViewer = "";
    String m_szStandalone = "";
    String m_szSessionType = "";
    String m_szLocale = "";
    String m_szServerURL = "";
    String m_szIPAddress = "";
    String m_szApplianceInputPort = "";
    String m_szServerName = "";

   /**
    * Native handle of m_frameParent, set in start only when the Win32 library is loaded; otherwise
    * it stays 0 and the toolbar receives 0.
    */
   private int m_nHWND=0; 
   /**
    * Created in init on Windows after the DLL has been written out; start uses it only when
    * Win32Library reports the library loaded.
    */
   private Win32Library m_libWin32;
   
    /**
     * Set by initWindow just before it resizes the browser, so that the settled resize which
     * follows is consumed by resizedComplete instead of triggering auto-scale.
     */
    private boolean m_bResizeUnderProgramControl = false;

	/**
	 * While false, both key handlers drop scan codes 107 and 108 on Windows without forwarding
	 * them.
	 */
	private boolean m_bKeyboardHooked = false;
   /**
    * ALT tracking. The pressed flag follows the ALT scan codes, and the sent flag lets the
    * replacement ALT release/press/release sequence go out only once per ALT hold.
    */
   private boolean m_bAltKeyPressed = false;
   private boolean m_bAltKeyReleaseOnTabOrEscSent = false;
   /**
    * CTRL tracking, used the same way as the ALT flags: the replacement CTRL release on an ESC
    * release goes out only once per CTRL hold.
    */
   private boolean m_bCtrlKeyPressed = false;
   private boolean m_bCtrlKeyReleaseOnEscSent = false;
   
   // *** technique for auto scale....
   // each entry: threshold width, threshold height, paned width, paned height, decimation factor
   private int m_anAutoScaleSizes[][] = {{128,96,640,480,5},	// 1/5
   												{160,120,640,480,4}, // 1/4
   												{213,160,640,480,3},	// 1/3
   												{320,240,640,480,2}, // 1/2
   												{416,312,832,624,2},  	// 1/2
   												{512,384,1024,768,2},	// 1/2
   												{640,480,640,480,1}, 	// nd
   												{704,528,704,528,1},	// nd
   												{768,576,768,576,1},	// nd
   												{832,624,832,624,1},	// nd
   												{960,720,960,720,1},	// nd
   												{1024,768,1024,768,1}}; // nd
   																			
   /**
    * In standalone mode this returns the system property. Otherwise it returns the applet
    * parameter, or def when the parameter is absent; a present parameter is looked up twice.
    */
   public String getParameter(String key, String def)
   {
      return isStandalone ? System.getProperty(key, def) : getParameter(key) != null ? getParameter(key) : def;
   }

   //Construct the applet
	public AppletVideoViewer()
	{
	}

	//Initialize the applet
	public void init()
	{
		// start trace if not already started
		if (!Trace.isTraceEnabled())
		{
			// Tracing is started only if nothing has enabled it yet. A failure to start it is
			// printed to standard output, and init carries on.
			try
			{
				Trace.startLogging(null);
			}
			catch (Exception e)
			{
				System.out.println("Can't load properties file for trace logging");
			}
		}
		
		try
		{
			// If obtaining the browser window throws, the error is logged and jsoWindow stays
			// null, which disables JavaScript-based window resizing.
			jsoWindow = JSObject.getWindow(this);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

 		try
		{
			// On failure the default Swing look stays in place; the error is only logged.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
  		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
  		}
      
  		// At most one platform branch runs. Each one copies its bundled native library into a
  		// directory taken from the deployment.system.profile property, unless that library already
  		// reports itself loaded.
  		if (OS.isWindows())
  		{
  			if (!Win32Library.isWin32LibLoaded())
  			{
				try
				{
					File fileDll = null;
               // The os.version string is parsed as a float and compared with 4.0. A string that
               // Float cannot parse throws NumberFormatException, and the outer catch logs it.
               Float f = new Float(System.getProperty("os.version"));
               if (f.floatValue() >= 4.0)      // require at least Windows NT 4.0
					{
						fileDll = new File(System.getProperty("deployment.system.profile") + "/system32");
					}
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init System directory=" + fileDll.getPath());
					
					// The class literal is cached in appletClass after the first lookup. The
					// leading slash makes the DLL resource path absolute, so it is read from the
					// root of the applet's resources.
					InputStream isFileDll = (appletClass != null ? appletClass : (appletClass = classForName("com.valtarex.video.AppletVideoViewer"))).getResource("/acvvWin32Lib.dll").openStream();
					File fileTmpDll = new File(fileDll + "/" + "acvvWin32Lib.dll");
					FileOutputStream fosTmpDll = new FileOutputStream(fileTmpDll);
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init writing acvvWin32Lib.dll to=" + fileTmpDll.getPath());
					
					// Copies the resource in 8 KB chunks. Only the bytes actually read are written
					// each pass, and the loop ends when read returns a non-positive count at end
					// of stream.
					byte[] abytBuf = new byte[8192];
					int nCount = 0;
					
					do
					{
						nCount = isFileDll.read(abytBuf);
						if (nCount > 0)
						{
							fosTmpDll.write(abytBuf, 0, nCount);
						}
					}
					while (nCount > 0);
	
					fosTmpDll.flush();
					fosTmpDll.close();
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init fileTmpDll.exists=" + fileTmpDll.exists());
					
					// The extracted copy is scheduled for deletion when the JVM exits.
					fileTmpDll.deleteOnExit();
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init fileTmpDll.getName=" + fileTmpDll.getName());

					try
					{
						Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init about to call constructor for Win32Library");
						// Native linking happens in this constructor and in initLib.
						// UnsatisfiedLinkError is caught separately because it is an Error, and
						// the outer catch (Exception) would not catch it.
						m_libWin32 = new Win32Library();
					  Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init about to call Win32Library.initLib");
					  Win32Library.initLib();
					}
					catch (UnsatisfiedLinkError e)
					{
						Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
						// After a link failure the trace also records whether the Linux or Solaris
						// library reports itself loaded.
						if (OS.isLinux())
						{
							Trace.logInfo(TRACE_CONTEXT, "Was Linux native library loaded? " + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
						}
						else if (OS.isSolaris())
						{
							Trace.logInfo(TRACE_CONTEXT, "Was Solaris native library loaded? " + (SolarisLibrary.isLibraryLoaded() ? "YES" : "NO"));
						}
					}
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
    	  		}
  			}
  		}
  		else if (OS.isLinux())
  		{
  			if (!LinuxLibrary.isLibraryLoaded())
  			{
				try
				{
					File fileDll = null;
					// Unlike the Windows branch, the library is written directly into the profile
					// directory with no system32 suffix, and no library object is constructed
					// here.
					fileDll = new File(System.getProperty("deployment.system.profile"));
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init System directory=" + fileDll.getPath());
					
					InputStream isFileDll = (appletClass != null ? appletClass : (appletClass = classForName("com.valtarex.video.AppletVideoViewer"))).getResource("/libavctLinux.so").openStream();
					File fileTmpDll = new File(fileDll + "/" + "libavctLinux.so");
					FileOutputStream fosTmpDll = new FileOutputStream(fileTmpDll);
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init writing linux.so to=" + fileTmpDll.getPath());
					
					byte[] abytBuf = new byte[8192];
					int nCount = 0;
					
					do
					{
						nCount = isFileDll.read(abytBuf);
						if (nCount > 0)
						{
							fosTmpDll.write(abytBuf, 0, nCount);
						}
					}
					while (nCount > 0);

					fosTmpDll.flush();
					fosTmpDll.close();
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init fileTmpDll.exists=" + fileTmpDll.exists());
					
					fileTmpDll.deleteOnExit();
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init fileTmpDll.getName=" + fileTmpDll.getName());
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
    	  		}
  			}
  		}
  		else if (OS.isSolaris())
  		{
  			if (!SolarisLibrary.isLibraryLoaded())
  			{
				try
				{
					File fileDll = null;
					// The same extraction as the Linux branch, using the Solaris library name.
					fileDll = new File(System.getProperty("deployment.system.profile"));
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init System directory=" + fileDll.getPath());
					
					InputStream isFileDll = (appletClass != null ? appletClass : (appletClass = classForName("com.valtarex.video.AppletVideoViewer"))).getResource("/libavctSolaris.so").openStream();
					File fileTmpDll = new File(fileDll + "/" + "libavctSolaris.so");
					FileOutputStream fosTmpDll = new FileOutputStream(fileTmpDll);
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init writing solaris.so to=" + fileTmpDll.getPath());
					
					byte[] abytBuf = new byte[8192];
					int nCount = 0;
					
					do
					{
						nCount = isFileDll.read(abytBuf);
						if (nCount > 0)
						{
							fosTmpDll.write(abytBuf, 0, nCount);
						}
					}
					while (nCount > 0);

					fosTmpDll.flush();
					fosTmpDll.close();
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init fileTmpDll.exists=" + fileTmpDll.exists());
					
					fileTmpDll.deleteOnExit();
					
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.init fileTmpDll.getName=" + fileTmpDll.getName());
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
    	  		}
  			}
  		}
		try
		{
			// jbInit failures are printed to standard error rather than traced.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception
	{
		this.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				int nHeight = (int)e.getComponent().getSize().getHeight();
				int nWidth = (int)e.getComponent().getSize().getWidth();
			}
		});
	}
	
	//Start the applet
	public void start()
	{
		Trace.logInfo(TRACE_CONTEXT, "In applet Start method");
   	   	
      // Precondition: some ancestor of the applet is a Frame. The loop has no other exit.
      Container container = getParent();
      while (!(container instanceof Frame))
      {
      	container = container.getParent();
      }
      m_frameParent = (Frame)container;
   	   
   	// Only the Windows path needs the native window handle. When only the Linux or Solaris library
   	// is loaded, the applet is just made visible.
   	if (Win32Library.isWin32LibLoaded())
   	{
   		try
   		{
   			m_nHWND = m_libWin32.getHWND(m_frameParent);
   		}
   		catch (Exception e)
   		{
   			Trace.logError(TRACE_CONTEXT, "JFrameViewer.addNotify exception on setMouseWheelHook " + e.getMessage(), e);
   		}
   	}
   	else if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
   	{
  			setVisible(true);
   	}
   	
   	// Each parameter is read and traced in turn. The one-argument lookup applies no default.
   	m_szTDID = getParameter("tdid");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szTDID=" + m_szTDID);
   	m_szIFaceViewer = getParameter("interfaceviewer");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szIFaceViewer=" + m_szIFaceViewer);
   	m_szStandalone = getParameter("standalone");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szStandalone=" + m_szStandalone);
   	m_szSessionType = getParameter("sessiontype");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szSessionType=" + m_szSessionType);
   	m_szLocale = getParameter("locale");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szLocale=" + m_szLocale);
   	m_szServerURL = getParameter("serverurl");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szServerURL=" + m_szServerURL);
   	m_szIPAddress = getParameter("ipaddress");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szIPAddress=" + m_szIPAddress);
   	m_szApplianceInputPort = getParameter("applianceinputport");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szApplianceInputPort=" + m_szApplianceInputPort);
   	m_szServerName = getParameter("servername");
   	Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.start m_szServerName=" + m_szServerName);
   	
		// Builds the address string that DSPath parses, with the c field fixed at 0. For ipaddress
		// H, applianceinputport 2 and servername S, it yields "a:H,c:0,p:2,s:S".
		String szPath = "a:" + m_szIPAddress + "," + "c:" + "0" + "," + "p:" + m_szApplianceInputPort + "," + "s:" + m_szServerName;
		
		try
		{
			DSPath pathAppliance = new DSPath(szPath, "");

			// The AVSP login runs only after phase 6 succeeds. Its credentials are the two phase-6
			// random numbers, converted to decimal strings.
			boolean bConnected = phase6Connect(pathAppliance);
			if (bConnected)
			{
				bConnected = avspConnect(pathAppliance, new UsernamePassword("" + m_encryptValues.nConsoleRandomNum, "" + m_encryptValues.nApplianceRandomNum), m_szServerName, true, true);
				if (bConnected)
				{
		    		InterfaceViewer3 persistantStorage = null;
		    		// A non-empty interfaceviewer parameter names the InterfaceViewer3 class to
		    		// instantiate by reflection; if that fails, no session is created. Otherwise a
		    		// PersistentStorage built from the path's address, port, RIPId and channel is
		    		// used.
		    		if (m_szIFaceViewer != null && m_szIFaceViewer.length() != 0)
		    		{
		        		try
		            	{           			
		            		persistantStorage = ((InterfaceViewer3)Class.forName(m_szIFaceViewer).newInstance());
		            	}
		            	catch (Exception e)
		            	{
		        			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		        			bConnected = false;
		            	}
		    		}
			    	else
			    	{
			    		persistantStorage = new PersistentStorage(pathAppliance.getIPAddress(), pathAppliance.getPortNumber(), pathAppliance.getRIPId(), pathAppliance.getCascadeChannel());
			    	}
			    	
				   if (bConnected)
				   {
						// The session is created at 640x480 with decimation factor 1, together
						// with the four stream fields; the remaining arguments are fixed flags and
						// values for this viewer.
						int nX = 640;
						int nY = 480;
						int nDecimationFactor = 1;
						m_applianceSession = new ApplianceSessionAVSP(this, nX, nY, nDecimationFactor, persistantStorage, null, pathAppliance, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo, false, false, "", false, false, false, false, 0, false);
						
						// Linux gets the non-buffered panel variant, and every other platform gets
						// the default panel.
						if (OS.isLinux())
						{
							m_appliancePanel = new JPanelApplianceNonBuffered(m_applianceSession);
						}
						else
						{
			      		m_appliancePanel = new JPanelAppliance(m_applianceSession);
						}

      				getContentPane().setLayout(new BorderLayout());
					// The panel goes into layer 1 of the root pane's layered pane, beneath the
					// toolbar that initToolbar adds in layer 2.
					final JLayeredPane lp = getRootPane().getLayeredPane();
					lp.setLayer(m_appliancePanel, 1);
					lp.add(m_appliancePanel);
					lp.setVisible(true);
					
					getContentPane().setVisible(true);
					setVisible(true);
				  }
				}
			}
		}
		catch (Exception e)
		{
			// Any failure during connection or setup is only logged.
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}

	//Stop the applet
	public void stop()
	{
		// Only traces the lifecycle call.
		Trace.logInfo(TRACE_CONTEXT, "In applet Stop method");
	}

	//Destroy the applet
	public void destroy()
	{
		Trace.logInfo(TRACE_CONTEXT, "In applet destroy method");
	}

	/**
	 * Calls the named JavaScript function on the browser window. When init obtained no window, it
	 * returns null and calls nothing.
	 */
	private Object jsoWindowCall(String strCommand, Object objAParms[])
	{
		Object objResult = null;
		
		if (jsoWindow != null)
		{
			objResult = jsoWindow.call(strCommand, objAParms);
		}
		
		return objResult;
	}
	
	/**
	 * Reads a property of the browser window, or returns null when init obtained no window.
	 */
	private Object jsoGetMember(String strName)
	{
		Object objResult = null;
		
		if (jsoWindow != null)
		{
			objResult = jsoWindow.getMember(strName);
		}
		
		return objResult;
	}
	
	public JPanelAppliance getPanelAppliance(){return m_appliancePanel;}

   /**
    * Delegates to the panel, so it needs start to have created m_appliancePanel first.
    */
   public int getBitmapWidth()
   {
      return m_appliancePanel.getBitmapWidth();
   }
   
   public int getBitmapHeight()
   {
      return m_appliancePanel.getBitmapHeight();
   }
   
	public int getPixelArrayWidth()
	{
		return m_appliancePanel.getPixelArrayWidth();
	}

   /**
    * initWindow
    * Called when we are first starting a session for the appliance window; resizing is allowed.
    */
	public void initWindow(ApplianceSession sessionInfo, final int nX, final int nY, final short sWidth, final short sHeight, final short sVideoWidth, final short sVideoHeight, final int nDecimationFactor)
	{
   	initWindow(sessionInfo, nX, nY, sWidth, sHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true);
	}

	/**
	 * Stores the session, initialises the panel with the new geometry, resizes the browser to the
	 * decimated size, rebuilds the toolbar and finally turns on the video queue's sleep timing.
	 * With sWidth 1024, sHeight 768 and factor 2, the browser is asked for 512x384 plus the
	 * insets.
	 */
	public void initWindow(final ApplianceSession sessionInfo, final int nX, final int nY, final short sWidth, final short sHeight, final short sVideoWidth, final short sVideoHeight, final int nDecimationFactor, final boolean bResizeAllowed)
	{
		Trace.logInfo(TRACE_CONTEXT, "AppletVideoWindow.initWindow sWidth=" + sWidth + " sHeight=" + sHeight + " sVideoWidth=" + sVideoWidth + " sVideoHeight=" + sVideoHeight);
		
      m_applianceSession = sessionInfo;
            
      m_appliancePanel.initPanelAppliance(m_applianceSession, nX, nY, sWidth, sHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true, bResizeAllowed);
      // make sure panel repaints correctly
      m_appliancePanel.setVisible(true);
      
		// This must be set before resizeTo, so that the resize it causes, once settled, is not
		// treated as a user resize in resizedComplete.
		m_bResizeUnderProgramControl = true;
      resizeTo(sWidth / nDecimationFactor, sHeight / nDecimationFactor);
      
      initToolbar(m_applianceSession);

      m_appliancePanel.setVideoQueueSleepTimeActivated();
   }

   /**
    * Called each time we need to show the toolbar (start of session and on restart of video).
    * Replaces any existing toolbar in the layered pane.
    * @param sessionInfo
    */
	public void initToolbar(ApplianceSession sessionInfo)
	{
		// Sizes come from m_applianceSession rather than from the sessionInfo argument, so callers
		// must update that field first, as initWindow does.
		final ApplianceSessionInfo sessionPersistentData = m_applianceSession.getPersistentData();
		
		final JLayeredPane lp = getRootPane().getLayeredPane();

		if (m_panelToolbar != null)
		{
			lp.remove(m_panelToolbar);
			// Once the old toolbar is removed, the panel reached through sessionInfo's window is
			// invalidated so its layout is recomputed.
			sessionInfo.getApplianceWindow().getPanelAppliance().invalidate();
		}

		// The first two arguments are half the decimated paned width and 0, and the third is the
		// full decimated width. A paned width of 1024 with factor 2 gives 256, 0 and 512.
		m_panelToolbar = new PanelToolbarNormal(sessionPersistentData.getPanedWidth() / sessionPersistentData.getDecimationFactor() / 2, 0, sessionPersistentData.getPanedWidth() / sessionPersistentData.getDecimationFactor(), m_frameParent, m_nHWND, m_appliancePanel, "", sessionInfo, false, false, sessionPersistentData.getToolbarHideDelay());
		lp.setLayer(m_panelToolbar, 2);
		lp.add(m_panelToolbar);
		m_panelToolbar.initToolbar(sessionInfo);
	}

	/**
	 * These interface callbacks need no action in the applet viewer and are left empty.
	 */
	public void setConnectionType(int nType)	{}
	
	public void notifyLockedModeChanged(){}

	public void notifyReserveModeChanged(){}
	
	public void notifyManualVideoAdjustDialogClosed(){}

	public void notifyVmAvailableChanged(){}
	
   public void mouseAlign(){}

   public void repaintAppliance(){}
   
	public void terminate(){}

	public void bringWindowToTop(){}

   public Component getViewComponent()
   {
      // The applet itself serves as the view component.
      return this;
   }

   public void enableScalingControls(boolean bEnable){}

   /**
    * Single-cursor mode is reported as inactive, and requests to activate it are ignored.
    */
   public boolean isSingleCursorActive(){return false;}
   
   public void activateSingleCursorMode(boolean bActivate){}

    public void fullScreenToggle(){}

    public boolean activateMenu()
    {
    	return true;
    }

    /**
     * Resizing is allowed by default.
     */
    public void resizeVideoWindow(int nWidth, int nHeight)
    {
    	resizeVideoWindow(nWidth, nHeight, true);
    }

	/**
	 * Runs initWindow again at the origin with the requested paned size, keeping the session's
	 * current video size and decimation. The int arguments are narrowed to short, so they must fit
	 * in 16 bits.
	 */
	public void resizeVideoWindow(int nWidth, int nHeight, boolean bResizeAllowed)
    {
		Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.resizeVideoWindow nWidth=" + nWidth + " nHeight=" + nHeight);
		
    	// resize pane
    	ApplianceSessionInfo sessionPersistentData = m_applianceSession.getPersistentData();
    	initWindow(m_applianceSession, 0, 0, (short)nWidth, (short)nHeight, sessionPersistentData.getVideoWidth(), sessionPersistentData.getVideoHeight(), sessionPersistentData.getDecimationFactor(), bResizeAllowed);
    }
    
	public Frame getFrameWindow() {
		return m_frameParent;
	}	

    /**
     * Authenticates over a temporary socket on the auth port, then opens the KVM socket, runs the
     * DSConnect handshake on it and keeps its streams in m_dosAppliance and m_disAppliance. It
     * returns true only when the handshake yields encryption values; an IOException is logged and
     * gives false.
     */
    private boolean phase6Connect(DSPath pathAppliance)
	{
		boolean bResult = false;
		
		Socket socket = null;
		DataOutputStreamEndian dos = null;
		DataInputStreamEndian dis = null;

		try
		{
			socket = new Socket(InetAddress.getByName(pathAppliance.getIPAddress()), PORT_NUMBER_PHASE6_AUTH);
			Trace.logInfo(TRACE_CONTEXT, "Socket DSAuth connected to: " + socket.getInetAddress().getHostAddress().toString());

			BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());
			BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());

			dos = new DataOutputStreamEndian(bos);
			dis = new DataInputStreamEndian(bis, socket);

			DSAuthImpersonator dsAuth = new DSAuthImpersonator();
			boolean bAuth = dsAuth.DSConnectAuth(dos, dis, socket.getLocalAddress().toString(), pathAppliance.getPortNumber(), pathAppliance.getCascadeChannel());
			if (bAuth)
			{
        		// Instantiate KVM Window
           		Socket socketAppliance = new Socket(InetAddress.getByName(pathAppliance.getIPAddress()), PORT_NUMBER_PHASE6_KVM);
           		// Nagle's algorithm is disabled so that small messages are sent at once, and a
           		// larger receive buffer is requested.
           		socketAppliance.setTcpNoDelay(true);
           		socketAppliance.setTrafficClass(24); // 16 low delay + 8 maximize throughput
           		socketAppliance.setReceiveBufferSize(INPUT_BUFFER_SIZE);
           		Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());

           		BufferedOutputStream bosAppliance = new BufferedOutputStream(socketAppliance.getOutputStream());
           		BufferedInputStream bisAppliance = new BufferedInputStream(socketAppliance.getInputStream());

           		m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
           		m_disAppliance = new DataInputStreamEndian(bisAppliance, socketAppliance);

        		DSConnect dsConnect = new DSConnect();
        		// The handshake receives only the KVM input stream, plus the codebase host, the
        		// appliance address and the local host name. A null result means failure, and the
        		// reason is traced from getLastError.
        		m_encryptValues = dsConnect.dsConnectApplet(m_disAppliance, getCodeBase().getHost(), pathAppliance.getIPAddress(), InetAddress.getLocalHost().getHostName(), getCodeBase());
        		
        		if (m_encryptValues != null)
        		{
					bResult = true;
        		}
        		else
        		{
					Trace.logInfo(TRACE_CONTEXT, "(phase6connect) DSConnectAppliance error: " + dsConnect.getLastError());
        		}
			}
		}
		catch (IOException e)
		{
			Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException:" + e.getMessage(), e);
		}
		finally
		{
			// Only the auth socket and its streams are closed here. The KVM socket stays open, and
			// its streams remain held in the fields.
			if (dos != null)
			{
				try
				{
					dos.close();
				}
				catch (IOException e)
				{
					Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
				}
			}

			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch (IOException e)
				{
					Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
				}
			}

			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
				}
			}
		}

		return bResult;
	}

    /**
     * Performs an SSL login followed by a video-channel handshake. The login streams replace those
     * set by phase6Connect, and on success the video streams are stored as well and true is
     * returned.
     */
    private boolean avspConnect(DSPath pathAppliance, UsernamePassword usernamePassword, String szDisplayName, boolean bMultiViewer, boolean bDisplayErrorMsg)
	{
		boolean bResult = false;
		
		try
		{
			boolean bConsolePromptOnly = false;
	        int nFlags = 0;

	        Socket socketAppliance = null;
			try
			{
				// The SSL socket wraps a plain socket to the ipaddress parameter, with 30000
				// passed to the helper. An SSLException returns false at once; other exceptions
				// reach the outer catch and also give false.
				socketAppliance = SSLHelper.createSSLSocket(new Socket(m_szIPAddress, PORT_NUMBER_AVSP_SSL), m_szIPAddress, PORT_NUMBER_AVSP_SSL, 30000, null, null, null);
				socketAppliance.setTcpNoDelay(true);
				Trace.logInfo(TRACE_CONTEXT, "VideoSessionManager::avspConnect: Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());				
			}
			catch (SSLException e)
			{
				Trace.logError(TRACE_CONTEXT, "VideoSessionManager::avspConnect: Failed to connectSSL due to SSL exception" + e.getMessage(), e);
				return false;
        	}
			BufferedOutputStream bosAppliance = new BufferedOutputStream(socketAppliance.getOutputStream());
			BufferedInputStream bisAppliance = new BufferedInputStream(socketAppliance.getInputStream());
        		
			m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
			m_disAppliance = new DataInputStreamEndian(bisAppliance, socketAppliance);
        		
		   AVSPStatus status = new AVSPStatus();
		   // Reads during the login are bounded by a 30-second timeout, which is then reset to 0,
		   // meaning reads block without limit, for the rest of the session.
		   socketAppliance.setSoTimeout(30000);
		   // The login outcome is reported through status rather than through a return value.
		   DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, pathAppliance, usernamePassword.getUsername(), usernamePassword.getPassword(), bConsolePromptOnly, status);
		   socketAppliance.setSoTimeout(0);

		   // login status 0 means the login succeeded
		   if (status.getLoginStatus() == 0)
		   {
				// The video socket connects to the path's address, which start built from the same
				// ipaddress parameter.
				Socket socket = new Socket(InetAddress.getByName(pathAppliance.getIPAddress()), PORT_NUMBER_AVSP_VIDEO);
				socket.setTcpNoDelay(true);
				socket.setReceiveBufferSize(INPUT_BUFFER_SIZE);
				Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " + socket.getInetAddress().getHostAddress().toString());
        		
				BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());
				BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
        		
				m_dosApplianceVideo = new DataOutputStreamEndian(bos);
				m_disApplianceVideo = new DataInputStreamEndian(bis, socket);
        		
				// The video handshake is also bounded to 30 seconds and uses the client and
				// appliance random values from the login status. The timeout is cleared only when
				// the handshake succeeds.
				socket.setSoTimeout(30000);
				boolean bResult2 = DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo, status.getClientRandom(), status.getApplianceRandom());
				if (bResult2)
				{
					socket.setSoTimeout(0);
					bResult = true;
					nFlags = 0;
				}
				else
				{
					// If the video handshake fails, both stream pairs are closed and false is
					// returned.
					m_dosAppliance.close();
					m_disAppliance.close();
					m_dosApplianceVideo.close();
					m_disApplianceVideo.close();
				}
			}
			else
			{
	    		// If the login fails, the login streams and the SSL socket beneath them are
	    		// closed.
	    		m_dosAppliance.close();
	    		m_disAppliance.getSocket().close();
	    		m_disAppliance.close();
	    		
	    		if (!bDisplayErrorMsg)
	    		{
	    			Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
	    		}
	    		bResult = false;
			}
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "asvpConnect error", e);
		}

		return bResult;
	}
		

	/**
	 * Method resize
	 * Records the requested size and completes the resize once it has settled for a second.
	 */
	public void resize(int nX, int nY)
	{
		Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.resize nX=" + nX + " nY=" + nY);
	
		// Every call records the size and time, even while a settle thread is running, which
		// pushes that thread's deadline back.
		m_nLastResizeX = nX;
		m_nLastResizeY = nY;
		m_lLastResizeTime = System.currentTimeMillis();
		
		// A settle thread starts only once the panel and session exist and no other settle thread
		// is running.
		if (m_appliancePanel != null && m_applianceSession != null && m_threadResize == null)
		{
			m_threadResize = new Thread(new Runnable()
			{
				public void run()
				{
					Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.resize start of m_threadResize");
					
					// Polls every 100 ms until a full second has passed since the latest resize
					// call. For calls at t=0 and t=700, the loop ends shortly after t=1700.
					while (System.currentTimeMillis() - m_lLastResizeTime < 1000)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e) {}
					}
					// Clearing the field after resizedComplete allows the next resize to start a
					// new thread.
					resizedComplete();
					m_threadResize = null;
				}
			});
			m_threadResize.start();
		}
	}

	/**
	 * Decides what a settled resize means. The first one after initWindow is the program's own and
	 * is consumed by clearing the flag; otherwise auto-scale mode recomputes the pane, and
	 * full-scale mode takes no action.
	 */
	private void resizedComplete()
	{
		Trace.logInfo(TRACE_CONTEXT, "AppletVideoViewer.resizedComplete nX=" + m_nLastResizeX + " nY=" + m_nLastResizeY);
		
		ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();

		if (m_bResizeUnderProgramControl)
		{
			m_bResizeUnderProgramControl = false;
		}
		else if (sessionInfo.isAutoScale())
		{
			componentResizedAutoScale();
		}
		else if (sessionInfo.isFullScale())
		{
		}
	}

	/**
	 * Sends the size to the browser's resizeTo as strings, adding the fixed insets.
	 */
	private void resizeTo(int nX, int nY)
	{
		// resize the browser window through JavaScript
		Object[] objPrivileges =
		{
			nX + m_nInsetsX + "", nY + m_nInsetsY + ""
		};

		jsoWindowCall("resizeTo", objPrivileges);
	}
	
	/**
	 * Method componentResizedAutoScale
	 * 
	 * This method should be called by the component resized.....
	 */
	public void componentResizedAutoScale()
	{
		Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) in auto scale mode");
		
		// compute max width/height of panel (subtract window and scroll pane insets)
		Insets insetsPanel = m_scrollPane.getInsets();
		// The usable area is the settled browser size minus the fixed insets and the scroll pane's
		// insets. For 1034x795 with zero pane insets this gives 1024x768.
		int nX = m_nLastResizeX - m_nInsetsX - insetsPanel.left - insetsPanel.right;
		int nY = m_nLastResizeY - m_nInsetsY - insetsPanel.top - insetsPanel.bottom;
		ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();

		Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) nX:" + nX + " nY:" + nY + " sessionInfo.getPanedWidth:" + sessionInfo.getPanedWidth() + " sessionInfo.getPanedHeight:" + sessionInfo.getPanedHeight());
		
		// Row 11 is the largest table row. Any area larger than it goes to the final else, which
		// shrinks the browser back to that size.
		if (nX <= m_anAutoScaleSizes[11][0] && nY <= m_anAutoScaleSizes[11][1])
		{
			// if no resize change needed then set size to current so that image get updated
			if (nX == sessionInfo.getPanedWidth() && nY == sessionInfo.getPanedHeight() && sessionInfo.getDecimationFactor() == 1)
			{
				Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) no panel resize necessary");
				short sNewX = sessionInfo.getPanedWidth();
				short sNewY = sessionInfo.getPanedHeight();
				Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) no panel resize necessary, calling setSize, nNewX:" + sNewX + " nNewY:" + sNewY);
				resizeTo(sNewX, sNewY);
				
				try
				{
					m_applianceSession.cmdStartVideo();
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
			}
			else	// if resize change needed then resize and send refresh
			{
				// The direction comes from comparing the area with the current decimated size. A
				// wider area grows by width, otherwise a taller one grows by height, otherwise a
				// narrower one shrinks by width; any remaining case shrinks by height.
				boolean bIsMakingLarger = false;
				boolean bIsWidthChanging = false;
				int nIndexChangeSize = 0;
				
				// if difference between current size is larger then determine if x is larger
				if (nX > sessionInfo.getPanedWidth() / sessionInfo.getDecimationFactor())
				{
					bIsMakingLarger = true;
					bIsWidthChanging = true;
				}
				// else if y is larger then do things in terms of y
				else if (nY > sessionInfo.getPanedHeight() / sessionInfo.getDecimationFactor())
				{
					bIsMakingLarger = true;
				}
			   // else if width is smaller so change in terms of width
				else if (nX < sessionInfo.getPanedWidth() / sessionInfo.getDecimationFactor())
				{
					bIsWidthChanging = true;
				}
				
				int nNewPanedWidth = 0;
				int nNewPanedHeight = 0;
				int nNewDecimationFactor = 1;

				// get screen size                        
				Dimension m_sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
				
				Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) m_sizeScreen:" + m_sizeScreen.getWidth() + "x" + m_sizeScreen.getHeight() + " bMakingLarger:" + bIsMakingLarger + " bWidthChanging:" + bIsWidthChanging);
				Trace.logInfo(TRACE_CONTEXT, "m_anAutoScaleSizes.length=" + m_anAutoScaleSizes.length + " [0][0]=" + m_anAutoScaleSizes[0][0] + " [0][1]=" + m_anAutoScaleSizes[0][1] + " [1][0]=" + m_anAutoScaleSizes[1][0]);

				if (bIsMakingLarger)
				{
					if (bIsWidthChanging)
					{
						// When growing, this scans from the largest row down for the first width
						// threshold the area exceeds, then takes the next larger row, or that row
						// itself at the top. For width 700, row 6 (640) is the first exceeded, so
						// row 7 gives 704x528 with factor 1.
						for (int nCnt = m_anAutoScaleSizes.length - 1; nCnt >= 0; nCnt--)
						{
							if (nX > m_anAutoScaleSizes[nCnt][0])
							{
								Trace.logInfo(TRACE_CONTEXT, "nCnt=" + nCnt + " m_anAutoScaleSizes[nCnt][0]=" + m_anAutoScaleSizes[nCnt][0]);
								
								// use the next larger entry when there is one
								if (nCnt < m_anAutoScaleSizes.length - 1)
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt + 1][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt + 1][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt + 1][4];
								}
								else
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt][4];
								}
								
								break;
							}
						}
						
						// If no threshold is exceeded, the largest row is used.
						if (nNewPanedWidth == 0)
						{
							nNewPanedWidth = m_anAutoScaleSizes[m_anAutoScaleSizes.length - 1][2];
							nNewPanedHeight = m_anAutoScaleSizes[m_anAutoScaleSizes.length - 1][3];
							nNewDecimationFactor = m_anAutoScaleSizes[m_anAutoScaleSizes.length - 1][4];
						}
					}
					else
					{
						for (int nCnt = m_anAutoScaleSizes.length; nCnt >= 0; nCnt--)
						{
							if (nY > m_anAutoScaleSizes[nCnt][1])
							{
								if (nCnt < m_anAutoScaleSizes.length - 1)
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt + 1][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt + 1][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt + 1][4];
								}
								else
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt][4];
								}
								
								break;
							}
						}

						if (nNewPanedHeight == 0)
						{
							nNewPanedWidth = m_anAutoScaleSizes[m_anAutoScaleSizes.length - 1][2];
							nNewPanedHeight = m_anAutoScaleSizes[m_anAutoScaleSizes.length - 1][3];
							nNewDecimationFactor = m_anAutoScaleSizes[m_anAutoScaleSizes.length - 1][4];
						}
					}
				}
				else
				{
					if (bIsWidthChanging)
					{
						// When shrinking, this scans from the smallest row up for the first width
						// threshold above the area, then takes the row before it, or row 0. For
						// width 600, row 6 (640) is the first above it, so row 5 gives paned
						// 1024x768 with factor 2, shown at 512x384.
						for (int nCnt = 0; nCnt < m_anAutoScaleSizes.length; nCnt++)
						{
							Trace.logInfo(TRACE_CONTEXT, "nCnt=" + nCnt + " nX=" + nX + " m_anAutoScaleSizes[nCnt][0]=" + m_anAutoScaleSizes[nCnt][0]);
							
							if (nX < m_anAutoScaleSizes[nCnt][0])
							{
								Trace.logInfo(TRACE_CONTEXT, "nCnt=" + nCnt + " m_anAutoScaleSizes[nCnt][0]=" + m_anAutoScaleSizes[nCnt][0]);

								// use the next smaller entry when there is one
								if (nCnt > 0)
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt - 1][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt - 1][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt - 1][4];
								}
								else
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt][4];
								}
								
								break;
							}
						}
						
						// If no threshold lies above the area, the choice falls back to row 0, the
						// smallest.
						if (nNewPanedWidth == 0)
						{
							nNewPanedWidth = m_anAutoScaleSizes[0][2];
							nNewPanedHeight = m_anAutoScaleSizes[0][3];
							nNewDecimationFactor = m_anAutoScaleSizes[0][4];								
						}
					}
					else
					{
						// The same upward scan, keyed on the height column, with the same fallback
						// to row 0.
						for (int nCnt = 0; nCnt < m_anAutoScaleSizes.length; nCnt++)
						{
							if (nY < m_anAutoScaleSizes[nCnt][1])
							{
								if (nCnt > 0)
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt - 1][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt - 1][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt - 1][4];
								}
								else
								{
									nNewPanedWidth = m_anAutoScaleSizes[nCnt][2];
									nNewPanedHeight = m_anAutoScaleSizes[nCnt][3];
									nNewDecimationFactor = m_anAutoScaleSizes[nCnt][4];
								}
								
								break;
							}
						}

						if (nNewPanedHeight == 0)
						{
							nNewPanedWidth = m_anAutoScaleSizes[0][2];
							nNewPanedHeight = m_anAutoScaleSizes[0][3];
							nNewDecimationFactor = m_anAutoScaleSizes[0][4];
						}
					}
				}
					
				// send resize
		
				try
				{
					// The old values are captured before the session data is overwritten, so that
					// the branch below can tell what changed.
					int nOldDecimationFactor = sessionInfo.getDecimationFactor();
					short sOldX = sessionInfo.getPanedWidth();
					short sOldY = sessionInfo.getPanedHeight();
					
					sessionInfo.setPanedWidth((short)nNewPanedWidth);
					sessionInfo.setPanedHeight((short)nNewPanedHeight);
					sessionInfo.setDecimationFactor(nNewDecimationFactor);
					m_applianceSession.setPersistentData(sessionInfo);
					
					// if decimation changed but nothing else then issue refresh
					if (nOldDecimationFactor != nNewDecimationFactor && sOldX == nNewPanedWidth && sOldY == nNewPanedHeight)
					{
						Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) calling cmdRefreshPane");
						m_applianceSession.cmdRefreshPane();
					}
					else
					{
						if (sOldX == nNewPanedWidth && sOldY == nNewPanedHeight)
						{
							resizeVideoWindow(nNewPanedWidth, nNewPanedHeight);
						}
						else
						{
							Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) calling cmdStartVideo");
							m_applianceSession.cmdStartVideo();
						}
					}
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
			}			
		}
		else
		{
			// Asks the browser for the largest row's threshold size, 1024x768, plus the insets.
			int nNewX = m_anAutoScaleSizes[11][0];
			int nNewY = m_anAutoScaleSizes[11][1];
			Trace.logInfo(TRACE_CONTEXT, "(AppletVideoViewer componentResizedAutoScale) size of panel is larger than permissible size, calling resizeTo, nNewX:" + nNewX + " nNewY:" + nNewY);
			resizeTo(nNewX, nNewY);
		}
	}
	
	/**
	 * On Solaris, scan codes are shifted by one and sent as raw key commands, and for the shifted
	 * values 83 and 57 a release follows at once. On other platforms, presses are dropped without
	 * panel focus, recorded for release matching on Linux, tracked for ALT and CTRL, and then sent
	 * to the session as scan codes.
	 */
	public void notifyKeyPressed(short sScanCode)
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed");
            if (SolarisLibrary.isLibraryLoaded())
            {
                  Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed Solaris KeyPress");
                  // The Solaris path returns before the focus check, so it forwards keys whether
                  // or not the panel has focus.
                  m_applianceSession.cmdKeyPressed(sScanCode + 1);
                  if (sScanCode + 1 == 83 || sScanCode + 1 == 57)
                  {
                          m_applianceSession.cmdKeyReleased(sScanCode + 1);
                  }
                  return;
            }
            
            if (!m_appliancePanel.hasFocus())
            {
                  Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed ignoring because we don't have focus");
                  return;
            }

            if (!m_bKeyboardHooked && (sScanCode == 107 || sScanCode == 108) && OS.isWindows())
                  return;

		// add key press to list
	    if (LinuxLibrary.isLibraryLoaded() && !m_bProcessingGeneratedKeyPress)
	    {
	    	// The press is recorded before the session sees it, so that a later release can be
	    	// matched; presses this class synthesizes are not recorded.
	    	m_vKeyPressedList.addElement(new Short(sScanCode));
	    }

	    // ALT scan codes
	    if (sScanCode == 56 || sScanCode == 105)
	    {
	    	Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed ALT key pressed");
	        m_bAltKeyPressed = true;
	        m_bAltKeyReleaseOnTabOrEscSent = false;
	    }
	    // CTRL scan codes
	    else if (sScanCode == 29 || sScanCode == 101)
	    {
	    	Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed CTRL key pressed");
	        m_bCtrlKeyPressed = true;
	        m_bCtrlKeyReleaseOnEscSent = false;
	    }
	    
		m_applianceSession.cmdScanCodeKeyPressed(sScanCode);
	}
	
	/**
	 * Handles a release in the same order as notifyKeyPressed. On Linux, a release with no
	 * recorded press gets a synthesized press first. ALT with TAB or ESC, and CTRL with ESC, are
	 * swallowed and replaced by modifier events sent on a new thread; every other release goes to
	 * the session as a scan code.
	 */
	public void notifyKeyReleased(short sScanCode)
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased");

            if (SolarisLibrary.isLibraryLoaded())
            {
                  Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased Solaris KeyRelease");
                  // For the same two shifted codes as the press path, a press is sent before the
                  // release.
                  if (sScanCode + 1 == 83 || sScanCode + 1 == 57)
                  {
                      m_applianceSession.cmdKeyPressed(sScanCode + 1);
                  }
                  m_applianceSession.cmdKeyReleased(sScanCode + 1);
                  return;
            }
            
            if (!m_appliancePanel.hasFocus())
            {
                      Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ignoring because we don't have focus");
                      return;
            }
            
            if (!m_bKeyboardHooked && (sScanCode == 107 || sScanCode == 108) && OS.isWindows())
                  return;
            
            // remove matching key press from list
            if (LinuxLibrary.isLibraryLoaded())
            {
	            // When no recorded press matches, a press is synthesized with the flag set, so it
	            // is not recorded, and handling continues with this release; otherwise the matched
	            // entry is removed.
	            Short sScanCodeShort = getKeyPressForScanCode(sScanCode);
	            if (sScanCodeShort == null)
	            {
	            	Trace.logInfo(TRACE_CONTEXT, "Generating missing key press");
	            	m_bProcessingGeneratedKeyPress = true;
	            	notifyKeyPressed(sScanCode);
	            	m_bProcessingGeneratedKeyPress = false;
	            }
	            else
	            {
	            	m_vKeyPressedList.removeElement(sScanCodeShort);
	            }
	        }

	    // ALT scan codes
	    if (sScanCode == 56 || sScanCode == 105)
	    {
            // The modifier's own release clears its state, so the next hold can send the
            // replacement sequence again.
            m_bAltKeyPressed = false;
		    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ALT key released");
            m_bAltKeyReleaseOnTabOrEscSent = false;
	    }
	    // CTRL scan codes
	    else if (sScanCode == 29 || sScanCode == 101)
	    {
	        m_bCtrlKeyPressed = false;
		    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased CTRL key released");
            m_bCtrlKeyReleaseOnEscSent = false;
	    }
	    
	    // TAB or ESC scan code
	    if (m_bAltKeyPressed && (sScanCode == 15 || sScanCode == 1))
	    {
	    	Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased TAB or ESC key released with ALT down");
	        if (!m_bAltKeyReleaseOnTabOrEscSent)
	        {
		    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
		    
		        new Thread(new Runnable()
		        {
			        	public void run()
			        	{
		        	m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
		        	m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
		        	m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
			        	}
			        	}).start();
            
	            m_bAltKeyReleaseOnTabOrEscSent = true;
	        }
	        return;
        }

        // ESC scan code
        if (m_bCtrlKeyPressed && sScanCode == 1)
        {
        	Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ESC key released with CTRL down");
            if (!m_bCtrlKeyReleaseOnEscSent)
            {
            	Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending CTRL key released");
            new Thread(new Runnable()
            {
            	public void run()
            	{
                    m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
            	}
            }).start();
		    
            	m_bCtrlKeyReleaseOnEscSent = true;
            }
			
            return;
        }
	    
		m_applianceSession.cmdScanKeyReleased(sScanCode);
	}

	/**
	 * Linear search that returns the first stored entry equal to the scan code, or null when no
	 * such press is recorded. If a code was recorded twice, the earlier entry is matched first.
	 */
	Short getKeyPressForScanCode(short sScanCode)
	{
		Short	sScanCodeShort = null;
		
		for (int nIndex = 0; nIndex < m_vKeyPressedList.size(); nIndex++)
		{
			Short	sComparisonScanCode = (Short)m_vKeyPressedList.elementAt(nIndex);
			if (sComparisonScanCode.shortValue() == sScanCode)
			{
				sScanCodeShort = sComparisonScanCode;
				break;
			}
		}
		
		return sScanCodeShort;
	}

	public void setLinuxKeyboardPassThru(boolean bPassThru, Component component)
	{
	}

	/**
	 * Caches the applet's Class object; init's resource lookups fill it on first use.
	 */
	static Class appletClass;

	/* Loads a class by name, reporting a missing class as NoClassDefFoundError. */
	static Class classForName(String className) {
		// Because the result is an unchecked Error, init can call this inside an expression, but
		// its catch (Exception) blocks do not catch a failure from here.
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}

package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class JFrameViewerCmdPanel extends javax.swing.JFrame implements InterfaceViewWindow, InterfaceNativeKeyEventListener
{
	private final static String TRACE_CONTEXT="VideoViewerTrace";
		
	public static final String CNAME = "JFrameViewerCmdPanel";
	
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	
   //**********************************************************
   //*****     private fields
   //**********************************************************
	private ApplianceSession    m_applianceSession;    
	private SessionStatus       						m_sessionStatus;
	private JPanelAppliance			  							m_appliancePanel;
	private JScrollPane			                  m_applianceScrollPane;	
	private Dimension			      	  				  m_sizeFrame;
	// panel to hold the command button panel
	JPanel 								m_panelContainer = new JPanel();
	private PanelCommandButtons 	m_panelCommandButtons;
	JPanel								m_panelCommandButtonsContainer = new JPanel();	
	private int			         		  				  m_nCmdButtonHeight = 0;		// initialized after button panel created
	private int			         		  				  m_nCmdButtonWidth = 0;		// initialized after button panel created
	// if true, KB LEDs not initialized yet
	private boolean						m_bWaitingForInitialKBMouseStatus = true;	
	private Win32Library  		m_libWin32;	
	private boolean						m_bWin32LibraryLoaded=false;
	private int								m_nHWND=0;
	private boolean						m_bInitRun=false;
	private boolean						m_bAltKeyPressed=false;
	// if true, a key up was sent after ALT key down when TAB or ESC pressed
	private boolean						m_bAltKeyReleaseOnTabOrEscSent=false;
	// if true, CTRL key down seen
	private boolean						m_bCtrlKeyPressed=false;					
	// if true, a key up was sent after CTRL key down when ESC pressed
	private boolean						m_bCtrlKeyReleaseOnEscSent=false;
	// if true, the CTRL button has been depressed
	private boolean						m_bCtrlButtonState=false;
	// if true, the ALT button has been depressed
	private boolean						m_bAltButtonState=false;
	// if true, the SYS REQ button has been depressed
	private boolean						m_bSysReqButtonState=false;
	private short							m_sLastScanCode=0;
	protected Vector 						m_vKeyPressedList = new Vector();
	boolean               				m_bProcessingGeneratedKeyPress=false;
	private String 						m_szHelpURL;
	// if true, resizing controls enabled
	private boolean m_bEnableScalingControls=true;
	// if true, initWindow is executing
	private boolean m_bInInitWindow=false;
	// if true, resizeVideoWindow is executing
	private boolean m_bResizingVideoWindow=false;
	// holds title string before captions are modified for single cursor mode
	private String m_szTitleOrig;
	// if true, scaling is currently being throttled
	private boolean m_bThrottleScalingActive = false;
	// if true, initWindow has been called since most recent call to throttleScaling
	private boolean m_bInitWindowCalledSinceScaling = false;	
	// if true, wait cursor active
	private boolean m_bWaitCursorActive = false;	
	// if true, input being redirected to single mouse mode
	private boolean m_bSingleCursorModeActive = false;
	// if true, this session has terminated and attempts to terminate again not necessary
	private boolean m_bTerminated = false;
	// if true, keyboard hooked by a low-level keyboard hook
	private boolean m_bKeyboardHooked = false;
	
	protected boolean m_bCloseSession = false;
	
	private boolean m_bFullScreen = false;
	private int m_nOrigWidth;
	private int m_nOrigHeight;
	private int m_nOrigDecimationFactor;
	
	/** if true, the native Win32 mouse wheel hook and windows message processing are not used */
	private boolean m_bUseNativeJavaKeyCodes = false;
	
	private GraphicsConfiguration m_gc;
	
	/** holds reference to panel used to pad the black area */
	private JPanel m_panelBlack;
	
   //**********************************************************
   //*****     constructor
   //**********************************************************
	/**
	 * @param applianceSession
	 * @param szHelpURL  
	 * @param bUseNativeJavaKeyCodes  if true, the native Win32 mouse wheel hook and
	 *                                windows message processing are not used
	 */
	public JFrameViewerCmdPanel(ApplianceSession applianceSession, String szHelpURL, boolean bUseNativeJavaKeyCodes)
	{
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel constructor)");
		m_bUseNativeJavaKeyCodes = bUseNativeJavaKeyCodes;
		try
		{
			// A missing native library is logged, not fatal. The window still runs, with Java key
			// handling.
			m_libWin32 = new Win32Library();
			m_libWin32.initLib();
		}
		catch (UnsatisfiedLinkError e)
		{			
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);

			if(OS.isLinux())
				Trace.logInfo(TRACE_CONTEXT, "Was Linux native library loaded? "
						+ (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
			else if(OS.isSolaris())
				Trace.logInfo(TRACE_CONTEXT, "Was Solaris native library loaded? "
						+ (SolarisLibrary.isLibraryLoaded() ? "YES" : "NO"));
			
		}
		// This is evaluated once. Every later Win32 branch in this class depends on this snapshot.
		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();
		m_applianceSession = applianceSession;		         
		m_szHelpURL = szHelpURL;    
		
		//--------------------------------------------------------------------------------------------------
		// register this window with the appliance session
		//--------------------------------------------------------------------------------------------------
		m_applianceSession.registerWindow( this );
		
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel constructor) after registerWindow");
												
		//--------------------------------------------------------------------------------------------------
		// set the title
		//--------------------------------------------------------------------------------------------------
		if( (m_applianceSession.getTitle()!=null) && (m_applianceSession.getTitle().length() != 0) )
		{
			this.setTitle( m_applianceSession.getTitle() );
		}
		else
		{
			this.setTitle( RES.getString("JFrameViewerCmdPanel_Video_Session_Viewer")  );
		}	
		
		
		//--------------------------------------------------------------------------------------------------
		// initialize the GUI
		//--------------------------------------------------------------------------------------------------
		this.setupPanes();	
		
		// The Java key listener is used only when no native library is loaded. Otherwise the
		// native hooks deliver scan codes through notifyKeyPressed and notifyKeyReleased.
		if( (!m_bWin32LibraryLoaded) && (!LinuxLibrary.isLibraryLoaded()) && (!SolarisLibrary.isLibraryLoaded()) )
		{				      
		       // use Java Key Listener to process keys
            DSKeyListener keyListener = new DSKeyListener(m_applianceSession);      
            Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel constructor) adding key listener:"+keyListener);
            m_appliancePanel.addKeyListener( keyListener );
            
            // have the appliance panel grab the focus on click so subsequent keys are routed through the listener
          m_appliancePanel.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e)
            {                          
               m_appliancePanel.requestFocusInWindow();                            
            }                  
         });    
		}

		//--------------------------------------------------------------------------------------------------
		// need to init the panes
		//--------------------------------------------------------------------------------------------------
		 
		ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();		 
		// setupPanes must already have run, because the frame height below depends on
		// m_nCmdButtonHeight, which is 0 until the button panel exists.
		this.initWindow( m_applianceSession, 0, 0, sessionInfo.getPanedWidth() , sessionInfo.getPanedHeight(), sessionInfo.getVideoWidth(), sessionInfo.getVideoHeight() , sessionInfo.getDecimationFactor() );
		
		// The flag is cleared here so setKeyboardLocks below sends the local lock states now. The
		// waiter thread created at the end of the constructor sets the flag again if the initial
		// status has not arrived yet.
		m_bWaitingForInitialKBMouseStatus = false;
		
		//--------------------------------------------------------------------------------------------------
		// Set up the LEDs
		//--------------------------------------------------------------------------------------------------
		setKeyboardLocks();
		
		new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		
		// remember the current GraphicsConfiguration so a move to another screen can be detected
		m_gc = this.getGraphicsConfiguration();
		
		// Runs after the first initWindow and setKeyboardLocks, so its polling overlaps the
		// initial display.
		new ThreadWaitForInitialKBMouseStatus();
	}
	
	/**************************************************************************
   * Initializes the GUI.
   ***************************************************************************/
  protected void initialize()
  {
  }
  
	//**********************************************************
   //*****     initialize the window panes
   //**********************************************************
	private void setupPanes() 
	{	
	    try{
	        ImageIcon icon = (new ImageIcon(JFrameViewerCmdPanel.class.getResource("images/connectvideo16.gif")) );
            
            this.setIconImage( icon.getImage() );
	    }
	    catch(Exception e){
	        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
	    }
		
		if(OS.isLinux())
			m_appliancePanel = new JPanelApplianceNonBuffered( m_applianceSession );
		else
			m_appliancePanel = new JPanelAppliance( m_applianceSession );
		m_panelCommandButtons = new PanelCommandButtons( this, m_nHWND, m_appliancePanel, m_applianceSession, m_szHelpURL);			
		                                                                                                  
		GridBagLayout gridbag = new GridBagLayout();
		GridBagLayout gridbagContainer = new GridBagLayout();
		
		m_panelCommandButtonsContainer.setBorder( BorderFactory.createEtchedBorder() );		
		m_panelCommandButtonsContainer.setLayout( gridbag );
		// add command button panel
		m_panelCommandButtonsContainer.add( 
				m_panelCommandButtons, 
				new GridBagConstraints( 
						0,  // gridx
						1,  // gridy
						1,  // gridwidth
						1,  // gridheight
						1d, // weightx
						0.01d, // weighty
						GridBagConstraints.CENTER, // anchor
						GridBagConstraints.HORIZONTAL, // fill
						new Insets( 0, 0, 0, 0 ), 
						0, // ipadx
						0 )  // ipady
				);			

		m_panelContainer.setLayout( gridbagContainer );

		m_panelContainer.add( 
				m_panelCommandButtonsContainer,
				new GridBagConstraints( 
						0,  // gridx
						1,  // gridy
						1,  // gridwidth
						1,  // gridheight
						1d, // weightx
						0.01d, // weighty
						GridBagConstraints.SOUTH, // anchor
						GridBagConstraints.HORIZONTAL, // fill
						new Insets( 0, 0, 0, 0  ), 
						0, // ipadx
						0 )  // ipady
				);			
		
		// The button strip size is read once here and used for every later frame size computation.
		m_nCmdButtonHeight  = m_panelCommandButtons.getPanelHeight();
		m_nCmdButtonWidth   =	m_panelCommandButtons.getPanelWidth();
		                                                                                 
		m_applianceScrollPane = new JScrollPane( m_appliancePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED  );
		this.getContentPane().add( 
				"Center", 				
				m_applianceScrollPane		
				);

		
		this.getContentPane().add(		
				"South", 
				m_panelContainer 
				);
       
				
		m_applianceScrollPane.setVisible(true);
		this.addWindowListener( new ApplianceWindowListener());
		this.addComponentListener( new ApplianceComponentListener());
		m_sizeFrame = new Dimension( this.getSize() );							
		try {
			jbInit();
		} 
		catch (Exception e) 
		{
			Trace.logError(TRACE_CONTEXT, "jbInit error", e);
		}	
		this.initialize();		
	}
	
	//**********************************************************
   //*****     initialize properties for main window
   //**********************************************************
	private void jbInit() throws Exception 
	{
						
		m_applianceScrollPane.setBorder(null);
		
		// when the Win library is loaded, place the window at the top-left of the desktop work area
		if( m_bWin32LibraryLoaded )
		{
			try
			{
				Point ptLocation = m_libWin32.getDesktopWorkArea().getLocation();
				Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel jbInit) windows client location:"+ptLocation.getX()+", "+ptLocation.getY() );
				this.setLocation( ptLocation );
			}
			catch( ExceptionRequestFailed e )
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				
			}
		}
		
		//------------------------------------------------------------------
		// apply the saved mouse acceleration
		//------------------------------------------------------------------
		ApplianceSessionInfo ai = m_applianceSession.getPersistentData();
		// The stored acceleration is applied both to the button panel and to the remote, so they
		// start in agreement.
		m_panelCommandButtons.setMouseAcceleration( ai.getMouseScaleType() );
		m_applianceSession.cmdMouseAcceleration( ai.getMouseScaleType() );

	}
    
	/**************************************************************************
	*	Resizes the window hosting the remote pane, clearing the buffer.
	***************************************************************************/
	public void initWindow( 
		ApplianceSession applianceSession,
		int  nX,
		int  nY,
		short sBitmapWidth,
		short sBitmapHeight,
		short sVideoWidth,
		short sVideoHeight,
		int  nDecimationFactor
		)
	{
	   initWindow( applianceSession, nX, nY, sBitmapWidth, sBitmapHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true);
	}
    
	
	 /**************************************************************************
   * Resizes the window hosting the remote pane and initializes the local pane
   * object that hosts the remote screen.
   ***************************************************************************/
	public void initWindow( 
		ApplianceSession applianceSession,
		int  nX,
		int  nY,
		short sBitmapWidth,
		short sBitmapHeight,
		short sVideoWidth,
		short sVideoHeight,
		int  nDecimationFactor,
		boolean bClearBuffer
		)
	{
	   	   
		// This is a re-entrancy guard. A call made while initWindow is already running is dropped,
		// not queued, so its sizes are lost. The same flag also stops componentResized from
		// reacting to the resizes made below.
		if(m_bInInitWindow)
		{
			Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) already in initWindow not using these parameters, nBitmapWidth:"+sBitmapWidth+" nBitmapHeight:"+sBitmapHeight+" nDecimationFactor:"+nDecimationFactor);
			return;
		}
		
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) nBitmapWidth:"+sBitmapWidth+" nBitmapHeight:"+sBitmapHeight+" nDecimationFactor:"+nDecimationFactor);
		boolean resized = false;
		
		m_bInInitWindow=true;
		boolean bVisibleAtStart = this.isVisible();
				
		// we pack here to get valid values for the insets
		
	    if(!bVisibleAtStart)
	    {
	        // Until the frame has been packed or shown, getInsets is not meaningful. Packing only
	        // when not yet visible keeps a visible window from jumping while the insets are read.
	        this.pack();
	    }
	    
	    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) isVisible: "+this.isVisible());  
	    
		//--------------------------------------------------------------------------------------------------
		// need to compute the new frame size given the new sizes sent by the remote
		//--------------------------------------------------------------------------------------------------
	    
	    Insets insets = this.getInsets();
		Insets insetsPane = m_applianceScrollPane.getInsets();
		
		// Frame size is the decimated bitmap plus the frame insets, the scroll pane insets and the
		// command button strip. For example, a 1024x768 bitmap at decimation 2, with frame insets
		// 4/4/30/4, zero scroll pane insets and a 40 pixel strip, gives 512+8 = 520 wide and
		// 384+34+40 = 458 high. The division is integer, so a 1023 wide bitmap at factor 2 gives
		// 511.
		m_sizeFrame = new Dimension(sBitmapWidth/nDecimationFactor + insets.left + insets.right  + insetsPane.left + insetsPane.right,  
				                        sBitmapHeight/nDecimationFactor + insets.top + insets.bottom + insetsPane.top + insetsPane.bottom + m_nCmdButtonHeight);
		
		// assume for now that the client machine only has one monitor
		Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();					

		if( m_bWin32LibraryLoaded )
		{			
			try
			{
				Rectangle rWorkArea = m_libWin32.getDesktopWorkArea();
				dScreenSize = new Dimension( (int)rWorkArea.getWidth(), (int)rWorkArea.getHeight() );
				Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) windows client size:"+dScreenSize.getWidth()+", "+dScreenSize.getHeight() );
			}
			catch( ExceptionRequestFailed e )
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);								
			}
		}
		
		
		// If the frame is larger than the screen or work area, it is clamped to that size and the
		// scroll pane's as-needed bars take up the rest. For example, a 1290 wide frame on a 1280
		// wide area becomes 1280 wide.
		boolean bFitsOnDesktop = true;
		
		// frame too wide to fit on desktop
		if( m_sizeFrame.getWidth() > dScreenSize.getWidth() )
		{
			m_sizeFrame = new Dimension( (int)dScreenSize.getWidth(), (int)m_sizeFrame.getHeight() );
			bFitsOnDesktop = false;
		}
		
		// frame too long to fit on desktop
		if( m_sizeFrame.getHeight() > dScreenSize.getHeight() )
		{
			m_sizeFrame =  new Dimension( (int)m_sizeFrame.getWidth(), (int)dScreenSize.getHeight() );
			bFitsOnDesktop = false;
		}

	    ApplianceSessionInfo aInfo = m_applianceSession.getPersistentData();		
	    
		// Autoscale only replaces the clamping when the frame did not fit. The requested bitmap
		// size is then stepped down through the fixed resolution table until the recomputed frame
		// fits in both directions.
		if( (bFitsOnDesktop == false) && (aInfo.isAutoScale()) )
		{
			Dimension dDesiredSize = new Dimension( sBitmapWidth, sBitmapHeight ); 
			
			do
			{
				// Each pass moves one entry down the table, based on width alone. For example,
				// 1280 becomes 1024x768, and then 960x720 on the next pass if that still does not
				// fit.
				dDesiredSize = getNextSmallerResolution( dDesiredSize );
				sBitmapWidth  = (short)((int)dDesiredSize.getWidth());
				sBitmapHeight = (short)((int)dDesiredSize.getHeight());
				
				m_sizeFrame = new Dimension(sBitmapWidth/nDecimationFactor + insets.left + insets.right  + insetsPane.left + insetsPane.right,  
                                        	          sBitmapHeight/nDecimationFactor + insets.top + insets.bottom + insetsPane.top + insetsPane.bottom + m_nCmdButtonHeight);				  

				
			}
			while( (m_sizeFrame.getWidth() > dScreenSize.getWidth()) || (m_sizeFrame.getHeight() > dScreenSize.getHeight()) );
						                                             
			Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) frame will not fit on desktop, next smallest resolution: "+dDesiredSize.getWidth() + " x "+dDesiredSize.getHeight());    

			// changes frame size, so update the preferences accordingly
			
			try 
			{   
			    // The reduced resolution is stored as the pane size. Later initWindow calls and
			    // sessions then start from the size that fits.
			    aInfo.setPanedWidth( (short)((int)dDesiredSize.getWidth()) );					
			    aInfo.setPanedHeight( (short)((int)dDesiredSize.getHeight()) );
			    
			    m_applianceSession.setPersistentData(aInfo);
			    resized = true;
			} catch (Exception e) 
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);				
			} 	
		}
				
		//--------------------------------------------------------------------------------------------------
		// resize the window with the new frame size
		//--------------------------------------------------------------------------------------------------
		setSize( (int)m_sizeFrame.getWidth(), (int)m_sizeFrame.getHeight() );
		validate();

		//--------------------------------------------------------------------------------------------------
		// resize the panels
		//--------------------------------------------------------------------------------------------------
		m_appliancePanel.initPanelAppliance( m_applianceSession, nX, nY, sBitmapWidth, sBitmapHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true, bClearBuffer);
		m_appliancePanel.setPreferredSize( new Dimension( sBitmapWidth, sBitmapHeight ) );
		m_appliancePanel.revalidate();
		m_applianceScrollPane.setVisible(true);
		m_appliancePanel.setVisible(true);
	            
        m_panelCommandButtonsContainer.setPreferredSize( new Dimension( m_nCmdButtonWidth, m_nCmdButtonHeight ) );
        m_panelCommandButtonsContainer.revalidate();							
	
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) m_sizeFrame width:"+m_sizeFrame.getWidth()+" Height:"+m_sizeFrame.getHeight()
				+" appliance panel width:"+m_appliancePanel.getWidth()+" Height:"+m_appliancePanel.getHeight()
				+" scroll pane width:"+m_applianceScrollPane.getWidth()+" Height:"+m_applianceScrollPane.getHeight() );
		
		if(!bVisibleAtStart)
		{			       
		    setVisible(true);
		}
				
		m_bInitRun = true;					
		m_bInInitWindow=false;	
		// This wakes the throttleScaling waiter thread, which polls this flag.
		m_bInitWindowCalledSinceScaling=true;
		
		toFront();
		
		// After an autoscale reduction, a new video start is requested so the remote sends the
		// smaller resolution. Otherwise a pane refresh is enough. An IOException from either call
		// is logged.
		if(resized)
		{
			try
			{
				m_applianceSession.cmdStartVideo();
			}
			catch(IOException e)
			{
				Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) cmdStartVideo error", e);
			}
		}
		else
		{
			try
			{
				m_applianceSession.cmdRefreshPane();
			}
			catch(IOException e)
			{
				Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) cmdRefreshPane error", e);
			}
			
		}
	}
	
	/**
	 * For a given dimension, provides the next lower resolution that we support
	 * <p>intent: if the resolution will not fit on the desktop, we can
	 * cycle through each of the resolutions and select the right one.
	 */
	static public Dimension getNextSmallerResolution( Dimension dCurrentRes )
	{
		int nWidth = (int)dCurrentRes.getWidth();												
		Dimension dDesiredRes = null;		
		
		// Only the width is compared. The result is always one of seven 4:3 sizes from 640x480 to
		// 1024x768, in 64 pixel steps. For example, 1000 gives 960x720, and any width of 704 or
		// less gives 640x480.
		if( nWidth > 1024 )												
			dDesiredRes = new Dimension( 1024, 768 );				
		else if( nWidth > 960 )
			dDesiredRes = new Dimension( 960, 720 );								
		else if( nWidth > 896 )
			dDesiredRes = new Dimension( 896, 672 );
		else if( nWidth > 832 )
			dDesiredRes = new Dimension( 832, 624 );
		else if( nWidth > 768 )
			dDesiredRes = new Dimension( 768, 576 );
		else if( nWidth > 704 )
			dDesiredRes = new Dimension( 704, 528 );
		else																					
			dDesiredRes = new Dimension( 640, 480 );
		return dDesiredRes;
	}

	
	/**
	 * For a given dimension, provides the next higher resolution that we support
	 */
	static public Dimension getNextLargerResolution( Dimension dCurrentRes ){
		int nWidth = (int)dCurrentRes.getWidth();												
		Dimension dDesiredRes = null;		
		
		// This is the same table searched upward. For example, 600 gives 640x480, exactly 640
		// gives 704x528, and 960 or more gives 1024x768.
		if( nWidth < 640 )												
			dDesiredRes = new Dimension( 640, 480 );				
		else if( nWidth < 704 )
			dDesiredRes = new Dimension( 704, 528 );								
		else if( nWidth < 768 )
			dDesiredRes = new Dimension( 768, 576 );
		else if( nWidth < 832 )
			dDesiredRes = new Dimension( 832, 624 );
		else if( nWidth < 896 )
			dDesiredRes = new Dimension( 896, 672 );
		else if( nWidth < 960 )
			dDesiredRes = new Dimension( 960, 720 );
		else																					
			dDesiredRes = new Dimension( 1024, 768 );
		return dDesiredRes;
	}
	
	/**
	 * Widths below 832 go one step up and the rest go one step down. For example, 768 gives
	 * 832x624 and 832 gives 768x576.
	 */
	static public Dimension getNextResolution( Dimension dCurrentRes ){
		int nWidth = (int)dCurrentRes.getWidth();												
		
		if( nWidth < 832 )												
			return getNextLargerResolution( dCurrentRes );
		else				
		     return getNextSmallerResolution( dCurrentRes );
	}

	//**********************************************************
   //*****     Used to enabled/disable autoscale controls
   //**********************************************************
		
	public void enableScalingControls(boolean bEnable)
	{
	   Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel enableScalingControls) bEnable="+bEnable);
		
	   m_bEnableScalingControls=bEnable;
		
		// The flag is always stored, but resizability changes only while autoscale is on.
		if( m_applianceSession.getPersistentData().isAutoScale() )	
			this.setResizable(m_bEnableScalingControls);				
	}
	
	
	//**********************************************************
   //*****     gets the current status of single cursor mode
   //**********************************************************
		
	public boolean isSingleCursorActive()
	{
		return m_bSingleCursorModeActive;					
	}
	
	//**********************************************************
   //*****     enables single cursor mode.  We extract desired
   //*****  keystroke from persistent data 
   //**********************************************************
	
	public void activateSingleCursorMode(boolean bActivated)
	{		
	   // Single cursor mode is only available with the Win32 library. Deactivating does nothing
	   // unless the mode is active.
	   if( Win32Library.isWin32LibLoaded() )
	   {
			if( bActivated )
			{						
				ApplianceSessionInfo info = m_applianceSession.getPersistentData();
				
				//-----------------------------------------------------------------------------------------------
				// put "Single Cursor Enabled" in the title
				//-----------------------------------------------------------------------------------------------
			   m_szTitleOrig = this.getTitle();
			   
			   // This is the fallback key, with its label taken from the F10 key cap resource. It
			   // is used when the stored terminate key cannot be read.
			   KeyStroke k = new KeyStroke( 2, 67, RES.getString("JFrameViewerCmdPanel_KEYCAP_F10") );
				try
				{					
					k = info.getSingleCursorTerminateKey();
				}
				catch (ExceptionRequestFailed e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				
				Object args[] = { k.toString() };
				String szNewCaptionAddition = MessageFormat.format(RES.getString("JFrameViewerCmdPanel_Single_Mouse_Caption_Addition"), args);			
				
			   // The original title is saved first so notifySingleCursorDeactivated can restore
			   // it.
			   this.setTitle( m_szTitleOrig + szNewCaptionAddition );
								
				//-----------------------------------------------------------------------------------------------
				// tell native Win Library to route mouse messages to this window
				//-----------------------------------------------------------------------------------------------
				
			   // screen location of the top-left corner of the client panel area
				Rectangle r = m_appliancePanel.getBounds();
				Point ptUpperLeft = r.getLocation();
				
				SwingUtilities.convertPointToScreen(ptUpperLeft, m_appliancePanel);
															
				// The region passed to the native library is the panel's screen origin and its
				// size divided by the decimation factor. For example, a 1024x768 panel at factor 2
				// gives 512x384.
				m_libWin32.setSingleMouseMode( KeyStroke.getScanCodeForStandardSelectionKeyStroke(k), this, ptUpperLeft.x, ptUpperLeft.y, (int)r.getWidth()/info.getDecimationFactor(), (int)r.getHeight()/info.getDecimationFactor() );					
				
				//-----------------------------------------------------------------------------------------------
				// switch the panel to single cursor mode
				//-----------------------------------------------------------------------------------------------				
				 m_appliancePanel.initSingleCursor();
				
				//-----------------------------------------------------------------------------------------------
				// align the remote mouse with the client mouse
				//-----------------------------------------------------------------------------------------------
				try {
	               m_applianceSession.cmdMouseAlign();
				} catch (IOException e) {
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				m_bSingleCursorModeActive = true;
			}
			else if( m_bSingleCursorModeActive )
			{							
				m_libWin32.resetSingleMouseMode();					
				notifySingleCursorDeactivated();			
			}
	   }
	}
	
	
	//**********************************************************
   //*****     activates the ALT button
   //**********************************************************
	public void activateAltButtonState(boolean bActivated)
	{		
		m_bAltButtonState = bActivated;
	}
	
	//**********************************************************
   //*****     activates the CTRL button
   //**********************************************************
	public void activateCtrlButtonState(boolean bActivated)
	{
		m_bCtrlButtonState = bActivated;
	}
	
	//**********************************************************
   //*****     activates the SysReq button
   //**********************************************************
	public void activateSysReqButtonState(boolean bActivated)
	{
		m_bSysReqButtonState= bActivated;
	}
	
	//**********************************************************
	//*****     no toolbar is created for this window
	//**********************************************************
		
	public void initToolbar( ApplianceSession applianceSession )
	{				
	}

	//**********************************************************
   //*****     returns the appliance panel
   //**********************************************************
	public final JPanelAppliance getPanelAppliance()
	{
		return m_appliancePanel;
	}
	

	//**********************************************************
   //*****     returns the bitmap width
   //**********************************************************
	public int getBitmapWidth()
	{
		return m_appliancePanel.getBitmapWidth();
	}



	//**********************************************************
   //*****     returns the bitmap height
   //**********************************************************
	public int getBitmapHeight()
	{
		return  m_appliancePanel.getBitmapHeight();
	}
	
	//**********************************************************
   // returns the row size of the pixel array matrix
   //**********************************************************
	public int getPixelArrayWidth()
	{
		return  m_appliancePanel.getPixelArrayWidth();		
	}
	
	//**********************************************************
   //*****     sends mouse align command to the server
   //**********************************************************
	public void mouseAlign()
	{
		try {
            m_applianceSession.cmdMouseAlign();
        } catch (IOException e) {
            Trace.logError(TRACE_CONTEXT, "mouseAlign error", e);
        }
	}


	//**********************************************************
   //*****     For interface
   //**********************************************************
	public void setConnectionType(int sType){
	 
	}
	
	public void notifyLockedModeChanged(){
		
	}
	
	public void notifyReserveModeChanged(){
		
	}
	
	public void notifyManualVideoAdjustDialogClosed(){
		
	}
	
	public void notifyAutoScaleOccured(){
	
	}
	
	public void notifyPowerControlChanged(){
		
	}
	
	public void updateMouseAcceleration( int nAcceleration ){
        m_panelCommandButtons.setMouseAcceleration( nAcceleration );
        ApplianceSessionInfo ai = m_applianceSession.getPersistentData();
        ai.setMouseScaleType( nAcceleration );
        // Changing acceleration resets both mouse gains to 1.0. This method updates the button
        // panel and stored data but sends no command.
        ai.setMouseXGain( 1.0 );
        ai.setMouseYGain( 1.0 );
        m_applianceSession.setPersistentData(ai);
	}
	
	//**********************************************************
   //*****     Terminates the window
   //**********************************************************
	public void terminate()
	{ 
	    setVisible(false);    
        dispose();
        
        // windowClosed ends the session only when this flag is set.
        m_bCloseSession = true;
	}
	
	//**********************************************************
   //*****     Terminates this window
   //**********************************************************
	private void terminateSession()
	{
		Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel.terminate)");
		
		if( m_bTerminated )
		{
			return;
		}
		
		// Set before any teardown, so a second close request returns at once.
		m_bTerminated = true;
		
		// Single cursor mode is ended first, so the native mouse routing is reset before the
		// session and panel go away.
		activateSingleCursorMode( false );				
		
		try
		{
		   m_applianceSession.terminateSession();
		}
		catch(Exception e1 )
		{}
		
		
		if( m_appliancePanel != null )
		{
		    try
		    {
                m_appliancePanel.terminatePanelAppliance();
		    }
		    catch( Exception e )
		    {
		        
		    }
		}
		
		
		if(this.isVisible())
		{
		    setVisible( false );
		}	
		
		// After this, the panel is null. notifyMouseWheel and windowDeactivated check for null
		// before using it.
		m_appliancePanel = null;
		m_applianceScrollPane = null;
		m_sizeFrame = null;
	}
	
	//**********************************************************
	//*****     repaints the appliance
   //**********************************************************
	public void repaintAppliance()
	{
		repaint();		
	}
	
	//**********************************************************
   //*****     brings the window to top
   //**********************************************************
	public void bringWindowToTop()
	{
		// restore the window if it is minimized
		if ( getState() == Frame.ICONIFIED )
		 setState( Frame.NORMAL );
		toFront();
			
		//----------------------------------------------------------------------
		// optimizes case when the window is moved from inactive to active
		//----------------------------------------------------------------------		
		m_appliancePanel.setVideoQueueSleepTimeActivated(); 
	}
	
	//**********************************************************
   //*****     we always return false
   //**********************************************************
	public boolean isFullScreen()
	{
	    return false;
	}
	
	public void fullScreenToggle()
	{
	    //no full screen support for command panel window
	    
	}
	


	//**********************************************************
   //*****     returns true
   //**********************************************************
	public boolean activateMenu()
	{
		return true;
	}
	
	
	//**********************************************************
   //*****     we save autoscale value only
   //**********************************************************
	void setPersistentDataForAutoScale( boolean bAutoScale )
	{
		try
		{
				// Full scale is always cleared together with the autoscale setting.
				ApplianceSessionInfo as = m_applianceSession.getPersistentData();									
				as.setAutoScale( bAutoScale );								
				as.setFullScale(false);
				m_applianceSession.setPersistentData( as );
		}
		catch (Exception e)
		{						
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);							
		}
	}
	
	//**********************************************************
	//	We save mouse acceleration value
	//**********************************************************
	 void setMouseAcceleration( int mouseScaleType ){
        try
        {
                 // The acceleration command goes to the remote before the value is stored. If it
                 // fails, nothing is stored.
                 m_applianceSession.cmdMouseAcceleration(mouseScaleType);
                 ApplianceSessionInfo as = m_applianceSession.getPersistentData();                                   
                 as.setMouseScaleType( mouseScaleType );
                 as.setMouseXGain( 1.0 );
                 as.setMouseYGain( 1.0 );
                 
                 m_applianceSession.setPersistentData( as );
        }
        catch (Exception e)
        {                       
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                           
        }
    }

	//**********************************************************
   //*****     we save autoscale value and target window width and
   //height.
   //**********************************************************
	void setPersistentDataForAutoScale( boolean bAutoScale, int nWidth, int nHeight )
	{
		try
		{			
				ApplianceSessionInfo as = m_applianceSession.getPersistentData();									
				as.setAutoScale( bAutoScale );
				as.setFullScale(false);								
				as.setPanedWidth( (short)nWidth );
				as.setPanedHeight( (short)nHeight );
				
				// if disabling autoscale, set decimation factor to 1
				if(bAutoScale!=true)
				    as.setDecimationFactor(1);
												
				m_applianceSession.setPersistentData( as );
		}
		catch (Exception e)
		{								
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);					
		}
	}

	//**********************************************************
   //*****     this method throttles scaling until initWindow
   //*****  is called again or a time-out occurs
   //**********************************************************
	private void throttleScaling( final boolean bAutoScale )
	{		
	   Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling)");				
		
	   // if throttle scaling active, just exit
	   if(m_bThrottleScalingActive)
	   {
	       Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling) exiting because throttle scaling already active"); 
	       return;
	   }
	   
	   // Only one waiter thread exists at a time. A second throttleScaling call while one is
	   // active returns without changing anything.
	   m_bThrottleScalingActive=true;
	   
	   // For video encoding type 1, incoming video data is ignored until the waiter ends. It then
	   // resumes and asks for a pane refresh.
	   if( m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC )
        m_appliancePanel.ignoreVideoData( true );  // stop movie window updates during scaling
	   
	   if(bAutoScale)
	   {
	       Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling) bAutoScale true, disabling resizing");
	       
			this.setResizable(false);
	   }
	   
	   // This must be cleared before the thread starts, or an initWindow from an earlier scaling
	   // would end the wait at once.
	   m_bInitWindowCalledSinceScaling=false;
	   
	   new Thread( new Runnable()
		{ 
			public void run()
			{				
					int nTimeOut=100; // wait 10 seconds
					// The loop polls every 100 ms for at most 100 rounds, about 10 seconds, and
					// ends early once initWindow sets m_bInitWindowCalledSinceScaling.
					while( (m_bInitWindowCalledSinceScaling == false) && (nTimeOut-- > 0) )
					{
						try
						{
							// wait for initWindow to be called
							Thread.sleep(100);															
						} catch (InterruptedException e)
						{
						}
					}										
					
					Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling) out of loop" );
					
					if(bAutoScale)
					{
					    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling) bAutoScale true, enabling resizing");
						// Resizing is restored from the session's scaling-control state, not from
						// m_bEnableScalingControls.
						JFrameViewerCmdPanel.this.setResizable( m_applianceSession.areScalingControlsEnabled() );
					}
					
					m_bThrottleScalingActive=false;
					
					Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling) m_bThrottleScalingActive = false");
					
					if( m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC )
					{
	                    // start processing again
	                    JPanelAppliance panel = m_appliancePanel;
	                    if( panel != null )
	                        panel.ignoreVideoData( false );
	                    
	                    // and refresh pane
	                    try
	                    {
	                	    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel throttleScaling) calling cmdRefreshPane");
	                        m_applianceSession.cmdRefreshPane();
	                    }
	                    catch( IOException e)
	                    {
	                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
	                    }
					}
															
			}
		}).start();
	}
	
	//**********************************************************
   //*****     this method sets scaling
   //**********************************************************
	
	private void setScaling( boolean bAutoScale, int nWidth, int nHeight )
	{		       
		ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
		// When full scale is already on at exactly this pane size, the throttle is skipped.
		// Persisted data is still rewritten and the video restarted.
		boolean  turnOffScaling = ( sessionInfo.isFullScale() &&
                                (sessionInfo.getPanedHeight() == nHeight)&&
                                (sessionInfo.getPanedWidth() == nWidth) );
		if( !turnOffScaling ){  
    	    throttleScaling( bAutoScale );
    	    }
		// This clears full scale, and also resets the decimation factor to 1 when autoscale is
		// turned off.
		setPersistentDataForAutoScale( bAutoScale, nWidth, nHeight );
		
		try {
			m_applianceSession.cmdStartVideo();
		} catch (IOException e) {									
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}
	
	//**********************************************************
   //*****     resizes the video window, clearing the buffer
   //**********************************************************
	public void resizeVideoWindow( int nWidth, int nHeight )
	{
	   resizeVideoWindow( nWidth, nHeight, true );
	}
    
	
	//**********************************************************
   //*****     saves the new pane size and resizes the video window
   //**********************************************************
	public void resizeVideoWindow( int nWidth, int nHeight, boolean bClearBuffer )
	{
	    // This keeps componentResized from acting while the resize it triggers is in progress.
	    m_bResizingVideoWindow = true;
	    
	    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPane resizeVideoWindow) nWidth:"+nWidth+" nHeight:"+nHeight);
						
		ApplianceSessionInfo as = m_applianceSession.getPersistentData();
		
        // on Linux, must issue pack so we can get the insets 
        if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
        {
            // On Linux and Solaris, pack is needed before initWindow reads the insets.
            this.pack();
        }
		
		try
	   {
			as.setPanedWidth( (short)nWidth );		
	   }
		catch (Exception e)
	   {					
			Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPane rescaleVideo) setPanedWidth error", e);									
	   }
		
		try
	   {
			as.setPanedHeight( (short)nHeight );		
	   }
		catch (Exception e)
	   {				
			Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPane rescaleVideo) setPanedHeight error", e);									
	   }
											
		// The new pane size is stored before initWindow, so any autoscale decision made there
		// reads and overwrites the updated data.
		m_applianceSession.setPersistentData(as);
										
		this.initWindow( m_applianceSession, 0, 0, (short)nWidth, (short)nHeight, as.getVideoWidth(), as.getVideoHeight(), as.getDecimationFactor(), bClearBuffer );	
		
		m_bResizingVideoWindow = false;
	}
	
	//**********************************************************
   //*****     returns pointer to this window
   //**********************************************************
	
	public Frame getFrameWindow()
	{
		return this;
	}

    @Override
    public void setSize(int width, int height){
        // The extended state is forced back to NORMAL first, so a maximized frame actually takes
        // the requested size.
        this.setExtendedState(JFrame.NORMAL);
        super.setSize(width, height);
        Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPane setSize() ) width:"+width+" height:"+height);
    }

	
	//**********************************************************
   //*****     sets keyboard LEDs if NOT during initialization
   //**********************************************************
	void setKeyboardLocks()
	{
		// if still waiting for the initial keyboard/mouse status, do not set KB locks
		if( m_bWaitingForInitialKBMouseStatus == false )
		{
			if( m_bWin32LibraryLoaded )
			{
				try
				{
					m_applianceSession.cmdCapsLockSet( m_libWin32.isCapsLockSet() );
				}
				catch( ExceptionRequestFailed e )
				{					
					Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPanel setKeyboardLocks)" + e.getMessage(), e);
				}
			}
			// Java toolkit is not used on Linux/Solaris
			else if( !OS.isLinux() && !OS.isSolaris() )
			{
				try
				{
					m_applianceSession.cmdCapsLockSet( Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK) );
				}
				catch( UnsupportedOperationException e )
				{
					Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", e);
				}
			}
	
			if( m_bWin32LibraryLoaded )
			{
				try
				{
					m_applianceSession.cmdNumLockSet( m_libWin32.isNumLockSet() );
				}
				catch( ExceptionRequestFailed e )
				{
					Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPanel setKeyboardLocks)" + e.getMessage(), e);
				}
			}
			else if( !OS.isLinux() && !OS.isSolaris()  )
			{
				try
				{					
					m_applianceSession.cmdNumLockSet( Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK) );
				}
				catch( UnsupportedOperationException e )
				{
					Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", e);
				}
			}
				
			if( m_bWin32LibraryLoaded )
			{
				try
				{
					m_applianceSession.cmdScrollLockSet( m_libWin32.isScrollLockSet() );
				}
				catch( ExceptionRequestFailed e )
				{
					Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPanel setKeyboardLocks)" + e.getMessage(), e);
				}
			}
			else if( !OS.isLinux() && !OS.isSolaris() )
			{
				try
				{
					m_applianceSession.cmdScrollLockSet( Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK) );		
				}
				catch( UnsupportedOperationException e )
				{
					Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", e);
				}
			}
			
			if( m_bWin32LibraryLoaded )
			{
				try
				{
					m_applianceSession.cmdKanaLockSet( m_libWin32.isKanaLockSet() );
				}
				catch( ExceptionRequestFailed e )
				{
					Trace.logError(TRACE_CONTEXT, "(JFrameViewerCmdPanel setKeyboardLocks)" + e.getMessage(), e);					
				}
			}
			else if( !OS.isLinux() && !OS.isSolaris() )
			{
				try
				{
					m_applianceSession.cmdKanaLockSet( Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK) );			
				}
				catch( UnsupportedOperationException e )
				{
				    // A kana lock failure is logged at info level, unlike the other locks.
				    Trace.logInfo( TRACE_CONTEXT, "getLockingKeyState kana lock error");
				}
			}
		}
		else
		{
			Trace.logInfo( TRACE_CONTEXT, "setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
		}
		
	}
	
	
	//********************************************************************************
	// forwards native mouse wheel notifications to the appliance panel
	//********************************************************************************
	public void notifyMouseWheel(short sWheelDelta, short sWheelFlags, long lXPos, long lYPos)
	{
		if( m_appliancePanel != null ){
		    m_appliancePanel.mouseScrollNotify(sWheelDelta, sWheelFlags, lXPos, lYPos);
		}
	}
	
	public void notifyKeyPressedLinux(short sScanCode, int nKeyState)
	{
		
		Trace.logInfo( TRACE_CONTEXT, "JFrameCmdPanel.notifyKeyPressedLinux nKeyState="+nKeyState );
		
		// Bit 0 of nKeyState carries num lock and bit 1 carries caps lock. For example, 3 means
		// both are on and 2 means caps lock only. This is how lock states reach the remote on
		// Linux, where setKeyboardLocks sends nothing.
		boolean bNumLockOn = (nKeyState & 0x00000001) != 0;
		boolean bCapsLockOn = (nKeyState & 0x00000002) != 0;
		
		m_applianceSession.cmdNumLockSet( bNumLockOn );
		m_applianceSession.cmdCapsLockSet( bCapsLockOn );
		
		this.notifyKeyPressed(sScanCode);
		
	}
	
	//********************************************************************************
	// keyboard pass-through support for low-level keyboard hook
	//********************************************************************************
	public void notifyKeyPressed( short sScanCode )
	{
		if(SolarisLibrary.isLibraryLoaded()){
			Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyPressed Solaris KeyPress" );
			
			// Solaris scan codes are sent to the session offset by one, and all of the Windows and
			// Linux handling below is skipped. For the offset codes 83 and 57, a release follows
			// the press at once.
			m_applianceSession.cmdKeyPressed((sScanCode+1));
			if(((sScanCode+1)==83) || ((sScanCode+1)==57)){
				m_applianceSession.cmdKeyReleased(sScanCode+1);
			}
			return;
		}
		
		// on Windows, these keys are consumed when the keyboard is not hooked
		if( !m_bKeyboardHooked )
			if( (sScanCode == 107) || (sScanCode == 108) ) // ALT-ZEN or ALT-HAN
				if(OS.isWindows())
					return;
		
		
		Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyPressed" );
		
		if(LinuxLibrary.isLibraryLoaded())
		{
			if(!m_bProcessingGeneratedKeyPress){
				// On Linux every real press is recorded so that notifyKeyReleased can tell whether
				// a release has a matching press. Presses generated inside notifyKeyReleased are
				// not recorded, so they leave no entry behind. Repeated presses of one key add
				// repeated entries.
				m_vKeyPressedList.addElement(new Short(sScanCode));
			}
		}
		// do additional ALT and CTRL support if not using low-level keyboard hook
		if( !m_bKeyboardHooked )
		{
			if( (sScanCode == 56) || (sScanCode == 105) ) // ALT left/right
			{
				
				Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyPressed ALT key pressed" );
				
				m_bAltKeyPressed = true;
				m_bAltKeyReleaseOnTabOrEscSent=false;
			}
			else if( (sScanCode == 29) || (sScanCode == 101 )) // CTRL 
			{	

				Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyPressed CTRL key pressed" );
						
				m_bCtrlKeyPressed = true;
				m_bCtrlKeyReleaseOnEscSent=false;
			}
		}
		
		// if CTRL button depressed, we need to always generate the code
		
		if( (m_bCtrlButtonState) && (m_bCtrlKeyPressed == false) && (m_bAltKeyPressed == false) )
		{
			// While the on-screen CTRL button is latched and no physical CTRL or ALT is held, a
			// CTRL press wraps the next key. m_sLastScanCode remembers that key, so its release
			// also releases CTRL.
			m_applianceSession.cmdKeyPressed( KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT );
			m_sLastScanCode = sScanCode;
		}
		// if ALT button depressed, we need to always generate the code
		
		if( (m_bAltButtonState) && (m_bCtrlKeyPressed == false) && (m_bAltKeyPressed == false) )
		{
			// The same applies to the ALT button. When both buttons are latched, CTRL is pressed
			// before ALT and both wait for the same scan code.
			m_applianceSession.cmdKeyPressed( KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT );
			m_sLastScanCode = sScanCode;
		}
		
		if( m_bSysReqButtonState )
		{
			// The SysReq button sends a PrintScreen press regardless of the physical modifier
			// state.
			m_applianceSession.cmdKeyPressed( KeyEvent.VK_PRINTSCREEN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT );
			m_sLastScanCode = sScanCode;
		}
		
        // The modifier presses above must go out before this scan code so the remote sees them as
        // held.
        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);
		
		// on Windows, send a scan key release right after the press for
		// scan codes 112 and 41 (Grave Accent/Tilde)
        if( (sScanCode == 112 || sScanCode == 41) && OS.isWindows() )
            m_applianceSession.cmdScanKeyReleased(sScanCode);
	}
	
	//********************************************************************************
	// keyboard pass-through support for low-level keyboard hook
	//********************************************************************************
	public void notifyKeyReleased( short sScanCode )
	{
		if(SolarisLibrary.isLibraryLoaded()){
			Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased Solaris KeyRelease" );
			// For the offset codes 83 and 57 a press is sent before the release, so each native
			// press and each native release becomes a full press/release pair on the remote.
			if(((sScanCode+1)==83) || ((sScanCode+1)==57)){
				m_applianceSession.cmdKeyPressed(sScanCode+1);
			}
			m_applianceSession.cmdKeyReleased(sScanCode+1);
			
			return;
		}
		
		
		// on Windows, these keys are consumed when the keyboard is not hooked
		if( !m_bKeyboardHooked )
			if( (sScanCode == 107) || (sScanCode == 108) ) // ALT-ZEN or ALT-HAN
				if(OS.isWindows())
					return;
		
		
		Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased" );
				
		if(LinuxLibrary.isLibraryLoaded())
		{
			// If a release arrives with no recorded press, a press is synthesized first so the
			// remote never sees an unmatched release. Otherwise one recorded entry is consumed.
			Short pressedScanCode = getKeyPressForScanCode(sScanCode);
			if(pressedScanCode==null)
			{
				Trace.logInfo(TRACE_CONTEXT,"Generating missing key press");
				
				//generate a key press
				m_bProcessingGeneratedKeyPress=true;
				// m_bProcessingGeneratedKeyPress must be set around this call. Without it, the
				// synthesized press would be added to m_vKeyPressedList and never removed.
				notifyKeyPressed(sScanCode);
				m_bProcessingGeneratedKeyPress=false;
			}
			else{
				// removeElement drops only the first matching Short, so a key pressed twice needs
				// two releases to clear it.
				m_vKeyPressedList.removeElement(pressedScanCode);
			}					
		}
				
		if( !m_bKeyboardHooked )
		{
			// ALT left/right
			
			if( (sScanCode == 56) || (sScanCode == 105) )
			{				
				m_bAltKeyPressed = false;
				
				Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased ALT key released" );
				
				m_bAltKeyReleaseOnTabOrEscSent = false;
			}			
			// CTRL
			else if( (sScanCode == 29) || (sScanCode == 101 ))
			{		
				m_bCtrlKeyPressed = false;
				
				Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased CTRL key released" );
				
				m_bCtrlKeyReleaseOnEscSent = false;
			}
								
			if( m_bAltKeyPressed )
			{
				// While physical ALT is held, the TAB or ESC release is swallowed. Instead, one
				// ALT up/down/up sequence is sent for each ALT hold, and
				// m_bAltKeyReleaseOnTabOrEscSent blocks repeats until ALT is pressed or released
				// again.
				if( (sScanCode == 15) || (sScanCode == 1) )  // TAB/ESC
				{
					Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased TAB or ESC key released with ALT down" );
					
					// send a ALT key up, down, up sequence to make up for this missed
					
					if( m_bAltKeyReleaseOnTabOrEscSent == false )
					{
						Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased sending ALT key released then pressed/released pair" );
						
						// The three commands run on a separate thread, in order within that
						// thread, so the native callback returns without waiting on the session.
						new Thread( new Runnable()
						{ 
							public void run()
							{
									m_applianceSession.cmdKeyReleased( KeyEvent.VK_ALT );
									m_applianceSession.cmdKeyPressed( KeyEvent.VK_ALT );
									m_applianceSession.cmdKeyReleased( KeyEvent.VK_ALT );
							}
						}).start();
						
						m_bAltKeyReleaseOnTabOrEscSent = true; 
					}
				
					return;
				}
			}
			else if( m_bCtrlKeyPressed )
			{
				// With physical CTRL held, the ESC release is swallowed and a single CTRL release
				// is sent once per CTRL hold.
				if( sScanCode == 1)  // ESC
				{
					Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased ESC key released with CTRL down" );
					
					// send a CTRL key up around ESC key release to make up for this missed
					
					if( m_bCtrlKeyReleaseOnEscSent == false )
					{
						Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased sending CTRL key released" );
						
						new Thread( new Runnable()
						{ 
							public void run()
							{
									m_applianceSession.cmdKeyReleased( KeyEvent.VK_CONTROL );
							}
						}).start();
					
						
						
						m_bCtrlKeyReleaseOnEscSent =true;
					}
				
					return;
				}
			}
		}
				
		//	on Windows, scan codes 112 and 41 (Grave Accent/Tilde) were already
		//	released when pressed, so nothing more is done for them here
		if( ((sScanCode != 112) && (sScanCode != 41)) || !OS.isWindows() )            	    
		{
            // Releases happen in the order PrintScreen, CTRL, ALT. m_sLastScanCode is cleared only
            // by the last latched modifier still to be released, so the later checks still match
            // the same key. For example, with CTRL and ALT both latched, the CTRL release keeps
            // the code and the ALT release clears it.
            m_applianceSession.cmdScanKeyReleased(sScanCode);
		
			// if SCAN code being released corresponds to the currently active key being pressed,
			// cancel depress state		
			if( (m_bSysReqButtonState)&&(sScanCode == m_sLastScanCode) )
			{
				m_applianceSession.cmdKeyReleased( KeyEvent.VK_PRINTSCREEN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT );
				if( !m_bAltButtonState && !m_bCtrlButtonState )
					m_sLastScanCode = 0;
			}
			
			// CTRL keyboard key released
			if( (m_bCtrlButtonState)&&(sScanCode == m_sLastScanCode) )
			{
				
				m_applianceSession.cmdKeyReleased( KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT );
				if( !m_bAltButtonState )
					m_sLastScanCode = 0;
			}		

			// ALT keyboard key released
			if( (m_bAltButtonState)&&(sScanCode == m_sLastScanCode) )
			{
				
				m_applianceSession.cmdKeyReleased( KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT );
				m_sLastScanCode = 0;
			}		
		}
	}	
	
	
	public void notifySingleCursorMouseMoved( short flags, int xPos, int yPos, short sWheelDelta )
	{
		m_appliancePanel.singleCursorModeMouseNotify( flags, sWheelDelta, xPos, yPos );		
	}
	
	//********************************************************************************
   //*****     called from the native support when single mouse gets turned off	  
   //********************************************************************************
	
	public void notifySingleCursorDeactivated()
	{
		Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifySingleCursorDeactivated");
		
		// This restores the local cursor type and the title, then realigns the remote mouse.
		ApplianceSessionInfo info = m_applianceSession.getPersistentData();
		m_appliancePanel.setLocalCursorType( info.getLocalCursorType() );
		
		// remove "Single Cursor Enabled" from the title
		this.setTitle( m_szTitleOrig );
               
		try
		{
			m_applianceSession.cmdMouseAlign();
		} catch (IOException e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
		
		m_bSingleCursorModeActive = false;
	}
	
	//********************************************************************************
   //*****     forwards mouse click to the mouse X handler
   //********************************************************************************
	
	public void notifyMouseXButtonPressed( short sXButton, int nX, int nY )
	{
		Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyMouseXButtonPressed");
		
		m_appliancePanel.mouseXButtonNotify( sXButton, (short)0, nX, nY);
	}
	
    //********************************************************************************
   //*****     This method gets called by the native support when 
   //*****  the maximize button pressed; it toggles between maximized
   //*****  and normal state
   //********************************************************************************
	public void notifyMaximizeButtonPressed()
	{
	    Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyMaximizeButtonPressed");
	    if (getExtendedState() == JFrame.MAXIMIZED_BOTH)
                setExtendedState( JFrame.NORMAL );
	    else
	        setExtendedState( JFrame.MAXIMIZED_BOTH ) ;
	}

	
    //********************************************************************************
   //*****     This method gets called by the native support when 
   //*****  the listening window becomes deactivated
   //********************************************************************************
	public void listeningWindowDeactivated()
	{	   		
		Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.listeningWindowDeactivated");
		if( m_bAltKeyPressed )
		{
			m_bAltKeyPressed = false;
			
			// send a ALT up, down, up sequence to make up for this missed
			
			if( m_bAltKeyReleaseOnTabOrEscSent == false )
			{
				Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel.listeningWindowDeactivated sending ALT key released then pressed/released pair" );
				
				// This is the same ALT up/down/up sequence used for ALT+TAB. Here it is sent on
				// the calling thread and shares the same once-per-hold flag.
				m_applianceSession.cmdKeyReleased( KeyEvent.VK_ALT );
				m_applianceSession.cmdKeyPressed( KeyEvent.VK_ALT );
				m_applianceSession.cmdKeyReleased( KeyEvent.VK_ALT );										
				m_bAltKeyReleaseOnTabOrEscSent = true; 
			}						
		}
	}
	
	
	/***********************************************************
	*	Installs the native mouse wheel hook or native key listener
	*	once the window has a native peer.
	***********************************************************/
	public void addNotify() 
	{
		super.addNotify();
		// make sure the mouse wheel notify callback gets received by this Java window
		if( m_bWin32LibraryLoaded )
		{
			try
			{				
				// The HWND exists only once the native peer has been created by super.addNotify.
				// The wheel hook and message processing are skipped when Java key codes are
				// requested.
				m_nHWND = m_libWin32.getHWND(this);
				setMouseWheelHook( m_nHWND, this );
				if( !m_bUseNativeJavaKeyCodes ){
				    m_libWin32.processWindowsMessages( true );
				}
			}
			catch( Exception e )
			{
				Trace.logError(TRACE_CONTEXT, "JFrameViewerCmdPanel.addNotify exception on setMouseWheelHook "+e.getMessage(), e);				
			}
		}
		else if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
		{
		    // On Linux and Solaris the frame is made visible before the native key listener is
		    // registered on it.
		    this.setVisible(true);
			NativeValtarexLibrary.registerNativeKeyListener(this, this);
		}
	}

	/**
	 * Removes the native mouse wheel hook or native key listener
	 */
	public void removeNotify()
	{
		// Hooks and listeners are removed while the peer still exists, before super.removeNotify
		// destroys it.
		if( m_bWin32LibraryLoaded )
		{
			try
			{
				resetMouseWheelHook( m_nHWND, this );
			}
			catch( Exception e )
			{
				Trace.logError(TRACE_CONTEXT, "JFrameViewerCmdPanel.removeNotify exception on removeMouseWheelHook "+e.getMessage(), e);								
			}
		}
		else if(LinuxLibrary.isLibraryLoaded())
		{
			LinuxLibrary.unregisterNativeKeyListener( this, this);
		}
		else if(SolarisLibrary.isLibraryLoaded())
		{
			SolarisLibrary.unregisterNativeKeyListener( this, this);
		}
		super.removeNotify();
	}
	
	
	/***********************************************************
	 * Returns the frame dimension for a requested new size.
	 ***********************************************************/
	public Dimension inquireNewSize( Dimension d )
	{
		Insets insets = this.getInsets();
		Insets insetsPane = m_applianceScrollPane.getInsets();
		
		//--------------------------------------------------------------------------------------------------
		// compute the client area size from the requested frame size
		//--------------------------------------------------------------------------------------------------		
		int nX = (int)d.getWidth() - insets.left - insets.right - insetsPane.left - insetsPane.right;
		int nY =  (int)d.getHeight() - insets.top - insets.bottom - insetsPane.top - insetsPane.bottom - m_nCmdButtonHeight;		
		
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel inquireNewSize) nX:"+nX+" nY:"+nY );
		
		Dimension dNew = new Dimension( nX + insets.left + insets.right + insetsPane.left + insetsPane.right,
				                          nY + insets.top + insets.bottom + insetsPane.top + insetsPane.bottom + m_nCmdButtonHeight );	
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel inquireNewSize) returning X: "+dNew.getWidth()+" Y:"+dNew.getHeight() );
		
		return dNew;
	}
	
	/***********************************************************
	*	Updates the window with new bounds.
	***********************************************************/
	public void setNewSize( Rectangle rNewBounds )
	{		
	    Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel setNewSize) rNewBounds:"+rNewBounds.getLocation().getX()+" "+rNewBounds.getLocation().getY()+" "+rNewBounds.getWidth()+" "+rNewBounds.getHeight());
	    Insets insets = this.getInsets();
		Insets insetsPane = m_applianceScrollPane.getInsets();
		
		//--------------------------------------------------------------------------------------------------
		// compute the client area size from the new bounds
		//--------------------------------------------------------------------------------------------------		
		int nX = (int)rNewBounds.getWidth() - insets.left - insets.right - insetsPane.left - insetsPane.right;
		int nY =  (int)rNewBounds.getHeight() - insets.top - insets.bottom - insetsPane.top - insetsPane.bottom - m_nCmdButtonHeight;		
		int nDecimationFactor = 1;
		
		Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel setNewSize) nX:"+nX+" nY:"+nY );
		
		// The new bounds are applied directly, and the window is then restored if minimized and
		// raised.
		this.setBounds( rNewBounds );
		
        // restore the window if minimized and bring it to the front
        if ( this.getState() == JFrame.ICONIFIED )
        {
            this.setState( JFrame.NORMAL );
        }				
        this.toFront();
	}
	
	//********************************************************************************
   //*****     removes the native mouse wheel hook as necessary
   //********************************************************************************
	private void resetMouseWheelHook( int nHWND, JFrameViewerCmdPanel viewer )
	{		
		if( !m_bUseNativeJavaKeyCodes ){
		    m_libWin32.resetMouseWheelHook( nHWND, viewer );
		}
	}
	
	//********************************************************************************
   //*****     sets up the native mouse wheel hook as necessary
   //********************************************************************************
	private void setMouseWheelHook( int nHWND, JFrameViewerCmdPanel viewer )
	{		
        if( !m_bUseNativeJavaKeyCodes ){
           m_libWin32.setMouseWheelHook( nHWND, viewer );
        }
	}
	
	
	/**
	 * Returns the first recorded press whose value equals sScanCode, or null when that key has no
	 * recorded press.
	 */
	Short getKeyPressForScanCode(short sScanCode){
		Short pressedScanCode=null;
		for(int i=0;i<m_vKeyPressedList.size();i++){
			Short scanCode = (Short)m_vKeyPressedList.elementAt(i);
			if(scanCode.shortValue()==sScanCode){
				pressedScanCode=scanCode;
				break;
			}
		}
		
		return pressedScanCode;
	}
    
    
  /**
   * Notify method called when a modal dialog is activated on the native side of the code.
   * The native key listener is stopped while focus control is turned off, then restarted.
   */
    public void modalDialogActivated(){
        Trace.logInfo( TRACE_CONTEXT, "JFrameViewerCmdPanel:modalDialogActivated");
        
        if( m_applianceSession != null ){
            
           // The native key listener is stopped around the focus-control command and then
           // restarted.
           if(LinuxLibrary.isLibraryLoaded())
           {
               LinuxLibrary.stopKeyListener( this );           
           }
           else if(SolarisLibrary.isLibraryLoaded())
           {
               SolarisLibrary.stopKeyListener( this );           
           }
           
            try {
                m_applianceSession.cmdFocusControl( false );
            } catch (IOException e1) {
               Trace.logError( TRACE_CONTEXT, e1.getMessage(), e1);
            }
            
           if(LinuxLibrary.isLibraryLoaded())
           {
               LinuxLibrary.startKeyListener( this );           
           }
           else if(SolarisLibrary.isLibraryLoaded())
           {
               SolarisLibrary.startKeyListener( this );           
           }
 
        }
    }
    
    public Component getViewComponent(){
        return this;
    }

	//**********************************************************
	//*****     This class implements a java.awt.Transferable interface
	//*****  for transferring video from this panel  to the clipboard
	//**********************************************************		
	public class TransferableVideo implements Transferable
	{
		private Image m_image;
		
		//**********************************************************
		//*****     constructor
		//**********************************************************		
		public TransferableVideo(Image image)
		{
			m_image = image;
		}
		
		//**********************************************************
		//*****     gets the transfer data
		//**********************************************************		
		public Object getTransferData(DataFlavor flavor) 
		{
			// Only the image flavor is served.
			if (flavor.equals(DataFlavor.imageFlavor) )
			{
				return m_image;
			}
			else return null;
		}
		
		//**********************************************************
		//*****     gets the supported data transfer flavors
		//**********************************************************		
		public DataFlavor[] getTransferDataFlavors() 
		{
			DataFlavor[] flavors = new DataFlavor[1];
			flavors[0] = DataFlavor.imageFlavor;
			return flavors;
		}
		
		//**********************************************************
		//*****     true if this data flavor supported
		//**********************************************************				
		public boolean isDataFlavorSupported(DataFlavor flavor) 
		{
			if( flavor.equals(DataFlavor.imageFlavor) )
			{
				return true;
			}
			else return false;
		}		
	}
	
	//**********************************************************
	//*****     Clipboard owner used when writing to the clipboard
	//**********************************************************
	public class ClipboardOwnerVideo implements ClipboardOwner
	{
		//**********************************************************
		//*****     nothing to do here
		//**********************************************************
		public void lostOwnership(Clipboard clipboard, Transferable contents) 
		{		
		}		
		
	}
	
	private class ApplianceWindowListener implements java.awt.event.WindowListener
	{
	  /**
	   * Window closing
	   */
	  public void windowClosing( java.awt.event.WindowEvent e )
	  {
		Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel windowClosing)" );
		terminateSession();
	  }
	
	  /**
	   * Window activated
	   */
	  public void windowActivated( java.awt.event.WindowEvent e )
	  {
		Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPane windowActivated)" );
		try
		{
			m_appliancePanel.setVideoQueueSleepTimeActivated();

			try {	
				 // Focus control is dropped and then re-taken on every activation.
				 m_applianceSession.cmdFocusControl( false );
				 m_applianceSession.cmdFocusControl( true );
				 
	
			} catch (IOException e1) {
					Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
			}
			
			// set LEDs
			setKeyboardLocks();
			
			// close any open menu selection
			MenuSelectionManager.defaultManager().clearSelectedPath();
			
			if(m_applianceSession.getPersistentData().isKeyboardPassthroughNonFullScreen())
			{
			    if(Win32Library.isWin32LibLoaded())
			    {
		            // With the low-level hook active, the manual ALT/CTRL tracking in the key
		            // handlers is skipped, and the 107/108 scan codes are passed through instead
		            // of being consumed.
		            m_bKeyboardHooked = true;
	                    
		            Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.windowActivated about to setLowLevelKeyboardHook");
		            m_libWin32.setLowLevelKeyboardHook(m_nHWND, false);
	                Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.windowActivated returned from setLowLevelKeyboardHook");
			    }
			}
			else
			{
		        // Without passthrough, the hook is installed only for the Japanese locale, with
		        // its second argument set to true.
		        String szLocale = System.getProperty("com.valtarex.video.locale");    
		        if(szLocale !=null && szLocale.equalsIgnoreCase("ja") && Win32Library.isWin32LibLoaded())
		        {
		            m_bKeyboardHooked = true;
                    
		            Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.windowActivated about to setLowLevelKeyboardHook, ALT-ZEN");			            
		            // set up the alt-zen support
		            m_libWin32.setLowLevelKeyboardHook(m_nHWND,true);
                    Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.windowActivated returned from setLowLevelKeyboardHook, ALT-ZEN");
		        }
			}
		}
		catch( Exception e1 )
		{
		    Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);                         
		}
	}
	
	/**
	   * Window closed
	   */
	public void windowClosed( java.awt.event.WindowEvent e )
	{
	Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel ApplianceWindowListener windowClosed)" );
	if( m_bKeyboardHooked )
	{
		m_libWin32.resetLowLevelKeyboardHook();				
		m_bKeyboardHooked = false;
	}
	
	try
	{
	    // A normal window close has already ended the session in windowClosing. This call covers
	    // windows closed through terminate.
	    if(m_bCloseSession)
	    {
		    m_applianceSession.terminateSession();
	    }
	}
	catch(Exception e1 )
	{
	    Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
	}
	}

	/**
	   * Window deactivated
	   */
	public void windowDeactivated( java.awt.event.WindowEvent e )
	{
		Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPane windowDeactivated)" );
		// The low-level hook is removed on every deactivation and installed again on the next
		// activation.
		if( m_bKeyboardHooked )
		{
			m_libWin32.resetLowLevelKeyboardHook();			
			m_bKeyboardHooked = false;
		}
		
		// Single cursor mode does not outlive focus loss.
		activateSingleCursorMode( false );		
		
		// lower video queue activity while the window is inactive
		if( m_appliancePanel != null )
			m_appliancePanel.setVideoQueueSleepTimeDeactivated();
	
		try {
			 m_applianceSession.cmdFocusControl( false );
			
		} catch (IOException e1) {
			Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
		}
	}
	
	/**
	   * Window iconified
	   */
	public void windowIconified( java.awt.event.WindowEvent e )
	{
	}
	
	/**
	   * Window opened
	   */
	public void windowOpened( java.awt.event.WindowEvent e )
	{
	}
	
	public void windowDeiconified( java.awt.event.WindowEvent e )
	{
	}
	}
	
	private class ApplianceComponentListener implements java.awt.event.ComponentListener
	{
		public void componentHidden(ComponentEvent e)
		{
		}
		public void componentMoved(ComponentEvent e)
		{
		    GraphicsConfiguration gc = JFrameViewerCmdPanel.this.getGraphicsConfiguration();
            // The configurations are compared by reference. When the frame moves to a screen whose
            // configuration differs, the image is transferred and the new configuration is
            // remembered.
            if( gc != JFrameViewerCmdPanel.this.m_gc )
            {
                // the frame has moved to a screen with a different graphics configuration
                m_appliancePanel.transferImage();
                m_gc = gc;
            }
		}
		public void componentShown(ComponentEvent e)
		{
		}
		public void componentResized(ComponentEvent e)
		{
			// Resizes caused by initWindow or resizeVideoWindow are ignored. Only resizes from
			// outside those methods reach the padding logic.
			if(( m_bInInitWindow==false)&&(m_bResizingVideoWindow==false))
			{
				componentResizedNonAutoScale();
			}			
		}


       public void componentResizedNonAutoScale()
       {
           Trace.logInfo( TRACE_CONTEXT, "(JFrameViewerCmdPanel componentResizedNonAutoScale) not in auto-scale mode view ");
                          
            boolean addPanel = false;
            
            Dimension d = m_applianceScrollPane.getSize();
            
            if( m_appliancePanel.getBitmapWidth() < d.width)
            {
                addPanel = true;
            }
            
            if( m_appliancePanel.getBitmapHeight() < d.height)
                addPanel = true;
            
            // When the bitmap is narrower or shorter than the viewport, the panel is wrapped in a
            // black GridBag panel that centers it. When the bitmap fills the viewport in both
            // directions, the wrapper is removed. m_panelBlack being non-null means the wrapper is
            // in place.
            if( addPanel && (m_panelBlack==null))
            {
                m_applianceScrollPane.getViewport().remove(m_appliancePanel);
                m_panelBlack = new JPanel( new GridBagLayout() );
                m_panelBlack.add( m_appliancePanel );
                m_panelBlack.setBackground(Color.black);
                m_panelBlack.setVisible(true);
                
                m_applianceScrollPane.getViewport().add( m_panelBlack );

            }else if( !addPanel && (m_panelBlack!=null) )
            {                
                // The panel goes back directly into the viewport, so at most one wrapper ever
                // exists.
                m_applianceScrollPane.getViewport().remove( m_panelBlack );
                m_applianceScrollPane.getViewport().add( m_appliancePanel );
                m_panelBlack=null;
            }
       }
	}
	
	//*******************************************************************
	// file filter accepting JPEG capture files and directories
	//*******************************************************************
	public class FileFilterJPEG extends FileFilter
	{
		
	    
		public boolean accept(File f)
		{
			boolean bAcceptable = false;
			// Hidden entries are rejected, including hidden directories. The extension test is
			// case-sensitive: "a.jpg" is accepted, but "a.JPG" is not.
			if ( f.isHidden()==false  )
			{
				if (f.isDirectory())
					bAcceptable = true;
				else
				{
					String szFileName = f.getName();
					if( szFileName.endsWith(".jpg") || szFileName.endsWith(".jpeg") )
						bAcceptable = true;
				}
			}			
			return bAcceptable;
		}
		
		public String getDescription()
		{
			return RES.getString("JFrameViewerCmdPanel_CaptureFileDescription");
		}

	}
	
	private class ThreadWaitForInitialKBMouseStatus extends Thread
	{
		// waits for the initial keyboard/mouse status, re-requesting it periodically
		private ThreadWaitForInitialKBMouseStatus()
		{			
			// The thread starts itself, so constructing it is enough to begin waiting.
			start();
		}
		
		public void run()
		{
			// The initial status request is repeated after 21 polls of 100 ms, about 2.1 seconds,
			// because of the post-decrement test, and then every 21 polls after that.
			int nCount=20;
			
			do
			{						
				// This also writes the field that setKeyboardLocks checks, so lock states are held
				// back until the remote has reported its initial status.
				m_bWaitingForInitialKBMouseStatus = !m_applianceSession.isInitialKBMouseStatusReceived();
				
				if( m_bWaitingForInitialKBMouseStatus )
				{
					try {					
						sleep(100);
					} catch (InterruptedException e) {						
					}
				}
			
				if( nCount-- <= 0 )
                {
				    try
                    {
                        m_applianceSession.cmdKBStatusRequest();
                    }
                    catch( IOException e )
                    {
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                    }
                    nCount=20;                    
                }
				
			} while( m_bWaitingForInitialKBMouseStatus && m_applianceSession.isSessionRunning() );

			// Lock states are pushed only if the session survived the wait. The loop also exits
			// when the session stops running.
			if( m_applianceSession.isSessionRunning() )
			    setKeyboardLocks();
		}
	}	
}

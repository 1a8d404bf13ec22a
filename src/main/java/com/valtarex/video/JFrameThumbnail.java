/*
 * Opens a window that shows one video thumbnail panel for each server or path, in a fixed grid of
 * up to 16 cells, and runs a scan over them. Each constructor limits the paths to 16 and builds
 * the layered pane and scroll pane. It then picks a storage interface and reads the scan timings
 * with minimum values applied. It sizes the thumbnails by count, creates the panels, lays them
 * out, creates the scan thread and adds the frame to a static list of open frames. Toolbar and
 * menu handlers later resize the thumbnails, change timings or credentials, or pause the scan,
 * through synchronized flags that have getters. Closing the window disconnects every panel, clears
 * the alive flag, logs a stop event and disposes the frame; modal dialogs from all frames take
 * turns through one shared static lock.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * <b>Description:</b><br>
 * This is the Java frame for displaying the scan view for a list of
 * appliances.
 *
 */
public class JFrameThumbnail extends JFrame
{
	/**
	 * Context passed to every Trace call in this class, so its log lines can be filtered together.
	 */
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	/** Class name */
    public static final String CNAME = "JFrameThumbnail";
    /** Resource manager */
    static final ResourceManager RES = ResourceManager.getManager( "com.valtarex.video.Res" );

    /**
     * Margins in pixels between the thumbnail panel's insets and the first row and column of the
     * grid.
     */
    private static final int SPACING_LEFT = 2;
    private static final int SPACING_TOP  = 2;
    /**
     * Gaps in pixels between neighbouring cells; column i starts at insets.left + width*i +
     * SPACING_LEFT + SPACING_HORZ*i, so with 200-pixel panels and a left inset of 2, column 1
     * starts at 2+200+2+10 = 214.
     */
    private static final int SPACING_HORZ = 10;
    private static final int SPACING_VERT = 10;

    /** Scan view's panel consisting of the video thumbnails */
    JPanel jPanelThumbnails = new JPanel();
    /** Scan view's toolbar */
    PanelToolbarThumbnail m_toolbar;

    /** Whether the main thread is alive */
    boolean m_bIsAlive = true;
    /** Whether the destructor has been called (user initiated close) */
    boolean m_bClosing = false;
    /** Array of appliance panels in the scan view */
    JPanelApplianceThumbnailTitle m_appliancePanels[];
    /** Main thread controlling the scan view */
    ThreadScan m_threadScan;

    /** time specifies the number of seconds to view each appliance during scan */
    int m_nSecondsPerServer = 0;
    /** time specifies the number of seconds to rest between each server when scanning */
	int m_nSecondsBetweenServers = 0;

    /** Interface to save from any user-variant specific storage locations. */

    InterfaceViewer3 m_iFaceViewer;

    /**
     * Credentials shared by the first constructor with every panel and edited in place by the
     * login dialogs; the per-server credentials handler replaces it with a copy of what was
     * entered.
     */
    UsernamePassword m_userCredentials;

    /** Whether the scan is paused */
    private boolean m_bScanPaused = false;

    /** Most active panel */
    private int m_nCurrentPanel = 0;
    /** Size of each panel */
    private int m_nThumbnailSize = 0;
    /** Lets only one thumbnail resize worker run at a time */
    private final Object m_sizeThumbnailsLock = new Object();

	/**
	 * Stays null when the native library fails to link; later code checks m_bWin32LibraryLoaded or
	 * the static loaded test before calling it.
	 */
	private Win32Library m_libWin32;
	private boolean m_bWin32LibraryLoaded = false;

    // the dialog is used by all threads, if a D/D login is all threads should wait
    static Boolean m_bModalDlgRequest = new Boolean( false );

    /**
     * Static list of every fully built frame; a frame is added only at the end of a constructor
     * that did not return early, and removed again in this_windowClosing.
     */
    public static Vector m_vJFrameThumbnailList = new Vector();

  	private String m_szServerMenuToDisable = null;

    /**
     * Help location, passed to each panel and to the options dialog.
     */
    private String m_szHelpURL;
    /** Layered pane for menu and scroll pane containing the thumbnails */
    private JLayeredPane m_layeredPane;
    /** Appliance session information */
    private ApplianceSessionInfo m_sessionInfo;
    
    /**
     * Application code from the caller; in the first constructor one project value combined with
     * an empty interface name selects per-user application data storage.
     */
    private int m_nApplication = ApplianceSession.PROJECT_UNKNOWN;
    
    /**
     * Launch arguments passed to each panel; cleared when the window closes.
     */
    private Properties m_propertiesLaunchArgs;

	/**
	 * Wraps jPanelThumbnails and sits on layer 1 of the layered pane, below the toolbar on layer
	 * 4; its bounds are set by hand, not by a layout manager.
	 */
	private JScrollPane m_scrollPane;
	
	/**
	 * Same as the main constructor with no parent frame; the parent is only used as the owner of
	 * the login dialog.
	 */
	public JFrameThumbnail(String szTitle,
						   String szUser,
						   String szPassword,
                           String szIFaceViewer, 
                           Vector vvDSPaths, 
                           int application,
                           Properties propertiesLaunchArgs, 
                           String szHelpURL )
    {
        this( null, szTitle, szUser, szPassword, szIFaceViewer, vvDSPaths,
        		application, propertiesLaunchArgs, szHelpURL
        );
    }

    /**
     * Constructor. Launches the thumbnail scan view
     *
     * @param frameParent         frame that launched thumbnail view
     * @param szTitle             title of the thumbnail view window
     * @param szUser              username to login to all appliances
     * @param szPassword          password to login to all appliances
     * @param szIFaceViewer       name of the interface used to read/write
     *                            configuration data to/from the client
     * @param vvDSPaths           list of appliances to be scanned for display
     *                            in the scan view
     */
    public JFrameThumbnail(Frame frameParent,
    					   String szTitle,
    					   String szUser,
    					   String szPassword,
                           String szIFaceViewer, 
                           Vector vvDSPaths, 
                           int application,
                           Properties propertiesLaunchArgs, 
                           String szHelpURL
	)
    {
    	int i;

        // Registered before anything else, so each early return below (no paths, login cancelled)
        // removes the session again before disposing.
        SessionManager.addSession( this );

		try
		{
			// Linking fails on platforms without the native library; the error is only logged,
			// m_libWin32 stays null and construction goes on.
			m_libWin32 = new Win32Library();
		}
		catch( UnsatisfiedLinkError e )
		{
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
		}
		// Cached so the layout and resize code can choose the native work-area call without asking
		// the library again.
		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        Trace.logInfo( TRACE_CONTEXT, "(JFrameThumbnail constructor) locale country="+Locale.getDefault().getCountry()
                + " variant="+Locale.getDefault().getVariant()
                + " language="+Locale.getDefault().getLanguage()
        );

    	//
    	// Separate the servers into local pieces
    	//
    	Vector vvDSPathsCopy = new Vector( vvDSPaths.size() );
    	// The grouping method below empties the vector it is given, so it works on this copy and
    	// the caller's vector is left unchanged.
    	for( i=0 ; i<vvDSPaths.size() ; i++ )
    	{
    		vvDSPathsCopy.add( vvDSPaths.get( i ) );
    	}

    	// Each element is a Vector of DSPaths with the same server name, in order of first
    	// appearance; for example paths A on s1, B on s2 and C on s1 give [[A, C], [B]].
    	Vector vvDSPathsByServer = separatePathsByServerName( vvDSPathsCopy );

    	m_nApplication = application;
    	m_propertiesLaunchArgs = propertiesLaunchArgs;
        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail constructor m_nApplication=" + m_nApplication );
    	
        m_szHelpURL = szHelpURL;
    	//
    	// Limit us to displaying just 16 thumbnails
    	//
    	if( vvDSPathsByServer.size() > 16 )
    	{
   	        // More than 16 server groups: the user is told, then index 16 is removed until 16
   	        // remain, so 20 groups lose the last four and the first 16 stay.
   	        Message.show( this, RES.getString( "JFrameThumbnail_Too_Many_Thumbnails" ) );
   	        do
    		{
   	        	vvDSPathsByServer.remove( 16 );
    		}
   	        while( vvDSPathsByServer.size() > 16 );
    	}
    	
        // jbInit must run before any layout, because it creates m_scrollPane and m_layeredPane,
        // which setSizeAndLocationOfPanels and setNewSize use; a failure here is only printed.
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }


        //
        // Initialize user-defined interface
        //
        if( (szIFaceViewer.length() == 0)
        	&& (m_nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)
    	)
        {
        	//
        	// This option uses the Windows Application Data as the storage path instead of the exe's folder
        	//
        	String szRelativePath = "Valtarex";
        	// The user.variant system property, when set, replaces the default folder name.
        	if( System.getProperty( "user.variant" ) != null )
        	{
        		szRelativePath = System.getProperty( "user.variant" );
        	}

        	String szAbsolutePath;
        	// On Windows the folder goes under the local application data path joined with a
        	// backslash; otherwise the bare relative name resolves against the working directory.
        	if( Win32Library.isWin32LibLoaded() )
        	{
        		szAbsolutePath = m_libWin32.getLocalAppDataPath() + "\\" + szRelativePath;
        	}
        	else
        	{
        		//
        		// If not on Windows then use the relative path
        		//
        		szAbsolutePath = szRelativePath;
        	}
            (new File( szAbsolutePath )).mkdir();

            // A non-empty user name adds a per-user subfolder, which is created by the next mkdir;
            // each mkdir creates one level only and does nothing if the folder already exists.
            if( szUser != null  &&  szUser.length() > 0 )
            {
            	szAbsolutePath += "\\" + szUser;
            }
            (new File( szAbsolutePath )).mkdir();

	        // Storage rooted at the folder built above.
	        m_iFaceViewer = new PersistentStorage( File.separator, szAbsolutePath );

        }
        else if( szIFaceViewer.length() == 0 )
        {
        	// Default storage when no interface class is named and the project is not the one
        	// handled above.
        	m_iFaceViewer = new PersistentStorage();
        }
        else
        {
            try
            {
                // Any other value is a class name, loaded by reflection and built with its
                // no-argument constructor; if that fails the error is logged and m_iFaceViewer
                // stays null.
                m_iFaceViewer = (InterfaceViewer3)Class.forName( szIFaceViewer ).newInstance();
            }
            catch( Exception e )
            {
                Trace.logError( TRACE_CONTEXT, "Bad szIFaceViewer", e );
            }
        }
        // Session settings, such as scan timings and the toolbar hide delay, are read through the
        // chosen interface.
        m_sessionInfo = new ApplianceSessionInfo( m_iFaceViewer );
        // m_nApplication set from constructor argument
        m_nSecondsPerServer = m_sessionInfo.getThumbnailViewTimePerServer();
        // Stored timings are raised to at least 10 seconds per server and 5 seconds between
        // servers, so stored values of 3 and 0 become 10 and 5.
        m_nSecondsBetweenServers = m_sessionInfo.getThumbnailTimeBetweenServers();
        //
        // Sanity check
        //
        if( m_nSecondsPerServer < 10 )
        	m_nSecondsPerServer = 10;
        if( m_nSecondsBetweenServers < 5 )
        	m_nSecondsBetweenServers = 5;

        // The icon is loaded relative to the JFrameViewer class, not this one.
        this.setIconImage( new ImageIcon( JFrameViewer.class.getResource( "images/connectvideo16.gif" ) ).getImage() );

        //
        // Determine how big we want the thumbnails
        //
        boolean bThumbnailFlag;
        // Thumbnail size chosen by group count: none shows a message, undoes the session and
        // disposes with no panels or scan thread; 1 to 4 groups get size 11 and 5 or more get size
        // 8.
        switch( vvDSPathsByServer.size() )
        {
            case 0:
            {
                Message.show( this, RES.getString( "JFrameThumbnail_No_Thumbnail_Paths" ) );
                SessionManager.removeSession( this );
                this.dispose();
                return;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            {
            	bThumbnailFlag = true;
                m_nThumbnailSize = 11;
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            {
                m_nThumbnailSize = 8;
                bThumbnailFlag = true;
                break;
            }
            default:
            {
                m_nThumbnailSize = 8;
                bThumbnailFlag = true;
                break;
            }
        }

        // This object is handed to the login dialog, which writes the entered values into it.
        m_userCredentials = new UsernamePassword( szUser, szPassword );
        //
        // Determine if any of the DSPaths have UCC enabled
        //
        boolean bUCC = false;
        // Stops at the first path whose UCC flag is set: the break leaves the inner loop and the
        // !bUCC test ends the outer one.
        for( int nServer=0 ; !bUCC  &&  nServer<vvDSPathsByServer.size() ; nServer++ )
        {
        	for( int j=0 ; !bUCC  &&  j<((Vector)(vvDSPathsByServer.get(nServer))).size() ; j++ )
        	{
				DSPath path = (DSPath)((Vector)(vvDSPathsByServer.get(nServer))).get(j);
		        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail constructor path=" + path.toString() + " path.getUCC=" + path.getUCC() );
				if (path.getUCC()) {
					bUCC = true;
		            Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail constructor path.getUCC true, path=" + path.toString() );
			        break;
				}
        	}	
        }
        // The login dialog is skipped only when a user name was given and at least one path has
        // UCC set; an empty name or no UCC path always prompts.
        if(    (szUser.length() == 0)
            || ! bUCC
		)
        {
            try
            {
                Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail constructor szUser.length=" + szUser.length() + " bUCC=" + bUCC );
    	    	// All frames lock the same static object, so only one of their modal dialogs is
    	    	// shown at a time.
    	    	synchronized( m_bModalDlgRequest )
	    	    {
                    JDialogLogin dlg = new JDialogLogin(
                        frameParent, RES.getString( "JFrameThumbnail_Login"), m_userCredentials
                    );

                    dlg.setModal(true);
                    dlg.setVisible(true);

                    // On OK the credentials are cached globally only when a UCC path was found; on
                    // cancel the session is undone and the frame disposed before any panel exists.
                    if (dlg.wasOkPressed())
                    {
                        if (bUCC)
                        {
                            CachedCredentials.setCredentials( m_userCredentials );
                        }
                    }
                    else
                    {
                        SessionManager.removeSession( this );
                        this.dispose();
                        return;
                    }
	    	    }
            }
            catch (ExceptionConstructorFailed e)
            {
                // If the dialog cannot be built, the error is logged and construction goes on with
                // the credentials as passed.
                Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
            }
        }

        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail constructor vvDSPaths.size=" + vvDSPathsByServer.size() );
        // One panel per server group; each gets the whole group vector and the shared credentials
        // object.
        m_appliancePanels = new JPanelApplianceThumbnailTitle[vvDSPathsByServer.size()];
        for( i=0 ; i<vvDSPathsByServer.size() ; i++ )
        {
            m_appliancePanels[i] = new JPanelApplianceThumbnailTitle( (Vector)(vvDSPathsByServer.get(i)), szIFaceViewer, m_userCredentials,
            																						  bThumbnailFlag,
            																						  m_nThumbnailSize, m_nSecondsPerServer, this,
            																						  m_nApplication,
            																						  m_propertiesLaunchArgs,
            																						  m_szHelpURL );
        	jPanelThumbnails.add( m_appliancePanels[i] );
            // Each panel is added to the null-layout panel first and then initialised.
            m_appliancePanels[i].init();
        }

        // Made visible before layout, because AWT frame insets are only known once the frame is
        // displayable and the layout reads them.
        setVisible( true );
        setSizeAndLocationOfPanels( vvDSPathsByServer.size() );

    	// Created after the first layout; setSizeAndLocationOfPanels checks for a null thread
    	// because this first call runs before it exists.
    	m_threadScan = new ThreadScan( this );

        // obtain the title
        if ((szTitle == null) || (szTitle.length() == 0))
        {
            setTitle( RES.getString( "JFrameThumbnail_SCANVIEW_TITLE" ) );
        }
        else
        {
            setTitle( szTitle );
        }

        try
        {
            // Registration needs the final title, so it follows setTitle; any failure is logged
            // and ignored.
            m_iFaceViewer.registerWindow( this, getTitle(), 8 );
        }
        catch( Exception e )
        {
        	Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
        }
        setVisible( true );
        // Only reached when construction completed, so the static list never holds a frame that
        // returned early.
        m_vJFrameThumbnailList.addElement( this );
        // Logs a start event holding the comma-separated device IDs of the panels.
        logEventStartScan();
    }

	/**
	 * Constructor. Launches the thumbnail scan view
	 *
	 * @param frameParent         frame that launched thumbnail view
	 * @param szTitle             title of the thumbnail view window
	 * @param iFaceViewer         interface used to read/write
	 *                            configuration data to/from the client
	 * @param vvDSPaths           list of appliances to be scanned for display
	 *                            in the scan view
	 */
	public JFrameThumbnail(Frame frameParent,
	   String szTitle,
	   InterfaceViewer3 iFaceViewer,
	   Vector vvDSPaths, 
	   int application,
	   Properties propertiesLaunchArgs, 
	   String szHelpURL
	)
	{
		// The caller supplies the storage interface directly, so no storage folder is chosen and
		// no login dialog is shown.
		m_iFaceViewer = iFaceViewer;

		// Undone by removeSession on the empty-list return below.
		SessionManager.addSession( this );

		try
		{
			m_libWin32 = new Win32Library();
		}
		catch( UnsatisfiedLinkError e )
		{
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
		}
		// Same native-library setup as the main constructor.
		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

		m_nApplication = application;
        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail constructor m_nApplication=" + m_nApplication );
		m_propertiesLaunchArgs = propertiesLaunchArgs;
		m_szHelpURL = szHelpURL;
		//
		// Limit us to displaying just 16 thumbnails
		//
		if( vvDSPaths.size() > 16 )
		{
			Message.show( this, RES.getString( "JFrameThumbnail_Too_Many_Thumbnails" ) );
			do
			{
				// Unlike the main constructor, the paths are not copied or grouped, so the excess
				// entries are removed from the caller's own vector.
				vvDSPaths.remove( 16 );
			}
			while( vvDSPaths.size() > 16 );
		}

		try
		{
			// Must come before layout, as in the main constructor.
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		// Timings come from the supplied interface and get the same minimums as in the main
		// constructor.
		m_sessionInfo = new ApplianceSessionInfo( m_iFaceViewer );

		// m_nApplication set from constructor argument
		m_nSecondsPerServer = m_sessionInfo.getThumbnailViewTimePerServer();
		m_nSecondsBetweenServers = m_sessionInfo.getThumbnailTimeBetweenServers();
		//
		// Sanity check
		//
		if( m_nSecondsPerServer < 10 )
			m_nSecondsPerServer = 10;
		if( m_nSecondsBetweenServers < 5 )
			m_nSecondsBetweenServers = 5;

		this.setIconImage( new ImageIcon( JFrameViewer.class.getResource( "images/connectvideo16.gif" ) ).getImage() );

		//
		// Determine how big we want the thumbnails
		//
		boolean bThumbnailFlag;
		// Same size choice as the main constructor, but counted over single paths rather than
		// server groups.
		switch( vvDSPaths.size() )
		{
			case 0:
			{
				Message.show( this, RES.getString( "JFrameThumbnail_No_Thumbnail_Paths" ) );
				SessionManager.removeSession( this );
				this.dispose();
				return;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			{

				m_nThumbnailSize = 11;
				bThumbnailFlag = true;
				break;
			}
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			{
				m_nThumbnailSize = 8;
				bThumbnailFlag = true;
				break;
			}
			default:
			{
				m_nThumbnailSize = 8;
				bThumbnailFlag = true;
				break;
			}
		}

		m_appliancePanels = new JPanelApplianceThumbnailTitle[vvDSPaths.size()];
		for( int i=0 ; i<vvDSPaths.size() ; i++ )
		{
			// Each panel gets one DSPath and the supplied interface instead of a group vector and
			// credentials.
			m_appliancePanels[i] = new JPanelApplianceThumbnailTitle( (DSPath)(vvDSPaths.get(i)), m_iFaceViewer,
			   bThumbnailFlag, m_nThumbnailSize, m_nSecondsPerServer, this,
			   m_nApplication, propertiesLaunchArgs, szHelpURL 
			);
			jPanelThumbnails.add( m_appliancePanels[i] );
			m_appliancePanels[i].init();
		}

		// Visible first so frame insets are real before layout; the scan thread is created after
		// it, as above.
		setVisible( true );
		setSizeAndLocationOfPanels( vvDSPaths.size() );

		m_threadScan = new ThreadScan( this );

		// obtain the title
		if ((szTitle == null) || (szTitle.length() == 0))
		{
			setTitle( RES.getString( "JFrameThumbnail_SCANVIEW_TITLE" ) );
		}
		else
		{
			setTitle( szTitle );
		}
		// Joins the static list and logs the start event like the main constructor, without
		// registering the window with the interface.
		setVisible( true );
		m_vJFrameThumbnailList.addElement( this );
		logEventStartScan();
	}

    //============================================>>>>>
    /**
     * Return the thumbnail size
     * @return thumbnail size
     */
    //============================================>>>>>
    public int getThumbnailSize()
    {
        // Updated by sizeThumbnails on the calling thread before its worker starts, so this can
        // report the new size while the resize is still running.
        return m_nThumbnailSize;
    }

    //============================================>>>>>
    /**
     * Return the scroll requirements for size
     * @param dimension  Desired size
     * @return scroll requirements
     */
    //============================================>>>>>
    public Dimension inquireNewSize( Dimension dimension )
    {
    	// The insets subtracted here are added straight back, so the returned size equals the
    	// requested one truncated to int, e.g. 800x600 returns 800x600.
    	Insets insetsJFrame = this.getInsets();
    	Insets insetsScrollPane = m_scrollPane.getInsets();
    	
    	int nX = ((int)dimension.getWidth()
    				- insetsJFrame.left - insetsJFrame.right
    				- insetsScrollPane.left - insetsScrollPane.right
    	);
    	int nY = ((int)dimension.getHeight()
    			  - insetsJFrame.top - insetsJFrame.bottom
    			  - insetsScrollPane.top - insetsScrollPane.bottom
    	);
    	// Inner size available to the thumbnails once frame and scroll pane insets are taken off;
    	// only logged.
    	Trace.logInfo( TRACE_CONTEXT, "inquireNewSize(): nX:" + nX + " nY:" + nY );
    	
    	Dimension dimensionNew = new Dimension( (nX + insetsJFrame.left + insetsJFrame.right
												+ insetsScrollPane.left + insetsScrollPane.right),
    											(nY + insetsJFrame.top + insetsJFrame.bottom
												+ insetsScrollPane.top + insetsScrollPane.bottom) 
    	);
    	Trace.logInfo( TRACE_CONTEXT, "inquireNewSize() returning X: " + dimensionNew.getWidth() + " Y:" + dimensionNew.getHeight() );

    	return dimensionNew;
    }

    //============================================>>>>>
    /**
     * Set thumbnail size and position
     * @param rNewBounds  Thumbnail size and position
     */
    //============================================>>>>>
    public void setNewSize( Rectangle rNewBounds )
    {
    	// Moves and resizes the frame to the given bounds, fitting the scroll pane to the frame's
    	// inside first.
    	Trace.logInfo( TRACE_CONTEXT, "setNewSize(): rNewBounds:" + rNewBounds.getLocation().getX()
							    			   	 + " " + rNewBounds.getLocation().getY()
    			   									+ " " + rNewBounds.getWidth()
    			   									+ " " + rNewBounds.getHeight() );
    	// The frame is hidden during the bounds change when the Linux or Solaris library is loaded
    	// and shown again once the bounds are set.
    	if(    LinuxLibrary.isLibraryLoaded()
    		|| SolarisLibrary.isLibraryLoaded()
		)
    	{
    		setVisible( false );
    	}
    	
    	Insets insetsJFrame = this.getInsets();
    	Insets insetsScrollPane = m_scrollPane.getInsets();
    	
    	// Inner size less both sets of insets; only logged.
    	int nX = ((int)rNewBounds.getWidth()
    				- insetsJFrame.left - insetsJFrame.right
    				- insetsScrollPane.left - insetsScrollPane.right
    	);
    	int nY = ((int)rNewBounds.getHeight()
    			  - insetsJFrame.top - insetsJFrame.bottom
    			  - insetsScrollPane.top - insetsScrollPane.bottom
    	);
    	Trace.logInfo( TRACE_CONTEXT, "setNewSize(): nX:" + nX + " nY:" + nY );
    	
    	// The scroll pane fills the frame less the frame insets only; for example 800x600 bounds
    	// with a top inset of 30 and 4 on the other sides give a 792x566 scroll pane at the
    	// origin.
    	m_scrollPane.setBounds( 0, 0,
	    						(int)(rNewBounds.getWidth() - insetsJFrame.left - insetsJFrame.right),
    							(int)(rNewBounds.getHeight() - insetsJFrame.top - insetsJFrame.bottom) 
		);
    	
   		this.setBounds( rNewBounds );
   		
    	if(    LinuxLibrary.isLibraryLoaded()
    		|| SolarisLibrary.isLibraryLoaded()
		)
    	{
    		setVisible( true );
    	}
    	// An iconified frame is restored so the new bounds can be seen.
    	if( this.getState() == Frame.ICONIFIED )
    	{
    		this.setState( Frame.NORMAL );
    	}
    	
   		this.validate();

    	this.toFront();
   }

    //============================================>>>>>
    /**
     * Return thumbnail frame list
     * @return list of open thumbnail frames
     */
    //============================================>>>>>
    public static Vector getJFrameThumbnailList()
    {
        // Returns the shared static list itself, not a copy, so callers see frames added and
        // removed later.
        return m_vJFrameThumbnailList;
    }

    /**
     * Scans the panels in grid order and returns the first one reporting that it is connecting, or
     * null if none is.
     */
    public JPanelApplianceThumbnailTitle getCurrentConnectingThumbnail()
    {
        int i;
        for( i=0 ; i<m_appliancePanels.length ; i++ )
        {
            if( m_appliancePanels[i].isConnecting() )
            {
                return m_appliancePanels[i];
            }
        }
        return null;
    }

    /**
     * Return thumbnail array of appliance panels
     * @return array of appliance panels
     */
    public JPanelApplianceThumbnailTitle[] getThumbnailList()
    {
        // Returns the frame's own array; changes to its elements affect this frame.
        return m_appliancePanels;
    }

    /**
     * Separate a list of DSPaths into separate vectors containing DSPaths
     * for each local video device
     *
     * @param pathsList  DS Paths from the startup arguments
     *
     * @return Vector of Vector of DSPaths separated by video device
     */
    public Vector separatePathsByServerID( Vector pathsList )
    {
    	// Consumes pathsList, removing each entry, and groups paths whose device IDs compare
    	// equal, keeping groups in order of first appearance; an empty input gives an empty
    	// result.
    	Vector vectorSorted = new Vector();
    	Vector vectorDevice;

    	while( pathsList.size() > 0 )
    	{
    		DSPath pathUnsorted = ((DSPath)(pathsList.get(0)));
    		pathsList.remove( 0 );
    		boolean bFound = false;
    		for( int i=0 ; i<vectorSorted.size() ; i++ )
    		{
        		Vector vectorSortedDevice = ((Vector)(vectorSorted.get(i)));
        		DSPath pathSorted = (DSPath)(vectorSortedDevice.get(0));
        		// Each new path is compared only with the first path of each existing group, since
        		// every group shares one device ID.
        		if( pathUnsorted.getDeviceID().compareTo( pathSorted.getDeviceID() ) == 0 )
        		{
        			vectorSortedDevice.add( pathUnsorted );
        			bFound = true;
        			break;
        		}
    		}

    		if( bFound == false )
    		{
    			vectorDevice = new Vector( 1 );
    			vectorDevice.add( pathUnsorted );
    			vectorSorted.add( vectorDevice );
    		}
    	}

    	return vectorSorted;
    }

    /**
     * Same grouping as above, keyed on server name; the main constructor calls it on a copy of the
     * caller's paths because the input is emptied.
     */
    public Vector separatePathsByServerName( Vector pathsList )
    {
    	Vector vectorSorted = new Vector();
    	Vector vectorDevice;

    	while( pathsList.size() > 0 )
    	{
    		DSPath pathUnsorted = ((DSPath)(pathsList.get(0)));
    		pathsList.remove( 0 );
    		boolean bFound = false;
    		for( int i=0 ; i<vectorSorted.size() ; i++ )
    		{
        		Vector vectorSortedDevice = ((Vector)(vectorSorted.get(i)));
        		DSPath pathSorted = (DSPath)(vectorSortedDevice.get(0));
        		// A path on a server already seen joins that group; otherwise it starts a new
        		// one-element group below.
        		if( pathUnsorted.getServerName().compareTo( pathSorted.getServerName() ) == 0 )
        		{
        			vectorSortedDevice.add( pathUnsorted );
        			bFound = true;
        			break;
        		}
    		}

    		if( bFound == false )
    		{
    			vectorDevice = new Vector( 1 );
    			vectorDevice.add( pathUnsorted );
    			vectorSorted.add( vectorDevice );
    		}
    	}

    	return vectorSorted;
    }
    
    /**
     * Sets the size and location of the scan view panels based on the
     * number of appliances on which we are scanning
     *
     * @param size   number of appliance panels
     */
    public void setSizeAndLocationOfPanels( int size )
    {
        // Reads m_appliancePanels[0], so at least one panel must exist; both constructors return
        // before this when the list is empty.
        int i;
        Dimension appliancePanelSize;
        Dimension sizePanelThumbnails = null;
        //
        // Assume all thumbnails are the same size
        //
        appliancePanelSize = m_appliancePanels[0].getSize();
        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " appliancePanel Width:" + appliancePanelSize.getWidth()
                + "Height:" + appliancePanelSize.getHeight());

        Insets insets = jPanelThumbnails.getInsets();

        // Columns x rows by count: 1 is 1x1, 2 is 2x1, 3-4 are 2x2, 5-6 are 3x2, 7-9 are 3x3,
        // 10-12 are 4x3 and 13 or more are 4x4; the panel size adds 5 pixels plus insets to the
        // cells and gaps.
        switch( size )
        {
        case 1:
        {
            m_appliancePanels[0].setLocation( insets.left+SPACING_LEFT,
                                              insets.top+SPACING_TOP );
            sizePanelThumbnails = new Dimension(
							5+(int)appliancePanelSize.getWidth()+insets.left+insets.right,
							5+(int)appliancePanelSize.getHeight()+insets.top+insets.bottom );
        	break;
        }
        case 2:
        {
            m_appliancePanels[0].setLocation( insets.left+SPACING_LEFT,
                                            insets.top+SPACING_TOP );
            m_appliancePanels[1].setLocation( insets.left+(int)appliancePanelSize.getWidth()+SPACING_LEFT+SPACING_HORZ,
                                            insets.top+SPACING_TOP );
            sizePanelThumbnails = new Dimension(
                            5+(int)appliancePanelSize.getWidth()*2+SPACING_HORZ+insets.left+insets.right,
                            5+(int)appliancePanelSize.getHeight()+insets.top+insets.bottom );
            break;
        }
        case 3:
        case 4:
        {
            for( int j=0 ; j<2 ; j++ )
            {
                for( i=0 ; i<2 ; i++ )
                {
                    // Skips cells past the last panel; with 3 panels the cell at i=1, j=1 would be
                    // index 3 and stays empty.
                    if( i+j*2 < size )
                    {
	                    m_appliancePanels[i+j*2].setLocation(
                                             insets.left+(int)appliancePanelSize.getWidth()*i+SPACING_LEFT+SPACING_HORZ*i,
                                             insets.top+(int)appliancePanelSize.getHeight()*j+SPACING_TOP+SPACING_VERT*j );
                    }
                }
            }
	            // With 200x150 panels and insets of 2 on each side this gives 5+400+10+4 = 419 by
	            // 5+300+10+4 = 319.
	            sizePanelThumbnails = new Dimension(
                                5+(int)appliancePanelSize.getWidth()*2+SPACING_HORZ+insets.left+insets.right,
                                5+(int)appliancePanelSize.getHeight()*2+SPACING_VERT+insets.top+insets.bottom );
            break;
        }
        case 5:
        case 6:
        {
            for( int j=0 ; j<2 ; j++ )
            {
                for( i=0 ; i<3 ; i++ )
                {
                    if( i+j*3 < size )
                    {
	                    m_appliancePanels[i+j*3].setLocation(
                                             insets.left+(int)appliancePanelSize.getWidth()*i+SPACING_LEFT+SPACING_HORZ*i,
                                             insets.top+(int)appliancePanelSize.getHeight()*j+SPACING_TOP+SPACING_VERT*j );
                    }
                }
            }
            sizePanelThumbnails = new Dimension(
                             5+(int)appliancePanelSize.getWidth()*3+SPACING_HORZ*2+insets.left+insets.right,
                             5+(int)appliancePanelSize.getHeight()*2+SPACING_VERT+insets.top+insets.bottom );
            break;
        }
        case 7:
        case 8:
        case 9:
        {
            for( int j=0 ; j<3 ; j++ )
            {
                for( i=0 ; i<3 ; i++ )
                {
                    if( i+j*3 < size )
                    {
	                    m_appliancePanels[i+j*3].setLocation(
                                             insets.left+(int)appliancePanelSize.getWidth()*i+SPACING_LEFT+SPACING_HORZ*i,
                                             insets.top+(int)appliancePanelSize.getHeight()*j+SPACING_TOP+SPACING_VERT*j );
                    }
                }
            }
             sizePanelThumbnails = new Dimension(
                               5+(int)appliancePanelSize.getWidth()*3+SPACING_HORZ*2+insets.left+insets.right,
                               5+(int)appliancePanelSize.getHeight()*3+SPACING_VERT*2+insets.top+insets.bottom );
            break;
        }
        case 10:
        case 11:
        case 12:
        {
            for( int j=0 ; j<3 ; j++ )
            {
                for( i=0 ; i<4 ; i++ )
                {
                    if( i+j*4 < size )
                    {
	                    m_appliancePanels[i+j*4].setLocation(
                                            insets.left+(int)appliancePanelSize.getWidth()*i+SPACING_LEFT+SPACING_HORZ*i,
                                            insets.top+(int)appliancePanelSize.getHeight()*j+SPACING_TOP+SPACING_VERT*j );
                    }
                }
            }
             sizePanelThumbnails = new Dimension(
                              5+(int)appliancePanelSize.getWidth()*4+SPACING_HORZ*3+insets.left+insets.right,
                              5+(int)appliancePanelSize.getHeight()*3+SPACING_VERT*2+insets.top+insets.bottom );
            break;
        }
        case 13:
        case 14:
        case 15:
        case 16:
        default:
        {
            for( int j=0 ; j<4 ; j++ )
            {
                for( i=0 ; i<4 ; i++ )
                {
                    if( i+j*4 < size )
                    {
	                    m_appliancePanels[i+j*4].setLocation(
                                            insets.left+(int)appliancePanelSize.getWidth()*i+SPACING_LEFT+SPACING_HORZ*i,
                                            insets.top+(int)appliancePanelSize.getHeight()*j+SPACING_TOP+SPACING_VERT*j );
                    }
                }
            }
             sizePanelThumbnails = new Dimension(
                              5+(int)appliancePanelSize.getWidth()*4+SPACING_HORZ*3+insets.left+insets.right,
                              5+(int)appliancePanelSize.getHeight()*4+SPACING_VERT*3+insets.top+insets.bottom );
            break;
        }
        }
        jPanelThumbnails.setSize( sizePanelThumbnails );

        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " sizePanelThumbnails Width:" + sizePanelThumbnails.getWidth()
                + "Height:" + sizePanelThumbnails.getHeight());

        Insets insetsFrame = this.getInsets();

        // Frame size needed to show the whole grid: the thumbnail panel plus 4 pixels plus the
        // frame insets.
        Dimension sizeFrame = new Dimension( 4+(int)sizePanelThumbnails.getWidth()+insetsFrame.left+insetsFrame.right,
							    		     4+(int)sizePanelThumbnails.getHeight()+insetsFrame.top+insetsFrame.bottom);

        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " sizeFrame Width:" + sizeFrame.getWidth()
                + "Height:" + sizeFrame.getHeight());

        Rectangle rScreen;
        // With the native library the work area leaves out the task bar; if that call fails, or
        // without the library, the full screen size from Toolkit is used.
        if( m_bWin32LibraryLoaded )
        {
        	//
        	// Get the actual work area excluding the task bar
        	//
        	try
			{
				rScreen = m_libWin32.getDesktopWorkArea();
			}
        	catch( ExceptionRequestFailed e )
			{
        		Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
        		Toolkit tk = Toolkit.getDefaultToolkit();
        		
        		rScreen = new Rectangle( 0, 0,
   						  (int)tk.getScreenSize().getWidth(),
   						  (int)tk.getScreenSize().getHeight()
				);
			}
        }
        else
        {
    		Toolkit tk = Toolkit.getDefaultToolkit();

    		rScreen = new Rectangle( 0, 0,
					  (int)tk.getScreenSize().getWidth(),
					  (int)tk.getScreenSize().getHeight()
    		);
        }

    	Dimension sizeOfFrame = sizeFrame;
        // Too wide and too tall shows both scroll bars and uses the screen size; too wide only
        // shows the horizontal bar and also uses the screen size; too tall only shows the vertical
        // bar and keeps the needed width; otherwise there are no bars and the needed size is used.
        if( sizeFrame.getWidth() > rScreen.getWidth() )
        {
        	
        	if( sizeFrame.getHeight() > rScreen.getHeight() )
        	{
                Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                        					+ " sizeFrame > rScreen width and height");
			
                m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                
	        	sizeOfFrame = new Dimension(
	        		    (int) rScreen.getWidth(),
	        		    (int) rScreen.getHeight()
	        	);
        	}
        	else
        	{
                Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                        + " sizeFrame width > rScreen width");

                m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                
	        	sizeOfFrame = new Dimension(
	        		    (int) rScreen.getWidth(),
	        		    (int) rScreen.getHeight()
	        	);
        	}
        }
        else if( sizeFrame.getHeight() > rScreen.getHeight() )
        {
            Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                    + " sizeFrame height > rScreen height");
        	
	        m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	        m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	        sizeOfFrame = new Dimension(
	        		    (int) sizeFrame.getWidth(),
	        		    (int) rScreen.getHeight()
        	);
    	}
        else
        {
        	Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                    + " setting frame to sizeFrame");

	        m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	        m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }

        // The frame is sized and validated before the scroll pane copies the layered pane's size
        // below, so that copy reflects the new frame size.
        setSize( sizeOfFrame );
        this.validate();

        // The scroll pane's viewport reads the view's preferred size to set how far it can scroll,
        // so it is set to the full grid size.
        jPanelThumbnails.setPreferredSize( sizePanelThumbnails );
        jPanelThumbnails.revalidate();

        m_scrollPane.setSize( m_layeredPane.getSize() );
        m_scrollPane.validate();

        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " sizePanelThumbnails Width:" + sizePanelThumbnails.getWidth()
                + "Height:" + sizePanelThumbnails.getHeight());
        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " jPanelThumbnails Width:" + jPanelThumbnails.getSize().getWidth()
                + "Height:" + jPanelThumbnails.getSize().getHeight());

        // The lock state of the toolbar being replaced is carried into the new one; on the first
        // call there is no toolbar and it starts unlocked.
        boolean bLocked = false;
        //
        // If the toolbar was locked in place then keep it locked
        //
        if( m_toolbar != null )
        {
        	bLocked = m_toolbar.isToolbarLockedInPlace();
        	m_layeredPane.remove( m_toolbar );
        }

        //
        // Regenerate the toolbar with all the latest info
        //
        m_toolbar = new PanelToolbarThumbnail(
        		sizeOfFrame.width/2,
        		0,
        		sizeOfFrame.width, 
        		this, 
        		m_appliancePanels,
        		"",
        		bLocked,
        		false, 
        		m_sessionInfo.getToolbarHideDelay(), m_nApplication
		);

        // Layer 4 is above the scroll pane's layer 1, so the toolbar draws over the thumbnails.
        m_layeredPane.setLayer( m_toolbar, 4 );
        m_layeredPane.add( m_toolbar );
        m_toolbar.initToolbar( null );

	    // Null during the first call from a constructor; on later calls the scan thread is told
	    // the panels have changed.
	    if( m_threadScan != null )
	    {
	        m_threadScan.m_bConnectionChanged = true;
	    }
	}

    /**
     * Initializes the main content pane
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // Not user-resizable; the size changes only through setSizeAndLocationOfPanels and
        // setNewSize.
        this.setResizable( false );
        jPanelThumbnails.setBorder( BorderFactory.createLoweredBevelBorder() );
        jPanelThumbnails.setLocation( 2, 2 );
        // Null layout, so the setLocation calls in the grid code decide where each panel sits.
        jPanelThumbnails.setLayout( null );
        jPanelThumbnails.setVisible( true );

		// Closing runs the full teardown; activating clears any open menu selection and repaints
		// the panels; deactivating closes the toolbar's menus.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
	             Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.WindowAdapter.windowClosing" );
	   			 JFrameThumbnail.this.this_windowClosing( e );
			}
			public void windowClosed(WindowEvent e) {
	             Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.WindowAdapter.windowClosed" );
			}
			public void windowActivated(WindowEvent e) {
	             Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.WindowAdapter.windowActivated" );
	             MenuSelectionManager.defaultManager().clearSelectedPath();
	             JFrameThumbnail.this.this_windowActivated( e );
			}
			public void windowDeactivated(WindowEvent e) {
			    JFrameThumbnail.this.m_toolbar.closeAllMenus();			}
		});

        // The starting scroll bar policies are replaced by setSizeAndLocationOfPanels on each
        // layout.
        m_scrollPane = new JScrollPane( jPanelThumbnails,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);

        // The scroll pane goes straight into the frame's layered pane rather than the content
        // pane, which is why its bounds are set by hand elsewhere.
        m_layeredPane = this.getLayeredPane();
        m_layeredPane.setLayer( m_scrollPane, 1 );
        m_layeredPane.add( m_scrollPane );

        m_scrollPane.setVisible( true );

        // A glass pane with a mouse listener takes mouse events while it is visible, so showing it
        // through disableJFrameThumbnail blocks clicks on the thumbnails.
        this.getGlassPane().addMouseListener(
            new MouseAdapter()
            {
            }
        );

        this.getGlassPane().addKeyListener(
            new KeyAdapter()
            {
            }
        );
    }

    /**
     * Saves the menu to be disabled
     * @param szServerMenuToDisable    the menu to be disabled
     */
    public synchronized void disableServerMenuItem( String szServerMenuToDisable )
    {
    	m_szServerMenuToDisable  = szServerMenuToDisable;
    }

    /**
     * Activates the server menu
     * @return boolean value
     */
    public boolean activateMenu()
    {
    	// Forwards to the current toolbar, which setSizeAndLocationOfPanels replaces on each
    	// layout; always returns true.
    	m_toolbar.activateMenu();

        return true;
    }


    /**
     * Resizes all thumbnails on a background thread
     * @param nSize  new thumbnail size
     */
    public void sizeThumbnails( final int nSize )
    {
    	// Asking for the current size does nothing; otherwise the size is stored at once and the
    	// work is done off the calling thread.
    	if( m_nThumbnailSize == nSize )
    		return;

    	m_nThumbnailSize = nSize;

    	Thread t = new Thread( new Runnable()
    		{
    	    	public void run()
    	    	{
    	    	  // Only one resize runs at a time; a second call waits here and then uses
    	    	  // whatever size the field holds by then.
    	    	  synchronized( m_sizeThumbnailsLock )
    	    	  {
    	            JFrameThumbnail.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    	            for( int i=0 ; i<m_appliancePanels.length ; i++ )
    	            {
    	            	// Each panel is disconnected before it is resized.
    	            	m_appliancePanels[i].disconnect();
    	            	m_appliancePanels[i].sizeThumbnail( m_nThumbnailSize );
    	            }
    	        try
    	        {
    	            // Layout changes Swing components, so it runs on the event thread, and
    	            // invokeAndWait keeps the wait cursor until the new layout is done.
    	            SwingUtilities.invokeAndWait( new Runnable()
    	            	{
    	            		public void run()
    	            		{
    	        setVisible( false );
    	        setSizeAndLocationOfPanels( m_appliancePanels.length );
    	        setVisible( true );
    	        // Without the native library the frame is set back to the normal state after being
    	        // shown again.
    	        if( m_bWin32LibraryLoaded == false )
    	        {
    	            setState( Frame.NORMAL );
    	        }
    	            		}
    	            	}
    	            );
    	        }
    	        catch( Exception e )
    	        {
    	            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
    	        }

    	        JFrameThumbnail.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    	    	  }
    	    	}
    		}
    	);
    	t.start();
    }


    // ==================================================>>>>>
    /**
     * Returns true if the worker thread is still valid
     * @return whether the worker thread is alive
     */
    public synchronized boolean isAlive()
    {
        // Starts true and is set false only by this_windowClosing.
        return m_bIsAlive;
      }

    // ==================================================>>>>>
    /**
     * Sets the flag to specify that the worker thread is active
     * @param bIsAlive
     */
    private synchronized void setAlive( boolean bIsAlive )
    {
        m_bIsAlive = bIsAlive;
    }


    // ==================================================>>>>>
    /**
     * Returns true if the thumbnail view window is closing
     * @return whether the window is closing
     */
    public synchronized boolean isClosing()
    {
        // Set true at the start of this_windowClosing, before the panels are disconnected.
        return m_bClosing;
      }

    // ==================================================>>>>>
    /**
     * Sets the flag to specify that the thumbnail view is closing
     * due to user action
     * @param bClosing
     */
    public synchronized void setClosing( boolean bClosing )
    {
        m_bClosing = bClosing;
    }

    /**
     * Order matters: the stop event is logged while the panel list is still readable, then the
     * session is removed, every panel disconnected, the alive flag cleared and the frame hidden
     * and removed from the static list.
     */
    void this_windowClosing( WindowEvent e )
    {
    	try
    	{
            Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.this_windowClosing" );
	        setClosing( true );
	        logEventStopScan();
            SessionManager.removeSession( this );
			for( int i=0 ; i<m_appliancePanels.length ; i++ )
			{
	            m_appliancePanels[i].disconnectAll();
			}
			setAlive( false );
			this.setVisible( false );
	        m_vJFrameThumbnailList.removeElement( this );
	        m_propertiesLaunchArgs.clear();
    	}
    	catch( Throwable e2 )
    	{
    		Trace.logError( TRACE_CONTEXT, "Exception: " + e2.getMessage(), e2 );
    	}
    	finally
    	{
    		dispose();
            Trace.logInfo( TRACE_CONTEXT, "Thumbnail Frame dispose() called." );
    	}
    }

    void this_windowActivated( WindowEvent e )
    {
        Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.this_windowActivated" );
    	// Repaints every panel when the window becomes active.
    	for( int i=0 ; i<m_appliancePanels.length ; i++ )
    	{
            m_appliancePanels[i].repaint();
    	}
    }

    /**
     * Timings read under the frame's lock; setPreferences may change them after the user confirms
     * the options dialog.
     */
    public synchronized int getViewTimePerServer()
    {
    	return m_nSecondsPerServer;
    }
    public synchronized int getTimeBetweenServers()
    {
    	return m_nSecondsBetweenServers;
    }


	/**
	 * Shows the options dialog under the shared dialog lock; on OK the new timings are used at
	 * once and saved through the session info.
	 */
	public void setPreferences()
	{
		//
		// Modal dialogs are shared by all threads
		//
		synchronized( m_bModalDlgRequest )
		{
			JDialogThumbnailOptions dlgThumbnailOptions = new JDialogThumbnailOptions(this, "", true, m_sessionInfo,
					 m_szHelpURL
            );
			dlgThumbnailOptions.setModal( true );
			dlgThumbnailOptions.setVisible( true );

			if( dlgThumbnailOptions.wasOKPressed() )
			{
				m_nSecondsPerServer = dlgThumbnailOptions.getViewTimePerServer();
				m_nSecondsBetweenServers = dlgThumbnailOptions.getTimeBetweenServers();
				// A failed save is ignored; the new timings still apply for the life of this
				// frame.
				try
				{
					m_sessionInfo.setThumbnailViewTimePerServer( m_nSecondsPerServer );
					m_sessionInfo.setThumbnailTimeBetweenServers( m_nSecondsBetweenServers );
				}
				catch( ExceptionRequestFailed e )
				{}
			}
		}
	}

	/**
	 * Sets the paused flag that isScanPaused reports.
	 */
	public synchronized void pauseScan( boolean bPause )
	{
		m_bScanPaused = bPause;
	}

    void jCheckBoxMenuItemPauseScan_actionPerformed( ActionEvent e )
    {
    	// Flips the same flag that pauseScan sets.
    	m_bScanPaused = !m_bScanPaused;
    }

    public synchronized boolean isScanPaused()
    {
    	return m_bScanPaused;
    }

    public synchronized void disableJFrameThumbnail()
    {
    	// The glass pane is shown later on the event thread, so this may be called from any thread
    	// and returns before the pane is visible.
    	final Component glassPane = this.getGlassPane();
    	SwingUtilities.invokeLater( new Runnable()
    		{
    	    	public void run()
    	    	{
        	        glassPane.setVisible( true );
    	    	}
    		}
    	);
    }
    /**
     * Hides the glass pane on the event thread, undoing disableJFrameThumbnail.
     */
    public synchronized void enableJFrameThumbnail()
    {
    	final Component glassPane = this.getGlassPane();
    	SwingUtilities.invokeLater( new Runnable()
    		{
    	    	public void run()
    	    	{
        	        glassPane.setVisible( false );
    	    	}
    		}
    	);
    }

    void jMenuItemCredentials_actionPerformed( ActionEvent e )
    {
    	// Finds the first panel with its own credentials; UCC is read from that panel's first
    	// path, so when no panel has its own credentials bUCC stays false and nothing is cached
    	// below.
    	boolean bPreviousCredentialsInProhibitedState = false;
    	boolean bUCC = false;
    	for( int i=0 ; i<m_appliancePanels.length ; i++ )
    	{
    		if( m_appliancePanels[i].haveUserCredentialsBeenSet() )
    		{
    			bPreviousCredentialsInProhibitedState = true;
    			bUCC = m_appliancePanels[i].getFirstDSPath().getUCC();
    			break;
    		}
    	}

    	// If any panel has its own credentials the user is warned, and any answer other than Yes
    	// ends the handler without showing the login dialog.
    	if( bPreviousCredentialsInProhibitedState )
    	{
			int nResult = 0;
			nResult = JOptionPaneFixedSize.showConfirmDialog(
                this,
                "Setting the credentials in this manner will not set the credentials for those thumbnails which have already had their credentials set individually.\n\nDo you want to continue to set the credentials for all the other thumbnails?",
                "Setting Credentials",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);

            if (nResult != JOptionPane.YES_OPTION)
			{
            	return;
	        }
    	}

    	try
		{
			synchronized( this.m_bModalDlgRequest )
    		{
	            JDialogLogin dlg = new JDialogLogin(
	            		this, RES.getString( "JFrameThumbnail_Thumbnail_Credentials_Title"), m_userCredentials
	            );
	
	            dlg.setModal(true);
	            dlg.setVisible(true);
	
	            // On OK the shared credentials go only to panels without their own, marked with
	            // flag false, and are cached globally when bUCC is true.
	            if (dlg.wasOkPressed())
	            {
                    if( bUCC )
                    {
                    	CachedCredentials.setCredentials( m_userCredentials );
                    }
	            	for( int i=0 ; i<m_appliancePanels.length ; i++ )
		        	{
			    		if( m_appliancePanels[i].haveUserCredentialsBeenSet() == false )
			    		{
			    			m_appliancePanels[i].setUserCredentials( m_userCredentials, false );
			    		}
		        	}
	            }
    		}
		}
        catch (ExceptionConstructorFailed e2)
        {
            Trace.logError( TRACE_CONTEXT, e2.getMessage(), e2 );
        }
    }

	void jMenuItemSetCredentials_actionPerformed( ActionEvent e )
	{
		// The menu item's action command holds the server name whose panels should get new
		// credentials.
		String server = e.getActionCommand();

		for( int i=0 ; i<m_appliancePanels.length ; i++ )
		{
			// Every panel whose server name matches gets its own dialog, one after another.
			if( m_appliancePanels[i].getServerName().compareTo( server ) == 0 )
			{
		    	// The dialog edits a copy of the panel's credentials, so cancelling leaves the
		    	// panel's credentials and m_userCredentials unchanged.
		    	UsernamePassword up = new UsernamePassword(m_appliancePanels[i].getUserCredentials());
	            try
	            {
                    Object[] messageArguments = {server};
                    // MessageFormat puts the server name into the localized title pattern as its
                    // first argument.
                    MessageFormat formatter = new MessageFormat(RES.getString("JFrameThumbnail_Thumbnail_Server_Credentials"));
                    String szTitle = formatter.format(messageArguments);
                    
	                synchronized( this.m_bModalDlgRequest )
	                {
		                JDialogLogin dlg = new JDialogLogin( this, szTitle, up );
		
		                dlg.setModal(true);
		                dlg.setVisible(true);
		
		                if (dlg.wasOkPressed())
		                {
		                	// On OK a copy of this object becomes m_userCredentials, so the
		                	// all-thumbnails dialog later starts from its values. It is passed with flag
		                	// true here, versus false from the all-thumbnails menu.
		                	m_userCredentials = new UsernamePassword( up );
		                	m_appliancePanels[i].setUserCredentials( up, true );
		                }
	                }
	            }
	            catch (ExceptionConstructorFailed e2)
	            {
	                Trace.logError( TRACE_CONTEXT, e2.getMessage(), e2 );
	            }
			}
		}
	}

	// ==================================================>>>>>
	/**
	 * Logs a scan view start event
	 */
	private boolean logEventStartScan()
	{
		// Logs event type 8 with one field, the device ID list; returns true only when the
		// interface reports 0.
		String szTdIds = getTdIds();
		String eventFields[] = { szTdIds };
		Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.logEventStartScan szTdIds=" + szTdIds );
		return logEvent( 8, eventFields );
	}

	// ==================================================>>>>>
	/**
	 * Logs a scan view stop event
	 */
	private boolean logEventStopScan()
	{
		// Logs event type 9 in the same way; called from this_windowClosing before the panels are
		// disconnected.
		String szTdIds = getTdIds();
		String eventFields[] = { szTdIds };
		Trace.logInfo( TRACE_CONTEXT, "JFrameThumbnail.logEventStopScan szTdIds=" + szTdIds );
		return logEvent( 9, eventFields );
	}

	// ==================================================>>>>>
	/**
	 * Creates a comma delimited list of the device IDs associated
	 * with this scan.
	 */
	private String getTdIds()
	{
		// Joins the device ID of each panel's first path with commas and no spaces, so devices A,
		// B and C give "A,B,C" and one panel gives its bare ID.
		String szTdIds = "";
		int i;
		for( i=0 ; i<m_appliancePanels.length ; i++ )
		{
			szTdIds += m_appliancePanels[i].getFirstDSPath().getDeviceID();
			if( i < m_appliancePanels.length - 1 )
			{
				szTdIds += ",";
			}
		}

		return szTdIds;
	}

	/**
	 * With no storage interface nothing is logged and false is returned; otherwise true only for a
	 * return code of 0.
	 */
	private boolean logEvent( int nEventType, String eventFields[] )
	{
        if( m_iFaceViewer != null )
        {
            return( m_iFaceViewer.logEvent( nEventType, eventFields ) == 0 );
        }

        return false;
	}

}

/*
 * Shows a window of live thumbnails, one panel per server or per path, and drives their layout,
 * sizing, login and shutdown. Each constructor trims its input to 16 entries, picks a thumbnail
 * size from the count, sets minimum scan timings, builds one JPanelApplianceThumbnailTitle per
 * entry and calls setSizeAndLocationOfPanels, which places the panels on a grid and fits the frame
 * to the desktop. A scan thread, a toolbar and the glass pane helpers all get a reference to this
 * frame and read its synchronized flags, timings and panel array. handleWindowClosing reverses the
 * setup: it disconnects the panels, deregisters the window and disposes it. The shared STRINGS
 * table is filled once in the static initializer and supplies log tags, resource keys and format
 * patterns.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Each instance is added to the static m_vJFrameThumbnailList only after its constructor finishes
 * without an early return, and handleWindowClosing removes it again.
 */
public class JFrameThumbnail extends JFrame
{
	/**
	 * Filled in the static initializer by decodeString, the same way as the STRINGS entries.
	 */
	public static final String CNAME;

	/**
	 * Resource manager for user-visible texts; every Message.show and dialog title in the
	 * constructors looks up its text through RES.getString with a key from STRINGS.
	 */
	final static ResourceManager RES;

	/**
	 * Holds log tags, log messages, resource keys, a resource path and a date pattern, addressed
	 * only by index, so moving an entry changes what every caller with that index gets.
	 */
	private static final String[] STRINGS;

	/**
	 * Runs once when the class loads; each entry passes through toChars and then decodeString
	 * before it is stored.
	 */
	static
	{
		// Sized to 85, so valid indexes run from 0 to 84; index 84 is the highest one read, by
		// currentTimestamp.
		String[] strings = new String[85];
		CNAME = decodeString(toChars(""));
		strings[0] = decodeString(toChars(""));
		strings[1] = decodeString(toChars(""));
		strings[2] = decodeString(toChars(""));
		strings[3] = decodeString(toChars(""));
		strings[4] = decodeString(toChars(""));
		strings[5] = decodeString(toChars(""));
		strings[6] = decodeString(toChars(""));
		strings[7] = decodeString(toChars(""));
		strings[8] = decodeString(toChars(""));
		strings[9] = decodeString(toChars(""));
		strings[10] = decodeString(toChars(""));
		strings[11] = decodeString(toChars(""));
		strings[12] = decodeString(toChars(""));
		strings[13] = decodeString(toChars(""));
		strings[14] = decodeString(toChars(""));
		strings[15] = decodeString(toChars(""));
		strings[16] = decodeString(toChars(""));
		strings[17] = decodeString(toChars(""));
		strings[18] = decodeString(toChars(""));
		strings[19] = decodeString(toChars(""));
		strings[20] = decodeString(toChars(""));
		strings[21] = decodeString(toChars(""));
		strings[22] = decodeString(toChars(""));
		strings[23] = decodeString(toChars(""));
		strings[24] = decodeString(toChars(""));
		strings[25] = decodeString(toChars(""));
		strings[26] = decodeString(toChars(""));
		strings[27] = decodeString(toChars(""));
		strings[28] = decodeString(toChars(""));
		strings[29] = decodeString(toChars(""));
		strings[30] = decodeString(toChars(""));
		strings[31] = decodeString(toChars(""));
		strings[32] = decodeString(toChars(""));
		strings[33] = decodeString(toChars(""));
		strings[34] = decodeString(toChars(""));
		strings[35] = decodeString(toChars(""));
		strings[36] = decodeString(toChars(""));
		strings[37] = decodeString(toChars(""));
		strings[38] = decodeString(toChars(""));
		strings[39] = decodeString(toChars(""));
		strings[40] = decodeString(toChars(""));
		strings[41] = decodeString(toChars(""));
		strings[42] = decodeString(toChars(""));
		strings[43] = decodeString(toChars(""));
		strings[44] = decodeString(toChars(""));
		strings[45] = decodeString(toChars(""));
		strings[46] = decodeString(toChars(""));
		strings[47] = decodeString(toChars(""));
		strings[48] = decodeString(toChars(""));
		strings[49] = decodeString(toChars(""));
		strings[50] = decodeString(toChars(""));
		strings[51] = decodeString(toChars(""));
		strings[52] = decodeString(toChars(""));
		strings[53] = decodeString(toChars(""));
		strings[54] = decodeString(toChars(""));
		strings[55] = decodeString(toChars(""));
		strings[56] = decodeString(toChars(""));
		strings[57] = decodeString(toChars(""));
		strings[58] = decodeString(toChars(""));
		strings[59] = decodeString(toChars(""));
		strings[60] = decodeString(toChars(""));
		strings[61] = decodeString(toChars(""));
		strings[62] = decodeString(toChars(""));
		strings[63] = decodeString(toChars(""));
		strings[64] = decodeString(toChars(""));
		strings[65] = decodeString(toChars(""));
		strings[66] = decodeString(toChars(""));
		strings[67] = decodeString(toChars(""));
		strings[68] = decodeString(toChars(""));
		strings[69] = decodeString(toChars(""));
		strings[70] = decodeString(toChars(""));
		strings[71] = decodeString(toChars(""));
		strings[72] = decodeString(toChars(""));
		strings[73] = decodeString(toChars(""));
		strings[74] = decodeString(toChars(""));
		strings[75] = decodeString(toChars(""));
		strings[76] = decodeString(toChars(""));
		strings[77] = decodeString(toChars(""));
		strings[78] = decodeString(toChars(""));
		strings[79] = decodeString(toChars(""));
		strings[80] = decodeString(toChars(""));
		strings[81] = decodeString(toChars(""));
		strings[82] = decodeString(toChars(""));
		strings[83] = decodeString(toChars(""));
		strings[84] = decodeString(toChars(""));
		// Assigned only after all 85 entries are filled, so code that reads STRINGS after class
		// loading never sees an unfilled slot.
		STRINGS = strings;
		// Built last, from a name that passes through the same decoding step, so RES is ready
		// before any constructor runs.
		RES = ResourceManager.getManager( decodeString(toChars("")) );
	}

    /**
     * Uses a null layout (see initLayout), so each panel's position comes only from the
     * setLocation calls in setSizeAndLocationOfPanels.
     */
    JPanel jPanelThumbnails = new JPanel();

    /**
     * Replaced by a new toolbar each time setSizeAndLocationOfPanels runs; the old one is removed
     * from the layered pane first.
     */
    PanelToolbarThumbnail m_toolbar;

    /**
     * Read and written only through the synchronized isAlive and setAlive, so other threads see
     * the change made in handleWindowClosing.
     */
    boolean m_bIsAlive = true;

    /**
     *   set once handleWindowClosing has started
     */
    boolean m_bClosing = false;
    
    /**
     *   one thumbnail panel per server, created in the constructor
     */
    JPanelApplianceThumbnailTitle[] m_appliancePanels;

    /**
     * Created after the first layout pass; setSizeAndLocationOfPanels sets its reconnectPending
     * flag on later passes.
     */
    ThumbnailScanThread m_threadScan;

    /**
     * Raised to at least 10 by both constructors; setPreferences can later replace it with the
     * dialog value.
     */
    int m_nSecondsPerServer = 0;

    /**
     * Raised to at least 5 by both constructors, like the per-server time above.
     */
    int m_nSecondsBetweenServers = 0;

    /**
     * Chosen from the viewer class name in the first constructor or passed in by the second;
     * logEvent checks it for null before use.
     */
    InterfaceViewer3 m_iFaceViewer;

    /**
     * Built from the default user name and password, then filled in by the login dialog when that
     * dialog is shown.
     */
    UsernamePassword m_userCredentials;

    /**
     * m_bScanPaused is guarded by this object's lock through pauseScan and isScanPaused;
     * m_bWin32LibraryLoaded is fixed in the constructor.
     */
    private boolean 
    	m_bScanPaused = false,
    	m_bWin32LibraryLoaded = false;
    
    /**
     * m_nThumbnailSize is 11 for up to four entries and 8 for more, until sizeThumbnails changes
     * it.
     */
    private int 
    	m_nCurrentPanel = 0,
    	m_nThumbnailSize = 0;

    /**
     * Stays null when its constructor throws UnsatisfiedLinkError; setSizeAndLocationOfPanels
     * reads it only when m_bWin32LibraryLoaded is true.
     */
    private Win32Library m_libWin32;

    /**
     * Supplies the stored scan timings and toolbar option, and takes the new timings in
     * setPreferences.
     */
    private ApplianceSessionInfo m_sessionInfo;   

    private String 
    	m_szServerMenuToDisable = null,
    	m_szHelpURL;

    /**
     * Code passed through unchanged to every panel and to the toolbar.
     */
    private int m_nApplication = 0;
    

	/**
	 * Holds the caller's Properties object itself; handleWindowClosing clears it, and the caller
	 * sees the same object emptied.
	 */
	private Properties m_propertiesLaunchArgs;

    /**
     * A single static object that every JFrameThumbnail locks around its modal dialogs, so the
     * login dialog and the options dialog of different windows open one at a time.
     */
    static Boolean 
    	m_bModalDlgRequest = new Boolean(false);

    /**
     * Public and unsynchronized at this level; Vector's own method locking is what makes the add
     * and remove calls safe between threads.
     */
    public static Vector m_vJFrameThumbnailList = new Vector();

	/**
	 * The frame's own layered pane, cached by initLayout: the scroll pane sits on layer 1 and the
	 * toolbar on layer 4 above it.
	 */
	private JLayeredPane m_layeredPane;

	/**
	 * Wraps jPanelThumbnails; its scroll bar policies are reset on every layout pass according to
	 * how the frame fits the desktop.
	 */
	private JScrollPane m_scrollPane;
    
    /**
     * Convenience form that passes a null owner frame, which is used only as the parent of the
     * login dialog.
     */
    public JFrameThumbnail(
		final String szTitle,
        final String szDefaultUserName,
        final String szDefaultPassword,
        final String szViewerClass,
        final Vector pathArray, 
        final int application,	
     	final Properties propertiesLaunchArgs,
     	final String szHelpURL )
    {
		this( null, szTitle, szDefaultUserName, szDefaultPassword, szViewerClass, 
			  pathArray, application, propertiesLaunchArgs, szHelpURL );
    }

    /**
     * Groups the given DSPath objects by server name, asks for credentials when needed and builds
     * one thumbnail panel per server group. On an empty path list it shows a message, disposes the
     * frame and returns; it does the same when the login dialog is cancelled. In both cases the
     * frame is never added to m_vJFrameThumbnailList.
     */
    public JFrameThumbnail(
		final Frame f,
		final String szTitle,
        final String szDefaultUserName,
        final String szDefaultPassword,
        final String szViewerClass,
        final Vector pathArray, 
        final int application,	
     	final Properties propertiesLaunchArgs,
     	final String szHelpURL )
    {       
		super();
        
        // Registered before any other step, so the session is already recorded even if the
        // constructor later returns early.
        SessionManager.addSession( this );

        Vector v;
        
    	try
    	{
        	// A failed native load is only logged; the frame still works with the Toolkit screen
        	// size in place of the desktop work area.
        	m_libWin32 = new Win32Library( );
    	}
    	catch ( UnsatisfiedLinkError ule )
    	{
    		Trace.logError( STRINGS[77], ule.getMessage(), ule );
    	}

    	// Read from the library's static state rather than from whether the line above succeeded.
    	m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

    	Vector vPathCopy;
    	{	// Copy from argument before modification.
    		// The copy protects the caller's vector, because separatePathsByServerName removes
    		// every element from the vector it receives.
    		Vector vv = new Vector(pathArray.size());
    		for(int i = 0; i < pathArray.size(); i++)
    			vv.add(pathArray.get(i));
    		
    		vPathCopy = vv;
    	}
    	
    	// From here on v holds one inner Vector of DSPath per distinct server name, in order of
    	// first appearance.
    	v = separatePathsByServerName(vPathCopy);

        try
        {
        	m_nApplication = application;

        	Trace.logInfo(STRINGS[62], STRINGS[56] + m_nApplication);

        	m_propertiesLaunchArgs = propertiesLaunchArgs;
        	m_szHelpURL = szHelpURL;
        	
	        // The limit counts server groups, not single paths; with 20 groups, entries 16 to 19
	        // are dropped after the message, leaving the 16 that appeared first.
	        if ( v.size() > 16 )
    	    {
    	    	Message.show( this, RES.getString(STRINGS[57]));
        	    
        	    // Removing index 16 on each pass drops the tail one element at a time until
        	    // exactly 16 remain.
        	    for ( ;  v.size() > 16; )
        	    	v.remove( 16 );
	        }            
        }
        catch ( UnsatisfiedLinkError ulex )
        {
        	// Rethrown unchanged, so a link error still leaves the constructor; these catch blocks
        	// do not handle it.
        	throw ulex;
        }

        try
        {
            // Must run before panels are added, because it sets the null layout on
            // jPanelThumbnails and creates m_scrollPane and m_layeredPane, which later layout code
            // uses.
            initLayout( );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }
        
        // An empty class name selects PersistentStorage; any other name is loaded by reflection
        // and must have a public no-argument constructor and implement InterfaceViewer3.
        if ( szViewerClass.length() == 0 )
        {
            m_iFaceViewer = new PersistentStorage();
        }
        else
        {
            try
            {
                // If loading or the cast fails, the error is logged and m_iFaceViewer stays null.
                m_iFaceViewer = (InterfaceViewer3)Class.forName( szViewerClass ).newInstance();
            }
            catch( Exception e )
            {            	
            	Trace.logError( STRINGS[72], STRINGS[67], e );
            }
        }      
        
        // Its result is not checked here, unlike in the second constructor.
        logStartedEvent();

		try
        {
	        Trace.logInfo( STRINGS[73], STRINGS[55] );
        		        
    	    // The session info reads its settings through the viewer chosen above, so it must be
    	    // created after m_iFaceViewer is set.
    	    m_sessionInfo = new ApplianceSessionInfo( m_iFaceViewer );
	        
	        // get the thumbnail scan timings
	        m_nSecondsPerServer = m_sessionInfo.getViewTimePerServer();
	        // Any value below the minimum is raised: a stored 3 seconds per server becomes 10, and
	        // 2 seconds between servers becomes 5.
	        m_nSecondsBetweenServers = m_sessionInfo.getTimeBetweenServers();
	        
	        // make sure these property values are not less than the default minimum values
	        if ( m_nSecondsPerServer < 10 )
	        {
	        	m_nSecondsPerServer = 10;
	        }            
        }
        catch ( UnsatisfiedLinkError ulex )
        {
        	throw ulex;
        }

		try
        {
	        // The floor for the time between servers is 5 seconds, applied separately from the 10
	        // second floor above.
	        if ( m_nSecondsBetweenServers < 5 )
	        {
	            m_nSecondsBetweenServers = 5;
	        }
        }
        catch ( UnsatisfiedLinkError ulex )
        {
        	throw ulex;
        }
        
        // The icon is looked up as a resource relative to the JFrameViewer class, not this one.
        ImageIcon iiTmp = 
        	new ImageIcon( 
        			com.valtarex.video.JFrameViewer.class.getResource( STRINGS[60] ) );
        
        Image image = iiTmp.getImage();
        
        this.setIconImage( image );

		try
		{
			boolean bSizeSelected;

	        // Switches on the number of server groups left after the cap, not on the number of
	        // paths; bSizeSelected is true in every case that continues.
	        switch( v.size() )
	        {
	        // Nothing to show: the frame is disposed and the constructor returns before any panel
	        // exists, so m_appliancePanels stays null.
	        case 0:
	            Message.show( this, RES.getString(STRINGS[54]));
	            dispose( );
	            return;
	            
	        // One to four groups get the larger size 11; for example 3 groups give size 11, 7
	        // groups give size 8.
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        	m_nThumbnailSize = 11;
	        	bSizeSelected = true;
	            break;
	        case 5:
	        case 6:            
	        case 7:
	        case 8:
	        case 9:
	        	m_nThumbnailSize = 8;
	        	bSizeSelected = true;
	            break;
	        // Covers 10 to 16 groups, the most left after the cap, with the same size as five to
	        // nine.
	        default:
	        	m_nThumbnailSize = 8;
	        	bSizeSelected = true;
	        }
	
	        // The panels share this one object, so credentials typed into the login dialog reach
	        // every panel.
	        m_userCredentials = new UsernamePassword(szDefaultUserName, szDefaultPassword);

	        boolean useCC = false;
	        // Stops at the first path that has the UCC flag set; the inner break ends the inner
	        // loop and the !useCC test ends the outer one.
	        for ( int i = 0; (i < v.size()) && (!useCC); i++ ) 
	        {
		        Vector vTmp = (Vector)v.get(i);
		        for ( int j = 0; j < vTmp.size(); j++ )
		        {
		            DSPath tmpPath = (DSPath)vTmp.get(j);
		            
		            Trace.logInfo( STRINGS[63], STRINGS[75] + tmpPath.toString() +
						            STRINGS[69] + tmpPath.getUCC() );
		            
		            // One flagged path is enough to turn on cached credentials for the whole
		            // window.
		            if ( tmpPath.getUCC() )
		            {
	                	Trace.logInfo( STRINGS[65], STRINGS[71] + tmpPath.toString() );

		            	useCC = true;
		            	break;
		            }
		        }
	        }

	        
	        // The login dialog appears when no default user name was given or when no path asks
	        // for cached credentials; it is skipped only when both a name exists and useCC is
	        // true.
	        if ( (szDefaultUserName.length() == 0) || (!useCC) )
	        {	        
            	Trace.logInfo( STRINGS[68], STRINGS[64] +
			                szDefaultUserName.length() + STRINGS[66] +
			                useCC );

            	try
            	{
                	// Holding the shared lock while the modal dialog is open makes any other
                	// window that needs this lock wait until the user closes it.
                	synchronized( m_bModalDlgRequest )
                	{
                		JDialogLogin dlTmp = new JDialogLogin(
                								f,
			                        		    RES.getString(STRINGS[70]), 
			                                    m_userCredentials );
	                    
	                    dlTmp.setModal( true );
	                    dlTmp.setVisible( true );

	                    // OK keeps whatever the dialog wrote into m_userCredentials; only with
	                    // useCC are the same values also stored in CachedCredentials.
	                    if( dlTmp.wasOkPressed() )
	                    {
	                        // cache the credentials they input
	                        if( useCC )
	                        {
	                            // Stores the credentials in CachedCredentials.
	                            CachedCredentials.setCredentials( m_userCredentials );
	                        }
	                    }
	                    else
	                    {
	                        // Cancelling the login abandons the window before any panel is built.
	                        dispose();
	                        return;
	                    }
	                }
	            }
	            catch( ExceptionConstructorFailed ecf )
	            {
	            	Trace.logError( STRINGS[74], ecf.getMessage(), ecf );
	            }
	        }

	        Trace.logInfo( STRINGS[58],
	                   	   STRINGS[61] + v.size() );
	        
	        // One panel per server group; each receives its whole inner Vector of paths.
	        m_appliancePanels = new JPanelApplianceThumbnailTitle[ v.size() ];
	        for ( int iPanelCnt = 0; iPanelCnt < v.size(); iPanelCnt++ )
	        {
	        	// Every panel gets the same size, view time, credentials and this frame as its
	        	// owner.
	        	m_appliancePanels[iPanelCnt] = 
	        		new JPanelApplianceThumbnailTitle( 
	        				(Vector)v.get(iPanelCnt), 
	        				szViewerClass,
	        				m_userCredentials,
	        				bSizeSelected,
	        				m_nThumbnailSize, 
	        				m_nSecondsPerServer, 
	        				this, 
	        				m_nApplication, 
	        				m_propertiesLaunchArgs,
	        				m_szHelpURL );
	            
	            // Added before init so the panel already has its parent container when it
	            // initialises.
	            jPanelThumbnails.add( m_appliancePanels[iPanelCnt] );
	            
	            // Each panel is initialised right after it is added, one at a time in group order.
	            m_appliancePanels[iPanelCnt].init();
	        }      
	        
	        // Showing the frame first gives it a native peer, so the getInsets calls in
	        // setSizeAndLocationOfPanels report real border sizes rather than zeros.
	        setVisible( true );

	        // At this point m_threadScan is still null, so this first layout pass does not set
	        // reconnectPending.
	        setSizeAndLocationOfPanels( v.size() );

	        // The scan thread takes this frame and reads its panels and timings through it, so it
	        // is created only after the panels exist.
	        m_threadScan = new ThumbnailScanThread( this );

	        // A null or empty title falls back to a resource text.
	        if ( szTitle == null || szTitle.length() == 0 )
	        {
	            setTitle( RES.getString( STRINGS[76] ));
	        }
	        else 
	        {
	            setTitle( szTitle );
	        }
	    
	        try
	        {
	            // The window is registered under its final title, so this must come after
	            // setTitle; a failure is only logged.
	            m_iFaceViewer.registerWindow( this, this.getTitle(), 8 );
	        }
	        catch ( Exception e )
	        {
                Trace.logError( STRINGS[59], e.getMessage(), e );
	        }
	
	        setVisible( true );
	        
	        // Only a fully built window reaches this line and joins the shared list.
	        m_vJFrameThumbnailList.addElement( this );          
		}
		catch ( UnsatisfiedLinkError ulex )
		{
			throw ulex;
		}
    }

    
    /**
     * Builds one panel per DSPath with a caller-supplied viewer and no grouping, credentials or
     * login dialog. The caller's pathArray itself is trimmed to 16 entries, since no copy is made.
     */
    public JFrameThumbnail(
    	Frame f,
        String title,
        InterfaceViewer3 iviewer,
        Vector pathArray,
        int application,	
     	Properties propertiesLaunchArgs,
        String szHelpURL)
    {
        super();
        
        m_iFaceViewer = iviewer;
        
        // Logged first, before anything else is set up; a false result is only traced.
        if ( !logStartedEvent() )
        {
            Trace.logError( STRINGS[48], STRINGS[51] );
        }
        
        // Registered after the start event, the reverse of the order in the first constructor.
        SessionManager.addSession( this );

    	try
    	{
        	m_libWin32 = new Win32Library( );
    	}
    	catch ( UnsatisfiedLinkError e )
    	{
    		Trace.logError( STRINGS[52], e.getMessage(), e );
    	}

		try
		{
	    	// Unlike the first constructor, this reads the flag inside the try that only rethrows
	    	// link errors.
	    	m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

	        m_nApplication = application;
	        
	        Trace.logInfo( STRINGS[53], STRINGS[49] + m_nApplication );

        	m_propertiesLaunchArgs = propertiesLaunchArgs;
        	m_szHelpURL = szHelpURL;

	        // Here the limit counts single paths, and entries past index 15 are removed from the
	        // vector the caller passed in.
	        if ( pathArray.size() > 16 )
	        {
	        	Message.show( this, RES.getString(STRINGS[47]));
        	            
	        	// Removing index 16 repeatedly shortens the caller's vector until it holds 16
	        	// entries.
	        	for ( ;  pathArray.size() > 16; )
	        		pathArray.remove( 16 );
        	}
		}
		catch ( UnsatisfiedLinkError ulex )
		{
			throw ulex;
		}

		try
    	{
        	initLayout();       
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }

    	try
    	{
            // Uses the viewer passed in by the caller; the minimums that follow are the same 10
            // and 5 seconds as in the first constructor.
            m_sessionInfo = new ApplianceSessionInfo( m_iFaceViewer );
	        
	        // get the thumbnail scan timings
	        m_nSecondsPerServer = m_sessionInfo.getViewTimePerServer();
	        m_nSecondsBetweenServers = m_sessionInfo.getTimeBetweenServers();
	        
	        // make sure these property values are not less than the default minimum values
	        if ( m_nSecondsPerServer < 10 )
	        {
	        	m_nSecondsPerServer = 10;
	        }
        }
        catch ( UnsatisfiedLinkError ulex )
        {
        	throw ulex;
        }

		try
        {
	        if ( m_nSecondsBetweenServers < 5 )
	        {
	        	m_nSecondsBetweenServers = 5;
	        }
        }
        catch ( UnsatisfiedLinkError ulex )
        {
        	throw ulex;
        }
        
        ImageIcon iiTmp = 
        	new ImageIcon( 
        			com.valtarex.video.JFrameViewer.class.getResource( STRINGS[45] ) );
        
        Image image = iiTmp.getImage();
        
        this.setIconImage( image );

		try
		{
			boolean bSizeSelected;

	        // Same size rule as the first constructor, but counted over paths: 4 paths give size
	        // 11, 5 give size 8.
	        switch( pathArray.size() )
	        {
	        case 0:
	            Message.show( this, RES.getString(STRINGS[50]));
	            dispose( );
	            return;
	            
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        	m_nThumbnailSize = 11;
	        	bSizeSelected = true;
	            break;
	        case 5:
	        case 6:            
	        case 7:
	        case 8:
	        case 9:
	        	m_nThumbnailSize = 8;
	        	bSizeSelected = true;
	            break;
	        default:
	        	m_nThumbnailSize = 8;
	        	bSizeSelected = true;
	        }
	
	        // One panel per path; each panel gets a single DSPath instead of a Vector of them.
	        m_appliancePanels = new JPanelApplianceThumbnailTitle[ pathArray.size() ];
	        for ( int iPanelCnt = 0; iPanelCnt < pathArray.size(); iPanelCnt++ )
	        {
	        	// Panels here get the caller's viewer rather than a viewer class name and shared
	        	// credentials.
	        	m_appliancePanels[iPanelCnt] = 
	        		new JPanelApplianceThumbnailTitle( 
	        				(DSPath)pathArray.get(iPanelCnt), 
	        				m_iFaceViewer, 
	        				bSizeSelected, 
	        				m_nThumbnailSize, 
	        				m_nSecondsPerServer, 
	        				this, 
	        				m_nApplication,
	        				m_propertiesLaunchArgs,
	        				m_szHelpURL );
	            
	            jPanelThumbnails.add( m_appliancePanels[iPanelCnt] );
	            
	            m_appliancePanels[iPanelCnt].init();
	        }      
	        
	        setVisible( true );

	        setSizeAndLocationOfPanels( pathArray.size() );

	        // As in the first constructor, the scan thread starts to exist only after the first
	        // layout pass.
	        m_threadScan = new ThumbnailScanThread( this );

	        if ( title == null || title.length() == 0 )
	        {
	            setTitle( RES.getString( STRINGS[46] ));
	        }
	        else 
	        {
	            setTitle( title );
	        }
	
	        setVisible( true );
	        
	        // The window joins the shared list only when it gets past the empty-list check.
	        m_vJFrameThumbnailList.addElement( this );          
		}
		catch ( UnsatisfiedLinkError ulex )
		{
			throw ulex;
		}
    }

    /**
     * Returns the current size, 11 or 8 from the constructors or any value set by sizeThumbnails.
     */
    public int getThumbnailSize()
    {
    	return m_nThumbnailSize;
    }
    
    /**
     * computes the frame size for the given size, taking the frame and scroll pane insets into account
     * 
     * @param currentSize
     * @return		dimension object describing the new frame size
     */
    public Dimension inquireNewSize( Dimension currentSize )
    {
    	// Frame insets are zero until the frame has a native peer, so this is meaningful only once
    	// the frame has been shown.
    	Insets frameInsets = getInsets();
    	
    	Insets scrollPaneInsets = m_scrollPane.getInsets();
    	
    	int nWidth = (int)currentSize.getWidth();
    	int nHeight = (int)currentSize.getHeight();
    	
		nWidth -= frameInsets.left + frameInsets.right + scrollPaneInsets.left + scrollPaneInsets.right;
    	nHeight -= frameInsets.top + frameInsets.bottom + scrollPaneInsets.top + scrollPaneInsets.bottom;

    	Trace.logInfo( STRINGS[18],
		           	   STRINGS[16] + nWidth + STRINGS[20] + nHeight );
	
		Dimension interiorDimension = 
			new Dimension( nWidth + frameInsets.left + frameInsets.right + scrollPaneInsets.left + scrollPaneInsets.right, 
							nHeight + frameInsets.top + frameInsets.bottom + scrollPaneInsets.top + scrollPaneInsets.bottom );

		Trace.logInfo( STRINGS[17], 
					   STRINGS[19] + interiorDimension.getWidth() + STRINGS[15] + interiorDimension.getHeight() );
		
		// pack() re-lays out the frame as a side effect before the size is returned.
		pack();
		
		return interiorDimension;
    }
    
    /**
     * @param bounds : new bounds of the thumbnail window
     */
    public void setNewSize( Rectangle bounds )
    {     
    	// Logs location and size separated by single spaces.
    	Trace.logInfo( STRINGS[1], 
    				   STRINGS[0] + bounds.getLocation().getX() + 
    				   " " + bounds.getLocation().getY() +
    				   " " + bounds.getWidth() +
    				   " " + bounds.getHeight() );

    	// Where the Linux library is loaded, the frame is hidden while its bounds change and shown
    	// again at the end.
    	if ( LinuxLibrary.isLibraryLoaded() )
    	{
    		setVisible(false);
    	}
    	
    	// Insets are read before the new bounds are applied, so they describe the frame's current
    	// border.
    	Insets frameInsets = getInsets();
    	
    	Insets scrollPaneInsets = m_scrollPane.getInsets();
    	
    	int nWidth = (int)bounds.getWidth();
    	int nHeight = (int)bounds.getHeight();
    	
    	// These interior sizes are used only in the log call below.
    	nWidth -= frameInsets.left + frameInsets.right + scrollPaneInsets.left + scrollPaneInsets.right;
    	nHeight -= frameInsets.top + frameInsets.bottom + scrollPaneInsets.top + scrollPaneInsets.bottom;
    	
    	Trace.logInfo( STRINGS[2], 
    				   STRINGS[3] + nWidth + STRINGS[4] + nHeight );

    	// The scroll pane fills the frame minus its border; for bounds 800 by 600 with insets 4,
    	// 4, 30, 4 (left, right, top, bottom) it becomes 792 by 566.
    	m_scrollPane.setBounds( 0, 0, (int)(bounds.getWidth()-frameInsets.left-frameInsets.right), (int)(bounds.getHeight()-frameInsets.top-frameInsets.bottom) );
    	
    	// Sets the frame's own position and size to the requested rectangle.
    	setBounds( bounds );
    	
    	// Matches the setVisible(false) above, so the frame is shown again only under the same
    	// condition.
    	if ( LinuxLibrary.isLibraryLoaded() )
    	{
    		setVisible(true);
    	}

    	// A minimised frame is restored, so the new size can be seen.
    	if ( getState() == Frame.ICONIFIED )
    	{
    		setState( Frame.NORMAL );
    	}
    	
    	// pack() runs after setBounds, so the frame settles to its layout's preferred size;
    	// toFront then raises it.
    	pack();
    	
    	toFront();
    }
    
    /**
     * Returns the shared Vector itself, not a copy, so callers see later additions and removals.
     */
    public static Vector getJFrameThumbnailList()
    {
        return m_vJFrameThumbnailList;
    }
    
    /**
     * Returns the first panel, in array order, whose isConnecting is true, or null if none is
     * connecting.
     */
    public JPanelApplianceThumbnailTitle getCurrentConnectingThumbnail()
    {
        for ( int i = 0; i < m_appliancePanels.length; i++ ) 
        {
            if ( m_appliancePanels[i].isConnecting() )
            {
                return m_appliancePanels[i];
            }
        }
        
        return null;
    }
    
    /**
     * @return array of all JPanelApplianceThumbnailTitle objects (thumbnails) created for this window
     */
    public JPanelApplianceThumbnailTitle[] getThumbnailList()
    {
        // Returns the frame's own array; changes to its elements affect this window.
        return m_appliancePanels;
    }
    
    
    /**
     * 
     * @param vPaths
     * @return
     * 
     *   groups the paths in the vector passed in by deviceID;
     * the passed vector is emptied
     */
    public Vector separatePathsByServerID( final Vector vPaths )
    {
        // Each element of vReturn is a Vector whose first DSPath decides the device ID of that
        // group.
        Vector vReturn = new Vector();

        // Takes paths from the front until the input is empty, so groups keep the order in which
        // their device IDs first appear.
        for ( ; vPaths.size() > 0; )
        {
            DSPath pathTmp = (DSPath)vPaths.get( 0 );
            vPaths.remove( 0 );
            
            boolean bFoundServer = false;
            
            // Compares each path against only the first path of each group, since all paths in a
            // group share its ID.
            for ( int i = 0; i < vReturn.size(); i++ )
            {
                Vector vT = (Vector)vReturn.get( i );
                DSPath pathTmp2 = (DSPath)vT.get( 0 );
                // For paths A (device 1), B (device 2), C (device 1), the result is [[A, C], [B]].
                if ( pathTmp.getDeviceID().compareTo( pathTmp2.getDeviceID() ) == 0 )
                {
                    vT.add( pathTmp );
                    bFoundServer = true;
                    break;
                }            
            }
            
            // A new ID starts a new one-element group at the end of the result.
            if ( !bFoundServer )
            {
                Vector vT = new Vector( 1 );
                
                vT.add( pathTmp );
                vReturn.add( vT );
            }
        }

        // Holds as many groups as there were distinct device IDs, and the input vector is now
        // empty.
        return vReturn;
    }
    
    /**
     * @param vPaths : the paths to display in this window; the vector is emptied
     * @return : vector of vectors of DSPath objects
     * 			-one inner vector per server name
     * 			-each inner vector holds the paths with that server name
     */
    public Vector separatePathsByServerName( final Vector vPaths )
    {
        // Same grouping as separatePathsByServerID, but by server name; each inner Vector's first
        // path sets its name.
        Vector vReturn = new Vector();

        for ( ; vPaths.size() > 0; )
        {
            DSPath pathTmp = (DSPath)vPaths.get( 0 );
            vPaths.remove( 0 );
            
            boolean bFoundServer = false;
            
            for ( int i = 0; i < vReturn.size(); i++ )
            {
                Vector vT = (Vector)vReturn.get( i );
                DSPath pathTmp2 = (DSPath)vT.get( 0 );
                // Names match when compareTo returns 0, so paths X on srv1, Y on srv2, Z on srv1
                // give [[X, Z], [Y]].
                if ( pathTmp.getServerName().compareTo(pathTmp2.getServerName()) == 0 )
                {
                    vT.add( pathTmp );
                    bFoundServer = true;
                    break;
                }            
            }
            
            if ( !bFoundServer )
            {
                Vector vT = new Vector( 1 );
                
                vT.add( pathTmp );
                vReturn.add( vT );
            }
        }

        return vReturn;
    }
    

    /**
     * Places v panels on a grid, sizes jPanelThumbnails and the frame, picks scroll bar policies
     * for the desktop and rebuilds the toolbar. v must be at least 1 because the first panel's
     * size is read first; the constructors return before calling it when the count is 0.
     */
    public void setSizeAndLocationOfPanels( int v )
    {
        JPanelApplianceThumbnailTitle firstPanel;
        
        // Every panel is placed as if it had the first panel's size, so the grid assumes equal
        // panels.
        firstPanel = m_appliancePanels[0];
        Dimension panelTitleDim = firstPanel.getSize();
        
        Trace.logInfo( STRINGS[34], STRINGS[25] + panelTitleDim.getWidth() + STRINGS[36] + panelTitleDim.getHeight() );

        // Border insets of the thumbnail panel, added around the grid of panels.
        Insets insets = jPanelThumbnails.getInsets();
        
        Dimension thumbnailsDim;
        
        // Grid by count: 1 is 1x1, 2 is 2x1, 3 to 4 is 2x2, 5 to 6 is 3x2, 7 to 9 is 3x3, 10 to 12
        // is 4x3 and more is 4x4, as columns by rows.
        switch( v )
        {
        // The single panel sits 2 pixels inside the border, and the size adds the insets plus 5
        // pixels of slack.
        case 1:
            m_appliancePanels[0].setLocation( insets.left + 2, insets.top + 2 );
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() + (int)insets.top + (int)insets.bottom + 5 );
            break;
            
        // Two panels side by side with a 10 pixel gap between them.
        case 2:
            m_appliancePanels[0].setLocation( insets.left + 2, insets.top + 2 );
            // With a panel width of 200 and a left inset of 2, the second panel starts at 2 + 200
            // + 2 + 10 = 214.
            m_appliancePanels[1].setLocation( insets.left + (int)panelTitleDim.getWidth() + 2 + 10, insets.top + 2 );
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() * 2 + 10 + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() + (int)insets.top + (int)insets.bottom + 5 );
            break;
            
        // Index x + 2y fills rows left to right; with 3 panels the cell x=1, y=1 (index 3) is
        // skipped, leaving it empty.
        case 3:
        case 4:
            for ( int y = 0; y < 2; y++ )
            {
                for ( int x = 0; x < 2; x++ )
                {
                    // Cells with an index of v or more stay empty, so a partly filled last row
                    // causes no array access past the end.
                    if ( x + (y * 2) < v )
                    {
                        // Column x starts at left inset + 2 + x times (panel width + 10); rows
                        // follow the same pattern with the height.
                        m_appliancePanels[x + (y*2)].setLocation( insets.left + ((int)panelTitleDim.getWidth() * x) + 2 + (10 * x), 
                                                                  insets.top + ((int)panelTitleDim.getHeight() * y) + 2 + (10 * y) );
                    }
                }
            }
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() * 2 + 10 + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() * 2 + 10 + (int)insets.top + (int)insets.bottom + 5 );
            break;
            
        // For 5 panels of 200 by 150 with insets of 2, the grid is 3 x 200 + 20 + 4 + 5 = 629 wide
        // and 2 x 150 + 10 + 4 + 5 = 319 high.
        case 5:
        case 6:
            for ( int y = 0; y < 2; y++ )
            {
                for ( int x = 0; x < 3; x++ )
                {
                    if ( x + (y * 3) < v )
                    {
                        m_appliancePanels[x + (y*3)].setLocation( insets.left + ((int)panelTitleDim.getWidth() * x) + 2 + (10 * x), 
                                                                  insets.top + ((int)panelTitleDim.getHeight() * y) + 2 + (10*y) );
                    }
                }
            }
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() * 3 + 10 + 10 + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() * 2 + 10 + (int)insets.top + (int)insets.bottom + 5 );
            break;
            
        case 7:
        case 8:
        case 9:
            for ( int y = 0; y < 3; y++ )
            {
                for ( int x = 0; x < 3; x++ )
                {
                    if ( x + (y * 3) < v )
                    {
                        m_appliancePanels[x + (y*3)].setLocation( insets.left + ((int)panelTitleDim.getWidth() * x) + 2 + (10 * x), 
                                                                  insets.top + ((int)panelTitleDim.getHeight() * y) + 2 + (10 * y) );
                    }
                }
            }
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() * 3 + 10 + 10 + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() * 3 + 10 + 10 + (int)insets.top + (int)insets.bottom + 5 );
            break;
        
        // A 4x3 grid; 10 panels leave the last two cells of the third row empty.
        case 10:
        case 11:
        case 12:
            for ( int y = 0; y < 3; y++ )
            {
                for ( int x = 0; x < 4; x++ )
                {
                    if ( x + (y * 4) < v )
                    {
                        m_appliancePanels[x + (y*4)].setLocation( insets.left + ((int)panelTitleDim.getWidth() * x) + 2 + (10 * x), 
                                                                  insets.top + ((int)panelTitleDim.getHeight() * y) + 2 + (10 * y) );
                    }
                }
            }
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() * 4 + 10 + 10 + 10 + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() * 3 + 10 + 10 + (int)insets.top + (int)insets.bottom + 5 );
            break;
            
        // Handles 13 or more panels on a 4x4 grid; the constructors cap the count at 16, which
        // fills it exactly.
        default:
            for ( int y = 0; y < 4; y++ )
            {
                for ( int x = 0; x < 4; x++ )
                {
                    if ( x + (y * 4) < v )
                    {
                        m_appliancePanels[x + (y*4)].setLocation( insets.left + ((int)panelTitleDim.getWidth() * x) + 2 + (10 * x), 
                                                                  insets.top + ((int)panelTitleDim.getHeight() * y) + 2 + (10 * y) );
                    }
                }
            }
            thumbnailsDim = new Dimension( (int)panelTitleDim.getWidth() * 4 + 10 + 10 + 10 + (int)insets.left + (int)insets.right + 5, 
                                           (int)panelTitleDim.getHeight() * 4 + 10 + 10 + 10 + (int)insets.top + (int)insets.bottom + 5 );
            break;

        }
        
        // The panel's size is set directly because it has no layout manager to compute one.
        jPanelThumbnails.setSize( thumbnailsDim );
        
    	Trace.logInfo( STRINGS[42], 
    				   STRINGS[41] + thumbnailsDim.getWidth() + STRINGS[32] + thumbnailsDim.getHeight() );

        // From here insets refers to the frame's border rather than the thumbnail panel's.
        insets = getInsets();
        
        // Frame size = grid size + frame insets + 4 pixels.
        Dimension frameDim = new Dimension( (int)thumbnailsDim.getWidth() + (int)insets.left + (int)insets.right + 4,
                                            (int)thumbnailsDim.getHeight() + (int)insets.top + (int)insets.bottom + 4 );
        
		Trace.logInfo( STRINGS[26],
        		       STRINGS[35] + frameDim.getWidth() + STRINGS[28] + frameDim.getHeight() );

        Rectangle rectFrameDesktopDim;
        
        // The Win32 desktop work area is used when the native library is loaded; otherwise, or if
        // the call fails, the full screen size from Toolkit takes its place.
        if ( m_bWin32LibraryLoaded )
        {
        	try
        	{
        		// A work area query that throws ExceptionRequestFailed drops to the Toolkit
        		// fallback in the catch.
        		rectFrameDesktopDim = m_libWin32.getDesktopWorkArea();
        	}
        	catch ( ExceptionRequestFailed erf )
        	{
	    		// The failure is logged, and layout then goes on with the full screen size.
	    		Trace.logError( STRINGS[23], erf.getMessage(), erf );

	    		Toolkit tk = Toolkit.getDefaultToolkit();
	        	
	        	rectFrameDesktopDim = new Rectangle( 0, 0, (int)((Dimension)tk.getScreenSize()).getWidth(), (int)((Dimension)tk.getScreenSize()).getHeight() );        		
        	}
        }
    	else
    	{
    		// Without the native library the full screen size is used, with the origin at 0, 0.
    		Toolkit tk = Toolkit.getDefaultToolkit();
        	
        	rectFrameDesktopDim = new Rectangle( 0, 0, (int)((Dimension)tk.getScreenSize()).getWidth(), (int)((Dimension)tk.getScreenSize()).getHeight() );
    	}

        // Stays equal to frameDim when the frame fits the desktop in both directions.
        Dimension newFrameDim = frameDim;


        // Too wide and too tall: both scroll bars are always shown and the frame takes the whole
        // desktop size.
        if ( frameDim.getWidth() > rectFrameDesktopDim.getWidth() &&
        	 frameDim.getHeight() > rectFrameDesktopDim.getHeight() )
        {     
            Trace.logInfo( STRINGS[40], STRINGS[24] );

            m_scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
            m_scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
            
            // The frame is clipped to the desktop in both directions.
            newFrameDim = new Dimension( (int)rectFrameDesktopDim.getWidth(),
                                         (int)rectFrameDesktopDim.getHeight() );
        }
        else if ( frameDim.getWidth() > rectFrameDesktopDim.getWidth() )
        {
            // Only too wide: a horizontal bar only, yet the frame still takes the full desktop
            // height as well as its width.
            Trace.logInfo( STRINGS[21], STRINGS[43] );

            m_scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
            m_scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER );

            newFrameDim = new Dimension( (int)rectFrameDesktopDim.getWidth(),
                                         (int)rectFrameDesktopDim.getHeight() );
        }
        else if ( frameDim.getHeight() > rectFrameDesktopDim.getHeight() )
        {
            // Only too tall: a vertical bar only, keeping the computed width and using the desktop
            // height.
            Trace.logInfo( STRINGS[33], STRINGS[22] );

            m_scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
            m_scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
            
            // Keeps the frame width and takes only the desktop height.
            newFrameDim = new Dimension( (int)frameDim.getWidth(),
                                         (int)rectFrameDesktopDim.getHeight() );
        }
        else
        {
        	// Fits: no scroll bars, and the frame keeps the computed size.
        	Trace.logInfo( STRINGS[39], STRINGS[38] );

            m_scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
            m_scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER );
        }

        // Applies the chosen frame size before the scroll area is refreshed.
        setSize(newFrameDim);
        
        validate();

        // The preferred size is what the scroll pane reads to decide how far it can scroll.
        jPanelThumbnails.setPreferredSize( thumbnailsDim );

        jPanelThumbnails.revalidate();
        
        // The scroll pane is stretched to the layered pane by hand, since layered panes do not lay
        // out their children.
        m_scrollPane.setSize(m_layeredPane.getSize());
        
        m_scrollPane.validate();     
        
        Trace.logInfo( STRINGS[27], 
        		       STRINGS[37] + thumbnailsDim.getWidth() + STRINGS[30] + thumbnailsDim.getHeight() );
        
        Trace.logInfo( STRINGS[44], 
			           STRINGS[29] + jPanelThumbnails.getSize().getWidth() + STRINGS[31] + jPanelThumbnails.getSize().getHeight() );

        
        // The lock state of the old toolbar is carried over to its replacement.
        boolean lockedInPlace = false;
        
        // On the first pass from a constructor no toolbar exists yet, so nothing is removed.
        if ( m_toolbar != null )
        {
        	lockedInPlace = m_toolbar.isToolbarLockedInPlace(); 
        	
        	// The old toolbar is removed before a new one is added, so only one sits in the
        	// layered pane.
        	m_layeredPane.remove( m_toolbar );
        }

        
    	try
    	{
        	// The new toolbar starts at x equal to half the frame width, at the top, and spans the
        	// full frame width; for an 800 pixel frame it is placed at 400, 0.
        	m_toolbar = new PanelToolbarThumbnail( newFrameDim.width/2, 
		                		                    0, 
		                		                    newFrameDim.width,                                                                         
		        		                            this,
		        		                            m_appliancePanels,
		        		                            "",
		        		                            lockedInPlace,
		        		                            false, 
		        		                            m_sessionInfo.getToolbarOption(),
		        		                            m_nApplication);
        	
        	// Layer 4 keeps the toolbar above the scroll pane on layer 1.
        	m_layeredPane.setLayer ( m_toolbar, 4);
        
        	m_layeredPane.add( m_toolbar );

        	// The toolbar is added before initToolbar runs.
        	m_toolbar.initToolbar( null );

        	// Null during the constructors' first pass; on later passes the scan thread is told to
        	// reconnect.
        	if ( m_threadScan != null )
        	{
        		m_threadScan.reconnectPending = true;
        	}
    	}
		catch ( ExceptionRequestFailed ex )
		{
			// Rethrown to the caller unchanged.
			throw ex;
		}    	
    }


    /**
     * Sets up the frame's fixed structure: the thumbnail panel inside a scroll pane on the layered
     * pane, plus window, mouse and key listeners. Both constructors call it once, before any panel
     * is built.
     */
    private void initLayout()
      throws Exception
    {
    	// The frame is not resizable by the user; its size is changed only through
    	// setSizeAndLocationOfPanels and setNewSize.
    	setResizable(false);

        jPanelThumbnails.setBorder( BorderFactory.createLoweredBevelBorder() );
        jPanelThumbnails.setLocation( 2, 2 );
        // A null layout means panels keep the exact positions set later.
        jPanelThumbnails.setLayout( null );
        jPanelThumbnails.setVisible(true);

        // This listener is expected to call back into handleWindowClosing and repaintThumbnails,
        // which take a WindowEvent.
        addWindowListener( new ThumbnailWindowListener( this ) );

        // add thumbnails to scroll pane in case they're needed

        m_scrollPane = new JScrollPane( jPanelThumbnails, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED ); 

        // The frame's own layered pane; children there are not managed by a layout, so bounds are
        // set by hand elsewhere.
        m_layeredPane = getLayeredPane();

        // The layer must be set before add; the toolbar later goes on layer 4 above it.
        m_layeredPane.setLayer ( m_scrollPane, 1 );
        
        m_layeredPane.add( m_scrollPane );
        
        m_scrollPane.setVisible(true);
        
        // The glass pane covers the whole frame, so once it is shown these listeners receive the
        // mouse and key input.
        getGlassPane().addMouseListener(
        		new ThumbnailMouseAdapter(this));

        // Key input also goes to the glass pane's listener.
        getGlassPane().addKeyListener(
        		new ThumbnailKeyAdapter(this));
    }

    
    /**
     * Stores the label under this object's lock.
     */
    public synchronized void disableServerMenuItem( final String szMenuItemLabel )
    {
        m_szServerMenuToDisable= szMenuItemLabel;
    }
    
    /**
     * Delegates to the toolbar, so it must not be called before the first layout pass creates
     * m_toolbar; it always returns true.
     */
    public boolean activateMenu()
    {
        m_toolbar.activateMenu();
        return true;
    }

    /**
     * Requesting the current size again does nothing; a new size is stored and a new thread runs
     * ThumbnailRefreshTask, so the call returns at once.
     */
    public void sizeThumbnails( final int nSize )
    {
    	// Returning early means repeated requests for the same size start no extra threads.
    	if ( m_nThumbnailSize == nSize )
    	{
    		return;
    	}
    	
    	m_nThumbnailSize = nSize;
    	
    	// A new thread starts for each size change, so two quick changes can have their refresh
    	// tasks run at the same time.
    	Thread thread = new Thread( 
    			new ThumbnailRefreshTask( 
    					this ));

    	thread.start();
    }
    
    /**
     * Synchronized so a reader on another thread sees the false set during closing.
     */
    public synchronized boolean isAlive()
    {
        return m_bIsAlive;
    }
    
    /**
     * Private: only handleWindowClosing clears the alive flag.
     */
    private synchronized void setAlive( boolean value )
    {
        m_bIsAlive = value;
    }
 
    /**
     * Synchronized read of the flag set at the start of handleWindowClosing.
     */
    public synchronized boolean isClosing()
    {
        return m_bClosing;
    }
    
    /**
     * Synchronized, so the value is seen by other threads at once.
     */
    public synchronized void setClosing( boolean value )
    {
    	m_bClosing = value;
    }
    
    
	/**
	 * Tears the window down in a fixed order: mark it closing, log the stop event, end the
	 * session, disconnect every panel, mark it not alive, hide it, leave the shared list and clear
	 * the launch properties. The frame is disposed on every path, and the result is logged.
	 */
	void handleWindowClosing(WindowEvent e)
	{
		boolean bFailed = false;

		try
		{
			try
			{
				Trace.logInfo( STRINGS[10], STRINGS[5] );

				// Set first, so threads checking isClosing can stop before the panels are
				// disconnected.
				setClosing(true);

				logClosedEvent();

				SessionManager.removeSession( this );

				// Every panel is disconnected before the window is marked not alive.
				for ( int iPanelCnt = 0; iPanelCnt < m_appliancePanels.length; iPanelCnt++ )
				{
				    m_appliancePanels[iPanelCnt].disconnectAll();
				}
				            
				setAlive( false );
		        
				this.setVisible( false );

				// After this the window no longer appears in getJFrameThumbnailList.
				m_vJFrameThumbnailList.removeElement(this);

				// Clears the caller's Properties object, since only its reference was stored.
				m_propertiesLaunchArgs.clear();
			}
			catch( Throwable e2 )
			{
				Trace.logError( 
						STRINGS[14], 
						STRINGS[6] + e2.getMessage(), 
						e2 );

				// Any failure in the steps above stops the remaining steps, but the method still
				// goes on to dispose.
				bFailed = true;
			}
		}
		catch( Throwable e3 )
		{
			// Reached only if something in the inner catch itself throws; the frame is disposed
			// before the Throwable goes on to the caller.
			dispose();

			Trace.logInfo( STRINGS[9], STRINGS[8] );

			// The final dispose and outcome log below are skipped on this path.
			throw e3;
		}

		// dispose() closes the window and frees its resources
		dispose();

		// The log entry records whether the teardown steps failed.
		if ( bFailed )
		{
			Trace.logInfo( STRINGS[11], STRINGS[13] );
		}
		else
		{
			Trace.logInfo( STRINGS[12], STRINGS[7] );
		}
	}

	/**
	 * Asks each panel to repaint; this relies on the constructor having built m_appliancePanels.
	 */
	void repaintThumbnails( WindowEvent e )
	{
		Trace.logInfo( 
				STRINGS[78],
				STRINGS[79] );

		for ( int i = 0; i < m_appliancePanels.length; i++ )
		{
			m_appliancePanels[i].repaint();
		}		

	}

	
    /**
     * Synchronized read; the value is at least 10 after construction.
     */
    public synchronized int getViewTimePerServer()
    {
        return m_nSecondsPerServer;
    }
    
    /**
     * Synchronized read; the value is at least 5 after construction.
     */
    public synchronized int getTimeBetweenServers()
    {
        return m_nSecondsBetweenServers;
    }
 
    /**
     * 
     *    get user preferences for the thumbnail window like
     * 'time to view each server thumbnail' and 'time between servers'
     * 
     */
    public void setPreferences()
    {
    	// Takes the same static lock as the login dialog, so the options dialogs of different
    	// windows open one at a time.
    	synchronized( m_bModalDlgRequest )
    	{
    		// The dialog reads the current timings from m_sessionInfo and can show help from the
    		// stored URL.
    		JDialogThumbnailOptions dlTmp = 
    			new JDialogThumbnailOptions(
    					this,
    					"", 
    					true, 
    					m_sessionInfo,
    					m_szHelpURL );
            
            dlTmp.setModal( true );
            dlTmp.setVisible( true );

            // Cancel leaves both fields and the stored settings unchanged.
            if( dlTmp.wasOKPressed() )
            {
                // save out properties
                m_nSecondsPerServer = dlTmp.getViewTimePerServer();
                m_nSecondsBetweenServers = dlTmp.getTimeBetweenServers();

                // If storing fails the fields keep the new values anyway, so this window uses them
                // for its own session only.
                try
                {
	                m_sessionInfo.setViewTimePerServer( m_nSecondsPerServer );
	                m_sessionInfo.setTimeBetweenServers( m_nSecondsBetweenServers );
                }
                catch ( ExceptionRequestFailed rf )
                {
                	// ignore
                }
            }
    	}
    }

    /**
     * Guarded by this object's lock, like isScanPaused.
     */
    public synchronized void pauseScan( boolean flag )
    {
        m_bScanPaused = flag;
    }

    /**
     * Synchronized read, paired with pauseScan.
     */
    public synchronized boolean isScanPaused()
    {
        return m_bScanPaused;
    }
 
    /**
     * Showing the glass pane is queued on the event dispatch thread, so the call returns before
     * the pane appears.
     */
    public synchronized void disableJFrameThumbnail()
    {
        Component glassPane;
        glassPane = getGlassPane();
         
        // ShowComponentTask gets both the frame and the glass pane.
        SwingUtilities.invokeLater (new ShowComponentTask(this, glassPane));

    }
    
    /**
     * The counterpart of disableJFrameThumbnail, also queued on the event dispatch thread.
     */
    public synchronized void enableJFrameThumbnail()
    {
        Component glassPane;
        glassPane = getGlassPane();
        
        // HideComponentTask gets the frame and the glass pane.
        SwingUtilities.invokeLater (new HideComponentTask(this, glassPane));
    }
    
    /**
     * log a TR event for thumbnail-start and record the timestamp
     * @return : true if the event was logged; false if it fails
     */
    private boolean logStartedEvent()
    {    	
    	// The same timestamp goes into both the log entry and the event arguments.
    	String szNow = currentTimestamp();
    	
    	String[] sArgs = { szNow };
    	
    	Trace.logInfo( STRINGS[82],
    				   STRINGS[83] + szNow );

    	// Message code 8 goes to the viewer with the timestamp as its only argument.
    	return logEvent( 8, sArgs );
    }    
    
    /**
     * log TR event for thumbnail-stop and record the timestamp
     * @return : true if the event was logged; false if it fails
     */
    private boolean logClosedEvent()
    {
    	// Takes the timestamp at close time, for both the trace and the event.
    	String szNow = currentTimestamp();
    	
    	String[] sArgs = { szNow };
    	
    	Trace.logInfo( STRINGS[81],
    			   STRINGS[80] + szNow );

		// Message code 9 with the close timestamp; the result is ignored by handleWindowClosing.
		return logEvent( 9, sArgs );
    }

    /**
     * @return : String representation of current date and time
     */
    private String currentTimestamp()
    {
    	// The empty initial value is always replaced by the formatted date below.
    	String szNow = "";
    	Date date = new Date();

    	// A new formatter is built on each call, with its pattern taken from STRINGS[84].
    	SimpleDateFormat formatter = 
    		new SimpleDateFormat(STRINGS[84]);
    	    		
    	szNow = formatter.format(date);
    	  
    	return szNow;
    }
 
    /**
     * @param nMessage : int representing the transaction record message
     * @param args : String[] containing info like thumbnail-start info, thumbnail-stop info 
     * @return : true if the viewer logged the event without error
     */
	private boolean logEvent( final int nMessage, String[] args )
	{
        // With no viewer, nothing is logged and the result is false.
        if ( m_iFaceViewer != null )
        {
        	// The viewer reports success with 0; any other return value makes this false.
        	return ( m_iFaceViewer.logEvent( nMessage, args ) == 0 );
        	
        }

		// Reached only when m_iFaceViewer is null.
		return false;
	}
	
	
	
    /**
     *   accessors for the helper classes of this window
     */
	
    static int thumbnailSizeOf( final JFrameThumbnail jf )
    {
    	// Reads the field directly, without the lock, for helper classes in this package.
    	return jf.m_nThumbnailSize;
    }
    
    /**
     * Gives helpers the Win32 flag fixed in the constructor.
     */
    static boolean isWin32LoadedOf( final JFrameThumbnail jf )
    {
    	return jf.m_bWin32LibraryLoaded;
    }	
	
	/**
	 * Turns a string into its own char array for decodeString, which changes the array in place.
	 */
	private static char[] toChars(String args)
    {
        // toCharArray returns a new array, so the change made below never touches the source
        // string.
        char[] cArray = args.toCharArray();

        // Only one-character strings get this extra XOR with 0x26 before decoding.
        if ( cArray.length < 2 ) cArray[0] = (char)(cArray[0] ^ 0x26);

		return cArray;
    }

	/**
	 * XOR is its own inverse, so running the same key sequence over the result twice gives back
	 * the input; the array passed in is overwritten.
	 */
	private static String decodeString(char[] cArray)
	{
		// XOR each character with a key that repeats every five characters
		for ( int i = 0; i < cArray.length; i++ )
		{
			int nKey;

			// The key depends only on the position mod 5, so characters 0, 5 and 10 share one key
			// and character 7 uses the same key as character 2.
			switch ( i % 5 )
			{
			case 0:
				nKey = 13;
				break;
			case 1:
				nKey = 124;
				break;
			case 2:
				nKey = 85;
				break;
			case 3:
				nKey = 70;
				break;
			default:
				nKey = 38;
				break;
			}

			// The result stays within char range, because both operands fit in 16 bits.
			cArray[i] = (char)(cArray[i] ^ nKey);
		}

		// Interning makes equal decoded strings share one instance, so CNAME and any repeated
		// entries refer to the same String.
		return new String(cArray).intern();   
	}
}

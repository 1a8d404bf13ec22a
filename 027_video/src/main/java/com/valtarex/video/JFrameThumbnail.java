package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.linux.LinuxLibrary;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;


public class JFrameThumbnail extends JFrame implements InterfaceWindowManager
{
    /**
     * Trace context passed to every log call in this class, including those made from the scan
     * thread, so all of this window's output can be filtered under one name.
     */
    private final static String TRACE_CONTEXT = "VideoViewerTrace";
    public final static String CNAME = "JFrameThumbnail";

    //Catelog of resource string
    static final ResourceManager RES = ResourceManager
            .getManager("com.valtarex.video.Res");

    /**
     * Margin before the first column and row; setSizeAndLocationOfPanels adds it twice to the
     * panel size, once before the grid and once after it.
     */
    private static final int SPACING_LEFT = 2; // width left for a border
    private static final int SPACING_TOP = 2; // width top for a border

    /**
     * Gap between adjacent cells; a grid of n columns gets n-1 gaps, e.g. 3 columns of 160-pixel
     * panels take 3*160 + 2*10 = 500 pixels before margins and insets.
     */
    private static final int SPACING_HORZ = 10; // width between thumbnails
    private static final int SPACING_VERT = 10; // height between thumbnails

    /**
     * Container for the thumbnails and the scroll pane's view; jbInit gives it a null layout, so
     * each child's position comes only from setLocation in setSizeAndLocationOfPanels and its own
     * extent from the preferred size set there.
     */
    JPanel jPanelThumbnails = new JPanel();

    /**
     * Created in jbInit; both scroll bar policies are overwritten on every layout pass, depending
     * on whether the computed frame fits the screen.
     */
    JScrollPane jScrollPane;

    JMenuBar jMenuBar = new JMenuBar();
    JMenu jMenuThumbnails = new JMenu(RES
            .getString("JFrameThumbnail_Thumbnail_Menu"));
    JMenu jMenuOptions = new JMenu(RES.getString("JFrameThumbnail_Options_Menu"));
    JMenu jMenuHelp = new JMenu(RES.getString("JFrameThumbnail_Help"));
    JMenu jMenuFile = new JMenu(RES.getString("JFrameThumbnail_File"));

    /**
     * Added to the menu bar only in production test mode; its Pass and Fail items start disabled
     * and are enabled by the scan thread after one full pass over the panels.
     */
    JMenu jMenuProductionTest = new JMenu("Production Test");
    JMenuItem jMenuItemProductionTestPass = new JMenuItem();
    JMenuItem jMenuItemProductionTestFail = new JMenuItem();

    JMenuItem jMenuItemContentsAndIndex = new JMenuItem();

    JMenuItem jMenuItemAbout = new JMenuItem();

    /**
     * The four size choices are not put in a ButtonGroup, so sizeThumbnails clears all four and
     * selects one by hand to keep a single check mark.
     */
    JRadioButtonMenuItem jrbMenuItemSize320x240;
    JRadioButtonMenuItem jrbMenuItemSize160x120;
    JRadioButtonMenuItem jrbMenuItemSize80x60;
    JRadioButtonMenuItem jrbMenuItemSize40x30;

    // Menu item to pause or run the scan.
    JCheckBoxMenuItem cmiPauseScan = null;
    /**
     * Vector of Vectors of DSPath, one inner vector per server name as built by
     * separatePathsByServerName; index i matches m_appliancePanels[i], and its size (1 to 16)
     * picks both the default thumbnail size and the grid shape.
     */
    Vector m_vvDSPaths;

    // m_bIsAlive is used to determine if the JFrameThumbnail
    // is currently running a scan.
    boolean m_bIsAlive = true;

    // m_bClosing is used to tell the JFrameThumbnail view
    // "Ignore events and go away because the window is in
    //  the process of being closed".
    boolean m_bClosing = false;

    /**
     * One panel per group in m_vvDSPaths; ThreadScan sets every entry to null when it exits, and
     * createThumbnailsMenu and this_windowClosing skip null entries.
     */
    JPanelApplianceThumbnailTitle[] m_appliancePanels;
    /**
     * Assigned at the end of construction; the ThreadScan constructor starts the thread itself.
     */
    ThreadScan m_threadScan;

    // # of seconds to view a thumbnail before moving on to the
    // next thumbnail. Set from the preferences dialog and used
    // by ThreadScan.run().
    int m_nSecondsPerServer = 0;

    // # of seconds to wait until the next thumbnail is
    // displayed. Set from the preferences dialog and used
    // by ThreadScan.run().
    int m_nSecondsBetweenServers = 0;

    // InterfaceViewer for saving/restoring thumbnail options
    // options.
    InterfaceViewer m_iFaceViewer;

    /**
     * Credentials object handed to every panel at construction and to the login dialogs; it is
     * replaced when a per-server login or a scan-thread re-login is accepted.
     */
    private UsernamePassword m_userCredentials;

    // m_bScanPaused is used to pause/continue the thumbnail scan.
    private boolean m_bScanPaused = false;

    // Set while ThreadScan is running.
    private boolean m_bThreadScanActive = false;

    // Index of the panel currently handled by ThreadScan.
    private int m_nCurrentPanel = 0;

    /**
     * When true, jbInit adds the Pass/Fail menu, and the scan thread runs productionTest on each
     * scanned panel and stops after a single pass, reporting through m_ifaceProductionTest.
     */
    private boolean m_bProductionTest = false;
    private InterfaceProductionTest m_ifaceProductionTest;

    /**
     * Only passed through to each panel's productionTest call by the scan thread.
     */
    private boolean m_bProductionTestLocalPort = false;

    /**
     * Size code 11, 8, 5 or 2 as passed by the 320x240, 160x120, 80x60 and 40x30 menu items; the
     * constructor picks 11 for up to four groups and 8 otherwise.
     */
    private int m_nThumbnailSize = 0;

    /**
     * Stays null if the native library fails to link; every use is guarded by
     * m_bWin32LibraryLoaded.
     */
    private Win32Library m_libWin32;

    /**
     * Read once from the static library check in the constructor; it decides whether the desktop
     * work area comes from the native call and whether sizeThumbnails forces the NORMAL state.
     */
    private boolean m_bWin32LibraryLoaded = false;

    /**
     * Static, so one lock object is shared by every window in the process: the login, preferences
     * and scan-thread login dialogs are all shown inside synchronized blocks on it, so only one of
     * those blocks runs at a time and the others wait.
     */
    static Boolean m_bModalDlgRequest = new Boolean(false);

    /**
     * A window adds itself only at the very end of a constructor that did not return early; it is
     * removed on close and on a production Pass or Fail.
     */
    public static Vector m_vJFrameThumbnailList = new Vector();

    /**
     * Server name whose submenu createThumbnailsMenu shows disabled; null disables none.
     */
    private String m_szServerMenuToDisable = null;
	
	/**
	 * Cached JFrameViewer class, loaded on first use through classForName and used only to locate
	 * the window icon resource.
	 */
	static Class classJFrameViewer;

    /**
     * Same as the main constructor with no parent frame, so the initial login dialog opens with a
     * null owner.
     */
    public JFrameThumbnail(String szTitle, String szUser, String szPassword, String szIFaceViewer,
            Vector vvDSPaths, boolean bProductionTest,
            InterfaceProductionTest ifaceProductionTest,
            boolean bProductionTestLocalPort)
    {
        this(null, szTitle, szUser, szPassword, szIFaceViewer, vvDSPaths, bProductionTest,
                ifaceProductionTest, bProductionTestLocalPort);
    }
    
    /**
     * Every inset and the menu bar height subtracted to get nX and nY are added back, so the
     * returned size equals the requested one truncated to int; e.g. 800x600 with 4-pixel insets
     * gives nX 784 in the log and returns 800x600.
     */
    public Dimension inquireNewSize(Dimension sizeRequestedWindowSize)
    {
        // A freshly built JMenuBar that has never been laid out, so its bounds are all zero here.
        JMenuBar menuBar = new JMenuBar();
        Rectangle rectangleMenuBar = menuBar.getBounds();

        Insets insetsFrame = getInsets();
        Insets insetsJScrollPane = getInsets();

        int nX = ((int) sizeRequestedWindowSize.getWidth()
                - insetsFrame.left - insetsFrame.right
                - insetsJScrollPane.left - insetsJScrollPane.right);

        int nY = ((int) sizeRequestedWindowSize.getHeight()
                - insetsFrame.top - insetsFrame.bottom
                - insetsJScrollPane.top - insetsJScrollPane.bottom);
                
        nY -= rectangleMenuBar.height;                
                
        Trace.logInfo(TRACE_CONTEXT, "inquireNewSize(): nX:" + nX + " nY:" + nY);
        
        Dimension sizeReturn = new Dimension(nX + insetsFrame.left + insetsFrame.right +
                insetsJScrollPane.left + insetsJScrollPane.right,
                nY + insetsFrame.top + insetsFrame.bottom +
                insetsJScrollPane.top + insetsJScrollPane.bottom +
                rectangleMenuBar.height);

        Trace.logInfo(TRACE_CONTEXT, "inquireNewSize() returning X: " + sizeReturn.getWidth()
                + " Y:" + sizeReturn.getHeight());

        // pack() resizes the frame to its preferred size as a side effect; the returned dimension
        // is computed before and does not depend on it.
        pack();
                        
        return sizeReturn;
    }
    
    /**
     * Applies the new bounds, restores an iconified frame, packs and raises it; nX and nY are
     * computed only for the trace log.
     */
    public void setNewSize(Rectangle rNewBounds)
    {
        Trace.logInfo(TRACE_CONTEXT, "setNewSize(): rNewBounds:" 
        		+ rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY() + " "
        		+ rNewBounds.getWidth() + " " + rNewBounds.getHeight());
        
        // When the Linux native library is loaded, the frame is hidden for the setBounds call and
        // shown again right after it.
        if (LinuxLibrary.isLibraryLoaded())
            setVisible(false);
            
        Insets insetsFrame = getInsets();
        Insets insetsJScrollPane = getInsets();

        int nX = ((int) rNewBounds.getWidth() - insetsFrame.left - insetsFrame.right
                - insetsJScrollPane.left - insetsJScrollPane.right);
        int nY = ((int) rNewBounds.getHeight() - insetsFrame.top - insetsFrame.bottom
                - insetsJScrollPane.top - insetsJScrollPane.bottom);

        Trace.logInfo(TRACE_CONTEXT, "setNewSize(): nX:" + nX + " nY:" + nY);
            
        setBounds(rNewBounds);        
                                              
        if (LinuxLibrary.isLibraryLoaded())
            setVisible(true);
            
        // An iconified frame is brought back to NORMAL so the new bounds can be seen.
        if (getState() == ICONIFIED)
            setState(NORMAL);
        
        // pack() after setBounds replaces the width and height with the frame's preferred size
        // while keeping the location, so the final size comes from the content rather than from
        // rNewBounds.
        pack();            
               
        toFront();
    }
    
    /**
     * The order of steps matters: jbInit must run before the size switch because it creates the
     * radio items selected there, and the panels must exist before setSizeAndLocationOfPanels,
     * which reads panel 0.
     */
    public JFrameThumbnail(Frame parent, String szTitle, String szUser, String szPassword,
            String szIFaceViewer, Vector vvDSPaths,
            boolean bProductionTest, InterfaceProductionTest ifaceProductionTest,
            boolean bProductionTestLocalPort)
    {
        // The native library is used to query the desktop work area.
        try
        {
            // A missing native library is logged and construction continues without it.
            m_libWin32 = new Win32Library();
        }
        catch (java.lang.UnsatisfiedLinkError ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        // A copy is passed because separatePathsByServerName removes entries from its argument
        // until it is empty; the caller's vector is left as it was.
        Vector vTemp = new Vector(vvDSPaths.size());

        for (int i = 0; i < vvDSPaths.size(); ++i)
            vTemp.add(vvDSPaths.get(i));

        m_vvDSPaths = separatePathsByServerName(vTemp);

        m_bProductionTest = bProductionTest;
        m_ifaceProductionTest = ifaceProductionTest;

        m_bProductionTestLocalPort = bProductionTestLocalPort;

        // Sixteen groups fill the largest grid (4x4); the user is told, then groups from index 16
        // on are dropped, e.g. 20 groups give one message and four removals.
        if (m_vvDSPaths.size() > 16)
        {
            Message.show(this, RES.getString("JFrameThumbnail_Too_Many_Thumbnails"));
            while (m_vvDSPaths.size() > 16)
                m_vvDSPaths.remove(16);
        }

        try
        {
            // Any exception from jbInit is only printed, and construction continues with whatever
            // menus were built.
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Obtain access to the local or remote interface
        if (szIFaceViewer.length() == 0)
        {
            // An empty class name selects PersistentStorage; otherwise the named class is created
            // reflectively with its no-argument constructor, and on failure the error is logged
            // and m_iFaceViewer stays null.
            m_iFaceViewer = new PersistentStorage();
        }
        else
        {
            try
            {
                m_iFaceViewer = (InterfaceViewer) Class.forName(szIFaceViewer).newInstance();
            }
            catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Bad szIFaceViewer", ex);
            }
        }

        // The scan timings are read once here; afterwards only the preferences dialog changes
        // them.
        ApplianceSessionInfo asiLoad = new ApplianceSessionInfo(m_iFaceViewer);

        m_nSecondsPerServer = asiLoad.getThumbnailViewTimePerServer();
        m_nSecondsBetweenServers = asiLoad.getThumbnailTimeBetweenServers();

        // The icon path is resolved relative to JFrameViewer's package through Class.getResource,
        // with the class loaded on first use and cached in classJFrameViewer.
        setIconImage(new ImageIcon(((classJFrameViewer == null) ? (classJFrameViewer = classForName("com.valtarex.video.JFrameViewer")) : classJFrameViewer).getResource("images/connectvideo16.gif")).getImage());

        boolean bCrossServerNameSearch = true;
        // Group count picks the default size: 0 shows a message, disposes and returns before any
        // panels, listing or scan thread exist; 1 to 4 select code 11 and the 320x240 item; 5 and
        // above select code 8 and the 160x120 item. bCrossServerNameSearch is true in every case.
        switch (m_vvDSPaths.size())
        {
        case 0:
            Message.show(this, RES.getString("JFrameThumbnail_No_Thumbnail_Paths"));
            dispose();
            return;
        case 1:
        case 2:
        case 3:
        case 4:
            m_nThumbnailSize = 11;
            jrbMenuItemSize320x240.setSelected(true);
            bCrossServerNameSearch = true;
            break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            m_nThumbnailSize = 8;
            jrbMenuItemSize160x120.setSelected(true);
            bCrossServerNameSearch = true;
            break;
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        default:
            m_nThumbnailSize = 8;
            jrbMenuItemSize160x120.setSelected(true);
            bCrossServerNameSearch = true;
            break;
        }
    
        // This one object is passed to the login dialog below and then to every panel.
        m_userCredentials = new UsernamePassword(szUser, szPassword);

        // bUCC ends true if any path in any group reports getUCC(); the inner break leaves the
        // current group and the outer check skips the remaining groups.
        boolean bUCC = false;

        for (int i = 0; i < m_vvDSPaths.size(); ++i)
        {
            if (!bUCC)
            {
                Vector v = (Vector) m_vvDSPaths.get(i);
                for (int j = 0; j < v.size(); ++j)
                {
                    DSPath dsPath = (DSPath) v.get(j);
                    Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor path=" + dsPath.toString() + " path.getUCC=" + dsPath.getUCC());

                    if (dsPath.getUCC())
                    {
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor path.getUCC true, path=" + dsPath.toString());
                        bUCC = true;
                        break;
                    }
                }
            }
        }

        // A prompt appears when no user name was given or when no path reports getUCC, so a
        // supplied name is used unprompted only if some path does; cancelling disposes and returns
        // before any panel is built.
        if (szUser.length() == 0 || !bUCC)
        {
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor szUser.length=" + szUser.length() + " bUCC=" + bUCC);
            try
            {
                // Holding the shared static lock makes this dialog wait while another window or
                // scan thread has a login or options dialog open.
                synchronized (m_bModalDlgRequest)
                {
                    JDialogLogin dlgLogin = new JDialogLogin(parent, RES.getString("JFrameThumbnail_Login"), m_userCredentials);
                    
                    // Tooltips are switched off while the modal dialog is up and switched back on
                    // after it closes.
                    WindowTooltip.setTooltipToBeDisplayed (false);
                    dlgLogin.setModal(true);
                    dlgLogin.setVisible(true);
                    WindowTooltip.setTooltipToBeDisplayed (true);

                    if (!dlgLogin.wasOkPressed())
                    {
                        dispose();
                        return;
                    }

                    // With a getUCC path, accepted credentials are also stored through
                    // CachedCredentials.
                    if (bUCC)
                        CachedCredentials.setCredentials(m_userCredentials);
                }
            }
            catch (ExceptionConstructorFailed exception)
            {
                Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
            }
        }

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor m_vvDSPaths.size=" + m_vvDSPaths.size());
        // Panel i is built from group i, so panels keep the order in which each server name first
        // appeared in the input.
        m_appliancePanels = new JPanelApplianceThumbnailTitle[m_vvDSPaths.size()];
        for (int i = 0; i < m_vvDSPaths.size(); ++i)
        {
            m_appliancePanels[i] = new JPanelApplianceThumbnailTitle((Vector) m_vvDSPaths.get(i), 
                    szIFaceViewer, m_userCredentials, bCrossServerNameSearch, 
                    m_nThumbnailSize, m_nSecondsPerServer, this);

            // The panel is added before init() and gets its position later from
            // setSizeAndLocationOfPanels, since the container has no layout manager.
            jPanelThumbnails.add(m_appliancePanels[i]);

            m_appliancePanels[i].init();
        }

        // setSizeAndLocationOfPanels sizes the frame from getInsets(), which reports the window
        // decorations once the frame is displayable, so the frame is shown before the layout pass.
        setVisible(true);
        setSizeAndLocationOfPanels();

        // Constructing ThreadScan also starts it, so scanning begins before the title is set and
        // before the window is registered with the viewer interface.
        m_threadScan = new ThreadScan(this);

        // A null or empty title falls back to the resource default.
        if (szTitle != null && szTitle.length() != 0)
            setTitle(szTitle);            
        else
        	setTitle(RES.getString("JFrameThumbnail_SCANVIEW_TITLE"));

        try
        {
            // A registration failure is only logged; the window stays open and usable.
            m_iFaceViewer.registerWindow(this, getTitle(), 8);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        setVisible(true);

        // Put myself in the list
        m_vJFrameThumbnailList.addElement(this);
    }

    // Returns the list of JFrameThumbnail objects currently visible
    public static Vector getJFrameThumbnailList()
    {
        // The shared static vector itself is returned, so callers see later additions and
        // removals.
        return m_vJFrameThumbnailList;
    }

    // Returns the JPanelApplianceThumbnailTitle that is currently being connected
    // or is connected to.
    public JPanelApplianceThumbnailTitle getCurrentConnectingThumbnail()
    {
        // Returns the first panel in array order whose isConnecting() is true, or null when none
        // is.
        for (int i = 0; i < m_appliancePanels.length; ++i)
            if (m_appliancePanels[i].isConnecting())
                return m_appliancePanels[i];

        return null;
    }

    // Returns all the thumbnail panels of this window.
    public JPanelApplianceThumbnailTitle[] getThumbnailList()
    {
        // The array itself is returned; its entries become null once the scan thread has exited.
        return m_appliancePanels;
    }

    // Returns a list of vectors where each vector contains all
    // the paths to a single DeviceID, so a vector of 2 would
    // contain 2 paths with the 2nd being a backup to the first;
    public Vector separatePathsByServerID(Vector vPaths)
    {
        // Groups paths by equal getDeviceID(): each path joins the first group whose first path
        // has the same ID, or starts a new group. Groups appear in order of first occurrence and
        // keep input order, so the first path is the primary. Input [A1, B1, A2] with IDs A, B, A
        // gives [[A1, A2], [B1]].
        Vector vSeparatedPaths = new Vector();

        while (vPaths.size() > 0)
        {
            DSPath dsPathAdd = (DSPath) vPaths.get(0);
            // Taking from the front empties the caller's vector; a caller that needs its list
            // afterwards must pass a copy.
            vPaths.remove(0);

            boolean bFoundExisting = false;
            for (int i = 0; i < vSeparatedPaths.size(); ++i)
            {
                Vector vDestinationPaths = (Vector) vSeparatedPaths.get(i);
                // Only the first path of a group is compared, which is enough because every path
                // in a group has the same key.
                DSPath dsPathDestination = (DSPath) vDestinationPaths.get(0);

                if (dsPathAdd.getDeviceID().compareTo(dsPathDestination.getDeviceID())
                        == 0)
                {
                    vDestinationPaths.add(dsPathAdd);
                    bFoundExisting = true;
                    break;
                }
            }

            if (!bFoundExisting)
            {
                Vector vDestinationPaths = new Vector(1);
                vDestinationPaths.add(dsPathAdd);
                vSeparatedPaths.add(vDestinationPaths);
            }
        }

        return vSeparatedPaths;
    }

    // Returns a list of vectors where each vector contains all
    // the paths to a single server name, so a vector of 2 would
    // contain 2 paths with the 2nd being a backup to the first;
    public Vector separatePathsByServerName(Vector vPaths)
    {
        // Same grouping as separatePathsByServerID but keyed on getServerName() with
        // case-sensitive compareTo, so "X" and "x" form separate groups; paths P, Q, R named x, y,
        // x give [[P, R], [Q]]. Like the other method, it leaves vPaths empty.
        Vector vSeparatedPaths = new Vector();

        while (vPaths.size() > 0)
        {
            DSPath dsPathAdd = (DSPath) vPaths.get(0);
            vPaths.remove(0);

            boolean bFoundExisting = false;
            for (int i = 0; i < vSeparatedPaths.size(); ++i)
            {
                Vector vDestinationPaths = (Vector) vSeparatedPaths.get(i);
                DSPath dsPathDestination = (DSPath) vDestinationPaths.get(0);

                if (dsPathAdd.getServerName().compareTo(dsPathDestination.getServerName()) == 0)
                {
                    vDestinationPaths.add(dsPathAdd);
                    bFoundExisting = true;
                    break;
                }
            }

            if (!bFoundExisting)
            {
                Vector vDestinationPaths = new Vector(1);
                vDestinationPaths.add(dsPathAdd);
                vSeparatedPaths.add(vDestinationPaths);
            }
        }

        return vSeparatedPaths;
    }

    /**
     * Places every panel on a uniform grid and sizes the scroll view, the scroll bars and the
     * frame. Columns by rows are 1x1, 2x1, 2x2 for 3–4, 3x2 for 5–6, 3x3 for 7–9, 4x3 for 10–12
     * and 4x4 otherwise. Requires at least one panel, since it reads panel 0.
     */
    public void setSizeAndLocationOfPanels()
    {
        int nRow = 0;
        int nCol = 0;

        // Every cell uses panel 0's size, so all panels are assumed to share one size, as
        // sizeThumbnails gives them.
        Dimension sizeAppliancePanel = m_appliancePanels[0].getSize();

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels appliancePanel Width:" + sizeAppliancePanel.getWidth() + "Height:" + sizeAppliancePanel.getHeight());

        // The lowered bevel border set in jbInit shows up in these insets, and each position and
        // size below includes them.
        Insets insetFrame = jPanelThumbnails.getInsets();

        Dimension sizePanelThumbnails = null;

        // Move all the panels to their proper location
        switch (m_vvDSPaths.size())
        {
        // Cell position is x = SPACING_LEFT + inset.left + col*(w + SPACING_HORZ) and y likewise
        // with rows, and a panel's index is col + row*columns.
        case 1:
            m_appliancePanels[0].setLocation(SPACING_LEFT + insetFrame.left,
                    SPACING_TOP + insetFrame.top);
            // Size is w + 2*SPACING_LEFT + 1 plus the insets; e.g. a 160x140 panel with 2-pixel
            // insets gives 160+4+1+4 = 169 by 140+4+1+4 = 149.
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    + (SPACING_LEFT * 2) + 1
                    + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() + (SPACING_TOP * 2) + 1
                    + insetFrame.top + insetFrame.bottom);
            break;
        case 2:
            m_appliancePanels[0].setLocation(SPACING_LEFT + insetFrame.left,
                    SPACING_TOP + insetFrame.top);
            m_appliancePanels[1].setLocation(SPACING_LEFT + insetFrame.left
                    + (int) sizeAppliancePanel.getWidth() + SPACING_HORZ,
                    SPACING_TOP + insetFrame.top);
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    * 2 + SPACING_HORZ + (SPACING_LEFT * 2) + 1
                    + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() + (SPACING_TOP * 2) + 1
                    + insetFrame.top + insetFrame.bottom);
            break;
        // Three panels also use the 2x2 grid; the index check leaves the bottom-right cell empty.
        case 3:
        case 4:
            for (nRow = 0; nRow < 2; ++nRow)
            {
                for (nCol = 0; nCol < 2; ++nCol)
                {
                    // Cells whose index is at or past the group count are skipped; e.g. with 3
                    // groups, row 1 col 1 gives index 3 and is left empty.
                    if (nCol + nRow * 2 < m_vvDSPaths.size())
                    {
                        m_appliancePanels[nCol + nRow * 2].setLocation(
                                SPACING_LEFT + insetFrame.left
                                        + (int) sizeAppliancePanel.getWidth() * nCol
                                        + SPACING_HORZ * nCol,
                                SPACING_TOP + insetFrame.top
                                        + (int) sizeAppliancePanel.getHeight() * nRow
                                        + SPACING_VERT * nRow);
                    }
                }
            }

            // Two columns and two rows, each with one gap: 2w + 10 + 5 plus insets by 2h + 10 + 5
            // plus insets.
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    * 2 + SPACING_HORZ + (SPACING_LEFT * 2) + 1
                    + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() * 2 + SPACING_VERT
                    + (SPACING_TOP * 2) + 1 + insetFrame.top + insetFrame.bottom);
            break;

        // With w 160 and h 140 and 2-pixel insets, panel 4 here is col 1, row 1, placed at x
        // 2+2+170 = 174 and y 2+2+150 = 154.
        case 5:
        case 6:
            for (nRow = 0; nRow < 2; ++nRow)
            {
                for (nCol = 0; nCol < 3; ++nCol)
                {
                    if (nCol + nRow * 3 < m_vvDSPaths.size())
                    {
                        m_appliancePanels[nCol + nRow * 3].setLocation(
                                SPACING_LEFT + insetFrame.left
                                        + (int) sizeAppliancePanel.getWidth() * nCol
                                        + SPACING_HORZ * nCol,
                                SPACING_TOP + insetFrame.top
                                        + (int) sizeAppliancePanel.getHeight() * nRow
                                        + SPACING_VERT * nRow);
                    }
                }
            }

            // Three columns need two horizontal gaps and two rows one vertical gap.
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    * 3 + SPACING_HORZ + SPACING_HORZ
                    + (SPACING_LEFT * 2) + 1 + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() * 2 + SPACING_VERT
                    + (SPACING_TOP * 2) + 1 + insetFrame.top + insetFrame.bottom);
            break;
        case 7:
        case 8:
        case 9:
            for (nRow = 0; nRow < 3; ++nRow)
            {
                for (nCol = 0; nCol < 3; ++nCol)
                {
                    
                    if (nCol + nRow * 3 < m_vvDSPaths.size())
                    {
                        m_appliancePanels[nCol + nRow * 3].setLocation(SPACING_LEFT
                                + insetFrame.left + (int) sizeAppliancePanel.getWidth()
                                * nCol + SPACING_HORZ * nCol, SPACING_TOP
                                + insetFrame.top + (int) sizeAppliancePanel.getHeight()
                                * nRow + SPACING_VERT * nRow);
                    }
                }
            }

            // Three columns and three rows, each with two gaps.
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    * 3 + SPACING_HORZ + SPACING_HORZ + (SPACING_LEFT * 2) + 1
                    + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() * 3 + SPACING_VERT
                    + SPACING_VERT + (SPACING_TOP * 2) + 1 + insetFrame.top
                    + insetFrame.bottom);
            break;
        case 10:
        case 11:
        case 12:
            for (nRow = 0; nRow < 3; ++nRow)
            {
                for (nCol = 0; nCol < 4; ++nCol)
                {
                    if (nCol + nRow * 4 < m_vvDSPaths.size())
                    {
                        m_appliancePanels[nCol + nRow * 4].setLocation(SPACING_LEFT
                                + insetFrame.left + (int) sizeAppliancePanel.getWidth()
                                * nCol + SPACING_HORZ * nCol, SPACING_TOP
                                + insetFrame.top + (int) sizeAppliancePanel.getHeight()
                                * nRow + SPACING_VERT * nRow);
                    }
                }
            }

            // Four columns with three gaps by three rows with two gaps.
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    * 4 + SPACING_HORZ + SPACING_HORZ + SPACING_HORZ
                    + (SPACING_LEFT * 2) + 1 + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() * 3 + SPACING_VERT
                    + SPACING_VERT + (SPACING_TOP * 2) + 1 + insetFrame.top
                    + insetFrame.bottom);
            break;
        // Reached for 13 to 16 groups; the constructor caps the count at 16, so a full 4x4 grid is
        // enough.
        default:
            for (nRow = 0; nRow < 4; ++nRow)
            {
                for (nCol = 0; nCol < 4; ++nCol)
                {
                    if (nCol + nRow * 4 < m_vvDSPaths.size())
                    {
                        m_appliancePanels[nCol + nRow * 4].setLocation(SPACING_LEFT
                                + insetFrame.left + (int) sizeAppliancePanel.getWidth()
                                * nCol + SPACING_HORZ * nCol, SPACING_TOP
                                + insetFrame.top + (int) sizeAppliancePanel.getHeight()
                                * nRow + SPACING_VERT * nRow);
                    }
                }
            }

            // Four columns and four rows, each with three gaps.
            sizePanelThumbnails = new Dimension((int) sizeAppliancePanel.getWidth()
                    * 4 + SPACING_HORZ + SPACING_HORZ + SPACING_HORZ
                    + (SPACING_LEFT * 2) + 1 + insetFrame.left + insetFrame.right,
                    (int) sizeAppliancePanel.getHeight() * 4 + SPACING_VERT
                    + SPACING_VERT + SPACING_VERT + (SPACING_TOP * 2) + 1
                    + insetFrame.top + insetFrame.bottom);
            break;
        }

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels" +
            " sizePanelThumbnails Width:" + sizePanelThumbnails.getWidth() + 
            "Height:" + sizePanelThumbnails.getHeight());

        // The frame size is the thumbnail panel size plus the frame insets
        // and the menu bar height.
        Insets insetWndFrame = getInsets();
        // The menu bar sits outside the content pane, so its height is added to the frame height
        // along with 4 extra pixels each way.
        Dimension sizeMenuBar = jMenuBar.getSize();

        // E.g. a 169x149 view with frame insets 4 left and right, 30 top, 4 bottom and a 20-pixel
        // menu bar gives 4+169+8 = 181 by 4+149+20+34 = 207.
        Dimension sizeFrame = new Dimension(4 + (int) sizePanelThumbnails.getWidth()
                + insetWndFrame.left + insetWndFrame.right, 4 + (int) sizePanelThumbnails
                .getHeight()
                + (int) sizeMenuBar.getHeight() + insetWndFrame.top
                + insetWndFrame.bottom);

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels" +
            " sizeFrame Width:" + sizeFrame.getWidth() + 
            "Height:" + sizeFrame.getHeight());

        Rectangle rScreen;

        // The native work area is used when the library loaded; otherwise, and when that call
        // fails, the full Toolkit screen size at origin 0,0 is used.
        if (m_bWin32LibraryLoaded)
        {
            try
            {
                rScreen = m_libWin32.getDesktopWorkArea();
            }
            catch (ExceptionRequestFailed ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);

                Toolkit toolkit = Toolkit.getDefaultToolkit();
                rScreen = new Rectangle(0, 0, (int) toolkit.getScreenSize().getWidth(),
                        (int) toolkit.getScreenSize().getHeight());
            }
        }
        else
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            rScreen = new Rectangle(0, 0, (int) toolkit.getScreenSize().getWidth(),
                    (int) toolkit.getScreenSize().getHeight());
        }

        // When both dimensions are too large, both scroll bars are forced on and the frame takes
        // the screen size. When only the width is too large, just the horizontal bar shows and the
        // frame still takes the full screen size. When only the height is too large, just the
        // vertical bar shows and the computed width is kept. Only the size changes here; the
        // location is left as it was.
        if ((sizeFrame.getWidth() > rScreen.getWidth())
                && (sizeFrame.getHeight() > rScreen.getHeight()))
        {
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " sizeFrame > rScreen width and height");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setSize((int) rScreen.getWidth(), (int) rScreen.getHeight());
        }
        else if (sizeFrame.getWidth() > rScreen.getWidth())
        {
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " sizeFrame width > rScreen width");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            setSize((int) rScreen.getWidth(), (int) rScreen.getHeight());
        }
        else if (sizeFrame.getHeight() > rScreen.getHeight())
        {
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels"
                + " sizeFrame height > rScreen height");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setSize((int) sizeFrame.getWidth(), (int) rScreen.getHeight());
        }
        else
        {
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels" +
                " setting frame to sizeFrame");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            setSize(sizeFrame);
        }

        // The view's preferred size is what the scroll pane measures, and revalidate() re-lays out
        // the scroll pane so the bars match the new size.
        jPanelThumbnails.setSize(sizePanelThumbnails);
        jPanelThumbnails.setPreferredSize(sizePanelThumbnails);
        jPanelThumbnails.revalidate();

        Trace.logInfo(TRACE_CONTEXT, 
                "JFrameThumbnail.setSizeAndLocationOfPanels sizePanelThumbnails Width:"
                + sizePanelThumbnails.getWidth() + "Height:"
                + sizePanelThumbnails.getHeight());

        Trace.logInfo(TRACE_CONTEXT, 
                "JFrameThumbnail.setSizeAndLocationOfPanels jPanelThumbnails Width:"
                + jPanelThumbnails.getSize().getWidth() + "Height:"
                + jPanelThumbnails.getSize().getHeight());
    }

    // Initialize the thumbnail window.
    private void jbInit() throws Exception
    {
        // Builds the File, Thumbnails, Options and Help menus in that order, plus Production Test
        // in test mode, then the scroll pane and the glass pane blockers; the radio items it
        // creates are needed by the constructor right after.
        getContentPane().setLayout(new BorderLayout(0, 0));

        setJMenuBar(jMenuBar);

        // The frame size is computed from the thumbnails, not by the user
        setResizable(false);

        JMenuItem jMenuItemExit = new JMenuItem(RES.getString("JFrameThumbnail_Exit"));

        // Each mnemonic is the first character of its resource string, so every mnemonic resource
        // must be non-empty.
        jMenuItemExit.setMnemonic(RES.getString("JFrameThumbnail_Exit_Mnemonic").charAt(0));

        jMenuItemExit.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, 
                            "JFrameThumbnail.menuItemExit.actionPerformed");
                    // Exit sends a synthetic WINDOW_CLOSING event through this_windowClosing, so
                    // the menu item and the close box run the same teardown.
                    this_windowClosing(new WindowEvent(JFrameThumbnail.this, WindowEvent.WINDOW_CLOSING));
                }

            });
        jMenuFile.add(jMenuItemExit);
        jMenuBar.add(jMenuFile);

        // The Thumbnails menu has no fixed items; it is rebuilt from the current panels each time
        // it is selected, so enable states, interactive sessions and the disabled server are read
        // at the moment it opens.
        jMenuThumbnails.addMenuListener(new MenuListener()
            {

                public void menuSelected(MenuEvent e)
                {
                    createThumbnailsMenu();
                }

                public void menuDeselected(MenuEvent e)
                {
                }

                public void menuCanceled(MenuEvent e)
                {
                }

            });
        jMenuBar.add(jMenuThumbnails);

        JMenuItem jMenuItemPreferences = new JMenuItem(RES
                .getString("JFrameThumbnail_Preferences_Menu_Item"));
        jMenuItemPreferences.setMnemonic(RES
                .getString("JFrameThumbnail_Preferences_Menu_Mnemonic").charAt(0));
        jMenuItemPreferences.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemPreferences_actionPerformed(e);
                }

            });
        jMenuOptions.add(jMenuItemPreferences);

        // The check state is flipped by Swing on click and the listener flips m_bScanPaused, while
        // pauseScan sets both together, so the two agree as long as they start equal.
        cmiPauseScan = 
            new JCheckBoxMenuItem(
                    RES.getString("JFrameThumbnail_Pause_Scan_Menu_Item"));
        cmiPauseScan.setMnemonic(
                RES.getString("JFrameThumbnail_Pause_Scan_Mnemonic").charAt(0));
        cmiPauseScan.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    jCheckBoxMenuItemPauseScan_actionPerformed(e);
                }

            });
        jMenuOptions.add(cmiPauseScan);
        
        JMenu jMenuThumbnailSize = new JMenu(RES.getString("JFrameThumbnail_Thumbnail_Size_Menu_Item"));
        
        jMenuThumbnailSize.setMnemonic(
                RES.getString("JFrameThumbnail_Thumbnail_Size_Menu_Mnemonic").charAt(0));
        
        jrbMenuItemSize320x240 = new JRadioButtonMenuItem(RES.getString("JFrameThumbnail_Thumbnail_Size_320x240_Menu_Item"));
        jrbMenuItemSize320x240.setMnemonic(RES
                .getString("JFrameThumbnail_Thumbnail_Size_320x240_Mnemonic").charAt(0));
        jrbMenuItemSize320x240.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The four size items pass codes 11, 8, 5 and 2, the same codes the
                    // constructor uses for its defaults.
                    sizeThumbnails(11);
                }

            });
        jMenuThumbnailSize.add(jrbMenuItemSize320x240);
                            
        jrbMenuItemSize160x120 = new JRadioButtonMenuItem(RES.getString("JFrameThumbnail_Thumbnail_Size_160x120_Menu_Item"));
        jrbMenuItemSize160x120.setMnemonic(RES
                .getString("JFrameThumbnail_Thumbnail_Size_160x120_Mnemonic").charAt(0));
        jrbMenuItemSize160x120.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    sizeThumbnails(8);
                }

            });
        jMenuThumbnailSize.add(jrbMenuItemSize160x120);
        
        
        jrbMenuItemSize80x60 = new JRadioButtonMenuItem(RES.getString("JFrameThumbnail_Thumbnail_Size_80x60_Menu_Item"));
        jrbMenuItemSize80x60.setMnemonic(RES
                .getString("JFrameThumbnail_Thumbnail_Size_80x60_Mnemonic").charAt(0));
        jrbMenuItemSize80x60.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    sizeThumbnails(5);
                }

            });
        jMenuThumbnailSize.add(jrbMenuItemSize80x60);
        
        jrbMenuItemSize40x30 = new JRadioButtonMenuItem(RES.getString("JFrameThumbnail_Thumbnail_Size_40x30_Menu_Item"));
        jrbMenuItemSize40x30.setMnemonic(RES
                .getString("JFrameThumbnail_Thumbnail_Size_40x30_Mnemonic").charAt(0));
        jrbMenuItemSize40x30.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    sizeThumbnails(2);
                }

            });
        jMenuThumbnailSize.add(jrbMenuItemSize40x30);
        
        jMenuOptions.add(jMenuThumbnailSize);

    jMenuBar.add(jMenuOptions);
        jMenuItemContentsAndIndex.setMnemonic(RES
                .getString("JFrameThumbnail_Contents_and_Index_Mnemonic").charAt(0));
        jMenuItemContentsAndIndex.setText(RES
                .getString("JFrameThumbnail_Contents_and_Index"));
        jMenuItemContentsAndIndex.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemContentsAndIndex_actionPerformed(e);
                }

            });
        jMenuItemAbout.setMnemonic(RES
                .getString("JFrameThumbnail_About_DS_Video_Viewer_Mnemonic").charAt(0));
        jMenuItemAbout
                .setText(RES.getString("JFrameThumbnail_About_DS_Video_Viewer"));

        jMenuItemAbout.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemAbout_actionPerformed(e);
                }

            });
        jMenuHelp.add(jMenuItemContentsAndIndex);
        jMenuHelp.add(jMenuItemAbout);
        jMenuBar.add(jMenuHelp);

        // Pass and Fail start disabled; ThreadScan enables them after the last panel of the first
        // pass.
        if (m_bProductionTest)
        {
            jMenuItemProductionTestPass.setText("Pass");
        	jMenuItemProductionTestPass.setEnabled(false);
            jMenuItemProductionTestPass.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Reports the result under the window title, then hides the window,
                        // removes it from the shared list and disposes it without going through
                        // this_windowClosing.
                        m_ifaceProductionTest.thumbnailsResult(getTitle(), true);
                        setVisible(false);
                        m_vJFrameThumbnailList.removeElement(JFrameThumbnail.this);
                        dispose();
                    }

                });
            jMenuProductionTest.add(jMenuItemProductionTestPass);
            
            jMenuItemProductionTestFail.setText("Fail");
            jMenuItemProductionTestFail.setEnabled(false);
            jMenuItemProductionTestFail.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_ifaceProductionTest.thumbnailsResult(getTitle(), false);
                    setVisible(false);
                    m_vJFrameThumbnailList.removeElement(JFrameThumbnail.this);
                    dispose();
                }

            });
            jMenuProductionTest.add(jMenuItemProductionTestFail);
            
            jMenuBar.add(jMenuProductionTest);
        }

        jPanelThumbnails.setBorder(BorderFactory.createLoweredBevelBorder());
        jPanelThumbnails.setLocation(2, 2);
        // A null layout makes the panel positions set in setSizeAndLocationOfPanels final.
        jPanelThumbnails.setLayout(null);

        // The close box is routed to this_windowClosing, which disconnects the panels and ends the
        // scan thread.
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    this_windowClosing(e);
                }

            });

        // Create scroll options.
        jScrollPane = new JScrollPane(jPanelThumbnails, 
            // Make vertical scroll appear when needed
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,

            // Make horiztonal scroll appear when needed
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // The AS_NEEDED policies given at construction are replaced on every layout pass by
        // setSizeAndLocationOfPanels.
        jScrollPane.setBorder(null);
        
        // Uses the Container.add(String, Component) form, placing the scroll pane in the
        // BorderLayout center.
        getContentPane().add("Center", jScrollPane);

        // The glass pane is made visible in order to disable the window
        // underneath it (see disableJFrameThumbnail()).
        getGlassPane().addMouseListener(new MouseAdapter()
            {
                // Ensure mouse input/clicks disabled and erradicated
                public void mouseClicked(MouseEvent e)
                {
                    // The glass pane is hidden by default, so these handlers only see input while
                    // disableJFrameThumbnail has made it visible; they consume each mouse event
                    // and log clicks and releases.
                    Trace.logInfo(TRACE_CONTEXT, 
                            "VideoFrame().getGlassPane().mouseClicked");
                    e.consume();
                }

                public void mouseReleased(MouseEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, 
                            "VideoFrame().getGlassPane().mouseReleased");
                    e.consume();
                }

                public void mouseEntered(MouseEvent e)
                {
                    e.consume();
                }

                public void mouseExited(MouseEvent e)
                {
                    e.consume();
                }

            });

        // Ensure keyboard input/clicks disabled and erradicated
        getGlassPane().addKeyListener(new KeyAdapter()
            {
                // Each key press and release on the glass pane is logged with the Num Lock state,
                // answered with a beep and consumed.
                public void keyPressed(KeyEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, 
                            "VideoFrame().getGlassPane().keyPressed "
                                    + "() toolkit.getLockingKeyState(KeyEvent.VK_NUM_LOCK): "
                                    + Toolkit.getDefaultToolkit()
                                            .getLockingKeyState(KeyEvent.VK_NUM_LOCK));

                    // Beep on keyboard input while the window is disabled.
                    Toolkit.getDefaultToolkit().beep();

                    e.consume();
                }

                public void keyReleased(KeyEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, 
                            "VideoFrame().getGlassPane().keyReleased "
                                    + "() toolkit.getLockingKeyState(KeyEvent.VK_NUM_LOCK): "
                                    + Toolkit.getDefaultToolkit()
                                            .getLockingKeyState(KeyEvent.VK_NUM_LOCK));

                    // Beep on keyboard input while the window is disabled.
                    Toolkit.getDefaultToolkit().beep();

                    e.consume();
                }

            });
    } // jbInit()

    public synchronized void disableServerMenuItem(String szServerMenuToDisable)
    {
        // Only records the name; the submenu is disabled the next time the Thumbnails menu is
        // opened and rebuilt.
        m_szServerMenuToDisable = szServerMenuToDisable;
    }
    
    // Called from the thumbnail size menu; the resizing is done on a separate thread.
    private void sizeThumbnails(int nThumbnailSize)
    {
        // All four items are cleared first because they are not grouped; a code other than 11, 8,
        // 5 or 2 leaves none selected.
        jrbMenuItemSize320x240.setSelected(false);
        jrbMenuItemSize160x120.setSelected(false);
        jrbMenuItemSize80x60.setSelected(false);
        jrbMenuItemSize40x30.setSelected(false);
                        
        switch (nThumbnailSize)
        {   
        case 11:
            jrbMenuItemSize320x240.setSelected(true);
            break;
        case 8:
            jrbMenuItemSize160x120.setSelected(true);
            break;
        case 5:
            jrbMenuItemSize80x60.setSelected(true);
            break;
        case 2:
            jrbMenuItemSize40x30.setSelected(true);
            break;
        default:
            break;
        }
        
        // Choosing the current size again only refreshes the check marks.
        if (m_nThumbnailSize == nThumbnailSize)
            return;
        
        m_nThumbnailSize = nThumbnailSize;
        
        // The resize runs on a new thread so the menu returns at once; it shows the wait cursor,
        // resizes every panel, then hides, re-lays out and re-shows the frame.
        new Thread(new Runnable()
                { 
                    public void run()
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        
                        // Panels are resized before the layout pass because
                        // setSizeAndLocationOfPanels takes the cell size from panel 0.
                        for (int i = 0; i < m_appliancePanels.length; ++i)
                            m_appliancePanels[i].sizeThumbnail(m_nThumbnailSize);

                        setVisible(false);
                        setSizeAndLocationOfPanels();
                        setVisible(true);

                        // Without the native Win32 library, the frame is set back to NORMAL after
                        // being shown again.
                        if (!m_bWin32LibraryLoaded)
                            setState(NORMAL);
                        
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }).start();  
    }
    
    // isAlive() and setAlive() used in order to inform the thread that
    // window has been closed.
    public synchronized boolean isAlive()
    {
        // Synchronized on the frame so the scan thread sees the value cleared by
        // this_windowClosing on the event thread.
        return m_bIsAlive;
    }

    private synchronized void setAlive(boolean bAlive)
    {
        m_bIsAlive = bAlive;
    }

    // Accessor methods for m_bClosing attribute and setter.
    public synchronized boolean isClosing()
    {
        return m_bClosing;
    }

    public synchronized void setClosing(boolean bClosing)
    {
        m_bClosing = bClosing;
    }

    /**
     * Teardown order: snapshot the panels, set closing, disconnect every panel, clear alive, hide,
     * unlist and dispose. Clearing alive and setting closing are what end the scan loop and its
     * waits; the scan thread then terminates the panels itself.
     */
    void this_windowClosing(WindowEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.this_windowClosing");

        // The clone copies the references, so the scan thread nulling slots in m_appliancePanels
        // cannot affect this loop; slots already null at the time of the clone are skipped below.
        JPanelApplianceThumbnailTitle[] panels = (JPanelApplianceThumbnailTitle[]) m_appliancePanels.clone();

        // Flag to Indicate Close in progress and repeated events can be ignored.
        setClosing(true);

        // Disconnect all the thumbnails.
        for (int i = 0; i < panels.length; ++i)
        {
            if (panels[i] != null)
                panels[i].disconnectAll();
        }

        // Cleared after the disconnects, so the scan thread's waiting loops break on their next
        // one-second tick.
        setAlive(false);

        setVisible(false);

        // Now remove video frame object from global tracking list.
        m_vJFrameThumbnailList.removeElement(this);
        dispose();
    } // this_windowClosing()

    void this_windowActivated(WindowEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.this_windowActivated");

        // Invalidates every panel so the next validation lays them out again.
        for (int i = 0; i < m_appliancePanels.length; ++i)
        {
            m_appliancePanels[i].invalidate();
        }
    } // this_windowActivated()

    public synchronized int getViewTimePerServer()
    {
        // Holds the value loaded at construction or last accepted in the preferences dialog.
        return m_nSecondsPerServer;
    }

    public synchronized int getTimeBetweenServers()
    {
        return m_nSecondsBetweenServers;
    }

    void jMenuItemPreferences_actionPerformed(ActionEvent e)
    {
        // The options dialog is shown under the shared static lock like the login dialogs, so it
        // waits while another one is open.
        synchronized (m_bModalDlgRequest)
        {
            JDialogThumbnailOptions dlgThumbnailOptions = new JDialogThumbnailOptions(this, "",
                    true, m_iFaceViewer);

            WindowTooltip.setTooltipToBeDisplayed (false);
            dlgThumbnailOptions.setModal(true);
            dlgThumbnailOptions.setVisible(true);
            WindowTooltip.setTooltipToBeDisplayed (true);
            // On OK both timings are stored; the scan thread re-reads them on every pass of its
            // waiting loops, so a change also affects a wait already running.
            if (dlgThumbnailOptions.wasOKPressed())
            {
                m_nSecondsPerServer = dlgThumbnailOptions.getViewTimePerServer();
                m_nSecondsBetweenServers = dlgThumbnailOptions.getTimeBetweenServers();
            }
        }
    } // jMenuItemPreferences_actionPerformed(e)

    public synchronized void pauseScan(boolean bPause)
    {
        // Sets the flag and the check mark together for callers outside the menu.
        m_bScanPaused = bPause;
        cmiPauseScan.setState(m_bScanPaused);
    }

    // Called when menu option to pause/continue the scan selection is requested.
    void jCheckBoxMenuItemPauseScan_actionPerformed(ActionEvent e)
    {
        // Menu handler only flips the flag; Swing has already toggled the check mark itself.
        m_bScanPaused = !m_bScanPaused;
    }

    public synchronized boolean isScanPaused()
    {
        // The scan thread polls this once per second; while it is true, each elapsed second is
        // undone, so the countdown stalls.
        return m_bScanPaused;
    }

    public synchronized void disableJFrameThumbnail()
    {
        // Showing the glass pane is posted to the event thread with invokeLater, so this may be
        // called from any thread and returns before the pane is visible.
        final Component jglassPane = getGlassPane();
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                jglassPane.setVisible(true);
            }
        }
        );
    }

    public synchronized void enableJFrameThumbnail()
    {
        // Hiding is also posted with invokeLater; called right after disableJFrameThumbnail, the
        // two run in posting order.
        final Component jglassPane = getGlassPane();
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                jglassPane.setVisible(false);
            }
        }
        );
    }

    // Set the user credentials for all the thumnails that don't have it set yet.
    void jMenuItemCredentials_actionPerformed(ActionEvent e)
    {
        // bUCC is taken from the first panel that already has its own credentials; if no panel has
        // them, it stays false and nothing is cached.
        boolean bCredentialsAlreadySet = false;
        boolean bUCC = false; 

        for (int i = 0; i < m_appliancePanels.length; ++i)
        {
            if (m_appliancePanels[i].haveUserCredentialsBeenSet())
            {
                bCredentialsAlreadySet = true;
                bUCC = m_appliancePanels[i].getFirstDSPath().getUCC();
                break;
            }
        }

        if (bCredentialsAlreadySet)
        {
            WindowTooltip.setTooltipToBeDisplayed (false);
            
            // If some panel has its own credentials, the user must confirm first; any answer but
            // Yes restores tooltips and returns without changes.
            if (JOptionPaneFixedSize.showConfirmDialog(this, 
                    "Setting the credentials in this manner will not set the " + 
                    "credentials for those thumbnails which have already had their " +
                    "credentials set individually.\n\n" +  
                    "Do you want to continue to set the credentials for all the " +
                    "other thumbnails?", "Setting Credentials", 
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)            
            {
                WindowTooltip.setTooltipToBeDisplayed (true);
                return;    
            }  
            
            WindowTooltip.setTooltipToBeDisplayed (true);
        }

        try
        {
            // The dialog works on the shared m_userCredentials object, under the same static lock
            // as the other login dialogs.
            synchronized (m_bModalDlgRequest)
            {
                JDialogLogin dlgLogin = 
                    new JDialogLogin(this, 
                            RES.getString("JFrameThumbnail_Thumbnail_Credentials_Title"), m_userCredentials);

                WindowTooltip.setTooltipToBeDisplayed (false);
                dlgLogin.setModal(true);
                dlgLogin.setVisible(true);
                WindowTooltip.setTooltipToBeDisplayed (true);

                if (!dlgLogin.wasOkPressed())
                    return;

                // Accepted credentials are cached only when bUCC was found true above.
                if (bUCC)
                    CachedCredentials.setCredentials(m_userCredentials);

                for (int i = 0; i < m_appliancePanels.length; ++i)
                {
                    // Passes false as the second argument, and panels that already have their own
                    // credentials are left alone, as the confirmation text says.
                    if (!m_appliancePanels[i].haveUserCredentialsBeenSet())
                        m_appliancePanels[i].setUserCredentials(
                                m_userCredentials, false);
                }
            }
        }
        catch (ExceptionConstructorFailed exception)
        {
            Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
        }
    }

    // Called from the thumbnail menu to start an interactive session
    // with the selected server.
    void jMenuItemInteractiveSession_actionPerformed(ActionEvent e)
    {
        // The action command carries the server name set in createThumbnailsMenu and links the
        // menu item to its panel.
        String szServerName = e.getActionCommand();

        for (int i = 0; i < m_appliancePanels.length; ++i)
        {
            if (m_appliancePanels[i].getServerName().compareTo(szServerName) == 0)
            {
                final int nIndex = i;
                // The session is launched on a new thread so the event thread is not blocked; only
                // the first panel with that name is used.
                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            m_appliancePanels[nIndex].launchInteractiveSession();
                        }
                    }).start();

                return;
            }
        }
    }

    // Called from individual thumnails in order to set their own credentials.
    void jMenuItemSetCredentials_actionPerformed(ActionEvent e)
    {
        String szServerName = e.getActionCommand();

        for (int i = 0; i < m_appliancePanels.length; ++i)
        {
            if (m_appliancePanels[i].getServerName().compareTo(szServerName) == 0)
            {
                // A copy is edited, so cancelling leaves the panel's credentials unchanged.
                UsernamePassword userCredentials = new UsernamePassword(
                        m_appliancePanels[i].getUserCredentials());

                try
                {
                    Object args[] = {szServerName};
                    String szTitle = MessageFormat.format(RES.getString(
                            "JFrameThumbnail_Thumbnail_Server_Credentials"), args);
                    
                    synchronized (m_bModalDlgRequest)
                    {
                        JDialogLogin dlgLogin = new JDialogLogin(this, szTitle, userCredentials);

                        WindowTooltip.setTooltipToBeDisplayed (false);
                        dlgLogin.setModal(true);
                        dlgLogin.setVisible(true);
                        WindowTooltip.setTooltipToBeDisplayed (true);

                        // On OK the copy becomes the window's shared credentials and is set on
                        // this panel with true as the second argument.
                        if (dlgLogin.wasOkPressed())
                        {
                            m_userCredentials = userCredentials;

                            m_appliancePanels[i].setUserCredentials(userCredentials, true);
                        }
                    }
                }
                catch (ExceptionConstructorFailed exception)
                {
                    Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
                }
            }
        }
    }

    // Called from an individuals thumbnail in order to either enable
    // or disable the access to that individual in the scan.
    void jCheckBoxMenuItemEnable_actionPerformed(ActionEvent e)
    {
        String szServerName = e.getActionCommand();

        for (int i = 0; i < m_appliancePanels.length; ++i)
        {
            // Toggles the scan flag of every panel whose server name matches; the scan thread
            // skips disabled panels when it reaches them.
            if (m_appliancePanels[i].getServerName().compareTo(szServerName) == 0)
                m_appliancePanels[i].setScanEnabled(!m_appliancePanels[i].isScanEnabled());
        }
    }

    // Called when the thumbnail menu is opened and it create the menu items for
    // each thumbnail item in the list.
    void createThumbnailsMenu()
    {
        // The menu is cleared and rebuilt with one submenu per live panel, holding Interactive
        // Session, Enable and Credentials items that use the server name as action command.
        jMenuThumbnails.removeAll();

        JMenu jMenuThumbnail = null;
        JMenuItem jmiEnableThumbnail = null;
        JMenuItem jMenuItemSetCredentials = null;
        JMenuItem jmiInteractiveSession = null;

        for (int i = 0; i < m_appliancePanels.length; ++i)
        {
            // Slots are null after the scan thread has exited, and those panels get no submenu.
            if (m_appliancePanels[i] == null)
                continue;

            jMenuThumbnail = new JMenu(m_appliancePanels[i].getServerName());

            jmiInteractiveSession = new JMenuItem(
                    RES.getString("JFrameThumbnail_View_Interactive_Session_Menu_Item"));
            jmiInteractiveSession.setMnemonic(RES.getString(
                    "JFrameThumbnail_View_Interactive_Session_Menu_Mnemonic").charAt(0));
            jmiInteractiveSession.setActionCommand(m_appliancePanels[i].getServerName());
            jmiInteractiveSession.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemInteractiveSession_actionPerformed(e);
                    }

                });
            jMenuThumbnail.add(jmiInteractiveSession);

            jmiEnableThumbnail = new JCheckBoxMenuItem(
                    RES.getString("JFrameThumbnail_Enable_Menu_Item"));
            jmiEnableThumbnail.setMnemonic(RES.getString(
                    "JFrameThumbnail_Enable_Menu_Mnemonic").charAt(0));
            jmiEnableThumbnail.setActionCommand(m_appliancePanels[i].getServerName());
            jmiEnableThumbnail.setSelected(m_appliancePanels[i].isScanEnabled());

            // While a panel has an interactive-session path, its Enable item shows the current
            // state but is disabled and has no listener.
            if (m_appliancePanels[i].getDSPathInteractiveSession() != null)
                jmiEnableThumbnail.setEnabled(false);
            else
            {
                jmiEnableThumbnail.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jCheckBoxMenuItemEnable_actionPerformed(e);
                    }
                });
            }
            
            jMenuThumbnail.add(jmiEnableThumbnail);

            jMenuItemSetCredentials = new JMenuItem(
                    RES.getString("JFrameThumbnail_Credentials_Menu_Item"));
            jMenuItemSetCredentials.setMnemonic(RES.getString(
                    "JFrameThumbnail_Credentials_Menu_Mnemonic").charAt(0));
            jMenuItemSetCredentials.setActionCommand(m_appliancePanels[i].getServerName());
            jMenuItemSetCredentials.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemSetCredentials_actionPerformed(e);
                    }

                });
            jMenuThumbnail.add(jMenuItemSetCredentials);

            jMenuThumbnails.add(jMenuThumbnail);
            
            // The submenu whose server name equals the one recorded by disableServerMenuItem is
            // added but shown disabled.
            if (m_szServerMenuToDisable != null && 
                m_szServerMenuToDisable.equals(m_appliancePanels[i].getServerName()))
                jMenuThumbnail.setEnabled(false);
        }
    }

    void jMenuItemContentsAndIndex_actionPerformed(ActionEvent e)
    {
        ResourceBundle res = null;
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            // The help bundle is loaded on each call; if loading fails, the error is logged and no
            // page opens.
            res = ResourceBundle.getBundle("com.valtarex.video.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch (Exception ex)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
            return;
        }

        // Opens the page named by the IDH_HELP_CONTENTS_AND_INDEX entry of that bundle.
        LaunchBrowserHelp.showPage(res.getString("IDH_HELP_CONTENTS_AND_INDEX"));
    }

    void jMenuItemAbout_actionPerformed(ActionEvent e)
    {
        JDialogAbout dlgAbout = new JDialogAbout(this, "", true);

        // Tooltips are switched off while the About dialog is shown and switched back on after
        // setVisible returns.
        WindowTooltip.setTooltipToBeDisplayed (false);
        dlgAbout.setVisible(true);
        WindowTooltip.setTooltipToBeDisplayed (true);
    }

    //---------------------------------------------------------------------------------------
    //
    //      Name:               classForName
    //
    //      Purpose:            Perform Class.forName method, rethrowing a missing class
    //                          as NoClassDefFoundError.
    //
    //      Inputs:             sName - Name of class to be instaniated
    //
    //      Outputs:            Class
    //
    //---------------------------------------------------------------------------------------
    static Class classForName(String sName)
    {
        try
        {
            return Class.forName(sName);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    //
    // Scan through the thumbnails, connecting to each one for the configured
    // time and waiting the configured time before moving on to the next.
    //
    private static class ThreadScan extends Thread
    {
        /**
         * All scan state lives on the owner frame; the thread reads and writes its fields directly
         * and uses the synchronized accessors only for the alive, closing and pause flags.
         */
        private final JFrameThumbnail owner;
        
        public ThreadScan(JFrameThumbnail m_thumb)
        {
            owner = m_thumb;
            // The thread starts itself here, so creating a ThreadScan is enough to begin scanning.
            start();
        }

        public void run()
        {
            owner.m_bThreadScanActive = true;

            // Passed to productionTest and post-incremented on each call, so the first tested
            // panel gets 1, the next 2, and so on.
            int nCycleCount = 1;
            // True until the scan wraps back to panel 0; the failed-login re-prompt happens only
            // while it is true.
            boolean bFirstPass = true;       

            // One status object is reused for every connect; it is read right after
            // connectAppliance for the login result.
            AVSPStatus avspStatus = new AVSPStatus();

            // Both flags are checked at the top of each panel step; closing the window makes the
            // next check fail.
            while (owner.isAlive() && !owner.isClosing())
            {
                // A panel is scanned only if its scan is enabled and it has no interactive-session
                // path; otherwise the step only logs and moves on.
                DSPath dsPathInteractiveSession = owner.m_appliancePanels[owner.m_nCurrentPanel].getDSPathInteractiveSession();

                if (owner.m_appliancePanels[owner.m_nCurrentPanel].isScanEnabled() &&
                    dsPathInteractiveSession == null)
                {
                    // Repeated while the login fails on the first pass and the
                    // user enters new credentials.
                    while (true)
                    {
                        // The inner loop normally runs once and ends at its final break; it
                        // repeats only when a first-pass login failed and the prompt was not
                        // cancelled.
                        Trace.logInfo(TRACE_CONTEXT, 
                                "JFrameThumbnail.threadScan connecting to appliance");
                        owner.m_appliancePanels[owner.m_nCurrentPanel].connectAppliance(true, avspStatus);

                        // On the first pass, login status 1 or 2 opens a login prompt. Cancelling
                        // breaks out of this block and skips the reconnect, so the waits below
                        // still run. After OK, the same status check sends control back to connect
                        // again with the new credentials.
                        promptLogin:
                        {
                            // Upon the first pass if the login failed, then prompt the user for a new
                            // set of user credentials.
                            if (bFirstPass && (avspStatus.getLoginStatus() == 2
                                    || avspStatus.getLoginStatus() == 1))
                            {
                                try
                                {
                                    // The scan thread takes the shared static lock too, so its
                                    // prompt cannot overlap a login or options dialog from any
                                    // window.
                                    synchronized (m_bModalDlgRequest)
                                    {
                                        String szServerMessage = null;
                                        // For a getUCC path, a server-specific invalid-credentials
                                        // message is shown before the login dialog.
                                        if (owner.m_appliancePanels[owner.m_nCurrentPanel].getFirstDSPath().getUCC())
                                        {
                                            Object args[] = {owner.m_appliancePanels[owner.m_nCurrentPanel].getServerName()};
                                            szServerMessage = MessageFormat.format(RES
                                                    .getString("JFrameThumbnail_Invalid_Server_Credentials"),
                                                    args);

                                            Message.show(owner, szServerMessage);
                                        }

                                        JDialogLogin dlgLogin = new JDialogLogin(owner, RES
                                                .getString("JFrameThumbnail_Login"),
                                                owner.m_appliancePanels[owner.m_nCurrentPanel].getUserCredentials());

                                        WindowTooltip.setTooltipToBeDisplayed (false);
                                        dlgLogin.setModal(true);
                                        dlgLogin.setVisible(true);
                                        WindowTooltip.setTooltipToBeDisplayed (true);

                                        if (!dlgLogin.wasOkPressed())
                                            break promptLogin;

                                        // The panel's credentials object, as passed to the dialog,
                                        // is read back after OK and becomes the window's shared
                                        // credentials.
                                        UsernamePassword userCredentials = owner.m_appliancePanels[owner.m_nCurrentPanel].getUserCredentials();
                                        String szIPAddress = owner.m_appliancePanels[owner.m_nCurrentPanel].getIPAddress();

                                        owner.m_userCredentials = userCredentials;

                                        // Cached only when the current panel's first path reports
                                        // getUCC.
                                        if (owner.m_appliancePanels[owner.m_nCurrentPanel].getFirstDSPath().getUCC())
                                            CachedCredentials.setCredentials(owner.m_userCredentials);

                                        // Every panel whose IP address string equals the current
                                        // one gets the same credentials, so other servers at that
                                        // address are not prompted again.
                                        for (int j = 0; j < owner.m_appliancePanels.length; ++j)
                                        {
                                            if (owner.m_appliancePanels[j].getIPAddress().compareTo(szIPAddress) == 0)
                                                owner.m_appliancePanels[j].setUserCredentials(userCredentials, true);
                                        }
                                    }
                                }
                                catch (ExceptionConstructorFailed exception)
                                {
                                    Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
                                }
                            }

                            // Reconnect with the new credentials.
                            if (bFirstPass && (avspStatus.getLoginStatus() == 2
                                    || avspStatus.getLoginStatus() == 1))
                                continue;
                        }

                        // In production test mode, waits up to 2 seconds in 100 ms steps, ending
                        // early once closing is set, then runs the panel's production test.
                        if (owner.m_bProductionTest)
                        {
                            // Wait briefly before running the production test.
                            for (int j = 0; j < 20 && !owner.isClosing(); ++j)
                            {
                                try {Thread.sleep(100);}
                                catch (InterruptedException ex){}
                            }
                            
                            owner.m_appliancePanels[owner.m_nCurrentPanel].productionTest(
                                    owner.m_bProductionTestLocalPort, nCycleCount++);
                        }

                        try
                        {
                            Trace.logInfo(TRACE_CONTEXT, 
                                    "JFrameThumbnail.threadScan starting time per server seconds: " +
                                    owner.m_nSecondsPerServer);

                            // View time is m_nSecondsPerServer one-second sleeps, with the bound
                            // re-read on every pass. Paused seconds do not count, so 10 seconds
                            // with 3 seconds of pause take about 13. The loop breaks once the
                            // window is no longer alive, and an interrupt ends the wait silently.
                            for (int i = 0; i < owner.m_nSecondsPerServer; ++i)
                            {
                                if (!owner.isAlive())
                                {
                                    Trace.logInfo(TRACE_CONTEXT, 
                                            "JFrameThumbnail.threadScan JFrameThumbnail is not alive");
                                    break;
                                }

                                Thread.sleep(1000);
                                
                                if (owner.isScanPaused())
                                    --i;
                            }

                            Trace.logInfo(TRACE_CONTEXT, 
                                    "JFrameThumbnail.threadScan ending time per server seconds: " +
                                    owner.m_nSecondsPerServer);
                        }
                        catch (InterruptedException ignore)
                        {
                        }

                        // Disconnects only when the panel is connected for a thumbnail, so a panel
                        // whose connect failed is left as is.
                        if (owner.m_appliancePanels[owner.m_nCurrentPanel].isConnectedForThumbnail())
                        {
                            Trace.logInfo(TRACE_CONTEXT, 
                                    "JFrameThumbnail.threadScan disconnecting appliance");
                            owner.m_appliancePanels[owner.m_nCurrentPanel].disconnect();
                        }

                        try
                        {
                            Trace.logInfo(TRACE_CONTEXT, 
                                    "JFrameThumbnail.threadScan starting time between servers seconds: " +
                                    owner.m_nSecondsBetweenServers);

                            // Same counting as the view time: one-second steps, paused seconds not
                            // counted, and an early break once the window is no longer alive.
                            for (int i = 0; i < owner.m_nSecondsBetweenServers; ++i)
                            {
                                if (!owner.isAlive())
                                {
                                    Trace.logInfo(TRACE_CONTEXT, 
                                            "JFrameThumbnail.threadScan JFrameThumbnail is not alive");
                                    break;
                                }

                                Thread.sleep(1000);
                                
                                if (owner.isScanPaused())
                                    --i;
                            }

                            Trace.logInfo(TRACE_CONTEXT, 
                                    "JFrameThumbnail.threadScan ending time between servers seconds: " +
                                    owner.m_nSecondsBetweenServers);
                        }
                        catch (InterruptedException ignore)
                        {
                        }

                        // Normal exit from the retry loop after one connect and both waits.
                        break;
                    }
                }
                else
                {    
                    Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan did not scan, isScanEnabled:" 
                        + owner.m_appliancePanels[owner.m_nCurrentPanel].isScanEnabled()
                        + " isThisDeviceIDSessionRunning:" + 
                        (dsPathInteractiveSession != null));
                }

                // Increment the current server point to next if not at the end
                if (++owner.m_nCurrentPanel < owner.m_appliancePanels.length)
                {
                    // Moving to a panel that exists in the array costs a 100 ms pause before the
                    // next step.
                    try {Thread.sleep(100);}
                    catch (InterruptedException ex){}
                    continue;
                }

                // After the last panel, production mode enables Pass and Fail, reports completion
                // and ends the loop while the window stays open; otherwise the index wraps to 0
                // and later passes never re-prompt for logins.
                if (owner.m_bProductionTest)
                {
                    owner.jMenuItemProductionTestPass.setEnabled(true);
                    owner.jMenuItemProductionTestFail.setEnabled(true);

                    owner.m_ifaceProductionTest.thumbnailsComplete(owner.getTitle());
                    
                    break;
                }
                else
                {
                    // Reaching the end, restart from the first thumbnail
                    owner.m_nCurrentPanel = 0;
                    bFirstPass = false;
                }
            } // while()

            // Now terminate all thumbnails and release them.
            for (int i = 0; i < owner.m_appliancePanels.length; ++i)
            {
                // Runs after the loop ends, whether the window closed or a production pass
                // finished; each panel is terminated and its slot nulled, so code walking
                // m_appliancePanels afterwards must handle null entries.
                owner.m_appliancePanels[i].terminateThumbnail();
                owner.m_appliancePanels[i] = null;
            }

            Trace.logInfo(TRACE_CONTEXT, 
                    "JFrameThumbnail.threadScan leaving threadScan");

            // Cleared last, after every panel has been terminated.
            owner.m_bThreadScanActive = false;
        } // run()
    } // class JFrameThumbnail.ThreadScan
    
}

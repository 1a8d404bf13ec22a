package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel that holds the terminal screen, draws it and connects the session to the emulators. Screen
 * text and attributes live in arrays of m_nNumRows rows, each 132 bytes wide whatever the column
 * count. Received bytes are decoded, and keys encoded, by the emulator that matches the terminal
 * mode. ThreadRepaintTimer drives the drawing.
 */
public class VideoTerminal extends JPanel implements Scrollable, Printable,
        AdjustmentListener {
    public static final String CNAME = "VideoTerminal";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.telnet.Res");

    public final String TRACE_CONTEXT = "VideoTerminal";

    JFrameTelnet m_FrameWnd;

    AsciiTerminal asciiTerminal = null;

    Vt52Terminal vt52Terminal = null;

    Vt100Terminal vt100Terminal = null;

    Vt100PlusTerminal vt100PlusTerminal = null;

    Vt102Terminal vt102Terminal = null;

    Vt220Terminal vt220Terminal = null;

    Vt320Terminal vt320Terminal = null;

    byte m_byCurrentAttributes = 0; // attribute bits of the characters being written
                                   // (1 bold, 4 underline, 5 blink, 7 inverse)

    int m_nReceiveState = Vt100Terminal.STATE_NORMAL;

    /**
     * Parameters of the current control sequence, kept as strings; the process methods parse them
     * with Integer.parseInt.
     */
    Vector m_avVT100Parameters = new Vector();

    String m_szVT100Parameter = "";

    public static final int NAVIGATE_BEGINNING = 1;

    public static final int NAVIGATE_PREVIOUS_PAGE = 2;

    public static final int NAVIGATE_UP_ONE_LINE = 3;

    public static final int NAVIGATE_NEXT_PAGE = 4;

    public static final int NAVIGATE_DOWN_ONE_LINE = 5;

    public static final int NAVIGATE_END = 6;

    int m_nNumRows = 24;

    int m_nLastRowRecorded = 0;

    int m_nNumCols = 80;

    private boolean m_bHistoryMode = false;

    boolean m_bDefaultLoginTimerStarted = false;

    private Font m_font;

    public double m_dScaleX = 1.0;

    public double m_dScaleY = 1.0;

    public FontMetrics m_fontmetrics;

	private TextLayout textLayout;

    private Rectangle m_rTerminalText;

    Point m_pCurrentCursorPos = new Point(0, 0);

    Point m_pSavedCursorPos = new Point(0, 0);

    /**
     * Screen text: m_nNumRows rows of 132 bytes. m_abyTerminalAttributeBuffer has the same shape.
     */
    byte[][] m_abyTerminalBuffer = null;

    byte[][] m_abyTerminalAttributeBuffer = null;

    /**
     * History lines followed by the screen rows; the two history arrays share this layout.
     */
    byte[][] m_abyHistoryDisplayBuffer = null;

    byte[][] m_abyHistoryAttributeBuffer = null;

    /**
     * Index of the top displayed row in the history display buffer.
     */
    private int m_nStartingLineInHistoryDisplayBuffer;

    private int m_nOldestLineInHistoryDisplayBuffer;

    int m_nHistoryDisplayBufferSize;

    private HistoryBuffer m_historyBuffer = null;

    VTKeyBoard m_kb = new VTKeyBoard(this);

    boolean m_bReceivedFocus = false;

    private ByteArrayOutputStream m_baosSend = new ByteArrayOutputStream();

    private ByteArrayOutputStream m_baosAutoLogin = new ByteArrayOutputStream();

    private TelnetOptions m_TelnetOptions = null;

    TelnetSessionPropertiesTerminal m_tspTerminal = null;

    TelnetSessionPropertiesLogin m_tspLogin = null;

    JScrollPane m_ParentScrollPane;

    public boolean m_bAutoLoginInProgress = false;

    private boolean m_bSuccessSearchInProgress = false;

    private boolean m_bFailureSearchInProgress = false;

    private boolean m_bInitialized = false;

    private int m_nExpectedIndex = 0; //track which pair of expected/send 
                                     // strings we are currently looking for.

    private String m_szLoginRcvd = new String(); // String to hold the received
                                                // characters.

    private String m_szLoginExpectedRcvd = new String(); // String to hold the
                                                        // received characters.

    private String m_szLoginSuccessRcvd = new String(); // String to hold the
                                                       // received characters.

    private String m_szLoginFailureRcvd = new String(); // String to hold the
                                                       // received characters.

    ThreadRepaintTimer m_threadRepaintTimer = null;

    private BufferedImage m_bi = null;

    private Graphics2D m_g2d = null;

    private boolean m_bPainting = false;

    boolean[] m_baTabStops = null;

    int m_nCurrentColumn = 0;

    boolean m_bG0CharacterSet = true;

    byte[] m_abyMacroString = null; // macro - a string to send to the device.

    boolean m_bMacro = false; // true when the macro string is to be sent

    boolean m_bClipBoard = false; // re-write boolean value for clipboard data

    byte[] m_abyClipBoard = null; // data specified by copy/paste

    private final int MACROBUFFERSIZE = 100;

    /**
     * Login script markers, matched regardless of case.
     */
    private String USERNAME = "%U";

    private String PASSWORD = "%W";

    private boolean m_bPrinting = false;
    
    int  m_nLastX = 0;
    int  m_nLastY = 0;
    Timer m_timerDefaultLogin;
    private boolean m_bWrite = false;
    /**
     * One-based top of the scroll region. scrollUp moves the rows from this index up by one, so 1
     * scrolls the whole screen.
     */
    int m_nScrollRegion = 1;

    JScrollBar       m_scroll;       // a scroll bar

    int m_nDisplayTopPosition = 0;

    int               m_nSelectRowLast = 0;

    int               m_nSelectColLast = 0;

    int               m_nSelectRowAnchor = 0;

    int               m_nSelectColAnchor = 0;

    int               m_nStartRow = 0;

    int               m_nStartCol = 0;

    int               m_nLastRow = 0;

    int               m_nLastCol = 0;

    boolean           m_bSelectReverse = false;

    boolean           m_bIsSelected = false;

    JMenuItem m_jmenuCopy;

    int                m_nLastScroll = 0;

    int                m_nAdjBottom = 0;

    int                m_nTop = 0;

    /**
     * Scrollbar top. It follows m_nTop until m_nTop exceeds the history size.
     */
    int                m_nSaveTop = 0;

    int m_nLinesInScrollBuffer = 24;

    double           m_dZoom = 1.0;

    boolean m_bTerminalSizeChange = false;

    public final int DEFAULT_POINT_SIZE = 12;

    public boolean m_bInsertMode = false;

    /**
     * All seven emulators are built up front, so a mode change only switches which one decode and
     * encode go to.
     */
    public VideoTerminal() {

        m_baTabStops = new boolean[132]; // 132 bits to represent tab stops on each column
        initTabStops();

        asciiTerminal = new AsciiTerminal(this);
        vt52Terminal = new Vt52Terminal(this);
        vt100Terminal = new Vt100Terminal(this);
        vt100PlusTerminal = new Vt100PlusTerminal(this);
        vt102Terminal = new Vt102Terminal(this);
        vt220Terminal = new Vt220Terminal(this);
        vt320Terminal = new Vt320Terminal(this);
    }

    /**
     * Must run once before the terminal is used. It copies the options and properties into new
     * objects, sizes the buffers and starts the repaint thread. m_FrameWnd is set first because
     * createOurFont and getTerminalSize read from it.
     */
    public void initializeTerminal(JFrameTelnet FrameWnd,
            JScrollPane parentScrollPane, TelnetOptions telnetOptions,
            TelnetSessionPropertiesTerminal tspTerminal,
            TelnetSessionPropertiesLogin tspLogin) {
        m_FrameWnd = FrameWnd;
        m_ParentScrollPane = parentScrollPane;

        //Terminal Options
        m_TelnetOptions = new TelnetOptions(telnetOptions.getPromptOnExit(),
                telnetOptions.getNormalVtBackgroundColor(),
                telnetOptions.getNormalVtTextColor(),
                telnetOptions.getCaretType(), telnetOptions.getAutoScale());

        // Terminal Properties - Terminal
        Dimension dMinTerminalSize = new Dimension(24, 80); // rows x columns
        m_tspTerminal = new TelnetSessionPropertiesTerminal(
                tspTerminal.getTerminalSize(),
                tspTerminal.getTerminalMode(), tspTerminal.getTerminalID(),
                tspTerminal.getHistoryBufferSize(), tspTerminal
                        .getInboundNewLineMode(), tspTerminal
                        .getOutboundNewLineMode(), tspTerminal
                        .getAutoLineWrap(), tspTerminal.getLocalEcho(),
                tspTerminal.getStrip8thBit(), tspTerminal.getVT100ArrowKeys());

        // Terminal Properties - Login
        m_tspLogin = new TelnetSessionPropertiesLogin(
                tspLogin.getAutoLogin(), tspLogin
                        .getAutoLoginInitialCharacter(), tspLogin
                        .getAutoLoginExpected(), tspLogin.getAutoLoginSend(),
                tspLogin.getTimeoutValue(), tspLogin.getSuccessString(),
                tspLogin.getFailureString());

        // Calculate the num columns and num rows values
        setNumRows(m_tspTerminal.getTerminalSize().height);
        setNumColumns(m_tspTerminal.getTerminalSize().width);

        // set the history buffer size 
        m_historyBuffer = new HistoryBuffer(m_tspTerminal.getHistoryBufferSize(),m_tspTerminal.getTerminalSize());

        // createOurFont must come before getPreferredSize, because the terminal size is measured
        // with m_fontmetrics.
        createOurFont();
        m_rTerminalText = new Rectangle(getPreferredSize());
        initTerminalBuffer();
        initAttributeBuffer();
        initHistoryModeDisplayBuffer();

        addKeyListener(m_kb); // add the key listener
        createPopupMenu();
        setLayout(new BorderLayout());

        // make the scrollbar and set it in the layout.
        // The 'addAdjustmentListener(this)' listens to scrollbar changes.
        m_scroll = new JScrollBar();
        // m_scroll is set up after the buffers exist. m_nSaveTop is still 0 here, so the thumb
        // starts at 0 with one screen of extent.
        updateScrollbarValues();
        m_scroll.addAdjustmentListener(this);
        add(m_scroll, BorderLayout.EAST);

        addFocusListener(new SymFocus(this));
        addMouseListener(new AsymMouse(this));
        addMouseMotionListener(new SymMouse(this));

        // Start a timer to watch for paint interval
        m_threadRepaintTimer = new ThreadRepaintTimer(this);
        m_threadRepaintTimer.start();

        // startAutoLogin refuses to run until this is set.
        m_bInitialized = true;
    }

    /*
     * The scroller value is the saved top line, the extent is the number
     * of visible rows and the maximum is the top line plus the visible rows.
     */
    public void updateScrollbarValues() {
         // Value plus extent always equals the maximum, so the thumb sits at the end. Example:
         // m_nSaveTop 30 and 24 rows give value 30, extent 24 and maximum 54; scrolling up gives
         // values below 30.
         m_scroll.setValues(m_nSaveTop,m_nNumRows,0,
                m_nSaveTop+m_nNumRows);
         m_scroll.setBlockIncrement(m_nNumRows);
    }

    public void componentResized(ComponentEvent event) {
    }

    // *******************************************************************
    // AdjustmentListener interface
    // *******************************************************************

    public synchronized void adjustmentValueChanged(AdjustmentEvent e) {
        /*
         * Value is the new scrollbar position; bottom is the size of
         * the history buffer.
         */
        int bottom,value=e.getValue();
        // Only positions from 0 to the history size move the view. Direction comes from comparing
        // value with m_nLastScroll, and an unchanged value counts as scrolling up.
        bottom = m_historyBuffer.getHistoryBufferSize();
        
        // Only positions inside the history buffer move the display.

        if(value >= 0 && value <= bottom) {

		/*
		 * Must get set in historymode inorder to make a selection
		 * for copy/paste.  makeselection() copies into the history
		 * buffer if in history mode.
		 */
        if(value <= m_nLastScroll ) {// Scrolling up
			// The first upward move enters history mode. setHistoryMode resets the start line to
			// the history size before the offset below is applied. m_nAdjBottom keeps the position
			// that shows the live screen.
			if(!m_bHistoryMode){// Go into history mode if not already
                setHistoryMode(true);
                m_FrameWnd.performHistoryModeChange(true);
                m_nAdjBottom = value; 
            }

            /*
             * If start of display is not the oldest line update the
             * start this way you only update if you are scrolling up
             * past the oldest line.  This starting location is the
             * topmost line on the screen.
             */
            if (m_nStartingLineInHistoryDisplayBuffer > m_nOldestLineInHistoryDisplayBuffer){
                // The start line moves by the scrollbar distance. Example: last 40 and new 37 move
                // the view up 3 lines.
                int nScrollCount = m_nLastScroll-value;
                m_nStartingLineInHistoryDisplayBuffer = m_nStartingLineInHistoryDisplayBuffer - nScrollCount;
            }
            
            // Position 0 pins the view to the oldest history line.
            m_nLastScroll = value;
            if(m_nLastScroll == 0)
                m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
        } else { //Scrolling Down
            if (m_nStartingLineInHistoryDisplayBuffer < bottom){
                if(m_bHistoryMode) {
                    int nScrollCount = value-m_nLastScroll;
                    m_nStartingLineInHistoryDisplayBuffer = m_nStartingLineInHistoryDisplayBuffer + nScrollCount;
                    // Coming back to the position recorded on entry snaps the view to the live
                    // screen rows.
                    if(value == m_nAdjBottom) {
                        m_nStartingLineInHistoryDisplayBuffer = bottom;
                    }
                }
				/*
				 * The scroll bar can show a -1 line space on the
				 * bottom. Make sure you have the correct location and
				 * exit history mode if that's the case.
				 */
                if(m_nStartingLineInHistoryDisplayBuffer >= bottom) {
                    m_FrameWnd.performHistoryModeChange(false);
                    m_nStartingLineInHistoryDisplayBuffer = bottom;
                }
            } else {
                m_FrameWnd.performHistoryModeChange(false);
            }

            m_nLastScroll = value;
        }
        }

        // Reaching the bottom of the history buffer always ends history mode.
        if(value == bottom) {
            // Reaching the history size ends history mode whichever way the bar moved.
            m_FrameWnd.performHistoryModeChange(false);
        }

        // The redraw is requested from the repaint thread rather than drawn here.
        m_threadRepaintTimer.m_bRepaint = true;
    }

    /**
     * Starts the login script, but only after initializeTerminal has run. The state flags are set
     * before ThreadAutoLogin starts, because that thread stops itself once login is not in
     * progress and its buffer is empty. Only the first initial character is sent here, so
     * getAutoLoginInitialCharacter() must hold at least one entry.
     */
    public void startAutoLogin() {
        if (!m_bInitialized) {
			Trace.logInfo("VideoTerminal.startAutoLogin()", "the video terminal has not been initialized");
            return;
        }

        if (m_tspLogin.getAutoLogin()) {

			//Set AutoLogin in progress
            m_bAutoLoginInProgress = true;

            /* Set the search mode variables to true. 
             * The valid success and failure strings are specified
             * by the user in the Telnet Session Properties dialog
             * under the Login TAB.
             */
            m_bSuccessSearchInProgress = true;
            m_bFailureSearchInProgress = true;

			//Send User's initial character to begin Auto-Login process
            sendAutoLoginInitialChar(m_tspLogin.getAutoLoginInitialCharacter()[0]);

            // Start a timer for auto-login timeout.
            setDefaultLoginTimer(true);

			// Start the thread that moves data from the auto-login
            // buffer to the Send buffer.
            new ThreadAutoLogin(this).start();

			Trace.logInfo("VideoTerminal.startAutoLogin()",
                    "autologin has been started");
        } else {

            // Login is not enabled so notify the observers.
            m_FrameWnd.notifyObservers(2);

			Trace.logInfo("VideoTerminal.startAutoLogin()",
                    "autologin is not enabled");
        }
    }

    public TelnetOptions getTelnetOptions() {
        return m_TelnetOptions;
    }

    /**
     * Copies the values into the existing options object, so holders of getTelnetOptions() see the
     * change. Equal options skip the redraw.
     */
    public synchronized void setTelnetOptions(TelnetOptions telnetOptions) {

		// Check if the properties have changed
        if (m_TelnetOptions.equals(telnetOptions)) {
            return;
        }

        m_TelnetOptions.setPromptOnExit(telnetOptions.getPromptOnExit());
        m_TelnetOptions
                .setNormalVtBackgroundColor(telnetOptions
                        .getNormalVtBackgroundColor());
        m_TelnetOptions.setNormalVtTextColor(telnetOptions
                .getNormalVtTextColor());
        m_TelnetOptions.setCaretType(telnetOptions.getCaretType());
        m_TelnetOptions.setAutoScale(telnetOptions.getAutoScale());

        // Repaint the video terminal
        m_threadRepaintTimer.m_bRepaint = true;
    }

    public TelnetSessionPropertiesTerminal getTelnetSessionPropertiesTerminal() {
        return m_tspTerminal;
    }

    public TelnetSessionPropertiesLogging getTelnetSessionPropertiesLogging() {
        return m_FrameWnd.m_tspLogging;
    }

    public synchronized void setTelnetSessionPropertiesLogging(
            TelnetSessionPropertiesLogging tspLogging) {
        m_FrameWnd.m_tspLogging = tspLogging;
    }

    public synchronized void setTelnetSessionPropertiesTerminal(
            TelnetSessionPropertiesTerminal tspTerminal) {

		// Check if the properties have changed
        if (m_tspTerminal.equals(tspTerminal)) {
            return;
        }

        TelnetSessionPropertiesTerminal oldTspTerminal = m_tspTerminal;
        m_tspTerminal = new TelnetSessionPropertiesTerminal(tspTerminal.getTerminalSize(),  tspTerminal.getTerminalMode(),  
										     tspTerminal.getTerminalID(), tspTerminal.getHistoryBufferSize(),
										     tspTerminal.getInboundNewLineMode(), tspTerminal.getOutboundNewLineMode(),
										     tspTerminal.getAutoLineWrap(), tspTerminal.getLocalEcho(),
										     tspTerminal.getStrip8thBit(), tspTerminal.getVT100ArrowKeys());

        // Perform the steps required when the history buffer size changes
        if(m_tspTerminal.getHistoryBufferSize() != oldTspTerminal.getHistoryBufferSize()) {
            // The history buffer is resized only when that value differs.
            m_historyBuffer.performHistoryBufferSizeChanged(m_tspTerminal.getHistoryBufferSize());
        }

        // Perform the steps required when the terminal size changes
        if(!oldTspTerminal.getTerminalSize().equals(m_tspTerminal.getTerminalSize())) {
            // getTerminalSize hides scroll bars when autoscale is on. Autoscale is therefore off
            // during the resize and turned back on 1000 ms later from its own thread. If it was
            // already off, that thread does nothing.
            boolean  autoScaleFlag = false;

            // Disable the autoscale mode while changing the terminal size and restore at the end
            if(getTelnetOptions().getAutoScale()) {
                getTelnetOptions().setAutoScale(false);
                autoScaleFlag = true;
            }

            performTerminalSizeChanged(true);

            //Repaint the video terminal
            m_threadRepaintTimer.m_bRepaint = true;

            //Restore the autoscale mode after 1 second
            final boolean restoreAutoScale = autoScaleFlag;
            new Thread(new Runnable() {
                public void run() {
                    try{
                        Thread.sleep(1000);
                    } catch(InterruptedException ie){
                        ie.printStackTrace();
                    }
                    if(restoreAutoScale) {
                        getTelnetOptions().setAutoScale(true);
                    }
                }
            }
            ,"AutoScale Thread").start();
        }
    }

    public TelnetSessionPropertiesLogin getTelnetSessionPropertiesLogin() {
        return m_tspLogin;
    }

    public synchronized void setTelnetSessionPropertiesLogin(
            TelnetSessionPropertiesLogin tspLogin) {

		// Check if the properties have changed
        if (m_tspLogin.equals(tspLogin)) {
            return;
        }

        m_tspLogin = new TelnetSessionPropertiesLogin(
                    tspLogin.getAutoLogin(), tspLogin
                            .getAutoLoginInitialCharacter(), tspLogin
                            .getAutoLoginExpected(), tspLogin.getAutoLoginSend(),
                    tspLogin.getTimeoutValue(), tspLogin.getSuccessString(),
                    tspLogin.getFailureString());
    }

    /*
     * Perform the actions necessary when the terminal size changes
     * @param boolean bResize  true to resize the buffers
     *                         false to preserve the buffer contents
     */
    public void performTerminalSizeChanged(boolean bResize) {
        // Every current screen row is pushed into history first, so the old contents stay
        // reachable after the buffers are rebuilt. If history mode is on, the frame is told to
        // leave it before that. With bResize false the buffers, size and cursor are kept, but the
        // font and frame size are still recomputed.
        m_bTerminalSizeChange = true;

        byte[] abTerminal = new byte[132];

        // Update the history buffer with the current screen contents
        if(m_bHistoryMode) {
            m_FrameWnd.performHistoryModeChange(false);
        }
        for (int ii = 0; ii < m_nNumRows; ii++) {
            System.arraycopy(m_abyTerminalBuffer[ii],0,abTerminal,0,132);
            m_historyBuffer.addLineToHistoryBuffer(abTerminal);
        }

        if(bResize) {
            // Calculate the num columns and num rows values
            setNumRows(m_tspTerminal.getTerminalSize().height);
            setNumColumns(m_tspTerminal.getTerminalSize().width);

            // reinitialize the terminal & attribute buffers
            initTerminalBuffer();
            initAttributeBuffer();

            // Update the cursor positions
            m_pCurrentCursorPos.setLocation(0,0);
            m_pSavedCursorPos.setLocation(0,0);
        } 

        createOurFont();
        m_rTerminalText = new Rectangle(getTerminalSize());

        // reset framewnd to ideal terminal size
        m_FrameWnd.setSize(getSize());
        // The frame is packed to the new preferred size. Its recorded initial size and scale are
        // reset to this size at scale 1.0.
        m_FrameWnd.pack(); 
        m_FrameWnd.repaint();
        m_FrameWnd.m_nInitialVTWWidth = getSize().width;
        m_FrameWnd.m_nInitialVTWHeight= getSize().height;
        m_FrameWnd.m_dScaleX = 1.0;
        m_FrameWnd.m_dScaleY = 1.0;
        m_FrameWnd.m_nFrameWidth = m_FrameWnd.getSize().width;
        m_FrameWnd.m_nFrameHeight= m_FrameWnd.getSize().height;

        m_threadRepaintTimer.m_bRepaint = true;
    }

    /**
     * Prints a single page; any index from 1 up has no page. With 132 columns the page format is
     * switched to landscape.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {

        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }

        m_bPrinting = true;
        Graphics2D g2 = (Graphics2D)g;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        if(m_nNumCols == 132) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }

        double w = pageFormat.getImageableWidth();
        double h = pageFormat.getImageableHeight();

        /*
         * Gets the panel Size.  These values go into the scale function
         * at the bottom of this method. (g2.scale(scaleFactor)).  scaleFactor
         * is a percentage of the page w x h that the computer converts to a
         * pixel integer, drawn into the graphics object.
         */
        double pw = getWidth()-1;
        double ph = getHeight()-1;

        // scaleFactor is panel size over page size, taken along the tighter side. Example: page
        // 468 x 648 and panel 656 x 400: 0.72 < 1.64, so scaleFactor = 400 / 648 ≈ 0.62.
        double scaleFactor;
        if (w / h < pw / ph) { // Page is less wide than panel
            scaleFactor = ph / h;
        } else { // Page is wider than panel
            scaleFactor = pw / w;
        }
        
                       
        /*
		 * Translate the origin to the top left corner of the printable
		 * area; the scale below fits the terminal to the page width.
		 */
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // The divisor and the font depend on the screen width, on 132 columns and on 48 rows. In
        // some branches a second translate runs after the scale, so its offsets are in scaled
        // units.
        if(screenSize.width == 1280 ) {
            if(m_nNumRows == 48 && m_nNumCols == 132) {
                g2.scale((float)scaleFactor/3.25,(float)scaleFactor/3.25);
                g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY()-70.0);
            } else if(m_nNumCols == 132) {
                g2.scale((float)scaleFactor/2.0f,(float)scaleFactor/2.0f);
                g2.translate(pageFormat.getImageableX()-20.0,pageFormat.getImageableY());
            } else if(m_nNumRows == 48) {
                g2.scale((float)scaleFactor/2.0f,(float)scaleFactor/2.0f);
            } else {
                g2.scale((float)scaleFactor/1.5,(float)scaleFactor/1.5); 
            }
        } else if(screenSize.width == 1152) {
            if(m_nNumRows == 48 && m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor/2.5,(float)scaleFactor/2.5);
                g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY()-70.0);
            } else if(m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor/1.5,(float)scaleFactor/1.5);
                g2.translate(pageFormat.getImageableX()-20.0,pageFormat.getImageableY());
            } else if(m_nNumRows == 48) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor/2.0f,(float)scaleFactor/2.0f);
            } else {
                g2.scale((float)scaleFactor/1.3,(float)scaleFactor/1.3);
            }
        } else if(screenSize.width == 1024) {
            if(m_nNumRows == 48 && m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor/2.5,(float)scaleFactor/2.5);
                g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY()-70.0);
            } else if(m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor/1.5,(float)scaleFactor/1.5);
                g2.translate(pageFormat.getImageableX()-20.0,pageFormat.getImageableY());
            } else if(m_nNumRows == 48) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor/1.5,(float)scaleFactor/1.5);
            } else {
                g2.scale((float)scaleFactor/1.3,(float)scaleFactor/1.3);
            }
        } else if(screenSize.width == 800) {
            if(m_nNumRows == 48 && m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 8));
                g2.scale((float)scaleFactor/1.5,(float)scaleFactor/1.5);
            } else if(m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 8));
                g2.scale((float)scaleFactor,(float)scaleFactor);
                g2.translate(pageFormat.getImageableX()-20.0,pageFormat.getImageableY());
            } else if(m_nNumRows == 48) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 8));
            } else {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor,(float)scaleFactor);
            }
        } else if(screenSize.width == 640) {
            if(m_nNumRows == 48 && m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 8));
                g2.scale((float)scaleFactor/1.5,(float)scaleFactor/1.5);
            } else if(m_nNumCols == 132) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 8));
                g2.scale((float)scaleFactor,(float)scaleFactor);
                g2.translate(pageFormat.getImageableX()-20.0, pageFormat.getImageableY());
            } else if(m_nNumRows == 48) {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 8));
            } else {
                g2.setFont(new Font(m_FrameWnd.m_szFont, Font.PLAIN, 10));
                g2.scale((float)scaleFactor,(float)scaleFactor);
                g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY());
            }
        } else {
            if(m_nNumCols == 132 && m_nNumRows == 24) {
                g2.scale((float)scaleFactor/1.25,(float)scaleFactor/1.25);
            } else if(m_nNumRows == 48 && m_nNumCols == 132) {
                g2.scale((float)scaleFactor/2.5,(float)scaleFactor/2.5);
            } else if(m_nNumRows == 48) {
                g2.scale((float)scaleFactor/2.0f,(float)scaleFactor/2.0f);
            } else {
                g2.scale((float)scaleFactor,(float)scaleFactor);
            }
        } 

        // m_bPrinting switches drawVideoTerminal to a white background and black text while the
        // page is drawn.
        drawVideoTerminal(g2);
        m_bPrinting = false;

        return Printable.PAGE_EXISTS;
    }

    public void setScrollPane(JScrollPane theScroller) {
        m_ParentScrollPane = theScroller;
    }

    /**
     * A font size that is not a number falls back to 12 points. Style 0 is plain.
     */
    public void createOurFont() {

        int pointSize = DEFAULT_POINT_SIZE;
        try{
            pointSize = Integer.parseInt(m_FrameWnd.m_szFontSize);
        } catch (NumberFormatException e) {
            Trace.logInfo(CNAME,"NumberFormatException occurred while attempting to determine point size");
        }
        m_font = new Font(m_FrameWnd.m_szFont, Font.PLAIN, pointSize);
        setFont(m_font);
        m_fontmetrics = getFontMetrics(m_font);
    }

    /**
     * Every row is 132 bytes whatever the column count. Switching between 80 and 132 columns
     * therefore needs no new arrays per width, and the erase loops can index up to 131.
     */
    private void initTerminalBuffer() {
        m_abyTerminalBuffer = new byte[m_nNumRows][132];
        emptyTerminalBuffer(m_abyTerminalBuffer);
    }

    /**
     * Display buffer layout: history rows first, then the screen rows. Example: history 200 and 24
     * rows give 224 rows, and a start of 200 shows the screen. Java zero-fills the new attribute
     * rows.
     */
    private void initHistoryModeDisplayBuffer() {
        // The history mode display buffer is the size of the history plus the current buffer size
        m_nHistoryDisplayBufferSize = m_historyBuffer.getHistoryBufferSize() + m_nNumRows;
        m_nStartingLineInHistoryDisplayBuffer = m_historyBuffer.getHistoryBufferSize();
        m_abyHistoryDisplayBuffer = new byte[m_nHistoryDisplayBufferSize][132];
        m_abyHistoryAttributeBuffer = new byte[m_nHistoryDisplayBufferSize][132];
        emptyHistoryDisplayBuffer(m_abyHistoryDisplayBuffer);
    }

    private void initAttributeBuffer() {
        m_abyTerminalAttributeBuffer = new byte[m_nNumRows][132];
        emptyAttributeBuffer(m_abyTerminalAttributeBuffer);
    }

    /**
     * Only the first m_nNumRows rows are filled, so the array must have at least that many.
     */
    private void emptyTerminalBuffer(byte[][] abyBuffer) {
        byte[] abyBlankRow = new byte[132];
        for (int ii = 0; ii < 132; ii++) {
            abyBlankRow[ii] = (byte) ' ';
        }
        for (int jj = 0; jj < m_nNumRows; jj++) {
            System.arraycopy(abyBlankRow, 0, abyBuffer[jj], 0, 132);
        }
    }

    private void emptyHistoryDisplayBuffer(byte[][] abyBuffer) {
        byte[] abyBlankRow = new byte[132];
        for (int ii = 0; ii < 132; ii++) {
            abyBlankRow[ii] = (byte) ' ';
        }
        for (int jj = 0; jj < m_nHistoryDisplayBufferSize; jj++) {
            System.arraycopy(abyBlankRow, 0, abyBuffer[jj], 0, 132);
        }
    }

    private void emptyAttributeBuffer(byte[][] abyBuffer) {
        byte[] abyBlankRow = new byte[132];
        for (int ii = 0; ii < 132; ii++) {
            abyBlankRow[ii] = 0; // blank everything
        }

        for (int jj = 0; jj < m_nNumRows; jj++) {
            System.arraycopy(abyBlankRow, 0, abyBuffer[jj], 0, 132);
        }
    }

    public void copyBuffer (byte abySource[][], byte abyTarget[][],int num_rows, int num_cols) {
        int ii;
        for (ii = 0; ii < num_rows; ii++) {
            System.arraycopy (abySource[ii], 0, abyTarget[ii], 0, num_cols);
        }
    }

    /**
     * Draws each row as runs of adjacent cells with the same attribute, filling each run's
     * background before its text. In history mode it reads the display buffer from
     * m_nStartingLineInHistoryDisplayBuffer, which must leave m_nNumRows rows below it. When
     * printing, white and black replace the session colors, except in inverse runs.
     */
    private void drawVideoTerminal (Graphics2D g2) {
        
        if(m_bHistoryMode) {
            // erase the retangle surrounding the terminal display area
            if (!m_bPrinting) {
                g2.setColor (m_TelnetOptions.getNormalVtBackgroundColor());
            } else {
                g2.setColor(Color.white);
            }
            g2.fillRect (m_rTerminalText.x, m_rTerminalText.y, m_rTerminalText.width, m_rTerminalText.height);

            // initialise the text baseline and the top of the "erasure" rectangle
            int yPos = m_rTerminalText.y + (m_fontmetrics.getMaxAscent () + m_fontmetrics.getLeading ());
            int yPoint = yPos - (m_fontmetrics.getMaxAscent ());

            byte[] temp = new byte[132];
            for (int row = 0; row < m_nNumRows; row++) { // for each row
                int col = 0;
                int xPos = m_rTerminalText.x;
                int nStringLength = 0;
                while (col < m_nNumCols) { // for each column
                    byte tempAttr = m_abyHistoryAttributeBuffer[m_nStartingLineInHistoryDisplayBuffer+row][col]; // get attribute of current character
                    // A run counts cells up to the first attribute change. Example: two bold cells
                    // followed by 78 plain cells give runs of 2 and 78.
                    for (int k = col; k < m_nNumCols; k++) { // for each column starting from current column until the end of the row
                        if (m_abyHistoryAttributeBuffer[m_nStartingLineInHistoryDisplayBuffer+row][k] == tempAttr) // if the attribute is the same
                        {
                            nStringLength += 1; // increase the length of string
                        } else {
                            break;
                        }
                    }
                    byte[] arrayByte = new byte[nStringLength]; // initialise array of bytes
                    System.arraycopy (m_abyHistoryDisplayBuffer[m_nStartingLineInHistoryDisplayBuffer+row], col, arrayByte, 0, nStringLength); // get array of bytes for characters with same atribute
                    String strWrite = null;
                    try {
                        // ISO-8859-1 maps each byte to one char, so the string has as many
                        // characters as the run has cells.
                        strWrite = new String(arrayByte, "ISO8859_1");
                    } catch (UnsupportedEncodingException e) {
                        com.valtarex.lib.debug.Trace.logError(CNAME, "Exception during conversion to 8859-1 encoding", e);
                    }                    
                    // Only the point size of g2's current font is reused, so the caller's font
                    // sets the size; the print scaling sets 8 or 10 points.
                    Font tmpFont = g2.getFont ();

					int wid = m_fontmetrics.stringWidth(strWrite);

                    // Only a value with all three low bits set counts as inverse: the text color
                    // fills the cells and the text is drawn in the background color. Selection
                    // marks use the same 0x07.
                    if ((tempAttr & 7) == 7) {// is inversed ?
                        g2.setColor (m_TelnetOptions.getNormalVtTextColor());
                        g2.fillRect (xPos, yPoint, wid,m_fontmetrics.getHeight());
                        g2.setColor (m_TelnetOptions.getNormalVtBackgroundColor());

                        // The bold test also matches blink and inverse values, since both include
                        // 0x01.
                        if ((tempAttr & 1) == 1) 
                            g2.setFont (new Font(m_FrameWnd.m_szFont, Font.BOLD, tmpFont.getSize ())); // set bold font
                        else 
                            g2.setFont (new Font(m_FrameWnd.m_szFont, Font.PLAIN, tmpFont.getSize ()));

                        // Underline and blink are shown as italic, and this replaces any bold font
                        // chosen just above.
                        if (((tempAttr & 5) == 5) || ((tempAttr & 4) == 4)) // is underlined
                            g2.setFont (new Font (m_FrameWnd.m_szFont, Font.ITALIC, tmpFont.getSize()));

                    } 
                    else {
                        if (!m_bPrinting)
                            g2.setColor (m_TelnetOptions.getNormalVtBackgroundColor());
                        else
                            g2.setColor(Color.white);

                        g2.fillRect (xPos, yPoint, wid, m_fontmetrics.getHeight());

                        if (!m_bPrinting)
                            g2.setColor (m_TelnetOptions.getNormalVtTextColor());
                        else
                            g2.setColor(Color.black);

                        g2.setFont (new Font(m_FrameWnd.m_szFont, Font.PLAIN, tmpFont.getSize ()));
                        if ((tempAttr & 1) == 1) 
                            g2.setFont (new Font(m_FrameWnd.m_szFont, Font.BOLD, tmpFont.getSize ())); // set bold font

                        if (((tempAttr & 5) == 5) || ((tempAttr & 4) == 4)) // is underlined
                            g2.setFont (new Font (m_FrameWnd.m_szFont, Font.ITALIC, tmpFont.getSize()));

                    }
                    g2.drawString (strWrite, xPos, yPos);
                    // The next run starts at the measured width of this one, not at a multiple of
                    // a column width.
                    xPos += wid;
                    col += nStringLength;
                    nStringLength = 0;
                }
                yPos += m_fontmetrics.getHeight(); // Next Y Position
                yPoint = yPos - (m_fontmetrics.getHeight()) + m_fontmetrics.getMaxDescent();
            }
        } else {
            // erase the  retangle surrounding the terminal display area

            if (!m_bPrinting) {
                g2.setColor (m_TelnetOptions.getNormalVtBackgroundColor());
            } else {
                g2.setColor(Color.white);
            }
            g2.fillRect (m_rTerminalText.x, m_rTerminalText.y, m_rTerminalText.width, m_rTerminalText.height);

            // initialise the text baseline and the top of the "erasure" rectangle
            int yPos = m_rTerminalText.y + (m_fontmetrics.getMaxAscent () + m_fontmetrics.getLeading ());
            int yPoint = yPos - (m_fontmetrics.getMaxAscent ());
            for (int row = 0; row < m_nNumRows; row++) { // for each row
                int col = 0;
                int xPos = m_rTerminalText.x;
                int nStringLength = 0;
                while (col < m_nNumCols) { // for each column

                    byte tempAttr = m_abyTerminalAttributeBuffer[row][col]; // get attribute of current character

                    for (int k = col; k < m_nNumCols; k++) { // for each column starting from current column until the end of the row
                        if (m_abyTerminalAttributeBuffer[row][k] == tempAttr) { // if the attribute is the same
                            nStringLength += 1; // increase the length of string
                        } else {
                            break;
                        }
                    }

                    byte[] arrayByte = new byte[nStringLength]; // initialise array of bytes
                    System.arraycopy (m_abyTerminalBuffer[row], col, arrayByte, 0, nStringLength); // get array of bytes for characters with same atribute
                    String strWrite = null;
                    try {
                        strWrite = new String(arrayByte, "ISO8859_1");
                    } catch (UnsupportedEncodingException e) {
                        Trace.logError(CNAME, "Exception during conversion to 8859-1 encoding", e);
                    }

                    Font tmpFont = g2.getFont ();

					int wid = m_fontmetrics.stringWidth(strWrite);

                    if ((tempAttr & 7) == 7) {// is 'Highlighted' ?
                        g2.setColor (m_TelnetOptions.getNormalVtTextColor());
                        g2.fillRect (xPos, yPoint, wid,m_fontmetrics.getHeight());
                        g2.setColor (m_TelnetOptions.getNormalVtBackgroundColor());

                        if ((tempAttr & 1) == 1) 
                            g2.setFont (new Font(m_FrameWnd.m_szFont, Font.BOLD, tmpFont.getSize ())); // set bold font
                        else 
                            g2.setFont (new Font(m_FrameWnd.m_szFont, Font.PLAIN, tmpFont.getSize ()));

                        if (((tempAttr & 5) == 5) || ((tempAttr & 4) == 4)) // is underlined
                            g2.setFont (new Font (m_FrameWnd.m_szFont, Font.ITALIC, tmpFont.getSize()));

                    } 
                    else {
                        if (!m_bPrinting)
                            g2.setColor (m_TelnetOptions.getNormalVtBackgroundColor());
                        else
                            g2.setColor(Color.white);

                        g2.fillRect (xPos, yPoint, wid, m_fontmetrics.getHeight());

                        if (!m_bPrinting)
                            g2.setColor (m_TelnetOptions.getNormalVtTextColor());
                        else
                            g2.setColor(Color.black);

                        g2.setFont (new Font(m_FrameWnd.m_szFont, Font.PLAIN, tmpFont.getSize ()));
                        if ((tempAttr & 1) == 1) 
                            g2.setFont (new Font(m_FrameWnd.m_szFont, Font.BOLD, tmpFont.getSize ())); // set bold font

                        if (((tempAttr & 5) == 5) || ((tempAttr & 4) == 4)) // is underlined
                            g2.setFont (new Font (m_FrameWnd.m_szFont, Font.ITALIC, tmpFont.getSize()));

                    }
                    g2.drawString (strWrite, xPos, yPos);
                    xPos += wid;
                    col += nStringLength;
                    nStringLength = 0;
                }
                yPos += m_fontmetrics.getHeight(); // Next Y Position
                yPoint = yPos - (m_fontmetrics.getHeight()) + m_fontmetrics.getMaxDescent();
            }
        }

        // The cursor is drawn last so its XOR lands on top of the text.
        drawCursor(g2);
    }

    /**
     * The cursor must be inside the screen rows and the 132 columns. The attribute is also stored
     * in the history attribute buffer, at that screen row's place there, while history mode is on.
     */
    void writeToTerminalBuffer(byte byteToWrite) {
        m_abyTerminalBuffer[m_pCurrentCursorPos.y][m_pCurrentCursorPos.x] = byteToWrite;
        m_abyTerminalAttributeBuffer[m_pCurrentCursorPos.y][m_pCurrentCursorPos.x] = m_byCurrentAttributes;
		if (m_bHistoryMode) {
			m_abyHistoryAttributeBuffer[m_nHistoryDisplayBufferSize - m_nNumRows + m_pCurrentCursorPos.y][m_pCurrentCursorPos.x] = m_byCurrentAttributes;
		}
    }

    // move the cursor down a line, scrolling the screen up when it passes the bottom
    public synchronized void scrollUp(int lines,boolean bScroll) {
        // The cursor moves down one row first, and the screen scrolls only if that takes it past
        // the last row. With nTop fixed at 0, the first branch runs whenever
        // m_nLinesInScrollBuffer is positive. It only advances the scrollbar bookkeeping; the rows
        // themselves move in the block at the end.
        int nTop, nLines, ii;

        nTop = 0;
        nLines = m_nNumRows - nTop;

        m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x,m_pCurrentCursorPos.y+1); 

        // If the whole screen is to be scrolled, use the scrolling regions;
        // otherwise just remove the lines at the top from the array

        if ((nTop == 0) && (nTop + nLines == m_nNumRows) && m_nLinesInScrollBuffer > 0 ) {
            int effective = (lines < nLines) ? lines : nLines;

            m_nTop += effective;

            // m_nSaveTop stops following m_nTop once m_nTop exceeds the history size, so the
            // scrollbar maximum stays at history size plus rows. Example: history 100 and m_nTop
            // 101 leave m_nSaveTop at 100.
            if ( m_nTop > m_historyBuffer.getHistoryBufferSize() ) {
            } else {
                m_nSaveTop = m_nTop;
            }
            
            updateScrollbarValues();
        } else {
            if (lines < nLines) {

                ii = nLines - lines + nTop;
                
                System.arraycopy(m_abyTerminalBuffer,m_nTop+nTop+lines,m_abyTerminalBuffer,m_nTop+nTop,nLines - lines);
                System.arraycopy(m_abyTerminalAttributeBuffer,m_nTop+nTop+lines,m_abyTerminalAttributeBuffer,m_nTop+nTop,nLines - lines);
            } 
        }

		// The cursor passed the bottom row
        if (m_pCurrentCursorPos.y >= m_nNumRows) {

            // With bScroll false, the cursor is only pulled back to the last row. With it true,
            // row 0 goes to history and rows m_nScrollRegion to the last move up one. Example:
            // m_nScrollRegion 5 moves rows 5..23 to 4..22, and the old row 4 is overwritten.
            if (bScroll) {
                m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x,m_pCurrentCursorPos.y - 1); 
                // save the top row in the main screen to the history buffer
                m_historyBuffer.addLineToHistoryBuffer(m_abyTerminalBuffer[nTop]);
                // move the remaining lines up one row
                for(int ll = m_nScrollRegion; ll < m_nNumRows; ll++) 
                    System.arraycopy(m_abyTerminalBuffer[ll],0,m_abyTerminalBuffer[ll-1],0,132);
                    
                // make the bottom line blank
                for (int bb = 0;bb < 132; bb++) {
                    m_abyTerminalBuffer[m_nNumRows-1][bb] = ' ';
                }
                
                // move the remaining attribute lines up one row
                for(int iii = m_nScrollRegion; iii < m_nNumRows; iii++) 
                    System.arraycopy(m_abyTerminalAttributeBuffer[iii],0,m_abyTerminalAttributeBuffer[iii-1],0,132);
                    
                // make the bottom attribute line blank
                for (int aa = 0; aa < 132; aa++) {
                    m_abyTerminalAttributeBuffer[m_nNumRows  - 1][aa] = 0;
                }
                m_threadRepaintTimer.m_bRepaint = true;
            } else {
                m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x,m_pCurrentCursorPos.y - 1);
            }     
        }
    }

    /**
     * Both zoom values must be positive. Each axis that changes fires its own "zoom" and
     * "preferredSize" events, measured before and after the change.
     */
    public void setZoom(double dZoomX, double dZoomY) throws PropertyVetoException {
        if (dZoomX <= 0.0) {
            throw new PropertyVetoException(
                    "Zoom must be positive-valued",
                    new PropertyChangeEvent(this, "zoomX",
                            new Double(m_dScaleX), new Double(dZoomX)));
        }
        if (dZoomY <= 0.0) {
            throw new PropertyVetoException(
                    "Zoom must be positive-valued",
                    new PropertyChangeEvent(this, "zoomY",
                            new Double(m_dScaleY), new Double(dZoomY)));
        }
        if (dZoomX != m_dScaleX) {
            Dimension oldSize = getPreferredSize();
            double oldZoomX = m_dScaleX;
            m_dScaleX = dZoomX;
            Dimension newSize = getPreferredSize();
            firePropertyChange("zoom", oldZoomX, dZoomX);
            firePropertyChange("preferredSize", oldSize, newSize);
            revalidate();
            repaint();
        }

        if (dZoomY != m_dScaleY) {
            Dimension oldSize = getPreferredSize();
            double oldZoomY = m_dScaleY;
            m_dScaleY = dZoomY;
            Dimension newSize = getPreferredSize();
            firePropertyChange("zoom", oldZoomY, dZoomY);
            firePropertyChange("preferredSize", oldSize, newSize);
            revalidate();
            repaint();
        }
    }

    // override the Jcomponent.paintComponent method
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // m_bi only signals that the repaint thread has finished setting up. The terminal is drawn
        // onto a copy of g under the zoom transform, which is restored afterwards.
        if (m_bi != null) {
            Graphics2D g2 = (Graphics2D)g.create();
            AffineTransform at = g2.getTransform();
            g2.scale (m_dScaleX, m_dScaleY);
            drawVideoTerminal(g2); // method to handle drawing
            g2.setTransform(at);

            paintComponents(g); // painting the children

            g2.dispose ();
        }
        else
            super.paintComponent (g);

        // Clearing m_bPainting lets the repaint thread draw the next pending update.
        m_bPainting = false;
    }

    public void update(Graphics g) { // overriding update to prevent flickering,
   // since paint() method cleans up the graphics 

        paint(g);
    }

    // Returns the preferred actual size size, regardless of how it fits within
    // the scroll pane
    public Dimension getPreferredSize() {
        // With any zoom other than 1, the preferred size is the parent's current size, so a parent
        // must exist, and a redraw is requested. Both paths replace m_rTerminalText; the unscaled
        // path does so only once it exists.
        Dimension newSize = getTerminalSize();

        if (m_dScaleX != 1.0 || m_dScaleY != 1.0) {
            Dimension d = getParent().getSize ();
            Dimension prefSize = new Dimension(d.width, d.height);

            m_rTerminalText = new Rectangle(prefSize);
            m_threadRepaintTimer.m_bRepaint = true;
            return prefSize;
        }
        else {
            if(m_rTerminalText != null) {
                m_rTerminalText = new Rectangle (newSize);
            }

            // The scrollbar sits inside this panel at the east edge, so its width is added to the
            // terminal width.
            if(m_scroll != null) 
                newSize = new Dimension(newSize.width+m_scroll.getPreferredSize().width, getTerminalSize().height);
        }
        return newSize;
    }

    /**
     * Width is the 'w' width times the columns, plus 17. Height is (max ascent + leading + max
     * descent) times the rows, plus 17. Example: a 7-pixel 'w', 80 columns, 15-pixel lines and 24
     * rows give 577 x 377. Needs m_fontmetrics and m_FrameWnd. Every call also shows or hides the
     * frame's scroll bars, and the repaint thread calls it on every pass.
     */
    public Dimension getTerminalSize() {
        /*
         * This method determines the correct screen size
         */

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = m_fontmetrics.charWidth ('w'); // Width of ideal terminal
       // text area
        int height = m_fontmetrics.getMaxAscent() + m_fontmetrics.getLeading ()
                + m_fontmetrics.getMaxDescent();

        // add 17 pixels for the scrollbar width, otherwise it will hide the
        // rightmost 17 pixels (which might be trouble if you want the
        width = width * m_nNumCols + 17;  // characters in the right 17 columns)
        height = height * m_nNumRows + 17;

        // Hide the scrollbars when the terminal fits on the screen and autoscale is on
        if (!(screenSize.getSize().width > width && screenSize.getSize().height > height)) {
            // Scroll bars are shown unless the terminal fits the screen in both directions. They
            // are hidden only when it fits and autoscale is on.
            m_FrameWnd.hideScrollbars(false);
        } else {
            if (screenSize.getSize().width > width || screenSize.getSize().height > height) {
                if (getTelnetOptions().getAutoScale())
                    m_FrameWnd.hideScrollbars(true);
            }
        }

        return new Dimension(width, height);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize ();
    }

    // Compute unit increment: one character horizontally, one line vertically
    public int getScrollableUnitIncrement(Rectangle r, int orientation,
            int direction) {
        if (orientation == SwingConstants.HORIZONTAL) 
            return m_fontmetrics.charWidth ('w');
        
        return m_fontmetrics.getMaxAscent() + m_fontmetrics.getLeading ()
                + m_fontmetrics.getMaxDescent();
    }

    // Compute block increment, ~ page up/down capability
    public int getScrollableBlockIncrement(Rectangle r, int orientation,
            int direction) {
        return (orientation == SwingConstants.VERTICAL ? r.height : r.width);
    }

    // Tracks viewport height when true
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    // Tracks viewport width when true
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public synchronized void write(byte[] abyData) {
        Trace.logInfo("VideoTerminal.write()", "Received " + new String(abyData));

        byte[] abyCopy = abyData;
        if (m_tspTerminal.getStrip8thBit()) {
            abyCopy = strip8thBit(abyData);
        }

        // Login scripting sees the data after 8th-bit stripping, and is skipped once the user has
        // cancelled.
        if (m_bAutoLoginInProgress & !m_FrameWnd.m_bUserCancel) {
            Trace.logInfo("VideoTerminal.write", "Autologin in progress");
            abyCopy = processAutoLogin(abyCopy);
        }
    
        // m_bWrite is set when processAutoLogin has already drawn this buffer. It is cleared here,
        // so only that one buffer is skipped.
        if (!m_bWrite) {
            processWriteToScreenData(abyCopy);
        } else {
            m_bWrite = false;
        }
    }

    /**
     * Drops NUL bytes, copies the text to the log file when logging is on, then hands the data to
     * the decoder for the terminal mode.
     */
    void processWriteToScreenData(byte[] abyData) {
        // It does not make sense to send the NULL characters to the 
        // terminal or the history buffer or the capture file.
        byte[] abyCopy = stripNullCharacters(abyData);

        if (m_FrameWnd.m_bDLogging && !m_FrameWnd.m_bPauseLogging) {
            try {
                for (int ii = 0; ii < abyCopy.length; ii++) {
                    // Bytes 128-255 are negative as Java bytes, so they fall into this branch and
                    // are not logged. Among control codes only CR, LF and TAB are written, and
                    // with inbound new-line mode each CR is logged as CR LF.
                    if (abyCopy[ii] < 32) {
                        if (abyCopy[ii] == '\r') {
                            m_FrameWnd.m_fw.write(abyCopy[ii]);
                            if (m_tspTerminal.getInboundNewLineMode()) {
                                m_FrameWnd.m_fw.write('\n');
                            }
                        } else {
                            if (abyCopy[ii] == '\n') {
                                m_FrameWnd.m_fw.write(abyCopy[ii]);
                            } else {
                                if (abyCopy[ii] == '\t') {
                                    m_FrameWnd.m_fw.write(abyCopy[ii]); // Tab
                               } 
                            }
                        }
                    } else {
                        if (abyCopy[ii] >= 32 && abyCopy[ii] <= 126) { // if in the range of 32 to 126 Decimal
                            m_FrameWnd.m_fw.write (abyCopy[ii]); // write character into
                            // terminal file
                        }
                    }
                }
            } catch (Exception ex) {
                Trace.logError(CNAME, "*** Exception processing Logging of display to file.");
                Trace.logError(CNAME, ex.getMessage());
                Object[] messageArgs = {ex.getMessage()};
                // The dialog and the log close run on a new thread, so this call, which may hold
                // the terminal's monitor, does not wait for the user.
                final String szMessage = MessageFormat.format(res.getString("VideoTerminal_Unable_to_log_display"), messageArgs);

                // Run into a new thread to prevent UI thread Deadlock
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Color colorTemp = m_FrameWnd.JPanelLogging.getBackground();
                            m_FrameWnd.JPanelLogging.setBackground(Color.red);
                            m_FrameWnd.closeLog(false);
                            Message.show(m_FrameWnd, szMessage);
                            m_FrameWnd.JPanelLogging.setBackground(colorTemp);
                            m_FrameWnd.JPanelLogging.setVisible(false);
                        } catch (Exception e) {
                            Trace.logError(CNAME, "*** Exception processing Logging of display to file.");
                            Trace.logError(CNAME, e.getMessage());
                        }
                    }
                }
                ).start();
            } // End of catch
        }

        // Mode codes: 1 VT100, 2 ASCII, 3 VT100+, 4 VT102, 5 VT220, 6 VT320, 10 VT52. Data is
        // ignored for other values; read() uses the same codes.
        switch (m_tspTerminal.getTerminalMode()) {
          case 2: {
            asciiTerminal.decode(abyCopy);
            break;
        }
          case 10: {
            vt52Terminal.decode(abyCopy);
            break;
        }
          case 1: {
            vt100Terminal.decode(abyCopy);
            break;
        }
          case 3: {
            vt100PlusTerminal.decode(abyCopy);
            break;
        }
          case 4: {
            vt102Terminal.decode(abyCopy);
            break;
        }
          case 5: {
            vt220Terminal.decode(abyCopy);
            break;
        }
          case 6: {
            vt320Terminal.decode(abyCopy);
            break;
        }
          default:
            break;
        }
    }

    /**
     * Example: 0xC1 becomes 0x41.
     */
    private byte[] strip8thBit(byte[] abyData) {
        byte[] abyRet = new byte[abyData.length];
        for (int i = 0; i < abyData.length; i++) {
            abyRet[i] = (byte)(abyData[i] & 0x7F);
        }
        return abyRet;
    }

    /**
     * Goes through a String, one character per byte, and drops each '\0'. Inserting at j, the
     * current length, appends.
     */
    byte[] stripNullCharacters(byte [] abyData){
        String   strRcv = new String(abyData, java.nio.charset.StandardCharsets.ISO_8859_1); 
        StringBuffer   sbReturn = new StringBuffer();
        int j = 0;

        for(int ii=0; ii < strRcv.length(); ii++){
            if (strRcv.charAt(ii) != '\0') {
                sbReturn = sbReturn.insert(j, strRcv.charAt(ii));
                j++;
            }
        }

        return sbReturn.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    void eraseLine(int paramValue) {
        // 0: cursor to end of line, 1: beginning of line to cursor, 2: entire line

        switch (paramValue) {
          case 0: {
            eraseFromCursorToEndOfLine();
            break;
        }
          case 1: {
            eraseFromBeginningOfLineToCursor();
            break;
        }
          case 2: {
            eraseEntireLineContainingCursor();
            break;
        }
          default:
            break;
        }
    }

    /**
     * Clears to column 131, past the visible columns, and zeroes the attributes along with the
     * text.
     */
    void eraseFromCursorToEndOfLine() {

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xPos = m_pCurrentCursorPos.getLocation().x;

        for (int i = xPos; i < 132; i++) {
            m_abyTerminalBuffer[yPos][i] = (byte) ' ';
            m_abyTerminalAttributeBuffer[yPos][i] = 0; // zero out the attributes
        }
    }

    void eraseFromBeginningOfLineToCursor() {

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xPos = m_pCurrentCursorPos.getLocation().x;

        // The cursor column is included.
        for (int i = 0; i <= xPos; i++) {
            m_abyTerminalBuffer[yPos][i] = (byte) ' ';
            m_abyTerminalAttributeBuffer[yPos][i] = 0; // zero out the attributes
        }
    }

    void eraseEntireLineContainingCursor() {
        int yPos = m_pCurrentCursorPos.getLocation().y;

        for (int i = 0; i < 132; i++) {
            m_abyTerminalBuffer[yPos][i] = (byte) ' ';
            m_abyTerminalAttributeBuffer[yPos][i] = 0;
        }
    }

    void eraseScreen(int paramValue) {
        // 0: cursor to end of screen, 1: beginning of screen to cursor, 2: entire screen
        switch (paramValue) {
          case 0: {
            eraseFromCursorToEndOfScreen();
            break;
        }
          case 1: {
            eraseFromBeginningOfScreenToCursor();
            break;
        }
          case 2: {
            eraseEntireScreen();
            break;
        }
          default:
            break;
        }
    }

    /**
     * Clears the cursor row from the cursor on, then every row below it.
     */
    void eraseFromCursorToEndOfScreen() {

        eraseFromCursorToEndOfLine();

        byte[] abyBlankRow = new byte[132];
        byte[] abyBlankAttributes = new byte[132];
        for (int i = 0; i < 132; i++) {
            abyBlankRow[i] = (byte) ' ';
            abyBlankAttributes[i] = 0;
        }

        int firstRow = m_pCurrentCursorPos.getLocation().y;
        for (int i = firstRow + 1; i < m_nNumRows; i++) {
            System.arraycopy(abyBlankRow, 0, m_abyTerminalBuffer[i], 0, 132);
            System.arraycopy(abyBlankAttributes, 0, m_abyTerminalAttributeBuffer[i], 0, 132);
        }
    }

    /**
     * Clears the rows above the cursor, then the cursor row up to and including the cursor.
     */
    protected void eraseFromBeginningOfScreenToCursor() {

        // erase the entire rows above the cursor row

        byte[] abyBlankRow = new byte[132];
        byte[] abyBlankAttributes = new byte[132];
        for (int i = 0; i < 132; i++) {
            abyBlankRow[i] = (byte) ' ';
            abyBlankAttributes[i] = 0;
        }

        int cursorRow = m_pCurrentCursorPos.getLocation().y;
        for (int i = 0; i < cursorRow; i++) {
            System.arraycopy(abyBlankRow, 0, m_abyTerminalBuffer[i], 0, 132);
            System.arraycopy(abyBlankAttributes, 0, m_abyTerminalAttributeBuffer[i], 0, 132);
        }

        // erase from the beginning of the cursor

        eraseFromBeginningOfLineToCursor();
    }

    private void eraseEntireScreen() {
        emptyTerminalBuffer(m_abyTerminalBuffer);
        emptyAttributeBuffer(m_abyTerminalAttributeBuffer);
    }

    /**
     * Parameters are row;column, 1-based. Values are clamped to 0..rows and 0..columns, then made
     * 0-based, so 0 and 1 both give the first row or column. Example: "5;10" puts the cursor at
     * row 4, column 9. With no parameter the cursor stays; with no column it goes to column 0; a
     * non-number is logged and ignored.
     */
    void processCursorAddressing() {
        try {
            if (m_avVT100Parameters.size() < 1) {
                return;
            }

            int nRow = Integer.parseInt((String) m_avVT100Parameters.get(0));
            int nColumn = 0;
            if (m_avVT100Parameters.size() > 1) {
                nColumn = Integer.parseInt((String) m_avVT100Parameters.get(1));
            }

            if (nRow > m_nNumRows) {
                nRow = m_nNumRows;
            }
            if (nColumn > m_nNumCols) {
                nColumn = m_nNumCols;
            }
            if (nRow < 0) {
                nRow = 0;
            }
            if (nColumn < 0) {
                nColumn = 0;
            }

            if (nRow != 0) {
                nRow--;
            }
            if (nColumn != 0) {
                nColumn--;
            }

            m_pCurrentCursorPos.setLocation(nColumn,nRow); 
            m_nCurrentColumn = nColumn;
        } catch (NumberFormatException e) {
			Trace.logError(CNAME,
                    "*** Exception processing Direct Cursor Addressing");
            Trace.logError(CNAME, e.getMessage());
        }
    }

    /*
     * This method sets the current character attributes from the
     * VT100 parameters.
     */
    void processCharacterAttributes() {

        // Each parameter sets or clears bits in m_byCurrentAttributes, and later parameters build
        // on earlier ones. Example: "1","4" gives 0x05.
        try {

			// Reset all attributes
        	if (m_avVT100Parameters.size() == 0) { 
				m_byCurrentAttributes = 0x0;
                Trace.logInfo(CNAME,
                        "Current attributes=" + 0);
                return;
        	}

            for (int jj = 0; jj < m_avVT100Parameters.size(); jj++) {
                String tempValue = (String) m_avVT100Parameters.get(jj);

                // A parameter that still carries its ';' resets the attributes and drops its first
                // character. So ";7" resets and then sets 0x07.
                if (tempValue.indexOf(";") >= 0) {
                    m_byCurrentAttributes = 0x0;
                    tempValue = tempValue.substring(1);
                }

                // Byte.parseByte rejects values outside -128..127. The exception ends the loop, so
                // the parameters after it are ignored.
                switch (Byte.parseByte(tempValue)) {
                  case 0: { 
                    // All OFF / Turn off all defined attributes
                    m_byCurrentAttributes = 0x0;
                    break;
                }
                  case 1: { // Bold ON
                    m_byCurrentAttributes |= 0x01;
                    break;
                }

                  case 4: { // Underline
                    m_byCurrentAttributes |= 0x04;
                    break;
                }

                  case 5: { // Blink ON
                    // Blink and inverse OR in multi-bit values. 0x05 also sets the bold and
                    // underline bits, and 0x07 sets all three, so drawing gives a blinking
                    // character the underline style.
                    m_byCurrentAttributes |= 0x05;
                    break;
                }

                  case 7: { // Inverse
                    m_byCurrentAttributes |= 0x07;
                    break;
                }

                  case 22: { // Bold OFF
                    // Each OFF code clears every attribute, not only its own.
                    m_byCurrentAttributes = 0x0;
                    break;
                }

                  case 24: { // Underline OFF
                    m_byCurrentAttributes = 0x0;
                    break;
                }
                  case 25: { // Blink OFF
                    m_byCurrentAttributes = 0x0;
                    break;
                }

                  case 27: { // Inverse OFF
                    m_byCurrentAttributes = 0x0;
                    break;
                }

                  case 34: { // Inverse
                    m_byCurrentAttributes |= 0x07;
                    break;
                }

                  case 47: { // COLOR BLACK ON WHITE
                    m_byCurrentAttributes |= 0x07;
                    break;
                }

                  // Any unknown code clears all attributes.
                  default: { // Set the default character attribute to 0
                    m_byCurrentAttributes = 0x0;

                    Trace.logInfo(CNAME,
                            "Received unknown character attribute=" + tempValue);
                }
                }
            }
        } catch (NumberFormatException e) {
			Trace.logError(CNAME,
					"*** Exception processing Character Attributes VT100 Control Sequence");
        }

		Trace.logError(CNAME,
                "Current attributes=" + Byte.toString(m_byCurrentAttributes));
    }

    void processProgrammableLEDs() {
    }

    /**
     * Parameters are top;bottom, 1-based. Top becomes 0-based and bottom stays as an exclusive
     * end, so lines = bottom - top. Example: "5;20" gives top 4, 16 lines and setWindow(4, 20). A
     * missing or zero bottom means the last row. A top at or past the bottom is ignored.
     */
    void processScrollingRegion() {

        Trace.logInfo(CNAME,"processScrollingRegion() method");
        try {

			// If no parameters are quoted, keep the current scroll region
            if (m_avVT100Parameters.size() < 1) {
				return;
            }

			// Get the first parameter
            int nTop = Integer.parseInt((String) m_avVT100Parameters.get(0));

			// If there is a second parameter, get it too; otherwise it stays 0
            int nBottom = 0;
            if (m_avVT100Parameters.size() > 1) {
                nBottom = Integer.parseInt((String) m_avVT100Parameters
                        .get(1));
            }

            // These clamps use m_nNumRows, which an earlier setWindow may already have lowered to
            // a previous region bottom.
            if (nTop > m_nNumRows) {
                nTop = m_nNumRows;
            }
            if (nBottom > m_nNumRows) {
                nBottom = m_nNumRows;
            }
            if (nTop < 0) {
                nTop = 0;
            }
            if (nBottom < 1) {
                nBottom = m_nNumRows;
            }

            // Convert from vt coordinate to internal coordinate
            if (nTop != 0) {
                nTop--;
            }
            if (nTop >= nBottom) {
                return;
            }
            m_nLinesInScrollBuffer = nBottom - nTop;

            setWindow(nTop,nBottom);

        } catch (NumberFormatException e) {
            Trace.logError(CNAME,
                    "*** Exception processing Direct Cursor Addressing");
            Trace.logError(CNAME, e.getMessage());
        }
    }

    /* 
     * Sets the scroll region used by VT100 scrolling.
     */
    public void setWindow(int nTop, int nLines) {
        // m_nNumRows becomes the region bottom, so drawing, erasing, scrolling and later clamps
        // all stop there until the terminal size is set again. m_nScrollRegion is the region top
        // plus one, the first row scrollUp moves.
        Trace.logInfo(CNAME,"setWindow() method");
        m_pCurrentCursorPos.setLocation(0,0); // home position, as DECSTBM does
        m_nNumRows = nLines;
   
		// Set up the new scroll region
        m_nScrollRegion = nTop + 1; // Put one since the region is 0 based.
    }
 
    /* 
     * Function for cursor Index Reverse in VT100 scrolling.
     */
    public void cursorIndexRev(int nLinesToScroll) {
        int nCursorRow = (int) m_pCurrentCursorPos.getY();
        Trace.logInfo(CNAME,"cursorIndexRev() method");
        // Lines are inserted only when moving up by the count would cross above the region top.
        // Example: whole screen as region (m_nScrollRegion 1), cursor on row 0, count 1. Then 0 >=
        // 0 and -1 < 0, so one line is inserted, and nRowsToMoveUp = 0 - 1 = -1 makes
        // moveCursor loop zero times.
        if((nCursorRow >= (m_nScrollRegion - 1))&& ((nCursorRow - nLinesToScroll) < (m_nScrollRegion - 1) )) {
            int nRowsToMoveUp = nCursorRow - m_nScrollRegion; 
            insertLines(nLinesToScroll);
            moveCursor(3, nRowsToMoveUp,true);
        } else {
            moveCursor(3, 1,true);
        } 
    }

    /**
     * 0 clears the stop at the cursor column and 3 clears all stops. An empty parameter throws
     * NumberFormatException, which is logged.
     */
    void processClearTabs() {
        try {

            switch (Integer.parseInt(m_szVT100Parameter)) {
              case 0: { // Clear Tab Stop at cursor
                clearTabStop(m_pCurrentCursorPos.getLocation().x);
                break;
            }
              case 3: { // Clear All Tab Stops

                clearAllTabStops();
                break;
            }
            default:
                break;
            }
        } catch (Exception ex) {
            Trace.logError(CNAME,
                    "*** Exception processing while processing Clear Tabs method.");
            Trace.logError(CNAME, ex.getMessage());
        }
    }

    /**
     * Replies go into m_baosSend and leave on the next read() call. An empty or non-numeric
     * parameter is logged and gets no reply. Values other than 5 and 6 are ignored.
     */
    void processDeviceStatusReport() {
        try {
            switch (Integer.parseInt(m_szVT100Parameter)) {
              case 5: { // Device status report (DSR)
                synchronized (m_baosSend) {
                    m_baosSend.write(0x1b); // ESC
                    m_baosSend.write(0x5b); // "["
                    m_baosSend.write(0x30); // 0
                    m_baosSend.write(0x6e); // n
                }

                // no problem report = 0 -

                break;
            }
              case 6: { // Cursor position report (CPR)
                synchronized (m_baosSend) {
                    m_baosSend.write(0x1b); // ESC
                    m_baosSend.write(0x5b); // "["

                    // Current Cursor Position

                    int nCurRow = m_pCurrentCursorPos.y + 1;
                    // Reported positions are 1-based: cursor x 9, y 4 gives ESC [ 5 ; 10 R.
                    int nCurCol = m_pCurrentCursorPos.x + 1;

                    // write line
					byte[] rowSpec = Integer.toString(nCurRow).getBytes();
					byte[] colSpec = Integer.toString(nCurCol).getBytes();
					try {
						m_baosSend.write(rowSpec);
					} catch (IOException ex) {
						Trace.logError("VidoeTerminal","IOException thrown writing line");
						Trace.logError("VideoTerminal",ex.getMessage());
					}
                    m_baosSend.write(0x3b);  // Semicolon                     ;
					try {
						m_baosSend.write(colSpec);
					} catch (IOException ex) {
						Trace.logError("VidoeTerminal","IOException thrown writing column");
						Trace.logError("VideoTerminal",ex.getMessage());
					}
                    m_baosSend.write(0x52);  //Trailing capital R

                }
                break;
            }
          default:
            break;
            }
        } catch (NumberFormatException ex) {
            Trace.logError(CNAME,
                    "*** Exception processing Device Status Report");
            Trace.logError(CNAME, ex.getMessage());
        }
    }

    void processWhatAreYou() {
        try {

            // An empty parameter counts as 0. It is tested first, so parseInt never sees it.
            if (!m_szVT100Parameter.equals("")
                    && (Integer.parseInt(m_szVT100Parameter) != 0))
            {
                return;
            }
            synchronized (m_baosSend) {
                // Send the following: ESC[?1;0c
                m_baosSend.write(0x1b); // "ESC"
                m_baosSend.write(0x5b); // "["
                m_baosSend.write(0x3f); // "?"
                m_baosSend.write(0x31); // "1"
                m_baosSend.write(0x3b); // ";"
                m_baosSend.write(0x30); // "0"
                m_baosSend.write(0x63); // "c"
            }
        } catch (NumberFormatException nfe) {
           Trace.logError(CNAME, "*** Exception processing What Are You");
           Trace.logError(CNAME, nfe.getMessage());
        }
    }

    void processInvokeTests() {
    }

    /**
     * Handles each parameter in turn: "4" insert mode, "20" new-line mode in both directions, "?3"
     * 132 or 80 columns, "?7" auto-wrap. Other modes are ignored.
     */
    void processModes(boolean bSet) {

        for (int ii = 0; ii < m_avVT100Parameters.size(); ii++) {
            String szMode = (String) m_avVT100Parameters.get(ii);

            if (szMode.equals("4") && bSet) {
                m_bInsertMode = true;
            } else if (szMode.equals("4") && !bSet) {
                m_bInsertMode = false;
            }
            
            // To enable 20 (LF, new line option)
            if (szMode.equals("20")) {
                m_tspTerminal.setInboundNewLineMode(bSet) ;
                m_tspTerminal.setOutboundNewLineMode(bSet);
            } else if (szMode.equals("?3")) {
                if (bSet) {
                    // Screen mode 132 characters, 24 or 48 rows
                    m_tspTerminal.setTerminalSize(132, m_tspTerminal.getTerminalSize().height) ;
                } else {
                    // Screen mode 80 characters, 24 or 48 rows
                    m_tspTerminal.setTerminalSize(80, m_tspTerminal.getTerminalSize().height) ;
                }
                // Switching width rebuilds the screen buffers and homes the cursor. The old screen
                // is pushed into history first.
                performTerminalSizeChanged(true);
                m_threadRepaintTimer.m_bRepaint = true;
            } else if (szMode.equals("?7")) {
                // auto wrap line option
                m_tspTerminal.setAutoLineWrap(bSet);
            }
        }
    }

    void fillScreenWithEs() {
        byte[] abyRowOfEs = new byte[m_nNumCols];
        for (int ii = 0; ii < m_nNumCols; ii++) {
            abyRowOfEs[ii] = (byte) 'E';
        }

        for (int jj = 0; jj < m_nNumRows; jj++) {
            System.arraycopy(abyRowOfEs, 0, m_abyTerminalBuffer[jj], 0,m_nNumCols);
        }
    }

    /**
     * Returns the bytes to send. Pending terminal replies come first: while any are queued, the
     * keyboard is not read on that call.
     */
    public byte[] read() {
        synchronized (m_baosSend) {
            if (m_baosSend.size() > 0) {
                byte[]   retBuffer = m_baosSend.toByteArray();
                m_baosSend.reset();

                byte[] abyCopy = retBuffer;
                if (m_tspTerminal.getStrip8thBit()) {
                    abyCopy = strip8thBit(retBuffer);
                }
                return abyCopy;
            }
        }

        byte[]   tempByte; 
        byte[]   retBuffer = new byte[384];

        byte[]   tmpBuff = null;

        int   index=0;

        int[] keyValue=m_kb.read();

        // Any keystroke ends the login script, so typing takes over from it.
        if(keyValue.length > 0 && m_bAutoLoginInProgress) {
            m_bAutoLoginInProgress = false;
            Trace.logInfo("AUTOLOGIN","Stopped - User presed key");
        }

        // Keys handled in history mode are still encoded and sent below.
        if(m_bHistoryMode) {
            processKeysInHistoryMode(keyValue);
        }

        for(int jj=0; jj < keyValue.length; jj++){
        
			switch (m_tspTerminal.getTerminalMode()) {

          case 2:
            tmpBuff = asciiTerminal.encode(keyValue[jj]);
            break;

          case 10:
            tmpBuff = vt52Terminal.encode(keyValue[jj]);
            break;
        
          case 1:
            tmpBuff=vt100Terminal.encode(keyValue[jj]);
            break;

          case 3:
            tmpBuff = vt100PlusTerminal.encode(keyValue[jj]);
            break;

          case 4: 
            tmpBuff = vt102Terminal.encode(keyValue[jj]);
            break;

          case 5:
            tmpBuff = vt220Terminal.encode(keyValue[jj]);
            break;

          case 6:
            tmpBuff = vt320Terminal.encode(keyValue[jj]);       
            break;
		  default:
            break;
        }

            System.arraycopy(tmpBuff,0,retBuffer,index,tmpBuff.length);
            index += tmpBuff.length;
        }

        tempByte = new byte[index];
        System.arraycopy(retBuffer, 0, tempByte, 0, index);
    
        //now handle local echo
        if (m_tspTerminal.getLocalEcho()) {
            // Local echo draws the typed bytes before the 8th bit is stripped for sending.
            write(tempByte);
        }

        //Strip the 8th bit of the send buffer
        byte[] abyCopyToSend = tempByte;
        if(m_tspTerminal.getStrip8thBit()) {
           abyCopyToSend = strip8thBit(abyCopyToSend);
        }
        
        // pending macro data is sent instead of the typed keys
        if (m_bMacro) {

            // Macro and clipboard data replace the typed keys for this call, the macro first; the
            // keys were still echoed above. Neither goes through the 8th-bit strip.
            m_bMacro = false;
            return m_abyMacroString;
        }

        if(m_bClipBoard) {
            m_bClipBoard = false;
            return m_abyClipBoard;
        }

        return abyCopyToSend;
    }

    /**
     * In history mode, CR (13) and ESC (27) leave it, the codes mapped below navigate, and any
     * other key also leaves. m_nLastScroll goes back to 0 so the scrollbar direction check starts
     * over.
     */
    private void processKeysInHistoryMode(int [] arBuff) {

        for(int jj=0;jj<arBuff.length;jj++) {
            switch(arBuff[jj]) {
              case 13:
              case 27:
                m_FrameWnd.performHistoryModeChange(false);
                m_nLastScroll = 0;
                break;
              case 257: 
                navigateHistory(NAVIGATE_BEGINNING);
                break;
              case 258: 
                navigateHistory(NAVIGATE_END);
                break;
              case 259: 
                navigateHistory(NAVIGATE_PREVIOUS_PAGE);
                break;
              case 260: 
                navigateHistory(NAVIGATE_NEXT_PAGE);
                break;
              case 514: 
                navigateHistory(NAVIGATE_UP_ONE_LINE);
                break;
              case 515: 
                navigateHistory(NAVIGATE_DOWN_ONE_LINE);
                break;
              default:
                m_FrameWnd.performHistoryModeChange(false);
                m_nLastScroll = 0;
                break;
            }
        }
    }
    
    // nDirection: 1 left, 2 right, 3 up, 4 down
    public synchronized void moveCursor(int nDirection, int nNumSpaces, boolean bWrapAround) {
        // Moves one step at a time, nNumSpaces times; a zero or negative count does nothing.
        int nTotalMoves;
        nTotalMoves = nNumSpaces; 

        for(int ii=0;ii<nTotalMoves;ii++) {
           switch (nDirection) {
              case 3: {
                 // note - moving up or down more than 1 space per move can
                 // imply "scrolling"
                 // the screen, depending on if the cursor location would
                 // exceed the top or bottom of the screen.

                 m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x,m_pCurrentCursorPos.y - 1); 

                 if(m_pCurrentCursorPos.y >= 0) // not en roll off the top
                   continue;

                 // there could be a scroll off the top
                 m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x,m_pCurrentCursorPos.y + 1);    // compensate for the above

                 // At the top row, wrap-around scrolls the whole screen down one and blanks row 0.
                 // Without it, the cursor stays on row 0.
                 if (bWrapAround) {
                    // move the buffer down one
                    int jj=0;

                    for(jj=m_nNumRows - 1; jj > 0; jj--)
                    {
                        System.arraycopy(m_abyTerminalBuffer[jj -1],0,m_abyTerminalBuffer[jj],0,132);
                    }
                    for(int k=0; k<132;k++)
                          m_abyTerminalBuffer[0][k]=' ';

                    for(jj=m_nNumRows - 1; jj > 0; jj--){
                        System.arraycopy(m_abyTerminalAttributeBuffer[jj -1],0,m_abyTerminalAttributeBuffer[jj],0,132);
                    }
                    for(int k=0; k<132;k++)
                        m_abyTerminalAttributeBuffer[0][k]=0;
                    


                    m_threadRepaintTimer.m_bRepaint = true;
                }
                 break;
                   }
              case 2: {
                 // move the cursor one right

                if(m_pCurrentCursorPos.x >= m_nNumCols) { // cursor is in the 81st column
                    // x can reach m_nNumCols, one past the last column, through the increment
                    // below. From there, a move right without wrap-around puts it back on the last
                    // column.
                    if(!bWrapAround) {
                       m_pCurrentCursorPos.setLocation(m_nNumCols-1,m_pCurrentCursorPos.y); 
                       //Reject the rest of the moveCursorRight - will not advance cursor off
                       // at the end
                       break;
                    } else {
                       if(!wrapIfAutoWrap())
                          m_pCurrentCursorPos.setLocation(m_nNumCols-1,m_pCurrentCursorPos.y); 
                    }
                 }
                 m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x+1,m_pCurrentCursorPos.y); 
                 break;

              }
              case 1: {
                
                 // Moving left stops at column 0.
                 if ( m_pCurrentCursorPos.x >= 1)
                    m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x - 1,m_pCurrentCursorPos.y); 

                 break;
              }
              case 4: {
                 // Moving down goes through scrollUp, which scrolls past the last row only when
                 // bWrapAround is true.
                 scrollUp(1, bWrapAround);
                 break;
            }
             default:
               break;
            }
        }
    }
    /**
     * With auto-wrap off, returns false and leaves the cursor alone. With it on, moves to column 0
     * of the next row. Past the last row, the whole screen scrolls up one whatever m_nScrollRegion
     * is, and row 0 goes to history.
     */
    public boolean wrapIfAutoWrap() {
       //	This method handles wrapping for receive

       boolean bRet = false;
       if (m_tspTerminal.getAutoLineWrap()) {

          m_pCurrentCursorPos.setLocation(0,m_pCurrentCursorPos.y+1);
          bRet = true;

          if(m_pCurrentCursorPos.y >= m_nNumRows) {

             m_pCurrentCursorPos.setLocation(0,m_pCurrentCursorPos.y - 1);

             int ii=0;
             m_historyBuffer.addLineToHistoryBuffer(m_abyTerminalBuffer[0]);

             // move the buffer up one
             for(ii=1; ii < m_nNumRows; ii++){
                 System.arraycopy(m_abyTerminalBuffer[ii],0,m_abyTerminalBuffer[ii-1],0,132);
             }

             for(int k=0; k<132;k++)
                 m_abyTerminalBuffer[m_nNumRows-1][k]=' ';

             // scroll the attributes also
             for(ii=1; ii < m_nNumRows; ii++){
                 System.arraycopy(m_abyTerminalAttributeBuffer[ii],0,m_abyTerminalAttributeBuffer[ii-1],0,132);
             }
             for(int k=0; k<132;k++)
                m_abyTerminalAttributeBuffer[m_nNumRows-1][k]=0;

             m_threadRepaintTimer.m_bRepaint = true;
           } 
        }
        return bRet;
    }
    public synchronized void setCursorPos(Point pNewCursorPosition) {
        m_pCurrentCursorPos.setLocation(pNewCursorPosition.x,pNewCursorPosition.y);
    }

    /**
     * The cursor cell is charWidth('w') wide and one font height tall, placed at the cursor's
     * column and row. Caret type 1 draws a 3-pixel bar at the bottom of the cell; other types fill
     * the whole cell.
     */
    private void drawCursor(Graphics g) {

        Rectangle rCursorPos = new Rectangle(m_fontmetrics.charWidth('w')*m_pCurrentCursorPos.x, 
        m_fontmetrics.getHeight()*m_pCurrentCursorPos.y,
        m_fontmetrics.charWidth('w'),
        m_fontmetrics.getHeight());

        int xPos=m_rTerminalText.x+rCursorPos.x;
        int yPos=m_rTerminalText.y+rCursorPos.y;

        // caret type 1 draws an underline cursor
        if(m_TelnetOptions.getCaretType() == 1) {
            yPos += (rCursorPos.height-3);
            rCursorPos.height=3;
        }

        // XOR the cursor to invert whatever is there.
        if(m_bHistoryMode) {
            // In history mode the cursor gets zero size, so nothing is drawn. Otherwise XOR
            // against the background inverts the cell, and drawing it twice restores it.
            rCursorPos.height = 0;
            rCursorPos.width = 0;
        } else {
            g.setXORMode(m_TelnetOptions.getNormalVtBackgroundColor());
        }
        g.fillRect(xPos,yPos,rCursorPos.width,rCursorPos.height);

        // Paint mode is restored so later drawing on this Graphics is not XORed.
        g.setPaintMode();
    }

    /**
     * Turning history mode on rebuilds the display buffer from the history and the current screen;
     * turning it off only clears the flag. The new attribute rows start at zero, so old selection
     * marks in history are gone.
     */
    public void setHistoryMode(boolean value) {
		Trace.logInfo(CNAME, "*** Set History Mode");

        m_bHistoryMode = value;
        
        if(m_bHistoryMode) {
            // Get the contents of the history buffer
            initHistoryModeDisplayBuffer();

            // Copy the screen and history contents to the display buffer starting at the end, ending with the top line
            int nHistoryDisplayBufferIndex = m_nHistoryDisplayBufferSize-1; // start at the history buffer end
            int nTerminalBufferIndex = m_nNumRows-1;       // start at the terminal buffer end

            // The screen rows fill the last m_nNumRows rows. The history is copied above them in
            // its own array order, with its last entry right above the screen. Example: 3 history
            // lines and 2 rows give h0, h1, h2, s0, s1.
            for(int jj = 0; jj < m_nNumRows; jj++) {
                System.arraycopy(m_abyTerminalBuffer[nTerminalBufferIndex--], 0, m_abyHistoryDisplayBuffer[nHistoryDisplayBufferIndex--], 0, 132);
            }

            int nHistorySize = m_historyBuffer.getHistoryBufferSize();
            int nHistoryIndex = nHistorySize-1;
            byte[][] abyHistory = m_historyBuffer.getHistoryBuffer();
            for(int kk = 0; kk < nHistorySize; kk++) {
                System.arraycopy(abyHistory[nHistoryIndex--], 0, m_abyHistoryDisplayBuffer[nHistoryDisplayBufferIndex--], 0, 132);
            }
            // Save the current position in the history display buffer
            m_nStartingLineInHistoryDisplayBuffer = nHistorySize;
            // The start line equals the history size, so the first view shows the live screen.
            m_nOldestLineInHistoryDisplayBuffer = m_historyBuffer.getOldestLineInHistoryBuffer();
        }
        m_threadRepaintTimer.m_bRepaint = true;
    }

    boolean getHistoryMode() {
        return m_bHistoryMode;
    }
    /**
     * Keeps the start line between the oldest history line and m_nHistoryDisplayBufferSize -
     * m_nNumRows, the live-screen position. A page is m_nNumRows lines. Example: 224 buffer rows
     * and 24 screen rows allow a start of at most 200. Unknown values jump to the end.
     */
    public void navigateHistory(int nNavigationValue) {
        switch(nNavigationValue) {
          case NAVIGATE_BEGINNING: {
            m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
            break;
        }
          case NAVIGATE_END: {
            m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize-m_nNumRows;
            break;
        }
          case NAVIGATE_NEXT_PAGE: {
            if (m_nStartingLineInHistoryDisplayBuffer < m_nHistoryDisplayBufferSize-m_nNumRows) {
                m_nStartingLineInHistoryDisplayBuffer += m_nNumRows;
                if (m_nStartingLineInHistoryDisplayBuffer > m_nHistoryDisplayBufferSize-m_nNumRows) {
                    m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize-m_nNumRows;
                }
            }
            break;
        }
          case NAVIGATE_PREVIOUS_PAGE: {
            if (m_nStartingLineInHistoryDisplayBuffer > m_nOldestLineInHistoryDisplayBuffer) {
                m_nStartingLineInHistoryDisplayBuffer -= m_nNumRows;
                if(m_nStartingLineInHistoryDisplayBuffer < m_nOldestLineInHistoryDisplayBuffer) {
                    m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
                }
            }
            break;
        }
          case NAVIGATE_DOWN_ONE_LINE: {
            if (m_nStartingLineInHistoryDisplayBuffer < m_nHistoryDisplayBufferSize-m_nNumRows) {
                m_nStartingLineInHistoryDisplayBuffer++;
                if (m_nStartingLineInHistoryDisplayBuffer > m_nHistoryDisplayBufferSize-m_nNumRows) {
                    m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize-m_nNumRows;
                }
            }
            break;
        }
          case NAVIGATE_UP_ONE_LINE: {
            if (m_nStartingLineInHistoryDisplayBuffer > m_nOldestLineInHistoryDisplayBuffer) {
                m_nStartingLineInHistoryDisplayBuffer--;
                if(m_nStartingLineInHistoryDisplayBuffer < m_nOldestLineInHistoryDisplayBuffer) {
                    m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
                }
            }
            break;
        }
          default: {
            m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize-m_nNumRows;
            break;
        }
        }
        // update the display
        m_threadRepaintTimer.m_bRepaint = true;
    }
    /**
     * Does not resize the buffers. Callers rebuild them after changing the row count, as
     * performTerminalSizeChanged does.
     */
    public void setNumRows(int nRows) {
        m_nNumRows = nRows;
    }

    public int getNumRows() {
        return m_nNumRows;
    }

    public void setNumColumns(int nCols) {
        m_nNumCols = nCols;
    }

    public int getNumColumns() {
        return m_nNumCols;
    }
    
    //****************************************************************
    //VideoTerminal inner classes
    //****************************************************************
    
    static class ThreadTestVideoTerminal extends ThreadContinuous{
                                   
        /**
         * Feeds read() straight back into write(), so encoded keys and replies appear on the
         * screen.
         */
        private   final VideoTerminal m_videoTerminal;
        public ThreadTestVideoTerminal (VideoTerminal videoTerminal) {
            super (0);
            m_videoTerminal = videoTerminal;
        }
        public void performTask() {
            m_videoTerminal.write(m_videoTerminal.read());
        }
    }
    
    /**
     * The right button only enables Copy when something is selected; the popup itself comes from
     * PopupListener. Other buttons clear the selection and anchor a new one at the cell under the
     * pointer.
     */
    static class AsymMouse extends MouseAdapter{
        private final VideoTerminal m_videoTerminal;

        AsymMouse (VideoTerminal videoTerminal) {
            m_videoTerminal = videoTerminal;
        }

        public void mousePressed(MouseEvent event) {
            Trace.logInfo(CNAME, "Mouse Pressed\n");
            m_videoTerminal.requestFocus();

             if (event.getButton() == MouseEvent.BUTTON3) {
                if(m_videoTerminal.m_bIsSelected)
                    m_videoTerminal.m_jmenuCopy.setEnabled(true);
                else
                    m_videoTerminal.m_jmenuCopy.setEnabled(false);
                return ;
             }
             else {
                 m_videoTerminal.clearSelection();

                 // these two values need to be equal to the top,left margins
                 // of where the VT100 char attrib begins.
                 int topMargin = 2;
                 int leftMargin = 2;

                 FontMetrics fm = m_videoTerminal.getFontMetrics(m_videoTerminal.getFont());
                 int charWidth = (int) (fm.charWidth('w') * m_videoTerminal.m_dScaleX);
                 int charHeight = (int) (fm.getHeight() * m_videoTerminal.m_dScaleY);
                 // Cells are counted from a 2-pixel margin with zoom-scaled metrics. Example: y
                 // 50, font height 15 and zoom 1 give row 3. A row below the last text row is
                 // taken as the last row.
                 int start_row = (event.getY() - topMargin)/charHeight;
                 int start_col = (event.getX() - leftMargin)/charWidth;
                 if (start_row >= m_videoTerminal.m_nNumRows)
                     start_row = m_videoTerminal.m_nNumRows - 1;
                 m_videoTerminal.m_nSelectRowLast = start_row;
                 m_videoTerminal.m_nSelectColLast = start_col;
                 m_videoTerminal.m_nStartRow = start_row;
                 m_videoTerminal.m_nStartCol = start_col;
                 m_videoTerminal.m_nSelectRowAnchor = start_row;
                 m_videoTerminal.m_nSelectColAnchor = start_col;
                 m_videoTerminal.m_bIsSelected = true;
            }//end else
        } //End of mousePressed(MouseEvent event) 
    }

    /**
     * Grows or shrinks the selection as the pointer moves, keeping the anchor fixed.
     */
    static class SymMouse extends MouseMotionAdapter{
        private final VideoTerminal m_videoTerminal;

        SymMouse (VideoTerminal videoTerminal) {  
            m_videoTerminal = videoTerminal;
        }

        public void mouseDragged(MouseEvent event) {
            if (!m_videoTerminal.m_bIsSelected) {
                return ;
            }

            // these two values need to be equal to the top,left margins
            // of where the VT100 char attrib begins.
            int topMargin = 2;
            int leftMargin = 2;

            FontMetrics fm = m_videoTerminal.getFontMetrics(m_videoTerminal.getFont());
            int charWidth = (int) (fm.charWidth('w') * m_videoTerminal.m_dScaleX);
            int charHeight = (int) (fm.getHeight() * m_videoTerminal.m_dScaleY);

            int start_row = (event.getY() - topMargin)/charHeight;
            int start_col = (event.getX() - leftMargin)/charWidth;

            // The pointer is clamped to the screen, so dragging past an edge keeps selecting.
            if (start_row < 0)
                start_row = 0;
            else if (start_row >= m_videoTerminal.m_nNumRows)
                start_row = m_videoTerminal.m_nNumRows - 1;
            if (start_col < 0)
                start_col = 0;
            else if (start_col >= m_videoTerminal.m_nNumCols)
                start_col = m_videoTerminal.m_nNumCols - 1;

            // Moves within the same cell change nothing.
            if (start_row == m_videoTerminal.m_nSelectRowLast && start_col == m_videoTerminal.m_nSelectColLast) {
                return ;
            }

            // Reverse means the pointer is before the anchor in reading order.
            boolean reverse = m_videoTerminal.m_nSelectRowAnchor > start_row || m_videoTerminal.m_nSelectRowAnchor == start_row && start_col < m_videoTerminal.m_nSelectColAnchor;

            if (reverse != m_videoTerminal.m_bSelectReverse) {
				//	1. The old selection is not contiguous to the anchor cell.
                //      We have to clear the old selection.
                if (m_videoTerminal.m_bSelectReverse)
                    m_videoTerminal.clearSelection(m_videoTerminal.m_nSelectRowLast, m_videoTerminal.m_nSelectColLast,
                                     m_videoTerminal.m_nSelectRowAnchor, m_videoTerminal.m_nSelectColAnchor);
                else
                    m_videoTerminal.clearSelection(m_videoTerminal.m_nSelectRowAnchor, m_videoTerminal.m_nSelectColAnchor,
                                     m_videoTerminal.m_nSelectRowLast, m_videoTerminal.m_nSelectColLast);

                //	2. Update the selection direction and the seletion starting point
                m_videoTerminal.m_bSelectReverse = reverse;

                m_videoTerminal.m_nSelectRowLast = m_videoTerminal.m_nSelectRowAnchor;
                m_videoTerminal.m_nSelectColLast = m_videoTerminal.m_nSelectColAnchor;
            }

            // after means the pointer moved back before the last cell. Whether that grows or
            // shrinks the selection depends on the direction.
            boolean after = (m_videoTerminal.m_nSelectRowLast > start_row) || (m_videoTerminal.m_nSelectRowLast == start_row && start_col < m_videoTerminal.m_nSelectColLast);

            //	3. Now, the old selection can be adjusted to contiguous new selection
            if (m_videoTerminal.m_bSelectReverse) {
                if (after)
				// Old selection is after new selection
                    m_videoTerminal.makeSelection(start_row, start_col, m_videoTerminal.m_nSelectRowLast, m_videoTerminal.m_nSelectColLast);
                else
				//	Old selection is before new selection
                    m_videoTerminal.clearSelection(m_videoTerminal.m_nSelectRowLast, m_videoTerminal.m_nSelectColLast, start_row, start_col);
            } else {
                if (after) {
				// Old selection is after new selection
                    m_videoTerminal.clearSelection(start_row, start_col, m_videoTerminal.m_nSelectRowLast, m_videoTerminal.m_nSelectColLast);
                    m_videoTerminal.m_nLastRow = m_videoTerminal.m_nSelectRowLast;
                    m_videoTerminal.m_nLastCol = start_col -2;
                } else
				// Old selection is before new selection
                    m_videoTerminal.makeSelection(m_videoTerminal.m_nSelectRowLast, m_videoTerminal.m_nSelectColLast, start_row, start_col);
            }
            m_videoTerminal.m_bSelectReverse = reverse;
            m_videoTerminal.m_nSelectRowLast = start_row;
            m_videoTerminal.m_nSelectColLast = start_col;
        }
    }
    

    /**
     * Looks for a thread with exactly this name in the group and, if it is not there, in the
     * subgroups. indent is only passed down.
     */
    public boolean searchThreadList (String szThreadName, ThreadGroup group,
                                    int indent) {

        // activeCount is an estimate, so the array is twice that size to leave room for threads
        // started in the meantime.
        Thread      threads[] = new Thread[group.activeCount () * 2];
        int         count = group.enumerate (threads, false);

        boolean bReturn = false;
        for (int i = 0; i < count; i++) {
            if (threads[i].getName ().compareTo (szThreadName) == 0) {
                bReturn = true;
                break;
            }
        }

        ThreadGroup subgroups[] = new ThreadGroup[group.activeGroupCount () * 2];
        count = group.enumerate (subgroups, false);

        if (!bReturn) {
            for (int i = 0; i < count; i++) {
                bReturn = searchThreadList (szThreadName, subgroups[i], indent + 1);
                if (bReturn) {
                    break;
                }
            }
        }
        return bReturn;
    }

    /**
     * Marks the range with 0x07, the value copy() and isHighlighted() look for. The first row runs
     * from start_col to the end of the line, middle rows are full, and the last row ends at
     * stop_col inclusive. The start must not come after the stop. In history mode, rows are offset
     * by the start line.
     */
    public void makeSelection(int start_row, int start_col, int stop_row, int stop_col) {
        m_FrameWnd.enableCopy(true);

        if (m_bHistoryMode) {
            start_row += m_nStartingLineInHistoryDisplayBuffer;
            stop_row += m_nStartingLineInHistoryDisplayBuffer;
            if (start_row != stop_row) {
                int col = start_col;
                for ( ; col < m_nNumCols; col++)
                    m_abyHistoryAttributeBuffer[start_row][col] = 0x07;
                for (int row = start_row + 1; row < stop_row; row++) {
                    for (col = 0; col < m_nNumCols; col++)
                    m_abyHistoryAttributeBuffer[row][col] = 0x07;
                }
                for (col = 0; col <= stop_col; col++)
                    m_abyHistoryAttributeBuffer[stop_row][col] = 0x07;
            } else {
                for (int col = start_col; col <= stop_col; col++)
                    m_abyHistoryAttributeBuffer[start_row][col] = 0x07;
            }
        } else {
             if (start_row != stop_row) { 

                 int col = start_col; 
                 for (; col < m_nNumCols; col++) 
                     m_abyTerminalAttributeBuffer[start_row][col] = 0x07;
                 
                 for (int row = start_row + 1; row < stop_row; row++) {
                     for (col = 0; col < m_nNumCols; col++)
                         m_abyTerminalAttributeBuffer[row][col] = 0x07;
                 }

                 for (col = 0; col <= stop_col; col++)
                     m_abyTerminalAttributeBuffer[stop_row][col] = 0x07;
                
             } else {
                 for (int col = start_col; col <= stop_col; col++)
                     m_abyTerminalAttributeBuffer[start_row][col] = 0x07;
             }
        }
        
        // m_nLastRow keeps the start row of this call's range, offset in history mode. copy()
        // compares it with m_nStartRow plus the start line.
        m_bIsSelected = true;
        //Save the last selected cell
        m_nLastRow = start_row;
        m_nLastCol = start_col;
        m_threadRepaintTimer.m_bRepaint = true;
    }

    /**
     * Clears only the screen attribute buffer, even in history mode. Zeroing also removes
     * attributes the host set on those cells. When m_bSelectReverse is set, rows after the first
     * are cleared only up to start_col.
     */
    void clearSelection(int start_row, int start_col, int stop_row, int stop_col) {

        m_FrameWnd.enableCopy(false);

        if (start_row!= stop_row) { 
            for (int row = start_row; row <= stop_row; row++) {
              if (row == start_row) { 
                  for (int col = start_col; col < m_nNumCols; col++) 
                      m_abyTerminalAttributeBuffer[row][col] = 0x00;
              } else {
                if (!m_bSelectReverse) { 
                    for (int col = 0; col < m_nNumCols; col++)
                        m_abyTerminalAttributeBuffer[row][col] = 0x00;
                } else {   
                    for (int col = 0; col <= start_col; col++)
                        m_abyTerminalAttributeBuffer[row][col] = 0x00;
                }
              }
            } 

        } else {
           for (int col = start_col; col <= stop_col; col++)
             m_abyTerminalAttributeBuffer[start_row][col] = 0x00;
        }
        m_threadRepaintTimer.m_bRepaint = true;
    }

    // Clear the selection highlighting on the screen and in the history display
    void clearSelection() {

        // Zeroes every attribute, host bold and underline included, on the screen and in all
        // history display rows.
        m_FrameWnd.enableCopy(false);

        for (int row = 0; row < m_nNumRows; row++) {
            for (int col = 0; col < m_nNumCols; col++) {
                m_abyTerminalAttributeBuffer[row][col] = 0; // zero out the attributes
            }
        }
        m_bIsSelected = false;

        for (int row = 0; row < m_nHistoryDisplayBufferSize; row++) {
            for (int col = 0; col < m_nNumCols; col++) {
                m_abyHistoryAttributeBuffer[row][col] = 0;
            }
        }
        m_threadRepaintTimer.m_bRepaint = true;
    }
    /**
     * Copies the cells whose attribute is exactly 0x07 between the start row and the last row,
     * taken in either order. Inverse text from the host holds the same value, so it is copied too
     * if it lies in those rows.
     */
    public void copy() {

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        StringBuffer data = new StringBuffer();
        boolean dataAdded = false;
        boolean dataSelected = false;
        boolean moreLines = false;
        if (m_bHistoryMode) {
            if ((m_nStartRow + m_nStartingLineInHistoryDisplayBuffer) <= m_nLastRow)
                moreLines = true;
            else
                moreLines = false;
            if (moreLines) { // order is start then last
                for (int row = m_nStartRow + m_nStartingLineInHistoryDisplayBuffer; row <= m_nLastRow; row++) {
                    int nSelected = 0;
                    byte byArray[] = new byte[m_nNumCols];

                    for (int col = 0; col < m_nNumCols; col++) {
                        if (m_abyHistoryAttributeBuffer[row][col] == 0x07) {
                            byArray[nSelected++] = m_abyHistoryDisplayBuffer[row][col];
                            if (col == (m_nNumCols - 1)) {
                                dataAdded = true;
                            }
                            dataSelected = true;
                        }           
                    }

                    // trim removes the zero padding of unused array slots as well as blanks, since
                    // it strips every char up to U+0020.
                    String rowstring = new String(byArray).trim();

                    if (rowstring.length() > 0) {
                        // A row ends with a newline only if its selection reached the last column.
                        // Example: a selection from row 2 column 70 to row 3 column 5 with 80
                        // columns gives "row2text\nrow3text".
                        if (dataAdded) {
                            data.append(rowstring.trim() + "\n");
                            dataAdded = false;
                        } else {
                            data.append(rowstring.trim());
                        }
                    } else {
                        // write out the line if there was data on the
                        // last line to preserve blank lines in copy
                        if (dataSelected)
                            data.append("\n");
                    }
                }
            } else { // order is last then start
                for (int row = m_nLastRow; row <= (m_nStartRow + m_nStartingLineInHistoryDisplayBuffer); row++) {
                    int nSelected = 0;

                    byte byArray[] = new byte[m_nNumCols];
                    for (int col = 0; col < m_nNumCols; col++) {
                        if (m_abyHistoryAttributeBuffer[row][col] == 0x07) {
                            byArray[nSelected++] = m_abyHistoryDisplayBuffer[row][col];
                            if (col == (m_nNumCols - 1)) {
                                dataAdded = true;
                            }
                            dataSelected = true;
                        }
                    }

                    String rowstring = new String(byArray).trim();

                    if (rowstring.length() > 0) {
                        if (dataAdded) {
                            data.append(rowstring.trim() + "\n");
                            dataAdded = false;
                        } else {
                            data.append(rowstring.trim());
                        }
                    } else {
                        // write out the line if there was data on the
                        // last line to preserve blank lines in copy
                        if (dataSelected)
                            data.append("\n");
                    }
                }
            }
        } // endif
        else { // if not in history mode

            if (m_nStartRow <= m_nLastRow)
                moreLines = true;
            else
                moreLines = false;

            if (moreLines) {
                for (int row = m_nStartRow; row <= m_nLastRow; row++) { //order m_nStartRow, m_nLastRow};
                    int nSelected = 0;
                    byte byArray[] = new byte[m_nNumCols];
                    for (int col = 0; col < m_nNumCols; col++) {
                        if (m_abyTerminalAttributeBuffer[row][col] == 0x07) {
                            byArray[nSelected++] = m_abyTerminalBuffer[row][col];
                            if (col == (m_nNumCols - 1)) {
                                dataAdded = true;
                            }
                            dataSelected = true;
                        }
                    }

                    String rowstring = new String(byArray).trim();

                    if (rowstring.length() > 0) {
                        if (dataAdded) {
                            data.append(rowstring.trim() + "\n");
                            dataAdded = false;
                        } else {
                            data.append(rowstring.trim());
                        }
                    } else {
                        // write out the line if there was data on the
                        // last line to preserve blank lines in copy to clipboard
                        if (dataSelected)
                            data.append("\n");
                    }
                }
            } else {
                for (int row = m_nLastRow; row <= m_nStartRow; row++) {
                    int nSelected = 0;

                    byte byArray[] = new byte[m_nNumCols];
                    for (int col = 0; col < m_nNumCols; col++) {
                        if (m_abyTerminalAttributeBuffer[row][col] == 0x07) {
                            byArray[nSelected++] = m_abyTerminalBuffer[row][col];
                            if (col == (m_nNumCols - 1)) {
                                dataAdded = true;
                            }
                            dataSelected = true;
                        }
                    }

                    String rowstring = new String(byArray).trim();

                    if (rowstring.length() > 0) {
                        if (dataAdded) {
                            data.append(rowstring.trim() + "\n");
                            dataAdded = false; 
                        } else {
                            data.append(rowstring.trim());
                        }
                    } else {
                        // write out the line if there was data on the
                        // last line to preserve blank lines in copy to
                        // clipboard
                        if (dataSelected) {
                            data.append("\n");
                        }
                    }
                }
            }
        }

        clipboard.setContents(new StringSelection(data.toString()), null); // contents on clipboard

        // The range is forgotten after copying.
        m_nLastRow = 0;
        m_nLastCol = 0;

        requestFocus();
    }

    
    boolean isHighlighted() {
        boolean bHighlighted = false;
        for (int row = 0; row < m_nNumRows; ++row)
            for (int col = 0; col < m_nNumCols; col++) {
                if (m_abyTerminalAttributeBuffer[row][col] == 0x07) {
                    bHighlighted = true;
                }
            }
        return bHighlighted;
    }

    public void createPopupMenu() {

        //Create the popup menu.
        JPopupMenu popup = new JPopupMenu();
        m_jmenuCopy = new JMenuItem("Copy Text");
        m_jmenuCopy.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                copy();
                // Clearing the flag disables Copy on the next right-click until a new selection is
                // made.
                m_bIsSelected = false;
            }
		});
 		popup.add(m_jmenuCopy);

 		//Add listener to components that can bring up popup menus.
        addMouseListener(new PopupListener(this, popup));
	
    }

    //****************************************************************
    // Popup listener for the copy menu
    //****************************************************************   

    static class PopupListener extends MouseAdapter {

        JPopupMenu jpopup;
		private final VideoTerminal m_videoTerminal;
            
		PopupListener(VideoTerminal videoTerminal, JPopupMenu jpopup) {
			m_videoTerminal = videoTerminal;
            this.jpopup = jpopup;
        }

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        /**
         * Both press and release are checked because platforms differ on which of them is the
         * popup trigger.
         */
        private void showPopup(MouseEvent e) {
            if(e.isPopupTrigger()) {
                jpopup.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    } //end of PopupListener class  

    //****************************************************************
    // Listen for focus and killfocus messages
    //****************************************************************

    static class SymFocus extends FocusAdapter{
		private final VideoTerminal m_videoTerminal;

        SymFocus (VideoTerminal videoTerminal) {
			m_videoTerminal = videoTerminal;
        }

        public void focusGained(FocusEvent event) {
        }

        public void focusLost(FocusEvent event) {
            m_videoTerminal. m_bReceivedFocus = false;
        }
    }

    // Records that the terminal is taking focus.
    public boolean isFocusTraversable () {

        m_bReceivedFocus = true;

        return true; 
    }

    // Reports false once right after the terminal received focus.
    public boolean isManagingFocus(){

        // The first query after isFocusTraversable answers false; later ones answer true.
        if (m_bReceivedFocus) {
            m_bReceivedFocus = false;

            return false;
        }

        return true;
    }

    /**
     * Runs one step of the login script on each received buffer and always returns the buffer
     * unchanged for display. Received text builds up in m_szLoginRcvd across calls. The current
     * expected string is checked first, then the success string, then the failure string.
     * m_nExpectedIndex picks the expected/send pair and only moves forward, except that a failure
     * resets it to 0.
     */
    private byte[] processAutoLogin(byte[] abyData) {

        int[] anInitialCharacter = m_tspLogin.getAutoLoginInitialCharacter();

        // Get the Login Script Strings
        String strExpectedString[] = m_tspLogin.getAutoLoginExpected();
        String strSendString[] = m_tspLogin.getAutoLoginSend();

        //Get the next autologin expected String.
        String strExpectedStringCurrent = "";
        String strSendExpectedStringCurrent = "";

        boolean bInputStringsExhausted = false; // (there might be no input for some <expected send> pairs.)

        if (m_nExpectedIndex < strExpectedString.length) {

            // There is another set of Expected / Send to process.

            strExpectedStringCurrent = strExpectedString[m_nExpectedIndex];
            strSendExpectedStringCurrent = checkForUsernamePassword(strSendString[m_nExpectedIndex]);

            // If the length of the current Expected String is empty, then a new 
            // set of Expected/Send to be processed next time new data is 
            // received from the socket.

            if (strExpectedStringCurrent.length() == 0) {
                // An empty expected string is skipped and its reply is not sent.
                // bInputStringsExhausted then turns off the expected search for this call, so the
                // next pair is only looked for when more data arrives.
                m_nExpectedIndex++; // get the next set of expected/send
                bInputStringsExhausted = true;
            }

            Trace.logInfo("VideoTerminal.AutoLogin", "Expecting"
                    + m_nExpectedIndex + ":" + strExpectedStringCurrent);

        }

        // Get the data received from the socket as a string.

        String strRcv = new String(abyData);

        Trace.logInfo("VideoTerminal.AutoLogin", "RcvdNew:" + strRcv);

        // Text is kept across calls so that a prompt split over two socket reads still matches.
        m_szLoginRcvd = m_szLoginRcvd + strRcv; // Add to the AutoLogin Rcvd String

        Trace.logInfo("VideoTerminal.AutoLogin", "RcvdTotal:" + m_szLoginRcvd);

        //Get the Login Success String and the Login Failure String from the TSP
        String strSuccessString = m_tspLogin.getSuccessString();
        String strFailureString = m_tspLogin.getFailureString();

        // We have the data from the socket. We are going to search for one of the following:
        //  1.	Expected String 
        //  2.	Success String 
        //  3.	Failure String

        if (m_szLoginRcvd.length() == 0) {
            return abyData;
        }

        int nExpectedIndexOf = -1;
        int nIndex = -1;

        while (true) {

            //SEARCH FOR the Current Expected String;

            nExpectedIndexOf = -1;
            // Only the first character of each target is located here. The full comparison happens
            // below, on the text from that position on. charAt(0) needs a non-empty expected
            // string, which the check above guarantees for this call.
            if (!bInputStringsExhausted && (m_nExpectedIndex < strExpectedString.length)) {
                nExpectedIndexOf = m_szLoginRcvd.indexOf(strExpectedStringCurrent.charAt(0));
            }

            //	CURRENT SUCCESS STRING INDEX

            // Search for the first  character of the SuccessString;

            nIndex = -1;

            if (strSuccessString.length() > 0) {
                nIndex = m_szLoginRcvd.indexOf(strSuccessString.charAt(0));
            }

            //	CURRENT FAILURE STRING INDEX

            // Search for the first  character of the currentFailureString;

            int nIndex2 = -1;

            if (strFailureString.length() > 0) {
                nIndex2 = m_szLoginRcvd.indexOf(strFailureString.charAt(0));
            }

            // When no target has a candidate, the kept text is thrown away, so nothing older than
            // this buffer reaches the next call.
            if ((nExpectedIndexOf == -1) && (nIndex == -1) && (nIndex2 == -1)) {

                // If all of nExpectedIndexOf, nIndex ,and nIndex2 are -1, then none of the String
                // searches matched, so we are finished. The data just received can be returned to
                // the application without processing.
                m_szLoginRcvd = ""; // initialize the login received string to 0 length
                return abyData; // end processAutoLogin
            } 

            if (nExpectedIndexOf != -1) {
                //There is a possible match 				
                //There are characters of our expectedString to process
                m_szLoginExpectedRcvd = m_szLoginRcvd.substring (nExpectedIndexOf);
                //Remove leading and trailing whitespace, unless the expected string has its own
                if (strExpectedStringCurrent.trim().length() == strExpectedStringCurrent.length()) {
                    m_szLoginExpectedRcvd = m_szLoginExpectedRcvd.trim (); 
                }

                Trace.logInfo("VideoTerminal.AutoLogin",
                        "Expected String RcvdTrimmed:" + m_szLoginExpectedRcvd);
            }

            if (nIndex != -1) {
                //There is a possible Success match
                m_szLoginSuccessRcvd = m_szLoginRcvd.substring (nIndex);
                //Remove leading and trailing whitespace
                m_szLoginSuccessRcvd = m_szLoginSuccessRcvd.trim (); 

                Trace.logInfo("VideoTerminal.AutoLogin",
                        "Success String RcvdTrimmed:" + m_szLoginSuccessRcvd);
            }

            if (nIndex2 != -1) {
                //There is a possible Failure match
                m_szLoginFailureRcvd = m_szLoginRcvd.substring (nIndex2);
                //Remove leading and trailing whitespace
                m_szLoginFailureRcvd = m_szLoginFailureRcvd.trim (); 
                Trace.logInfo("VideoTerminal.AutoLogin",
                        "Failure String RcvdTrimmed:" + m_szLoginFailureRcvd);
            }

            //If we reached here then one of the search strings (expected, success, or failure)
            //matched the first character of the respsective search string.
            //Now we check to make sure there is enough data to check.

            //---------------------------- EXPECTED STRING ---------------------------- 

            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Is there enough for expected?");

			// We look at the strings in a certain order of priority.
            //	1.	Process the String if this is our expected String
            //  2. 	Process the String if this is our success String
            //  3. 	Process the String if this is our failure String

            if (nExpectedIndexOf != -1) {
                // If fewer characters than the expected string follow its first-character
                // position, the prompt may still be arriving. The kept text stays for the next
                // call. The comparison uses the trimmed tail.
                if (m_szLoginExpectedRcvd.length() < strExpectedStringCurrent.length()) {
                    // Reinitialize the matched index
                    int nMatchedIndex = -1;

                    m_szLoginExpectedRcvd = ""; // reinitalize the expected received string to zero length
                    Trace.logInfo("VideoTerminal.AutoLogin",
                            "No, so wait for more characters for Expected String");
                    return abyData; // We are finished for now. Wait for next buffer from socket.
                } 
            }

            if (nExpectedIndexOf != -1) {
                // there are enough chars for a match.

                Trace.logInfo("VideoTerminal.AutoLogin", "Yes, so check for expected");

                // The match may start anywhere in the tail, not only at its first character.
                int nExpectedMatched = m_szLoginExpectedRcvd.indexOf(strExpectedStringCurrent);

                if (nExpectedMatched != -1) {
                    Trace.logInfo("VideoTerminal.AutoLogin", "Expected found");
                    // match found 

                    // Send the login information. Length zero is a valid send string. 

                    try {
                        // The timeout is stopped before the reply and started again after it, so
                        // it counts from the last matched prompt. If the user cancelled, it stays
                        // stopped.
                        setDefaultLoginTimer(false);

                        synchronized(m_baosAutoLogin) {
                            // The reply goes to m_baosAutoLogin, not straight to the send buffer,
                            // and ThreadAutoLogin feeds it out one byte per pass. %U and %W in the
                            // send string are already replaced. It is followed by CR, or by CR LF
                            // when outbound new-line mode is on, even when the send string is
                            // empty.
                            m_baosAutoLogin.write(strSendExpectedStringCurrent.getBytes());
                            if (m_tspTerminal.getOutboundNewLineMode()) { // New-Line Mode is ON
                                if (strSendExpectedStringCurrent.length() >= 0) {
                                    m_baosAutoLogin.write(0x0D); //<CR>
                                    m_baosAutoLogin.write(0x0A); //<LF>
                                    Trace.logInfo("VideoTerminal.AutoLogin",
                                            "Sent Reply :<CR><LF>");

                                }
                            } else {
                                if (strSendExpectedStringCurrent.length() >= 0) {
                                    m_baosAutoLogin.write(0x0D); //<CR>
                                    Trace.logInfo("VideoTerminal.AutoLogin",
                                            "Sent Reply :<CR>");

                                }
                            }
                        }// end of synch
                        m_nLastRowRecorded = m_pCurrentCursorPos.getLocation ().y + 1;

                        // if the user cancelled, don't restart login timer
                        if (!m_FrameWnd.m_bUserCancel) {
                            setDefaultLoginTimer(true);
                        }
                    } catch (IOException e) {
                        Trace.logError("VideoTerminal.processAutoLogin",
                                "*** Exception occurred during sending of Expected/Send Strings in Login Script.", e);
                    }

                    // Remove the matched string and the preceding characters.

                    m_szLoginRcvd = m_szLoginRcvd.substring(nExpectedMatched + strExpectedStringCurrent.length ());
                    // The text up to and including the match has just been dropped, so the same
                    // prompt is not answered twice.
                    Trace.logInfo("VideoTerminal.AutoLogin", "Are there more expected strings to process?");
                    Trace.logInfo("VideoTerminal.AutoLogin", "remaining string = " + m_szLoginRcvd);

                    // If there are more <expected><send> strings then send the next initial character.

                    if (m_nExpectedIndex + 1 < anInitialCharacter.length) {  // <-- at next position
                        Trace.logInfo("VideoTerminal.AutoLogin", "Yes, so get next initial character");

                        sendAutoLoginInitialChar(anInitialCharacter[m_nExpectedIndex + 1]);
                    } else {
                        Trace.logInfo("VideoTerminal.AutoLogin", "No, so return. Next time will disable");
                    }

                    // The index advances only after a match, so each pair is answered once and in
                    // order.
                    m_nExpectedIndex++;  // <-- Get the next set of Expected / Send Strings

                    //At this point the "correct" <expected/send> pair has been found and the corresponding
                    //<send> string has been sent.
                    return abyData;  // <-- end this method, return data
                } else {
                    // have the right characters for the first character of the current expected string,
                    // but jumbled up after the first character. Therefore, the match for entire string has
                    // not been found.
                    // (search by starting at the next position of the string)

                    m_szLoginRcvd = m_szLoginRcvd.substring (1);
                    // After a failed full comparison only one character is dropped, so a real
                    // occurrence that starts later in the kept text is not skipped.
                    m_szLoginExpectedRcvd = ""; // reinitialize the expected received string to zero length
                    Trace.logInfo("VideoTerminal.AutoLogin", "Expected not found");
                    nExpectedIndexOf = -1; // reinitialize the expectedIndexOf match index;
                } 
            } // end expected

            //---------------------------- SUCCESS STRING ----------------------------

            if( nIndex != -1 ) {
                while(true) {
                    // The success search moves through the trimmed tail one start position at a
                    // time, each time jumping to the next occurrence of the success string's first
                    // character. It ends when that character no longer appears.
                    if (m_szLoginSuccessRcvd.indexOf (strSuccessString) != -1) {
                        Trace.logInfo("VideoTerminal.AutoLogin",
                                "Success String found");

                        synchronized(m_baosAutoLogin) {
                            // Clearing the flag ends scripting. ThreadAutoLogin still runs until
                            // m_baosAutoLogin is empty, so a reply queued just before still goes
                            // out.
                            m_bAutoLoginInProgress = false;
                            // End search for failure and Success Strings

                            setDefaultLoginTimer(false);

                            // Credentials are cached only after the success string has been seen.
                            if (m_FrameWnd.m_bUseCacheCred) {
                                Trace.logInfo(CNAME, "processAutoLogin() Storing Cache Credentials");
                                CachedCredentials.setCredentials(m_FrameWnd.m_userCredentials);
                            }
                            // Observers get 1 here on success; startAutoLogin sends 2 when
                            // auto-login is off.
                            m_FrameWnd.notifyObservers (1);

                            // Register with the window manager unless running as Telnet
                            if( !m_FrameWnd.m_bTelnet ) {
                                m_FrameWnd.registerWithWindowManager();
                            }

                            m_FrameWnd.showStatusDialog(false);

                            // The frame is shown only when it is hidden, the session is not a view
                            // window, it was not started from the command line, and the user has
                            // not cancelled.
                            if (!m_FrameWnd.m_bViewWindow && !JFrameTelnet.m_bStartedFromCommandLine && !m_FrameWnd.isVisible() && !m_FrameWnd.m_bUserCancel) {
                                m_FrameWnd.pack();
                                m_FrameWnd.setVisible(true);
                            }
                        }
                        return abyData;
                    } else{//end if
                        // If there are no full Success Strings, check for partial Success Strings
                        m_szLoginSuccessRcvd = m_szLoginSuccessRcvd.substring(1);
                        nIndex = m_szLoginSuccessRcvd.indexOf (strSuccessString.charAt(0));
                        // if we can not find the position of the first character of the success String, then
                        // we are finished searching this partial received data.
                        if(nIndex != -1) {
                            m_szLoginSuccessRcvd = m_szLoginSuccessRcvd.substring(nIndex);
                            Trace.logInfo("VideoTerminal.AutoLogin",
                                    "Success StringRcvdTrimmed:" + m_szLoginRcvd);
                            continue;
                        }         
                        break;
                    }
                }
            }

            //---------------------------- FAILURE STRING ----------------------------
            if( nIndex2 != -1 )  {
                // First process the current buffer.

                processWriteToScreenData(abyData);
                // The buffer is drawn here, before any failure dialog. m_bWrite then makes write()
                // skip drawing it again after this method returns.
                m_bWrite = true;

                while(true) {
                   if (m_szLoginFailureRcvd.indexOf (strFailureString) != -1) {

                        Trace.logInfo("VideoTerminal.AutoLogin",
                                "Failure String found");

                        synchronized(m_baosAutoLogin) {

                            m_nLastRowRecorded = m_pCurrentCursorPos.getLocation ().y; // Only record Failure String if we encounter it.

                            setDefaultLoginTimer(false);

                            m_FrameWnd.showStatusDialog(false);

                            try {
                                String messageText = "";
                                messageText = res.getString("VideoTerminal_Unable_to_login");

                                setDefaultLoginTimer(false);

                                // Notify user that login failed
                                Message.show(m_FrameWnd.m_jfParent, messageText);

                                /*
                                 * If substitute is enabled allow cancel button to perform SUb
                                 * independent of autologin status.
                                 */
                                if(m_FrameWnd.m_bSubstituteStringsExist && !m_FrameWnd.m_bTelnet) {
                                    m_FrameWnd.promptOperator("");
                                }

                                if(m_FrameWnd.m_bUserCancel) {
                                    Trace.logInfo(CNAME,"Operator cancelled user-login prompt");

                                    m_bAutoLoginInProgress = false; // Ends the running of the method.
                                    m_FrameWnd.showStatusDialog(false);
                                    return abyData;

                                } else if (!m_FrameWnd.m_bViewWindow) {
                                     m_FrameWnd.showStatusDialog(true);
                                }
                            } catch (Exception ex) {
                                Trace.logError(CNAME,"Operator cancelled user-login prompt", ex);
                                m_FrameWnd.showStatusDialog(false);
                                m_FrameWnd.stopSerialConsoleViewer();
                            }

                            // The script restarts from the first pair, so a new login prompt after
                            // the failure is answered from the start.
                            m_nExpectedIndex = 0; // start back with beginning expected string
                            try {
                                int startFailureMatchIndex = m_szLoginRcvd.indexOf(strFailureString);

                                m_szLoginRcvd = m_szLoginRcvd.substring(startFailureMatchIndex + strFailureString.length());

                                if ( m_szLoginRcvd.length() > 0 ) {
                                    // Text received after the failure string goes through the
                                    // script again at once. The nested call takes m_baosAutoLogin
                                    // while this frame still holds it; Java monitors are
                                    // reentrant, so it does not block.
                                    processAutoLogin( m_szLoginRcvd.getBytes() );
                                }

                            } catch ( Exception e ) {
                                Trace.logError( CNAME, "processAutoLogin() received an exception", e );
                            }

                            m_szLoginFailureRcvd = "";                            
                            m_szLoginExpectedRcvd = "";

                            return abyData;
                        }
                    } else {
                        // If there are no full Failure Strings, then
                        // check for partial Failure Strings

                        m_szLoginFailureRcvd = m_szLoginFailureRcvd.substring(1);
                        nIndex2 = m_szLoginFailureRcvd.indexOf(strFailureString.charAt(0));

                        if(nIndex2 != -1) {
                            m_szLoginFailureRcvd = m_szLoginFailureRcvd.substring(nIndex2);
                            Trace.logInfo("VideoTerminal.AutoLogin",
                                    "Failure String RcvdTrimmed:" + m_szLoginFailureRcvd);
                            continue;
                        }
                        break;
                    }
                } // end while true
            } // END Failure

            if((nExpectedIndexOf == -1) &&(nIndex == -1)&&(nIndex2 == -1)) {
                break;
            }
        }// end while true

        //  It can get here if there is a failure or success string to search for
        // but the strings are not found. If the rest of the string is longer than all search strings
        // then assume some data will never received and remove the string from memory.

        int nRemainingStringLength = m_szLoginRcvd.length();
        // Leftover text is dropped once it is longer than either the success string or the failure
        // string. Example: success "$ " and failure "denied" with 3 leftover characters: 3 > 2, so
        // it is cleared. With an empty failure string, any leftover text is longer than 0 and is
        // dropped.
        if(nRemainingStringLength> strSuccessString.length() || nRemainingStringLength > strFailureString.length()) {
            m_szLoginRcvd = "";
        }

        return abyData;  // If none of the strings are matched, then return the original data.
    }

    /**
     * Replaces the first %U with the cached user name, then the first %W with the password. The
     * search runs on an upper-cased copy, so %u and %w match as well.
     */
    String checkForUsernamePassword(String sendPassCreds) {
        String stringPassCreds = sendPassCreds;
        StringBuffer strBuff = new StringBuffer(stringPassCreds);

        int nIndex = stringPassCreds.toUpperCase().indexOf(USERNAME); 
        if (nIndex != -1) {
            // Each marker is two characters long, hence the end index nIndex + 2.
            strBuff = strBuff.replace(nIndex, (nIndex + 2), m_FrameWnd.m_userCredentials.getUsername());
        }

        // search the updated text, the username may have shifted the password marker
        int nIndex2 = strBuff.toString().toUpperCase().indexOf(PASSWORD);

        if (nIndex2 != -1) {
            strBuff = strBuff.replace(nIndex2, (nIndex2 + 2), m_FrameWnd.m_userCredentials.getPassword());
        }

        stringPassCreds = strBuff.toString ();

        return stringPassCreds;
    }

    /**
     * Starts or cancels the login timeout. With an empty success string it does nothing, so the
     * session never times out and a running timer is not cancelled here.
     */
    public void setDefaultLoginTimer (boolean bStartStop) {
        // This method receives a boolean flag and starts or stops the default login timer accordingly.

        if( m_tspLogin != null && m_tspLogin.getSuccessString ().length() == 0 ){
            return;
        }

        // The timeout value is a count of seconds even though it goes into nMilliseconds: "30"
        // schedules the task 30000 ms later. 0 disables the timeout. A non-numeric value throws
        // NumberFormatException out of this method.
        if (bStartStop) {
        
            Trace.logInfo("VideoTerminal.setDefaultLoginTimer",
                    "Starting Default Login Timer.");

			// Get the timeout value of the timer.
            String szValue = m_tspLogin.getTimeoutValue();

			// Convert to an integer (timeout in seconds).
            int nMilliseconds = Integer.parseInt(szValue);

            //There is no need to start the timer if the value is 0.
            if (nMilliseconds == 0)
                return;

			// Do not start the login timer a second time.
            if (m_bDefaultLoginTimerStarted){
                return;
            }

            // The flag stops a second start from scheduling another task. Stopping and expiry both
            // clear it.
            m_bDefaultLoginTimerStarted = true;

			// Create a new timer
            m_timerDefaultLogin = new Timer();


            synchronized(new Object()) {

				// Schedule the login timeout.
                m_timerDefaultLogin.schedule(new TimerTask() {
                    public void run(){
                        // On expiry the task acts only if login is still running, so a success or
                        // cancel that came just before makes it do nothing.
                        if( m_bAutoLoginInProgress ){
                            Trace.logInfo("VideoTerminal.setDefaultLoginTimer",
                                    "Stopping Default Login Timer.");
                            m_bAutoLoginInProgress = false;
                       
                            try {                            
                                Message.show(m_FrameWnd, res.getString("VideoTerminal_Login_not_completed"));
                            } catch (Exception e) {
                                Trace.logInfo("VideoTerminal.setDefaultLoginTimer",
                                        "exception occured " + e.getMessage());
                            }
                            
                            //hide status dialog
                            m_FrameWnd.showStatusDialog(false);
                            m_bDefaultLoginTimerStarted = false;
                            m_FrameWnd.setVisible(false);

                            if( m_tspLogin.getSuccessString ().indexOf ("\r") != -1 ){
                                m_baosSend.write (0x1b); //ESCAPE
                            }

                            m_FrameWnd.stopSerialConsoleViewer();

                            return;
                        }
                    }
                }, nMilliseconds*1000);
            }

        } else {
            if (m_timerDefaultLogin == null) {
                return;
            }
            
            Trace.logInfo("VideoTerminal.setDefaultLoginTimer",
                    "Stopping Default Login Timer.");

            // Stop the timer in case it is left running.
            m_bDefaultLoginTimerStarted = false; //we don't want to restart it.

            try{
                // Every start creates a new Timer. This cancels only the latest one, the one held
                // in m_timerDefaultLogin.
                m_timerDefaultLogin.cancel();
            }catch(Exception e){
                Trace.logInfo("VideoTerminal.setDefaultLoginTimer",
                        "Timer was already stopped " + e.getMessage());
            }
        }
    }

    /**
     * Initial character codes: 0 ESC, 2 CR, 3 CR LF, 4 Ctrl+P, 5 CR CR. Any other value sends
     * nothing. The bytes are queued for ThreadAutoLogin rather than sent directly.
     */
    private void sendAutoLoginInitialChar(int nInitialCharacter) {

        switch (nInitialCharacter) {

          case 2: {
            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Sending Initial Char: CR");
            synchronized(m_baosAutoLogin) {
                m_baosAutoLogin.write(0x0D);
            }
            break;
        }
          case 5: {
            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Sending Initial Char: CR + CR");
            synchronized(m_baosAutoLogin) {
                m_baosAutoLogin.write(0x0D);
                m_baosAutoLogin.write(0x0D);
            }
            break;
        }
          case 3: {
            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Sending Initial Char: CR + LF");
            synchronized(m_baosAutoLogin) {
                m_baosAutoLogin.write(0x0D);
                m_baosAutoLogin.write(0x0A);
            }
            break;
        }
          case 0: {
            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Sending Initial Char: ESC");
            synchronized(m_baosAutoLogin) {
                m_baosAutoLogin.write(0x1b);
            }
            break;
        }
          case 4: {

            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Sending Initial Char: CTRL + P");
            synchronized(m_baosAutoLogin) {
                m_baosAutoLogin.write(0x10);
            }
            break;
        }
            default:
            Trace.logInfo("VideoTerminal.AutoLogin",
                    "Sending Initial Char: NONE");
            break;
        }
    }

    /**
     * Nulling the reference stops the repaint thread on its next pass. Methods that set
     * m_threadRepaintTimer.m_bRepaint must not run afterwards.
     */
    public void shutdown() {
        Trace.logInfo("VideoTerminal.shutdown()", "shutdown stopping repaint timer thread");
        m_threadRepaintTimer = null;
    }

    // ThreadAutoLogin
    static class ThreadAutoLogin extends ThreadContinuous {
      /**
       * Moves queued login bytes to the send buffer one byte per pass, so replies leave in order.
       * It runs while login is in progress or bytes remain, then stops itself.
       */
      private final VideoTerminal m_videoTerminal;

      public ThreadAutoLogin(VideoTerminal videoTerminal){
          super(0);
          m_videoTerminal = videoTerminal;
      }

      public void performTask() {
          //Check if the login is in progress. If finished then make sure the send buffer has no contents.
          //If there are no contents then exit thread.
          if (m_videoTerminal.m_bAutoLoginInProgress || m_videoTerminal.m_baosAutoLogin.size() != 0) {
            Byte theChar=null;
            synchronized (m_videoTerminal.m_baosAutoLogin) {
              if (m_videoTerminal.m_baosAutoLogin.size() > 0) {
                  byte[] abyData = m_videoTerminal.m_baosAutoLogin.toByteArray();
                  theChar = new Byte(abyData[0]);

                  // The buffer is emptied and its tail written back under the same lock, so a
                  // reply or initial character queued at the same time cannot land between the two
                  // steps.
                  m_videoTerminal.m_baosAutoLogin.reset();
                  if(abyData.length > 1) {
                      byte[]   tmpData = new byte[abyData.length - 1];
                      System.arraycopy(abyData,1,tmpData,0,tmpData.length);
                      m_videoTerminal.m_baosAutoLogin.write(tmpData,0,tmpData.length);
                  }
              }
            }
            if (theChar != null) {
                // The two buffers are locked one after the other here, never nested.
                synchronized (m_videoTerminal.m_baosSend) {
                    m_videoTerminal.m_baosSend.write(theChar.byteValue());
                }
            }
          } else {
            Trace.logInfo ("VideoTerminal.AutoLogin", "AutoLogin Thread Done");
            stopThread();
          } 
      }
    }

	/*
	 * Periodically redraws the terminal into the off-screen image and
	 * requests a repaint when a redraw is pending and the frame is visible.
	 */
    static class ThreadRepaintTimer extends ThreadContinuous {

		private   boolean m_bTimerInitialized;
        public    boolean m_bRepaint;
	    private   final VideoTerminal m_videoTerminal;
       
        public ThreadRepaintTimer(VideoTerminal videoTerminal){
            super(150);
            m_videoTerminal = videoTerminal;
            m_bRepaint = true;
            m_bTimerInitialized = false; 
        }

        public void performTask() {
            // shutdown() nulls the owner's reference, and that is how this thread learns to stop.
            if (m_videoTerminal.m_threadRepaintTimer == null) {
                stopThread();
                return;
            }

            if (m_videoTerminal.m_FrameWnd.isVisible())       {
                // The image is made only once the frame is visible, because createImage returns
                // null for a component that is not yet displayable.
                if( !m_bTimerInitialized ){
                    Dimension dTerminalSize = m_videoTerminal.getTerminalSize();
                    m_videoTerminal.m_bi = (BufferedImage)m_videoTerminal.createImage(dTerminalSize.width, dTerminalSize.height);
                    m_videoTerminal.m_g2d = m_videoTerminal.m_bi.createGraphics();
                    m_videoTerminal.m_g2d.setFont(m_videoTerminal.m_font);
                    m_bTimerInitialized = true;
                }

                // While a paint is pending, new requests only leave m_bRepaint set, so a burst of
                // changes collapses into one redraw.
                if (m_bRepaint && !m_videoTerminal.m_bPainting) {
                    m_bRepaint = false;

                    Dimension dTerminalSize = m_videoTerminal.getTerminalSize();

                    // The image is rebuilt whenever the terminal size changes, such as after a
                    // font or column change.
                    if( m_videoTerminal.m_bi.getWidth() != dTerminalSize.width || m_videoTerminal.m_bi.getHeight() != dTerminalSize.height){
                        m_videoTerminal.m_bi = (BufferedImage)m_videoTerminal.createImage(dTerminalSize.width, dTerminalSize.height);
                        m_videoTerminal.m_g2d = m_videoTerminal.m_bi.createGraphics();
                        m_videoTerminal.m_g2d.setFont(m_videoTerminal.m_font);
                    }

                    m_videoTerminal.drawVideoTerminal(m_videoTerminal.m_g2d);
                    m_videoTerminal.m_bPainting = true;
                    m_videoTerminal.repaint();
                }//end if                
            }//end if m_FrameWnd.isVisible
        }//end perform task
    }//enf ThreadRepaintTimer class
    
    /**
     * Shifts the rest of the line left by the count and fills the freed cells with blanks. Near
     * the right edge the count shrinks so no index passes 131. Example: cursor 130 and count 5 use
     * a count of 1.
     */
    void deleteCharacters(int nNumToDelete) {

        if (nNumToDelete == 0)
            return;

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xpos = m_pCurrentCursorPos.getLocation().x;

        for (int i = xpos; i < 132; i++) {
            if (nNumToDelete + i >= 132) {
                nNumToDelete = 132 - i - 1;
            }
            
            if (nNumToDelete != 0) {
                m_abyTerminalBuffer[yPos][i] = m_abyTerminalBuffer[yPos][i + nNumToDelete];
            
                m_abyTerminalAttributeBuffer[yPos][i] = m_abyTerminalAttributeBuffer[yPos][i + nNumToDelete];

                m_abyTerminalBuffer[yPos][i + nNumToDelete] = (byte) ' '; 

                m_abyTerminalAttributeBuffer[yPos][i + nNumToDelete] = 0; 
            }
        }
    }

    /**
     * Removes the word under the cursor together with the blank before it. Example: "ab cd" with
     * the cursor on 'd' (column 4) starts at the blank at 2, ends at 5, and deletes 3 characters.
     * A blank under the cursor does nothing, and a blank must follow the word before column 132.
     */
    void deleteWord () {

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xpos = m_pCurrentCursorPos.getLocation().x;

        //if the character under the cursor is a blank stop the function

        if (m_abyTerminalBuffer[yPos][xpos] == (byte) ' ')
            return;

        //get the start pos of the word to deleted

        int startPos = xpos;
        while ( m_abyTerminalBuffer[yPos][startPos] != (byte) ' ' && startPos != 0 ){
            startPos--;
        }

        int index = startPos;

        //get the end position of the word to delete

        int endPos = xpos;
        while ( m_abyTerminalBuffer[yPos][endPos] != (byte) ' ' ) {
            endPos++;
        }

        int nNumToDelete = endPos - index;

        for (int i = index;i < 132; i++) {
            if (nNumToDelete + i >= 132) {
                nNumToDelete = 132 - i - 1;
            }
            
            if (nNumToDelete != 0) {
                m_abyTerminalBuffer[yPos][i] = m_abyTerminalBuffer[yPos][i + nNumToDelete];
            
                m_abyTerminalAttributeBuffer[yPos][i] = m_abyTerminalAttributeBuffer[yPos][i + nNumToDelete];

                m_abyTerminalBuffer[yPos][i + nNumToDelete] = (byte) ' ';

                m_abyTerminalAttributeBuffer[yPos][i + nNumToDelete] = 0;
            }
        }
    }
    
    /**
     * Shifts the cells from the cursor right by the count and blanks the inserted cells;
     * characters pushed past column 131 are lost. A count of 0 means 1. Exceptions from the shift
     * are logged, and the blanking still runs.
     */
    void insertCharacters(int nNumToInsert) {

        //This method inserts nNumToInsert characters at the current cursor position
        //In this instance the cursor does not move, the rest of the characters is moved
        //right by the amount of nNumToInsert.

        if (nNumToInsert == 0)    // Insert default one character
            nNumToInsert = 1;

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xpos = m_pCurrentCursorPos.getLocation().x;

        int endPos = 132 - nNumToInsert;

        try
        {
            for (int ii = endPos; ii >= xpos + nNumToInsert;ii--) {
                    
                if (nNumToInsert != 0) {
                    m_abyTerminalBuffer[yPos][ii] = m_abyTerminalBuffer[yPos][ii - nNumToInsert];
                
                    m_abyTerminalAttributeBuffer[yPos][ii] = m_abyTerminalAttributeBuffer[yPos][ii - nNumToInsert];
                
                    m_abyTerminalAttributeBuffer[yPos][ii - nNumToInsert] = 0;
                }
            }
        } catch (Exception ex)    {
            Trace.logError(CNAME, "*** Exception processing in Insert Character method.");
            Trace.logError(CNAME, ex.getMessage());
        }

        for (int ii = xpos; ii <= (xpos + nNumToInsert - 1);ii++) {

            m_abyTerminalBuffer[yPos][ii] = (byte)' ';
        }
    }

    void eraseCharacters(int nNumToErase ) {

        //This method deletes nNumToErase characters at the current cursor
        //position without shifting the remaining characters leftwards
        //to close the gap.

        if ( nNumToErase == 0 )    // erase default one character
            nNumToErase = 1;

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xpos = m_pCurrentCursorPos.getLocation().x;

        // Attributes are left as they were, and cells past column 131 are not touched.
        for (int ii = xpos; ii <= (xpos + nNumToErase - 1) && ii < 132; ii++) {
                m_abyTerminalBuffer[yPos][ii] = (byte) ' ';
        }
    }

    /**
     * If the count reaches the bottom, the screen is cleared from the cursor row down instead.
     * Otherwise rows shift down starting from the bottom, so each row is copied before it is
     * overwritten. Example: 24 rows, cursor row 10 and count 3: rows 10..20 move to 13..23, rows
     * 21..23 are lost, and rows 10..12 become blank.
     */
    void insertLines(int nNumLinesToInsert) {

    if (nNumLinesToInsert == 0)
        return;

    int nCursorRow = m_pCurrentCursorPos.getLocation().y;

    //If you're going to insert more lines than the terminal can handle
    //then delete everything visible from the insertion point to the bottom

    if (nNumLinesToInsert + nCursorRow >= m_nNumRows) {
        eraseEntireLineContainingCursor();
        eraseFromCursorToEndOfScreen();
        return;
    }

        //Move the rows down by the number of inserted lines
        for (int ii = m_nNumRows - 1; ii >= nCursorRow; ii--) {
            if((nNumLinesToInsert + ii) < m_nNumRows) {

                System.arraycopy(m_abyTerminalBuffer[ii],0,m_abyTerminalBuffer[ii+nNumLinesToInsert],0,132);
                System.arraycopy(m_abyTerminalAttributeBuffer[ii],0,m_abyTerminalAttributeBuffer[ii+nNumLinesToInsert],0,132);

                //Set all the values in the row to blank
                for ( int jj = 0; jj < 132; jj++) {
                    m_abyTerminalBuffer[ii][jj] = (byte) ' ';
                    m_abyTerminalAttributeBuffer[ii][jj] = 0;
                }
            }
        }
    }

    /**
     * Shifts the cursor row right by one from the cursor, losing column 131. The cell at the
     * cursor keeps its old byte until it is written. Attributes do not move.
     */
    void insertMode() {

        int yPos = m_pCurrentCursorPos.getLocation().y;
        int xPos = m_pCurrentCursorPos.getLocation().x;

        int arLength = m_abyTerminalBuffer[yPos].length;

        try {
            for ( int ii = arLength - 1; ii >= (xPos) ;ii--) {
                // The check avoids reading index -1 when the cursor is in column 0.
                if(ii != 0) {
                    m_abyTerminalBuffer[yPos][ii] = m_abyTerminalBuffer[yPos][ii -1];
                }
            }
        } catch (Exception ex)    {
            Trace.logError(CNAME, "*** Exception processing Insert Mode method.");
            Trace.logError(CNAME, ex.getMessage());
        }
        m_threadRepaintTimer.m_bRepaint = true;
    }

    /**
     * Rows below the cursor shift up starting from the top, and the count shrinks near the bottom
     * so the last rows end blank. Example: 24 rows, cursor row 10 and count 3: rows 13..23 move to
     * 10..20, and rows 21..23 end blank.
     */
    void deleteLines(int nNumLinesToDelete) {

        if (nNumLinesToDelete == 0)
            return;

        int nCursorRow = m_pCurrentCursorPos.getLocation().y;

        if (nNumLinesToDelete + nCursorRow >= m_nNumRows) {
            eraseEntireLineContainingCursor();
            eraseFromCursorToEndOfScreen();
            return;
        }

        //Move the rows up by the number of deleted lines
        for (int ii = nCursorRow; ii < m_nNumRows; ii++) {
            if((nNumLinesToDelete + ii) >= m_nNumRows) {
                nNumLinesToDelete = (m_nNumRows - ii)-1;
            }
                
                if(nNumLinesToDelete != 0) {
                    System.arraycopy(m_abyTerminalBuffer[ii+nNumLinesToDelete],0,m_abyTerminalBuffer[ii],0,132);
                    System.arraycopy(m_abyTerminalAttributeBuffer[ii+nNumLinesToDelete],0,m_abyTerminalAttributeBuffer[ii],0,132);
                    
                    //Set all the values in the row to blank
                    for ( int jj = 0; jj < 132; jj++) {
                        m_abyTerminalBuffer[ii +nNumLinesToDelete][jj] = (byte)' ';
                        m_abyTerminalAttributeBuffer[ii+nNumLinesToDelete][jj]=0;
                    }
                }
        }
    }

    /**
     * An index outside 0..131 is logged and ignored.
     */
    void setTabStop(int index) {

    try {
        m_baTabStops[index] = true;
    } catch (Exception ex) {
        Trace.logError(CNAME, "*** Exception processing in Set Tab Stop method.");
        Trace.logError(CNAME, ex.getMessage());
        }
    }

    /**
     * Returns the first stop after index. With none left it returns the column count, one past the
     * last column. Example: with the default stops, index 10 gives 16, and index 72 in 80 columns
     * gives 80.
     */
    int getNextTabStop(int index) {
        boolean bFound = false;
        int ii = index;

        while( !bFound ) {

            if(m_baTabStops[ii] && ii != index) {
                bFound = true;
                m_baTabStops[ii] = true;
            }else
                ii++;

            if(ii >= getNumColumns())
            {
                ii = getNumColumns();
                bFound = true;
            }
        }
        return ii;
    }

    void clearTabStop(int index) {
        m_baTabStops[index] = false;
    }

    void clearAllTabStops() {
        for ( int ii =0; ii < 132;ii++ ) {
            m_baTabStops[ii] = false;  
        }
    }

    /**
     * Sets stops every 8 columns up to 72 only. In 132 columns there are no default stops past 72,
     * so a tab from 72 goes to 132.
     */
    void initTabStops() {

        // this method is for setting the default tabstops
        m_baTabStops[8] = true;
        m_baTabStops[16] = true;
        m_baTabStops[24] = true;
        m_baTabStops[32] = true;
        m_baTabStops[40] = true;
        m_baTabStops[48] = true;
        m_baTabStops[56] = true;
        m_baTabStops[64] = true;
        m_baTabStops[72] = true;
    }
}

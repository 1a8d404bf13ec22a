/*
 * Runs one terminal session window. The constructor picks a preferences source, reads the session
 * settings and macros from it and builds the menus. startSerialConsoleViewer then builds the
 * VideoTerminal, may prompt for credentials, opens a socket to the console port and hands it with
 * the terminal to a ThreadTelnet. A ThreadConnectionMonitor checks that thread for a lost
 * connection and then closes the window through the same windowClosing path the Exit menu uses,
 * which ends in stopSerialConsoleViewer. The telnet thread reference is shared under the static
 * LOCK between the Swing thread, the monitor and the stop path, while m_bFrameClosed with
 * notifyAll lets a caller of startSerialConsoleViewer(true) block until the window closes.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Terminal window for a telnet or serial console session (and, through JFrameSSH, an SSH shell).
 * It holds the VideoTerminal, the session settings read from the InterfaceViewer3 preferences,
 * the macro datastores, session logging and the connection to the device (ThreadTelnet).
 *
 * Session settings are global preferences named with the prefix "Telnet " (telnet sessions) or
 * "SCV " (serial console sessions): TerminalMode, TerminalId, Rows, Columns, HistoryBufferSize,
 * LocalEcho, AutoLineWrap, InboundNewLine, OutboundNewLine, Strip8thBit, VT100ArrowKeys,
 * AutoLogin, AutoLoginInitialCharacters, AutoLoginExpected, AutoLoginSend (comma lists),
 * LoginTimeout, LoginSuccess, LoginFailure, Font, FontSize, PromptOnExit, CaretType, AutoScale,
 * LogFile, LogAppend. Global macros are "AV_GLOBALMACRO_&lt;name&gt;", global macro groups
 * "AV_GLOBAL MACRO GROUPs&lt;name&gt;" and the active group the device preference
 * ACTIVE_MACRO_GROUP.
 *
 * Return values of startSerialConsoleViewer(): -1 the viewer could not be started, 0 the operator
 * cancelled, 1 the viewer was started.
 *
 * Observers get an ObserverHint with this frame: 1 after a successful auto-login, 2 when
 * auto-login is not enabled.
 */
public class JFrameTelnet extends JFrame
{
    /**
     * Class tag passed to Trace with each log message written here.
     */
    public static final String CNAME = "JFrameTelnet";

    /**
     * Shared resource bundle for the menu texts, labels and messages of this class and its nested
     * monitor thread.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.telnet.Res");

    /**
     * Set by main. A window started from the command line is shown at once, not after login.
     */
    public static boolean m_bStartedFromCommandLine = false;

    /**
     * Device preference key that loadMacros reads to pick the active macro group when the window
     * is built.
     */
    public final String ACTIVE_MACRO_GROUP = "ACTIVE_MACRO_GROUP";

    /**
     * Handed to stopThreadAndWait on a separate thread, so waiting for the telnet thread to end
     * never holds up the thread that closed the window.
     */
    private static final int SHUTDOWN_WAIT_TIMEOUT = 8000;

    /**
     * Milliseconds Socket.connect may take, so 15 seconds; a timeout arrives as an IOException and
     * takes the failure branch that returns -1.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    /**
     * Parallel to TERMINAL_MODES: index i names mode TERMINAL_MODES[i], so both arrays must keep
     * the same length and order; for example mode 10 sits at index 6 and is named "VT52".
     */
    static final String[] TERMINAL_NAMES = { "VT100", "ASCII", "VT100Plus", "VT102", "VT220", "VT320", "VT52" };

    /**
     * Emulation modes offered in the Terminal menu and searched by getTerminalName;
     * m_ajMenuItemModes is sized from this array.
     */
    static final int[] TERMINAL_MODES = { 1, 2, 3, 4, 5, 6, 10 };

    // Session arguments
    Frame m_jfParent;
    /**
     * Host of the console port; also the fallback name in the title and login prompt when
     * m_szServerName is null.
     */
    String m_szCpsAddress;
    /**
     * Port of the console port that startSerialConsoleViewer connects to.
     */
    int m_nPort;
    /**
     * Name shown in the title and login prompt; null falls back to m_szCpsAddress.
     */
    protected String m_szServerName;
    /**
     * Key passed to getUserDevicePreferences, so the active macro group is read per device.
     */
    protected String m_szDeviceId;
    String m_szUnitType;
    String m_szIntfViewer;
    String m_szBookmarkConfig;
    String m_szCharacterSerialConfig;
    /**
     * Chooses the preference prefix ("Telnet " or "SCV "), the branding icon name and the window
     * type given to the window manager.
     */
    protected boolean m_bTelnet;
    /**
     * The constructor copies the cached credentials in only when this is set and both cached
     * values are non-null.
     */
    public boolean m_bUseCacheCred;
    /**
     * May be null; every use goes through a null check, so a window can run without a status
     * dialog.
     */
    JDialogElapsedTime m_jdetStatus;

    // Preferences
    InterfaceViewer3 m_iv = null;
    InterfaceTelnetOptions m_ito = null;
    /**
     * Starts empty so preference lookups still work when the viewer returns null for the global
     * preferences.
     */
    Properties m_propertiesGlobal = new Properties();
    /**
     * Starts empty; loadMacros reads ACTIVE_MACRO_GROUP from it, and a missing key leaves no
     * active group.
     */
    Properties m_propertiesUserDevice = new Properties();

    /**
     * The stand-alone window has no user levels: its user may change global macros.
     */
    boolean m_bAdministrator = true;
    boolean m_bHelp = true;

    // Session properties
    public TelnetSessionPropertiesTerminal m_tspTerminal;
    /**
     * Login script settings; startSerialConsoleViewer reads AutoLogin and the success string from
     * it to decide on prompting and when to show the window.
     */
    TelnetSessionPropertiesLogin m_tspLogin;
    /**
     * Holds the log file path and append flag; startLog replaces it with the chosen path so
     * closeLog can name the saved file.
     */
    TelnetSessionPropertiesLogging m_tspLogging;
    TelnetOptions m_telnetOptions;

    // Macros
    AbstractTableModelMacroDatastore m_atmmd;
    AbstractTableModelMacroGroups m_atmmMacroGroupDataStore;
    /**
     * Name of the active macro group, or "" when none is active.
     */
    String m_szMacroGroup = "";

    // Login
    public UsernamePassword m_userCredentials = new UsernamePassword("", "");
    /**
     * Set by promptOperator on any answer but OK and by startSerialConsoleViewer when the status
     * dialog is cancelled.
     */
    public boolean m_bUserCancel = false;
    /**
     * Set by loadPreferences when any AutoLoginSend entry contains %U or %W in either case.
     */
    boolean m_bSubstituteStringsExist = false;
    boolean m_bViewWindow = false;

    // Window state
    public boolean m_bFrameClosed = false;
    /**
     * Holds the operator's answer to the exit prompt; the windowClosing handler sets it back to
     * true before shutting down.
     */
    protected boolean m_bCloseWindow = true;
    String m_szFont = "Monospaced";
    String m_szFontSize = "12";
    /**
     * Current zoom factors; restoreDimensions resets both to 1.0.
     */
    double m_dScaleX = 1.0;
    double m_dScaleY = 1.0;
    /**
     * Terminal and frame sizes recorded by initializeVideoTerminal right after the first pack.
     */
    int m_nInitialVTWWidth = 0;
    int m_nInitialVTWHeight = 0;
    int m_nFrameWidth = 0;
    int m_nFrameHeight = 0;

    // Logging
    boolean m_bDLogging = false;
    /**
     * Mirrors the Pause Logging check box; startLog clears it.
     */
    boolean m_bPauseLogging = false;
    /**
     * Open log writer, or null when no log is open; closeLog closes it and sets it back to null.
     */
    FileWriter m_fw = null;

    // Components
    public VideoTerminal videoTerminal1 = null;
    JScrollPane m_jScrollPane = new JScrollPane();
    protected JLabel JLabelStatus = new JLabel(" ");
    JPanel JPanelLogging = new JPanel();
    JLabel JLabelLogging = new JLabel();
    JPanel m_jPanelStatus = new JPanel(new BorderLayout());
    JMenuBar m_jMenuBar = new JMenuBar();
    JMenuItem m_jMenuItemCopy;
    JCheckBoxMenuItem m_jMenuItemHistory;
    JCheckBoxMenuItem m_jMenuItemPauseLogging;
    JMenuItem m_jMenuItemStopLogging;
    JMenuItem m_jMenuItemSendBreak;
    /**
     * One radio item per entry of TERMINAL_MODES, filled in jbInit.
     */
    JRadioButtonMenuItem[] m_ajMenuItemModes = new JRadioButtonMenuItem[TERMINAL_MODES.length];

    // Connection
    static final Object LOCK = new Object();
    /**
     * Set under LOCK once the socket connects and cleared under LOCK by stopSerialConsoleViewer;
     * null means no live session for sendBreak and the monitor.
     */
    ThreadTelnet m_threadTelnet = null;
    private ThreadConnectionMonitor m_threadConnectionMonitor = null;

    /**
     * Observable only delivers notifications after setChanged, which is protected, so this
     * subclass exposes it to notifyObservers.
     */
    private final ObservableTelnet m_observable = new ObservableTelnet();

    /*--------------------------------------------------------------------------
     * NAME: JFrameTelnet()
     * PARM: parent - parent frame of the dialogs
     *       szCpsAddress, nPort - the device's console port
     *       szServerName - name shown in the title
     *       szDeviceId - the device the per-device preferences belong to
     *       szUnitType - unit type of the device
     *       szIntfViewer - class name of the InterfaceViewer3 to load; stand-alone
     *                      preferences (TelnetOptionsSA) when it cannot be loaded
     *       szBookmarkConfig, szCharacterSerialConfig - kept for the session
     *       bTelnet - telnet session (true) or serial console session (false)
     *       bUseCacheCred - use and store the cached credentials
     *       jdetStatus - status dialog shown while connecting
     *--------------------------------------------------------------------------*/
    public JFrameTelnet(Frame parent, String szCpsAddress, int nPort, String szServerName, String szDeviceId,
            String szUnitType, String szIntfViewer, String szBookmarkConfig, String szCharacterSerialConfig,
            boolean bTelnet, boolean bUseCacheCred, JDialogElapsedTime jdetStatus)
            throws ExceptionConstructorFailed
    {
        // The constructor only records its arguments and builds state and menus; no connection is
        // made until startSerialConsoleViewer.
        Trace.logInfo(CNAME, "JFrameTelnet Constructor called");
        m_jfParent = parent;
        m_szCpsAddress = szCpsAddress;
        m_nPort = nPort;
        m_szServerName = szServerName;
        m_szDeviceId = szDeviceId;
        m_szUnitType = szUnitType;
        m_szIntfViewer = szIntfViewer;
        m_szBookmarkConfig = szBookmarkConfig;
        m_szCharacterSerialConfig = szCharacterSerialConfig;
        m_bTelnet = bTelnet;
        m_bUseCacheCred = bUseCacheCred;
        m_jdetStatus = jdetStatus;

        try
        {
            // The order matters: loadPreferences reads from the viewer, loadMacros scans
            // m_propertiesGlobal, and jbInit needs m_tspTerminal to select the loaded emulation
            // and m_telnetOptions in its close handler.
            m_iv = loadInterfaceViewer(szIntfViewer, szCpsAddress, nPort);
            loadPreferences();
            loadMacros();

            // Both cached values must be non-null, otherwise the credentials stay empty and a
            // login script that sends %U or %W prompts the operator.
            if (m_bUseCacheCred && CachedCredentials.getUsername() != null && CachedCredentials.getPassword() != null)
            {
                m_userCredentials.setUsernamePassword(CachedCredentials.getUsername(),
                        CachedCredentials.getPassword());
            }

            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Constructor failed", e);
            // Any failure, including a missing resource, becomes ExceptionConstructorFailed
            // carrying only the message; the full stack trace is logged just before.
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * A class name that cannot be loaded, or is the stand-alone viewer itself, gives
     * TelnetOptionsSA for the address and port.
     */
    static InterfaceViewer3 loadInterfaceViewer(String szIntfViewer, String szCpsAddress, int nPort)
    {
        try
        {
            // A null name makes Class.forName throw, as main's null argument does, so that case
            // falls back to TelnetOptionsSA.
            Class c = Class.forName(szIntfViewer);
            // The stand-alone class is built below with the address and port rather than through
            // its no-argument constructor; a class that is not an InterfaceViewer3 fails the cast
            // and is caught like a missing one.
            if (c.getName().compareTo("com.valtarex.telnet.TelnetOptionsSA") != 0)
                return (InterfaceViewer3) c.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            Trace.logInfo(CNAME, "Unable to load InterfaceViewer " + szIntfViewer + ", using standalone preferences");
        }
        return new TelnetOptionsSA(szCpsAddress, nPort);
    }

    /**
     * The prefix follows m_bTelnet, so "Rows" reads "Telnet Rows" or "SCV Rows"; a missing or
     * all-blank value gives the default, and any other value comes back trimmed.
     */
    String getAppPreference(String szName, String szDefault)
    {
        String szValue = m_propertiesGlobal.getProperty((m_bTelnet ? "Telnet " : "SCV ") + szName);
        return (szValue == null || szValue.trim().length() == 0) ? szDefault : szValue.trim();
    }

    /**
     * The default goes through as text so a missing value parses back to it; " 30 " trims to 30,
     * while "abc" throws NumberFormatException and also yields the default.
     */
    int getAppPreference(String szName, int nDefault)
    {
        try
        {
            return Integer.parseInt(getAppPreference(szName, Integer.toString(nDefault)));
        }
        catch (NumberFormatException e)
        {
            return nDefault;
        }
    }

    /**
     * Boolean.valueOf is true only for "true" in any case, so a stored "yes" or "1" gives false
     * rather than the default.
     */
    boolean getAppPreference(String szName, boolean bDefault)
    {
        return Boolean.valueOf(getAppPreference(szName, Boolean.toString(bDefault))).booleanValue();
    }

    /**
     * The limit of -1 keeps trailing empty fields, so "a,,b," gives four entries; an empty string
     * gives none instead of the single empty entry split would return.
     */
    static String[] splitList(String szList)
    {
        if (szList.length() == 0)
            return new String[0];
        return szList.split(",", -1);
    }

    /**
     * Linear search of the parallel arrays; an unknown mode falls back to "VT100", and mode 5
     * gives "VT220".
     */
    static String getTerminalName(int nMode)
    {
        for (int i = 0; i < TERMINAL_MODES.length; i++)
        {
            if (TERMINAL_MODES[i] == nMode)
                return TERMINAL_NAMES[i];
        }
        return "VT100";
    }

    /**
     * Reads the preferences and builds the session properties from them.
     */
    void loadPreferences()
    {
        // A null from the viewer keeps the current Properties, which start out empty.
        Properties p = m_iv.getGlobalPreferences();
        if (p != null)
            m_propertiesGlobal = p;
        p = m_iv.getUserDevicePreferences(m_szDeviceId);
        if (p != null)
            m_propertiesUserDevice = p;

        // The mode is read first because the default TerminalId is derived from it: mode 5 with no
        // TerminalId preference gives "VT220". The Dimension is columns by rows, 80 by 24 by
        // default.
        int nMode = getAppPreference("TerminalMode", 1);
        m_tspTerminal = new TelnetSessionPropertiesTerminal(
                new Dimension(getAppPreference("Columns", 80), getAppPreference("Rows", 24)), nMode,
                getAppPreference("TerminalId", getTerminalName(nMode)), getAppPreference("HistoryBufferSize", 200),
                getAppPreference("InboundNewLine", false), getAppPreference("OutboundNewLine", false),
                getAppPreference("AutoLineWrap", true), getAppPreference("LocalEcho", false),
                getAppPreference("Strip8thBit", false), getAppPreference("VT100ArrowKeys", true));

        String[] szaExpected = splitList(getAppPreference("AutoLoginExpected", ""));
        String[] szaSend = splitList(getAppPreference("AutoLoginSend", ""));
        String[] szaInitial = splitList(getAppPreference("AutoLoginInitialCharacters", ""));
        // At least one slot, so index 0 exists even with an empty list; with no list the result is
        // {1}, and "27, x" gives {27, 1} because an entry that does not parse becomes 1.
        int[] anInitial = new int[Math.max(1, szaInitial.length)];
        anInitial[0] = 1; // no initial character
        for (int i = 0; i < szaInitial.length; i++)
        {
            try
            {
                anInitial[i] = Integer.parseInt(szaInitial[i].trim());
            }
            catch (NumberFormatException e)
            {
                anInitial[i] = 1;
            }
        }
        // Pads the send list with empty strings up to the length of the expected list, so three
        // expected prompts with the send list "user" become {"user", "", ""}; a longer send list
        // is left as it is.
        if (szaSend.length < szaExpected.length)
        {
            String[] sza = new String[szaExpected.length];
            for (int i = 0; i < sza.length; i++)
                sza[i] = (i < szaSend.length) ? szaSend[i] : "";
            szaSend = sza;
        }
        // LoginTimeout goes through as text, "30" by default; the success and failure strings
        // default to empty.
        m_tspLogin = new TelnetSessionPropertiesLogin(getAppPreference("AutoLogin", false), anInitial, szaExpected,
                szaSend, getAppPreference("LoginTimeout", "30"), getAppPreference("LoginSuccess", ""),
                getAppPreference("LoginFailure", ""));
        // Upper-casing first means "%u" and "%w" count as well; one match is enough to set the
        // flag.
        for (int i = 0; i < szaSend.length; i++)
        {
            String sz = szaSend[i].toUpperCase();
            if (sz.indexOf("%U") != -1 || sz.indexOf("%W") != -1)
                m_bSubstituteStringsExist = true;
        }

        m_tspLogging = new TelnetSessionPropertiesLogging(getAppPreference("LogFile", ""),
                getAppPreference("LogAppend", false));
        // Foreground and background colours are fixed here rather than read from preferences;
        // CaretType defaults to 0.
        m_telnetOptions = new TelnetOptions(getAppPreference("PromptOnExit", false), Color.black, Color.white,
                getAppPreference("CaretType", 0), getAppPreference("AutoScale", false));
        // Font name and size keep their field defaults, Monospaced and 12, when no preference is
        // set.
        m_szFont = getAppPreference("Font", m_szFont);
        m_szFontSize = getAppPreference("FontSize", m_szFontSize);
    }

    void loadMacros()
    {
        // Both table models are created even when no macro keys exist, so later code can rely on
        // them.
        m_atmmd = new AbstractTableModelMacroDatastore(this);
        m_atmmMacroGroupDataStore = new AbstractTableModelMacroGroups(this);
        // Every global key is checked by prefix; the Properties enumeration order is unspecified,
        // so macros and groups are added in no fixed order.
        for (Enumeration e = m_propertiesGlobal.keys(); e.hasMoreElements();)
        {
            String szName = (String) e.nextElement();
            if (szName.startsWith("AV_GLOBALMACRO_"))
                m_atmmd.buildMacroDatastoreFromDB(m_propertiesGlobal.getProperty(szName));
            else if (szName.startsWith("AV_GLOBAL MACRO GROUPs"))
                m_atmmMacroGroupDataStore.buildMacroGroupDatastoreFromDB(m_propertiesGlobal.getProperty(szName));
        }
        // With no stored key, m_szMacroGroup stays "" and no group is made active.
        String szActive = m_propertiesUserDevice.getProperty(ACTIVE_MACRO_GROUP);
        if (szActive != null)
        {
            m_atmmMacroGroupDataStore.setActiveMacroGroup(szActive);
            m_szMacroGroup = szActive;
        }
    }

    /**
     * Returns the same item, so callers can cast it back to the subtype they passed in and keep it
     * in a field.
     */
    private JMenuItem addMenuItem(JMenu menu, JMenuItem item, ActionListener al)
    {
        item.addActionListener(al);
        menu.add(item);
        return item;
    }

    void jbInit() throws Exception
    {
        // The close box only raises windowClosing, so the listener below decides; answering No to
        // the exit prompt leaves the window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        m_jScrollPane.setBorder(BorderFactory.createEmptyBorder());
        getContentPane().add(m_jScrollPane, BorderLayout.CENTER);

        JLabelLogging.setText(res.getString("JFrameTelnet_Logging"));
        JPanelLogging.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        JPanelLogging.add(JLabelLogging);
        // Hidden until startLog opens a file; closeLog hides it again.
        JPanelLogging.setVisible(false);
        m_jPanelStatus.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        m_jPanelStatus.add(JLabelStatus, BorderLayout.CENTER);
        m_jPanelStatus.add(JPanelLogging, BorderLayout.EAST);
        getContentPane().add(m_jPanelStatus, BorderLayout.SOUTH);

        // File
        JMenu jMenuFile = new JMenu(res.getString("JFrameTelnet_File"));
        addMenuItem(jMenuFile, new JMenuItem(res.getString("JFrameTelnet_Log_to_File")), e -> startLog());
        // The lambda reads the field at click time, by which point the assignment has finished.
        m_jMenuItemPauseLogging = (JCheckBoxMenuItem) addMenuItem(jMenuFile,
                new JCheckBoxMenuItem(res.getString("JFrameTelnet_Pause_Logging")),
                e -> m_bPauseLogging = m_jMenuItemPauseLogging.isSelected());
        m_jMenuItemStopLogging = addMenuItem(jMenuFile, new JMenuItem(res.getString("JFrameTelnet_Stop_Logging")),
                e -> closeLog(true));
        // Pause and Stop stay disabled until startLog succeeds; closeLog disables them again.
        m_jMenuItemPauseLogging.setEnabled(false);
        m_jMenuItemStopLogging.setEnabled(false);
        jMenuFile.addSeparator();
        addMenuItem(jMenuFile, new JMenuItem(res.getString("JFrameTelnet_Print")), e -> print());
        jMenuFile.addSeparator();
        // Exit dispatches WINDOW_CLOSING, so it goes through the same prompt and shutdown as the
        // close box.
        addMenuItem(jMenuFile, new JMenuItem(res.getString("JFrameTelnet_Exit")), e -> fireWindowClosingEvent());
        m_jMenuBar.add(jMenuFile);

        // Edit
        JMenu jMenuEdit = new JMenu(res.getString("JFrameTelnet_Edit"));
        m_jMenuItemCopy = addMenuItem(jMenuEdit, new JMenuItem(res.getString("JFrameTelnet_Copy")),
                e -> videoTerminal1.copy());
        // Enabled and disabled through enableCopy.
        m_jMenuItemCopy.setEnabled(false);
        addMenuItem(jMenuEdit, new JMenuItem(res.getString("JFrameTelnet_Paste")), e -> paste());
        m_jMenuBar.add(jMenuEdit);

        // View
        JMenu jMenuView = new JMenu(res.getString("JFrameTelnet_View"));
        m_jMenuItemHistory = (JCheckBoxMenuItem) addMenuItem(jMenuView,
                new JCheckBoxMenuItem(res.getString("JFrameTelnet_History")),
                e -> performHistoryModeChange(m_jMenuItemHistory.isSelected()));
        addMenuItem(jMenuView, new JMenuItem(res.getString("JFrameTelnet_Restore_Size")), e -> restoreDimensions());
        m_jMenuBar.add(jMenuView);

        // Terminal
        JMenu jMenuTerminal = new JMenu(res.getString("JFrameTelnet_Terminal"));
        JMenu jMenuEmulation = new JMenu(res.getString("JFrameTelnet_Emulation"));
        ButtonGroup bg = new ButtonGroup();
        // Each lambda captures its own final nMode; the item matching the loaded mode starts
        // selected, and the ButtonGroup keeps exactly one selected.
        for (int i = 0; i < TERMINAL_MODES.length; i++)
        {
            final int nMode = TERMINAL_MODES[i];
            m_ajMenuItemModes[i] = (JRadioButtonMenuItem) addMenuItem(jMenuEmulation,
                    new JRadioButtonMenuItem(TERMINAL_NAMES[i]), e -> setTerminalMode(nMode));
            m_ajMenuItemModes[i].setSelected(nMode == m_tspTerminal.getTerminalMode());
            bg.add(m_ajMenuItemModes[i]);
        }
        jMenuTerminal.add(jMenuEmulation);
        addMenuItem(jMenuTerminal, new JMenuItem(res.getString("JFrameTelnet_Macro_Groups")), e -> showMacroGroups());
        m_jMenuItemSendBreak = addMenuItem(jMenuTerminal, new JMenuItem(res.getString("JFrameTelnet_Send_Break")),
                e -> sendBreak());
        m_jMenuBar.add(jMenuTerminal);

        // Help
        JMenu jMenuHelp = new JMenu(res.getString("JFrameTelnet_Help"));
        addMenuItem(jMenuHelp, new JMenuItem(res.getString("JFrameTelnet_About")),
                e -> new JDialogAbout(this, res.getString("JFrameTelnet_About")).setVisible(true));
        m_jMenuBar.add(jMenuHelp);
        setJMenuBar(m_jMenuBar);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Ignores events from other sources and any closing request that arrives after
                // closeFrame has run.
                if (e.getSource() != JFrameTelnet.this || m_bFrameClosed)
                    return;
                if (m_telnetOptions.getPromptOnExit())
                {
                    Object[] args = { getTitle() };
                    int n = JOptionPane.showConfirmDialog(JFrameTelnet.this,
                            MessageFormat.format(res.getString("JFrameTelnet_Close_Session"), args),
                            getProductName(), JOptionPane.YES_NO_OPTION);
                    // Closing the confirm dialog returns CLOSED_OPTION, which counts as No and
                    // keeps the session open.
                    m_bCloseWindow = (n == JOptionPane.YES_OPTION);
                    if (!m_bCloseWindow)
                        return;
                }
                // Covers the case with no exit prompt, and resets the flag after an earlier No.
                m_bCloseWindow = true;
                stopSerialConsoleViewer();
            }
        });
    }

    /**
     * Builds the terminal panel from the session properties. The terminal starts drawing once the
     * frame is visible.
     */
    public void initializeVideoTerminal(String szDeviceId) throws ExceptionRequestFailed
    {
        Trace.logInfo(CNAME, "initializeVideoTerminal() for device " + szDeviceId);
        try
        {
            // A new terminal replaces any previous one; the sizes are read after pack, so they
            // reflect the laid-out window.
            videoTerminal1 = new VideoTerminal();
            videoTerminal1.initializeTerminal(this, m_jScrollPane, m_telnetOptions, m_tspTerminal, m_tspLogin);
            m_jScrollPane.setViewportView(videoTerminal1);
            pack();
            m_nInitialVTWWidth = videoTerminal1.getSize().width;
            m_nInitialVTWHeight = videoTerminal1.getSize().height;
            m_nFrameWidth = getSize().width;
            m_nFrameHeight = getSize().height;
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "initializeVideoTerminal() failed", e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
    }

    void setTitleAndIcon()
    {
        // A null server name falls back to the address in the title.
        String szName = (m_szServerName == null) ? m_szCpsAddress : m_szServerName;
        setTitle(szName + " - " + getProductName());
        ImageIcon image = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
        try
        {
            // The branding class is looked up by reflection; any Throwable, such as a missing
            // class or method, keeps the default icon. getImage receives the default so it can
            // return it unchanged.
            Class aClass = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Method aMethod = aClass.getMethod("getImage", String.class, ImageIcon.class);
            image = (ImageIcon) aMethod.invoke(null,
                    new Object[] { m_bTelnet ? "telnetApplicationIcon" : "scvApplicationIcon", image });
        }
        catch (Throwable t)
        {
            Trace.logInfo(CNAME, "Branding icon not available, using the default icon");
        }
        // A null image from the branding call leaves the frame icon unset.
        if (image != null)
            setIconImage(image.getImage());
    }

    /*--------------------------------------------------------------------------
     * NAME: startSerialConsoleViewer()
     * DESC: connects to the device's console port and starts the session
     * PARM: bWait - do not return until the window is closed
     * RTN:  -1 failure, 0 cancelled by the operator, 1 started
     *--------------------------------------------------------------------------*/
    public int startSerialConsoleViewer(boolean bWait) throws ExceptionRequestFailed
    {
        Trace.logInfo(CNAME, "startSerialConsoleViewer() " + m_szCpsAddress + ":" + m_nPort);
        // The terminal has to exist before the credential prompt and the connection, since the
        // telnet thread is handed videoTerminal1.
        initializeVideoTerminal(m_szDeviceId);
        setTitleAndIcon();

        // Login scripts that send %U or %W need credentials before the session starts.
        if (m_tspLogin.getAutoLogin() && m_bSubstituteStringsExist
                && m_userCredentials.getUsername().length() == 0)
        {
            // The status dialog is hidden so it does not cover the login prompt; an empty message
            // shows no message row.
            showStatusDialog(false);
            promptOperator("");
            if (m_bUserCancel)
            {
                Trace.logInfo(CNAME, "Operator cancelled user-login prompt");
                // A cancelled prompt closes the window without connecting and returns 0.
                closeFrame();
                return 0;
            }
        }

        if (m_jdetStatus != null)
        {
            // The port is passed as text so MessageFormat does not group it: as an Integer, 2001
            // would print as "2,001".
            Object[] args = { m_szCpsAddress, Integer.toString(m_nPort) };
            m_jdetStatus.setMessage(MessageFormat.format(res.getString("JFrameTelnet_Connecting_to"), args));
            showStatusDialog(true);
        }

        // connect blocks the calling thread for up to CONNECT_TIMEOUT while the status dialog
        // shows.
        Socket socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(m_szCpsAddress, m_nPort), CONNECT_TIMEOUT);
        }
        catch (IOException ioe)
        {
            Trace.logError(CNAME, "startSerialConsoleViewer() unable to connect", ioe);
            showStatusDialog(false);
            // Closing the unconnected socket can only fail quietly here; the error shown is the
            // connect failure.
            try { socket.close(); } catch (IOException e) {}
            Object[] args = { m_szCpsAddress, Integer.toString(m_nPort), ioe.getMessage() };
            Message.show(m_jfParent, MessageFormat.format(res.getString("JFrameTelnet_Unable_to_connect"), args));
            closeFrame();
            return -1;
        }
        // Cancel is checked only after connect returns, so pressing it during the connect takes
        // effect once the socket is open, which is then closed.
        if (m_jdetStatus != null && m_jdetStatus.checkCancelButton())
        {
            m_bUserCancel = true;
            try { socket.close(); } catch (IOException e) {}
            showStatusDialog(false);
            closeFrame();
            return 0;
        }

        // The login script must be running before the first bytes arrive, or the first prompt
        // goes by unanswered.
        videoTerminal1.startAutoLogin();
        // The thread is created and published under LOCK, so the monitor, sendBreak and
        // stopSerialConsoleViewer read a fully set reference.
        synchronized (LOCK)
        {
            m_threadTelnet = new ThreadTelnet(socket, videoTerminal1);
            m_threadTelnet.setName("Telnet Thread");
            m_threadTelnet.start();
        }
        // History mode switches this label, and performHistoryModeChange restores this text when
        // it ends.
        JLabelStatus.setText(res.getString("JFrameTelnet_Connected"));

        // With a login script and a success string, the window appears when the login succeeds.
        boolean bWaitForLogin = m_tspLogin.getAutoLogin() && m_tspLogin.getSuccessString().length() > 0
                && !m_bStartedFromCommandLine;
        // When bWaitForLogin holds, the window stays hidden and the status dialog stays up; this
        // method does not show the window in that case.
        if (!bWaitForLogin)
        {
            showStatusDialog(false);
            pack();
            setVisible(true);
            toFront();
            // Registration happens here only when auto-login is off, even if the window was shown
            // because no success string is set.
            if (!m_tspLogin.getAutoLogin())
                registerWithWindowManager();
        }
        videoTerminal1.requestFocusInWindow();

        // Started after the telnet thread is published, so the monitor finds it instead of a null
        // reference.
        m_threadConnectionMonitor = new ThreadConnectionMonitor(this);
        m_threadConnectionMonitor.setName("Telnet Thread Monitor");
        m_threadConnectionMonitor.start();

        if (bWait)
        {
            // Waits on this frame until closeFrame sets m_bFrameClosed; the loop rechecks the flag
            // after each wake, and an interrupt ends the wait early but still returns 1.
            synchronized (this)
            {
                while (!m_bFrameClosed)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Ends the session: stops logging, the connection threads and the terminal, then closes the
     * window.
     */
    public void stopSerialConsoleViewer()
    {
        Trace.logInfo(CNAME, "stopSerialConsoleViewer()");
        // The log is closed without telling the operator where it was saved.
        if (m_bDLogging)
            closeLog(false);
        final ThreadTelnet threadTelnet;
        // The reference is taken and cleared under LOCK, so a second call, sendBreak and the
        // monitor all see null from now on.
        synchronized (LOCK)
        {
            threadTelnet = m_threadTelnet;
            m_threadTelnet = null;
        }
        // Stopped before the window closes, so a connection drop during shutdown is not reported.
        if (m_threadConnectionMonitor != null)
        {
            m_threadConnectionMonitor.stopThread();
            m_threadConnectionMonitor = null;
        }
        if (videoTerminal1 != null)
        {
            // The default login timer is turned off before the terminal shuts down.
            videoTerminal1.setDefaultLoginTimer(false);
            videoTerminal1.shutdown();
        }
        // The window closes and waiters are released before the telnet thread has finished.
        closeFrame();
        if (threadTelnet != null)
        {
            // Waiting for the telnet thread happens on its own thread, so the caller, usually the
            // Swing thread from windowClosing, returns at once; a failure is only logged.
            new Thread(() -> {
                try
                {
                    threadTelnet.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
                }
                catch (Exception e)
                {
                    Trace.logError(CNAME, "stopSerialConsoleViewer() failed to stop the telnet thread", e);
                }
            }, "Stopping Telnet Thread").start();
        }
    }

    public void closeFrame()
    {
        Trace.logInfo(CNAME, "closeFrame()");
        showStatusDialog(false);
        setVisible(false);
        dispose();
        // The flag and notifyAll share the monitor of this with the wait in
        // startSerialConsoleViewer; repeated calls from the failure paths and the stop path just
        // set it again.
        synchronized (this)
        {
            m_bFrameClosed = true;
            notifyAll();
        }
    }

    public void restoreDimensions()
    {
        if (videoTerminal1 == null)
            return;
        try
        {
            // A vetoed zoom is only logged; the scale fields are still reset to 1.0 and the frame
            // is packed.
            videoTerminal1.setZoom(1.0, 1.0);
        }
        catch (java.beans.PropertyVetoException e)
        {
            Trace.logError(CNAME, "restoreDimensions()", e);
        }
        m_dScaleX = 1.0;
        m_dScaleY = 1.0;
        pack();
    }

    /**
     * Tells the window manager about this window: type 5 for telnet, 7 for a serial session.
     */
    protected void registerWithWindowManager()
    {
        try
        {
            // A failure is only logged; the session keeps running without registration.
            m_iv.registerWindow(this, getTitle(), m_bTelnet ? 5 : 7);
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "registerWithWindowManager() failed", e);
        }
    }

    public void performHistoryModeChange(boolean bHistoryMode)
    {
        // Nothing happens without a terminal or when the mode is unchanged, so the menu's own
        // action, which passes its current state, does not repeat the work.
        if (videoTerminal1 == null || videoTerminal1.getHistoryMode() == bHistoryMode)
            return;
        videoTerminal1.setHistoryMode(bHistoryMode);
        // Keeps the check box in step when the change comes from somewhere other than the menu.
        m_jMenuItemHistory.setSelected(bHistoryMode);
        JLabelStatus.setText(res.getString(bHistoryMode ? "JFrameTelnet_History_Mode" : "JFrameTelnet_Connected"));
    }

    public void showStatusDialog(boolean bShow)
    {
        if (m_jdetStatus != null)
            m_jdetStatus.setVisible(bShow);
    }

    public void fireWindowClosingEvent()
    {
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Tells the operator why the window closes, then closes it.
     */
    public void fireWindowClosingEvent(String szMessage)
    {
        Message.show(this, szMessage);
        fireWindowClosingEvent();
    }

    public void enableAll(boolean bEnable)
    {
        // Enables or disables whole top-level menus; the items keep their own enabled states for
        // when the menus come back.
        for (int i = 0; i < m_jMenuBar.getMenuCount(); i++)
            m_jMenuBar.getMenu(i).setEnabled(bEnable);
    }

    public void enableCopy(boolean bEnable)
    {
        m_jMenuItemCopy.setEnabled(bEnable);
    }

    public void hideScrollbars(boolean bHide)
    {
        m_jScrollPane.setVerticalScrollBarPolicy(bHide ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
                : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_jScrollPane.setHorizontalScrollBarPolicy(bHide ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
                : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Expands a macro's keystrokes: the stored NUL characters become commas, and &lt;CR&gt;,
     * &lt;LF&gt;, &lt;TAB&gt; and &lt;ESC&gt; become those characters. An empty result is null,
     * meaning nothing is sent.
     */
    public String parseKeystrokes(String szKeystrokes) throws Exception
    {
        if (szKeystrokes == null)
            return null;
        // parseKeystrokesFromDB runs first; the tag replacements after it are literal and
        // case-sensitive, so "ls<CR>" becomes "ls\r" while "<cr>" stays as typed.
        String sz = m_atmmd.parseKeystrokesFromDB(szKeystrokes);
        sz = sz.replace("<CR>", "\r").replace("<LF>", "\n").replace("<TAB>", "\t").replace("<ESC>", "\u001b");
        return (sz.length() == 0) ? null : sz;
    }

    /**
     * Asks the operator for a user name and password. Cancel sets m_bUserCancel.
     */
    public void promptOperator(String szMessage)
    {
        // The user name is filled in from the current credentials; the password field always
        // starts blank.
        JTextField jTextFieldUsername = new JTextField(m_userCredentials.getUsername(), 15);
        JPasswordField jPasswordField = new JPasswordField(15);
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
        if (szMessage != null && szMessage.length() > 0)
        {
            panel.add(new JLabel(szMessage));
            panel.add(new JLabel(""));
        }
        panel.add(new JLabel(res.getString("JFrameTelnet_Username")));
        panel.add(jTextFieldUsername);
        panel.add(new JLabel(res.getString("JFrameTelnet_Password")));
        panel.add(jPasswordField);
        Object[] args = { (m_szServerName == null) ? m_szCpsAddress : m_szServerName };
        // The frame is the parent once visible, otherwise m_jfParent, which main passes as null.
        int n = JOptionPane.showConfirmDialog(isVisible() ? this : m_jfParent, panel,
                MessageFormat.format(res.getString("JFrameTelnet_Login_to"), args), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the dialog both count as cancel and leave the stored credentials
        // unchanged.
        if (n != JOptionPane.OK_OPTION)
        {
            m_bUserCancel = true;
            return;
        }
        m_bUserCancel = false;
        // The typed password is copied into a String for the credentials.
        m_userCredentials.setUsernamePassword(jTextFieldUsername.getText(), new String(jPasswordField.getPassword()));
    }

    /**
     * The product name from the branding class when it is there, otherwise from the resources.
     */
    public String getProductName()
    {
        try
        {
            // Any Throwable or an empty result falls back to the resource name, so this never
            // fails.
            Method m = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod("getProductName");
            String sz = (String) m.invoke(null);
            if (sz != null && sz.length() > 0)
                return sz;
        }
        catch (Throwable t)
        {
        }
        return res.getString("JFrameTelnet_Product_Name");
    }

    public void addObserver(Observer o)
    {
        m_observable.addObserver(o);
    }

    public void notifyObservers(int nHint)
    {
        // Without setChanged first, Observable drops the notification; observers receive a hint
        // that carries this frame.
        m_observable.changed();
        m_observable.notifyObservers(new ObserverHint(nHint, this));
    }

    //**********************************************************************
    // Menu actions
    //**********************************************************************

    void setTerminalMode(int nMode)
    {
        // Rebuilds the properties from the terminal's current ones, changing only the mode and the
        // id; a custom TerminalId is replaced by the mode's name, so mode 4 gives "VT102".
        TelnetSessionPropertiesTerminal t = videoTerminal1.getTelnetSessionPropertiesTerminal();
        m_tspTerminal = new TelnetSessionPropertiesTerminal(t.getTerminalSize(), nMode, getTerminalName(nMode),
                t.getHistoryBufferSize(), t.getInboundNewLineMode(), t.getOutboundNewLineMode(), t.getAutoLineWrap(),
                t.getLocalEcho(), t.getStrip8thBit(), t.getVT100ArrowKeys());
        videoTerminal1.setTelnetSessionPropertiesTerminal(m_tspTerminal);
        // Updating the in-memory preference lets later getAppPreference calls see the new mode;
        // the datastore is given the name without its prefix.
        m_propertiesGlobal.setProperty((m_bTelnet ? "Telnet " : "SCV ") + "TerminalMode", Integer.toString(nMode));
        m_atmmd.saveAppDataToDatabase("TerminalMode", Integer.toString(nMode));
        videoTerminal1.requestFocusInWindow();
    }

    void showMacroGroups()
    {
        try
        {
            // A dialog that fails to build is only logged, and focus still returns to the
            // terminal.
            JDialogMacroGroups dlg = new JDialogMacroGroups(this, res.getString("JFrameTelnet_Macro_Groups"), true,
                    getSize());
            dlg.loadMacroGroupsTable(m_atmmMacroGroupDataStore);
            dlg.setVisible(true, getSize());
            // The active group is read back when the dialog call returns; null becomes "".
            String szActive = m_atmmMacroGroupDataStore.getActiveMacroGroup();
            m_szMacroGroup = (szActive == null) ? "" : szActive;
        }
        catch (ExceptionConstructorFailed e)
        {
            Trace.logError(CNAME, "showMacroGroups() failed", e);
        }
        videoTerminal1.requestFocusInWindow();
    }

    /**
     * Hands the system clipboard's text to the terminal, which sends it in place of the next
     * keys read; an empty clipboard sends nothing.
     */
    void paste()
    {
        try
        {
            // Text that is not a string flavour makes getData throw, which is caught and logged as
            // an empty clipboard.
            String sz = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            if (sz.length() > 0)
            {
                // getBytes uses the platform default charset; the bytes are set before the flag
                // that tells the terminal to use them.
                videoTerminal1.m_abyClipBoard = sz.getBytes();
                videoTerminal1.m_bClipBoard = true;
            }
        }
        catch (Exception e)
        {
            Trace.logInfo(CNAME, "paste(): no text on the clipboard");
        }
        videoTerminal1.requestFocusInWindow();
    }

    void sendBreak()
    {
        // Runs under LOCK so it cannot race with stopSerialConsoleViewer clearing the reference;
        // with no session nothing is sent.
        synchronized (LOCK)
        {
            if (m_threadTelnet != null)
                m_threadTelnet.sendBreak();
        }
    }

    void print()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        // The terminal is the Printable; cancelling the print dialog prints nothing.
        job.setPrintable(videoTerminal1);
        if (job.printDialog())
        {
            try
            {
                job.print();
            }
            catch (Exception e)
            {
                Trace.logError(CNAME, "print() failed", e);
                Message.show(this, e.getMessage());
            }
        }
    }

    /**
     * Starts copying the display into a file chosen by the operator (the LogFile preference is
     * offered first).
     */
    void startLog()
    {
        JFileChooser chooser = new JFileChooser();
        // The path from the LogFile preference, or the last file logged to, is offered first.
        if (m_tspLogging.getLogFile().length() > 0)
            chooser.setSelectedFile(new File(m_tspLogging.getLogFile()));
        // Cancelling the chooser leaves any current log running.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        startLog(chooser.getSelectedFile());
    }

    void startLog(File file)
    {
        // Any open log is closed first without a message, so a failed open leaves logging off.
        closeLog(false);
        try
        {
            // The append flag comes from the preference; false truncates an existing file.
            m_fw = new FileWriter(file, m_tspLogging.getAppend());
        }
        catch (IOException e)
        {
            Trace.logError(CNAME, "startLog() failed", e);
            Object[] args = { e.getMessage() };
            Message.show(this, MessageFormat.format(res.getString("VideoTerminal_Unable_to_log_display"), args));
            return;
        }
        // Records the chosen path, so closeLog's message and the next startLog use it.
        m_tspLogging = new TelnetSessionPropertiesLogging(file.getPath(), m_tspLogging.getAppend());
        // A new log always starts unpaused, whatever the check box showed before.
        m_bPauseLogging = false;
        m_jMenuItemPauseLogging.setSelected(false);
        m_jMenuItemPauseLogging.setEnabled(true);
        m_jMenuItemStopLogging.setEnabled(true);
        JLabelLogging.setText(res.getString("JFrameTelnet_Logging") + " " + file.getName());
        JPanelLogging.setVisible(true);
        m_bDLogging = true;
    }

    /**
     * Stops logging and closes the log file; with bNotify the operator is told where it went.
     */
    void closeLog(boolean bNotify)
    {
        // With no log open this only resets the menu items and hides the panel; the message is
        // shown only when a file was actually closed.
        m_bDLogging = false;
        if (m_fw != null)
        {
            try
            {
                m_fw.close();
            }
            catch (IOException e)
            {
                Trace.logError(CNAME, "closeLog() failed", e);
            }
            // Cleared even when close throws, so the next startLog opens a fresh writer.
            m_fw = null;
            if (bNotify)
            {
                Object[] args = { m_tspLogging.getLogFile() };
                Message.show(this, MessageFormat.format(res.getString("JFrameTelnet_Log_Saved"), args));
            }
        }
        m_jMenuItemPauseLogging.setEnabled(false);
        m_jMenuItemStopLogging.setEnabled(false);
        JPanelLogging.setVisible(false);
    }

    /**
     * Observable whose changed flag can be set from the frame.
     */
    static class ObservableTelnet extends Observable
    {
        void changed()
        {
            // Exposes the protected setChanged so notifyObservers can mark a change.
            setChanged();
        }
    }

    /**
     * Watches the telnet thread for a lost connection, reports the drop once and closes the
     * window.
     */
    static class ThreadConnectionMonitor extends ThreadContinuous
    {
        /**
         * The frame whose telnet thread is checked and whose window is closed on a drop.
         */
        final JFrameTelnet m_jft;

        ThreadConnectionMonitor(JFrameTelnet jft)
        {
            super(1000);
            m_jft = jft;
        }

        protected void performTask()
        {
            ThreadTelnet threadTelnet;
            // Reads the reference under LOCK; after stopSerialConsoleViewer has cleared it,
            // nothing happens.
            synchronized (LOCK)
            {
                threadTelnet = m_jft.m_threadTelnet;
            }
            if (threadTelnet == null || !threadTelnet.wasConnectionLost())
                return;
            // The monitor stops itself before reporting, so a drop is reported only once.
            stopThread();
            // The status text, the message and the closing event run on the Swing thread through
            // invokeLater.
            SwingUtilities.invokeLater(() -> {
                m_jft.JLabelStatus.setText(res.getString("JFrameTelnet_Connection_dropped"));
                // If the window closed in the meantime, only the status text changes.
                if (!m_jft.m_bFrameClosed)
                {
                    m_jft.showStatusDialog(false);
                    Object[] args = { m_jft.getProductName() };
                    Message.show(m_jft, MessageFormat.format(res.getString("JFrameTelnet_Connection_Was_Dropped"), args));
                    // The exit prompt is turned off so the closing event shuts the session down
                    // without asking.
                    m_jft.m_telnetOptions.setPromptOnExit(false);
                    m_jft.fireWindowClosingEvent();
                }
            });
        }
    }

    /**
     * Starts a terminal window on its own: JFrameTelnet address [port [username password]]. With
     * a user name and password these are the cached credentials the login script sends.
     */
    public static void main(String[] args)
    {
        // Must be set before startSerialConsoleViewer, so the window is shown at once instead of
        // waiting for a login.
        m_bStartedFromCommandLine = true;
        Trace.startLogging(null);
        String szAddress = (args.length > 0) ? args[0] : "127.0.0.1";
        int nPort = (args.length > 1) ? Integer.parseInt(args[1]) : 23;
        // Credentials are used only when both user name and password are given; three arguments
        // ignore the third.
        boolean bCredentials = args.length > 3;
        if (bCredentials)
            CachedCredentials.setCredentials(args[2], args[3]);
        int nResult = -1;
        try
        {
            JDialogElapsedTime jdet = new JDialogElapsedTime(null, res.getString("JFrameTelnet_Product_Name"), "");
            // A null viewer class gives the stand-alone preferences; the address also serves as
            // the server name and device id.
            JFrameTelnet jf = new JFrameTelnet(null, szAddress, nPort, szAddress, szAddress, "", null, null, null, true,
                    bCredentials, jdet);
            // Blocks until the window closes because bWait is true.
            nResult = jf.startSerialConsoleViewer(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Exit code 1 when the viewer could not start or an exception was thrown; 0 after a cancel
        // or once the window has closed.
        System.exit(nResult < 0 ? 1 : 0);
    }
}

/*
 * Shows one server as a small live video tile in a thumbnail grid, with a status LED and an
 * optional name label, and opens a full interactive session for it on a double click or from its
 * popup menu. connectAppliance walks the tile's paths and hands each one to avspConnect or
 * embeddedConnect. Those methods open the control and video sockets, run the login handshakes and
 * build an ApplianceSession that draws into panelAppliance. avspConnect repeats while retryPending
 * or credentialsRetry is set. handleLoginFailure and handleSessionAuth set those flags and
 * connectionTypeCode from the user's answers, and ThreadCheckUserCancel can end a waiting pass by
 * closing controlSocket. The connecting flag, applianceSession, interactiveSession and
 * connectedForThumbnail are shared between the caller threads, the launch threads started by mouse
 * and menu events, and the disconnect methods, which poll connecting before tearing a session
 * down.
 */
package com.valtarex.video;

import javax.swing.JPopupMenu;
import javax.swing.ImageIcon;
import javax.swing.DefaultSingleSelectionModel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Serves as the view window and closing listener for the sessions it creates. avspConnect and
 * embeddedConnect pass this tile to the thumbnail session constructors and register it through
 * setNotifyOnClosing. That lets those sessions reach applianceSessionClosing and the
 * InterfaceViewWindow methods below.
 */
public class JPanelApplianceThumbnailTitle extends JPanel implements InterfaceViewWindow, InterfaceNotifyOnClosing
{
    /**
     * Supplies every user-visible string in this class from the video package's Res bundle. Keys
     * are looked up by name, and MessageFormat fills in any placeholders.
     */
    static final ResourceManager resourceManager = ResourceManager
    .getManager("com.valtarex.video.Res");

    /**
     * Source frame size chosen from the video-quality table. The tile's on-screen width is
     * bitmapWidth / decimationFactor in integer division; for example 640 / 5 = 128 pixels.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Divisor applied to both bitmap dimensions to get the tile size. It is set only by the three
     * quality tables, whose branches all assign a value from 1 to 16, so the divisions in the
     * layout code never divide by zero once a table has run.
     */
    private int decimationFactor;
    /**
     * Candidate connection paths, in the order connectAppliance tries them. The first constructor
     * builds a vector holding exactly one path; the second takes the caller's vector as given.
     * getFirstDSPath reads element 0 for the name, the address and the cascade check.
     */
    private Vector dsPaths;

    /**
     * Video surface the session draws into. It fills the top of the tile at (0, 0) and receives
     * the tile's mouse listener. On Linux it is the non-buffered subclass.
     */
    private JPanelAppliance panelAppliance;

    /**
     * Session currently bound to this tile, thumbnail or interactive. While it is non-null, both
     * connect methods return false at once. The disconnect methods clear it, and
     * applianceSessionClosing clears it when the tile is not connected for a thumbnail.
     */
    private ApplianceSession applianceSession;

    /**
     * True while avspConnect or embeddedConnect is running. It is volatile because
     * waitForConnectingSession and the double-click launch thread read it from other threads.
     */
    private volatile boolean connecting = false;

    /**
     * Viewer interface that handleSessionAuth asks to start sessions and that every session
     * receives. On the second constructor it stays null if the reflective creation failed.
     */
    private InterfaceViewer3 iFaceViewer;

    /**
     * Set when a connect for an interactive session produced a session. While it is set, the
     * thumbnail disconnect paths leave that session running, and disconnectAll routes it through
     * SessionManager. applianceSessionClosing clears it.
     */
    private boolean interactiveSession = false;

    /**
     * Fixed at construction. When false, the tile has no name label, and neither connect method
     * shows the connecting LED state.
     */
    private boolean showServerName = false;

    /**
     * Exists only when showServerName is true; every use of it below is guarded by that flag.
     */
    private JLabel nameLabel;

    /**
     * Label colour read right after the label is created, so the disconnect paths can restore the
     * foreground whatever colour it has been given since.
     */
    private Color labelForeground;

    /**
     * Login pair passed to the credential handshakes. The second constructor copies the caller's
     * pair only when every path is UCC and otherwise builds a blank pair. The first constructor
     * never assigns it.
     */
    private UsernamePassword credentials;

    /**
     * True only after setUserCredentials was called with haveUserUpdatedCredentials set, which the
     * credentials menu does when OK is pressed.
     */
    private boolean credentialsSet = false;

    /**
     * Status icon under the video. Its state number is also what isConnecting reports.
     */
    private JLed ledIndicator;

    private int index;

    /**
     * When false, a connect for a thumbnail returns false before opening any socket; interactive
     * connects ignore it. The popup menu's Enable item sets it.
     */
    private boolean scanEnabled = true;

    /**
     * Read and written only through the synchronized pair connectedForThumbnail and
     * isConnectedForThumbnail. It is true from a successful thumbnail connect until a disconnect
     * or applianceSessionClosing. It decides whether getDSPathInteractiveSession can report
     * another session and how applianceSessionClosing reacts.
     */
    private boolean connectedForThumbnail = false;

    /**
     * Read by both mouse handlers. When it is false they consume the event and do nothing else.
     */
    private boolean mouseClicksEnabled = true;

    /**
     * Owning grid frame. It is used for pausing and re-enabling the scan, as the popup's
     * key-listener host and for disconnect timings. terminateThumbnail clears it.
     */
    private JFrameThumbnail thumbnailFrame;

    /**
     * Records whether the last preemption prompt came from status 50 or 53 (true) or from 51 or 54
     * (false). Status 52 reads it to name the right party in the rejection message.
     */
    boolean preemptRequested = false;

    /**
     * Waiting dialog opened by handleLoginFailure for statuses 50, 51, 53 and 54. avspConnect
     * hides and drops it at the start of a cancelled pass, and again as soon as the next handshake
     * returns.
     */
    private InterfaceElapsedTimeDialog preemptionDialog = null;

    /**
     * Set by ThreadCheckUserCancel from the waiting dialog's Cancel button, and reset by that
     * thread when it starts. avspConnect checks it before and after the handshake and throws to
     * end the attempt.
     */
    private boolean cancelRequested = false;

    /**
     * Passed to every session and to the connection-mode dialogs.
     */
    private String sessionName;

    /**
     * Handed to the sessions. Value 1 on an APCP path selects the handshake that sends a
     * connection type code, and value 2 hides the credentials menu item.
     */
    private int connectionMode;

    /**
     * True only on the first constructor. It makes avspConnect get its sockets from
     * handleSessionAuth and use the handshake that sends no credentials.
     */
    private boolean useSessionAuth = false;

    /**
     * Loop condition for avspConnect, together with credentialsRetry. It is taken from
     * handleLoginFailure's result, cleared after every handshake and in the catch block, and also
     * passed to one handshake variant.
     */
    private boolean retryPending = false;

    /**
     * Set when the user confirms the login dialog after a bad user name or password, so
     * avspConnect makes another pass with the edited credentials.
     */
    private boolean credentialsRetry = false;

    /**
     * Code that the credential handshake sends for interactive connects on mode 1 APCP paths.
     * avspConnect resets it to 0 at the start, and the connection-mode dialogs in
     * handleLoginFailure set it to 1, 6 or 2 before a retry.
     */
    private byte connectionTypeCode = 0;

    /**
     * Buffered TCP streams of an embedded connection. embeddedConnect opens them only when UDP
     * alone is not selected and hands them to the AERP session.
     */
    private DataOutputStreamEndian applianceOutput = null;

    private DataInputStreamEndian applianceInput = null;

    /**
     * Control channel socket of the current avspConnect pass.
     */
    private volatile Socket controlSocket = null;

    private DataOutputStreamEndian secondaryOutput = null;

    private DataInputStreamEndian secondaryInput = null;

    /**
     * Passed unchanged to each AVSP session through setLaunchProperties.
     */
    private Properties launchProperties;

    /**
     * UDP socket of an embedded connection. embeddedConnect opens it for the udp and tcpudp
     * connection types and hands it to the AERP session.
     */
    DatagramSocket datagramSocket = null;

    /**
     * Result of handleSessionAuth: the connected control socket and the status from startSession.
     * avspConnect reuses the status's address, video port and APCP flag to open the video socket.
     */
    private class SessionAuth
    {
        private Socket socketVideo = null;

        private SessionStatus sessionStatus = null;
    }

    /**
     * Builds a tile for one path that authenticates through iFaceViewer.startSession rather than
     * credentials. It sizes itself from the quality table, adds the video panel, the LED and the
     * optional label, and listens for mouse events on the video panel. The panel itself is not
     * initialised until init runs.
     */
    public JPanelApplianceThumbnailTitle(DSPath dsPath,
    InterfaceViewer3 iFaceViewer, boolean showName, int videoQuality, int index,
    JFrameThumbnail thumbnailFrame, int connectionMode,
    Properties launchProperties, String sessionName)
    {

        super();

        // Session authentication makes avspConnect call handleSessionAuth and the handshake
        // without credentials, so credentials are never needed on this path.
        this.useSessionAuth = true;

        // this should only have one

        dsPaths = new Vector(1);
        dsPaths.add(dsPath);
        this.iFaceViewer = iFaceViewer;
        this.showServerName = showName;
        this.index = index;
        this.thumbnailFrame = thumbnailFrame;
        this.connectionMode = connectionMode;
        this.launchProperties = launchProperties;
        this.sessionName = sessionName;

        // Picks the source frame and divisor; the tile size is their quotient. Quality 7 gives 640
        // / 5 = 128 by 480 / 5 = 96. Quality 13 gives 1024 / 2 = 512 by 384. An unlisted value
        // falls back to 640 / 7 = 91 by 480 / 7 = 68 after integer division. The same table
        // appears in the other constructor and in sizeThumbnail, so any change must be made in all
        // three.
        switch (videoQuality)
        {
        case 2:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 16;
            break;
        case 5:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 8;
            break;
        case 4:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 6;
            break;
        case 3:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 8;
            break;
        case 7:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 5;
            break;
        case 8:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 4;
            break;
        case 6:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 7;
            break;
        case 9:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 3;
            break;
        case 10:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 6;
            break;
        case 11:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 2;
            break;
        case 12:
            bitmapWidth = 832;
            bitmapHeight = 624;
            decimationFactor = 2;
            break;
        case 13:
            bitmapWidth = 1024;
            bitmapHeight = 768;
            decimationFactor = 2;
            break;
        case 14:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 1;
            break;
        default:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 7;
        }

        // Either panel class is created with the same flag and is laid out identically below.
        if (OS.isLinux())
        {
            panelAppliance = new JPanelApplianceNonBuffered(true);
        }
        else
        {
            panelAppliance = new JPanelAppliance(true);
        }
        // With a null layout every child keeps the bounds set by hand, which is why the LED
        // position, the label bounds and the tile size are all computed explicitly.
        this.setLayout(null);
        this.add(panelAppliance);
        panelAppliance.setLocation(0, 0);

        // Places the LED at the left edge, 5 pixels below the bottom of the video area. With
        // quality 7 that is y = 96 + 5 = 101.
        ledIndicator = new JLed(0, bitmapHeight / decimationFactor + 5);

        this.add(ledIndicator);

        ledIndicator.validate();

        // The label shares the strip under the video with the LED. It starts at the LED's right
        // edge, fills the rest of the tile width and is 20 pixels high, with centred text. With
        // quality 7 and an icon 16 pixels wide, it would span x = 16 to 128 at y = 96.
        if (this.showServerName)
        {
            nameLabel = new JLabel(getServerName());
            this.add(nameLabel);

            int nameLabelWidth = bitmapWidth / decimationFactor - ledIndicator.getWidth();
            int nameLabelAdjustment = (bitmapWidth / decimationFactor - ledIndicator.getWidth()
                    - nameLabelWidth) / 2;
            nameLabel.setBounds(ledIndicator.getWidth() + nameLabelAdjustment, bitmapHeight
                    / decimationFactor, nameLabelWidth, 20);
            nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
            nameLabel.setVerticalAlignment(SwingConstants.TOP);
            nameLabel.setVisible(true);

            nameLabel.getBounds();
            // Saved before any state change, so the disconnect paths can put the label's default
            // colour back.
            labelForeground = nameLabel.getForeground();

            // Adds the 20-pixel strip for the label and LED to the video height, giving 128 by 116
            // for quality 7.
            Dimension dimension = new Dimension(bitmapWidth / decimationFactor, bitmapHeight / decimationFactor
                    + 20);
            this.setSize(dimension);
            this.setPreferredSize(dimension);

        }
        else
        {

            // Without a label, the tile is exactly the video area.
            this.setSize(bitmapWidth / decimationFactor, bitmapHeight / decimationFactor);

        }

        // Non-opaque, so the parent's background shows wherever the children do not paint.
        setOpaque(false);

        validate();

        // Listens on the video panel rather than the tile, so clicks in the label strip are not
        // handled.
        panelAppliance.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent event)
            {
                appliancePanel_mousePressed(event);
            }

            public void mouseReleased(MouseEvent event)
            {
                appliancePanel_mouseReleased(event);
            }
        });
    }

    /**
     * Builds a tile from a list of alternative paths that log in with credentials. The viewer
     * interface is created by reflection from its class name, or is a PersistentStorage when the
     * name is empty. The layout is the same as in the single-path constructor, except that no
     * preferred size is set.
     */
    public JPanelApplianceThumbnailTitle(Vector vDSPaths, String szIFaceViewer,
    UsernamePassword newCredentials, boolean showServerName, int videoQuality, int i,
    JFrameThumbnail thumbnailFrame, int newConnectionMode, Properties launchProperties,
    String titleText)
    {
        super();

        dsPaths = vDSPaths;

        // Credentials are kept only when every path is UCC; a single non-UCC path discards them
        // for all paths. An empty vector leaves allUCC true.
        boolean allUCC = true;
        for (int j = 0; j < dsPaths.size(); j++)
        {
            DSPath dsPath = (DSPath) dsPaths.get(j);
            if (dsPath.getUCC() == false)
            {
                allUCC = false;
                break;
            }
        }
        if (allUCC)
        {
            credentials = new UsernamePassword(newCredentials);
        }
        else
        {
            credentials = new UsernamePassword("", "");
        }

        this.showServerName = showServerName;
        this.index = i;
        this.thumbnailFrame = thumbnailFrame;
        connectionMode = newConnectionMode;

        this.launchProperties = launchProperties;
        this.sessionName = titleText;

        // An empty class name selects the default storage. Otherwise a failed lookup or
        // instantiation is only logged, and iFaceViewer stays null.
        if (szIFaceViewer.length() == 0)
        {
            iFaceViewer = new PersistentStorage();
        }
        else
        {
            try
            {
                iFaceViewer = (InterfaceViewer3) Class.forName(szIFaceViewer)
                .newInstance();
            }
            catch (Exception e)
            {
                Trace.logError("VideoViewerTrace", "Bad szIFaceViewer", e);
            }
        }

        // Same quality table as the first constructor, with the same resulting tile sizes.
        switch (videoQuality)
        {
        case 2:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 16;
            break;
        case 5:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 8;
            break;
        case 4:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 6;
            break;
        case 3:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 8;
            break;
        case 7:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 5;
            break;
        case 8:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 4;
            break;
        case 6:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 7;
            break;
        case 9:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 3;
            break;
        case 10:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 6;
            break;
        case 11:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 2;
            break;
        case 12:
            bitmapWidth = 832;
            bitmapHeight = 624;
            decimationFactor = 2;
            break;
        case 13:
            bitmapWidth = 1024;
            bitmapHeight = 768;
            decimationFactor = 2;
            break;
        case 14:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 1;
            break;
        default:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 7;
        }

        if (OS.isLinux())
        {
            panelAppliance = new JPanelApplianceNonBuffered(true);
        }
        else
        {
            panelAppliance = new JPanelAppliance(true);
        }
        this.setLayout(null);
        this.add(panelAppliance);
        panelAppliance.setLocation(0, 0);

        ledIndicator = new JLed(0, bitmapHeight / decimationFactor + 5);

        this.add(ledIndicator);

        ledIndicator.validate();

        if (this.showServerName)
        {
            nameLabel = new JLabel(getServerName());
            this.add(nameLabel);

            int nameLabelWidth = bitmapWidth / decimationFactor - ledIndicator.getWidth();
            int nameLabelAdjustment = (bitmapWidth / decimationFactor - ledIndicator.getWidth()
                    - nameLabelWidth) / 2;
            nameLabel.setBounds(ledIndicator.getWidth() + nameLabelAdjustment, bitmapHeight
                    / decimationFactor, nameLabelWidth, 20);
            nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
            nameLabel.setVerticalAlignment(SwingConstants.TOP);
            nameLabel.setVisible(true);

            nameLabel.getBounds();
            labelForeground = nameLabel.getForeground();

            this.setSize(new Dimension(bitmapWidth / decimationFactor, bitmapHeight / decimationFactor
                    + 20));

        }
        else
        {

            this.setSize(bitmapWidth / decimationFactor, bitmapHeight / decimationFactor);

        }

        setOpaque(false);

        validate();

        panelAppliance.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent event)
            {
                appliancePanel_mousePressed(event);
            }

            public void mouseReleased(MouseEvent event)
            {
                appliancePanel_mouseReleased(event);
            }
        });

    }

    /**
     * Must follow construction. It initialises the panel with no session, the chosen bitmap size,
     * a 1024 by 768 source and the decimation factor. It then shows the tile and builds the
     * tooltip from the first path's server name.
     */
    public void init()
    {
        panelAppliance.initPanelAppliance(null, 0, 0, bitmapWidth,
                bitmapHeight, 1024, 768, decimationFactor, false);
        panelAppliance.setVisible(true);
        this.setVisible(true);
        Object args[] = { getServerName() };
        String szMessage = MessageFormat.format(resourceManager
                .getString("JPanelApplianceThumbnailTitle_Thumbnail_Tooltip"), args);

        panelAppliance.setToolTipText(szMessage);
    }

    /**
     * Checked only when connecting for a thumbnail; an interactive connect goes ahead whatever
     * this value is.
     */
    public void setScanEnabled(boolean scanEnabled)
    {
        this.scanEnabled = scanEnabled;
    }

    public boolean isScanEnabled()
    {
        return scanEnabled;
    }

    public ApplianceSession getApplianceSession()
    {
        return applianceSession;
    }

    /**
     * Connects to the first path of this thumbnail that accepts a
     * connection, either for the thumbnail view or for an interactive
     * session.
     */
    public boolean connectAppliance(boolean connectForThumbnail,

    AVSPStatus avspStatus)
    {
        Trace.logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle.connectAppliance "
                + "bConnectForThumbnail=" + connectForThumbnail);

        boolean success = false;
        // Tries paths in order and stops at the first one that yields a session. Only the last
        // path may show error dialogs, so a failure on an earlier path moves on silently. With
        // three paths, failures on paths 0 and 1 show nothing, and path 2 runs with
        // displayErrorMessage true.
        for (int i = 0; i < dsPaths.size(); i++)
        {
            DSPath dsPath = (DSPath) dsPaths.get(i);

            Trace
            .logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.connectAppliance "
                    + "connecting to path deviceID="
                    + dsPath.getDeviceID());

            // Embedded paths use the TCP/UDP embedded protocol; all other paths use the SSL AVSP
            // handshake.
            if (dsPath.isEmbeddedAppliance())
            {
                if (embeddedConnect(connectForThumbnail, dsPath, i == dsPaths
                        .size() - 1))
                {
                    success = true;
                    break;
                }

            }
            else if (avspConnect(connectForThumbnail, dsPath, avspStatus, i == dsPaths
                    .size() - 1))
            {
                success = true;
                break;
            }

        }

        return success;
    }

    /**
     * Opens the SSL control channel, runs the AVSP login, then opens the video channel and builds
     * an AVSP session. The whole pass repeats while retryPending or credentialsRetry is set. It
     * returns true only if this call created a session; an existing session, a disabled scan, a
     * failed login or any exception gives false. displayErrorMessage decides whether a failed
     * login goes to handleLoginFailure's dialogs or ends the attempt at once.
     */
    public boolean avspConnect(boolean connectForThumbnail, DSPath dsPath,
    AVSPStatus avspStatus, boolean displayErrorMessage)
    {
        Trace.logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle avspConnect");

        // A disabled tile is skipped by thumbnail connects before any state is touched.
        if (connectForThumbnail && scanEnabled == false)
        {
            Trace.logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.avspConnect "
                    + "bConnectForThumbnail:" + connectForThumbnail
                    + " m_bScanEnabled:" + scanEnabled
                    + " returning without attempting connect");

            return false;
        }

        DataOutputStreamEndian controlChannelOutputTemp = null;
        DataInputStreamEndian controlChannelInputTemp = null;

        DataOutputStreamEndian videoChannelOutputTemp = null;
        DataInputStreamEndian videoChannelInputTemp = null;

        // Only try to connect if not already connected
        if (applianceSession != null)
        {
            // A tile already bound to a session never opens a second one. An interactive request
            // just raises the existing session's window.
            Trace.logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.avspConnect "
                    +
                    "m_applianceSession != null returning without attempting connect");

            if (connectForThumbnail == false)
            {
                applianceSession.getApplianceWindow().bringWindowToTop();
            }
            return false;
        }

        applianceSession = null;

        // Set before any socket work, so disconnectAppliance and launchInteractiveSession, which
        // poll this flag, wait for the attempt to finish.
        connecting = true;

        // State 2 shows the connecting tooltip, and isConnecting reports true while it lasts.
        if (connectForThumbnail && showServerName)
        {
            ledIndicator.setLedState(2);
        }

        Socket sslSocket = null;

        SessionAuth sessionAuth = null;

        // Clears any mode picked during an earlier call, so only a dialog answered during this
        // call can change the code that is sent.
        connectionTypeCode = 0;

        do
        {
            try
            {
                // A Cancel in the preemption waiting dialog is seen at the top of the next pass.
                // The dialog is hidden, and the thrown exception lands in the catch block below,
                // which clears both retry flags.
                if (cancelRequested == true)
                {
                    if (preemptionDialog != null)
                    {
                        preemptionDialog.setVisible(false);

                        preemptionDialog = null;
                    }
                    throw new ExceptionRequestFailed("User Cancelled");
                }

                Socket socketPrime = null;

                sessionAuth = null;

                // With session authentication, the control socket arrives already connected from
                // handleSessionAuth. Otherwise it is opened here on port 2068, through APCP when
                // the path has it, and wrapped in SSL with a 30-second timeout argument.
                if (useSessionAuth)
                {
                    sessionAuth = handleSessionAuth(connectForThumbnail,
                            dsPath.getServerName(),dsPath.getDeviceID());
                    sslSocket = sessionAuth.socketVideo;
                }
                else
                {
                    if (dsPath.hasApcp())
                    {
                        // Perform APC in an unencrypted manner - it will
                        // be encrypted by the
                        // time it reaches the
                        // device

                        Trace.logInfo("VideoViewerTrace",
                                "JPanelApplianceThumbnailTitle.avspConnect dsPath.hasApcp");

                        socketPrime = videoViewer
                        .doApcp(dsPath.getIPAddress(), null,
                                4, false);
                    }
                    else
                    {
                        Trace.logInfo("VideoViewerTrace",
                                "JPanelApplianceThumbnailTitle.avspConnect dsPath does not have Apcp");

                        socketPrime = new Socket(dsPath.getIPAddress(),
                                2068);

                    }

                    sslSocket = SSLHelper.createSSLSocket(socketPrime,
                            dsPath.getIPAddress(), 2068,
                            30000, null, null,
                            null);
                }
                Trace
                .logInfo("VideoViewerTrace",
                        "(JPanelApplianceThumbnailTitle avspConnect) Socket connected to: "
                        + sslSocket.getInetAddress()
                        .getHostAddress().toString()
                        + " port="
                        + sslSocket.getPort());

                BufferedOutputStream osTemp = new BufferedOutputStream(sslSocket
                        .getOutputStream());
                BufferedInputStream isTemp = new BufferedInputStream(sslSocket
                        .getInputStream(), 32768);
                controlChannelOutputTemp = new DataOutputStreamEndian(osTemp);
                controlChannelInputTemp = new DataInputStreamEndian(isTemp,
                        sslSocket);
                // Published in the volatile field, so ThreadCheckUserCancel can close it from its
                // own thread and break a blocked handshake read.
                controlSocket = sslSocket;

                // Bounds every blocking read of the login handshake at 30 seconds. It is set back
                // to 0 once the handshake returns, so the session then reads without a deadline.
                sslSocket.setSoTimeout(30000);

                if (useSessionAuth)
                {
                    DSConnect.dsConnectApplianceAVSP(controlChannelOutputTemp,
                            controlChannelInputTemp, avspStatus);
                }
                else
                {

                    // Mode 1 APCP paths send a connection type code: 7 for a thumbnail, otherwise
                    // the code chosen in an earlier connection-mode dialog, or 0. Other paths pass
                    // retryPending instead, so a retry after a preemption prompt is flagged to the
                    // handshake.
                    if (connectionMode == 1
                            && dsPath.hasApcp())
                    {
                        DSConnect.dsConnectApplianceAVSP(
                                controlChannelOutputTemp,
                                controlChannelInputTemp, dsPath, credentials
                                .getUsername(), credentials.getPassword(),
                                connectForThumbnail ? (byte) 7 : connectionTypeCode, avspStatus);
                    }
                    else
                    {
                        DSConnect.dsConnectApplianceAVSP(
                                controlChannelOutputTemp,
                                controlChannelInputTemp, dsPath, credentials
                                .getUsername(), credentials.getPassword(),
                                retryPending, avspStatus);
                    }

                }

                Trace
                .logInfo(
                        "VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.avspConnect avspStatus.getLoginStatus: "
                        + avspStatus.getLoginStatus());

                sslSocket.setSoTimeout(0);

                // Both retry flags are cleared as soon as the handshake returns. The loop
                // therefore ends after this pass unless handleLoginFailure sets them again below.
                retryPending = false;

                credentialsRetry = false;

                // The waiting dialog belongs to the preemption request made on the previous pass.
                // Once the appliance has answered, it is closed whatever the result.
                if (preemptionDialog != null)
                {
                    preemptionDialog.setVisible(false);

                    preemptionDialog = null;
                }

                // A cancel raised while the handshake was blocked still ends the attempt, even if
                // the handshake completed.
                if (cancelRequested == true)
                {
                    throw new ExceptionRequestFailed("User Cancelled");
                }

                // Status 0 is treated as a successful login; any other value falls through to the
                // failure handling below.
                if (avspStatus.getLoginStatus() == 0)
                {
                    Socket sslSocketVideo = null;

                    // For encrypted video, the raw socket comes from APCP when available and is
                    // then wrapped in SSL. With session authentication, the session's own address
                    // and status are used for APCP. Without it, the path's APCP route is used.
                    if (avspStatus.isVideoEncrypted())
                    {
                        Trace.logInfo("VideoViewerTrace",
                                "videoViewer.avspConnect video is to be encrypted");

                        socketPrime = null;

                        if (sessionAuth != null)
                        {
                            Trace.logInfo("VideoViewerTrace",
                                    "videoViewer.avspConnect video is to be encrypted sessionAuth != null");

                            if (sessionAuth.sessionStatus.hasApcp())
                            {
                                Trace.logInfo("VideoViewerTrace",
                                        "videoViewer.avspConnect video is to be encrypted sessionAuth != null, has APCP");

                                socketPrime = videoViewer.doApcp(
                                        sessionAuth.sessionStatus.getIpAddress()
                                        .getHostAddress(),
                                        sessionAuth.sessionStatus,
                                        8, true);
                            }
                        }
                        else if (dsPath.hasApcp())
                        {
                            Trace.logInfo("VideoViewerTrace",
                                    "videoViewer.avspConnect video is to be encrypted sessionAuth == null, hasAPCP");

                            socketPrime = videoViewer.doApcp(dsPath.getIPAddress(),
                                    null, 4, true);
                        }

                        // When a session status exists, connectSSLSession is given its details.
                        // Otherwise a socket to port 8192 is opened if APCP supplied none, and it
                        // is wrapped by the same SSL helper with a 30-second timeout argument.
                        if (sessionAuth != null
                                && sessionAuth.sessionStatus != null)
                        {
                            Trace.logInfo("VideoViewerTrace",
                                    "videoViewer.avspConnect video is to be encrypted sessionAuth != null, calling connectSSLSession");

                            sslSocketVideo = videoViewer.connectSSLSession(socketPrime,
                                     sessionAuth.sessionStatus,
                                     true,
                                     sessionAuth.sessionStatus.hasApcp());
                        }
                        else
                        {
                            Trace.logInfo("VideoViewerTrace",
                                    "videoViewer.avspConnect video is to be encrypted sessionAuth == null, checking socketPrime");
                            if (socketPrime == null)
                            {
                                Trace.logInfo("VideoViewerTrace",
                                        "videoViewer.avspConnect video is to be encrypted sessionAuth == null, socketPrime == null");
                                socketPrime = new Socket(dsPath
                                        .getIPAddress(),
                                        8192);
                            }
                            Trace.logInfo("VideoViewerTrace",
                                    "videoViewer.avspConnect video is to be encrypted sessionAuth == null, calling createSSLSocket");
                            sslSocketVideo = SSLHelper.createSSLSocket(socketPrime,
                                    dsPath.getIPAddress(),
                                    8192,
                                    30000, null,
                                    null, null);

                        }
                    }
                    else
                    {
                        // Plain video channel, in this order of preference: the session status's
                        // APCP route or its address and video port, then the path's APCP route,
                        // then port 8192 of the path.
                        if (sessionAuth != null)
                        {
                            Trace
                            .logInfo("VideoViewerTrace",
                                    "(JPanelApplianceThumbnailTitle sessionAuth != null");

                            if (sessionAuth.sessionStatus.hasApcp())
                            {
                                Trace
                                .logInfo("VideoViewerTrace",
                                        "(JPanelApplianceThumbnailTitle sessionAuth.sessionStatus.hasApcp=true");
                                sslSocketVideo = videoViewer.doApcp(sessionAuth.sessionStatus
                                        .getIpAddress()
                                        .getHostAddress(),
                                        sessionAuth.sessionStatus,
                                        1, true);
                            }
                            else
                            {
                                Trace
                                .logInfo("VideoViewerTrace",
                                        "(JPanelApplianceThumbnailTitle sessionAuth.sessionStatus.hasApcp=false "
                                        + "IP Address="
                                        + sessionAuth.sessionStatus
                                        .getIpAddress()
                                        .getHostAddress()
                                        + " "
                                        + "port="
                                        + sessionAuth.sessionStatus
                                        .getPortVideo());
                                sslSocketVideo = new Socket(sessionAuth.sessionStatus
                                        .getIpAddress()
                                        .getHostAddress(),
                                        sessionAuth.sessionStatus
                                        .getPortVideo());
                            }
                        }
                        else if (dsPath.hasApcp())
                        {
                            sslSocketVideo = videoViewer.doApcp(dsPath.getIPAddress(),
                                    null, 1, true);
                        }
                        else
                        {
                            sslSocketVideo = new Socket(dsPath.getIPAddress(),
                                    8192);
                        }
                    }
                    Trace
                    .logInfo("VideoViewerTrace",
                            "(JPanelApplianceThumbnailTitle avspConnect)"
                            + "Video Socket connected to: "
                            + sslSocketVideo.getInetAddress()
                            .getHostAddress().toString());

                    // The video handshake gets the same 30-second read bound as the control
                    // handshake.
                    sslSocketVideo
                    .setSoTimeout(30000);
                    BufferedOutputStream osVideo = new BufferedOutputStream(sslSocketVideo
                            .getOutputStream());
                    BufferedInputStream isVideo = new BufferedInputStream(sslSocketVideo
                            .getInputStream(), 32768);
                    videoChannelOutputTemp = new DataOutputStreamEndian(osVideo);
                    videoChannelInputTemp = new DataInputStreamEndian(isVideo,
                            sslSocketVideo);

                    // Both random values from the control login are sent on the video channel. A
                    // false result means the video channel was refused, and every stream is
                    // closed.
                    if (DSConnect.dsConnectVideoAVSP(videoChannelOutputTemp,
                            videoChannelInputTemp, avspStatus
                            .getClientRandom(), avspStatus
                            .getApplianceRandom()))
                    {
                        // Reset the idle timeout to 0
                        sslSocketVideo.setSoTimeout(0);

                        // A thumbnail session draws into this tile's panel at the tile's size, and
                        // the LED turns to the connected state. An interactive session gets its
                        // own window, titled from the server name.
                        if (connectForThumbnail)
                        {
                            ledIndicator
                            .setLedState(3);

                            applianceSession = new ApplianceSessionAVSP(
                                    this,
                                    bitmapWidth,
                                    bitmapHeight,
                                    decimationFactor,
                                    iFaceViewer,
                                    null,
                                    dsPath,
                                    controlChannelInputTemp,
                                    controlChannelOutputTemp,
                                    videoChannelInputTemp,
                                    videoChannelOutputTemp,
                                    false,
                                    false,
                                    sessionName,
                                    false,
                                    false,
                                    false,
                                    true,
                                    connectionMode, true);

                            // After construction the session learns the panel's video
                            // configuration. The tile is then marked connected for a thumbnail,
                            // which stops getDSPathInteractiveSession from reporting other
                            // sessions, and it registers to be told when the session closes.
                            if (applianceSession != null)
                            {
                                applianceSession
                                .videoConfigChanged(panelAppliance);
                                this.connectedForThumbnail(true);
                                applianceSession.setNotifyOnClosing(this);

                                applianceSession.setLaunchProperties(launchProperties);
                            }
                        }
                        else
                        {
                            Object[] messageArguments =
                            {dsPath.getServerName()};

                            String szMessage = MessageFormat.format(
                                    resourceManager
                                    .getString(
                                    "JPanelApplianceThumbnailTitle_Video_Viewer_Session"),
                                    messageArguments);

                            // This flag argument is true when the appliance reported a shared,
                            // passive or stealth session. Stealth alone, and passive-or-stealth,
                            // are passed as further separate flags, followed by both random
                            // values.
                            applianceSession = new ApplianceSessionAVSP(
                                    iFaceViewer,
                                    null,
                                    dsPath,
                                    szMessage,
                                    controlChannelInputTemp,
                                    controlChannelOutputTemp,
                                    videoChannelInputTemp,
                                    videoChannelOutputTemp,
                                    sessionName,
                                    avspStatus
                                    .isSharedSession()
                                    || avspStatus
                                    .isPassiveSession()
                                    || avspStatus
                                    .isStealthSession(),
                                false,
                                avspStatus.isStealthSession(),
                                avspStatus
                                .isPassiveSession()
                                || avspStatus
                                .isStealthSession(),
                                connectionMode,
                                avspStatus
                                .getClientRandom(),
                                avspStatus
                                .getApplianceRandom());

                            if (applianceSession != null)
                            {
                                applianceSession
                                .setNotifyOnClosing(this);

                                // Marks the tile as owning an interactive session, so the
                                // thumbnail disconnect paths leave it running.
                                interactiveSession = true;

                                applianceSession.setLaunchProperties(launchProperties);
                                // A local int, separate from the byte field. Stealth takes
                                // priority over passive, passive over shared, and an unflagged
                                // session is active. A session reported as both passive and shared
                                // is therefore set to passive.
                                int connectionTypeCode = ApplianceSession.CONNECTION_TYPE_ACTIVE;
                                if (avspStatus.isStealthSession())
                                {
                                    connectionTypeCode = ApplianceSession.CONNECTION_TYPE_STEALTH;
                                }
                                else if (avspStatus.isPassiveSession())
                                {
                                    connectionTypeCode = ApplianceSession.CONNECTION_TYPE_PASSIVE;
                                }
                                else if (avspStatus.isSharedSession())
                                {
                                    connectionTypeCode = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY;
                                }

                                applianceSession.setConnectionType(connectionTypeCode);
                            }
                        }
                    }
                    else
                    {
                        // Each close sits in its own try, so one failure does not leave the other
                        // streams open.
                        try
                        {
                            controlChannelOutputTemp.close();
                        }
                        catch (Exception x)
                        {
                            // Ignore this
                        }
                        try
                        {
                            controlChannelInputTemp.close();
                        }
                        catch (Exception x)
                        {
                            // Ignore this
                        }
                        try
                        {
                            videoChannelOutputTemp.close();
                        }
                        catch (Exception x)
                        {
                            // Ignore this
                        }
                        try
                        {
                            videoChannelInputTemp.close();
                        }
                        catch (Exception x)
                        {
                            // Ignore this
                        }
                    }
                    // In a do-while, continue jumps to the loop test. Both retry flags were
                    // cleared above, so this ends the loop with or without a session.
                    continue;
                }

                Trace
                .logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.avspConnect login failed");

                // we are not logged in
                try
                {
                    // The failed control socket is closed before any dialog or retry; a retry
                    // opens a fresh one on the next pass.
                    sslSocket.close();
                }
                catch (Exception y)
                {
                    // Ignore this
                }

                // Thumbnail connects never show dialogs; the LED shows the reason instead. It uses
                // state 5 when getDSPathInteractiveSession reports a running session and state 4
                // otherwise, and continue then ends the loop.
                if (connectForThumbnail)
                {
                    if (getDSPathInteractiveSession() != null)
                    {
                        ledIndicator
                        .setLedState(
                                5,

                                getLoginFailureReason(avspStatus));
                    }
                    else
                    {

                        ledIndicator
                        .setLedState(
                                4,

                                getLoginFailureReason(avspStatus));
                    }
                    continue;
                }

                // The result of handleLoginFailure replaces retryPending, so a true return starts
                // another pass even where the method itself set retryPending to false. For status
                // 2 with OK pressed, both credentialsRetry and the result are true. For status 4
                // with dialog mode 1 chosen, the method sets retryPending to false but returns
                // true, so the retry sends connectionTypeCode 1.
                if (displayErrorMessage)
                {
                    retryPending = handleLoginFailure(avspStatus, dsPath);
                }
                else
                {
                    Trace.logInfo("VideoViewerTrace",
                            "JPanelApplianceThumbnailTitle.avspConnect "
                            + "the login failed and bDisplayErrorMessage false");

                    // On a path that is not the last, a failed login ends this attempt so that
                    // connectAppliance can try the next path.
                    break;
                }
            }
            catch (Exception x)
            {
                // Every Exception raised in a pass ends up here. That includes the user cancel
                // thrown above and every ExceptionRequestFailed from handleSessionAuth. Status 100
                // is stored so that getLoginFailureReason picks the no-network-connection text for
                // the LED. Both retry flags are cleared here, so a failed pass ends the loop.
                Trace.logError("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.avspConnect "
                        + "Exception= " + x.getMessage(), x);

                retryPending = false;

                credentialsRetry = false;

                avspStatus.setLoginStatus((byte) 100);
                ledIndicator
                .setLedState(
                        4,

                        getLoginFailureReason(avspStatus));

                // A stream that is still null throws inside its own try, so every remaining stream
                // is still closed.
                try
                {
                    controlChannelOutputTemp.close();
                }
                catch (Exception y)
                {
                    // Ignore this
                }
                try
                {
                    controlChannelInputTemp.close();
                }
                catch (Exception y)
                {
                    // Ignore this
                }
                try
                {
                    videoChannelOutputTemp.close();
                }
                catch (Exception y)
                {
                    // Ignore this
                }
                try
                {
                    videoChannelInputTemp.close();
                }
                catch (Exception y)
                {
                    // Ignore this
                }
            }
        }
        while (retryPending || credentialsRetry);

        // Cleared only after the loop, so waiters see the attempt end only once no further pass
        // will run.
        connecting = false;

        if (applianceSession == null)
        {
            Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.avspConnect "
                    + "checking to see if an interactive session exists");

            getDSPathInteractiveSession();
            return false;
        }

        // An interactive session hides the LED with state 5; a thumbnail keeps the connected state
        // set above.
        if (connectForThumbnail == false)
        {
            ledIndicator.setLedState(5);
        }

        return applianceSession != null;
    }

    /**
     * Connects to an embedded appliance over a TCP stream on port 2000, a UDP socket, or both,
     * depending on the path's connection type and device type. It then builds an AERP session,
     * either drawing into this tile or in its own interactive window. It shares the early exits,
     * the connecting flag and the LED handling with avspConnect, but makes a single attempt with
     * no retry loop or dialogs. Any exception closes what this attempt opened, and the method
     * returns false.
     */
    public boolean embeddedConnect(boolean connectForThumbnail,
    DSPath dsPath, boolean displayErrorMessage)
    {
        boolean useUDP = false;
        boolean useTCP = false;

        if (connectForThumbnail && scanEnabled == false)
        {
            Trace.logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.embeddedConnect "
                    + "bConnectForThumbnail:" + connectForThumbnail
                    + " m_bScanEnabled:" + scanEnabled
                    + " returning without attempting connect");

            return false;
        }

        // Only try to connect if not already connected
        if (applianceSession != null)
        {
            Trace.logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.embeddedConnect "
                    +
                    "m_applianceSession != null returning without attempting connect");
            if (connectForThumbnail == false)
            {
                applianceSession.getApplianceWindow().bringWindowToTop();
            }

            return false;
        }

        applianceSession = null;

        connecting = true;

        if (connectForThumbnail && showServerName)
        {
            ledIndicator.setLedState(2);
        }

        String connectionType = dsPath.getConnectionType();

        Trace.logInfo("VideoViewerTrace",
                "(JPanelApplianceThumbnailTitle embeddedConnect) "
                + "Connection type: " + connectionType
                + " IPAddress=" + dsPath.getIPAddress());
        // The connection type string picks the transports, matched without regard to case. tcpudp
        // gives the TCP stream, a UDP socket and dsConnectEmbedded. udp gives the UDP socket only.
        // Any other value gives the TCP stream only.
        if (connectionType.compareToIgnoreCase(
                "tcpudp") == 0)
        {
            useTCP = true;
        }
        else
        {
            if (connectionType.compareToIgnoreCase(
                    "udp") == 0)
            {
                useUDP = true;
                useTCP = true;
            }
        }

        // Device type 4 is passed to the session, unless the path names the embeddedV1 device
        // type, which gets 3.
        int embeddedDeviceType = 4;

        // embeddedV1 devices are forced to the TCP-only combination, whatever the connection type
        // says.
        if (dsPath.getDeviceType().compareToIgnoreCase(
                "embeddedV1") == 0)
        {
            // For a V1.x embedded appliance, use TCP only
            embeddedDeviceType = 3;

            if (useTCP)
            {
                Trace.logInfo("VideoViewerTrace",
                        "(JPanelApplianceThumbnailTitle embeddedConnect) Connection type: "
                        + connectionType
                        + " invalid for V1 appliance. Resetting to TCP");
                useTCP = false;
                useUDP = false;
            }
        }

        try
        {
            // useUDP is false for both the TCP-only and the tcpudp cases, so both open the stream.
            if (useUDP == false)
            {
                Socket socket = new Socket(InetAddress.getByName(dsPath
                        .getIPAddress()), 2000);
                // Disables Nagle batching and asks for a 32 KB receive buffer on the stream.
                socket.setTcpNoDelay(true);
                socket.setReceiveBufferSize(32768);

                Trace.logInfo("VideoViewerTrace",
                        "(JPanelApplianceThumbnailTitle embeddedConnect)"
                        + "Socket connected to: "
                        + socket.getInetAddress().getHostAddress()
                        .toString());

                BufferedOutputStream os = new BufferedOutputStream(socket.getOutputStream());
                BufferedInputStream is = new BufferedInputStream(socket.getInputStream());
                applianceOutput = new DataOutputStreamEndian(os);
                applianceInput = new DataInputStreamEndian(is, socket);

            }

            if (useUDP || useTCP)
            {
            	datagramSocket = new DatagramSocket();
            	// 4 | 8 | 0x10 combines the reliability, throughput and low-delay type-of-service
            	// bits that setTrafficClass documents. The send buffer is 1500 bytes and the
            	// receive buffer 128 KB.
            	datagramSocket.setTrafficClass(4 | 8 | 0x10);
            	datagramSocket.setSendBufferSize(1500);
            	datagramSocket.setReceiveBufferSize(1024 * 128);
            }

            // Connect to the embedded server
            if (useUDP == false && useTCP)
            {
            	// Only the tcpudp combination runs the embedded handshake over the UDP socket
            	// before the session is built.
            	new DSConnect().dsConnectEmbedded(datagramSocket, dsPath.getIPAddress(),
            			2000);

            }

            // The thumbnail session uses the tile's bitmap size and divisor. The interactive one
            // receives a window title formatted from the server name.
            if (connectForThumbnail)
            {
                ledIndicator.setLedState(3);
                applianceSession = new ApplianceSessionAERP(this, bitmapWidth, bitmapHeight,
                        decimationFactor, iFaceViewer, null, dsPath,
                        embeddedDeviceType, applianceInput,
                        applianceOutput, datagramSocket, sessionName, dsPath.isPPPEnabled(), useUDP,
                        useTCP, dsPath.isVideoEncryptionEnabled(),
                        connectionMode);

                if (applianceSession != null)
                {
                    // Marks the tile connected and registers it for the closing callback, as the
                    // AVSP path does.
                    this.connectedForThumbnail(true);

                    applianceSession.setNotifyOnClosing(this);
                }

            }
            else
            {

                Object[] messageArguments =
                {dsPath.getServerName()};

                String szMessage = MessageFormat.format(resourceManager
                        .getString("JPanelApplianceThumbnailTitle_Video_Viewer_Session"),
                        messageArguments);

                applianceSession = new ApplianceSessionAERP(iFaceViewer,
                        null, dsPath, szMessage, dsPath.getServerName(),
                        embeddedDeviceType, applianceInput,
                        applianceOutput, datagramSocket, sessionName, dsPath.isPPPEnabled(), useUDP,
                        useTCP, dsPath.isVideoEncryptionEnabled(),
                        connectionMode);

                if (applianceSession != null)
                {
                    applianceSession.setNotifyOnClosing(this);

                    // Marks the tile as owning an interactive session, so the thumbnail disconnect
                    // paths leave it running.
                    interactiveSession = true;

                }

            }

        }
        catch (Exception e)
        {
            // Each close is guarded by the same flags that decided whether its resource was
            // opened.
            Trace.logError("VideoViewerTrace",
                    "(JPanelApplianceThumbnailTitle embeddedConnect) error", e);
            try
            {
                if (useUDP == false)
                {
                    applianceOutput.close();
                }
            }
            catch (Exception x)
            {
                // Ignore this
            }
            try
            {
                if (useUDP == false)
                {
                    applianceInput.close();
                }
            }
            catch (Exception x)
            {
                // Ignore this
            }
            try
            {
                if (useUDP || useTCP)
                {
                    datagramSocket.close();
                }
            }
            catch (Exception x)
            {
                // Ignore this
            }
        }

        connecting = false;

        // With no session, the label colour is restored and the LED turns to state 4. This happens
        // only for a named thumbnail tile whose paths have no other running session.
        if (applianceSession == null)
        {
            DSPath dsPathSession = getDSPathInteractiveSession();
            if (showServerName && connectForThumbnail && dsPathSession == null)
            {
                nameLabel.setForeground(labelForeground);
                ledIndicator.setLedState(4);
            }
            return false;
        }

        if (connectForThumbnail == false)
        {
            ledIndicator.setLedState(5);
        }

        return applianceSession != null;
    }

    /**
     * Asks the viewer interface to start a session for the device, looping until it has a
     * connected socket. Status 0 connects through connectSSLSession, via APCP when the status has
     * it. Statuses 1 and 2 let an interactive user pick a connection mode and ask again with a new
     * video quality value. Every other status, a null status or a cancel throws
     * ExceptionRequestFailed, after showing a message for interactive use or setting the LED for a
     * thumbnail.
     */
    private SessionAuth handleSessionAuth(boolean connectForThumbnail,
    String szServerName, String szPortUID)
    throws ExceptionRequestFailed, IOException, UnknownHostException
    {
        SessionAuth sessionAuth = new SessionAuth();

        // 0 for an interactive request and 7 for a thumbnail on the first call. The mode dialog
        // changes it before the next startSession call.
        int videoQuality = 0;
        if (connectForThumbnail)
        {
            videoQuality = 7;
        }

        do
        {
            Trace
            .logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.handleSessionAuth using cert, "
                    + "calling m_iFaceViewer.startSession "
                    + "for deviceID="
                    + szPortUID
                    + " "
                    + "m_iFaceViewer="
                    + iFaceViewer);

            sessionAuth.sessionStatus = iFaceViewer.startSession(
                    szPortUID, videoQuality);

            // A null status throws at once. avspConnect's catch block then stores login status 100
            // and sets the LED.
            if (sessionAuth.sessionStatus == null)
            {
                Trace.logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.handleSessionAuth startSession failed");

                throw new ExceptionRequestFailed("startSession failed");

            }

            int loginStatus = sessionAuth.sessionStatus
            .getSessionStatusCode();
            switch (loginStatus)
            {
            case 0:

                Trace.logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.handleSessionAuth "
                        + "sessionStatus STATUS_CONNECTED");

                Socket socketPrime = null;

                // Without APCP, connectSSLSession is given a null raw socket.
                if (sessionAuth.sessionStatus.hasApcp())
                {
                    socketPrime = videoViewer.doApcp(sessionAuth.sessionStatus
                            .getIpAddress().getHostAddress(),
                            sessionAuth.sessionStatus,
                            8, false);
                }

                sessionAuth.socketVideo = videoViewer
                .connectSSLSession(
                        socketPrime,
                        sessionAuth.sessionStatus,
                        false,
                        sessionAuth.sessionStatus.hasApcp());

                // A null socket from connectSSLSession leaves the loop test true, so startSession
                // is called again with the same quality.
                break;
            case 1:
            case 2:

                Trace.logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.handleSessionAuth "
                        + "sessionstatus="
                        + loginStatus);

                // Only an interactive request may prompt. A thumbnail shows the reason on the LED
                // and gives up.
                if (connectForThumbnail == false)
                {
                    // Bit 1 allows preemption, bit 2 sharing and bit 4 stealth. A value of 3, for
                    // example, offers preempt and share but not stealth.
                    byte bModesAvailable = sessionAuth.sessionStatus
                    .getConnectPossibilities();
                    boolean bPreempt = (bModesAvailable & 1) == 1;
                    boolean bShare = (bModesAvailable & 2) == 2;
                    boolean bStealth = (bModesAvailable & 4) == 4;

                    Trace.logInfo("VideoViewerTrace",
                            "JPanelApplianceThumbnailTitle.handleSessionAuth sessionstatus.STATUS_CHECK_MODE "
                            + "bModesAvailable="
                            + Integer.toHexString(bModesAvailable)
                            + " "
                            + "bPreempt="
                            + bPreempt
                            + " "
                            + "bShare=" + bShare + " " + "bStealth="
                            + bStealth);

                    if (bPreempt || bShare || bStealth)
                    {
                        JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                                null, bShare, bPreempt, bStealth,

                                szServerName,sessionAuth.sessionStatus.getConnectedUserName(),
                                sessionName);

                        preemptDialog.setModal(true);
                        preemptDialog.setVisible(true);
                        if (preemptDialog.wasOkPressed())
                        {
                            // Dialog mode 2 maps to quality 2; mode 1 maps to 6 when passive
                            // sharing is ticked and 5 otherwise; mode 3 maps to 4. The loop then
                            // calls startSession again with that value.
                            if (preemptDialog.getConnectionMode() == 2)
                            {
                                videoQuality = 2;
                            }
                            else if (preemptDialog.getConnectionMode() == 1)
                            {
                                if (preemptDialog.wasPassiveShareSet())
                                {
                                    videoQuality = 6;
                                }
                                else
                                {
                                    videoQuality = 5;
                                }
                            }
                            else if (preemptDialog.getConnectionMode() == 3)
                            {
                                videoQuality = 4;
                            }
                            else
                            {
                                throw new ExceptionRequestFailed("unknown connection "
                                        + "type from connection mode dialog");
                            }
                        }
                        else
                        {
                            // failed so throw exception
                            throw new ExceptionRequestFailed("user cancelled from "
                                    + "connection mode dialog");
                        }
                    }
                    else
                    {
                        // No connect possibilities, thow a server not
                        // available popup
                        Message
                        .show(
                                null,
                                resourceManager
                                .getString("JPanelApplianceThumbnailTitle_Server_Not_Available"));
                        // No mode is possible, so the server-not-available message is shown and
                        // the attempt ends.
                        throw new ExceptionRequestFailed("sessionstatus.STATUS_BLOCKED");
                    }
                }
                else
                {
                    ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                    throw new ExceptionRequestFailed("could not connect in thumbnail mode");
                }

                break;

            // Statuses 3 to 7 each end the attempt, with their own message for interactive use or
            // an LED reason for a thumbnail. The LED text comes from getAuthFailureReason, whose
            // table covers statuses 1 to 6, so status 7 reads as an unknown error.
            case 3:
                if (!connectForThumbnail)
                {
                    //bad uid
                    Message
                    .show(
                            null,
                            resourceManager
                            .getString("JPanelApplianceThumbnailTitle_UNAUTHORIZED_ERROR"));
                }
                else
                {
                    ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                }
                throw new ExceptionRequestFailed("unauthorized error");
            case 6:
                if (!connectForThumbnail)
                {
                    //server not available
                    Message
                    .show(
                            null,
                            resourceManager
                            .getString("JPanelApplianceThumbnailTitle_UNAVAILABLE_ERROR"));
                }
                else
                {
                    ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                }
                throw new ExceptionRequestFailed("unavailable error");
            case 4:
                if (!connectForThumbnail)
                {
                    //no downgrading while it is upgrading
                    Message
                    .show(
                            null,
                            resourceManager
                            .getString("JPanelApplianceThumbnailTitle_UNGRADING_ERROR"));
                }
                else
                {
                    ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                }
                throw new ExceptionRequestFailed("upgrading error");
            case 5:
                if (!connectForThumbnail)
                {
                    //permission denied
                    Message
                    .show(
                            null,
                            resourceManager
                            .getString("JPanelApplianceThumbnailTitle_AUTHORIZATION_ERROR"));
                }
                else
                {
                    ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                }
                throw new ExceptionRequestFailed("authorization error");
            case 7:
                if (!connectForThumbnail)
                {
                    //too many sessions
                    Message
                    .show(
                            null,
                            resourceManager
                            .getString("JPanelApplianceThumbnailTitle_TOO_MANY_SESSIONS"));
                }
                else
                {
                    ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                }
                throw new ExceptionRequestFailed("too many sessions");
            // Unknown statuses set the LED whether the request was interactive or not, then throw.
            default:

                Trace.logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.handleSessionAuth "
                        + "unknown session status, throwing ExceptionRequestFailed");

                ledIndicator.setLedState(4, getAuthFailureReason(loginStatus));
                throw new ExceptionRequestFailed("unknown session status result");
            }
        }
        while (sessionAuth.socketVideo == null);
        return sessionAuth;
    }

    /**
     * Maps a non-zero AVSP login status to dialogs and returns true when avspConnect should make
     * another pass. As side effects it may set credentialsRetry, connectionTypeCode,
     * preemptRequested and preemptionDialog for that pass. avspConnect assigns the returned value
     * to retryPending, so that value, not the retryPending assignments made here, decides the
     * retry.
     */
    private boolean handleLoginFailure(AVSPStatus avspStatus, DSPath dsPath)
    throws ExceptionConstructorFailed
    {
        boolean success = true;

        switch (avspStatus.getLoginStatus())
        {
        // Bad password: after a message, the login dialog opens on the current credentials. OK
        // sets credentialsRetry for another pass; Cancel returns false.
        case 2:
            retryPending = false;
            // Holding this shared lock while the modal dialogs are open stops other code that
            // locks the same object from opening its own dialog at the same time.
            synchronized (JFrameThumbnail.m_bModalDlgRequest)
            {

                Message.show(getParentFrame(), resourceManager
                        .getString("JPanelApplianceThumbnailTitle_InvalidPassword"));

                JDialogLogin pwDialog = new JDialogLogin(getParentFrame(),

                        resourceManager
                        .getString("JPanelApplianceThumbnailTitle_InvalidPassword"),
                        credentials);

                pwDialog.setModal(true);
                pwDialog.setVisible(true);
                if (pwDialog.wasOkPressed())
                {
                    credentialsRetry = true;
                }
                else
                {
                    retryPending = false;
                    success = false;
                }

            }
            break;
        case 1:
            retryPending = false;
            synchronized (JFrameThumbnail.m_bModalDlgRequest)
            {

                Message
                .show(
                        getParentFrame(),
                        resourceManager
                        .getString("JPanelApplianceThumbnailTitle_Invalid_UserName"));

                JDialogLogin pwDialog = new JDialogLogin(

                        getParentFrame(),

                        resourceManager
                        .getString("JPanelApplianceThumbnailTitle_Invalid_UserName"),
                        credentials);

                pwDialog.setModal(true);
                pwDialog.setVisible(true);
                if (pwDialog.wasOkPressed())
                {
                    credentialsRetry = true;
                }
                else
                {
                    retryPending = false;
                    success = false;
                }

            }
            break;
        // Access denied is final: a notification is shown and false is returned.
        case 3:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_Access_Denied"));

            break;
        // Channel in use. If the appliance offers sharing, preemption or stealth, the
        // connection-mode dialog picks a code: mode 1 gives 1, mode 2 gives 6 and mode 3 gives 2,
        // and the method returns true. An unlisted mode or Cancel returns false. When nothing is
        // offered, a channel-in-use notice naming the current user is shown instead.
        case 4:
            retryPending = false;
            success = false;

            if (avspStatus.isSharingAvailable()
                    || avspStatus.isPreemptionAvailable()
                    || avspStatus.isStealthModeAvailable())
            {

                JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                        null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(),
                        false,

                        dsPath.getServerName(),
                        avspStatus.getUserName(),
                        sessionName);

                preemptDialog.setModal(true);
                preemptDialog.setVisible(true);
                if (preemptDialog.wasOkPressed())
                {
                    switch (preemptDialog.getConnectionMode())
                    {
                    case 1:
                        connectionTypeCode = 1;
                        retryPending = false;
                        success = true;
                        break;
                    case 2:
                        connectionTypeCode = 6;
                        retryPending = true;
                        success = true;
                        break;
                    case 3:
                        connectionTypeCode = 2;
                        retryPending = false;
                        success = true;
                        break;
                    default:
                    }
                }
                // Leaves the switch after the dialog, so the notice below is shown only when no
                // option was offered.
                break;
            }

            UserNotification
            .ServerNotAvailableForViewingChannelInUse(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_In_Use"),
                    avspStatus.getUserName());

            break;
        case 10:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_User_Locked_Out"));

            break;
        case 5:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_Not_Found"));

            break;
        // If a pending-connection dialog keyed by this path's text exists, it is brought to the
        // front and false is returned. Otherwise the user is asked whether to preempt, and the
        // answer becomes the result.
        case 6:
        {
            // Bring an already open dialog for this path to the front
            Hashtable dialogs = videoViewer.m_htPendingConnections;
            Enumeration keys = dialogs.keys();
            boolean dialogFound = false;
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                if (key.compareTo(dsPath.toString()) == 0)
                {
                    ((JDialog) dialogs.get(key)).toFront();
                    dialogFound = true;
                    break;
                }
            }
            if (dialogFound == false)
            {
                retryPending = UserNotification
                .ServerNotAvailableCanBePreempted(
                        dsPath.getDisplayName(),

                        avspStatus.getUserName(),
                        false);
            }
            if (retryPending == false)
            {
                success = false;
            }
            break;
        }
        // Same dialog handling as status 4, with an exclusive-user notice when nothing is offered.
        // Statuses 7, 12, 18 and 20 follow the same pattern with their own fallback messages.
        case 14:
            retryPending = false;
            success = false;
            if (avspStatus.isSharingAvailable()
                    || avspStatus.isPreemptionAvailable()
                    || avspStatus.isStealthModeAvailable())
            {

                JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                        null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(),
                        false,

                        dsPath.getServerName(),
                        avspStatus.getUserName(),
                        sessionName);

                preemptDialog.setModal(true);
                preemptDialog.setVisible(true);
                if (preemptDialog.wasOkPressed())
                {
                    switch (preemptDialog.getConnectionMode())
                    {
                    case 1:
                        connectionTypeCode = 1;
                        retryPending = false;
                        success = true;
                        break;
                    case 2:
                        connectionTypeCode = 6;
                        retryPending = true;
                        success = true;
                        break;
                    case 3:
                        connectionTypeCode = 2;
                        retryPending = false;
                        success = true;
                        break;
                    default:
                    }
                }
                break;
            }

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Exclusive_User"));

            break;
        case 7:
            retryPending = false;
            success = false;

            if (avspStatus.isSharingAvailable()
                    || avspStatus.isPreemptionAvailable()
                    || avspStatus.isStealthModeAvailable())
            {

                JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                        null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(),
                        false,

                        dsPath.getServerName(),
                        avspStatus.getUserName(),
                        sessionName);

                preemptDialog.setModal(true);
                preemptDialog.setVisible(true);
                if (preemptDialog.wasOkPressed())
                {
                    switch (preemptDialog.getConnectionMode())
                    {
                    case 1:
                        connectionTypeCode = 1;
                        retryPending = false;
                        success = true;
                        break;
                    case 2:
                        connectionTypeCode = 6;
                        retryPending = true;
                        success = true;
                        break;
                    case 3:
                        connectionTypeCode = 2;
                        retryPending = false;
                        success = true;
                        break;
                    default:
                    }
                }
                break;
            }

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User"));

            break;
        case 12:
            retryPending = false;
            success = false;

            if (avspStatus.isSharingAvailable()
                    || avspStatus.isPreemptionAvailable()
                    || avspStatus.isStealthModeAvailable())
            {

                JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                        null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(),
                        false,

                        dsPath.getServerName(),
                        avspStatus.getUserName(),
                        sessionName);

                preemptDialog.setModal(true);
                preemptDialog.setVisible(true);
                if (preemptDialog.wasOkPressed())
                {
                    switch (preemptDialog.getConnectionMode())
                    {
                    case 1:
                        connectionTypeCode = 1;
                        retryPending = false;
                        success = true;
                        break;
                    case 2:
                        connectionTypeCode = 6;
                        retryPending = true;
                        success = true;
                        break;
                    case 3:
                        connectionTypeCode = 2;
                        retryPending = false;
                        success = true;
                        break;
                    default:
                    }
                }
                break;
            }

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Exclusive_Local_User"));

            break;
        // Asks whether to take over the local port. A yes starts another pass, with no waiting
        // dialog.
        case 11:
            retryPending = UserNotification
            .ServerNotAvailableCanBePreempted(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"),
                    false);

            if (retryPending == false)
            {
                success = false;
            }
            break;
        case 8:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_All_Channels_In_Use"));

            break;
        case 9:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Insufficient_Access_Rights"));

            break;
        case 13:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_Upgrade_In_Progress"));

            break;
        case 15:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_Share_Request_Denied"));

            break;
        case 16:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_Share_Request_Timed_Out"));

            break;
        case 17:
            retryPending = false;
            success = false;

            UserNotification
            .ServerNotAvailableForViewing(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_Exclusive_Request_Failed"));

            break;
        // When no option is offered, the fallback message names the current user inside the reason
        // text.
        case 18:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
            retryPending = false;
            success = false;

            if (avspStatus.isSharingAvailable()
                    || avspStatus.isPreemptionAvailable()
                    || avspStatus.isStealthModeAvailable())
            {

                JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                        null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(),
                        false,

                        dsPath.getServerName(),
                        avspStatus.getUserName(),
                        sessionName);

                preemptDialog.setModal(true);
                preemptDialog.setVisible(true);
                if (preemptDialog.wasOkPressed())
                {
                    switch (preemptDialog.getConnectionMode())
                    {
                    case 1:
                        connectionTypeCode = 1;
                        retryPending = false;
                        success = true;
                        break;
                    case 2:
                        connectionTypeCode = 6;
                        retryPending = true;
                        success = true;
                        break;
                    case 3:
                        connectionTypeCode = 2;
                        retryPending = false;
                        success = true;
                        break;
                    default:
                    }
                }
                break;
            }

            // The message is built from two nested templates. The user name fills the in-use-by
            // template, whose result fills the second placeholder of the reason template next to
            // the display name.
            String title = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),

                    BrandNaming.getServerName(false, true));

            Object arguments[] =
            {
                    avspStatus.getUserName()
            };

            String userWithChannelName = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"),
                    arguments);

            Object args[] =
            {
                    dsPath.getDisplayName(),

                    userWithChannelName
            };

            JOptionPane.showMessageDialog(null,
                    MessageFormat.format(resourceManager
                            .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON"), args),
                    title, JOptionPane.INFORMATION_MESSAGE);

            break;
        }
        // Yes/No prompt to preempt. The answer becomes the result, and this status opens no
        // waiting dialog.
        case 19:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");

            Object arguments[] =
            {
                    avspStatus.getUserName()
            };

            String userWithChannelName = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"),
                    arguments);

            Object args[] =
            {
                    dsPath.getDisplayName(),

                    userWithChannelName
            };
            String message = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                    args);

            String title = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),

                    BrandNaming.getServerName(true, true));

            int choice = JOptionPaneFixedSize.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            retryPending = choice == JOptionPane.YES_OPTION;

            if (retryPending == false)
            {
                success = false;
            }
            break;
        }
        case 20:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
            retryPending = false;
            success = false;

            if (avspStatus.isSharingAvailable()
                    || avspStatus.isPreemptionAvailable()
                    || avspStatus.isStealthModeAvailable())
            {

                JDialogConnectionMode preemptDialog = new JDialogConnectionMode(
                        null, avspStatus.isSharingAvailable(), avspStatus.isPreemptionAvailable(), avspStatus.isStealthModeAvailable(),
                        false,

                        dsPath.getServerName(),
                        avspStatus.getUserName(),
                        sessionName);

                preemptDialog.setModal(true);
                preemptDialog.setVisible(true);
                if (preemptDialog.wasOkPressed())
                {
                    switch (preemptDialog.getConnectionMode())
                    {
                    case 1:
                        connectionTypeCode = 1;
                        retryPending = false;
                        success = true;
                        break;
                    case 2:
                        connectionTypeCode = 6;
                        retryPending = true;
                        success = true;
                        break;
                    case 3:
                        connectionTypeCode = 2;
                        retryPending = false;
                        success = true;
                        break;
                    default:
                    }
                }
                break;
            }

            String title = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),

                    BrandNaming.getServerName(false, true));

            Object args[] =
            {
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User")
            };

            JOptionPane.showMessageDialog(null,
                    MessageFormat.format(resourceManager
                            .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON"), args),
                    title, JOptionPane.INFORMATION_MESSAGE);

            break;
        }
        // Asks whether to take over the local port. On yes, ThreadCheckUserCancel shows a waiting
        // dialog with the appliance's timeout and rejection flag on its own thread while
        // avspConnect runs the next pass. The dialog's Cancel closes the control socket.
        case 50:
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
            preemptRequested = true;

            retryPending = UserNotification
            .ServerNotAvailableCanBePreempted(
                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"),
                    false);

            if (retryPending)
            {
                preemptionDialog = new JDialogWaitingForPreemption(
                        null, resourceManager
                        .getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"),
                        avspStatus.canOtherUserRejectPreemption(), avspStatus
                        .getPreemptionTimeout());

                ThreadCheckUserCancel threadCheckUserCancel = new ThreadCheckUserCancel(
                        preemptionDialog);

                threadCheckUserCancel.start();
            }
            else
            {

                success = false;
            }
            break;
        // Like status 50, but the prompt and waiting dialog name the current user, and
        // preemptRequested is false so a later rejection names that user.
        case 51:
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
            preemptRequested = false;
            retryPending = UserNotification
            .ServerNotAvailableCanBePreempted(
                    dsPath.getDisplayName(),

                    avspStatus.getUserName(),
                    false);

            if (retryPending)
            {
                preemptionDialog = new JDialogWaitingForPreemption(
                        null, avspStatus.getUserName(),
                        avspStatus.canOtherUserRejectPreemption(), avspStatus
                        .getPreemptionTimeout());

                ThreadCheckUserCancel threadCheckUserCancel = new ThreadCheckUserCancel(
                        preemptionDialog);

                threadCheckUserCancel.start();
            }
            else
            {

                success = false;
            }
            break;
        // Rejection of an earlier preemption request. The message names the local port when the
        // request came from status 50 or 53 and the other user otherwise; false is returned.
        case 52:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
            retryPending = false;
            success = false;

            Object arguments[];
            if (preemptRequested)
            {
                arguments = new Object[]
                {
                        resourceManager
                        .getString("JPanelApplianceThumbnailTitle_Switch_Local_Port_Cap"),

                        dsPath.getDisplayName()
                };
            }
            else
            {
                arguments = new Object[]
                {
                        avspStatus.getUserName(),

                        dsPath.getDisplayName()
                };
            }

            String szMessage = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_PREEMPTION_REJECTED"),
                    arguments);

            JOptionPane
            .showMessageDialog(
                    null,
                    szMessage,

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_PREEMPTION_REJECTED_TITLE"),
                    JOptionPane.INFORMATION_MESSAGE);

            break;
        }
        // Yes/No preemption prompt giving the in-use-by reason. A yes shows the waiting dialog as
        // for status 50, titled for the local port.
        case 53:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
            preemptRequested = true;
            Object arguments[] =
            {

                    avspStatus.getUserName()
            };

            String userWithChannelName = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"),
                    arguments);

            Object args[] =
            {

                    dsPath.getDisplayName(),

                    userWithChannelName
            };
            String message = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                    args);

            String title = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),

                    BrandNaming.getServerName(false, true));

            int choice = JOptionPaneFixedSize.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            retryPending = choice == JOptionPane.YES_OPTION;

            if (retryPending)
            {
                preemptionDialog = new JDialogWaitingForPreemption(
                        null, resourceManager
                        .getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"),
                        avspStatus.canOtherUserRejectPreemption(), avspStatus
                        .getPreemptionTimeout());

                ThreadCheckUserCancel threadCheckUserCancel = new ThreadCheckUserCancel(
                        preemptionDialog);

                threadCheckUserCancel.start();
            }
            else
            {
                success = false;
            }

            break;
        }
        // Same as status 53, except that the waiting dialog names the current user and
        // preemptRequested is false.
        case 54:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
            preemptRequested = false;
            Object arguments[] =
            {

                    avspStatus.getUserName()
            };
            String userWithChannelName = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"),
                    arguments);

            Object args[] =
            {

                    dsPath.getDisplayName(),

                    userWithChannelName
            };
            String message = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                    args);

            String title = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),

                    BrandNaming.getServerName(false, true));

            int choice = JOptionPaneFixedSize.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            retryPending = choice == JOptionPane.YES_OPTION;

            if (retryPending)
            {
                preemptionDialog = new JDialogWaitingForPreemption(
                        null, avspStatus.getUserName(),
                        avspStatus.canOtherUserRejectPreemption(), avspStatus
                        .getPreemptionTimeout());

                ThreadCheckUserCancel threadCheckUserCancel = new ThreadCheckUserCancel(
                        preemptionDialog);

                threadCheckUserCancel.start();
            }
            else
            {
                success = false;
            }

            break;
        }
        // Yes/No preemption prompt giving the local-user reason, with no waiting dialog.
        case 21:
        {
            Trace.logInfo("VideoViewerTrace",
                    "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");

            Object args[] =
            {

                    dsPath.getDisplayName(),

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User")
            };

            String message = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                    args);

            String title = MessageFormat
            .format(

                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),

                    BrandNaming.getServerName(false, true));

            int choice = JOptionPaneFixedSize.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            retryPending = choice == JOptionPane.YES_OPTION;

            if (retryPending == false)
            {
                success = false;
            }

            break;
        }
        // Any other status, including ones getLoginFailureReason knows such as 22 or 60, shows the
        // unknown-error notice and returns false.
        default:
            success = false;

            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(),

            resourceManager.getString("JPanelApplianceThumbnailTitle_Unknown_error"));

            break;
        }

        return success;
    }

    /**
     * Turns a startSession status into LED tooltip text: a reason chosen from the status fills the
     * thumbnail-unavailable template. Statuses 1, 2 and 6 read as channel in use; anything outside
     * 1 to 6 reads as unknown.
     */
    private String getAuthFailureReason(int errorCode)
    {
        String reason;
        switch (errorCode)
        {
        case 3:
            reason = resourceManager
            .getString("JPanelApplianceThumbnailTitle_Insufficient_Access_Rights");
            break;
        case 4:
            reason = resourceManager
            .getString("JPanelApplianceThumbnailTitle_Channel_Upgrade_In_Progress");
            break;
        case 5:
            reason = resourceManager
            .getString("JPanelApplianceThumbnailTitle_Status_Error");
            break;
        case 1:
        case 2:
        case 6:
            reason = resourceManager
            .getString("JPanelApplianceThumbnailTitle_Channel_In_Use");
            break;
        default:
            reason = resourceManager
            .getString("JPanelApplianceThumbnailTitle_Unknown_error");
            break;

        }

        Object[] messageArguments =
        {reason};
        return MessageFormat.format(resourceManager
                .getString("JPanelApplianceThumbnailTitle_Thumbnail_Unavailable"),
                messageArguments);
    }

    /**
     * Turns an AVSP login status into LED tooltip text through the same template. A null status or
     * an unlisted value gives the unknown-error reason. Status 100, which avspConnect's catch
     * block stores, gives the no-network reason.
     */
    private String getLoginFailureReason(AVSPStatus avspStatus)
    {
        String reason;

        if (avspStatus == null)
        {
            reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Unknown_error");
        }
        else
        {
            switch (avspStatus.getLoginStatus())
            {
            case 2:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_InvalidPassword");
                break;
            case 1:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Invalid_UserName");
                break;
            case 3:
            case 22:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Channel_Access_Denied");
                break;
            case 4:
            case 6:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 50:
            case 51:
            case 53:
            case 54:
            case 60:
            case 61:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Channel_In_Use");
                break;
            case 5:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Channel_Not_Found");
                break;
            case 7:
            case 11:
            case 12:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User");
                break;
            case 8:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_All_Channels_In_Use");
                break;
            case 10:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_User_Locked_Out");
                break;
            case 9:
            case 62:
            case 63:
            case 64:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Insufficient_Access_Rights");
                break;
            case 100:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_No_Network_Connection");
                break;
            case 13:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Channel_Upgrade_In_Progress");
                break;
            default:
                reason = resourceManager.getString("JPanelApplianceThumbnailTitle_Unknown_error");
                break;

            }
        }

        Object[] messageArguments =
        {reason};
        return MessageFormat.format(resourceManager
                .getString("JPanelApplianceThumbnailTitle_Thumbnail_Unavailable"),
                messageArguments);
    }

    /**
     * Ends a thumbnail session. It waits for an attempt in progress to finish and pauses if that
     * attempt produced a thumbnail. It then tears the session down and waits again before
     * returning. An interactive session is left running; only the label colour and the LED are
     * reset.
     */
    public void disconnectAppliance()
    {

        Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.disconnectAppliance");

        if (showServerName)
        {

            nameLabel.setForeground(labelForeground);
        }

        if (interactiveSession == false)
        {
            Trace.logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.disconnectAppliance "
                    + "not an interactive session");

            // Waits only when the frame is open and a connect is running that has not yet produced
            // a thumbnail session. If that attempt ends connected, a further 3 seconds pass before
            // teardown.
            if (thumbnailFrame != null && thumbnailFrame.isClosing() == false
                    && connecting && this.isConnectedForThumbnail() == false)
            {
                waitForConnectingSession();
                Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.disconnectAppliance "
                        + "waiting for connecting session to end");

                if (isConnectedForThumbnail())
                {
                    wait(3);

                }
            }

            if (applianceSession != null)
            {
                try
                {
                    // Incoming video is ignored during teardown. The stored session size is reset
                    // to 1024 by 768 at factor 1 before terminateSession, and afterwards the panel
                    // is released and repainted.
                    panelAppliance.ignoreVideoData(true);
                    restoreNonThumbnailSize();
                    applianceSession.terminateSession();
                    panelAppliance.ignoreVideoData(false, false);
                    panelAppliance.repaint();

                    if (thumbnailFrame != null && thumbnailFrame.isClosing() == false)
                    {
                        // Cascade-channel paths wait 15 seconds and all others 3, but only while
                        // the frame stays open.
                        wait(isThumbnailConnToSwitch() ? 15
                                : 3);
                    }

                }
                catch (Exception ex)
                {
                    Trace.logError("VideoViewerTrace",
                            "m_applianceSession null during disconnectAppliance method", ex);
                }

                // Cleared even when teardown threw, so the tile can connect again.
                applianceSession = null;

            }

            this.connectedForThumbnail(false);
        }

        ledIndicator.setLedState(5);
    }

    /**
     * Like disconnectAppliance, but it does not wait for a running attempt, and the pause after
     * teardown is shortened by the frame's time between servers. With 5 seconds between servers, a
     * cascade path waits 15 - 5 = 10 seconds. Any other path gets 3 - 5, which is not positive, so
     * it does not wait at all.
     */
    public void disconnect()
    {
        Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.disconnect");

        if (showServerName)
        {
            nameLabel.setForeground(labelForeground);
        }

        if (interactiveSession == false)
        {
            Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.disconnect "
                    + "not an interactive session");

            if (applianceSession != null)
            {
                try
                {
                    panelAppliance.ignoreVideoData(true);
                    restoreNonThumbnailSize();
                    applianceSession.terminateSession();
                    panelAppliance.ignoreVideoData(false, false);

                    int timeBetweenServers = thumbnailFrame.getTimeBetweenServers();
                    if (thumbnailFrame != null && thumbnailFrame.isClosing() == false)
                    {
                        int delay = isThumbnailConnToSwitch() ?
                                15 - timeBetweenServers
                                : 3 - timeBetweenServers;

                        if (delay > 0)
                        {
                            wait(delay);
                        }
                    }

                }
                catch (Exception ex)
                {
                    Trace.logError("VideoViewerTrace",
                            "m_applianceSession null during disconnect method", ex);
                }

                applianceSession = null;

            }

            this.connectedForThumbnail(false);
        }

        ledIndicator.setLedState(5);
    }

    /**
     * Ends the interactive session directly and requires a current session. The LED is hidden only
     * on tiles that show the server name.
     */
    public void disconnectInteractiveSession()
    {
        Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.disconnectInteractiveSession");

        if (showServerName)
        {
            nameLabel.setForeground(labelForeground);
            ledIndicator.setLedState(5);
        }

        applianceSession.terminateSession();
    }

    /**
     * Reads the LED rather than the connecting flag. It is therefore true only in state 2, which
     * the connect methods set only for thumbnail connects on tiles that show the server name.
     */
    synchronized public boolean isConnecting()
    {
        // LED state 2 is shown while a connection is being made
        return (ledIndicator.getLedState() == 2);
    }

    /**
     * Tiles without an interactive session go through disconnectAppliance. An interactive session
     * is removed from SessionManager before it is terminated.
     */
    public void disconnectAll()
    {
        if (interactiveSession == false)
        {
            disconnectAppliance();
            return;
        }
        SessionManager.removeSession(applianceSession);
        disconnectInteractiveSession();
    }

    /**
     * Sleeps in 100 ms steps, ten per second, so wait(3) blocks for about 3 seconds. Interrupts
     * are swallowed and the count continues.
     */
    private void wait(int nSeconds)
    {
        int nCount = nSeconds * 10;
        while (nCount-- > 0)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                // Ignore this
            }
        }
    }

    /**
     * Polls the volatile connecting flag every 100 ms until the running connect finishes, with no
     * time limit.
     */
    private void waitForConnectingSession()
    {
        while (this.connecting == true)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                // Ignore this
            }
        }
    }

    /**
     * A cascade channel above 0 on the first path selects the longer pause after a disconnect.
     */
    private boolean isThumbnailConnToSwitch()
    {
        if (getFirstDSPath().getCascadeChannel() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the session's persistent data to a paned size of 1024 by 768 at decimation factor 1
     * before the session ends. Any exception here is logged and ignored.
     */
    private void restoreNonThumbnailSize()
    {

        try
        {
            if (applianceSession != null)
            {
                Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.restoreNonThumbnailSize "
                        + "getting session info");

                ApplianceSessionInfo applianceSessionInfo = applianceSession
                .getPersistentData();

                applianceSessionInfo.setPanedWidth(
                        (short) 1024, true);
                applianceSessionInfo.setPanedHeight(
                        (short) 768, true);
                applianceSessionInfo.setDecimationFactor(
                        1, true);
                applianceSession.setPersistentData(applianceSessionInfo);
            }
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    /**
     * The cursor is set on the whole top-level window, not only this tile.
     */
    private void showWaitCursor()
    {
        this.getTopLevelAncestor().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private void showDefaultCursor()
    {
        this.getTopLevelAncestor().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public JPanelAppliance getPanelAppliance()
    {
        return panelAppliance;
    }

    /**
     * A synchronized write. The mouse handlers read the field without taking the lock.
     */
    synchronized public void enableMouseClicks(boolean mouseClicksEnabled)
    {
        this.mouseClicksEnabled = mouseClicksEnabled;

    }

    public int getBitmapWidth()
    {
        return bitmapWidth;
    }

    public int getBitmapHeight()
    {
        return bitmapHeight;
    }

    public int getPixelArrayWidth()
    {
        return panelAppliance.getPixelArrayWidth();
    }

    /**
     * Sizes this tile for a session. The tile becomes 10 pixels larger than the screen size in
     * each direction, and the panel is reinitialised for that session with this tile's own
     * decimation factor.
     */
    public void initWindow(ApplianceSession theSession, int nX, int nY,
    short sScreenWidth, short sScreenHeight, short sVideoWidth, short sVideoHeight,
    int nFactor)
    {
        Trace.logInfo("VideoViewerTrace",
                "(JPanelApplianceThumbnailTitle initWindow)"
                + " nX: " + nX + " nY:" + nY
                + " sWidth:" + sScreenWidth
                + " sVideoWidth:" + sVideoWidth
                + " sVideoHeight:" + sVideoHeight
                + " nDecimationFactor:" + nFactor);

        this.setSize(sScreenWidth + 10, sScreenHeight + 10);
        panelAppliance.initPanelAppliance(theSession, 0, 0, sScreenWidth,
                sScreenHeight, sVideoWidth, sVideoHeight, decimationFactor, false);
        panelAppliance.setVisible(true);
        this.setVisible(true);

    }

    /**
     * This and the following empty methods satisfy the view-window interface for a tile that has
     * no toolbar, scaling controls or cursor modes, so calling them changes nothing.
     */
    public void enableScalingControls(boolean enable)
    {

    }

    public boolean isSingleCursorActive()
    {
        return false;
    }

    public void activateSingleCursorMode(boolean activate)
    {

    }

    public void initToolbar(ApplianceSession session)
    {

    }

    public void mouseAlign()
    {

    }

    public void setConnectionType(int connectionTypeCode)
    {

    }

    public void notifyLockedModeChanged()
    {

    }

    public void notifyReserveModeChanged()
    {

    }

    public void notifyPowerControlChanged()
    {

    }

    public void notifyAutoScaleOccured()
    {

    }

    // a thumbnail tile is never shown full screen
    public boolean isFullScreen()
    {
        return false;
    }

    public void notifyManualVideoAdjustDialogClosed()
    {

    }

    public void notifyVmAvailableChanged()
    {

    }

    public void repaintAppliance()
    {

    }

    /**
     * Termination through the interface behaves like disconnectAll: a thumbnail is torn down and
     * an interactive session is removed and ended.
     */
    public void terminate()
    {
        disconnectAll();
    }

    public void bringWindowToTop()
    {

    }

    /**
     * Retires the tile for good. After disconnecting, it removes the children, terminates the
     * panel and drops the panel and frame references. Methods that use either reference must not
     * be called afterwards.
     */
    public void terminateThumbnail()
    {

        disconnectAll();
        removeAll();
        panelAppliance.terminatePanelAppliance();
        panelAppliance = null;
        thumbnailFrame = null;

        Trace.logInfo("VideoViewerTrace", "terminateThumbnail has been executed.");

    }

    private void jbInit() throws Exception
    {

    }

    /**
     * Synchronized with isConnectedForThumbnail, so the connect, disconnect and closing paths read
     * and write the flag under the tile's lock.
     */
    synchronized public void connectedForThumbnail(boolean bConnectedForThumbnail)
    {
        Trace.logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle.connectedForThumbnail "
                + "bConnectedForThumbnail: " + bConnectedForThumbnail);

        this.connectedForThumbnail = bConnectedForThumbnail;
    }

    synchronized public boolean isConnectedForThumbnail()
    {

        Trace.logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle.isConnectedForThumbnail "
                + "m_bConnectedForThumbnail: " + this.connectedForThumbnail);

        return this.connectedForThumbnail;

    }

    /**
     * Changes the quality of an existing tile. It re-runs the quality table, lays out the label,
     * tile size and LED again, and reinitialises the panel for the current session, which may be
     * null.
     */
    void sizeThumbnail(int videoQuality)
    {

        Trace
        .logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle.sizeThumbnail");

        switch (videoQuality)
        {
        case 2:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 16;
            break;
        case 5:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 8;
            break;
        case 4:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 6;
            break;
        case 3:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 8;
            break;
        case 7:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 5;
            break;
        case 8:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 4;
            break;
        case 6:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 7;
            break;
        case 9:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 3;
            break;
        case 10:
            bitmapWidth = 960;
            bitmapHeight = 720;
            decimationFactor = 6;
            break;
        case 11:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 2;
            break;
        case 12:
            bitmapWidth = 832;
            bitmapHeight = 624;
            decimationFactor = 2;
            break;
        case 13:
            bitmapWidth = 1024;
            bitmapHeight = 768;
            decimationFactor = 2;
            break;
        case 14:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 1;
            break;
        default:
            bitmapWidth = 640;
            bitmapHeight = 480;
            decimationFactor = 7;
        }

        Trace.logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle.sizeThumbnail new size m_bitmapWidth="
                + bitmapWidth
                + " m_nBitmapHeight="
                + bitmapHeight
                + " m_nDecimationFactor=" + decimationFactor);

        if (showServerName)
        {

            int nameLabelWidth = bitmapWidth / decimationFactor - ledIndicator.getWidth();
            int nameLabelAdjustment = (bitmapWidth / decimationFactor - ledIndicator.getWidth()
                    - nameLabelWidth) / 2;

            nameLabel.setBounds(ledIndicator.getWidth() + nameLabelAdjustment, bitmapHeight
                    / decimationFactor, nameLabelWidth, 20);

            this.setSize(bitmapWidth / decimationFactor, bitmapHeight / decimationFactor
                    + 20);

        }
        else
        {

            this.setSize(bitmapWidth / decimationFactor, bitmapHeight / decimationFactor);
        }

        // Moves the LED under the new video area. With quality 14 the area is 480 pixels high, so
        // the LED moves to y = 485.
        ledIndicator.setLocation(0, bitmapHeight / decimationFactor + 5);

        validate();

        panelAppliance.initPanelAppliance(applianceSession, 0, 0, bitmapWidth,
                bitmapHeight, 1024, 768, decimationFactor, false, false);

        panelAppliance.setVisible(true);
        panelAppliance.repaint();

    }

    /**
     * A press with two or more clicks launches the interactive session on a new thread, which does
     * nothing if a connect is running when it starts. Other presses may open the popup menu.
     */
    void appliancePanel_mousePressed(MouseEvent e)
    {

        if (mouseClicksEnabled == false)
        {
            e.consume();
            return;
        }

        // double click
        if (e.getClickCount() >= 2)
        {

            Trace.logInfo("VideoViewerTrace",
                    "(JPanelApplianceThumbnailTitle this_mousePressed) "
                    + "clickCount >= 2");

            // The launch blocks on dialogs, socket waits and sleeps, so it runs off the event
            // thread.
            Thread threadLaunch = new Thread(new Runnable()
            {

                public void run()
                {
                    if (!connecting)
                    {
                        launchInteractiveSession();
                    }

                }
            });
            threadLaunch.start();

            return;
        }

        // The popup trigger is checked on both press and release because Swing reports it on
        // different events on different platforms.
        if (e.isPopupTrigger())
        {
            createAndShowPopupMenu(e);
        }
    }

    void appliancePanel_mouseReleased(MouseEvent e)
    {

        if (mouseClicksEnabled == false)
        {
            e.consume();
            return;
        }

        if (e.isPopupTrigger())
        {
            createAndShowPopupMenu(e);
        }
    }

    /**
     * Builds a fresh menu on each trigger with up to three items: open the interactive session, an
     * Enable checkbox bound to scanEnabled, and set credentials unless connectionMode is 2.
     */
    private void createAndShowPopupMenu(MouseEvent e)
    {
        JPopupMenuKeyListener jPopupMenu = new JPopupMenuKeyListener();
        jPopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));

        final JCheckBoxMenuItem jMenuItemEnable = new JCheckBoxMenuItem(
                resourceManager.getString("JPanelApplianceThumbnailTitle_Enable_Menu_Item"));

        // F5 flips the Enable checkbox's tick. setSelected fires no action event, so scanEnabled
        // changes only when the item itself is chosen. The adapter is added to the frame and
        // stored in the menu so the menu can remove it when hidden.
        KeyAdapter keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_F5)
                {
                    jMenuItemEnable.setSelected(jMenuItemEnable.isSelected() == false);
                }
            }
        };
        jPopupMenu.setKeyAdapter(keyListener);
        thumbnailFrame.addKeyListener(keyListener);

        JMenuItem jMenuItemInteractiveSession = new JMenuItem(resourceManager
                .getString("JPanelApplianceThumbnailTitle_View_Interactive_Session_Menu_Item"));

        String menuItemInteractiveSessionMnemonic = resourceManager
        .getString("JPanelApplianceThumbnailTitle_View_Interactive_Session_Menu_Mnemonic");

        if (menuItemInteractiveSessionMnemonic != null
                && menuItemInteractiveSessionMnemonic.length() > 0)
        {
            jMenuItemInteractiveSession.setMnemonic(menuItemInteractiveSessionMnemonic
                    .charAt(0));
        }

        jMenuItemInteractiveSession.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jMenuItemInteractiveSession_actionPerformed(e);
            }
        });

        jPopupMenu.add(jMenuItemInteractiveSession);

        String menuItemEnableMnemonic = resourceManager
        .getString("JPanelApplianceThumbnailTitle_Enable_Menu_Mnemonic");
        if (menuItemEnableMnemonic != null && menuItemEnableMnemonic.length() > 0)
        {
            jMenuItemEnable.setMnemonic(menuItemEnableMnemonic.charAt(0));
        }

        // The checkbox starts from the current scan state. When another session is running for one
        // of the paths, it is disabled and gets no listener.
        jMenuItemEnable.setSelected(this.scanEnabled);

        if (getDSPathInteractiveSession() != null)
        {
            jMenuItemEnable.setEnabled(false);
        }
        else
        {
            jMenuItemEnable.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setScanEnabled(jMenuItemEnable.isSelected());
                }
            });
        }

        jPopupMenu.add(jMenuItemEnable);

        JMenuItem jMenuItemSetCredentials = new JMenuItem(resourceManager
                .getString("JPanelApplianceThumbnailTitle_Credentials_Menu_Item"));

        String menuItemSetCredentialsMnemonic = resourceManager
        .getString("JPanelApplianceThumbnailTitle_Credentials_Menu_Mnemonic");

        if (menuItemSetCredentialsMnemonic != null
                && menuItemSetCredentialsMnemonic.length() > 0)
        {
            jMenuItemSetCredentials
            .setMnemonic(menuItemSetCredentialsMnemonic.charAt(0));
        }

        jMenuItemSetCredentials.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jMenuItemSetCredentials_actionPerformed(e);
            }
        });

        if (this.connectionMode != 2)
        {

            jPopupMenu.add(jMenuItemSetCredentials);
        }

        // Opens at the click point on the component that received the event, which is the video
        // panel.
        jPopupMenu.show(e.getComponent(), e.getX(), e.getY());

    }

    /**
     * Runs launchInteractiveSession on a new thread. Unlike the double click, it does not check
     * connecting first; launchInteractiveSession waits for a running attempt itself.
     */
    void jMenuItemInteractiveSession_actionPerformed(ActionEvent e)
    {
        Thread thread = new Thread(new Runnable()
        {

            public void run()
            {
                launchInteractiveSession();

            }
        });
        thread.start();

    }

    /**
     * Lets the user edit this tile's credentials. The dialog works on a new UsernamePassword built
     * from the current one, and only when OK is pressed is it stored with credentialsSet raised.
     */
    void jMenuItemSetCredentials_actionPerformed(ActionEvent actionEvent)
    {
        UsernamePassword credentials = new UsernamePassword(
                getUserCredentials());

        try
        {
            Object args[] =
            {
                this.getServerName()
            };

            String szMessage = MessageFormat
            .format(
                    resourceManager
                    .getString("JPanelApplianceThumbnailTitle_Thumbnail_Server_Credentials"),
                    args);

            // Holds the shared dialog lock, so this dialog cannot open alongside a login dialog
            // from handleLoginFailure.
            synchronized (JFrameThumbnail.m_bModalDlgRequest)
            {
                JDialogLogin pwDialog = new JDialogLogin(getParentFrame(),

                szMessage, credentials);

                pwDialog.setModal(true);
                pwDialog.setVisible(true);

                if (pwDialog.wasOkPressed())
                {

                    setUserCredentials(credentials, true);

                }
            }

        }
        catch (ExceptionConstructorFailed e)
        {

            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }

    }

    /**
     * Callback from a closing session. A thumbnail tile hides its LED and drops the thumbnail flag
     * but keeps its session reference; any other tile drops the session reference.
     * interactiveSession is cleared in both cases.
     */
    public void applianceSessionClosing()
    {
        Trace.logInfo("VideoViewerTrace", "JPanelApplianceThumbnailTitle.applianceSessionClosing");

        if (isConnectedForThumbnail())
        {
            ledIndicator.setLedState(5);
            this.connectedForThumbnail(false);
        }
        else
        {
            this.applianceSession = null;
        }
        interactiveSession = false;

    }

    /**
     * Opens or raises the interactive session for this tile while the thumbnail frame is paused
     * and disabled, then restores the earlier pause state, the cursor and the frame. It covers
     * four cases: nothing bound and no connect running, a connect running, an interactive session
     * already open, and a thumbnail session to replace.
     */
    public void launchInteractiveSession()
    {
        boolean wasPaused = thumbnailFrame.isScanPaused();
        thumbnailFrame.pauseScan(true);

        thumbnailFrame.disableJFrameThumbnail();

        showWaitCursor();

        // With nothing bound to the tile, a session already running for one of its paths is raised
        // through SessionManager; otherwise a new interactive connect is made.
        if (applianceSession == null && connecting == false)
        {
            Trace
            .logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                    + "no current appliance session and no connecting session");

            DSPath dSPathInteractiveSession = getDSPathInteractiveSession();

            if (dSPathInteractiveSession != null)
            {
                Trace
                .logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                        + "appliance session from another source, "
                        + "bringing it to the foreground");

                SessionManager
                .bringSessionToForeground(dSPathInteractiveSession
                        .getDeviceID());
            }
            else
            {
                Trace
                .logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.launchInteractiveSession, "
                        + "no current appliance session and no connecting session");

                connectAppliance(false, new AVSPStatus());
            }
        }
        else if (connecting)
        {

            // Once the running connect ends, a thumbnail it produced is given 3 seconds. If the
            // attempt left a session, it is disconnected and an interactive connect follows; if it
            // left none, no connect is made here.
            waitForConnectingSession();
            Trace.logInfo("VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                    + "connecting session, connecting session ended");

            if (isConnectedForThumbnail())
            {
                // Wait for disconnect
                wait(3);
            }

            if (applianceSession != null)
            {
                Trace.logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                        + "no interactive frame session, "
                        + "connecting session ended, calling disconnectAppliance");

                disconnectAppliance();

                Trace
                .logInfo("VideoViewerTrace",
                        "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                        + "no interactive frame session, "
                        + "connecting session ended, calling connectAppliance");

                connectAppliance(false, new AVSPStatus());
            }
        }
        else if (interactiveSession)
        {
            Trace.logInfo("VideoViewerTrace",
                    "(JPanelApplianceThumbnailTitle this_mousePressed) "
                    + "bringing appliance window to forground");

            applianceSession.getApplianceWindow().bringWindowToTop();

        }
        else
        {
            // A thumbnail session is bound here. disconnectAppliance, which also pauses 3 or 15
            // seconds while the frame is open, runs before the interactive connect.
            Trace
            .logInfo(
                    "VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                    + "no interactive frame session, appliance session is not null, calling disconnectAppliance");
            disconnectAppliance();

            Trace
            .logInfo(
                    "VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.launchInteractiveSession "
                    + "no interactive frame session, appliance session is not null, calling connectAppliance");
            connectAppliance(false, new AVSPStatus());

        }
        // Undoes the setup at the top of the method in reverse order, including the pause state
        // saved there.
        showDefaultCursor();
        thumbnailFrame.enableJFrameThumbnail();
        thumbnailFrame.pauseScan(wasPaused);

    }

    /**
     * Throws if dsPaths is empty. The server name, the address and the cascade check all use this
     * first path.
     */
    public DSPath getFirstDSPath()
    {
        return (DSPath) dsPaths.get(0);
    }

    /**
     * @return Returns the path with a running interactive session, or null.
     */
    public DSPath getDSPathInteractiveSession()
    {

        DSPath dSPathSession = null;

        Trace
        .logInfo(
                "VideoViewerTrace",

                "JPanelApplianceThumbnailTitle.getDSPathInteractiveSession");

        // Reports a path only while this tile is not connected for a thumbnail, so a thumbnail
        // tile always gets null here. Otherwise the first path whose device ID SessionManager
        // reports as running is returned.
        for (int i = 0; i < dsPaths.size(); i++)
        {
            DSPath dsPath = (DSPath) dsPaths.get(i);

            Trace
            .logInfo(
                    "VideoViewerTrace",
                    "JPanelApplianceThumbnailTitle.getDSPathInteractiveSession "
                    + "Checking for session for "
                    + dsPath.toString());

            if (SessionManager.isThisDeviceIDSessionRunning(dsPath
                    .getDeviceID(), false)
                    && isConnectedForThumbnail() == false)
            {
                dSPathSession = dsPath;
                break;
            }
        }

        return dSPathSession;
    }

    public String getServerName()
    {

        DSPath dSPath = getFirstDSPath();

        return dSPath.getServerName();
    }

    public String getIPAddress()
    {
        DSPath dSPath = getFirstDSPath();

        return dSPath.getIPAddress();

    }

    public JFrameThumbnail getThumbnailFrame()
    {
        return thumbnailFrame;
    }

    public UsernamePassword getUserCredentials()
    {
        return credentials;
    }

    /**
     * Replaces the credentials with a new object built from the given one, and records whether the
     * user set them.
     */
    public void setUserCredentials(UsernamePassword newCredentials,
    boolean haveUserUpdatedCredentials)
    {
        credentials = new UsernamePassword(newCredentials);
        this.credentialsSet = haveUserUpdatedCredentials;
    }

    public boolean haveUserCredentialsBeenSet()
    {
        return credentialsSet;
    }

    /**
     * Returns null when the tile is not inside a Frame, for example before it is added to a
     * window. The dialogs then receive null as their parent.
     */
    Frame getParentFrame()
    {
        Container topLevelAncestor = this.getTopLevelAncestor();

        Frame frame = null;

        if (topLevelAncestor instanceof Frame)
        {
            frame = (Frame) topLevelAncestor;
        }

        return frame;
    }

    /**
     * The thumbnail frame, not this tile, is reported as the view component.
     */
    public Component getViewComponent()
    {
        return thumbnailFrame;
    }

    public void fullScreenToggle()
    {

    }

    /**
     * Forwards to the thumbnail frame and always reports true.
     */
    public boolean activateMenu()
    {
        thumbnailFrame.activateMenu();

        return true;
    }

    /**
     * Reinitialises the panel for the current session with the new bitmap size, a 1024 by 768
     * source, the panel's current bounds and the existing decimation factor. The tile itself is
     * not resized.
     */
    public void resizeVideoWindow(int nWidth, int nHeight, boolean bEraseImage)
    {
        Trace.logInfo("VideoViewerTrace",
                "JPanelApplianceThumbnailTitle.resizeVideoWindow "
                + "nWidth=" + nWidth
                + " nHeight=" + nHeight
                + " bEraseImage=" + bEraseImage);

        this.bitmapWidth = nWidth;
        this.bitmapHeight = nHeight;

        Rectangle newVideoRect = panelAppliance.getBounds();

        panelAppliance
        .initPanelAppliance(applianceSession, newVideoRect,
                bitmapWidth, bitmapHeight, 1024, 768,
                decimationFactor,
                false, true);
    }

    public void resizeVideoWindow(int newBitmapWidth, int newBitmapHeight)
    {

    }

    /**
     * A thumbnail tile has no frame window of its own, so null is returned.
     */
    public Frame getFrameWindow()
    {

        return null;
    }


    /**
     * Status icon for the tile: a label whose icon, tooltip and visibility follow a small integer
     * state. It starts hidden, in state 0.
     */
    class JLed extends JLabel {
    private int state;
    private final JPanelApplianceThumbnailTitle owner;

    public JLed(int x, int y) {
        super();
        owner = JPanelApplianceThumbnailTitle.this;
        state = 0;

        ImageIcon img;
        // The label's bounds come from this icon's size and are not changed when later states swap
        // icons.
        img = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
        this.setIcon(img);
        this.setBounds(x, y, img.getIconWidth(), img.getIconHeight());
        this.setVisible(false);
    }

    /**
         * Changes the icon, tooltip and visibility for the given state.
         *
         * @param newState
         *                the new state
         */
    public void setLedState(int newState) {
        setLedState(newState, null);

    }

    /**
         * Changes the icon, tooltip and visibility for the given state.<br/> If a tooltip is specified, instead of
         * setting a default tooltip, the specified one will be used.
         *
         * @param newState
         *                the new state
         * @param theTooltip
         *                the customized tooltip
         */
    public void setLedState(int newState, String theTooltip) {
        // States 2, 3 and 8 show the online icon with the connecting, connected and disconnecting
        // tooltips. State 4 shows the offline icon with the login-failed tooltip. States 5 and 6
        // hide the icon. State 7 hides it but records state 6. Any other value hides it as state
        // 0. A supplied tooltip replaces the default in every state except 5.
        switch (newState) {
        case 6:
            state = newState;
            this.setVisible(false);
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(null);
            break;

        // State 7 is never stored, so reading the state back gives 6. Its default tooltip is an
        // empty string, whereas state 6 clears the tooltip.
        case 7:
            this.setVisible(false);
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText("");
            state = 6;
            break;

        case 2:
            ImageIcon icon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
            this.setIcon(icon);
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Connecting"));
            state = 2;
            this.setVisible(true);
            break;

        case 3:
            this.setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif")));
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Connected"));
            state = 3;
            this.setVisible(true);
            break;

        case 4:
            this.setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/ripoffline.gif")));
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Login_Failed"));
            state = 4;
            this.setVisible(true);
            break;

        case 8:
            this.setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif")));
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Disconnecting"));
            state = 8;
            this.setVisible(true);
            break;

        case 5:
            state = 5;
            this.setVisible(false);
            this.setToolTipText(null);
            break;

        default:
            state = 0;
            this.setVisible(false);
            break;
        }
        // Every call repaints, including calls for the hidden states.
        this.repaint();
    }

    /**
         * Gets the current state of this icon.
         *
         * @return the current state
         */
    public int getLedState() {
        return state;
    }
}

    /**
     * Popup menu that, when hidden, detaches its F5 key adapter from the invoking component and
     * from the thumbnail frame, clearing its selection first.
     */
    class JPopupMenuKeyListener extends JPopupMenu {

    KeyAdapter keyAdapter;

    private final JPanelApplianceThumbnailTitle title;

    JPopupMenuKeyListener() {
        super();
        this.title = JPanelApplianceThumbnailTitle.this;
    }

    public void setVisible(boolean on) {
        // Hiding a visible menu clears its selection and detaches the key adapter
        if (on == false
            && isVisible() == true) {
            ((DefaultSingleSelectionModel) this.getSelectionModel())
                .clearSelection();
            this.getInvoker().removeKeyListener(keyAdapter);
            this.title.thumbnailFrame.removeKeyListener(keyAdapter);
        }
        super.setVisible(on);
    }

    /**
     * Stores the adapter that setVisible later removes; createAndShowPopupMenu sets it before
     * showing the menu.
     */
    public void setKeyAdapter(KeyAdapter adapter) {
        keyAdapter = adapter;
    }

}

    /**
     * Background thread that shows a preemption waiting dialog and polls its Cancel button every
     * 100 ms while the dialog is displayable. A cancel sets cancelRequested on the tile and closes
     * the control socket, so a blocked handshake in avspConnect throws and the attempt ends.
     */
    class ThreadCheckUserCancel extends Thread {

    InterfaceElapsedTimeDialog dialog;

    private final JPanelApplianceThumbnailTitle title;

    ThreadCheckUserCancel(InterfaceElapsedTimeDialog dialog) {
        super();
        this.title = JPanelApplianceThumbnailTitle.this;
        this.dialog = dialog;
    }

    public void run() {
        try {
            // Reset first, so a cancel from an earlier wait does not end this one.
            title.cancelRequested = false;
            dialog.setEnableCancelButton(true);
            dialog.setVisible(true);
            // The loop ends once the dialog is no longer displayable, for example after
            // avspConnect hides it and the dialog is disposed elsewhere.
            while (dialog.isDisplayable() == true) {
                title.cancelRequested = dialog
                    .checkCancelButton();
                if (title.cancelRequested == true) {
                    dialog.setVisible(false);
                    dialog.dispose();
                    try {
                        // Closing the socket is what interrupts the handshake read; any
                        // IOException from close is ignored.
                        title.controlSocket.close();
                    } catch (IOException ex) {}
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {}
            }
        } catch (NullPointerException npe) {}
    }

}
}

/*
 * A non-modal Swing dialog for adjusting an appliance's video capture settings through an
 * ApplianceSession. Eight toggle buttons pick a parameter, and each handler sets one shared slider
 * to that parameter's range and stored value. Slider changes are marked pending for a background
 * thread to send, and the handlers wait for a pending change to clear before switching. Stored
 * values come in through UpdateDisplay. The background threads start only in
 * initDialogManualVideoAdjust and stop once the dialog is disposed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.metal.MetalSliderUI;

public class JDialogManualVideoAdjust extends JDialogCentered implements WindowListener {
	/**
	 * Offset between slider units and the stored or sent horizontal position. Slider 0 to 400
	 * covers 3700 to 4100, and a stored 3850 shows as 150.
	 */
	private static int horzOffset = 3700;

    /**
     * Offset for the vertical position: slider 0 to 40 covers 10 to 50.
     */
    private static int vertOffset = 10;

    /**
     * Fine values are stored and sent in units 8 times the slider's, so slider 0 to 30 covers 0 to
     * 240.
     */
    private static int fineScale = 8;

    /**
     * Source of the localized titles, tooltips and label texts looked up below.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeText(""));

    /**
     * Session that receives every command and supplies the encoding type and packet count.
     */
    ApplianceSession session;

    JPanel mainPanel = new JPanel();

    JPanel togglePanel = new JPanel();

    JPanel sideButtonPanel = new JPanel();

    JPanel progressPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    JToggleButton widthButton = new JToggleButton();

    JToggleButton fineButton = new JToggleButton();

    JToggleButton horzButton = new JToggleButton();

    JToggleButton vertButton = new JToggleButton();

    JToggleButton contrastButton = new JToggleButton();

    JToggleButton brightnessButton = new JToggleButton();

    JToggleButton noiseButton = new JToggleButton();

    JToggleButton priorityButton = new JToggleButton();

    /**
     * Single slider shared by all eight parameters; setSliderParams changes its range and value
     * whenever another button is chosen.
     */
    JSlider valueSlider = new JSlider();

    JLabel topLabel = new JLabel();

    JLabel hintLabel = new JLabel();

    JLabel statusLabel = new JLabel();

    JPanel sliderPanel = new JPanel();

    JButton incrementButton = new JButton();

    JButton decrementButton = new JButton();

    JToggleButton testPatternButton = new JToggleButton();

    JProgressBar performanceBar = new JProgressBar();

    JLabel performanceValueLabel = new JLabel();

    JLabel performanceLabel = new JLabel();

    JLabel titleLabel = new JLabel();

    JButton helpButton = new JButton();

    JButton closeButton = new JButton();

    JLabel currentValueLabel = new JLabel();

    /**
     * Starts as a button that is never added to the dialog. Until a parameter handler runs, the
     * value thread matches none of the eight and sends only setup and refresh.
     */
    JToggleButton selectedButton = new JToggleButton();

    /**
     * Last values passed to UpdateDisplay, in the session's own units. Each handler loads its own
     * value onto the slider, and the auto-adjust runnable copies the selected one back after an
     * auto adjust.
     */
    int brightnessValue = 0;

    int contrastValue = 0;

    int horzCaptureValue = 0;

    int vertCaptureValue = 0;

    int widthValue = 0;

    int fineValue = 0;

    int videoParamT = 0;

    int videoParamU = 0;

    int noiseThreshold = 0;

    int priorityThreshold = 0;

    /**
     * Set true by UpdateDisplay. Code that needs fresh values clears it first and then polls it
     * with a time limit.
     */
    boolean displayUpdated = false;

    /**
     * True while a handler reconfigures the slider. During that time the slider's own change
     * events are not marked as pending user changes.
     */
    boolean sliderParamsChanging = false;

    /**
     * Pending-change flag: set by the slider change handler and cleared by the value thread once
     * the slider still shows the value it sent.
     */
    boolean sliderValueChangedFlag = false;

    /**
     * Created only when the current slider UI is a MetalSliderUI; otherwise it stays null.
     */
    JDialogManualVideoAdjust$VideoAdjustSliderUI sliderUI;

    JButton sliderUpButton = new JButton();

    JButton sliderDownButton = new JButton();

    GridBagLayout buttonPanelLayout = new GridBagLayout();

    GridBagLayout sideButtonLayout = new GridBagLayout();

    GridBagLayout progressLayout = new GridBagLayout();

    GridBagLayout sliderLayout = new GridBagLayout();

    GridBagLayout toggleLayout = new GridBagLayout();

    GridBagLayout mainLayout = new GridBagLayout();

    String helpTopic;

    /**
     * Stays null when the native library cannot be linked. setVisible checks isWin32LibLoaded
     * before using it.
     */
    private Win32Library win32Library;

    /**
     * Class used as the base for icon resource lookups, loaded on first use and reused after that.
     */
    static Class resourceClass;

	public JDialogManualVideoAdjust(Frame parent, ApplianceSession session, String helpTopic) {
        super(parent, "", false);
        Trace.logInfo(decodeText(""),
            decodeText(""));
        try {
            // A missing native library is tolerated: the UnsatisfiedLinkError is swallowed and the
            // dialog works without it.
            win32Library = new Win32Library();
        } catch (UnsatisfiedLinkError e) {}

        this.session = session;
        this.helpTopic = helpTopic;

        // The dialog is resizable only while the components are built and packed; it is set
        // non-resizable at the end, so the packed size stays fixed.
        try {
            setResizable(true);
            jbInit();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }

        performanceBar.setMinimum(0);
        // The bar's upper bound depends on the encoding type: 250 for type 2, 5000 otherwise. This
        // reads the session, so a null session fails here.
        performanceBar.setMaximum(session.getVideoEncodingType() == 2 ? 250 : 5000);
        performanceValueLabel.setText("");
        // The close box hides rather than disposes through the default operation; windowClosing
        // disposes the dialog itself.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        addWindowListener(this);
        getRootPane().setDefaultButton(closeButton);
        valueSlider.requestFocus();

        setResizable(false);
    }

    public JDialogManualVideoAdjust() {
        this(null, null, null);
    }

    /**
     * Requests video setup and blocks its caller for up to about 5 s, waiting for UpdateDisplay to
     * fill the stored values. It then selects contrast and starts the packet monitor and the
     * value-sending thread, which run until the dialog is disposed.
     */
    void initDialogManualVideoAdjust() {
        Trace.logInfo(decodeText(""),
            decodeText(""));

        this.displayUpdated = false;

        try {
            this.session.cmdVideoSetup();

            //wait for the display to be updated.

            int waitCount = 0;

            // waitCount++ < 50 allows 50 passes of 100 ms. If the setup request throws, the wait
            // is skipped and the stored values may still be the defaults.
            while (this.displayUpdated == false && (waitCount++) < 50) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {}
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Contrast is selected before the threads start, so the value thread's first matching
        // branch is a real parameter.
        contrastButton.setSelected(true);
        jButtonContrast_actionPerformed(null);  //set to Contrast as default
        // The monitor receives the current packet count as its starting value.
        new JDialogManualVideoAdjust$PerformanceMonitorThread(this, session.getTotalVideoPacketsReceived());
        new JDialogManualVideoAdjust$ThreadChangeVideoValue(this);
    }

    /**
     * Builds every widget and the whole layout. It reads the session's encoding type for the noise
     * and priority tooltips, so the session has to be set first.
     */
    void jbInit() throws Exception {
        mainPanel.setLayout(mainLayout);
        setTitle(resources.getString(decodeText("")));
        togglePanel.setBorder(BorderFactory.createEtchedBorder());
        togglePanel.setLayout(toggleLayout);
        sideButtonPanel.setBorder(BorderFactory.createEtchedBorder());
        sideButtonPanel.setLayout(sideButtonLayout);
        progressPanel.setBorder(BorderFactory.createEtchedBorder());
        progressPanel.setLayout(progressLayout);
        buttonPanel.setLayout(buttonPanelLayout);

        widthButton.setToolTipText(resources.getString(decodeText("")));
        // resourceClass is loaded by class$ on first use and reused for every icon; it only serves
        // as the base for getResource.
        widthButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        widthButton.setMargin(new Insets(0, 0, 0, 0));
        // Each toggle gets one listener for clicks and a second action bound to Enter while the
        // button has focus.
        widthButton.addActionListener(new JDialogManualVideoAdjust$1(this));
        widthButton.registerKeyboardAction(new JDialogManualVideoAdjust$2(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        fineButton.setToolTipText(resources.getString(decodeText("")));
        fineButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        fineButton.setMargin(new Insets(0, 0, 0, 0));
        fineButton.addActionListener(new JDialogManualVideoAdjust$3(this));
        fineButton.registerKeyboardAction(new JDialogManualVideoAdjust$4(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        horzButton.setToolTipText(resources.getString(decodeText("")));
        horzButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        horzButton.setMargin(new Insets(0, 0, 0, 0));
        horzButton.addActionListener(new JDialogManualVideoAdjust$5(this));
        horzButton.registerKeyboardAction(new JDialogManualVideoAdjust$6(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        vertButton.setToolTipText(resources.getString(decodeText("")));
        vertButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        vertButton.setMargin(new Insets(0, 0, 0, 0));
        vertButton.addActionListener(new JDialogManualVideoAdjust$7(this));
        vertButton.registerKeyboardAction(new JDialogManualVideoAdjust$8(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        contrastButton.setToolTipText(resources.getString(decodeText("")));
        contrastButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        contrastButton.setMargin(new Insets(0, 0, 0, 0));
        contrastButton.addActionListener(new JDialogManualVideoAdjust$9(this));
        contrastButton.registerKeyboardAction(new JDialogManualVideoAdjust$10(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        brightnessButton.setToolTipText(resources.getString(decodeText("")));
        brightnessButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        brightnessButton.setMargin(new Insets(0, 0, 0, 0));
        brightnessButton.addActionListener(new JDialogManualVideoAdjust$11(this));
        brightnessButton.registerKeyboardAction(new JDialogManualVideoAdjust$12(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        // Encoding type 1 selects a different tooltip for noise and priority. The same test picks
        // their label texts and slider ranges in their handlers.
        noiseButton.setToolTipText(session.getVideoEncodingType() == 1
            ? resources.getString(decodeText(""))
            : resources.getString(decodeText("")));

        noiseButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        noiseButton.setMargin(new Insets(0, 0, 0, 0));
        noiseButton.addActionListener(new JDialogManualVideoAdjust$13(this));
        noiseButton.registerKeyboardAction(new JDialogManualVideoAdjust$14(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        priorityButton.setToolTipText(session.getVideoEncodingType() == 1
            ? resources.getString(decodeText(""))
            : resources.getString(decodeText("")));

        priorityButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        priorityButton.setMargin(new Insets(0, 0, 0, 0));
        priorityButton.addActionListener(new JDialogManualVideoAdjust$15(this));
        priorityButton.registerKeyboardAction(new JDialogManualVideoAdjust$16(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        Trace.logInfo(decodeText(""), decodeText("") + valueSlider.getUI());

        // The custom slider UI replaces the default one only under the Metal look; other looks
        // keep their own UI.
        if (valueSlider.getUI() instanceof MetalSliderUI) {
            this.sliderUI = new JDialogManualVideoAdjust$VideoAdjustSliderUI(this, valueSlider);
            this.sliderUI.installUI(valueSlider);
        }

        // Starting tick spacing; every parameter handler replaces it through setSliderParams.
        valueSlider.setMajorTickSpacing(10);
        valueSlider.setMinorTickSpacing(5);
        valueSlider.setPaintTicks(true);
        valueSlider.setPaintLabels(false);

        valueSlider.addChangeListener(new JDialogManualVideoAdjust$17(this));

        currentValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        currentValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        currentValueLabel.setText(decodeText(""));
        currentValueLabel.setVerticalAlignment(SwingConstants.TOP);
        currentValueLabel.setVerticalTextPosition(SwingConstants.TOP);
        topLabel.setHorizontalAlignment(SwingConstants.CENTER);
        topLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        topLabel.setText(decodeText(""));
        hintLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        hintLabel.setText(decodeText(""));
        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        statusLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        statusLabel.setText(decodeText(""));
        sliderPanel.setLayout(sliderLayout);
        incrementButton.setToolTipText(resources.getString(decodeText("")));
        incrementButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        incrementButton.setMargin(new Insets(0, 0, 0, 0));
        incrementButton.addActionListener(new JDialogManualVideoAdjust$18(this));
        decrementButton.setToolTipText(resources.getString(decodeText("")));
        decrementButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        decrementButton.setMargin(new Insets(0, 0, 0, 0));
        decrementButton.addActionListener(new JDialogManualVideoAdjust$19(this));
        testPatternButton.setToolTipText(resources.getString(decodeText("")));
        testPatternButton.setIcon(new ImageIcon((resourceClass == null
            ? (resourceClass = class$(decodeText("")))
            : resourceClass).getResource(decodeText(""))));
        testPatternButton.setMargin(new Insets(0, 0, 0, 0));
        testPatternButton.addActionListener(new JDialogManualVideoAdjust$20(this));
        testPatternButton.registerKeyboardAction(new JDialogManualVideoAdjust$21(this),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        titleLabel.setText(resources.getString(decodeText("")));
        performanceValueLabel.setMinimumSize(new Dimension(30, 20));
        performanceValueLabel.setMaximumSize(new Dimension(30, 20));
        performanceValueLabel.setPreferredSize(new Dimension(30, 20));
        performanceValueLabel.setVerticalAlignment(SwingConstants.CENTER);
        performanceValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        performanceValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        performanceLabel.setText(resources.getString(decodeText("")));
        performanceLabel.setVerticalAlignment(SwingConstants.CENTER);

        // The help button gets text, a mnemonic and a listener only when a help topic is set, and
        // it is added to the panel later under the same test.
        if (helpTopic != null && helpTopic.length() > 0) {
            String helpMnemonic = resources.getString(decodeText(""));

            // Only the first character of the mnemonic string is used; an empty or null string
            // leaves the button without a mnemonic.
            if (helpMnemonic != null && helpMnemonic.length() > 0) {
                helpButton.setMnemonic(helpMnemonic.charAt(0));
            }

            helpButton.setText(resources.getString(decodeText("")));
            helpButton.addActionListener(new JDialogManualVideoAdjust$22(this));
        }

        closeButton.setText(resources.getString(decodeText("")));
        closeButton.addActionListener(new JDialogManualVideoAdjust$23(this));
        mainPanel.setBounds(new Rectangle(-1, 1, 502, 295));
        sliderUpButton.setToolTipText(resources.getString(decodeText("")));
        sliderUpButton.setMargin(new Insets(0, 2, 0, 2));
        sliderUpButton.setText(resources.getString(decodeText("")));
        sliderUpButton.addActionListener(new JDialogManualVideoAdjust$24(this));
        sliderDownButton.setToolTipText(resources.getString(decodeText("")));
        sliderDownButton.setMargin(new Insets(0, 2, 0, 2));
        sliderDownButton.setText(resources.getString(decodeText("")));
        sliderDownButton.addActionListener(new JDialogManualVideoAdjust$25(this));
        sliderPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        getContentPane().add(mainPanel, decodeText(""));
        // Main grid: the toggle and slider panel at top left, the side buttons at top right, the
        // performance panel at bottom left and the close and help buttons at bottom right. Only
        // the top-left cell has weight, so it takes any extra space.
        mainPanel.add(togglePanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
        mainPanel.add(sideButtonPanel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        mainPanel.add(buttonPanel,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        // Close sits in row 1, below the optional help button in row 0.
        buttonPanel.add(closeButton,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));

        if (this.helpTopic != null && this.helpTopic.length() > 0) {
            buttonPanel.add(helpButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        mainPanel.add(progressPanel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
        // The slider panel spans all eight columns under the row of parameter buttons.
        togglePanel.add(sliderPanel,
            new GridBagConstraints(0, 1, 8, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(12, 12, 11, 11), 0, 0));
        // Slider panel grid: topLabel across row 0; the down button, slider and up button in row
        // 1; the status, current value and hint labels in row 2.
        sliderPanel.add(valueSlider,
            new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(0, 11, 0, 11), 0, 0));
        sliderPanel.add(currentValueLabel,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(topLabel,
            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 10, 0), 0, 0));
        sliderPanel.add(hintLabel,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(sliderUpButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
        sliderPanel.add(statusLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(sliderDownButton,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        // The parameter buttons run from width in column 0 to priority in column 7. Only the two
        // end buttons have horizontal weight and are anchored outward, so the group stays together
        // in the middle.
        togglePanel.add(priorityButton,
            new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
        togglePanel.add(noiseButton,
            new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        togglePanel.add(brightnessButton,
            new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        togglePanel.add(contrastButton,
            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        togglePanel.add(vertButton,
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        togglePanel.add(horzButton,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        togglePanel.add(fineButton,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        togglePanel.add(widthButton,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // The side panel stacks increment, decrement and test pattern with equal vertical weight.
        sideButtonPanel.add(incrementButton,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        sideButtonPanel.add(decrementButton,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        sideButtonPanel.add(testPatternButton,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // Performance panel: the title in row 0, then the bar, numeric label and caption side by
        // side in row 1.
        progressPanel.add(titleLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        progressPanel.add(performanceBar,
            new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
        progressPanel.add(performanceValueLabel,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 3), 0, 0));
        progressPanel.add(performanceLabel,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 3, 0, 0), 0, 0));
    }

    /**
     * Pattern shared by the parameter handlers. Mark the slider as being reconfigured, wait up to
     * about 2 s for a pending value to be sent, select only this button, set the labels, then set
     * the range and stored value, and clear the mark last.
     */
    void jButtonImageCaptureWidth_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(true);
        // selectedButton tells the value thread which command receives the slider value. It is
        // changed only after the wait above, so a value already pending goes to the old parameter
        // unless the wait timed out.
        this.selectedButton = widthButton;
        fineButton.setSelected(false);
        horzButton.setSelected(false);
        vertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseButton.setSelected(false);
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        hintLabel.setText(resources.getString(decodeText("")));
        topLabel.setText(resources.getString(decodeText("")));
        // Width is shown as stored, on a range of 0 to 4095 with ticks every 409.
        setSliderParams(0, 4095, 409, 409, widthValue);
        changingSliderParameters(false);
    }

    void jButtonImageFine_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(true);
        this.selectedButton = fineButton;
        horzButton.setSelected(false);
        vertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseButton.setSelected(false);
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        hintLabel.setText(resources.getString(decodeText("")));
        topLabel.setText(resources.getString(decodeText("")));
        // Stored fine values are divided by fineScale: 43 shows as 5, and the value thread sends
        // back 5 × 8 = 40.
        setSliderParams(0, 30, 3, 3, fineValue / fineScale);
        changingSliderParameters(false);
    }

    void jButtonImageCaptureHorz_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(false);
        horzButton.setSelected(true);
        this.selectedButton = horzButton;
        vertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseButton.setSelected(false);
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        hintLabel.setText(resources.getString(decodeText("")));
        topLabel.setText(resources.getString(decodeText("")));
        // A stored 3700 shows as 0 and 4100 as 400.
        setSliderParams(0, 400, 40, 40, horzCaptureValue - horzOffset);
        changingSliderParameters(false);
    }

    void jButtonImageCaptureVert_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(false);
        horzButton.setSelected(false);
        vertButton.setSelected(true);
        this.selectedButton = vertButton;
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseButton.setSelected(false);
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        hintLabel.setText(resources.getString(decodeText("")));
        topLabel.setText(resources.getString(decodeText("")));
        // Range 0 to 40 here covers stored values 10 to 50.
        setSliderParams(0, 40, 4, 4, vertCaptureValue - vertOffset);
        changingSliderParameters(false);
    }

    void jButtonContrast_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(false);
        horzButton.setSelected(false);
        vertButton.setSelected(false);
        contrastButton.setSelected(true);
        this.selectedButton = contrastButton;
        brightnessButton.setSelected(false);
        noiseButton.setSelected(false);
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        hintLabel.setText(resources.getString(decodeText("")));
        topLabel.setText(resources.getString(decodeText("")));
        // Contrast and brightness use 0 to 255 with no conversion.
        setSliderParams(0, 255, 25, 25, contrastValue);
        changingSliderParameters(false);
    }

    void jButtonBrightness_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(false);
        horzButton.setSelected(false);
        vertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(true);
        this.selectedButton = brightnessButton;
        noiseButton.setSelected(false);
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        hintLabel.setText(resources.getString(decodeText("")));
        topLabel.setText(resources.getString(decodeText("")));
        setSliderParams(0, 255, 25, 25, brightnessValue);
        changingSliderParameters(false);
    }

    void jButtonNoiseThreshold_actionPerformed(ActionEvent e) {
        changingSliderParameters(false);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(false);
        horzButton.setSelected(false);
        vertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseButton.setSelected(true);
        this.selectedButton = noiseButton;
        priorityButton.setSelected(false);
        statusLabel.setText(resources.getString(decodeText("")));
        this.hintLabel.setText(resources.getString(decodeText("")));

        // Encoding type 1 gives a noise range of 0 to 200; any other type gives 0 to 250.
        if (session.getVideoEncodingType() == 1) {
            topLabel.setText(resources.getString(decodeText("")));
            setSliderParams(0, 200, 20, 20, noiseThreshold);
        } else {
            topLabel.setText(resources.getString(decodeText("")));
            setSliderParams(0, 250, 25, 25, noiseThreshold);
        }

        changingSliderParameters(false);
    }

    void jButtonPriorityThreshold_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        widthButton.setSelected(false);
        fineButton.setSelected(false);
        horzButton.setSelected(false);
        vertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseButton.setSelected(false);
        priorityButton.setSelected(true);
        this.selectedButton = priorityButton;
        statusLabel.setText(resources.getString(decodeText("")));
        this.hintLabel.setText(resources.getString(decodeText("")));

        // Encoding type 1 gives a priority range of 0 to 200; any other type gives 0 to 15 with
        // ticks every 2.
        if (session.getVideoEncodingType() == 1) {
            topLabel.setText(resources.getString(decodeText("")));
            setSliderParams(0, 200, 20, 20, priorityThreshold);
        } else {
            topLabel.setText(resources.getString(decodeText("")));
            setSliderParams(0, 15, 2, 2, priorityThreshold);
        }

        changingSliderParameters(false);
    }

    /**
     * Unselects the test pattern button without sending a command, then starts the waiter thread.
     * The call returns at once, and the waiter reports back through runnables on the event thread.
     */
    void jButtonAutoVideoAdjust_actionPerformed(ActionEvent e) {
        if (testPatternButton.isSelected()) {
            testPatternButton.setSelected(false);
        }
        new JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(this, null);
    }

    void jButtonRefreshImage_actionPerformed(ActionEvent e) {
        try {
            session.cmdRefreshPane();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a click the button has already toggled, so its state is sent as the new test pattern
     * setting before setup is requested. Each successful call also flips whether the increment
     * button is enabled.
     */
    void jToggleButtonVideoTestPattern_actionPerformed(ActionEvent e) {
        try {
            session.cmdVideoTestPattern(testPatternButton.isSelected());
            session.cmdVideoSetup();
            incrementButton.setEnabled(!(incrementButton.isEnabled()));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enter does not toggle the button, so the opposite of its current state is sent first, and
     * the button is then toggled to match.
     */
    void jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(ActionEvent e) {
        try {
            session.cmdVideoTestPattern(!testPatternButton.isSelected());
            testPatternButton.setSelected(!testPatternButton.isSelected());
            session.cmdVideoSetup();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    void jButtonHelp_actionPerformed(ActionEvent e) {
        Help.launchHelp(helpTopic, decodeText(""));
    }

    /**
     * Turns an active test pattern off on the appliance, then hides and disposes the dialog.
     * Disposal makes isDisplayable false, which ends both polling threads, and leads to
     * windowClosed.
     */
    void jButtonClose_actionPerformed(ActionEvent e) {
        closeTestPattern();
        this.setVisible(false);
        this.dispose();
    }

    /**
     * The current-value label follows every slider change, but a change is marked pending only
     * when no handler is reconfiguring the slider.
     */
    void jSliderVideo_stateChanged(ChangeEvent e) {
        Trace.logInfo(decodeText(""),
            decodeText("") + valueSlider.getValue() + decodeText("")
                + valueSlider.getMinorTickSpacing() + decodeText("") + valueSlider.getMajorTickSpacing()
                + decodeText("") + valueSlider.getMaximum() + decodeText("") + valueSlider.getMinimum());
        currentValueLabel.setText(Integer.toString(valueSlider.getValue()));

        if (areSliderParametersChanging() == false) {
            sliderValueChanged(true);
        }
    }

    /**
     * Stores the ten values reported for the appliance and sets displayUpdated, which ends the
     * polling waits early. It does not touch the slider; the handlers and the auto-adjust runnable
     * read these fields later.
     */
    void UpdateDisplay(int brightness, int contrast, int horzCapture, int vertCapture, int width, int fine, int paramT,
        int paramU, int noise, int priority) {
        Trace.logInfo(decodeText(""), decodeText("") + brightness + decodeText("") + contrast
            + decodeText("") + horzCapture + decodeText("") + vertCapture + decodeText("") + width
            + decodeText("") + fine + decodeText("") + paramT
            + decodeText("") + paramU + decodeText("") + noise + decodeText("") + priority);
        this.brightnessValue = brightness;
        this.contrastValue = contrast;
        this.horzCaptureValue = horzCapture;
        this.vertCaptureValue = vertCapture;
        this.widthValue = width;
        this.fineValue = fine;
        this.videoParamT = paramT;
        this.videoParamU = paramU;
        this.noiseThreshold = noise;
        this.priorityThreshold = priority;
        this.displayUpdated = true;
    }

    public void windowActivated(WindowEvent we) {}

    public void windowClosed(WindowEvent we) {
        // Runs after dispose and lets the session know the dialog has closed.
        session.closingManualVideoAdjustDlg();
    }

    public void windowClosing(WindowEvent we) {
        Trace.logInfo(decodeText(""),
            decodeText(""));

        // Closing the window turns the test pattern off before disposing, the same as the close
        // button.
        closeTestPattern();
        this.dispose();
    }

    public void windowDeactivated(WindowEvent we) {}

    public void windowDeiconified(WindowEvent we) {}

    public void windowIconified(WindowEvent we) {}

    public void windowOpened(WindowEvent we) {}

    /**
     * These four accessors synchronize on the dialog, the same lock the value thread holds when it
     * compares and clears the pending flag.
     */
    private synchronized void changingSliderParameters(boolean paramsChanging) {
        this.sliderParamsChanging = paramsChanging;
    }

    private synchronized boolean areSliderParametersChanging() {
        return sliderParamsChanging;
    }

    private synchronized void sliderValueChanged(boolean valueChanged) {
        this.sliderValueChangedFlag = valueChanged;
    }

    private synchronized boolean hasSliderValueChanged() {
        return sliderValueChangedFlag;
    }

    /**
     * Returns at once if nothing is pending. Otherwise it polls every 100 ms for up to 20 passes,
     * about 2 s, and returns after that even if the value is still pending. Because the value
     * thread checks only once a second, a pending value commonly takes up to a second to clear.
     */
    void waitForPendingSliderValueChangeToClear() {
        if (hasSliderValueChanged()) {
            Trace.logInfo(decodeText(""),
                decodeText(""));

            int waitForProcess = 20;

            while (hasSliderValueChanged() && waitForProcess > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {}

                waitForProcess--;
            }
        }
    }

    /**
     * The range is set before the value because JSlider keeps its value inside the range. For
     * example, moving from contrast (0 to 255) to a stored width of 1000 would be cut to 255 if
     * the value came first. Events caused here are not marked pending only while the caller has
     * set sliderParamsChanging.
     */
    void setSliderParams(int minValue, int maxValue, int majorTicks, int minorTicks, int value) {
        Trace.logInfo(decodeText(""), decodeText(""));
        valueSlider.setMinimum(minValue);
        valueSlider.setMaximum(maxValue);
        valueSlider.setMajorTickSpacing(majorTicks);
        valueSlider.setMinorTickSpacing(minorTicks);
        valueSlider.setValue(value);
    }

    /**
     * The bar takes the value unchanged, while the label shows it times 10: 25 shows as 250.
     */
    void setPerformanceMonitor(int percentage) {
        performanceBar.setValue(percentage);
        performanceValueLabel.setText("" + percentage * 10);
    }

    void jButtonIncrement_actionPerformed(ActionEvent e) {
        Trace.logInfo(decodeText(""),
            decodeText(""));
        // Moves one slider unit; JSlider keeps the result inside the current range, so at the
        // maximum the value stays the same.
        valueSlider.setValue(valueSlider.getValue() + 1);
    }

    void jButtonDecrement_actionPerformed(ActionEvent e) {
        Trace.logInfo(decodeText(""),
            decodeText(""));
        valueSlider.setValue(valueSlider.getValue() - 1);
    }

    /**
     * Switches every parameter and slider control together. The auto-adjust runnable turns them
     * back on through _access$800.
     */
    private void enableAllControls(boolean enable) {
        /* Note - there may be a null pointer exception here - just catch it if it shows up */

        try {
            widthButton.setEnabled(enable);
            fineButton.setEnabled(enable);
            horzButton.setEnabled(enable);
            vertButton.setEnabled(enable);
            contrastButton.setEnabled(enable);
            brightnessButton.setEnabled(enable);
            noiseButton.setEnabled(enable);
            priorityButton.setEnabled(enable);
            valueSlider.setEnabled(enable);
            incrementButton.setEnabled(enable);
            decrementButton.setEnabled(enable);
            testPatternButton.setEnabled(enable);
            sliderUpButton.setEnabled(enable);
            sliderDownButton.setEnabled(enable);
        } catch (NullPointerException npe) {}
    }

    private void closeTestPattern() {
        // Sends the off command only when the button is selected; a failure is logged and the
        // dialog still closes.
        if (testPatternButton.isSelected()) {
            try {
                session.cmdVideoTestPattern(false);
            } catch (IOException e) {
                Trace.logError(decodeText(""), e.getMessage(), e);
            }
        }
    }

    public boolean doEscape() {
        // Escape turns an active test pattern off, and the method reports false.
        closeTestPattern();

        return false;
    }

    public void setVisible(boolean visible) {
        // When the dialog is shown, it is kept above other windows through the native library if
        // that library is loaded, and brought to the front otherwise; a failed native request is
        // ignored. Hiding goes straight to the superclass.
        if (visible) {
            if (Win32Library.isWin32LibLoaded()) {
                try {
                    win32Library.alwaysOnTop(this);
                } catch (ExceptionRequestFailed err) {}
            } else {
                this.toFront();
            }
        }

        super.setVisible(visible);
    }

    // Loads a class by name; used to look up the icon resources.
    static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as a NoClassDefFoundError carrying it
            // as the cause, so callers need no try block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // Accessors for the helper thread classes.
    static boolean _access$100(JDialogManualVideoAdjust dialog) {
        // Lets the value thread read the pending flag under the dialog's lock.
        return dialog.hasSliderValueChanged();
    }

    static int _access$200() {
        return fineScale;
    }

    static int _access$300() {
        return horzOffset;
    }

    static int _access$400() {
        return vertOffset;
    }

    static void _access$500(JDialogManualVideoAdjust dialog, boolean valueChanged) {
        // Lets the value thread clear the pending flag through the synchronized setter.
        dialog.sliderValueChanged(valueChanged);
    }

    static void _access$800(JDialogManualVideoAdjust dialog, boolean enable) {
        // Lets the auto-adjust runnable switch all controls on or off.
        dialog.enableAllControls(enable);
    }

    /**
     * XORs each character with one of five key values chosen by its index modulo 5; it is used for
     * every resource key and log text in this class.
     */
    private static String decodeText(String s) {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
            case 0:
                key = 90;
                break;

            case 1:
                key = 126;
                break;

            case 2:
                key = 109;
                break;

            case 3:
                key = 42;
                break;

            default:
                key = 33;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars));
    }
}

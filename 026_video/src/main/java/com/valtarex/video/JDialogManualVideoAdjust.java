/*
 * A non-modal dialog lets the user tune an appliance's video capture and encoding settings with
 * one shared slider, picked through a row of mutually exclusive toggle buttons. UpdateDisplay
 * stores the values the session reports, initDialogManualVideoAdjust requests them and waits for
 * them, and each toggle handler loads its stored value into the slider, mapping capture offsets
 * and the fine value onto small ranges. Slider moves raise a synchronized changed flag that
 * waitForPendingSliderValueChangeToClear polls until it is cleared. A second flag is held while
 * the slider's range is swapped, so those programmatic changes are not counted as user edits. Side
 * buttons refresh the screen, start an automatic adjustment and toggle a test pattern, which is
 * switched off again on close or escape.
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * The dialog registers itself as its own window listener in the constructor. Closing it by the
 * title bar therefore turns off the test pattern and disposes the window, and disposal then fires
 * windowClosed, which tells the session the dialog has gone.
 */
public class JDialogManualVideoAdjust extends JDialogCentered implements WindowListener {
    /**
     * Every command goes through this session, and the constructor and jbInit read its encoding
     * type, so it must be set before any of them run.
     */
    ApplianceSession session;
    JPanel contentPanel = new JPanel();
    JPanel toggleRowPanel = new JPanel();
    JPanel captureButtonsPanel = new JPanel();
    JPanel statusPanel = new JPanel();
    JPanel bottomButtonsPanel = new JPanel();
    JToggleButton captureWidthButton = new JToggleButton();
    JToggleButton fineButton = new JToggleButton();
    JToggleButton captureHorzButton = new JToggleButton();
    JToggleButton captureVertButton = new JToggleButton();
    JToggleButton contrastButton = new JToggleButton();
    JToggleButton brightnessButton = new JToggleButton();
    JToggleButton noiseThresholdButton = new JToggleButton();
    JToggleButton priorityThresholdButton = new JToggleButton();
    JSlider videoSlider = new JSlider();
    JLabel leftLabel = new JLabel();
    JLabel rightLabel = new JLabel();
    JLabel topLabel = new JLabel();
    JPanel sliderPanel = new JPanel();
    JButton upButton = new JButton();
    JButton downButton = new JButton();
    JToggleButton testPatternToggle = new JToggleButton();
    JProgressBar performanceBar = new JProgressBar();
    JLabel performanceLabel = new JLabel();
    JLabel performanceUnitLabel = new JLabel();
    JLabel performanceTitleLabel = new JLabel();
    JButton helpButton = new JButton();
    JButton closeButton = new JButton();
    JLabel valueLabel = new JLabel();

    /**
     * Starts as a fresh toggle that is never added to the dialog, so the Enter-key checks below
     * match no real button until a handler assigns one.
     */
    JToggleButton selectedButton = new JToggleButton(); //this is the button that is currently selected

    // values last reported through UpdateDisplay
    int brightnessValue = 0;
    int contrastValue = 0;
    int horzCaptureValue = 0;
    int vertCaptureValue = 0;
    int captureWidthValue = 0;
    int fineValue = 0;
    int hPhase = 0;
    int vPhase = 0;
    int noiseThresholdValue = 0;
    int priorityThresholdValue = 0;
    /**
     * Cleared just before the setup request in initDialogManualVideoAdjust and set by
     * UpdateDisplay; the wait loop there polls it to learn that values have arrived.
     */
    boolean videoValuesUpdated = false;

    /**
     * Subtracted from the reported horizontal capture value so the slider can show a 0..400
     * offset; a reported 3850 becomes slider position 150.
     */
    private static int horzCaptureBase = 3700;
    /**
     * Offset for the vertical capture value; a reported 25 shows as slider position 15 on the
     * 0..40 range.
     */
    private static int vertCaptureBase = 10;
    /**
     * The reported fine value is divided by this for the slider, so 100 shows as 12 because
     * integer division drops the remainder of 4.
     */
    private static int fineDivisor = 8;

    /**
     * True while a handler swaps the slider's range and value, so the change events this causes
     * are not taken as user edits.
     */
    boolean sliderParametersChanging = false;
    /**
     * Set by the slider's change listener when the user moves it;
     * waitForPendingSliderValueChangeToClear waits for it to become false again.
     */
    boolean sliderValueChangedFlag = false;


    /**
     * Stays null unless the slider's look-and-feel UI was Metal when jbInit ran.
     */
    VideoAdjustSliderUI videoAdjustSliderUI;
    JButton incrementButton = new JButton();
    JButton decrementButton = new JButton();
    GridBagLayout bottomLayout = new GridBagLayout();
    GridBagLayout captureLayout = new GridBagLayout();
    GridBagLayout statusLayout = new GridBagLayout();
    GridBagLayout sliderLayout = new GridBagLayout();
    GridBagLayout toggleLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * A null or empty topic leaves the help button unconfigured and out of the layout.
     */
    String helpTopic;

    /**
     * Stays null when the native library fails to load; setVisible checks
     * Win32Library.isWin32LibLoaded() before using it.
     */
    private Win32Library win32Library;
    /**
     * Static, so it is fetched once per class load and shared by every instance; most tooltips and
     * button texts below are read from it by key.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    // class whose resources supply the icons, resolved on first use
    static Class iconOwnerClass;

    /**
     * Builds and lays out the dialog but does not fetch values or start background work;
     * initDialogManualVideoAdjust must be called after construction for that.
     */
    public JDialogManualVideoAdjust(Frame frame, ApplianceSession ses, String topic) {
        super(frame, "", false);
        Trace.logInfo(decodeString(""), decodeString(""));
        try {
            // UnsatisfiedLinkError is an Error, not an Exception, so it must be caught by name
            // here; the dialog then falls back to toFront when shown.
            win32Library = new Win32Library();
        } catch (UnsatisfiedLinkError e) {
            // failing to load the dll is ok
        }
        session = ses;
        helpTopic = topic;
        try {
            // Resizing is allowed while jbInit and pack size the window, then switched off at the
            // end of the constructor so the packed size is kept.
            this.setResizable(true);
            jbInit();
            pack();
        } catch (Exception ex) {
            // A failure inside jbInit or pack is only printed, and construction carries on with
            // whatever layout was built up to that point.
            ex.printStackTrace();
        }

        performanceBar.setMinimum(0);
        // Encoding type 2 gives a scale of 250 and any other type 5000. Because
        // setPerformanceMonitor shows ten times the bar value, a full bar reads 2500 or 50000.
        performanceBar.setMaximum(session.getVideoEncodingType() == 2 ? 250 : 5000);
        performanceLabel.setText("");
        // Closing by the title bar only hides by default, but windowClosing then disposes
        // explicitly, so windowClosed still fires.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        addWindowListener(this);
        // Makes Enter close the dialog when focus is on a component that does not consume Enter
        // itself; the toggle buttons register their own Enter actions.
        this.getRootPane().setDefaultButton(closeButton);
        videoSlider.requestFocus();
        this.setResizable(false);
    }

    public JDialogManualVideoAdjust() {
        this(null, null, null);
    }

    /**
     * Requests the current video settings from the appliance, waits up to five seconds
     * for them to arrive, selects the contrast control and starts the monitor threads.
     */
    void initDialogManualVideoAdjust()
    {
        int ii;

        Trace.logInfo(decodeString(""), decodeString(""));

        //
        // issue video setup to initialize the dialog's values.
        //
        videoValuesUpdated = false;
        try {
            // The reply is expected to arrive through UpdateDisplay. If sending the request
            // throws, the wait loop is skipped and the dialog opens with whatever values are
            // already stored.
            session.cmdVideoSetup();
            // Polls up to 50 times at 100 ms, about five seconds, and exits as soon as
            // UpdateDisplay sets the flag. An interrupt only cuts one sleep short.
            for (ii = 0; videoValuesUpdated == false && ii < 50; ++ii) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }

            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // set up initial display
        contrastButton.setSelected(true);
        // The handler ignores its event, so passing null is enough to load the contrast range and
        // the freshly reported contrast value into the slider.
        jButtonContrast_actionPerformed(null);

        //start the thread to monitor the performance bar
        new PerformanceMonitorThread(session.getTotalVideoPacketsReceived());
        // Constructed with no arguments.
        new ThreadChangeVideoValue();
    }

    /**
     * Builds every control and wires its listener, then places the panels with GridBagLayout.
     * Nothing is sent to the appliance here, though it reads the session's encoding type to choose
     * two tooltips.
     */
    void jbInit() throws Exception {
        contentPanel.setLayout(contentLayout);
        setTitle(resources.getString(decodeString("")));
        toggleRowPanel.setBorder(BorderFactory.createEtchedBorder());
        toggleRowPanel.setLayout(toggleLayout);
        captureButtonsPanel.setBorder(BorderFactory.createEtchedBorder());
        captureButtonsPanel.setLayout(captureLayout);
        statusPanel.setBorder(BorderFactory.createEtchedBorder());
        statusPanel.setLayout(statusLayout);
        bottomButtonsPanel.setLayout(bottomLayout);
        captureWidthButton.setToolTipText(resources.getString(decodeString("")));
        // The icon owner class is resolved on the first icon load and cached in the static field,
        // so every later icon reuses it without another lookup.
        captureWidthButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        captureWidthButton.setMargin(new Insets(0, 0, 0, 0));
        captureWidthButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonImageCaptureWidth_actionPerformed(e);
            }
        });
        // Enter on a focused toggle clicks it only if it is not already the active control.
        // Clicking an active toggle would otherwise deselect it and re-run its handler and the
        // wait inside it.
        captureWidthButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != captureWidthButton)
                            captureWidthButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        fineButton.setToolTipText(resources.getString(decodeString("")));
        fineButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        fineButton.setMargin(new Insets(0, 0, 0, 0));
        fineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonImageFine_actionPerformed(e);
            }
        });
        
        fineButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != fineButton)
                            fineButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        
        captureHorzButton.setToolTipText(resources.getString(decodeString("")));
        captureHorzButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        captureHorzButton.setMargin(new Insets(0, 0, 0, 0));
        captureHorzButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonImageCaptureHorz_actionPerformed(e);
            }
        });
        captureHorzButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != captureHorzButton)
                            captureHorzButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        captureVertButton.setToolTipText(resources.getString(decodeString("")));
        captureVertButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        captureVertButton.setMargin(new Insets(0, 0, 0, 0));
        captureVertButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonImageCaptureVert_actionPerformed(e);
            }
        });
        captureVertButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != captureVertButton)
                            captureVertButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        contrastButton.setToolTipText(resources.getString(decodeString("")));
        contrastButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        contrastButton.setMargin(new Insets(0, 0, 0, 0));
        contrastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonContrast_actionPerformed(e);
            }
        });
        contrastButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != contrastButton)
                            contrastButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        brightnessButton.setToolTipText(resources.getString(decodeString("")));
        brightnessButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        brightnessButton.setMargin(new Insets(0, 0, 0, 0));
        brightnessButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonBrightness_actionPerformed(e);
            }
        });
        brightnessButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != brightnessButton)
                            brightnessButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        // the tooltip depends on the video encoding type
       	if (session.getVideoEncodingType() == 1) {
            // Encoding type 1 takes one tooltip key and any other type takes a second, matching
            // the two slider ranges the noise handler uses.
            noiseThresholdButton.setToolTipText(resources.getString(decodeString("")));
       	} else {
            noiseThresholdButton.setToolTipText(resources.getString(decodeString("")));
       	}
        noiseThresholdButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        noiseThresholdButton.setMargin(new Insets(0, 0, 0, 0));
        noiseThresholdButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNoiseThreshold_actionPerformed(e);
            }
        });
        noiseThresholdButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != noiseThresholdButton)
                            noiseThresholdButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        // the tooltip depends on the video encoding type
       	if (session.getVideoEncodingType() == 1) {
            // Same split on encoding type 1 as the noise button, matching the two priority ranges
            // used in its handler.
            priorityThresholdButton.setToolTipText(resources.getString(decodeString("")));
       	} else {
            priorityThresholdButton.setToolTipText(resources.getString(decodeString("")));
       	}
        priorityThresholdButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        priorityThresholdButton.setMargin(new Insets(0, 0, 0, 0));
        priorityThresholdButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPriorityThreshold_actionPerformed(e);
            }
        });
        priorityThresholdButton.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (selectedButton != priorityThresholdButton)
                            priorityThresholdButton.doClick();
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        Trace.logInfo(decodeString(""), decodeString("") + videoSlider.getUI());
        // The custom slider UI is installed only over the Metal look and feel; with any other UI
        // the default slider rendering stays.
        if (videoSlider.getUI() instanceof MetalSliderUI)
        {
            videoAdjustSliderUI = new VideoAdjustSliderUI(videoSlider);
            videoAdjustSliderUI.installUI(videoSlider);
        }
        // These tick settings hold only until the first handler runs, because setSliderParams
        // replaces both spacings for each control.
        videoSlider.setMajorTickSpacing(10);
        videoSlider.setMinorTickSpacing(5);
        videoSlider.setPaintTicks(true);
        videoSlider.setPaintLabels(false);

        // Every change to the slider's model reaches jSliderVideo_stateChanged, including range
        // changes made by setSliderParams, which is why the parameters-changing flag exists.
        videoSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jSliderVideo_stateChanged(e);
            }
        });
        valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        valueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        valueLabel.setText(decodeString(""));
        valueLabel.setVerticalAlignment(SwingConstants.TOP);
        valueLabel.setVerticalTextPosition(SwingConstants.TOP);
        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        leftLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        leftLabel.setText(decodeString(""));
        rightLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        rightLabel.setText(decodeString(""));
        topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        topLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        topLabel.setText(decodeString(""));
        sliderPanel.setLayout(sliderLayout);
        upButton.setToolTipText(resources.getString(decodeString("")));
        upButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRefreshImage_actionPerformed(e);
            }
        });

        downButton.setToolTipText(resources.getString(decodeString("")));
        downButton.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAutoVideoAdjust_actionPerformed(e);
            }
        });
        testPatternToggle.setToolTipText(resources.getString(decodeString("")));
        testPatternToggle.setIcon( new ImageIcon((iconOwnerClass == null
                ? (iconOwnerClass = loadClass(decodeString(""))) : iconOwnerClass)
                .getResource(decodeString(""))) );
        testPatternToggle.setMargin(new Insets(0, 0, 0, 0));
        testPatternToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonVideoTestPattern_actionPerformed(e);
            }
        });
        // Enter on the test-pattern toggle goes to a separate handler rather than doClick, so the
        // toggle state and the command are changed together there.
        testPatternToggle.registerKeyboardAction(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(e);
                    }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

        performanceTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        performanceTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        performanceTitleLabel.setText(resources.getString(decodeString("")));
        performanceLabel.setMinimumSize(new Dimension(30, 20));
        performanceLabel.setMaximumSize(new Dimension(30, 20));
        performanceLabel.setPreferredSize(new Dimension(30, 20));
        performanceLabel.setVerticalAlignment(SwingConstants.CENTER);
        performanceLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        performanceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        performanceUnitLabel.setText(resources.getString(decodeString("")));
        performanceUnitLabel.setVerticalAlignment(SwingConstants.CENTER);
        // The help button gets a mnemonic, text and listener only when a topic was given. The
        // mnemonic uses the first character of its resource string and is skipped when that string
        // is null or empty.
        if (helpTopic != null && helpTopic.length() > 0) {
            String mne = resources.getString(decodeString(""));
            if (mne != null && mne.length() > 0)
                helpButton.setMnemonic(mne.charAt(0));
            helpButton.setText(resources.getString(decodeString("")));
            helpButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        closeButton.setText(resources.getString(decodeString("")));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonClose_actionPerformed(e);
            }
        });
        contentPanel.setBounds(new Rectangle( -1, 1, 502, 295));
        incrementButton.setToolTipText(resources.getString(decodeString("")));
        incrementButton.setMargin(new Insets(0, 2, 0, 2));
        incrementButton.setText(resources.getString(decodeString("")));
        incrementButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonIncrement_actionPerformed(e);
            }
        });
        decrementButton.setToolTipText(resources.getString(decodeString("")));
        decrementButton.setMargin(new Insets(0, 2, 0, 2));
        decrementButton.setText(resources.getString(decodeString("")));
        decrementButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDecrement_actionPerformed(e);
            }
        });
        sliderPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        getContentPane().add(contentPanel, decodeString(""));
        // The content grid is two by two: the toggle and slider area at (0,0) takes all extra
        // space through its weights, capture buttons at (1,0), status at (0,1) and close/help at
        // (1,1).
        contentPanel.add(toggleRowPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
        contentPanel.add(captureButtonsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        contentPanel.add(bottomButtonsPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        // Close sits in row 1 so that help, when present, appears above it in row 0.
        bottomButtonsPanel.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        if (helpTopic != null && helpTopic.length() > 0)
            bottomButtonsPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(statusPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
        // The slider panel spans all eight columns under the toggle row. Within it, decrement,
        // slider and increment sit left to right in row 1, the three labels in row 0, and the
        // value readout under the slider.
        toggleRowPanel.add(sliderPanel, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.5
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        sliderPanel.add(videoSlider, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 11, 0, 11), 0, 0));
        sliderPanel.add(valueLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(leftLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(rightLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(incrementButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
        sliderPanel.add(topLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sliderPanel.add(decrementButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        // The toggles run from capture width in column 0 to priority threshold in column 7. Only
        // the two outer buttons carry horizontal weight, anchored inward, so the group stays
        // centered when the panel widens.
        toggleRowPanel.add(priorityThresholdButton, new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        toggleRowPanel.add(noiseThresholdButton, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        toggleRowPanel.add(brightnessButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        toggleRowPanel.add(contrastButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        toggleRowPanel.add(captureVertButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        toggleRowPanel.add(captureHorzButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        toggleRowPanel.add(fineButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        toggleRowPanel.add(captureWidthButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // The three buttons stack in one column, each row with equal vertical weight so they
        // spread evenly over the panel's height.
        captureButtonsPanel.add(upButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        captureButtonsPanel.add(downButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        captureButtonsPanel.add(testPatternToggle, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        statusPanel.add(performanceTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        statusPanel.add(performanceBar, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
        statusPanel.add(performanceLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 3), 0, 0));
        statusPanel.add(performanceUnitLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
    }

    /**
     * Each selection handler keeps the same order: mark the slider as being reconfigured, wait for
     * a pending user change to clear, select only this toggle, relabel, load range and stored
     * value, then clear the mark. Reordering could let the range swap be taken as a user edit.
     */
    void jButtonImageCaptureWidth_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        // A value the user just set for the previous control must be taken up before the slider is
        // pointed at another setting.
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(true);
        selectedButton = captureWidthButton;
        fineButton.setSelected(false);
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
        leftLabel.setText(resources.getString(decodeString("")));
        // Capture width uses the full 0..4095 range with ticks every 409, so the reported value is
        // shown unchanged.
        setSliderParams(0, 4095, 409, 409, captureWidthValue);
        changingSliderParameters(false);
    }

    void jButtonImageFine_actionPerformed(ActionEvent e) {
    	changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(true);
        selectedButton = fineButton;
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
        leftLabel.setText(resources.getString(decodeString("")));
        // The stored fine value is shown divided by eight on a 0..30 range; a reported 247 appears
        // as 30.
        setSliderParams(0, 30, 3, 3, (fineValue / fineDivisor));
        changingSliderParameters(false);
    }

    void jButtonImageCaptureHorz_actionPerformed(ActionEvent e) {
    	changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(false);
        captureHorzButton.setSelected(true);
        selectedButton = captureHorzButton;
        captureVertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
        leftLabel.setText(resources.getString(decodeString("")));
        // Shown as an offset from the horizontal base on 0..400; a reported 3700 appears as 0 and
        // 4100 as 400.
        setSliderParams(0, 400, 40, 40, (horzCaptureValue - horzCaptureBase));
        changingSliderParameters(false);
    }

    void jButtonImageCaptureVert_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(false);
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(true);
        selectedButton = captureVertButton;
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
        leftLabel.setText(resources.getString(decodeString("")));
        // Shown as an offset from the vertical base on 0..40; a reported 10 appears as 0 and 50 as
        // 40.
        setSliderParams(0, 40, 4, 4, (vertCaptureValue - vertCaptureBase));
        changingSliderParameters(false);
    }

    void jButtonContrast_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(false);
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(false);
        contrastButton.setSelected(true);
        selectedButton = contrastButton;
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
        leftLabel.setText(resources.getString(decodeString("")));
        // Contrast and brightness share the 0..255 range with ticks every 25, and the value is
        // shown unchanged.
        setSliderParams(0, 255, 25, 25, contrastValue);
        changingSliderParameters(false);
    }

    void jButtonBrightness_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(false);
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(true);
        selectedButton = brightnessButton;
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
        leftLabel.setText(resources.getString(decodeString("")));
        setSliderParams(0, 255, 25, 25, brightnessValue);
        changingSliderParameters(false);
    }

    /**
     * Runs the same select-relabel-load steps as the other handlers, but the range depends on the
     * encoding type.
     */
    void jButtonNoiseThreshold_actionPerformed(ActionEvent e) {
        changingSliderParameters(false);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(false);
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(true);
        selectedButton = noiseThresholdButton;
        priorityThresholdButton.setSelected(false);
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
       	// Encoding type 1 uses 0..200 with ticks every 20; any other type uses 0..250 with ticks
       	// every 25.
       	if (session.getVideoEncodingType() == 1) {
            leftLabel.setText(resources.getString(decodeString("")));
            setSliderParams(0, 200, 20, 20, noiseThresholdValue);
       	} else {
            leftLabel.setText(resources.getString(decodeString("")));
            setSliderParams(0, 250, 25, 25, noiseThresholdValue);
       	}
       	   	
        changingSliderParameters(false);
    }

    void jButtonPriorityThreshold_actionPerformed(ActionEvent e) {
        changingSliderParameters(true);
        waitForPendingSliderValueChangeToClear();
        captureWidthButton.setSelected(false);
        fineButton.setSelected(false);
        captureHorzButton.setSelected(false);
        captureVertButton.setSelected(false);
        contrastButton.setSelected(false);
        brightnessButton.setSelected(false);
        noiseThresholdButton.setSelected(false);
        priorityThresholdButton.setSelected(true);
        selectedButton = priorityThresholdButton;
        topLabel.setText(resources.getString(decodeString("")));
        rightLabel.setText(resources.getString(decodeString("")));
       	// Encoding type 1 uses 0..200 with ticks every 20; any other type uses a narrow 0..15
       	// range with ticks every 2.
       	if (session.getVideoEncodingType() == 1) {
            leftLabel.setText(resources.getString(decodeString("")));
            setSliderParams(0, 200, 20, 20, priorityThresholdValue);
       	} else {
            leftLabel.setText(resources.getString(decodeString("")));
            setSliderParams(0, 15, 2, 2, priorityThresholdValue);
       	}
        changingSliderParameters(false);
    }

    /**
     * Only the toggle's selection is cleared here before the adjustment object is constructed with
     * a null argument.
     */
    void jButtonAutoVideoAdjust_actionPerformed(ActionEvent e) {
    	// turn off the test pattern while we run this command
    	if (testPatternToggle.isSelected())
            testPatternToggle.setSelected(false);
        // the adjustment runs on its own thread
        new ThreadWaitForAutoVideoAdjust(null);
    }

    void jButtonRefreshImage_actionPerformed(ActionEvent e) {
        try {
            // An IOException while sending is printed and otherwise ignored, so the button gives
            // no visible error.
            session.cmdRefreshPane();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * A JToggleButton has already flipped its selection when the action fires, so isSelected is
     * the state the user just chose. The setup request that follows asks for fresh values, and the
     * refresh button's enabled state is flipped with each click.
     */
    void jToggleButtonVideoTestPattern_actionPerformed(ActionEvent e) {
        try {
            session.cmdVideoTestPattern(testPatternToggle.isSelected());
            session.cmdVideoSetup();
            upButton.setEnabled(!upButton.isEnabled());
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        }
    }

    // test pattern toggled by the Enter keystroke vs. actual button press; this guy
    //   exists as the keystroke's actionlistener
    void jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(ActionEvent e) {
        try {
                // Enter does not go through the toggle's own click, so isSelected still holds the
                // old state here. The command is sent for the opposite state first, and the toggle
                // is flipped only afterwards.
                session.cmdVideoTestPattern(!testPatternToggle.isSelected());		// set to the opposite state from what we're currently set
                testPatternToggle.setSelected(!testPatternToggle.isSelected());
                session.cmdVideoSetup();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Opens help for the topic given at construction; this listener is attached only when that
     * topic is non-empty.
     */
    void jButtonHelp_actionPerformed(ActionEvent e) {
        Help.launchHelp(helpTopic, decodeString(""));
    }

    /**
     * The test pattern is switched off before hiding, and dispose then fires windowClosed, which
     * notifies the session.
     */
    void jButtonClose_actionPerformed(ActionEvent e) {
       	closeTestPattern();
        setVisible(false);
        dispose();
    }

    /**
     * The value readout is updated on every change, including the ones caused by setSliderParams.
     */
    void jSliderVideo_stateChanged(ChangeEvent e) {
        Trace.logInfo(decodeString(""), decodeString("") + videoSlider.getValue()
          + decodeString("") + videoSlider.getMinorTickSpacing() + decodeString("") + videoSlider.getMajorTickSpacing()
                  + decodeString("") + videoSlider.getMaximum() + decodeString("") + videoSlider.getMinimum());

        valueLabel.setText(Integer.toString(videoSlider.getValue()));
        // changes made while the slider parameters are being switched are not user changes
        if (areSliderParametersChanging() == false)
            sliderValueChanged(true);
    }

    /**
     * Only stores the reported values and raises the arrival flag. The slider picks up a new value
     * the next time a toggle handler runs for that control.
     */
    void UpdateDisplay(int brightness, int contrast, int horzCapture, int vertCapture,
                       int captureWidth, int fine, int hPhase, int vPhase,
                       int noiseThreshold, int priorityThreshold) {

        Trace.logInfo(decodeString(""), decodeString("") + brightness + decodeString("") + contrast
                      + decodeString("") + horzCapture + decodeString("") + vertCapture + decodeString("") +
                      captureWidth + decodeString("") + fine +
                      decodeString("") + hPhase + decodeString("") + vPhase + decodeString("") + noiseThreshold +
                      decodeString("") + priorityThreshold);
        brightnessValue = brightness;
        contrastValue = contrast;
        horzCaptureValue = horzCapture;
        vertCaptureValue = vertCapture;
        captureWidthValue = captureWidth;
        fineValue = fine;
        // The parameter names shadow these two fields, so "this." is needed to store into the
        // fields rather than back into the parameters.
        this.hPhase = hPhase;
        this.vPhase = vPhase;
        noiseThresholdValue = noiseThreshold;
        priorityThresholdValue = priorityThreshold;
        videoValuesUpdated = true;
    }

    // WindowListener methods
    public void windowActivated(WindowEvent e) {}
    /**
     * Fires after dispose, whether the dialog was closed by the title bar or by the close button.
     */
    public void windowClosed(WindowEvent e) {
        session.closingManualVideoAdjustDlg();
    }
    /**
     * Turns off the test pattern before disposing, the same as the close button, so the appliance
     * is not left showing it.
     */
    public void windowClosing(WindowEvent e) {
        Trace.logInfo(decodeString(""), decodeString(""));
        closeTestPattern();
        this.dispose();
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    // end WindowListener methods
    
    private synchronized void changingSliderParameters(boolean flag) {
        // All four flag accessors are synchronized on the dialog, so a write made on one thread is
        // seen by a read on another.
        sliderParametersChanging = flag;
    }

    private synchronized boolean areSliderParametersChanging() {
        return sliderParametersChanging;
    }

    /**
     * Called here only with true, from the slider listener; this class never resets the flag
     * itself.
     */
    private synchronized  void sliderValueChanged(boolean flag) {
        sliderValueChangedFlag = flag;
    }

    private synchronized boolean hasSliderValueChanged() {
        return sliderValueChangedFlag;
    }

    /**
     * Returns at once when no change is pending; otherwise it polls up to 20 times at 100 ms,
     * about two seconds, then carries on even if the flag is still set. From a button handler this
     * sleep runs on the event thread, so the handler does not return until the wait ends.
     */
    void waitForPendingSliderValueChangeToClear() {
        int ii;
        if (hasSliderValueChanged() == false)
            return;
        Trace.logInfo(decodeString(""), decodeString(""));
        ii = 20; // try 20 times
        while (hasSliderValueChanged() && ii > 0) {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            --ii;
        }
    }

    /**
     * The range is set before the value, so the value is not clamped by the old range. Going from
     * contrast (0..255) to capture width with stored 3000, setting the value first would clamp it
     * to 255.
     */
    void setSliderParams(int min, int max, int majorTickSpacing, int minorTickSpacing, int value) {
        Trace.logInfo(decodeString(""), decodeString(""));
        videoSlider.setMinimum(min);
        videoSlider.setMaximum(max);
        videoSlider.setMajorTickSpacing(majorTickSpacing);
        videoSlider.setMinorTickSpacing(minorTickSpacing);
        videoSlider.setValue(value);
    }

    /**
     * The label shows ten times the bar value; 37 fills the bar to 37 and reads "370".
     */
    void setPerformanceMonitor(int value) {
        performanceBar.setValue(value);
        performanceLabel.setText((value * 10)+"");
    }

    /**
     * JSlider clamps the value to its range, so at the maximum this leaves the value unchanged and
     * no change event follows.
     */
    void jButtonIncrement_actionPerformed(ActionEvent e) {
        Trace.logInfo(decodeString(""), decodeString(""));
        videoSlider.setValue(videoSlider.getValue() + 1);
    }

    /**
     * Clamped the same way at the minimum; when the value does change, the listener treats it as a
     * user change.
     */
    void jButtonDecrement_actionPerformed(ActionEvent e) {
        Trace.logInfo(decodeString(""), decodeString(""));
        videoSlider.setValue(videoSlider.getValue() - 1);
    }

    /**
     * Enables or disables every adjusting control together; the help and close buttons are left as
     * they are. A NullPointerException raised while doing this is swallowed.
     */
    private void enableAllControls(boolean flag) {
        try {
            captureWidthButton.setEnabled(flag);
            fineButton.setEnabled(flag);
            captureHorzButton.setEnabled(flag);
            captureVertButton.setEnabled(flag);
            contrastButton.setEnabled(flag);
            brightnessButton.setEnabled(flag);
            noiseThresholdButton.setEnabled(flag);
            priorityThresholdButton.setEnabled(flag);
            videoSlider.setEnabled(flag);
            upButton.setEnabled(flag);
            downButton.setEnabled(flag);
            testPatternToggle.setEnabled(flag);
            incrementButton.setEnabled(flag);
            decrementButton.setEnabled(flag);
        } catch (java.lang.NullPointerException ex) {
            // don't care
        }
    }

    //turn off the test pattern on the appliance if the toggle is on
    private void closeTestPattern() {
        // Sends the off command only when the toggle is selected, so closing with the pattern off
        // sends nothing. The toggle itself is not changed here.
        if (!testPatternToggle.isSelected())
            return;
        try {
            session.cmdVideoTestPattern(false);
        } catch (java.io.IOException e) {
            Trace.logError(decodeString(""), e.getMessage(), e);
        }
    }

    //call this when pressing escape
    public boolean doEscape() {
        // Turns off the test pattern and returns false to the caller.
        closeTestPattern();
        return false;
    }
    
    /**
     * When showing, the window is placed on top through the native library if it loaded, ignoring
     * a failed request; without the library toFront is used. Hiding goes straight to the
     * superclass.
     */
    public void setVisible(boolean flag) {
        if (flag) {
            if (Win32Library.isWin32LibLoaded()) {
                try {
                    win32Library.alwaysOnTop(this);
                } catch (ExceptionRequestFailed er) {
                }
            } else {
                toFront();
            }
        }
        super.setVisible(flag);
    }

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the icon
	 * lookups in jbInit can call it inline without their own try block.
	 */
	static Class loadClass(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

    // reverses the XOR scrambling applied to the string constants of this class
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // The key cycles through five values by position: position 6 gives 6 % 5 = 1, so it
            // uses 66. XOR with the same key reverses itself, so applying this method twice
            // returns the input, and an empty input gives an empty result without entering the
            // loop.
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}

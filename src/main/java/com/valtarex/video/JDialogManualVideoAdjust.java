/*
 * Runs a non-modal dialog in which the user picks one video parameter at a time with a row of
 * toggle buttons and tunes it with a shared slider, and each new value is sent to the host through
 * the session. A toggle handler rescales the slider to that parameter's range and loads the value
 * last stored by UpdateDisplay, converting device units with a fixed offset or divisor where
 * needed. Slider moves only raise a pending flag. A background sender thread polls that flag,
 * converts the slider value back to device units and issues the matching session command, while a
 * second thread samples the session's packet counter every two seconds to drive the performance
 * bar. initDialogManualVideoAdjust must be called after construction to fetch the host's current
 * values and start both threads. The threads keep polling until windowClosed sets dialogClosed;
 * the sender also stops on its first send failure.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
 * This class represents a Manual Video Adjustment Dialog window.
 */
public class JDialogManualVideoAdjust extends JDialogCentered implements WindowListener {
	// Offsets and divisor between slider values and device values
	private static int horzPositionBase = 3700;
	/**
	 * Added to the vertical slider value before sending and subtracted from the stored value when
	 * the slider is loaded, so slider 20 is sent as 30. The horizontal base above works the same
	 * way over a 0 to 400 slider range, so slider 150 is sent as 3850.
	 */
	private static int vertPositionBase = 10;
	/**
	 * The fine adjust slider runs 0 to 30 in units of this divisor. A stored phase of 100 loads as
	 * 100 / 8 = 12 by integer division, and slider 12 is sent back as 96, so the remainder of the
	 * phase is lost on the round trip.
	 */
	private static int fineAdjustDivisor = 8;

	/**
	 * Supplies every tooltip, label and button text this dialog looks up by key.
	 */
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");

	// Session object enables talking through a connection to the host device.
	ApplianceSession session;

	// GUI components
	JPanel mainPanel = new JPanel();
	/**
	 * controlPanel holds the parameter toggles and the slider, toolPanel the auto-adjust, refresh
	 * and test pattern buttons, performancePanel the packet-rate bar, and buttonPanel Help and
	 * Close. jbInit lays them out as a two-by-two grid inside mainPanel.
	 */
	JPanel controlPanel = new JPanel();
	JPanel toolPanel = new JPanel();
	JPanel performancePanel = new JPanel();
	JPanel buttonPanel = new JPanel();

	/**
	 * One toggle per adjustable parameter. Each handler selects its own toggle, clears the other
	 * seven by hand and stores itself in selectedControl, so together they act as a radio group
	 * without a ButtonGroup.
	 */
	JToggleButton captureWidthToggle = new JToggleButton();
	JToggleButton fineAdjustToggle = new JToggleButton();
	JToggleButton horzPositionToggle = new JToggleButton();
	JToggleButton vertPositionToggle = new JToggleButton();
	JToggleButton contrastToggle = new JToggleButton();
	JToggleButton brightnessToggle = new JToggleButton();
	JToggleButton noiseThresholdToggle = new JToggleButton();
	JToggleButton priorityThresholdToggle = new JToggleButton();

	/**
	 * A single slider is shared by all eight parameters. setSliderParams replaces its range, ticks
	 * and value whenever a toggle is chosen, and its value is what the sender thread reads and
	 * converts.
	 */
	JSlider valueSlider = new JSlider();

	/**
	 * parameterLabel names the active parameter, and the min and max labels give the direction
	 * words shown under each end of the slider.
	 */
	JLabel parameterLabel = new JLabel();
	JLabel maxLabel = new JLabel();
	JLabel minLabel = new JLabel();
	JPanel sliderPanel = new JPanel();
	JButton autoAdjustButton = new JButton();
	JButton refreshButton = new JButton();
	JToggleButton testPatternToggle = new JToggleButton();
	JProgressBar performanceBar = new JProgressBar();
	JLabel performanceValueLabel = new JLabel();
	JLabel performanceUnitsLabel = new JLabel();
	JLabel performanceLabel = new JLabel();
	JButton helpButton = new JButton();
	JButton closeButton = new JButton();
	/**
	 * Shows the slider's current integer value, rewritten on every change event.
	 */
	JLabel sliderValueLabel = new JLabel();
	/**
	 * Holds the identity of the active toggle, which the sender thread compares with == to choose
	 * the command. It starts as a button that matches none of the eight, so no parameter command
	 * can go out until a handler assigns it.
	 */
	JToggleButton selectedControl = new JToggleButton();

	// Video adjustment parameters as last reported by the host.
	int brightness = 0;
	int contrast = 0;
	/**
	 * Positions are kept in device units; the slider shows them minus their base offsets.
	 */
	int horzPosition = 0;
	int vertPosition = 0;
	/**
	 * rgbFrequency loads into the capture width slider unchanged, and rgbPhase loads into the fine
	 * adjust slider after division by fineAdjustDivisor.
	 */
	int rgbFrequency = 0;
	int rgbPhase = 0;
	int rgbHorzResolution = 0;
	int rgbVertResolution = 0;
	/**
	 * Both thresholds load unchanged. Their slider range depends on the encoding type and on test
	 * mode.
	 */
	int noiseThreshold = 0;
	int priorityThreshold = 0;

	/**
	 * Cleared by initDialogManualVideoAdjust and set by UpdateDisplay. The init method polls it to
	 * learn that the host has answered the setup request.
	 */
	boolean displayUpdated = false;

	/**
	 * True while a toggle handler reprograms the slider, so the change events fired by
	 * setSliderParams are not treated as user moves and sent to the host.
	 */
	boolean sliderParamsChanging = false;
	/**
	 * Set by the slider listener and cleared by the sender thread after it sends, unless the slider
	 * has moved since. Repeated moves before the next poll collapse into one send of the latest value.
	 */
	boolean sliderValueChangePending = false;
	/**
	 * Set once the dialog has been closed; the background threads end at their next poll.
	 */
	volatile boolean dialogClosed = false;

	/**
	 * Created only when the current slider UI is a Metal one; otherwise it stays null.
	 */
	VideoAdjustSliderUI sliderUI;

	/**
	 * These buttons step the slider by exactly one unit, whatever the tick spacing.
	 */
	JButton incrementButton = new JButton();
	JButton decrementButton = new JButton();

	GridBagLayout buttonPanelLayout = new GridBagLayout();
	GridBagLayout toolPanelLayout = new GridBagLayout();
	GridBagLayout performancePanelLayout = new GridBagLayout();
	GridBagLayout sliderPanelLayout = new GridBagLayout();
	GridBagLayout controlPanelLayout = new GridBagLayout();
	GridBagLayout mainPanelLayout = new GridBagLayout();

	/**
	 * When this is null or empty, jbInit neither wires nor adds the Help button.
	 */
	String helpContext;

	private Win32Library win32Library; // need for always on top

	/**
	 * Common constructor
	 */
	public JDialogManualVideoAdjust(Frame frame, ApplianceSession session, String helpContext) {
		// The dialog is non-modal, so its parent stays usable. The real title is set in jbInit.
		super(frame, "", false);
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust constructor)");
		// A missing native library is swallowed here and leaves win32Library null; setVisible
		// checks Win32Library.isWin32LibLoaded before using it.
		try {
			win32Library = new Win32Library(); // load the library for always on top
		} catch (UnsatisfiedLinkError u) {	
		}
		this.session = session;
		this.helpContext = helpContext;

		// Resizing is allowed only while the components are built and packed, and it is switched
		// off at the end of the constructor. Any exception from building is printed and
		// construction carries on.
		try {
			setResizable(true);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Initialize some values
		performanceBar.setMinimum(0);
		performanceBar.setMaximum(50);
		performanceValueLabel.setText("0");
		// Closing the window only hides it here. windowClosing then disposes it, which raises
		// windowClosed and stops the background threads.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		addWindowListener(this);
		// Enter presses Close by default, while each parameter toggle binds Enter for itself when
		// focused.
		getRootPane().setDefaultButton(closeButton);
		// give the slider the initial focus
		valueSlider.requestFocus();
		setResizable(false);
	}

	/**
	 * No argument constructor
	 */
	public JDialogManualVideoAdjust() {
		this(null, null, null);
	}

	/**
	 * Initialize some variables after construction
	 */
	void initDialogManualVideoAdjust() {
		// Each call starts two more background threads that run until an error or until the dialog
		// is closed, so call this once per dialog.
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust initDialogManualVideoAdjust)");
		// Both flags are reset so that a reused dialog waits for fresh values and the threads
		// started below are not ended at their first check.
		displayUpdated = false;
		dialogClosed = false;
		try {
			// Asks the host for its current settings, then waits up to 50 polls of 100 ms, about
			// five seconds, for UpdateDisplay to set displayUpdated. On timeout the dialog carries
			// on with whatever values it already holds.
			session.cmdVideoSetup();
			int nWaitCount = 0;
			while (!displayUpdated && nWaitCount++ < 50) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// In test mode an interrupt ends the wait at once; otherwise the loop keeps
					// counting down.
					if (PanelToolbar.testMode) {
						break;
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Contrast is selected first and its handler is run directly. This loads the stored
		// contrast into the slider and assigns selectedControl before the sender thread starts.
		contrastToggle.setSelected(true);
		jButtonContrast_actionPerformed(null);
		// The monitor starts from the session's current packet total, so its first reading counts
		// only packets that arrive after this point.
		new PerformanceMonitorThread(session.getTotalVideoPacketsReceived());
		new ThreadChangeVideoValue();
	}

	/**
	 * Builds the dialog's components and layout.
	 */
	void jbInit() throws Exception {
		// In test mode the threshold tooltips use the non-AVC names even under AVC encoding,
		// matching the labels and ranges the threshold handlers choose.
		boolean blockEncoding = PanelToolbar.testMode;
		mainPanel.setLayout(mainPanelLayout);

		this.setTitle(resources.getString("JDialogManualVideoAdjust_Manual_Video_Adjust"));

		controlPanel.setBorder(BorderFactory.createEtchedBorder());
		controlPanel.setLayout(controlPanelLayout);
		toolPanel.setBorder(BorderFactory.createEtchedBorder());
		toolPanel.setLayout(toolPanelLayout);
		performancePanel.setBorder(BorderFactory.createEtchedBorder());
		performancePanel.setLayout(performancePanelLayout);
		buttonPanel.setLayout(buttonPanelLayout);

		// Each toggle gets a click listener and an Enter binding that is active only while it has
		// focus, and both call the same handler. The handler sets the selection itself, so either
		// path leaves this toggle selected even when a click had just deselected it.
		captureWidthToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Width"));
		captureWidthToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/capturewidth24.gif")));
		captureWidthToggle.setMargin(new Insets(0, 0, 0, 0));
		captureWidthToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageCaptureWidth_actionPerformed(e);
			}
		});
		captureWidthToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageCaptureWidth_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		fineAdjustToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Fine"));
		fineAdjustToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/fineadjust24.gif")));
		fineAdjustToggle.setMargin(new Insets(0, 0, 0, 0));
		fineAdjustToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageFine_actionPerformed(e);
			}
		});
		fineAdjustToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageFine_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		horzPositionToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Horz"));
		horzPositionToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/horizontalposition24.gif")));
		horzPositionToggle.setMargin(new Insets(0, 0, 0, 0));
		horzPositionToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageCaptureHorz_actionPerformed(e);
			}
		});
		horzPositionToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageCaptureHorz_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		vertPositionToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Vert"));
		vertPositionToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/verticalposition24.gif")));
		vertPositionToggle.setMargin(new Insets(0, 0, 0, 0));
		vertPositionToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageCaptureVert_actionPerformed(e);
			}
		});
		vertPositionToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonImageCaptureVert_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		contrastToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Contrast"));
		contrastToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/contrast24.gif")));
		contrastToggle.setMargin(new Insets(0, 0, 0, 0));
		contrastToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonContrast_actionPerformed(e);
			}
		});
		contrastToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonContrast_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		brightnessToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Brightness"));
		brightnessToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/brightness24.gif")));
		brightnessToggle.setMargin(new Insets(0, 0, 0, 0));
		brightnessToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBrightness_actionPerformed(e);
			}
		});
		brightnessToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBrightness_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		// The tooltip follows the same rule as jButtonNoiseThreshold_actionPerformed: the AVC name
		// is used only for AVC encoding outside test mode.
		if (session.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC) {
			noiseThresholdToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Noise_Threshold"));
			if (blockEncoding) {
				noiseThresholdToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Block_Noise_Threshold"));
			}
		} else {
			noiseThresholdToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Block_Noise_Threshold"));
		}
		noiseThresholdToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/noisethreshold24.gif")));
		noiseThresholdToggle.setMargin(new Insets(0, 0, 0, 0));
		noiseThresholdToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNoiseThreshold_actionPerformed(e);
			}
		});
		noiseThresholdToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNoiseThreshold_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		if (session.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC) {
			priorityThresholdToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Priority_Threshold"));
			if (blockEncoding) {
				priorityThresholdToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Pixel_Noise_Threshold"));
			}
		} else {
			priorityThresholdToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Pixel_Noise_Threshold"));
		}
		priorityThresholdToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/prioritythreshold24.gif")));
		priorityThresholdToggle.setMargin(new Insets(0, 0, 0, 0));
		priorityThresholdToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPriorityThreshold_actionPerformed(e);
			}
		});
		priorityThresholdToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPriorityThreshold_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		Trace.logInfo("VideoViewerTrace", "SliderUI:" + valueSlider.getUI());
		// The custom UI is installed only over the Metal look; any other look keeps its own slider
		// UI.
		if (valueSlider.getUI() instanceof MetalSliderUI) {
			sliderUI = new VideoAdjustSliderUI(valueSlider);
			sliderUI.installUI(valueSlider);
		}
		// These tick settings are placeholders until the first toggle handler calls
		// setSliderParams.
		valueSlider.setMajorTickSpacing(10);
		valueSlider.setMinorTickSpacing(5);
		valueSlider.setPaintTicks(true);
		valueSlider.setPaintLabels(false);
		// Every change event, whether from a drag, the step buttons or setSliderParams, goes
		// through jSliderVideo_stateChanged.
		valueSlider.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jSliderVideo_stateChanged(e);
			}
		});

		sliderValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		sliderValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		sliderValueLabel.setText("jLabel1");
		sliderValueLabel.setVerticalAlignment(SwingConstants.TOP);
		sliderValueLabel.setVerticalTextPosition(SwingConstants.TOP);

		parameterLabel.setHorizontalAlignment(SwingConstants.CENTER);
		parameterLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		// Every toggle handler replaces the placeholder texts of the parameter, min and max
		// labels.
		parameterLabel.setText("jLabel1");
		maxLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		maxLabel.setText("jLabel2");
		minLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		minLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		minLabel.setText("jLabel3");
		sliderPanel.setLayout(sliderPanelLayout);

		autoAdjustButton.setToolTipText(resources.getString("JDialogManualVideoAdjust_Automatic_Video_Adjustment"));
		autoAdjustButton.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/autoadjust24.gif")));
		autoAdjustButton.setMargin(new Insets(0, 0, 0, 0));
		autoAdjustButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAutoVideoAdjust_actionPerformed(e);
			}
		});

		refreshButton.setToolTipText(resources.getString("JDialogManualVideoAdjust_Refresh_Image"));
		refreshButton.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/refreshscreen24.gif")));
		refreshButton.setMargin(new Insets(0, 0, 0, 0));
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRefreshImage_actionPerformed(e);
			}
		});

		testPatternToggle.setToolTipText(resources.getString("JDialogManualVideoAdjust_Video_Test_Pattern"));
		testPatternToggle.setIcon(new ImageIcon(JDialogManualVideoAdjust.class.getResource("images/testpattern24.gif")));
		testPatternToggle.setMargin(new Insets(0, 0, 0, 0));
		testPatternToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jToggleButtonVideoTestPattern_actionPerformed(e);
			}
		});
		// Enter on the focused test pattern toggle uses a separate handler, because a key binding
		// does not flip the toggle the way a click does.
		testPatternToggle.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		performanceLabel.setHorizontalAlignment(SwingConstants.CENTER);
		performanceLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		performanceLabel.setText(resources.getString("JDialogManualVideoAdjust_Performance_Monitor"));
		performanceValueLabel.setMinimumSize(new Dimension(30, 20));
		performanceValueLabel.setMaximumSize(new Dimension(30, 20));
		performanceValueLabel.setPreferredSize(new Dimension(30, 20));
		performanceValueLabel.setVerticalAlignment(SwingConstants.CENTER);
		performanceValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		performanceValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		performanceUnitsLabel.setText(resources.getString("JDialogManualVideoAdjust_Performance_Monitor_Units"));
		performanceUnitsLabel.setVerticalAlignment(SwingConstants.CENTER);

		// The mnemonic is taken from the first character of the resource string, and only when
		// that string is non-empty.
		if (helpContext != null && helpContext.length() > 0) {
			String mnemonic = resources.getString("JDialogManualVideoAdjust_Help_Mnemonic");
			if (mnemonic != null && mnemonic.length() > 0) {
				helpButton.setMnemonic(mnemonic.charAt(0));
			}
			helpButton.setText(resources.getString("JDialogManualVideoAdjust_Help"));
			helpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonHelp_actionPerformed(e);
				}
			});
		}
		closeButton.setText(resources.getString("JDialogManualVideoAdjust_Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonClose_actionPerformed(e);
			}
		});

		mainPanel.setBounds(new Rectangle(-1, 1, 502, 295));
		incrementButton.setToolTipText(resources.getString("JDialogManualVideoAdjust_Increment_Button_Tooltip"));
		incrementButton.setMargin(new Insets(0, 2, 0, 2));
		incrementButton.setText(resources.getString("JDialogManualVideoAdjust_Increment_Button_Symbol"));
		// The step buttons only move the slider; sending happens through the change listener, like
		// any other move.
		incrementButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonIncrement_actionPerformed(e);
			}
		});
		decrementButton.setToolTipText(resources.getString("JDialogManualVideoAdjust_Decrement_Button_Tooltip"));
		decrementButton.setMargin(new Insets(0, 2, 0, 2));
		decrementButton.setText(resources.getString("JDialogManualVideoAdjust_Decrement_Button_Symbol"));
		decrementButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDecrement_actionPerformed(e);
			}
		});
		sliderPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		// mainPanel is a two-by-two grid with the controls and tools on the top row and the
		// performance bar with Help and Close below. Only controlPanel has weight, so it takes any
		// extra space.
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(controlPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
		mainPanel.add(toolPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
		mainPanel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		buttonPanel.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		if (helpContext != null && helpContext.length() > 0) {
			buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		mainPanel.add(performancePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
		// The slider row spans all eight toggle columns, with decrement on the left, increment on
		// the right, and the min, value and max labels beneath them.
		controlPanel.add(sliderPanel, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		sliderPanel.add(valueSlider, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 11, 0, 11), 0, 0));
		sliderPanel.add(sliderValueLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		sliderPanel.add(parameterLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		sliderPanel.add(maxLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		sliderPanel.add(incrementButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
		sliderPanel.add(minLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		sliderPanel.add(decrementButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		// The two outer toggles carry horizontal weight 0.5 and anchor inward, which keeps the row
		// of eight centred.
		controlPanel.add(priorityThresholdToggle, new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		controlPanel.add(noiseThresholdToggle, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		controlPanel.add(brightnessToggle, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		controlPanel.add(contrastToggle, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		controlPanel.add(vertPositionToggle, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		controlPanel.add(horzPositionToggle, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		controlPanel.add(fineAdjustToggle, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		controlPanel.add(captureWidthToggle, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		toolPanel.add(autoAdjustButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		toolPanel.add(refreshButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		toolPanel.add(testPatternToggle, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		performancePanel.add(performanceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		performancePanel.add(performanceBar, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
		performancePanel.add(performanceValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 3), 0, 0));
		performancePanel.add(performanceUnitsLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
	}

	/**
	 * Image Capture Width toggle button event
	 */
	void jButtonImageCaptureWidth_actionPerformed(ActionEvent e) {
		// Marks the slider as being reprogrammed, then waits for any unsent move of the previous
		// parameter to go out. This keeps the sender thread from sending a value under the wrong
		// command once selectedControl changes.
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(true);
		selectedControl = captureWidthToggle;
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Narrower"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Width"));
		parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Width"));
		// The range of 0 to 4095 with ticks every 409 shows the stored frequency unchanged.
		setSliderParams(0, 4095, 409, 409, rgbFrequency);
		// The flag is cleared only after setSliderParams, so the change events it fired above are
		// ignored and nothing is sent just for switching parameters.
		changingSliderParameters(false);
	}

	/**
	 * Image Fine toggle button event
	 */
	void jButtonImageFine_actionPerformed(ActionEvent e) {
		// Texts on buttons as well as max and min values need to be changed
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(true);
		selectedControl = fineAdjustToggle;
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Earlier"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Later"));
		parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Fine"));
		// The phase is divided here and multiplied by the same divisor when sent; see
		// fineAdjustDivisor for a worked value.
		setSliderParams(0, 30, 3, 3, rgbPhase / fineAdjustDivisor);
		changingSliderParameters(false);
	}

	/**
	 * Horizontal Position toggle button event
	 */
	void jButtonImageCaptureHorz_actionPerformed(ActionEvent e) {
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(true);
		selectedControl = horzPositionToggle;
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Left"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Right"));
		parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Horz"));
		// The position is shown relative to its base, so a stored 3800 appears as 100. JSlider
		// clamps values outside 0 to 400, so a stored 3600 shows as 0.
		setSliderParams(0, 400, 40, 40, horzPosition - horzPositionBase);
		changingSliderParameters(false);
	}

	/**
	 * Vertical Position toggle button event
	 */
	void jButtonImageCaptureVert_actionPerformed(ActionEvent e) {
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(true);
		selectedControl = vertPositionToggle;
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Down"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Up"));
		parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Image_Capture_Vert"));
		// The vertical position is shown relative to its base, so a stored 12 appears as 2.
		setSliderParams(0, 40, 4, 4, vertPosition - vertPositionBase);
		changingSliderParameters(false);
	}

	/**
	 * Contrast toggle button event
	 */
	void jButtonContrast_actionPerformed(ActionEvent e) {
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(true);
		selectedControl = contrastToggle;
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Min"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Max"));
		parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Contrast"));
		// Contrast and brightness both use the full 0 to 255 range with no conversion.
		setSliderParams(0, 255, 25, 25, contrast);
		changingSliderParameters(false);
	}

	/**
	 * Brightness toggle button event
	 */
	void jButtonBrightness_actionPerformed(ActionEvent e) {
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(true);
		selectedControl = brightnessToggle;
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Min"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Max"));
		parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Brightness"));
		setSliderParams(0, 255, 25, 25, brightness);
		changingSliderParameters(false);
	}

	/**
	 * Noise Threshold toggle button event
	 */
	void jButtonNoiseThreshold_actionPerformed(ActionEvent e) {
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(true);
		selectedControl = noiseThresholdToggle;
		priorityThresholdToggle.setSelected(false);
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Min"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Max"));
		// AVC encoding outside test mode uses a range of 0 to 200. Test mode overrides that, and
		// any other encoding also uses 0 to 250 under the block noise name.
		if (session.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC) {
			parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Noise_Threshold"));
			setSliderParams(0, 200, 20, 20, noiseThreshold);
			if (PanelToolbar.testMode) {
				parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Block_Noise_Threshold"));
				setSliderParams(0, 250, 25, 25, noiseThreshold);
			}
		} else {
			parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Block_Noise_Threshold"));
			setSliderParams(0, 250, 25, 25, noiseThreshold);
		}
		changingSliderParameters(false);
	}

	/**
	 * Priority Threshold toggle button event
	 */
	void jButtonPriorityThreshold_actionPerformed(ActionEvent e) {
		changingSliderParameters(true);
		waitForPendingSliderValueChangeToClear();
		captureWidthToggle.setSelected(false);
		fineAdjustToggle.setSelected(false);
		horzPositionToggle.setSelected(false);
		vertPositionToggle.setSelected(false);
		contrastToggle.setSelected(false);
		brightnessToggle.setSelected(false);
		noiseThresholdToggle.setSelected(false);
		priorityThresholdToggle.setSelected(true);
		selectedControl = priorityThresholdToggle;
		minLabel.setText(resources.getString("JDialogManualVideoAdjust_Min"));
		maxLabel.setText(resources.getString("JDialogManualVideoAdjust_Max"));
		// The same choice applies here: 0 to 200 for AVC outside test mode, otherwise 0 to 15 with
		// ticks of 2. A stored value above 15 is shown clamped, and because sliderParamsChanging
		// is set, that clamped value is not sent.
		if (session.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC) {
			parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Priority_Threshold"));
			setSliderParams(0, 200, 20, 20, priorityThreshold);
			if (PanelToolbar.testMode) {
				parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Pixel_Noise_Threshold"));
				setSliderParams(0, 15, 2, 2, priorityThreshold);
			}
		} else {
			parameterLabel.setText(resources.getString("JDialogManualVideoAdjust_Pixel_Noise_Threshold"));
			setSliderParams(0, 15, 2, 2, priorityThreshold);
		}
		changingSliderParameters(false);
	}

	/**
	 * Automatic Video Adjust button event
	 */
	void jButtonAutoVideoAdjust_actionPerformed(ActionEvent e) {
		// Only the toggle's look is reset here; the helper thread sends nothing but the
		// auto-adjust command.
		if (testPatternToggle.isSelected()) {
			testPatternToggle.setSelected(false);
		}
		// Constructing the helper disables the controls on the calling thread and starts the
		// request on a new thread, which enables them again when it finishes.
		new ThreadWaitForAutoVideoAdjust();
	}

	/**
	 * Refresh Image button event
	 */
	void jButtonRefreshImage_actionPerformed(ActionEvent e) {
		try {
			session.cmdRefreshPane();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Video Test Pattern toggle button event
	 */
	void jToggleButtonVideoTestPattern_actionPerformed(ActionEvent e) {
		try {
			// By the time a click reaches this listener the toggle has already flipped, so its new
			// state is sent as is. The setup request that follows asks the host to report its
			// values again.
			session.cmdVideoTestPattern(testPatternToggle.isSelected());
			session.cmdVideoSetup();
			// The auto-adjust button's enabled state flips on each toggle, so it is disabled while
			// the pattern is on, provided it was enabled beforehand.
			autoAdjustButton.setEnabled(!autoAdjustButton.isEnabled());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Video Test Pattern toggle button event from a keystroke
	 */
	void jToggleButtonVideoTestPattern_actionPerformed_byKeystroke(ActionEvent e) {
		try {
			// A key binding does not flip the toggle, so the inverted state is sent first and then
			// applied to the toggle.
			session.cmdVideoTestPattern(!testPatternToggle.isSelected());
			testPatternToggle.setSelected(!testPatternToggle.isSelected());
			session.cmdVideoSetup();
			autoAdjustButton.setEnabled(!autoAdjustButton.isEnabled());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Help button event
	 */
	void jButtonHelp_actionPerformed(ActionEvent e) {
		// just pass the context id to the Help launcher
		Help.launchHelp(helpContext, "IDH_MANUAL_VIDEO_ADJUST");
	}

	/**
	 * Close button event
	 */
	void jButtonClose_actionPerformed(ActionEvent e) {
		// The test pattern is turned off before the dialog is hidden. dispose then raises
		// windowClosed, which stops both background threads.
		closeTestPattern();
		setVisible(false);
		dispose();
	}

	/**
	 * Slider Video Control used to increment/decrement the video compression parameters
	 */
	void jSliderVideo_stateChanged(javax.swing.event.ChangeEvent e) {
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust jSliderVideo_stateChanged) jSliderVideo.getValue:" + valueSlider.getValue() + " minorTick:" + valueSlider.getMinorTickSpacing() + " majorTick:" + valueSlider.getMajorTickSpacing() + " maximum:" + valueSlider.getMaximum() + " minimum:" + valueSlider.getMinimum());
		// The label tracks every change, including those from setSliderParams, but only changes
		// made outside a parameter switch mark a value for sending.
		sliderValueLabel.setText(Integer.toString(valueSlider.getValue()));
		if (!areSliderParametersChanging()) {
			sliderValueChanged(true);
		}
	}

	/**
	 * Dialog update
	 */
	void UpdateDisplay(int nBrightness, int nContrast, int nHorzPosition, int nVertPosition, int nRGBFrequency, int nRGBPhase, int nRGBHorzResolution, int nRGBVertResolution, int nNoiseThreshold, int nPriorityThreshold) {
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust UpdateDisplay) nBrightness:" + nBrightness + " nContrast:" + nContrast + " nHorzPosition:" + nHorzPosition + " nVertPosition:" + nVertPosition + " nRGBFrequency:" + nRGBFrequency + " nRGBPhase:" + nRGBPhase + " nRGBHorzResolution:" + nRGBHorzResolution + " nRGBVertResolution:" + nRGBVertResolution + " nNoiseThreshold:" + nNoiseThreshold + " nPriorityThreshold:" + nPriorityThreshold);
		// Values are stored raw in device units and the slider is not refreshed here, so the
		// active parameter shows a new value only after its toggle is chosen again.
		brightness = nBrightness;
		contrast = nContrast;
		horzPosition = nHorzPosition;
		vertPosition = nVertPosition;
		rgbFrequency = nRGBFrequency;
		rgbPhase = nRGBPhase;
		rgbHorzResolution = nRGBHorzResolution;
		rgbVertResolution = nRGBVertResolution;
		noiseThreshold = nNoiseThreshold;
		priorityThreshold = nPriorityThreshold;
		// This releases the wait loop in initDialogManualVideoAdjust.
		displayUpdated = true;
	}

	public void windowActivated(WindowEvent e) {
	}

	/**
	 * Tells the session that this dialog has been closed.
	 */
	public void windowClosed(WindowEvent e) {
		// Both background threads end at their next loop check, and then the session is told the
		// dialog is gone.
		dialogClosed = true;
		session.closingManualVideoAdjustDlg();
	}

	/**
	 * Turns off the test pattern and disposes the dialog.
	 */
	public void windowClosing(WindowEvent e) {
		// Reached from the title bar close. It turns the pattern off and disposes the dialog,
		// which in turn raises windowClosed.
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust windowClosing)");
		closeTestPattern();
		dispose();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * The flag accessors synchronize on the dialog, so the event thread and the sender thread see
	 * each other's writes.
	 */
	private synchronized void changingSliderParameters(boolean bChanging) {
		sliderParamsChanging = bChanging;
	}

	private synchronized boolean areSliderParametersChanging() {
		return sliderParamsChanging;
	}

	private synchronized void sliderValueChanged(boolean bValueChanged) {
		sliderValueChangePending = bValueChanged;
	}

	private synchronized boolean hasSliderValueChanged() {
		return sliderValueChangePending;
	}

	/**
	 * Clears the pending flag only if the slider still shows the value just sent. A move made
	 * during the send keeps the flag set, so the next poll sends the newer value.
	 */
	private synchronized void clearSliderValueChangedIfUnmoved(int nSentValue) {
		if (valueSlider.getValue() == nSentValue) {
			sliderValueChangePending = false;
		}
	}

	/**
	 * This method waits for the handling of a slider value change request
	 * to be completed so it will not conflict with any slider parameter
	 * change request.
	 */
	void waitForPendingSliderValueChangeToClear() {
		// Polls every 100 ms for up to 20 tries, about two seconds, then continues either way;
		// test mode stops after a single sleep. The toggle handlers call this on the event thread,
		// so the dialog does not repaint during the wait.
		if (hasSliderValueChanged()) {
			Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust waitForPendingSliderChangeToClear) m_bSliderParameterChanged, waiting for it to clear");
			int nAttemptsRemaining = 20; // so we don't wait indefinitely
			while (hasSliderValueChanged() && nAttemptsRemaining > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				nAttemptsRemaining--;
				if (PanelToolbar.testMode) {
					break;
				}
			}
		}
	}

	/**
	 * The value is set last, after the new bounds, so it is clamped to this parameter's range
	 * rather than the previous one's.
	 */
	void setSliderParams(int minimum, int maximum, int nMajorTickSpace, int nMinorTickSpace, int nValue) {
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust setSliderParams)");
		valueSlider.setMinimum(minimum);
		valueSlider.setMaximum(maximum);
		valueSlider.setMajorTickSpacing(nMajorTickSpace);
		valueSlider.setMinorTickSpacing(nMinorTickSpace);
		valueSlider.setValue(nValue);
	}

	/**
	 * nValue is the packet delta divided by ten, in the range 0 to 50, and the label multiplies it
	 * back. A delta of 237 shows as 23 on the bar and 230 on the label.
	 */
	void setPerformanceMonitor(int nValue) {
		performanceBar.setValue(nValue);
		performanceValueLabel.setText(nValue * 10 + "");
	}

	void jButtonIncrement_actionPerformed(ActionEvent e) {
		//Increment by one step when the increment button is pressed
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust jButtonIncrement_actionPerformed)");
		// JSlider keeps the value within its range, so pressing at the maximum changes nothing and
		// fires no event. The same holds for decrement at the minimum.
		valueSlider.setValue(valueSlider.getValue() + 1);
	}

	void jButtonDecrement_actionPerformed(ActionEvent e) {
		//Decrement by one step when the decrement button is pressed
		Trace.logInfo("VideoViewerTrace", "(JDialogManualVideoAdjust jButtonDecrement_actionPerformed)");
		valueSlider.setValue(valueSlider.getValue() - 1);
	}

	/**
	 * Disables the controls in its constructor, then on its own thread sends the auto-adjust
	 * command and resends it until the session reports an acknowledgement or five resends are used
	 * up.
	 */
	private class ThreadWaitForAutoVideoAdjust implements Runnable {
		public ThreadWaitForAutoVideoAdjust() {
			enableAllControls(false);
			new Thread(this).start();
		}

		public void run() {
			try {
				session.cmdAutoVideoAdjust();
				// Initial delay before checking for the ACK packet
				Thread.sleep(500);
				// Up to five resends 150 ms apart follow the first 500 ms wait, so the controls
				// return after about 1.25 seconds of sleeping plus send time, whether or not an
				// acknowledgement came.
				int nAttemptsRemaining = 5;
				while (!session.autoVideoAdjustAckReceived() && nAttemptsRemaining > 0) {
					try {
						// A failed resend is ignored and still counts as one attempt.
						session.cmdAutoVideoAdjust();
					} catch (IOException ex) {
					}
					Thread.sleep(150);
					nAttemptsRemaining--;
				}
				// Help and Close are never disabled, so the dialog can be closed while the request
				// runs.
				enableAllControls(true);
			} catch (IOException ex) {
				// Every path in this method enables the controls again once the request ends.
				enableAllControls(true);
				ex.printStackTrace();
			} catch (InterruptedException e) {
				enableAllControls(true);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The sender thread is started by its constructor. It polls every 200 ms and waits an extra
	 * 100 ms after each send.
	 */
	private class ThreadChangeVideoValue implements Runnable {
		public ThreadChangeVideoValue() {
			new Thread(this).start();
		}

		/**
		 * Handles slider bar value adjustments
		 */
		public void run() {
			while (!dialogClosed) {
				try {
					// Only one value is sent per poll, the slider's value at that moment, so a
					// burst of moves becomes a single command.
					if (hasSliderValueChanged()) {
						// The value is read once so that the command and the later unmoved check
						// use the same number.
						int nSentValue = valueSlider.getValue();

						// move this new value to server
						if (selectedControl == captureWidthToggle) {
							session.cmdChangeRGBFrequency(nSentValue);
						} else if (selectedControl == fineAdjustToggle) {
							session.cmdChangeRGBPhase(nSentValue * fineAdjustDivisor);
						} else if (selectedControl == horzPositionToggle) {
							session.cmdChangeHorzPosition(nSentValue + horzPositionBase);
						} else if (selectedControl == vertPositionToggle) {
							session.cmdChangeVertPosition(nSentValue + vertPositionBase);
						} else if (selectedControl == contrastToggle) {
							session.cmdChangeContrast(nSentValue);
						} else if (selectedControl == brightnessToggle) {
							session.cmdChangeBrightness(nSentValue);
						} else if (selectedControl == noiseThresholdToggle) {
							session.cmdChangeNoiseThreshold(nSentValue);
						} else if (selectedControl == priorityThresholdToggle) {
							session.cmdChangePriorityThreshold(nSentValue);
						}
						// For AVC encoding the session is asked to refresh after every command
						// except a fine adjust change.
						if (selectedControl != fineAdjustToggle) {
							if (session.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC) {
								session.refreshAfterCommand();
							}
						}
						// This runs after the command, so a move made while it was being sent is
						// not cleared.
						clearSliderValueChangedIfUnmoved(nSentValue);
						// wait for server to process this change
						Thread.sleep(100);
					}
					Thread.sleep(200);
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", "Unable to process JDialogManualVideoAdjust ThreadChangeSliderValue: " + e.getMessage(), e);
					break;
				} catch (InterruptedException ex) {
					//TODO: Is it ok to ignore interruptederror?
				}
			}
		}
	}

	/**
	 * Periodically updates the performance monitor with the number of
	 * video packets received.
	 */
	private class PerformanceMonitorThread implements Runnable {
		/**
		 * Holds the packet total at the last sample, which is the baseline for the next delta.
		 */
		long nTotalVideoPackets = 0;

		public PerformanceMonitorThread(long lTotalVideoPackets) {
			nTotalVideoPackets = lTotalVideoPackets;
			Thread t = new Thread(this);
			// The sampling thread runs at the highest thread priority.
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}

		public void run() {
			long nDelta = 0;
			while (!dialogClosed) {
				try {
					// Update the performance monitor every 2 seconds
					Thread.sleep(2000);
					// The delta since the baseline is clamped to 0 to 500 before scaling, so the
					// bar's 0 to 50 range is never exceeded. A negative delta reads as 0.
					nDelta = session.getDeltaVideoPackets(nTotalVideoPackets);
					nTotalVideoPackets = session.getTotalVideoPacketsReceived();
					if (nDelta < 0) {
						nDelta = 0;
					} else if (nDelta > 500) {
						nDelta = 500;
					}
					setPerformanceMonitor((int) nDelta / 10);
				} catch (InterruptedException e) {
					// Outside test mode an interrupt only cuts one sleep short, and the loop
					// continues.
					if (PanelToolbar.testMode) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Called before the auto-adjust thread starts and again from that thread when it ends. A
	 * NullPointerException from any setter is swallowed, which leaves the controls after it in
	 * their previous state.
	 */
	private void enableAllControls(boolean enable) {
		try {
			captureWidthToggle.setEnabled(enable);
			fineAdjustToggle.setEnabled(enable);
			horzPositionToggle.setEnabled(enable);
			vertPositionToggle.setEnabled(enable);
			contrastToggle.setEnabled(enable);
			brightnessToggle.setEnabled(enable);
			noiseThresholdToggle.setEnabled(enable);
			priorityThresholdToggle.setEnabled(enable);
			valueSlider.setEnabled(enable);
			autoAdjustButton.setEnabled(enable);
			refreshButton.setEnabled(enable);
			testPatternToggle.setEnabled(enable);
			incrementButton.setEnabled(enable);
			decrementButton.setEnabled(enable);
		} catch (NullPointerException npe) {
			// ignored
		}
	}

	/**
	 * The off command is sent only when the toggle shows the pattern as on. The toggle itself is
	 * left selected, and a send failure is logged.
	 */
	private void closeTestPattern() {
		if (testPatternToggle.isSelected()) {
			try {
				session.cmdVideoTestPattern(false);
			} catch (IOException ex) {
				Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Turns off the test pattern when escape is pressed.
	 */
	public boolean doEscape() {
		// The pattern is turned off before false is returned to the caller in JDialogCentered.
		closeTestPattern();
		return false;
	}

	/**
	 * Make this dialog always on top when made visible, or bring it to the
	 * front when that is not available.
	 */
	public void setVisible(boolean b) {
		// The on-top request is made before the superclass shows the window. If it fails, toFront
		// is called only in test mode, while a library that never loaded always falls back to
		// toFront.
		if (b) {
			if (Win32Library.isWin32LibLoaded()) {
				try {
					win32Library.alwaysOnTop(this);
				} catch (ExceptionRequestFailed ex) {
					if (PanelToolbar.testMode) {
						this.toFront();
					}
				}
			} else {
				this.toFront();
			}
		}
		super.setVisible(b);
	}

	/**
	 * The slider look of the dialog (re-nested from JDialogManualVideoAdjust$VideoAdjustSliderUI).
	 */
	class VideoAdjustSliderUI extends javax.swing.plaf.basic.BasicSliderUI {
		/**
		 * Adds nothing to BasicSliderUI; installing it replaces the Metal slider look with the
		 * basic one.
		 */
		public VideoAdjustSliderUI(javax.swing.JSlider slider) {
			super(slider);
		}
	}
}

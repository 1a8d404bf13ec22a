/*
 * Builds the toolbar strip shown with an appliance video viewer and turns clicks on it into
 * session calls. The constructor stores the session, appliance and help topic, then
 * createComponents runs jbInit to build nested GridBag panels and a 2x2 button grid. It then
 * registers one shared ActionListener for the six buttons and one shared ItemListener for the
 * three checkboxes and the acceleration combo, and fills both combos. Button clicks reach the
 * session, the help launcher or a screen capture of the appliance panel, while checkbox and
 * acceleration changes go to the session's appliance window. setMouseAcceleration works the other
 * way, showing an acceleration value in the combo.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *
 * Panel contains command buttons for the application
 *
 */
public class PanelCommandButtons extends JPanel
{

    // internationalized strings;
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    /**
     * Every listener reads this field when an event arrives, not when it was registered, so
     * replacing it through initToolbar redirects all later clicks and checkbox changes.
     */
    private ApplianceSession session;
	/**
	 * Component handed to the screen capture when the capture button is pressed.
	 */
	private JPanelAppliance appliance;

    /**
     * correct height and width of this panel once it has been created with a good toolbar layout
     *
     */
    private int panelHeight = 0;
    /**
     * Preferred size recorded at the end of jbInit; both stay 0 if jbInit throws before that
     * point, and neither is updated if the contents later change size.
     */
    private int panelWidth = 0;

    // toolbar panels
    private GridBagLayout mainLayout = new GridBagLayout();
    /**
     * Row that holds the five toolbar groups in GridBag columns 0 to 4: macro send group, modifier
     * checkboxes, acceleration combo, video adjust button and the command button grid.
     */
    private JPanel leftPanel = new JPanel();
    private GridBagLayout leftLayout = new GridBagLayout();

    // control buttons
    private JPanel ctrlPanel = new JPanel();
    private GridBagLayout ctrlLayout = new GridBagLayout();
    /**
     * The ctrl, alt and sysReq checkboxes act as latched modifiers: each change is copied to the
     * matching state field and passed on to the appliance window.
     */
    private JCheckBox ctrlCheckBox = new JCheckBox();
    private JCheckBox altCheckBox = new JCheckBox();
    private JPanel macroPanel = new JPanel();
    private GridBagLayout macroLayout = new GridBagLayout();

    // command buttons
    private JPanel buttonPanel = new JPanel();
    private JButton terminateButton = new JButton();
    private JButton helpButton = new JButton();
    private Image icon = null;


    /**
     * for macro
     *
     */
    private JPanel macroButtonPanel = new JPanel();
    private GridBagLayout macroButtonLayout = new GridBagLayout();

    /** the macro send button */
    private JButton sendMacroButton = new JButton();
    private Border macroButtonEtched;
    private Border ctrlBorder;
    private TitledBorder macroButtonBorder;
    /**
     * Filled only with KeyboardMacro objects in createComponents, which lets the send handler cast
     * the selected item back to KeyboardMacro.
     */
    private JComboBox macroCombo = new JComboBox();
    private JCheckBox sysReqCheckBox = new JCheckBox();
    private JButton refreshButton = new JButton();
    private JButton captureButton = new JButton();
    private GridLayout buttonGridLayout = new GridLayout();
    private Border macroEtched;
    private TitledBorder macroBorder;
    /**
     * Holds three labels looked up from the resource manager; the item listener turns a selected
     * label into acceleration 5, 4 or 0, and setMouseAcceleration picks a label from a number.
     */
    private JComboBox accelCombo = new JComboBox();
    private JPanel videoPanel = new JPanel();
    private Border videoEtched;
    private GridBagLayout videoLayout = new GridBagLayout();
    private TitledBorder videoBorder;
    private JButton videoAdjustButton = new JButton();
    protected Frame owner;
	private int mode;
	private String helpTopic;
	/**
	 * Mirrors of the three checkboxes, written in the item listener just before each new value is
	 * sent to the appliance window.
	 */
	private boolean ctrlState = false;
	private boolean altState = false;
	private boolean sysReqState = false;
	/**
	 * Macro list from KeyboardMacro.createMacrosGlacierD, still held after its entries are copied
	 * into macroCombo.
	 */
	private KeyboardMacro[] macros;

	/**
	 * Constructor
	 *
	 * @param window
	 * @param cameraMode
	 * @param appliance
	 * @param session
	 * @param topic
	 */
	public PanelCommandButtons(Frame window, int cameraMode, JPanelAppliance appliance, ApplianceSession session, String topic)
	{
		this.session = session;
		this.appliance = appliance;
		owner = window;
		if (owner != null)
		{

			if (owner instanceof JFrame)
			{

			}
		}

		mode = cameraMode;
		helpTopic = topic;

		// helpTopic has to be assigned before this call, because jbInit disables the help button
		// when the topic is null or empty.
		createComponents();

	}

    /**
     * Instantiate and configure components
     *
     *
     */
    private void createComponents()
    {

        // A failure in jbInit is only printed, so construction carries on and the listeners and
        // combo items below are still set up on whatever part of the layout was built.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        //
        // standard button listeners
        //
        ActionListener buttonListener = new ActionListener()
        {
            // Dispatches on the event source by identity, so each button needs its own branch; a
            // registered button without a branch is logged and otherwise ignored.
            public void actionPerformed(final ActionEvent ae)
            {

                Trace.logInfo(decodeString(""), decodeString("") + ae.getActionCommand() + decodeString("") + ae.getSource());

                Object bsrc = ae.getSource();

                if (bsrc == sendMacroButton)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
                    // An empty combo returns null here, and that null is passed to the session as
                    // it is.
                    KeyboardMacro macro = (KeyboardMacro)macroCombo.getSelectedItem();
					session.cmdSendMacroKeystrokes(macro);
                }
                else if (bsrc == videoAdjustButton)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));

					session.displayManualVideoAdjustDlg();

                }
                else if (bsrc == helpButton)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
                    Help.launchHelp(helpTopic, decodeString(""));
                }
                else if (bsrc == terminateButton)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
					session.getApplianceWindow().terminate();
                }
                else if (bsrc == captureButton)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
                    // A new helper is made for each click and captures the appliance panel.
                    GuiUtils utils = new GuiUtils();
                    utils.captureToFile(appliance);
                }
                else if (bsrc == refreshButton)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
					// Only the refresh branch catches failures; it logs them, while exceptions
					// from the other branches leave this handler on the event dispatch thread.
					try
					{
						session.cmdRefreshPane();
					}
					catch(Exception e)
					{
						Trace.logError(decodeString(""), decodeString(""), e);
					}
                }

            }

            /**
             * Reverses the XOR masking applied to this listener's string literals.
             */
            private String decodeString(String s)
            {
                // Inside this listener an unqualified decodeString call resolves to this method,
                // not the outer class's one, so literals here must be encoded with this key cycle
                // of 24, 34, 40, 26, 50; for example index 7 gives 7 % 5 = 2, key 40.
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++)
                {
                    int key;
                    switch (i % 5)
                    {
                        case 0:
                            key = 24;
                            break;
                        case 1:
                            key = 34;
                            break;
                        case 2:
                            key = 40;
                            break;
                        case 3:
                            key = 26;
                            break;
                        default:
                            key = 50;
                            break;
                    }
                    // XOR with the same key twice gives back the original character, so this
                    // routine also produces the encoded form.
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars);
            }
        };
        sendMacroButton.addActionListener(buttonListener);
        helpButton.addActionListener(buttonListener);
        terminateButton.addActionListener(buttonListener);
        captureButton.addActionListener(buttonListener);
        refreshButton.addActionListener(buttonListener);
		videoAdjustButton.addActionListener(buttonListener);

        ItemListener checkListener = new ItemListener()
        {
            public void itemStateChanged(final ItemEvent ie)
            {
				// Sources are compared by identity against the three checkboxes first; anything
				// else falls through to the acceleration combo check.
				Object bsrc = ie.getSource();
				if (bsrc == ctrlCheckBox)
				{
					int state = ie.getStateChange();
					boolean buttonActive;
					if (state == ItemEvent.SELECTED)
					{
						buttonActive = true;
					}
					else
					{
						buttonActive = false;
					}

					// The appliance window is cast to JFrameViewerCmdPanel, so a session whose
					// window has another type throws ClassCastException here, and the same holds
					// in the alt, sysReq and combo branches.
					ctrlState = buttonActive;
					((JFrameViewerCmdPanel)session.getApplianceWindow()).activateCtrlButtonState( ctrlState );
				}
				else if (bsrc == altCheckBox)
				{
					int state = ie.getStateChange();
					boolean buttonActive;
					if (state == ItemEvent.SELECTED)
					{
						buttonActive = true;
					}
					else
					{
						buttonActive = false;
					}

					altState = buttonActive;
					((JFrameViewerCmdPanel)session.getApplianceWindow()).activateAltButtonState( altState );
				}
				else if (bsrc == sysReqCheckBox)
				{
					int state = ie.getStateChange();
					boolean buttonActive;
					if (state == ItemEvent.SELECTED)
					{
						buttonActive = true;
					}
					else
					{
						buttonActive = false;
					}

					sysReqState = buttonActive;
					((JFrameViewerCmdPanel)session.getApplianceWindow()).activateSysReqButtonState( sysReqState );
				}
				else
				{

					if (ie.getSource() == accelCombo)
					{

						// Changing the combo's selection fires a DESELECTED event for the old item
						// and a SELECTED event for the new one; returning on the first keeps the
						// acceleration from being set twice.
						if (ie.getStateChange() != ItemEvent.SELECTED)
						{
							return;
						}

						String item = (String)ie.getItem();
						JFrameViewerCmdPanel window = (JFrameViewerCmdPanel)session.getApplianceWindow();

						// An item equal to the first lookup sets acceleration 5, one equal to the
						// second sets 4, and any other item sets 0.
						if (item == resources.getString(decodeString("")))
						{
							window.setMouseAcceleration(5);
						}
						else if (item == resources.getString(decodeString("")))
						{
							window.setMouseAcceleration(4);
						}
						else
						{
							window.setMouseAcceleration(0);
						}
					}
				}
			}

            /**
             * Reverses the XOR masking applied to this listener's string literals.
             */
            private String decodeString(String s)
            {
                // This listener's own key cycle is 125, 28, 18, 76, 94; for example index 9 gives
                // 9 % 5 = 4, key 94.
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++)
                {
                    int key;
                    switch (i % 5)
                    {
                        case 0:
                            key = 125;
                            break;
                        case 1:
                            key = 28;
                            break;
                        case 2:
                            key = 18;
                            break;
                        case 3:
                            key = 76;
                            break;
                        default:
                            key = 94;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars);
            }
        };


        ctrlCheckBox.addItemListener(checkListener);
        altCheckBox.addItemListener(checkListener);
        sysReqCheckBox.addItemListener(checkListener);

        // The macro array's order becomes the combo's order, and the first macro ends up selected.
        macros = KeyboardMacro.createMacrosGlacierD();
        for(int i = 0; i < macros.length; i++)
        {
            macroCombo.addItem(macros[i]);
        }

		// A new JCheckBox starts unselected, so these calls change no state and fire no item event
		// even though the listener is already attached.
		altCheckBox.setSelected(false);
		ctrlCheckBox.setSelected(false);
		sysReqCheckBox.setSelected(false);

		accelCombo.addItem(resources.getString(decodeString("")));
		accelCombo.addItem(resources.getString(decodeString("")));
		accelCombo.addItem(resources.getString(decodeString("")));

		// Attached only after the items are added: adding the first item to an empty combo selects
		// it and fires an item event, which would otherwise send an acceleration to the window
		// during construction.
		accelCombo.addItemListener(checkListener);
    }

    /**
     * Instantiate and configure components
     *
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        setLayout(mainLayout);
        // start panel on the left

        macroButtonEtched = BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140));
        // All four titled etched borders share the same highlight and shadow colours, and their
        // titles come from the resource manager.
        macroButtonBorder = new TitledBorder(macroButtonEtched, resources.getString(decodeString("")));
		macroEtched = BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140));
        macroBorder = new TitledBorder(macroEtched, resources.getString(decodeString("")));
        ctrlBorder = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140)), resources.getString(decodeString("")));
        videoEtched = BorderFactory.createEtchedBorder(
						Color.white,new Color(148, 145, 140));
		videoBorder = new TitledBorder(videoEtched, resources.getString(decodeString("")));
        leftPanel.setLayout(leftLayout);
        leftPanel.setBorder(null);
        this.ctrlPanel.setLayout(ctrlLayout);
        this.ctrlPanel.setBorder(ctrlBorder);
        sysReqCheckBox.setText(resources.getString(decodeString("")));
        ctrlCheckBox.setText(resources.getString(decodeString("")));
        altCheckBox.setText(resources.getString(decodeString("")));
        buttonPanel.setLayout(buttonGridLayout);
		// Two rows by two columns with 5 pixel gaps; GridLayout fills row by row, so the add order
		// below puts refresh and help on top and capture and terminate underneath.
		buttonGridLayout.setColumns(2);
		buttonGridLayout.setHgap(5);
		buttonGridLayout.setRows(2);
		buttonGridLayout.setVgap(5);
        terminateButton.setText(resources.getString(decodeString("")));
        helpButton.setText(resources.getString(decodeString("")));
        refreshButton.setText(resources.getString(decodeString("")));
        captureButton.setText(resources.getString(decodeString("")));
        macroPanel.setLayout(macroLayout);
        macroPanel.setBorder(macroBorder);
        macroButtonPanel.setLayout(macroButtonLayout);
        macroButtonPanel.setBorder(macroButtonBorder);
        sendMacroButton.setText(resources.getString(decodeString("")));
        // Fixes the combo's preferred size at 110 by 24 pixels instead of one computed from the
        // macro entries.
        macroCombo.setPreferredSize(new Dimension(110, 24));
        videoPanel.setLayout(videoLayout);
        videoPanel.setBorder(videoBorder);
        videoAdjustButton.setText(resources.getString(decodeString("")));
        // Weight 1.0 with horizontal fill lets leftPanel take all extra width of this panel.
        add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // An internal y padding of 3 makes the checkbox group 3 pixels taller than its preferred
        // height.
        leftPanel.add(ctrlPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 3));
        ctrlPanel.add(ctrlCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        ctrlPanel.add(altCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        ctrlPanel.add(sysReqCheckBox, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // This group holds the acceleration combo, not the macro list; its internal y padding is
        // 6.
        leftPanel.add(macroPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 6));
        macroPanel.add(accelCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		leftPanel.add(videoPanel, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 6));
		videoPanel.add(videoAdjustButton, null);
		// The button grid keeps its preferred size (no fill) and sits at the east side of its
		// cell.
		leftPanel.add(buttonPanel, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		buttonPanel.add(refreshButton, null);
        buttonPanel.add(helpButton, null);
        buttonPanel.add(captureButton, null);
        buttonPanel.add(terminateButton, null);
        // Added last but given gridx 0, so the macro send group appears leftmost; GridBag places
        // by constraints, not by add order.
        leftPanel.add(macroButtonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        macroButtonPanel.add(sendMacroButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                                     , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
        macroButtonPanel.add(macroCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // Measured after every child is added; taking the size earlier would leave out the groups
        // added later.
        panelHeight = (int)getPreferredSize().getHeight();
        panelWidth = (int)getPreferredSize().getWidth();

		// With no topic the help button is disabled, so its listener branch cannot run with a null
		// or empty topic.
		if (helpTopic == null || helpTopic.length() == 0)
		{
			helpButton.setEnabled(false);
		}
    }

	/**
	 * Swaps the session read by all listeners and shows the panel.
	 */
	public void initToolbar(ApplianceSession session)
	{
		this.session = session;
		setVisible(true);

	}

    /**
     * get height needed by this panel
     *
     * @return height used to size calling window
     */
    public int getPanelHeight()
    {
        // Value recorded in jbInit, or 0 if jbInit failed before measuring.
        return panelHeight;
    }

	    /**
     * get width needed by this panel
     *
     * @return width used to size calling window
     */
    public int getPanelWidth()
    {
        return panelWidth;
    }

    /**
     * display the current mouse acceleration setting
     *
     * @param accel set the acceleration to this setting
     */
    public void setMouseAcceleration(int accel)
    {
        // 0 selects the first label, 5 the second, and any other value, for example 4, the third.
        switch(accel)
        {
            case 0:
                // When the selection actually changes, setSelectedItem fires the combo's item
                // listener, which in turn calls setMouseAcceleration on the appliance window.
                accelCombo.setSelectedItem(resources.getString(decodeString("")));
                break;

            case 5:
                accelCombo.setSelectedItem(resources.getString(decodeString("")));
                break;

            default:
                accelCombo.setSelectedItem(resources.getString(decodeString("")));
                break;
        }

    }

    /**
     * Reverses the XOR masking applied to this class's string literals.
     */
    private static String decodeString(String s)
    {
        // Class-level key cycle of 31, 48, 2, 14, 30, used by the static resources field and by
        // methods outside the two listeners; for example index 5 gives 5 % 5 = 0, key 31.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 30;
                    break;
            }
            // Each character is XORed with its key, so applying the routine twice gives back the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}

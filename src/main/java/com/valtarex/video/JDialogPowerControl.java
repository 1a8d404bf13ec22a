/*
 * Shows a non-modal dialog for one ApplianceSession, with power-on, power-off and power-cycle
 * buttons, a status label and a close button. The constructor builds the layout in jbInit, packs
 * it, then starts a status-polling thread that writes powerState and queues display updates. Each
 * power button logs and then runs the matching session call on a fresh thread, so the event thread
 * never waits on the session. The close button stops the poller before hiding and disposing the
 * dialog. Every label and title is looked up in a shared ResourceManager, and every literal key
 * passes through zkmToString first.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Power control dialog.
 */
public class JDialogPowerControl extends JDialogCentered
{

    /**
     * Shared by all instances and looked up once, when the class is initialised.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));

    /**
     * Tag for every Trace.logInfo call here and in the polling thread.
     */
    static String logTag = zkmToString("");

    JPanel mainPanel = new JPanel();

    JPanel statusPanel = new JPanel();

    TitledBorder titledBorder;

    JLabel statusLabel = new JLabel();

    JButton closeButton = new JButton();

    JPanel powerButtonsPanel = new JPanel();

    JLabel powerOffLabel = new JLabel();

    JLabel powerOnLabel = new JLabel();

    JButton powerOffButton = new JButton();

    JLabel powerCycleLabel = new JLabel();

    JButton powerCycleButton = new JButton();

    JButton powerOnButton = new JButton();

    GridBagLayout powerButtonsLayout = new GridBagLayout();

    GridBagLayout statusLayout = new GridBagLayout();

    GridBagLayout mainLayout = new GridBagLayout();

    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Target of all three power commands and of status polling; set once in the constructor.
     */
    ApplianceSession applianceSession;

    /**
     * Started at the end of the constructor and stopped only by the close handler.
     */
    JDialogPowerControl$ThreadGetPowerStatus powerStatusThread;

    /**
     * Stays -1 until the first poll stores the result of getPowerState; written from the polling
     * thread.
     */
    int powerState = -1;

    /**
     * Filled lazily by the first icon lookup in jbInit, so the later buttons reuse the same Class
     * instead of calling classForName again.
     */
    static Class imageResourceClass;

    /**
     * Constructor.
     *
     * @param frame            Parent frame.
     * @param applianceSession Appliance session.
     */
    public JDialogPowerControl(Frame frame, ApplianceSession applianceSession)
    {
        // false makes the dialog non-modal, so the constructor returns while the dialog stays open
        // and the poller keeps running.
        super(frame, "", false);
        Trace.logInfo(logTag, zkmToString(""));
        this.applianceSession = applianceSession;

        // Layout failures of type Exception are printed and swallowed, so construction still goes
        // on to set the default button and start the polling thread.
        try
        {
            jbInit();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Enter activates the close button.
        getRootPane().setDefaultButton(closeButton);
        // Created only after applianceSession is assigned, because each poll reads that field
        // through this dialog.
        powerStatusThread = new JDialogPowerControl$ThreadGetPowerStatus(this);
        powerStatusThread.start();
    }

    /**
     * Creates the dialog without a parent frame or session.
     */
    public JDialogPowerControl()
    {
        this(null, null);
    }

    private void jbInit() throws Exception
    {
        // The empty title is replaced below from the resource bundle; statusPanel keeps the
        // reference as its border.
        titledBorder = new TitledBorder("");
        mainPanel.setLayout(mainLayout);
        this.getContentPane().setLayout(contentLayout);
        statusPanel.setBorder(titledBorder);
        statusPanel.setRequestFocusEnabled(false);
        statusPanel.setLayout(statusLayout);
        titledBorder.setTitle(resourceManager.getString(zkmToString("")));
        statusLabel.setRequestFocusEnabled(false);
        statusLabel.setText(resourceManager.getString(zkmToString("")));
        closeButton.setText(resourceManager.getString(zkmToString("")));
        closeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonClose_actionPerformed(e);
            }
        });
        powerButtonsPanel.setLayout(powerButtonsLayout);
        powerOffLabel.setRequestFocusEnabled(false);
        powerOffLabel.setText(resourceManager.getString(zkmToString("")));
        powerOnLabel.setRequestFocusEnabled(false);
        powerOnLabel.setText(resourceManager.getString(zkmToString("")));
        // Giving the same 32x32 size as maximum, minimum and preferred pins the button so
        // GridBagLayout cannot stretch or shrink it.
        powerOffButton.setMaximumSize(new Dimension(32, 32));
        powerOffButton.setMinimumSize(new Dimension(32, 32));
        powerOffButton.setPreferredSize(new Dimension(32, 32));
        // The icon URL is resolved through the class loaded by name; the assignment inside the
        // conditional caches it for the two later buttons.
        powerOffButton.setIcon(new ImageIcon((imageResourceClass == null
                ? (imageResourceClass = classForName(zkmToString(""))) : imageResourceClass)
                .getResource(zkmToString(""))));
        powerOffButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonPowerOff_actionPerformed(e);
            }
        });
        powerCycleLabel.setRequestFocusEnabled(true);
        powerCycleLabel.setToolTipText("");
        powerCycleLabel.setText(resourceManager.getString(zkmToString("")));
        powerCycleButton.setMaximumSize(new Dimension(32, 32));
        powerCycleButton.setMinimumSize(new Dimension(32, 32));
        powerCycleButton.setPreferredSize(new Dimension(32, 32));
        powerCycleButton.setIcon(new ImageIcon((imageResourceClass == null
                ? (imageResourceClass = classForName(zkmToString(""))) : imageResourceClass)
                .getResource(zkmToString(""))));
        powerCycleButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonPowerCycle_actionPerformed(e);
            }
        });
        powerOnButton.setMaximumSize(new Dimension(32, 32));
        powerOnButton.setMinimumSize(new Dimension(32, 32));
        powerOnButton.setPreferredSize(new Dimension(32, 32));
        powerOnButton.setIcon(new ImageIcon((imageResourceClass == null
                ? (imageResourceClass = classForName(zkmToString(""))) : imageResourceClass)
                .getResource(zkmToString(""))));
        powerOnButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonPowerOn_actionPerformed(e);
            }
        });
        this.setTitle(resourceManager.getString(zkmToString("")));
        // The content pane has one cell; mainPanel fills it with weight 1.0 both ways, shifted two
        // pixels left by the negative inset and given five extra pixels of height.
        getContentPane().add(
                mainPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, -2, 0, 5),
                        0, 5));
        // Buttons sit in column 0 and labels in column 1, rows 0 to 2 in the order on, off, cycle;
        // gridx and gridy fix each cell, so the order of add calls does not matter.
        powerButtonsPanel.add(powerOnButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 11, 0, 0), 0, 0));
        powerButtonsPanel.add(powerOffButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(7, 11, 0, 0), 0, 0));
        powerButtonsPanel.add(powerOffLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 10, 0, 16), 19, 17));
        powerButtonsPanel.add(powerOnLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 16), 23, 11));
        powerButtonsPanel.add(powerCycleButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(6, 11, 21, 0), 0, 0));
        powerButtonsPanel.add(powerCycleLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 21, 16), 15, 10));
        // mainPanel stacks the status panel in row 0, power buttons in row 1 and close in row 2;
        // the 135-pixel left inset pushes close toward the right.
        mainPanel.add(closeButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 135, 24, 11), 16, 6));
        mainPanel.add(statusPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(17, 19, 0, 11), -1, 0));
        statusPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 4, 9, 0), 113, 10));
        mainPanel.add(powerButtonsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 19, 0, 11), -7, 0));
    }

    /**
     * Runs setPowerOff on a new thread so a slow session call cannot freeze the event thread; no
     * result is checked, and the new state appears only through the next poll.
     */
    void jButtonPowerOff_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(logTag, zkmToString(""));

        new Thread(new Runnable()
        {

            public void run()
            {
                applianceSession.setPowerOff();
            }
        }).start();
    }

    /**
     * Same pattern as power-off: one new thread per click, result left to the poller.
     */
    void jButtonPowerOn_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(logTag, zkmToString(""));

        new Thread(new Runnable()
        {

            public void run()
            {
                applianceSession.setPowerOn();
            }
        }).start();
    }

    /**
     * Same pattern again; repeated clicks start overlapping threads, each calling setPowerCycle
     * once.
     */
    void jButtonPowerCycle_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(logTag, zkmToString(""));

        new Thread(new Runnable()
        {

            public void run()
            {
                applianceSession.setPowerCycle();
            }
        }).start();
    }

    /**
     * Polling is stopped first so the thread does not go on queuing updates for a dialog that
     * dispose has released.
     */
    void jButtonClose_actionPerformed(ActionEvent e)
    {
        powerStatusThread.stopThread();
        setVisible(false);
        dispose();
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so a missing
     * class escapes the constructor's catch of Exception rather than being printed and ignored.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Same position-keyed XOR as in the polling thread but with a different set of five keys, so a
     * string prepared for one class does not read the same through the other.
     */
    private static String zkmToString(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char ch = chars[index];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 39;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 80;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 32;
                break;
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(chars);
    }

}

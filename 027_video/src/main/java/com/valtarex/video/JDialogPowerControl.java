/*
 * A non-modal dialog that switches an appliance on, switches it off or power-cycles it through an
 * ApplianceSession, with a label showing the current state. The constructor builds the widgets in
 * jbInit, packs, makes Close the default button and starts a ThreadGetPowerStatus. That thread
 * fetches the session's power state into powerState and has the Swing thread relabel and enable
 * the buttons. Each power button makes its session call on a new thread, so the event thread is
 * not held while the appliance responds. Close stops the polling thread and then hides and
 * disposes the dialog.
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

public class JDialogPowerControl extends JDialogCentered
{
    static ResourceManager resourceManager =  ResourceManager.getManager(decodeString(""));
    
    // constants
    static String logSource = decodeString("");
    
    // variables
    JPanel topPanel = new JPanel();
    JPanel infoPanel = new JPanel();
    TitledBorder infoBorder;
    JLabel statusLabel = new JLabel();
    JButton closeButton = new JButton();
    JPanel buttonPanel = new JPanel();
    JLabel powerOffLabel = new JLabel();
    JLabel powerOnLabel = new JLabel();
    JButton powerOffButton = new JButton();
    JLabel powerCycleLabel = new JLabel();
    JButton powerCycleButton = new JButton();
    JButton powerOnButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout infoLayout = new GridBagLayout();
    GridBagLayout topLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Set by the constructor; the no-argument constructor leaves it null. The poller and the
     * button threads call it directly.
     */
    ApplianceSession session;
    JDialogPowerControl$ThreadGetPowerStatus powerStatusThread;
    /**
     * Stays -1 until the first poll. It is written by the polling thread and read on the Swing
     * thread, where -1 and any other value outside 0 to 4 leave the widgets unchanged.
     */
    int powerState = -1;

    //Construct the dialog
    public JDialogPowerControl(Frame parent, ApplianceSession appSession)
    {
       // false makes the dialog non-modal. This constructor never calls setVisible, so showing the
       // dialog is left to the caller.
       super(parent, "", false);

       Trace.logInfo(logSource, decodeString(""));
       this.session = appSession;
	
       try
       {
           jbInit();
           pack();
       }
       catch(Exception e)
       {
           e.printStackTrace();
       }

       // Pressing Enter inside the dialog fires the Close button.
       getRootPane().setDefaultButton(closeButton);
       
       // The poller is started only after the layout has been built and packed, so its first
       // queued update lands on configured widgets.
       powerStatusThread = new JDialogPowerControl$ThreadGetPowerStatus(this);
       powerStatusThread.start();
    }	

    public JDialogPowerControl()
    {
        this(null, null);
    }

    //Component initialization
    private void jbInit() throws Exception
    {
        
	 infoBorder = new TitledBorder("");
	 topPanel.setLayout(topLayout);
	 getContentPane().setLayout(contentLayout);
	 infoPanel.setBorder(infoBorder);
	 infoPanel.setRequestFocusEnabled(false);
	 infoPanel.setLayout(infoLayout);
	 infoBorder.setTitle(resourceManager.getString(decodeString("")));
	 statusLabel.setRequestFocusEnabled(false);
	 statusLabel.setText(resourceManager.getString(decodeString("")));
	 closeButton.setText(resourceManager.getString(decodeString("")));
	 closeButton.addActionListener(new ActionListener(){
		 public void actionPerformed(ActionEvent e)
		{
		    jButtonClose_actionPerformed(e);
		}
	     }
	 );
	 buttonPanel.setLayout(buttonLayout);
	 powerOffLabel.setRequestFocusEnabled(false);
	 powerOffLabel.setText(resourceManager.getString(decodeString("")));
	 powerOnLabel.setRequestFocusEnabled(false);
	 powerOnLabel.setText(resourceManager.getString(decodeString("")));
	 powerOffButton.setMaximumSize(new Dimension(32, 32));
	 powerOffButton.setMinimumSize(new Dimension(32, 32));
	 powerOffButton.setPreferredSize(new Dimension(32, 32));
	 // cachedClass is resolved once by classForName and then reused for all three icons, and
	 // getResource looks each image up relative to that class.
	 powerOffButton.setIcon(new ImageIcon((cachedClass == null ? (cachedClass = classForName(decodeString(""))) : cachedClass).getResource(decodeString(""))));
	 powerOffButton.addActionListener(new ActionListener()
	 {
	     public void actionPerformed(ActionEvent e)
	     {
		 jButtonPowerOff_actionPerformed(e);
	     }
	 }
	 );
	 powerCycleLabel.setRequestFocusEnabled(true);
	 powerCycleLabel.setToolTipText("");
	 powerCycleLabel.setText(resourceManager.getString(decodeString("")));
	 powerCycleButton.setMaximumSize(new Dimension(32, 32));
	 powerCycleButton.setMinimumSize(new Dimension(32, 32));
	 powerCycleButton.setPreferredSize(new Dimension(32, 32));
	 powerCycleButton.setIcon(new ImageIcon((cachedClass == null ? (cachedClass = classForName(decodeString(""))) : cachedClass).getResource(decodeString(""))));
	 powerCycleButton.addActionListener(new ActionListener()
	 {
	     public void actionPerformed(ActionEvent e)
	     {
		 jButtonPowerCycle_actionPerformed(e);
	     }
	 }
	 );
	 powerOnButton.setMaximumSize(new Dimension(32, 32));
	 powerOnButton.setMinimumSize(new Dimension(32, 32));
	 powerOnButton.setPreferredSize(new Dimension(32, 32));
	 powerOnButton.setIcon(new ImageIcon((cachedClass == null ? (cachedClass = classForName(decodeString(""))) : cachedClass).getResource(decodeString(""))));
	 powerOnButton.addActionListener(new ActionListener()
	 {
	     public void actionPerformed(ActionEvent e)
	     {
		 jButtonPowerOn_actionPerformed(e);
	     }
	 }
	 );
	 setTitle(resourceManager.getString(decodeString("")));
	 // topPanel holds infoPanel in row 0, buttonPanel in row 1 and closeButton in row 2. Inside
	 // buttonPanel, column 0 holds the on, off and cycle buttons in rows 0 to 2, and column 1
	 // holds their labels in the same rows.
	 getContentPane().add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, -2, 0, 5), 0, 5));
	 buttonPanel.add(powerOnButton, new GridBagConstraints(0,0, 1, 1, 0.0, 0.0, 10, 0, new Insets(10, 11, 0, 0), 0, 0));
	 buttonPanel.add(powerOffButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 0, new Insets(7, 11, 0, 0), 0, 0));
	 buttonPanel.add(powerOffLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(7, 10, 0, 16), 19, 17));
	 buttonPanel.add(powerOnLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 10, 0, 16), 23, 11));
	 buttonPanel.add(powerCycleButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(6, 11, 21, 0), 0, 0));
	 buttonPanel.add(powerCycleLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 10, 21, 16), 15, 10));
	 topPanel.add(closeButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 135, 24, 11), 16, 6));
	 topPanel.add(infoPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(17, 19, 0, 11), -1, 0));
	 infoPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(4, 4, 9, 0), 113, 10));
	 topPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 19, 0, 11), -7, 0));

    }
	
    //Button events
    void jButtonPowerOff_actionPerformed(ActionEvent e)
    {
	Trace.logInfo(logSource, decodeString(""));

	// The session call runs on a new thread so the dialog stays responsive. The 5000 ms sleep only
	// delays that thread's end and does not hold back the poller, so the label changes once a
	// later poll sees the new state.
	Thread powerOff = new Thread(new Runnable()
	{
	    public void run()
	    {
		session.powerOff();
		
		// An interrupt only cuts the wait short; the exception is swallowed.
		try
		{
		    Thread.sleep(5000);
		}
		catch (Exception e)
		{
		}
		
	    }
	});
	powerOff.start();
    }

    void jButtonPowerOn_actionPerformed(ActionEvent e)
    {
	Trace.logInfo(logSource, decodeString(""));

	Thread powerOn = new Thread(new Runnable()
	{
	    public void run()
	    {
		// Runs the same way as power off: a background session call, then a 5000 ms wait on that
		// thread.
		session.powerOn();
		
		try
		{
		    Thread.sleep(5000);
		}
		catch (Exception e)
		{
		}
	    }
	});
	powerOn.start();
    }

    void jButtonPowerCycle_actionPerformed(ActionEvent e)
    {
	Trace.logInfo(logSource, decodeString(""));

	Thread powerCycle = new Thread(new Runnable()
	{
	    public void run()
	    {
		// Runs the same way as the other two power actions, with its own background thread.
		session.powerCycle();
		
		try
		{
		    Thread.sleep(5000);
		}
		catch (Exception e)
		{
		}
	    }
	});
	powerCycle.start();
    }

    // Close button event
    void jButtonClose_actionPerformed(ActionEvent e)
    {
        // The poller is told to stop before the window is hidden and disposed.
        powerStatusThread.stopThread();
	    setVisible(false);
	    dispose();
    }

    /**
     * Static, so it is shared by every dialog and filled in on the first icon lookup in jbInit.
     */
    static Class cachedClass;
    
	/**
	 * Wraps a ClassNotFoundException as the cause of a NoClassDefFoundError, so callers have no
	 * checked exception to catch.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
		}
	}

    /**
     * Uses the same per-position XOR scheme as the other classes, with this class's own five keys.
     */
    private static String decodeString(String s) {
		char[] cs = s.toCharArray();
		int len = cs.length;
		
		for (int i=0; i<len; ++i) {
			int x = cs[i];
			switch (i%5) {
			case 0:  x = x ^ '\f';
					 break;
			case 1:  x = x ^ 'K';
					 break;
			case 2:  x = x ^ 'V';
					 break;
			case 3:  x = x ^ '2';
					 break;
			default: x = x ^ '2';
			}
			cs[i] = (char) x;
		}
		return new String(cs);
	}
}

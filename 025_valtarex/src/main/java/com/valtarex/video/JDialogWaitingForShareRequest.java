/*
 * Shows a progress dialog while a share request for the given path is pending and turns user
 * cancellation into a flag that callers poll. Showing the dialog starts an inner timer thread
 * whose ticks, run on the Swing event thread, advance the progress bar by one step until it passes
 * the timeout length. Hiding the dialog stops and drops that thread. The Cancel button, the window
 * close box and doEscape all only set m_bCancel, and checkCancelButton reads and clears it, so
 * closing the dialog is left to the caller.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogWaitingForShareRequest extends JDialogCentered implements InterfaceElapsedTimeDialog
{
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
	public static final String CNAME = "JDialogWaitingForShareRequest";
	
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	JPanel panel1 = new JPanel();
	JTextPane jTextPaneNotice = new JTextPane();
	JProgressBar jProgressBarWaiting = new JProgressBar();
	JPanel jPanel1 = new JPanel();
	JLabel jLabelCancelInstructions = new JLabel();
	JButton jButtonCancel = new JButton();
	JTextPane jTextPane1 = new JTextPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	/**
	 * Set by the Cancel button, the window close box and doEscape; only checkCancelButton clears
	 * it, so one cancel is reported to exactly one poll.
	 */
	private boolean m_bCancel = false;
	/**
	 * Non-null only between a show and the next hide, or until the timer clears it itself once the
	 * bar passes its maximum.
	 */
	ThreadTimeElapsed m_threadTimeElapsed = null;

	public JDialogWaitingForShareRequest(Frame frame, String szPath, int nTimeoutLengthSeconds)
	{
		super(frame, "", false);
	    try
        {
           // The layout is built before pack so the packed size comes from the real components; if
           // jbInit throws, the trace is printed and the dialog is still built, possibly half laid
           // out.
           jbInit(szPath, nTimeoutLengthSeconds);
           pack();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Makes Enter press Cancel, which only sets the cancel flag.
        getRootPane().setDefaultButton(jButtonCancel);
	}

	public JDialogWaitingForShareRequest()
	{
		// A timeout of 0 gives the bar a maximum of 0, so the timer sets value 0 on its first tick
		// and stops on its second.
		this(null,"",0);
	}


	private void jbInit(String szPath, int nTimeoutLengthSeconds) throws Exception
	{
		panel1.setLayout(gridBagLayout2);
		// With closing disabled, the window listener below only records a cancel request, and the
		// window stays open until the caller hides it.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		this.getContentPane().setLayout(gridBagLayout3);
		addWindowListener(new WindowAdapter() {
		            public void windowClosing(WindowEvent event) {
		            	m_bCancel = true;
		            }
		        });
		jTextPaneNotice.setBackground(UIManager.getColor("Button.background"));
		jTextPaneNotice.setEditable(false);
		jTextPaneNotice.setFocusable(false);
		Object[] oParams = new Object[1];
		oParams[0] = szPath;
		// The resource text receives the path as argument {0}.
		String string = java.text.MessageFormat.format(RES.getString("JDialogWaitingForShareRequest_WAITING_FOR_SHARE_REQUEST"), oParams);
		jTextPaneNotice.setText(string);
		this.setTitle(RES.getString("JDialogWaitingForShareRequest_WAITING_FOR_SHARE_REQUEST_TITLE"));
		jProgressBarWaiting.setToolTipText("");
		jProgressBarWaiting.setString("0%");
		// The "0%" string is set but not painted, so only the bar itself shows progress.
		jProgressBarWaiting.setStringPainted(false);
		jProgressBarWaiting.setMinimum(0);
		// One bar step is one timer tick, so a 30-second timeout gives a range of 0 to 30.
		jProgressBarWaiting.setMaximum(nTimeoutLengthSeconds);
		jProgressBarWaiting.setValue(0);
		jPanel1.setLayout(gridBagLayout1);
		jLabelCancelInstructions.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabelCancelInstructions.setText(RES.getString("JDialogWaitingForShareRequest_SHARE_REQUEST_CANCEL"));
		jButtonCancel.setText(RES.getString("JDialogWaitingForShareRequest_Cancel"));
		jButtonCancel.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
		       jButtonCancel_actionPerformed(event);
		    }
		});
		jTextPane1.setBackground(UIManager.getColor("Button.background"));
		jTextPane1.setEditable(false);
		Object oParams1[] = new Object[1];
		// The count is passed as a String, so MessageFormat inserts the digits as they are instead
		// of formatting a number with the locale's grouping (for example "1000" rather than
		// "1,000").
		oParams1[0] = "" + nTimeoutLengthSeconds;
		String szTemp = java.text.MessageFormat.format(RES.getString("JDialogWaitingForShareRequest_SHARE_REQUEST_TIMEOUT"), oParams1);
		jTextPane1.setText(szTemp);
		jTextPane1.setFocusable(false);
		// The content pane holds two rows: the message panel at gridy 0 and the cancel panel at
		// gridy 1. Inside the message panel the gridy values, not the order of the add calls, put
		// the notice first, the timeout text second and the bar last.
		this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1, 4));
		panel1.add(jTextPaneNotice, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 14, 0, 24), -16, 13));
		panel1.add(jProgressBarWaiting, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 14, 23, 24), 197, 1));
		panel1.add(jTextPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0, 24), 178, 5));
		this.getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 4, 6, 3), 0, 0));
		jPanel1.add(jLabelCancelInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 56, 9));
		jPanel1.add(jButtonCancel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 145, 3, 145), 36, 4));
	}

	public boolean checkCancelButton()
	{
		// Read and clear: a second call without a new cancel returns false.
		boolean bRet = m_bCancel;
		m_bCancel = false;
		return bRet;
	}
	
	public void setEnableCancelButton(boolean bVisible)
	{
		jButtonCancel.setEnabled(bVisible);
	}

	// Set window visibility.  If show window, then make sure count down thread is running.
	//
	public void setVisible(boolean bVisible)
	{
        if (bVisible)
        {
        	// Repeated show calls keep the running timer, so the count is not restarted while the
        	// dialog stays visible.
        	if (m_threadTimeElapsed == null)
        	{
        		m_threadTimeElapsed = new ThreadTimeElapsed();
        		m_threadTimeElapsed.start();
        	}
        }
        else
        {
        	if (m_threadTimeElapsed != null)
        	{
        		// The counter lives in the thread object, so dropping it means the next show
        		// starts again from zero.
        		m_threadTimeElapsed.stopThread();
        		m_threadTimeElapsed = null;
        	}
        }
        super.setVisible(bVisible);
	}


    //
    // Called when the Cancel button is pressed
    //
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        m_bCancel = true;
    }
    
	public boolean doEscape()
	{
		m_bCancel = true;
		return false;
	}

    //
	// This thread runs while we are waiting for the other side to accept a share request.
	// It counts off the time update the GUI as time goes by and handles timeout.
	//
	class ThreadTimeElapsed extends ThreadContinuous
	{
		int m_nSecondsElapsed = 0;

		ThreadTimeElapsed()
		{
			// The thread gets a name and the value 1000; each call to performTask below advances
			// the count by one.
			super("Elapsed Time Dialog Counter", 1000);
			m_nSecondsElapsed = 0;
		}

		protected void performTask()
		{
			// The counter and the bar are only touched inside this Runnable on the event thread,
			// so they are never changed from the timer thread directly.
			SwingUtilities.invokeLater(new Runnable()
            {
				public void run()
				{
                    try
                    {
                        // With a maximum of 30, values 0 through 30 are set on the first 31 ticks
                        // (the count ends at 31), and the 32nd tick takes the else branch.
                        if (m_nSecondsElapsed <= jProgressBarWaiting.getMaximum())
                        {
                            jProgressBarWaiting.setValue(m_nSecondsElapsed++);
                        }
                        else
                        {
                            stopThread();
                            // Clears the dialog's reference so that a later setVisible(true)
                            // creates a fresh timer instead of keeping this stopped one.
                            m_threadTimeElapsed = null;
                        }
                    }
                    catch(Exception e)
                    {}
				}
			});
		}
	}
}

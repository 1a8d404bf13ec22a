/*
 * Builds a non-modal warning dialog about the target named by targetName, with a countdown label.
 * The preemptive flag is set before jbInit runs and picks the texts and the layout: when set, the
 * dialog shows OK and reject buttons side by side, otherwise only OK. Showing the dialog starts
 * one ThreadTimeRemaining worker seeded with timeoutSeconds. Hiding it stops and drops that
 * worker, then calls closingPreemptWarningDlg on the ApplianceSession. Texts come from a shared
 * ResourceManager, and background colors and icons come from UIManager.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogPreemptWarning
    extends JDialogCentered
{

    static final ResourceManager resourceManager = ResourceManager.getManager(decodeText(""));
    JPanel mainPanel = new JPanel();
    JButton okButton = new JButton();
    JButton rejectButton = new JButton();
    JPanel buttonPanel = new JPanel();
    JLabel iconLabel = new JLabel();
    JPanel messagePanel = new JPanel();
    JLabel timeoutLabel = new JLabel();
    JLabel infoLabel = new JLabel();
    JLabel messageLabel = new JLabel();
    GridBagLayout messageLayout = new GridBagLayout();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    /**
     * Countdown worker. It is null while the dialog is hidden, created on the first show and
     * stopped and cleared on hide, so repeated setVisible(true) calls never start a second one.
     */
    JDialogPreemptWarning$ThreadTimeRemaining timeRemainingThread = null;
    /**
     * Countdown start in seconds, read when setVisible creates the worker.
     */
    int timeoutSeconds = 0;
    /**
     * Receives closingPreemptWarningDlg on every hide.
     */
    ApplianceSession session;
    /**
     * Chooses between the two-button and the one-button texts and layout. It must hold its value
     * before jbInit runs, which is why the constructor assigns it first.
     */
    boolean preemptive = false;

    public JDialogPreemptWarning()
    {
        // Builds the one-button variant with an empty target, a zero timeout and no parent or
        // session.
        this(null, false, "", 0, null);
    }

    public JDialogPreemptWarning(Frame parent, boolean preemptive, String targetName, int timeoutSeconds, ApplianceSession session)
    {
        // Non-modal, so showing the dialog does not block the caller. The empty title is replaced
        // in jbInit.
        super(parent, "", false);
        
        Trace.logInfo(
                decodeText(""), 
                decodeText(""));
        
        this.preemptive = preemptive;
        
        // Any exception while building the components is printed and swallowed, so construction
        // still completes with whatever was built.
        try
        {
            jbInit(targetName);
            pack();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // These assignments come after jbInit, so the setTimeoutText call inside jbInit still sees
        // timeoutSeconds at its initial 0 and formats "0".
        this.timeoutSeconds = timeoutSeconds;
        this.session = session;
        
        // Pressing Enter triggers okButton.
        getRootPane().setDefaultButton(okButton);
    }

    private void jbInit(String targetName) throws Exception
    {
        Trace.logInfo(decodeText(""), decodeText(""));
        
        mainPanel.setLayout(mainLayout);
        
        // Closing from the window frame does nothing. The OK handler hides the dialog through
        // setVisible(false), which runs the worker and session cleanup.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(contentLayout);
        buttonPanel.setLayout(buttonLayout);
        if (preemptive)
        {        
        
	        setTitle(resourceManager.getString(
	        		decodeText("")));
	        // MessageFormat puts targetName into the {0} placeholder of the resource pattern. For
	        // example, a pattern "Use {0}" with "srv1" gives "Use srv1".
	        String msg = MessageFormat.format(resourceManager.getString(
	        		decodeText("")), new Object[] {
	            targetName
	        });
	        messageLabel.setText(msg);
	        infoLabel.setText(resourceManager.getString(
	        		decodeText("")));
	        
	        okButton.setText(resourceManager.getString(
	        		decodeText("")));
	        rejectButton.setText(resourceManager.getString(
	        		decodeText("")));        
        }
        else
        {
	        setTitle(resourceManager.getString(
	        		decodeText("")));
	        String msg = MessageFormat.format(resourceManager.getString(
	        		decodeText("")), new Object[] {
	            targetName
	        });
	        messageLabel.setText(msg);
	        infoLabel.setText(resourceManager.getString(
	        		decodeText("")));
	        
	        okButton.setText(resourceManager.getString(
	        		decodeText("")));
        }
        
        // OK stops the worker and then hides the dialog. The hide path in setVisible finds the
        // field still set, calls stopThread again and clears it.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                timeRemainingThread.stopThread();
                setVisible(false);
            }
        });
        // Reject handling lives in a separate listener class that is given this dialog.
        rejectButton.addActionListener(new JDialogPreemptWarning$RejectButtonListener(this));
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        iconLabel.setText("");        
        messagePanel.setLayout(messageLayout);
        timeoutLabel.setBackground(UIManager.getColor(
        		decodeText("")));
        setTimeoutText(timeoutSeconds);
        timeoutLabel.setFocusable(false);
        infoLabel.setBackground(UIManager.getColor(
        		decodeText("")));
        infoLabel.setFocusable(false);
        messageLabel.setBackground(UIManager.getColor(
        		decodeText("")));
        messageLabel.setFocusable(false);
        
        // Preemptive layout: OK and reject share row 0 of buttonPanel, and buttonPanel spans both
        // columns under the icon and message. This branch adds messagePanel and the icon itself,
        // then returns early and skips the shared tail below.
        if(preemptive == true)
        {
            buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 2, 0), 12, 2));
            buttonPanel.add(rejectButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 2, 0), 20, 2));
            mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 4, 0), 0, 0));
            mainPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 41, 0), 19, 22));
            mainPanel.add(messagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 5, 0, 3), 2, 4));
            getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1), 0, 0));
            messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
            messagePanel.add(timeoutLabel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
            messagePanel.add(infoLabel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
            
            iconLabel.setIcon(UIManager.getIcon(
            		decodeText("")));
            return;
        }
        else
        {
            // Non-preemptive layout with a single OK button. The button row gets side insets of
            // 12+17 = 29 on the left and 20+5 = 25 on the right.
            buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 2, 0), 12, 2));
            mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12+17, 4, 20+5), 0, 0));
            mainPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 20, 0), 19, 22));
            getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1), 0, 0));
            messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 5, 10, 0), 0, 0));
            messagePanel.add(timeoutLabel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 0), 20, 0));
            messagePanel.add(infoLabel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        }
            
        // Reached only from the non-preemptive branch. Here messagePanel gets side insets of 12
        // and 13, where the preemptive branch uses 5 and 3.
        mainPanel.add(messagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 12, 0, 13), 0, 0));
        
        iconLabel.setIcon(UIManager.getIcon(
        		decodeText("")));
    }

    /**
     * Besides changing visibility, this starts the countdown worker on show and, on hide, stops it
     * and notifies the session.
     */
    public void setVisible(boolean visible)
    {
        Trace.logInfo(
                decodeText(""), 
                new StringBuffer().append(
                		decodeText("")).append(visible).toString());
        
        // The super call comes first, so the dialog is already showing when the worker starts.
        super.setVisible(visible);
        if(visible == true )
        {
            // The null check keeps one worker per showing. A second setVisible(true) only brings
            // the dialog to the front.
            if(timeRemainingThread == null)
            {
                //startup the timeRemaining thread
                timeRemainingThread = new JDialogPreemptWarning$ThreadTimeRemaining(this, timeoutSeconds);
                timeRemainingThread.start();
            }    
            toFront();
        }
        else 
        {
            if(timeRemainingThread != null)
            {
                timeRemainingThread.stopThread();
                timeRemainingThread = null;
            }
            // Runs on every hide, including one where no worker was running.
            session.closingPreemptWarningDlg();
        }
    }

    /**
     * The number is turned into text with Integer.toString before it is substituted, so
     * MessageFormat applies no digit grouping. For example, 1500 shows as "1500", not "1,500".
     */
    void setTimeoutText(int timeoutSec)
    {
        String timeoutText = "";
        String aparam = Integer.toString(timeoutSec);
        if(preemptive == true) 
        {
            timeoutText = MessageFormat.format(resourceManager.getString(
            		decodeText("")), new Object[] {
                aparam
            });
        }
        else 
        {
            timeoutText = MessageFormat.format(resourceManager.getString(
            		decodeText("")), new Object[] {
                aparam
            });
        }
        
        timeoutLabel.setText(timeoutText);        
    }
    
    /**
     * Always returns true.
     */
    public boolean doEscape()
    {
        return true;
    }

    /**
     * Standalone preview. It sets the platform look and feel, giving up if that fails, then shows
     * the one-button variant with a 60-second timeout and no parent or session.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            Trace.logError(decodeText(""), e.getMessage(), e);
            return;
        }

        JDialogPreemptWarning dlg = new JDialogPreemptWarning(null, false,
                resourceManager.getString(decodeText("")),
                60, null);
        dlg.setVisible(true);
        int x = 0;
        x++;
    }

    /**
     * Returns a new string in which each char of s is XORed with one of five key chars chosen by
     * index mod 5. The keys differ from those in ThreadTimeRemaining.
     */
    private static String decodeText(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            char c = ac[j];
            char c1;
            switch(j % 5)
            {
            case 0:
                c1 = 'V';
                break;

            case 1:
                c1 = '\031';
                break;

            case 2:
                c1 = '\027';
                break;

            case 3:
                c1 = 'c';
                break;

            default:
                c1 = 'x';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return new String(ac);
    }
}

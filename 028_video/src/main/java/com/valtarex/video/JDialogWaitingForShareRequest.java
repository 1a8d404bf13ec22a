/*
 * Shows a non-resizable wait dialog while a share request is pending. It holds a notice naming the
 * waiting server, an info line with the timeout, a progress bar ranging from 0 to that timeout,
 * and a Cancel button. Cancel presses and escape only set m_bCancel, and checkCancelButton reads
 * and clears it, so a poller sees each press once. Showing the dialog starts a
 * ShareRequestWaitTicker that is given this dialog, and hiding it stops and drops that ticker. All
 * visible text comes from RES through keys in strings, which the static block fills before any
 * instance is built.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDialogWaitingForShareRequest extends JDialogCentered implements InterfaceElapsedTimeDialog
{
    /**
     * Resource and UIManager keys used by initComponents. The static block below sets each slot
     * once by passing a literal through decodeChars and then decodeString.
     */
    private static final String[] strings = new String[8];
    public static final String	CNAME 	= 
    decodeString(decodeChars("")); 		//$NON-NLS-1$
    
    /**
     * Static initializers run top to bottom, so this block runs after CNAME is set and before RES
     * is created.
     */
    static
    {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
    }
    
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
     * Bundle for every label, title and message in the dialog, resolved once when the class
     * initializes.
     */
    static final ResourceManager RES = ResourceManager.getManager(decodeString(decodeChars(""))); //$NON-NLS-1$
    /**
     * The Cancel button, escape and setCancel set this flag; only checkCancelButton or
     * setCancel(false) clear it.
     */
    private boolean m_bCancel = false;
    /**
     * Non-null only between a setVisible(true) that started a ticker and the next
     * setVisible(false); setVisible uses it to avoid starting a second ticker.
     */
    ShareRequestWaitTicker m_threadTimeElapsed = null;
    
    
    /**
     * The title argument is not the window title: initComponents uses it as the host name in the
     * notice, and the window title comes from RES. Any exception while building is printed and
     * swallowed, so the dialog may appear partly built. Cancel is still made the default button,
     * so Enter triggers it.
     */
    public JDialogWaitingForShareRequest(Frame frame, String title, int timeout)
    {
        super(frame, "", false);
        try
        {
            initComponents(title, timeout);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonCancel);
    }
    
    /**
     * Builds with no owner frame, an empty host name and a timeout of 0, which gives a progress
     * bar whose minimum and maximum are both 0.
     */
    public JDialogWaitingForShareRequest()
    {
        this(null, "", 0);
    }
    
    private void initComponents(String strHostnameOfWaitingServer, int timeout) throws Exception
    {
    	panel1.setLayout(gridBagLayout2);
        // Closing from the window frame does nothing by default; the ShareRequestCloseListener
        // added next receives the window events instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        this.getContentPane().setLayout(gridBagLayout3);
        addWindowListener(new ShareRequestCloseListener(this));
        jTextPaneNotice.setBackground(UIManager.getColor(strings[1]));
        jTextPaneNotice.setEditable(false);
        jTextPaneNotice.setFocusable(false);
        // The host name fills argument 0 of the notice pattern read from RES.
        Object[] args = new Object[]
                         {
                         	strHostnameOfWaitingServer
                         };
        String strNotice =
        	MessageFormat.format(RES.getString(strings[2]), args);
        jTextPaneNotice.setText(strNotice);
        this.setTitle(RES.getString(strings[7]));
        jProgressBarWaiting.setToolTipText(""); //$NON-NLS-1$
        jProgressBarWaiting.setString(strings[3]);
        // The string set above is stored but not drawn, because string painting is off.
        jProgressBarWaiting.setStringPainted(false);
        jProgressBarWaiting.setMinimum(0);
        // The range is 0 to timeout and starts at 0, so with a timeout of 60 the bar is full after
        // setValue(60).
        jProgressBarWaiting.setMaximum(timeout);
        jProgressBarWaiting.setValue(0);
        jPanel1.setLayout(gridBagLayout1);
        jLabelCancelInstructions.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelCancelInstructions.setText(RES.getString(strings[0]));
        jButtonCancel.setText(RES.getString(strings[5]));
        jButtonCancel.addActionListener(new WaitingForShareRequestActionListener(this));
        jTextPane1.setBackground(UIManager.getColor(strings[6]));
        jTextPane1.setEditable(false);
        // The timeout is turned into a string first so MessageFormat prints plain digits: 1500
        // shows as "1500", not as a locale-grouped "1,500".
        args = new Object[]
               {
        	  "" + timeout  //$NON-NLS-1$
               };
        String strInfo =
        	MessageFormat.format(RES.getString(strings[4]), args);
        jTextPane1.setText(strInfo);
        jTextPane1.setFocusable(false);
        // The content pane is one column. panel1 in row 0 holds the notice, the info text and the
        // progress bar; jPanel1 in row 1 holds the cancel instructions and the button. Rows come
        // from gridy, not from add order, so the progress bar, added second, still sits in row 2
        // below the info text.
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
        // The 145-pixel left and right insets keep the button narrow and centered in its row.
        jPanel1.add(jButtonCancel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 145, 3, 145), 36, 4));
    }
    

    /**
     * Read-and-clear: a press followed by two checks returns true, then false, until the next
     * press.
     */
    public boolean checkCancelButton()
    {
        boolean bCancel = m_bCancel;
        
        m_bCancel = false;
        return(bCancel);
    }
    
    
    public void setEnableCancelButton(boolean bEnableCancel)
    {
        jButtonCancel.setEnabled(bEnableCancel);
    }
    
    
    /**
     * If a ticker already exists, the dialog is only shown. Otherwise a new ticker is started;
     * when ApplianceSession.flag is 0, the dialog is shown and the ticker kept. When the flag is
     * not 0, control drops to the stop block below, so the new ticker is stopped and cleared
     * before the dialog is shown. Hiding stops and clears any held ticker.
     */
    @Override
    public void setVisible(boolean bVisible)
    {
        if (bVisible)
        {
            if (m_threadTimeElapsed != null)
            {
                super.setVisible(bVisible);
                return;
            }
            m_threadTimeElapsed = new ShareRequestWaitTicker(this);
            m_threadTimeElapsed.start();
            if(ApplianceSession.flag == 0)
            {
                super.setVisible(bVisible);
                return;
            }
        }
        if (m_threadTimeElapsed != null)
        {
            m_threadTimeElapsed.stopThread();
            m_threadTimeElapsed = null;
        }
        super.setVisible(bVisible);
    }
    
    
    /**
     * Reached through WaitingForShareRequestActionListener; it only records the press for
     * checkCancelButton.
     */
    void onCancel(ActionEvent e)
    {
        m_bCancel = true;
    }
    
    
    /**
     * Escape counts as Cancel; the method returns false after setting the flag.
     */
    public boolean doEscape()
    {
        m_bCancel = true;
        return(false);
    }
    
    /**
     * Static setter that returns the value it stored: setCancel(d, true) returns true, and the
     * next checkCancelButton on d returns true.
     */
    static boolean setCancel(JDialogWaitingForShareRequest dialog, boolean bCancel)
    {
        dialog.m_bCancel = bCancel;
        return bCancel;
    }

    /**
     * Turns the literal into a mutable char array; a one-character literal also has its char XORed
     * with a fixed constant before decodeString runs.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x34;
        return ac;
    }

    // XOR-decodes an embedded string with a 5-byte repeating key
    private static String decodeString(char ac[])
    {
        // Each char is XORed in place with the key for its index mod 5, so chars 0 and 5 share a
        // key. The result is interned, so equal results share one String instance.
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 52;
                    break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }
    
}

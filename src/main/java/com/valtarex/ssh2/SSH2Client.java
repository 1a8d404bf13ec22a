package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Credentials;
import com.valtarex.lib.util.ResourceManager;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Controller between an SSH terminal window (JFrameSSH) and the SSH2 connection (StartSSH2): it
 * holds the operator's credentials (user name, password and the credential attributes
 * Ssh2PrivateKey and Ssh2PassPhrase), prompts for them, shows the status dialog and starts the
 * shell. Without a window (m_bCommandLine) it serves StartSSH2's port forwarding.
 *
 * Return values of startSSH2ClientShell(): 1 the shell channel is open, 0 the operator
 * cancelled, -1 the connection failed.
 */
public class SSH2Client
{
    public static final String CNAME = "SSH2Client";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.ssh2.Res");

    Frame m_fParent;
    JFrameSSH m_jframeSSH;
    String m_szCpsAddress;
    int m_nPort;
    JDialogElapsedTime m_jdetStatus;

    StartSSH2 m_startSSH2 = null;
    SSH2SessionChannel m_sshChannel = null;

    Credentials m_userCredentials = new Credentials();
    boolean m_bUserCancel = false;
    boolean m_bUseCacheCred = false;

    /**
     * True when there is no terminal window: StartSSH2 then hides the status dialog itself.
     */
    boolean m_bCommandLine;

    /**
     * First local port of the forwards and their number, kept up to date by StartSSH2.
     */
    int m_nLocalTunnelPort = 0;
    int m_nTunnels = 0;

    public SSH2Client(Frame fParent, JFrameSSH jframeSSH, String szCpsAddress, int nPort,
            JDialogElapsedTime jdetStatus)
    {
        m_fParent = fParent;
        m_jframeSSH = jframeSSH;
        m_szCpsAddress = szCpsAddress;
        m_nPort = nPort;
        m_jdetStatus = jdetStatus;
        m_bCommandLine = (jframeSSH == null);
        if (jframeSSH != null)
            m_bUseCacheCred = jframeSSH.m_bUseCacheCred;
        // Only credentials with a user name are taken; cloning needs both name and password set.
        String szCachedUser = CachedCredentials.getUsername();
        if (m_bUseCacheCred && szCachedUser != null && szCachedUser.length() > 0
                && CachedCredentials.getPassword() != null)
            m_userCredentials = (Credentials) CachedCredentials.getAllCredentials().clone();
        initKeyAttributes();
    }

    /**
     * StartSSH2 reads both attributes as strings, so they are never left unset.
     */
    private void initKeyAttributes()
    {
        if (m_userCredentials.getAttribute("Ssh2PrivateKey") == null)
            m_userCredentials.setAttribute("Ssh2PrivateKey", "");
        if (m_userCredentials.getAttribute("Ssh2PassPhrase") == null)
            m_userCredentials.setAttribute("Ssh2PassPhrase", "");
    }

    /*--------------------------------------------------------------------------
     * NAME: startSSH2ClientShell()
     * DESC: logs in (prompting for credentials when there are none) and opens
     *       the shell session channel
     * PARM: bParentWatchingProductUpdates - the caller waits for the result
     * RTN:  1 open, 0 cancelled, -1 failed (see class comment)
     *--------------------------------------------------------------------------*/
    public int startSSH2ClientShell(boolean bParentWatchingProductUpdates) throws IOException
    {
        Trace.logInfo(CNAME, "startSSH2ClientShell() " + m_szCpsAddress + ":" + m_nPort);
        if (m_userCredentials.getUsername() == null || m_userCredentials.getUsername().length() == 0)
        {
            try
            {
                promptOperator("");
            }
            catch (ExceptionUserCancelled e)
            {
                Trace.logInfo(CNAME, "Operator cancelled user-login prompt");
                return 0;
            }
        }

        showStatusDialog(true);
        try
        {
            m_startSSH2 = new StartSSH2(m_fParent, this, m_szCpsAddress, m_nPort,
                    m_userCredentials.getUsername(), m_userCredentials.getPassword(),
                    (String) m_userCredentials.getAttribute("Ssh2PrivateKey"),
                    (String) m_userCredentials.getAttribute("Ssh2PassPhrase"), 0, 0, 1);
        }
        catch (ExceptionConstructorFailed e)
        {
            showStatusDialog(false);
            throw new IOException(e.getMessage());
        }

        m_sshChannel = m_startSSH2.buildSSH2Shell();
        if (m_sshChannel == null)
        {
            showStatusDialog(false);
            return m_bUserCancel ? 0 : -1;
        }
        return 1;
    }

    public SSH2SessionChannel getSshChannel()
    {
        return m_sshChannel;
    }

    /**
     * Ends the SSH2 connection and hides the status dialog.
     */
    public void stopSSH2Client()
    {
        Trace.logInfo(CNAME, "stopSSH2Client()");
        if (m_startSSH2 != null)
            m_startSSH2.closeSSH2Connection("SSH2 client stopped");
        showStatusDialog(false);
        synchronized (this)
        {
            notifyAll();
        }
    }

    public void showStatusDialog(boolean bShow)
    {
        if (m_jdetStatus != null)
            m_jdetStatus.setVisible(bShow);
    }

    /**
     * Asks the operator for user name, password, private key file and passphrase. Cancel sets
     * m_bUserCancel and throws.
     */
    public void promptOperator(String szMessage) throws ExceptionUserCancelled
    {
        JTextField jTextFieldUsername = new JTextField(m_userCredentials.getUsername(), 20);
        JPasswordField jPasswordField = new JPasswordField(20);
        JTextField jTextFieldKeyFile = new JTextField((String) m_userCredentials.getAttribute("Ssh2PrivateKey"), 20);
        JPasswordField jPasswordFieldPassPhrase = new JPasswordField(20);
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
        if (szMessage != null && szMessage.length() > 0)
        {
            panel.add(new JLabel(szMessage));
            panel.add(new JLabel(""));
        }
        panel.add(new JLabel(res.getString("SSH2Client_Username")));
        panel.add(jTextFieldUsername);
        panel.add(new JLabel(res.getString("SSH2Client_Password")));
        panel.add(jPasswordField);
        panel.add(new JLabel(res.getString("SSH2Client_Private_Key_File")));
        panel.add(jTextFieldKeyFile);
        panel.add(new JLabel(res.getString("SSH2Client_Passphrase")));
        panel.add(jPasswordFieldPassPhrase);
        Object[] args = { m_szCpsAddress };
        int nOption = JOptionPane.showConfirmDialog(m_jframeSSH != null && m_jframeSSH.isVisible() ? m_jframeSSH : m_fParent,
                panel, MessageFormat.format(res.getString("SSH2Client_Login_to"), args),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (nOption != JOptionPane.OK_OPTION)
        {
            m_bUserCancel = true;
            throw new ExceptionUserCancelled();
        }
        m_userCredentials.setUsernamePassword(jTextFieldUsername.getText(),
                new String(jPasswordField.getPassword()));
        m_userCredentials.setAttribute("Ssh2PrivateKey", jTextFieldKeyFile.getText().trim());
        m_userCredentials.setAttribute("Ssh2PassPhrase", new String(jPasswordFieldPassPhrase.getPassword()));
    }

    public String getProductName()
    {
        if (m_jframeSSH != null)
            return m_jframeSSH.getProductName();
        return res.getString("SSH2Client_Product_Name");
    }
}

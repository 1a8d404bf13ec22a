/*
 * A modeless dialog that lists the users connected to one appliance session, titled with that
 * appliance's name. Showing it registers the dialog as a connected-users listener and sends a
 * request through the session; the session's answer arrives in connectedUsersResponse, which
 * replaces the list contents. Hiding it, whether directly or through the OK button, unregisters
 * the listener. Resource keys and the class name are built by encodeChars followed by decodeString
 * during static initialisation.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogConnectedUsers extends JDialogCentered implements InterfaceConnectedUsersListener
{

    public static final String CNAME = decodeString(encodeChars(""));
    JPanel jPanel1;
    JPanel jPanel2;
    JButton jButtonOK;
    JScrollPane jScrollPane1;
    JList jListUsers;
    /**
     * Backs jListUsers; it is replaced wholesale on each response rather than updated
     * incrementally.
     */
    DefaultListModel listModel;
    ApplianceSession m_applianceSession;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    static ResourceManager res = ResourceManager.getManager(decodeString(encodeChars("")));
    String m_szHelpURL;
    /**
     * Index 0 is the title key, a pattern whose {0} receives the appliance name; index 1 is the OK
     * button text key.
     */
    private static final String strings[];

    static 
    {
        String as[] = new String[2];
        as[0] = decodeString(encodeChars(""));
        as[1] = decodeString(encodeChars(""));
        strings = as;
    }

    public JDialogConnectedUsers(Frame frame, ApplianceSession appliancesession, String s)
        throws HeadlessException
    {
        // false makes the dialog modeless, so the owner frame stays usable while it is open.
        super(frame, false);
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jScrollPane1 = new JScrollPane();
        jListUsers = new JList();
        listModel = new DefaultListModel();
        m_applianceSession = appliancesession;
        m_szHelpURL = s;
        // A layout failure is swallowed, leaving the dialog possibly unpacked or partly built,
        // though still constructed.
        try
        {
            buildLayout(frame);
            pack();
        }
        catch(Exception exception) { }
        // Pressing Enter in the dialog activates OK.
        getRootPane().setDefaultButton(jButtonOK);
    }

    private void buildLayout(Frame frame)
        throws Exception
    {
        getContentPane().setLayout(gridBagLayout3);
        jPanel1.setLayout(gridBagLayout1);
        jPanel2.setLayout(gridBagLayout2);
        jButtonOK.setText(res.getString(strings[1]));
        jButtonOK.addActionListener(new ConnectedUsersActionListener(this));
        setResizable(true);
        Object aobj[] = {
            m_applianceSession.getApplianceName()
        };
        setTitle(MessageFormat.format(res.getString(strings[0]), aobj));
        // Anchor 10 is CENTER and fill 1 is BOTH; the list panel sits in row 0 and the button
        // panel in row 1, both taking extra space.
        getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 1, 0, 0), 0, 0));
        getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 1, 0, 0), 0, 0));
        // Fill 0 (NONE) keeps the button at its preferred size, widened by 12 pixels of internal
        // padding and held 50 pixels from either side.
        jPanel2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(12, 50, 9, 50), 12, 0));
        // The 50-pixel internal padding gives the list a minimum visible area even when empty.
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 4, 7, 4), 50, 50));
        jScrollPane1.getViewport().add(jListUsers, null);
        jListUsers.setModel(listModel);
    }

    void onOkAction(ActionEvent actionevent)
    {
        // Routed through the overridden setVisible so the listener is unregistered on close.
        setVisible(false);
    }

    @Override
    public void setVisible(boolean flag)
    {
        try
        {
            if(flag)
            {
                // Registering before sending the request means the dialog is already listening
                // when the response arrives.
                m_applianceSession.registerConnectedUsersListener(this);
                try
                {
                    m_applianceSession.cmdGetConnectedUsers();
                }
                catch(IOException ioexception)
                {
                    if(ApplianceSession.flag != 0)
                        m_applianceSession.unregisterConnectedUsersListener(this);
                }
            } else
            {
                // Hiding always unregisters, so a closed dialog stops receiving updates.
                m_applianceSession.unregisterConnectedUsersListener(this);
            }
        }
        catch(HeadlessException headlessexception)
        {
            throw headlessexception;
        }
        super.setVisible(flag);
    }

    public void connectedUsersResponse(int i, String as[])
    {
        int flag = ApplianceSession.flag;
        // Clearing first means each response fully replaces the previous list; an empty array
        // leaves the list empty.
        listModel.clear();
        int j = 0;
        do
        {
            // The method returns from inside the loop once every name has been added.
            if(j >= as.length)
                return;
            listModel.addElement(as[j]);
            j++;
        } while(flag == 0);
    }

    private static char[] encodeChars(String s)
    {
        char chars[] = s.toCharArray();
        // A one-character input has its char XORed with 0x6c before decodeString runs; longer
        // input is returned as is.
        if(chars.length < 2)
            chars[0] ^= 0x6c;
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decodeString(char input[])
    {
        int i = input.length;
        char chars[] = input;
        // The array is decoded in place, with the key chosen by position modulo five; index 3 uses
        // the fourth key and index 4 the default.
        for(int j = 0; i > j; j++)
        {
            char key;
            switch(j % 5)
            {
            case 0:
                key = '\027';
                break;

            case 1:
                key = ':';
                break;

            case 2:
                key = '\031';
                break;

            case 3:
                key = '+';
                break;

            default:
                key = 'l';
                break;
            }
            chars[j] = (char)(chars[j] ^ key);
        }

        return (new String(chars)).intern();
    }

}

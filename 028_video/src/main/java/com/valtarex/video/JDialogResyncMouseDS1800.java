/*
 * Asks the user to confirm re-enabling the mouse. It shows a red-on-white message in a scrolling
 * area, a mouse-wheel check box, and OK and Cancel buttons. OK sends cmdMouseReenable to the
 * ApplianceSession with the check box state, then hides and disposes the dialog; Cancel only hides
 * and disposes it. Both buttons reach these handlers through relay listeners built with this
 * dialog. Texts come from res through keys in STRINGS, decoded with this class's own five-key XOR
 * cycle.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class JDialogResyncMouseDS1800 extends JDialogCentered
{
    public final static String CNAME;

    static ResourceManager res;

    JPanel panel1 = new JPanel();
    JWrappingLabel jTextArea1 = new JWrappingLabel();
    JCheckBox jCheckBoxMouseWheel = new JCheckBox();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JScrollPane jScrollPane = new JScrollPane();

    /**
     * Receives the re-enable command. The no-argument constructor leaves it null.
     */
    ApplianceSession m_applianceSession;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    // encoded string table, decoded at class load
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[5];
        CNAME = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        strings[4] = decode(unmask(""));
        STRINGS = strings;
        res = ResourceManager.getManager(decode(unmask("")));
    }

    public JDialogResyncMouseDS1800(Frame frame, ApplianceSession applianceSession)
    {
        // Non-modal, so construction and showing return without waiting for a button.
        super(frame, "", false);
        m_applianceSession = applianceSession;
        try
        {
            // Resizable only while laid out and packed, then locked at the packed size.
            setResizable(true);
            initLayout();
            pack();
            jButtonOK.requestFocus();
            setResizable(false);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public JDialogResyncMouseDS1800()
    {
        this(null, null);
    }

    void initLayout() throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        jTextArea1.setRows(8);
        jTextArea1.setColumns(25);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants
                        .VERTICAL_SCROLLBAR_AS_NEEDED);
        getContentPane().setLayout(gridBagLayout2);
        // The scroll pane spans both columns of row 0 and takes all extra space, with weights of
        // 1.0 and BOTH fill. The check box spans row 1, and OK and Cancel share row 2. There, the
        // 102-pixel left inset on OK and the 88-pixel right inset on Cancel pull the pair toward
        // the middle.
        panel1.add(jScrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(16, 12, 0, 11), 96, 20));
        panel1.add(jButtonOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 102, 19, 0), 0, 0));
        panel1.add(jButtonCancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(22, 12, 19, 88), 0, 0));
        panel1.add(jCheckBoxMouseWheel,
                    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(21, 0, 0, 0), 0, 0));
        // The label becomes the scroll pane's view, so text taller than the view scrolls
        // vertically.
        jScrollPane.getViewport().add(jTextArea1, null);
        getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0,
            1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        // Opaque so the white background is actually painted; Swing does not fill the background
        // of a non-opaque component.
        jTextArea1.setOpaque(true);
        jTextArea1.setText(res.getString(STRINGS[0]));
        jCheckBoxMouseWheel.setText(res.getString(STRINGS[3]));
        jButtonOK.setText(res.getString(STRINGS[4]));
        jButtonOK.addActionListener(new ResyncMouseOkRelay(this));
        jButtonCancel.setText(res.getString(STRINGS[2]));
        jButtonCancel.addActionListener(new ResyncMouseCancelRelay(this));
        // Unlike the other texts, the title is the STRINGS entry itself, not a res lookup.
        setTitle(STRINGS[1]);
    }

    /**
     * Sends the command with the wheel option. An IOException is ignored, and the dialog is hidden
     * and disposed either way, so the user gets no sign the send failed.
     */
    void onOkClicked(ActionEvent e)
    {
        try
        {
            m_applianceSession.cmdMouseReenable(jCheckBoxMouseWheel.isSelected());
        }
        catch(IOException ex)
        {
            // command could not be sent; nothing else to do here
        }
        setVisible(false);
        dispose();
    }

    /**
     * Sends nothing to the session; it only closes and disposes the dialog.
     */
    void onCancelClicked(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    /**
     * Only a one-element array is changed here. Its char is XORed with 0x42, and decode then
     * applies key 51 at index 0, giving a combined 0x42 ^ 51 = 0x71.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    /**
     * Keys cycle by index modulo 5 through 51, 51, 23, 111, 66, so indexes 0 and 1 share key 51;
     * index 6 gives 6 % 5 = 1 and key 51. The array is changed in place and the result is
     * interned.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

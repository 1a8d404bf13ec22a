/*
 * Shows a notice that a preemption request was cancelled: one centred message and an OK button.
 * The caller chooses whether it is modal. The constructor builds the layout, packs it and makes OK
 * the default button. The OK listener is a PreemptionCancelRelay built with this dialog, and
 * onOkClicked hides the dialog without disposing it. Texts come from RES through keys in STRINGS,
 * which decode produces with its own five-key XOR cycle.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogPreemptionRequestCancelled extends JDialogCentered
{
    public final static String CNAME;

    static final ResourceManager RES;

    JPanel panel1 = new JPanel();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();
    JLabel jLabelPreemptionCancelled = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    // encoded string table, decoded at class load
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[3];
        CNAME = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        STRINGS = strings;
        RES = ResourceManager.getManager(decode(unmask("")));
    }

    public JDialogPreemptionRequestCancelled(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // Layout errors are printed and swallowed, so the dialog still exists, possibly with some
        // parts missing.
        try
        {
            initLayout();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // Enter triggers OK.
        getRootPane().setDefaultButton(jButtonOK);
    }

    public JDialogPreemptionRequestCancelled()
    {
        this(null, "", false); //$NON-NLS-1$
    }

    private void initLayout() throws Exception
    {
        panel1.setLayout(gridBagLayout2);
        getContentPane().setLayout(gridBagLayout1);
        jButtonOK.setText(RES.getString(STRINGS[1]));
        jButtonOK.addActionListener(new PreemptionCancelRelay(this));
        setResizable(false);
        setTitle(RES.getString(STRINGS[0]));
        // GridBagLayout falls back to minimum sizes when the dialog has less room than preferred.
        // The panel therefore stays at least 400 by 100, and the label at least 300 wide and 15
        // high.
        panel1.setMinimumSize(new Dimension(400, 100));
        jLabelPreemptionCancelled.setMaximumSize(new Dimension(600, 15));
        jLabelPreemptionCancelled.setMinimumSize(new Dimension(300, 15));
        jLabelPreemptionCancelled.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelPreemptionCancelled.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelPreemptionCancelled.setText(RES.getString(STRINGS[2]));
        jPanel1.setLayout(gridBagLayout3);

        getContentPane().add(
            panel1,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // OK sits in row 2 across two columns, anchored to the bottom with 25 pixels above and 20
        // below. The message panel fills row 0, and row 1 holds nothing.
        panel1.add(jButtonOK, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(25, 0, 20, 0), 37, 1));
        panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        jPanel1.add(
                jLabelPreemptionCancelled,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 20), 0, 0));

    }

    /**
     * Only hides the dialog; it is not disposed, so the same instance can be shown again.
     */
    void onOkClicked(ActionEvent e)
    {
        setVisible(false);
    }

    /**
     * Only a one-element array is changed here. Its char is XORed with 0x72, and decode then
     * applies key 57 at index 0, giving a combined 0x72 ^ 57 = 0x4B.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * Keys cycle by index modulo 5 through 57, 51, 54, 112, 114; index 9 gives 9 % 5 = 4 and key
     * 114. The array is changed in place and the result is interned.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

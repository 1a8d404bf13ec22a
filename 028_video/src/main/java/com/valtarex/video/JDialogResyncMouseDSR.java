/*
 * Shows a non-modal dialog with a red, wrapping warning text and a checkbox that offers to reset
 * the mouse connection of an appliance session. The constructor builds and packs the components
 * through initComponents, then makes OK the default button. When OK is pressed and the checkbox is
 * ticked, onOK sends a PS/2 reset through the session. Both onOK and onCancel then hide and
 * dispose the dialog. All texts come from the shared ResourceManager and are looked up by index in
 * decodedStrings, which the static initializer fills before any instance exists.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class JDialogResyncMouseDSR extends JDialogCentered
{
    public static final String CNAME = decodeString(toXorChars(""));
    /**
     * Indexes used by initComponents: 0 is the title pattern, 2 the message, 3 the Cancel label, 4
     * the checkbox pattern and 5 the OK label. Index 1 is not a resource key but the layout
     * constraint used to add panel1 to the content pane.
     */
    private static final String[] decodedStrings;
    /**
     * Set once in the static initializer and shared by every instance.
     */
    static ResourceManager res;
    JPanel panel1 = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxResetMouseConnection = new JCheckBox();
    JWrappingLabel jTextArea1 = new JWrappingLabel();
    JScrollPane jScrollPane = new JScrollPane();
    /**
     * initComponents dereferences this session, so it must be non-null for the dialog's contents
     * to be built.
     */
    ApplianceSession m_applianceSession;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    static
    {
        String[] strings = new String[6];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        decodedStrings = strings;
        res = ResourceManager.getManager(decodeString(toXorChars("")));
    }
    
    public JDialogResyncMouseDSR()
    {
        this(null, null);
    }
    
    public JDialogResyncMouseDSR(Frame parent, ApplianceSession sess)
    {
        // The title passed here is empty because initComponents replaces it with the formatted
        // resource title. The false argument makes the dialog non-modal.
        super(parent, "", false);
        m_applianceSession = sess;
        // Any exception from building the components is printed, and the constructor carries on to
        // set the default button and focus.
        try
        {
            // Resizing is enabled only for pack and is switched off at the end of the constructor,
            // so the packed size stays fixed.
            setResizable(true);
            initComponents();
            
            pack();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.requestFocus();
        setResizable(false);
    }
    
    void initComponents() throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        Object[] objTitleArgs = new Object[1];
        // The appliance name fills placeholder {0} of the title pattern.
        objTitleArgs[0] = BrandNaming.getApplianceName(m_applianceSession.wasStartedFromCommandLine(), true);
        setTitle(MessageFormat.format(res.getString(decodedStrings[0]), objTitleArgs));
        jButtonCancel.setText(res.getString(decodedStrings[3]));
        jButtonCancel.addActionListener(new ResyncMouseDSRRelay(this));
        
        jButtonOK.setText(res.getString(decodedStrings[5]));
        jButtonOK.addActionListener(new ResyncMouseDsrListener(this));
        
        Object[] objArgs = new Object[1];
        // The server name fills placeholder {0} of the checkbox text in the same way.
        objArgs[0] = BrandNaming.getServerName(m_applianceSession.wasStartedFromCommandLine(), true);
        String strTemp = MessageFormat.format(res.getString(decodedStrings[4]), objArgs);
        jCheckBoxResetMouseConnection.setText(strTemp);
        
        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        jTextArea1.setOpaque(true);
        jTextArea1.setText(res.getString(decodedStrings[2]));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(8);
        jTextArea1.setColumns(25);
        jScrollPane.getViewport().add(jTextArea1, null);
        // The value 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.
        jScrollPane.setVerticalScrollBarPolicy(20);
        // The fixed 370x150 preferred size governs the scroll area, while the 8 rows and 25
        // columns only hint at the label's own size.
        jScrollPane.setPreferredSize(new Dimension(370, 150));
        // The message spans both columns with anchor CENTER (10) and fill BOTH (1), so it takes up
        // all extra space. The checkbox below it is anchored NORTHWEST (18) with no fill.
        panel1.add(jScrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jCheckBoxResetMouseConnection, new GridBagConstraints(0, 1, 2, 1, 0.5D, 0.5D, 18, 0, new Insets(17, 24, 0, 11), 0, 0));
        
        // OK is anchored EAST (13) with weightx 0.5 while Cancel has weight 0. OK's cell therefore
        // absorbs the spare width and sits right-aligned next to Cancel.
        panel1.add(jButtonOK, new GridBagConstraints(0, 2, 1, 1, 0.5D, 0.0D, 13, 0, new Insets(17, 12, 11, 0), 0, 0));
        panel1.add(jButtonCancel, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(17, 12, 11, 11), 0, 0));
        
        getContentPane().add(panel1, decodedStrings[1]);
    }
    
    void onCancel(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }
    
    void onOK(ActionEvent e)
    {
        // The reset is sent only when the box is ticked. An IOException is printed, and the dialog
        // still closes.
        if (jCheckBoxResetMouseConnection.isSelected())
            try
            {
                m_applianceSession.cmdPS2Reset();
            } catch (IOException e2)
            {
                e2.printStackTrace();
            }
        setVisible(false);
        dispose();
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7F;
        return chars;
    }
    
    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeString(char[] chars)
    {
        // Works in place, so the array passed in is overwritten. Each char is XORed with the key
        // for its index mod 5, and the result is interned so that equal keys share one String.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int k;
            switch (i % 5) {
            case 0: 
                k = 36;
                break;
            case 1: 
                k = 15;
                break;
            case 2: 
                k = 98;
                break;
            case 3: 
                k = 10;
                break;
            default: 
                k = 127;
            }
            
            chars[i] = ((char)(chars[i] ^ k));
        }
        return new String(chars).intern();
    }
}

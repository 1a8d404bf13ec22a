/*
 * Lets the user copy an existing keyboard macro or macro group under a new name. The constructor
 * that is called decides the mode: it sets m_bMacro and fills exactly one of m_macro or
 * m_macroGroup. initComponents then builds the labels, the buttons and the local/global choice
 * from that mode and from the session's permissions. When handleOk runs, it checks the name,
 * clones the source, applies the new name and scope, writes the result into the session's
 * persistent data and closes the dialog. Afterwards a caller can read wasOkPressed.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogCopy extends JDialogCentered
{
    public static final String CNAME = decodeString(encodeChars(""));

    /**
     * Each entry is built when the class loads, by passing a literal through encodeChars and then
     * decodeString; entries 15 and 16 go to Help.launchHelp, and all others are used as keys for
     * RES.getString.
     */
    private static final String[] strings = {
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")) };

    /**
     * Every visible text in the dialog, including message templates, is looked up through this
     * manager using entries of strings.
     */
    static ResourceManager RES = ResourceManager.getManager(decodeString(encodeChars("")));
    static String TRACE_CONTEXT = decodeString(encodeChars(""));

    JPanel panel1 = new JPanel();
    JPanel jPanelName = new JPanel();
    JPanel jPanelLocalGlobal = new JPanel();
    JPanel jPanelDefaultButtons = new JPanel();
    JLabel jLabelName = new JLabel();
    JTextField jTextFieldName = new JTextField();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonHelp = new JButton();
    JRadioButton jRadioButtonLocal = new JRadioButton();
    JRadioButton jRadioButtonGlobal = new JRadioButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    ButtonGroup buttonGroupType = new ButtonGroup();

    private ApplianceSession m_applianceSession;
    /**
     * Selects the mode: when true only m_macro is used, otherwise only m_macroGroup.
     */
    private boolean m_bMacro = false;
    private KeyboardMacro m_macro = null;
    private KeyboardMacroGroup m_macroGroup = null;
    /**
     * Set as soon as handleOk runs, before the name is checked, so it stays true even if the
     * dialog remains open after a rejected name.
     */
    private boolean m_bOKPressed = false;
    private String m_szHelpURL = null;

    public JDialogCopy(Frame frame, KeyboardMacro macro, ApplianceSession applianceSession, String szHelpURL)
    {
        // The title is left empty here; initComponents sets it according to the mode.
        super(frame, "", false);
        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;
        m_bMacro = true;
        m_macro = macro;
        // Any exception from building the layout is printed and swallowed, so the dialog object is
        // still created.
        try
        {
            initComponents();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Makes Enter activate OK; it runs outside the try so it applies even if layout failed.
        getRootPane().setDefaultButton(jButtonOK);
    }
    
    public JDialogCopy(Frame frame, KeyboardMacroGroup macroGroup, ApplianceSession applianceSession, String szHelpURL)
    {
        super(frame, "", false);
        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;
        m_bMacro = false;
        m_macroGroup = macroGroup;
        try
        {
            initComponents();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        getRootPane().setDefaultButton(jButtonOK);
    }

    //Component initialization
    private void initComponents() throws Exception  
    {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        panel1.setLayout(gridBagLayout4);
        jPanelName.setLayout(gridBagLayout3);
        jPanelLocalGlobal.setBorder(titledBorder2);
        jPanelLocalGlobal.setLayout(gridBagLayout1);
        jPanelDefaultButtons.setLayout(gridBagLayout2);
        // Macro mode uses entries 4, 7 and 12 for the label, border and title; group mode uses 11,
        // 10 and 13.
        if(m_bMacro)
        {
        	jLabelName.setText(RES.getString(strings[4]));
            titledBorder2.setTitle(RES.getString(strings[7]));
            this.setTitle(RES.getString(strings[12]));
        }
        else
        {
        	jLabelName.setText(RES.getString(strings[11]));
            titledBorder2.setTitle(RES.getString(strings[10]));
            this.setTitle(RES.getString(strings[13]));
        }        
        jButtonOK.setText(RES.getString(strings[5]));
        jButtonOK.addActionListener(new CopyOkActionListener(this));
        jButtonCancel.setText(RES.getString(strings[6]));
        jButtonCancel.addActionListener(new CopyCancelActionListener(this));
        // The Help button gets text and a listener only for a non-empty URL; the same test decides
        // whether it is added to the layout.
        if ((m_szHelpURL != null) && (m_szHelpURL.length() > 0))
        {
        	jButtonHelp.setText(RES.getString(strings[14]));
        	jButtonHelp.addActionListener(new CopyHelpActionListener(this));
        }
        
        buttonGroupType.add(jRadioButtonLocal);
        buttonGroupType.add(jRadioButtonGlobal);
        jRadioButtonLocal.setText(RES.getString(strings[9]));
        jRadioButtonGlobal.setText(RES.getString(strings[8]));
        // Scope rules: a user who cannot edit globals gets Local forced and both radios disabled;
        // a macro copy starts with the source macro's scope.
        if(!m_applianceSession.canUserEditGlobals())
        {
        	jRadioButtonLocal.setSelected(true);
            jRadioButtonLocal.setEnabled(false);
            jRadioButtonGlobal.setEnabled(false);
        }
        else if(m_bMacro)
        {
        	jRadioButtonLocal.setSelected(!m_macro.isGlobalMacro());
        	jRadioButtonGlobal.setSelected(m_macro.isGlobalMacro());
        }
        else
        {
        	// A group copy is locked to Local when the source is a local group holding at least
        	// one local macro; a global group skips the scan, so the flag stays false.
        	boolean bHasLocalMacros = false;
        	if(!m_macroGroup.isGlobalGroup())
        	{
        		String[] macroIDArray = m_macroGroup.getMacrosIDsInGroup();
        		int arrayLength = macroIDArray.length;
        		ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
        		for(int i=0; i < arrayLength; i++)
        		{
        			// The scan stops at the first local macro found; for example, IDs {a, b, c}
        			// where b is local end the loop at i=1.
        			KeyboardMacro macro = info.getMacroByID(macroIDArray[i]);
        			if (macro.isGlobalMacro() == false)
        			{
        				bHasLocalMacros = true;
        				break;
        			}
        		}
        	}
        	if(bHasLocalMacros)
			{
        		jRadioButtonLocal.setSelected(true);
    			jRadioButtonLocal.setEnabled(false);
    			jRadioButtonGlobal.setEnabled(false);
			}
        	else
        	{
        		// With no local macros, the copy starts with the source group's scope.
        		jRadioButtonLocal.setSelected(!m_macroGroup.isGlobalGroup());
            	jRadioButtonGlobal.setSelected(m_macroGroup.isGlobalGroup());
        	}
        }
        // Rows in panel1: 0 holds the name, 1 holds the local/global panel, and 2 holds the
        // buttons, which span two columns; the buttons run OK, Cancel, Help from column 0.
        getContentPane().add(panel1);
        panel1.add(jPanelName, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 3));
        jPanelName.add(jLabelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 21, 0, 154), 100, 4));
        jPanelName.add(jTextFieldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 5, 40), 316, -2));
            if ((m_szHelpURL != null) && (m_szHelpURL.length() > 0))
                jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 33, 9, 53), 18, 5));
        jPanelDefaultButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 9, 0), 6, 5));
        jPanelDefaultButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 9, 10), 24, 5));
        // The radio panel is only shown when getApplication returns 2, but the radio selection is
        // still read in handleOk either way.
        if(m_applianceSession.getApplication() == 2)
        {
            jPanelLocalGlobal.add(jRadioButtonGlobal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 7, 7, 12), 14, 0));
            jPanelLocalGlobal.add(jRadioButtonLocal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 18, 7, 0), 8, 0));
            panel1.add(jPanelLocalGlobal, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 111, 0, 112), 0, 0));
        }
        panel1.add(jPanelDefaultButtons, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 0, 14, 0), 0, 0));
    }

    /**
     * An empty name shows a message for the current mode and keeps the dialog open. The duplicate
     * check reads through getPersistentDataReference, while the write fetches data with
     * getPersistentData, changes it and passes it back to setPersistentData.
     */
    void handleOk(ActionEvent s)
    {
        m_bOKPressed = true;
        if(jTextFieldName.getText().length() == 0)
        {
            if(m_bMacro)
                Message.show(null, RES.getString(strings[2]));
            else
                Message.show(null, RES.getString(strings[0]));
            return;
        }
        if(m_bMacro)
        {
            if(m_applianceSession.getPersistentDataReference().doesMacroNameExist(jTextFieldName.getText()))
            {
                Object args[] = {jTextFieldName.getText()};
                // The template's {0} is filled with the typed name, so a duplicate "Copy1" is
                // reported with "Copy1" inserted.
                Message.show(null, MessageFormat.format(RES.getString(strings[3]), args));
                return;
            }
            ApplianceSessionInfo info = m_applianceSession.getPersistentData();
            // The copy is built from the source macro; only its name and global flag are changed
            // before it is stored.
            KeyboardMacro macro = new KeyboardMacro(m_macro, true);
            macro.setName(jTextFieldName.getText());
            // The Global radio decides the scope, whether or not its panel was added to the
            // layout.
            macro.setGlobalMacro(jRadioButtonGlobal.isSelected());
            info.setMacro(macro);
            m_applianceSession.setPersistentData(info);
            setVisible(false);
            dispose();
        }
        else
        {
        	if(m_applianceSession.getPersistentDataReference().doesMacroGroupNameExist(jTextFieldName.getText()))
        	{
        		Object args[] = {jTextFieldName.getText()};
        		Message.show(null, MessageFormat.format(RES.getString(strings[1]), args));
        		return;
        	}
        	ApplianceSessionInfo info = m_applianceSession.getPersistentData();
        	KeyboardMacroGroup macroGroup = new KeyboardMacroGroup(m_macroGroup, true);
        	macroGroup.setName(jTextFieldName.getText());
        	macroGroup.setGlobalGroup(jRadioButtonGlobal.isSelected());
        	// An ExceptionRequestFailed from storing the group is caught and ignored, and the
        	// dialog closes either way.
        	try
        	{
        		info.setMacroGroup(macroGroup);
        		m_applianceSession.setPersistentData(info);
        	}
        	catch(ExceptionRequestFailed e) { }
        	  
        	setVisible(false);
            dispose();
         }
    }

    void handleCancel(ActionEvent s)
    {
        setVisible(false);
        dispose();
    }
    
    /**
     * The help page is the same URL in both modes; only the indicator passed with it differs,
     * entry 15 for macros and entry 16 for groups.
     */
    void handleHelp(ActionEvent e)
    {
    	String szIndicator;
    	if (m_bMacro)
    		szIndicator = strings[15];
    	else
    		szIndicator = strings[16];
    	
    	Help.launchHelp(m_szHelpURL, szIndicator);
    }

    public boolean wasOkPressed()
    {
        return m_bOKPressed;
    }
    
    /**
     * The cast selects the macro constructor; the empty help URL means no Help button is set up.
     */
    public JDialogCopy()
    {
    	this(null, (KeyboardMacro)null, null, "");
    }

    // First step of decoding the obfuscated string constants
    private static char[] encodeChars(String target)
    {
        // A one-character literal also has its character XORed with a fixed mask here, before
        // decodeString applies its own keys.
        char[] targetChars = target.toCharArray();
        if (targetChars.length < 2)
        {
            targetChars[0] ^= 0x7c;
        }
        return targetChars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] targetChars)
    {
        // The characters are changed in place and the key repeats every five positions; for
        // example, index 7 gives 7 % 5 = 2 and so uses key 118.
        for (int i = 0; i < targetChars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 124;
                    break;
            }
            targetChars[i] = (char)(targetChars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(targetChars).intern();
    }

}

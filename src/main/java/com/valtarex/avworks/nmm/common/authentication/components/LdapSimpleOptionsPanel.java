/*
 * Builds the option form for LDAP simple authentication as a two-column GridBag grid of six rows:
 * a schema choice of two radio buttons in row 0, then five labelled text fields. Label and button
 * texts come from the controller's resource lookup, and the initial field texts come from a static
 * string table. Three of the fields are created as JTextFieldIPAddress so they can take a style
 * code, and the constructor then names those three after their label texts. Callers read and
 * change the values through the getters, and setSchemaVisibility shows or hides the schema row's
 * controls.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.LdapSimpleController;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LdapSimpleOptionsPanel extends JPanel 
{
    /**
     * Protected, so subclasses can use the same controller; initComponents calls it for every
     * label and button text, so it must be set before that call.
     */
    protected LdapSimpleController controller;
    private JPanel radioPanel;
    private JTextFieldValtarex groupContainer;
    private JTextFieldValtarex rootDomainName;
    private JTextFieldValtarex appDomainName;
    /**
     * All four fields are declared with the general type, but appDomainName, rootDomainName and
     * groupContainerDN are created as JTextFieldIPAddress; the setStyle casts in initComponents
     * depend on that.
     */
    private JTextFieldValtarex groupContainerDN;
    private JLabel appDomainNameLabel;
    private JLabel rootDomainNameLabel;
    private JLabel groupContainerLabel;
    private JLabel groupContainerDNLabel;
    private JLabel accessCtrlAttrLabel;
    private JLabel schemaLabel;
    private JRadioButton standardButton;
    private JRadioButton extendedButton;
    private JTextFieldValtarex accessCtrlAttr;

    /**
     * Filled once at class load; entries are used as resource keys and as initial field texts.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            // Each entry passes through decode, so the table has the same length as the encoded
            // array.
            strings[index] = decode(encoded[index]);
        }
    }

    /** Reverses the XOR mask applied to the string table. */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            // The mask repeats every five characters; for example, the character at position 8 has
            // 8 % 5 = 3 and is XORed with 17, and positions 4 and 9 use the default mask 25.
            switch (pos % 5)
            {
                case 0: mask = 57; break;
                case 1: mask = 64; break;
                case 2: mask = 61; break;
                case 3: mask = 17; break;
                default: mask = 25; break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public LdapSimpleOptionsPanel(LdapSimpleController controller)
    {
        this.controller = controller;
        // The labels get their text only inside initComponents, so the setName calls below must
        // come after it or they would copy text from labels that are not yet set.
        initComponents();
        // Each component name is the localized label text, so it changes with the resource lookup;
        // groupContainer and accessCtrlAttr are not named here.
        this.appDomainName.setName(appDomainNameLabel.getText());
        this.rootDomainName.setName(rootDomainNameLabel.getText());
        this.groupContainerDN.setName(groupContainerDNLabel.getText());
    }

    private void initComponents() 
    {
        schemaLabel = new JLabel();
        radioPanel = new JPanel();
        standardButton = new JRadioButton();
        extendedButton = new JRadioButton();
        appDomainNameLabel = new JLabel();
        // The concrete subclass is chosen here, and it is the only thing that makes the later
        // casts to JTextFieldIPAddress valid.
        appDomainName = new JTextFieldIPAddress();
        rootDomainNameLabel = new JLabel();
        rootDomainName = new JTextFieldIPAddress();
        groupContainerLabel = new JLabel();
        groupContainer = new JTextFieldValtarex();
        groupContainerDNLabel = new JLabel();
        groupContainerDN = new JTextFieldIPAddress();
        accessCtrlAttrLabel = new JLabel();
        accessCtrlAttr = new JTextFieldValtarex();

        // Column 0 has weightx 0.1 and column 1 has 1.0, so GridBagLayout splits spare width about
        // 1:10; for example, 110 spare pixels give about 10 to the labels and 100 to the inputs.
        // Every row has weighty 1.0, so spare height is spread evenly across the six rows.
        setLayout(new GridBagLayout());

//         schemaLabel
        schemaLabel.setText(controller.getAmpController().getResource(strings[12]));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        // The left inset of 20 indents the label column. Every input cell below uses insets of 5
        // on the left and 10 on the right.
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        add(schemaLabel, gridBagConstraints);
        
//         radioPanel
        radioPanel.setLayout(new GridLayout(1, 0));
        // The standard choice starts selected, and extendedButton starts unselected.
        standardButton.setSelected(true);
        standardButton.setText(controller.getAmpController().getResource(strings[2]));
        radioPanel.add(standardButton);

        extendedButton.setText(controller.getAmpController().getResource(strings[6]));
        radioPanel.add(extendedButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        add(radioPanel, gridBagConstraints);
        
//         appDomainNameLabel
        appDomainNameLabel.setText(controller.getAmpController().getResource(strings[5]));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        add(appDomainNameLabel, gridBagConstraints);

//         appDomainName
        appDomainName.setColumns(20);
        // The initial text comes from the table, and the style call that follows works only
        // because of the JTextFieldIPAddress instance created above.
        appDomainName.setText(strings[9]);
        ((JTextFieldIPAddress)appDomainName).setStyle(225);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        add(appDomainName, gridBagConstraints);

//         rootDomainNameLabel
        rootDomainNameLabel.setText(controller.getAmpController().getResource(strings[11]));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        add(rootDomainNameLabel, gridBagConstraints);

//         rootDomainName
        rootDomainName.setColumns(20);
        rootDomainName.setText(strings[0]);
        ((JTextFieldIPAddress)rootDomainName).setStyle(225);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        add(rootDomainName, gridBagConstraints);

//         groupContainerLabel
        groupContainerLabel.setText(controller.getAmpController().getResource(strings[1]));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        add(groupContainerLabel, gridBagConstraints);
        
//         groupContainer
        groupContainer.setColumns(20);
        // groupContainer is a plain JTextFieldValtarex, so it gets no setStyle call.
        groupContainer.setText(strings[4]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        add(groupContainer, gridBagConstraints);

//         groupContainerDNLabel
        groupContainerDNLabel.setText(controller.getAmpController().getResource(strings[7]));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        add(groupContainerDNLabel, gridBagConstraints);

//         groupContainerDN
        groupContainerDN.setColumns(20);
        // Like appDomainName and rootDomainName, this field gets the same style code right after
        // its text is set.
        groupContainerDN.setText(strings[8]);
        ((JTextFieldIPAddress)groupContainerDN).setStyle(225);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        add(groupContainerDN, gridBagConstraints);


//         accessCtrlAttrLabel
        accessCtrlAttrLabel.setText(controller.getAmpController().getResource(strings[3]));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        add(accessCtrlAttrLabel, gridBagConstraints);
        
//         accessCtrlAttr
        accessCtrlAttr.setColumns(20);
        // accessCtrlAttr is the second plain JTextFieldValtarex and fills the last row, row 5.
        accessCtrlAttr.setText(strings[10]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        add(accessCtrlAttr, gridBagConstraints);
    }

    /**
     * The button getters give callers direct access to the live components, so callers can read
     * the selection state or attach listeners.
     */
    public JRadioButton getStandardButton() { return standardButton; }

    public JRadioButton getExtendedButton() { return extendedButton; }

    /**
     * The return type is JTextField; callers that need the JTextFieldIPAddress behaviour must
     * cast, as initComponents does.
     */
    public JTextField getAppDomainName() { return appDomainName; }

    public JTextField getAccessCtrlAttr() { return accessCtrlAttr; }

    public JTextField getRootDomainName() { return rootDomainName; }

    public JTextField getGroupContainerDN() { return groupContainerDN; }

    public JTextField getGroupContainer() { return groupContainer; }
    
    /**
     * Only the three controls are toggled; radioPanel itself stays visible in row 0.
     */
    public void setSchemaVisibility(boolean visible) 
    {
        schemaLabel.setVisible(visible);
        standardButton.setVisible(visible);
        extendedButton.setVisible(visible);
    }
}

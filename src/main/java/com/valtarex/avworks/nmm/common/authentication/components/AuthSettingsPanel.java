/*
 * Builds the authentication settings form: a read-only name field, a titled selection area and a
 * card area that switches between three option views. The constructor sets visibility from the
 * controller's appliance-admin check, then builds every child, taking display texts from the
 * controller's resource lookup keyed by entries of a static string table. Other code fills the
 * exposed components through the getters and calls one of the three show methods to pick the card
 * on display.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AuthSettingsPanel extends JPanel
{
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JPanel authSelectionPanel;
    private JTabbedPane optionsTabbedPane;
    private JPanel optionsContainer;
    private JPanel singleAuthMethodPanel;
    private JPanel noAuthMethodPanel;
    private JPanel layoutPanel;
    private JPanel cardPanel;
    /**
     * Package-private. The constructor dereferences it and then the chain through
     * getAmpController().getAppliance(), so a null at any step fails construction.
     */
    AuthSettingsPanelController controller;

    /**
     * Filled once at class load; entries serve as resource keys and as CardLayout card names.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            // Each entry passes through decode, so the table always has the same length as the
            // encoded array.
            strings[index] = decode(encoded[index]);
        }
    }

    /** Reverses the XOR mask applied to the string table. */
    private static String decode(String encoded)
    {
        // Works on a copy from toCharArray, so the input string is left unchanged and the output
        // has the same length.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            // The mask repeats every five characters; for example, the character at position 7 has
            // 7 % 5 = 2 and is XORed with 79, while positions 0, 5 and 10 all use 88.
            switch (pos % 5)
            {
                case 0: mask = 88; break;
                case 1: mask = 94; break;
                case 2: mask = 79; break;
                case 3: mask = 76; break;
                default: mask = 64; break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public AuthSettingsPanel(AuthSettingsPanelController controller)
    {
        this.controller = controller;
        // The panel is hidden for non-admin users but still fully built, so the getters and show
        // methods work in either case.
        this.setVisible(this.controller.getAmpController().getAppliance().isUserApplianceAdmin());
        initComponents();
    }

    private void initComponents() {
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        authSelectionPanel = new JPanel();
        layoutPanel = new JPanel();
        cardPanel = new JPanel();
        singleAuthMethodPanel = new JPanel();
        optionsTabbedPane = new JTabbedPane();
        optionsContainer = new JPanel();
        noAuthMethodPanel = new JPanel();

        setLayout(new GridBagLayout());

//         nameLabel
        nameLabel.setText(controller.getAmpController().getResource(strings[4]));
        // nameLabel keeps the default RELATIVE gridx and gridwidth 1, so it and nameTextField
        // share the first row.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 0);
        add(nameLabel, gridBagConstraints);

//         nameTextField
        nameTextField.setColumns(34);
        // Read-only here, so callers set its content through getNameTextField.
        nameTextField.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER closes the row, so the next component added to this panel starts a new row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(nameTextField, gridBagConstraints);

//         authSelectionPanel
        authSelectionPanel.setLayout(new BorderLayout());
        // The BorderLayout container is left empty; getAuthSelectionPanel hands it to callers to
        // populate.
        authSelectionPanel.setBorder(new TitledBorder(controller.getAmpController().getResource(strings[5])));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(authSelectionPanel, gridBagConstraints);
        
//         layoutPanel
        layoutPanel.setLayout(new GridBagLayout());
        
//         cardPanel
        cardPanel.setLayout(new CardLayout());
        
//         singleAuthMethodPanel
        singleAuthMethodPanel.setLayout(new BorderLayout());
        singleAuthMethodPanel.setBorder(new TitledBorder(controller.getAmpController().getResource(strings[7])));
        
//         singleAuthMethodPanel
        singleAuthMethodPanel.add(optionsTabbedPane, strings[8]);
        // The first card added to a CardLayout is the one shown until a show method is called, so
        // the tabbed-pane card starts visible.
        cardPanel.add(singleAuthMethodPanel, strings[6]);

//         optionsContainer
        optionsContainer.setLayout(new BorderLayout());
        optionsContainer.setBorder(new TitledBorder(controller.getAmpController().getResource(strings[1])));
        
//         cardPanel
        cardPanel.add(optionsContainer, strings[3]);
        // This card is a bare panel with no children.
        cardPanel.add(noAuthMethodPanel, strings[2]);
        
//         layoutPanel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // Horizontal fill with a north anchor gives cardPanel the full width of layoutPanel at its
        // preferred height, pinned to the top when there is spare height.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        layoutPanel.add(cardPanel, gridBagConstraints);
        
//         layoutPanel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // A zero bottom inset lets layoutPanel reach the bottom edge of this panel, while the BOTH
        // fill and full weights give it all the leftover space.
        gridBagConstraints.insets = new Insets(2, 2, 0, 2);
        add(layoutPanel, gridBagConstraints);
    }

    public JTextField getNameTextField() { return nameTextField; }

    public JTabbedPane getOptionsTabbedPane() { return optionsTabbedPane; }

    public JPanel getOptionsContainer() { return optionsContainer; }
    
    public JPanel getAuthSelectionPanel() { return authSelectionPanel; }

    public void showSingleAuthMethodOptions()
    {
        // The cast holds because initComponents installs a CardLayout on cardPanel;
        // CardLayout.show leaves the current card in place when no child has the given name.
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, strings[9]);
    }

    public void showMultipleAuthMethodOptions()
    {
        CardLayout layout =(CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, strings[10]);
    }

    public void showNoAuthMethodOptions()
    {
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, strings[0]);
    }

    /**
     * Never lets the panel be laid out smaller than its preferred size.
     */
    @Override
    public void reshape(int x, int y, int w, int h) 
    {
        // Only the requested size grows, and the position is passed through. For example, with a
        // preferred size of 400x300, a request of 350x500 becomes 400x500.
        Dimension preferredDimension = getPreferredSize();
        Dimension minDimension = getMinimumSize();
        super.reshape(x, y, Math.max(w, preferredDimension.width), Math.max(h, preferredDimension.height));
    }
}

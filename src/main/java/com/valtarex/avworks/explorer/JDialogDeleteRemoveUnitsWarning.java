/*
 * A warning dialog shown before one or more units are deleted or removed. The constructor builds
 * the widgets through jbInit, chooses singular or plural wording from numItems and unit names from
 * mode, and fills four wrapping labels using MessageFormat templates. Each button only records the
 * user's choice in the canceled and removeSelected flags and then disposes the dialog. The caller
 * reads wasCanceled, isRemoveSelected and isDeleteServersChecked once the dialog has closed. An
 * unknown mode, or any failure while building the widgets, ends in ExceptionConstructorFailed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 *
 * This class is used as a warning dialog when deleting or removing one or more servers
 *
 */
public class JDialogDeleteRemoveUnitsWarning extends JDialogCentered
{
    /**
     * Looked up once in the static block, so it is ready before any constructor asks it for the
     * title and message templates.
     */
    static ResourceManager resources;

    /**
     * Resource keys and the icon path, indexed by position; the constructor and jbInit reach each
     * one by a fixed index, so reordering entries changes which text appears where.
     */
    private static final String[] STRINGS;

    /**
     * STRINGS is filled before resources is set, and both are ready before any instance exists,
     * because the super call in the constructor already reads them.
     */
    static
    {
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
        resources = ResourceManager.getManager(decode(""));
    }

    /**
     * The widgets are built as fields so that jbInit can wire and lay them out before the
     * constructor sets their text.
     */
    BorderLayout borderLayout = new BorderLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    JPanel messagePanel = new JPanel();
    JPanel iconPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    JButton deleteButton = new JButton();
    JButton removeButton = new JButton();
    GridBagLayout messagePanelLayout = new GridBagLayout();
    GridBagLayout iconPanelLayout = new GridBagLayout();
    JLabel iconLabel = new JLabel();
    JWrappingLabel firstMessageLabel = new JWrappingLabel();
    JWrappingLabel secondMessageLabel = new JWrappingLabel();
    JWrappingLabel thirdMessageLabel = new JWrappingLabel();
    JWrappingLabel fourthMessageLabel = new JWrappingLabel();
    JCheckBox deleteServersCheckBox = new JCheckBox();
    JButton cancelButton = new JButton();

    /**
     * Values accepted for the mode argument; any other value makes the constructor show an error
     * and throw.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_REMOVE = 2;
    public static int MODE_OTHER = 3;

    /**
     * Starts true so that closing the window, pressing Escape or clicking Cancel all read as a
     * cancel; only the Delete and Remove handlers clear it.
     */
    private boolean canceled = true;
    private boolean removeSelected = false;

    /**
     * Strings are stored XOR-masked and unmasked when the class is loaded.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked from a cycle of five by its index, so index 7
        // uses the same key as index 2; applying the same XOR again gives back the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public JDialogDeleteRemoveUnitsWarning(java.awt.Frame associatedFrame, int numItems, int mode, String unitName) throws ExceptionConstructorFailed
    {
        super(associatedFrame, resources.getString(STRINGS[9]), true);
        try
        {
            // Any exception from building the widgets, including a missing resource or an empty
            // mnemonic string, is turned into ExceptionConstructorFailed.
            jbInit();
        }
        catch (Exception e)
        {
            throw new ExceptionConstructorFailed();
        }

        // First pack lays the widgets out before any message text is set; a second pack below
        // sizes the dialog to the final text.
        pack();

        // The checkbox is hidden in remove mode; in every other mode, including an unknown one
        // that throws below, it is shown and starts ticked.
        if (mode == MODE_REMOVE)
        {
            deleteServersCheckBox.setVisible(false);
        }
        else
        {
            deleteServersCheckBox.setVisible(true);
            deleteServersCheckBox.setSelected(true);
        }

        String titleMessageTemplate = resources.getString(STRINGS[10]);
        String firstMessageTemplate = resources.getString(STRINGS[13]);
        String thirdMessageTemplate = resources.getString(STRINGS[12]);
        String fourthMessageTemplate = resources.getString(STRINGS[4]);

        String name = unitName;
        String unitNameT1;
        String unitNameT2;
        String unitNameT3;

        // For example, numItems 3 gives the text "3" for the fourth message.
        String numItemsT1 = "" + numItems;
        String unitPluralitySingularT1;
        String unitDescriptionT1;

        // A count of zero or below takes the singular wording, just like one.
        if (numItems > 1)
        {
            unitPluralitySingularT1 = resources.getString(STRINGS[2]);
        }
        else
        {
            unitPluralitySingularT1 = resources.getString(STRINGS[14]);
        }

        // Six cases, one per mode and plurality. Single mode uses appliance names, remove mode
        // uses server names, and both put the same name in all four slots. Only the other mode
        // takes four separate resource strings.
        if ((mode == MODE_SINGLE) && (numItems > 1))
        {
            unitNameT1 = BrandingInfo.getApplianceNamePlural();
            unitNameT2 = BrandingInfo.getApplianceNamePlural();
            unitNameT3 = BrandingInfo.getApplianceNamePlural();
            unitDescriptionT1 = BrandingInfo.getApplianceNamePlural();
        }
        else if ((mode == MODE_SINGLE) && (numItems <= 1))
        {
            unitNameT1 = BrandingInfo.getApplianceNameSingular();
            unitNameT2 = BrandingInfo.getApplianceNameSingular();
            unitNameT3 = BrandingInfo.getApplianceNameSingular();
            unitDescriptionT1 = BrandingInfo.getApplianceNameSingular();
        }
        else if ((mode == MODE_REMOVE) && (numItems > 1))
        {
            unitNameT1 = BrandingInfo.getServerNamePlural();
            unitNameT2 = BrandingInfo.getServerNamePlural();
            unitNameT3 = BrandingInfo.getServerNamePlural();
            unitDescriptionT1 = BrandingInfo.getServerNamePlural();
        }
        else if ((mode == MODE_REMOVE) && (numItems <= 1))
        {
            unitNameT1 = BrandingInfo.getServerNameSingular();
            unitNameT2 = BrandingInfo.getServerNameSingular();
            unitNameT3 = BrandingInfo.getServerNameSingular();
            unitDescriptionT1 = BrandingInfo.getServerNameSingular();
        }
        else if ((mode == MODE_OTHER) && (numItems > 1))
        {
            unitNameT1 = resources.getString(STRINGS[3]);
            unitNameT2 = resources.getString(STRINGS[8]);
            unitNameT3 = resources.getString(STRINGS[5]);
            unitDescriptionT1 = resources.getString(STRINGS[15]);
        }
        else if ((mode == MODE_OTHER) && (numItems <= 1))
        {
            unitNameT1 = resources.getString(STRINGS[6]);
            unitNameT2 = resources.getString(STRINGS[16]);
            unitNameT3 = resources.getString(STRINGS[11]);
            unitDescriptionT1 = resources.getString(STRINGS[7]);
        }
        else
        {
            // An unknown mode leaves no wording to choose, so the user sees an error message and
            // construction fails.
            Message.show(associatedFrame, resources.getString(STRINGS[0]));
            throw new ExceptionConstructorFailed();
        }

        // Each array supplies the {0}, {1}, ... arguments for its template; the title takes three,
        // the fourth message two, the first two and the third one.
        Object[] messageArgumentsTitle = {unitNameT1, unitPluralitySingularT1, name};
        Object[] messageArgumentsFirst = {unitName, unitNameT2};
        Object[] messageArgumentsThird = {unitNameT3};
        Object[] messageArgumentsFourth = {numItemsT1, unitDescriptionT1};

        String titleMessage = MessageFormat.format(titleMessageTemplate, messageArgumentsTitle);
        String firstMessage = MessageFormat.format(firstMessageTemplate, messageArgumentsFirst);
        String thirdMessage = MessageFormat.format(thirdMessageTemplate, messageArgumentsThird);
        String fourthMessage = MessageFormat.format(fourthMessageTemplate, messageArgumentsFourth);

        // The labels are not filled in template order. The top label gets the title message, the
        // second gets the third template, the label below the checkbox gets the first template,
        // and the last gets the fourth.
        firstMessageLabel.setText(titleMessage);
        secondMessageLabel.setText(thirdMessage);
        thirdMessageLabel.setText(firstMessage);
        fourthMessageLabel.setText(fourthMessage);

        try
        {
            // getResource returns null when the path is not found, and ImageIcon then throws; the
            // empty catch lets the dialog open without an icon.
            ImageIcon icon = new ImageIcon(getClass().getResource(STRINGS[1]));
            iconLabel.setIcon(icon);
        }
        catch (Exception e)
        {
        }

        pack();

        // Called after the final pack so that it acts on the dialog's finished size.
        new Patch().fixNonResizableDlg(this);
    }

    void jbInit() throws Exception
    {
        buttonPanel.setLayout(buttonPanelLayout);
        // The mnemonic is the first character of its resource string, so an empty string throws
        // here and construction fails.
        deleteButton.setMnemonic(resources.getString(STRINGS[20]).charAt(0));
        deleteButton.setText(resources.getString(STRINGS[19]));
        deleteButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        // The listener below does not read this action command; it calls the remove handler
        // directly.
        removeButton.setActionCommand(resources.getString(STRINGS[21]));
        removeButton.setMnemonic(resources.getString(STRINGS[17]).charAt(0));
        removeButton.setText(resources.getString(STRINGS[23]));
        removeButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonRemove_actionPerformed(e);
            }
        });
        messagePanel.setLayout(messagePanelLayout);
        iconPanel.setLayout(iconPanelLayout);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(borderLayout);
        // Routes key presses to this_keyPressed, which closes the dialog on a plain Escape.
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                this_keyPressed(e);
            }
        });
        // The server plural name is filled into the checkbox label template once, whatever the
        // mode.
        String checkBoxText = MessageFormat.format(resources.getString(STRINGS[24]), BrandingInfo.getServerNamePlural());
        deleteServersCheckBox.setText(checkBoxText);
        cancelButton.setText(resources.getString(STRINGS[22]));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        mainPanel.setLayout(mainPanelLayout);
        // Only mainPanel goes into the content pane; icon, messages and buttons are all laid out
        // inside it.
        getContentPane().add(mainPanel, STRINGS[18]);
        // The button row sits below the icon and message column and spans both of them.
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The message column is the only cell with weight, so it takes any extra space while the
        // icon stays at its natural size.
        mainPanel.add(messagePanel,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
        mainPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(deleteButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5),
                        0, 0));
        buttonPanel.add(removeButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5),
                        0, 0));
        buttonPanel.add(cancelButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0,
                        0));

        messagePanel.add(this.firstMessageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
        messagePanel.add(this.secondMessageLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        // The checkbox sits between the second and third labels and is indented 11 pixels more on
        // the left than the labels.
        messagePanel.add(deleteServersCheckBox,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 0,
                        11), 0, 0));
        messagePanel.add(this.thirdMessageLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        messagePanel.add(this.fourthMessageLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));

        iconPanel.add(iconLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11),
                        0, 0));
        // Enter activates Cancel, so pressing Enter never deletes or removes anything.
        getRootPane().setDefaultButton(cancelButton);
    }

    /**
     * Remove clears canceled and sets removeSelected, so the caller sees a confirmed remove.
     */
    void jButtonRemove_actionPerformed(ActionEvent e)
    {
        canceled = false;
        removeSelected = true;
        dispose();
    }

    /**
     * Delete clears canceled but leaves removeSelected false, which is how the caller tells delete
     * apart from remove.
     */
    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        canceled = false;
        dispose();
    }

    /**
     * Reads the checkbox directly, so it still gives its last state after dispose; in remove mode
     * the box is hidden, but its selected state is returned just the same.
     */
    public boolean isDeleteServersChecked()
    {
        return deleteServersCheckBox.isSelected();
    }

    public boolean wasCanceled()
    {
        return canceled;
    }

    public boolean isRemoveSelected()
    {
        return removeSelected;
    }

    /**
     * Escape closes the dialog only when Ctrl, Alt and Shift are all released; canceled stays
     * true, so the caller treats it as a cancel.
     */
    void this_keyPressed(KeyEvent e)
    {
        int c = e.getKeyCode();
        if (e.isControlDown() != true)
        {
            if (e.isAltDown() != true)
            {
                if (e.isShiftDown() != true)
                {
                    if (c == KeyEvent.VK_ESCAPE)
                    {
                        dispose();
                    }
                }
            }
        }
    }

    /**
     * Only disposes, leaving canceled true and removeSelected false.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }

}

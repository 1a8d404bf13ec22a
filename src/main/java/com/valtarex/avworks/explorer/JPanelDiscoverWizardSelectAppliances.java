/*
 * Builds a wizard page with a list of available appliances and a list of chosen ones, and moves
 * entries between the two when the add and remove buttons are pressed. The constructor lays out
 * the labels, lists and buttons, then schedules start-up work on the Swing event queue; activation
 * is scheduled the same way. On moving forward, the chosen list is read, its ApplianceInfo values
 * are gathered into a Vector and stored in the wizard, while an empty list shows a message and
 * returns a different page number. Texts and keys come from a static string table that is built,
 * along with the resource manager, when the class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * 
 * Wizard panel for choosing which of the available appliances are to be added.
 * 
 */
public class JPanelDiscoverWizardSelectAppliances extends JPanel implements InterfaceWizardPanel
{
    /**
     * Set once in the static initialiser at the end of the class; every label, button and message
     * text is looked up through it.
     */
    static ResourceManager resourceManager;

    GridBagLayout layout = new GridBagLayout();

    /**
     * Receives the chosen appliances in onNext and supplies the previous page ID in onBack.
     */
    private JDialogWizard wizard = null;

    /**
     * Only a default, since the constructor always overwrites it with its argument.
     */
    private int pageId = 5;

    /**
     * Both lists show one row fewer than this, which is five with the default.
     */
    private int defaultRowCount = 6;

    private String title = "";

    JLabel availableLabel = new JLabel();

    JLabel selectedLabel = new JLabel();

    JScrollPane availableScrollPane = new JScrollPane();

    JListValtarex availableList = new JListValtarex();

    JButton addButton = new JButton();

    JButton removeButton = new JButton();

    JScrollPane selectedScrollPane = new JScrollPane();

    JListValtarex selectedList = new JListValtarex();

    JWrappingLabel descriptionLabel = new JWrappingLabel();

    public JPanelDiscoverWizardSelectAppliances(JDialogWizard wizard, int pageId, String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        // Failures while building or scheduling are only logged, not rethrown, so the constructor
        // still returns a panel that may be only partly laid out.
        try
        {
            jbInit();

            onInit();
        }
        catch (Exception e)
        {
            Trace.logError(strings[14], strings[15]);
            Trace.logError(strings[13], e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        this.setLayout(layout);

        // Each heading is a bundle pattern with the plural appliance name filled in by
        // MessageFormat.
        String availableStr = MessageFormat.format(resourceManager.getString(strings[2]),
                       BrandingInfo.getApplianceNamePlural()),
               selectedStr = MessageFormat.format(resourceManager.getString(strings[5]),
                       BrandingInfo.getApplianceNamePlural());

        availableLabel.setText(availableStr);
        selectedLabel.setText(selectedStr);
        addButton.setText(resourceManager.getString(strings[6]));
        // The anonymous listeners only forward to the handler methods further down.
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });
        removeButton.setText(resourceManager.getString(strings[8]));
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonRemove_actionPerformed(e);
            }
        });
        selectedList.setBackground(UIManager.getColor(strings[3]));
        // A fixed cell width keeps long names from widening the list's preferred size, so the
        // width comes from the layout weights of the scroll panes instead.
        selectedList.setFixedCellWidth(32);
        selectedList.setVisibleRowCount(defaultRowCount - 1);
        availableList.setBackground(UIManager.getColor(strings[7]));
        availableList.setFixedCellWidth(32);
        availableList.setVisibleRowCount(defaultRowCount - 1);

        // The plural name is passed four times so the pattern may use it at any of four argument
        // positions.
        String description = MessageFormat.format(resourceManager.getString(strings[4]),
                BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural(),
                BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural());

        descriptionLabel.setText(description);

        // Row 0 holds the description across all three columns, row 2 the two headings, and rows 3
        // to 4 the two list panes with the buttons between them in column 1.
        this.add(availableLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
        this.add(availableScrollPane, new GridBagConstraints(0, 3, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));
        // Anchoring add to the south of row 3 and remove to the north of row 4 keeps the two
        // buttons next to each other at the vertical middle.
        this.add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        this.add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(selectedScrollPane, new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        this.add(selectedLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));
        this.add(descriptionLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));

        // The lists are put into the viewports after the panes are placed, so each list scrolls
        // inside its pane.
        selectedScrollPane.getViewport().add(selectedList, null);
        availableScrollPane.getViewport().add(availableList, null);
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    public void onInit()
    {
        // invokeLater runs the work after the current event has finished, on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new JPanelDiscoverWizardSelectAppliances$RunnableOnInit(this));
    }

    public void onSetActive()
    {
        SwingUtilities.invokeLater(new JPanelDiscoverWizardSelectAppliances$RunnableOnSetActive(this));
    }

    public int onNext()
    {
        Trace.logInfo(strings[10], strings[9]);

        // The model must be a DefaultListModel whose elements are IconNameValue wrappers around
        // ApplianceInfo; anything else throws ClassCastException in the loop below.
        DefaultListModel listModel = (DefaultListModel) selectedList.getModel();
        int modelSize = listModel.getSize();
        if (modelSize == 0)
        {
            Message.invokeLater(JPanelDiscoverWizardSelectAppliances.this, MessageFormat.format(
                    JPanelDiscoverWizardSelectAppliances.resourceManager.getString(strings[12]),
                    BrandingInfo.getApplianceNamePlural(), BrandingInfo
                            .getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural()),
                    selectedList);
            // Returns 5 instead of 6 when nothing is chosen, and nothing is stored in the wizard
            // in that case.
            return 5;
        }

        // go through all selected appliances and gather attributes
        Vector appliancesToAdd = new Vector();
        // Keeps list order: the first chosen entry becomes element 0 of the Vector.
        for (int cnt = 0; cnt < modelSize; cnt++)
        {
            IconNameValue value = (IconNameValue) listModel.elementAt(cnt);
            ApplianceInfo appliance = (ApplianceInfo) value.getValue();

            appliancesToAdd.addElement(appliance);
        }
        // store the selected appliances in the wizard
        wizard.putValue(strings[11], appliancesToAdd);

        return 6;
    }

    public int onBack()
    {
        Trace.logInfo(strings[1], strings[0]);
        // Goes back to whatever page the wizard records as previous, not a fixed page number.
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        // Always allows finishing, since nothing is checked here.
        return true;
    }

    public void onDestroy()
    {

    }

    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        // This does an add operation, moving from the available to the assigned lists.
        Object[] availableSelection = availableList.getSelectedValues();
        // getSelectedValues returns an array built before the loop, so changing the models while
        // looping does not shift the entries it visits; an empty selection leaves both lists as
        // they are.
        DefaultListModel availableListModel = (DefaultListModel) availableList.getModel();
        DefaultListModel selectedListModel = (DefaultListModel) selectedList.getModel();

        // do the actual adding/removing here
        for (int loop = 0; loop < availableSelection.length; loop++)
        {
            // Moved entries are appended to the end of the other list in selection order.
            selectedListModel.addElement(availableSelection[loop]);
            // removeElement removes only the first element equal to the value.
            availableListModel.removeElement(availableSelection[loop]);

        }
    }

    void jButtonRemove_actionPerformed(ActionEvent e)
    {
        // This does a remove operation, moving from the assigned to the available lists.
        Object[] assignedSelection = selectedList.getSelectedValues();
        DefaultListModel availableListModel = (DefaultListModel) availableList.getModel();
        DefaultListModel selectedListModel = (DefaultListModel) selectedList.getModel();

        // do the actual adding/removing here
        for (int loop = 0; loop < assignedSelection.length; loop++)
        {
            availableListModel.addElement(assignedSelection[loop]);
            selectedListModel.removeElement(assignedSelection[loop]);

        }
    }

    /**
     * Static accessor that lets code outside an instance reach its private wizard reference.
     */
    static JDialogWizard getWizard(JPanelDiscoverWizardSelectAppliances panel)
    {
        return panel.wizard;
    }

    /**
     * Filled once by the static block below, before any constructor can run, so every method may
     * index it freely.
     */
    static final String[] strings;

    // decode the obfuscated string table, then load the resource bundle
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] s = new String[16];
        // Each slot keeps its index, so strings[n] is the decoded form of encoded[n].
        for (int idx = 0; idx < encoded.length; idx++) {
            s[idx] = decode(encoded[idx]);
        }
        strings = s;
        // The bundle name goes through the same decoding as the table.
        resourceManager = ResourceManager.getManager(decode(""));
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a key that cycles every five positions; for example
        // position 7 gives 7 % 5 = 2 and so key 39, and XOR with the same key restores the
        // character.
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 109;
                break;
            case 1:
                key = 36;
                break;
            case 2:
                key = 39;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 4;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // intern returns the shared canonical String instance for the decoded text.
        return new String(chars).intern();
    }
}

package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Properties page "Information": description, contact, contact phone and comment of the unit.
 */
public class JPanelPropertiesInformationTab extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelPropertiesInformationTab";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    // set when a value was changed since the last save
    private boolean dirty = false;

    JPanel contentPanel = new JPanel();
    private int row = 0;
    JTextField jTextFieldDescription = new JTextField();
    JTextField jTextFieldContact = new JTextField();
    JTextField jTextFieldContactPhone = new JTextField();
    JTextArea jTextAreaComment = new JTextArea(5, 30);

    public JPanelPropertiesInformationTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        if (sheet == null || unit == null)
        {
            Trace.logError(CNAME, "No property sheet or unit");
            throw new ExceptionConstructorFailed();
        }
        propertiesPage = sheet;
        this.unit = unit;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to build the page", e);
            throw new ExceptionConstructorFailed();
        }
    }

    static boolean isDirty(JPanelPropertiesInformationTab tab)
    {
        return tab.dirty;
    }

    static void setDirty(JPanelPropertiesInformationTab tab, boolean dirty)
    {
        tab.dirty = dirty;
    }

    // one labelled row of the page
    private void addRow(String labelKey, JComponent component)
    {
        contentPanel.add(new JLabel(resources.getString(labelKey)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0, 0));
        contentPanel.add(component, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        row++;
    }

    // a component over the page's whole width
    private void addWide(JComponent component)
    {
        contentPanel.add(component, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        row++;
    }

    void jbInit() throws Exception
    {
        contentPanel.setLayout(new GridBagLayout());
        addRow("JPanelPropertiesInformationTab_Description", jTextFieldDescription);
        addRow("JPanelPropertiesInformationTab_Contact", jTextFieldContact);
        addRow("JPanelPropertiesInformationTab_ContactPhone", jTextFieldContactPhone);
        jTextAreaComment.setLineWrap(true);
        jTextAreaComment.setWrapStyleWord(true);
        addRow("JPanelPropertiesInformationTab_Comment", new JScrollPane(jTextAreaComment));
        setLayout(new GridBagLayout());
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    }

    // the values are shown first, then the listeners are added (they mark the page dirty)
    public boolean onInit()
    {
        try
        {
            jTextFieldDescription.setText(unit.getDescription());
            jTextFieldContact.setText(unit.getContact());
            jTextFieldContactPhone.setText(unit.getContactPhone());
            jTextAreaComment.setText(unit.getComment());
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the unit's values", e);
        }
        jTextFieldDescription.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$1(this));
        jTextFieldContact.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$1(this));
        jTextFieldContactPhone.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$1(this));
        jTextAreaComment.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$1(this));
        dirty = false;
        return true;
    }

    private boolean save()
    {
        if (!dirty)
            return true;
        try
        {
            unit.setDescription(jTextFieldDescription.getText().trim());
            unit.setContact(jTextFieldContact.getText().trim());
            unit.setContactPhone(jTextFieldContactPhone.getText().trim());
            unit.setComment(jTextAreaComment.getText());
            modifyUnit();
            dirty = false;
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to save the unit " + unit.getID(), e);
            Message.show(this, resources.getString("JPanelProperties_SaveFailed"));
            return false;
        }
    }

    // writes the unit's record and tells the main window
    private void modifyUnit() throws Exception
    {
        if (unit.isAppliance())
        {
            AppliancesDb.modify((ApplianceInfo)unit);
            AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new UnitInfo[] {unit});
        }
        else
        {
            ServersDb.modify((ServerInfo)unit);
            AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(new UnitInfo[] {unit});
        }
    }

    public boolean isPageValid()
    {
        return true;
    }

    public boolean onOk()
    {
        return save();
    }

    public boolean onApply()
    {
        return save();
    }

    public void onDestroy()
    {
    }

    public String getTitle()
    {
        return resources.getString(CNAME + "_Title");
    }

    public String getTooltip()
    {
        return resources.getString(CNAME + "_Tooltip");
    }

    public ImageIcon getIcon()
    {
        return null;
    }
}

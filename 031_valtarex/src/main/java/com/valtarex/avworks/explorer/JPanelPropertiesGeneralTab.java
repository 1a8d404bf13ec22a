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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

/**
 * Properties page "General": name, type and icon of the unit, its three custom fields and its
 * credential cache policy.
 */
public class JPanelPropertiesGeneralTab extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelPropertiesGeneralTab";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    // set when a value was changed since the last save
    private boolean dirty = false;

    JPanel contentPanel = new JPanel();
    private int row = 0;
    // labels of the three custom fields
    private String[] labels;
    JTextField jTextFieldName = new JTextField();
    JComboBox jComboBoxType = new JComboBox();
    JComboBox jComboBoxIcon = new JComboBox();
    JComboBox jComboBoxCustomField1 = new JComboBox();
    JComboBox jComboBoxCustomField2 = new JComboBox();
    JComboBox jComboBoxCustomField3 = new JComboBox();
    JCheckBox jCheckBoxUseCache = new JCheckBox();
    JCheckBox jCheckBoxCacheMode = new JCheckBox();

    public JPanelPropertiesGeneralTab(JDialogPropertySheet sheet, UnitInfo unit, String[] labels) throws ExceptionConstructorFailed
    {
        if (sheet == null || unit == null)
        {
            Trace.logError(CNAME, "No property sheet or unit");
            throw new ExceptionConstructorFailed();
        }
        propertiesPage = sheet;
        this.unit = unit;
        this.labels = labels;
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

    static boolean isDirty(JPanelPropertiesGeneralTab tab)
    {
        return tab.dirty;
    }

    static void setDirty(JPanelPropertiesGeneralTab tab, boolean dirty)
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
        jTextFieldName.setEditable(false);
        jComboBoxCustomField1.setEditable(true);
        jComboBoxCustomField2.setEditable(true);
        jComboBoxCustomField3.setEditable(true);
        jCheckBoxUseCache.setText(resources.getString("JPanelPropertiesGeneralTab_UseCache"));
        jCheckBoxCacheMode.setText(resources.getString("JPanelPropertiesGeneralTab_CacheMode"));
        addRow("JPanelPropertiesGeneralTab_Name", jTextFieldName);
        addRow("JPanelPropertiesGeneralTab_Type", jComboBoxType);
        addRow("JPanelPropertiesGeneralTab_Icon", jComboBoxIcon);
        JComboBox[] fields = {jComboBoxCustomField1, jComboBoxCustomField2, jComboBoxCustomField3};
        for (int i = 0; i < fields.length; i++)
        {
            contentPanel.add(new JLabel(labels[i]), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0, 0));
            contentPanel.add(fields[i], new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
            row++;
        }
        addWide(jCheckBoxUseCache);
        addWide(jCheckBoxCacheMode);
        setLayout(new GridBagLayout());
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    }

    // the values are shown first, then the listeners are added (they mark the page dirty)
    public boolean onInit()
    {
        try
        {
            jTextFieldName.setText(unit.getName());
            // the unit's type and icon are shown; no list of other types or icons is kept
            jComboBoxType.addItem(unit.getType());
            jComboBoxIcon.addItem(unit.getIcon());
            jComboBoxCustomField1.addItem(unit.getCustomField1());
            jComboBoxCustomField2.addItem(unit.getCustomField2());
            jComboBoxCustomField3.addItem(unit.getCustomField3());
            jCheckBoxUseCache.setSelected(unit.getPolicy().getUseCache());
            jCheckBoxCacheMode.setSelected(unit.getCredentialsCacheMode() != 0);
            jCheckBoxCacheMode.setEnabled(jCheckBoxUseCache.isSelected());
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the unit's values", e);
        }
        jComboBoxIcon.addActionListener(new JPanelPropertiesGeneralTab$1(this));
        jComboBoxType.addActionListener(new JPanelPropertiesGeneralTab$2(this));
        jComboBoxCustomField1.addActionListener(new JPanelPropertiesGeneralTab$3(this));
        jComboBoxCustomField2.addActionListener(new JPanelPropertiesGeneralTab$4(this));
        jComboBoxCustomField3.addActionListener(new JPanelPropertiesGeneralTab$5(this));
        JComboBox[] fields = {jComboBoxCustomField1, jComboBoxCustomField2, jComboBoxCustomField3};
        for (int i = 0; i < fields.length; i++)
            ((JTextField)fields[i].getEditor().getEditorComponent()).getDocument()
                .addDocumentListener(new JPanelPropertiesGeneralTab$6(this));
        jCheckBoxUseCache.addItemListener(new JPanelPropertiesGeneralTab$7(this));
        jCheckBoxCacheMode.addItemListener(new JPanelPropertiesGeneralTab$8(this));
        dirty = false;
        return true;
    }

    private void changed()
    {
        if (!dirty)
        {
            propertiesPage.setApplyButtonEnabled(true);
            dirty = true;
        }
    }

    void jComboBoxIcon_actionPerformed(ActionEvent e)
    {
        changed();
    }

    void jComboBoxType_actionPerformed(ActionEvent e)
    {
        changed();
    }

    void jComboBoxCustomField1_actionPerformed(ActionEvent e)
    {
        changed();
    }

    void jComboBoxCustomField2_actionPerformed(ActionEvent e)
    {
        changed();
    }

    void jComboBoxCustomField3_actionPerformed(ActionEvent e)
    {
        changed();
    }

    // "use cached credentials": the cache mode applies only when it is on
    static void handleItemChanged(JPanelPropertiesGeneralTab tab, ItemEvent e)
    {
        tab.jCheckBoxCacheMode.setEnabled(tab.jCheckBoxUseCache.isSelected());
        tab.changed();
    }

    static void handleSecondItemChanged(JPanelPropertiesGeneralTab tab, ItemEvent e)
    {
        tab.changed();
    }

    private static String text(JComboBox comboBox)
    {
        return ((JTextField)comboBox.getEditor().getEditorComponent()).getText().trim();
    }

    private boolean save()
    {
        if (!dirty)
            return true;
        try
        {
            unit.setCustomField1(text(jComboBoxCustomField1));
            unit.setCustomField2(text(jComboBoxCustomField2));
            unit.setCustomField3(text(jComboBoxCustomField3));
            unit.getPolicy().setUseCached(jCheckBoxUseCache.isSelected());
            unit.setCredentialsCacheMode(jCheckBoxCacheMode.isSelected() ? 1 : 0);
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

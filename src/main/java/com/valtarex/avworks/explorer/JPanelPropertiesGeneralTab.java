/*
 * Builds the General page of a unit's property sheet: a read-only name, one-item type and icon
 * combo boxes, three editable custom-field combo boxes labelled by the caller, and two
 * credential-cache check boxes. The base class calls addContent while building, then showValues
 * and addListeners on init, so the values loaded into the controls fire no change handlers. Every
 * listener ends in changed() or the shared dirty flag, which enables Apply; saveValues then writes
 * the custom fields and cache settings back to the unit and its record.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

/**
 * Properties page "General": name, type and icon of the unit, its three custom fields and its
 * credential cache policy.
 */
public class JPanelPropertiesGeneralTab extends JPanelPropertiesUnitTab
{
    static final String CNAME = "JPanelPropertiesGeneralTab";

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

    /**
     * labels must hold at least three entries, read by index 0 to 2 in addContent, and is stored
     * before build() because build reaches addContent.
     */
    public JPanelPropertiesGeneralTab(JDialogPropertySheet sheet, UnitInfo unit, String[] labels) throws ExceptionConstructorFailed
    {
        super(CNAME, sheet, unit);
        this.labels = labels;
        build();
    }

    void addContent()
    {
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
            addRow(new JLabel(labels[i]), fields[i]);
        addWide(jCheckBoxUseCache);
        addWide(jCheckBoxCacheMode);
    }

    void showValues() throws Exception
    {
        jTextFieldName.setText(unit.getName());
        // the unit's type and icon are shown; no list of other types or icons is kept
        jComboBoxType.addItem(unit.getType());
        jComboBoxIcon.addItem(unit.getIcon());
        jComboBoxCustomField1.addItem(unit.getCustomField1());
        jComboBoxCustomField2.addItem(unit.getCustomField2());
        jComboBoxCustomField3.addItem(unit.getCustomField3());
        jCheckBoxUseCache.setSelected(unit.getPolicy().getUseCache());
        // Any nonzero stored mode shows as checked, while saving writes 1 or 0, so a stored mode
        // of 2 comes back as 1 after a save.
        jCheckBoxCacheMode.setSelected(unit.getCredentialsCacheMode() != 0);
        // The cache-mode box is usable only while the use-cache box is checked; handleItemChanged
        // keeps the two in step afterwards.
        jCheckBoxCacheMode.setEnabled(jCheckBoxUseCache.isSelected());
    }

    void addListeners()
    {
        jComboBoxIcon.addActionListener(new JPanelPropertiesGeneralTab$ActionListenerIconComboBox(this));
        jComboBoxType.addActionListener(new JPanelPropertiesGeneralTab$ActionListenerTypeComboBox(this));
        jComboBoxCustomField1.addActionListener(new JPanelPropertiesGeneralTab$ActionListenerCustomField1ComboBox(this));
        jComboBoxCustomField2.addActionListener(new JPanelPropertiesGeneralTab$ActionListenerCustomField2ComboBox(this));
        jComboBoxCustomField3.addActionListener(new JPanelPropertiesGeneralTab$ActionListenerCustomField3ComboBox(this));
        JComboBox[] fields = {jComboBoxCustomField1, jComboBoxCustomField2, jComboBoxCustomField3};
        // The cast expects each editable combo's editor component to be a JTextField; typing then
        // marks the page dirty before the edit is committed as an action event.
        for (int i = 0; i < fields.length; i++)
            ((JTextField)fields[i].getEditor().getEditorComponent()).getDocument()
                .addDocumentListener(new JPanelPropertiesGeneralTab$DocumentListenerFields(this));
        jCheckBoxUseCache.addItemListener(new JPanelPropertiesGeneralTab$ItemListenerUseCache(this));
        jCheckBoxCacheMode.addItemListener(new JPanelPropertiesGeneralTab$ItemListenerCacheMode(this));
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
        // Runs on both select and deselect, so the cache-mode box follows the use-cache box either
        // way; its own checked state is kept and is still saved.
        tab.jCheckBoxCacheMode.setEnabled(tab.jCheckBoxUseCache.isSelected());
        tab.changed();
    }

    static void handleSecondItemChanged(JPanelPropertiesGeneralTab tab, ItemEvent e)
    {
        tab.changed();
    }

    private static String text(JComboBox comboBox)
    {
        // Reads the editor's text rather than the selected item, so typed text that was never
        // committed is saved too; surrounding blanks are trimmed, so "  x " becomes "x".
        return ((JTextField)comboBox.getEditor().getEditorComponent()).getText().trim();
    }

    /**
     * Name, type and icon are not written back; modifyUnit runs last, once the unit object holds
     * all the new values.
     */
    void saveValues() throws Exception
    {
        unit.setCustomField1(text(jComboBoxCustomField1));
        unit.setCustomField2(text(jComboBoxCustomField2));
        unit.setCustomField3(text(jComboBoxCustomField3));
        unit.getPolicy().setUseCached(jCheckBoxUseCache.isSelected());
        unit.setCredentialsCacheMode(jCheckBoxCacheMode.isSelected() ? 1 : 0);
        modifyUnit();
    }
}

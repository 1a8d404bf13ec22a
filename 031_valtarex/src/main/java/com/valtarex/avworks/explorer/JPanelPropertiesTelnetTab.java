package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.ServerPropertiesDb;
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
import javax.swing.JTextField;
import java.awt.event.ItemEvent;
import javax.swing.event.ChangeEvent;

/**
 * Properties page "Telnet" of a unit: its own Telnet settings, or the default ones of the options.
 */
public class JPanelPropertiesTelnetTab extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelPropertiesTelnetTab";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    // set when a value was changed since the last save
    private boolean dirty = false;

    JPanel contentPanel = new JPanel();
    private int row = 0;
    // property names (this page's own)
    static final String PROPERTY_USE_DEFAULT = "TelnetUseDefault";
    static final String PROPERTY_PORT = "TelnetPort";
    JCheckBox jCheckBoxUseDefault = new JCheckBox();
    JTextField jTextFieldPort = new JTextField(6);
    JPanelTelnetWidget jptwTelnetInfo = new JPanelTelnetWidget();

    public JPanelPropertiesTelnetTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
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

    static boolean isDirty(JPanelPropertiesTelnetTab tab)
    {
        return tab.dirty;
    }

    static void setDirty(JPanelPropertiesTelnetTab tab, boolean dirty)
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
        jCheckBoxUseDefault.setText(resources.getString("JPanelProperties_UseDefault"));
        jptwTelnetInfo.setPropertySheet(propertiesPage);
        addWide(jCheckBoxUseDefault);
        addRow("JPanelProperties_Port", jTextFieldPort);
        addWide(jptwTelnetInfo);
        setLayout(new GridBagLayout());
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    }

    // the values are shown first, then the listeners are added (they mark the page dirty)
    public boolean onInit()
    {
        try
        {
            jCheckBoxUseDefault.setSelected(Boolean.valueOf(getProperty(PROPERTY_USE_DEFAULT, "true")).booleanValue());
            jTextFieldPort.setText(getProperty(PROPERTY_PORT, "23"));
            if (Boolean.valueOf(getProperty("TelnetBuiltin", "true")).booleanValue())
                jptwTelnetInfo.setInfo(new TelnetInfo(Boolean.valueOf(getProperty("TelnetLoginWindow", "false")).booleanValue()));
            else
                jptwTelnetInfo.setInfo(new TelnetInfo(getProperty("TelnetPath", ""), getProperty("TelnetCommandLine", ""),
                    Boolean.valueOf(getProperty("TelnetCommandWindow", "false")).booleanValue()));
            jptwTelnetInfo.setEnabled(!jCheckBoxUseDefault.isSelected());
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the unit's values", e);
        }
        jCheckBoxUseDefault.addItemListener(new JPanelPropertiesTelnetTab$1(this));
        jptwTelnetInfo.addChangeListener(new JPanelPropertiesTelnetTab$2(this));
        jTextFieldPort.getDocument().addDocumentListener(new JPanelPropertiesTelnetTab$3(this));
        dirty = false;
        return true;
    }

    // the unit's own value of a property (appliance or server properties table)
    private String getProperty(String key, String defaultValue) throws Exception
    {
        if (unit.isAppliance())
            return AppliancePropertiesDb.getStringValue(unit.getID(), key, defaultValue);
        return ServerPropertiesDb.getStringValue(unit.getID(), key, defaultValue);
    }

    private void setProperty(String key, String value) throws Exception
    {
        if (unit.isAppliance())
            AppliancePropertiesDb.setValue(unit.getID(), key, value);
        else
            ServerPropertiesDb.setValue(unit.getID(), key, value);
    }

    private void changed()
    {
        if (!dirty)
        {
            propertiesPage.setApplyButtonEnabled(true);
            dirty = true;
        }
    }

    void jCheckBoxUseDefault_itemStateChanged(ItemEvent e)
    {
        jptwTelnetInfo.setEnabled(!jCheckBoxUseDefault.isSelected());
        changed();
    }

    void jptwTelnetInfo_stateChanged(ChangeEvent e)
    {
        changed();
    }

    private boolean save()
    {
        if (!dirty)
            return true;
        try
        {
            setProperty(PROPERTY_USE_DEFAULT, String.valueOf(jCheckBoxUseDefault.isSelected()));
            setProperty(PROPERTY_PORT, jTextFieldPort.getText().trim());
            TelnetInfo info = jptwTelnetInfo.getInfo();
            setProperty("TelnetBuiltin", String.valueOf(info.isDefault));
            if (info.isDefault)
                setProperty("TelnetLoginWindow", String.valueOf(info.enabled));
            else
            {
                setProperty("TelnetPath", info.user);
                setProperty("TelnetCommandLine", info.password);
                setProperty("TelnetCommandWindow", String.valueOf(info.useSsl));
            }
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
        if (!dirty)
            return true;
        try
        {
            int port = Integer.parseInt(jTextFieldPort.getText().trim());
            if (port < 1 || port > 65535)
                throw new NumberFormatException();
        }
        catch (NumberFormatException e)
        {
            Message.show(this, resources.getString("JPanelProperties_BadPort"));
            jTextFieldPort.requestFocus();
            return false;
        }
        return jCheckBoxUseDefault.isSelected() || jptwTelnetInfo.isDataValid();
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

package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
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
 * Properties page "VNC" of a unit: its own VNC settings, or the default ones of the options.
 */
public class JPanelPropertiesVNCTab extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelPropertiesVNCTab";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    // set when a value was changed since the last save
    private boolean dirty = false;

    JPanel contentPanel = new JPanel();
    private int row = 0;
    // property names (this page's own)
    static final String PROPERTY_USE_DEFAULT = "VNCUseDefault";
    static final String PROPERTY_PORT = "VNCPort";
    JCheckBox jCheckBoxUseDefault = new JCheckBox();
    JTextField jTextFieldPort = new JTextField(6);
    JPanelVNCWidget jptwVNCInfo = new JPanelVNCWidget();

    public JPanelPropertiesVNCTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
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

    static boolean isDirty(JPanelPropertiesVNCTab tab)
    {
        return tab.dirty;
    }

    static void setDirty(JPanelPropertiesVNCTab tab, boolean dirty)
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
        jptwVNCInfo.setPropertySheet(propertiesPage);
        addWide(jCheckBoxUseDefault);
        addRow("JPanelProperties_Port", jTextFieldPort);
        addWide(jptwVNCInfo);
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
            jTextFieldPort.setText(getProperty(PROPERTY_PORT, "5900"));
            jptwVNCInfo.setInfo(new ThirdPartyInfo(getProperty("VNCPath", ""), getProperty("VNCCommandLine", ""),
                Boolean.valueOf(getProperty("VNCOption", "false")).booleanValue()));
            jptwVNCInfo.setEnabled(!jCheckBoxUseDefault.isSelected());
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the unit's values", e);
        }
        jCheckBoxUseDefault.addItemListener(new JPanelPropertiesVNCTab$1(this));
        jptwVNCInfo.addChangeListener(new JPanelPropertiesVNCTab$2(this));
        jTextFieldPort.getDocument().addDocumentListener(new JPanelPropertiesVNCTab$3(this));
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
        jptwVNCInfo.setEnabled(!jCheckBoxUseDefault.isSelected());
        changed();
    }

    void jptwVNCInfo_stateChanged(ChangeEvent e)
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
            ThirdPartyInfo info = jptwVNCInfo.getInfo();
            setProperty("VNCPath", info.executablePath);
            setProperty("VNCCommandLine", info.commandLine);
            setProperty("VNCOption", String.valueOf(info.optionSelected));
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
        return jCheckBoxUseDefault.isSelected() || jptwVNCInfo.isDataValid();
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

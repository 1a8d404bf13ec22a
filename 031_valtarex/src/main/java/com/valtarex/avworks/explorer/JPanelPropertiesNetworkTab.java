package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.nmm.common.HttpInfo;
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
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * Properties page "Network": address and web address of the unit; for an appliance also the
 * HTTP/HTTPS ports of its web interface.
 */
public class JPanelPropertiesNetworkTab extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelPropertiesNetworkTab";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    // set when a value was changed since the last save
    private boolean dirty = false;

    JPanel contentPanel = new JPanel();
    private int row = 0;
    // property names (this page's own) of an appliance's web ports
    static final String PROPERTY_HTTP_PORT = HttpInfo.PROPERTY_HTTP_PORT;
    static final String PROPERTY_HTTPS_PORT = HttpInfo.PROPERTY_HTTPS_PORT;
    JTextField jTextFieldAddress = new JTextField();
    JTextField jTextFieldBrowserURL = new JTextField();
    JPanelHttpWidget httpWidget = new JPanelHttpWidget();

    public JPanelPropertiesNetworkTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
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

    static boolean isDirty(JPanelPropertiesNetworkTab tab)
    {
        return tab.dirty;
    }

    static void setDirty(JPanelPropertiesNetworkTab tab, boolean dirty)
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
        addRow("JPanelPropertiesNetworkTab_Address", jTextFieldAddress);
        addRow("JPanelPropertiesNetworkTab_BrowserURL", jTextFieldBrowserURL);
        if (unit.isAppliance())
        {
            httpWidget.setPropertySheet(propertiesPage);
            addWide(httpWidget);
        }
        setLayout(new GridBagLayout());
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    }

    // the values are shown first, then the listeners are added (they mark the page dirty)
    public boolean onInit()
    {
        try
        {
            jTextFieldAddress.setText(unit.getAddress());
            jTextFieldBrowserURL.setText(unit.getBrowserURL());
            if (unit.isAppliance())
                httpWidget.setInfo(new HttpInfo(getProperty(PROPERTY_HTTP_PORT, "80"),
                                                getProperty(PROPERTY_HTTPS_PORT, "443")));
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the unit's values", e);
        }
        jTextFieldAddress.getDocument().addDocumentListener(new JPanelPropertiesNetworkTab$1(this));
        jTextFieldBrowserURL.getDocument().addDocumentListener(new JPanelPropertiesNetworkTab$1(this));
        httpWidget.addChangeListener(new JPanelPropertiesNetworkTab$2(this));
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

    static void handleStateChanged(JPanelPropertiesNetworkTab tab, ChangeEvent e)
    {
        if (!tab.dirty)
        {
            tab.propertiesPage.setApplyButtonEnabled(true);
            tab.dirty = true;
        }
    }

    private boolean save()
    {
        if (!dirty)
            return true;
        try
        {
            unit.setAddress(jTextFieldAddress.getText().trim());
            unit.setBrowserURL(jTextFieldBrowserURL.getText().trim());
            modifyUnit();
            if (unit.isAppliance())
            {
                HttpInfo info = httpWidget.getInfo();
                setProperty(PROPERTY_HTTP_PORT, info.httpPort);
                setProperty(PROPERTY_HTTPS_PORT, info.httpsPort);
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
        if (jTextFieldAddress.getText().trim().length() == 0)
        {
            Message.show(this, resources.getString("JPanelPropertiesNetworkTab_NoAddress"));
            return false;
        }
        return !dirty || !unit.isAppliance() || httpWidget.isDataValid();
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

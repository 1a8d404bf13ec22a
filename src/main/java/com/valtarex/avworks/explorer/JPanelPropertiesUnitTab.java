package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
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

/**
 * A properties page of a unit (appliance or server): labelled rows in a grid, the page's values shown
 * on init and saved on OK/Apply once changed. Title and tooltip are the resources of the page's name.
 */
abstract class JPanelPropertiesUnitTab extends JPanel implements InterfacePropertySheetPanel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // the page's class name (log and resource keys)
    private final String cname;
    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    // set when a value was changed since the last save
    private boolean dirty = false;

    JPanel contentPanel = new JPanel();
    private int row = 0;

    JPanelPropertiesUnitTab(String cname, JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        this.cname = cname;
        if (sheet == null || unit == null)
        {
            Trace.logError(cname, "No property sheet or unit");
            throw new ExceptionConstructorFailed();
        }
        propertiesPage = sheet;
        this.unit = unit;
    }

    // builds the page; called by the page's constructor once its own fields are set
    void build() throws ExceptionConstructorFailed
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(cname, "Unable to build the page", e);
            throw new ExceptionConstructorFailed();
        }
    }

    static boolean isDirty(JPanelPropertiesUnitTab tab)
    {
        return tab.dirty;
    }

    static void setDirty(JPanelPropertiesUnitTab tab, boolean dirty)
    {
        tab.dirty = dirty;
    }

    // one labelled row of the page
    void addRow(String labelKey, JComponent component)
    {
        addRow(new JLabel(resources.getString(labelKey)), component);
    }

    void addRow(JLabel label, JComponent component)
    {
        contentPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0, 0));
        contentPanel.add(component, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        row++;
    }

    // a component over the page's whole width
    void addWide(JComponent component)
    {
        contentPanel.add(component, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        row++;
    }

    void jbInit() throws Exception
    {
        contentPanel.setLayout(new GridBagLayout());
        addContent();
        setLayout(new GridBagLayout());
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    }

    // the page's rows (addRow, addWide)
    abstract void addContent() throws Exception;

    // shows the unit's values
    abstract void showValues() throws Exception;

    // adds the listeners that mark the page dirty
    abstract void addListeners();

    // writes the page's values
    abstract void saveValues() throws Exception;

    // the values are shown first, then the listeners are added (they mark the page dirty)
    public boolean onInit()
    {
        try
        {
            showValues();
        }
        catch (Exception e)
        {
            Trace.logError(cname, "Unable to read the unit's values", e);
            return false;
        }
        addListeners();
        dirty = false;
        return true;
    }

    // the unit's own value of a property (appliance or server properties table)
    String getProperty(String key, String defaultValue) throws Exception
    {
        if (unit.isAppliance())
            return AppliancePropertiesDb.getStringValue(unit.getID(), key, defaultValue);
        return ServerPropertiesDb.getStringValue(unit.getID(), key, defaultValue);
    }

    void setProperty(String key, String value) throws Exception
    {
        if (unit.isAppliance())
            AppliancePropertiesDb.setValue(unit.getID(), key, value);
        else
            ServerPropertiesDb.setValue(unit.getID(), key, value);
    }

    void changed()
    {
        if (!dirty)
        {
            propertiesPage.setApplyButtonEnabled(true);
            dirty = true;
        }
    }

    private boolean save()
    {
        if (!dirty)
            return true;
        try
        {
            saveValues();
            dirty = false;
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(cname, "Unable to save the unit " + unit.getID(), e);
            Message.show(this, resources.getString("JPanelProperties_SaveFailed"));
            return false;
        }
    }

    // writes the unit's record and tells the main window
    void modifyUnit() throws Exception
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
        return resources.getString(cname + "_Title");
    }

    public String getTooltip()
    {
        return resources.getString(cname + "_Tooltip");
    }

    public ImageIcon getIcon()
    {
        return null;
    }
}

package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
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
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Options page: the RDP client program used by default for servers, its command line and option.
 */
public class JPanelOptionsRDP extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelOptionsRDP";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // option names (this page's own)
    static final String OPTION_PATH = "DefaultRdpPath";
    static final String OPTION_COMMAND_LINE = "DefaultRdpCommandLine";
    static final String OPTION_SELECTED = "DefaultRdpOption";

    private JDialogPropertySheet propertySheet;
    private JPanelRDPWidget widget = new JPanelRDPWidget();
    // set when the user changed a value since the last save
    private boolean changed = false;

    public JPanelOptionsRDP(JDialogPropertySheet parent) throws ExceptionConstructorFailed
    {
        if (parent == null)
        {
            Trace.logError(CNAME, "No property sheet");
            throw new ExceptionConstructorFailed();
        }
        propertySheet = parent;
        widget.setPropertySheet(parent);
        setLayout(new GridBagLayout());
        add(widget, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 0, 0, 10), 0, 0));
    }

    public boolean onInit()
    {
        try
        {
            widget.setInfo(load());
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the options", e);
            Message.show(this, resources.getString("JPanelOptions_ReadFailed"));
        }
        widget.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                changed = true;
                propertySheet.setApplyButtonEnabled(true);
            }
        });
        return true;
    }

    private ThirdPartyInfo load() throws Exception
    {
        return new ThirdPartyInfo(OptionsDb.getStringValue(OPTION_PATH, ""),
                                  OptionsDb.getStringValue(OPTION_COMMAND_LINE, ""),
                                  OptionsDb.getBooleanValue(OPTION_SELECTED, false));
    }

    private boolean save()
    {
        if (!changed)
            return true;
        try
        {
            ThirdPartyInfo info = widget.getInfo();
            OptionsDb.setValue(OPTION_PATH, info.executablePath);
            OptionsDb.setValue(OPTION_COMMAND_LINE, info.commandLine);
            OptionsDb.setValue(OPTION_SELECTED, info.optionSelected);
            changed = false;
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to save the options", e);
            Message.show(this, resources.getString("JPanelOptions_SaveFailed"));
            return false;
        }
    }

    public boolean isPageValid()
    {
        return !changed || widget.isDataValid();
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

package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.TelnetHelper;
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
 * Options page: the telnet program used by default (built-in, or another program with its command line);
 * program and command line are the default launch string and command line of TelnetHelper.
 */
public class JPanelOptionsTelnet extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelOptionsTelnet";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // option names (this page's own) of the two check boxes TelnetHelper keeps no default for
    static final String OPTION_LOGIN_WINDOW = "DefaultTelnetLoginWindow";
    static final String OPTION_COMMAND_WINDOW = "DefaultTelnetCommandWindow";

    private JDialogPropertySheet propertySheet;
    private JPanelTelnetWidget widget = new JPanelTelnetWidget();
    // set when the user changed a value since the last save
    private boolean changed = false;

    public JPanelOptionsTelnet(JDialogPropertySheet parent) throws ExceptionConstructorFailed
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

    // no default launch string = the built-in telnet
    private TelnetInfo load() throws Exception
    {
        String launchString = TelnetHelper.getDefaultLaunchString();
        if (launchString == null || launchString.length() == 0)
            return new TelnetInfo(OptionsDb.getBooleanValue(OPTION_LOGIN_WINDOW, false));
        String commandLine = TelnetHelper.getDefaultCommandLine();
        return new TelnetInfo(launchString, commandLine == null ? "" : commandLine,
                              OptionsDb.getBooleanValue(OPTION_COMMAND_WINDOW, false));
    }

    private boolean save()
    {
        if (!changed)
            return true;
        try
        {
            TelnetInfo info = widget.getInfo();
            if (info.isDefault)
            {
                TelnetHelper.setDefaultLaunchString("");
                OptionsDb.setValue(OPTION_LOGIN_WINDOW, info.enabled);
            }
            else
            {
                TelnetHelper.setDefaultLaunchString(info.user);
                TelnetHelper.setDefaultCommandLine(info.password);
                OptionsDb.setValue(OPTION_COMMAND_WINDOW, info.useSsl);
            }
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

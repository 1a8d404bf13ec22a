package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.TelnetHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.event.ChangeListener;

/**
 * Options page: the telnet program used by default (built-in, or another program with its command line);
 * program and command line are the default launch string and command line of TelnetHelper.
 */
public class JPanelOptionsTelnet extends JPanelOptionsWidgetPage
{
    static final String CNAME = "JPanelOptionsTelnet";

    // option names (this page's own) of the two check boxes TelnetHelper keeps no default for
    static final String OPTION_LOGIN_WINDOW = "DefaultTelnetLoginWindow";
    static final String OPTION_COMMAND_WINDOW = "DefaultTelnetCommandWindow";

    private JPanelTelnetWidget widget = new JPanelTelnetWidget();

    public JPanelOptionsTelnet(JDialogPropertySheet parent) throws ExceptionConstructorFailed
    {
        super(CNAME, parent);
        widget.setPropertySheet(parent);
        addWidget(widget);
    }

    void showValues() throws Exception
    {
        widget.setInfo(load());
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

    void addWidgetChangeListener(ChangeListener listener)
    {
        widget.addChangeListener(listener);
    }

    void saveValues() throws Exception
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
    }

    boolean isWidgetDataValid()
    {
        return widget.isDataValid();
    }
}

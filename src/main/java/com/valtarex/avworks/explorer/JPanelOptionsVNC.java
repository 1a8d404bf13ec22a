/*
 * Handles the default VNC viewer: its program path, command line and an option flag move between
 * OptionsDb and a JPanelVNCWidget. JPanelOptionsWidgetPage calls showValues on init and listens
 * for widget changes through addWidgetChangeListener. It then checks the data with
 * isWidgetDataValid and calls saveValues on OK or Apply, but only once a change was made.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.event.ChangeListener;

/**
 * Options page: the VNC viewer program used by default for servers, its command line and option.
 */
public class JPanelOptionsVNC extends JPanelOptionsWidgetPage
{
    static final String CNAME = "JPanelOptionsVNC";

    // option names (this page's own)
    static final String OPTION_PATH = "DefaultVncPath";
    static final String OPTION_COMMAND_LINE = "DefaultVncCommandLine";
    static final String OPTION_SELECTED = "DefaultVncOption";

    private JPanelVNCWidget widget = new JPanelVNCWidget();

    public JPanelOptionsVNC(JDialogPropertySheet parent) throws ExceptionConstructorFailed
    {
        super(CNAME, parent);
        widget.setPropertySheet(parent);
        addWidget(widget);
    }

    void showValues() throws Exception
    {
        // Unstored options fall back to the defaults passed here: an empty path, an empty command
        // line and false.
        widget.setInfo(new ThirdPartyInfo(OptionsDb.getStringValue(OPTION_PATH, ""),
                                          OptionsDb.getStringValue(OPTION_COMMAND_LINE, ""),
                                          OptionsDb.getBooleanValue(OPTION_SELECTED, false)));
    }

    void addWidgetChangeListener(ChangeListener listener)
    {
        widget.addChangeListener(listener);
    }

    void saveValues() throws Exception
    {
        ThirdPartyInfo info = widget.getInfo();
        OptionsDb.setValue(OPTION_PATH, info.executablePath);
        OptionsDb.setValue(OPTION_COMMAND_LINE, info.commandLine);
        // Writes happen one by one. When a write throws, the base page shows an error and stays
        // marked changed, so the next OK or Apply repeats all three writes.
        OptionsDb.setValue(OPTION_SELECTED, info.optionSelected);
    }

    boolean isWidgetDataValid()
    {
        return widget.isDataValid();
    }
}

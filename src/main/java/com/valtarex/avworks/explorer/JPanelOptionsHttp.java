/*
 * Shows and saves the default HTTP and HTTPS ports through a JPanelHttpWidget.
 * JPanelOptionsWidgetPage drives it: showValues fills the widget from OptionsDb on init, the
 * change listener marks the page changed, and saveValues writes the widget's values back on OK or
 * Apply.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.event.ChangeListener;

/**
 * Options page: the HTTP and HTTPS ports used by default for the web interface of the appliances.
 */
public class JPanelOptionsHttp extends JPanelOptionsWidgetPage
{
    static final String CNAME = "JPanelOptionsHttp";

    // option names (this page's own)
    static final String OPTION_HTTP_PORT = "DefaultHttpPort";
    static final String OPTION_HTTPS_PORT = "DefaultHttpsPort";

    private JPanelHttpWidget widget = new JPanelHttpWidget();

    public JPanelOptionsHttp(JDialogPropertySheet parent) throws ExceptionConstructorFailed
    {
        super(CNAME, parent);
        widget.setPropertySheet(parent);
        addWidget(widget);
    }

    void showValues() throws Exception
    {
        // 80 and 443 are the defaults passed to OptionsDb.getStringValue for options that are not
        // stored.
        widget.setInfo(new HttpInfo(OptionsDb.getStringValue(OPTION_HTTP_PORT, "80"),
                                    OptionsDb.getStringValue(OPTION_HTTPS_PORT, "443")));
    }

    void addWidgetChangeListener(ChangeListener listener)
    {
        widget.addChangeListener(listener);
    }

    void saveValues() throws Exception
    {
        HttpInfo info = widget.getInfo();
        // Ports are written as the widget returns them. Checking them is left to
        // isWidgetDataValid, which the base page consults only after a change.
        OptionsDb.setValue(OPTION_HTTP_PORT, info.httpPort);
        OptionsDb.setValue(OPTION_HTTPS_PORT, info.httpsPort);
    }

    boolean isWidgetDataValid()
    {
        return widget.isDataValid();
    }
}

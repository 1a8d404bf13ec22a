/*
 * Builds the Network page: address and browser URL fields for every unit, plus an HTTP/HTTPS port
 * widget for appliances only. Addresses are kept in the unit record through modifyUnit, while
 * ports are stored as the unit's own properties through setProperty. isPageValid blocks OK/Apply
 * on an empty address and asks the port widget only when something changed on an appliance.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * Properties page "Network": address and web address of the unit; for an appliance also the
 * HTTP/HTTPS ports of its web interface.
 */
public class JPanelPropertiesNetworkTab extends JPanelPropertiesUnitTab
{
    static final String CNAME = "JPanelPropertiesNetworkTab";

    // property names (this page's own) of an appliance's web ports
    static final String PROPERTY_HTTP_PORT = HttpInfo.PROPERTY_HTTP_PORT;
    static final String PROPERTY_HTTPS_PORT = HttpInfo.PROPERTY_HTTPS_PORT;
    JTextField jTextFieldAddress = new JTextField();
    JTextField jTextFieldBrowserURL = new JTextField();
    JPanelHttpWidget httpWidget = new JPanelHttpWidget();

    public JPanelPropertiesNetworkTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        super(CNAME, sheet, unit);
        build();
    }

    void addContent()
    {
        addRow("JPanelPropertiesNetworkTab_Address", jTextFieldAddress);
        addRow("JPanelPropertiesNetworkTab_BrowserURL", jTextFieldBrowserURL);
        if (unit.isAppliance())
        {
            httpWidget.setPropertySheet(propertiesPage);
            addWide(httpWidget);
        }
    }

    void showValues() throws Exception
    {
        jTextFieldAddress.setText(unit.getAddress());
        jTextFieldBrowserURL.setText(unit.getBrowserURL());
        // Ports missing from the appliance's properties show as 80 and 443.
        if (unit.isAppliance())
            httpWidget.setInfo(new HttpInfo(getProperty(PROPERTY_HTTP_PORT, "80"),
                                            getProperty(PROPERTY_HTTPS_PORT, "443")));
    }

    void addListeners()
    {
        jTextFieldAddress.getDocument().addDocumentListener(new JPanelPropertiesNetworkTab$DocumentListenerFields(this));
        jTextFieldBrowserURL.getDocument().addDocumentListener(new JPanelPropertiesNetworkTab$DocumentListenerFields(this));
        httpWidget.addChangeListener(new JPanelPropertiesNetworkTab$ChangeListenerHttpWidget(this));
    }

    static void handleStateChanged(JPanelPropertiesNetworkTab tab, ChangeEvent e)
    {
        tab.changed();
    }

    void saveValues() throws Exception
    {
        unit.setAddress(jTextFieldAddress.getText().trim());
        unit.setBrowserURL(jTextFieldBrowserURL.getText().trim());
        // The record is written before the ports; if modifyUnit throws, no port is saved, and if a
        // setProperty call fails, the record change already stands.
        modifyUnit();
        if (unit.isAppliance())
        {
            HttpInfo info = httpWidget.getInfo();
            setProperty(PROPERTY_HTTP_PORT, info.httpPort);
            setProperty(PROPERTY_HTTPS_PORT, info.httpsPort);
        }
    }

    public boolean isPageValid()
    {
        // Checked before the dirty test, so a blank address fails even when nothing changed, and
        // the user is shown a message.
        if (jTextFieldAddress.getText().trim().length() == 0)
        {
            Message.show(this, resources.getString("JPanelPropertiesNetworkTab_NoAddress"));
            return false;
        }
        // For example, an unchanged page returns true without asking the widget, a changed server
        // page returns true, and a changed appliance page returns the widget's own validity.
        return !isDirty(this) || !unit.isAppliance() || httpWidget.isDataValid();
    }
}

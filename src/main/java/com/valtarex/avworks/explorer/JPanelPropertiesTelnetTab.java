/*
 * Supplies the Telnet-specific parts of a client page: use-default and port property names, a
 * default port of 23, and a widget holding either built-in client settings or an external
 * program's settings. TelnetBuiltin selects which set is read and which is written, so the other
 * set stays stored unchanged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * Properties page "Telnet" of a unit: its own Telnet settings, or the default ones of the options.
 */
public class JPanelPropertiesTelnetTab extends JPanelPropertiesClientTab
{
    static final String CNAME = "JPanelPropertiesTelnetTab";

    // property names (this page's own)
    static final String PROPERTY_USE_DEFAULT = "TelnetUseDefault";
    static final String PROPERTY_PORT = "TelnetPort";
    JPanelTelnetWidget jptwTelnetInfo = new JPanelTelnetWidget();

    public JPanelPropertiesTelnetTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        super(CNAME, sheet, unit, PROPERTY_USE_DEFAULT, PROPERTY_PORT, "23");
        build();
    }

    JComponent clientWidget()
    {
        return jptwTelnetInfo;
    }

    void addContent() throws Exception
    {
        jptwTelnetInfo.setPropertySheet(propertiesPage);
        super.addContent();
    }

    void showClientValues() throws Exception
    {
        // With no TelnetBuiltin stored, the built-in client is assumed; Boolean.valueOf makes any
        // value other than "true", ignoring case, select the external program.
        if (Boolean.valueOf(getProperty("TelnetBuiltin", "true")).booleanValue())
            jptwTelnetInfo.setInfo(new TelnetInfo(Boolean.valueOf(getProperty("TelnetLoginWindow", "false")).booleanValue()));
        else
            jptwTelnetInfo.setInfo(new TelnetInfo(getProperty("TelnetPath", ""), getProperty("TelnetCommandLine", ""),
                Boolean.valueOf(getProperty("TelnetCommandWindow", "false")).booleanValue()));
    }

    void addListeners()
    {
        jCheckBoxUseDefault.addItemListener(new JPanelPropertiesTelnetTab$ItemListenerUseDefault(this));
        jptwTelnetInfo.addChangeListener(new JPanelPropertiesTelnetTab$ChangeListenerTelnetInfo(this));
        jTextFieldPort.getDocument().addDocumentListener(new JPanelPropertiesTelnetTab$DocumentListenerPort(this));
    }

    void jptwTelnetInfo_stateChanged(ChangeEvent e)
    {
        changed();
    }

    void saveClientValues() throws Exception
    {
        TelnetInfo info = jptwTelnetInfo.getInfo();
        setProperty("TelnetBuiltin", String.valueOf(info.isDefault));
        // Only the branch chosen by isDefault is written; for example, choosing built-in writes
        // TelnetBuiltin "true" and TelnetLoginWindow, leaving TelnetPath, TelnetCommandLine and
        // TelnetCommandWindow as they were.
        if (info.isDefault)
            setProperty("TelnetLoginWindow", String.valueOf(info.enabled));
        else
        {
            // These three are what showClientValues reads back into the three-argument TelnetInfo
            // when TelnetBuiltin is not true.
            setProperty("TelnetPath", info.user);
            setProperty("TelnetCommandLine", info.password);
            setProperty("TelnetCommandWindow", String.valueOf(info.useSsl));
        }
    }

    boolean isClientDataValid()
    {
        return jptwTelnetInfo.isDataValid();
    }
}

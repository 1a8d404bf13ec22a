/*
 * Provides the VNC properties page of a unit on top of JPanelPropertiesClientTab. The base class
 * gets this page's use-default and port property names, with "5900" as the port default. This
 * class supplies the hooks for the client widget, for loading, saving and checking values, and for
 * listener setup. Values travel between the VNCPath, VNCCommandLine and VNCOption properties and
 * the ThirdPartyInfo held by jptwVNCInfo.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * Properties page "VNC" of a unit: its own VNC settings, or the default ones of the options.
 */
public class JPanelPropertiesVNCTab extends JPanelPropertiesClientTab
{
    static final String CNAME = "JPanelPropertiesVNCTab";

    // property names (this page's own)
    static final String PROPERTY_USE_DEFAULT = "VNCUseDefault";
    static final String PROPERTY_PORT = "VNCPort";
    JPanelVNCWidget jptwVNCInfo = new JPanelVNCWidget();

    public JPanelPropertiesVNCTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        super(CNAME, sheet, unit, PROPERTY_USE_DEFAULT, PROPERTY_PORT, "5900");
        build();
    }

    JComponent clientWidget()
    {
        return jptwVNCInfo;
    }

    void addContent() throws Exception
    {
        // The sheet is set before super.addContent() runs, so the widget already has it when the
        // base content is added.
        jptwVNCInfo.setPropertySheet(propertiesPage);
        super.addContent();
    }

    void showClientValues() throws Exception
    {
        // VNCOption is stored as text. Boolean.valueOf reads any value other than "true" (case
        // ignored) as false, and missing path or command line properties become empty text.
        jptwVNCInfo.setInfo(new ThirdPartyInfo(getProperty("VNCPath", ""), getProperty("VNCCommandLine", ""),
            Boolean.valueOf(getProperty("VNCOption", "false")).booleanValue()));
    }

    void addListeners()
    {
        jCheckBoxUseDefault.addItemListener(new JPanelPropertiesVNCTab$ItemListenerUseDefault(this));
        jptwVNCInfo.addChangeListener(new JPanelPropertiesVNCTab$ChangeListenerVNCInfo(this));
        jTextFieldPort.getDocument().addDocumentListener(new JPanelPropertiesVNCTab$DocumentListenerPort(this));
    }

    void jptwVNCInfo_stateChanged(ChangeEvent e)
    {
        changed();
    }

    void saveClientValues() throws Exception
    {
        ThirdPartyInfo info = jptwVNCInfo.getInfo();
        setProperty("VNCPath", info.executablePath);
        setProperty("VNCCommandLine", info.commandLine);
        // The flag is written as "true" or "false", the same form showClientValues parses back.
        setProperty("VNCOption", String.valueOf(info.optionSelected));
    }

    boolean isClientDataValid()
    {
        return jptwVNCInfo.isDataValid();
    }
}

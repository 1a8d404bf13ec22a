/*
 * Supplies the RDP-specific parts of a client page: the property names for use-default and port, a
 * default port of 3389, and a widget for an executable path, a command line and an option flag.
 * The inherited jCheckBoxUseDefault and jTextFieldPort get their listeners here, while the
 * widget's three values are loaded and stored as the unit's own properties.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * Properties page "RDP" of a unit: its own RDP settings, or the default ones of the options.
 */
public class JPanelPropertiesRDPTab extends JPanelPropertiesClientTab
{
    static final String CNAME = "JPanelPropertiesRDPTab";

    // property names (this page's own)
    static final String PROPERTY_USE_DEFAULT = "RDPUseDefault";
    static final String PROPERTY_PORT = "RDPPort";
    JPanelRDPWidget jptwRDPInfo = new JPanelRDPWidget();

    public JPanelPropertiesRDPTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        super(CNAME, sheet, unit, PROPERTY_USE_DEFAULT, PROPERTY_PORT, "3389");
        build();
    }

    JComponent clientWidget()
    {
        return jptwRDPInfo;
    }

    void addContent() throws Exception
    {
        jptwRDPInfo.setPropertySheet(propertiesPage);
        super.addContent();
    }

    void showClientValues() throws Exception
    {
        // Missing properties give an empty path and command line; the option is true only for a
        // stored "true" in any letter case, so "yes" or "1" read as false.
        jptwRDPInfo.setInfo(new ThirdPartyInfo(getProperty("RDPPath", ""), getProperty("RDPCommandLine", ""),
            Boolean.valueOf(getProperty("RDPOption", "false")).booleanValue()));
    }

    void addListeners()
    {
        jCheckBoxUseDefault.addItemListener(new JPanelPropertiesRDPTab$ItemListenerUseDefault(this));
        jptwRDPInfo.addChangeListener(new JPanelPropertiesRDPTab$ChangeListenerRDPInfo(this));
        jTextFieldPort.getDocument().addDocumentListener(new JPanelPropertiesRDPTab$DocumentListenerPort(this));
    }

    void jptwRDPInfo_stateChanged(ChangeEvent e)
    {
        changed();
    }

    void saveClientValues() throws Exception
    {
        ThirdPartyInfo info = jptwRDPInfo.getInfo();
        setProperty("RDPPath", info.executablePath);
        setProperty("RDPCommandLine", info.commandLine);
        // The option is stored as the text "true" or "false", the form showClientValues parses
        // back.
        setProperty("RDPOption", String.valueOf(info.optionSelected));
    }

    boolean isClientDataValid()
    {
        return jptwRDPInfo.isDataValid();
    }
}

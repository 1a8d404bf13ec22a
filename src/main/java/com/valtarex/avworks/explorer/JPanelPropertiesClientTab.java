/*
 * Base for the property pages of a unit's client program. Each page has a "use default" check box,
 * a port field and a subclass widget for the unit's own client settings. Subclasses supply that
 * widget and its load, save and check methods, and this class calls them from showValues,
 * saveValues and isPageValid. The widget is disabled whenever the check box is selected.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A properties page of a unit's client program (RDP, VNC, Telnet): the default settings of the
 * options, or the unit's own port and client program settings.
 */
abstract class JPanelPropertiesClientTab extends JPanelPropertiesUnitTab
{
    // property names and default port of the page
    private final String propertyUseDefault;
    /**
     * propertyUseDefault and propertyPort are unit property keys; defaultPort is the fallback
     * passed to getProperty for the port.
     */
    private final String propertyPort;
    private final String defaultPort;
    JCheckBox jCheckBoxUseDefault = new JCheckBox();
    JTextField jTextFieldPort = new JTextField(6);

    JPanelPropertiesClientTab(String cname, JDialogPropertySheet sheet, UnitInfo unit, String propertyUseDefault,
        String propertyPort, String defaultPort) throws ExceptionConstructorFailed
    {
        super(cname, sheet, unit);
        this.propertyUseDefault = propertyUseDefault;
        this.propertyPort = propertyPort;
        this.defaultPort = defaultPort;
    }

    // the page's client program widget
    abstract JComponent clientWidget();

    // shows the unit's own client program settings in the widget
    abstract void showClientValues() throws Exception;

    // writes the widget's client program settings
    abstract void saveClientValues() throws Exception;

    abstract boolean isClientDataValid();

    void addContent() throws Exception
    {
        jCheckBoxUseDefault.setText(resources.getString("JPanelProperties_UseDefault"));
        addWide(jCheckBoxUseDefault);
        addRow("JPanelProperties_Port", jTextFieldPort);
        // showValues and the item handler enable or disable whatever clientWidget returns, so it
        // must return this same component each time.
        addWide(clientWidget());
    }

    void showValues() throws Exception
    {
        // Boolean.valueOf treats only "true" (in any case) as true. With the "true" fallback, a
        // unit without a stored setting uses the defaults.
        jCheckBoxUseDefault.setSelected(Boolean.valueOf(getProperty(propertyUseDefault, "true")).booleanValue());
        jTextFieldPort.setText(getProperty(propertyPort, defaultPort));
        showClientValues();
        // The client widget is editable only while the unit's own settings are in use.
        clientWidget().setEnabled(!jCheckBoxUseDefault.isSelected());
    }

    void jCheckBoxUseDefault_itemStateChanged(ItemEvent e)
    {
        clientWidget().setEnabled(!jCheckBoxUseDefault.isSelected());
        changed();
    }

    void saveValues() throws Exception
    {
        setProperty(propertyUseDefault, String.valueOf(jCheckBoxUseDefault.isSelected()));
        // Stored trimmed, the same form in which isPageValid parsed it.
        setProperty(propertyPort, jTextFieldPort.getText().trim());
        saveClientValues();
    }

    public boolean isPageValid()
    {
        // A page the user has not touched is accepted without any checks.
        if (!isDirty(this))
            return true;
        try
        {
            // Accepted ports are 1 to 65535. For example, " 8080 " passes after trimming, while
            // "0", "70000" or "abc" show the error message and return focus to the field.
            int port = Integer.parseInt(jTextFieldPort.getText().trim());
            if (port < 1 || port > 65535)
                throw new NumberFormatException();
        }
        catch (NumberFormatException e)
        {
            Message.show(this, resources.getString("JPanelProperties_BadPort"));
            jTextFieldPort.requestFocus();
            return false;
        }
        // When the defaults are used, the subclass data is not checked at all.
        return jCheckBoxUseDefault.isSelected() || isClientDataValid();
    }
}

package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.nmm.common.HttpInfo;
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
 * Options page: the HTTP and HTTPS ports used by default for the web interface of the appliances.
 */
public class JPanelOptionsHttp extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelOptionsHttp";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // option names (this page's own)
    static final String OPTION_HTTP_PORT = "DefaultHttpPort";
    static final String OPTION_HTTPS_PORT = "DefaultHttpsPort";

    private JDialogPropertySheet propertySheet;
    private JPanelHttpWidget widget = new JPanelHttpWidget();
    // set when the user changed a value since the last save
    private boolean changed = false;

    public JPanelOptionsHttp(JDialogPropertySheet parent) throws ExceptionConstructorFailed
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

    private HttpInfo load() throws Exception
    {
        return new HttpInfo(OptionsDb.getStringValue(OPTION_HTTP_PORT, "80"),
                            OptionsDb.getStringValue(OPTION_HTTPS_PORT, "443"));
    }

    private boolean save()
    {
        if (!changed)
            return true;
        try
        {
            HttpInfo info = widget.getInfo();
            OptionsDb.setValue(OPTION_HTTP_PORT, info.httpPort);
            OptionsDb.setValue(OPTION_HTTPS_PORT, info.httpsPort);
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

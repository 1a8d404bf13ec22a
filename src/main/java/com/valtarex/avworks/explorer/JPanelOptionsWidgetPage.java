package com.valtarex.avworks.explorer;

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
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An options page showing one widget: the options are shown in it on init and saved on OK/Apply once
 * the user changed them. Title and tooltip are the resources of the page's name.
 */
abstract class JPanelOptionsWidgetPage extends JPanel implements InterfacePropertySheetPanel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // the page's class name (log and resource keys)
    private final String cname;
    private JDialogPropertySheet propertySheet;
    // set when the user changed a value since the last save
    private boolean changed = false;

    JPanelOptionsWidgetPage(String cname, JDialogPropertySheet parent) throws ExceptionConstructorFailed
    {
        this.cname = cname;
        if (parent == null)
        {
            Trace.logError(cname, "No property sheet");
            throw new ExceptionConstructorFailed();
        }
        propertySheet = parent;
    }

    // the widget over the whole page
    void addWidget(JComponent widget)
    {
        setLayout(new GridBagLayout());
        add(widget, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 0, 0, 10), 0, 0));
    }

    // shows the options in the widget
    abstract void showValues() throws Exception;

    abstract void addWidgetChangeListener(ChangeListener listener);

    // writes the widget's values to the options
    abstract void saveValues() throws Exception;

    abstract boolean isWidgetDataValid();

    public boolean onInit()
    {
        try
        {
            showValues();
        }
        catch (Exception e)
        {
            Trace.logError(cname, "Unable to read the options", e);
            Message.show(this, resources.getString("JPanelOptions_ReadFailed"));
        }
        addWidgetChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                changed = true;
                propertySheet.setApplyButtonEnabled(true);
            }
        });
        return true;
    }

    private boolean save()
    {
        if (!changed)
            return true;
        try
        {
            saveValues();
            changed = false;
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(cname, "Unable to save the options", e);
            Message.show(this, resources.getString("JPanelOptions_SaveFailed"));
            return false;
        }
    }

    public boolean isPageValid()
    {
        return !changed || isWidgetDataValid();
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
        return resources.getString(cname + "_Title");
    }

    public String getTooltip()
    {
        return resources.getString(cname + "_Tooltip");
    }

    public ImageIcon getIcon()
    {
        return null;
    }
}

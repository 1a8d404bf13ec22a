package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shown in place of a settings panel whose values could not be read from the appliance.
 */
public class JPanelGenericErrorMessage extends JPanel
{
    static ResourceManager resources = ResourceManager
            .getManager("com.valtarex.avworks.nmm.common.Res");

    public JPanelGenericErrorMessage()
    {
        this("JPanelGenericErrorMessage_Text");
    }

    protected JPanelGenericErrorMessage(String key)
    {
        super(new BorderLayout());
        add(new JLabel(resources.getString(key), SwingConstants.CENTER), BorderLayout.CENTER);
    }
}

/*
 * Round-trips TelnetInfo through a JPanelTelnetWidget. What setInfo is given must come back from
 * getInfo, once for a non-default entry and once for the entry built from the one-flag
 * constructor. The second test is skipped without a display. It uses BrowseButtonDriver to click
 * jButtonBrowse and requires that the chosen path reaches jTextFieldTelnet on the event thread.
 */
package com.valtarex.avworks.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

/**
 * The telnet settings of the options and unit properties pages pass through the widget:
 * what setInfo shows must come back unchanged from getInfo (built-in vs. other program).
 */
class JPanelTelnetWidgetTest
{
    @Test
    void settingsComeBackAsShown()
    {
        JPanelTelnetWidget widget = new JPanelTelnetWidget();

        // The three arguments come back in user, password and useSsl, and isDefault reads false.
        widget.setInfo(new TelnetInfo("/usr/bin/telnet", "%I %P", true));
        TelnetInfo other = widget.getInfo();
        assertFalse(other.isDefault);
        assertEquals("/usr/bin/telnet", other.user);
        assertEquals("%I %P", other.password);
        assertTrue(other.useSsl);

        // For this constructor, both isDefault and enabled read true after the round trip.
        widget.setInfo(new TelnetInfo(true));
        TelnetInfo builtin = widget.getInfo();
        assertTrue(builtin.isDefault);
        assertTrue(builtin.enabled);
    }

    @Test
    void browsedPathIsSetOnTheEventThread() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        JPanelTelnetWidget widget = new JPanelTelnetWidget();
        assertEquals(Boolean.TRUE, BrowseButtonDriver.pathSetOnEventThread(widget::setPropertySheet,
            widget.jButtonBrowse, widget.jTextFieldTelnet));
    }
}

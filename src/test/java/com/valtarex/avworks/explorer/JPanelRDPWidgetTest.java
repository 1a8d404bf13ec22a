package com.valtarex.avworks.explorer;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import org.junit.jupiter.api.Test;

/**
 * The RDP settings: the command line macro toggle hands focus that did not come from a mouse
 * press back to the component that lost it, and the path picked with Browse reaches the widget
 * on the event thread.
 */
class JPanelRDPWidgetTest
{
    @Test
    void focusFromOutsideTheApplicationIsTakenQuietly()
    {
        JPanelRDPWidget widget = new JPanelRDPWidget();
        // focus that comes from another application or window has no opposite component
        FocusEvent gained = new FocusEvent(widget.macroToggle, FocusEvent.FOCUS_GAINED, false, null);
        for (FocusListener listener : widget.macroToggle.getFocusListeners()) {
            if (listener.getClass().getEnclosingClass() == JPanelRDPWidget.class) {
                assertDoesNotThrow(() -> listener.focusGained(gained));
            }
        }
    }

    @Test
    void browsedPathIsSetOnTheEventThread() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        JPanelRDPWidget widget = new JPanelRDPWidget();
        assertEquals(Boolean.TRUE, BrowseButtonDriver.pathSetOnEventThread(widget::setPropertySheet,
            widget.browseButton, widget.pathField));
    }
}

package com.valtarex.avworks.explorer;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import org.junit.jupiter.api.Test;

/**
 * The command line macro toggle of the VNC settings hands focus that did not come from a mouse
 * press back to the component that lost it.
 */
class JPanelVNCWidgetTest
{
    @Test
    void focusFromOutsideTheApplicationIsTakenQuietly()
    {
        JPanelVNCWidget widget = new JPanelVNCWidget();
        // focus that comes from another application or window has no opposite component
        FocusEvent gained = new FocusEvent(widget.macroToggle, FocusEvent.FOCUS_GAINED, false, null);
        for (FocusListener listener : widget.macroToggle.getFocusListeners()) {
            if (listener.getClass().getEnclosingClass() == JPanelVNCWidget.class) {
                assertDoesNotThrow(() -> listener.focusGained(gained));
            }
        }
    }
}

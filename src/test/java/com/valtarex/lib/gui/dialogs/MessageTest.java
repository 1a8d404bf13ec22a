/*
 * Shows a reason message whose parent is a plain JPanel, from a daemon thread, because the message
 * blocks until it is answered. The test polls every showing window for an option pane and presses
 * OK on it. The find helper walks a component tree depth first and is shared with the chooser
 * test. The finally block disposes any window that still holds an option pane, so the thread can
 * end.
 */
package com.valtarex.lib.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A reason message whose parent is an ordinary component is shown.
 */
class MessageTest
{
    @Test
    void reasonMessageWithPanelParentIsShown() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final JPanel parent = new JPanel();
        // The panel belongs to no window, which is the case under test.
        Thread t = new Thread(() -> Message.showReasonMessage(parent, "MessageTest", "reason"));
        t.setDaemon(true);
        boolean shown = false;
        try
        {
            t.start();
            // Stops after 30 s, when the thread ends, or as soon as a pane has been found and
            // answered.
            for (int i = 0; i < 300 && t.isAlive() && !shown; i++)
            {
                Thread.sleep(100);
                final JOptionPane[] pane = new JOptionPane[1];
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && pane[0] == null) pane[0] = find(w);
                    if (pane[0] != null) pane[0].setValue(JOptionPane.OK_OPTION);
                });
                shown = pane[0] != null;
            }
        }
        finally
        {
            // close only the message opened here, so the thread ends
            if (t.isAlive())
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && find(w) != null) w.dispose();
                });
            t.join(15000);
        }
        assertTrue(shown, "message shown for a panel parent");
    }

    /** The option pane inside a window, if any; the chooser test uses it too. */
    static JOptionPane find(Component c)
    {
        // Depth first, so the result is the first option pane in component order; it is null when
        // the tree holds none.
        if (c instanceof JOptionPane) return (JOptionPane) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                JOptionPane found = find(child);
                if (found != null) return found;
            }
        return null;
    }
}

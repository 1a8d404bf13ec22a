package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Keeps the list of the windows opened in the AVWorks environment (viewers, terminals, AMPs)
 * so they can be listed in the Window menu, tiled, cascaded and closed together.
 */
public class AVWorksWindowManager
{
    private static final String logTag = "AVWorksWindowManager";

    /** Offset between two cascaded windows */
    private static final int CASCADE_OFFSET = 30;

    private static Vector m_vWindows = new Vector();

    /**
     * Registers a window. It is unregistered again when it is closed.
     *
     * @param windowID   the window's unique ID
     * @param windowName the name shown in the Window menu
     * @param windowType the window's type
     * @param window     the window
     */
    public static void registerWindow(String windowID, String windowName, int windowType,
                                      Window window)
    {
        synchronized (m_vWindows)
        {
            m_vWindows.addElement(new AVWorksWindow(windowID, windowName, windowType, window));
        }
        window.addWindowListener(new AVWorksWindowManager$WinMgrWindowListener());
        Trace.logInfo(logTag, "Registered window " + windowName);
    }

    /**
     * Removes a window from the list.
     */
    public static void unRegisterWindow(Window window)
    {
        synchronized (m_vWindows)
        {
            for (int i = m_vWindows.size() - 1; i >= 0; i--)
            {
                AVWorksWindow avworksWindow = (AVWorksWindow) m_vWindows.elementAt(i);
                if (avworksWindow.getWindow() == window)
                {
                    m_vWindows.removeElementAt(i);
                    Trace.logInfo(logTag, "Unregistered window " + avworksWindow.getWindowName());
                }
            }
        }
    }

    /**
     * @param visibleOnly true to return only the windows that are showing
     * @return the registered windows
     */
    public static AVWorksWindow[] getRegisteredWindows(boolean visibleOnly)
    {
        return findWindowsByTypes(null, visibleOnly);
    }

    /**
     * @param types       the window types wanted, null for all
     * @param visibleOnly true to return only the windows that are showing
     * @return the registered windows of these types
     */
    public static AVWorksWindow[] findWindowsByTypes(int[] types, boolean visibleOnly)
    {
        Vector found = new Vector();
        synchronized (m_vWindows)
        {
            for (int i = 0; i < m_vWindows.size(); i++)
            {
                AVWorksWindow avworksWindow = (AVWorksWindow) m_vWindows.elementAt(i);
                if (visibleOnly && !avworksWindow.getWindow().isShowing())
                {
                    continue;
                }
                if (types == null)
                {
                    found.addElement(avworksWindow);
                    continue;
                }
                for (int j = 0; j < types.length; j++)
                {
                    if (types[j] == avworksWindow.getWindowType())
                    {
                        found.addElement(avworksWindow);
                        break;
                    }
                }
            }
        }
        AVWorksWindow[] windows = new AVWorksWindow[found.size()];
        found.copyInto(windows);
        return windows;
    }

    /**
     * Asks every registered window to close, as if the user closed it.
     *
     * @return true if no registered window is showing afterwards
     */
    public static boolean closeAllWindows()
    {
        AVWorksWindow[] windows = getRegisteredWindows(false);
        for (int i = 0; i < windows.length; i++)
        {
            Window window = windows[i].getWindow();
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
        return getRegisteredWindows(true).length == 0;
    }

    /**
     * Arranges the windows side by side in a grid filling the screen.
     */
    public static void tileWindows(AVWorksWindow[] windows)
    {
        if (windows.length == 0)
        {
            return;
        }
        Rectangle screen = getScreenBounds();
        int columns = (int) Math.ceil(Math.sqrt(windows.length));
        int rows = (windows.length + columns - 1) / columns;
        int width = screen.width / columns;
        int height = screen.height / rows;
        for (int i = 0; i < windows.length; i++)
        {
            Window window = windows[i].getWindow();
            window.setBounds(screen.x + (i % columns) * width, screen.y + (i / columns) * height,
                             width, height);
            windows[i].showWindow();
        }
    }

    /**
     * Arranges the windows one above the other, each offset from the previous one.
     */
    public static void cascadeWindows(AVWorksWindow[] windows)
    {
        Rectangle screen = getScreenBounds();
        for (int i = 0; i < windows.length; i++)
        {
            Window window = windows[i].getWindow();
            Dimension size = window.getSize();
            int offset = (i * CASCADE_OFFSET) % Math.max(1, screen.height / 2);
            window.setLocation(screen.x + offset, screen.y + offset);
            window.setSize(Math.min(size.width, screen.width - offset),
                           Math.min(size.height, screen.height - offset));
            windows[i].showWindow();
        }
    }

    private static Rectangle getScreenBounds()
    {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}

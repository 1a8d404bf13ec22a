package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Provides easy access to commonly used message dialogs.
 */
public class Message {
    public static boolean checkCalls;
    /**
     * resourceManager is used for translation services
     */
    static ResourceManager resourceManager = ResourceManager.getManager("");

    /**
     * Alternate control-flow flag checked by the dialog helpers; normally false.
     */
    public static boolean useFallback = false;

    /**
     * Stores the button pressed from the showReasonMessage method that
     * displays a JOptionPane. Set it initially to -1.
     */
    public static int result = -1;

    /**
     * Show a message dialog.
     * @param component   The component to use as the parent for the dialog.
     * @param message     The message to display in the dialog.
     */
    public static void show(Component component, String message) {
        show(component, message, null);
    }

    /**
     * Show a message dialog, on the event dispatch thread if called from elsewhere.
     * @param component       The component to use as the parent for the dialog.
     * @param message         The message to display in the dialog.
     * @param focusComp       Optional component to focus after running message.
     */
    public static void show(
        final Component component,
        final String message,
        final Component focusComp) {
        boolean fallback = useFallback;
        if (fallback || SwingUtilities.isEventDispatchThread()) {
            if (!fallback) {
                JOptionPaneFixedSize.showMessageDialog(component, message);
                if (focusComp == null) {
                    return;
                }
            }
            focusComp.requestFocus();
            if (!fallback) {
                return;
            }
        }

        try {
            SwingUtilities.invokeAndWait(new Message$ShowMessageRunner(component, message, focusComp));
        } catch (Exception e) {
            Trace.logError(messageStrings[11], messageStrings[13]);
            Trace.logError(messageStrings[12], messageStrings[14] + message);
            Trace.logError(messageStrings[10], messageStrings[9] + e.getMessage());
        }
    }
    
    /**
     * Shows the message dialog later on the event queue.
     * @see Message#invokeLater(Component, String, Component)
     * @param component The component to use as the parent for the dialog.
     * @param message The message to display in the dialog.
     */
    public static void invokeLater(Component component, String message) {
        invokeLater(component, message, null);
    }

    /**
     * invokeLater shows the message dialog
     * later on the queue.
     * @see Message#show(Component, String, Component)
     * @param component The component to use as the parent for the dialog.
     * @param message The message to display in the dialog.
     * @param focusComp The component in which to set focus.
     */
    public static void invokeLater(
        final Component component,
        final String message,
        final Component focusComp) {
        SwingUtilities.invokeLater(new Message$ShowMessageLaterRunner(component, message, focusComp));
    }

    /**
     * Shows a reason message whose text joins the two given strings around a
     * localized resource string.
     */
    public static void show(Component component, String text, String defaultSubject, String from) {
        String msg = resourceManager.getString(messageStrings[1]);

        showReasonMessage(component,
                          text,
                          defaultSubject + messageStrings[0] + msg + messageStrings[2] + from);
    }

    /**
     * Display a popup with the appropriate title and message.
     * @param parent Component to display the dialog
     * @param title title to display in the popup bar
     * @param message primary message to display in the popup
     */
    public static void showReasonMessage(final Component parent,
                                         final String title,
                                         final String message) {
        boolean fallback = useFallback;
        Runnable runnable = new Message$ReasonMessageRunner(message, parent, title);
        if (fallback) {
            return;
        }

        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }

        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            Trace.logError(messageStrings[7], messageStrings[8], e);
        }
    }

    /**
     * Display a popup with the appropriate title and message.
     * @param parent Component to display the dialog
     * @param title title to display in the popup bar
     * @param message primary message to display in the popup
     * @param buttonType an integer that signifies which buttons to show. They are:
     *                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION,
     *                JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION.
     * @param messageType an integer that signifies which message type to display. They
     *                are JOptionPane.ERROR_MESSAGE, JOptionPane.WARNING_MESSAGE, 
     *                JOptionPane.QUESTION_MESSAGE, JOptionPane.PLAIN_MESSAGE,
     *                JOptionPane.INFORMATION_MESSAGE
     * @param showMessage a boolean flag that determines whether the message label
     *                    is wrapped at a fixed column width.
     * @return the selected option value, or -1 if none was selected or the dialog failed.
     */
    public static int showReasonMessage(final Component parent, final String title,
                    final String message, final int buttonType, final int messageType,
                    final boolean showMessage) {
        boolean fallback = useFallback;
        Runnable r = new Message$ReasonOptionMessageRunner(buttonType, showMessage, message, messageType, parent, title);
        if (!fallback) {
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(r);
                } catch (Exception e) {
                    Trace.logError(messageStrings[6], messageStrings[5], e);
                    return -1;
                }
            }
        }

        return result;
    }

    /**
     * Used for testing
     */
    public static void main(String[] args) {
        try {
            final JFrame frame = new JFrame();
            JButton button1 = new JButton(messageStrings[3]);

            button1.addActionListener(new Message$ReasonButtonListener(frame));

            JButton button2 = new JButton(messageStrings[4]);
            button2.addActionListener(new Message$ShowButtonListener(frame));

            frame.getContentPane().setLayout(new GridLayout(1, 0));
            frame.getContentPane().add(button1);
            frame.getContentPane().add(button2);

            frame.setVisible(true);
        } catch (Exception e) {}
    }

    private static final String[] messageStrings;
    static {
        String[] strings = new String[15];
        strings[2] = "";
        strings[1] = "";
        strings[0] = "";
        strings[5] = "";
        strings[6] = "";
        strings[7] = "";
        strings[8] = "";
        strings[4] = "";
        strings[9] = "";
        strings[10] = "";
        strings[3] = "";
        strings[11] = "";
        strings[12] = "";
        strings[13] = "";
        strings[14] = "";
        messageStrings = strings;
    }
}

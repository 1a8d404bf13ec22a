/*
 * Test helper for property-sheet widgets. On the event thread it builds a non-modal
 * JDialogPropertySheet, hands it to the widget through setSheet, listens on the field's document,
 * then enables and clicks Browse. It then polls every 100 ms, up to 300 rounds, for a showing
 * JFileChooser among the sheet's owned windows, and approves a file in the temporary directory. It
 * polls again with the same bound for the first insert into the field. The finally block disposes
 * the sheet's owned windows, the sheet and the owner frame, even when a step fails.
 */
package com.valtarex.avworks.explorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

/**
 * Clicks a widget's Browse button on a shown property sheet, approves a file in the chooser it
 * opens and tells whether the path reached the widget's field on the event thread.
 */
final class BrowseButtonDriver
{
    private BrowseButtonDriver()
    {
    }

    /** Returns null if no chooser showed or no path arrived within the bounds. */
    static Boolean pathSetOnEventThread(final Consumer<JDialogPropertySheet> setSheet, final JButton browse,
        final JTextComponent field) throws Exception
    {
        // The code never creates this file; only its path is handed to the chooser.
        final File file = new File(System.getProperty("java.io.tmpdir"), "browse-button-driver.exe");
        // Stays null until the first insert into the field, so null at the end means no path
        // arrived.
        final AtomicReference<Boolean> onEventThread = new AtomicReference<>();
        final JFrame owner = new JFrame();
        final JDialogPropertySheet[] sheet = new JDialogPropertySheet[1];
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    // Any exception from the constructor is rethrown unchecked, because the
                    // Runnable given to invokeAndWait cannot throw a checked one.
                    sheet[0] = new JDialogPropertySheet(owner, "BrowseButtonDriver");
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
                // A modal sheet's setVisible would not return until the sheet closed, blocking the
                // click and the polling that follow.
                sheet[0].setModal(false);
                setSheet.accept(sheet[0]);
                // The listener is added before the click so the insert caused by the approved
                // chooser cannot be missed.
                field.getDocument().addDocumentListener(new DocumentListener()
                {
                    public void insertUpdate(DocumentEvent e)
                    {
                        // compareAndSet keeps only the first answer; later inserts leave it
                        // unchanged.
                        onEventThread.compareAndSet(null, SwingUtilities.isEventDispatchThread());
                    }

                    public void removeUpdate(DocumentEvent e)
                    {
                    }

                    public void changedUpdate(DocumentEvent e)
                    {
                    }
                });
                sheet[0].setVisible(true);
                // doClick on a disabled button fires no action, so Browse is enabled first.
                browse.setEnabled(true);
                browse.doClick();
            });
            final JFileChooser[] chooser = new JFileChooser[1];
            // The chooser may open after the click has returned, so this waits up to about 30
            // seconds for it.
            for (int i = 0; i < 300 && chooser[0] == null; i++)
            {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : sheet[0].getOwnedWindows())
                        if (w.isShowing() && chooser[0] == null) chooser[0] = find(w);
                });
            }
            if (chooser[0] == null) return null;
            SwingUtilities.invokeAndWait(() -> {
                // JFileChooser is a Swing component, so its file is set and approved on the event
                // thread.
                chooser[0].setSelectedFile(file);
                chooser[0].approveSelection();
            });
            // The same bound of about 30 seconds for the first insert; the answer can still be
            // null after it.
            for (int i = 0; i < 300 && onEventThread.get() == null; i++)
                Thread.sleep(100);
            return onEventThread.get();
        }
        finally
        {
            // close only the chooser, sheet and frame opened here
            SwingUtilities.invokeAndWait(() -> {
                // sheet[0] stays null if its constructor failed. The owned windows, which include
                // the chooser, are closed before the sheet itself.
                if (sheet[0] != null)
                {
                    for (Window w : sheet[0].getOwnedWindows())
                        w.dispose();
                    sheet[0].dispose();
                }
                owner.dispose();
            });
        }
    }

    private static JFileChooser find(Component c)
    {
        // Depth-first search of the component tree that returns the first JFileChooser found, or
        // null.
        if (c instanceof JFileChooser) return (JFileChooser) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                JFileChooser found = find(child);
                if (found != null) return found;
            }
        return null;
    }
}

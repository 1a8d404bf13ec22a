/*
 * Checks that a save chooser built with overwrite confirmation asks a yes/no question before it
 * approves an existing file. The chooser is built on the event thread. It is shown from a separate
 * daemon thread because showDialog blocks. The test then selects the file and approves it on the
 * event thread, and polls every showing window for an option pane, which it answers with yes. The
 * finally block disposes only the chooser and the question, so the blocking thread can end before
 * the assertion runs.
 */
package com.valtarex.lib.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A chooser built to confirm overwriting asks before an existing file is approved.
 */
class JFileChooserDialogTest
{
    @TempDir
    Path dir;

    @Test
    void existingFileAsksBeforeOverwriteWhenConfirmRequested() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final File existing = Files.createFile(dir.resolve("existing.txt")).toFile();
        // A one-element array lets the lambda that runs on the event thread hand the built chooser
        // back, since a lambda can only capture effectively final locals.
        final JFileChooserDialog[] chooser = new JFileChooserDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                chooser[0] = new JFileChooserDialog(null, (Properties) null, "txt", "t", "w", true,
                    dir.toString());
            }
            catch (Exception e)
            {
                // The constructor's checked exception cannot leave a Runnable, so it is wrapped;
                // invokeAndWait then rethrows it as an InvocationTargetException, which fails the
                // test.
                throw new IllegalStateException(e);
            }
        });
        // Daemon, so a dialog that never closes cannot keep the JVM alive after the test.
        Thread t = new Thread(() -> chooser[0].showDialog(null, "Save"));
        t.setDaemon(true);
        boolean asked = false;
        try
        {
            t.start();
            // Waits at most 300 × 100 ms = 30 s for the chooser to appear before driving it.
            for (int i = 0; i < 300 && !chooser[0].isShowing(); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                chooser[0].setSelectedFile(existing);
                chooser[0].approveSelection();
            });
            // Polls for at most 30 s while the dialog thread lives; the first option pane found is
            // the overwrite question, and answering yes lets the approval finish.
            for (int i = 0; i < 300 && t.isAlive() && !asked; i++)
            {
                Thread.sleep(100);
                final JOptionPane[] pane = new JOptionPane[1];
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && pane[0] == null) pane[0] = MessageTest.find(w);
                    if (pane[0] != null) pane[0].setValue(JOptionPane.YES_OPTION);
                });
                asked = pane[0] != null;
            }
        }
        finally
        {
            // close only the chooser and question opened here, so the thread ends
            if (t.isAlive())
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && (MessageTest.find(w) != null || SwingUtilities.isDescendingFrom(chooser[0], w)))
                            w.dispose();
                });
            t.join(15000);
        }
        assertTrue(asked, "asked before overwriting the existing file");
    }
}

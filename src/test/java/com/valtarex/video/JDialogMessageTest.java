package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The five-argument message dialog (as DialogDisposeTask uses it) is shown only while the virtual
 * media session check runs and is gone again when its constructor returns.
 */
class JDialogMessageTest
{
    @Test
    void modalSessionCheckDialogReturnsWithoutAClick() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final CountDownLatch done = new CountDownLatch(1);
        final JDialogMessage[] dialog = new JDialogMessage[1];
        Thread t = new Thread(() -> {
            dialog[0] = new JDialogMessage(null, "", "jdialog-message-test", true, "JDialogMessageTest");
            done.countDown();
        });
        t.setDaemon(true);
        t.start();
        boolean returned = done.await(15, TimeUnit.SECONDS);
        if (!returned)
        {
            // close the dialog this test opened, so the thread ends
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialogMessage && w.isShowing()) w.dispose();
            });
            done.await(15, TimeUnit.SECONDS);
        }
        t.join(15000);
        assertTrue(returned, "constructor returned while nobody clicked OK");
        assertFalse(dialog[0].isDisplayable());
    }
}

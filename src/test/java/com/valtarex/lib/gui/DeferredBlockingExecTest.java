package com.valtarex.lib.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The browser LaunchBrowser starts, run on the thread DeferredBlockingExec gives it.
 */
class DeferredBlockingExecTest
{
    @Test
    void aBrowserThatWritesMuchOutputRunsToItsEnd() throws Exception
    {
        // the page is appended to the command: here the shell's $1
        Thread browser = new Thread(new DeferredBlockingExec(
            new String[] { "sh", "-c", "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2; echo \"$1\"", "browser" },
            "file:///tmp/index.html", "no browser"));
        browser.start();
        browser.join(60000);
        boolean running = browser.isAlive();
        browser.interrupt();
        assertFalse(running);
    }
}

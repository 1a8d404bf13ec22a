/*
 * Sets the current thread's interrupt flag before ExecuteCmd.execute starts a 30-second sleep. It
 * expects ExceptionRequestFailed, checks that the flag is still set afterwards, and checks that no
 * sleep child remains within 20 s. The outer finally destroys any sleep child left over, whatever
 * the outcome.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** An interrupt while execute waits for the child process. */
@Timeout(60)
class ExecuteCmdTest {

    /**
     * Looks only at direct children of this JVM and matches them by a command path ending in
     * sleep.
     */
    private static boolean sleepRunning() {
        return ProcessHandle.current().children()
            .anyMatch(p -> p.isAlive() && p.info().command().orElse("").endsWith("sleep"));
    }

    @Test
    void interruptDestroysChildAndKeepsInterruptFlag() throws Exception {
        boolean interrupted;
        boolean running;
        try {
            try {
                Thread.currentThread().interrupt();
                assertThrows(ExceptionRequestFailed.class, () -> ExecuteCmd.execute("/bin/sleep", "30", false, false));
            } finally {
                // Thread.interrupted reads and clears the flag, so the Thread.sleep in the polling
                // loop below does not throw at once.
                interrupted = Thread.interrupted();
            }
            // Gives the destroyed child up to 20 s to exit.
            long end = System.currentTimeMillis() + 20000;
            while (sleepRunning() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            running = sleepRunning();
        } finally {
            ProcessHandle.current().children()
                .filter(p -> p.info().command().orElse("").endsWith("sleep"))
                .forEach(ProcessHandle::destroy);
        }
        assertTrue(interrupted);
        assertFalse(running);
    }
}

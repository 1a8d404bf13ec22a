/*
 * Runs each installer action in a child JVM through stubs.ia.RunCustomCode, with the test's own
 * class path, and checks its exit code and printed output. run keeps the combined output in out so
 * every assertion can print it on failure. The home-dir action is pointed at a temporary home. The
 * AMP check is given a missing folder and the exit code to use for that case.
 */
package com.valtarex.ia.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The installer custom actions, run by the example host stubs.ia.RunCustomCode in a JVM of its own. */
@Timeout(60)
class CustomCodeActionsTest {
    @TempDir
    Path dir;

    private static String out;

    /**
     * The command uses this JVM's java binary and class path. stderr is merged into stdout, and
     * all output is read before waitFor so the child cannot stall on a full pipe.
     */
    private static int run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        out = new String(p.getInputStream().readAllBytes());
        return p.waitFor();
    }

    @Test
    void homeDirActionFindsDatabaseAndAmpCheckAbortsOnMissingFolder() throws Exception {
        // The action reports DB_EXIST TRUE only because KVMClient/vpdbase.script exists under the
        // home passed through -Duser.home.
        Files.createDirectories(dir.resolve("KVMClient"));
        Files.createFile(dir.resolve("KVMClient/vpdbase.script"));
        assertEquals(0, run("-Duser.home=" + dir, "stubs.ia.RunCustomCode",
            GetFujitsuSiemensLinuxUserHomeDirAction.class.getName(), "install"), out);
        assertTrue(out.contains("set $USER_HOME$ = " + dir), out);
        assertTrue(out.contains("set $DB_EXIST$ = TRUE"), out);

        // The exit code follows the value passed for the missing-folder key: 12 here.
        assertEquals(12, run("stubs.ia.RunCustomCode", "com.valtarex.ia.customcode.mcore.VerifyAmpInstall", "install",
            "lax.nl.env.AMP_HOME=" + dir.resolve("missing"), "MA.AMP.HOME.DIR.DOES.NOT.EXIST=12"), out);
        assertTrue(out.contains("does not exist"), out);
    }
}

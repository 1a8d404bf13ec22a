/*
 * Runs the main methods of PropertiesCompare, PropertiesReport and ResourceManager on properties
 * files and checks their printed text. Compare and report run in this JVM, with System.out
 * captured by run. ResourceManager runs in a child JVM because its main calls System.exit.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The command-line tools PropertiesCompare, PropertiesReport and ResourceManager, run through their main. */
@Timeout(30)
class PropertiesToolsTest {
    @TempDir
    Path dir;

    /**
     * Swaps System.out for an autoflushing buffer. The finally restores the old stream even if
     * main throws, so later output goes to the console again. toString decodes the buffer with the
     * default charset.
     */
    private static String run(Runnable main) {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            System.setOut(saved);
        }
        return out.toString();
    }

    @Test
    void compareReportsAddedDeletedAndChangedKeys() throws Exception {
        // Against old: a is unchanged, b changes from 2 to 20, d is added and c is deleted, which
        // makes three differences.
        Path newFile = Files.writeString(dir.resolve("new.properties"), "a=1\nb=20\nd=4\n");
        Path oldFile = Files.writeString(dir.resolve("old.properties"), "a=1\nb=2\nc=3\n");
        String out = run(() -> PropertiesCompare.main(new String[] {newFile.toString(), oldFile.toString()}));
        assertTrue(out.contains("** Changed ** b"), out);
        assertTrue(out.contains("** Added ** d=4"), out);
        assertTrue(out.contains("** Deleted ** c=3"), out);
        assertTrue(out.contains("** Differences Found=3"), out);
    }

    @Test
    void reportWalksNewTreeAndComparesWithOldTree() throws Exception {
        Files.createDirectories(dir.resolve("new/sub"));
        Files.createDirectories(dir.resolve("old/sub"));
        Files.writeString(dir.resolve("new/sub/Res.properties"), "x=1\n");
        Files.writeString(dir.resolve("old/sub/Res.properties"), "x=1\ny=2\n");
        Files.writeString(dir.resolve("new/Added.properties"), "z=1\n");
        // Only the parent directory is passed; the report pairs each file under new with the same
        // path under old. sub/Res.properties lost y, and Added.properties has no old counterpart.
        String out = run(() -> PropertiesReport.main(new String[] {dir.toString()}));
        assertTrue(out.contains("File: Added.properties is a new resource"), out);
        assertTrue(out.contains("** Deleted ** y=2"), out);
    }

    @Test
    void resourceManagerPrintsBundleValuesAndMarksMissingKeys() throws Exception {
        // main ends with System.exit, so it runs in a JVM of its own.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), ResourceManager.class.getName(),
            "com.valtarex.lib.util.Res", "ExecuteCmd_LinuxCmdTool", "NoSuchKey").redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        assertTrue(out.contains("ExecuteCmd_LinuxCmdTool = \"xterm -e %C%\""), out);
        // A missing key is printed wrapped in markers instead of stopping the tool.
        assertTrue(out.contains("NoSuchKey = \">>>>> NoSuchKey <<<<<\""), out);
    }
}

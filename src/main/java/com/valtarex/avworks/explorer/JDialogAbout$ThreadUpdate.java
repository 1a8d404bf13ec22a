/*
 * Samples JVM heap use and hands the figures to the Swing event dispatch thread. The interval is
 * passed to the ThreadContinuous superclass. Each performTask call logs a trace message, computes
 * used and total heap from Runtime, and queues a RunnableShowMemory carrying the numbers, so any
 * GUI work happens on the event dispatch thread rather than on this worker.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogAbout$ThreadUpdate extends ThreadContinuous {

    JDialogAbout$ThreadUpdate(JDialogAbout dialog, long interval)
    {
            super(interval);
            this.dialog = dialog;
    }

    public void performTask()
    {
            Trace.logInfo(strings[1], strings[0]);
            Runtime runtime = Runtime.getRuntime();
            long totalMemory = runtime.totalMemory();
            // Used memory is the currently reserved heap minus its free part. maxMemory is not
            // consulted, so the percentage is relative to the current heap size, which can still
            // grow.
            long usedMemory = totalMemory - runtime.freeMemory();
            // Multiplying by 100 before dividing keeps integer precision, and the division
            // truncates. With 67108864 bytes total and 16777216 free, used is 50331648 and the
            // percentage is 75. The long arithmetic keeps the product from overflowing.
            long percentUsed = (usedMemory * 100L) / totalMemory;
            // invokeLater queues the runnable on the event dispatch thread and returns at once, so
            // this thread never touches Swing components itself.
            SwingUtilities.invokeLater(new JDialogAbout$ThreadUpdate$RunnableShowMemory(this, usedMemory, totalMemory, percentUsed));
    }

    final JDialogAbout dialog;
    private static final String strings[];

    // Decodes the obfuscated string table
    static
    {
            String decoded[] = new String[2];
            String target[] = decoded;
            int index = 0;
            String encoded = "";
            int state = -1;
            // Slot 0 is filled on the first pass (state -1) and slot 1 on the second (state 0),
            // which ends the loop. Characters are XORed with a key picked by position modulo 5,
            // and the result is interned.
            while(true)
            {
                    char chars[] = encoded.toCharArray();
                    for(int pos = 0; pos < chars.length; pos++)
                    {
                            int key;
                            switch(pos % 5)
                            {
                            case 0: key = 20; break;
                            case 1: key = 40; break;
                            case 2: key = 87; break;
                            case 3: key = 57; break;
                            default: key = 126; break;
                            }
                            chars[pos] = (char)(chars[pos] ^ key);
                    }
                    String value = new String(chars).intern();
                    switch(state)
                    {
                    case 0:
                            target[index] = value;
                            break;

                    default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue;
                    }
                    break;
            }
            strings = decoded;
    }

}

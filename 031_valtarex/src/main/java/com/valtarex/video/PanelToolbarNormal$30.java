/*
 * Runnable that loads a class by name through ClassLoading.forName and invokes its public method
 * taking a String array. It passes the args given at construction. Afterwards it clears a panel
 * setting through _access$2202(panel, false): after a two-second pause on success, or at once when
 * loading or invocation throws. Entries 0 and 2 of the static table name the class and the method.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ClassLoading;

import java.lang.reflect.Method;

final class PanelToolbarNormal$30 implements Runnable
{
    /**
     * Handed to the invoked method as its one argument.
     */
    final String args[];
    private static final String[] strings;
    final PanelToolbarNormal panel;

    PanelToolbarNormal$30(PanelToolbarNormal panel1, String sa[])
    {
        panel = panel1;
        args = sa;
    }

    public void run()
    {
        try
        {
            Class targetClass = ClassLoading.forName(strings[0]);
            // getMethod matches parameter types exactly, so the target must declare a single
            // String[] parameter.
            Class paramTypes[] = new Class[1];
            paramTypes[0] = String[].class;
            Method method = targetClass.getMethod(strings[2], paramTypes);
            Object params[] = new Object[1];
            // Wrapping args in a one-element Object array stops invoke's varargs from spreading
            // the String array into separate arguments.
            params[0] = args;
            // A null receiver works only for a static method. An instance method would throw
            // NullPointerException, which the catch below handles.
            method.invoke(null, params);
            try
            {
                // The 2000 ms pause delays only the success-path reset. An interrupt ends the wait
                // early, and catching it clears the thread's interrupt status.
                Thread.sleep(2000L);
            }
            catch(InterruptedException ignored)
            {
            }
            PanelToolbarNormal._access$2202(panel, false);
        }
        catch(Exception ex)
        {
            // Any failure, including an exception thrown inside the target method, is logged with
            // its message, and the setting is reset without waiting.
            Trace.logError(strings[1], ex.getMessage(), ex);
            PanelToolbarNormal._access$2202(panel, false);
        }
    }

    /**
     * Fills the three entries by XOR-ing each character with a key chosen by its index modulo 5,
     * interning each result.
     */
    static 
    {
        String decoded[] = new String[3];
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 4;
                break;

            case 1:
                key = 100;
                break;

            case 2:
                key = 35;
                break;

            case 3:
                key = 114;
                break;

            default:
                key = 24;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 4;
                break;

            case 1:
                key = 100;
                break;

            case 2:
                key = 35;
                break;

            case 3:
                key = 114;
                break;

            default:
                key = 24;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 4;
                break;

            case 1:
                key = 100;
                break;

            case 2:
                key = 35;
                break;

            case 3:
                key = 114;
                break;

            default:
                key = 24;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[2] = (new String(chars)).intern();
        strings = decoded;
    }

 }

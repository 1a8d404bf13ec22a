/*
 * Runs on a worker thread and calls a public static method, found by name, on a class loaded by
 * name, passing the stored argument array as its single String[] parameter. After a successful
 * call it waits two seconds and then clears the toolbar's menu busy state. If any exception
 * occurs, it logs the error and clears the busy state without waiting.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.lang.reflect.Method;

final class ReflectiveCallTask implements Runnable
{

    ReflectiveCallTask(PanelToolbarNormal jbean, String args1[])
    {
        super();
        this.toolbar = jbean;
        this.args = args1;
    }
    
    public void run()
    {
        try
        {
            Class _clazz = Class.forName(ReflectiveCallTask.strings[0]);
            Class _cparams[] = { String[].class };
            Method _method = _clazz.getMethod(ReflectiveCallTask.strings[2], _cparams);

            // The array is wrapped in an Object[1] so that invoke passes it as the one String[]
            // argument instead of spreading its elements as separate arguments.
            Object _args2[] = new Object[1];
            _args2[0] = this.args;

            // The null receiver works only for a static method; any failure from the lookup or the
            // call is caught below.
            _method.invoke(null, _args2);
            
            // Wait before clearing the busy flag
            try 
            {
                // An interrupt ends the wait early and is ignored, so the busy state is then
                // cleared sooner than two seconds.
                Thread.sleep(2000);
            }
            catch (InterruptedException _e) { ; }
            
            PanelToolbarNormal.setMenuBusy(this.toolbar, false);
        }
        catch (Exception _e)
        {
            // Clearing the busy state here as well means the menu is released even when the
            // reflective call fails.
            Trace.logError(ReflectiveCallTask.strings[1], _e.getMessage(), _e);
            PanelToolbarNormal.setMenuBusy(this.toolbar, false);
        }
    }
    
    final PanelToolbarNormal toolbar;
    final String args[];
    
    /** Encoded class name, method name and log tag for the reflective call. */
    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Returns the characters of s; a one-character string also has that character XORed with a
     * fixed constant.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x31);
        return ac;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, then interns
     * the decoded string.
     */
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 49 : 31 : 109 : 96 : 29));

        return (new String(ac)).intern();
    }
}

/*
 * Calls a static method, found by reflection on a class loaded by name, with the stored argument
 * array, then clears the panel's busy flag. The flag is cleared both after a two-second pause on
 * success and at once on failure, where any exception from loading, lookup or invocation is
 * logged.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ClassLoading;

import java.lang.reflect.Method;

/**
 * Invokes a static method of a class loaded by name with the given arguments,
 * then clears the busy flag of the panel.
 */
class PanelToolbarNormal$34 implements Runnable
{
    /**
     * Arguments handed to the invoked method as its single String[] parameter.
     */
    private final String[] args;
    private final PanelToolbarNormal panel;

    PanelToolbarNormal$34(PanelToolbarNormal p, final String[] args)
    {
        panel = p;
        this.args = args;
    }

    public void run()
    {
        try
        {
            Class viewerMainClass =
                    ClassLoading.forName(decodeText(""));

            // The method is looked up by a one-parameter signature of type String[], resolved once
            // and cached in a static field of the panel.
            Class[] parmTypes = new Class[1];

            // The String[] class, looked up once and cached
            parmTypes[0] = PanelToolbarNormal.stringArrayClass == null ? (PanelToolbarNormal.stringArrayClass = PanelToolbarNormal.classForName(decodeText("")))
                                                                       : PanelToolbarNormal.stringArrayClass;

            Method cmdLineMeth = viewerMainClass.getMethod(decodeText(""), parmTypes);

            // A null receiver requires the method to be static; wrapping args in an Object[]
            // passes the whole array as one argument instead of spreading its elements as separate
            // parameters.
            cmdLineMeth.invoke(null, new Object[]{args});


            try
            {
                // The busy flag stays set for two seconds after the call returns; an interrupt
                // only ends the wait early.
                Thread.sleep(2000);
            }
            catch(InterruptedException ignore) { }
            PanelToolbarNormal.setBusyFlag(panel, false);
        }
        catch(Exception e)
        {
            Trace.logError(decodeText(""), e.getMessage(), e);
            // Clearing the flag here as well keeps a failed launch from leaving the panel marked
            // busy.
            PanelToolbarNormal.setBusyFlag(panel, false);
        }
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 46;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}

/*
 * Wraps one command on an AVSP session as a Runnable. run() passes the session fixed at
 * construction, with the third table entry, to the static ApplianceSessionAVSP.handleCommand, and
 * catches any Exception so it is logged instead of leaving the thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Runnable that hands a fixed string to the given AVSP session and logs any failure.
 */
final class AvspSessionRunner implements Runnable
{
    final ApplianceSessionAVSP session;

    private static final String[] strings = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };
    

    AvspSessionRunner(ApplianceSessionAVSP session)
    {
        this.session = session;
    }


    public void run()
    {
        try
        {
            ApplianceSessionAVSP.handleCommand(session, strings[2]);
			
        }
        catch (Exception e)
        {
            // Logs the exception message appended to the second table entry, and passes the
            // exception for its trace; the command is not retried.
            Trace.logError(strings[0], strings[1] + e.getMessage(), e);
        }
    }


	private static char[] prepare(String s) { char[] chars = s.toCharArray(); if(chars.length < 2) { chars[0] ^= (char)69; } return chars; }
	private static String decode(char[] chars) { int j = chars.length; for(int i = 0; i < j; i++) { chars[i] ^= ((i % 5) == 0 ? (char)55 : ((i % 5) == 1 ? (char)62 : ((i % 5) == 2 ? (char)31 : ((i % 5) == 3 ? (char)84 : (char)69)))); } return new String(chars).intern(); }

}

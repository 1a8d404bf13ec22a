/*
 * Runnable that remaps the session's smart card: it reads the mapped smart card id from the
 * session, unmaps that drive and, only if the unmap returns true, maps the same number again as a
 * local smart card. Any exception in this sequence is logged through Trace rather than propagated,
 * so the thread running it never sees the failure.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Unmaps the currently mapped smart card and maps it again.
 */
final class SmartCardRemapper implements Runnable {
	
    final ApplianceSessionAVSP session;
    private static final String[] strings = {
		/* 0 */xorCharsToString(stringToXorChars("")),
		/* 1 */xorCharsToString(stringToXorChars("")),
    };
    
    SmartCardRemapper(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        try {
            int driveNumber = session.getMappedSmartCardID();
            ApplianceSessionAVSP.getDriveManager(session).getLocalDriveByIndex(driveNumber);
            try {
                // The id is narrowed to short for mapLocalSmartCard, so values outside the short
                // range would wrap.
                if (session.unmapDrive(driveNumber)) {
                    session.mapLocalSmartCard((short)driveNumber);
                }
            }
            catch (Exception e) {
              throw e;
            }
        }
        catch (Exception e) {
        	// Logs a fixed prefix followed by the exception message, together with the exception
        	// itself.
        	Trace.logError(strings [1],strings [0] + e.getMessage(),e);
        }
    }
    
    
    private static char[] stringToXorChars(String p) {

        char chars[] = p.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 21;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String xorCharsToString(char[] p) {

        int len = p.length;
        char[] v_ = p;
        for (int v = 0; len > v; v++) {
            v_[v] ^= (v % 5 == 0 ? 61
                : v % 5 == 1 ? 89
                    : v % 5 == 2 ? 7 : v % 5 == 3 ? 13 : 21);
        }
        return new String(v_).intern();
    }

}

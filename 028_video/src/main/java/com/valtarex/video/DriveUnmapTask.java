/*
 * Runnable that, given a session, a remote drive index and an action code, looks up the local
 * drive mapped to that remote index and, depending on the code, unmaps it through the session and
 * picks a localized message from the resource manager. The lookup happens once at the start of
 * run, so the unmap targets whichever local drive is mapped at that moment.
 */
package com.valtarex.video;

import java.text.MessageFormat;

/**
 * Unmaps the local drive mapped to a remote drive and selects a message
 * for the given remote drive state.
 */
final class DriveUnmapTask implements Runnable {
	
    final ApplianceSessionAVSP session;
    final short remoteDriveIndex;
    final int action;
    /**
     * Resource keys for the messages, built once at class load by passing each literal through
     * stringToXorChars and then xorCharsToString; run reads indexes 0 to 4.
     */
    private static final String[] strings = {
		/* 0 */xorCharsToString(stringToXorChars("")),
		/* 1 */xorCharsToString(stringToXorChars("")),
		/* 2 */xorCharsToString(stringToXorChars("")),
		/* 3 */xorCharsToString(stringToXorChars("")),
		/* 4 */xorCharsToString(stringToXorChars(""))
    };
    
    DriveUnmapTask(ApplianceSessionAVSP session, short remoteDisk, int action) {
        this.session = session;
        this.remoteDriveIndex = remoteDisk;
        this.action = action;
    }

    public void run() {
        String msg = "";
        LocalDrive ld = ApplianceSessionAVSP.getDriveManager(session).getRemoteDriveToLocalDriveMapping(remoteDriveIndex);
        // Codes 3, 4, 5 and -1 unmap when a mapping exists; 2 only picks a message; 1 and any
        // other code unmap nothing and leave msg empty.
        switch (action) {
        case 1:
            break;
        case 2:
            msg = ApplianceSessionAVSP.resourceManager.getString(strings [1]);
            break;
        case 3:
            if (ld != null) {
                session.unmapDrive(ld.getDriveNumber());
            }
            msg = ApplianceSessionAVSP.resourceManager.getString(strings [0]);
            break;
        case 4:
            if (ld != null) {
                session.unmapDrive(ld.getDriveNumber());
            }
            break;

        case 5:
            if (ld != null) {
                session.unmapDrive(ld.getDriveNumber());
            }
            msg = ApplianceSessionAVSP.resourceManager.getString(strings [4]);
            break;
        // Only here does the message depend on the lookup: with a mapping, the drive name fills
        // the first placeholder of the resource text; without one, a fixed message is used.
        case -1:
            if (ld != null) {
                session.unmapDrive(ld.getDriveNumber());
                String[] args = { ld.getName() };
                msg = MessageFormat.format(ApplianceSessionAVSP.resourceManager.getString(strings [2]), args);
            } else {
            	msg = ApplianceSessionAVSP.resourceManager.getString(strings [3]);
            }
            break;
        }
        if(msg.length()>0) {
        }
    }
    
    
    /**
     * Returns the characters of p; a one-character input has its only char XORed with a fixed
     * value, and longer inputs come back unchanged.
     */
    private static char[] stringToXorChars(String p) {

        char chars[] = p.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string, so equal results share one instance.
     */
    private static String xorCharsToString(char[] p) {

        int len = p.length;
        char[] v_ = p;
        for (int v = 0; len > v; v++) {
            v_[v] ^= (v % 5 == 0 ? 1
                : v % 5 == 1 ? 122
                    : v % 5 == 2 ? 68 : v % 5 == 3 ? 71 : 62);
        }
        return new String(v_).intern();
    }
}

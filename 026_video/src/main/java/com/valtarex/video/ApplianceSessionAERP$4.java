package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class ApplianceSessionAERP$4
implements Runnable {
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$4(ApplianceSessionAERP applianceSessionAERP) {
        this.session = applianceSessionAERP;
    }

    public void run() {
        Object[] objectArray = new Object[]{this.session.getTitle()};
        Message.show(null, MessageFormat.format(ApplianceSessionAERP.resources.getString(decode("")), objectArray));
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "9f\u0015\u00045".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}

/*
 * Performs one NMM action for one unit on a separate thread. It looks up the NMM by the item's NMM
 * id and calls performAction with the unit's ID, the port the explorer frame reports for that
 * unit, and the item's action ID. The frame, item and unit are fixed at construction. A failed
 * request is only logged, while any other exception is logged with its stack trace and also shown
 * to the user as a localized message over the frame. Log and message text comes from a table
 * decoded once at class load.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

/**
 * Allows NMM action execution to occur on a separate thread.
 */
class JFrameExplorer$ActionPerformer
    implements Runnable
{
    /**
     * run reads these entries by fixed index, so their order matters.
     */
    private static final String[] TEXT =
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    final ActionItem item;
    final UnitInfo unit;
    final JFrameExplorer frame;

    JFrameExplorer$ActionPerformer(JFrameExplorer frame, ActionItem item, UnitInfo unit)
    {
        this.frame = frame;
        this.item = item;
        this.unit = unit;
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        // toCharArray gives a copy to change in place; the key repeats every five positions, so
        // position 6 uses the same value as position 1.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public void run()
    {
        try {
            // Get the nmm from the database and perform the action
            NmmDb.getNmm(item.getNmmID()).performAction(unit.getID(), frame.getPort(unit), item.getActionID());
        }
        catch(com.valtarex.lib.exceptions.ExceptionRequestFailed x) {
            // Joins the NMM id, the unit ID and the action text, with single spaces between the
            // parts.
            final String msg =
                TEXT[7] + item.getNmmID() + " "
                + TEXT[8] + unit.getID()
                + " " + TEXT[5] + item.getText();
            Trace.logError(TEXT[4], msg);
        }
        catch(Exception x) {
            final String msg =
                TEXT[6] + item.getNmmID() + " "
                + TEXT[1] + unit.getID()
                + " " + TEXT[3] + item.getText();
            Trace.logError(TEXT[0], msg, x);
            // Only the general failure path informs the user; the localized text is looked up by a
            // decoded key.
            String message = JFrameExplorer.resources.getString(TEXT[2]);
            Message.show(frame, message);
        }
    }
}

package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class UserNotification {

    static final ResourceManager resources = ResourceManager.getManager(zkmToString(""));

    /**
     * This method opens up a dialog to inform the user that one of the
     * command line parameters is invalid.
     *
     * @param parameter The name of the command line parameter.
     *
     */
    public static void InvalidParameterMessageBox(String parameter) {
        Object[] arguments = new Object[1];
        arguments[0] = parameter;
        Message.show(null, MessageFormat.format(resources.getString(zkmToString("")), arguments));
    }
    
    /**
     * This method opens up a dialog to inform the user that the designated
     * video port on the designated server is not available for viewing.
     *
     * @param serverName The name of the server for which a video port is unavailable.
     * @param videoPortName The name of the video port that is unavailable for viewing.
     *
     */
    public static void ServerNotAvailableForViewing(String serverName, String videoPortName) {
        Object[] arguments = new Object[2];
        arguments[0] = serverName;
        arguments[1] = videoPortName;
        Message.show(null, MessageFormat.format(resources.getString(zkmToString("")), arguments));

    }

    /**
     * This method opens up a dialog to inform the user that the designated
     * video port on the designated server is not available for viewing.
     *
     * @param serverName The name of the server for which a video port is unavailable.
     * @param videoPortName The name of the video port that is unavailable for viewing.
     * @param reason The reason that the video port is not available for viewing.
     *
     */
    public static void ServerNotAvailableForViewing(String serverName, String videoPortName, String reason) {
        Object[] arguments = new Object[3];
        arguments[0] = serverName;
        arguments[1] = videoPortName;
        arguments[2] = reason;
        Message.show(null, MessageFormat.format(resources.getString(zkmToString("")), arguments));
    }

    /**
     * This method opens up a dialog to inform the user that the designated
     * video port on the designated server is not available for viewing at the
     * moment since its channel is in use.
     *
     * @param serverName The name of the server for which a video port is unavailable.
     * @param videoPortName The name of the video port that is unavailable for viewing.
     * @param reason The reason that the video port is not available for viewing.
     *
     */
    public static void ServerNotAvailableForViewingChannelInUse(String serverName, String videoPortName, String reason) {
        Object[] arguments = new Object[3];
        arguments[0] = serverName;
        arguments[1] = videoPortName;
        arguments[2] = reason;
        Message.show(null, MessageFormat.format(resources.getString(zkmToString("")), arguments));
    }

    /**
     * This method opens up a dialog to inform the user that the designated
     * video port on the designated server is not available for viewing at the
     * moment and asks if the user wants to override the current user(s).
     *
     * @param serverName The name of the server for which a video port is unavailable.
     * @param videoPortName The name of the video port that is unavailable for viewing.
     * @param bNTBMilan Passed to BrandNaming.getServerName for the dialog title.
     * @return true if the user answered yes.
     *
     */
    public static boolean ServerNotAvailableCanBePreempted(String serverName, String videoPortName, boolean bNTBMilan) {
        boolean bPreempt = false;
        Object[] arguments = new Object[2];
        arguments[0] = serverName;
        arguments[1] = videoPortName;
        String vv_CantViewButShouldAskUser = MessageFormat.format(resources.getString(zkmToString("")), arguments);
        Object titleArguments[] = new Object[1];
        titleArguments[0] = BrandNaming.getServerName(bNTBMilan, true);
        String vTitle = MessageFormat.format(resources.getString(zkmToString("")), titleArguments);
        int retInt = JOptionPane.showConfirmDialog(null, vv_CantViewButShouldAskUser, vTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (!PanelToolbar.skipGuards) {
            if (retInt == JOptionPane.YES_OPTION) {
                bPreempt = true;
            }
        }
        return (bPreempt);
    }

    private static String zkmToString(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int i1 = i;
            char c = cs[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 56;
                    break;
                case 1:
                    i2 = 59;
                    break;
                case 2:
                    i2 = 125;
                    break;
                case 3:
                    i2 = 37;
                    break;
                default:
                    i2 = 11;
                    break;
            }
            cs[i1] = (char) (c ^ i2);
        }
        return new String(cs);
    }
}

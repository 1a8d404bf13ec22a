/*
 * Static helpers that fill localized message patterns with MessageFormat and show them to the
 * user. The static block decodes the class name, six resource keys and the resource manager's name
 * before any method can run. Each helper looks up its pattern through a fixed index into the key
 * table. It fills the numbered placeholders with its arguments in order and shows the text with no
 * parent component.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class UserNotification {
    public static final String CNAME;
    static final ResourceManager resources;
    private static final String[] strings;
    
    static {
        // The keys go into a local array first and are published to the final field only after all
        // six are decoded.
        String[] ss = new String[6];
        CNAME = xorToString(toCharsXor(""));
        ss[0] = xorToString(toCharsXor(""));
        ss[1] = xorToString(toCharsXor(""));
        ss[2] = xorToString(toCharsXor(""));
        ss[3] = xorToString(toCharsXor(""));
        ss[4] = xorToString(toCharsXor(""));
        ss[5] = xorToString(toCharsXor(""));
        strings = ss;
        resources = ResourceManager.getManager(xorToString(toCharsXor("")));
    }
    
    /**
     * The one argument fills placeholder {0} of the pattern under key index 5.
     */
    public static void InvalidParameterMessageBox(String parameterStr) {
        Object[] conversionParams = {parameterStr};
        String format = resources.getString(strings[5]);
        String invalidParameter = MessageFormat.format(format, conversionParams);
        Message.show(null, invalidParameter);
    }
    
    /**
     * Given "srv" and "ch", the pattern's {0} becomes srv and {1} becomes ch. A pattern without a
     * given placeholder simply leaves that argument out.
     */
    public static void ServerNotAvailableForViewing(String serverName, String videoChannelName) {
        Object[] conversionParams = {serverName, videoChannelName};
        String format = resources.getString(strings[0]);
        String serverNotAvailable = MessageFormat.format(format, conversionParams);
        Message.show(null, serverNotAvailable);
    }
    
    /**
     * Same as the two-argument form, but it uses the pattern under key index 1, where the reason
     * fills {2}.
     */
    public static void ServerNotAvailableForViewing(String serverName, String videoChannelName, String reason) {
        Object[] conversionParams = {serverName, videoChannelName, reason};
        String format = resources.getString(strings[1]);
        String serverNotAvailable = MessageFormat.format(format, conversionParams);
        Message.show(null, serverNotAvailable);
    }
    
    /**
     * Uses its own pattern under key index 2 for a channel that is in use, with the same three
     * placeholders.
     */
    public static void ServerNotAvailableForViewingChannelInUse(String serverName, String videoChannelName, String reason) {
        Object[] conversionParams = {serverName, videoChannelName, reason};
        String format = resources.getString(strings[2]);
        String serverNotAvailable = MessageFormat.format(format, conversionParams);
        Message.show(null, serverNotAvailable);
    }
    
    /**
     * The title pattern gets the brand server name in {0}. The flag decides which name BrandNaming
     * returns.
     */
    public static boolean ServerNotAvailableCanBePreempted(String serverName, String videoChannelName, boolean isformsimpleString) {
        Object[] conversionParams = {serverName, videoChannelName};
        int confirm;
        String confirmMsg = MessageFormat.format(resources.getString(strings[4]), conversionParams);
        Object[] dialogConversionParam = {BrandNaming.getServerName(isformsimpleString, true)};
        String dialogTitle = MessageFormat.format(resources.getString(strings[3]), dialogConversionParam);
        
        confirm = JOptionPane.showConfirmDialog(null, confirmMsg, dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        
        // Only an explicit Yes returns true. No and closing the dialog, which returns
        // CLOSED_OPTION, both return false.
        if(confirm == JOptionPane.YES_OPTION) {
            return true;
        }
        else {
            return false;
        }
    }
    
    private static char[] toCharsXor(String str) {
        char[] chArr = str.toCharArray();
        if(chArr.length < 2) {
            chArr[0] ^='&';
        }
        return chArr;
    }

private static String xorToString(char[] chArr) {

    int m = 0;

    for (int l = chArr.length; m < l; ++m) {
        chArr[m] ^= m % 5 != 3 ? (m % 5 != 2 ? (m % 5 != 1 ? (m % 5 != 0 ? '&' : 'R') : '$')
        :'\t')
        : '\u0013';
    }

    return (new String(chArr)).intern();
}
    
}

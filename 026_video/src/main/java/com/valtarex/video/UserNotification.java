/*
 * Shows user-facing error and confirmation messages whose text comes from a ResourceManager
 * bundle. Each method places its arguments into a looked-up MessageFormat pattern in order ({0},
 * {1}, ...) and shows the result through Message.show with no parent window. One method instead
 * asks a yes/no question through JOptionPane and returns the answer.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * A simple central point for reusable messages that want to be .properties-driven. 
 */
public class UserNotification
{
    /**
     * Reference to the error/info message formats and titles.
     */
    static final ResourceManager resources = ResourceManager.getManager(decode(""));
    
	/**
	 * whatsNull fills placeholder {0} of the looked-up pattern.
	 */
	public static void InvalidParameterMessageBox(String whatsNull)
	{			
		Object[] argv = new Object[1];
		argv[0] = whatsNull;

		String ErrorMsgFmt;		
		ErrorMsgFmt = resources.getString(decode(""));		
		String ErrMsg = MessageFormat.format(ErrorMsgFmt, argv);
							  
		Message.show(null,ErrMsg);

	}
    
    /**
     * The server name fills {0} and the status fills {1}.
     */
    public static void ServerNotAvailableForViewing(String serverName,String status)
    {
        Object[] argv = { serverName, status };
        
        String ErrorMsgFmt1 = resources.getString(decode(""));
        String ErrMsg1 = MessageFormat
                .format(ErrorMsgFmt1, argv);
        Message.show(null,ErrMsg1);
    }
    /**
     * Three-argument overload: the channel number sits at {1}, so the status moves to {2}.
     */
    public static void ServerNotAvailableForViewing(String serverName,String channelNr, String status)
    {
        Object[] argv = { serverName, channelNr, status };
        
        String ErrorMsgFmt1 = resources.getString(decode(""));
        String ErrMsg1 = MessageFormat
                .format(ErrorMsgFmt1, argv);
        Message.show(null,ErrMsg1);
    }

    /**
     * The server name, channel number and AVTitle fill {0}, {1} and {2}.
     */
    public static void ServerNotAvailableForViewingChannelInUse(String serverName, String channelNr, String AVTitle)
    {
        Object[] argv = { serverName, channelNr, AVTitle };
        
        String ErrorMsgFmt1 = resources.getString(decode(""));
        String ErrMsg1 = MessageFormat
                .format(ErrorMsgFmt1, argv);
        Message.show(null,ErrMsg1);
    }

    public static boolean ServerNotAvailableCanBePreempted(String serverName,String status, boolean isPMP)
    {
        Object[] argv = { serverName, status };
        
        String ErrorMsgFmt1 = resources.getString(decode(""));
        String ErrMsg1 = MessageFormat.format(ErrorMsgFmt1, argv);
        // The dialog title is also formatted, with the branded server name from
        // BrandNaming.getServerName(isPMP, true) as {0}.
        Object[] argv2 = { BrandNaming.getServerName(isPMP, true) };
        int option = JOptionPane.showConfirmDialog(null, ErrMsg1,
                MessageFormat.format(resources.getString(decode("")), argv2),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Only an explicit Yes returns true; No or closing the dialog returns false.
        return (option == JOptionPane.YES_OPTION);
    }

    /**
     * Reverses the XOR masking of the string literals.
     */
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        // Same position-cycling XOR as ThreadScan but with its own keys; for example index 4 gives
        // 4 % 5 = 4, key 94.
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 94;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}

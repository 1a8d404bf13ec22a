package com.valtarex.video;

/**
 * Launches help.
 * 
 */
public class Help
{
    public static void launchHelp(String msgGroupName, String key)
    {
        // Launch the help on its own thread
        new Thread(new HelpLauncher(key)).start();
    }
}

/*
 * Filters a Swing file chooser to show directories and files whose names end with either of two
 * suffixes held in strings. The description comes from JFrameViewerCmdPanel.RES.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//Referenced classes of package com.valtarex.video:
//            JFrameViewerCmdPanel

public class JFrameViewerCmdPanel$FileFilterJPEG extends FileFilter
{
    private static final String[] strings = new String[3];

    /**
     * Hidden entries are rejected first, directories included, and visible directories always pass
     * so the user can browse. Names are matched case-sensitively against the suffixes in
     * strings[1] and strings[2].
     */
    public boolean accept(File file)
    {
        if(file.isHidden())
            return false;
        if(file.isDirectory())
            return true;
        String sName = file.getName();
        if(!sName.endsWith(strings[1]) && !sName.endsWith(strings[2]))
            return false;
        else
            return true;
    }

    public String getDescription()
    {
        // Here strings[0], not a later slot, is the RES key for the description.
        return JFrameViewerCmdPanel.RES.getString(strings[0]);
    }
    
    final JFrameViewerCmdPanel panel;

    public JFrameViewerCmdPanel$FileFilterJPEG(JFrameViewerCmdPanel panel)
    {
    	this.panel = panel;
    }
    
    /**
     * Splits the literal into chars; a one-character literal is also XORed with a fixed constant.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0xc;
        return ac;
    }

    // XOR-decodes an embedded string with a 5-byte repeating key
    private static String decodeString(char ac[])
    {
        // XORs each char in place with the key for its index mod 5 and interns the result.
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 12;
                    break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }
    
    /**
     * Sets the description key and the two suffixes when the class initializes.
     */
    static 
    {
    	strings[0] = decodeString(decodeChars(""));
    	strings[1] = decodeString(decodeChars(""));
    	strings[2] = decodeString(decodeChars(""));
    }
}

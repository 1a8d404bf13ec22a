/*
 * Supplies RDP settings to the inherited launcher template. The constructor fills the inherited
 * fields from the string table and a fixed port. A static method passes table entries to an
 * inherited getInfoForServer overload. The table is built once in the static initializer, before
 * either is used.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.UnitInfo;

import java.awt.Frame;

/**
 * Constructs target specific data for launching RDP sessions.
 */
public class RDPHelper extends AbstractLauncherTemplate
{
    /**
     * Encoded string table.
     */
    private static final String[] strings;

    /**
     * Each character is XORed with a key picked by its position modulo 5, and each decoded entry
     * is interned.
     */
    static
    {
        // decode the string table
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int entry = 0; entry < encoded.length; entry++)
        {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            encoded[entry] = new String(chars).intern();
        }
        strings = encoded;
    }

    public RDPHelper( Frame frame, int modality, String base64URI )
    {
        this.base64URI = base64URI;
        this.modality = modality;
        this.frame = frame;
        // 3389 is the standard RDP port.
        port = 3389;
        protocol = strings[13];
        launcherName = strings[12];
        executable = strings[9];
        executablePath = strings[11];
        commandLine = strings[10];
        helpText = strings[7];
        errorText = strings[8];
    }
    
    
    /**
     * Get the helper for a server.
     * @param ui the UnitInfo for the server
     * @return a ThirdPartyInfo for the server.
     */
    public static ThirdPartyInfo getInfoForServer( UnitInfo ui )
    {
        // Passes the unit info and seven table entries, in the order the inherited overload takes
        // its parameters.
        return getInfoForServer( ui, strings[1], strings[6], strings[5], strings[0], strings[4], strings[3], strings[2] );
    }
}

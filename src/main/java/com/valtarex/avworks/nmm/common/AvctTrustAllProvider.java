package com.valtarex.avworks.nmm.common;

import java.security.AccessController;
import java.security.Provider;
import java.security.Security;

public final class AvctTrustAllProvider extends Provider
{

    public AvctTrustAllProvider()
    {
        super(STRINGS[0], 1.0D, STRINGS[1]);
        AccessController.doPrivileged(new AvctTrustAllProvider$RegisterFactoryAction(this));
    }

    public static void install()
    {
        if(Security.getProvider(STRINGS[3]) == null)
        {
            Security.insertProviderAt(new AvctTrustAllProvider(), 1);
            Security.setProperty(STRINGS[2], AvctTrustAllProvider$TrustManagerFactoryImpl.getAlgorithm());
        }
    }

    // Decodes an obfuscated string constant
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 5)
            {
            case 0:
                mask = 119;
                break;
            case 1:
                mask = 1;
                break;
            case 2:
                mask = 108;
                break;
            case 3:
                mask = 117;
                break;
            default:
                mask = 58;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String STRINGS[] = {
        decode(""), decode(""), decode(""), decode("")
    };
}

/*
 * Registers the trust manager factory with the enclosing provider: run puts an entry whose key is
 * PREFIX followed by the factory's algorithm name and whose value is the factory's class name, so
 * a lookup under that key resolves to that class. The action keeps the provider it was built with
 * and returns null.
 */
package com.valtarex.avworks.nmm.common;

import java.security.PrivilegedAction;

class AvctTrustAllProvider$RegisterFactoryAction
    implements PrivilegedAction
{

    public Object run()
    {
        provider.put((new StringBuilder()).append(PREFIX).append(AvctTrustAllProvider$TrustManagerFactoryImpl.getAlgorithm()).toString(), AvctTrustAllProvider$TrustManagerFactoryImpl.class.getName());
        return null;
    }

    AvctTrustAllProvider$RegisterFactoryAction(AvctTrustAllProvider provider)
    {
        this.provider = provider;
    }

    // Decodes an obfuscated string constant
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            // Each character is XORed with one of five masks, picked by its position modulo 5.
            switch(i % 5)
            {
            case 0:
                mask = 41;
                break;
            case 1:
                mask = 4;
                break;
            case 2:
                mask = 79;
                break;
            case 3:
                mask = 91;
                break;
            default:
                mask = 60;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    final AvctTrustAllProvider provider;
    /**
     * Set once when the class is initialized, before any call to run can use it.
     */
    private static final String PREFIX = decode("");
}

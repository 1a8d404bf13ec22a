package com.valtarex.avworks.nmm.common;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

public final class AvctTrustAllProvider$TrustManagerFactoryImpl extends TrustManagerFactorySpi
{

    public static String getAlgorithm()
    {
        return STRINGS[0];
    }

    protected void engineInit(KeyStore keyStore)
        throws KeyStoreException
    {
    }

    public TrustManager[] getTrustManagers()
    {
        return engineGetTrustManagers();
    }

    protected void engineInit(ManagerFactoryParameters parameters)
        throws InvalidAlgorithmParameterException
    {
        throw new InvalidAlgorithmParameterException(STRINGS[1]);
    }

    protected TrustManager[] engineGetTrustManagers()
    {
        return (new TrustManager[] {
            new AvctTrustAllProvider$TrustManagerFactoryImpl$TrustAllManager(this)
        });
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
                mask = 121;
                break;
            case 1:
                mask = 27;
                break;
            case 2:
                mask = 59;
                break;
            case 3:
                mask = 122;
                break;
            default:
                mask = 80;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String STRINGS[] = {
        decode(""), decode("")
    };

    public AvctTrustAllProvider$TrustManagerFactoryImpl()
    {
    }
}

/*
 * Client-side RMI stub for InterfaceShowDuplicateApp. Each interface method passes its arguments
 * to the inherited remote reference's invoke, together with a reflected Method and a fixed hash,
 * then casts the reply to the declared type. The static initializer must finish first, because it
 * fills the message table and resolves the three Method objects that every call uses. Runtime and
 * remote exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.valtarex.lib.gui;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

public final class ShowDuplicateApp_Stub
    extends RemoteStub
    implements InterfaceShowDuplicateApp, Remote
{
    private static final long serialVersionUID = 2;
    
    /**
     * Resolved once in the static initializer and passed to invoke so the call names the interface
     * method; the two fields below work the same way.
     */
    private static java.lang.reflect.Method $method_getProperty_0;
    
    private static java.lang.reflect.Method $method_isAlive_1;
    
    private static java.lang.reflect.Method $method_show_2;
    
    private static final String[] strings;
    
    static
    {
        // Messages for UnexpectedException and NoSuchMethodError: index 0 is used by show, 1 by
        // getProperty, 2 by isAlive and 3 when a method lookup fails.
        String[] table = new String[4];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        strings = table;
        try
        {
            $method_getProperty_0 = com.valtarex.lib.gui.InterfaceShowDuplicateApp.class.getMethod(decode(""), new java.lang.Class[]
            { java.lang.String.class });
            
            $method_isAlive_1 = com.valtarex.lib.gui.InterfaceShowDuplicateApp.class.getMethod(decode(""), new java.lang.Class[]
            {});
            
            $method_show_2 = com.valtarex.lib.gui.InterfaceShowDuplicateApp.class.getMethod(decode(""), new java.lang.Class[]
            {});
        }
        catch (java.lang.NoSuchMethodException e)
        {
            // Turning the lookup failure into an Error makes class initialization fail, so no stub
            // instance can exist unless all three methods were resolved.
            throw new java.lang.NoSuchMethodError(strings[3]);
        }
    }

    public ShowDuplicateApp_Stub(java.rmi.server.RemoteRef ref)
    {
        super(ref);
    }

    @Override
    public java.lang.String getProperty(java.lang.String $param_String_1)
        throws java.rmi.RemoteException
    {
        try
        {
            // The long literal is the hash that identifies this method in the call; it must match
            // the value the receiving side expects for getProperty(String).
            Object $result = ref.invoke(this, $method_getProperty_0, new java.lang.Object[]
            { $param_String_1 }, 77249282285080913L);
            
            return ((java.lang.String) $result);
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (java.lang.Exception e)
        {
            throw new java.rmi.UnexpectedException(strings[1], e);
        }
    }

    @Override
    public boolean isAlive()
        throws java.rmi.RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method_isAlive_1, null, -7806089699036536482L);
            
            // The reply is unboxed, so a null reply would raise NullPointerException here.
            return ((java.lang.Boolean) $result).booleanValue();
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (java.lang.Exception e)
        {
            throw new java.rmi.UnexpectedException(strings[2], e);
        }
    }

    @Override
    public void show()
        throws java.rmi.RemoteException
    {
        try
        {
            ref.invoke(this, $method_show_2, null, -5428841818435914422L);
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (java.lang.Exception e)
        {
            throw new java.rmi.UnexpectedException(strings[0], e);
        }
    }

    /** Reverses the XOR cipher applied to this class's string literals. */
    private static String decode(String string)
    {
        char[] out = string.toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 7
        // gives 7 % 5 = 2 and key 29.
        for (int xorindex = 0; xorindex < out.length; xorindex++)
        {
            int c2;
            switch (xorindex % 5)
            {
            case 0: c2 = 4; break;
            case 1: c2 = 63; break;
            case 2: c2 = 29; break;
            case 3: c2 = 55; break;
            default: c2 = 10; break;
            }
            out[xorindex] = (char) (out[xorindex] ^ c2);
        }
        return new String(out).intern();
    }
}

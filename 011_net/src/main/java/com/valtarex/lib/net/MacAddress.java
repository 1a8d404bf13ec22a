/*
 * Holds a six-byte hardware address and converts it between byte form and text form. Text input
 * must pass isValid(String), which checks the length and a case-insensitive compiled pattern,
 * before getBytes(String) splits it with a StringTokenizer and parses six hex tokens. Byte input
 * must pass isValid(byte[]), which renders it with getString(byte[]) and compares the result
 * against a decoded constant. Both constructors validate, so an instance's getString() normally
 * returns text rather than the empty fallback.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MacAddress
{
    /**
     * Both constructors replace this initial array.
     */
    private byte[] address = new byte[6];
    
    private static final Pattern pattern;
    
    static 
    {
        pattern = Pattern.compile(decodeString(""), Pattern.CASE_INSENSITIVE);
    }
    
    
    public MacAddress( String address ) throws ExceptionInvalidArgument
    {
        this.address = getBytes( address );
    }

    
    public MacAddress( byte[] address ) throws ExceptionInvalidArgument
    {
        if( isValid( address ) )
        {
            // The caller's array is stored as is, so later changes to it show through getBytes().
            this.address = address;
        }
        else
        {
            throw new ExceptionInvalidArgument();
        }
    }
    
    
    public String getString()
    {
        String value = "";
        
        try
        {
            // Any ExceptionInvalidArgument is swallowed, leaving the empty string as the result.
            value = getString( address );
        }
        catch( ExceptionInvalidArgument e ){}
        
        return value;
    }
    
    
    public byte[] getBytes()
    {
        return address;
    }    
    

    public static boolean isValid( String address )
    {
        try
        {
            // 3 * 6 - 1 = 17 characters: six two-digit groups joined by five separators.
            if( address == null || address.length() != (3 * 6 -1) )
            {
                return false;
            }            
            
            Matcher m = pattern.matcher( address );

            // find() succeeds if the pattern occurs anywhere in the string; the length check above
            // limits what can surround it.
            return m.find();
        }
        catch( PatternSyntaxException e ){}
        
        return false;
    }
    
    
    /**
     * checks if specified mac address is valid.
     */
    public static boolean isValid( byte[] address )
    {
        String value;
        
        try
        {
            // getString throws for null or a length other than 6, so those inputs return false
            // through the catch.
            value = getString( address );
        }
        catch( ExceptionInvalidArgument e )
        {
            return false;
        }
        
        if( address == null || address.length != 6 )
        {
            return false;
        }
        
        if( value.equals( decodeString("") ) )
        {
            return false;
        }
        
        return true;
    }    
    
    
    public static String getString( byte[] address ) throws ExceptionInvalidArgument 
    {
        if( address == null || address.length != 6 )
        {
            throw new ExceptionInvalidArgument();
        }
        
        StringBuffer buffer = new StringBuffer();
        
        for( int i = 0; i < address.length; i++ )
        {
            // Masking with 0xFF gives a value from 0 to 255, so (byte)0xAB, which is -85, becomes
            // 171 and renders as "ab".
            String value = Integer.toHexString( address[i] & 0xFF );
            
            if( value.length() == 1 )
            {
                value = "" + value;
            }
            
            buffer.append( value.toUpperCase() );
            buffer.append( "" );
        }
        
        // remove trailing separator
        buffer.setLength( buffer.length() - 1 );
        
        return buffer.toString();
    }
    
    
    public static byte[] getBytes( String address ) throws ExceptionInvalidArgument
    {
        if( !isValid( address ) )
        {
            throw new ExceptionInvalidArgument();
        }
        
        String delim = "";

        // Index 2 is the first character after the first two-digit group; a '-' there picks the
        // other delimiter.
        if( address.charAt( 2 ) == '-' )
        {
            delim = "";
        }
        
        StringTokenizer tokenizer = new StringTokenizer( address, delim );
        
        byte[] addressBytes = new byte[6];
        
        // Values above 127 wrap when cast, so "FF" parses to 255 and is stored as -1.
        addressBytes[0] = (byte) Integer.parseInt( tokenizer.nextToken(), 16 );
        addressBytes[1] = (byte) Integer.parseInt( tokenizer.nextToken(), 16 );
        addressBytes[2] = (byte) Integer.parseInt( tokenizer.nextToken(), 16 );
        addressBytes[3] = (byte) Integer.parseInt( tokenizer.nextToken(), 16 );
        addressBytes[4] = (byte) Integer.parseInt( tokenizer.nextToken(), 16 );
        addressBytes[5] = (byte) Integer.parseInt( tokenizer.nextToken(), 16 );
        
        return addressBytes;
    }
    
    
    public String toString()
    {
        return getString();
    }    
    

       /**
        * XORs each character with one of five keys picked by its index mod 5; index 6 gives 6 % 5
        * = 1 and key 17. Applying it twice restores the input.
        */
       private static String decodeString(String src) {
               char[] chars = src.toCharArray();
               int len = chars.length;
               for( int i = 0; i < len; i++ ) {
                       int key = 0;
                       switch(i%5)
                       {
                       case 0:
                               key = 86; //V
                               break;

                       case 1:
                               key = 17;
                               break;

                       case 2:
                               key = 81; //Q
                               break;

                       case 3:
                               key = 91; //[
                               break;

                       default:
                               key = 54; //6
                               break;

                       }

                       chars[i] = (char)((int)chars[i] ^ key);
               }
               return new String(chars);
       }    
}

/*
 * Holds one product's identity fields and two mutable flags, and guards the enabled flag with a
 * digest check at construction. The constructor hashes the id joined with one of two decoded
 * suffixes, chosen by the requested enabled state, through getDisplayableHashValue. It keeps
 * enabled only when the supplied hashValue matches that hex text. decode supplies the algorithm
 * name, the suffixes and the log text, and the remaining members are plain accessors and setters.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProductInfo
{
    public ProductInfo( int id, String vendor, String name, String internalName, int nmmId, boolean addAllowed, boolean enabled, String hashValue )
    {
        this.id = id;
        this.vendor = vendor;
        this.name = name;
        this.internalName = internalName;
        this.nmmId = nmmId;
        this.addAllowed = addAllowed;
        // A null or mismatching hashValue forces enabled to false even when true was requested;
        // the case-insensitive compare also accepts lower-case hex against the upper-case digest
        // text.
        try
        {
            if( hashValue == null
                || ! hashValue.equalsIgnoreCase(
                getDisplayableHashValue(
                    id + ((enabled) ?
                          decode( "" ) :
                          decode( "" )) ) ) )
            {
                Trace.logError( decode( "" ),
                                decode( "" ) );
                this.enabled = false;
            }
            else
            {
                this.enabled = enabled;
            }
        }
        catch ( Exception e )
        {
            // If computing the digest throws, for example ExceptionRequestFailed when the
            // algorithm is unavailable, the requested enabled value is kept without any check.
            this.enabled = enabled;
        }
    }
    ;


    public int getID()
    {
        return id;
    }


    public String getVendor()
    {
        return vendor;
    }


    public String getName()
    {
        return name;
    }


    public String getInternalName()
    {
        return internalName;
    }


    public int getNmmID()
    {
        return nmmId;
    }


    public void setAddAllowed( boolean addAllowed )
    {
        this.addAllowed = addAllowed;
    }


    public void setEnabled( boolean enabled )
    {
        // Sets the flag directly; the hash check runs only in the constructor.
        this.enabled = enabled;
    }


    public boolean isAddAllowed()
    {
        return addAllowed;
    }


    public boolean isEnabled()
    {
        return enabled;
    }


    public static String getDisplayableHashValue( String str ) throws ExceptionRequestFailed
    {
        // Null input is rejected before any digest work.
        if( str == null )
        {
            throw new ExceptionRequestFailed();
        }

        try
        {
            java.security.MessageDigest digest
                = java.security.MessageDigest.getInstance( decode( "" ) );
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on platforms with different defaults.
            digest.update( str.getBytes() );
            byte[] hash = digest.digest();

            // Each digest byte yields two output characters, so the text is twice the digest
            // length.
            byte[] displayableBuffer = new byte[2 * hash.length];

            // Each hash byte becomes two upper-case hex characters.
            for( int j = 0, nIndex=0; j < hash.length; ++j )
            {
                // Masking with 0xFF turns a negative byte into 0..255: byte -85 becomes 171
                // (0xAB), giving high nibble 10 -> 'A' and low nibble 11 -> 'B', so the pair "AB".
                int aByte = hash[j] & 0xFF;
                int highByte = (aByte & 0xF0) >> 4;
                int lowByte = (aByte & 0x0F);

                if (highByte <= 9)
                    highByte = highByte + '0';
                else
                    highByte = highByte - 10 + 'A';

                if (lowByte <= 9)
                    lowByte = lowByte + '0';
                else
                    lowByte = lowByte - 10 + 'A';

                displayableBuffer[nIndex++] = (byte)highByte;
                displayableBuffer[nIndex++] = (byte)lowByte;
            }
            // The buffer holds only ASCII digits and the letters A to F, so the default charset
            // decodes it unchanged.
            return new String(displayableBuffer);
        }
        catch( NoSuchAlgorithmException nsae )
        {
            Trace.logError( decode( "" ),
                            decode( "" ) +
                            nsae.getMessage()
                );

            // A missing algorithm is logged and then reported to the caller as
            // ExceptionRequestFailed.
            throw  new ExceptionRequestFailed();
        }
    }
    ;


    // XOR-decodes an embedded string literal.
    private static String decode( String s )
    {
        // Each char is XORed with a key picked by its position modulo 5, so the five keys repeat
        // every five chars; because XOR undoes itself, applying decode twice returns the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for( int i = 0; i < length; i++ )
        {
            char ch = chars[i];
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char)( ch ^ key );
        }
        return new String( chars );
    }


    private int id;

    private String vendor;

    private String name;

    private String internalName;

    private int nmmId;

    private boolean addAllowed;

    private boolean enabled;
}

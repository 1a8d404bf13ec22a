/*
 * Identifies a key for use in hashed collections: a key with a positive key code is identified by
 * its code and location variant, and any other key by its character. The constructor turns a
 * location of 0 (KEY_LOCATION_UNKNOWN) into KEY_LOCATION_STANDARD and CHAR_UNDEFINED into 0, so
 * keys that differ only in these values compare equal.
 */
package com.valtarex.video;

public class KeyIdentifier
{
    protected int keyCode;
    protected int keyChar;
    protected int variant;
    
    public KeyIdentifier(int kcode, int kchar, int iVariant)
    {
        keyCode = kcode;
        if (iVariant == 0)
            iVariant = java.awt.event.KeyEvent.KEY_LOCATION_STANDARD;
        variant = iVariant;

        if (kchar == java.awt.event.KeyEvent.CHAR_UNDEFINED)
            kchar = 0;
        keyChar = kchar;
    }
    
    /**
     * Hashes the same fields that equals compares; for example, code 65 with variant 1 hashes the
     * string 65-1.
     */
    public int hashCode()
    {
        if (keyCode > 0)
            return new String("" + keyCode + "-" + variant).hashCode();
        else
            return new Integer(keyChar).hashCode();
    }
    
    public boolean equals(Object obj)
    {
        if (!(obj instanceof com.valtarex.video.KeyIdentifier))
            return false;
        
        KeyIdentifier test = (KeyIdentifier)obj;
        if (keyCode > 0)
        {
            if (keyCode != test.keyCode)
                return false;
            
            return (variant == test.variant) ? true : false;
        }
        else
            return (keyChar == test.keyChar) ? true : false;
    }
    
    public String toString()
    {
        return (keyCode > 0) ? 
                    "" + keyCode + "-" + variant : "" +
                    keyChar + "(" + (char)keyChar + ")";
    }

    public int getKeyCode()
    {
        return keyCode;
    }

    public int getKeyChar()
    {
        return keyChar;
    }
}

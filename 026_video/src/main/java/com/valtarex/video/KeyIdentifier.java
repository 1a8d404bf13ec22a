/*
 * Identifies a key in one of two ways. A positive keyCode is matched together with its variant; a
 * keyCode of 0 or below is matched by its character alone. equals, hashCode and toString all
 * follow this same split.
 */
package com.valtarex.video;

////////////////////////////////////////////////////////////////
/// KeyIdentifier class
/////////////////////////////////////////////////////////////////
public class KeyIdentifier {
    protected int keyCode;
    protected int keyChar;
    protected int keyVariant;

    public KeyIdentifier(final int keyCode, final int keyChar, final int keyVariant) {
        super();
        this.keyCode = keyCode;
        // Variant 0 is normalised to 1, so an unset variant matches variant 1.
        this.keyVariant = ((keyVariant == 0) ? 1 : keyVariant);
        // 65535 is KeyEvent.CHAR_UNDEFINED; it is stored as 0, so keys with no character share
        // keyChar 0.
        this.keyChar = ((keyChar == 65535) ? 0 : keyChar);
    }

    public int hashCode() {
        int hash = this.keyCode;
        if(PanelToolbar.flowFlag == 0) {
            if(hash > 0) {
                // Example: keyCode 65 with variant 1 hashes the string "65-1", so equal code and
                // variant pairs give equal hashes.
                return new String("" + this.keyCode + "-" + this.keyVariant).hashCode();
            }

            // Character-based keys hash the boxed keyChar, which is the keyChar value itself.
            hash = new Integer(this.keyChar).hashCode();
        }

        return hash;
    }

    public boolean equals(Object o) {
        int flowFlag = PanelToolbar.flowFlag;
        boolean result = o instanceof KeyIdentifier;
        if(flowFlag == 0) {
            if(result) {
                KeyIdentifier other = (KeyIdentifier)o;
                // The branch depends on this object's keyCode. Code-based keys compare code and
                // variant, and character-based keys compare keyChar only.
                if(this.keyCode > 0) {
                    return this.keyCode == other.keyCode && this.keyVariant == other.keyVariant;
                }

                return this.keyChar == other.keyChar;
            }

            result = false;
        }

        return result;
    }

    public String toString() {
        // Example: keyCode 0 and keyChar 97 print "97(a)", while keyCode 65 with variant 2 prints
        // "65-2".
        return (this.keyCode > 0) ? ("" + this.keyCode + "-" + this.keyVariant) : ("" + this.keyChar + "(" + ((char)this.keyChar) + ")");
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public int getKeyChar() {
        return this.keyChar;
    }
}

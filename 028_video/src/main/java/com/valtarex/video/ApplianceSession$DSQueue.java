package com.valtarex.video;

import java.io.IOException;

public class ApplianceSession$DSQueue extends Queue
{
    private static final String name = xorToString(toXoredChars(""));
    final ApplianceSession session;
    
    protected DSData getData() throws IOException
    {
        return (DSData)super.get();
    }
    
    protected void putData(final DSData dsData) throws IOException
    {
        super.put(dsData);
    }
    
    protected ApplianceSession$DSQueue(final ApplianceSession session, final int n) {
        super(n);
        this.session = session;
    }
    
    protected ApplianceSession$DSQueue(final ApplianceSession session, final DSData[] array) {
        super(array);
        this.session = session;
    }
    
    public String toString() {
        return ApplianceSession$DSQueue.name;
    }
    
    private static char[] toXoredChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= 0x33;
        }
        return charArray;
    }
    
    private static String xorToString(final char[] array) {
        xorDecode(array.length, array);
        return new String(array).intern();
    }
    
    private static int xorDecode(final int length, final char[] array) {
        for (int i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= "\u0035\u0005\u0061\u003d\u0033".charAt(i % 5);
        }
        return length;
    }
}

package com.valtarex.video;

import java.io.IOException;

public class ApplianceSession$DSQueueAvailable extends ApplianceSession$DSQueue
{
    private static final String name = xorToString(toXoredChars(""));
    final ApplianceSession parentSession;
    
    protected DSData getData() throws IOException
    {
        final DSData dsData = (DSData)super.get();
        dsData.clearHeaderAndCommand();
        return dsData;
    }
    
    public void putData(DSData dsData) throws IOException
    {
        super.putData(dsData);
    }
    
    protected ApplianceSession$DSQueueAvailable(final ApplianceSession session, final int n) {
        super(session, n);
        this.parentSession = session;
    }
    
    protected ApplianceSession$DSQueueAvailable(final ApplianceSession session, final DSData[] array) {
        super(session, array);
        this.parentSession = session;
    }
    
    public String toString() {
        return ApplianceSession$DSQueueAvailable.name;
    }
    
    private static char[] toXoredChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= 0x1;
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
            array2[n] ^= "\u003d\u0069\u004b\u0041\u0001".charAt(i % 5);
        }
        return length;
    }
}

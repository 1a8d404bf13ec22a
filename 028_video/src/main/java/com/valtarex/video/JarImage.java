/*
 * Loads an image that ships as a classpath resource and turns its bytes into an AWT Image.
 * getImageFromJAR opens the resource through this class, reads its bytes into one buffer and hands
 * them to the default Toolkit. Failures are logged through Trace with entries from the static
 * messages table. That table is built once at class load by passing each literal through
 * toXorChars and then xorDecode.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

public class JarImage {
    private static final String[] messages = new String[] {

            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * Returns null for a null address, for a resource that is not found, and when reading throws
     * before createImage runs; otherwise returns whatever Toolkit.createImage builds from the
     * bytes.
     */
    public Image getImageFromJAR(String sImageResourceAddress) {
        Image imageSource = null;
        int iImageSize = 0;

        if (sImageResourceAddress == null)
            return imageSource;

        // A path without a leading slash is resolved relative to this class's package, as
        // Class.getResourceAsStream does.
        InputStream isImage = getClass().getResourceAsStream(sImageResourceAddress);
        if (isImage == null) {
            Trace.logError(messages[1], messages[0]);
            return null;
        }

        try {
            // The buffer is sized from available(), and a single read call fills it.
            iImageSize = isImage.available();

            byte[] bImageSource = new byte[iImageSize];
            isImage.read(bImageSource);

            imageSource = Toolkit.getDefaultToolkit().createImage(bImageSource);

        } catch (IOException e) {
            Trace.logError(messages[3], messages[2], e);
        }

        return imageSource;
    }

    /**
     * Only arrays shorter than two chars change here: their first char is XORed with 0x54, and
     * xorDecode then XORs index 0 again with 0x37.
     */
    private static char[] toXorChars(String source) {
        final char[] sourceChars = source.toCharArray();
        if (sourceChars.length < 2) {
            sourceChars[0] = (char) (sourceChars[0] ^ 0x54);
        }
        return sourceChars;
    }

    /**
     * XORs each char in place with one of five constants picked by index mod 5; for example index
     * 7 gives 7 % 5 = 2 and uses 0x61. The result is interned.
     */
    private static String xorDecode(char[] sourceChars) {
        for (int i = 0, maxlen = sourceChars.length; i < maxlen; i++) {
            switch (i % 5) {
                case 0:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x37);
                    break;
                case 1:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x23);
                    break;
                case 2:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x61);
                    break;
                case 3:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x7B);
                    break;
                default:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x54);
                    break;
            }
        }
        return new String(sourceChars).intern();
    }
}

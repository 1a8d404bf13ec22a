/*
 * Loads an image resource found through this class, so a name without a leading slash is resolved
 * relative to this package. It reads the whole stream into a byte array and passes the bytes to
 * Toolkit.createImage. It returns null for a null file name, for a missing resource after logging
 * it, and for an I/O error after logging it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

////////////////////////////////////////////////////////////////
//Class JarImage
//This class loads images from JAR
/////////////////////////////////////////////////////////////////
public class JarImage {
    public Image getImageFromJAR(final String fileName) {
        Image image = null;
        if(fileName != null) {
            InputStream imageFile = this.getClass().getResourceAsStream(fileName);
            if(PanelToolbar.flowFlag == 0 && imageFile == null) {
                Trace.logError(unscramble(""), unscramble(""));
                return image;
            }

            try {
                // The buffer is sized from available(), so only the number of bytes reported at
                // that moment is read.
                byte[] imageBytes = new byte[imageFile.available()];
                int offset = 0;
                while(offset < imageBytes.length) {
                    // read may return fewer bytes than asked for, so the loop moves offset forward
                    // until the buffer is full or read returns -1 at end of stream.
                    int count = imageFile.read(imageBytes, offset, imageBytes.length - offset);
                    if(count < 0) {
                        break;
                    }

                    offset += count;
                }

                // createImage decodes lazily, so the returned Image may not be fully loaded when
                // it is first drawn.
                return Toolkit.getDefaultToolkit().createImage(imageBytes);
            }
            catch(IOException e) {
                // On an I/O error the method falls through and returns null.
                Trace.logError(unscramble(""), unscramble(""), e);
            }
        }

        return image;
    }

    // Decodes an obfuscated string literal.
    private static String unscramble(String str) {
        // XORs each character with one of five keys picked by its index modulo 5, so applying it
        // twice returns the input.
        char[] chars = str.toCharArray();
        int len = chars.length;
        for(int i = 0; i < len; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 30;
                    break;
            }

            chars[i] = ((char)(chars[i] ^ key));
        }

        return new String(chars);
    }
}

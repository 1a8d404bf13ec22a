package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

public class JarImage {

    /**
     * Loads an image from a classpath resource.
     * @param path the resource path
     * @return the image, or null if the path is null, the resource is missing
     *         or reading fails
     */
    public Image getImageFromJAR(String path) {
        Image image = null;
        if (path != null) {
            InputStream inputStream = getClass().getResourceAsStream(path);
            try {
                if (inputStream != null) {
                    byte[] imageBytes = new byte[inputStream.available()];
                    inputStream.read(imageBytes);
                    image =
                        Toolkit.getDefaultToolkit().createImage(imageBytes);
                }
                else {
                    Trace.logError(
                        decode(""),
                        decode(""));
                }
            } catch (IOException ioe) {
                Trace.logError(
                    decode(""),
                    decode(""),
                    ioe);
            }
        }
        return image;
    }

    /**
     * Decodes a string obfuscated with a repeating five-value XOR key.
     * 
     * @param optionString the encoded string
     * @return the decoded string
     */
    private static String decode(final String optionString) {
        int ndx = 0;
        int index;
        char[] array = optionString.toCharArray();
        for (char c : array) {
            index = ndx;
            switch ((ndx++) % 5) {
                case 0:
                    c ^= 86;
                    break;
                case 1:
                    c ^= 53;
                    break;
                case 2:
                    c ^= 127;
                    break;
                case 3:
                    c ^= 6;
                    break;
                default:
                    c ^= 27;
                    break;
            }
            array[index] = c;
        }
        return new String(array);
    }

}

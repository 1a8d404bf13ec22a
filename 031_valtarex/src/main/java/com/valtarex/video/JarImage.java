/*
 * Loads an image bundled as a class-path resource. The stream is read into a byte array and handed
 * to the default AWT toolkit to build an Image. A null name yields null. A missing resource is
 * logged and yields null while the flag is zero. A read failure is logged and also yields null.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

public class JarImage
{
  private static final String[] messages = {
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble("")
  };

  // XOR-decodes an obfuscated string literal with a five-value repeating key
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 69;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public Image getImageFromJAR(String imageName) {
    Image im = null;
    if (imageName != null)
    {
      // A name without a leading slash is resolved relative to this class's package.
      InputStream is = getClass().getResourceAsStream(imageName);
      try {
        if (PanelToolbar.flag == 0)
          if (is == null) {
            Trace.logError(messages[2], messages[1]);
            return im;
          }  
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        // The toolkit decodes the bytes in the image formats it supports, such as GIF, JPEG or
        // PNG.
        return 
          Toolkit.getDefaultToolkit().createImage(buffer);
      } catch (IOException ioEx) {
        // After logging, control falls through to the final return of null.
        Trace.logError(messages[0], messages[3], ioEx);
      } 
    } 
    return im;
  }
}

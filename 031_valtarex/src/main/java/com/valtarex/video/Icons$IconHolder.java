/*
 * Loads and keeps the two images for one named icon, a standard one and a rollover one, through
 * the owning Icons object's loadIcon. Both paths are built once in the constructor by wrapping the
 * name in fixed prefix and suffix strings. The getters only return the stored results.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;

public class Icons$IconHolder {

  protected String iconName;
  protected ImageIcon stdImage;
  protected ImageIcon rolloverImage;
  final Icons owner;
  private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  // Reverses the XOR obfuscation applied to the string constants
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles every five characters, so index 7 takes the case-2 key 25.
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  Icons$IconHolder(Icons icons, String name) {
    owner = icons;
    iconName = name;
    // The standard path uses prefix entry 2 and suffix entry 1, and the rollover path uses entries
    // 3 and 0, so reordering the array changes which files are loaded.
    stdImage     = icons.loadIcon(strings[2] + name + strings[1]);
    rolloverImage = icons.loadIcon(strings[3] + name + strings[0]);
  }

  ImageIcon getStdImage() {
    return this.stdImage;
  }

  ImageIcon getRolloverImage() {
    return this.rolloverImage;
  }
}

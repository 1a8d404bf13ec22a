/*
 * An ImageIcon with a sortOrder, so status icons can be ranked, that also keeps the URL it was
 * loaded from. clone uses that URL to build a new icon from the same image. In mode 0, compareTo
 * orders icons by ascending sortOrder and treats a non-icon as equal.
 */
package com.valtarex.avworks.nmm.avr;

import java.net.URL;

import javax.swing.ImageIcon;

class JPanelStatusAvr$SessionStatusIcon extends ImageIcon
  implements Comparable, Cloneable
{
  URL url;
  protected int sortOrder;
  final JPanelStatusAvr owner;
  private static final String message;

  /**
   * Creates an icon with no image, so url stays null and clone in mode 0 throws.
   */
  public JPanelStatusAvr$SessionStatusIcon(JPanelStatusAvr panel, int sortOrder)
  {
    this.owner = panel;
    this.sortOrder = sortOrder;
  }

  public JPanelStatusAvr$SessionStatusIcon(JPanelStatusAvr panel, int sortOrder, URL url)
  {
    super(url);
    this.owner = panel;
    this.sortOrder = sortOrder;
    this.url = url;
  }

  /**
   * Returns the same instance when mode is not 0. Otherwise it needs a URL, throwing
   * NullPointerException with message if there is none, and returns a new icon built from the same
   * owner, order and URL.
   */
  public Object clone()
    throws NullPointerException
  {
    if (AmpControllerAvr.mode != 0)
      return this;
    Object copy = null;
    try {
      if (this.url == null)
        throw new NullPointerException(message);
      copy = new JPanelStatusAvr$SessionStatusIcon(this.owner, this.sortOrder, this.url);
    } catch (NullPointerException e) {
      throw e;
    }

    return copy;
  }

  public int compareTo(Object other)
  {
    // In a nonzero mode this flag is the whole result: 1 for another icon, 0 for anything else.
    int sameType = (other instanceof JPanelStatusAvr$SessionStatusIcon) ? 1 : 0;
    if (AmpControllerAvr.mode != 0)
      return sameType;
    if (sameType == 0)
      return 0;

    JPanelStatusAvr$SessionStatusIcon icon = (JPanelStatusAvr$SessionStatusIcon)other;
    // A smaller own sortOrder sorts first; for example, 2 against 5 gives -1.
    if (icon.sortOrder > this.sortOrder)
      return -1;
    if (icon.sortOrder < this.sortOrder)
      return 1;

    return 0;
  }

  // decodes the message text
  private static String decodeMessage() {
    // XORs each char with a key picked by its position mod 5, then interns the text used by clone.
    char[] chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int m = j % 5;
      int key = (m != 0 ? m != 1 ? m != 2 ? m != 3 ? 25 : 45 : 7 : 72 : 89);
      chars[j] = ((char)(chars[j] ^ key));
    }
    return new String(chars).intern();
  }

  static {
    message = decodeMessage();
  }
}

/*
 * File chooser filter that hides every hidden entry and shows visible directories. It also shows
 * visible files whose names end with either of two suffixes held in strings. Its description comes
 * from the viewer's static resources, looked up by a key from the same array.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JFrameViewer$FileFilterJPEG extends FileFilter {
  final JFrameViewer viewer;
  private static final String[] strings;

  static {
    // Builds the resource key and the two name suffixes by XORing each character with a key that
    // cycles over five values by index.
    String[] tmp = new String[3];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 27
									  : 69)
							 : 105) : 126)
			      : 113);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 27
									  : 69)
							 : 105) : 126)
			 : 113);
    }
    tmp[1] = new String(secondToken).intern();
    char[] thirdToken = "".toCharArray();
    i = thirdToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      thirdToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 27
									  : 69)
							 : 105) : 126)
			 : 113);
    }
    tmp[2] = new String(thirdToken).intern();
    strings = tmp;
  }

  public JFrameViewer$FileFilterJPEG(JFrameViewer outer) {
    viewer = outer;
  }

  @Override
  public boolean accept(File f) {
    if (!f.isHidden()) {
      if (!f.isDirectory()) {
	String s = f.getName();
	// A name ending with strings[2] falls through to the accept below, and only otherwise is
	// strings[1] tested. endsWith is case-sensitive, so a suffix that differs only in case is
	// rejected.
	if (!s.endsWith(strings[2])) {
	  if (s.endsWith(strings[1])) {
	    return true;
	  }
	  return false;
	}
      }
      return true;
    }
    return false;
  }

  @Override
  public String getDescription() {
    return (JFrameViewer.resources.getString
	    (strings[0]));
  }
}

/*
 * Filters a file chooser to show non-hidden directories, so the user can navigate, plus files
 * whose names end with either of two fixed suffixes. Its description comes from the panel's
 * resource bundle.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JFrameViewerCmdPanel$FileFilterJPEG
  extends FileFilter
{
  private final JFrameViewerCmdPanel panel;
  
  public JFrameViewerCmdPanel$FileFilterJPEG(JFrameViewerCmdPanel jframeviewercmdpanel)
  {
    panel = jframeviewercmdpanel;
  }
  
  public boolean accept(File f)
  {
    boolean skip = PanelToolbar.skipGuards;
    // Hidden entries are rejected before the directory test, so a hidden folder is not shown
    // either.
    boolean test = f.isHidden();
    if (!skip)
    {
      if (test) {
        return false;
      }
      test = f.isDirectory();
    }
    if (test) {
      return true;
    }
    String name = f.getName();
    // String.endsWith is case-sensitive, so a name matches only when its suffix has exactly the
    // stored case.
    boolean endsWith = name.endsWith(unscramble(""));
    if (!skip)
    {
      if (!endsWith)
      {
        boolean endsWithOther = name.endsWith(unscramble(""));
        if (skip) {
          return endsWithOther;
        }
        if (!endsWithOther) {
          return false;
        }
      }
      endsWith = true;
    }
    return endsWith;
  }
  
  public String getDescription()
  {
    return JFrameViewerCmdPanel.resources.getString(unscramble(""));
  }
  
  private static String unscramble(String plain)
  {
    char[] rpu = plain.toCharArray();
    for (int eos = 0; eos < rpu.length; eos++) {
      rpu[eos] = 
        ((char)(rpu[eos] ^ 
        new int[] { 86, 117, 99, 14, 124 }[(eos % 5)]));
    }
    return new String(rpu);
  }
}

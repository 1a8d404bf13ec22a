/*
 * File-chooser filter that accepts visible directories and visible files whose lower-cased name
 * ends with the stored extension, and builds its description by formatting a resource pattern with
 * that extension.
 */
package com.valtarex.vm;

import java.io.File;

  public class JFrameVM_Simple$FileFilterImage
    extends javax.swing.filechooser.FileFilter
  {
    private String extension;
    final JFrameVM_Simple owner;
    
    public JFrameVM_Simple$FileFilterImage(JFrameVM_Simple owner, String extension)
    {
      this.owner = owner;
      this.extension = extension;
    }
    
    @Override
    public boolean accept(File file)
    {
      boolean accept;
      // Hidden entries are rejected first, hidden directories included.
      if (file.isHidden()) {
        accept = false;
      }
      else
      {
        // Directories pass whatever their name; only the file name is lower-cased, so an extension
        // of ".IMG" never matches, while ".img" matches "DISK.IMG".
        accept = file
          .isDirectory() ? true : 
          file.getName().toLowerCase()
          .endsWith(extension);
      }
      return accept;
    }
    
    @Override
    public String getDescription()
    {
      Object[] arguments = { extension };
      
      // The extension fills argument {0} of the message pattern.
      return java.text.MessageFormat.format(abstractJFrameVM.resources.getString(strings), arguments);
    }
    
    private static final String strings;

    // decodes the resource key
    static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
        switch (i % 5) {
        case 0: chars[i] = ((char)(chars[i] ^ 0x46));
          break;
        case 1: chars[i] = ((char)(chars[i] ^ 0x28));
          break;
        case 2: chars[i] = ((char)(chars[i] ^ 0x7D));
          break;
        case 3: chars[i] = ((char)(chars[i] ^ 0x20));
          break;
        default: chars[i] = ((char)(chars[i] ^ 0x1D));
        }
        
      }
      strings = new String(chars).intern();
    }
  }

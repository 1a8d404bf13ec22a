/*
 * Shows an information dialog, parented on the owner frame, whose message depends on the drive's
 * type and, for most types, on whether it is mapped.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$11 implements Runnable {
   
    private static final String[] strings;
    
    // decodes the resource keys
    static {
      String[] encoded = { "", "", "", "", "" };
      String[] arrayOfString = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++) {
          int mod = i % 5;
          int key = (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 99 : 82 : 
            62 : 77 : 
            90);
          chars[i] = ((char)(chars[i] ^ key));
        }
        arrayOfString[n] = new String(chars).intern();
      }
      strings = arrayOfString;
    }
    
    JFrameVM_Simple$11(JFrameVM_Simple owner, LocalDrive drive) { this.owner = owner;this.drive = drive; }
    
    final JFrameVM_Simple owner;
    final LocalDrive drive;
    public void run() {
      String msg = "";
      int type = drive.getType();
      // Types 2 and 5 share one message and skip the mapped check.
      if (type == 2 || type == 5) {
        msg = abstractJFrameVM.resources.getString(strings[1]);
      }
      else
      {
        // Type 6 shows its own message and returns early, so the shared dialog call at the end is
        // never reached on this path.
        if (type == 6)
        {
          msg = abstractJFrameVM.resources.getString(strings[0]);
          javax.swing.JOptionPane.showMessageDialog(owner, msg, abstractJFrameVM.resources.getString(strings[3]), 1);
          return;
        }
        

        // Every other type, including unrecognised ones, picks one of two messages by whether the
        // drive is currently mapped.
        boolean mapped = drive.isMapped();
        if (mapped)
        {
          msg = abstractJFrameVM.resources.getString(strings[2]);
        }
        else
        {
          msg = abstractJFrameVM.resources.getString(strings[4]);
        }
      }
      
      // Uses the same title key and parent as the type 6 branch.
      javax.swing.JOptionPane.showMessageDialog(owner, msg, abstractJFrameVM.resources.getString(strings[3]), 1);
    }
  }

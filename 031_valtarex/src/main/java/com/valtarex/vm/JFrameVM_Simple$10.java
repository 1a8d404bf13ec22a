/*
 * Sets the KVM reservation on the owner's session from the reserve checkbox, and reports any
 * failure in an information dialog.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

  final class JFrameVM_Simple$10 implements java.awt.event.ActionListener {
    final JFrameVM_Simple owner;
    private static final String[] strings;
    
    // decodes the resource keys
    static {
      String[] encoded = { "", "", "" };
      String[] arrayOfString = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++) {
          int mod = i % 5;
          // The key for character i is chosen by i mod 5, so the five-key pattern repeats along
          // each string.
          int key = (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 88 : 88 : 82 : 
            31 : 51);
          chars[i] = ((char)(chars[i] ^ key));
        }
        arrayOfString[n] = new String(chars).intern();
      }
      strings = arrayOfString;
    }
    
    public void actionPerformed(java.awt.event.ActionEvent event) {
      try
      {
        // Passes the checkbox's current selected state, so the command follows whatever state the
        // user just clicked into.
        owner.session.cmdReserveKVM(owner.reserveCheckBox.isSelected());
      }
      catch (Exception e) {
        Trace.logError(strings[1], e.getMessage(), e);
        javax.swing.JOptionPane.showMessageDialog(owner, 
          abstractJFrameVM.resources.getString(strings[2]), abstractJFrameVM.resources.getString(strings[0]), 1);
      }
    }
    
    JFrameVM_Simple$10(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }

package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

final class JFrameVirtualMedia$11 implements Runnable {
  final int row;
  
  final boolean checked;
  
  final int driveIndex;
  
  final JFrameVirtualMedia frame;
  private static final String[] decodedStrings;
  
  JFrameVirtualMedia$11(JFrameVirtualMedia frame, int row, boolean checked, int driveIndex) {
    this.frame = frame;
    this.row = row;
    this.checked = checked;
    this.driveIndex = driveIndex;
  }
  
  public void run() {
    // The cast assumes the details table currently holds a TableModelDetails; any other model type
    // throws ClassCastException.
    JFrameVirtualMedia$TableModelDetails model = (JFrameVirtualMedia$TableModelDetails)this.frame.detailsTable.getModel();
    // The row and checked values are placed after decodedStrings[1] and decodedStrings[0], and
    // decodedStrings[2] goes as the first logging argument.
    Trace.logInfo(decodedStrings[2], decodedStrings[1] + this.row + decodedStrings[0] + this.checked);
    model.setRow(this.row, this.checked);
    // A negative driveIndex skips the client update only while controlFlag is zero; otherwise
    // uncheckMappedDrive gets the index exactly as given.
    if (JFrameVirtualMedia.controlFlag == 0 && 
      this.driveIndex < 0)
      return; 
    JFrameVirtualMedia$TableModelClient tableModelClient = (JFrameVirtualMedia$TableModelClient)this.frame.clientTable.getModel();
    tableModelClient.uncheckMappedDrive(this.driveIndex);
  }
  
  // Decodes the obfuscated strings with a repeating five-value XOR key.
  static {
    String[] part1To3Encrypted = { "", "", "" };
    String[] strings = new String[3];
    int index = 0;
    int length = (part1To3Encrypted[0].toCharArray()).length;
    char[] chars = part1To3Encrypted[0].toCharArray();
    // Each character is XORed with one of five key values picked by index % 5, so index 7 gives 7
    // % 5 = 2 and uses 76.
    for (; length > index; index++) {
      char[] buffer = chars;
      int i = index;
      char ch = buffer[i];
      int k;
      switch (index % 5) {
        case 0:
          k = 104;
          break;
        case 1:
          k = 119;
          break;
        case 2:
          k = 76;
          break;
        case 3:
          k = 124;
          break;
        default:
          k = 86;
          break;
      } 
      buffer[i] = (char)(ch ^ k);
    } 
    strings[0] = (new String(chars)).intern();
    // index has to be reset before each of the next two strings, or their loops would start past
    // the first character.
    index = 0;
    length = (part1To3Encrypted[1].toCharArray()).length;
    for (chars = part1To3Encrypted[1].toCharArray(); length > index; index++) {
      char[] buffer = chars;
      int i = index;
      char ch = buffer[i];
      int k;
      switch (index % 5) {
        case 0:
          k = 104;
          break;
        case 1:
          k = 119;
          break;
        case 2:
          k = 76;
          break;
        case 3:
          k = 124;
          break;
        default:
          k = 86;
          break;
      } 
      buffer[i] = (char)(ch ^ k);
    } 
    strings[1] = (new String(chars)).intern();
    index = 0;
    length = (part1To3Encrypted[2].toCharArray()).length;
    for (chars = part1To3Encrypted[2].toCharArray(); length > index; index++) {
      char[] buffer = chars;
      int i = index;
      char ch = buffer[i];
      int k;
      switch (index % 5) {
        case 0:
          k = 104;
          break;
        case 1:
          k = 119;
          break;
        case 2:
          k = 76;
          break;
        case 3:
          k = 124;
          break;
        default:
          k = 86;
          break;
      } 
      buffer[i] = (char)(ch ^ k);
    } 
    strings[2] = (new String(chars)).intern();
    decodedStrings = strings;
  }
}

/*
 * Fills caller-supplied name and state arrays with the readers reported by the LocalDrives PC/SC
 * context, gives each reader a fixed state string and probes it for a card. The constructor sets
 * offset to -1 and fillReaders sets it to 0. The returned count is offset plus the number of
 * readers listed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.linuxnet.jpcsc.Apdu;
import com.linuxnet.jpcsc.State;

class CardReaderLister {
  String[] readerNames;
  
  String[] readerStates;
  
  int offset;
  
  ExceptionRequestFailed failure;
  
  boolean started;
  
  final LocalDrives drives;
  
  /**
   * Built once when the class loads; entries are looked up by index for the state value and the
   * log text.
   */
  private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  private CardReaderLister(LocalDrives drives) {
    this.drives = drives;
    this.offset = -1;
    this.failure = null;
    this.started = false;
  }
  
  // Lists the smart card readers and logs whether each one holds a card; errors end the scan silently.
  private int fillReaders(String[] readerNames, String[] readerStates) throws ExceptionRequestFailed {
    // When this flag is zero every reader is visited; when it is nonzero the loop stops after the
    // first reader, yet the returned count still includes every listed reader.
    int i = ApplianceSession.flag;
    this.readerNames = readerNames;
    this.readerStates = readerStates;
    this.offset = 0;
    String[] list = new String[0];
    // With no context the list stays empty and 0 is returned.
    if (LocalDrives.getPcscContext(this.drives) != null)
      try {
        list = LocalDrives.getPcscContext(this.drives).ListReaders();
        for (int j = 0; j < list.length; j++) {
          // Both arrays need room for list.length entries; an overflow throws inside the try and
          // ends the scan.
          this.readerNames[this.offset + j] = list[j];
          this.readerStates[this.offset + j] = strings[4];
          State state = LocalDrives.getPcscContext(this.drives).WaitForCard(list[j], 100);
          if (state != null) {
            Trace.logInfo(strings[2], strings[6] + list[j] + strings[5] + Apdu.ba2s(state.rgbAtr));
            if (i == 0)
              continue; 
          } 
          Trace.logInfo(strings[0], strings[1] + list[j] + strings[3]);
          if (i != 0)
            break; 
        } 
      } catch (Exception exception) {} 
    // If ListReaders throws, list is still empty and 0 is returned; if a later step throws, the
    // full list length is still counted.
    return this.offset + list.length;
  }
  
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x46); 
    return chars;
  }
  
  // Reverses the XOR masking of the string table.
  private static String decode(char[] chars) {
    int j, i = j = chars.length;
    for (int b = 0; b < (j = i); b++) {
      char c;
      switch (b % 5) {
      case 0:
        c = '|';
        break;
      case 1:
        c = '>';
        break;
      case 2:
        c = 'G';
        break;
      case 3:
        c = 'C';
        break;
      default:
        c = 'F';
        break;
      } 
      chars[b] = (char)(chars[b] ^ c);
    } 
    return (new String(chars)).intern();
  }
}

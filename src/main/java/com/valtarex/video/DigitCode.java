/*
 * Holds ten integer digits read from a string, gives each its own getter and setter, and joins
 * them back together with toCode. The constructor fills as many digits as it can from the text and
 * logs the result. Any digit it cannot parse stays 0.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class DigitCode {
  /**
   * Every digit starts at 0 and keeps that value unless it is parsed or set.
   */
  int digit0 = 0;
  
  int digit1 = 0;
  
  int digit2 = 0;
  
  int digit3 = 0;
  
  int digit4 = 0;
  
  int digit5 = 0;
  
  int digit6 = 0;
  
  int digit7 = 0;
  
  int digit8 = 0;
  
  int digit9 = 0;
  
  private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  public DigitCode(String text) {
    // Null or empty text skips both the parsing and the log line, so all ten digits stay 0.
    if (text != null && text.length() != 0) {
      try {
        String[] parts = text.split("");
        // Digits are assigned in order, so a failure keeps the earlier ones: if parts has only
        // five entries, digits 0 to 4 are set, parts[5] throws, and digits 5 to 9 stay 0.
        this.digit0 = (new Integer(parts[0])).intValue();
        this.digit1 = (new Integer(parts[1])).intValue();
        this.digit2 = (new Integer(parts[2])).intValue();
        this.digit3 = (new Integer(parts[3])).intValue();
        this.digit4 = (new Integer(parts[4])).intValue();
        this.digit5 = (new Integer(parts[5])).intValue();
        this.digit6 = (new Integer(parts[6])).intValue();
        this.digit7 = (new Integer(parts[7])).intValue();
        this.digit8 = (new Integer(parts[8])).intValue();
        this.digit9 = (new Integer(parts[9])).intValue();
      } catch (Exception exception) {
        // A non-numeric part (NumberFormatException) and a short array (index error) both end up
        // here; the error is logged and construction still finishes.
        Trace.logError(strings[2], exception.getMessage(), exception);
      }  
      // Runs after the try, so the partial values are reported after a failure too.
      Trace.logInfo(strings[11], strings[3] + text + strings[5] + this.digit0 + strings[0] + this.digit1 + strings[1] + this.digit2 + strings[9] + this.digit3 + strings[10] + this.digit4 + strings[7] + this.digit5 + strings[8] + this.digit6 + strings[6] + this.digit7 + strings[4] + this.digit8 + strings[12] + this.digit9);
    }
  }
  
  int getDigit0() {
    return this.digit0;
  }
  
  /**
   * The setters store any int with no range check, so a value such as 12 or -1 makes toCode longer
   * than ten characters.
   */
  void setDigit0(int value) {
    this.digit0 = value;
  }
  
  int getDigit1() {
    return this.digit1;
  }
  
  void setDigit1(int value) {
    this.digit1 = value;
  }
  
  int getDigit2() {
    return this.digit2;
  }
  
  void setDigit2(int value) {
    this.digit2 = value;
  }
  
  int getDigit3() {
    return this.digit3;
  }
  
  void setDigit3(int value) {
    this.digit3 = value;
  }
  
  int getDigit4() {
    return this.digit4;
  }
  
  void setDigit4(int value) {
    this.digit4 = value;
  }
  
  int getDigit5() {
    return this.digit5;
  }
  
  void setDigit5(int value) {
    this.digit5 = value;
  }
  
  int getDigit6() {
    return this.digit6;
  }
  
  void setDigit6(int value) {
    this.digit6 = value;
  }
  
  int getDigit7() {
    return this.digit7;
  }
  
  void setDigit7(int value) {
    this.digit7 = value;
  }
  
  int getDigit8() {
    return this.digit8;
  }
  
  void setDigit8(int value) {
    this.digit8 = value;
  }
  
  int getDigit9() {
    return this.digit9;
  }
  
  void setDigit9(int value) {
    this.digit9 = value;
  }
  
  String toCode() {
    // The leading "" turns the whole expression into string concatenation, so the digits are
    // joined instead of added: digits 1 through 9 and then 0 give "1234567890".
    return "" + this.digit0 + "" + this.digit1 + "" + this.digit2 + "" + this.digit3 + "" + this.digit4 + "" + this.digit5 + "" + this.digit6 + "" + this.digit7 + "" + this.digit8 + "" + this.digit9;
  }
  
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x24); 
    return chars;
  }
  
  // Reverses the XOR masking of the string table.
  private static String decode(char[] chars) {
    int j, i = j = chars.length;
    // The key repeats every five characters; for example, index 8 uses the case-3 key.
    for (int b = 0; b < (j = i); b++) {
      char c;
      switch (b % 5) {
      case 0:
        c = '6';
        break;
      case 1:
        c = '\026';
        break;
      case 2:
        c = '+';
        break;
      case 3:
        c = 'A';
        break;
      default:
        c = '$';
        break;
      } 
      chars[b] = (char)(chars[b] ^ c);
    } 
    return (new String(chars)).intern();
  }
}

/*
 * Background poller that calls the owning panel's pollData on each task run of ThreadContinuous,
 * which it builds with the value 5000L. suspendThread and resumeThread log through the panel and
 * flip a flag. Only in mode 0 does a set flag make performTask skip polling; in other modes it
 * polls either way.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelStatusAvr$ThreadPollData extends ThreadContinuous
{
  private boolean suspended = false;
  final JPanelStatusAvr owner;
  private static final String[] strings;

  JPanelStatusAvr$ThreadPollData(JPanelStatusAvr panel)
  {
    super(5000L);
    this.owner = panel;
  }

  /**
   * Only in mode 0 is the suspended flag checked; otherwise pollData runs on every task run.
   */
  protected void performTask()
  {
    JPanelStatusAvr$ThreadPollData poller = this;
    if (AmpControllerAvr.mode == 0) {
      if (this.suspended) {
        return;
      }
      poller = this;
    }
    poller.owner.pollData();
  }

  public void suspendThread()
  {
    // Logs with table slot 1 before raising the flag; resumeThread uses slot 0.
    this.owner.logInfo(strings[1]);
    this.suspended = true;
  }

  public void resumeThread() {
    this.owner.logInfo(strings[0]);
    this.suspended = false;
  }

  // decodes the string table
  private static String[] decodeStrings() {
    // Fills two slots: the first pass, with j at -1, stores slot 0, and the pass with j at 0
    // stores slot 1 and returns. Each char is XORed with a key picked by its position mod 5.
    String[] result = new String[2];
    int k = 0;
    String encoded = "";
    int j = -1;

    while (true) {
      char[] chars = encoded.toCharArray();
      for (int m = 0; m < chars.length; m++) {
        int i3 = m % 5;
        int key = (i3 != 0 ? i3 != 1 ? i3 != 2 ? i3 != 3 ? 110 : 26 : 62 : 79 : 99);
        chars[m] = ((char)(chars[m] ^ key));
      }

      String decoded = new String(chars).intern();
      switch (j)
      {
      case 0:
        result[k] = decoded; return result;
      }
      result[k] = decoded; k = 1; encoded = ""; j = 0;
    }
  }

  static
  {
    strings = decodeStrings();
  }
}

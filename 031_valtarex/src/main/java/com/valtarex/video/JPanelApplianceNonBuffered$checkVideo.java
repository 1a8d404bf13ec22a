/*
 * A background thread that keeps a panel repainting on a timer. Each pass reads a boolean from the
 * panel and stops once it is false. Otherwise, when a second panel check is true and no paint is
 * already pending, it triggers a repaint. It then sleeps for an interval taken from the panel.
 * When the loop ends, a field on the panel is set to null.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class JPanelApplianceNonBuffered$checkVideo
  extends Thread
{
  private static final String[] messages = {
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble("")
  };

  // XOR-decodes an obfuscated string literal with a five-value repeating key
  private static String unscramble(String s) {
    // Character n is XORed with the key picked by n mod 5, so index 7 uses the third value;
    // running the same step twice returns the input.
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 21;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 57;
          break;
        default:
          key = 19;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public void run() {
    // The flag is copied once, so a later change to PanelToolbar.flag does not end this loop; with
    // a nonzero copy the first pass breaks straight away.
    int flag = PanelToolbar.flag;
    Trace.logInfo(messages[4], messages[2]);
    while (true) {
      if (!JPanelApplianceNonBuffered.access$000(this.panel)) {
        Trace.logInfo(messages[3], messages[1] + JPanelApplianceNonBuffered.access$000(this.panel));
        break;
      }
      if (flag != 0)
        break;
      // delay first holds a 0/1 result; when that is 0 no repaint is tried and the sleep time
      // comes straight from the panel.
      int delay = JPanelApplianceNonBuffered.access$100(this.panel) ? 1 : 0;
      if (flag == 0) {
        if (delay != 0) {
          delay = this.panel.isPaintPending() ? 1 : 0;
          if (flag == 0) {
            // repaint only when no paint is already queued
            if (delay == 0) {
              JPanelApplianceNonBuffered.access$200(this.panel);
            }
            delay = JPanelApplianceNonBuffered.access$300(this.panel);
          }
        } else {
          delay = JPanelApplianceNonBuffered.access$300(this.panel);
        }
      }
      // An interrupt only ends the loop when the copied flag is nonzero; otherwise the loop simply
      // starts its next pass.
      try {
        sleep(delay);
      } catch (InterruptedException ex) {
        if (flag != 0) {
          Trace.logInfo(messages[3], messages[1] + JPanelApplianceNonBuffered.access$000(this.panel));
          break;
        }
      }
    }

    // Reached after every break, storing null into a panel field.
    JPanelApplianceNonBuffered.access$402(this.panel, null);
  }


  
  final JPanelApplianceNonBuffered panel;

  
  JPanelApplianceNonBuffered$checkVideo(JPanelApplianceNonBuffered panel) {
    // The thread's name is the first entry of messages.
    super(messages[0]);
    this.panel = panel;
  }
}

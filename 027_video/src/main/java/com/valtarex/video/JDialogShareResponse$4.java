/*
 * Runs a share-response dialog's countdown on its own thread. Each second it decrements the
 * dialog's countdownSeconds, formats the remaining count into a localized message and shows it in
 * countdownLabel. It stops when okClicked is set, when PanelToolbar.skipGuards is true, or when
 * the count reaches zero. On zero it sets timedOut and hides the dialog, so the dialog's package
 * fields are shared with the event thread.
 */
package com.valtarex.video;

import java.text.MessageFormat;

class JDialogShareResponse$4
  implements Runnable
{
  private final JDialogShareResponse dialog;

  JDialogShareResponse$4(JDialogShareResponse shareResponse)
  {
    this.dialog = shareResponse;
  }

  public void run()
  {
    boolean skipGuards = PanelToolbar.skipGuards;
    // The count is decremented before it is shown, so a start of 30 displays 29 first and ends
    // after 30 one-second sleeps.
    while ((!this.dialog.okClicked) && (!skipGuards) && (this.dialog.countdownSeconds > 0)) {
      Object[] messageParameters = { "" + (--this.dialog.countdownSeconds) };
      String message = MessageFormat.format(JDialogShareResponse.resources.getString(decode("")), messageParameters);
      this.dialog.countdownLabel.setText(message);
      try {
        // An interrupt is swallowed and the loop simply continues counting.
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
      }
    }
    // With skipGuards the loop never runs, and the dialog is hidden only if OK was already
    // clicked.
    if ((skipGuards) && (this.dialog.okClicked)) {
      this.dialog.setVisible(false);
      return;
    }
    // Only a count that ran out marks a timeout; an early OK exit leaves the count above zero, and
    // a start of zero or less times out at once.
    if (this.dialog.countdownSeconds <= 0) {
      this.dialog.timedOut = true;
      this.dialog.setVisible(false);
    }
  }

  /**
   * XORs each character with one of five keys chosen by index modulo 5; applying it twice restores
   * the input.
   */
  private static String decode(String input)
  {
    char[] chars = input.toCharArray();
    int i = 0; for (int j = chars.length; i < j; i++) {
      switch (i % 5) {
      case 0:
        chars[i] = ((char)(chars[i] ^ 0x6));
        break;
      case 1:
        chars[i] = ((char)(chars[i] ^ 0x3D));
        break;
      case 2:
        chars[i] = ((char)(chars[i] ^ 0x67));
        break;
      case 3:
        chars[i] = ((char)(chars[i] ^ 0x33));
        break;
      default:
        chars[i] = ((char)(chars[i] ^ 0x45));
      }
    }
    return new String(chars);
  }
}

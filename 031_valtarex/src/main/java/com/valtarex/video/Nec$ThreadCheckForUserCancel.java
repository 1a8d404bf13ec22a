/*
 * Runs a background poller that watches the cancel button of an elapsed-time dialog while a Nec
 * connection works, and closes the connection's session socket when the user presses it. The
 * constructor creates the dialog on the shared connection, enables its cancel button and starts
 * the thread, so constructing one is enough to begin polling. Each pass sleeps 100 ms, copies the
 * button state into the connection's cancelRequested flag, and leaves once the dialog is not
 * displayable, cancel is set or the connection reports stopped.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class Nec$ThreadCheckForUserCancel extends Thread
{
  /**
   * Shared with the code that owns the connection; the loop reads its stopped flag and writes
   * cancelRequested and elapsedDialog's button state.
   */
  final Nec connection;

  public Nec$ThreadCheckForUserCancel(Nec videoconnection, String label)
  {
    super();
    connection = videoconnection;
    Object[] args = {label};
    // The label becomes argument {0} of the pattern looked up with resource key strings[8].
    String msg = MessageFormat.format(Nec.resources.getString(strings[8]), args);

    // The dialog is stored on the connection rather than in this thread, so run() and the
    // connection's own code see the same instance.
    videoconnection.elapsedDialog = new JDialogElapsedTime(null, Nec.resources.getString(strings[7]), msg);
    videoconnection.elapsedDialog.setEnableCancelButton(true);
    // Started last, after connection and elapsedDialog are assigned; Thread.start makes those
    // writes visible to run().
    start();
  }

  @Override
  public void run()
  {
    while (true)
    {
      try
      {
        try 
        {
          // Interrupts are swallowed, so interrupting this thread does not end it; only the break
          // conditions below do.
          sleep(100L);
        }
        catch (InterruptedException ignored) {  }

        // Once cancel is recorded the button is not polled again, so the socket close below
        // happens at most once per thread.
        if (!connection.cancelRequested)
        {
          connection.cancelRequested = connection.elapsedDialog.checkCancelButton();
          if (connection.cancelRequested)
          {
            // With no session, nothing is closed, but the button is still disabled and the cancel
            // is still logged.
            if (Nec.getSession(connection) != null)
            {
              Nec.getSession(connection).getSocket().close();
            }

            connection.elapsedDialog.setEnableCancelButton(false);

            Trace.logInfo(strings[3], strings[5]);
          }
        }

        // stop once the dialog is gone, the user cancelled or the connection stopped
        if (!connection.elapsedDialog.isDisplayable()) break;
        if (connection.cancelRequested) break;
        if (connection.stopped) break;
      }
      catch (Exception e)
      {
        // Any failure, such as an exception from closing the socket, is logged and ends polling;
        // cancelRequested may already be true at that point.
        Trace.logError(strings[4], strings[6] + e.getMessage());
        break;
      }
    }

    // Records which flags ended the loop; both are false when it ended on the dialog closing or an
    // exception.
    Trace.logInfo(strings[2], strings[1] + connection.cancelRequested + strings[0] + connection.stopped);
  }

  private static final String[] strings;

  static { String[] decoded = new String[9];

    char[] enc_chars0 = "".toCharArray();
    int totalLen2 = enc_chars0.length;
    for (int i = 0; totalLen2 > i; i++) {
      int charIndex2 = i;
      // Each char is XOR-ed with a key picked by its position mod 5, cycling 26, 56, 48, 16, 45;
      // for example position 7 gives 7 % 5 = 2, so key 48.
      enc_chars0[charIndex2] = (char)(enc_chars0[charIndex2] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    String buildString = new String(enc_chars0).intern();
    decoded[0] = buildString;

    char[] enc_chars1 = "".toCharArray();
    int totalLen3 = enc_chars1.length;
    for (int i = 0; totalLen3 > i; i++) {
      int charIndex3 = i;
      enc_chars1[charIndex3] = (char)(enc_chars1[charIndex3] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars1).intern();
    decoded[1] = buildString;

    char[] enc_chars2 = "".toCharArray();
    int totalLen4 = enc_chars2.length;
    for (int i = 0; totalLen4 > i; i++) {
      int charIndex4 = i;
      enc_chars2[charIndex4] = (char)(enc_chars2[charIndex4] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars2).intern();
    decoded[2] = buildString;

    char[] enc_chars3 = "".toCharArray();
    int totalLen5 = enc_chars3.length;
    for (int i = 0; totalLen5 > i; i++) {
      int charIndex5 = i;
      enc_chars3[charIndex5] = (char)(enc_chars3[charIndex5] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars3).intern();
    decoded[3] = buildString;

    char[] enc_chars4 = "".toCharArray();
    int totalLen6 = enc_chars4.length;
    for (int i = 0; totalLen6 > i; i++) {
      int charIndex6 = i;
      enc_chars4[charIndex6] = (char)(enc_chars4[charIndex6] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars4).intern();
    decoded[4] = buildString;

    char[] enc_chars5 = "".toCharArray();
    int totalLen7 = enc_chars5.length;
    for (int i = 0; totalLen7 > i; i++) {
      int charIndex7 = i;
      enc_chars5[charIndex7] = (char)(enc_chars5[charIndex7] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars5).intern();
    decoded[5] = buildString;

    char[] enc_chars6 = "".toCharArray();
    int totalLen8 = enc_chars6.length;
    for (int i = 0; totalLen8 > i; i++) {
      int charIndex8 = i;
      enc_chars6[charIndex8] = (char)(enc_chars6[charIndex8] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars6).intern();
    decoded[6] = buildString;

    char[] enc_chars7 = "".toCharArray();
    int totalLen9 = enc_chars7.length;
    for (int i = 0; totalLen9 > i; i++) {
      int charIndex9 = i;
      enc_chars7[charIndex9] = (char)(enc_chars7[charIndex9] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars7).intern();
    decoded[7] = buildString;

    char[] enc_chars8 = "".toCharArray();
    int totalLen10 = enc_chars8.length;
    for (int i = 0; totalLen10 > i; i++) {
      int charIndex10 = i;
      enc_chars8[charIndex10] = (char)(enc_chars8[charIndex10] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 56 : i % 5 == 2 ? 48 : i % 5 == 3 ? 16 : 45));
    }

    buildString = new String(enc_chars8).intern();
    decoded[8] = buildString;
    // The table is assigned only after all nine entries are filled, and class initialization
    // completes before the constructor or run() can index it.
    strings = decoded; }
}

/*
 * A background thread, started by the Disconnect button, that ends each selected session. It
 * writes disconnectValue to that session's control object over the controller's ASMP connection,
 * with one set request per session, and logs each attempt. In mode 0, after the loop it clears the
 * controller's busy flag, resumes polling if the panel state is 103 and the panel is showing, and
 * clears the panel's disconnecting flag. If the request fails or any other exception occurs, it
 * logs the error with the panel's trace context and clears the busy flag. Under that same state
 * and visibility, it also pauses polling while reporting the error, then resumes polling and
 * clears the flag.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.dialogs.Message;

class JPanelStatusAvr$ThreadDisconnectSessions extends Thread
{
  final int[] indices;
  final JPanelStatusAvr owner;
  private static final String[] strings;

  JPanelStatusAvr$ThreadDisconnectSessions(JPanelStatusAvr panel, int[] rows)
  {
    this.owner = panel;
    this.indices = rows;
  }

  public void run() {
    int i = AmpControllerAvr.mode;
    try
    {
      // A failing request throws out of the loop, so the rows after it are not sent.
      for (int k = 0; k < this.indices.length; k++) {
        int m = this.owner.sessionTable.mapIndex(this.indices[k]);
        if (i != 0) {
          if (m != -1)
            this.owner.disconnecting = false;
          return;
        }

        // A row that maps outside the current sessions array is logged and skipped, and the
        // remaining rows are still processed.
        if ((m > -1) && (m < this.owner.sessions.length)) {
          this.owner.logInfo(strings[4] + m + strings[12] + this.owner.sessions[m].getServerName() + strings[11]);
          // setValues takes an array of value objects; here the array holds just this session's
          // control object, so each request carries one write.
          InterfaceValueObject[] values = new InterfaceValueObject[1];
          values[0] = this.owner.sessions[m].getSessionControl();
          values[0].setValue(JPanelStatusAvr.disconnectValue);
          AvrSnmpHelper.setValues(JPanelStatusAvr.getController(this.owner).getAsmpConnection(), values);
        }
        else {
          this.owner.logError(strings[8] + m + strings[10] + strings[1] + strings[0] + this.owner.sessions.length + strings[6]);
        }
      }
      JPanelStatusAvr.getController(this.owner).setBusy(false);
      int state = JPanelStatusAvr.getCurrentStatus(this.owner);
      if (i != 0) return;
      // Polling restarts only when the panel state is 103 and the panel is visible; otherwise it
      // stays suspended, as the button handler left it.
      if ((state == 103) && (this.owner.isShowing())) {
        this.owner.pollThread.resumeThread();
      }
      this.owner.disconnecting = false;
      return;
    }
    catch (ExceptionAsmpRequestFailed e) {
      this.owner.logError(strings[7] + e.getMessage() + strings[3] + this.owner.getTraceContext(), e);

      if ((i == 0) && (JPanelStatusAvr.getCurrentStatus(this.owner) == 103) && (this.owner.isShowing())) {
        String text = JPanelStatusAvr.resources.getString(strings[5]);
        // Polling is paused while the error message is shown, and the state is read again after
        // the call before polling resumes.
        this.owner.pollThread.suspendThread();
        Message.show(JPanelStatusAvr.getController(this.owner).getMainFrame(), text + " " + e.getMessage());
        int state = JPanelStatusAvr.getCurrentStatus(this.owner);
        if ((state == 103) && (this.owner.isShowing())) {
          this.owner.pollThread.resumeThread();
        }
        this.owner.disconnecting = false;
      }

      // The busy flag is cleared whether or not the message branch ran, so the controller does not
      // stay busy after a failed request.
      JPanelStatusAvr.getController(this.owner).setBusy(false);
    } catch (Exception e) {
      this.owner.logError(strings[2] + e.getMessage() + strings[13] + this.owner.getTraceContext(), e);

      if ((i == 0) && (JPanelStatusAvr.getCurrentStatus(this.owner) == 103) && (this.owner.isShowing())) {
        // Same pause, report and resume sequence as the branch above, but it reports through the
        // controller's exception dialog with the exception attached.
        this.owner.pollThread.suspendThread();
        JPanelStatusAvr.getController(this.owner).showException(null, strings[9], "", e);
        int state = JPanelStatusAvr.getCurrentStatus(this.owner);
        if ((state == 103) && (this.owner.isShowing())) {
          this.owner.pollThread.resumeThread();
        }
        this.owner.disconnecting = false;
      }
      JPanelStatusAvr.getController(this.owner).setBusy(false);
    }
  }

  // decodes the string table
  private static String[] decodeStrings() {
    // Builds fourteen strings: each pass XORs a string's characters with a key that cycles every
    // five positions, interns the result and stores it. j steps from -1 to 12, filling slots 0
    // through 13 in order, and the method returns after slot 13.
    String[] result = new String[14];
    int k = 0;
    String encoded = "";
    int j = -1;

    while (true) {
      char[] chars = encoded.toCharArray();
      for (int m = 0; m < chars.length; m++) {
        int i3 = m % 5;
        int key = (i3 != 0 ? i3 != 1 ? i3 != 2 ? i3 != 3 ? 23 : 56 : 77 : 104 : 35);
        chars[m] = ((char)(chars[m] ^ key));
      }

      String decoded = new String(chars).intern();
      switch (j)
      {
      case 0:
        result[k] = decoded; k = 2; encoded = ""; j = 1; continue;
      case 1:
        result[k] = decoded; k = 3; encoded = ""; j = 2; continue;
      case 2:
        result[k] = decoded; k = 4; encoded = ""; j = 3; continue;
      case 3:
        result[k] = decoded; k = 5; encoded = ""; j = 4; continue;
      case 4:
        result[k] = decoded; k = 6; encoded = ""; j = 5; continue;
      case 5:
        result[k] = decoded; k = 7; encoded = ""; j = 6; continue;
      case 6:
        result[k] = decoded; k = 8; encoded = ""; j = 7; continue;
      case 7:
        result[k] = decoded; k = 9; encoded = ""; j = 8; continue;
      case 8:
        result[k] = decoded; k = 10; encoded = ""; j = 9; continue;
      case 9:
        result[k] = decoded; k = 11; encoded = ""; j = 10; continue;
      case 10:
        result[k] = decoded; k = 12; encoded = ""; j = 11; continue;
      case 11:
        result[k] = decoded; k = 13; encoded = ""; j = 12; continue;
      case 12:
        result[k] = decoded; return result;
      }
      result[k] = decoded; k = 1; encoded = ""; j = 0;
    }
  }

  static {
    strings = decodeStrings();
  }
}

/*
 * Runs on the event thread to swap a freshly polled session array into the panel without losing
 * the user's selection. It first records the session index behind each selected row. It then
 * installs the new array, fires a full data change, and reselects every row whose session index
 * matches a recorded one. The log message strings come from a table built once in the static
 * initializer.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelStatusAvr$SessionsUpdateRunnable
  implements Runnable
{
  final JPanelStatusAvr$Session[] sessions;
  final JPanelStatusAvr owner;
  private static final String[] strings;

  JPanelStatusAvr$SessionsUpdateRunnable(JPanelStatusAvr panel, JPanelStatusAvr$Session[] newSessions)
  {
    this.owner = panel;
    this.sessions = newSessions;
  }

  public void run() {
    int i = AmpControllerAvr.mode;
    int[] selectedRows = this.owner.sessionTable.getSelectedRows();
    int[] selectedIndices = new int[selectedRows.length];
    int j = 0;
    while (j < selectedRows.length) {
      int k = this.owner.sessionTable.mapIndex(selectedRows[j]);
      if (i != 0) return;
      // A mapped index outside the old array is logged with the array length, and that slot of
      // selectedIndices keeps its initial 0.
      if ((k > -1) && (k < this.owner.sessions.length)) {
        selectedIndices[j] = this.owner.sessions[k].getIndex();
      } else {
        this.owner.logError(strings[1] + k + strings[0] + strings[3] + this.owner.sessions.length + strings[2]);
      }
      j++;
    }
    // The selected rows must be read before this swap, because k indexes the array the user was
    // looking at.
    this.owner.sessions = this.sessions;
    this.owner.tableModel.fireTableDataChanged();

    // select again the rows whose sessions were selected before the update
    for (j = 0; j < this.owner.sessions.length; j++) {
      // Matching goes by session index, not by row position, so a session that moved keeps its
      // selection; a recorded index 7 now found at row 2 reselects row 2.
      for (int m = 0; m < selectedIndices.length; m++) {
        if (selectedIndices[m] == this.owner.sessions[j].getIndex())
          this.owner.sessionTable.addRowSelectionInterval(j, j);
      }
    }
  }

  // decodes the string table
  private static String[] decodeStrings() {
    // Each pass XORs the characters of a string with a key that cycles every five positions,
    // interns the result and stores it. j steps from -1 to 2, filling slots 0, 1, 2 and 3 in turn
    // before returning.
    String[] result = new String[4];
    int k = 0;
    String encoded = "";
    int j = -1;

    while (true) {
      char[] chars = encoded.toCharArray();
      for (int m = 0; m < chars.length; m++) {
        int i3 = m % 5;
        int key = (i3 != 0 ? i3 != 1 ? i3 != 2 ? i3 != 3 ? 99 : 26 : 58 : 14 : 122);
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
        result[k] = decoded; return result;
      }
      result[k] = decoded; k = 1; encoded = ""; j = 0;
    }
  }

  static {
    strings = decodeStrings();
  }
}

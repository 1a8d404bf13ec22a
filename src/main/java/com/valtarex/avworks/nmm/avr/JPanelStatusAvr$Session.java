/*
 * Holds one session row for the status panel: identity fields (index, rip id, channel, server,
 * user, client address), a duration in seconds, status and type codes, and a value object for
 * controlling the session. Status and type start at -1 until they are set. getStatusIcon maps the
 * status to one of the owning panel's icons, getDisplayType picks a label, and getDurationString
 * splits the seconds into days, hours, minutes and seconds. Most of these branch on the static
 * AmpControllerAvr.mode and take the full path only when it is 0. Labels come from the panel's
 * shared resources, keyed by a string table built once when the class loads.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;

class JPanelStatusAvr$Session
{
  /**
   * Shared -1 value that starts status, type and primaryIndex, so a new row reads as unset until
   * the caller fills it in.
   */
  private final Integer unsetValue;
  int index;
  String ripId;
  Integer channel;
  String serverName;
  String user;
  Integer duration;
  String clientIpAddress;
  Integer status;
  Integer type;
  String displayType;
  /**
   * Type code, fixed at 3, for which getDisplayType can return primaryDisplayType instead of
   * displayType.
   */
  int primaryTypeCode;
  int primaryIndex;
  private final String primaryDisplayType;
  private final String secondaryDisplayType;
  InterfaceValueObject sessionControl;
  /**
   * Enclosing panel whose icons and resources this row uses.
   */
  final JPanelStatusAvr owner;
  private static final String[] strings;

  /**
   * Leaves the identity fields null or 0, so getChannel and getDurationString, which unbox channel
   * and duration, need those set first.
   */
  public JPanelStatusAvr$Session(JPanelStatusAvr panel)
  {
    this.owner = panel;
    this.unsetValue = new Integer(-1);

    this.status = this.unsetValue;
    this.type = this.unsetValue;
    // This constructor keys its three labels from table slots 5, 6 and 4, while the full
    // constructor uses slots 2, 1 and 0.
    this.displayType = JPanelStatusAvr.resources.getString(strings[5]);
    this.primaryTypeCode = 3;
    this.primaryIndex = this.unsetValue.intValue();
    this.primaryDisplayType = JPanelStatusAvr.resources.getString(strings[6]);
    this.secondaryDisplayType = JPanelStatusAvr.resources.getString(strings[4]);
  }

  /**
   * Takes the identity fields and control object from the caller, while status and type still
   * start at -1.
   */
  JPanelStatusAvr$Session(JPanelStatusAvr panel, int index, String ripId, Integer channel, String serverName, String user, Integer duration, String clientIpAddress, InterfaceValueObject sessionControl)
  {
    this.owner = panel;
    this.unsetValue = new Integer(-1);

    this.status = this.unsetValue;
    this.type = this.unsetValue;
    this.displayType = JPanelStatusAvr.resources.getString(strings[2]);
    this.primaryTypeCode = 3;
    this.primaryIndex = this.unsetValue.intValue();
    this.primaryDisplayType = JPanelStatusAvr.resources.getString(strings[1]);
    this.secondaryDisplayType = JPanelStatusAvr.resources.getString(strings[0]);

    this.index = index;
    this.ripId = ripId;
    this.channel = channel;
    this.serverName = serverName;
    this.user = user;
    this.duration = duration;
    this.clientIpAddress = clientIpAddress;
    this.sessionControl = sessionControl;
  }

  public int getIndex() {
    return this.index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Unboxes the argument, so a null index throws NullPointerException.
   */
  public void setIndex(Integer index) {
    this.index = index.intValue();
  }

  public void setRipId(String ripId) {
    this.ripId = ripId;
  }

  public String getRipId() {
    return this.ripId;
  }

  public void setChannel(Integer channel) {
    this.channel = channel;
  }

  /**
   * Returns a primitive, so a null channel throws NullPointerException here.
   */
  public int getChannel() {
    return this.channel.intValue();
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getServerName() {
    return this.serverName;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getUser() {
    return this.user;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public Integer getDuration() {
    return this.duration;
  }

  public void setClientIpAddress(String clientIpAddress) {
    this.clientIpAddress = clientIpAddress;
  }

  public String getClientIpAddress() {
    return this.clientIpAddress;
  }

  public InterfaceValueObject getSessionControl() {
    return this.sessionControl;
  }

  public void setSessionControl(InterfaceValueObject sessionControl) {
    this.sessionControl = sessionControl;
  }

  /**
   * In mode 0, compares the status with the default, alternate, secondary and tertiary constants
   * in turn and returns the matching owner icon, or defaultIcon when none match. In any other
   * mode, only the STATUS_DEFAULT comparison runs, and a match then returns tertiaryIcon. A null
   * status throws NullPointerException.
   */
  public JPanelStatusAvr$SessionStatusIcon getStatusIcon()
  {
    int i = AmpControllerAvr.mode;
    int j = getStatus().compareTo(JPanelStatusAvr.STATUS_DEFAULT);
    if (i == 0) {
      if (j == 0)
        return this.owner.defaultIcon;
      j = getStatus().compareTo(JPanelStatusAvr.STATUS_ALTERNATE);
    }
    if (i == 0) {
      if (j == 0)
        return this.owner.alternateIcon;
      j = getStatus().compareTo(JPanelStatusAvr.STATUS_SECONDARY);
    }
    if (i == 0) {
      if (j == 0)
        return this.owner.secondaryIcon;
      j = getStatus().compareTo(JPanelStatusAvr.STATUS_TERTIARY);
    }

    // j holds the result of whichever comparison ran last.
    if (j == 0)
      return this.owner.tertiaryIcon;
    return this.owner.defaultIcon;
  }

  public Integer getStatus()
  {
    return this.status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Integer getType() {
    return this.type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  /**
   * Returns primaryDisplayType only when mode is 0, type is 3 and primaryIndex is 0. Because
   * primaryIndex starts at -1, the plain displayType comes back until setPrimaryIndex(0) is
   * called. A null type throws on unboxing.
   */
  public String getDisplayType() {
    int i = AmpControllerAvr.mode;
    if (i == 0) {
      if (this.type.intValue() == this.primaryTypeCode)
        if (i == 0)
          if (this.primaryIndex == 0) {
            return this.primaryDisplayType;
          }
    }
    return this.displayType;
  }

  public void setDisplayType(String displayType) {
    this.displayType = displayType;
  }

  public void setPrimaryIndex(int primaryIndex) {
    this.primaryIndex = primaryIndex;
  }

  /**
   * Splits duration seconds by repeated division and remainder. For example, 90061 gives 1 day
   * (remainder 3661), 1 hour (remainder 61), 1 minute and 1 second. The day part is added only
   * when above zero, followed by table slot 3. In a nonzero mode the result is empty.
   */
  public String getDurationString() {
    StringBuffer buffer = new StringBuffer();

    // Widened to long before dividing, and a null duration throws on unboxing.
    long remaining = this.duration.intValue();
    int days = (int)(remaining / 86400L);
    remaining %= 86400L;
    int hours = (int)(remaining / 3600L);
    remaining %= 3600L;
    int minutes = (int)(remaining / 60L);
    int seconds = (int)(remaining % 60L);

    if (AmpControllerAvr.mode == 0) {
      if (days > 0)
        buffer.append(days + strings[3]);
      buffer.append(hours + "");
      buffer.append(fmt(minutes) + "");
      buffer.append(fmt(seconds));
    }

    return buffer.toString();
  }

  /**
   * Returns the decimal text of value for use as the minutes and seconds parts.
   */
  String fmt(int value) {
    String str = String.valueOf(value);

    if (AmpControllerAvr.mode == 0)
      if (str.length() < 2) {
        str = "" + str;
      }
    return str;
  }

  // decodes the string table
  private static String[] decodeStrings() {
    // Fills the seven slots in order 0 to 6. Each pass XORs every char with a key picked by its
    // position mod 5 and interns the result. It stores the result at slot k, and the switch on j
    // then moves to the next slot. j starts at -1 so the first pass falls to the slot 0 step, and
    // j 5 returns after slot 6.
    String[] result = new String[7];
    int k = 0;
    String encoded = "";
    int j = -1;

    while (true) {
      char[] chars = encoded.toCharArray();
      for (int m = 0; m < chars.length; m++) {
        int i3 = m % 5;
        int key = (i3 != 0 ? i3 != 1 ? i3 != 2 ? i3 != 3 ? 53 : 101 : 52 : 53 : 8);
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
        result[k] = decoded; return result;
      }
      result[k] = decoded; k = 1; encoded = ""; j = 0;
    }
  }

  static {
    // Runs once at class load, before any constructor reads the table.
    strings = decodeStrings();
  }
}

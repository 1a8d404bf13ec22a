/*
 * Holds one server row of the settings table: its connection path, database name, switch details,
 * SNMP index and any pending rename. The renderer shows it through toString, which gives switch
 * name plus interface for switch paths and the raw path otherwise. compareTo sorts rows by that
 * same text. setNewServerName records a rename and copies it into the attached name value, and
 * getNameValue applies it again before returning.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

class JPanelSettingsServers$ConnectionPathInfo implements Comparable
{
  /**
   * These package-visible fields can be read and written directly, as well as through their
   * accessors.
   */
  String connectionPath; String serverDbName;
  boolean switchFlag; Vector interfacesConnectedToSwitch;

  private boolean nameModified = false;
  private String newServerName = null;

  private int serverAppId = 0;
  private String ripId = "";
  private int switchChannel = 0;
  private int serverDbId;
  private int newServerDbId;
  private int serverMibIndex;
  private InterfaceValueObject nameValue;
  final JPanelSettingsServers servers;

  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // Reverses the XOR obfuscation of the string constants.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 83; break;
        case 1: key = 51; break;
        case 2: key = 104; break;
        case 3: key = 114; break;
        default: key = 110; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public JPanelSettingsServers$ConnectionPathInfo(JPanelSettingsServers servers, String connectionPath, String serverDbName, boolean switchFlag, int serverAppId, String ripId, int switchChannel, Vector interfaces, int serverDbId, int serverMibIndex) {
    this.servers = servers;
    this.connectionPath = connectionPath;
    this.serverDbName = serverDbName;
    this.switchFlag = switchFlag;
    // This is a shallow copy, so changes to the caller's vector don't reach this row but the
    // elements are shared. A null vector throws here.
    this.interfacesConnectedToSwitch = ((Vector)interfaces.clone());
    this.serverAppId = serverAppId;
    this.ripId = ripId;
    this.switchChannel = switchChannel;
    this.serverDbId = serverDbId;
    this.serverMibIndex = serverMibIndex;
    this.nameValue = null;
  }

  public String getConnectionPath() {
    return this.connectionPath;
  }

  public void setConnectionPath(String newPath) {
    this.connectionPath = newPath;
  }

  public String getServerDbName() {
    return this.serverDbName;
  }

  public String getRipId() {
    return this.ripId;
  }

  public int getServerDbID() {
    return this.serverDbId;
  }

  public int getSwitchChannel() {
    return this.switchChannel;
  }

  public void setNewServerName(String newValue)
  {
    setNewServerName(newValue, 0);
  }

  /**
   * With mode 0, a non-null value marks the row modified and stores dbId, which is 0 from the
   * one-argument form. It updates nameValue only if one is attached. A null value resets the row
   * to an empty, unmodified name with dbId 0.
   */
  public void setNewServerName(String value, int dbId)
  {
    int i = AmpControllerAvr.mode;
    if (value != null) {
      this.newServerName = value;
      this.nameModified = true;

      this.newServerDbId = dbId;

      if ((i != 0) || (this.nameValue != null))
      {
        this.nameValue.setValue(value);
      }
    } else {
      this.newServerName = "";
      this.nameModified = false;
      this.newServerDbId = 0;
    }
  }

  public boolean isSwitch() {
    return this.switchFlag;
  }

  public Vector getInterfacesConnectedToSwitch() {
    return this.interfacesConnectedToSwitch;
  }

  /**
   * With mode 0, a switch path is turned into the switch name followed by the interface name. A
   * failed request falls back to the raw path. A RuntimeException is logged and leaves null, which
   * toString then replaces. A path that is not a switch path is returned unchanged.
   */
  public String getConnectionPathText() {
    String pathText = null;
    int i = AmpControllerAvr.mode;
    if ((i == 0) && 
      (isSwitch())) {
      try {
        ApplianceInterface applianceInterface = ConnectionPath.getApplianceInterface(getConnectionPath());
        String switchName = ConnectionPath.parseSwitchName(applianceInterface.getApplianceName());

        String interfaceName = applianceInterface.getInterfaceName();

        pathText = switchName + "" + interfaceName;
      }
      catch (ExceptionRequestFailed e)
      {
        Trace.logInfo(strings[2], strings[1]);
        pathText = getConnectionPath();
      }
      catch (RuntimeException e)
      {
        Trace.logError(strings[3], e.toString());
      }
    }
    else
    {
      pathText = getConnectionPath();
    }
    return pathText;
  }

  public String toString() {
    int i = AmpControllerAvr.mode;
    String text = getConnectionPathText();
    if ((i == 0) && 
      (text == null)) {
      Trace.logError(strings[5], strings[8]);
      // Builds a fallback description from path, database name, switch flag and interfaces, so the
      // row still has text to show.
      text = strings[9] + this.connectionPath + strings[7] + this.serverDbName + strings[4] + this.switchFlag + strings[6] + this.interfacesConnectedToSwitch.toString();
    }

    return text;
  }

  /**
   * With mode 0, any other type is rejected, and rows are ordered by their displayed text, so
   * equal text compares as 0. Each comparison may query ConnectionPath again for switch rows.
   */
  public int compareTo(Object o) throws RuntimeException
  {
    int i = AmpControllerAvr.mode;
    boolean isPathInfo = o instanceof JPanelSettingsServers$ConnectionPathInfo;
    int result;
    if (i == 0) {
      if (!isPathInfo) {
        throw new IllegalArgumentException(strings[0]);
      }

      result = toString().compareTo(o.toString());
    }
    else {
      result = isPathInfo ? 1 : 0;
    }

    return result;
  }

  public void setDbName(String value)
  {
    this.serverDbName = value;
  }

  public boolean isNameModified() {
    return this.nameModified;
  }

  public void setNameValue(InterfaceValueObject value) {
    this.nameValue = value;
  }

  /**
   * When mode is 0 and a rename is pending, the new name is written into nameValue before it is
   * returned. This way a value attached after setNewServerName still gets the name. Without a
   * rename the value is returned as is, possibly null.
   */
  public InterfaceValueObject getNameValue() {
    int i = AmpControllerAvr.mode;
    InterfaceValueObject value;
    if ((i == 0) && 
      (this.newServerName != null) && 
      (i == 0) && 
      (this.nameModified)) {
      value = this.nameValue;
      if (i == 0) {
        if (value != null) {
          this.nameValue.setValue(this.newServerName);
        }

        return value;
      }
    }
    value = this.nameValue;

    return value;
  }

  /**
   * With mode 0 this returns an empty string while no name value is attached.
   */
  public String getServerAppName() {
    int i = AmpControllerAvr.mode;
    Object value = this.nameValue;
    if (i == 0) {
      if (value == null) {
        return "";
      }
      value = this.nameValue.getValue();
    }

    return value.toString();
  }

  /**
   * With mode 0 this returns the pending name only when it is non-null and marked modified, and
   * the database name otherwise.
   */
  public String getDisplayName()
  {
    int i = AmpControllerAvr.mode;
    String name;
    if ((i != 0) || 
      ((this.newServerName != null) && 
      (this.nameModified))) {
      name = this.newServerName;
    }
    else
      name = this.serverDbName;

    return name;
  }

  public int getServerMibIndex()
  {
    return this.serverMibIndex;
  }

  /**
   * With mode 0 this is true exactly when newServerDbId is nonzero. For example,
   * setNewServerName("x", 7) gives true, while the one-argument form gives false.
   */
  public boolean isServerMerged()
  {
    int value = this.newServerDbId;
    if (AmpControllerAvr.mode == 0) {
      value = (value != 0) ? 1 : 0;
    }
    return (value & 1) != 0;
  }

  public int getNewServerDbId()
  {
    return this.newServerDbId;
  }
}

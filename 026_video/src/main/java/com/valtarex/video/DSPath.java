package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

public class DSPath {
  // Internationalized string handler
  static final ResourceManager resources = ResourceManager.getManager(decodeText(""));
  /** IP address of the server \n */
  private String ipAddress;
  /** Port number of the server \n */
  private int portNumber;
  /** Rack Interface Pod or RIC Id of the server \n */
  private String ripId;
  /** Cascade channel number \n */
  private int cascadeChannel;
  /** ID of the server \n */
  private String deviceID;
  /** Friendly name of the server \n */
  private String name;
  /** Whether to use enhanced UCC or not \n */
  private boolean ucc;
  /** Whether APCP enabled or not \n */
  private boolean apcp;
  /** Connection Type \n */
  private String connectionType;
  /** Device Type \n */
  private String deviceType;
  /** PPP enabled or not \n */
  private boolean pppEnabled;
  /** True if video encryption is enabled on the server false otherwise \n */
  private boolean videoEncryptionEnabled;
  /** True if the toolbar should be shown */
  private boolean toolbarShown;

  /** @param query The sting that contains the path to the server. \n */
  public DSPath(String query, String uid) throws ExceptionRequestFailed {
    int parsedInt;
    String paramVal;
    ipAddress = "";
    portNumber = 0;
    ripId = "";
    cascadeChannel = 0;
    deviceID = "";
    name = "";
    ucc = true;
    apcp = false;
    connectionType = decodeText("");
    deviceType = decodeText("");
    pppEnabled = false;
    videoEncryptionEnabled = false;
    toolbarShown = true;
    Trace.logInfo(decodeText(""), decodeText("") + query + decodeText("") + uid);
    int keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      ipAddress = getStringParam(query.substring(keyIndex + 2));
      Trace.logInfo(decodeText(""), decodeText("") + ipAddress);
    } else {
      UserNotification.InvalidParameterMessageBox(
          resources.getString(decodeText("")));
      throw new ExceptionRequestFailed(decodeText(""));
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      deviceType = getStringParam(query.substring(keyIndex + 2));
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      connectionType = getStringParam(query.substring(keyIndex + 2));
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      try {
        portNumber = getIntParam(query.substring(keyIndex + 2));
        Trace.logInfo(decodeText(""), decodeText("") + portNumber);
      } catch (NumberFormatException e) {
        UserNotification.InvalidParameterMessageBox(
            decodeText(""));
        throw new ExceptionRequestFailed(decodeText(""));
      }
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      ripId = getStringParam(query.substring(keyIndex + 2));
      Trace.logInfo(decodeText(""), decodeText("") + ripId);
      if (ripId.length() > 13) {
        UserNotification.InvalidParameterMessageBox(
            resources.getString(decodeText("")) + ripId.length());
        throw new ExceptionRequestFailed(decodeText(""));
      }
    }
    if (portNumber != 0 && ripId.length() > 0) {
      UserNotification.InvalidParameterMessageBox(
          resources.getString(decodeText("")) + resources.getString(
          decodeText("")));
      throw new ExceptionRequestFailed(decodeText(""));
    }
    if (portNumber == 0 && ripId.length() == 0) {
      if (deviceType.compareToIgnoreCase(decodeText("")) == 0) {
        UserNotification.InvalidParameterMessageBox(
            resources.getString(
            decodeText("")));
        throw new ExceptionRequestFailed(decodeText(""));
      }
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      boolean ring = true;
      if (keyIndex >= 1) {
        ring = query.charAt(keyIndex - 1) == 'c' ? false : true;
      }
      if (ring) {
        try {
          cascadeChannel = getIntParam(query.substring(keyIndex + 2));
          Trace.logInfo(decodeText(""), decodeText("") + cascadeChannel);
        } catch (NumberFormatException e) {
          UserNotification.InvalidParameterMessageBox(
              resources.getString(decodeText("")));
          throw new ExceptionRequestFailed(decodeText(""));
        }
      }
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      deviceID = getStringParam(query.substring(keyIndex + 2));
      Trace.logInfo(decodeText(""), decodeText("") + deviceID);
    }
    if (uid.length() > 0 && deviceID.length() == 0) {
      UserNotification.InvalidParameterMessageBox(
          resources.getString(
          decodeText("")));
      throw new ExceptionRequestFailed(decodeText(""));
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      try {
        parsedInt = getIntParam(query.substring(keyIndex + 2));
        apcp = (parsedInt == 1);
      } catch (NumberFormatException e) {
        UserNotification.InvalidParameterMessageBox(
            decodeText(""));
        throw new ExceptionRequestFailed(decodeText(""));
      }
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      name = query.substring(keyIndex + 2);
      if (name.length() > 0 && name.charAt(0) == '"') {
        name = name.substring(1);
        keyIndex = name.lastIndexOf('"');
        if (keyIndex >= 0) {
          name = name.substring(0, keyIndex);
        }
      }
      Trace.logInfo(decodeText(""), decodeText("") + name);
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      paramVal = query.substring(keyIndex + 2);
      if (paramVal.compareToIgnoreCase(decodeText("")) == 0) {
        videoEncryptionEnabled = true;
      } else {
        videoEncryptionEnabled = false;
      }
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      paramVal = query.substring(keyIndex + 2);
      if (paramVal.compareToIgnoreCase(decodeText("")) == 0) {
        pppEnabled = true;
      } else {
        pppEnabled = false;
      }
    }
    keyIndex = query.indexOf(decodeText(""));
    if (keyIndex >= 0) {
      paramVal = query.substring(keyIndex + 2);
      if (paramVal.compareToIgnoreCase(decodeText("")) == 0) {
        toolbarShown = false;
      } else {
        toolbarShown = true;
      }
    }
  }

  /**
   * Retrieves the friendly name as well as the IP address of the server. \n
   *
   * @param szIP     The IP address of the server. \n
   * @param szDevID  The device ID ( to be used with Enhanced User Cube Cable ) \n
   * @param szServer The friendly name of the server. \n
   */
  public DSPath(String szIP, String szDevID, String szServer, boolean apcpEnabled) {
    ipAddress = "";
    portNumber = 0;
    ripId = "";
    cascadeChannel = 0;
    deviceID = "";
    name = "";
    ucc = true;
    apcp = false;
    connectionType = decodeText("");
    deviceType = decodeText("");
    pppEnabled = false;
    videoEncryptionEnabled = false;
    toolbarShown = true;
    ipAddress = szIP;
    deviceID = szDevID;
    name = szServer;
    apcp = apcpEnabled;
  }

  /** @return The IP Address of the server. \n */
  public final String getIPAddress() {
    return ipAddress;
  }

  /** @return The port number of the server. \n */
  public final int getPortNumber() {
    return portNumber;
  }

  /** @return The RIC Id of the server. \n */
  public final String getRIPId() {
    return ripId;
  }

  /** @return The cascade number. \n */
  public final int getCascadeChannel() {
    return cascadeChannel;
  }

  /** @return The device ID of the application. \n */
  public final String getDeviceID() {
    return deviceID;
  }

  /** @return The connection type of thr server. \n */
  public final String getConnectionType() {
    return connectionType;
  }

  /** @return The device type of the server. \n */
  public final String getDeviceType() {
    return deviceType;
  }

  public final boolean isPPPEnabled() {
    return pppEnabled;
  }

  public final boolean isEmbeddedAppliance() {
    return deviceType.compareToIgnoreCase(decodeText("")) == 0
        || deviceType.compareToIgnoreCase(decodeText("")) == 0;
  }

  public final boolean isConnectionTCP() {
    return deviceType.compareToIgnoreCase(decodeText("")) == 0
        || deviceType.compareToIgnoreCase(decodeText("")) == 0;
  }

  public final boolean isVideoEncryptionEnabled() {
    return videoEncryptionEnabled;
  }

  public final String getServerName() {
    return getDisplayName();
  }

  /** @return whether the toolbar should be shown */
  public final boolean showToolbar() {
    return toolbarShown;
  }

  private String getStringParam(String s) {
    int firstAmpPos = s.indexOf("");
    int firstSpacePos = s.indexOf(" ");
    int endPos = 0;
    // The value ends at the first separator found, or at the end of the string
    if (firstAmpPos < 0 || firstSpacePos >= 0) {
      if (firstAmpPos < 0 || firstSpacePos < 0) {
        if (firstSpacePos >= 0) {
          endPos = firstSpacePos;
        } else {
          endPos = s.length();
        }
      } else {
        endPos = (firstAmpPos > firstSpacePos) ? firstSpacePos : firstAmpPos;
      }
    } else {
      endPos = firstAmpPos;
    }
    return s.substring(0, endPos);
  }

  private int getIntParam(String s) throws NumberFormatException {
    int firstAmpPos = s.indexOf("");
    int firstSpacePos = s.indexOf(" ");
    int endPos = 0;
    // The value ends at the first separator found, or at the end of the string
    if (firstAmpPos < 0 || firstSpacePos >= 0) {
      if (firstAmpPos < 0 || firstSpacePos < 0) {
        if (firstSpacePos >= 0) {
          endPos = firstSpacePos;
        } else {
          endPos = s.length();
        }
      } else {
        endPos = (firstAmpPos > firstSpacePos) ? firstSpacePos : firstAmpPos;
      }
    } else {
      endPos = firstAmpPos;
    }
    return (new Integer(s.substring(0, endPos))).intValue();
  }

  public String getDisplayName() {
    String sRtn;
    if (name.length() != 0) {
      sRtn = name;
    } else if (ripId.length() > 0) {
      if (cascadeChannel > 0) {
        Object messageArguments[] = {ripId, Integer.toString(cascadeChannel)};
        sRtn = MessageFormat.format(resources.getString(decodeText("")),
            messageArguments);
      } else {
        sRtn = ripId;
      }
    } else if (this.portNumber <= 0) {
      sRtn = resources.getString(decodeText(""));
    } else if (this.cascadeChannel > 0) {
      Object messageArguments[] = {Integer.toString(this.portNumber),
        Integer.toString(this.cascadeChannel)};
      sRtn = MessageFormat.format(resources.getString(decodeText("")),
          messageArguments);
    } else {
      sRtn = Integer.toString(this.portNumber);
    }
    return sRtn;
  }

  /** @return True if the UCC is turned on. False otherwise. \n */
  public boolean getUCC() {
    return ucc;
  }

  /** @return True if the APCP is turned on. False otherwise. \n */
  public boolean hasApcp() {
    return apcp;
  }

  public String toString()
  {
    StringBuffer returnVal = new StringBuffer();
    returnVal.append(name);
    returnVal.append("");
    returnVal.append(ipAddress);
    returnVal.append("");
    returnVal.append(deviceID);
    returnVal.append("");
    returnVal.append(ripId);
    returnVal.append("");
    returnVal.append(Integer.toString(portNumber));
    returnVal.append("");
    returnVal.append(Integer.toString(cascadeChannel));
    return returnVal.toString();
  }
  private static String decodeText(String text)
  {
    char[] chars = text.toCharArray();
    int i = chars.length;
    for (int j = 0; j < i; j++)
      switch (j % 5)
      {
      case 0:
        chars[j] = (char)(chars[j] ^ 0x10);
        break;
      case 1:
        chars[j] = (char)(chars[j] ^ 0x4B);
        break;
      case 2:
        chars[j] = (char)(chars[j] ^ 0x7A);
        break;
      case 3:
        chars[j] = (char)(chars[j] ^ 0x13);
        break;
      default:
        chars[j] = (char)(chars[j] ^ 0x3);
      }
    return new String(chars);
  }
}

/*
 * Holds the connection details for one viewer session and turns them into a single path argument
 * string. The constructor sets most fields, and channel, device ID, server name and login timeout
 * can be changed afterwards; createPathArgument reads the fields when it is called, so those
 * setters must run first to take effect. The labels and separators in the path come from a static
 * table that decode fills once, when the class loads. Port, rip ID, channel and server name are
 * added only when non-empty, while device ID, the security flag and the timeout are always added.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;

public class ViewerCmdLinePathInfo
{
   protected String ipAddress;
   private int applianceID;
   protected String port;
   protected String ripID;
   protected String channel;
   protected int deviceID;
   protected String serverName;
   protected boolean usingCacheCred = false;
   protected boolean secureConnection = false;
   /**
    * Not a constructor argument, so the path carries 0 unless setLoginTimeout is called before
    * createPathArgument.
    */
   protected int loginTimeout = 0;

   // Stored path strings, decoded once when the class is loaded
   private static final String[] STRINGS;

   static
   {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
      STRINGS = new String[encoded.length];
      for (int k = 0; k < encoded.length; k++)
      {
         // Decoding in array order keeps each STRINGS index matched to its encoded entry.
         STRINGS[k] = decode(encoded[k]);
      }
   }

   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
         int key;
         // The XOR key cycles every five characters by position; for example, index 7 gives 7 % 5
         // = 2, so key 1.
         switch (k % 5)
         {
            case 0:
               key = 89;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 90;
               break;
            default:
               key = 4;
               break;
         }
         chars[k] = (char)(chars[k] ^ key);
      }
      return new String(chars).intern();
   }

   public ViewerCmdLinePathInfo(int applianceID, String ipAddress, String port,
         String ripID, String channel, int deviceID, String serverName,
         boolean usingCacheCred, boolean secureConnection)
   {
      this.ipAddress = ipAddress;
      this.applianceID = applianceID;
      this.port = port;
      this.ripID = ripID;
      this.channel = channel;
      this.deviceID = deviceID;
      this.serverName = serverName;
      this.usingCacheCred = usingCacheCred;
      this.secureConnection = secureConnection;
   }

   public int getApplianceID()
   {
      return this.applianceID;
   }

   public String getIpAddress()
   {
      return this.ipAddress;
   }

   public String getPort()
   {
      return this.port;
   }

   public String getRipID()
   {
      return this.ripID;
   }

   public String getChannel()
   {
      return this.channel;
   }

   public void setChannel(String channel)
   {
      this.channel = channel;
   }

   public int getDeviceID()
   {
      return this.deviceID;
   }

   public void setDeviceID(int deviceID)
   {
      this.deviceID = deviceID;
   }

   public String getServerName()
   {
      return this.serverName;
   }

   public void setServerName(String serverName)
   {
      this.serverName = serverName;
   }

   public boolean isUsingCacheCred()
   {
      return this.usingCacheCred;
   }

   public int getLoginTimeout()
   {
      return this.loginTimeout;
   }

   public void setLoginTimeout(int loginTimeout)
   {
      this.loginTimeout = loginTimeout;
   }

   public String createPathArgument()
   {
      // The path always starts with two table entries followed by the raw IP address.
      String path = STRINGS[4] + STRINGS[10] + ipAddress;

      if (this.port.length() > 0)
      {
         // Leading non-digits are skipped, so "tcp8080" adds "8080"; a non-empty port with no
         // digit adds nothing.
         for(int i = 0; i < this.port.length(); i++)
         {
            char ch = this.port.charAt(i);
            if (Character.isDigit(ch))
            {
               String temp = this.port
                     .substring(i);
               path += STRINGS[8] + temp;
               break;
            }
         }

      }

      if (this.ripID.length() > 0)
      {
         path += STRINGS[3] + this.ripID;
      }

      if (this.channel.length() > 0)
      {
         // Same digit scan as the port, so "ch12" adds "12".
         for(int i = 0; i < this.channel.length(); i++)
         {
            char ch = this.channel.charAt(i);
            if (Character.isDigit(ch))
            {
               String temp = this.channel
                     .substring(i);
               path += STRINGS[11] + temp;
               break;
            }
         }

      }

      // The device ID is added unconditionally, including 0.
      path += STRINGS[0] + this.deviceID;

      if (this.serverName.length() > 0)
      {
         path += STRINGS[7] + this.serverName;
      }

      // Exactly one of two entries is added, depending on the secure flag.
      path += this.secureConnection ? STRINGS[9] : STRINGS[2];

      // When caching is unsupported, the credential part is left out entirely rather than sent as
      // false.
      if (AVWorksBranding.isCacheCredSupported())
      {
         path += this.usingCacheCred ? STRINGS[6] : STRINGS[1];
      }

      path += STRINGS[5] + this.loginTimeout;
      return path;
   }
}

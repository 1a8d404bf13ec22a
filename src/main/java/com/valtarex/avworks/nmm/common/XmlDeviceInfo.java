package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * XmlDeviceInfo
 * 
 * Description: This class extends the ServerInfo class to include additional XML device related
 * information.
 */
public class XmlDeviceInfo
   extends ServerInfo
{
   /**
    * Constructor used to create an XmlDeviceInfo instance.
    * @param name default name of the XML device
    */
   public XmlDeviceInfo(String name)
   {
      super(IDCache.getNextID(), "", "",
            "", -1);

      if (name == null)
         return;

      defaultName = name;
   }

   /**
    * Constructor that creates an XmlDeviceInfo instance from a ServerInfo instance.
    * @param info ServerInfo instance that holds the data needed
    */
   public XmlDeviceInfo(ServerInfo info)
   {
      super(info);
      if (info instanceof XmlDeviceInfo)
      {
         defaultName = ((XmlDeviceInfo)info).getDefaultName();
      }
      else
      {
         try
         {
            // get the default name
            defaultName = ServerPropertiesDb.getStringValue(info.getID(), STRINGS[4],
                  "");

            // get the connection Type
            connectionType = ServerPropertiesDb.getStringValue(info.getID(),
                  STRINGS[7], "");

            // get the supported actions
            supportedActions = ServerPropertiesDb.getStringValue(info.getID(),
                  STRINGS[6], "");

            // get the custom parms
            customParm1 = ServerPropertiesDb.getStringValue(info.getID(),
                  STRINGS[3], "");
            customParm2 = ServerPropertiesDb.getStringValue(info.getID(),
                  STRINGS[5], "");
            customParm3 = ServerPropertiesDb.getStringValue(info.getID(),
                  STRINGS[2], "");
         }
         catch (ExceptionRequestFailed e)
         {
            // the lookup failed, so leave the default name blank
            defaultName = "";
         }
      }
   }

   /**
    * setSupportedActions
    * Description: Sets the actions supported by this device.
    * @param str supported actions
    */
   public void setSupportedActions(String str)
   {
      supportedActions = str;
   }

   /**
    * getSupportedActions
    * Description: Returns the actions supported by this device.
    */
   public String getSupportedActions()
   {
      return supportedActions;
   }

   /**
    * isActionSupported
    * Description: Returns boolean indicating if the given "action" is supported by this server.
    * @param action String
    */
   public boolean isActionSupported(String action)
   {
      int index = supportedActions.indexOf(action);
      return ((index >= 0) ? true : false);
   }

   /**
    * getDefaultName
    * Description: Returns the default name of this device.
    * @return String representing the default name of the device.
    */
   public String getDefaultName()
   {
      return defaultName;
   }

   /**
    * setConnectionType
    * Description: Sets the type of connection which this device supports.
    * @param type
    */
   public void setConnectionType(String type)
   {
      connectionType = type;
   }

   /**
    * getConnectionType
    * Description: Gets the type of connection which this device is using.
    * @return String representing the current connection type.
    */
   public String getConnectionType()
   {
      return connectionType;
   }

   /**
    * setOnline
    * Description: Set if device currently online
    * @param state
    */
   public void setOnline(boolean state)
   {
      online = state;
   }

   /**
    * isOnline
    * Description: Check if device is currently online
    * @return boolean
    */
   public boolean isOnline()
   {
      return online;
   }

   /**
    * toString
    * Description: Returns string representation of the DeviceInfo.
    */
   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append(STRINGS[1]).append(getID())
            .append(
                  STRINGS[0])
            .append(getName());
      return builder.toString();
   }

   /**
    * getCustomParm1
    * Description: returns the value stored in the first custom parameter
    * @return String containing value of the first custom parameter
    */
   public String getCustomParm1()
   {
      return customParm1;
   }

   /**
    * setCustomParm1
    * Description: set the value of the first custom parameter
    * @param parm
    */
   public void setCustomParm1(String parm)
   {
      customParm1 = parm;
   }

   /**
    * getCustomParm2
    * Description: returns the value stored in the second custom parameter
    * @return String containing value of the second custom parameter
    */
   public String getCustomParm2()
   {
      return customParm2;
   }

   /**
    * setCustomParm2
    * Description: set the value of the second custom parameter
    * @param parm
    */
   public void setCustomParm2(String parm)
   {
      customParm2 = parm;
   }

   /**
    * getCustomParm3
    * Description: returns the value stored in the third custom parameter
    * @return String containing value of the third custom parameter
    */
   public String getCustomParm3()
   {
      return customParm3;
   }

   /**
    * setCustomParm3
    * Description: set the value of the third custom parameter
    * @param parm
    */
   public void setCustomParm3(String parm)
   {
      customParm3 = parm;
   }


   // Variables
   private String defaultName = "";
   private String connectionType = "";
   private String supportedActions = "";
   private boolean online = true;
   protected String customParm1 = null;
   protected String customParm2 = null;
   protected String customParm3 = null;

   // Stored keys and display strings, decoded once when the class is loaded
   private static final String[] STRINGS;

   static
   {
      String[] encoded = { "", "", "", "", "", "", "", "" };
      STRINGS = new String[encoded.length];
      for (int k = 0; k < encoded.length; k++)
      {
         STRINGS[k] = decode(encoded[k]);
      }
   }

   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
         int key;
         switch (k % 5)
         {
            case 0:
               key = 126;
               break;
            case 1:
               key = 26;
               break;
            case 2:
               key = 92;
               break;
            case 3:
               key = 92;
               break;
            default:
               key = 2;
               break;
         }
         chars[k] = (char)(chars[k] ^ key);
      }
      return new String(chars).intern();
   }
}

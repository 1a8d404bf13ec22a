package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceInfo;

import java.io.Serializable;

/**
 * XmlAdapterInfo
 * 
 * Description: This class identifies an adapter and its connection to an XML device.
 */
public class XmlAdapterInfo
   extends InterfaceInfo
   implements Serializable
{
   /**
    * Constructor used to create an XmlAdapterInfo instance.
    * @param devID device ID to identify which device the adapter belongs to
    */
   public XmlAdapterInfo(int devID)
   {
      super(
            IDCache.getNextID(),
            devID,
            -1,
            "",
            0,
            0);
   }

   /**
    * Constructor used to create an XmlAdapterInfo instance.
    * @param intID first identifier passed to the interface
    * @param devID second identifier passed to the interface
    * @param connID connection ID related to this interface
    */
   public XmlAdapterInfo(int intID, int devID, int connID)
   {
      super(
            IDCache.getNextID(),
            intID,
            devID,
            "",
            1,
            connID);
   }

   /**
    * Constructor that creates an XmlAdapterInfo instance from an InterfaceInfo instance.
    * @param info InterfaceInfo reference that holds the data needed
    */
   public XmlAdapterInfo(InterfaceInfo info)
   {
      super(info);
   }

   /**
    * setName
    * Description: Sets the name of this adapter.
    * 
    * @param name of this interface
    */
   @Override
   public void setName(String name)
   {
      super.setName(name);
   }

   /**
    * getType
    * Description: Retrieve the adapter type.
    * @return String containing the XML adapter type.
    */
   public String getType()
   {
      return type;
   }

   /**
    * setType
    * Description: Set type of XML adapter.
    * @param name Adapter type
    */
   public void setType(String name)
   {
      type = name == null ? "" : name;
   }

   /**
    * setOnline
    * Description: Set if adapter currently online
    * @param state
    */
   public void setOnline(boolean state)
   {
      online = state;
   }

   /**
    * isOnline
    * Description: Check if adapter is currently online
    * @return boolean
    */
   public boolean isOnline()
   {
      return online;
   }

   /**
    * toString
    * Description: Returns string representation of XML Adapter info.
    */
   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append(getName()).append(
            STRINGS[0]).append(getApplianceID())
            .append(
            STRINGS[3]).append(getPortNum())
            .append(online ? "" : STRINGS[1]);

      if (getConnType() == 0)
      {
         return builder.toString();
      }
      else if (getConnType() == 1)
      {
         builder.append(
               STRINGS[4])
               .append(getConnID());
      }
      else
      {
         builder.append(
               STRINGS[2])
               .append(getConnID());
      }
      return builder.toString();
   }

   // Variables
   private boolean online;

   String type = "";

   // Stored display strings, decoded once when the class is loaded
   private static final String[] STRINGS;

   static
   {
      String[] encoded = { "", "", "", "", "" };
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
               key = 79;
               break;
            case 1:
               key = 14;
               break;
            case 2:
               key = 73;
               break;
            case 3:
               key = 91;
               break;
            default:
               key = 88;
               break;
         }
         chars[k] = (char)(chars[k] ^ key);
      }
      return new String(chars).intern();
   }

}

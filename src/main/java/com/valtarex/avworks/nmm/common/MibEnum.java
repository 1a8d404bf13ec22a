package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringArray;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * A generic class to convert numeric SNMP enumeration values
 * to the correct text equivalent, and vice versa.
 */

public class MibEnum
{
    static ResourceManager resourceManager;
    protected static Vector enumLists;
    private static final String[] strings;        
    
    public static final String notFoundValue;

    // Decode the strings and get the resource manager for them.
    static
    {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };

        resourceManager = ResourceManager.getManager(decode(""));
        notFoundValue = resourceManager.getString(decode(""));

        enumLists = new Vector();

    }

    // Reverses the XOR mask applied to the stored strings.
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

  
/**
 * Registers each lookup list used by the MibEnum routines
 * 
 * @param  enumOID The OID to be looked up
 * @param  list An array of MibEnumObjects as defined in the Mib
 **/
        
    public static void registerEnumerationList(String enumOID,
                                               MibEnumObject[] list)
    {
        enumLists.addElement(new NameValue(enumOID,list));
    }

    
/**
 * Returns the String value that corresponds to the specified numeric value.
 * 
 * @param  enumOID The OID to be looked up
 * @param  value The value to be looked up
 * @return The string corresponding to the specified numeric value, or the
 *         not-found text if there is none.
 * @exception ExceptionUnknownMibName if the OID is not in the database.
 **/
    public static String getEnumForValue(String enumOID, int value)
        throws ExceptionUnknownMibName, ExceptionBadEnumValue
    {
        MibEnumObject[] list = getMibEnumTable(enumOID);
        if (list == null)
            throw new ExceptionUnknownMibName(enumOID);

        
        int specificOidIndex = getOidNameIndex(list, enumOID);
        if (specificOidIndex == -1)
            throw new ExceptionUnknownMibName(enumOID);
        
        String matchingOID = list[specificOidIndex].getOidName();
        
        String nextOID;
        for (int i = specificOidIndex; i < list.length; ++i)
        {
            nextOID = list[i].getOidName();
            
            if (nextOID != null && !nextOID.equals(matchingOID))
                return notFoundValue;
            if (value == list[i].getIntValue())
                return list[i].getStrValue();
        }
        
        return notFoundValue;
    }

    
/**
 * Returns the numeric value that corresponds to the specified String value.
 * 
 * @param  enumOID The OID to be looked up
 * @param  value The string value to be looked up
 * @return The numeric value corresponding to the specified string
 * @exception ExceptionUnknownMibName if the OID is not in the database.
 * @exception ExceptionBadEnumValue if the value is not in the database.
 **/

    public static int getValueForEnum(String enumOID,
                                      String value)
        throws ExceptionUnknownMibName, ExceptionBadEnumValue
    {
        MibEnumObject[] list = getMibEnumTable(enumOID);
        if (list == null)
            throw new ExceptionUnknownMibName(enumOID);
        
        
        int specificOidIndex = getOidNameIndex(list, enumOID);
        if (specificOidIndex == -1)
            throw new ExceptionUnknownMibName(enumOID);
        
        String nextOID;
        String matchingOID = list[specificOidIndex].getOidName();
        int retval = -1;
        for (int i = specificOidIndex; i < list.length; ++i)
        {
            nextOID = list[i].getOidName();

            if (nextOID != null && !nextOID.equals(matchingOID))
                break;
            
            if (value.equals(list[i].getStrValue()))
            {
                retval = list[i].getIntValue();
                break;
            }
        }
        
        if (retval == -1)
            throw new ExceptionBadEnumValue(value);
        
        return retval;
    }


/**
 * Returns a list of possible values in String form for the specified oid.
 * 
 * @param  enumOID The OID to be looked up
 * @return StringArray of values corresponding to the oid
 * @exception ExceptionUnknownMibName if the OID is not in the database.
 **/

    public static StringArray getEnumsForOID(String enumOID)
        throws ExceptionUnknownMibName
    {
        MibEnumObject[] list = getMibEnumTable(enumOID);
        if (list == null)
            throw new ExceptionUnknownMibName(enumOID);
        
        int specificOidIndex = getOidNameIndex(list, enumOID);
        if (specificOidIndex == -1)
            throw new ExceptionUnknownMibName(enumOID);
        
        StringArray retval = new StringArray();
        String matchingOID = list[specificOidIndex].getOidName();
        String nextOID;
        for (int i = specificOidIndex; i < list.length; ++i)
        {
            nextOID = list[i].getOidName();
            
            if (nextOID != null && !nextOID.equals(matchingOID))
                break;
            retval.addElement(list[i].getStrValue());
        }
        
        return retval;
    }
    

/**
 * Returns a list of possible values as MibEnumObjects for the 
 * specified oid.
 * 
 * @param  enumOID The OID to be looked up
 * @return MibEnumObject array of values corresponding to the oid
 * @exception ExceptionUnknownMibName if the OID is not in the database.
 **/

    public static MibEnumObject[] getEnumObjectsForOID(String enumOID)
        throws ExceptionUnknownMibName
    {
        MibEnumObject[] list = getMibEnumTable(enumOID);
        if (list == null)
            throw new ExceptionUnknownMibName(enumOID);
        
        int specificOidIndex = getOidNameIndex(list, enumOID);
        if (specificOidIndex == -1)
            throw new ExceptionUnknownMibName(enumOID);
        
        Vector retval = new Vector(20);
        
        
        String matchingOID = list[specificOidIndex].getOidName();
        String nextOID;
        for (int i = specificOidIndex; i < list.length; ++i)
        {
            nextOID = list[i].getOidName();
            if (nextOID != null && !nextOID.equals(matchingOID))
                break;
            retval.addElement(list[i]);
        }
        MibEnumObject[] retvalArray = new MibEnumObject[retval.size()];
        for (int i = 0, size = retval.size(); i < size; ++i)
            retvalArray[i] = (MibEnumObject)retval.elementAt(i);
        
        return retvalArray;
    }


    private static MibEnumObject[] getMibEnumTable(String enumOID)
    {
        NameValue nv;
        MibEnumObject[] list = null;
        for (int i = 0; i < enumLists.size(); ++i)
        {
            nv = (NameValue)enumLists.elementAt(i);
            if (enumOID.startsWith(nv.getName()))
                list = (MibEnumObject[])nv.getValue();
        }
        return list;
    }



    private static int getOidNameIndex(MibEnumObject[] list, String enumOID)
    {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer st = new StringTokenizer(enumOID,
                                                 "");
        while (st.hasMoreTokens())
        {
            String next = st.nextToken();
            if (!Character.isDigit(next.charAt(0)))
            {
                buffer.append(next);
                buffer.append('.');
            }
            else
            {
                break;
            }
        }

        if (buffer.charAt(buffer.length() - 1) == '.')
            buffer.setLength(buffer.length() - 1);
        
        String specificOidName = buffer.toString();
            
        String oidName = "";

        for (int i = 0; i < list.length; ++i)
        {
            oidName = list[i].getOidName();
            if (oidName != null && oidName.equals(specificOidName))
            {
                return i;
            }
        }
        return -1;
    }



    public static void main(String[] args)
    {
        try
        {
            StringArray saTest = 
                getEnumsForOID(strings[3]);
            String temp = 
                MibEnum.getEnumForValue(strings[13], 1);
            int temp2 = 
                MibEnum.getValueForEnum(strings[6], 
                                        strings[1]);                                        
            
            temp2 = MibEnum.getValueForEnum(strings[0], 
                                            strings[11]);
            temp2 = MibEnum.getValueForEnum(strings[4], 
                                            strings[12]);
            temp2 = MibEnum.getValueForEnum(strings[10], 
                                            strings[5]);
            System.out.println(strings[9] + temp);
            temp2 = MibEnum.getValueForEnum(strings[7], 
                                            strings[2]);
        }
        catch (ExceptionUnknownMibName e)
        {
            System.out.println(strings[8] +
                               e.getMessage());
        }
        catch (ExceptionBadEnumValue e)
        {
            System.out.println(e.getMessage());
        }            
    }

}

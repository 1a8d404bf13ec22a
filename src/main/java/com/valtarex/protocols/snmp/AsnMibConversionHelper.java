package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.IpAddress;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a helper class used to convert MIB constructs from Java objects to ASN.1
 * objects and back.  The following items are converted between Java and ASN:
 * 
 * <table border='1' cellspacing='0' cellpadding='1'>
 * <tr><th><b>Asn Class</b></th><th><b>Java Object</b></th><th><b>MIB Construct</b></th></tr>
 * <tr><td>AsnOctetString</td><td>String</td><td>DisplayString</td></tr>
 * <tr><td>AsnOctetString</td><td>java array of bytes</td><td>OctetString</td></tr>
 * <tr><td>AsnOctetString</td><td>java array of bytes (MAC Address)</td><td>MacAddress</td></tr>
 * <tr><td>AsnInteger32/AsnUnsigned32</td><td>Number</td><td>INTEGER, Counter, Gauge, TimeTicks</td></tr>
 * <tr><td>AsnObjectIdentifier</td><td>String</td><td>Object Identifier</td></tr>
 * <tr><td>AsnIpAddress</td><td>IpAddress</td><td>Network Address</td></tr>
 * </table><br>
 *
 */
public class AsnMibConversionHelper {
  
  /**
   * This class is not intented to be instantiated
   */
  private AsnMibConversionHelper(){
  }
  
  /**
   * Converts a Java <CODE>Object</CODE> to it's ASN representation based on
   * the MibType of the object.
   * 
   * @param valueObj The Java <CODE>Object</CODE> to convert into an <CODE>AsnObject</CODE>.
   * @param mibNode The <CODE>MibNode</CODE> describing the object to convert.
   * 
   * @return The converted ASN object.
   */
  public static AsnObject convertFromJavaToAsn(Object valueObj, MibNode mibNode) {
    /* ****************************************************/
    /*             Check for a symbol                     */
    /* ****************************************************/
    if(mibNode != null && valueObj instanceof String) {
      // A string naming a symbol is replaced by that symbol's value before conversion; other
      // strings are converted as they are.
      Map symbols = mibNode.getSymbols();
      
      if(symbols.containsKey(valueObj)) {
        valueObj = symbols.get(valueObj);
      }
    }
    
    /* ****************************************************/
    /*      Check for the ASN object and return it        */
    /* ****************************************************/
    if(valueObj == null) {
      // A null value, including a symbol mapped to null, is sent as AsnNull.
      return new AsnNull();
    } else if(valueObj instanceof AsnObject) {
      // A ready AsnObject is sent unchanged, whatever the node type.
      return (AsnObject)valueObj;
    }
    
    /* ****************************************************/
    /*      Convert the object from Java to ASN           */
    /* ****************************************************/
    if(mibNode == null) {
      return convertToUnknown(valueObj);
    } else {
      AsnObject asnObj = null;
      
      // Dispatch on the MIB node type
      switch(mibNode.getType()) {
      case MibNode.TYPE_BYTE_ARRAY:
        asnObj = convertToByteArray(valueObj);
        break;
      case MibNode.TYPE_UTF8_STRING:
        asnObj = convertToString(valueObj, "utf-8");
        break;
      case MibNode.TYPE_INTEGER:
        asnObj = convertToInteger(valueObj);
        break;
      case MibNode.TYPE_IP_ADDRESS:
        asnObj = convertToIpAddress(valueObj);
        break;
      case MibNode.TYPE_MAC_ADDRESS:
        asnObj = convertToMacAddress(valueObj);
        break;
      case MibNode.TYPE_ASCII_STRING:
        asnObj = convertToString(valueObj, "us-ascii");
        break;
      }
      if(asnObj != null) {
        return asnObj;
      } else {
        return convertToUnknown(valueObj);
      }
    }
  }
  
  /* ******************************************************************
   * 
   *            --- Begin ASN Conversion Methods ---
   *            
   * ******************************************************************
   */
  /**
   * Converts the passed in Java Object to an AsnOctetString class. The folling
   * Java items can be converted to an AsnOctetString:
   * <ul>
   * <li>byte[] - using {@link AsnOctetString#AsnOctetString(byte[])}</li>
   * <li>char[], String, Float, Double, etc - Take it's string representation and encode
   *                                          it with the given encoding</li>
   * </ul>
   * 
   * @param valueObj The object to convert to an AsnOctetString.
   * @param szEncoding The character encoding used for the string representation.
   * @return The converted ASN.1 AsnOctetString.
   */
  private static AsnOctetString convertToString(Object valueObj, String szEncoding) {
    // Raw bytes are sent unchanged; the encoding applies only to string forms.
    if(valueObj instanceof byte[]) {
      return new AsnOctetString((byte[])valueObj);
    } else {
      try {
        return new AsnOctetString(TypeConversion.asString(valueObj).getBytes(szEncoding));
      } catch(UnsupportedEncodingException ex) {
        Trace.logError("AsnMibConversionHelper:convertToString", "Unsupported Encoding? " + szEncoding, ex);
        // Returning null makes the caller fall back to convertToUnknown.
        return null;
      }
    }
  }
  
  /**
   * Converts the passed in Java Object to an AsnOctetString class using
   * <CODE>TypeConversion.asByteArray</CODE>.
   * 
   * @param valueObj The object to convert to an AsnOctetString.
   * @return The converted ASN.1 AsnOctetString, or null if it cannot be converted.
   */
  private static AsnOctetString convertToByteArray(Object valueObj) {
    byte[] bytes = TypeConversion.asByteArray(valueObj);
    
    if(bytes != null) {
      return new AsnOctetString(bytes);
    }
    
    return null;
  }
  
  /**
   * Converts the passed in Java Object to an AsnUnsigned32/AsnInteger32 class. 
   * <ul>
   * <li>Number - if the number is less than 2^31 - 1 convert it to an AsnInteger32
   *              otherwise convert it to AsnUnsigned32.</li>
   * </ul>
   * 
   * @param valueObj The object to convert to an AsnUnsigned32/AsnInteger32.
   * @return The converted ASN.1 AsnUnsigned32/AsnInteger32.
   */
  private static AsnObject convertToInteger(Object valueObj) {
    long value = TypeConversion.asLong(valueObj);
    
    // The test is strict, so exactly 2147483647 becomes AsnUnsigned32. Below it, the int cast
    // keeps only the low 32 bits, so a long under Integer.MIN_VALUE changes value.
    if(value < Integer.MAX_VALUE) {
      return new AsnInteger32((int)value);
    } else {
      return new AsnUnsigned32(65, value);
    }
  }
  
  /**
   * Converts the passed in Java Object to an AsnIpAddress class using
   * <CODE>TypeConversion.asIpAddress</CODE>. A blank value is converted
   * to 0.0.0.0.
   * 
   * @param valueObj The object to convert to an AsnIpAddress.
   * @return The converted ASN.1 AsnIpAddress.
   */
  private static AsnIpAddress convertToIpAddress(Object valueObj) {
    IpAddress ip = TypeConversion.asIpAddress(valueObj);

    if(ip == null) {
      // This is not one of the supported types.  A blank value
      // becomes the address 0.0.0.0.
      String value = TypeConversion.asString(valueObj, "");
      
      if("".equals(value)) {
        return (new AsnIpAddress(new byte[]{0,0,0,0}));
      } else {
        throw new IllegalArgumentException(valueObj + " could not be converted to an IpAddress");
      }
    } else {
      // This value can be represented as a byte array so use a
      // byte array copy to create a AsnIpAddress and return it 
      return (new AsnIpAddress(ip.getBytes()));
    }
  }
  
  /**
   * Converts the passed in Java Object to an AsnOctetString class. The folling
   * Java items can be converted to an AsnOctetString:
   * <ul>
   * <li>byte[] - using {@link AsnOctetString#AsnOctetString(byte[])}</li>
   * </ul>
   * 
   * @param valueObj The object to convert to an AsnOctetString.
   * @return The converted ASN.1 AsnOctetString.
   */
  private static AsnOctetString convertToMacAddress(Object valueObj) {
    byte[] bytes = TypeConversion.asByteArray(valueObj);
    
    if(bytes != null) {
      return new AsnOctetString(bytes);
    }
    
    // Returning null makes the caller fall back to convertToUnknown.
    return null;
  }
  
  /**
   * Method which attempts to convert an unknown type object
   * to an ASN object based on its Java class.  Byte and char arrays
   * become octet strings, addresses become <CODE>AsnIpAddress</CODE>,
   * numbers become integers and anything else is converted through
   * its string representation.
   * 
   * @param valueObj The object to be converted.
   * 
   * @return The ASN converted object.
   */
  private static AsnObject convertToUnknown(Object valueObj) {
    if(valueObj instanceof byte[]) {
      return new AsnOctetString((byte[])valueObj);
    } else if(valueObj instanceof char[]) { 
      try {
        // A char[] is encoded as UTF-8 bytes.
        return new AsnOctetString(new String((char[])valueObj).getBytes("utf-8"));
      } catch(UnsupportedEncodingException ex) {
        Trace.logError("AsnMibConversionHelper:convertToUnknown", "UTF-8 Unsupported?", ex);
        return null;
      }
    } else if(valueObj instanceof IpAddress) {
      return new AsnIpAddress(((IpAddress)valueObj).getBytes());
    } else if(valueObj instanceof InetAddress) {
      return new AsnIpAddress(((InetAddress)valueObj).getAddress());
    } else if(valueObj instanceof Number) {
      long value = ((Number)valueObj).longValue();
      
      // Same threshold as convertToInteger: exactly 2147483647 and above become AsnUnsigned32.
      if(value < Integer.MAX_VALUE) {
        return new AsnInteger32((int)value);      
      } else {
        return new AsnUnsigned32(65, value);   
      }
    } else {
      // Everything else, including String, goes through its string form.
      return new AsnOctetString(TypeConversion.asString(valueObj));
    }
  }
  
  /**
   * Converts an ASN.1 object to a Java object depending on the type of object and
   * the passed in <CODE>MibNode</CODE>.  If the <CODE>MibNode</CODE> object is
   * null then this method will choose the best possible option based on the following
   * criteria:<OL>
   * <LI>If the value is an Integer then return an Integer.</LI>
   * <LI>If the value is an Unsigned Integer then return a Long.</LI>
   * <LI>If the value is an Object Identifier then return its dotted string.</LI>
   * <LI>If the value is an Octet String then return its bytes.</LI>
   * <LI>If the value is an IP Address then return an IpAddress.</LI>
   * <LI>Else return the string representation.</LI>
   * </OL>
   * 
   * @param asnObj The ASN.1 object to be converted to a Java object.
   * @param mibNode The <CODE>MibNode</CODE> representing the object.
   * 
   * @return The Java object.
   */
  public static Object convertFromAsnToJava(AsnObject asnObj, MibNode mibNode) {
    // Get the best possible value for this object if the mibNode is null.
    // This is done by doing the following:
    // 1. If the asnObj is an integer return (int)asnObj;
    // 2. If the asnObj is an unsigned integer return (long)asnObj;
    // 3. If the asnObj is an ipAddress return (IpAddress)asnObj;
    // 4. Else return asnObj.toString();
    Object returnObj = null;
    
    // AsnNull is returned as null before any type or symbol handling.
    if(asnObj instanceof AsnNull) {
      // AsnNull's return null
      return null;
    } else if(asnObj instanceof AsnInteger32) {
      returnObj = new Integer(((AsnInteger32)asnObj).getIntegerValue());
    } else if(asnObj instanceof AsnUnsigned32) {
      returnObj = new Long(((AsnUnsigned32)asnObj).getUnsignedValue());
    } else if(asnObj instanceof AsnObjectIdentifier) {
      returnObj = ((AsnObjectIdentifier)asnObj).getStringValue();
    } else if(asnObj instanceof AsnOctetString) {
      returnObj = ((AsnOctetString)asnObj).getOctetStringValue();
    } else if(asnObj instanceof AsnIpAddress) {
      // An address that IpAddress rejects leaves returnObj null.
      try {
        returnObj = new IpAddress(((AsnIpAddress)asnObj).getIpAddressValue());
      } catch(ExceptionInvalidArgument ex) {
        // Value cannot be represenetd as an IP Address
      }
    } else {
      returnObj = asnObj.toString();
    }
    
    // Kept so that a type conversion yielding null falls back to the raw value.
    Object defaultObj = returnObj;
    
    if(mibNode != null) {
      // Now convert the value based on the MibType if possible
      try {
        // Types without a case keep the raw conversion above.
        switch(mibNode.getType()) {
        case MibNode.TYPE_INTEGER:
          returnObj = TypeConversion.asNumber(returnObj);
          break;
        case MibNode.TYPE_UTF8_STRING:
          returnObj = TypeConversion.asString(returnObj);
          break;
        case MibNode.TYPE_BYTE_ARRAY:
          returnObj = TypeConversion.asByteArray(returnObj);
          break;
        case MibNode.TYPE_IP_ADDRESS:
          returnObj = TypeConversion.asIpAddress(returnObj);
          break;
        case MibNode.TYPE_MAC_ADDRESS:
          returnObj = TypeConversion.asMacAddress(returnObj);
          break;
        case MibNode.TYPE_FLOAT:
          if(!(returnObj instanceof Number)) {
            returnObj = new Double(returnObj.toString());
          }
          break;
        case MibNode.TYPE_ASCII_STRING:
          // Raw bytes are decoded as US-ASCII for this type.
          if(returnObj instanceof byte[]) {
            returnObj = new String((byte[])returnObj, "us-ascii");
          } else {
            returnObj = TypeConversion.asString(returnObj);
          }
          break;
        }
      } catch(UnsupportedEncodingException ex) {}
      
      if(returnObj == null) {
        returnObj = defaultObj;
      }
      
      // Check to see if the user wants any symbols replaced
      if(mibNode.getSymbols().size() > 0) {
        // With symbols defined, the value is compared as a string, so such nodes return a String
        // or a symbol key, never the typed value.
        returnObj = TypeConversion.asString(returnObj);
        
        Iterator iter = mibNode.getSymbols().entrySet().iterator();
        Map.Entry entry;

        // The search follows the symbol map's iteration order. With no match, the string value is
        // returned.
        while(iter.hasNext()) {
          entry = (Map.Entry)iter.next();

          // The first symbol whose value matches replaces the value
          if(returnObj.equals(entry.getValue())) {
            returnObj = entry.getKey();
            break;
          }
        }
      }
    }
    
    return returnObj;
  }
  
  /* ******************************************************************
   * 
   *            --- End ASN Conversion Methods ---
   *            
   * ******************************************************************
   */
}

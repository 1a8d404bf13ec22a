package com.valtarex.protocols.snmp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class TypeConversion
{
    private TypeConversion()
    {
    }


    public static byte asByte (Object value)
    {
        return asByte (value, (byte) 0);
    }


    public static byte asByte (Object value, byte defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return numberValue.byteValue();
        }
    }


    public static char asChar (Object value)
    {
        return asChar (value, '\u0000');
    }


    public static char asChar (Object value, char defaultValue)
    {
        String stringValue;
        stringValue = asString (value);
        if (stringValue == null || stringValue.length() == 0)
        {
            return defaultValue;
        }
        else
        {
            return stringValue.charAt (0);
        }
    }


    public static short asShort (Object value)
    {
        return asShort (value, (short) 0);
    }


    public static short asShort (Object value, short defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return numberValue.shortValue();
        }
    }


    public static int asInt (Object value)
    {
        return asInt (value, 0);
    }


    public static int asInt (Object value, int defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return numberValue.intValue();
        }
    }


    public static boolean asBoolean (Object value)
    {
        return asBoolean (value, false);
    }


    public static boolean asBoolean (Object value, boolean defaultValue)
    {

        switch (asString (value) != null && asString (value).length() > 0 ? asString (value).charAt (0) : ' ')
        {
        default:
            break;

        case 84: // 'T'
        case 116: // 't'
            return true;

        case 70: // 'F'
        case 102: // 'f'
            return false;
        }

        return defaultValue;
    }


    public static long asLong (Object value)
    {
        return asLong (value, 0L);
    }


    public static long asLong (Object value, long defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return numberValue.longValue();
        }
    }


    public static float asFloat (Object value)
    {
        return asFloat (value, 0.0F);
    }


    public static float asFloat (Object value, float defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return numberValue.floatValue();
        }
    }


    public static double asDouble (Object value)
    {
        return asDouble (value, 0.0D);
    }


    public static double asDouble (Object value, double defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return numberValue.doubleValue();
        }
    }


    public static BigInteger asBigInteger (Object value)
    {
        return asBigInteger (value, BigInteger.ZERO);
    }


    public static BigInteger asBigInteger (Object value, BigInteger defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return new BigInteger (numberValue.toString());
        }
    }


    public static BigDecimal asBigDecimal (Object value)
    {
        return asBigDecimal (value, BigDecimal.valueOf (0L));
    }


    public static BigDecimal asBigDecimal (Object value, BigDecimal defaultValue)
    {
        Number numberValue = asNumber (value);
        if (numberValue == null)
        {
            return defaultValue;
        }
        else
        {
            return new BigDecimal (numberValue.toString());
        }
    }


    public static String asString (Object value)
    {
        return asString (value, null);
    }


    public static String asString (Object value, String defaultValue)
    {
        if (value == null)
        {
            return defaultValue;
        }
        if (value instanceof String)
        {
            return (String) value;
        }
        if (value instanceof byte[])
        {
            try
            {
                return new String ((byte[]) value, "utf-8");
            }
            catch (UnsupportedEncodingException cantHappen)
            {
                return defaultValue;
            }
        }
        if (value instanceof char[])
        {
            return new String ((char[]) value);
        }
        if (value instanceof com.valtarex.lib.net.MacAddress)
        {
            return ((com.valtarex.lib.net.MacAddress) value).getString();
        }
        if (value instanceof com.valtarex.lib.net.IpAddress)
        {
            return ((com.valtarex.lib.net.IpAddress) value).getString();
        }
        else
        {
            return value.toString();
        }
    }


    public static com.valtarex.lib.net.IpAddress asIpAddress (Object value)
    {
        return asIpAddress (value, null);
    }


    public static com.valtarex.lib.net.IpAddress asIpAddress (Object value, com.valtarex.lib.net.IpAddress defaultValue)
    {
        try
        {
            if (value == null)
            {
                return defaultValue;
            }
            if (value instanceof com.valtarex.lib.net.IpAddress)
            {
                return (com.valtarex.lib.net.IpAddress) value;
            }
            if (value instanceof InetAddress)
            {
                return new com.valtarex.lib.net.IpAddress (((InetAddress) value).getAddress());
            }
            if (value instanceof byte[])
            {
                return new com.valtarex.lib.net.IpAddress ((byte[]) value);
            }
            if (value instanceof Number)
            {
                return new com.valtarex.lib.net.IpAddress (((Number) value).longValue());
            }
            else
            {
                return new com.valtarex.lib.net.IpAddress (asString (value, ""));
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }


    public static com.valtarex.lib.net.MacAddress asMacAddress (Object value)
    {
        return asMacAddress (value, null);
    }


    public static com.valtarex.lib.net.MacAddress asMacAddress (Object value, com.valtarex.lib.net.MacAddress defaultValue)
    {
        try
        {
            if (value == null)
            {
                return defaultValue;
            }
            if (value instanceof com.valtarex.lib.net.MacAddress)
            {
                return (com.valtarex.lib.net.MacAddress) value;
            }
            if (value instanceof byte[])
            {
                return new com.valtarex.lib.net.MacAddress ((byte[]) value);
            }
            else
            {
                return new com.valtarex.lib.net.MacAddress (asString (value, ""));
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }


    public static byte[] asByteArray (Object value)
    {
        return asByteArray (value, null);
    }


    public static byte[] asByteArray (Object value, byte defaultValue[])
    {
        if (value == null)
        {
            return defaultValue;
        }
        if (value instanceof byte[])
        {
            return (byte[]) value;
        }
        byte buffer[];
        if (value instanceof char[])
        {
            buffer = new byte[((char[]) value).length * 2];
            ByteBuffer.wrap (buffer).asCharBuffer().put ((char[]) value);
            return buffer;
        }
        if (value instanceof short[])
        {
            buffer = new byte[((short[]) value).length * 2];
            ByteBuffer.wrap (buffer).asShortBuffer().put ((short[]) value);
            return buffer;
        }
        if (value instanceof int[])
        {
            buffer = new byte[((int[]) value).length * 4];
            ByteBuffer.wrap (buffer).asIntBuffer().put ((int[]) value);
            return buffer;
        }
        if (value instanceof long[])
        {
            buffer = new byte[((long[]) value).length * 8];
            ByteBuffer.wrap (buffer).asLongBuffer().put ((long[]) value);
            return buffer;
        }
        if (value instanceof float[])
        {
            buffer = new byte[((float[]) value).length * 4];
            ByteBuffer.wrap (buffer).asFloatBuffer().put ((float[]) value);
            return buffer;
        }
        if (value instanceof double[])
        {
            buffer = new byte[((double[]) value).length * 8];
            ByteBuffer.wrap (buffer).asDoubleBuffer().put ((double[]) value);
            return buffer;
        }
        if (value instanceof InetAddress)
        {
            return ((InetAddress) value).getAddress();
        }
        if (value instanceof com.valtarex.lib.net.IpAddress)
        {
            return ((com.valtarex.lib.net.IpAddress) value).getBytes();
        }
        if (value instanceof com.valtarex.lib.net.MacAddress)
        {
            return ((com.valtarex.lib.net.MacAddress) value).getBytes();
        }
        String stringValue = asString (value);
        if (stringValue == null)
        {
            return defaultValue;
        }
        try
        {
            return stringValue.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return defaultValue;
        }
    }


    public static Number asNumber (Object value)
    {
        return asNumber (value, null);
    }


    public static Number asNumber (Object value, Number defaultValue)
    {
        if (value == null)
        {
            return defaultValue;
        }
        if (value instanceof Number)
        {
            return (Number) value;
        }
        if (value instanceof byte[])
        {
            return new BigInteger ((byte[]) value);
        }
        if (value instanceof Character)
        {
            return new Integer (((Character) value).charValue());
        }
        String stringValue = asString (value);
        if (stringValue != null)
        {
            try
            {
                return new BigInteger (stringValue);
            }
            catch (NumberFormatException nfe)
            {
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }


    public static Object asObject (Object value, Class<?> type)
    {
        return asObject (value, null, type);
    }


    public static Object asObject (Object value, Object defaultValue, Class<?> type)
    {
        if (type.isInstance (value))
        {
            return value;
        }
        if (type.equals (bigDecimalClass != null ? bigDecimalClass : (bigDecimalClass = classForName ("java.math.BigDecimal"))))
        {
            return asBigDecimal (value, asBigDecimal (defaultValue));
        }
        if (type.equals (bigIntegerClass != null ? bigIntegerClass : (bigIntegerClass = classForName ("java.math.BigInteger"))))
        {
            return asBigInteger (value, asBigInteger (defaultValue));
        }
        if (type.equals (booleanClass != null ? booleanClass : (booleanClass = classForName ("java.lang.Boolean")))
            || type.equals (Boolean.TYPE))
        {
            return asBoolean (value, asBoolean (defaultValue));
        }
        if (type.equals (byteClass != null ? byteClass : (byteClass = classForName ("java.lang.Byte")))
            || type.equals (Byte.TYPE))
        {
            return new Byte (asByte (value, asByte (defaultValue)));
        }
        if (type.equals (byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName ("[B"))))
        {
            return asByteArray (value, asByteArray (defaultValue));
        }
        if (type.equals (characterClass != null ? characterClass : (characterClass = classForName ("java.lang.Character")))
            || type.equals (Character.TYPE))
        {
            return new Character (asChar (value, asChar (defaultValue)));
        }
        if (type.equals (doubleClass != null ? doubleClass : (doubleClass = classForName ("java.lang.Double")))
            || type.equals (Double.TYPE))
        {
            return new Double (asDouble (value, asDouble (defaultValue)));
        }
        if (type.equals (floatClass != null ? floatClass : (floatClass = classForName ("java.lang.Float")))
            || type.equals (Float.TYPE))
        {
            return new Float (asFloat (value, asFloat (defaultValue)));
        }
        if (type.equals (integerClass != null ? integerClass : (integerClass = classForName ("java.lang.Integer")))
            || type.equals (Integer.TYPE))
        {
            return new Integer (asInt (value, asInt (defaultValue)));
        }
        if (type.equals (longClass != null ? longClass : (longClass = classForName ("java.lang.Long")))
            || type.equals (Long.TYPE))
        {
            return new Long (asLong (value, asLong (defaultValue)));
        }
        if (type.equals (ipAddressClass != null ? ipAddressClass : (ipAddressClass = classForName ("com.valtarex.lib.net.IpAddress"))))
        {
            return asIpAddress (value, asIpAddress (defaultValue));
        }
        if (type.equals (macAddressClass != null ? macAddressClass : (macAddressClass = classForName ("com.valtarex.lib.net.MacAddress"))))
        {
            return asMacAddress (value, asMacAddress (defaultValue));
        }
        if (type.equals (numberClass != null ? numberClass : (numberClass = classForName ("java.lang.Number"))))
        {
            return asNumber (value, asNumber (defaultValue));
        }
        if (type.equals (shortClass != null ? shortClass : (shortClass = classForName ("java.lang.Short")))
            || type.equals (Short.TYPE))
        {
            return new Short (asShort (value, asShort (defaultValue)));
        }
        if (type.equals (stringClass != null ? stringClass : (stringClass = classForName ("java.lang.String"))))
        {
            return asString (value, asString (defaultValue));
        }
        if (defaultValue == null)
        {
            return null;
        }
        else
        {
            return asObject (defaultValue, type);
        }
    }


    static Class<?> classForName (String name)
    {
        try
        {
            return Class.forName (name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError (cnfe.getMessage());
        }
    }

    // Lazily resolved class objects used by asObject
    static Class<?> bigDecimalClass;
    static Class<?> bigIntegerClass;
    static Class<?> booleanClass;
    static Class<?> byteClass;
    static Class<?> byteArrayClass;
    static Class<?> characterClass;
    static Class<?> doubleClass;
    static Class<?> floatClass;
    static Class<?> integerClass;
    static Class<?> longClass;
    static Class<?> ipAddressClass;
    static Class<?> macAddressClass;
    static Class<?> numberClass;
    static Class<?> shortClass;
    static Class<?> stringClass;
}

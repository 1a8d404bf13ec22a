/*
 * Holds one fixed, shared table from integer key codes to values that are either Integer codes or
 * Strings, and looks codes up in it. The static initializer fills the whole table when the class
 * loads. The String values come from passing literals through toXorChars and then xorDecode, so
 * those helpers run during that initializer. translateJavaKeyToUSB only reads the table, so every
 * instance sees the same mapping, and callers must test the returned Object's type and handle
 * null.
 */
package com.valtarex.video;

import java.util.HashMap;

/*
 Maps Java key codes to USB HID keyboard usage values; some entries map to strings instead.
 */

public class KeyCodeTranslator {
    /**
     * Raw HashMap keyed by Integer, with Integer or String values. When a code is put twice the
     * later put wins, so the final mapping for a key is its last entry in the initializer.
     */
    static final HashMap keyMap = new HashMap();
    static {
        keyMap.put(new Integer(222), new Integer(52));
        keyMap.put(new Integer(192), new Integer(53));
        // Repeats the 192 entry with the same value, so this put leaves the map unchanged.
        keyMap.put(new Integer(192), new Integer(53));
        keyMap.put(new Integer(157), new Integer(231));
        keyMap.put(new Integer(156), new Integer(117));
        keyMap.put(new Integer(155), new Integer(98));
        keyMap.put(new Integer(154), new Integer(70));
        keyMap.put(new Integer(145), new Integer(71));
        keyMap.put(new Integer(144), new Integer(83));
        keyMap.put(new Integer(127), new Integer(99));
        keyMap.put(new Integer(126), new String(xorDecode(toXorChars(""))));
        // A String put further down for the same key 123 overwrites this Integer, so lookups of
        // 123 return the String.
        keyMap.put(new Integer(123), new Integer(69));
        // Key 96 is put again further down with 53, and that is the value lookups return.
        keyMap.put(new Integer(96), new Integer(98));
        // Key 95 is later overwritten with a String, so this 45 is never returned.
        keyMap.put(new Integer(95), new Integer(45));
        keyMap.put(new Integer(93), new Integer(48));
        keyMap.put(new Integer(92), new Integer(49));
        keyMap.put(new Integer(91), new Integer(47));
        keyMap.put(new Integer(125), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(123), new String(xorDecode(toXorChars(""))));
        // Codes 97 to 122 map to 4 to 29 by subtracting 93; for example 97 gives 4 and 122 gives
        // 29.
        keyMap.put(new Integer(122), new Integer(29)); // z
        keyMap.put(new Integer(121), new Integer(28)); // y
        keyMap.put(new Integer(120), new Integer(27)); // x
        keyMap.put(new Integer(119), new Integer(26)); // w
        keyMap.put(new Integer(118), new Integer(25)); // v
        keyMap.put(new Integer(117), new Integer(24)); // u
        keyMap.put(new Integer(116), new Integer(23)); // t
        keyMap.put(new Integer(115), new Integer(22)); // s
        keyMap.put(new Integer(114), new Integer(21)); // r
        keyMap.put(new Integer(113), new Integer(20)); // q
        keyMap.put(new Integer(112), new Integer(19)); // p
        keyMap.put(new Integer(111), new Integer(18)); // o
        keyMap.put(new Integer(110), new Integer(17)); // n
        keyMap.put(new Integer(109), new Integer(16)); // m
        keyMap.put(new Integer(108), new Integer(15)); // l
        keyMap.put(new Integer(107), new Integer(14)); // k
        keyMap.put(new Integer(106), new Integer(13)); // j
        keyMap.put(new Integer(105), new Integer(12)); // i
        keyMap.put(new Integer(104), new Integer(11)); // h
        keyMap.put(new Integer(103), new Integer(10)); // g
        keyMap.put(new Integer(102), new Integer(9)); // f
        keyMap.put(new Integer(101), new Integer(8)); // e
        keyMap.put(new Integer(100), new Integer(7)); // d
        keyMap.put(new Integer(99), new Integer(6)); // c
        keyMap.put(new Integer(98), new Integer(5)); // b
        keyMap.put(new Integer(97), new Integer(4)); // a
        keyMap.put(new Integer(96), new Integer(53));
        keyMap.put(new Integer(95), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(94), new String(xorDecode(toXorChars(""))));
        // Codes 65 to 90 map to 4 to 29 by subtracting 61; for example 65 gives 4 and 90 gives 29.
        // Each code here therefore shares its value with the code 32 higher.
        keyMap.put(new Integer(90), new Integer(29));
        keyMap.put(new Integer(89), new Integer(28));
        keyMap.put(new Integer(88), new Integer(27));
        keyMap.put(new Integer(87), new Integer(26));
        keyMap.put(new Integer(86), new Integer(25));
        keyMap.put(new Integer(85), new Integer(24));
        keyMap.put(new Integer(84), new Integer(23));
        keyMap.put(new Integer(83), new Integer(22));
        keyMap.put(new Integer(82), new Integer(21));
        keyMap.put(new Integer(81), new Integer(20));
        keyMap.put(new Integer(80), new Integer(19));
        keyMap.put(new Integer(79), new Integer(18));
        keyMap.put(new Integer(78), new Integer(17));
        keyMap.put(new Integer(77), new Integer(16));
        keyMap.put(new Integer(76), new Integer(15));
        keyMap.put(new Integer(75), new Integer(14));
        keyMap.put(new Integer(74), new Integer(13));
        keyMap.put(new Integer(73), new Integer(12));
        keyMap.put(new Integer(72), new Integer(11));
        keyMap.put(new Integer(71), new Integer(10));
        keyMap.put(new Integer(70), new Integer(9));
        keyMap.put(new Integer(69), new Integer(8));
        keyMap.put(new Integer(68), new Integer(7));
        keyMap.put(new Integer(67), new Integer(6));
        keyMap.put(new Integer(66), new Integer(5));
        keyMap.put(new Integer(65), new Integer(4));
        keyMap.put(new Integer(64), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(63), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(62), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(61), new Integer(46));
        keyMap.put(new Integer(60), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(59), new Integer(51));
        keyMap.put(new Integer(58), new String(xorDecode(toXorChars(""))));
        // Codes 49 to 57 map to 30 to 38 by subtracting 19; for example 49 gives 30. Code 48
        // breaks the run and maps to 39.
        keyMap.put(new Integer(57), new Integer(38));
        keyMap.put(new Integer(56), new Integer(37));
        keyMap.put(new Integer(55), new Integer(36));
        keyMap.put(new Integer(54), new Integer(35));
        keyMap.put(new Integer(53), new Integer(34));
        keyMap.put(new Integer(52), new Integer(33));
        keyMap.put(new Integer(51), new Integer(32));
        keyMap.put(new Integer(50), new Integer(31));
        keyMap.put(new Integer(49), new Integer(30));
        keyMap.put(new Integer(48), new Integer(39));

        keyMap.put(new Integer(47), new Integer(56));
        keyMap.put(new Integer(46), new Integer(55));
        keyMap.put(new Integer(45), new Integer(45));
        keyMap.put(new Integer(44), new Integer(54));

        // Codes 33 to 38 and 40 to 43 carry String values, while 39 in the middle maps to the
        // Integer 52, the same value as 222.
        keyMap.put(new Integer(43), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(42), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(41), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(40), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(39), new Integer(52));
        keyMap.put(new Integer(38), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(37), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(36), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(35), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(34), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(33), new String(xorDecode(toXorChars(""))));
        keyMap.put(new Integer(32), new Integer(44));
        keyMap.put(new Integer(27), new Integer(41));
        keyMap.put(new Integer(20), new Integer(57));
        keyMap.put(new Integer(19), new Integer(72));
        keyMap.put(new Integer(18), new Integer(230));
        keyMap.put(new Integer(17), new Integer(224));
        keyMap.put(new Integer(16), new Integer(229));
        // Code 13 maps to Integer 0. This is a non-null result that callers can tell apart from an
        // unmapped code, which yields null.
        keyMap.put(new Integer(13), new Integer(0));
        keyMap.put(new Integer(12), new Integer(93));
        keyMap.put(new Integer(10), new Integer(88));
        keyMap.put(new Integer(9), new Integer(43)); // Tab
        keyMap.put(new Integer(8), new Integer(42)); // Backspace
        keyMap.put(new Integer(3), new Integer(120));
    }

    /**
     * Boxes the code and returns the stored value: an Integer, a String, or null for any code not
     * in the table, such as 1 or 11.
     */
    public Object translateJavaKeyToUSB(int javaCode) {
        return keyMap.get(new Integer(javaCode));
    }
    
    /**
     * Only arrays shorter than two chars change here: their first char is XORed with 0x35, the
     * same constant xorDecode uses when index mod 5 is 4.
     */
    private static char[] toXorChars(String source) {
        final char[] sourceChars = source.toCharArray();
        if (sourceChars.length < 2) {
            sourceChars[0] = (char) (sourceChars[0] ^ 0x35);
        }
        return sourceChars;
    }

    /**
     * XORs each char in place with 0x4D, 0x73, 0x43, 0x06 or 0x35, chosen by index mod 5; for
     * example index 6 gives 6 % 5 = 1 and uses 0x73. It returns the interned string.
     */
    private static String xorDecode(char[] sourceChars) {
        for (int i = 0, maxlen = sourceChars.length; i < maxlen; i++) {
            switch (i % 5) {
                case 0:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x4D);
                    break;
                case 1:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x73);
                    break;
                case 2:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x43);
                    break;
                case 3:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x06);
                    break;
                default:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x35);
                    break;
            }
        }
        return new String(sourceChars).intern();
    }
}

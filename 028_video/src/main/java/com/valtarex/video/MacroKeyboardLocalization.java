/*
 * Loads key/value text from a properties resource and hands out one cached instance per file name.
 * The resource name is built from the file name passed in. getInstance is the entry point: on its
 * first call it seeds a static map with m_mkl_en, then builds, caches and returns further
 * instances on demand. Lookups never return null, because a missing key comes back wrapped between
 * two fixed strings.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MacroKeyboardLocalization extends Properties {
   /**
    * Cache keyed by the file name given to getInstance. It is created lazily on the first
    * getInstance call, together with m_mkl_en.
    */
   private static HashMap m_mklMap = null;
   private static MacroKeyboardLocalization m_mkl_en = null;

   /**
    * Decoded once at class load by xorDecode. Entries are referenced by index throughout the
    * class, so their order must be kept.
    */
   private static final String[] strings = new String[]{
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))
   };

   public MacroKeyboardLocalization(String fileName) {
      try {
         // The base name keeps the file name up to the last occurrence of strings[10], and two
         // fixed parts are appended to it. Any failure, such as no separator or no resource found,
         // is caught and logged. The instance then stays empty, so every lookup falls back to the
         // wrapped key.
         String baseName = fileName.substring(0, fileName.lastIndexOf(strings[10]));
         String resourceName = baseName + strings[7] + strings[8];
         InputStream ins = MacroKeyboardLocalization.class.getResourceAsStream(resourceName);
         this.load(ins);
         ins.close();
      } catch (Exception e) {
         Trace.logError(strings[9], e.getMessage(), e);
      }

   }

   public String getProperty(String k) {
      // A missing key yields strings[6] + key + strings[5], so callers never receive null.
      String property = super.getProperty(k);
      if (property == null) {
         property = strings[6] + k + strings[5];
      }

      return property;
   }

   public String getProperty(String key, String defaultValue) {
      // A missing key yields strings[2] + key + strings[1] and never null.
      String property = super.getProperty(key);
      if (property == null) {
         property = strings[2] + key + strings[1];
      }

      return property;
   }

   public static MacroKeyboardLocalization getInstance(String fileName) {
      MacroKeyboardLocalization rtn;
      // Only the first call finds the map null. That call creates the map and registers m_mkl_en
      // under strings[3] before any lookup.
      if (m_mklMap == null) {
         m_mklMap = new HashMap(10);
         m_mkl_en = new MacroKeyboardLocalization(strings[4]);
         m_mklMap.put(strings[3], m_mkl_en);
      }

      rtn = (MacroKeyboardLocalization)m_mklMap.get(fileName);
      if (rtn == null) {
         rtn = new MacroKeyboardLocalization(fileName);
         if (rtn != null) {
            m_mklMap.put(fileName, rtn);
            // When ApplianceSession.flag is nonzero, the new instance is still cached, but this
            // call returns m_mkl_en. A later call with the same name then finds the cached
            // instance and returns it.
            if (ApplianceSession.flag != 0) {
               return m_mkl_en;
            }
         } else {
            rtn = m_mkl_en;
         }
      }

      return rtn;
   }

   public static void main(String[] args) {
      // Builds one instance from a fixed name and discards it.
      MacroKeyboardLocalization mkl = new MacroKeyboardLocalization(strings[0]);
   }

   /**
    * A one-character input has its character XORed once here and once more in xorDecode.
    */
   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         int last = chars.length - 1;
         chars[last] = (char)(chars[last] ^ 97);
      }

      return chars;
   }

   /**
    * Each character is XORed in place with one of five keys chosen by its position modulo 5, so
    * the key pattern repeats every five characters. The result is interned.
    */
   private static String xorDecode(char[] chars) {
      int i = 0;
      char[] buffer = chars;

      for(int length = chars.length; i < length; ++i) {
         char c = buffer[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 33;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 52;
            break;
         case 3:
            key = 20;
            break;
         default:
            key = 97;
         }

         buffer[i] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }
}

/*
 * Describes one session function by an identifier, display name, icon index, numeric function code
 * and toolbar membership, and converts it to and from a single storage string.
 * getDefaultMajorFunctions builds the default set for a session type. It first sizes the array
 * from the type, ApplianceSession.flag and branding settings, then fills it in a fixed order with
 * labels looked up through resourceManager. get31MajorFunctions returns a set with a single entry.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

public class MajorFunction {
   private String identifier = null;
   private String name = null;
   private boolean onToolbar = false;
   /**
    * Stays -1 only until the constructor parses a value.
    */
   private int iconIndex = -1;
   private int functionCode = -1;
   public static final String CNAME = xorDecode(toXorChars(""));
   /**
    * Display names in the default sets are fetched from this manager each time a set is built.
    */
   static final ResourceManager resourceManager = ResourceManager.getManager(xorDecode(toXorChars("")));
   /**
    * Function code constants. The values jump from 11 to 64, 78 and 79, so they are codes, not
    * array positions.
    */
   public static final int TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR = 0;
   public static final int TOOLBAR_FUNCTION_REFRESH_SCREEN = 1;
   public static final int TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE = 2;
   public static final int TOOLBAR_FUNCTION_CAPTURE_TO_FILE = 3;
   public static final int TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD = 4;
   public static final int TOOLBAR_FUNCTION_CONNECTED_USERS = 5;
   public static final int TOOLBAR_FUNCTION_MACROS = 6;
   public static final int TOOLBAR_FUNCTION_MACRO_GROUPS = 7;
   public static final int TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST = 8;
   public static final int TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST = 9;
   public static final int TOOLBAR_FUNCTION_SESSION_OPTIONS = 10;
   public static final int TOOLBAR_FUNCTION_POWER_CONTROL = 11;
   public static final int TOOLBAR_FUNCTION_VIRTUAL_MEDIA = 64;
   public static final int TOOLBAR_FUNCTION_PASTETEXT = 78;
   public static final int TOOLBAR_FUNCTION_PASTEFROMFILE = 79;
   private static final String[] strings = new String[]{
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))
   };

   /**
    * Expects at least four fields, in the order getStorageString writes them: name, icon index,
    * function code and toolbar token. Fewer fields throw ArrayIndexOutOfBoundsException.
    * Integer.decode accepts decimal, hex with 0x or # and octal with a leading 0, and throws
    * NumberFormatException on anything else.
    */
   public MajorFunction(String id, String storageString) {
      this.identifier = id;
      String[] parts = storageString.split("");
      this.name = parts[0];
      this.iconIndex = Integer.decode(parts[1]);
      this.functionCode = Integer.decode(parts[2]);
      // Only an exact match with the toolbar token sets onToolbar; any other value leaves it
      // false.
      this.onToolbar = parts[3].compareTo("") == 0;
   }

   public boolean isOnToolbar() {
      return this.onToolbar;
   }

   public void setOnToolbar(boolean onToolbar) {
      this.onToolbar = onToolbar;
   }

   public int getIconIndex() {
      return this.iconIndex;
   }

   public int getFunctionCode() {
      return this.functionCode;
   }

   public String getName() {
      return this.name;
   }

   public String getStorageString() {
      // Writes the fields in the order the constructor reads them, so the result can be passed
      // back to the constructor with the same id.
      return this.name + "" + this.iconIndex + "" + this.functionCode + "" + (this.onToolbar ? "" : "");
   }

   public String getID() {
      return this.identifier;
   }

   public static MajorFunction[] getDefaultMajorFunctions(int type) {
      // Read once, so the sizing logic below sees a single value.
      int flag = ApplianceSession.flag;
      Trace.logInfo(strings[29], strings[24] + type);
      // brandOption is 1 unless the branding value matches strings[39] ignoring case. It decides
      // the final branded entry for every type except 3.
      int brandOption = !BrandNaming.getString(strings[15], strings[12]).equalsIgnoreCase(strings[39]) ? 1 : 0;
      boolean optionalFunctions = BrandNaming.getBoolean(strings[4], true);
      Trace.logInfo(strings[36], strings[37] + optionalFunctions);
      MajorFunction[] functions = null;
      int count;
      // array size depends on the session type and the branding options
      countBlock: {
         // Example: type 0 with flag 0 stops here at 13. That matches five fixed entries, one for
         // types other than 5, two optional, three more fixed, one for types outside 1, 3 and 5,
         // and one branded. Type 1 with brandOption 1 and optional functions on stops at 12 in the
         // next block.
         if (type != 3 && type != 1 && type != 5) {
            count = 13;
            if (flag == 0) {
               break countBlock;
            }
         }

         if (type != 3 && type != 5 && brandOption != 0) {
            count = 12;
            if (optionalFunctions) {
               break countBlock;
            }

            count -= 2;
            if (flag == 0) {
               break countBlock;
            }
         }

         // Type 5 always ends at 10, which fits five fixed entries, one optional, three fixed and
         // one branded. Type 3 with optional functions on ends at 11: five, one, two optional and
         // three.
         if (type != 5) {
            count = 11;
            if (!optionalFunctions) {
               count -= 2;
               if (flag != 0) {
                  count = 10;
               }
            }
         } else {
            count = 10;
         }
      }

      functions = new MajorFunction[count];
      Trace.logInfo(strings[16], strings[42] + functions.length);
      // index starts at -1 and is pre-incremented, so the first entry lands in slot 0.
      int index = -1;
      // Each entry pairs an id from the strings table with a storage string. That string is built
      // from a localized label plus fixed fields, and the constructor parses it back.
      functions[++index] = new MajorFunction(strings[23], resourceManager.getString(strings[34]) + "" + "" + "" + "" + "" + "");
      functions[++index] = new MajorFunction(strings[20], resourceManager.getString(strings[25]) + "" + "" + "" + "" + "" + "");
      functions[++index] = new MajorFunction(strings[43], resourceManager.getString(strings[19]) + "" + "" + "" + "" + "" + "");
      functions[++index] = new MajorFunction(strings[41], resourceManager.getString(strings[6]) + "" + "" + "" + "" + "" + "");
      functions[++index] = new MajorFunction(strings[38], resourceManager.getString(strings[17]) + "" + "" + "" + "" + "" + "");
      // The conditions below repeat the type, optional and brand tests used for sizing. They must
      // stay in step with the counting above, or the fill runs past or short of the array.
      if (type != 5) {
         functions[++index] = new MajorFunction(strings[32], resourceManager.getString(strings[33]) + "" + "" + "" + "" + "" + "");
      }

      if (optionalFunctions) {
         functions[++index] = new MajorFunction(strings[31], resourceManager.getString(strings[7]) + "" + "" + "" + "" + "" + "");
         if (type != 5) {
            functions[++index] = new MajorFunction(strings[28], resourceManager.getString(strings[30]) + "" + "" + "" + "" + "" + "");
         }
      }

      functions[++index] = new MajorFunction(strings[40], resourceManager.getString(strings[9]) + "" + "" + "" + "" + "" + "");
      functions[++index] = new MajorFunction(strings[45], resourceManager.getString(strings[10]) + "" + "" + "" + "" + "" + "");
      // From here on, the icon index and function code come from strings table entries.
      functions[++index] = new MajorFunction(strings[35], resourceManager.getString(strings[13]) + "" + strings[8] + "" + strings[44] + "" + "");
      // Same type test as the first sizing branch.
      if (type != 3 && type != 1 && type != 5) {
         functions[++index] = new MajorFunction(strings[5], resourceManager.getString(strings[14]) + "" + strings[11] + "" + strings[26] + "" + "");
      }

      // Branded entry, added for every type except 3 when brandOption is 1.
      if (type != 3 && brandOption != 0) {
         functions[++index] = new MajorFunction(strings[21], resourceManager.getString(strings[22]) + "" + strings[27] + "" + strings[18] + "" + "");
      }

      return functions;
   }

   /**
    * Always one entry, with its icon index and function code taken from the strings table.
    */
   public static MajorFunction[] get31MajorFunctions() {
      MajorFunction[] mf = new MajorFunction[1];
      int mfi = -1;
      mf[++mfi] = new MajorFunction(strings[2], resourceManager.getString(strings[1]) + "" + strings[3] + "" + strings[0] + "" + "");
      return mf;
   }

   /**
    * A one-character input gets one extra XOR here before xorDecode runs.
    */
   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         int last = chars.length - 1;
         chars[last] = (char)(chars[last] ^ 89);
      }

      return chars;
   }

   /**
    * XORs each character in place with a key picked by position modulo 5, then interns the result.
    */
   private static String xorDecode(char[] chars) {
      int i = 0;
      char[] buffer = chars;

      for(int length = chars.length; i < length; ++i) {
         char c = buffer[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 28;
            break;
         case 1:
            key = 64;
            break;
         case 2:
            key = 46;
            break;
         case 3:
            key = 82;
            break;
         default:
            key = 89;
         }

         buffer[i] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }
}

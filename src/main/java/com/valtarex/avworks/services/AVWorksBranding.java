/*
 * Reads branding settings from a resource bundle that a static initializer loads once, and hands
 * them to the rest of the application as typed values. Generic readers for strings, colors,
 * booleans, integers, insets and images look a key up in that shared bundle and fall back to the
 * caller's default on any exception, including when the bundle failed to load and is still null.
 * Named accessors pass a fixed key and default to one of those readers. Images are resolved as
 * class-path resources relative to a class that is loaded on first use and then cached. Every
 * literal key, default and log text passes through decodeString before use.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Initializes branding resources used in AVWorks.
 */
public class AVWorksBranding
{
   /**
    * Shared by every reader; stays null if loading in the static block fails, in which case each
    * reader's catch returns the caller's default.
    */
   static ResourceBundle bundle = null;
   /**
    * Class whose getResource locates image files; filled by getImage, getBackgroundImages or
    * getApplicationIcon on first need and reused afterwards.
    */
   static Class resourceClass;
   public static int branchFlag;
   public static boolean controlFlowFlag;
   static
   {
      // Any failure here is only logged, so class initialization does not throw on a missing
      // bundle and the readers keep working with defaults.
      try
      {
         Trace.logInfo(decodeString(""), 
            decodeString(""));
         bundle = ResourceBundle.getBundle(decodeString(""));
         Trace.logInfo(decodeString(""),
            decodeString(""));
      }
      catch (Exception e) {
         Trace.logError(decodeString(""), 
            decodeString(""));
      }
   }
   
   /**
    * Retrieves the string corresponding to a given key/name if it exists in the
    * resource.
    * 
    * @param key           key/name of the resource
    * @param default_value
    *           default if the named resource does not exist or error 
    *           encountered while retrieving
    * @return string corresponding to specified key
    */
   public static String getString(String key, String default_value) {
      // A missing key raises MissingResourceException and a null bundle raises
      // NullPointerException; both land in the catch below and yield default_value.
      String rs = null;
      try {
         rs = bundle.getString(key);
      } catch (Exception e) {
         // catch all exceptions and return default value 
         Trace.logInfo(decodeString(""),
            decodeString(""));
         rs = default_value;
      }
      return rs;
   }

   /**
    * The value is parsed by Color.decode, which accepts decimal, hex with a 0x or # prefix, or
    * octal; for example "#FF0000" gives red 255, green 0, blue 0. Text that fails to parse falls
    * back to default_color like a missing key.
    */
   public static Color getColor(String key, Color default_color) {
      Color rc = null;
      try {
         rc = Color.decode(bundle.getString(key));
      } catch (Exception e) {
         // catch all exceptions and return default value 
         Trace.logInfo(decodeString(""),
            decodeString(""));
         rc = default_color;
      }
      return rc;
   }
   
   /**
    * Boolean.valueOf yields true only for "true" in any case; any other present value, such as
    * "yes", gives false rather than the default, because no exception is thrown.
    */
   public static boolean getBoolean(String key, boolean default_value) {
      boolean rf = false;
      try {
         rf = Boolean.valueOf(bundle.getString(key)).booleanValue();
      } catch (Exception e) {
         // catch all exceptions and return default value 
         Trace.logInfo(decodeString(""),
            decodeString(""));
         rf = default_value;
      }
      return rf;
   }

   /**
    * Non-numeric text such as "12px", or a number with surrounding spaces, makes parseInt throw
    * NumberFormatException, so the default is returned.
    */
   public static int getInteger(String key, int default_value) {
      int ri = 0; 
      try {
      	ri = Integer.parseInt(bundle.getString(key));
      } catch (Exception e) {
         // catch all exceptions and return default value 
         Trace.logInfo(decodeString(""),
            decodeString(""));
         ri = default_value;
      }
      return ri;
   }
   
   /**
    * Splits the value into tokens assigned in the order top, left, bottom, right; anything other
    * than exactly four tokens, or a token that is not an integer, returns default_value instead of
    * a partly filled Insets.
    */
   public static Insets getInset(String key, Insets default_value) {
      Insets insets = null;
      try {
         String inset = bundle.getString(key);
         insets = new Insets(0,0,0,0);
         StringTokenizer st = new StringTokenizer(inset, "");
         // Counts every token, including those past the fourth that the default branch ignores, so
         // the check after the loop can reject both too few and too many.
         int count = 0;
         while (st.hasMoreTokens())
         {
           String token = st.nextToken();
           switch (count++)
           {
           case 0:
             // top
             insets.top = Integer.parseInt(token);
             break;

           case 1:
             // left
             insets.left = Integer.parseInt(token);
             break;

           case 2:
             // bottom
             insets.bottom = Integer.parseInt(token);
             break;

           case 3:
             // right
             insets.right = Integer.parseInt(token);
             break;

         default:
            break;
         }
         }

         // Throwing here routes the wrong-count case through the same catch, so the caller gets
         // default_value rather than the zero insets built above.
         if (count != 4)
         {
        	 throw new ExceptionRequestFailed();
         }

      } catch (Exception e) {
         // catch all exceptions, log exception and return default value
         // instead of throwing exception
         Trace.logInfo(decodeString(""),
            decodeString(""));
         insets = default_value;
      }
      
      return insets;
   }

   /**
    * Looks the key up to get a path, prefixes a directory when the prefix test fails, and loads
    * the path as a class-path resource relative to resourceClass; a missing key or an absent
    * resource yields default_value.
    */
   public static ImageIcon getImage(
            String image_resource_path,
            ImageIcon  default_value) {
      ImageIcon image = null;
      try {
         String icon_path = bundle.getString(image_resource_path);
         // If icon_path lacks the expected prefix, prepend the default image directory.
         if  ( !icon_path.startsWith("") )
         {
             icon_path = decodeString("") + icon_path;
         }
         // classForName throws NoClassDefFoundError, which is an Error rather than an Exception,
         // so that case is not caught below and does not produce the default.
         if ( resourceClass == null )
            resourceClass = classForName(decodeString(""));
         URL url = resourceClass.getResource(icon_path);
         // getResource returns null instead of throwing when the file is absent; throwing here
         // makes that case return the default too.
         if ( url == null ) throw new ExceptionRequestFailed();
         image = new ImageIcon(url);
      } catch (Exception e) {
         // catch all exceptions, log exception and return default value
         // instead of throwing exception
         Trace.logInfo(decodeString(""),
            decodeString(""));
         image = default_value;
      }
      return image;
   }

   /**
    * Reads keys image_key0 up to image_key49, each holding "filename, mode, anchor", and builds
    * one BackgroundImage per valid entry in key order. A missing key or an empty value ends the
    * scan; an entry with too few commas, an unknown mode or anchor, or a resource that cannot be
    * found is skipped while later keys are still read. For example, with keys for 0 and 1 only,
    * the loop stops at key 2 and returns at most two images.
    */
   public static BackgroundImage[] getBackgroundImages(String image_key) {
      Trace.logInfo(decodeString(""),
                    decodeString(""));

      // vector to hold the multiple background images and anchors.
      // we may have more than one specified in the properties file,
      // which are to be drawn in order of their key's index value.
      Vector vimages = new Vector();
      
      // get the image values from the properties file.
      // The key will be image_key + index where the index value starts at 0
      for (int i=0; i<50; i++) {
         String key = image_key + i;
         Trace.logInfo(decodeString(""),
            decodeString("") + key);
         
         try {
            // get the background descriptor (filename, layout mode, anchor)
            String image_descriptor = bundle.getString(key);
            Trace.logInfo(decodeString(""),
               decodeString("") + image_descriptor);
            
            if (image_descriptor.length() == 0) {
                // an empty descriptor ends the list
                break;
            }
            // The descriptor is cut at its first comma into filename and the rest, then the rest
            // at its next comma into mode and anchor; an entry without any comma adds nothing and
            // the loop moves on.
            int delimiter_index = image_descriptor.indexOf(',');
            if (delimiter_index != -1) {
                String filename = image_descriptor.substring(0,delimiter_index).trim();
                image_descriptor = image_descriptor.substring(delimiter_index + 1).trim();
                delimiter_index = image_descriptor.indexOf(',');
                // continue skips only this index and keeps scanning, unlike the empty-descriptor
                // break above.
                if (delimiter_index == -1) {
                    // no anchor given, skip this entry
                    continue;
                }
                String mode_string = image_descriptor.substring(0,delimiter_index).trim();
                String anchor_string = image_descriptor.substring(delimiter_index + 1).trim();
                if (!filename.startsWith("")){
                    filename = decodeString("") + filename;
                }
                Trace.logInfo(decodeString(""),
                    decodeString("") + filename);

                if ( resourceClass == null )
                   resourceClass = classForName(decodeString(""));
                URL url = resourceClass.getResource(filename);
                if (url == null) {
                    Trace.logInfo(decodeString(""),
                       decodeString(""));
                    // Thrown to the generic Exception handler below, which logs and moves on to
                    // the next index.
                    throw new ExceptionRequestFailed();
                }
                else {
                    Trace.logInfo(decodeString(""),
                       decodeString(""));
                }
                ImageIcon image = new ImageIcon(url);

                // layout mode
                int layout_index = 1;
                // Maps the mode text, compared case-insensitively, to a layout code of 3, 2 or 1
                // passed to BackgroundImage; text matching none of the three skips the entry.
                if (mode_string.equalsIgnoreCase(decodeString(""))) {
                    layout_index = 3;
                }
                else if (mode_string.equalsIgnoreCase(decodeString(""))) {
                    layout_index = 2;
                }
                else if (mode_string.equalsIgnoreCase(decodeString(""))) {
                    layout_index = 1;
                }
                else {
                   Trace.logInfo(decodeString(""),
                      decodeString("") + mode_string);
                   continue;
                }

                // anchor position
                int anchor_index = 0;
                // Maps the anchor text to a code from 0 to 8 in the same way; the last comparison
                // also yields 0, matching the initial value, and unknown text skips the entry.
                if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 1;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 2;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 3;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 4;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 5;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 6;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 7;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 8;
                }
                else if (anchor_string.equalsIgnoreCase(decodeString(""))) {
                    anchor_index = 0;
                }
                else {
                   Trace.logInfo(decodeString(""),
                      decodeString("") + anchor_string);
                   continue;
                }
    
                BackgroundImage bimage =
                    new BackgroundImage(image, layout_index, anchor_index);
                vimages.addElement(bimage);
            }

        } catch (MissingResourceException e) {
            // missing background image.  Stop looking now since they should
            // be in order.
            Trace.logInfo(decodeString(""),
               decodeString(""));
            // Keys are expected to be consecutive, so the first missing index ends the scan,
            // including at index 0 when no such key exists.
            break;

         } catch (Exception e) {
            // at least one exception, do not stop in case there are more properties
            // which get parsed properly.
            Trace.logInfo(decodeString(""),
               decodeString(""));
         }
      }    // ** END FOR **
      // Sizing the array from the vector means an empty result is a zero-length array, never null,
      // so callers can loop without a null check.
      int max = vimages.size();
 
      // always return a valid image array.
      BackgroundImage[] images = new BackgroundImage[max];
      vimages.copyInto(images);
      
      return images;
    }

   /**
    * Retrieve and return the application icon image.
    */
   public static ImageIcon getApplicationIcon() {
      // default image in case property not found
      ImageIcon app_icon = new ImageIcon(
     	(resourceClass == null  ?
     	(resourceClass = classForName(decodeString(""))) :
     	resourceClass)
     	.getResource(decodeString("")));

      // The icon built above is only the fallback, but it is constructed before this call, so
      // resourceClass gets cached here even when the bundle supplies its own icon path.
      return getImage(decodeString(""),app_icon);
   }


   public static String getProductName() {
      return getString(decodeString(""),
         decodeString(""));
   }
   
   public static String getLicensedOptionsSupport() {
      return getString(decodeString(""),
	     decodeString(""));
   }


   /**
    * Returns 5 when the key is missing or its value is not an integer; getLicensedOptionKeyLength
    * below does the same with 4.
    */
   public static int getLicensedOptionKeySegments() {
      return getInteger(decodeString(""),
         5);
   }

   public static int getLicensedOptionKeyLength() {
      return getInteger(decodeString(""),
         4);
   }
   
   public static String getLDAPAuthenticationSupport() {
	      return getString(decodeString(""),
		     decodeString(""));
	   }

   public static String getLDAPAuthenticationOnly() {
	      return getString(decodeString(""),
		     decodeString(""));
	   }

   /**
    * pluralize only chooses which of two keys, each with its own default, is read; getServerName,
    * getDsrIqName and getCascadeSwitchName follow the same pattern.
    */
   public static String getApplianceName(boolean pluralize) {
      return pluralize ? 
         getString(decodeString(""), 
         decodeString("")) : 
         getString(decodeString(""), 
         decodeString(""));
   }

   public static String getServerName(boolean pluralize) {
      return pluralize ? 
         getString(decodeString(""), 
         decodeString("")) :
         getString(decodeString(""),
         decodeString(""));
   }

   public static String getDsrIqName(boolean pluralize) {
      return pluralize ?
         getString(decodeString(""),
            decodeString("")) :
         getString(decodeString(""),
            decodeString(""));
   }
   
   public static String getCascadeSwitchName(boolean pluralize) {      
      return pluralize ?
         getString(decodeString(""), 
         decodeString("")) :
         getString(decodeString(""), 
         decodeString(""));
   }

   /**
    * Get default macro groups.
    * Use a default string based on a delimiter
    * and then divide the string based on the delimiter.
    * @return default all macro groups used in application.
    */
   public static String[] getDefaultMacroGroups(boolean pluralize) {
      // Reads one delimited string and splits it with StringTokenizer, which drops empty pieces,
      // so adjacent delimiters never produce empty group names.
      StringTokenizer st = 
        new StringTokenizer(getString(decodeString(""), 
          decodeString("")), 
          decodeString(""));
      // countTokens is called before any token is consumed, so the array is sized exactly and the
      // loop fills every slot.
      String[] macroGroups = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreElements()) {
         macroGroups[i++] = st.nextToken();
      }
      return macroGroups;
   } 

   public static String getDBaseDirectoryName() {
      return getString(decodeString(""),
         decodeString(""));
   }

   public static boolean getDefaultDirectDraw() {
      return getBoolean(decodeString(""),
         true);
   }
   
   public static boolean getDefaultAddressRange() {
      return getBoolean(decodeString(""),
         true);
   }   
   
   public static boolean getDisplaySearchNetworkAddressRange() {
      return getBoolean(decodeString(""),
              false);
   }
   
   public static String getCascadeSwitchFilterClass() {
      String filterClass = getString(decodeString(""),
         "");
      // An empty value, whether stored or from the empty default, becomes null so callers can test
      // for the absence of a filter class.
      return filterClass.equals("") ? null : filterClass;
   }
   
   public static boolean getClearOfflineRips() {
      return getBoolean(decodeString(""),
            false);
   }
   
   public static boolean getInteroperabilityFeature() {
      return getBoolean(decodeString(""),
            false);
   }
   
   public static boolean getPreemptionWarningFeature() {
      return getBoolean(decodeString(""),
            false);
   }
   
   public static String getCopyrightNotice() {
      return getString(decodeString(""),
            decodeString(""));
   }
   
   public static boolean isVideoViewerMacroEditorEnabled() {
      return getBoolean(decodeString(""),
            true);      
   }
   
   /**
    * Reads numbered keys from index 0 upward while each value splits into exactly three parts,
    * storing the parts as one row per macro. A missing key ends the list normally through the null
    * default; a value that splits into any other count is logged as an error and also ends the
    * list, so later entries are not read.
    */
   public static String[][] getBrandableVideoMacros() {
      Vector macros = new Vector();
      // note this assumes that the macro numbering is sequence and never has
      // any numbers skipped
      String macro = getString(
            decodeString("") + 0, null);
      // macro becomes null once getString returns the null default for the next index, which is
      // what stops the loop.
      for (int i = 0; macro != null; i++)
      {
         // String.split treats its argument as a regular expression and drops trailing empty
         // parts, both of which affect whether the length check sees three parts.
         String aMacro[] = macro.split(decodeString(""));
         if (aMacro.length == 3)
         {
            macros.add(aMacro);
            macro = getString(
                  decodeString("") + (i + 1),
                  null);
         }
         else
         {
            Exception e = new Exception(decodeString("")
                  + i
                  + ""
                  + macro);
            Trace.logError(decodeString(""),
                  decodeString(""), e);
            break;
         }
      }
      // we don't know how big this can be so collect into a vector first
      // and convert to an array of String arrays.
      int size = macros.size();
      // Copies the rows into a jagged array; with no valid macros the result has length 0 rather
      // than null.
      String[][] brandableMacros = new String[size][];
      for (int i = 0; i < size; i++)
      {
         brandableMacros[i] = (String[]) macros.get(i);
      }
      return brandableMacros;
   }   

   public static String getOverrideAdminFeature() {
      return getString(decodeString(""),
            decodeString(""));      
   }

   public static String getConfigureDNSSupport() {
	      return getString(decodeString(""),
		     decodeString(""));      
   }
   
   public static boolean isCacheCredSupported() {
      return getBoolean(decodeString(""),
         false);      
   }   

   /**
    * Manual check that starts Trace logging, then reads a color, the background image list and the
    * video macros and logs what was found.
    */
   public static void main(String[] args) {
     Trace.startLogging(null);
     Color color = AVWorksBranding.getColor(
        decodeString(""), 
        new Color(255,255,255));
     Trace.logInfo(decodeString(""),
         decodeString("") + color.getRed());
     Trace.logInfo(decodeString(""),
         decodeString("") + color.getGreen());
     Trace.logInfo(decodeString(""),
         decodeString("") + color.getBlue());

     BackgroundImage[] images = AVWorksBranding.getBackgroundImages(
        decodeString(""));
     Trace.logInfo(decodeString(""),
        decodeString("") + images.length + decodeString(""));
     for (int i=0; i<images.length; i++) {
        Image image = images[i].getImage();
        Trace.logInfo(decodeString(""),
           decodeString("") + i + decodeString("") + image.toString());
     }
     
     AVWorksBranding.getBrandableVideoMacros();
   }

   /*
    * Loads the class with the given name, reporting a missing class as NoClassDefFoundError.
    */
   static Class classForName(String resourceClass) {
       Class cls;
       try
       {
           // Class.forName with one argument uses the loader of this class and initializes the
           // loaded class.
           cls = Class.forName(resourceClass);
       }
       catch (ClassNotFoundException cfe)
       {
           // initCause keeps the original ClassNotFoundException attached for stack traces; the
           // cast is needed because initCause returns Throwable.
           throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cfe);
       }
       return cls;
   }
   
   // code to decode strings
	private static String decodeString(String s) {
		// XORs each character with one of five fixed values chosen by its position modulo 5, so
		// the cycle repeats every fifth character; applying the routine twice returns the input,
		// and toCharArray works on a copy so the argument is untouched.
		char[] chars = s.toCharArray();
		int len = chars.length;
		int iter;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				iter = 86;
				break;
			case 1:
				iter = 71;
				break;
			case 2:
				iter = 13;
				break;
			case 3:
				iter = 56;
				break;
			default:
				iter = 102;
				break;
			}
			// Each key is below 128, so the XOR only changes the low seven bits and the cast back
			// to char loses nothing.
			chars[i] = (char) (chars[i] ^ iter);
		}
		return new String(chars);
	}
   
}

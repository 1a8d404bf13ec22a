/*
 * Exposes the explorer's branding settings as static getters: product name, icons, background
 * images, colours, tree-view and selector-pane options, entity names and feature switches. Most
 * getters pass one entry of the key table to a typed lookup on AVWorksBranding (getColor,
 * getImage, getBoolean, getString or getInset). They usually add a second argument that is fixed
 * for that getter and return the result, a few after converting it. The static initializer fills
 * the key table before any getter can run, so callers need no setup call, and the class holds no
 * other state.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;

public class BrandingInfo
{
  
  /**
   * Key table shared by every getter; each getter reads one fixed index between 0 and 46, so the
   * order of entries must stay in step with those indexes.
   */
  private static final String[] strings;
  // Each entry is stored XOR-encoded and decoded once when the class loads.
  static {
    // The array length must stay greater than the highest index any getter reads, or that getter
    // throws ArrayIndexOutOfBoundsException.
    String[] s = new String[47];
    for (int i = 0; i < s.length; i++) {
      // Each slot decodes its own fresh char array, so rewriting chars in place cannot disturb
      // another entry.
      char[] chars = "".toCharArray();
      for (int i1 = 0; i1 < chars.length; i1++) {
        char c = chars[i1];
        // The key cycles with the character position modulo 5: position 7 gives 7 % 5 = 2 and
        // takes the third constant, so an encoder must apply the same five constants in the same
        // order.
        switch (i1 % 5) { case 0: 
          c = (char)(c ^ 0x3E); break;
        case 1: 
          c = (char)(c ^ 0x35); break;
        case 2: 
          c = (char)(c ^ 0x3C); break;
        case 3: 
          c = (char)(c ^ 0x22); break;
        // Covers remainder 4, the only value left after cases 0 to 3.
        default: 
          c = (char)(c ^ 0x17);
        }
        chars[i1] = c;
      }
      // Interning makes equal decoded keys share one String instance.
      s[i] = new String(chars).intern();
    }
    // The field is assigned only after every slot is filled, so getters never see a partly decoded
    // table.
    strings = s;
  }

  public static String getProductName() {
    return com.valtarex.avworks.services.AVWorksBranding.getProductName();
  }

  public static ImageIcon getApplicationIcon() {
    return com.valtarex.avworks.services.AVWorksBranding.getApplicationIcon();
  }

  /**
   * Returns whatever array AVWorksBranding builds for the key; unlike the colour and image
   * getters, no fallback argument is passed.
   */
  public static BackgroundImage[] getViewSelectorPaneBackgroundImages()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getBackgroundImages(strings[46]);
  }

  public static BackgroundImage[] getGroupSelectorPaneBackgroundImages()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getBackgroundImages(strings[21]);
  }

  public static Color getViewSelectorPaneBackgroundColor()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[29], Color.lightGray);
  }

  public static Color getViewSelectorPaneControlTextNormalColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[31], Color.black);
  }

  public static Color getViewSelectorPaneControlTextSelectedColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[6], Color.lightGray);
  }

  public static Color getViewSelectorPaneTabBackgroundNormalColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[7], Color.white);
  }
  
  public static Color getViewSelectorPaneTabBackgroundSelectedColor() {
   return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[40], Color.blue);
  }
  
  public static Color getViewSelectorPaneTabHighlightColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[30], Color.white);
  }
  
  public static Color getViewSelectorPaneTabShadowColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[19], Color.blue);
  }
  
  /**
   * The image getters pass null as the second argument of getImage rather than a stock icon.
   */
  public static ImageIcon getAppliancesImageNormal() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[33], null);
  }
  
  public static ImageIcon getAppliancesImageSelected() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[28], null);
  }
  
  public static ImageIcon getServersImageNormal() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[26], null);
  }
  
  public static ImageIcon getServersImageSelected() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[41], null);
  }
  
  public static ImageIcon getSitesImageNormal() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[36], null);
  }
  
  public static ImageIcon getSitesImageSelected() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[5], null);
  }
  
  public static ImageIcon getFoldersImageNormal() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[4], null);
  }
  
  public static ImageIcon getFoldersImageSelected() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[42], null);
  }
  
  public static Color getUnitSelectorPaneTitlebarBackgroundColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[12], Color.lightGray);
  }
  
  public static Color getUnitSelectorPaneTitlebarTextColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[14], Color.lightGray);
  }
  
  public static Color getGroupSelectorPaneBackgroundColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[23], Color.white);
  }
  
  /**
   * The two pane switches pass true, whereas the feature switches at the end of the class pass
   * false.
   */
  public static boolean isGroupSelectorPaneEnabledForAppliances() {
    return com.valtarex.avworks.services.AVWorksBranding.getBoolean(strings[34], true);
  }

  public static boolean isGroupSelectorPaneEnabledForServers() {
    return com.valtarex.avworks.services.AVWorksBranding.getBoolean(strings[44], true);
  }
  
  public static ImageIcon getGroupSelectorPaneTreeViewOpenIcon() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[45], null);
  }
  
  public static ImageIcon getGroupSelectorPaneTreeViewClosedIcon() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[11], null);
  }
  
  public static ImageIcon getGroupSelectorPaneTreeViewLeafIcon() {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[35], null);
  }
  
  public static boolean isGroupSelectorPaneTreeViewRootVisible() {
    return com.valtarex.avworks.services.AVWorksBranding.getBoolean(strings[10], true);
  }
  
  public static boolean isGroupSelectorPaneTreeViewRootHandlesEnabled() {
    return com.valtarex.avworks.services.AVWorksBranding.getBoolean(strings[25], true);
  }
  
  public static Color getGroupSelectorPaneTreeViewTextNormalColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[13], Color.black);
  }
  
  public static Color getGroupSelectorPaneTreeViewTextSelectedlColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[22], Color.black);
  }
  
  public static Color getGroupSelectorPaneTreeViewTextBackgroundSelectedColor() {
    return com.valtarex.avworks.services.AVWorksBranding.getColor(strings[3], Color.darkGray);
  }
  
  /**
   * getApplianceName takes true for the singular form and false for the plural, as this pair of
   * methods shows.
   */
  public static String getApplianceNameSingular()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getApplianceName(true);
  }
  
  public static String getApplianceNamePlural()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getApplianceName(false);
  }
  
  /**
   * Reduces the configured mnemonic to its first character, so a value of "Appliance" yields 'A'
   * and the rest is ignored. An empty value, which is also the fallback passed here, throws
   * ExceptionNoValue before charAt(0) could fail with StringIndexOutOfBoundsException.
   */
  public static char getApplianceNameMnemonic() throws ExceptionNoValue
  {
    String applianceNameMnemonic = com.valtarex.avworks.services.AVWorksBranding.getString(strings[20], "");
    char c;
    try { if (applianceNameMnemonic.length() == 0) {
        throw new ExceptionNoValue();
      }
      c = applianceNameMnemonic.charAt(0);
    } catch (ExceptionNoValue localExceptionNoValue) { throw localExceptionNoValue; }
    return c;
   
  }
  
  /**
   * Both the key and the second argument come from the key table.
   */
  public static String getCLIPortName() {
    return com.valtarex.avworks.services.AVWorksBranding.getString(strings[8], strings[9]);
  }
  
  public static String getServerNameSingular()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getServerName(true);
  }
  
  public static String getServerNamePlural()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getServerName(false);
  }
  
  /**
   * Follows the same rule as getApplianceNameMnemonic: the first character of the configured
   * value, or ExceptionNoValue when that value is empty.
   */
  public static char getServerNameMnemonic() throws ExceptionNoValue
  {
    String serverNameMnemonic = com.valtarex.avworks.services.AVWorksBranding.getString(strings[38], "");
    char c;
    try { if (serverNameMnemonic.length() == 0) {
        throw new ExceptionNoValue();
      }
      c = serverNameMnemonic.charAt(0);
    }
    catch (ExceptionNoValue localExceptionNoValue)
    {
      throw localExceptionNoValue; }
    return c;
  }
  
  public static ImageIcon getSplashScreenImage()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getImage(strings[24], null);
  }
  
  /**
   * Any failure in the lookup or in building the URL, such as a value with no protocol, is caught
   * and turned into ExceptionNoValue, so callers handle one checked exception. The empty fallback
   * also ends there, because new URL("") throws MalformedURLException.
   */
  public static URL getProductUpdateUrl() throws ExceptionNoValue
  {
    try
    {
      String url = com.valtarex.avworks.services.AVWorksBranding.getString(strings[37], "");
      return new URL(url);
    }
    catch (Exception localException) {}
    throw new ExceptionNoValue();
  }
  
  /**
   * Returns true only when the configured value equals strings[1] ignoring case, so upper- and
   * lower-case spellings of it both count; any other value gives false.
   */
  public static boolean isViewSelectorPaneStyleButtons()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getString(strings[0], strings[2]).equalsIgnoreCase(strings[1]);
  }
  
  /**
   * Matches the setting case-insensitively: one recognised value gives 7 and another gives 3.
   * Every other value falls through to 0, so an unknown setting never raises an error.
   */
  public static int getViewSelectorPaneSelectorPosition()
  {
    String position = com.valtarex.avworks.services.AVWorksBranding.getString(strings[15], strings[16]);
    if (position.equalsIgnoreCase(strings[18])) {
      return 7;
    }
    if (position.equalsIgnoreCase(strings[17])) {
      return 3;
    }
    return 0;
  }
  
  public static Insets getViewSelectorPaneSelectorInsets()
  {
    // A new Insets object is built for the fallback on every call.
    return com.valtarex.avworks.services.AVWorksBranding.getInset(strings[27], new Insets(0, 0, 0, 0));
  }
  
  public static Insets getGroupSelectorPaneTreeViewInsets()
  {
    // The fallback follows the Insets(top, left, bottom, right) order, giving a top inset of 65
    // and zero on the other three sides.
    return com.valtarex.avworks.services.AVWorksBranding.getInset(strings[32], new Insets(65, 0, 0, 0));
  }
  
  /**
   * Both feature switches pass false, unlike the pane switches that pass true.
   */
  public static boolean isLicenseManagerEnabled()
  {
    return com.valtarex.avworks.services.AVWorksBranding.getBoolean(strings[39], false);
  }
  
  public static boolean isMigrateEnabled() {
    return com.valtarex.avworks.services.AVWorksBranding.getBoolean(strings[43], false);
  }

}

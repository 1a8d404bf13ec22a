package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class is responsible for determining the mapping of JAVA keyCodes to USB keyCodes. 
 *  
 *   The input locale can be overridden via the system property com.valtarex.video.locale.
 *   If this property is set to an unsupported value then it is logged and ignored.
 *      eng - indicates the input locale should be set to english
 *      spa - indicates the input locale should be set to spanish
 *      fra - indicates the input locale should be set to french
 *      deu - indicates the input locale should be set to german
 *      ita - indicates the input locale should be set to italian
 *
 */
class KeyTranslator implements InterfaceKeyCodes
{

    public static final String TRACE_CONTEXT = "KeyTranslator";

    protected Component m_cComponent;

    protected Hashtable m_anKeyMap;

    protected Locale m_lCurrentLocale;

    protected Locale m_lOverrideLocale = null;

    /**
     * The override is read from the system property once, here, and stays fixed for this object's
     * life. An unrecognised value is logged and leaves the override null, so each call then uses
     * the component's input context locale.
     */
    public KeyTranslator(Component cComponent)
    {
        m_cComponent = cComponent;

        // Query java property for hidden input locale override
        String locale = System.getProperty("com.valtarex.video.locale");
        if (locale != null)
        {
            if (locale.equalsIgnoreCase("eng"))
                m_lOverrideLocale = new Locale("en", "EN");
            else if (locale.equalsIgnoreCase("spa"))
                m_lOverrideLocale = new Locale("es", "ES");
            else if (locale.equalsIgnoreCase("fra"))
                m_lOverrideLocale = new Locale("fr", "FR");
            else if (locale.equalsIgnoreCase("deu"))
                m_lOverrideLocale = new Locale("de", "DE");
            else if (locale.equalsIgnoreCase("ita"))
                m_lOverrideLocale = new Locale("it", "IT");
            else
            {
                Trace.logError(TRACE_CONTEXT, " Specified input locale (" + locale
                        + ") is not supported and will be ignored.");
            }

            // This logs only when one of the five codes matched. An unrecognised value was already
            // reported above and leaves the override null.
            if (m_lOverrideLocale != null)
            {
                Trace.logError(TRACE_CONTEXT, " Setting local override to ("
                        + m_lOverrideLocale.getDisplayName() + ").");
            }
        }
    }

    /**
     * Passes '\0' and no modifiers, so only map entries keyed on that exact combination can match
     * before the fallback table is tried.
     */
    public int translateJavaKeyToUSB(int nUnicodeKey)
    {
        return translateJavaKeyToUSB(nUnicodeKey, '\0', 0);
    }

    /**
     * Returns -1 when no locale is available and 0 when neither the locale map nor the fallback
     * table knows the key. Otherwise it returns the USB code.
     */
    public int translateJavaKeyToUSB(int nUnicodeKey, char cKeyChar, int nModifiers)
    {
        Trace.logInfo("VideoViewerTrace", "DSKeyTranslator.translateKeyUnicodeToUSB ");
        int nUsbKey = 0;

        Locale lLocale;
        // An override always wins. Otherwise the input context locale is queried on every call, so
        // a layout switch takes effect on the next key.
        if (m_lOverrideLocale != null)
            lLocale = m_lOverrideLocale;
        else
            lLocale = m_cComponent.getInputContext().getLocale();

        if (lLocale == null)
        {
            return -1;
        }
        Trace.logInfo(TRACE_CONTEXT, " Input locale: " + lLocale.getISO3Language());

        // This compares Locale references, not equals(). A new but equal Locale instance only
        // reselects the same table. Any language other than the four listed below uses the English
        // table.
        if (m_lCurrentLocale != lLocale)
        {
            String strLang = lLocale.getISO3Language();
            Trace.logInfo(TRACE_CONTEXT, " Locale language changed to: " + strLang);
            if (strLang.equalsIgnoreCase("eng"))
                m_anKeyMap = KeyTranslatorMapping.eng_MAPPING;
            else if (strLang.equalsIgnoreCase("deu"))
                m_anKeyMap = KeyTranslatorMapping.deu_MAPPING;
            else if (strLang.equalsIgnoreCase("fra"))
                m_anKeyMap = KeyTranslatorMapping.fra_MAPPING;
            else if (strLang.equalsIgnoreCase("ita"))
                m_anKeyMap = KeyTranslatorMapping.ita_MAPPING;
            else if (strLang.equalsIgnoreCase("spa"))
                m_anKeyMap = KeyTranslatorMapping.spa_MAPPING;
            else
                m_anKeyMap = KeyTranslatorMapping.eng_MAPPING;

            // Recorded after the table is chosen, so later calls with the same locale object skip
            // the selection.
            m_lCurrentLocale = lLocale;
        }

        // First check to see if this is a known key
        KeyIdentifier keyIdentifier = new KeyIdentifier(nUnicodeKey, cKeyChar, nModifiers);
        // The lookup key combines code, char and modifiers. The same code with a different char or
        // modifier set can map to a different USB code.
        Object oKeyCode = m_anKeyMap.get(keyIdentifier);
        // 0 means "not found". A table entry whose value is 0 also falls through to the switch
        // below.
        nUsbKey = (oKeyCode != null) ? ((Integer) oKeyCode).intValue() : 0;

        // If the mapping didn't exist for the key then look to see if this key is
        // in a set of special considerations
        if (nUsbKey == 0)
        {
            // Consulted only when the locale table gave nothing. These codes are the same for
            // every locale.
            switch (nUnicodeKey)
            {
                case 65480:
                    nUsbKey = 120;
                    break;
                case 65481:
                    nUsbKey = 121;
                    break;
                case 65482:
                    nUsbKey = 118;
                    break;
                case 65483:
                    nUsbKey = 122;
                    break;
                case 65485:
                    nUsbKey = 124;
                    break;
                case 65487:
                    nUsbKey = 125;
                    break;
                case 65488:
                    nUsbKey = 126;
                    break;
                case 65489:
                    nUsbKey = 123;
                    break;
                case 414852:
                    nUsbKey = 119;
                    break;
                case 414854:
                    nUsbKey = 116;
                    break;
                case 414864:
                    nUsbKey = 127;
                    break;
                case 414865:
                    nUsbKey = 102;
                    break;
                case 414866:
                    nUsbKey = 128;
                    break;
                case 414867:
                    nUsbKey = 129;
                    break;
                case 414868:
                    nUsbKey = 117;
                    break;
                case 417792:
                    nUsbKey = 138;
                    break;
                case 417793:
                    nUsbKey = 139;
                    break;
                case 417794:
                    nUsbKey = 135;
                    break;
                case 417795:
                    nUsbKey = 137;
                    break;
                case 417796:
                    nUsbKey = 227;
                    break;
                case 417797:
                    nUsbKey = 101;
                    break;
                case 417798:
                    nUsbKey = 226;
                    break;
                case 417799:
                    nUsbKey = 230;
                    break;
                case 417800:
                    nUsbKey = 224;
                    break;
                case 417801:
                    nUsbKey = 228;
                    break;
                case 417802:
                    nUsbKey = 225;
                    break;
                case 417803:
                    nUsbKey = 229;
                    break;
                default:
                    break;
            }
        }

        Trace.logInfo("VideoViewerTrace", "DSKeyTranslator.translateKeyUnicodeToUSB ");
        return nUsbKey;

    }
}

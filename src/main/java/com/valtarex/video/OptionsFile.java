/*
 * Looks up option values by key in the com.valtarex.video.Options resource bundle, which is loaded
 * once when the class initializes, and returns the caller's default whenever a lookup fails.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;

    /**
     * The <code>OptionsFile</code> class reads options from the Options resource bundle.
     */
    public class OptionsFile
    {
        public static final String TRACE_CONTEXT = "OptionsFile";
        static ResourceBundle      m_resourcebundle      = null;
        public static final String VM_SUPPORTED = "VmSupported";
        public static final String POWER_CONTROL = "PowerControl";
        public static final String CHECK_DUP_APP = "CheckDuplicateApp";
        public static final String EXCLUSIVE_MODE = "ExclusiveMode";
        public static final String SMART_CARD_ENABLED = "SmartCardEnabled";


        /**
         * If loading fails the bundle stays null; each getter then hits a NullPointerException,
         * catches it and returns its default.
         */
        static
        {
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "Loading Options.properties resource bundle");
                m_resourcebundle = ResourceBundle.getBundle("com.valtarex.video.Options");
                Trace.logInfo(TRACE_CONTEXT, "Successfully loaoded options.properties");
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "FAILED TO LOAD options.properties");
            }
        }

        /**
         * Returns an option as a string
         */
        public static String getString(String szTag, String szDefaultValue)
        {
            try
            {
                // A missing key throws MissingResourceException, which is caught and turned into
                // the default.
                return m_resourcebundle.getString(szTag);
            }
            catch (Exception e)
            {
                Trace.logInfo(TRACE_CONTEXT, "NOTE: Default string returned");
                return szDefaultValue;
            }
        }

        /**
         * Returns an option as a boolean
         */
        public static boolean getBoolean(String szTag, boolean bDefaultValue)
        {
            try
            {
                // Boolean.valueOf gives true only for "true" in any letter case, so a present
                // value such as "yes" or "1" returns false, not the default.
                return Boolean.valueOf(m_resourcebundle.getString(szTag)).booleanValue();
            }
            catch (Exception e)
            {
                Trace.logInfo(TRACE_CONTEXT, "NOTE: Default boolean returned");
                return bDefaultValue;
            }
        }

        /**
         * Returns an option as an integer
         */
        public static int getInteger(String szTag, int nDefaultValue)
        {
            try
            {
                // A present but non-numeric or out-of-range value such as "12a" makes parseInt
                // throw, so the default is returned.
                return Integer.parseInt(m_resourcebundle.getString(szTag));
            }
            catch (Exception e)
            {
                Trace.logInfo(TRACE_CONTEXT, "NOTE: Default value returned");
                return nDefaultValue;
            }
        }
    }

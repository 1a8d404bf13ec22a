/*
 * Loads one resource bundle per name through a locale fallback chain and caches the resulting
 * manager in a static map, so later lookups by the same name reuse it. getManager is the only way
 * to get an instance. The private constructor tries the exact locale, then the language alone,
 * then English, and moves on whenever a result is missing or its locale does not match. getString
 * reads from the chosen bundle and turns a missing key into a visible marker string.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class can be used as a container for locale specific resource
 * bundles.
 *
 * The user may also create and use it as a command line application (see main()
 * for more detail).
 */
public class ResourceManager  {
    private static HashMap m_Map = new HashMap();
    private String m_szName;
    private ResourceBundle m_rbResources;

    public static ResourceManager getManager( String szName ) {
        return getManager( szName, Locale.getDefault() );
    }

    /**
     * The cache key is the name alone, so once a manager exists for a name, it is returned for any
     * locale passed later.
     */
    public static ResourceManager getManager( String szName, Locale locale ) {
        ResourceManager rm = (ResourceManager)m_Map.get( szName );
        if( rm == null ) {
            rm = new ResourceManager( szName, locale );
            m_Map.put( szName, rm );
        }
        return rm;
    }

    private ResourceManager( String szName, Locale locale ) {
        m_szName = szName;
        // make sure that only resources from
        // our product suite are loaded
        if( "".equals( locale.getVariant() )) {
            locale = new Locale( locale.getLanguage(), locale.getCountry(), "avct" );
        }

        try {
            // this checks for the exact locale
            m_rbResources = loadResources( szName, locale );
            // getBundle can return a parent or default-locale bundle when the exact one is absent.
            // Comparing the returned locale rejects such a fallback, so the next step is tried.
            if( m_rbResources instanceof EmptyResourceBundle
                    || ! m_rbResources.getLocale().equals( locale )) {

                // this checks for language only locale
                Locale newLocale = new Locale( locale.getLanguage(), "", locale.getVariant() );
                m_rbResources = loadResources( szName, newLocale );
                if( m_rbResources instanceof EmptyResourceBundle
                        || ! m_rbResources.getLocale().equals( newLocale )) {

                    // this checks for English locale
                    newLocale = new Locale( Locale.ENGLISH.getLanguage(), "", locale.getVariant() );
                    // The English result is kept whatever its locale, and it may be an
                    // EmptyResourceBundle.
                    m_rbResources = loadResources( szName, newLocale );
                }
            }
        } finally {
            Trace.logInfo( "ResourceManager",  "ResourceManager for "+szName+" will use " + m_rbResources.getLocale() );
        }
    }

    /**
     * A missing bundle becomes an empty one, so callers get a bundle with no keys instead of an
     * exception.
     */
    private ResourceBundle loadResources( String szName, Locale locale ) {
        ResourceBundle rb;
        try {
            rb = ResourceBundle.getBundle( szName, locale );
        } catch( MissingResourceException ex ) {
            rb = new EmptyResourceBundle( szName, locale );
        }
        return rb;
    }

    public String getString( String szKey ) {
        String szValue;
        try {
            szValue = m_rbResources.getString( szKey );
        } catch( MissingResourceException ex ) {
            Trace.logError( "ResourceManager", m_szName + "{" + szKey + "}", ex );
            // A missing key shows up as marked text instead of failing; for example, key "title"
            // yields ">>>>> title <<<<<".
            szValue = ">>>>> " + szKey + " <<<<<";
        }
        return szValue;
    }

    /**
     * Reports the locale it was asked for, which is the value the constructor's locale comparison
     * checks.
     */
    private class EmptyResourceBundle extends ListResourceBundle {
        private String szName;
        private Locale locale;

        public EmptyResourceBundle( String szName, Locale locale ) {
            this.szName = szName;
            this.locale = locale;
        }

        public Locale getLocale() {
            return locale;
        }

        public Object[][] getContents() {
            Object[][] contents = new Object[0][0];
            return contents;
        }
    }

    /**
     * This method is usefully for debugging while writing / editing properties
     * files for new resource sets
     */
    public static void main(String[] args) {
        // usage exits with status 1, so args[0] is never read when no arguments are given.
        if (args.length == 0) {
            usage();
        }
        String szName = args[0];
        ResourceManager rm = ResourceManager.getManager(szName);

        System.out.println("\n");
        System.out.println("ResourceManager(" + szName + ")");
        System.out.println("Default Locale:  " + Locale.getDefault());
        System.out.println("Supported Locale:" + rm.m_rbResources.getLocale());
        System.out.println("----------------------------");
        // Arguments after the bundle name are keys; each is printed with its value or the
        // missing-key marker.
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " = \"" + rm.getString(args[i]) + "\"");
        }
        System.out.println( "\n" );

        System.exit( 0 );
    }

    private static void usage() {
        System.out.println("\njava [jvmargs] " + (resourceManagerClass == null ? (resourceManagerClass = classForName("com.valtarex.lib.util.ResourceManager")) : resourceManagerClass).getName() + " bundlename [resource,...]\n");
        System.exit(1);
    }

    static Class resourceManagerClass;
    /**
     * Rethrows as an Error, so the usage line needs no checked-exception handling.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}

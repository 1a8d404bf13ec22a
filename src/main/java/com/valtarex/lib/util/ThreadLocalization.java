/*
 * Keeps an optional per-thread list of preferred locales and a time zone, falling back to the JVM
 * defaults when a thread has none set. The static setters create the thread's holder on demand,
 * and the private setters remove it again once both values equal the defaults, so a holder exists
 * only while something differs. getBundle builds a ThreadResourceBundle from the thread's locales.
 * That bundle searches a list of candidate names in order and loads each one lazily through
 * fetchBundle, which caches results per class loader and bundle name.
 */
package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ThreadLocalization  {
    /**
     * Holds a ThreadLocalization or null; null means both the locale and the time zone are the
     * defaults.
     */
    private static final ThreadLocal m_localizations = new ThreadLocal();

    public static void setLocale( Locale locale ) {
        setLocales( locale == null ? null : new Locale[] { locale } );
    }

    public static void setLocales( Locale[] locales ) {
        ThreadLocalization localization = (ThreadLocalization)m_localizations.get();
        if( localization == null ) {
            localization = new ThreadLocalization();
            m_localizations.set( localization );
        }
        localization.setThreadLocales( locales );
    }

    public static void setTimeZone( TimeZone timezone ) {
        ThreadLocalization localization = (ThreadLocalization)m_localizations.get();
        if( localization == null ) {
            localization = new ThreadLocalization();
            m_localizations.set( localization );
        }
        localization.setThreadTimeZone( timezone );
    }

    public static Locale getLocale() {
        ThreadLocalization localization = (ThreadLocalization)m_localizations.get();
        if( localization == null ) {
            return Locale.getDefault();
        } else {
            // setThreadLocales never stores an empty array, so index 0 always exists.
            return localization.getThreadLocales()[ 0 ];
        }
    }

    public static Locale[] getLocales() {
        ThreadLocalization localization = (ThreadLocalization)m_localizations.get();
        if( localization == null ) {
            return new Locale[]{ Locale.getDefault() };
        } else {
            return localization.getThreadLocales();
        }
    }

    public static TimeZone getTimeZone() {
        ThreadLocalization localization = (ThreadLocalization)m_localizations.get();
        if( localization == null ) {
            return TimeZone.getDefault();
        } else {
            return localization.getThreadTimeZone();
        }
    }

    public static ResourceBundle getBundle( String baseName ) {
        return getBundle( baseName, Thread.currentThread().getContextClassLoader() );
    }

    /**
     * A new bundle is built on each call, while the loaded bundles behind it are shared through
     * fetchBundle's cache.
     */
    public static ResourceBundle getBundle( String baseName, ClassLoader loader ) {
        return new ThreadResourceBundle( baseName, getLocales(), loader );
    }

    private Locale[]  m_locales  = null;
    private TimeZone m_timeZone = null;

    private ThreadLocalization() {
    }

    private TimeZone getThreadTimeZone() {
        if(  m_timeZone != null ) {
            return m_timeZone;
        }
        return TimeZone.getDefault();
    }

    private Locale[] getThreadLocales() {
        if(  m_locales != null ) {
            return m_locales;
        }
        return new Locale[]{ Locale.getDefault() };
    }

    private void setThreadTimeZone( TimeZone timeZone ) {
        // Storing null for the default zone makes getThreadTimeZone read TimeZone.getDefault() on
        // each call, so the thread follows later changes to the default. If the locales are also
        // unset, the thread's holder is removed.
        if( timeZone == null  || timeZone.equals( TimeZone.getDefault() ) ) {
            m_timeZone = null;
            if( m_locales == null ) {
                m_localizations.set( null );
            }
            return;
        }
        m_timeZone = timeZone;
    }

    private void setThreadLocales( Locale[] locales ) {
        // Null, an empty array and a single default locale all reset to null; for example,
        // setLocale(Locale.getDefault()) clears the thread's setting. A two-locale list is kept
        // even if its first entry is the default.
        if( locales == null
                || locales.length == 0
                || ( locales.length == 1
                        && locales[ 0 ].equals( Locale.getDefault() ) ) ) {
            m_locales = null;
            if( m_timeZone == null ) {
                m_localizations.set( null );
            }
            return;
        }
        m_locales = locales;
    }

    private static Map m_bundleLoaderCache = new HashMap();
    /**
     * Uses a two-level cache. The outer map is keyed by class loader and guarded by its own lock;
     * each inner map is keyed by bundle name and guarded by the inner map's lock. Lookups for
     * different loaders therefore share only the brief outer step.
     */
    private static ResourceBundle fetchBundle( String bundleName, ClassLoader loader ) {
        Map bundleCache = null;
        synchronized( m_bundleLoaderCache ) {
            bundleCache = (Map)m_bundleLoaderCache.get( loader );
            if( bundleCache == null ) {
                bundleCache = new HashMap();
                m_bundleLoaderCache.put( loader, bundleCache );
            }
        }

        synchronized( bundleCache ) {
            if( bundleCache.containsKey( bundleName ) ) {
                return (ResourceBundle)bundleCache.get( bundleName );
            }
        }

        ResourceBundle rb = null;

        if( rb == null ) {
            // allows a ResourceBundle to be installed as a class directly
            // in the class loader instead of as a properties file
            try {
                // Tries the name as a ResourceBundle class first. Any failure, such as no such
                // class or a class that is not a ResourceBundle, falls through to the
                // properties-file lookup.
                rb = (ResourceBundle)loader.loadClass( bundleName ).newInstance();
            } catch( Exception e ) {
                // nothing to do
            }
        }

        if( rb == null ) {
            // Dots become slashes, so "app.msg_fr" is looked up as "app/msg_fr.properties", first
            // without and then with a leading slash.
            String szResource = bundleName.replace( '.', '/' )+".properties";
            InputStream isBundle = null;
            try {
                if(( isBundle = loader.getResourceAsStream( szResource ) ) == null ) {
                    isBundle = loader.getResourceAsStream( "/"+szResource );
                }
                if( isBundle != null ) {
                    rb = new PropertyResourceBundle( isBundle );
                }
            } catch( IOException e ) {
                // bundle could not be read
            } finally {
                try{ if( isBundle != null ) isBundle.close(); } catch( Exception e ) { }
            }
        }

        // A null result is cached too, so a name that loaded nothing is not searched again for
        // this loader.
        synchronized( bundleCache ) {
            bundleCache.put( bundleName, rb );
        }
        return rb;
    }

    /**
     * A trojan class for ResourceBundle.  This class performs lookups to linked ResourceBundles
     * when each component of the passed locales are reached.  Note that parent
     * bundles are not linked into the lookup chain.
     */
    private static class ThreadResourceBundle extends ResourceBundle {
        /**
         * Counts the filled entries in m_bundleNames; later slots stay null.
         */
        private final int m_nBundles;
        private final String[] m_bundleNames;
        private final ResourceBundle[] m_bundles;
        private final String m_szBaseName;
        private final ClassLoader m_loader;

        public ThreadResourceBundle( String baseName, Locale[] locales, ClassLoader loader ) {
            m_szBaseName = baseName;
            m_loader = loader;
            // Each locale adds at most a variant, a country and a language name, and the base name
            // is added exactly once, so 3n+1 slots are enough. For example, [fr_CA, en_US] gives
            // base_fr_CA, base_fr, base_en_US, base_en, base.
            m_bundles = new ResourceBundle[ locales.length*3+1 ];
            m_bundleNames = new String[ locales.length*3+1 ];

            boolean bEnglishFound = false;
            int nBundle = 0;
            for( int i = 0; i < locales.length; i++ ) {
                if( locales[ i ].getVariant() != null
                        && locales[ i ].getVariant().length() > 0 ) {
                    m_bundleNames[ nBundle++ ] = baseName + "_" + locales[ i ].getLanguage() + "_" + locales[ i ].getCountry() + "_" + locales[ i ].getVariant();
                }

                if( locales[ i ].getCountry() != null
                        && locales[ i ].getCountry().length() > 0 ) {
                    m_bundleNames[ nBundle++ ] = baseName + "_" + locales[ i ].getLanguage() + "_" + locales[ i ].getCountry();
                }

                m_bundleNames[ nBundle++ ] = baseName + "_" + locales[ i ].getLanguage();

                // The base name goes right after the first English language entry, so locales
                // listed after English are searched only after the base bundle.
                if( ! bEnglishFound && locales[ i ].getLanguage().equals( "en" ) ) {
                    bEnglishFound = true;
                    m_bundleNames[ nBundle++ ] = baseName;
                }
            }
            if( ! bEnglishFound ) {
                m_bundleNames[ nBundle++ ] = baseName;
            }
            m_nBundles = nBundle;
        }

        public Enumeration getKeys() {
            return new Enumeration() {
                private int m_nBundleIdx = 0;
                private Enumeration m_enum = null;

                public boolean hasMoreElements() {
                   // Moves to the next bundle whenever the current one is missing or exhausted; a
                   // key found in several bundles is returned once for each of them.
                   while( ( m_nBundleIdx < m_nBundles )
                           &&( m_enum == null || ! m_enum.hasMoreElements() ) ) {
                       ResourceBundle rb = getLinkedBundle( m_nBundleIdx++ );
                       if( rb == null ) {
                           m_enum = null;
                       } else {
                           m_enum = rb.getKeys();
                       }
                   }
                   return m_enum == null ? false : m_enum.hasMoreElements();
                }

                public Object nextElement() {
                    if( hasMoreElements() ) {
                        return m_enum.nextElement();
                    }
                    throw new NoSuchElementException();
                }
            };
        }

        /**
         * Returns the value from the first candidate bundle, in constructor order, that has the
         * key.
         */
        protected Object handleGetObject( String key ) {
            for( int nBundle = 0; nBundle < m_nBundles; nBundle++ ) {
                ResourceBundle rb = getLinkedBundle( nBundle );
                if( rb != null ) {
                    try {
                        return rb.getObject( key );
                    } catch( MissingResourceException e ) {
                        // we tried... continue looking
                    }
                }
            }
            throw new MissingResourceException( "Resource Could Not Be Found",
                  m_szBaseName, key );
        }

        /**
         * Loads a slot on first use. Clearing its name marks the slot as tried, so a slot whose
         * bundle was not found returns null later without another fetch.
         */
        private ResourceBundle getLinkedBundle( int nBundle ) {
            ResourceBundle rb = m_bundles[ nBundle ];
            if( rb == null ) {
                String szBundleName = m_bundleNames[ nBundle ];
                if( szBundleName == null ) {
                    return null;
                }
                rb = fetchBundle( szBundleName, m_loader );
                m_bundleNames[ nBundle ] = null;
                m_bundles[ nBundle ] = rb;
            }
            return rb;
        }
    }
}

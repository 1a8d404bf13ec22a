/*
 * Loads a named resource bundle once per name, picks its locale through a fixed fallback chain,
 * and returns its strings with a visible marker in place of missing keys. Managers are cached
 * statically by bundle name only, so the locale given on the first request for a name decides the
 * bundle that every later caller of that name gets. When no bundle exists at all, the inner
 * EmptyResourceBundle is used instead; it throws on every lookup, which makes getString return
 * markers for all keys.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {
    public static ResourceManager getManager(String name) {
        return getManager(name, Locale.getDefault());
    }

    public static ResourceManager getManager(String name, Locale locale) {
        ResourceManager manager = (ResourceManager) ResourceManager.managers.get(name);

        if (manager == null) {
            manager = new ResourceManager(name, locale);
            ResourceManager.managers.put(name, manager);
        }

        return manager;
    }

    /**
     * Tries up to three locales, each carrying the variant, e.g. a requested fr_CA becomes
     * fr_CA_avct, then fr__avct, then en__avct. A step counts as found only when getBundle returns
     * a bundle whose own locale is exactly the requested one, because getBundle otherwise falls
     * back to a parent or the default locale. The last attempt is kept whatever it returns.
     */
    private ResourceManager(String name, Locale locale) {
        this.baseName = name;

        // Locales without a variant get the "avct" variant.
        if ("".equals(locale.getVariant()))
            locale = new Locale(locale.getLanguage(), locale.getCountry(), "avct");

        try {
            // Load with requested locale
            this.bundle = loadResources(this.baseName, locale);
            if ((this.bundle instanceof EmptyResourceBundle)
                || !this.bundle.getLocale().equals(locale)) {
                // Load with current language, default country, same variant
                locale = new Locale(locale.getLanguage(),
                        "",
                        locale.getVariant());
                this.bundle = loadResources(this.baseName, locale);
                if ((this.bundle instanceof EmptyResourceBundle)
                    || !this.bundle.getLocale().equals(locale)) {
                    // Load with English, default country, same variant
                    this.bundle = loadResources(this.baseName, new Locale(Locale.ENGLISH.getLanguage(),
                            "",
                            locale.getVariant()));
                }
            }
        } finally {
            Trace.logInfo("ResourceManager", "ResourceManager for " + this.baseName
                + " will use " + this.bundle.getLocale());
        }
    }

    /**
     * Turns a missing bundle into an EmptyResourceBundle so the constructor can test with
     * instanceof instead of catching.
     */
    private ResourceBundle loadResources(String baseName, Locale locale) {
        try {
            return ResourceBundle.getBundle(baseName, locale);
        } catch (MissingResourceException e) {
            return new EmptyResourceBundle(baseName, locale);
        }
    }

    public String getString(String key) {
        String result = null;

        try {
            result = this.bundle.getString(key);
        } catch (MissingResourceException e) {
            Trace.logError("ResourceManager", this.baseName + "{" + key + "}", e);
            // Wraps the key in >>>>> and <<<<< so a missing entry shows up in the output instead
            // of failing the caller.
            result = ">>>>> " + key + " <<<<<";
        }

        return result;
    }

    /**
     * Prints the locale of the chosen bundle, then each remaining argument as a key followed by
     * its looked-up value. usage exits when no arguments are given, so args[0] is present by the
     * next line.
     */
    public static void main(String[] args) {
        if (args.length == 0)
            usage();

        String bundleName = args[0];

        ResourceManager manager = getManager(bundleName);

        System.out.println("\n");
        System.out.println("ResourceManager("
            + bundleName
            + ")");
        System.out.println("Default Locale:  "
            + Locale.getDefault());
        System.out.println("Supported Locale:"
            + manager.bundle.getLocale());
        System.out.println("----------------------------");
        for (int x = 1; x < args.length; x++) {
            String value = manager.getString(args[x]);

            System.out.println(args[x]
                + " = \""
                + value
                + "\"");
        }
        System.out.println("\n");
        System.exit(0);
    }

    private static void usage() {
        System.out.println("\njava [jvmargs] "
            + ResourceManager.class.getName()
            + " bundlename [resource,...]\n");
        System.exit(1);
    }

    private static HashMap managers = new HashMap();

    private String baseName;

    private ResourceBundle bundle;

    // Stand-in bundle used when no resource bundle can be found.
    class EmptyResourceBundle
        extends ResourceBundle {
        public EmptyResourceBundle(String baseName, Locale locale) {
            this.locale = locale;
            this.key = baseName
                + "_"
                + this.locale.getLanguage()
                + "_"
                + this.locale.getCountry()
                + "_"
                + this.locale.getVariant();
        }

        /**
         * Throws for every key, so getString on this bundle always takes its missing-key path.
         */
        protected Object handleGetObject(String key) {
            throw new MissingResourceException("Can't find resource for bundle "
                + this.key
                + ", key "
                + key, this.key, key);
        }

        public Enumeration getKeys() {
            throw new MissingResourceException("Can't find resource for bundle "
                + this.key
                + ", key ", this.key, "");
        }

        private Locale locale;

        private String key;
    }
}

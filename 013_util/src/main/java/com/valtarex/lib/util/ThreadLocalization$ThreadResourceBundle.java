/*
 * Looks up resources through an ordered chain of bundle names built from a list of locales,
 * loading each bundle only when it is first needed. The constructor turns each locale into names
 * running from most to least specific and places the bare base name in the chain. handleGetObject
 * and the key enumeration both walk the chain by index through getLinkedBundle, which loads a
 * bundle through ThreadLocalization and keeps it in place of its name. Earlier names win, so a
 * locale listed first overrides later ones.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

class ThreadLocalization$ThreadResourceBundle extends ResourceBundle
{
    public ThreadLocalization$ThreadResourceBundle(String baseName, Locale[] locales, ClassLoader loader)
    {
        this.baseName = baseName;
        this.loader = loader;
        // Both arrays are sized for three names per locale plus the bare base name; linkedCount
        // records how many slots were filled.
        linkedBundles = new ResourceBundle[(locales.length * 3) + 1];
        bundleNames = new String[(locales.length * 3) + 1];
        int linkIndex = 0;
        boolean englishVisited = false;
        // With base "msg" and locales fr_CA then de, the chain is msg_fr_CA, msg_fr, msg_de, msg,
        // and linkedCount is 4.
        for (int i=0; i<locales.length; i++)
        {
            if (locales[i].getVariant() != null && locales[i].getVariant().length() > 0)
            {
                bundleNames[linkIndex++] = baseName + "_" + locales[i].getLanguage() + "_" + locales[i].getCountry() + "_" + locales[i].getVariant();
            }
            if (locales[i].getCountry() != null && locales[i].getCountry().length() > 0)
            {
                bundleNames[linkIndex++] = baseName + "_" + locales[i].getLanguage() + "_" + locales[i].getCountry();
            }
            bundleNames[linkIndex++] = baseName + "_" + locales[i].getLanguage();
            if (locales[i].getLanguage().equals("en"))
            {
                // An English locale puts the bare base name right after its language entry, ahead
                // of any later locale; without one it is appended after the loop.
                bundleNames[linkIndex++] = baseName;
                englishVisited = true;
            }
        }
        if (!englishVisited)
        {
            bundleNames[linkIndex++] = baseName;
        }
        linkedCount = linkIndex;
    }

    public Enumeration getKeys()
    {
        return (new java.util.Enumeration()
                    {

                        public boolean hasMoreElements()
                        {
                            do
                            {
                                // Stops once the chain is exhausted or the current bundle still
                                // has keys, otherwise moves on and skips names whose bundle loaded
                                // as null. A key held by several bundles is returned once per
                                // bundle.
                                if(index >= linkedCount || currentKeys != null && currentKeys.hasMoreElements())
                                    break;
                                ResourceBundle nextSet = getLinkedBundle(index++);
                                if(nextSet == null)
                                {
                                    currentKeys = null;
                                    continue;
                                }
                                currentKeys = nextSet.getKeys();
                            } while(true);
                            if(currentKeys == null)
                                return false;
                            else
                                return currentKeys.hasMoreElements();
                        }

                        public Object nextElement()
                        {
                            if(hasMoreElements())
                                return currentKeys.nextElement();
                            else
                                throw new NoSuchElementException();
                        }

                        private int index;
                        private Enumeration currentKeys;

                
                {
                    index = 0;
                    currentKeys = null;
                }
                    });
    }

    protected Object handleGetObject(String key)
    {
        int i = 0;
        do
            if(i < linkedCount)
            {
                ResourceBundle bundle = getLinkedBundle(i);
                try
                {
                    // The first bundle in chain order holding the key wins; a
                    // MissingResourceException from one bundle only moves the search on, and one
                    // is thrown for the whole chain after every slot has been tried.
                    if(bundle != null)
                        return bundle.getObject(key);
                }
                catch (MissingResourceException e)
                {
                    // not in this bundle, try the next one
                }
                i++;
            }
            else
            {
                throw new MissingResourceException("Resource Could Not Be Found", baseName, key);
            }
        while(true);
    }

    private ResourceBundle getLinkedBundle(int idx)
    {
        ResourceBundle result = linkedBundles[idx];
        // The name is cleared after the load attempt, so a name that loaded as null is not retried
        // and later calls return null for that slot.
        if(result == null)
        {
            if(bundleNames[idx] == null)
                return null;
            result = ThreadLocalization._access$200(bundleNames[idx], loader);
            bundleNames[idx] = null;
            linkedBundles[idx] = result;
        }
        return result;
    }

    private final String baseName;
    private final ClassLoader loader;
    /**
     * Parallel to bundleNames: a slot holds its name until the bundle is loaded, then only the
     * bundle.
     */
    private final ResourceBundle linkedBundles[];
    private final String bundleNames[];
    private final int linkedCount;


}

package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This program reads version information from the jar file.
 *
 */
public class VersionInfo {

    // Stores all "property-value" pairs from the version file
    private Hashtable properties;

    /**
     * Creates an instance of this class
     *
     */
    public VersionInfo(String jarFilename) {
        // Reading version information from the version file inside the jar
        properties = new Hashtable();
        String line;

        try {
            JarFile jarFile = new JarFile(jarFilename);
            JarEntry jarEntry = jarFile.getJarEntry(unscramble(""));

            InputStream is = jarFile.getInputStream(jarEntry);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            do {
                line = br.readLine();
                if(line == null) {
                    break;
                }

                int i = line.indexOf("");
                if(!((i != -1))) {
                    continue;
                }
                String key = line.substring(0, i).trim();
                String value = line.substring(i + 1).trim();
                properties.put(key, value);

            } while(true);
        }
        catch(Exception e) {
            Trace.logError(unscramble(""), e.getMessage());
        }
    }

    /**
     * Returns the String value of the named property, or a default value if there is no such property.
     *
     * @param name property name
     * @return a String representing the property.
     */
    private String getValue(String name) {
        Trace.logInfo(unscramble(""), unscramble(""));
        String value = (String) properties.get(name);
        if(value == null) {
            Trace.logError(unscramble(""), unscramble("") + name);
            value = unscramble("");
        }
        return value;
    }

    /**
     * Returns the company name property, or a default value if there is no such property.
     *
     * @return a String representing the company.
     */
    public String getCompanyName() {
        Trace.logInfo(unscramble(""), unscramble(""));
        return getValue(unscramble(""));
    }

    public String getArchiveName() {
        Trace.logInfo(unscramble(""), unscramble(""));
        return getValue(unscramble(""));
    }

    public String getPackage() {
        Trace.logInfo(unscramble(""), unscramble(""));
        return getValue(unscramble(""));
    }

    public String getFilename() {
        Trace.logInfo(unscramble(""), unscramble(""));
        return getValue(unscramble(""));
    }

    public String getVersion() {
        Trace.logInfo(unscramble(""), unscramble(""));
        return getValue(unscramble(""));
    }

    public String getDateBuilt() {
        Trace.logInfo(unscramble(""), unscramble(""));
        return getValue(unscramble(""));
    }

    /**
     * Tests this class
     *
     */
    public static void main(String[] args) {
        VersionInfo versionInfo = new VersionInfo(unscramble(""));
        Trace.startLogging(null);
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getCompanyName());
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getArchiveName());
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getPackage());
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getFilename());
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getVersion());
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getValue(unscramble("")));
        Trace.logInfo(unscramble(""), unscramble("") + versionInfo.getDateBuilt());
        Trace.stopLogging();
    }

    // Restores a string stored in scrambled form (XOR with a 5-value repeating key).
    private static String unscramble(String s) {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}

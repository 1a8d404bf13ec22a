package com.valtarex.avworks.services;

import com.valtarex.lib.util.ResourceManager;

/**
 * <p>
 * A ConnectionPathInfo object represents one entry in a connection path,
 * made up of a description and a type.
 * </p><p>
 * getDescription() and getType() can be used to retrieve
 * detailed information about the particular connection entity.
 * </p>
 */
public class ConnectionPathInfo {
    static ResourceManager resourceManager;

    public static final String unknownValue;
    public static final String descriptionLabel;
    public static final String typeLabel;
    // Obfuscator name the AVR database helper reads (connection rules of a new server); default null.
    public static String b;

    private String description = null;
    private String type = null;

    private static final String[] stringTable;

    static {
        String[] decodedStrings = new String[2];
        decodedStrings[0] = decode("");
        decodedStrings[1] = decode("");
        stringTable = decodedStrings;
        resourceManager = ResourceManager.getManager(decode(""));
        unknownValue = resourceManager.getString(decode(""));
        descriptionLabel = resourceManager.getString(decode(""));
        typeLabel = resourceManager.getString(decode(""));
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String encodedString) {
        char[] chars = encodedString.toCharArray();
        for (int i = 0, size = chars.length; i < size; ++i) {
            char key;
            switch (i % 5) {
                case 0: key = 87; break;
                case 1: key = 88; break;
                case 2: key = 122; break;
                case 3: key = 1; break;
                default: key = 97;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
    /**
     * Creates a default instance 
     */
    public ConnectionPathInfo() {
    }
    
    /** 
     * Creates an instance of ConnectionPathInfo
     * @param description the description of the connection entity
     * @param type the type of the connection entity
     */
    public ConnectionPathInfo(String description, String type) {
        setDescription(description);
        setType(type);
    }

    /**
     * Gets the description of the connection entity 
     * @return a String of the description of the connection entity
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the connection entity.
     * @param description a String of the description of the connection entity
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the type of the connection entity 
     * @return a String of the type of the connection entity
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type of the connection entity.
     * @param type a String of the type of the connection entity
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        String info = "";
        if (getDescription() == null) info += stringTable[1];        
        else info += "" + getDescription() + "";
        if (getType() == null) info += stringTable[0];        
        else info += "" + getType() + "";
        return info;
    }
}

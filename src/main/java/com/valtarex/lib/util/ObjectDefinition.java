package com.valtarex.lib.util;

/**
 * One registration in an ObjectManager: an identifier, a type, a category and the object.
 */
public class ObjectDefinition
{
    private String identifier;
    private int type;
    private int category;
    private Object object;

    public ObjectDefinition(String identifier, int type, int category, Object object)
    {
        this.identifier = identifier;
        this.type = type;
        this.category = category;
        this.object = object;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public int getType()
    {
        return type;
    }

    public Object getObject()
    {
        return object;
    }
}

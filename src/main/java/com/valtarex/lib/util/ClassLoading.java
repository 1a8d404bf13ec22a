/*
 * Resolves a class by name through Class.forName, which also initializes it.
 */
package com.valtarex.lib.util;

/**
 * Loads classes by name.
 */
public class ClassLoading
{
    public static Class forName( String className ) throws ClassNotFoundException
    {
        return Class.forName( className );
    }
}

/*
 * Keeps a list of registered objects, each wrapped together with an identifier, type and category
 * in an ObjectDefinition. Callers can remove entries by object identity, take a snapshot of all
 * entries, or look entries up by identifier and type. Loops and copies lock the Vector so they see
 * a consistent list, and each query returns a new array rather than the live list.
 */
package com.valtarex.lib.util;

import java.util.Vector;

public class ObjectManager
{
    private Vector objects = new Vector();

    public void registerObject(String identifier, int type, int category,
        Object object)
    {
        ObjectDefinition definition = new ObjectDefinition(identifier,
            type, category, object);

        objects.addElement(definition);
    }

    public void unRegisterObject(Object object)
    {
        synchronized (objects)
        {
            // Compares by reference and removes every matching entry; i is stepped back after each
            // removal so the element that shifted into slot i is still checked.
            for (int i = 0; i < objects.size(); i++)
                if (((ObjectDefinition) objects.elementAt(i)).getObject()
                    == object) objects.removeElementAt(i--);
        }
    }

    public ObjectDefinition[] getRegisteredObjects()
    {
        ObjectDefinition[] result = null;

        synchronized (objects)
        {
            result = new ObjectDefinition[objects.size()];
            objects.copyInto(result);
        }

        return result;
    }

    public ObjectDefinition[] findObjectsByIdAndType(String identifier,
        int type)
    {
        Vector search = new Vector();
        ObjectDefinition[] result = null;

        synchronized (objects)
        {
            for (int i = 0; i < objects.size(); i++)
            {
                ObjectDefinition obj = (ObjectDefinition) objects.elementAt(i);

                // A null identifier matches only entries registered with a null identifier;
                // otherwise equals decides, and the category plays no part in the match.
                if (obj.getType() == type)
                    if (identifier == null && obj.getIdentifier() == null)
                        search.addElement(obj);
                    else if (obj.getIdentifier() != null
                        && obj.getIdentifier().equals(identifier))
                            search.addElement(obj);
            }
        }

        result = new ObjectDefinition[search.size()];
        search.copyInto(result);

        return result;
    }

}

/*
 * Holds one access level with an appliance value, an access value and a display label. Ordering
 * and display use only the label.
 */
package com.valtarex.avworks.nmm.common;

public class UserAccessLevel implements Comparable
{
    protected int applianceValue;
    protected int accessValue;
    protected String label;

    public UserAccessLevel(int applianceValue, int accessValue, String label)
    {
        this.applianceValue = applianceValue;
        this.accessValue = accessValue;
        this.label = label;
    }

    public int getApplianceValue()
    {
        return applianceValue;
    }

    public int getValue()
    {
        return accessValue;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public int compareTo(Object obj)
    {
        // Compares label text only, so levels with equal labels and different values compare
        // equal; a non-level compares equal.
        if(obj instanceof UserAccessLevel)
            return label.compareTo(obj.toString());
        else
            return 0;
    }
}

/*
 * Holds two settings tied to one UnitInfo, a cache flag that starts true and an integer cache mode
 * that starts at 0, read and changed only through plain getters and setters.
 */
package com.valtarex.avworks.services;

public class UnitInfo$CredPolicy
{
    private boolean useCache;
    private int cacheMode;
    final UnitInfo unitInfo;

    public UnitInfo$CredPolicy(UnitInfo unitinfo)
    {
        unitInfo = unitinfo;
        useCache = true;
        cacheMode = 0;
    }

    public void setUseCached(boolean flag)
    {
        useCache = flag;
    }

    public boolean getUseCache()
    {
        return useCache;
    }

    public void setCacheMode(int i)
    {
        cacheMode = i;
    }

    public int getCacheMode()
    {
        return cacheMode;
    }
}

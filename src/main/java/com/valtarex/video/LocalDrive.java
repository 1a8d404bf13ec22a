/*
 * Holds what the program knows about one local drive or image offered for mapping: its number,
 * name, description, numeric type, read-only state, block geometry and the index it is mapped to.
 * A native library wrapper is chosen by operating system when the object is built. The mapping
 * index is -1 until setMapping stores a non-negative value, and isMapped reports on that. The type
 * code also decides whether a request to clear read-only is honoured.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

/**
 * Class encapsulating drives
 */
public class LocalDrive
{
    /**
     * Holds the Win32 wrapper on Windows and the Linux wrapper on Linux; on any other OS it stays
     * null.
     */
    private InterfaceVmNativeLibrary m_nativeLibrary;

    private int m_nDriveNumber;
    private String m_szName;
    private String m_szDescription;
    private int m_nType;
    private int m_nMapping;
    private int m_nBlockSize;
    private long m_nNumberOfBlocks;
    private long m_nCylinders;
    private int m_nHeads;
    private int m_nSectors;
    private boolean m_bReadOnly;
    private boolean m_bUseRead10;

    /**
     * Block size and block count start at 0, meaning unknown. Use the other constructor, or
     * setBlockSize and setNumberOfBlocks, once they are known.
     */
    public LocalDrive(int nDriveNumber, String szName, String szDescription, int nType, boolean bReadOnly)
    {
        if (OS.isWindows())
        {
            m_nativeLibrary = new avmWin32Library();
        }
        else if (OS.isLinux())
        {
            m_nativeLibrary = new avmLinuxLibrary();
        }
        m_nDriveNumber = nDriveNumber;
        m_szName = szName;
        m_szDescription = szDescription;
        m_nType = nType;
        m_nMapping = -1;
        m_nBlockSize = 0; //unknown value;
        m_nNumberOfBlocks = 0;  //unknown value;
        m_bUseRead10 = false; // use Read6 by default
        // Stored exactly as given. Forcing to read-only by type happens only in setReadOnly, so a
        // type 2 drive built with false stays writable until setReadOnly is called.
        m_bReadOnly = bReadOnly;
    }

    public LocalDrive(int nDriveNumber, String szName, String szDescription, int nType, int nBlockSize, long nNumberOfBlocks, boolean bReadOnly)
    {
        if (OS.isWindows())
        {
            m_nativeLibrary = new avmWin32Library();
        }
        else if (OS.isLinux())
        {
            m_nativeLibrary = new avmLinuxLibrary();
        }
        m_nDriveNumber = nDriveNumber;
        m_szName = szName;
        m_szDescription = szDescription;
        m_nType = nType;
        m_nMapping = -1;
        m_nBlockSize = nBlockSize;
        m_nNumberOfBlocks = nNumberOfBlocks;
        m_bUseRead10 = false; // use Read6 by default
        m_bReadOnly = bReadOnly;
    }

    public int getDriveNumber()
    {
        return m_nDriveNumber;
    }
    public String getName()
    {
        return m_szName;
    }
    public String getDescription()
    {
        return m_szDescription;
    }
    public int getType()
    {
        return m_nType;
    }
    
    public boolean isReadOnly()
    {
        return m_bReadOnly;
    }
    
   /**
    * For example, setReadOnly(false) on a type 5 drive still leaves it read-only, while on a type
    * 1 drive it clears the flag.
    */
   public void setReadOnly(boolean bReadOnly)
    {
        // drive types 2, 5, 6 and 8 are always read-only
        if(m_nType == 2 || m_nType == 5 || m_nType == 6 || m_nType == 8)
            m_bReadOnly = true;
        else
            m_bReadOnly = bReadOnly;
    }
    
    public int getMapping()
    {
        return m_nMapping;
    }
    public void setMapping(int nMapping)
    {
        m_nMapping = nMapping;
    }
    public boolean isMapped()
    {
        // Any non-negative index counts as mapped, including 0.
        return (m_nMapping >= 0);
    }
    public boolean isImgOrIsoFile()
    {
        // Types 5 and 6 are among the types that setReadOnly always forces to read-only.
        return (m_nType == 5 || m_nType == 6);
    }
    
    public int getBlockSize()
    {
        return m_nBlockSize;
    }

    public void setBlockSize(int nBlockSize)
    {
        m_nBlockSize = nBlockSize;
    }
    
    public long getNumberOfBlocks()
    {
        return m_nNumberOfBlocks;
    }
    
    public long getNumberOfCylinders()
    {
        return m_nCylinders;
    }
    
    public int getNumberOfHeads()
    {
        return m_nHeads;
    }    
    
    public int getNumberOfSectors()
    {
        return m_nSectors;
    }
    
    public void setUseRead10(boolean bValue)
    {
        m_bUseRead10 = bValue;
    }
    
    public boolean getUseRead10()
    {
        return m_bUseRead10;
    }
    
    /**
     * Takes an int and widens it to the long field, so block counts above Integer.MAX_VALUE cannot
     * be set through this method.
     */
    public void setNumberOfBlocks(int nValue)
    {
    	m_nNumberOfBlocks = nValue;
    }
    
}

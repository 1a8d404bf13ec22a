package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The local drives and image files offered for mapping. A drive's number is its index in the
 * list, so the window's row, the drive number and the index name the same drive.
 */
public class LocalDrives
{
    static final String TRACE_CONTEXT = "VirtualMedia";
    private static final String CNAME = "LocalDrives";

    private static final int MAX_DRIVES = 32;

    private static InterfaceNativeLibrary m_nativeLibrary = null;

    private Vector m_vLocalDrives = new Vector();

    private boolean m_bReadOnly;

    // Whether each drive held a medium at the last look, by drive name.
    private Hashtable m_htMediaPresent = new Hashtable();

    /**
     * @param bReadOnly true when the administrator set all drives read-only.
     */
    public LocalDrives(boolean bReadOnly)
    {
        m_bReadOnly = bReadOnly;

        try
        {
            addFoundDrives();
        }
        catch (ExceptionRequestFailed ex)
        {
            // No native library: only image files can be offered.
            Trace.logError(TRACE_CONTEXT, CNAME + " no local drives found, image files only");
        }
    }

    // Adds the drives the native library finds that are not listed yet; true when one was added.
    private boolean addFoundDrives() throws ExceptionRequestFailed
    {
        String[] aszDrives = new String[MAX_DRIVES];
        String[] aszDriveNames = new String[MAX_DRIVES];
        int nDrives = getNativeLibrary().findDrives(aszDrives, aszDriveNames);
        Trace.logInfo(TRACE_CONTEXT, CNAME + " found " + nDrives + " local drives");
        boolean bAdded = false;
        for (int nIndex = 0; nIndex < nDrives && nIndex < MAX_DRIVES; nIndex++)
        {
            if (!isFileAlreadyInList(aszDrives[nIndex]))
            {
                m_vLocalDrives.add(new LocalDrive(m_vLocalDrives.size(), aszDrives[nIndex], aszDriveNames[nIndex], getDriveType(aszDrives[nIndex]), m_bReadOnly));
                bAdded = true;
            }
        }
        return bAdded;
    }

    /**
     * The avm library of this operating system, loaded on first use.
     */
    public static InterfaceNativeLibrary getNativeLibrary()
    {
        if (m_nativeLibrary == null)
        {
            if (OS.isWindows())
                m_nativeLibrary = new avmWin32Library();
            else if (OS.isSolaris())
                m_nativeLibrary = new avmSolarisLibrary();
            else if (OS.isMacIntosh())
                m_nativeLibrary = new avmMacOSXLibrary();
            else
                m_nativeLibrary = new avmLinuxLibrary();
            try
            {
                m_nativeLibrary.initLib();
            }
            catch (ExceptionRequestFailed ex)
            {
                Trace.logError(TRACE_CONTEXT, CNAME + ".getNativeLibrary native library not loaded");
            }
        }
        return m_nativeLibrary;
    }

    // Floppy (1), CD (2) or other removable disk (3), from the device name.
    private static int getDriveType(String szDrive)
    {
        String szName = szDrive.toLowerCase();
        if (szName.startsWith("a:") || szName.startsWith("b:") || szName.indexOf("/fd") >= 0)
            return 1;
        if (szName.indexOf("cdrom") >= 0 || szName.indexOf("/sr") >= 0 || szName.indexOf("/scd") >= 0)
            return 2;
        return 3;
    }

    public int getNumberLocalDrives()
    {
        return m_vLocalDrives.size();
    }

    public LocalDrive getLocalDriveByIndex(int nIndex)
    {
        if (nIndex < 0 || nIndex >= m_vLocalDrives.size())
            return null;
        return (LocalDrive) m_vLocalDrives.get(nIndex);
    }

    public int getIndexOfLocalDrive(LocalDrive localDrive)
    {
        return m_vLocalDrives.indexOf(localDrive);
    }

    /**
     * @return the local drive mapped to the given remote drive, or null.
     */
    public LocalDrive getRemoteDriveToLocalDriveMapping(int nRemoteDrive)
    {
        for (int nIndex = 0; nIndex < m_vLocalDrives.size(); nIndex++)
        {
            LocalDrive localDrive = (LocalDrive) m_vLocalDrives.get(nIndex);
            if (localDrive.isMapped() && localDrive.getMapping() == nRemoteDrive)
                return localDrive;
        }
        return null;
    }

    public int getNumberOfMappedDrives()
    {
        int nMapped = 0;
        for (int nIndex = 0; nIndex < m_vLocalDrives.size(); nIndex++)
        {
            if (((LocalDrive) m_vLocalDrives.get(nIndex)).isMapped())
                nMapped++;
        }
        return nMapped;
    }

    public boolean getReadOnly()
    {
        return m_bReadOnly;
    }

    public boolean isFileAlreadyInList(String szPath)
    {
        for (int nIndex = 0; nIndex < m_vLocalDrives.size(); nIndex++)
        {
            if (((LocalDrive) m_vLocalDrives.get(nIndex)).getName().equals(szPath))
                return true;
        }
        return false;
    }

    /**
     * Adds the drives that came since the last look and tells the listeners of them and of drives
     * whose medium came or went. A drive's number is its place in the list, so a drive that went
     * away stays listed.
     */
    public void findDriveChanges(Vector vListeners)
    {
        boolean bAdded;
        try
        {
            bAdded = addFoundDrives();
        }
        catch (ExceptionRequestFailed ex)
        {
            return;
        }
        boolean bChanged = false;
        for (int nIndex = 0; nIndex < m_vLocalDrives.size(); nIndex++)
        {
            LocalDrive localDrive = (LocalDrive) m_vLocalDrives.get(nIndex);
            if (localDrive.isImgOrIsoFile())
                continue;
            Boolean bPresent;
            try
            {
                bPresent = Boolean.valueOf(getNativeLibrary().storageCheckVerify(localDrive.getName()));
            }
            catch (ExceptionRequestFailed ex)
            {
                bPresent = Boolean.FALSE;
            }
            Object previous = m_htMediaPresent.put(localDrive.getName(), bPresent);
            if (previous != null && !previous.equals(bPresent))
                bChanged = true;
        }
        for (int nIndex = 0; nIndex < vListeners.size(); nIndex++)
        {
            if (bAdded)
                ((abstractJFrameVM) vListeners.get(nIndex)).listenerLocalDriveAdded();
            if (bChanged)
                ((abstractJFrameVM) vListeners.get(nIndex)).listenerLocalDriveChanged();
        }
    }

    /**
     * Adds an ISO (type 5) or floppy image (type 6) file as a drive.
     *
     * @throws ExceptionRequestFailed if the type is not an image type or the file can't be read.
     */
    public void addDriveFromImageFile(int nType, String szPath, int nSectorSize, int nSectors) throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".addDriveFromImageFile nType=" + nType + " szPath=" + szPath + " nSectorSize=" + nSectorSize + " nSectors=" + nSectors);
        if ((nType != 5 && nType != 6) || !new File(szPath).canRead())
            throw new ExceptionRequestFailed("Cannot add image file " + szPath);
        m_vLocalDrives.add(new LocalDrive(m_vLocalDrives.size(), szPath, szPath, nType, nSectorSize, nSectors, true));
    }
}

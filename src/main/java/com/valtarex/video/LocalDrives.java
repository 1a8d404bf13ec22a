package com.valtarex.video;

import com.linuxnet.jpcsc.Card;
import com.linuxnet.jpcsc.Context;
import com.linuxnet.jpcsc.PCSC;
import com.linuxnet.jpcsc.State;
import com.valtarex.lib.debug.Trace;
import java.util.Vector;

/**
 * The local drives a session can map to the target: the smart card readers of this desktop, found
 * through PC/SC. Drive numbers are the index in the list.
 */
public class LocalDrives
{
    public static final String TRACE_CONTEXT = "VideoViewerTrace.LocalDrives";

    /** drive type of a smart card reader, as in LocalDrive and the target's DriveInfo */
    private static final int DRIVE_TYPE_SMART_CARD = 8;

    private Context m_context = null;
    private Vector m_vLocalDrives = new Vector();
    private Vector m_vCardPresent = new Vector();

    /**
     * In desktop mode the readers of this desktop are listed; otherwise the list stays empty.
     */
    public LocalDrives(boolean bDesktopMode)
    {
        if (bDesktopMode)
        {
            try
            {
                m_context = new Context();
                m_context.EstablishContext(PCSC.SCOPE_SYSTEM, null, null);
                String[] aszReaders = m_context.ListReaders();
                for (int i = 0; i < aszReaders.length; i++)
                {
                    m_vLocalDrives.add(new LocalDrive(i, aszReaders[i], aszReaders[i], DRIVE_TYPE_SMART_CARD, false));
                    m_vCardPresent.add(Boolean.valueOf(isSmartCardPresent(i)));
                }
            }
            catch (Throwable t)
            {
                // no PC/SC service: no smart card readers
                Trace.logInfo(TRACE_CONTEXT, "LocalDrives no smart card readers: " + t);
                if (m_context != null)
                {
                    try
                    {
                        m_context.ReleaseContext();
                    }
                    catch (Throwable tRelease)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "LocalDrives release context: " + tRelease);
                    }
                }
                m_context = null;
            }
        }
        Trace.logInfo(TRACE_CONTEXT, "LocalDrives found " + m_vLocalDrives.size() + " drives");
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

    public LocalDrive getLocalDrive(int nDriveNumber)
    {
        for (int i = 0; i < m_vLocalDrives.size(); i++)
        {
            LocalDrive drive = (LocalDrive) m_vLocalDrives.get(i);
            if (drive.getDriveNumber() == nDriveNumber)
                return drive;
        }
        return null;
    }

    public int getNumberOfMappedDrives()
    {
        int nMapped = 0;
        for (int i = 0; i < m_vLocalDrives.size(); i++)
        {
            if (((LocalDrive) m_vLocalDrives.get(i)).isMapped())
                nMapped++;
        }
        return nMapped;
    }

    public void setLocalDriveToRemoteDriveMapping(int nDriveNumber, int nRemoteDrive)
    {
        LocalDrive drive = getLocalDrive(nDriveNumber);
        if (drive != null)
            drive.setMapping(nRemoteDrive);
    }

    /**
     * Returns the local drive mapped to the given target drive, or null.
     */
    public LocalDrive getRemoteDriveToLocalDriveMapping(int nRemoteDrive)
    {
        for (int i = 0; i < m_vLocalDrives.size(); i++)
        {
            LocalDrive drive = (LocalDrive) m_vLocalDrives.get(i);
            if (drive.getMapping() == nRemoteDrive)
                return drive;
        }
        return null;
    }

    public boolean isSmartCardPresent(int nDriveNumber)
    {
        return getSmartCardATR(nDriveNumber) != null;
    }

    /**
     * Returns the answer-to-reset of the card in the reader, or null when there is none.
     */
    public byte[] getSmartCardATR(int nDriveNumber)
    {
        LocalDrive drive = getLocalDrive(nDriveNumber);
        if (drive == null || m_context == null)
            return null;
        try
        {
            State state = m_context.WaitForCard(drive.getName(), 100);
            return (state != null) ? state.rgbAtr : null;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "getSmartCardATR " + drive.getName(), e);
            return null;
        }
    }

    public Card connectSmartCard(String szReaderName)
    {
        Trace.logInfo(TRACE_CONTEXT, "connectSmartCard " + szReaderName);
        return m_context.Connect(szReaderName, PCSC.SHARE_SHARED, PCSC.PROTOCOL_ANY);
    }

    /**
     * Tells the listeners of each reader whose card came or went since the last look.
     */
    public void findDriveChanges(Vector vListeners)
    {
        for (int i = 0; i < m_vLocalDrives.size(); i++)
        {
            LocalDrive drive = (LocalDrive) m_vLocalDrives.get(i);
            boolean bPresent = isSmartCardPresent(drive.getDriveNumber());
            if (bPresent != ((Boolean) m_vCardPresent.get(i)).booleanValue())
            {
                m_vCardPresent.set(i, Boolean.valueOf(bPresent));
                for (int n = 0; n < vListeners.size(); n++)
                {
                    ((InterfaceLocalDriveChangeListener) vListeners.get(n)).listenerLocalDriveChanged(drive.getDriveNumber(), drive.isMapped());
                }
            }
        }
    }
}

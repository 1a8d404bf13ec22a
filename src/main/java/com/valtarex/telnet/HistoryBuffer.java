package com.valtarex.telnet;

import java.awt.Dimension;

/**
 * Lines that scrolled off the top of the screen, 132 bytes each. The array always has
 * getHistoryBufferSize() rows; the newest line is the last row and unused rows at the top are
 * blank.
 */
public class HistoryBuffer
{
    private byte[][] m_abyHistory;
    private int      m_nSize;
    private int      m_nLinesUsed = 0;
    private Dimension m_dTerminalSize;

    public HistoryBuffer(int nSize, Dimension dTerminalSize)
    {
        m_dTerminalSize = dTerminalSize;
        m_nSize = (nSize < 0) ? 0 : nSize;
        m_abyHistory = blankRows(m_nSize);
    }

    private static byte[][] blankRows(int nRows)
    {
        byte[][] aby = new byte[nRows][132];
        for (int i = 0; i < nRows; i++)
            java.util.Arrays.fill(aby[i], (byte) ' ');
        return aby;
    }

    public int getHistoryBufferSize()
    {
        return m_nSize;
    }

    /**
     * Copies the line in as the newest row; the oldest row drops out when the buffer is full.
     */
    public synchronized void addLineToHistoryBuffer(byte[] abyLine)
    {
        if (m_nSize == 0)
            return;
        byte[] abyOldest = m_abyHistory[0];
        System.arraycopy(m_abyHistory, 1, m_abyHistory, 0, m_nSize - 1);
        java.util.Arrays.fill(abyOldest, (byte) ' ');
        System.arraycopy(abyLine, 0, abyOldest, 0, Math.min(132, abyLine.length));
        m_abyHistory[m_nSize - 1] = abyOldest;
        if (m_nLinesUsed < m_nSize)
            m_nLinesUsed++;
    }

    public synchronized byte[][] getHistoryBuffer()
    {
        return m_abyHistory;
    }

    /**
     * Index of the oldest stored line; rows above it have never been written.
     */
    public int getOldestLineInHistoryBuffer()
    {
        return m_nSize - m_nLinesUsed;
    }

    /**
     * Resizes the buffer, keeping the newest lines that fit.
     */
    public synchronized void performHistoryBufferSizeChanged(int nNewSize)
    {
        if (nNewSize < 0)
            nNewSize = 0;
        byte[][] abyNew = blankRows(nNewSize);
        int nKeep = Math.min(Math.min(nNewSize, m_nSize), m_nLinesUsed);
        for (int i = 0; i < nKeep; i++)
            System.arraycopy(m_abyHistory[m_nSize - 1 - i], 0, abyNew[nNewSize - 1 - i], 0, 132);
        m_abyHistory = abyNew;
        m_nSize = nNewSize;
        m_nLinesUsed = nKeep;
    }
}

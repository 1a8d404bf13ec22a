package com.valtarex.protocols.asmp;

import java.util.Vector;

/**
 * One received ASMP record: its data, command ID and sequence number. The data is a list of
 * fields, each a field ID byte, a 2-byte big-endian length and the field data, closed by one
 * FIELD_TERM byte (0xFF) when there is any field.
 */
public class AsmpRequest {

    private byte[] m_baData;

    private int m_nCommandId;

    private int m_nSequence;

    public AsmpRequest(byte[] baData, int nCommandId, int nSequence) {
        m_baData = baData;
        m_nCommandId = nCommandId;
        m_nSequence = nSequence;
    }

    public int getCommandId() {
        return m_nCommandId;
    }

    public int getSequence() {
        return m_nSequence;
    }

    /**
     * @return the data of every field with this ID, in record order
     */
    public Vector getFields(int nFieldId) {
        Vector v = new Vector();
        int i = 0;
        // A field needs at least its ID and length bytes; the closing 0xFF is left over.
        while (i + 3 <= m_baData.length) {
            int nId = m_baData[i] & 0xFF;
            int nLength = ((m_baData[i + 1] & 0xFF) << 8) | (m_baData[i + 2] & 0xFF);
            i += 3;
            if (i + nLength > m_baData.length) {
                break;
            }
            if (nId == nFieldId) {
                byte[] ba = new byte[nLength];
                System.arraycopy(m_baData, i, ba, 0, nLength);
                v.addElement(ba);
            }
            i += nLength;
        }
        return v;
    }

    /**
     * @return the data of the first field with this ID, or null if there is none
     */
    public byte[] getField(int nFieldId) {
        Vector v = getFields(nFieldId);
        return v.isEmpty() ? null : (byte[]) v.firstElement();
    }
}

/*
 * Parses the fixed 160-byte header of a flash file, plus one product record that the header points
 * to, and then judges whether the file fits a given product ID. The constructor does all the
 * reading in one pass over the caller's stream. It reads the header, cuts fields out of it with
 * getByteHeaderData or getStringHeaderData, decodes them with convertBytesToString or getInt, then
 * skips ahead to the record and reads it. The getters only return values set in that pass.
 * isFirmwareFileCompatable checks the stored OEM and family codes against a fixed table.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlashFileHeader
{
    /**
     * Offsets count from the header's first byte. Version (120–152), size (152–156) and record
     * size (156–160) together fill the last 40 bytes, so every field lies inside the array that
     * getHeaderData returns.
     */
    private final int versionOffset = 120;

    private final int versionLength = 32;

    private final int dateOffset = 6;

    private final int dateLength = 10;

    private final int timeOffset = 16;

    private final int timeLength = 10;

    private final int flashFileTypeOffset = 56;

    private final int flashFileTypeLength = 1;

    private final int sizeOffset = 152;

    private final int sizeLength = 4;

    private final int recordSizeOffset = 156;

    private final int recordSizeLength = 4;

    /**
     * These are the only two record sizes accepted, and the record buffer is sized to whichever
     * one the header names: 16 or 22 bytes.
     */
    private final int typeCodeA = 0x10;

    private final int typeCodeB = 0x16;

    /**
     * Must equal the 160 bytes getHeaderData reads, because the constructor subtracts it from the
     * record offset to work out the skip.
     */
    private final int headerLength = 160;

    private final int countryOffset = 59;

    private final int countryLength = 2;

    private final int languageOffset = 61;

    private final int languageLength = 3;

    private final int productCodeLength = 1;

    private final String blankVersion = "";

    private final String blankName = "";

    public final int flagOne = 0x01;

    public final int flagTwo = 0x02;

    private String version;

    private String country;

    private String language;

    private Date createDateTime;

    private int productFamilyCode;

    private int productOEMCode;

    private int flashFileType;

    private static final String[] STRINGS;

    /**
     * Builds STRINGS once, when the class loads, by XOR-ing each char with the key char at its
     * position modulo 5. The order of the encoded table is kept, so each log call's index picks
     * the entry at that position.
     */
    static
    {
        // Decodes the XOR-encoded string table
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        char[] key = { 35, 21, 16, 118, 48 };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * Reads from wherever the stream currently stands: 160 header bytes, then the gap up to the
     * record, then the record itself.
     */
    public FlashFileHeader(InputStream flashFile) throws IOException
    {
        Trace.logInfo(STRINGS[8], STRINGS[9]);
        byte headerData[] = getHeaderData(flashFile);
        version = convertBytesToString(getByteHeaderData(versionOffset, versionLength, headerData));
        Trace.logInfo(STRINGS[21], STRINGS[23] + version);
        country = convertBytesToString(getByteHeaderData(countryOffset, countryLength, headerData));
        Trace.logInfo(STRINGS[19], STRINGS[16] + country);
        language = convertBytesToString(getByteHeaderData(languageOffset, languageLength, headerData));
        Trace.logInfo(STRINGS[28], STRINGS[10] + language);
        String dateS = getStringHeaderData(headerData, dateOffset, dateLength);
        String timeS = getStringHeaderData(headerData, timeOffset, timeLength);
        String fullDateTimeS = dateS.trim() + " " + timeS.trim();
        SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[24]);
        // The ParsePosition form of parse returns null instead of throwing when the text does not
        // fit the pattern, so createDateTime can be null.
        createDateTime = dateFormat.parse(fullDateTimeS, new ParsePosition(0));
        // The size field holds the record's absolute offset as a big-endian int; for example,
        // bytes 00 00 01 40 give 320.
        int recordOffset = getInt(getByteHeaderData(sizeOffset, sizeLength, headerData));
        Trace.logInfo(STRINGS[11], STRINGS[13] + recordOffset);
        int recdSize = getInt(getByteHeaderData(recordSizeOffset, recordSizeLength, headerData));
        Trace.logInfo(STRINGS[17], STRINGS[25] + recdSize);
        byte recordBuffer[];
        // The record-size field must name exactly one of the two known sizes. A value of 20, for
        // example, throws StreamCorruptedException before anything past the header is read.
        if (recdSize == typeCodeA)
        {
            recordBuffer = new byte[typeCodeA];
        }
        else if (recdSize == typeCodeB)
        {
            recordBuffer = new byte[typeCodeB];
        }
        else
        {
            Trace.logInfo(STRINGS[12], STRINGS[20]);
            throw new StreamCorruptedException();
        }
        // The 160 header bytes are already consumed, so skipping recordOffset minus 160 lands on
        // the record; an offset of 320 skips 160 bytes.
        flashFile.skip(recordOffset - headerLength);
        flashFile.read(recordBuffer);
        // The first two record bytes form a big-endian flag. Only a flag of 1 sets an OEM code;
        // otherwise productOEMCode stays 0 and the family code comes from bytes 4 and 5.
        int sigFlag = (recordBuffer[0] & 0xFF) * 256 + (recordBuffer[1] & 0xFF);
        int offsetIndex = 0;
        // If the record version is 1, do this
        if (sigFlag == 0x01)
        {
            // With flag 1, bytes 2–3 give a length that, plus 4, becomes offsetIndex. For example,
            // a length of 6 sets offsetIndex to 10, so the family code comes from bytes 14 and 15.
            productOEMCode = (recordBuffer[offsetIndex + 4] & 0xFF) * 256 + (recordBuffer[offsetIndex + 5] & 0xFF);
            Trace.logInfo(STRINGS[15], STRINGS[14] + productOEMCode);
            // Move the index ahead for last record
            offsetIndex = ((recordBuffer[2] & 0xFF) * 256 + (recordBuffer[3] & 0xFF)) + 4;
        }
        // Guards the two-byte read at offsetIndex+4 and offsetIndex+5. In a 16-byte buffer,
        // offsetIndex 10 passes (15 < 16), while 12 would need byte 17 and is rejected.
        if (offsetIndex + 5 >= recordBuffer.length)
        {
            Trace.logInfo(STRINGS[12], STRINGS[20]);
            throw new StreamCorruptedException();
        }
        productFamilyCode = (recordBuffer[offsetIndex + 4] & 0xFF) * 256 + (recordBuffer[offsetIndex + 5] & 0xFF);
        Trace.logInfo(STRINGS[22], STRINGS[18] + productFamilyCode);
        // flashFileType becomes 1 when the trimmed byte at offset 56 differs from blankVersion
        // (ignoring case), and 2 otherwise.
        String ffileTyp = convertBytesToString(getByteHeaderData(flashFileTypeOffset, flashFileTypeLength, headerData));
        if (!ffileTyp.equalsIgnoreCase(blankVersion))
        {
            flashFileType = 0x01;
        }
        else
        {
            flashFileType = 0x02;
        }
        Trace.logInfo(STRINGS[27], STRINGS[26] + flashFileType);
    }

    public String getVersion() throws IOException
    {
        return version;
    }

    public String getCountry() throws IOException
    {
        return country;
    }

    public String getLanguage() throws IOException
    {
        return language;
    }

    public Date getCreateDateTime() throws IOException
    {
        return createDateTime;
    }

    public int getProductFamilyCode() throws IOException
    {
        return productFamilyCode;
    }

    public int getProductOEMCode() throws IOException
    {
        return productOEMCode;
    }

    public int getFlashFileType() throws IOException
    {
        return flashFileType;
    }

    /**
     * A single read must return all 160 bytes. Fewer bytes in that call count as corrupt, even if
     * more would follow.
     */
    private byte[] getHeaderData(InputStream flashFile) throws IOException
    {
        byte fileHeader[] = new byte[160];
        int numBytes = flashFile.read(fileHeader);
        if (numBytes != 160)
        {
            Trace.logError(STRINGS[30], STRINGS[29] + numBytes);
            throw new StreamCorruptedException();
        }
        return fileHeader;
    }

    /**
     * Stops at the first zero byte or after size bytes, whichever comes first. The returned text
     * uses the charset named by STRINGS[7], while the logged copy uses the platform default.
     */
    private String getStringHeaderData(byte headerData[], int offset, int size) throws IOException
    {
        int newlen = 0;
        while ((newlen < size) && headerData[offset+newlen] != 0)
        {
            newlen++;
        }
        String strval = new String(headerData, offset, newlen);
        Trace.logInfo(STRINGS[5], STRINGS[6] + strval );
        return (new String(headerData, offset, newlen, STRINGS[7]));
    }

    private byte[] getByteHeaderData(int offset, int size, byte headerData[]) throws IOException
    {
        Trace.logInfo(STRINGS[4], STRINGS[3] + size + STRINGS[2] + offset);
        if (size > headerLength)
        {
            Trace.logInfo(STRINGS[1], STRINGS[0]);
            throw new StreamCorruptedException();
        }
        byte intData[] = new byte[size];
        System.arraycopy(headerData, offset, intData, 0, size);
        return intData;
    }

    /**
     * trim drops leading and trailing chars up to the space code, zero bytes included, so padded
     * fields come back bare.
     */
    private String convertBytesToString(byte orgStr[]) throws IOException
    {
        return (new String(orgStr, STRINGS[31])).trim();
    }

    /**
     * Builds a big-endian int from four bytes. Masking with 0xFF stops sign extension, so byte
     * 0x80 counts as 128, not -128.
     */
    private int getInt(byte intbytes[]) throws IOException
    {
        return ((intbytes[0] & 0xFF) << 24) + ((intbytes[1] & 0xFF) << 16) + ((intbytes[2] & 0xFF) << 8) + (intbytes[3] & 0xFF);
    }

    /**
     * Matches the OEM code first, then the family code. For example, OEM 3 with family 0x10
     * accepts only 0x23 and 0x24. OEM codes 0 and 1, unlisted codes and unpaired families all give
     * false, and so does every file whose record flag was not 1.
     */
    public boolean isFirmwareFileCompatable(int productId)
    {
        boolean isCompatable = false;
        switch (productOEMCode)
        {
        case 0x02:
            if (productFamilyCode == 0x19)
            {
                if ((productId == 0x1E) || (productId == 0x1F))
                {
                    isCompatable = true;
                }
            }
            break;
        case 0x04:
            if (productFamilyCode == 0x19)
            {
                if (productId == 0x20 || productId == 0x21)
                {
                    isCompatable = true;
                }
            }
            break;
        case 0x07:
            if (productFamilyCode == 0x19)
            {
                if (productId == 0x2A || productId == 0x2B)
                {
                    isCompatable = true;
                }
            }
            break;
        case 0x03:
            if (productFamilyCode == 0x19)
            {
                if ((productId == 0x25))
                {
                    isCompatable = true;
                }
                else if ((productId == 0x26))
                {
                    isCompatable = true;
                }
            }
            if (productFamilyCode == 0x10)
            {
                if ((productId == 0x23))
                {
                    isCompatable = true;
                }
                else if ((productId == 0x24))
                {
                    isCompatable = true;
                }
            }
            break;
        case 0x05:
            if (productFamilyCode == 0x19)
            {
                if ((productId == 0x28))
                {
                    isCompatable = true;
                }
                else if ((productId == 0x29))
                {
                    isCompatable = true;
                }
            }
            else if (productFamilyCode == 0x16)
            {
                if ((productId == 0x27))
                {
                    isCompatable = true;
                }
            }
            break;
        case 0x00:
        case 0x01:
        default:
            isCompatable = false;
        }
        return isCompatable;
    }
}

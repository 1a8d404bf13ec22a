package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * FlashFileHeader describes an valtarex image file.  Use the constructor
 * passing an input stream of the entire file to construct this object
 * and parse out the header information.  Use the methods getXxxx() where
 * x is some flash file header to access the header information:
 *
 *     public String getVersion() throws IOException (bytes 120- 151) <- name of the image
 *     public String getCountry() throws IOException (bytes 59 - 60)  <- country identifier
 *     public String getLanguage() throws IOException (bytes 61 - 63) <- language identifier
 *	   public int getProductFamilyCode() throws IOException  <- use to validate this image
 *	                                                            can run on the client
 *     public int getProductOEMCode() throws IOException	   <- oem code from the oem extension record
 *     public int getFlashFileType() throws IOException	   <- one of FLASH_BOOT_TYPE or FLASH_APPLIANCE_TYPE
 *     public Date getCreateDateTime() throws IOException  <- image date
 */
public class FlashFileHeader {

    /**
     * These fields are filled only by the constructor; the getters return the stored values and
     * never read the stream again.
     */
    private String m_szVersion;
    private String m_szCountry;
    private String m_szLanguage;
    private Date m_createDateTime;
    private int m_nProductFamilyCode;
    private int m_nProductOEMCode;
    private int m_nFlashType;

    // field offsets and lengths
    private final int FLASH_VERSION_OFFSET = 120;
    private final int FLASH_VERSION_LENGTH = 32;
    /**
     * The offsets are byte positions inside the 160-byte header. The extension record pointer read
     * at 152 is an absolute offset in the whole file.
     */
    private final int FLASH_DATE_OFFSET = 6;
    private final int FLASH_DATE_LENGTH = 10;
    private final int FLASH_TIME_OFFSET = 16;
    private final int FLASH_TIME_LENGTH = 10;
    private final int FLASH_TYPE_OFFSET = 56;
    private final int FLASH_TYPE_LENGTH = 1;
    private final int FLASH_EXT_RECORD_DEFINE_OFFSET = 152;
    private final int FLASH_EXT_RECORD_DEFINE_LENGTH = 4;
    private final int FLASH_EXT_RECORD_LENGTH_DEFINE_OFFSET = 156;
    private final int FLASH_EXT_RECORD_LENGTH_DEFINE_LENGTH = 4;
    private final int FLASH_EXT_RECORDS_LENGTH = 16;
    /**
     * The header is read as exactly this many bytes, so the skip to the extension records is
     * measured from here.
     */
    private final int FLASH_HEADER_LENGTH = 160;
    private final int FLASH_COUNTRY_OFFSET = 59;
    private final int FLASH_COUNTRY_LENGTH = 2;
    private final int FLASH_LANGUAGE_OFFSET = 61;
    private final int FLASH_LANGUAGE_LENGTH = 3;

    /**
     * A record of this type is optional and, when present, comes before the record that holds the
     * family code.
     */
    private final int OEM_EXTENSION_RECORD = 1;

    // image type identifiers
    private final String APPLICATION_TYPE = "A";
    private final String BOOT_TYPE = "B";
    private final String APPLICATION_4850_TYPE = "D";
    private final String BOOT_4850_TYPE = "E";
    private final String APPLICATION_x50_TYPE = "F";
    private final String BOOT_x50_TYPE = "G";
    /**
     * These are the only values getFlashFileType returns.
     */
    private final int FLASH_BOOT_TYPE = 1;
    private final int FLASH_APPLIANCE_TYPE = 2;

    public FlashFileHeader(InputStream is) throws IOException {

        Trace.logInfo("FlashFileHeader", "getting header information");

        // This leaves the stream just past byte 160, and the skip below depends on that position.
        byte[] ba = getHeaderData(is);

        // get the version
        m_szVersion = convertBytesToString(getByteHeaderData(FLASH_VERSION_OFFSET, FLASH_VERSION_LENGTH, ba));
        Trace.logInfo("FlashFileHeader", "version = "+m_szVersion);

        // get the country
        m_szCountry = convertBytesToString(getByteHeaderData(FLASH_COUNTRY_OFFSET, FLASH_COUNTRY_LENGTH, ba));
        Trace.logInfo("FlashFileHeader", "country = "+m_szCountry);

        // get the language
        m_szLanguage = convertBytesToString(getByteHeaderData(FLASH_LANGUAGE_OFFSET, FLASH_LANGUAGE_LENGTH, ba));
        Trace.logInfo("FlashFileHeader", "language = "+m_szLanguage);

        // get the date and time
        String szDate = getStringHeaderData(ba, FLASH_DATE_OFFSET, FLASH_DATE_LENGTH);
        String szTime = getStringHeaderData(ba, FLASH_TIME_OFFSET, FLASH_TIME_LENGTH);
        String szCreateDateTime = szDate.trim()+" "+szTime.trim();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        // This parse variant returns null instead of throwing when the text does not match, so
        // getCreateDateTime can return null. A matching value looks like "01/31/05 13:45:00".
        m_createDateTime = dateFormat.parse(szCreateDateTime, new ParsePosition(0));

        // need to read record data to figure out the product family code that the image
        // is targeted for
        int nExtPtr = getInt(getByteHeaderData(FLASH_EXT_RECORD_DEFINE_OFFSET,
                FLASH_EXT_RECORD_DEFINE_LENGTH, ba));
        Trace.logInfo("FlashFileHeader", "extension record offset = "+nExtPtr);
        int nExtLen = getInt(getByteHeaderData(FLASH_EXT_RECORD_LENGTH_DEFINE_OFFSET,
                FLASH_EXT_RECORD_LENGTH_DEFINE_LENGTH, ba));
        Trace.logInfo("FlashFileHeader", "extension record length = "+nExtLen);

        // The extension area must be exactly 16 bytes, and any other length is rejected as
        // corrupt.
        if (nExtLen == FLASH_EXT_RECORDS_LENGTH) {
            // extract this record
            byte extRecord[] = new byte[nExtLen];
            // The pointer is absolute but 160 bytes are already consumed. For example, a pointer
            // of 200 skips 40 bytes.
            long nSkip = nExtPtr-FLASH_HEADER_LENGTH;
            while (nSkip > 0) {
                long nSkipped = is.skip(nSkip);
                if (nSkipped <= 0) {
                    if (is.read() < 0) {
                        throw new StreamCorruptedException();
                    }
                    nSkipped = 1;
                }
                nSkip -= nSkipped;
            }
            int nRead = 0;
            while (nRead < nExtLen) {
                int nCount = is.read(extRecord, nRead, nExtLen - nRead);
                if (nCount < 0) {
                    throw new StreamCorruptedException();
                }
                nRead += nCount;
            }

            // an optional oem extension record may precede the record
            // holding the product family code

            // get the type of this record
            int nRecType = (((int) (extRecord[0] & 0x000000FF)) << 8) + (((int) (extRecord[1] &
                    0x000000FF)));
            // Each record is 2 bytes of type, 2 bytes of data length, then data whose first 2
            // bytes are the code. nPtr is the start of the family-code record.
            int nPtr = 0;
            // Without an OEM record, m_nProductOEMCode stays 0.
            if (nRecType == OEM_EXTENSION_RECORD) {

                // we have a oem extension record - special handling and processing
                m_nProductOEMCode = (((int) (extRecord[nPtr + 4] & 0x000000FF)) << 8) + ((int) (extRecord[nPtr + 5]
                        & 0x000000FF));
                Trace.logInfo("FlashFileHeader", "product oem code = "+m_nProductOEMCode);
                // The next record starts after the 4-byte prefix plus the data length. A data
                // length of 4 gives nPtr 8, so the family code comes from bytes 12-13. A data
                // length above 6 puts that read past the 16-byte array and throws
                // ArrayIndexOutOfBoundsException.
                nPtr += (((int) (extRecord[2] & 0x000000FF)) << 8) + (((int) (extRecord[3] & 0x000000FF))+4);
            }

            // get the product family code
            m_nProductFamilyCode =
                (((int) (extRecord[nPtr + 4] & 0x000000FF)) << 8) + ((int) (extRecord[nPtr + 5] & 0x000000FF));
            Trace.logInfo("FlashFileHeader", "product family code = "+m_nProductFamilyCode);

        } else {
            Trace.logInfo("FlashFileHeader", "length of extension records not correct, invalid flash file");
            throw new StreamCorruptedException();
        }

        // get the major type of image (application or boot)
        String szType = convertBytesToString(getByteHeaderData(FLASH_TYPE_OFFSET, FLASH_TYPE_LENGTH, ba));
        // The type byte is matched case-insensitively. Three letters mean application and three
        // mean boot.
        if (szType.equalsIgnoreCase(APPLICATION_TYPE) || szType.equalsIgnoreCase(APPLICATION_4850_TYPE) ||
            szType.equalsIgnoreCase(APPLICATION_x50_TYPE))
        {
            m_nFlashType = FLASH_APPLIANCE_TYPE;
        } else
            if (szType.equalsIgnoreCase(BOOT_TYPE) || szType.equalsIgnoreCase(BOOT_4850_TYPE) ||
                szType.equalsIgnoreCase(BOOT_x50_TYPE))
            {
                m_nFlashType = FLASH_BOOT_TYPE;
            } else {
                Trace.logInfo("FlashFileHeader", "image type extension records not correct, invalid flash file");
                // A blank type or any other letter ends construction with this exception.
                throw new StreamCorruptedException();
            }
        Trace.logInfo("FlashFileHeader", "flash type = "+m_nFlashType);

    }

    public String getVersion() throws IOException {
        return m_szVersion;
    }

    public String getCountry() throws IOException {
        return m_szCountry;
    }

    public String getLanguage() throws IOException {
        return m_szLanguage;
    }

    public Date getCreateDateTime() throws IOException {
        return m_createDateTime;
    }

    public int getProductFamilyCode() throws IOException {
        return m_nProductFamilyCode;
    }

    public int getProductOEMCode() throws IOException {
        return m_nProductOEMCode;
    }

    public int getFlashFileType() throws IOException {
        return m_nFlashType;
    }

    private byte[] getHeaderData(InputStream is) throws IOException {
        byte[] baData = new byte[FLASH_HEADER_LENGTH];
        // The header must arrive in a single read call. A shorter count, or -1 at end of stream,
        // is treated as corrupt.
        int nLen = is.read(baData);

        if (nLen != FLASH_HEADER_LENGTH) {
            Trace.logError("FlashFileHeader:getHeaderData()",
                "The flash file header is not the correct length, length = "+nLen);
            throw new StreamCorruptedException();
        }

        return baData;

    }

    private String getStringHeaderData(byte[] ba, int nOffset, int nLength) throws IOException {
        int i = 0;
        // The string stops at the first NUL. A field with no NUL uses all nLength bytes.
        while (i < nLength && ba[nOffset+i] != 0) {
            i++;
        }

        Trace.logInfo("FlashFileHeader", "getStringHeaderData, returning "+(new String(ba, nOffset, i)));

        return (new String(ba, nOffset, i,"US-ASCII"));

    }

    private byte[] getByteHeaderData(int nOffset, int nLength, byte[] data) throws IOException {
        Trace.logInfo("FlashFileHeader:getByteHeaderData", "nLength = "+nLength+" nOffset = "+nOffset);
        // Only the length is checked here. An offset plus length past the array makes arraycopy
        // throw IndexOutOfBoundsException.
        if (nLength > FLASH_HEADER_LENGTH) {
            Trace.logInfo("FlashFileHeader:getByteHeaderData", "length requested for header info is too large to be valid");
            throw new StreamCorruptedException();
        }
        byte[] newData = new byte[nLength];
        System.arraycopy(data, nOffset, newData, 0, nLength);

        return newData;

    }

    private String convertBytesToString(byte[] ba) throws IOException {
        // trim removes leading and trailing spaces and NULs, because both are at or below U+0020.
        return (new String(ba,"US-ASCII").trim());
    }

    private int getInt(byte[] ba) throws IOException {
        // This is big-endian. Bytes 00 00 00 C8 give 200, and masking each byte stops sign
        // extension.
        return (((int) (ba[0] & 0x000000FF)) << 24) + (((int) (ba[1] & 0x000000FF )) << 16) +
                (((int) (ba[2] & 0x000000FF )) << 8) + (((int) (ba[3] & 0x000000FF )));
    }

}

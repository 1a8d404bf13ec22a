/*
 * Parses the fixed 160-byte header at the start of a flash image stream, plus the 16-byte
 * extension block that the header points to. It stores the version, country, language, build
 * timestamp, OEM and family codes, and a numeric image type. The constructor does all the reading
 * in one pass: it pulls in the header, slices fixed ASCII fields out of it, then skips forward in
 * the same stream to the extension offset and reads the block. The stream must be positioned at
 * the header's first byte, and it is left just past the extension block. A short read, a wrong
 * extension length or an unknown type letter ends in StreamCorruptedException; the getters only
 * return what the constructor stored.
 */
package com.valtarex.lib.util;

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
     * Byte offsets and lengths into the 160-byte header; each pair selects one field, e.g. the
     * version occupies bytes 120 through 151.
     */
    private final int versionOffset = 120;
    private final int versionLength = 32;
    private final int dateOffset = 6;
    private final int dateLength = 10;
    private final int timeOffset = 16;
    private final int timeLength = 10;
    private final int typeOffset = 56;
    private final int typeLength = 1;
    /**
     * Big-endian 4-byte fields giving where the extension block starts, counted from the start of
     * the stream, and how long it is; the length must equal extRecordLength.
     */
    private final int extOffsetPos = 152;
    private final int extOffsetLength = 4;
    private final int extLengthPos = 156;
    private final int extLengthLength = 4;
    private final int extRecordLength = 16;

    private final int headerLength = 160;
    private final int countryOffset = 59;
    private final int countryLength = 2;
    private final int languageOffset = 61;
    private final int languageLength = 3;
    private final int unusedFlag = 1;
    /**
     * Type letters read from header byte 56, compared case-insensitively: A, D and F map to
     * flashTypeTwo, and B, E and G map to flashTypeOne.
     */
    private final String typeCodeA = "A";
    private final String typeCodeB = "B";
    private final String typeCodeD = "D";
    private final String typeCodeE = "E";
    private final String typeCodeF = "F";
    private final String typeCodeG = "G";
    private final int flashTypeOne = 1;
    private final int flashTypeTwo = 2;

    // Data members
    private String version;
    private String country;
    private String language;
    /**
     * Null when the joined date and time text does not match the pattern, since parse with a
     * ParsePosition returns null instead of throwing.
     */
    private Date createDateTime;
    private int productFamilyCode;
    /**
     * Stays 0 unless the first extension record has id 1.
     */
    private int productOEMCode;
    private int flashFileType;

    /**
     * Reads appfile strictly in order and consumes it up to the end of the extension block; a
     * failure at any step throws before the object is complete.
     */
    public FlashFileHeader(InputStream appfile) throws IOException
    {
        byte[] header = null;
        byte[] ext;
        String buildDate;
        int len;
        int offsetExt;
        int expectedExtLength;
        String flashType;

        Trace.logInfo("FlashFileHeader", "getting header information");

        // Get the application's header.
        header = getHeaderData(appfile);

        // Get the version and release date
        version = convertBytesToString(getByteHeaderData(
                versionOffset, versionLength, header));
        Trace.logInfo("FlashFileHeader", "version = " + version);

        country = convertBytesToString(getByteHeaderData(
                countryOffset, countryLength, header));
        Trace.logInfo("FlashFileHeader", "country = " + country);

        language = convertBytesToString(getByteHeaderData(
                languageOffset, languageLength, header));
        Trace.logInfo("FlashFileHeader", "language = " + language);

        // The date text and the time text are NUL-terminated fields, trimmed and joined with one
        // space so the result lines up with the MM/dd/yy HH:mm:ss pattern.
        buildDate = getStringHeaderData(header, dateOffset, dateLength);
        buildDate = buildDate.trim() + " "
            + getStringHeaderData(header, timeOffset, timeLength).trim();
        SimpleDateFormat format =
            new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        createDateTime = format.parse(buildDate, new ParsePosition(0));
        // Grab the OEM code & family ID from the extension records.
        offsetExt = getInt(getByteHeaderData(extOffsetPos,
            extOffsetLength, header));
        Trace.logInfo("FlashFileHeader",
            "extension record offset = " + offsetExt);
        len = getInt(getByteHeaderData(extLengthPos,
            extLengthLength, header));
        Trace.logInfo("FlashFileHeader",
            "extension record length = " + len);

        expectedExtLength = extRecordLength;

        // Only a 16-byte extension block is accepted, because the record parsing below indexes
        // into it by fixed positions.
        if (len != expectedExtLength)
        {
            Trace.logInfo("FlashFileHeader", "length of extension records "
                + "not correct, invalid flash file");
            throw new StreamCorruptedException();
        }

        ext = new byte[len];
        // The header read left the stream at byte 160, so only the gap up to the absolute
        // extension offset is skipped; an offset at or below 160 skips nothing and reads at once.
        // Since skip may return 0 without being at the end, reading a single byte tells a stall
        // apart from end of stream.
        long toSkip = offsetExt - headerLength;
        while (toSkip > 0)
        {
            long skipped = appfile.skip(toSkip);
            if (skipped <= 0)
            {
                if (appfile.read() < 0)
                {
                    throw new StreamCorruptedException();
                }
                skipped = 1;
            }
            toSkip -= skipped;
        }
        int got = 0;
        // A read may return fewer bytes than asked for, so this loops until all 16 bytes are in,
        // and end of stream before that throws.
        while (got < len)
        {
            int n = appfile.read(ext, got, len - got);
            if (n < 0)
            {
                throw new StreamCorruptedException();
            }
            got += n;
        }

        int expectedId = 0;
        // Each record starts with a big-endian 2-byte id and a 2-byte length, followed by data;
        // the code value sits at record offsets 4 and 5.
        int id = ((ext[expectedId] & 0xFF) << 8) + (ext[expectedId + 1] & 0xFF);
        int record = 0;

        if (id == 1)
        {
            productOEMCode = ((ext[record + 4] & 0xFF) << 8)
                + (ext[record + 5] & 0xFF);
            Trace.logInfo("FlashFileHeader", "product oem code = "
                + productOEMCode);
            // The next record starts after this record's length plus its 4-byte id-and-length
            // prefix; e.g. a length of 6 moves record to 10, so the family code comes from bytes
            // 14 and 15. Without an id-1 record, the family code is read from bytes 4 and 5 of the
            // first record.
            record = ((ext[record + 2] & 0xFF) << 8) + (ext[record + 3] & 0xFF)
                + 4;
        }

        productFamilyCode = ((ext[record + 4] & 0xFF) << 8)
            + (ext[record + 5] & 0xFF);

        Trace.logInfo("FlashFileHeader", "product family code = "
            + productFamilyCode);

        // get the flash file type...for A, D and F (flashTypeTwo)
        // B, E and G (flashTypeOne)
        flashType = convertBytesToString(getByteHeaderData(typeOffset,
            typeLength, header));

        if (flashType.equalsIgnoreCase(typeCodeA)
            || flashType.equalsIgnoreCase(typeCodeD)
            || flashType.equalsIgnoreCase(typeCodeF))
        {
            flashFileType = flashTypeTwo;
        }
        else if (flashType.equalsIgnoreCase(typeCodeB)
            || flashType.equalsIgnoreCase(typeCodeE)
            || flashType.equalsIgnoreCase(typeCodeG))

        {
            flashFileType = flashTypeOne;
        }
        else
        {
            Trace.logInfo("FlashFileHeader", "image type extension "
                + "records not correct, invalid flash file");

            throw new StreamCorruptedException();
        }

        Trace.logInfo("FlashFileHeader", "flash type = " + flashFileType);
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
     * Reads until all 160 bytes are in or the stream ends. Fewer bytes throws.
     */
    private byte[] getHeaderData(InputStream appFile) throws IOException
    {
        byte[] headerData;
        int length;
        int len = 0;

        length = headerLength;

        // Read the fixed-size header.
        headerData = new byte[length];
        while (len < length)
        {
            int n = appFile.read(headerData, len, length - len);
            if (n < 0)
            {
                break;
            }
            len += n;
        }

        // Check the length returned.
        if (len != length)
        {
            Trace.logError("FlashFileHeader:getHeaderData()",
                "The flash file header is not the correct length, length = "
                + len);
            throw new StreamCorruptedException();
        }

        return headerData;
    }

    private String getStringHeaderData(byte[]data, int offset, int length)
        throws IOException
    {
        int i = 0;

        // Stops at the first NUL inside the field, so a field padded with zero bytes yields only
        // its text, and a field with no NUL yields all of its length bytes.
        while (i < length && data[offset + i] != 0)
        {
            i++;
        }

        Trace.logInfo("FlashFileHeader", "getStringHeaderData, returning "
            + new String(data, offset, i));

        return new String(data, offset, i, "US-ASCII");
    }

    private byte[] getByteHeaderData(int nOffset, int nLength, byte[] buffer)
        throws IOException
    {
        Trace.logInfo("FlashFileHeader:getByteHeaderData", "nLength = "
            + nLength + " nOffset = " + nOffset);

        // Only the length is bounded here; an offset that runs past the end of the buffer makes
        // arraycopy throw IndexOutOfBoundsException instead.
        if (nLength > headerLength)
        {
            Trace.logInfo("FlashFileHeader:getByteHeaderData", "length "
                + "requested for header info is too large to be valid");
            throw new StreamCorruptedException();
        }

        byte[] header = new byte[nLength];

        System.arraycopy(buffer, nOffset, header, 0, nLength);

        return header;
    }

    private String convertBytesToString(byte[] data) throws IOException
    {
        // trim strips every character at or below a space, NUL padding included, from both ends.
        return new String(data, "US-ASCII").trim();
    }

    /**
     * Big-endian decode of the first four bytes, e.g. 00 00 00 A8 gives 168; a first byte of 0x80
     * or more yields a negative int.
     */
    private int getInt(byte[] data) throws IOException
    {
        int value = 0;
        value += (data[0] & 0xFF) << 24;
        value += (data[1] & 0xFF) << 16;
        value += (data[2] & 0xFF) << 8;
        value += (data[3] & 0xFF);

        return value;
    }
}

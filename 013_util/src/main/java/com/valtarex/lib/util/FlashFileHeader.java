package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** <p>Encapsulates the known information about a flash file header, like
 * the version, product and image family type for the file.
 * 
 */
public class FlashFileHeader
{
	//The offset in the flash header for the product, version, and time and date information.
	private final int VERSION_OFFSET = 120;
	private final int VERSION_LENGTH = 32;
	private final int DATE_OFFSET = 6;
	private final int DATE_LENGTH = 10;
	private final int TIME_OFFSET = 16;
	private final int TIME_LENGTH = 10;
	private final int IMAGE_TYPE_OFFSET = 56;
	private final int IMAGE_TYPE_LENGTH = 1;
	private final int EXTENSION_RECORD_OFFSET_FIELD_OFFSET = 152;
	private final int INT_FIELD_LENGTH = 4;
	private final int EXTENSION_RECORD_LENGTH_FIELD_OFFSET = 156;
	private final int EXTENSION_RECORD_LENGTH_FIELD_LENGTH = 4;
	private final int EXTENSION_RECORD_LENGTH = 16;
	private final int HEADER_LENGTH = 160;
	private final int COUNTRY_OFFSET = 59;
	private final int COUNTRY_LENGTH = 2;
	private final int LANGUAGE_OFFSET = 61;
	private final int LANGUAGE_LENGTH = 3;
	private final int FLAG_LENGTH = 1;
	
	private final String TYPE_A = "A";
	private final String TYPE_B = "B";
	private final String TYPE_D = "D";
	private final String TYPE_E = "E";
	private final String TYPE_F = "F";
	private final String TYPE_G = "G";
	
	private final int FLASH_TYPE_ONE = 1;
	private final int FLASH_TYPE_TWO = 2;
	
	private String version;
	private String country;
	private String language;
	private Date createDateTime;
	private int productFamilyCode;
	private int productOEMCode;
	private int flashFileType;




	/**
	 * Parses the 160-byte header from the stream's current position, then the 16-byte extension
	 * block it points to. Throws StreamCorruptedException on a short header, a wrong extension
	 * length or an image type other than A, B, D, E, F or G.
	 */
	public FlashFileHeader(InputStream headerData) throws IOException
	{
		String strTime;
		String strDate;
		String strTimeAndDate;
		String strImageType;
		byte[] bArrayHeader;
		byte[] bArrayTemp;
		int nExtensionRecordOffset;
		int nExtensionRecordLength;
		int nCode;
		
		Trace.logInfo("FlashFileHeader", "getting header information");
		//First read out the header
		bArrayHeader = getHeaderData(headerData);
		
		//Get the version for the file.		
		bArrayTemp = getByteHeaderData(VERSION_OFFSET, VERSION_LENGTH, bArrayHeader);
		version = convertBytesToString(bArrayTemp);
		Trace.logInfo("FlashFileHeader", "version = " + version);
		
		//Get the country from the header
		bArrayTemp = getByteHeaderData(COUNTRY_OFFSET, COUNTRY_LENGTH, bArrayHeader);
		country = convertBytesToString(bArrayTemp);
		Trace.logInfo("FlashFileHeader", "country = " + country);
		
		//Get the language from the header
		bArrayTemp = getByteHeaderData(LANGUAGE_OFFSET, LANGUAGE_LENGTH, bArrayHeader);
		language = convertBytesToString(bArrayTemp);
		Trace.logInfo("FlashFileHeader", "language = " + language);
		
		//Get the create time for the file.
		strDate = getStringHeaderData(bArrayHeader, DATE_OFFSET, DATE_LENGTH);
		strTime = getStringHeaderData(bArrayHeader, TIME_OFFSET, TIME_LENGTH);
		// The date and time fields are each cut at their first zero byte, then joined with one
		// space, e.g. "01/31/05 13:45:00".
		strTimeAndDate = strDate.trim() + " " + strTime.trim();
		// parse with a ParsePosition returns null instead of throwing when the text doesn't match,
		// so createDateTime may be null.
		createDateTime = new SimpleDateFormat("MM/dd/yy HH:mm:ss").parse(strTimeAndDate, new ParsePosition(0));
		
		//Get the extension record offset
		bArrayTemp = getByteHeaderData(EXTENSION_RECORD_OFFSET_FIELD_OFFSET, INT_FIELD_LENGTH, bArrayHeader);
		nExtensionRecordOffset = getInt(bArrayTemp);
		Trace.logInfo("FlashFileHeader", "extension record offset = " + nExtensionRecordOffset);
		
		//Get the length of the extension records
		bArrayTemp = getByteHeaderData(EXTENSION_RECORD_LENGTH_FIELD_OFFSET, EXTENSION_RECORD_LENGTH_FIELD_LENGTH, bArrayHeader);
		nExtensionRecordLength = getInt(bArrayTemp);
		Trace.logInfo("FlashFileHeader", "extension record length = " + nExtensionRecordLength);
		// Only exactly 16 is accepted, which also fixes the size of the buffer allocated below.
		if(nExtensionRecordLength != EXTENSION_RECORD_LENGTH)
		{
			Trace.logInfo("FlashFileHeader", "length of extension records not correct, invalid flash file");
			throw new StreamCorruptedException();
		}
			
		//Now go to the offset and read in the data of the extension records.  The result will be a byte array
		//containing the extension records.
		bArrayTemp = new byte[nExtensionRecordLength];
		// The extension offset counts from the start of the file, and 160 header bytes are already
		// consumed; e.g. an offset of 200 skips 40 bytes.
		skipFully(headerData, nExtensionRecordOffset - HEADER_LENGTH);
		readFully(headerData, bArrayTemp);
		
		//Next get each extension record from the array of extension records.
		//First get the record type, this will always be two bytes
		int nTemp = getInt(bArrayTemp,0);
		nCode = (int)nTemp;
					
		//If we have an OEM product code, get it out of the extension record (we'll need
		//to adjust the offset of the next record based on how many bytes we read in
		//for this one), if we don't have one just start with the product family code
		int nOffset = 0;
		if(nCode == 0x01)
		{
			nTemp = getInt(bArrayTemp,nOffset+4);
			productOEMCode = nTemp;
			Trace.logInfo("FlashFileHeader", "product oem code = " + productOEMCode);
			nTemp = getInt(bArrayTemp,nOffset+2);
			// The next record starts after the 4-byte type/length prefix plus the body. A body
			// length of 4 moves nOffset to 8, so the family code is read from bytes 12 and 13.
			nOffset = nOffset + (int)nTemp + 4;
		}
		
		//Now get the product family code
		nTemp = getInt(bArrayTemp,nOffset+4);
		productFamilyCode = nTemp;
		Trace.logInfo("FlashFileHeader", "product family code = " + productFamilyCode);
		
		
		//Now get the image type
		bArrayTemp = getByteHeaderData(IMAGE_TYPE_OFFSET, IMAGE_TYPE_LENGTH, bArrayHeader);
		strImageType = convertBytesToString(bArrayTemp);
		
		//Based on the image type set the flash file type to one or two
		if(strImageType.equalsIgnoreCase(TYPE_A) || strImageType.equalsIgnoreCase(TYPE_D) || strImageType.equalsIgnoreCase(TYPE_F))
		{
			flashFileType = FLASH_TYPE_TWO;
		}
		else if(strImageType.equalsIgnoreCase(TYPE_B) || strImageType.equalsIgnoreCase(TYPE_E) || strImageType.equalsIgnoreCase(TYPE_G))
		{
			flashFileType = FLASH_TYPE_ONE;
		}
		else
		{
			Trace.logInfo("FlashFileHeader", "image type extension records not correct, invalid flash file");
			throw new StreamCorruptedException();
		}
		Trace.logInfo("FlashFileHeader", "flash type = " + flashFileType);
		
		return;
	}
	
	
	/**
	 * The getters only return values set in the constructor; the declared IOException is never
	 * thrown here.
	 */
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
	
	
	
	
	
	
	//Read out the header data into a byte buffer to do the processing the flash file header.
	private byte[] getHeaderData(InputStream headerData) throws IOException
	{
		//All we want here is the file header from the file, it is
		//returned as a byte array, which the calling method can then parse
		//to get the information fields it wants.
		
		byte[] bArrayHeader = new byte[HEADER_LENGTH];
		
		
		//Now need to get the header information
		int nCount = readFully(headerData, bArrayHeader);
		// Any count other than 160, including -1 at end of stream, is rejected.
		if(nCount != HEADER_LENGTH)
		{
			Trace.logError("FlashFileHeader:getHeaderData()", "The flash file header is not the correct length, length = " + nCount);
			throw new StreamCorruptedException();
		}
		return bArrayHeader;
	}
	
	//Reads until the buffer is full or the stream ends, returning the number of bytes read.
	private int readFully(InputStream in, byte[] bArray) throws IOException
	{
		int nRead = 0;
		while(nRead < bArray.length)
		{
			int nCount = in.read(bArray, nRead, bArray.length - nRead);
			if(nCount < 0)
			{
				break;
			}
			nRead += nCount;
		}
		return nRead;
	}
	
	//Skips the given number of bytes, or up to the end of the stream.
	private void skipFully(InputStream in, long nBytes) throws IOException
	{
		while(nBytes > 0)
		{
			long nSkipped = in.skip(nBytes);
			if(nSkipped <= 0)
			{
				if(in.read() < 0)
				{
					return;
				}
				nSkipped = 1;
			}
			nBytes -= nSkipped;
		}
	}
	
	
	//This method will be called to get string header data.
	private String getStringHeaderData(byte[] bArrayHeader ,int nOffset, int nLength) throws IOException
	{
		boolean bExit = true;
		int nLen = 0;
		
		//find out the exact length of the string, it ends at the first zero byte,
		//if there is none then the length passed in is the exact length.
		while(bExit)
		{
			if((nLen >= nLength) || (bArrayHeader[nOffset+nLen] == 0))
			{
				bExit = false;
			}
			else
			{
				nLen++;
			}
		}
		Trace.logInfo("FlashFileHeader", "getStringHeaderData, returning " + new String(bArrayHeader, nOffset, nLen));
		return new String(bArrayHeader, nOffset, nLen, "US-ASCII");
	}
	
	private byte[] getByteHeaderData(int nOffset, int nLength, byte bArrayHeader[]) throws IOException
	{
		byte bRet[];
		
		Trace.logInfo("FlashFileHeader:getByteHeaderData", "nLength = " + nLength + " nOffset = " + nOffset);
		// Only the length is checked; an nOffset + nLength past 160 makes arraycopy throw
		// IndexOutOfBoundsException instead.
		if(nLength > HEADER_LENGTH)
		{
			Trace.logInfo("FlashFileHeader:getByteHeaderData", "length requested for header info is too large to be valid");
			throw new StreamCorruptedException();
		}
		
		bRet = new byte[nLength];
		System.arraycopy(bArrayHeader, nOffset, bRet, 0, nLength);
		return bRet;
	}
	
	private String convertBytesToString(byte[] bArrayBytes) throws IOException
	{
		String sRet;
		
		// trim() drops leading and trailing characters up to U+0020, zero bytes included, so
		// zero-padded fields come back without padding.
		sRet = new String(bArrayBytes, "US-ASCII");
		sRet = sRet.trim();
		return sRet;
	}
	
	
	
	private int getInt(byte[] bArray)  throws IOException
	{
		
		// Four bytes, big-endian: 00 00 00 10 gives 16. A first byte of 0x80 or more yields a
		// negative int.
		return (((bArray[0] & 0xff) << 24) + 
				((bArray[1] & 0xff) << 16) + 
				((bArray[2] & 0xff) << 8) + 
				((bArray[3] & 0xff)) 		);
		
	}
	
	//Reads a two byte big-endian value starting at the given offset.
	private int getInt(byte[] bArray, int nOffset)
	{
		// Bytes 01 02 give 258; the result always lies between 0 and 65535.
		return (((bArray[nOffset] & 0xff) << 8) + 
				((bArray[nOffset + 1] & 0xff)) 		);
	}

	
}

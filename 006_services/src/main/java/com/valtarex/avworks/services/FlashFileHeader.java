package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Flash File Header Object<br>
 * Provides an abstracted representation of a Firmware<br> 
 * files header data.<br>
 * <br>
   HeaderSize = 160;
<br>
 */

public class FlashFileHeader
{
    /**
	 *  Offset and length of the Flash Version string
	 */
    private final int versionOffset = 120;
    private final int versionLength = 32;

    /**
	 *  Offset and length of the Create Date string
	 */
    private final int dateOffset = 6;
    private final int dateLength = 10;
    
    /**
	 *  Offset and length of the Create Time string
	 */
    private final int timeOffset = 16;
    private final int timeLength = 10;

    /**
	 *  Offset and length of the Flash File Type string
	 */
    private final int fileTypeOffset = 56;
    private final int fileTypeLength = 1;

    /**
	 *  Offset and length of the field holding the vector data offset
	 */
    private final int oemCodeOffset = 152;
    private final int oemCodeLength = 4;

    /**
	 *  Offset and length of the field holding the vector data length
	 */
    private final int sizeFieldOffset = 156;
    private final int sizeFieldLength = 4;
    
    /**
	 *  Minimum Number of bytes used to hold the vector/section data
	 */
    private final int minSectionLength = 16;
    
    /**
	 *  Alternative Number of bytes used to hold the vector/section data
	 */
    private final int altSectionLength = 22;
    
	/**
	 *  Number of bytes used to hold the header data  
	 */
    private final int HeaderSize = 160;

    /**
	 *  Offset and length of the country string 
	 */
    private final int countryOffset = 59;
    private final int countryLength = 2;
    
    /**
	 *  Offset and length of the language string 
	 */
    private final int languageOffset = 61;
    private final int languageLength = 3;
    
    /**
	 *  Vector flag telling that an OEM Code vector exists
	 */
    private final int reservedFlagOne = 1;
    
	/**
	 *  Blank Text One
	 */
    private final String blankTextOne = "";
    
	/**
	 *  Blank Text Two
	 */
    private final String blankTextTwo = "";
    
    /**
	 *  Reserved vector flag value
	 */
    private final int reservedFlagTwo = 1;
    
    /**
	 *  Reserved vector flag value
	 */
    private final int reservedFlagThree = 2;

    
	/**
	 *  File Version String 
	 */
    private String version;
    /**
	 *  File Country String 
	 */
    private String country;
    /**
	 *  File Language String 
	 */
    private String language;
    /**
	 *  File Create Date and Time 
	 */
    private Date createDateTime;
    
    /**
	 *  Firmware Product Family Code 
	 */
    private int productFamilyCode;

    /**
	 *  Firmware Product OEM Code 
	 */
    private int productOEMCode;

    /**
	 *  Firmware files Type 
	 */
    private int flashFileType;


	/**
	 * Opens the Flash File Header and reads in data.<br>
	 * 
	 * @param stream InputStream to flash file.<br>
	 * @example <p>
	 *    	Example usage:<br>
     *      FileInputStream fileInputStream = new FileInputStream(filePath);<br>
	 *      FlashFileHeader flashFileHeader = new FlashFileHeader(fileInputStream);
	 * @throws IOException 
	 */  	
    public FlashFileHeader(InputStream stream) throws IOException
    {	
    	byte[] data;
    	
    	Trace.logInfo(decryptString(""), 
    			decryptString(""));
    	data = getHeaderData(stream); // Read in data from stream
    	
    	version = convertBytesToString(getByteHeaderData(versionOffset, versionLength, data));
    	Trace.logInfo(decryptString(""), 
    			decryptString("")+version);
    	country = convertBytesToString(getByteHeaderData(countryOffset, countryLength,data));
    	Trace.logInfo(decryptString(""), 
    			decryptString("")+country);
    	language = convertBytesToString(getByteHeaderData(languageOffset, languageLength,data));
    	Trace.logInfo(decryptString(""), 
    			decryptString("")+language);
    	// file date time
    	String fileDate = getStringHeaderData(data,dateOffset,dateLength); 
    	String fileTime = getStringHeaderData(data,timeOffset,timeLength);
    	String fileDateTime = fileDate.trim()+" "+fileTime.trim();
    	SimpleDateFormat sdf = new SimpleDateFormat(decryptString(""));
    	createDateTime = sdf.parse(fileDateTime, new ParsePosition(0));
    	
		int vectorOffset = getInt(getByteHeaderData(oemCodeOffset, oemCodeLength, data));
		Trace.logInfo(decryptString(""), 
    			decryptString("")+vectorOffset);
		int vectorCount = getInt(getByteHeaderData(sizeFieldOffset, sizeFieldLength, data));
		Trace.logInfo(decryptString(""), 
    			decryptString("")+vectorCount);
		
		if(!( (vectorCount == minSectionLength) || (vectorCount == altSectionLength) ))
		{
			Trace.logInfo(decryptString(""), 
	    			decryptString(""));
	    	throw new StreamCorruptedException();
		}
		
		byte[] vectorData = new byte[vectorCount];
		
		stream.skip(vectorOffset-HeaderSize);
		stream.read(vectorData);
		
		int vectorFlags;
		int offset = 0;
		
		
		//First vector (if present) is OEM code
		vectorFlags = ((vectorData[0] & 0xFF)<<8)+(vectorData[1] & 0xFF);
		if ( vectorFlags == reservedFlagOne )
		{
			// read the code value out of the vector
			productOEMCode = ((vectorData[offset+4] & 0xFF)<<8)+(vectorData[offset+5] & 0xFF);
			Trace.logInfo(decryptString(""), 
	    			decryptString("")+productOEMCode);
			// calculate the total size of this vector
			offset = ((vectorData[2] & 0xFF)<<8)+(vectorData[3] & 0xFF) + 4;
		}
		
		// next vector is Product code
		productFamilyCode = ((vectorData[offset + 4] & 0xFF)<<8)+(vectorData[offset + 5] & 0xFF);
		Trace.logInfo(decryptString(""), 
    			decryptString("")+productFamilyCode);
		
		// file type depends on the file type header flag
		String filetype = convertBytesToString(getByteHeaderData(fileTypeOffset, fileTypeLength, data));
		

		if (filetype.equalsIgnoreCase(""))
			    flashFileType = 2;
		else
				flashFileType = 1;
		
		Trace.logInfo(decryptString(""), 
    			decryptString("")+flashFileType);
	}

	/**
	 * Returns the file version string.<br>
	 * @throws IOException 
	 */  	
	public String getVersion()  throws IOException
	{
		return version;
	}

	/**
	 * Returns the file country string.<br>
	 * @throws IOException 
	 */  	
	public String getCountry()  throws IOException
	{
		return country;
	}

	/**
	 * Returns the file language string.<br>
	 * @throws IOException 
	 */  	
	public String getLanguage()  throws IOException
	{
		return language;
	}

	/**
	 * Returns the file create date and time.<br>
	 * @throws IOException 
	 */  	
	public Date getCreateDateTime()  throws IOException
	{
		return createDateTime;
	}

	/**
	 * Returns the product family code.<br>
	 * @throws IOException 
	 */  	
	public int getProductFamilyCode()  throws IOException
	{
		return productFamilyCode;
	}

	/**
	 * Returns the product OEM code.<br>
	 * @throws IOException 
	 */  	
	public int getProductOEMCode()  throws IOException
	{
		return productOEMCode;
	}

	/**
	 * Returns the flash file type.<br>
	 * @throws IOException 
	 */  	
	public int getFlashFileType()  throws IOException
	{
		return flashFileType;
	}

	/**
	 * Obtain header data from stream
	 * @throws IOException 
	 */  	
	private byte[] getHeaderData(InputStream stream)  throws IOException
    {
    	byte[] data = new byte[HeaderSize];	
        int bytesRead = stream.read(data);
		
    	if(bytesRead == HeaderSize)
    		return data;
		else
		{
			Trace.logError(decryptString(""),
					decryptString("")+bytesRead);
			throw new StreamCorruptedException();
		}
    }

	/**
	 * Obtain string data from header data
	 * @throws IOException 
	 */  	
	private String getStringHeaderData(byte[] data, int start, int length) throws IOException
	{	
		int bytesRead = 0;


		// read up to the first NUL byte or the field length
		while(((bytesRead < length) && (data[start+bytesRead] != 0)))
		{
			bytesRead++;
		}
		
		Trace.logInfo(decryptString(""),
				decryptString("")+(new String(data, start, bytesRead)));
		return new String(data, start, bytesRead, decryptString(""));
	}

	/**
	 * Obtain byte data from header data
	 * @throws IOException 
	 */  
	private byte[] getByteHeaderData(int start ,int length, byte[] data) throws IOException
	{
		Trace.logInfo(decryptString(""),
    			decryptString("")+length+decryptString("")+start);

		if(!(length<=HeaderSize))
		{
			Trace.logInfo(decryptString(""),
	    			decryptString(""));
	    	throw new StreamCorruptedException();
		}
		
		byte[] ret = new byte[length];
		
		// read length bytes, start at offset
		// to the beginning of the array
		System.arraycopy(data,start,ret,0,length);
		
		return ret;
	}

	/**
	 * Obtain string version of data
	 * @throws IOException 
	 */  
	private String convertBytesToString(byte[] data) throws IOException
	{
		return (new String(data, decryptString(""))).trim();
	}

	/**
	 * Obtain integer version of data
	 * @throws IOException 
	 */  
	private int getInt(byte[] data) throws IOException
	{
		return ((data[0] & 0xFF)<<24)+((data[1] & 0xFF)<<16)+((data[2] & 0xFF)<<8)+(data[3] & 0xFF);
	}

	/**
	 * Compare to see if firmware file can be flashed to hardware.<br>
	 * @param productDeviceCode local hardware device Code to flash<br>
	 * @returns boolean true = compatable, false - not
	 */
	public boolean isFirmwareFileCompatable(int productDeviceCode)
	{
		switch(productOEMCode)
		{                                                                  
		    case 0:
		    case 1:
		    case 3:
		    case 5:
		    case 7:
		    	return false; // No Flash allowed

		    case 2:
		    	return productFamilyCode == 25
		    			&& (productDeviceCode == 30 || productDeviceCode == 31);

		    case 4:
		    	return productFamilyCode == 25
		    			&& (productDeviceCode == 32 || productDeviceCode == 33);

		    default:
		    	return false; // No Flash allowed
		}
	}
	
	// Decodes a string XOR-ed with a repeating five-value key
	private static String decryptString(String readme) {
	    int x;
	    int y;
	    char ch[] = readme.toCharArray();
	    int len = ch.length;
	    for (int i = 0; i < len; i++) {
	        x = i;
	        y = ch[x];
	        if ((i % 5) == 0) {
	            y = y ^ 21;
	        } else if ((i % 5) == 1) {
	            y = y ^ 102;
	        } else if ((i % 5) == 2) {
	            y = y ^ 29;
	        } else if ((i % 5) == 3) {
	            y = y ^ 48;
	        } else {
	            y = y ^ 89;
	        }
	        ch[x] = (char) y;
	    }
	    return new String(ch);
	}

}

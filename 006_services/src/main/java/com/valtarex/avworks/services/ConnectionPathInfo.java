/*
 * Holds a connection path's description and type, along with three display labels that are looked
 * up through the shared ResourceManager once, when the class is first initialized. toString joins
 * the description and then the type, and puts a fixed text in place of either one when it is null.
 * Every resource key and fixed text goes through decodeString first.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.util.ResourceManager;

public class ConnectionPathInfo
{
    /**
     * Static fields are initialized in the order they are written, so this field must stay above
     * the three labels: they call resources.getString during initialization and would hit a null
     * reference if it came later.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    
	//** Static Members
	public static final String typeTitle = resources.getString(decodeString(""));
	public static final String descriptionTitle = resources.getString(decodeString(""));
	public static final String defaultTypeName = resources.getString(decodeString(""));
	
	//** Instance Members

	private String description = null;
	private String type = null;

	//~ Constructors *********************************************************************************

	public ConnectionPathInfo()
	{
	}
	
	public ConnectionPathInfo(String description, String type)
	{
		setDescription(description);
		setType(type);
	}
	
	
	public String getDescription()
	{
		return description;
	}

	

	public void setDescription(String string)
	{
		description = string;
	}

	public String getType()
	{
		return type;
	}

	


	public void setType(String string)
	{
		type = string;
	}

	
	public String toString()
	{
		String strRet = "";
		
		// A null value gets a fixed text in its place rather than the word "null" that string
		// concatenation would otherwise produce.
		if (getDescription() == null)
		{
			strRet += decodeString("");
		}
		else
		{
			strRet += "" + getDescription() + "";
		}
		
		if (getType() == null)
		{
			strRet += decodeString("");
		}
		else
		{
			strRet += "" + getType() + "";
		}		

		return strRet;
	}

    

	/**
	 * XORs each character with one of five key values, chosen by its index modulo 5, so indexes 0,
	 * 5, 10 and so on share a key. Applying it twice gives back the input, and the output has the
	 * same length as the input. A null argument throws NullPointerException at toCharArray.
	 */
	private static String decodeString(String strObfuscatedString) 
	{
	    int nState = 0;
		int nAsciivalue = 0;

		char chObfuscatedString[] = strObfuscatedString.toCharArray();
		int nSize = chObfuscatedString.length;
			
		for (int i=0;i < nSize;i++)
		{
			nState = i%5; 
			switch (nState)
			{
				case 0 : 
					nAsciivalue = 0x22;
					break;
				case 1 :
					nAsciivalue = 0x6f;
					break;
				case 2 :
					nAsciivalue = 0x0f;
					break;
				case 3 :
					nAsciivalue = 0x24;
					break;
				default :
					nAsciivalue = 0x33;
					break;
			}
			// The key values fit in the low byte, so only the low eight bits of each character
			// change.
			chObfuscatedString[i] = (char)(chObfuscatedString[i] ^ nAsciivalue);
		}
	
		String strDecodedString = new String(chObfuscatedString);
		return strDecodedString;
	}
}

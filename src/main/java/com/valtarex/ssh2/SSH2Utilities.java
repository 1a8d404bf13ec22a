package com.valtarex.ssh2;

import com.valtarex.lib.util.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 *
 * SSH2Utilities
 *
 */
public class SSH2Utilities {
	/**
	* Components class name "SSH2Utilities"
	*/
	public static final String CNAME = "SSH2Utilities";

	// Handle to Localized Resource Instance
	static ResourceManager res = ResourceManager.getManager("com.valtarex.ssh2.Res");

	/**
	* Loads a SSH 2.0 public key (in OpenSSH format or SSH2 "BEGIN" block format)
	*
	* @return The encoded key data of the public key
	*/

	public static String loadPublicKey(String file) throws Exception
	{
		// This stays empty only until one of the branches below sets it or throws.
		String keyStr = "";

		String keyFileName  = file;
		File keyFile = new File(keyFileName);

		if (!keyFile.exists())
			throw new  FileNotFoundException(keyFileName);

		if (!keyFile.canRead())
			throw new  IOException("Cannot read file:" + keyFile.getPath());


		BufferedReader pukBr = new BufferedReader(new FileReader(keyFile));
		try {
		String currentLine = pukBr.readLine();
		BufferedReader br = null;


		// An empty file is rejected the same way as an unknown format.
		if(currentLine == null)
		{
			throw new  IOException("Unrecognized file format.");
		}
		currentLine = currentLine.trim();

		// This handles OpenSSH one-line format: type, one or more spaces, key, then an optional
		// comment. For "ssh-rsa AAAB3 user@host", the first space at or after index 4 is at 7, so
		// keyStart becomes 8 and keyEnd is 13, giving "AAAB3". The "ssh-" match may occur anywhere
		// on the line.
		if(currentLine.indexOf("ssh-") != -1)
		{
			int keyStart = currentLine.indexOf(' ', 4);
			// A type with no key after it is not a key file.
			if(keyStart == -1)
				throw new  IOException("Unrecognized file format.");
			while(currentLine.charAt(keyStart) == ' ')
				keyStart++;
			int keyEnd = currentLine.indexOf(' ', keyStart);

			// With no trailing comment, the key runs to the end of the trimmed line.
			if(keyEnd == -1)
				keyEnd = currentLine.length();

			if(keyEnd <= keyStart)
				throw new  IOException("Unrecognized file format.");

			keyStr = currentLine.substring(keyStart, keyEnd);
		}
		else if(currentLine.indexOf("---- BEGIN SSH2") != -1)
		{
			// Skip any headers
			currentLine = pukBr.readLine();
			boolean headerContinue = false;
			while( currentLine != null && (headerContinue || currentLine.indexOf(':') != -1 ))
			{
				// Look to see if a the last character on the line is a backslash.
				if ( currentLine.charAt(currentLine.length() - 1) == '\\' )
				{
					// A bachslash at the end of the line means that this header
					// extends over the next line.
					headerContinue = true;
				}
				else
					headerContinue = false;
				currentLine = pukBr.readLine();
			}

			// A file that ends inside the headers has no key body.
			if(currentLine == null)
			{
				throw new  Exception("Unrecognized file format.");
			}

			StringBuffer keyData = new StringBuffer();

			// Body lines are joined with no separator until the closing "----" line, giving one
			// continuous Base64 string.
			while(!currentLine.startsWith("---"))
			{
				keyData.append(currentLine);
				currentLine = pukBr.readLine();
				// A file that ends before the closing line is incomplete.
				if(currentLine == null)
					throw new  IOException("Unrecognized file format.");
			}

			keyStr = keyData.toString();
		}
		else
		{
			throw new  IOException("Unrecognized file format.");
		}
		} finally {
			pukBr.close();
		}

		return keyStr;

	}

	public static void main(String[] args)
	{

		try
		{
			// testing different file representations
			String[] sksPathList = {"c:\\download\\identity1.pub", "c:\\tmp\\ed.pub.pub", "c:\\tmp\\ed.secsh.pub"};

            for (int i = 0; i < sksPathList.length; i++)
            {
            	String keyStr = loadPublicKey(sksPathList[i]);
                System.out.println(" Key File (" + sksPathList[i] + ") :" + keyStr);
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
}

package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Nmm
{

	/**
	 * Writes a header and the values of all keyed lines of the input file to the
	 * output file.
	 */
	public static void main(String[] allArgs)
	{

		// Create a PrintWriter for the output.
		PrintWriter piOut = null;
		try
		{
			// Open the output file and attach it to a buffered writer.
			FileWriter fwO = new FileWriter(decodeString(""));
			BufferedWriter biO = new BufferedWriter(fwO);
			piOut = new PrintWriter(biO, true);
		}
		catch (IOException e1)
		{
			Trace.logError(
					decodeString(""),
					decodeString(""));
			return;
		}

		// Create a buffered reader for the input file.
		BufferedReader biInput = null;
		try
		{
			// Open the file and attach it to a buffered reader.
			FileReader frInput = new FileReader(decodeString(""));
			biInput = new BufferedReader(frInput);
		}
		catch (FileNotFoundException e2)
		{
			Trace.logError(
					decodeString(""),
					decodeString(
							""));
			return;
		}

		// Found file, generate Nmm text output to the piOut.
		piOut.println(decodeString(""));
		piOut.println(decodeString(""));
		piOut.println(decodeString(""));
		piOut.println(decodeString(""));
		piOut.println(decodeString(""));

		try
		{
			String strNodageKey = decodeString("");

			// Loop over all lines in the input file.
			String strCurrentLine;
			while (null != (strCurrentLine = biInput.readLine()))
			{
				// Trim the whitespace off the front and back.
				strCurrentLine = strCurrentLine.trim();

				// If the string starts with the key.
				if (strCurrentLine.startsWith(strNodageKey))
				{
					// Trim the key and whitespace off the front.
					strCurrentLine = strCurrentLine.substring(strNodageKey.length())
							.trim();

					// Send the string to the output.
					piOut.println(strCurrentLine);
				}
			}
		}
		catch (IOException iE)
		{
			Trace.logError(
					decodeString(""),
					new StringBuffer().append(
							decodeString("")).append(
							iE.getMessage()).toString());
			return;
		}
	}

    private static String decodeString(String enc){
        String s="";
        char[] ca=enc.toCharArray();
        int k=0;
        for(int i=0;i<ca.length;i++)
        {
            switch( (i % 5) )
            {
                case 0:
                    k = 125;
            
                    break;
                case 1:
                    k = 91;
                    break;
                case 2: 
                    k = 47;
                    break;
                case 3:
                    k = 68;
                    break;
                default: 
                    k = 33;
            } 
        
            s=s+(char)(ca[i] ^ k);
        }
        return new String(s);
    }	
}

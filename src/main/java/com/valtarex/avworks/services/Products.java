/*
 * Maps device identifiers (model type ids, system object id strings and vendor names) to numeric
 * product, aggregator and OEM codes, and answers family and feature questions about a product id.
 * Every literal it compares or writes comes from the decryptedStrings table, built once when the
 * class loads. The system-object lookup table is built lazily on first use. main either converts a
 * tagged text file into a record file with hex-encoded fields, or, given an argument, prints such
 * a properties file back with its first two fields decoded. When AVWorksBranding.controlFlowFlag
 * is set, most methods skip their tables and take a short alternate return instead.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.StringUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class Products
{
	/**
	 * Keys are system object id strings, values are Integer product ids. It stays null until the
	 * first non-empty lookup in getProductIDForSysObjectId fills it.
	 */
	private static Hashtable productIdsBySysObjectId;

	/**
	 * Indexed by position throughout the class, so reordering entries changes which literal each
	 * method compares against or writes.
	 */
	private final static String[] decryptedStrings;

	static
	{
		final String[] encryptedStrings =
		{
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};

		// The loop below runs to decryptedStrings.length and indexes encryptedStrings with the
		// same counter, so both arrays must hold exactly 81 entries or class loading fails with an
		// ArrayIndexOutOfBoundsException.
		decryptedStrings = new String[81];

		for(int stringIdx = 0; stringIdx < decryptedStrings.length; ++stringIdx)
		{
			// every string is XOR-decoded with a repeating five-value key
			final char tempArray[] = encryptedStrings[stringIdx].toCharArray();
			for(int charIdx = (0); tempArray.length > charIdx; ++charIdx)
			{
				final char currentElem;
				currentElem = tempArray[charIdx];
				final char chrOffset;
				// The key position cycles with the character index, so characters 0, 5 and 10
				// share one value, and index 7 gives 7 % 5 = 2, the third case.
				switch(charIdx % 5)
				{
				case 0:
					chrOffset = 19;
					break;
				case 1:
					chrOffset = 42;
					break;
				case 2:
					chrOffset = 95;
					break;
				case 3:
					chrOffset = 30;
					break;
				default:
					chrOffset = 53;
					break;
				}
				tempArray[charIdx] = (char)(currentElem ^ chrOffset);
			}
			// Interning makes each string share one instance with any equal string, including
			// string literals.
			decryptedStrings[stringIdx] = new String(tempArray).intern();
		}

		// Leaving the map null is what makes the first getProductIDForSysObjectId call build it.
		Products.productIdsBySysObjectId = null;
	}

	/**
	 * Without arguments it reads a fixed input file and writes a fixed output file; with an
	 * argument it lists that file instead.
	 */
	public static void main( String args[] )
	{
		if (AVWorksBranding.controlFlowFlag || ((args != null) && (args.length > 0)))
		{
			displayProductsFile ( args[0] );
			return;
		}

		FileWriter fw = null;

		try
		{
			// The output file is opened before the input, so if it cannot be created nothing is
			// read at all.
			fw = new FileWriter (decryptedStrings[56]);
		}
		catch (final IOException ioex)
		{
			Trace.logError (decryptedStrings[54], decryptedStrings[58]);
			return;
		}

		// Autoflush is on, so each println reaches the file at once, and records written before an
		// exception stay there.
		final PrintWriter operation_file = new PrintWriter(new BufferedWriter (fw), true);

		FileReader product_operation_file = null;
		try
		{
			product_operation_file = new FileReader (decryptedStrings[52]);
		}
		catch (final FileNotFoundException fnfex)
		{
			Trace.logError (decryptedStrings[45], decryptedStrings[48]);
			return;
		}

		final BufferedReader operation_product = new BufferedReader(product_operation_file);

		// Five header lines go out before any record, even when the input holds no tagged lines.
		operation_file.println (decryptedStrings[50]);
		operation_file.println (decryptedStrings[57]);
		operation_file.println (decryptedStrings[53]);
		operation_file.println (decryptedStrings[55]);
		operation_file.println (decryptedStrings[46]);

		try
		{
			final String productTag = decryptedStrings[47];
			String product_operation;

			while (null != (product_operation = operation_product.readLine()))
			{
				// Trimming first lets lines with leading whitespace still match the tag prefix
				// below.
				product_operation = product_operation.trim();

				if (AVWorksBranding.controlFlowFlag)
				{
					return;
				}

				// Lines without the tag are skipped without output.
				if (product_operation.startsWith (productTag))
				{
					product_operation = product_operation.substring (productTag.length());

					final StringBuffer initial2finish = new StringBuffer();

					StringTokenizer token = new StringTokenizer(product_operation, "");

					// Three tokens are read; a line with fewer raises NoSuchElementException,
					// which the catch below turns into a logged error that ends the whole run.
					String productTagId = token.nextToken().trim();

					String productTagType;
					productTagType = token.nextToken().trim();

					final String tagType = token.nextToken().trim();

					// The first token is split at the separator: the part before it is written as
					// the aggregator id and the part after it becomes the product id.
					final int index = productTagId.indexOf ("");
					final String aggId = productTagId.substring (0, index);
					productTagId = (productTagId.substring (index + 1));
					// Only the product id and product type are hex-encoded with toTwoByteAsciiHex;
					// aggId and the third token are written unchanged.
					productTagId = StringUtilities.toTwoByteAsciiHex (productTagId);

					productTagType = StringUtilities.toTwoByteAsciiHex (productTagType);

					// Each record is aggId, encoded product id, encoded type and the third token,
					// joined by the separator in that order.
					initial2finish.append (aggId);
					initial2finish.append ("");
					initial2finish.append (productTagId);
					initial2finish.append ("");
					initial2finish.append (productTagType);
					initial2finish.append ("");
					initial2finish.append (tagType);

					operation_file.println (initial2finish.toString());
				}
			}
		}
		catch (final Exception ex)
		{
			// Any failure, including a malformed line, stops processing of the remaining input
			// after logging the exception message.
			Trace.logError (decryptedStrings[49], decryptedStrings[51] + ex.getMessage());
			return;
		}
	}

	/**
	 * Loads the file as Java properties, then prints each key with its value split into three
	 * tokens, the first two decoded from hex, to standard output.
	 */
	private static void displayProductsFile( final String filename )
	{
		try
		{
			final File file = new File(filename);

			if (!AVWorksBranding.controlFlowFlag)
			{
				// A missing file is reported and the method returns; with the flag set this check
				// is skipped and opening a missing file fails into the catch.
				if (file.exists())
				{
					Trace.logInfo (decryptedStrings[74], decryptedStrings[73] + filename);
				}
				else
				{
					Trace.logInfo (decryptedStrings[80], decryptedStrings[78] + filename);
					return;
				}
			}

			final FileInputStream fis = new FileInputStream(file);
			final Properties props = new Properties();

			props.load (fis);
			fis.close();

			Trace.logInfo (decryptedStrings[75], decryptedStrings[77]);
			// Properties is Hashtable-based, so keys come out in no defined order, not in file
			// order.
			final Enumeration anEnum = props.propertyNames();
			while (anEnum.hasMoreElements())
			{
				final String aKey = (String)anEnum.nextElement();
				final String aValue = props.getProperty (aKey);

				final StringTokenizer token = new StringTokenizer(aValue, "");

				// Each value must hold at least three tokens; fewer makes nextToken throw, which
				// ends the listing via the catch after the entries already printed.
				final String aggIdEnc = token.nextToken().trim();
				final String productIdEnc = token.nextToken().trim();
				final String type = token.nextToken().trim();

				// Only these first two tokens are hex-decoded; type is printed as stored.
				final String aggId = StringUtilities.fromTwoByteAsciiHex (aggIdEnc);
				final String productId = StringUtilities.fromTwoByteAsciiHex (productIdEnc);

				final StringBuffer out = new StringBuffer();
				out.append (aKey);
				out.append ("");
				out.append (aggId);
				out.append ("");
				out.append (productId);
				out.append ("");
				out.append (type);

				System.out.println (out.toString());

				if (AVWorksBranding.controlFlowFlag)
				{
					return;
				}
			}
		}
		catch (final Exception e)
		{
			Trace.logError (decryptedStrings[79], decryptedStrings[76] + e.getMessage());
		}
		return;
	}

	/*
	 * Maps a model type id to its product id, or Integer.MAX_VALUE when there is none.
	 */
	public static int getProductIDForModelType( final int modelTypeID ) throws ExceptionNoValue
	{
		// temp starts as the input, so with the flag set the model type id is returned unchanged.
		int temp = modelTypeID;

		if (!AVWorksBranding.controlFlowFlag)
		{
			// Example: model type 16 gives product 22 and 13 gives 7; an unlisted value such as 17
			// falls to default. The results cover 1–7, 20–33 and 35–43, the same ids the system
			// object table uses.
			switch (modelTypeID)
			{
				case 16:
					temp = 22;
					break;
				case 15:
					temp = 21;
					break;
				case 14:
					temp = 20;
					break;
				case 72:
					temp = 39;
					break;
				case 23:
					temp = 26;
					break;
				case 22:
					temp = 25;
					break;
				case 74:
					temp = 41;
					break;
				case 76:
					temp = 43;
					break;
				case 73:
					temp = 40;
					break;
				case 34:
					temp = 23;
					break;
				case 36:
					temp = 27;
					break;
				case 38:
					temp = 29;
					break;
				case 37:
					temp = 28;
					break;
				case 35:
					temp = 24;
					break;
				case 13:
					temp = 7;
					break;
				case 66:
					temp = 37;
					break;
				case 67:
					temp = 38;
					break;
				case 58:
					temp = 31;
					break;
				case 57:
					temp = 30;
					break;
				case 60:
					temp = 33;
					break;
				case 59:
					temp = 32;
					break;
				case 53:
					temp = 36;
					break;
				case 10:
					temp = 2;
					break;
				case 52:
					temp = 35;
					break;
				case 9:
					temp = 1;
					break;
				case 8:
					temp = 5;
					break;
				case 7:
					temp = 4;
					break;
				case 75:
					temp = 42;
					break;
				case 12:
					temp = 6;
					break;
				case 11:
					temp = 3;
					break;
				default:
					temp = Integer.MAX_VALUE;
					break;
			}
		}
		return temp;
	}

	/*
	 * Looks up the product id for a system object id, or Integer.MAX_VALUE when it is unknown.
	 * The lookup table is built on first use.
	 */
	public static int getProductIDForSysObjectId( final String sysObjectId )
	{
		// A null id returns the not-found value; with the flag set a null id reaches length()
		// below and throws NullPointerException.
		if ((null == sysObjectId) && !AVWorksBranding.controlFlowFlag)
		{
			return Integer.MAX_VALUE;
		}

		if (AVWorksBranding.controlFlowFlag)
		{
			return sysObjectId.length();
		}

		// An empty id skips the table and falls through to the final not-found return.
		if (sysObjectId.length() > 0)
		{
			// Filled only once; it holds 30 entries whose product ids cover 1–7, 20–33 and 35–43.
			if (Products.productIdsBySysObjectId == null)
			{
				Products.productIdsBySysObjectId = new Hashtable();

				Products.productIdsBySysObjectId.put (decryptedStrings[6], new Integer(23));
				Products.productIdsBySysObjectId.put (decryptedStrings[29], new Integer(24));
				Products.productIdsBySysObjectId.put (decryptedStrings[24], new Integer(1));
				Products.productIdsBySysObjectId.put (decryptedStrings[8], new Integer(2));
				Products.productIdsBySysObjectId.put (decryptedStrings[14], new Integer(3));
				Products.productIdsBySysObjectId.put (decryptedStrings[28], new Integer(4));
				Products.productIdsBySysObjectId.put (decryptedStrings[20], new Integer(5));
				Products.productIdsBySysObjectId.put (decryptedStrings[13], new Integer(6));
				Products.productIdsBySysObjectId.put (decryptedStrings[9], new Integer(7));
				Products.productIdsBySysObjectId.put (decryptedStrings[3], new Integer(20));
				Products.productIdsBySysObjectId.put (decryptedStrings[21], new Integer(21));
				Products.productIdsBySysObjectId.put (decryptedStrings[23], new Integer(22));
				Products.productIdsBySysObjectId.put (decryptedStrings[26], new Integer(25));
				Products.productIdsBySysObjectId.put (decryptedStrings[0], new Integer(26));
				Products.productIdsBySysObjectId.put (decryptedStrings[18], new Integer(27));
				Products.productIdsBySysObjectId.put (decryptedStrings[10], new Integer(28));
				Products.productIdsBySysObjectId.put (decryptedStrings[11], new Integer(29));
				Products.productIdsBySysObjectId.put (decryptedStrings[1], new Integer(30));
				Products.productIdsBySysObjectId.put (decryptedStrings[15], new Integer(31));
				Products.productIdsBySysObjectId.put (decryptedStrings[16], new Integer(32));
				Products.productIdsBySysObjectId.put (decryptedStrings[27], new Integer(33));
				Products.productIdsBySysObjectId.put (decryptedStrings[5], new Integer(35));
				Products.productIdsBySysObjectId.put (decryptedStrings[7], new Integer(36));
				Products.productIdsBySysObjectId.put (decryptedStrings[17], new Integer(37));
				Products.productIdsBySysObjectId.put (decryptedStrings[12], new Integer(38));
				Products.productIdsBySysObjectId.put (decryptedStrings[2], new Integer(39));
				Products.productIdsBySysObjectId.put (decryptedStrings[4], new Integer(40));
				Products.productIdsBySysObjectId.put (decryptedStrings[19], new Integer(41));
				Products.productIdsBySysObjectId.put (decryptedStrings[22], new Integer(42));
				Products.productIdsBySysObjectId.put (decryptedStrings[25], new Integer(43));
			}

			// Hashtable lookup is an exact, case-sensitive match on the whole string.
			final Integer productId = (Integer)Products.productIdsBySysObjectId.get(sysObjectId);

			if (productId == null)
			{
				return Integer.MAX_VALUE;
			}

			// The Integer is unboxed to the int return value.
			return productId;
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * @param vendor
	 *            The vendor name.
	 * @return The aggregator product code that corresponds to the given vendor, or 101 if not
	 *         found.
	 */
	public static int getAggProductByVendor( final String vendor )
	{
		// vendor must be non-null, since every branch calls equalsIgnoreCase on it; with the flag
		// set only the first name is tested and 1 or 0 is returned.
		if (AVWorksBranding.controlFlowFlag)
		{
			return vendor.equalsIgnoreCase (decryptedStrings[69]) ? 1 : 0;
		}

		// Names are compared ignoring case and the first match wins. Codes run 101–109, and
		// several names share a code; the first name yields 101, the same as an unknown vendor, so
		// callers cannot tell the two apart.
		if (vendor.equalsIgnoreCase (decryptedStrings[69]))
		{
			return 101;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[63]))
		{
			return 101;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[62]))
		{
			return 102;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[71]))
		{
			return 102;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[64]))
		{
			return 102;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[66]))
		{
			return 103;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[65]))
		{
			return 104;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[60]))
		{
			return 104;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[72]))
		{
			return 105;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[61]))
		{
			return 106;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[70]))
		{
			return 107;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[68]))
		{
			return 108;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[59]))
		{
			return 109;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[67]))
		{
			return 109;
		}

		return 101;
	}

	/**
	 * @param vendor
	 *            The vendor name.
	 * @return The OEM type that corresponds to the given vendor, or 101 if not found.
	 */
	public static int getOemTypeByVendor( final String vendor )
	{
		// vendor must be non-null; with the flag set only the first name is tested, returning 1 or
		// 0.
		if (AVWorksBranding.controlFlowFlag)
		{
			return vendor.equalsIgnoreCase (decryptedStrings[38]) ? 1 : 0;
		}

		// The first match wins. Matched vendors give 0, 2, 3, 4, 5, 7, 9, 10 or 11, so the unknown
		// result 101 is distinct from every real code.
		if (vendor.equalsIgnoreCase (decryptedStrings[38]))
		{
			return 0;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[32]))
		{
			return 0;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[39]))
		{
			return 7;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[43]))
		{
			return 7;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[36]))
		{
			return 7;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[31]))
		{
			return 2;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[40]))
		{
			return 5;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[34]))
		{
			return 5;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[44]))
		{
			return 3;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[33]))
		{
			return 4;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[35]))
		{
			return 9;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[41]))
		{
			return 10;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[42]))
		{
			return 11;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[30]))
		{
			return 11;
		}
		else if (vendor.equalsIgnoreCase (decryptedStrings[37]))
		{
			return 11;
		}

		return 101;
	}

	/**
	 * True for ids 8–19 and 34; none of these is produced by getProductIDForModelType or
	 * getProductIDForSysObjectId. With the flag set, odd ids return true.
	 */
	public static boolean isCascadeSwitch( final int productID )
	{
		if (AVWorksBranding.controlFlowFlag)
		{
		return 0 != (productID & 1);
		}

		switch (productID)
		{
		case 8 :
		case 9 :
		case 10 :
		case 11 :
		case 12 :
		case 13 :
		case 14 :
		case 15 :
		case 16 :
		case 17 :
		case 18 :
		case 19 :
		case 34 :
			return true;
		default :
			return false;
		}
	}

	/**
	 * True only for ids 27, 28, 29, 35 and 36; with the flag set, odd ids return true instead.
	 */
	public static boolean isCCMx50Family( final int productID )
	{
		if (AVWorksBranding.controlFlowFlag)
		{
		return 0 != (productID & 1);
		}

		switch (productID)
		{
		case 28 :
		case 29 :
		case 27 :
		case 35 :
		case 36 :
			return true;
		default :
			return false;
		}
	}

	/**
	 * @return True if the given product belongs to the Nautilus family.
	 */
	public static boolean isNautilusFamily( final int productID )
	{
		if (AVWorksBranding.controlFlowFlag)
		{
		return 0 != (productID & 1);
		}

		// Members are 30–33 and 37–43; any other id, including the Integer.MAX_VALUE not-found
		// result, returns false.
		switch (productID)
		{
		case 31 :
		case 43 :
		case 42 :
		case 30 :
		case 32 :
		case 33 :
		case 37 :
		case 38 :
		case 39 :
		case 40 :
		case 41 :
			return true;
		default :
			return false;
		}
	}

	/**
	 * @return True if the given product supports virtual media.
	 */
	public static boolean hasVMSupport( final int productID )
	{
		if (AVWorksBranding.controlFlowFlag)
		{
			return 0 != (productID & 1);
		}

		// This set is the Nautilus set minus 39, so product 39 is a Nautilus member without
		// virtual media.
		switch (productID)
		{
			case 30 :
			case 42 :
			case 43 :
			case 31 :
			case 32 :
			case 33 :
			case 37 :
			case 38 :
			case 40 :
			case 41 :
				return true;
			default :
			return false;
		}
	}

	/**
	 * @return True if the given product requires strong encryption.
	 */
	public static boolean requiresStrongEncryption( final int productID )
	{
		if (AVWorksBranding.controlFlowFlag)
		{
		return 0 != (productID & 1);
		}

		switch (productID)
		{
		case 4 :
		case 5 :
		case 6 :
		case 36 :
		case 38 :
		case 37 :

		// The blank line does not break the fall-through, so all nine ids (4, 5, 6, 30, 31, 35,
		// 36, 37, 38) return true.
		case 30 :
		case 31 :
		case 35 :
			return true;
		default :
			return false;
		}
	}

	/**
	 * False only for ids 4, 5, 37 and 38, all of which also require strong encryption; with the
	 * flag set only 4 gives false.
	 */
	public static boolean hasUserAdminUserLevel( final int productID )
	{
		if (AVWorksBranding.controlFlowFlag)
		{
		return productID != 4;
		}

		return !((productID == 4) || (productID == 37) || (productID == 5) || (productID == 38));

	}
}

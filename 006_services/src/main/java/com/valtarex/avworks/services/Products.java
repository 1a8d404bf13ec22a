/*
 * Translates device identifiers into numeric product IDs, groups those IDs into families, and
 * offers a command-line tool for a product list file. Model type numbers map through a fixed
 * switch, and sysObjectId strings map through a lazily built shared Hashtable. Both lookups return
 * Integer.MAX_VALUE when nothing matches, and both cover the same 21 product IDs. main either
 * prints an existing file with its hex fields decoded, or reads a source list and writes lines
 * whose product and nmm fields are hex-encoded, which that display reverses. All literal text
 * comes from decode.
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
    public static int getProductIDForModelType( int nModelType ) throws ExceptionNoValue
    {
        // Model types with no case, such as 0 or 17, fall through the switch to Integer.MAX_VALUE,
        // which callers can test as not found; for example 14 gives 20 and 34 gives 23.
        switch( nModelType )
        {
            case 7:
                return 4;

            case 8:
                return 5;

            case 9:
                return 1;

            case 10:
                return 2;

            case 11:
                return 3;

            case 12:
                return 6;

            case 13:
                return 7;

            case 14:
                return 20;

            case 15:
                return 21;

            case 16:
                return 22;

            case 22:
                return 25;

            case 23:
                return 26;

            case 34:
                return 23;

            case 35:
                return 24;

            case 36:
                return 27;

            case 37:
                return 28;

            case 38:
                return 29;

            case 57:
                return 30;

            case 58:
                return 31;

            case 59:
                return 32;

            case 60:
                return 33;
        }

        return Integer.MAX_VALUE;
    }


    public static int getProductIDForSysObjectId( String sysObjectId )
    {
        // Null or empty ids skip the table entirely and return Integer.MAX_VALUE without building
        // it.
        if( sysObjectId != null
            && sysObjectId.length() > 0 )
        {
            // The table is built on the first non-empty lookup and then reused by every later call
            // through the static field; it has 21 entries, one per product ID.
            if( productIdsBySysObjectId == null )
            {
                productIdsBySysObjectId = new Hashtable();
                productIdsBySysObjectId.put( decode( "" ), new Integer( 23 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 24 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 1 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 2 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 3 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 4 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 5 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 6 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 7 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 20 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 21 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 22 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 25 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 26 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 27 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 28 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 29 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 30 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 31 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 32 ) );
                productIdsBySysObjectId.put( decode( "" ), new Integer( 33 ) );
            }

            // Lookup needs an exact, case-sensitive match of the whole string; the value is boxed,
            // so a missing key gives null rather than zero.
            Integer id = (Integer)productIdsBySysObjectId.get( sysObjectId );

            if( id != null )
            {
                return id.intValue();
            }
        }

        return Integer.MAX_VALUE;
    }
    ;


    public static boolean isCCMx50Family( int nProductId )
    {
        // Tests membership among product IDs 27, 28 and 29, which come from model types 36, 37 and
        // 38; the trailing & true leaves the boolean unchanged.
        return ( nProductId == 28
                 || nProductId == 29
                 || nProductId == 27 )
               & true;
    }
    ;


    public static boolean isNautilusFamily( int nProductId )
    {
        // IDs 30 to 33 are the ones produced by model types 57 to 60; as above, & true does not
        // alter the result.
        return ( nProductId == 30
                 || nProductId == 31
                 || nProductId == 32
                 || nProductId == 33 )
               & true;
    }
    ;

    public static boolean requiresStrongEncryption( int nProductId )
    {
        // Strong encryption is required for IDs 4, 5 and 6 (model types 7, 8 and 12) and for 30
        // and 31, which also belong to the isNautilusFamily set.
        return ( nProductId == 4
                 || nProductId == 5
                 || nProductId == 6
                 || nProductId == 30
                 || nProductId == 31 )
               & true;
    }
    ;


    public static void main( String[] args )
    {
        // Any first argument is taken as a file to print, and no conversion is done in that case.
        if( args != null
            && args.length > 0 )
        {
            displayProductsFile( args[0] );
            return;
        }

        try
        {
            // The writer is created before the input is checked, with autoflush on so each println
            // is flushed as it is written; failing to create it ends main through the IOException
            // handler.
            PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter( decode( "" ) ) ),
                                              true );
            BufferedReader br;

            try
            {
                br = new BufferedReader( new FileReader(
                    decode( "" ) ) );
            }
            catch( FileNotFoundException fnfe )
            {
                // A missing input file is logged and main returns after writing no entries.
                Trace.logError( decode( "" ),
                                decode( "" ) );

                return;
            }

            String line;
            String fileTokenPrefix = decode( "" );

            // Five fixed header lines precede the converted entries.
            pw.println( decode( "" ) );
            pw.println( decode( "" ) );
            pw.println( decode( "" ) );
            pw.println( decode( "" ) );
            pw.println( decode( "" ) );

            try
            {
                while ( null != ( line = br.readLine() ) )
                {
                    // Lines are trimmed first, so indentation before the prefix is tolerated;
                    // lines without the prefix are skipped.
                    line = line.trim();

                    if( line.startsWith( fileTokenPrefix ) )
                    {
                        // Only the text after the prefix is tokenized; a line with fewer than
                        // three tokens makes nextToken throw, which the handler below logs before
                        // returning, so later lines are not converted.
                        String subString = line.substring( fileTokenPrefix.length() );
                        StringBuffer buffer = new StringBuffer();
                        StringTokenizer stDat = new StringTokenizer( subString,
                                                                     "" );

                        // Expect three tokens.
                        String idString = ( stDat.nextToken() ).trim();
                        String nmmString = ( stDat.nextToken() ).trim();
                        String boolString = ( stDat.nextToken() ).trim();

                        // The first token is split at the marker position: text before it is kept
                        // as the id, and text after it becomes the product string.
                        int iQuote = idString.indexOf( "" );

                        // Get just the id.
                        String tmpString = idString.substring( 0,
                                                               iQuote );

                        String prodString = idString.substring( iQuote + 1 );
                        // Product and nmm strings are hex-encoded, while the id and the boolean
                        // token are copied as they are, joined by separators into one output line.
                        prodString = StringUtilities.toTwoByteAsciiHex( prodString );
                        nmmString = StringUtilities.toTwoByteAsciiHex( nmmString );
                        buffer.append( tmpString );
                        buffer.append( "" );
                        buffer.append( prodString );
                        buffer.append( "" );
                        buffer.append( nmmString );
                        buffer.append( "" );
                        buffer.append( boolString );
                        pw.println( buffer.toString() );
                    }
                }
            }
            catch( Exception ex )
            {
                // Any failure in the loop ends the run; lines already printed stay in the output
                // file because of autoflush.
                Trace.logError( decode( "" ),
                                decode( "" ) +
                                ex.getMessage()
                    );

                return;
            }
        }
        catch( IOException ioe )
        {
            Trace.logError( decode( "" ),
                            decode( "" ) );

            return;
        }
    }
    ;


    private static void displayProductsFile( String szFile )
    {
        try
        {
            String fileName = szFile;
            File propFile = new File( fileName );

            // A missing file is reported at info level rather than as an error, and nothing is
            // printed.
            if( propFile.exists() == false )
            {
                Trace.logInfo( decode( "" ),
                               decode( "" ) +
                               szFile
                    );

                return;
            }

            Trace.logInfo( decode( "" ),
                           decode( "" ) +
                           szFile
                );


            FileInputStream fis = new FileInputStream( propFile );
            final Properties prop = new Properties();
            // Properties.load parses key=value lines, and the stream is closed right after
            // loading.
            prop.load( fis );
            fis.close();

            Trace.logInfo( decode( "" ),
                           decode( "" ) );

            Enumeration pen = prop.propertyNames();
            String curProp;

            // Properties enumerates in hash order, so printed entries need not follow the file's
            // order.
            while( pen.hasMoreElements() )
            {
                curProp = (String)pen.nextElement();
                String idString = prop.getProperty( curProp );

                // A value with fewer than three tokens throws from nextToken; the catch below logs
                // it and stops, so later properties are not printed.
                StringTokenizer stDat = new StringTokenizer( idString,
                                                             "" );

                // Expect three tokens.
                idString = ( stDat.nextToken() ).trim();
                String nmmString = ( stDat.nextToken() ).trim();
                String boolString = ( stDat.nextToken() ).trim();

                // The first two tokens are decoded from hex, undoing the encoding main applies,
                // and the boolean is printed unchanged after the key.
                idString = StringUtilities.fromTwoByteAsciiHex( idString );
                nmmString = StringUtilities.fromTwoByteAsciiHex( nmmString );
                StringBuffer buffer = new StringBuffer();
                buffer.append( curProp );
                buffer.append( "" );
                buffer.append( idString );
                buffer.append( "" );
                buffer.append( nmmString );
                buffer.append( "" );
                buffer.append( boolString );
                System.out.println( buffer.toString() );
            }
        }
        catch( Exception ex )
        {
            Trace.logError( decode( "" ),
                            decode( "" ) +
                            ex.getMessage()
                );

            return;
        }
    }
    ;


    // XOR-decodes an embedded string literal.
    private static String decode( String s )
    {
        // Same scheme as the decode in ProductInfo but with different keys, chosen by position
        // modulo 5, so text encoded for one cannot be read by the other.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for( int i = 0; i < length; i++ )
        {
            char ch = chars[i];
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char)( ch ^ key );
        }
        return new String( chars );
    }


    /**
     * Shared lookup table for getProductIDForSysObjectId; it stays null until the first non-empty
     * lookup.
     */
    private static Hashtable productIdsBySysObjectId = null;
}

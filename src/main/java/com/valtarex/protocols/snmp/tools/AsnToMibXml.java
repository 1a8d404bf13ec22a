/*
 * Converts an ASN.1/SMI MIB file into one XML file per MIB that the loader holds afterwards, and
 * can also write a Java stub class that loads such an XML file as a resource. main parses the
 * arguments in one pass. The options -ref, -resRef and -class each arm a flag so that the next
 * plain argument becomes their value, and any other plain argument is taken as the MIB file.
 * Reference paths are registered with MibbleLoader before the MIB is loaded. Each entry of
 * Mib.getAllMibs is then exported through one shared MibXmlExporter, followed by generateClass
 * when a class name was given.
 */
package com.valtarex.protocols.snmp.tools;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.MibXmlExporter;
import com.valtarex.protocols.snmp.MibbleLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

/***************************************************************************
 * COMMAND LINE UTILITY TO CONVERT ASN.1 / SMI FILES TO MIB XML
 ***************************************************************************/
public class AsnToMibXml
{
   /**
    * Private so the utility cannot be instantiated; it is used only through its static methods.
    */
   private AsnToMibXml()
   {
   }
   
   
   /***********************************************************************************************
    * Displays the Help Screen and Exits the Application
    ***********************************************************************************************/
   private static void usage( int exitCode )
   {
      System.out.println();
      System.out.println("ASN.1 To MIB XML Conversion Utility");
      System.out.println("--------------------------------------");
      System.out.println("Usage: java " + AsnToMibXml.class.getName() + " "
         + "[-full] [-ref REFERENCEPATHS]* [-resRef REFERENCEPATHS]* [MIBFILE] [-class CLASSNAME]");
      System.out.println("");
      System.out.println("-full    - Causes Output Files to Include Full MIB Information Including Descriptions.");
      System.out.println("-ref     - Specifies directories containing referenced MIBs.");
      System.out.println("-resRef  - Specifies paths to MIBs stored as resources.");
      System.out.println("-class   - Specifies to generate a stub class to load the MIB.");

      // Ends the JVM, so a caller that reports an error never continues past usage; help requests
      // exit with 0 and errors with 1.
      System.exit( exitCode );
   }
   

   /***********************************************************************************************
    * Main Method of Utility
    ***********************************************************************************************/
   public static void main( String argv[] )
      throws Exception
   {
      Trace.startLogging( null );
      String mibFile = null;
      String classFile = null;
      // reference, resourceRef and exportClass are one-shot flags: each is set by its option and
      // cleared when the next argument not starting with "-" is consumed as its value. For
      // example, "-ref dirA IF.my" adds dirA as a reference path and then makes IF.my the MIB
      // file.
      boolean reference = false;
      boolean resourceRef = false;
      boolean exportDescription = false;
      boolean exportClass = false;
      
      for ( int p = 0 ; p != argv.length ; p++ )
      {
         String param = argv[ p ];
         if ( param.equals("-full") )
         {
            exportDescription = true;
            System.out.println("Full Export Enabled");
         }
         else if ( param.equals("-class") )
         {
            exportClass = true;
         }
         else if ( param.equals("-ref") )
         {
            reference = true;
         }
         else if ( param.equals("-resRef") )
         {
            resourceRef = true;
         }
         else if ( param.equals("-help") )
         {
            usage( 0 );
         }
         else if ( param.equals("-?") )
         {
            usage( 0 );
         }
         else if ( param.startsWith("-") )
         {
            System.out.println("ERROR: Invalid Option!");
            usage( 1 );
         }
         else if ( reference )
         {
            reference = false;
            // One value may hold several directories joined by the platform path separator. Empty
            // segments, as from a doubled or trailing separator, are dropped by the length check
            // below.
            String[] paths = param.split( File.pathSeparator );
            for ( int pt = 0 ; pt != paths.length ; pt++ )
            {
               if ( paths[ pt ].length() > 0 )
               {
                  MibbleLoader.addReferencePath( new File( paths[ pt ] ) );
                  System.out.println("Added Reference Path: " + paths[ pt ]);
               }
            }
         }
         else if ( resourceRef )
         {
            resourceRef = false;
            String[] paths = param.split( File.pathSeparator );
            for ( int pt = 0 ; pt != paths.length ; pt++ )
            {
               if ( paths[ pt ].length() > 0 )
               {
                  MibbleLoader.addResourceReferencePath( paths[ pt ] );
                  System.out.println("Added Resource Reference Path: " + paths[ pt ]);
               }
            }
         }
         else if ( exportClass )
         {
            exportClass = false;
            // A second class name or MIB file is an error rather than a silent replacement,
            // because usage exits before the assignment.
            if ( classFile != null )
            {
               System.out.println("ERROR: Cannot Specify Multiple Class Files for Export");
               usage( 1 );
            }
            classFile = param;
         }
         else
         {
            if ( mibFile != null )
            {
               System.out.println("ERROR: Cannot Specify Multiple MIB Files for Import/Export");
               usage( 1 );
            }
            mibFile = param;
         }
      }
      
      // This is reached only after all arguments are consumed, so a MIB file is required even when
      // only options were given.
      if ( mibFile == null )
      {
         System.out.println("ERROR: No Mib Name Given!");
         usage( 1 );
      }
      

      // READ ASN FILES
      long lStart = System.currentTimeMillis();
      System.out.println("Loading Mib: " + mibFile);
      // Parsing has finished before this call, so every -ref and -resRef path is already
      // registered when the MIB and its imports are resolved.
      MibbleLoader.loadMib( new File( mibFile ) , true );
      long lEnd = System.currentTimeMillis();
      System.out.println("Read ASN Files in " + ( lEnd - lStart ) + "ms");


      // PRINT OUT THE MIB INFORMATION
      Mib.dumpLoadedMibs( true );
      
      
      // GET LOADED ASN MIBS
      Map mibs = Mib.getAllMibs();
      // The raw Map is keyed by MIB name, and the keys are cast to String when iterating below.
      Trace.logInfo( "AsnToMibXml:main", "Loaded These Mibs: " + mibs );
      
      
      // EXPORT FILES AS XML
      MibXmlExporter exporter = new MibXmlExporter();
      // One exporter serves every MIB, so the -full choice applies to all output files alike.
      exporter.setExportDescriptions( exportDescription );
      lStart = System.currentTimeMillis();
      Iterator it = mibs.keySet().iterator();
      while ( it.hasNext() )
      {
         String mibName = (String)it.next();
         System.out.println("Exporting Mib: " + mibName + ".xml");
         // The file is named after the MIB and created in the working directory, replacing any
         // existing file. An exception from export skips the close and propagates out of main.
         FileOutputStream fos = new FileOutputStream( mibName + ".xml" );
         exporter.export( mibName , fos );
         fos.close();
         if ( classFile != null )
         {
            System.out.println("Generating Class: " + classFile);
            // The stub is given this MIB's XML file name as the resource it will load.
            generateClass( classFile , mibName + ".xml" );
         }
      }
      lEnd = System.currentTimeMillis();
      // This time covers all exports and any class generation since lStart was reset.
      System.out.println("Exported XML File in " + ( lEnd - lStart ) + "ms");
   }

   
   /***************************************************************************
   * Writes a Java stub class that loads the given MIB XML resource
   ***************************************************************************/
   private static void generateClass( String className, String xmlFile )
      throws IOException
   {
      // The full class name is split into a path, a package and a simple name. For example,
      // "a.b.Loader" gives "a/b/Loader.java" on a system whose separator is "/", package "a.b" and
      // class "Loader". A name without a dot gives no package line and a file in the current
      // directory.
      String filePath = className.replace('.', File.separatorChar) + ".java";
      String packageName = null;
      int lastDot = className.lastIndexOf('.');
      if ( lastDot != -1 )
      {
         packageName = className.substring( 0 , lastDot );
         className = className.substring( lastDot + 1 );
      }

      // CREATE A FILE AND WRITE INTO IT
      File file = new File( "." + File.separator + filePath );
      file.getParentFile().mkdirs();

      FileOutputStream fout = new FileOutputStream( file );
      // The writer buffers its text, so the flush below must come before fout is closed, or the
      // end of the class would be lost.
      PrintWriter writer = new PrintWriter( fout );

      writer.println("/*******************************************************************************");
      writer.println("* " + file.getName() );
      writer.println("* " );
      writer.println("* Auto Generated" );
      writer.println("* " );
      writer.println("* Copyright (c) 2004 Sample Vendor Inc.");
      writer.println("******************************************************************************/");
      if ( packageName != null )
      {
         writer.println("package " + packageName + ";");
      }
      writer.println("");
      writer.println("import java.io.*;");
      writer.println("");
      writer.println("import com.valtarex.lib.debug.*;");
      writer.println("import com.valtarex.protocols.snmp.*;");
      writer.println("");
      writer.println("/*******************************************************************************");
      writer.println("* <p>");
      writer.println("* Class to load the " + xmlFile + " MIB. This class was");
      writer.println("* automatically generated by the AsnToMibXml utility");
      writer.println("* </p>");
      writer.println("* " );
      writer.println("* @author Alex Sample" );
      writer.println("*******************************************************************************/");
      writer.println("" );
      writer.println("public final class " + className );
      writer.println("{" );
      writer.println("" );
      writer.println("   /***************************************************************************");
      writer.println("   * Static Initializer Loads the MIB XML as a Resource using MibXmlLoader ");
      writer.println("   ***************************************************************************/");
      writer.println("   static" );
      writer.println("   {" );
      writer.println("      try" );
      writer.println("      {" );
      writer.println("         Trace.logInfo( \"" + className + ":<clinit>\" , \"Loading MIB " + xmlFile + "\" );" );
      // The leading "/" makes the resource path absolute, so the generated class finds the XML
      // only at the root of its classpath.
      writer.println("         InputStream is = " + className + ".class.getResourceAsStream( \"/" + xmlFile + "\");" );
      writer.println("         MibXmlLoader.loadMib( is );" );
      writer.println("         Trace.logInfo( \"" + className + ":<clinit>\" , \"Loaded MIB " + xmlFile + "\" );" );
      writer.println("      }" );
      // The generated initializer only logs IOException and NullPointerException, so loading the
      // stub class still succeeds when the MIB cannot be read.
      writer.println("      catch ( IOException ioe )" );
      writer.println("      {" );
      writer.println("         Trace.logError( \"" + className + ":<clinit>\" , \"Could Not Load Mib: " + xmlFile + "\", ioe );" );
      writer.println("      }" );
      writer.println("      catch ( NullPointerException npe )" );
      writer.println("      {" );
      writer.println("         Trace.logError( \"" + className + ":<clinit>\" , \"Could Not Load Mib: " + xmlFile + "\", npe );" );
      writer.println("      }" );
      writer.println("   }" );
      writer.println("}" );
      
      writer.flush();
      fout.close();
   }
}

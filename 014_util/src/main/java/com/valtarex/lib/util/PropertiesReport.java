/*
 * Walks a "new" directory tree under a working folder and, for each file, either compares it with
 * the file at the same relative path in the sibling "old" tree or reports it as a new resource.
 * The constructor stores the working folder in a static field, and main reads that field to build
 * the starting directory, so an instance must be constructed before listFiles runs. Every path is
 * joined with backslashes.
 */
package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

public class PropertiesReport {
    private static String RESOURCE_SET_DIR = "";
    private static String NEW_RES          = "new";
    private static String OLD_RES          = "old";

    private String[] resFileName;

    static ResourceBundle m_resourcebundle = null;
    final static String NEW_LINE = System.getProperty("line.separator");

    /**
     * A trailing backslash is added when missing, so "C:\work" and "C:\work\" both give the prefix
     * "C:\work\" for the new and old trees.
     */
    public PropertiesReport( String resourcedir ) {
        if ( !resourcedir.endsWith("\\")) {
            RESOURCE_SET_DIR = resourcedir + "\\";
        } else {
            RESOURCE_SET_DIR = resourcedir;
        }
    }

    /**
     * Each element must be a String, or arraycopy throws ArrayStoreException.
     */
    public void setResFileNames( Object[] obj) {
        this.resFileName = new String[obj.length];
        System.arraycopy( obj, 0, this.resFileName, 0, this.resFileName.length);
    }

    public String[] getResFileNames() {
        return this.resFileName;
    }

    /**
     * Runs PropertiesCompare on one new/old pair with all four flags set, then prints two blank
     * lines to separate one pair's output from the next.
     */
    private void generateReport( String newRes, String oldRes) {

        PropertiesCompare pc = null;
        pc = new PropertiesCompare( newRes, oldRes, true, true, true, true );

        pc.performCompare();
        System.out.println( NEW_LINE + NEW_LINE );
    }


    private void listFiles( String targeDir , String path) {
        String dir = targeDir + path;
        File f1 = new File( dir );
        File[] files = f1.listFiles();

        if (!f1.isDirectory()) {
            System.out.println("The specified path: " + dir + " does not exist or is not a directory!");
            System.out.println("The application will exit with ERROR: -1.");
            System.exit( -1 );
        }

        int len = files.length;
        if ( files != null ) {
            for (int i = 0; i < len; i++) {
                File f = files[i];
                if ( f.isFile() ) {
                    //Check to see which file in this new directory has no similar file in old representing
                    // a new resource.
                    String newRes = RESOURCE_SET_DIR + NEW_RES + path + "\\" + f.getName();
                    String oldRes = RESOURCE_SET_DIR + OLD_RES + path + "\\" + f.getName();

                    File file = null;
                    file = new File( oldRes );
                    if ( file.exists() )
                        generateReport( newRes, oldRes);
                    else
                        System.out.println("File: " + f.getName() + " is a new resource " );

                } else if ( f.isDirectory() ) {
                    listFiles( targeDir, path + "\\" + f.getName());
                }
            }
        } // if
    }

    public static void main(String[] args) {
        if ( (args != null) &&

             (args.length == 1) ) {

            System.out.println("************************************");
            System.out.println("* Generating Resource Set Report");
            System.out.println("* " + new Date().toString());

            System.out.println("************************************" + NEW_LINE);

            PropertiesReport rel = new PropertiesReport( args[0] );
            rel.listFiles( RESOURCE_SET_DIR+NEW_RES, "" );
        } else {
            System.out.println( NEW_LINE + "Please specify the working folder as the first argument." + NEW_LINE);
        }
    }

}

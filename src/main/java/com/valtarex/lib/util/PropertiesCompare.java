/*
 * Compares two Java properties files and prints to standard output which keys were added, removed
 * or changed, along with a count of the differences. performCompare loads both files, reports
 * their sizes, and stops early when either one fails to load. Otherwise it walks the new file's
 * keys, then the old file's keys, and sends each pair through showData, which classifies it and
 * increments the count. The four flags control only what is printed, not what is counted, and
 * differenceCount keeps growing across repeated performCompare calls on the same instance.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesCompare
{
    private String newFile;

    private String oldFile;

    /**
     * When set, each reported key also shows its value, or both old and new values for a change.
     */
    private boolean detailed = true;

    private boolean showAdded = true;

    private boolean showDeleted = true;

    private boolean showDifferences = true;

    private int differenceCount = 0;

    /**
     * The defaults compare new.properties against old.properties, both resolved against the
     * working directory, with every kind of output turned on.
     */
    public PropertiesCompare()
    {
        this("new.properties", "old.properties", true, true, true, true);
    }

    public PropertiesCompare(String newFile, String oldFile, boolean detailed,
            boolean showAdded, boolean showDeleted, boolean showDifferences)
    {
        this.newFile = newFile;
        this.oldFile = oldFile;
        this.detailed = detailed;
        this.showAdded = showAdded;
        this.showDeleted = showDeleted;
        this.showDifferences = showDifferences;
    }

    public void performCompare()
    {
        Properties newProperties = null;
        Properties oldProperties = null;
        boolean proceed = true;

        showHeader();

        try
        {
            File newPropertyFile = new File(this.newFile);

            // Any failure while opening or loading, including a missing file, ends in the catch
            // below with newProperties set to null, which showPropertyStatus treats as a file that
            // does not exist.
            FileInputStream fis = new FileInputStream(newPropertyFile);
            try
            {
                newProperties = new Properties();
                newProperties.load(fis);
            }
            finally
            {
                // Closed in finally so the file handle is released even when load throws.
                fis.close();
            }
        }
        catch (Exception e)
        {
            // Log the failure and set the Properties object to null
            Trace.logError("PropertiesCompare",
                    "Unable to build New Properties for " + this.newFile);
            newProperties = null;
        }

        try
        {
            File oldPropertyFile = new File(oldFile);
            FileInputStream fis = new FileInputStream(oldPropertyFile);
            try
            {
                oldProperties = new Properties();
                oldProperties.load(fis);
            }
            finally
            {
                fis.close();
            }
        }
        catch (Exception e)
        {
            // Log the failure and set the Properties object to null
            Trace.logError("PropertiesCompare",
                    "Unable to build Old Properties for " + this.oldFile);
            oldProperties = null;
        }

        // False whenever either file failed to load, so the key walks below never receive a null
        // Properties.
        proceed = showPropertyStatus(newProperties, oldProperties);

        // The added-keys walk also reports changed keys, since showData gets the old value too.
        // The deleted-keys walk passes on only keys absent from the new file, so no key is counted
        // twice.
        if (proceed)
        {
            // Show all added properties
            showAddedDifferences(newProperties, oldProperties);

            // Show all deleted properties
            showDeleted(newProperties, oldProperties);

            if (this.differenceCount > 0)
                System.out.println("** Differences Found="
                        + this.differenceCount);
            else
                System.out.println("** No Differences Found");
        }

    }

    private void showHeader()
    {
        System.out.println("************************************");
        System.out.println("* Comparing Properties");
        System.out.println("*   New Property File=" + this.newFile);
        System.out.println("*   Old Property File=" + this.oldFile);
        System.out.println("*   Detailed Report=" + String.valueOf(detailed));
        System.out.println("*   Show Added=" + String.valueOf(showAdded));
        System.out.println("*   Show Deleted=" + String.valueOf(showDeleted));
        System.out.println("*   Show Differences="
                + String.valueOf(showDifferences));
        System.out.println("************************************");
    }

    /**
     * Prints the size of each file that loaded and returns true only when both loaded; e.g. a
     * missing old file prints the file-added message and returns false.
     */
    private boolean showPropertyStatus(Properties newProperties,
            Properties oldProperties)
    {
        // Insert blank lines to offset properties status.
        System.out.println(" ");

        // NewProperties File-Size statusLine.
        if (newProperties != null)
            System.out.println("** New Property File Size="
                    + newProperties.size());

        // OldProperties File-Size statusLine.
        if (oldProperties != null)
            System.out.println("** Old Property File Size="
                    + oldProperties.size());

        // Compare Properties Status Information
        if (newProperties != null && oldProperties == null)
        {
            System.out
                    .println("** Property file added. New file, previously did not exist");
            return false;
        }

        if (newProperties == null && oldProperties != null)
        {
            System.out.println("** Property file removed. No longer needed.");
            return false;
        }

        if (newProperties == null && oldProperties == null)
        {
            System.out.println("** Property files do not exits (old or new)");
            return false;
        }

        return true;
    }

    private void showAddedDifferences(Properties newProp, Properties oldProp)
    {
        String newRecord = null;
        String oldRecord = null;
        String key = null;

        Enumeration enumeration = newProp.keys();
        while (enumeration.hasMoreElements())
        {
            key = (String) enumeration.nextElement();
            newRecord = (String) newProp.get(key);

            if (newRecord != null)
            {
                // oldRecord is null when the key is absent from the old file, which showData
                // reports as added.
                oldRecord = (String) oldProp.get(key);

                showData(key, newRecord, oldRecord);
            }
            else
            {
                // Every enumerated key should have a value.
                System.out
                        .println(key + " Not found in new file, should be there");
                return;
            }
        }
    }

    private void showDeleted(Properties newProp, Properties oldProp)
    {
        String deletedFromKey = null;
        String deletedFromRecord = null;
        String otherRecord = null;

        Enumeration enumeration = oldProp.keys();
        while (enumeration.hasMoreElements())
        {
            deletedFromKey = (String) enumeration.nextElement();
            deletedFromRecord = (String) oldProp.get(deletedFromKey);

            if (deletedFromRecord != null)
            {
                otherRecord = (String) newProp.get(deletedFromKey);
                // Only keys missing from the new file are passed on, with the new value null so
                // that showData reports a deletion.
                if (otherRecord == null)
                    showData(deletedFromKey, otherRecord, deletedFromRecord);
            }
            else
            {
                // Every enumerated key should have a value.
                System.out
                        .println(deletedFromKey + " Not found in old file, should be there");
                return;
            }
        }
    }

    /**
     * Classifies one key: a null new value means deleted, a null old value means added, and
     * unequal values mean changed. Equal values print nothing and count nothing.
     */
    private void showData(String key, String newRecord, String oldRecord)
    {
        // In the replacement string a doubled backslash stands for one literal backslash, so each
        // newline becomes the two characters backslash and n, and each report stays on one line.
        if (newRecord != null)
            newRecord = newRecord.replaceAll("\n", "\\\\n");

        if (oldRecord != null)
            oldRecord = oldRecord.replaceAll("\n", "\\\\n");

        if (newRecord == null)
        {
            this.differenceCount++;

            if (this.showDeleted)
            {
                if (this.detailed)
                {
                    System.out.println("** Deleted ** " + key + "=" + oldRecord);
                }
                else
                    System.out.println("** Deleted ** " + key);
            }
            return;
        }

        if (oldRecord == null)
        {
            this.differenceCount++;

            if (this.showAdded)
            {
                if (this.detailed)
                {
                    System.out.println("** Added ** " + key + "=" + newRecord);
                }
                else
                    System.out.println("** Added ** " + key);
            }
            return;
        }

        // Immediate return made after each of the above options.
        // Now, we compare...
        if (!newRecord.equals(oldRecord))
        {
            this.differenceCount++;

            if (this.showDifferences)
            {
                if (this.detailed)
                {
                    System.out.println("** Changed ** " + key);
                    System.out.println("      New[" + newRecord + "]");
                    System.out.println("      Old[" + oldRecord + "]");
                }
                else
                    System.out.println("** Changed ** " + key);
            }
        }
    }

    /**
     * Accepts six arguments (two files plus four flags), three (files plus the detailed flag, with
     * the others true), two (files, all flags true), or none or a null array (the defaults). Any
     * other count returns without comparing. Flags parse through Boolean.valueOf, so anything
     * other than a case-insensitive "true" counts as false.
     */
    public static void main(String[] args)
    {
        PropertiesCompare compare = null;

        // Take All Six Arguments
        if (args != null && args.length == 6)
            compare = new PropertiesCompare(args[0], args[1], Boolean.valueOf(
                    args[2]).booleanValue(), Boolean.valueOf(args[3])
                    .booleanValue(), Boolean.valueOf(args[4]).booleanValue(),
                    Boolean.valueOf(args[5]).booleanValue());
        else
        // Take only three arguments
        if (args != null && args.length == 3)
            compare = new PropertiesCompare(args[0], args[1], Boolean.valueOf(
                    args[2]).booleanValue(), true, true, true);
        else
        // Take sort of the lazy out; if you don't give me enough arguments,
        // then show all differences.
        if (args != null && args.length == 2)
            compare = new PropertiesCompare(args[0], args[1], true, true, true,
                    true);
        else
        // If you fat-finger it, then we're done.
        if (args != null && args.length > 0) return;
        else
        // With no arguments, the defaults determine the way things should be.
        compare = new PropertiesCompare();

        compare.performCompare();
    }

}

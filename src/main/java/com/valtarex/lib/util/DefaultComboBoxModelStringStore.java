package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model kept in a text file with one trimmed, non-blank, distinct string per line. Every
 * entry passes through insert, so the model only ever holds Strings.
 */
public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel
{
    /**
     * Zero or less means no limit, because insert applies the limit only when it is positive.
     */
    private int maxSize = 0;
    private File file = null;

    /**
     * Creates a model stored in a file. No maximum number of entries.
     * @param fileName Name of the file.
     * @param do_read_now Whether to read the file immediately.
     */
    public DefaultComboBoxModelStringStore(String fileName, boolean do_read_now)
    throws ExceptionInvalidArgument, IOException
    {
    	this(fileName, do_read_now, 0);
    }

    /**
     * Creates a model store in a file.
     * @param fileName Name of the file.
     * @param do_read_now Whether to read the file immediately.
     * @param maxSize Maximum number of entries (saving to the file and to the model).
     */
    public DefaultComboBoxModelStringStore(String fileName, boolean do_read_now, int maxSize)
       throws ExceptionInvalidArgument, IOException
    {
        super();

        if(fileName == null)
            throw new ExceptionInvalidArgument();
        // The name is trimmed first, so a name made only of blanks is rejected as empty.
        fileName = fileName.trim();
        if(fileName.equals(""))
            throw new ExceptionInvalidArgument();
        this.maxSize = maxSize;
        file = new File(fileName);

        // If do_read_now is true, read the file.
        if(do_read_now)
            read();
    }

    /**
     * Reads the file.
     * Throws IOException if cannot read the file.
     */
    public synchronized int read() throws IOException
    {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        // Clear the model before reading the file.
        removeAllElements();

        try
        {
           // A missing file leaves the model empty, since it was cleared above, and read then
           // returns 0.
           fileReader = new FileReader(file);
           bufferedReader = new BufferedReader(fileReader);
    
           String line;
           // Lines go through insert as appends, so later duplicates are dropped. Once maxSize is
           // reached, the remaining lines are ignored.
           while((line = bufferedReader.readLine()) != null)
           {
               line = line.trim();
               if(line.equals(""))
                   continue;
               insert(line, -1);
           }
        }
        catch (FileNotFoundException e)
        {
            // Ignored: the file can legitimately not exist.
        }
        catch (IOException ioe)
        {
            Trace.logError("StringStoreModel:read", "Problem reading " + file.getName() + " file.");
            // References are nulled after closing so the finally block does not close them again.
            if(bufferedReader != null)
            {
                bufferedReader.close();
                bufferedReader = null;
            }
            if(fileReader != null)
            {
                fileReader.close();
                fileReader = null;
            }
            throw ioe;
        }
        finally
        {
            if(bufferedReader != null)
            {
                bufferedReader.close();
                bufferedReader = null;
            }
            if(fileReader != null)
            {
                fileReader.close();
                fileReader = null;
            }
        }

        return getSize();
    }

    /**
     * Writes the store to a file.
     * Throws IOException if can't write to the file.
     */
    public synchronized void write() throws IOException
    {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try
        {
            // FileWriter replaces the file's contents. Entries are written in model order using
            // the platform default encoding.
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);

            for (int i=0; i<getSize(); i++)
            {
                bufferedWriter.write(getElementAt(i).toString());
                bufferedWriter.newLine();
            }
        }
        catch (IOException ioe)
        {
            Trace.logError("StringStoreModel:write", "Problem writing " + file.getName() + " file.");
            if(bufferedWriter != null)
            {
                bufferedWriter.close();
                bufferedWriter = null;
            }
            if(fileWriter != null)
            {
                fileWriter.close();
                fileWriter = null;
            }
            throw ioe;
        }
        finally
        {
            if(bufferedWriter != null)
            {
                bufferedWriter.close();
                bufferedWriter = null;
            }
            if(fileWriter != null)
            {
                fileWriter.close();
                fileWriter = null;
            }
        }
    }

    /**
     * Appends the object to the end of the model if it's not already in the model.
     */
    public synchronized void addElement(Object anObject)
    {
        if(anObject == null)
            return;
        insert(anObject.toString(), -1);
    }

    /**
     * Inserts the object in the model at the given index if the object is not already in the
     * model within maxSize.
     */
    public synchronized void insertElementAt(Object anObject, int index)
    {
        if(anObject == null)
            return;
        insert(anObject.toString(), index);
    }

    /**
     * Removes the first occurrence of anObject from the model.
     */
    public synchronized void removeElement(Object anObject)
    {
        if(anObject == null)
            return;
        // Unlike insert, the argument is not trimmed, so only an exact stored string matches.
        String s = anObject.toString();
        int index = findElement(s);
        if(index < 0)
            return;
        removeElementAt(index);
    }

    /**
     * Finds the object in the model.
     * Returns the index or -1 if not found.
     */
    private synchronized int findElement(String s)
    {
        for(int index=0; index<getSize(); index++)
            if(s.equals((String)getElementAt(index)))
                return index;
        return -1;
    }

    /**
     * Inserts the object to the model if it's not already there.
     * Returns whether added.
     */
    private synchronized boolean insert(String anObject, int index)
    {
        // null check.
        if(anObject == null)
            return false;
        // empty check.
        anObject = anObject.trim();
        if(anObject.equals(""))
            return false;

        // If it's already in the model, insert = remove + insert. But if it's already
        // in the model but it's later in the model than then insert index, then
        // just return.
        int removeIndex = findElement(anObject);
        if(removeIndex >= 0)
        {
            // An append, or a target after the existing entry, leaves that entry where it is and
            // still returns true. Example: with [a,b,c], insert("c",0) removes c at 2 and inserts
            // it at 0, giving [c,a,b]; insert("a",2) changes nothing.
            if(index < 0 || removeIndex < index)
                return true;
            // The removed index is at or after the target, so the target position does not shift.
            removeElementAt(removeIndex);

        }
        // If max exceeded, then delete last (or insert position if set).
        if(maxSize > 0 && getSize() >= maxSize)
        {
            // A full model drops appends, and inserts at the end, silently and still returns true.
            if(index < 0 || index >= getSize())
                return true;

            // For a positional insert, the last entry makes room. Example: with maxSize 3 and
            // [a,b,c], insert("d",0) gives [d,a,b].
            removeElementAt(maxSize-1);
        }

        if(index < 0)
        {
            // Add the string to the combo box at the end.
            super.addElement(anObject);
            return true;
        }
        // Insert the string to the combo box at the index.
        super.insertElementAt(anObject, index);

        return true;
    }

    public synchronized String toString()
    {
        return file.getName() + ":" + super.toString();
    }
}

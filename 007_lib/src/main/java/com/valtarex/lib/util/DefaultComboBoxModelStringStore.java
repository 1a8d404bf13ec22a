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
 * A DefaultComboBoxModel for Strings only, whose contents can be read from and written to a file,
 * one String per line.
 */
public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel
{
    private int maxSize = 0;
    private File file = null;

    /**
     * Construct a new DefaultComboBoxModel with no maximum number of Strings.
     * 
     * @param fileName the file name (including path if desired) that this string store uses to write
     *            to.
     * @param loadNow if true, the strings from the given file will be loaded into this store. Note:
     *            you still need to call <b>write</b> to save the values.
     * @exception ExceptionInvalidArgument if fileName is null or empty
     * @exception IOException if the values could not be read from the file.
     */
    public DefaultComboBoxModelStringStore(String fileName, boolean loadNow)
            throws ExceptionInvalidArgument, IOException
    {
        this(fileName, loadNow, 0);
    }

    /**
     * Construct a new DefaultComboBoxModel with the maximum number of Strings.
     * 
     * @param fileName the file name (including path if desired) that this string store uses to write
     *            to.
     * @param loadNow if true, the strings from the given file will be loaded into this store. Note:
     *            you still need to call <b>write</b> to save the values.
     * @param maxSize the maximum number of entries in this model. If it is reached, inserting at an
     *            index removes the last entry and appending does nothing. If set to zero, it's
     *            unlimited.
     * @exception ExceptionInvalidArgument if fileName is null or empty
     * @exception IOException if the values could not be read from the file.
     */
    public DefaultComboBoxModelStringStore(String fileName, boolean loadNow, int maxSize)
            throws ExceptionInvalidArgument, IOException
    {
        super();

        if (fileName == null)
        {
            throw new ExceptionInvalidArgument();
        }

        fileName = fileName.trim();
        if (fileName.equals("")) //$NON-NLS-1$
        {
            throw new ExceptionInvalidArgument();
        }

        this.maxSize = maxSize;
        file = new File(fileName);

        if (loadNow)
        {
            read();
        }
    }

    /**
     * Loads the contents of the file into this object. Note that the previous contents of this object
     * are thrown away.
     * 
     * @return the number of entries read.
     * @exception IOException If the file could not be read. Note that the contents of this object
     *                are undefined if an exception was thrown. A missing file leaves this object
     *                empty.
     */
    public synchronized int read() throws IOException
    {
        FileReader fstream = null;
        BufferedReader in = null;
        this.removeAllElements();

        try
        {
            fstream = new FileReader(file);
            in = new BufferedReader(fstream);
            String strLine;
            while ((strLine = in.readLine()) != null)
            {
                strLine = strLine.trim();
                if (!strLine.equals("")) //$NON-NLS-1$
                {
                    this.insert(strLine, -1);
                }
            }
        }
        catch (FileNotFoundException ex)
        {
            // It's ok if the file doesn't exist
        }
        catch (IOException ex)
        {
            Trace.logError(unscramble(""), unscramble("") //$NON-NLS-1$ //$NON-NLS-2$
                    + file.getName() + unscramble("")); //$NON-NLS-1$
            throw ex;
        }
        finally
        {
            if (in != null)
            {
                in.close();
                in = null;
            }
            if (fstream != null)
            {
                fstream.close();
                fstream = null;
            }
        } // finally

        return getSize();
    }

    /**
     * Writes the current contents of this store to a file. Overwrites any current contents in the
     * file.
     * 
     * @exception IOException If the file could not be written.
     */
    public synchronized void write() throws IOException
    {
        FileWriter fstream = null;
        BufferedWriter out = null;

        try
        {
            fstream = new FileWriter(file);
            out = new BufferedWriter(fstream);
            for (int i = 0; i < getSize(); i++)
            {
                out.write(getElementAt(i).toString());
                out.newLine();
            }
        }
        catch (IOException ex)
        {
            Trace.logError(unscramble(""), unscramble("") //$NON-NLS-1$ //$NON-NLS-2$
                    + file.getName() + unscramble("")); //$NON-NLS-1$
            throw ex;
        }
        finally
        {
            if (out != null)
            {
                out.close();
                out = null;
            }
            if (fstream != null)
            {
                fstream.close();
                fstream = null;
            }
        } // finally
    }

    /**
     * Adds an element to the end of the list. If the string is already present in the list, the list
     * is left unchanged.
     */
    synchronized public void addElement(Object obj)
    {
        if (obj != null)
        {
            this.insert(obj.toString(), -1);
        }
    }

    /**
     * Inserts an element into the list at the specified index. If the string is already present at
     * or after the index, it is moved to the new indexed location.
     */
    synchronized public void insertElementAt(Object obj, int index)
    {
        if (obj != null)
        {
            this.insert(obj.toString(), index);
        }
    }

    /**
     * Removes an element from the list.
     */
    synchronized public void removeElement(Object obj)
    {
        if (obj != null)
        {
            int index = findElement(obj.toString());
            if (index >= 0)
            {
                this.removeElementAt(index);
            }
        }
    }

    /**
     * Returns the index that the given string is in the list, or -1 if the string is not in the
     * list.
     */
    synchronized private int findElement(String strValue)
    {
        for (int i = 0; i < getSize(); i++)
        {
            if (strValue.equals((String) getElementAt(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts a string into the list at the given location. If the string is already present at or
     * after the given location, it is moved there; otherwise an existing string is left in place.
     * If the maximum number of values is reached, the string is not appended.
     * 
     * @return false if the string is empty or null, true otherwise.
     */
    synchronized private boolean insert(String strValue, int index)
    {
        // Empty strings and nulls not allowed
        if (strValue == null)
            return false;
        strValue = strValue.trim();
        if (strValue.equals("")) //$NON-NLS-1$
            return false;

        // If the string is already in the list, then move it to the new index location
        int oldIndex = findElement(strValue);
        if (oldIndex >= 0)
        {
            if (index < 0)
                return true;
            if (oldIndex < index)
                return true;
            removeElementAt(oldIndex);
        }

        // Check if we have too many elements
        int oldSize = maxSize;
        if (oldSize > 0)
        {
            if (getSize() >= maxSize)
            {
                if (index < 0)
                    return true;
                removeElementAt(maxSize - 1);
            }
        }

        // Finally insert the string into the correct location
        if (index < 0)
        {
            super.addElement(strValue);
        }
        else
        {
            super.insertElementAt(strValue, index);
        }
        return true;
    }

    public synchronized String toString()
    {
        return file.getName() + "" + super.toString(); //$NON-NLS-1$
    }

    private static String unscramble(String str)
    {
        char[] keys = { 0x07, 's', 'w', 'E', 0x16 };
        char[] ch = str.toCharArray();
        for (int i = 0, length = ch.length; i < length; i++)
        {
            ch[i] = (char) (ch[i] ^ keys[i % keys.length]);
        }
        return new String(ch);
    }
}

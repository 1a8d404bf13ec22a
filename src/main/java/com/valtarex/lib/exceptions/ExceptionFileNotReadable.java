/*
 * A checked exception holding a message and the File it concerns, returned by getFile.
 */
package com.valtarex.lib.exceptions;

import java.io.File;

public class ExceptionFileNotReadable extends Exception
{
    private File m_file;

    public ExceptionFileNotReadable ( String message, File file )
    {
        super ( message );
        m_file = file;
    }

    public File getFile ()
    {
        return m_file;
    }
}

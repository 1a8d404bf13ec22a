/*
 * Backs the database files up into a zip file the user picks. The constructor reads the list of
 * file names, then builds the progress dialog and a helper frame whose close button runs cleanup.
 * save asks for the target file and hands it to saveDbaseToZippedFile. That method stops the
 * database, writes each listed file that exists as one zip entry, and restarts the database in a
 * finally block, whether or not the write worked. cleanup hides the progress dialog, unregisters
 * the frame, and deletes the zip unless saved shows the write finished.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JFileChooserDialog;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

/**
 * Saves (backs up) the database: the database is stopped, its files are zipped into a file the
 * user picks, and the database is started again. DBaseFileLoad restores such a file.
 */
public class DBaseFileSave extends DatabaseFilesUtilities
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * File names relative to getDatabasePath, read once in the constructor; each one that exists
     * as a file becomes a zip entry under the same bare name.
     */
    private String[] dbaseFiles2;
    // the window registered while the database is stopped
    JFrame frame;
    // the zip file being written, deleted again when the save fails
    private File zipFile;
    /**
     * Turns true only after the zip stream closed without an exception; while it is false, cleanup
     * deletes zipFile, so a partial archive is removed.
     */
    private boolean saved = false;

    public DBaseFileSave(Frame parentFrameIn) throws ExceptionConstructorFailed
    {
        dbaseFiles2 = getDbaseFileList();
        if (parentFrameIn == null)
        {
            throw new ExceptionConstructorFailed("DBaseFileSave: no parent frame");
        }
        parentFrame = parentFrameIn;
        try
        {
            initialize();
        }
        catch (ExceptionRequestFailed e)
        {
            // The user sees the failure message here and the caller still gets an exception, so no
            // half-built saver is returned.
            Message.show(parentFrame, resources.getString("DBaseFileSave_Failed"));
            throw new ExceptionConstructorFailed("DBaseFileSave: " + e.getMessage());
        }
    }

    protected void initialize() throws ExceptionRequestFailed
    {
        className = getClass().getName();
        extraText = resources.getString("DBaseFileSave_Title");
        label = resources.getString("DBaseFileSave_Save");
        caption = resources.getString("DBaseFileSave_Saving");
        description = resources.getString("DBaseFileSave_Done");
        message = resources.getString("DBaseFileSave_Failed");
        // Dialog and frame are made once per saver; closing the frame runs cleanup through
        // DBaseFileSave$WindowAdapterFrame.
        progressDialog = new JDialogProgress(parentFrame, extraText, true);
        frame = new JFrame();
        frame.addWindowListener(new DBaseFileSave$WindowAdapterFrame(this));
    }

    /**
     * Asks for the file and saves the database into it.
     */
    public void save()
    {
        try
        {
            JFileChooserDialog fileChooser = new JFileChooserDialog(parentFrame, properties, "zip",
                extraText, label, true, getLastDirectory());
            // Any answer other than approval, such as cancelling, ends the save before the
            // database is stopped.
            if (fileChooser.showDialog(parentFrame, label) != JFileChooserDialog.APPROVE_OPTION)
                return;
            databaseFile = fileChooser.getSelectedFile();
            if (databaseFile == null)
                return;
            setLastDirectory(databaseFile.getParent());
            saveDbaseToZippedFile(databaseFile);
        }
        catch (Exception e)
        {
            Trace.logError(className, "save: " + e.getMessage(), e);
            Message.show(parentFrame, message);
        }
    }

    private void saveDbaseToZippedFile(File file)
    {
        try
        {
            AVWorksWindowManager.registerWindow(className + extraText, extraText, 1, frame);
            // the files are copied while the database is stopped
            AVWorksService.shutdownDBase();
            progressDialog.setStatusMessage(caption);
            progressDialog.pack();
            progressDialog.setStep(1);
            // One step per listed name: with 4 names the range is 1 to 5, and updateProgressBar
            // below runs four times, once per name, whether or not the file exists.
            progressDialog.setRange(1, dbaseFiles2.length + 1);
            progressDialog.disableParent();
            progressDialog.setVisible(true);
            wait(shortDelay);
            // Set before the stream is opened, so if opening or any later step throws, cleanup can
            // still find and delete what was created.
            zipFile = file;
            ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try
            {
                for (int x = 0; x < dbaseFiles2.length; x++)
                {
                    File dbaseFile = new File(getDatabasePath(), dbaseFiles2[x]);
                    if (dbaseFile.isFile())
                    {
                        Trace.logInfo(className, "save " + dbaseFile + " into " + file);
                        zip.putNextEntry(new ZipEntry(dbaseFiles2[x]));
                        BufferedInputStream in = new BufferedInputStream(new FileInputStream(dbaseFile));
                        try
                        {
                            byte[] buf = new byte[1024];
                            int len;
                            // read returns -1 at end of file; each chunk of up to 1024 bytes goes
                            // into the current entry.
                            while ((len = in.read(buf)) >= 0)
                                zip.write(buf, 0, len);
                        }
                        finally
                        {
                            in.close();
                        }
                        zip.closeEntry();
                    }
                    updateProgressBar();
                }
            }
            finally
            {
                // Closing in finally finishes the archive on success and releases the file on
                // failure, before cleanup tries to delete it.
                zip.close();
            }
            // The flag must be set before cleanup, or cleanup would delete the finished archive.
            saved = true;
            cleanup();
            Message.show(parentFrame, description);
        }
        catch (Exception e)
        {
            Trace.logError(className, "saveDbaseToZippedFile: " + e.getMessage(), e);
            // A failure after a cancel request is logged but not shown to the user; cleanup runs
            // either way.
            if (!cancelRequested)
                Message.show(parentFrame, message);
            cleanup();
        }
        finally
        {
            try
            {
                // The database is restarted after success, failure or cancel alike; a failed
                // restart gets its own message.
                AVWorksService.restartDBase();
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(className, "restartDBase failed", e);
                Message.show(parentFrame, resources.getString("DBaseFileSave_RestartFailed"));
            }
        }
    }

    protected void cleanup()
    {
        // Errors here are only logged, so cleanup never throws into the success path, the error
        // path or the window listener that call it.
        try
        {
            // A null zipFile means no target was chosen yet, as when the frame is closed before a
            // save.
            if (!saved && zipFile != null && zipFile.exists())
                zipFile.delete();
            if (progressDialog != null)
            {
                progressDialog.reEnableParent();
                progressDialog.setVisible(false);
                progressDialog.dispose();
            }
            if (frame != null)
                AVWorksWindowManager.unRegisterWindow(frame);
        }
        catch (Exception e)
        {
            Trace.logError(className, "cleanup: " + e.getMessage(), e);
        }
    }
}

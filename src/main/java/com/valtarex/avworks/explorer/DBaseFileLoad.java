package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JFileChooserDialog;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFrame;

///////////////////////////////////////////////////////////////
// Class:                                                    //
//      DBaseFileLoad                                        //
// Description:                                              //
//      Handles the loading of the database from a zipped    //
//      file.                                                //
// Parent Classes:                                           //
//      DatabaseFilesUtilities                               //
///////////////////////////////////////////////////////////////
public class DBaseFileLoad extends DatabaseFilesUtilities
{
    private String[] dbaseFiles2;
    private String[] supportedDbaseFiles2;
    private String[] requiredDbaseFiles2;
    private String[] extraFiles;

    private Vector<File> copiedFiles;
    private Vector<ZipEntry> zipEntries;
    private Vector<File> backupFiles;

    static ResourceManager resources;
    private JFrame frame;

// Encoded resource keys and log texts, decoded at class load.
private static final String[] strings;
static
{
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    String[] ss = new String[38];
    for(int n = 0; n < ss.length; n++)
    {
        ss[n] = decode(encoded[n]);
    }
    strings = ss;
    resources = ResourceManager.getManager(decode(""));
}

// Reverses the XOR encoding of the string table.
private static String decode(String s)
{
    char[] ac = s.toCharArray();
    for(int k = 0; k < ac.length; k++)
    {
        ac[k] = (char)(ac[k] ^ (char)(k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? ((char)(105)) : ((char)(42)) : ((char)(75)) : ((char)(80)) : ((char)(58))));
    }
    return (new String(ac)).intern();
}
////////////////////////////////////////////////////////////////
// Method:                                                    //
//      DBaseFileLoad                                         //
// Description:                                               //
//      Constructor.                                          //
// Input Parameters:                                          //
//      parentFrameIn - The parent frame.                     //
// Output Parameters:                                         //
//      None.                                                 //
////////////////////////////////////////////////////////////////
    public DBaseFileLoad(Frame parentFrameIn)
        throws ExceptionConstructorFailed
    {
        dbaseFiles2 = getDbaseFileList();
        supportedDbaseFiles2 = getSupportedDbaseFileList();
        requiredDbaseFiles2 = getRequiredDbaseFileList();
        extraFiles = null;
        copiedFiles = new Vector<File>();
        zipEntries = new Vector<ZipEntry>();
        backupFiles = new Vector<File>();
        frame = null;
        //Identify parent.
        if(!(parentFrameIn instanceof Frame))
        {
            messageDetail = " " + resources.getString(strings[11]);
            Message.show(parentFrame, message + messageDetail);
            throw new ExceptionConstructorFailed(strings[9]);
        }
        parentFrame = parentFrameIn;
        //Initialize the constants/resources.
        try
        {
            initialize();
        }
        catch(ExceptionRequestFailed e)
        {
            messageDetail = " " + resources.getString(strings[10]);
            Message.show(parentFrame, message + messageDetail);
            throw new ExceptionConstructorFailed(strings[8]);
        }
    }
//end Constructor.DBaseFileLoad

////////////////////////////////////////////////////////////////
// Method:                                                    //
//      initialize                                            //
// Description:                                               //
//      Initialize constants, props and resources.            //
// Input Parameters:                                          //
//      None.                                                 //
// Output Parameters:                                         //
//      None.                                                 //
////////////////////////////////////////////////////////////////
    @Override
    protected void initialize()
        throws ExceptionRequestFailed
    {
        className = getClass().getName();
        extraText = resources.getString(strings[3]);
        label = resources.getString(strings[6]);
        properties.put(strings[4], fourthResourceString);
        properties.put("", firstResourceString);
        progressDialog = new JDialogProgress(parentFrame, extraText, true);
        caption = resources.getString(strings[5]);
        description = resources.getString(strings[7]);
        message = resources.getString(strings[0]);
        shortDelay = 25;
        longDelay = 1500;
        pollDelay = 500;
        frame = new JFrame();
        try
        {
            frame.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    frame = (JFrame)e.getSource();
                    cleanup();
                }
            });
        }
        catch(Exception e)
        {
            Trace.logError(className, strings[2]);
            throw new ExceptionRequestFailed(strings[1]);
        }
    }
//end Method.initialize

////////////////////////////////////////////////////////////////
// Method:                                                    //
//      load                                                  //
// Description:                                               //
//      Launches the load procedere.                          //
// Input Parameters:                                          //
//      None.                                                 //
// Output Parameters:                                         //
//      None.                                                 //
////////////////////////////////////////////////////////////////
    public void load()
    {
        boolean validZipFile = false;
        Vector<ZipEntry> entries = new Vector<ZipEntry>();
        //Get the name of the DBase zip file from a dialog.
        //Verify zip file - If valid, extract files into the
        //  corresponding database file; otherwise ask again.
        //After extracting database will be started up.
        //Verify that there are no pages loaded.
        //If there are pages loaded, warn user and pages must be
        //  closed.
        String s1 = resources.getString(strings[13]);
        String s2 = resources.getString(strings[14]);
        String allMessages = s1 + s2;
        AVWorksWindow avworksWindows[] = AVWorksWindowManager.getRegisteredWindows(true);
        int r = avworksWindows.length;
        if(r > 0)
        {
            r = JOptionPaneFixedSize.showConfirmDialog(parentFrame, 
            allMessages, extraText, JOptionPaneFixedSize.YES_NO_OPTION, JOptionPaneFixedSize.QUESTION_MESSAGE);
            if(r == JOptionPaneFixedSize.YES_OPTION) 
                AVWorksWindowManager.closeAllWindows();
            else 
                return; 
        }
        try
        {
        JFileChooserDialog fileChooser = new JFileChooserDialog(parentFrame, 
        properties, strings[12], extraText, label, false, getLastDirectory());
        while(!validZipFile)
        {
            if(fileChooser.showDialog(parentFrame, label) == JFileChooserDialog.APPROVE_OPTION)
            {
                databaseFile = fileChooser.getSelectedFile();
                selectedFileName = databaseFile.getName();
                statusText = databaseFile.getAbsolutePath();
            } else 
                return;
            if(databaseFile != null)
            {
                if(!databaseFile.isDirectory())
                    setLastDirectory(databaseFile.getParent());
            }
            entries = extractZipEntries(statusText);
            validZipFile = isValidZipFile(entries);
            if(!validZipFile)
            {
                messageDetail = 
                    " " + resources.getString(strings[15]);
                Message.show(parentFrame, message + messageDetail);
            } else
            {
                loadDbaseFromZippedFile();
            }
        }
        }
        catch(Exception ex)
        {
            Trace.logError(className + strings[18], strings[17]);
            messageDetail = 
                " " + resources.getString(strings[16]);
            Message.show(parentFrame, message + messageDetail);
        }
    }
//end Method.load

////////////////////////////////////////////////////////////////
// Method:                                                    //
//      loadDbaseFromZippedFile                               //
// Description:                                               //
//      Loads the database from the zipped file.              //
// Input Parameters:                                          //
//      None.                                                 //
// Output Parameters:                                         //
//      None.                                                 //
////////////////////////////////////////////////////////////////
    private void loadDbaseFromZippedFile()
    {
        try
        {
            //Register the frame.
            AVWorksWindowManager.registerWindow(strings[27] + 
				extraText, extraText, 1, frame);
            //Shutdown the DBase.
            AVWorksService.shutdownDBase();
			progressDialog.setStatusMessage(caption);
			progressDialog.pack();
			progressDialog.setStep(1);
			progressDialog.setRange(1, 4);
			progressDialog.disableParent();
			progressDialog.setVisible(true);
			wait(longDelay);
            //Extract the zip entries.
            zipEntries = extractZipEntries(statusText);
			updateProgressBar();
			progressDialog.setEnableCancelButton(false);
            //Copy the Db files to the database folder.
            ZipFile dbaseZipFile = new ZipFile(statusText);
            for(Enumeration enumeration = zipEntries.elements();
                enumeration.hasMoreElements();)
            {
                ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
                String fileName = getDatabasePath() + File.separator + 
                    zipEntry.getName() + "" + strings[35];
                copiedFiles.add(new File(fileName));
                Trace.logInfo(strings[25], strings[30] + zipEntry + 
                    strings[29] + fileName);
                //Extract the Db files.
                copyFile(new 
                BufferedInputStream(dbaseZipFile.getInputStream(zipEntry)), 
                    new BufferedOutputStream(new FileOutputStream(fileName)));
            }//end for
            dbaseZipFile.close();
            updateProgressBar();
            //Create backup copies of the current dbase files.
            for(int x = 0; x < dbaseFiles2.length; x++)
            {
                String fileName = getDatabasePath() + File.separator + 
                    dbaseFiles2[x];
                String fileNameBack = fileName + "" + strings[23];
                backupFiles.add(new File(fileNameBack));
                Trace.logInfo(strings[33], strings[24] + fileName + 
                    strings[28] + fileNameBack);
                //Back up the existing file.
                File file = new File(fileName);
                if(file.exists())
                {
                    copyFile(new BufferedInputStream(new FileInputStream(file)), 
                        new BufferedOutputStream(new FileOutputStream(fileNameBack)));
                }
            }//end for.
            updateProgressBar();
            //Copy each extracted file to its name without the added suffix.
            for(Enumeration e = copiedFiles.elements(); e.hasMoreElements();)
            {
                String originalFileName = ((File)e.nextElement()).getAbsolutePath();
                int x = originalFileName.indexOf(strings[26]);
                String newFileName = originalFileName;
                if(x != -1)
                {
                    newFileName = originalFileName.substring(0, x);
                }
                File file = new File(originalFileName);
                if(file.exists())
                {
                    copyFile(new BufferedInputStream(new FileInputStream(file)), 
                        new BufferedOutputStream(new FileOutputStream(newFileName)));
                }
            }//end for.
            updateProgressBar();
            //Clean up.
            cleanup();
            //Notify user that process has completed.
            Message.show(parentFrame, description);
            //Restart the DBase.
            AVWorksService.restartDBase();
            //Notify listeners that the database was loaded.
            AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
        }
        catch(Exception e)
        {
            Trace.logError(className + strings[34], strings[32], e);
            if(!cancelRequested)
            {
                messageDetail = 
                    " " + resources.getString(strings[22]);
                Message.show(parentFrame, message + messageDetail);
            }
            cleanup();
            try
            {
                AVWorksService.restartDBase();
            }
            catch(ExceptionRequestFailed excep)
            {
                messageDetail = " " + resources.getString(strings[31]);
                Message.show(parentFrame, message + messageDetail);
            }
        }
    }
//end Method.loadDbaseFromZippedFile

////////////////////////////////////////////////////////////////
// Method:                                                    //
//      isValidZipFile                                        //
// Description:                                               //
//      Determines if the zip file is valid by ensuring the   //
//      file list in the zip file does contain the required   //
//      database file list. Additionally, there must be no    //
//      files other than those specified. Files from the      //
//      supported database file list are also allowed. If     //
//      any of this is not true, then it is considered        //
//      invalid.                                              //
// Input Parameters:                                          //
//      zipEntriesIn - The zip entries from the zipFile.      //
// Output Parameters:                                         //
//      False for invalid, otherwise true.                    //
////////////////////////////////////////////////////////////////
    private boolean isValidZipFile(Vector<ZipEntry> zipEntriesIn)
    {
        //A list of required files with similar indices to those given 
        //  in requiredDbaseFiles2 array.
        boolean[] foundRequired = new boolean [requiredDbaseFiles2.length];
        //Quick criteria for determining if the zip file is not valid.
        if(zipEntriesIn.size() < requiredDbaseFiles2.length || 
            zipEntriesIn.size() > dbaseFiles2.length)
        {
            return false;
        }
        for(Enumeration e = zipEntriesIn.elements(); e.hasMoreElements();)
        {
            //Get the name of the entry.
            ZipEntry zipEntry = (ZipEntry)e.nextElement();
            String zipEntryName = zipEntry.getName();
            //Iterate through the list of required files and mark the required 
            //  files.
            int x = StringUtilities.findStringInArray(zipEntryName, requiredDbaseFiles2);
            if(x >= 0)
            {
                foundRequired[x] = true;
            }
            else
            {
                //If the entry is not in any of the lists, then we are invalid.
                x = StringUtilities.findStringInArray(zipEntryName, supportedDbaseFiles2);
                if(x < 0)
                {
                    return false;
                }
            }
        }//end for.
        //Now check to see if the required files have been marked.
        for(int x = 0; x < foundRequired.length; x++)
        {
            if(!foundRequired[x])
            {
                return false;
            }
        }//end for.
        return true;
    }
//end Method.isValidZipFile

////////////////////////////////////////////////////////////////
// Method:                                                    //
//      extractZipEntries                                     //
// Description:                                               //
//      Reads the zip entries from the zip file.              //
// Input Parameters:                                          //
//      zipFileStringIn - The zip file string.                //
// Output Parameters:                                         //
//      The zip entries that are not directories.             //
////////////////////////////////////////////////////////////////
    private Vector<ZipEntry> extractZipEntries(String zipFileStringIn)
        throws ExceptionRequestFailed
    {
        Vector<ZipEntry> zipEntries = new Vector<ZipEntry>();
        try
        {
            for(Enumeration e = new ZipFile(new File(zipFileStringIn)).entries(); 
                e.hasMoreElements();)
            {
                ZipEntry zipEntry = (ZipEntry)e.nextElement();
                if(!zipEntry.isDirectory())
                {
                    zipEntries.add(zipEntry);
                }
            }//end for.
        }
        catch(Exception e)
        {
            Trace.logInfo(className + strings[19], strings[21]);
            throw new ExceptionRequestFailed(strings[20]);
        }
        return zipEntries;
    }
//end Method.extractZipEntries

////////////////////////////////////////////////////////////////
// Method:                                                    //
//      cleanup                                               //
// Description:                                               //
//      Deletes the extracted files, closes the progress      //
//      dialog and unregisters the frame.                     //
// Input Parameters:                                          //
//      None.                                                 //
// Output Parameters:                                         //
//      None.                                                 //
////////////////////////////////////////////////////////////////
    @Override
    protected void cleanup()
    {
        try
        {
            for(Enumeration e = copiedFiles.elements(); e.hasMoreElements();)
            {
                File f = (File)e.nextElement();
                if(f != null)
                {
                    if(f.exists())
                    {
                        f.delete();
                    }
                }
            }//end for.
            if(progressDialog != null)
            {
				progressDialog.reEnableParent();
                progressDialog.setVisible(false);
                progressDialog.hide();
                progressDialog.dispose();
            }
            if(frame != null)
            {
                AVWorksWindowManager.unRegisterWindow(frame);
            }
        }
        catch(Exception e)
        {
            Trace.logError(className + strings[36], strings[37]);
        }
    }
//end Method.cleanup
}
//end Class.DBaseFileLoad

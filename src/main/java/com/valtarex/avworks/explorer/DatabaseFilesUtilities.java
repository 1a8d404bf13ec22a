/*
 * Base for database-file helpers: it keeps resource-backed messages, three lists of database file
 * names, progress-dialog state, and helpers for stream copying and cancellable progress polling.
 * Two static blocks XOR-transform literals into resource keys and a string table, which the
 * instance fields and constructor read. The database path and the last directory are cached
 * statically and shared by every instance. Subclasses supply cleanup, which updateProgressBar
 * calls when the user cancels.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public abstract class DatabaseFilesUtilities
{
  /**
   * Set once in the first static block and then used by the field initializers of every instance.
   */
  static ResourceManager resourceManager;

  static {
		final String encoded = "";

		char[] cbyBuffer = encoded.toCharArray();

		for (int iBufPos = 0, iBufLen = cbyBuffer.length; iBufPos < iBufLen; iBufPos++)
		{
			int mask;
			// The mask cycles through five values by position; for example, position 7 gives 7 % 5
			// = 2, so mask 105.
			switch (iBufPos % 5)
			{
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 105;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 106;
				break;
			}
			cbyBuffer[iBufPos] ^= (char)mask;
		}

		resourceManager = ResourceManager.getManager(new String(cbyBuffer).intern());

		// These four keys give the four public resource strings below, fixed once the class is
		// loaded.
		String[] resourceKeys = decodeStringTable(new String[] { "", "", "", "" });

		firstResourceString = resourceManager.getString(resourceKeys[0]);
		secondResourceString = resourceManager.getString(resourceKeys[1]);
		thirdResourceString = resourceManager.getString(resourceKeys[2]);
		fourthResourceString = resourceManager.getString(resourceKeys[3]);
  }

  /**
   * Assigned in the second static block, which runs after the first one, so the first block must
   * not read it.
   */
  private static final String[] stringTable;
  private static String cachedDatabasePath = null;
  private static String lastDirectory = null;

  // file names and resource strings
  private String[] dbaseFiles;
  private String[] requiredDbaseFiles;
  private String[] supportedDbaseFiles;
  public static final String firstResourceString;
  public static final String secondResourceString;
  public static final String thirdResourceString;
  public static final String fourthResourceString;

  // other objects and constants
  protected String className = getClass().getName();
  protected Frame parentFrame = null;
  /**
   * These initializers run only for instances, after both static blocks, so stringTable is already
   * filled here.
   */
  protected String caption =
      resourceManager.getString(stringTable[9]);
  protected String description =
      resourceManager.getString(stringTable[12]);
  protected String message =
      resourceManager.getString(stringTable[7]);
  protected String extraText = "";
  protected String label =
      resourceManager.getString(stringTable[17]);
  protected String messageDetail =
      resourceManager.getString(stringTable[10]);
  protected File databaseFile = null;
  protected String selectedFileName = null;
  protected String statusText = null;
  protected boolean finished = false;
  protected boolean cancelRequested = false;
  protected Properties properties = new Properties();
  protected JDialogProgress progressDialog = null;
  protected int shortDelay = 100;
  protected int longDelay = 1000;
  protected int pollDelay = 500;

  /**
   * Each instance gets fresh arrays built from fixed table entries.
   */
  DatabaseFilesUtilities()
  {
    dbaseFiles = new String[] { stringTable[16],
        stringTable[8], stringTable[18],
        stringTable[6] };
    requiredDbaseFiles = new String[] { stringTable[13],
        stringTable[11] };
    supportedDbaseFiles = new String[] { stringTable[15],
        stringTable[14] };
  }

  protected abstract void initialize() throws ExceptionRequestFailed;
  protected abstract void cleanup();

  /**
   * The service is asked only while nothing is cached; after a failure, an empty string is cached,
   * so later calls don't retry.
   */
  public static String getDatabasePath()
  {
    if (cachedDatabasePath == null)
    {
      try
      {
        cachedDatabasePath = AVWorksService.getDBasePath();
      }
      catch (ExceptionRequestFailed e)
      {
        cachedDatabasePath = "";
      }
    }
    return cachedDatabasePath;
  }

  /**
   * Falls back to the database path the first time, then keeps whatever setLastDirectory stores.
   */
  protected static String getLastDirectory()
  {
    if (lastDirectory == null)
    {
      lastDirectory = getDatabasePath();
    }

    return lastDirectory;
  }

  protected static void setLastDirectory(String directory)
  {
    Trace.logInfo(stringTable[20],
        stringTable[19] + directory);
    lastDirectory = directory;
  }

  /**
   * Copies in 1024-byte chunks until read returns a negative count, then closes both streams; any
   * exception becomes ExceptionRequestFailed.
   */
  protected void copyFile(InputStream in,
      OutputStream out) throws ExceptionRequestFailed 
  {
    try 
    {
      byte [] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) >= 0) 
      {
        out.write(buf, 0, len);
      }
      in.close();
      out.close();
    }
    catch (Exception e) 
    {
      Trace.logInfo(stringTable[1],
          stringTable[0]);
      throw new ExceptionRequestFailed(
          stringTable[2]);
    }
  }

  /**
   * Each call steps the dialog, sleeps pollDelay milliseconds, then checks for cancel; a hidden
   * dialog counts as a cancel.
   */
  protected void updateProgressBar() throws InterruptedException
  {
    try
    {
      // -- advance the progress bar, give up the processor, and check
      // -- for a user cancel request
      progressDialog.stepIt();
      wait(pollDelay);
      cancelRequested = progressDialog.checkCancelButton();
      if (!progressDialog.isVisible() || cancelRequested)
      {
        Trace.logInfo(className +
            stringTable[4], resourceManager
            .getString(stringTable[3]));
        // Set before cleanup so the subclass can see that the run was cancelled.
        cancelRequested = true;
        cleanup();
        messageDetail = " " + resourceManager.getString(
                stringTable[5]);
        Message.show(parentFrame, message + messageDetail);
        // Callers stop their work loop by catching this exception.
        throw new InterruptedException();
      }
    }
    catch (InterruptedException ie)
    {
      throw ie;
    }
  }

  /**
   * Causes the current thread to yield execution to all other active threads
   * for the specified period of time, but without releasing the threads
   * object lock.
   *
   * @param  milliseconds  the suspension time in milliseconds
   */
  protected void wait(int milliseconds)
  {
    try
    {
      Thread.sleep(milliseconds);
    }
    catch(InterruptedException ie)
    { }
  }

  /**
   * These getters hand out the instance's own arrays, so changes made by callers are seen by this
   * object.
   */
  protected String[] getDbaseFileList()
  {
    return dbaseFiles;
  }

  protected String[] getRequiredDbaseFileList()
  {
    return requiredDbaseFiles;
  }

  protected String[] getSupportedDbaseFileList()
  {
    return supportedDbaseFiles;
  }

  /**
   * Each entry is transformed on its own, with the mask index restarting at zero, and the result
   * is interned.
   */
  private static final String[] decodeStringTable(final String[] encodedTable)
  {
		String[] decodedTable = new String[encodedTable.length];

		for (int dwStringPos = 0, dwStringCount = encodedTable.length; dwStringPos < dwStringCount; dwStringPos++)
		{
			char[] cbyBuffer = encodedTable[dwStringPos].toCharArray();

			for (int iBufPos = 0, iBufLen = cbyBuffer.length; iBufPos < iBufLen; iBufPos++)
			{
				int mask;
				switch (iBufPos % 5)
				{
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 7;
					break;
				default:
					mask = 106;
					break;
				}
				cbyBuffer[iBufPos] ^= (char)mask;
			}

			decodedTable[dwStringPos] = new String(cbyBuffer).intern();
		}

		return decodedTable;
  }

  static {
  		stringTable = decodeStringTable(new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		});

  }

}

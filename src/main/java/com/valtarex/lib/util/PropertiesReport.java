package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

public class PropertiesReport
{
	private static String rootPath = "";
	private static String newFolder = "new";
	private static String oldFolder = "old";
	
	private String[] resFileNames;

	static final String lineSeparator = System.getProperty("line.separator");


	/**
	 * Stores the working folder in a static field shared by all instances. A trailing separator is
	 * added if missing, because paths below are joined with File.separator.
	 */
	public PropertiesReport(String path)
	{
		if (!path.endsWith(File.separator))
		{
			PropertiesReport.rootPath = path + File.separator;

		}
		else
		{
			PropertiesReport.rootPath = path;
		}
	}
	
	
	public void setResFileNames(Object[] fileNames)
	{
		this.resFileNames = new String[fileNames.length];
		// Every element must be a String, or arraycopy throws ArrayStoreException.
		System.arraycopy(fileNames, 0, this.resFileNames, 0, this.resFileNames.length);
		return;
	}
	
	
	
	public String[] getResFileNames()
	{
		return resFileNames;
	}
	
	
	private void generateReport(String newProperties, String oldProperties)
	{
		PropertiesCompare comparer = null;
		comparer = new PropertiesCompare(newProperties, oldProperties, true, true, true, true);
		comparer.performCompare();
		
		System.out.println(PropertiesReport.lineSeparator + PropertiesReport.lineSeparator);
		return;
	}
	

	static ResourceBundle bundle = null;

	
	
	/**
	 * Walks the "new" tree recursively. currentFolderName is the path relative to it: it starts
	 * empty and gains File.separator plus a name per level. Files present only under "old" are never
	 * visited, so they are not reported.
	 */
	private void listFiles(String newFolderName, String currentFolderName)
	{
		String folderName = newFolderName + currentFolderName;
		File listFile = new File(folderName);
		File[] folderContents = listFile.listFiles();
		
		if (!listFile.isDirectory())
		{
			System.out.println("The specified path: " + folderName + " does not exist or is not a directory!");
			System.out.println("The application will exit with ERROR: -1.");
			System.exit(-1);
		}
		
		// listFiles() returns null for a path that is not a readable directory, so the count falls
		// back to zero.
		int nLength = folderContents == null ? 0 : folderContents.length;
		
		if(folderContents != null)
		{
			for(int i = 0; i < nLength; i++)
			{
				File file = folderContents[i];
				
				if(file.isFile())
				{
					//try to open a matching properties file in the old folder
					String newProperties = PropertiesReport.rootPath + PropertiesReport.newFolder  + currentFolderName + File.separator +file.getName();
					String oldProperties = PropertiesReport.rootPath + PropertiesReport.oldFolder + currentFolderName + File.separator + file.getName();
					
					File propFile = new File(oldProperties);
					
					// A file is compared only when the same relative path exists under "old";
					// otherwise it is reported as new.
					if( propFile.exists())
					{
						//properties files found in both folders, need to generate the report
						this.generateReport ( newProperties, oldProperties );
					}
					else
					{
						System.out.println("File: " + file.getName() + " is a new resource ");
					}
				}
				
				if(file.isDirectory())
				{
					this.listFiles(newFolderName, currentFolderName + File.separator + file.getName());
				}
			}
		}

	}
	
	


	
	
	
	public static void main(String[] args)
	{
		// Exactly one argument is required: the folder holding "new" and "old".
		if (args == null || args.length != 1)
		{
			System.out.println(PropertiesReport.lineSeparator + "Please specify the working folder as the first argument." + PropertiesReport.lineSeparator);
			return;
		}

		//Evaluate the contents of the new folder
		System.out.println("************************************");
		System.out.println("* Generating Resource Set Report");
		System.out.println("* " + (new Date()).toString());
		System.out.println("************************************" + PropertiesReport.lineSeparator);
		PropertiesReport report = new PropertiesReport(args[0]);
		report.listFiles(PropertiesReport.rootPath + PropertiesReport.newFolder, "");
		
	}

}

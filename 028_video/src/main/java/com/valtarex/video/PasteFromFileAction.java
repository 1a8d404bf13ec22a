package com.valtarex.video;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class PasteFromFileAction
{
	protected ApplianceSession applianceSession;
	protected Frame parentFrame;	
	/**
	 * This is the panel containing the video.
	 */
	private JPanelAppliance m_appliancePanel = null;	
	
	public PasteFromFileAction(Frame parent, ApplianceSession applianceSess, JPanelAppliance applPanel)
	{
		applianceSession = applianceSess;
		parentFrame = parent;
		m_appliancePanel = applPanel;
	}

	/**
	 * Paste the text data from a file. The file is selected from a file chooser dialog.
	 */
	public void performedPasteFromFile()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileFilterTXT());
		// Leaves the text filter as the only choice in the dialog.
		chooser.setAcceptAllFileFilterUsed(false);
		
		int returnVal = chooser.showOpenDialog(parentFrame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = chooser.getSelectedFile();
			try{
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line = null;
				StringBuilder sb = new StringBuilder();
				// Every line, including the last, ends with the platform separator whatever the
				// file used. A file ending without a newline still gets one.
				String line_separator = System.getProperty("line.separator");

				try{
					while ((line = br.readLine()) != null) {
						sb.append(line);
						sb.append(line_separator);
					}				
				}catch(IOException ex)
				{
					// Whatever was read before the error is still sent.
				}
			
				// An empty file sends nothing.
				if(sb.length() > 0)
				{
					sendData(sb.toString());
				}
				br.close();
			}catch (Exception ex)
			{
				JOptionPane.showMessageDialog(parentFrame, "The selected file could not be read.",
						"Paste from file", JOptionPane.ERROR_MESSAGE);
			}			
		}
	}

	private void sendData(final String data)
	{
		// Each call starts its own thread, so this returns without waiting for the transfer.
		Thread sendDataThread = new Thread() {
			@Override
			public void run() {
				sendClipDataToServer(data);
			}
		};
		sendDataThread.start();
	}

	/**
	 * Sends the specified data to the server.
	 * @param data the data which is to be sent to the other side.
	 */
	private void sendClipDataToServer(String data)
	{
		TransmitTextData sendData = new TransmitTextData(applianceSession, parentFrame, 
				m_appliancePanel);
		sendData.sendData(data);
	}
	
	public class FileFilterTXT extends FileFilter {
		@Override
		public boolean accept(File f) {
			String ext = f.getName();
		
			// The match is case-sensitive, so "NOTES.TXT" is hidden. Directories pass so the user
			// can browse into them.
			if (f.isDirectory() || ext.endsWith(".txt") || ext.endsWith(".text"))
				return true;
			return false;
		}

		@Override
		public String getDescription() {
			return new String("*.txt or *.text files");
		}
	}
}

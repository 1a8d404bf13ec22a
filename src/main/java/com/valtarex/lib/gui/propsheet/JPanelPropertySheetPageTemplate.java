package com.valtarex.lib.gui.propsheet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class JPanelPropertySheetPageTemplate
	extends JPanel
	implements InterfacePropertySheetPanel
{
	static ResourceManager resources;
	JPanel panel = new JPanel();
	GridBagLayout innerLayout = new GridBagLayout();
	GridBagLayout pageLayout = new GridBagLayout();
	protected JDialogPropertySheet	sheet;
	private boolean active = false;
	private boolean changed = false;
	private boolean ready =  false;
	public JPanelPropertySheetPageTemplate(JDialogPropertySheet propsheet) throws ExceptionConstructorFailed
	{
		if (!JDialogPropertySheet.trapped)
		{
			try
			{
				if (propsheet == null)
				{
					Trace.logError(strings[5],strings[2]);
					throw new ExceptionConstructorFailed();
				}
			}
			catch(Exception e)
			{
				throw e;
			}
			try
			{
				jbInit();
			}
			catch(Exception e)
			{
				Trace.logError(strings[4],strings[3]);
				throw new ExceptionConstructorFailed();
			}
		}
		sheet = propsheet;
	}
	void jbInit() throws Exception 
		{
			panel.setLayout(innerLayout);
			this.setLayout(pageLayout);
			// This illustrates how a page should be layed out; put components inside the panel
			this.add(panel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		}
	public boolean onInit()
	{
		return true;
	}
	public void onSetActive()
	{
		// This gets called when the page actually shows up
	}
	public boolean onOk()
	{
		return applyChanges();
	}
	private boolean applyChanges()
	{
		// This gets called when the ok button gets pressed and can be used to apply the int
		// values to the variables at the same time
		return true;
	}
	public void onDestroy()
	{
	}
	public boolean onApply()
	{
		// This gets called when the apply button gets pressed and can be used to apply the int
		// values to the variables at the same time
		return applyChanges();
	}
	public void onHelp()
	{
		// This gets called when the help button gets pressed and can be used to bring up a help
		// system.
	}
	// This gets called when a button gets pressed and should return false to cancel the press
	public boolean isPageValid()
	{
		return true;
	}
	public String getTitle()
	{
		return resources.getString(strings[1]);
	}
	public String getTooltip()
	{
		return resources.getString(strings[0]);
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	// Obfuscated literals, XOR-decoded at class load
    private static final String[] strings = { decode(""), decode(""), decode(""),
                                               decode(""), decode(""), decode("") };

	static
	{
		resources = ResourceManager.getManager(decode(""));
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 104; break;
				case 1: key = 26; break;
				case 2: key = 60; break;
				case 3: key = 63; break;
				default: key = 28; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

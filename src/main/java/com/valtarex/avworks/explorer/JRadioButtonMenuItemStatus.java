/*
 * Radio-button menu item that, while highlighted, writes its own status text into a shared label
 * and restores the label's earlier text when highlighting ends.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;

public class JRadioButtonMenuItemStatus extends JRadioButtonMenuItem
{

	public JRadioButtonMenuItemStatus(String text, JLabel label)
	{
		statusText = text;
		statusLabel = label;
	}

	/**
	 * This leaves statusLabel null, so a label must be supplied before the item is highlighted,
	 * because menuSelectionChanged dereferences it.
	 */
	public JRadioButtonMenuItemStatus()
	{
	}

	public void menuSelectionChanged(boolean selected)
	{
		if (selected)
		{
			savedText = statusLabel.getText();
			statusLabel.setText(statusText);
			// When AbstractTableModelUnitList.modeFlag is nonzero, the saved text goes straight
			// back, so the label shows no change.
			if (AbstractTableModelUnitList.modeFlag != 0)
			{
				statusLabel.setText(savedText);
			}
		}
		else
		{
			statusLabel.setText(savedText);
		}
		super.menuSelectionChanged(selected);
	}

	public void setStatusText(String text, JLabel label)
	{
		statusText = text;
		statusLabel = label;
	}

	public void setStatusText(String text)
	{
		statusText = text;
	}

	public void setStatusLabel(JLabel label)
	{
		statusLabel = label;
	}

	private JLabel statusLabel;
	private String savedText;
	private String statusText;
}

/*
 * Provides a minimal wizard page that holds a single button. The constructor stores the dialog, id
 * and title, builds the layout in jbInit and then calls onInit. Next always leads to page id 3,
 * Back asks the dialog for the previous page, and activating the page queues the dialog's button
 * settings on the event dispatch thread.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelWizardTemplate extends JPanel implements InterfaceWizardPanel
{
	JButton button = new JButton();
	GridBagLayout layout = new GridBagLayout();
	private JDialogWizard dialog = null;
	private int pageId = -1;
	private String title = "";

	public JPanelWizardTemplate(JDialogWizard dialog, int pageId, String title)
	throws ExceptionConstructorFailed
	{
		this.dialog = dialog;
		this.pageId = pageId;
		this.title = title;

		try {
			jbInit();
		}

		catch (Exception e) {
			// A layout failure is logged and rethrown as ExceptionConstructorFailed, and onInit is
			// then skipped.
			Trace.logError(strings[1], strings[2]);

			throw new ExceptionConstructorFailed();
		}

		// onInit runs only after the components exist, so an override can rely on them.
		onInit();
	}

	void jbInit()
	throws Exception
	{
		{
			button.setText(strings[0]);
			this.setLayout(layout);
			// An ipady of 15 adds 15 pixels to the button's minimum height, and the cell's weights
			// keep the button anchored at the top left.
			this.add(button, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 15));
		}
	}

	//implementation of InterfaceWizardPanel

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public int getID()
	{
		return pageId;
	}

	@Override
	public void onInit()
	{

	}

	@Override
	public void onSetActive()
	{
		//the wizard buttons are updated later on the event dispatch thread
		SwingUtilities.invokeLater(
			new Runnable() {
				@Override
				public void run() {
					dialog.setWizardButtons(11);
					dialog.setDefaultButton(2);
				}
			}
		);
	}

	@Override
	public int onNext()
	{
		// Next is fixed to page id 3 rather than taken from the constructor.
		return 3;
	}

	@Override
	public int onBack()
	{
		return dialog.getPreviousPageID();
	}

	@Override
	public boolean onFinish()
	{
		return true;
	}

	@Override
	public void onDestroy()
	{

	}

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The keys here are fixed, so index 6 gives 6 % 5 = 1 and uses key 8.
			switch (index % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 11;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**************************** CLASS INITIALIZATION CONSTANTS *********************************/
	private static final String[]	strings	= new String[] {
	decode(""),
	decode(""),
	decode("")
	};
} // eof class JPanelWizardTemplate

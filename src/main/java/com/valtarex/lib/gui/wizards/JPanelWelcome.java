/*
 * Builds a wizard page with an icon on the left and a heading, wrapping description and footer
 * text on the right, and answers the wizard dialog's page callbacks. The constructor stores the
 * dialog, page ids and title, then lays out the components in jbInit. It then swaps in the
 * caller's icon when one is given, fills the two wrapping labels and re-packs the dialog. Next
 * returns the fixed id given at construction, while Back asks the dialog for the previous id. Keys
 * and font names come from static string tables built through decode, and the footer text comes
 * from a ResourceManager shared by all instances.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelWelcome extends JPanel implements InterfaceWizardPanel
{
	static
	{
		// Runs once when the class loads, so every instance reads its footer text from the same
		// static manager.
		resources = ResourceManager.getManager(decode("", 24, 83, 51, 70, 18));
	}

	GridBagLayout mainLayout = new GridBagLayout();
	JPanel iconPanel = new JPanel();
	JPanel textPanel = new JPanel();
	JLabel iconLabel = new JLabel();
	JLabel footerLabel = new JLabel();
	JWrappingLabel descriptionLabel = new JWrappingLabel();
	JWrappingLabel headingLabel = new JWrappingLabel();
	GridBagLayout iconPanelLayout = new GridBagLayout();
	GridBagLayout textPanelLayout = new GridBagLayout();
	JPanel spacerPanel = new JPanel();

	static ResourceManager	resources;
	ImageIcon icon;
	private JDialogWizard dialog = null;

	/**
	 * Both ids stay at -1 until the constructor sets them, and nextPageId is the value onNext
	 * hands back.
	 */
	private int pageId = -1;
	private int nextPageId = -1;
	private String title = "";

	public JPanelWelcome(JDialogWizard dialog, int pageId, int nextPageId, String title, String heading, String description, ImageIcon icon)
	throws ExceptionConstructorFailed
	{
		this.dialog = dialog;
		this.pageId = pageId;
		this.nextPageId = nextPageId;
		this.title = title;

		try {
			jbInit();
		}

		catch (Exception e) {
			// Any failure inside jbInit is logged and turned into ExceptionConstructorFailed, so
			// callers deal with one checked exception type.
			Trace.logError(strings[0], strings[1]);

			throw new ExceptionConstructorFailed();
		}

		try {
			// A null icon keeps the default image that jbInit already placed in iconLabel.
			if (icon != null) {
				this.icon = icon;
				iconLabel.setIcon(icon);
			}
		}

		catch (Exception e) {
			throw e;
		}

		headingLabel.setText(heading);
		descriptionLabel.setText(description);
		// Packing after the text is set lets the dialog size itself to the filled labels rather
		// than the empty ones left by jbInit.
		this.dialog.pack();
	}

	void jbInit()
	throws Exception
{
	{
		Color backgroundColor = UIManager.getColor(strings[5]);

		try {
			// The default icon is loaded as a class resource, and anything thrown here reaches the
			// constructor's catch block.
			icon = new ImageIcon(JPanelWelcome.class.getResource(strings[3]));
			textPanel.setLayout(textPanelLayout);
			iconPanel.setLayout(iconPanelLayout);
			headingLabel.setText("");
			headingLabel.setLineWrap(true);
			headingLabel.setWrapStyleWord(true);
			headingLabel.setFont(new Font(strings[6], Font.PLAIN, 18));
			headingLabel.setEditable(false);
			descriptionLabel.setFont(new Font(strings[2], Font.PLAIN, 12));
			descriptionLabel.setEditable(false);
			descriptionLabel.setText("");
			descriptionLabel.setLineWrap(true);
			descriptionLabel.setWrapStyleWord(true);
			footerLabel.setText(resources.getString(strings[4]));
			iconLabel.setIcon(icon);
			setBackground(backgroundColor);
			setMinimumSize(new Dimension(499, 337));
			this.setLayout(mainLayout);
			iconPanel.setBackground(backgroundColor);
			textPanel.setBackground(backgroundColor);
			spacerPanel.setBackground(backgroundColor);
			spacerPanel.setMinimumSize(new Dimension(0, 0));
			spacerPanel.setPreferredSize(new Dimension(0, 0));
			// The icon column has no weight and keeps its natural size, while the text column's
			// weightx of 0.5 takes the spare width and fills it.
			this.add(iconPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			this.add(textPanel, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			textPanel.add(footerLabel, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0));
			// Only the description row carries weighty, so it absorbs extra height inside the text
			// panel, and row 2 stays empty between it and the footer.
			textPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5
					,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));
			textPanel.add(headingLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));
			// The zero-sized spacer sits in row 2 with weighty 0.5, so leftover height collects
			// below the icon and text row.
			this.add(spacerPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.5
					,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			if (JDialogCentered.enabledFlag)
				JDialogWizard.debugEnabled = !JDialogWizard.debugEnabled;
		}

		catch (Exception e) {
			throw e;
		}
	}
}

/******************************** InterfaceWizardPanel METHODS ******************************/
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
	// The button changes are queued on the event dispatch thread, so they run after the current
	// event has been processed.
	SwingUtilities.invokeLater(
		new Runnable() {
			@Override
			public void run() {
				Trace.logInfo(onSetActiveStrings[1], onSetActiveStrings[0]);
				dialog.setWizardButtons(10);
				dialog.setDefaultButton(2);
			}
		}
	);
}

@Override
public int onNext()
{
	return nextPageId;
}

@Override
public int onBack()
{
	// Back is decided by the dialog rather than stored in this page.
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
private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
{
	char[] chars = encoded.toCharArray();
	for (int index = 0; index < chars.length; index++) {
		int key;
		// The key cycles every five chars, so index 7 gives 7 % 5 = 2 and key2 is used.
		switch (index % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
		}
		// XOR with the same key undoes itself, so one pass serves for both encoding and decoding.
		chars[index] = (char) (chars[index] ^ key);
	}
	// Interning returns the pooled instance for equal text.
	return new String(chars).intern();
}

/**************************** CLASS INITIALIZATION CONSTANTS *********************************/
private static final String[]	strings	= new String[] {
decode("", 24, 83, 51, 70, 18),
decode("", 24, 83, 51, 70, 18),
decode("", 24, 83, 51, 70, 18),
decode("", 24, 83, 51, 70, 18),
decode("", 24, 83, 51, 70, 18),
decode("", 24, 83, 51, 70, 18),
decode("", 24, 83, 51, 70, 18)
};

private static final String[]	onSetActiveStrings	= new String[] {
decode("", 94, 25, 91, 3, 36),
decode("", 94, 25, 91, 3, 36)
};
} // eof class JPanelWelcome

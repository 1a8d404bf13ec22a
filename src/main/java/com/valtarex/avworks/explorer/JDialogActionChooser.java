package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class JDialogActionChooser is a dialog which presents a list of action items, and allows one
 * to be picked.
 */
public class JDialogActionChooser extends JDialogCentered
{

	/** Resource manager for the text in this package. */
	static ResourceManager resourceManager =
		ResourceManager.getManager( decode( "" ) );

	JPanel contentPanel = new JPanel();
	JPanel buttonPanel = new JPanel();

	GridBagLayout contentLayout = new GridBagLayout();
	GridBagLayout buttonLayout = new GridBagLayout();

	JLabel messageLabel = new JLabel();
	JScrollPane listScrollPane = new JScrollPane();

	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JButton helpButton = new JButton();

	JListValtarex actionList = new JListValtarex();

	public boolean confirmed = false;
	public ActionItem selectedItem; // which action the user selected

	/**
	 * Constructor for the dialog.
	 *
	 * @param frame  The parent frame.
	 * @param items  The action items to choose from.
	 */
	public JDialogActionChooser( Frame frame, ActionItem[] items )
		throws ExceptionConstructorFailed
	{
		super( frame, "", true );
		try
		{
			jbInit();
			actionList.setModel(new ActionListModel(items));
			this.getRootPane().setDefaultButton(okButton);
			pack();
			ButtonPanel.equalize(buttonPanel);
			addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						jButtonCancel_actionPerformed();
					}
				}
			});
			actionList.setSelectedIndex(0);
		}
		catch (Exception e)
		{
			Trace.logError(strings[14], strings[15], e);
			throw new ExceptionConstructorFailed();
		}
		okButton.requestFocusInWindow();
		new Patch().fixNonResizableDlg(this);
	}

	/**
	 * Class ActionListModel is a ListModel which deals with ActionItem objects.
	 */
	class ActionListModel extends AbstractListModel
	{
		ActionItem[] items;
		/**
		 * Constructor for the ActionListModel.
		 *
		 * @param items  The action items backing the list.
		 */
		public ActionListModel(ActionItem[] items)
		{
			this.items = items;
		}


		/**
		 * This returns the value of an element in the list, given its position.
		 *
		 * @param idx  The position to get the value for.
		 * @return The value for the given position.
		 */
		public Object getElementAt(int idx)
		{
			return items[idx];
		}

		/**
		 * This returns the number of elements in the backing list.
		 *
		 * @return The number of elements in the backing list.
		 */
		public int getSize()
		{
			return items.length;
		}
	}

	/**
	 * Initialization of the controls.
	 *
	 * @exception Exception  Any exception initializing the controls.
	 */
	private void jbInit() throws Exception
	{
		contentPanel.setLayout(contentLayout);
		buttonPanel.setLayout(buttonLayout);

		messageLabel.setText(resourceManager.getString(strings[0]));

		okButton.setRolloverEnabled(true);
		okButton.setSelected(true);
		okButton.setText(resourceManager.getString(strings[3]));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed();
			}
		});
		cancelButton.setText(resourceManager.getString(strings[1]));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed();
			}
		});
		helpButton.setMnemonic(resourceManager.getString(strings[5]).charAt(0));
		helpButton.setText(resourceManager.getString(strings[2]));
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed();
			}
		});
		this.setResizable(false);
		this.setTitle(resourceManager.getString(strings[4]));
		actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		actionList.setVisibleRowCount(3);
		actionList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
				{
					selectedItem = (ActionItem)actionList.getSelectedValue();
					okButton.setEnabled(selectedItem != null);
				}
			}
		});
		listScrollPane.setViewportView(actionList);
		getContentPane().add(contentPanel);
		contentPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 11), 0, 0));
		contentPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 12, 6, 12), 0, 0));
		contentPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 12, 5, 11), 0, 0));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	/**
	 * Ok button select.
	 */
	void jButtonOK_actionPerformed()
	{
		confirmed = true;
		this.dispose();
	}

		/**
	 * Cancel button selected.
	 */
	void jButtonCancel_actionPerformed()
	{
		this.dispose();
	}

	/**
	 * Help button selected.
	 */
	void jButtonHelp_actionPerformed()
	{
		ResourceBundle rb = null;
		try
		{
			Trace.logInfo(strings[10], strings[7]);
			rb = ResourceBundle.getBundle(strings[11]);
			Trace.logInfo(strings[12], strings[9]);
		}
		catch (Exception e)
		{
			Trace.logError(strings[6], strings[13]);
		}
		if (rb != null)
		{
			LaunchBrowserHelp.showPage(rb.getString(strings[8]));
		}
	}

	private static final String[] strings;

	static
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++)
		{
			strings[idx] = decode(encoded[idx]);
		}
	}

	/**
	 * Reverses the XOR scrambling applied to the stored strings.
	 *
	 * @param encoded  The scrambled text.
	 * @return The plain, interned text.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++)
		{
			int key;
			switch (idx % 5)
			{
				case 0:
					key = 64;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 103;
					break;
			}
			chars[idx] = (char)(chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
}

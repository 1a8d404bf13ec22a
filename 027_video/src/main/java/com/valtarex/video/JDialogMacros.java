/*
 * Shows a dialog that lists an ApplianceSession's keyboard macros and lets the user run one (its
 * keystrokes are sent through the session), create, edit, copy or delete macros through modal
 * sub-dialogs, and filter the list to local, global or all macros. jbInit builds and wires the
 * components, each constructor then fills macroListModel, and every selection change goes through
 * setButtonState to enable the action buttons. The list model is the shared state that all
 * handlers work on: edits replace an entry in place, copies reload the whole list, and deletes
 * change the model on the event thread while saving from a worker thread. The deleting flag stops
 * button updates until that save has finished. All visible text and resource names are read
 * through resourceManager or built by the two string helpers at the end.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class JDialogMacros extends JDialogCentered
{

	/**
	 * Static, so it is looked up once and shared by every dialog instance and by the inner list
	 * renderer.
	 */
	static ResourceManager resourceManager = ResourceManager
			.getManager(decodeString(""));
	
	/**
	 * Category passed to Trace.logError by the delete worker thread and by the renderer's icon
	 * lookup.
	 */
	static String logCategory = decodeString("");
	
	JPanel mainPanel = new JPanel();
	JPanel topButtonPanel = new JPanel();
	JPanel contentPanel = new JPanel();
	JButton runButton = new JButton();
	JButton closeButton = new JButton();
	JPanel listPanel = new JPanel();
	JPanel buttonsPanel = new JPanel();
	JButton createButton = new JButton();
	JButton editButton = new JButton();
	JButton copyButton = new JButton();
	JButton deleteButton = new JButton();
	JButton helpButton = new JButton();
	JScrollPane listScrollPane = new JScrollPane();
	javax.swing.JList macroList = new javax.swing.JList();
	/**
	 * The model is the only source of what the list shows; every handler and the renderer cast its
	 * entries to KeyboardMacro, so only KeyboardMacro objects may be added.
	 */
	DefaultListModel macroListModel = new DefaultListModel();
	ApplianceSession session;
	GridBagLayout listPanelLayout = new GridBagLayout();
	GridBagLayout buttonsLayout = new GridBagLayout();
	GridBagLayout topButtonsLayout = new GridBagLayout();
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();
	JPanel labelPanel = new JPanel();
	JLabel titleLabel = new JLabel();
	GridBagLayout labelPanelLayout = new GridBagLayout();
	JPanel separatorPanel = new JPanel();
	/**
	 * Set once a delete is confirmed and cleared by the worker's final invokeLater; while it is
	 * set, selection events do not recompute button states.
	 */
	boolean deleting = false;
	/**
	 * When this is null or empty (always so with the second constructor), no close button is
	 * configured or placed. It is also handed to every sub-dialog and to Help.
	 */
	String helpId;
	JPanel radioPanel = new JPanel();
	JRadioButton viewLocalRadio = new JRadioButton();
	JRadioButton viewAllRadio = new JRadioButton();
	JRadioButton viewGlobalRadio = new JRadioButton();
	GridBagLayout radioLayout = new GridBagLayout();
	ButtonGroup viewButtonGroup = new ButtonGroup();
	TitledBorder listBorder;
	// Cached class used to look up the list icon resources
	static Class cachedClass;

	/**
	 * Requires a non-null session, because jbInit reads session.getApplication(). An exception
	 * from jbInit is only printed, so the dialog can still appear partly built. Run is made the
	 * default button so that Enter runs the selected macro.
	 */
	public JDialogMacros(java.awt.Frame parent, ApplianceSession session,
			String helpId)
	{
		super(parent, "", false);
		this.session = session;
		this.helpId = helpId;
		try
		{
			setResizable(true);
			jbInit();
			pack();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Loads local and global macros, matching the "all" radio button that jbInit preselects.
		FillListBoxWithMacros(true, true);

		getRootPane().setDefaultButton(runButton);
		macroList.requestFocus();

		setResizable(false);
	}
	
	/**
	 * Variant without a help id, so no close button; it fills the list through fillMacrosInList
	 * instead, and the boolean parameter is not read.
	 */
	public JDialogMacros(java.awt.Frame parent, ApplianceSession session, boolean dummyParam)
	{
		super(parent, "", false);
		this.session = session;
		try
		{
			setResizable(true);
			jbInit();
			pack();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		fillMacrosInList();

		getRootPane().setDefaultButton(runButton);
		macroList.requestFocus();

		setResizable(false);
	}

	/**
	 * Delegates with a null frame, session and help id.
	 */
	public JDialogMacros()
	{
		this(null, null, null);
	}

	/**
	 * Builds, labels and lays out every component and registers the listeners; session and helpId
	 * must already be assigned, since both decide which parts are built.
	 */
	void jbInit() throws Exception
	{
		listBorder = new TitledBorder(resourceManager.getString(decodeString("")));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		mainPanel.setLayout(mainLayout);
		setTitle(resourceManager.getString(decodeString("")));
		mainPanel.setMinimumSize(new Dimension(348, 405));
		mainPanel.setPreferredSize(new Dimension(348, 405));
		topButtonPanel.setLayout(this.topButtonsLayout);
		contentPanel.setLayout(contentLayout);
		runButton.setText(resourceManager
				.getString(decodeString("")));
		runButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRun_actionPerformed(e);
			}
		});
		if (helpId != null && helpId.length() > 0)
		{
			// Each mnemonic is the first character of a localized string; if that string is null
			// or empty, the button simply gets no mnemonic.
			String ClKey = resourceManager.getString(decodeString(""));
			if (ClKey != null && ClKey.length() > 0)
				closeButton.setMnemonic(ClKey.charAt(0));
			closeButton.setText(resourceManager.getString(decodeString("")));
			closeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonClose_actionPerformed(e);
				}
			});
		}
		listPanel.setLayout(listPanelLayout);
		buttonsPanel.setLayout(buttonsLayout);
		// Create, copy, delete and help start disabled until setButtonState sees a selection; edit
		// starts enabled and setButtonState never changes it.
		createButton.setEnabled(false);
		String ClKey = resourceManager
				.getString(decodeString(""));
		if (ClKey != null && ClKey.length() > 0)
			createButton.setMnemonic(ClKey.charAt(0));
		createButton.setText(resourceManager
				.getString(decodeString("")));
		createButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCreate_actionPerformed(e);
			}
		});
		ClKey = resourceManager
				.getString(decodeString(""));
		if (ClKey != null && ClKey.length() > 0)
			editButton.setMnemonic(ClKey.charAt(0));
		editButton.setText(resourceManager
				.getString(decodeString("")));
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEdit_actionPerformed(e);
			}
		});
		copyButton.setEnabled(false);
		ClKey = resourceManager
				.getString(decodeString(""));
		if (ClKey != null && ClKey.length() > 0)
			copyButton.setMnemonic(ClKey.charAt(0));

		copyButton.setText(resourceManager
				.getString(decodeString("")));
		copyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCopy_actionPerformed(e);
			}
		});
		deleteButton.setEnabled(false);
		ClKey = resourceManager
				.getString(decodeString(""));
		if (ClKey != null && ClKey.length() > 0)
			deleteButton.setMnemonic(ClKey.charAt(0));
		deleteButton.setText(resourceManager
				.getString(decodeString("")));
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDelete_actionPerformed(e);
			}
		});
		helpButton.setEnabled(false);
		ClKey = resourceManager
				.getString(decodeString(""));
		if (ClKey != null && ClKey.length() > 0)
			helpButton.setMnemonic(ClKey.charAt(0));
		helpButton.setText(resourceManager
				.getString(decodeString("")));
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed(e);
			}
		});
		listScrollPane.setMinimumSize(new Dimension(100, 160));
		listScrollPane.setPreferredSize(new Dimension(100, 210));
		macroList.setModel(macroListModel);
		macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Draws each macro as a label, with an icon unless the application is 1.
		macroList.setCellRenderer(new RendererListBoxIcon());
		// Any selection change recomputes the button states through jListMacros_valueChanged.
		macroList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
						{
							public void valueChanged(ListSelectionEvent e)
							{
								jListMacros_valueChanged(e);
							}
						});
		titleLabel.setText(resourceManager
				.getString(decodeString("")));
		labelPanel.setLayout(labelPanelLayout);
		separatorPanel.setBorder(BorderFactory.createEtchedBorder());
		separatorPanel.setMinimumSize(new Dimension(14, 2));
		separatorPanel.setPreferredSize(new Dimension(14, 2));
		radioPanel.setLayout(radioLayout);
		// "All" is preselected in every case, but the radios only get text, listeners, a border
		// and a place in the panel when the application is 2.
		viewAllRadio.setSelected(true);
		if (this.session.getApplication() == 2)
		{
			viewAllRadio
					.setText(resourceManager
							.getString(decodeString("")));
			viewAllRadio.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jRadioButtonViewAll_actionPerformed(e);
				}
			});
			viewLocalRadio.setText(resourceManager
					.getString(decodeString("")));
			viewLocalRadio.addActionListener(new java.awt.event.ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								jRadioButtonViewLocal_actionPerformed(e);
							}
						});
			viewGlobalRadio
					.setText(resourceManager
							.getString(decodeString("")));
			viewGlobalRadio.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jRadioButtonViewGlobal_actionPerformed(e);
				}
			});
			radioPanel.setBorder(listBorder);
		}

		getContentPane().add(mainPanel, decodeString(""));
		// mainPanel stacks the content in row 0 (which takes all extra space), the etched
		// separator in row 1 and the run/close strip in row 2.
		mainPanel.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));
		// With a close button, Run sits to its left with weight 0.5, which pushes both buttons to
		// the right edge; without one, Run alone carries the 11-pixel right inset.
		if (helpId != null && helpId.length() > 0)
		{
			topButtonPanel.add(closeButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
							12, 12, 11, 11), 0, 0));
			topButtonPanel.add(runButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
					, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
							12, 12, 11, 0), 0, 0));
		}
		else
		{
			topButtonPanel.add(runButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
					, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
							12, 12, 11, 11), 0, 0));
		}
		mainPanel.add(separatorPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12,
						12, 0, 11), 0, 0));
		// contentPanel grid: the title fills columns 1 and 2 of row 0, the list fills column 1 of
		// rows 1 and 2 and grows, the buttons go in column 2 of row 1, and the radios in column 2
		// of row 2.
		contentPanel.add(listPanel, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));
		// The buttons stack from create (row 0) to help (row 4), with a 12-pixel gap above each
		// one except create.
		buttonsPanel.add(helpButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12,
						0, 0, 0), 0, 0));
		buttonsPanel.add(deleteButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12,
						0, 0, 0), 0, 0));
		buttonsPanel.add(copyButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12,
						0, 0, 0), 0, 0));
		buttonsPanel.add(editButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12,
						0, 0, 0), 0, 0));
		buttonsPanel.add(createButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));
		contentPanel.add(radioPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(6, 0
						, 0, 0), 0, 0));
		if (this.session.getApplication() == 2)
		{
			radioPanel.add(viewAllRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3
							, 1, 0, 0), 0, 0));
			radioPanel.add(viewLocalRadio, new GridBagConstraints(0, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 1, 0, 0), 0, 0));
			radioPanel.add(viewGlobalRadio, new GridBagConstraints(0, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 1, 0, 0), 0, 0));
		}
		contentPanel.add(labelPanel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
						0, 0), 0, 0));
		labelPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12
						, 0, 0), 0, 0));
		mainPanel.add(topButtonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		listPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 12, 0, 0), 0, 0));
		listScrollPane.getViewport().add(macroList, null);
		contentPanel.add(buttonsPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 12, 0, 11), 0, 0));
		// The group keeps the three radios mutually exclusive even when they are not placed in the
		// panel.
		viewButtonGroup.add(viewAllRadio);
		viewButtonGroup.add(viewLocalRadio);
		viewButtonGroup.add(viewGlobalRadio);
	}

	/**
	 * Does nothing when there is no selection (index -1) or the entry is null.
	 */
	void jButtonRun_actionPerformed(ActionEvent e)
	{
		int index = macroList.getSelectedIndex();
		if (index >= 0)
		{
			KeyboardMacro macro = (KeyboardMacro) macroListModel.get(index);
			if (macro != null)
			{
				session.cmdSendMacroKeystrokes(macro);
			}
		}
	}

	void jButtonCreate_actionPerformed(ActionEvent e)
	{
		// setVisible blocks because the dialog is modal, so wasOkPressed is read only after the
		// user has closed it; passing a null macro puts it into create mode.
		JDialogCreateEditMacro createMacro = new JDialogCreateEditMacro((java.awt.Frame) getParent()
						, this.session, null, this.helpId);
		createMacro.setModal(true);
		createMacro.setVisible(true);
		if (!createMacro.wasOkPressed())
			return;

		// The new macro is appended to the end of the model whatever filter is selected; only
		// global macros are logged, with event code 32.
		macroListModel.addElement(createMacro.getMacro());
		if (createMacro.getMacro().isGlobalMacro())
			session.logEventMacro(32,
					createMacro.getMacro().getName(), createMacro.getMacro().getID());
	}

	void jButtonEdit_actionPerformed(ActionEvent e)
	{
		int index = macroList.getSelectedIndex();
		if (index >= 0)
		{
			KeyboardMacro macro = (KeyboardMacro) macroListModel.get(index);
			JDialogCreateEditMacro editMacro = new JDialogCreateEditMacro(
					(java.awt.Frame) getParent(), this.session, macro, this.helpId);
			editMacro.setModal(true);
			editMacro.setVisible(true);
			if (editMacro.wasOkPressed())
			{
				// After OK, the entry at the same index is swapped for the copy fetched by ID from
				// the persistent data, so the list shows what was saved. Reselecting the index
				// keeps the buttons enabled; editing entry 2 of 5 leaves the updated macro at
				// position 2.
				ApplianceSessionInfo currentData = session.getPersistentDataReference();
				macro = (KeyboardMacro) macroListModel.get(index);
				macroListModel.remove(index);
				macro = currentData.getMacro(macro.getID());
				macroListModel.add(index, macro);
				macroList.setSelectedIndex(index);
				if (macro.isGlobalMacro())
					session.logEventMacro(33,
							macro.getName(), macro.getID());
			}
		}
	}

	void jButtonCopy_actionPerformed(ActionEvent e)
	{
		int index = macroList.getSelectedIndex();
		if (index >= 0)
		{
			// The selected value is the same entry as index, since the list allows only a single
			// selection.
			KeyboardMacro macro = (KeyboardMacro) macroList.getSelectedValue();
			JDialogCopy copySettings = new JDialogCopy((java.awt.Frame) getParent(),
					macro, this.session, this.helpId);
			copySettings.setModal(true);
			copySettings.setVisible(true);
			// On OK, the list is rebuilt from every local and global macro in the persistent data.
			if (copySettings.wasOkPressed())
				fillMacrosInList();
		}
	}

	/**
	 * Asks for confirmation, then removes the selected macro from the list and from the persistent
	 * data, doing the save on a worker thread.
	 */
	void jButtonDelete_actionPerformed(ActionEvent e)
	{
		int index = macroList.getSelectedIndex();
		if (index < 0)
			return;

		Object msgParams[] = new Object[1];
		// The macro name fills the {0} placeholder of the localized confirmation message through
		// MessageFormat.
		msgParams[0] = ((KeyboardMacro) (macroListModel.get(index))).getName();

		final int response = JOptionPane.showConfirmDialog(this, MessageFormat
						.format(resourceManager.getString(decodeString("")), msgParams), resourceManager
				.getString(decodeString(""))
				, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Any answer other than Yes, including closing the confirmation box, cancels the delete.
		if (response != JOptionPane.YES_OPTION)
			return;

		this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		setButtonState();
		deleting = true;
		// Saving the data runs off the event thread; the list is changed on the event thread
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				ApplianceSessionInfo currentData = session.getPersistentDataReference();
				final KeyboardMacro[] removed = new KeyboardMacro[1];
				try
				{
					// invokeAndWait blocks the worker until the model change has run on the event
					// thread, so removed[0] is filled in before it is read. For example, deleting
					// index 1 of [A, B, C] leaves [A, C] with C selected; deleting the last entry
					// leaves nothing selected, because the index is then past the end.
					javax.swing.SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							removed[0] = (KeyboardMacro) macroListModel.get(index);
							macroListModel.remove(index);
							macroList.setSelectedIndex(index);
						}
					});
				}
				catch (Exception ex)
				{
					// On failure the worker stops before touching the persistent data.
					Trace.logError(logCategory, ex.getMessage(), ex);
					return;
				}
				KeyboardMacro macro = removed[0];
				// The removal is saved only after the list has changed; only global macros are
				// logged, with event code 34.
				currentData.removeMacro(macro);
				session.setPersistentData(currentData);
				if (macro.isGlobalMacro())
					session.logEventMacro(34,
							macro.getName(), macro.getID());

				// This is queued back on the event thread, and it clears the flag before calling
				// setButtonState so that the buttons reflect the new selection.
				javax.swing.SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						JDialogMacros.this.deleting = false;
						setButtonState();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				});
			}
		});
		thread.start();
	}

	void jButtonClose_actionPerformed(ActionEvent e)
	{
		// The dialog is disposed after it is hidden, which matches the DISPOSE_ON_CLOSE setting
		// used for the window's close box.
		setVisible(false);
		dispose();
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		Help.launchHelp(helpId, decodeString(""));
	}

	/**
	 * Selection events fired by the delete's own model changes are ignored until the worker resets
	 * the flag.
	 */
	void jListMacros_valueChanged(ListSelectionEvent e)
	{
		if (deleting)
			return;
		setButtonState();
	}

	/**
	 * The three radio handlers map to getMacros(local, global) as local only (true, false), all
	 * (true, true) and global only (false, true).
	 */
	void jRadioButtonViewLocal_actionPerformed(ActionEvent e)
	{
		FillListBoxWithMacros(true, false);
	}

	void jRadioButtonViewAll_actionPerformed(ActionEvent e)
	{
		FillListBoxWithMacros(true, true);
	}
	
	void jRadioButtonViewGlobal_actionPerformed(ActionEvent e)
	{
		FillListBoxWithMacros(false, true);
	}

	/**
	 * Fills the list with the local and/or global macros from the session's
	 * persistent data.
	 */
	private void FillListBoxWithMacros(boolean local, boolean global)
	{
		// The model is cleared first, so switching between filters replaces the entries instead of
		// piling them up.
		macroListModel.clear();

		KeyboardMacro[] macros = session.getPersistentData().getMacros(local, global);
		for (int i = 0; i < macros.length; i++)
		{
			macroListModel.addElement(macros[i]);
		}
	}

	/**
	 * Each call returns a newly built JLabel, so the renderer instance itself is never what gets
	 * painted.
	 */
	public class RendererListBoxIcon extends JLabel implements ListCellRenderer
	{

		public RendererListBoxIcon()
		{
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean bcellHasFocus)
		{
			// Any value that is not a KeyboardMacro yields null.
			if (!(value instanceof KeyboardMacro))
				return null;
			KeyboardMacro macro = (KeyboardMacro) value;
			JLabel label = null;
			// Application 1 gets plain text; every other application gets a global or local icon
			// to the left of the name.
			if (session.getApplication() != 1)
			{
				ImageIcon icon = null;
				if (macro.isGlobalMacro())
				{
					try
					{
						// The class is resolved once through loadClass and cached, and its
						// getResource call supplies the image URL. A NullPointerException is
						// logged and leaves icon null, which gives a label with text only.
						icon = new ImageIcon((cachedClass == null
								? (cachedClass = loadClass(decodeRendererString("")))
								: cachedClass).getResource(decodeRendererString("")));
					}
					catch (NullPointerException e)
					{
						Trace.logError(logCategory,e.getMessage(),e);
					}
				}
				else
				{
					try
					{
						icon = new ImageIcon((cachedClass == null
								? (cachedClass = loadClass(decodeRendererString("")))
								: cachedClass).getResource(decodeRendererString("")));
					}
					catch (NullPointerException e)
					{
						Trace.logError(logCategory,e.getMessage(),e);
					}
				}
				label = new JLabel(macro.getName(), icon, LEFT);
			}
			else
			{
				label = new JLabel(macro.getName());
			}

			label.setOpaque(true);
			// Fixed blue-on-white selection colours are used in place of the list's own colours,
			// and the focus flag is not read.
			label.setBackground(isSelected ? Color.blue : Color.white);
			label.setForeground(isSelected ? Color.white : Color.black);
			return label;
		}
	}

	/**
	 * Enables the create, copy, delete and help buttons from the current selection and the
	 * session's permissions; with no valid selection, all four are disabled.
	 */
	void setButtonState()
	{
		if (macroList.getSelectedIndex() >= 0)
		{
			// This bounds check covers a selection index that is no longer inside the model while
			// entries are being removed.
			if (macroList.getSelectedIndex() < macroListModel.size())
			{
				if (!((KeyboardMacro) macroListModel.get(macroList
						.getSelectedIndex())).isGlobalMacro())
				{
					// Create depends only on the connection being neither stealth nor passive, but
					// it is still disabled when nothing is selected.
					this.createButton.setEnabled(!session.isStealthConnection()
							&& !session.isPassiveConnection());
					copyButton.setEnabled(true);
					deleteButton.setEnabled(true);
					helpButton.setEnabled(true);
				}
				else
				{
					this.createButton.setEnabled(!session.isStealthConnection()
							&& !session.isPassiveConnection());
					// For global macros, copy and delete follow canUserEditGlobals; for local
					// macros, both are always enabled.
					copyButton.setEnabled(this.session.canUserEditGlobals());
					deleteButton.setEnabled(this.session.canUserEditGlobals());
					helpButton.setEnabled(true);
				}
				return;
			}
		}
		this.createButton.setEnabled(false);
		copyButton.setEnabled(false);
		deleteButton.setEnabled(false);
		helpButton.setEnabled(false);

	}

	/**
	 * Fills the list with all macros from the session's persistent data.
	 */
	private void fillMacrosInList()
	{
		macroListModel.removeAllElements();
		// This reads getPersistentDataReference, while FillListBoxWithMacros reads
		// getPersistentData; both request local and global macros here.
		KeyboardMacro[] macros = session.getPersistentDataReference().getMacros(
				true, true);
		for (int i = 0; i < macros.length; i++)
		{
			macroListModel.addElement(macros[i]);
		}
	}

	/**
	 * A ClassNotFoundException is rethrown as NoClassDefFoundError with the original exception as
	 * its cause, so callers need no checked handling.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Decodes an obfuscated string constant of this dialog.
	 */
	private static String decodeString(String s)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so the
		// pattern repeats every five characters: position 0 uses 112 and position 6 uses 56, since
		// 6 % 5 is 1. Applying the same function a second time restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Decodes an obfuscated string constant of the list renderer.
	 */
	private static String decodeRendererString(String s)
	{
		// This is the same position-modulo-5 XOR scheme with a different set of five keys, and it
		// is used only for the renderer's class and resource names.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 61;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}

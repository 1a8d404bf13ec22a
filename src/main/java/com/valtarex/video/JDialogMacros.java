/*
 * Shows the current appliance session's keyboard macros in a single-selection list and lets the
 * user run, create, edit, copy and delete them. Run sends the selected macro's keystrokes through
 * the session. Create, Edit and Copy open modal dialogs and update the list model only when OK was
 * pressed. Delete asks for confirmation, removes the entry on the event thread from a worker
 * thread, then deletes the macro from stored data or from the board depending on the application
 * type. setButtonState keeps the action buttons in step with the selection, the macro's scope and
 * the connection mode, and a shared flag pauses that work while a deletion runs. For the DSView
 * 3.1 application, three radio buttons filter the list to all, local or global macros.
 */
package com.valtarex.video;

import javax.swing.SwingConstants;
import javax.swing.ListCellRenderer;
import javax.swing.ImageIcon;
import java.awt.Component;
import java.awt.Color;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/*
 * JDialogMacros
 *
 * <p>Manages the macros for the current appliance and handles creation/editing/running
 *
 * @see         JDialogCreateEditMacro
 * @see         JDialogCopy
 * @see		  com.valtarex.video.KeyboardMacro
 *
 */

public class JDialogMacros extends JDialogCentered
{
    /**
     * Name of this class for use with tracing.
     */
    public final static String CNAME = "JDialogMacros";
    
    /**
     * Context for localization messaging
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	/**
	 * Programmatic Macro context, used for tracing
	 */
	static String TRACE_CONTEXT = "VideoViewerTrace";

	/**
	 * dialog components
	 */
	JPanel jPanelContent = new JPanel();
	JPanel jPanelDefaultButtons = new JPanel();
	JPanel jPanelComponents = new JPanel();
	JButton jButtonClose = new JButton();
	JButton jButtonHelp = new JButton();
	JPanel jPanelList = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonRun = new JButton();
	JButton jButtonCreate = new JButton();
	JButton jButtonEdit = new JButton();
	JButton jButtonDelete = new JButton();
	JButton jButtonCopy = new JButton();
	JScrollPane jScrollPaneList = new JScrollPane();
	/**
	 * The list shows exactly the entries of defaultListModelMacros, so a list index is used
	 * directly as a model index by Run, Edit, Delete and setButtonState.
	 */
	JList<KeyboardMacro> jListMacros = new JList<KeyboardMacro>();
    DefaultListModel<KeyboardMacro> defaultListModelMacros = new DefaultListModel<KeyboardMacro>();
	/**
	 * Must be non-null before jbInit runs, because jbInit and the renderer query its application
	 * type; it also supplies stored macros, connection mode and keystroke sending.
	 */
	ApplianceSession m_applianceSession;
	GridBagLayout gridBagLayoutList = new GridBagLayout();
	GridBagLayout gridBagLayoutButtons = new GridBagLayout();
	GridBagLayout gridBagLayoutDefaultButtons = new GridBagLayout();
	GridBagLayout gridBagLayoutContent = new GridBagLayout();
	GridBagLayout gridBagLayoutComponents = new GridBagLayout();
	JPanel jPanelTopLabel = new JPanel();
	JLabel jLabelDefinedMacros = new JLabel();
	GridBagLayout gridBagLayoutTopLabel = new GridBagLayout();
	JPanel jPanelSeparator = new JPanel();

	/**
	 * True from just before a deletion worker starts until its stored-data delete finishes; while
	 * true, selection events do not recompute button states.
	 */
	boolean m_bChangingListInSeparateThread = false;
	/**
	 * When null or empty, the Help button is neither wired nor added to the layout; the
	 * constructor that takes bGlobalAllowed leaves it null.
	 */
	String m_szHelpURL;
	JPanel jPanelView = new JPanel();
	JRadioButton jRadioButtonViewLocal = new JRadioButton();
	JRadioButton jRadioButtonViewAll = new JRadioButton();
	JRadioButton jRadioButtonViewGlobal = new JRadioButton();
	GridBagLayout gridBagLayoutView = new GridBagLayout();
	ButtonGroup buttonGroupView = new ButtonGroup();
	TitledBorder titledBorderView;
	/**
	 * Creates the dialog with a help URL and lists the sorted local and global macros.
	 */
	public JDialogMacros(Frame frame, ApplianceSession applianceSession, String szHelpURL)
	{
		// Modeless owner dialog with an empty title; jbInit sets the localized title later.
		super(frame, "", false);

		m_applianceSession = applianceSession;
		m_szHelpURL = szHelpURL;

		try
		{
            // The dialog is resizable only while it is laid out and packed; once the constructor
            // finishes, the user cannot resize it.
            setResizable(true);
			jbInit();
			pack();
		}
		catch (Exception ex)
		{
			// A layout failure is only printed, and construction continues with whatever
			// components were built.
			ex.printStackTrace();
		}
		// Loads both local and global macros, which matches the All radio button that jbInit
		// selects by default.
		FillListBoxWithMacros(true, true);
		// Pressing Enter activates Close.
		this.getRootPane().setDefaultButton(jButtonClose);
		jListMacros.requestFocus();
        setResizable(false);
	}

	/**
	 * Creates the dialog listing all macros from the session's persistent data.
	 */
	public JDialogMacros(Frame frame, ApplianceSession applianceSession, boolean bGlobalAllowed)
	{
		super(frame, "", false);

		m_applianceSession = applianceSession;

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
		// Unlike the other constructor, this fills the list unsorted, in the order the session's
		// stored data returns the macros.
		fillMacrosInList();
		this.getRootPane().setDefaultButton(jButtonClose);
		jListMacros.requestFocus();
        setResizable(false);
	}

	public JDialogMacros()
	{
		this(null, null, null);
	}

	//Component initialization
	void jbInit() throws Exception
	{
		// Must run after m_applianceSession and m_szHelpURL are assigned, since it branches on
		// both.
		titledBorderView = new TitledBorder(RES.getString("JDialogMacros_View"));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		jPanelContent.setLayout(gridBagLayoutContent);
		this.setTitle(RES.getString("JDialogMacros_Macros"));
		jPanelContent.setMinimumSize(new Dimension(348, 405));
		jPanelContent.setPreferredSize(new Dimension(348, 405));
		jPanelDefaultButtons.setLayout(gridBagLayoutDefaultButtons);
		jPanelComponents.setLayout(gridBagLayoutComponents);
		jButtonClose.setText(RES.getString("JDialogMacros_Close"));
		jButtonClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonClose_actionPerformed(e);
			}
		});
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			String szMnemonic = RES.getString("JDialogMacros_Help_Mnemonic");
			// The mnemonic is the first character of the localized string; a null or empty string
			// leaves the button without one.
			if (szMnemonic != null && szMnemonic.length() > 0)
				jButtonHelp.setMnemonic(szMnemonic.charAt(0));
			jButtonHelp.setText(RES.getString("JDialogMacros_Help"));
			jButtonHelp.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonHelp_actionPerformed(e);
				}
			});
		}
		jPanelList.setLayout(gridBagLayoutList);
		jPanelButtons.setLayout(gridBagLayoutButtons);
		// Run, Edit, Delete and Copy start disabled, and setButtonState enables them once a macro
		// is selected.
		jButtonRun.setEnabled(false);
		String szMnemonic = RES.getString("JDialogMacros_Run_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonRun.setMnemonic(szMnemonic.charAt(0));
		jButtonRun.setText(RES.getString("JDialogMacros_Run"));
		jButtonRun.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRun_actionPerformed(e);
			}
		});
		szMnemonic = RES.getString("JDialogMacros_Create_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonCreate.setMnemonic(szMnemonic.charAt(0));
		jButtonCreate.setText(RES.getString("JDialogMacros_Create_"));
		jButtonCreate.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCreate_actionPerformed(e);
			}
		});
		jButtonEdit.setEnabled(false);
		szMnemonic = RES.getString("JDialogMacros_Edit_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonEdit.setMnemonic(szMnemonic.charAt(0));
		jButtonEdit.setText(RES.getString("JDialogMacros_Edit"));
		jButtonEdit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEdit_actionPerformed(e);
			}
		});
		jButtonDelete.setEnabled(false);
		szMnemonic = RES.getString("JDialogMacros_Delete_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonDelete.setMnemonic(szMnemonic.charAt(0));
		jButtonDelete.setText(RES.getString("JDialogMacros_Delete"));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonCopy.setEnabled(false);
		szMnemonic = RES.getString("JDialogMacros_Copy_Mnemonic");
		if (szMnemonic != null && szMnemonic.length() > 0)
			jButtonCopy.setMnemonic(szMnemonic.charAt(0));
		jButtonCopy.setText(RES.getString("JDialogMacros_Copy_"));
		jButtonCopy.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCopy_actionPerformed(e);
			}
		});
		jScrollPaneList.setMinimumSize(new Dimension(100, 160));
		jScrollPaneList.setPreferredSize(new Dimension(100, 210));
		jListMacros.setModel(defaultListModelMacros);
		// Single selection means getSelectedIndex names the one macro every action button works
		// on.
		jListMacros.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The renderer keeps this dialog so it can read the session's application type for each
		// cell.
		jListMacros.setCellRenderer(new RendererListBoxIcon(this));
		jListMacros.addListSelectionListener(new javax.swing.event.ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				jListMacros_valueChanged(e);
			}
		});
		jLabelDefinedMacros.setText(RES.getString("JDialogMacros_Defined_Macros"));
		jPanelTopLabel.setLayout(gridBagLayoutTopLabel);
		jPanelSeparator.setBorder(BorderFactory.createEtchedBorder());
		jPanelSeparator.setMinimumSize(new Dimension(14, 2));
		jPanelSeparator.setPreferredSize(new Dimension(14, 2));
		jPanelView.setLayout(gridBagLayoutView);
		// All is preselected for every application type, even when the radio buttons are not
		// shown.
		jRadioButtonViewAll.setSelected(true);
		// Only DSView 3.1 gets radio button labels, listeners and the titled border; elsewhere the
		// buttons are never added, so jPanelView stays empty.
		if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
		{
			jRadioButtonViewAll.setText(RES.getString("JDialogMacros_All_Macros"));
			jRadioButtonViewAll.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jRadioButtonViewAll_actionPerformed(e);
				}
			});
			jRadioButtonViewLocal.setText(RES.getString("JDialogMacros_Local_Macros"));
			jRadioButtonViewLocal.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jRadioButtonViewLocal_actionPerformed(e);
				}
			});
			jRadioButtonViewGlobal.setText(RES.getString("JDialogMacros_Global_Macros"));
			jRadioButtonViewGlobal.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jRadioButtonViewGlobal_actionPerformed(e);
				}
			});
			jPanelView.setBorder(titledBorderView);
		}
		getContentPane().add(jPanelContent, BorderLayout.CENTER);
		// The content panel is one column: components in row 0, the separator in row 1 and the
		// Close/Help row in row 2.
		jPanelContent.add(jPanelComponents, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
		    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		if (m_szHelpURL != null && m_szHelpURL.length() > 0)
		{
			// With Help present, Close sits at x 0 with weight 0.5 anchored east and Help at x 1,
			// so both end up at the right; Close's right inset is 0 because Help supplies the gap.
			jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0
			    , 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12
			    , 11, 11), 0, 0));
			jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.5
			    , 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12
			    , 11, 0), 0, 0));
		}
		else
		{
			jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.5
			    , 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12
			    , 11, 11), 0, 0));
		}
		jPanelContent.add(jPanelSeparator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
		jPanelComponents.add(jPanelList, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
		    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The buttons are added in reverse, but gridy sets the order top to bottom: Run 0, Create
		// 1, Edit 2, Delete 3, Copy 4.
		jPanelButtons.add(jButtonCopy, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonEdit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0)
		    , 0, 0));
		jPanelButtons.add(jButtonCreate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0)
		    , 0, 0));
		jPanelButtons.add(jButtonRun, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
		    0), 0, 0));
		// The view panel sits under the buttons in column 2, row 2, beside the list, which spans
		// rows 1 to 2 in column 1.
		jPanelComponents.add(jPanelView, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
		    , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0
		    , 0));
		if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
		{
			jPanelView.add(jRadioButtonViewAll, new GridBagConstraints(0, 0, 1, 1, 0.0
			    , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 1, 0, 0)
			    , 0, 0));
			jPanelView.add(jRadioButtonViewLocal, new GridBagConstraints(0, 1, 1, 1, 0.0
			    , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0)
			    , 0, 0));
			jPanelView.add(jRadioButtonViewGlobal, new GridBagConstraints(0, 2, 1, 1, 0.0
			    , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0)
			    , 0, 0));
		}
		// The label row spans columns 1 and 2 above both the list and the button column.
		jPanelComponents.add(jPanelTopLabel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
		    , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0
		    , 0), 0, 0));
		jPanelTopLabel.add(jLabelDefinedMacros, new GridBagConstraints(0, 0, 1, 1, 0.5
		    , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0)
		    , 0, 0));
		jPanelContent.add(jPanelDefaultButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)
		    , 0, 0));
		jPanelList.add(jScrollPaneList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
		    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0
		    , 0));
		jScrollPaneList.getViewport().add(jListMacros, null);
		jPanelComponents.add(jPanelButtons, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
		    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0
		    , 11), 0, 0));
		// All three buttons are grouped so that only one can be selected, whether or not they are
		// displayed.
		buttonGroupView.add(jRadioButtonViewAll);
		buttonGroupView.add(jRadioButtonViewLocal);
		buttonGroupView.add(jRadioButtonViewGlobal);
	}

	void jButtonRun_actionPerformed(ActionEvent e)
	{
		// Returns -1 when nothing is selected, which the check below turns into a no-op.
		int iSelectedIndex = jListMacros.getSelectedIndex();
		if (iSelectedIndex >= 0)
		{
			KeyboardMacro kbMacro = null;
			kbMacro = defaultListModelMacros.get(iSelectedIndex);
			if (kbMacro != null)
			{
				// The Run button is enabled only when the connection is neither stealth nor
				// passive, so this path runs only on such connections.
				m_applianceSession.cmdSendMacroKeystrokes(kbMacro);
			}
		}
	}

	void jButtonCreate_actionPerformed(ActionEvent e)
	{
		// Passing a null macro puts the dialog in create mode; since it is modal, setVisible
		// blocks until it closes.
		JDialogCreateEditMacro dialogCreateMacro = new JDialogCreateEditMacro((Frame)getParent(),
			 m_applianceSession, null, m_szHelpURL);
		dialogCreateMacro.setModal(true);
		dialogCreateMacro.setVisible(true);
		if (dialogCreateMacro.wasOkPressed())
		{
			// The new macro is appended, not sorted, and it appears whichever view filter is
			// active until the list is next rebuilt.
			defaultListModelMacros.addElement(dialogCreateMacro.getMacro());
			// Only the creation of global macros is logged as an event.
			if (dialogCreateMacro.getMacro().isGlobalMacro() )
            {
				m_applianceSession.logEventMacro(
                	ApplianceSessionInfo.EVENT_GLOBAL_MACRO_ADDED, 
                    dialogCreateMacro.getMacro().getName(),
                    dialogCreateMacro.getMacro().getID());
            }
		}
	}

	void jButtonEdit_actionPerformed(ActionEvent e)
	{
		int iSelectedIndex = jListMacros.getSelectedIndex();
		if (iSelectedIndex >= 0)
		{
			KeyboardMacro kbMacro = defaultListModelMacros.get(iSelectedIndex);
			JDialogCreateEditMacro dialogEditMacro = new JDialogCreateEditMacro((Frame)getParent(),
			    m_applianceSession, kbMacro, m_szHelpURL);
			dialogEditMacro.setModal(true);
			dialogEditMacro.setVisible(true);
			if (dialogEditMacro.wasOkPressed())
			{
                // The replacement is read back from stored data by the old entry's ID, so the list
                // shows the stored result of the edit rather than the object handed to the dialog.
                ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
				KeyboardMacro oldMacro = defaultListModelMacros.get(iSelectedIndex);
				// Removing and reinserting at the same index keeps the macro in place; reselecting
				// it then triggers setButtonState through the selection listener.
				defaultListModelMacros.remove(iSelectedIndex);
                KeyboardMacro newMacro = asi.getMacro(oldMacro.getID());
				defaultListModelMacros.add(iSelectedIndex, newMacro);
				jListMacros.setSelectedIndex(iSelectedIndex);
                	if (newMacro.isGlobalMacro() )
					m_applianceSession.logEventMacro(
                    		ApplianceSessionInfo.EVENT_GLOBAL_MACRO_MODIFIED,
                        	newMacro.getName(),
                        	newMacro.getID());
			}
		}
	}

	void jButtonCopy_actionPerformed(ActionEvent e)
	{
		if (jListMacros.getSelectedIndex() >= 0)
		{
			KeyboardMacro macroCopy = jListMacros.getSelectedValue();
			JDialogCopy dialogCopy = new JDialogCopy((Frame)getParent(), macroCopy,
			    m_applianceSession, m_szHelpURL);
			dialogCopy.setModal(true);
			dialogCopy.setVisible(true);
			// On OK, the list is rebuilt from the radio state: All gives (true, true), Local gives
			// (true, false) and Global gives (false, true).
			if (dialogCopy.wasOkPressed())
				FillListBoxWithMacros(!jRadioButtonViewGlobal.isSelected(),
				    !jRadioButtonViewLocal.isSelected());
		}
	}

	void jButtonDelete_actionPerformed(ActionEvent e)
	{
		int iSelectedIndex = jListMacros.getSelectedIndex();
		if (iSelectedIndex >= 0)
		{
			// The macro's name fills placeholder {0} of the localized confirmation text through
			// MessageFormat.
			Object[] arrayParams =
			{
				defaultListModelMacros.get(iSelectedIndex).getName()
			};
			int iOption = JOptionPane.showConfirmDialog(this,
			    MessageFormat.format(RES.getString("JDialogMacros_Delete_Confirm"), arrayParams),
			    RES.getString("JDialogMacros_Delete_Macro_Title"), JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE);
			if (iOption == JOptionPane.YES_OPTION)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setButtonState();
				// Set before the worker starts, so selection events caused by removing the row do
				// not recompute the buttons.
				m_bChangingListInSeparateThread = true;
				Thread threadDelete = new Thread(new Runnable()
				{
					// setIndex captures the index chosen at click time and returns the runnable,
					// so the worker removes that row even if the selection changes later.
					int index;
					public Runnable setIndex(int i)
					{
						this.index = i;
						return this;
					}
					public void run()
					{
						final KeyboardMacro[] removed = new KeyboardMacro[1];
						try
						{
							// The model is read and changed on the event thread, and invokeAndWait
							// holds the worker until that is done; the one-element array carries
							// the removed macro back out.
							SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									removed[0] = defaultListModelMacros.get(index);
									defaultListModelMacros.remove(index);
									setCursor(Cursor.getDefaultCursor());
								}
							});
						}
						catch (Exception ex)
						{
							// If the event-thread step throws or the wait is interrupted, the
							// error is logged and the worker returns before touching stored data
							// or logging the event.
							Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
							return;
						}
						KeyboardMacro macro = removed[0];
						// Outside DSView 3.1 the macro is deleted from local stored data, but only
						// on a non-passive connection; DSView 3.1 deletes it from the board,
						// passing whether the Local view is selected.
						if (m_applianceSession.getApplication() != ApplianceSession.PROJECT_DSVIEW_31)
						{
							if(!m_applianceSession.isPassiveConnection())
								m_applianceSession.getPersistentDataReference().deleteMacroLocal(
									macro.getID());
						}
						else
							m_applianceSession.deleteMacroFromBoard(macro, jRadioButtonViewLocal.isSelected());
						// Cleared only after the stored delete, then button states are recomputed
						// on the event thread for the new selection.
						m_bChangingListInSeparateThread = false;
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								setButtonState();
							}
						});
						// Logging of deleted global macros runs on the worker thread after the
						// delete.
						if (macro.isGlobalMacro())
							m_applianceSession.logEventMacro(
                            	ApplianceSessionInfo.EVENT_GLOBAL_MACRO_DELETED, 
                                macro.getName(),
                                macro.getID());
					}
				}.setIndex(iSelectedIndex));
				threadDelete.start();
			}
		}
	}

	void jButtonClose_actionPerformed(ActionEvent e)
	{
		// Hides and then releases the dialog; the title-bar close has the same effect through
		// DISPOSE_ON_CLOSE.
		setVisible(false);
		dispose();
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// Opens help at the stored URL with the macros topic ID.
		Help.launchHelp(m_szHelpURL, "IDH_MACROS");
	}

	void jListMacros_valueChanged(ListSelectionEvent e)
	{
		// We don't want to do anything if we are in the middle of rebuilding the index
		// and we trigger a new event
		if (!m_bChangingListInSeparateThread)
			setButtonState();
	}

	void jRadioButtonViewLocal_actionPerformed(ActionEvent e)
	{
		// Local view: local macros only.
		FillListBoxWithMacros(true, false);
	}

	void jRadioButtonViewAll_actionPerformed(ActionEvent e)
	{
		FillListBoxWithMacros(true, true);
	}

	void jRadioButtonViewGlobal_actionPerformed(ActionEvent e)
	{
		// Global view: global macros only.
		FillListBoxWithMacros(false, true);
	}

	/**
	 * Load up the macros list box with the macros sorted by name
	 */
	private void FillListBoxWithMacros(boolean bLocal, boolean bGlobal)
	{
		// The model is cleared first, so the list holds only the newly filtered set.
		defaultListModelMacros.clear();
		KeyboardMacro macros[] = null;
		macros =
		    m_applianceSession.getPersistentData().getMacros(bLocal, bGlobal);
		// The Collator for the default locale compares names by locale rules rather than by raw
		// char values.
		Collator coll = Collator.getInstance();
		// put all macros in a vector for sorting purposes
		Vector<KeyboardMacro>temp = new Vector<KeyboardMacro>();
		for (int i = 0; i < macros.length; i++)
		{
			temp.add(macros[i]);
		}
		// yes, its a bubble sort.  we should probably do this a smarter way.
		for (int i = 0; i < temp.size()-1; i++)
		{
		  // Each outer pass swaps every adjacent out-of-order pair; n-1 passes sort n names.
		  // Example: "b","a","c": pass one swaps b and a to give "a","b","c", and b before c
		  // stays.
		  for (int l = 0; l < temp.size()-1; l++)
		  {
 			if (coll.compare(temp.get(l).getName(), temp.get(l+1).getName()) > 0 )
			{
		      KeyboardMacro m = temp.get(l);
		      temp.setElementAt(temp.get(l+1), l);
		      temp.setElementAt(m, l+1);
			}
		  }
		}
		// Copies the sorted vector into the model; an empty macro array leaves the list empty,
		// since every loop bound is then 0 or -1.
		for (int i = 0; i < macros.length; i++)
		{
			defaultListModelMacros.addElement(temp.get(i));
		}
	}

	void setButtonState()
	{
		// A selection of -1, or an index past the end of the model (such as right after a row is
		// removed), disables all four actions.
		if (jListMacros.getSelectedIndex() >= 0 &&
		    jListMacros.getSelectedIndex() < defaultListModelMacros.size())
		{
			if (!(defaultListModelMacros.get(jListMacros.getSelectedIndex())).isGlobalMacro())
			{
				// Run needs a connection that is neither stealth nor passive; a local macro may
				// always be edited, deleted or copied.
				jButtonRun.setEnabled(!m_applianceSession.isStealthConnection() &&
				    !m_applianceSession.isPassiveConnection());
				jButtonEdit.setEnabled(true);
				jButtonDelete.setEnabled(true);
				jButtonCopy.setEnabled(true);
			}
			else
			{
				jButtonRun.setEnabled(!m_applianceSession.isStealthConnection() &&
				    !m_applianceSession.isPassiveConnection());
				// A global macro may be edited or deleted only when the session allows the user to
				// edit globals; copying is always allowed.
				jButtonEdit.setEnabled(m_applianceSession.canUserEditGlobals());
				jButtonDelete.setEnabled(m_applianceSession.canUserEditGlobals());
				jButtonCopy.setEnabled(true);
			}
		}
		else
		{
			jButtonRun.setEnabled(false);
			jButtonEdit.setEnabled(false);
			jButtonDelete.setEnabled(false);
			jButtonCopy.setEnabled(false);
		}
	}

	/**
	 * get all macros in appliance and show them in list.
	 */
	private void fillMacrosInList()
	{
		// Shows macros in the order stored data returns them, with no sorting or view filter.
		defaultListModelMacros.removeAllElements();
		ApplianceSessionInfo applianceSessionInfo =
		    m_applianceSession.getPersistentDataReference();
		KeyboardMacro[] macros = applianceSessionInfo.getMacros(true, true);
		for (int i = 0; i < macros.length; i++)
			defaultListModelMacros.addElement(macros[i]);
	}

    // nested here from JDialogMacros$RendererListBoxIcon.java
    static class RendererListBoxIcon extends JLabel
    implements ListCellRenderer
{

  public RendererListBoxIcon(JDialogMacros dialog)
  {
    super();
    this.dialog = dialog;
    // Opaque so that the background colour set on a label is painted.
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    
    // Values that are not KeyboardMacro instances are rendered as null.
    if (!(value instanceof KeyboardMacro))
    {
      return null;
    }
    
    KeyboardMacro mac = (KeyboardMacro) value;
    // Both branches below replace this with a fresh JLabel, so each cell is painted by a new label
    // rather than by this renderer.
    JLabel itemForPainting = this;

    // The Nautilus application shows names only; every other application adds an icon chosen by
    // the macro's global or local scope.
    if (dialog.m_applianceSession.getApplication() != ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
    {
      // choose an icon based on whether the macro is global or local
      ImageIcon ii = null;
      if (mac.isGlobalMacro())
      {
        String sSource = decodeString("");
        try
        {
          // If this throws NullPointerException, the error is logged and ii stays null, so the
          // cell is drawn with no icon.
          ii = new ImageIcon(JDialogMacros.class.getResource((sSource)));
        }
        catch (NullPointerException e)
        {
          Trace.logError(JDialogMacros.TRACE_CONTEXT, e.getMessage(), e);
        }
      }
      else
      {
        String sSource = decodeString("");
        try
        {
          ii = new ImageIcon(JDialogMacros.class.getResource((sSource)));
        }
        catch (NullPointerException e)
        {
          Trace.logError(JDialogMacros.TRACE_CONTEXT, e.getMessage(), e);
        }
      }
      itemForPainting = new JLabel(mac.getName(), ii, SwingConstants.LEFT);
    }
    else
    {
      itemForPainting = new JLabel(mac.getName());
    }
    
    itemForPainting.setOpaque(true);
    // Selection colours are fixed blue and white and depend only on isSelected, not on the list's
    // own colours.
    itemForPainting.setBackground((isSelected ? Color.blue : Color.white));
    itemForPainting.setForeground((isSelected ? Color.white : Color.black));
    return itemForPainting;
  }

  // Unscrambles an encoded string constant
  private static String decodeString(String s)
  {
    // Each character is XORed with a key picked by its position modulo 5, so the same five-key
    // cycle repeats every five characters; applying it twice returns the input.
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 22;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 24;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }

  /**
   * Lets each cell render read the dialog's session to choose the icon style.
   */
  private final JDialogMacros dialog;
}
}

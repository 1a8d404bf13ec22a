package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class JDialogAbout extends JDialogCentered
{
	JPanel mainPanel = new JPanel();
	JPanel cardPanel = new JPanel();
	JPanel aboutPanel = new JPanel();
	JLabel iconLabel = new JLabel();
	JLabel productLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel copyrightLabel = new JLabel();
	JWrappingLabel descriptionLabel = new JWrappingLabel();
	JWrappingLabel noticeLabel = new JWrappingLabel();
	JWrappingLabel extraLabel = new JWrappingLabel();
	JPanel separatorPanel = new JPanel();
	GridBagLayout aboutLayout = new GridBagLayout();
	JPanel tabPanel = new JPanel();
	JTabbedPane tabbedPane = new JTabbedPane();
	GridBagLayout tabPanelLayout = new GridBagLayout();
	JPanel versionPanel = new JPanel();
	JScrollPane versionScrollPane = new JScrollPane();
	JTableValtarex versionTable = new JTableValtarex();
	GridBagLayout versionLayout = new GridBagLayout();
	JPanel packagesPanel = new JPanel();
	JScrollPane packagesScrollPane = new JScrollPane();
	JTableValtarex packagesTable = new JTableValtarex();
	GridBagLayout packagesLayout = new GridBagLayout();
	JPanel propertiesPanel = new JPanel();
	JScrollPane propertiesScrollPane = new JScrollPane();
	GridBagLayout propertiesLayout = new GridBagLayout();
	JTableValtarex propertiesTable = new JTableValtarex();
	JButton okButton = new JButton();
	JPanel gcPanel = new JPanel();
	JLabel gcTitleLabel = new JLabel();
	JLabel gcDescriptionLabel = new JLabel();
	JLabel gcNoteLabel = new JLabel();
	JButton forceGcButton = new JButton();
	/**
	 * These read-only memory figures and the bar below are written by
	 * JDialogAbout$ThreadUpdate$RunnableShowMemory, which reaches them through the update thread's
	 * dialog field.
	 */
	JTextFieldValtarex usedMemoryField = new JTextFieldValtarex();
	JTextFieldValtarex totalMemoryField = new JTextFieldValtarex();
	GridBagLayout gcLayout = new GridBagLayout();
	JProgressBar memoryBar = new JProgressBar();
	static ResourceManager resourceManager;
	/**
	 * The three models get this dialog at construction and are bound to their tables in the
	 * constructor, after jbInit has run.
	 */
	private JDialogAbout$AbstractTableModelVersion versionModel = new JDialogAbout$AbstractTableModelVersion(this);
	private JDialogAbout$AbstractTableModelPackages packagesModel = new JDialogAbout$AbstractTableModelPackages(this);
	private JDialogAbout$AbstractTableModelSystemProperties propertiesModel = new JDialogAbout$AbstractTableModelSystemProperties(this);
	/**
	 * Null until the first shift-click shows the tabs; closeDialog stops it and sets it back to
	 * null.
	 */
	ThreadContinuous updateThread = null;
	private static final String copyrightNotice;
	GridBagLayout mainLayout = new GridBagLayout();
	CardLayout spareCardLayout = new CardLayout();
	/**
	 * Switches cardPanel between the about card and the tab card; panelComponents_mousePressed
	 * drives it with first and next.
	 */
	CardLayout cardLayout = new CardLayout();
	JPanel infoPanel = new JPanel();
	GridBagLayout infoLayout = new GridBagLayout();
	JPanel versionInfoPanel = new JPanel();
	GridBagLayout versionInfoLayout = new GridBagLayout();

	public JDialogAbout(Frame frame, String sTitle)
	{
		this(frame, sTitle, true);
	}

	/**
	 * Non-modal, ownerless and with an empty title; main uses it to show the dialog on its own.
	 */
	public JDialogAbout()
	{
		this(null, "", false);
	}

	/// Constructor
	private JDialogAbout(Frame frame, String sTitle, boolean modal)
	{
		super(frame, sTitle, modal);
		try
		{
			// The components must exist before the models, icon and texts below are set on them.
			jbInit();
			versionTable.setModel(versionModel);
			packagesTable.setModel(packagesModel);
			propertiesTable.setModel(propertiesModel);
			// Without a branded image the icon label is hidden rather than left empty.
			ImageIcon icon = AVWorksBranding.getImage(strings[3], null);
			if (icon == null) {
				iconLabel.setVisible(false);
			} else {
				iconLabel.setIcon(icon);
			}
			String value = AVWorksBranding.getProductName();
			// An empty product name keeps the placeholder text jbInit set.
			if (value.length() > 0) {
				productLabel.setText(value);
			}
			try
			{
				File jarFile = new File(strings[0]);
				Manifest manifest = new JarFile(jarFile).getManifest();
				// The version is looked up in the main section first; only if it is absent are the
				// per-entry sections scanned, and the first one holding the second attribute name
				// wins.
				value = manifest.getMainAttributes().getValue(strings[1]);
				if (value == null)
				{
					Iterator i = manifest.getEntries().values().iterator();
					while (i.hasNext())
					{
						Attributes attributes = (Attributes)i.next();
						value = attributes.getValue(strings[2]);
						if (value != null)
							break;
					}
				}
				versionLabel.setText(strings[7] + value);
				copyrightLabel.setText(copyrightNotice);
			}
			catch (Exception ex)
			{
				versionLabel.setText(strings[9]);
				copyrightLabel.setText("");
			}
			Font font = getFont();
			// The texts use 90% of the dialog font: a 12-point font gives 10.8 points.
			Font small = font.deriveFont(font.getSize() * 0.9f);
			descriptionLabel.setFont(small);
			descriptionLabel.setText(resourceManager.getString(strings[8]));
			descriptionLabel.setRows(3);
			descriptionLabel.setColumns(1);
			noticeLabel.setFont(small);
			noticeLabel.setText(resourceManager.getString(strings[5]));
			noticeLabel.setRows(2);
			noticeLabel.setColumns(1);
			// The extra text is shown only when the branding flag is set; otherwise it stays
			// hidden as jbInit left it.
			if (AVWorksBranding.getBoolean(strings[6], false))
			{
				extraLabel.setFont(small);
				extraLabel.setText(resourceManager.getString(strings[4]));
				extraLabel.setVisible(true);
				extraLabel.setRows(2);
				extraLabel.setColumns(1);
			}
			// The tab card starts hidden; only a shift-click shows it.
			tabPanel.setVisible(false);
			pack();
			// Escape closes through closeDialog, and the default button makes Enter press OK.
			addKeyListener(new JDialogAbout$KeyAdapterEscape(this));
			getRootPane().setDefaultButton(okButton);
			okButton.requestFocus();
		}
		catch(Exception e)
		{
			// A failure here is only printed; the dialog is still created with whatever was set
			// before it.
			e.printStackTrace();
		}
	}

	// Component initialization
	void jbInit() throws Exception
	{
		aboutPanel.setLayout(aboutLayout);
		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		productLabel.setHorizontalAlignment(SwingConstants.CENTER);
		productLabel.setText(strings[12]);
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setText(strings[11]);
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setText(strings[24]);
		descriptionLabel.setAlignmentX(2.0F);
		descriptionLabel.setText(strings[10]);
		noticeLabel.setAlignmentX(2.0F);
		noticeLabel.setText(strings[17]);
		extraLabel.setAlignmentX(2.0F);
		extraLabel.setText(strings[21]);
		extraLabel.setVisible(false);
		separatorPanel.setBorder(BorderFactory.createEtchedBorder());
		separatorPanel.setMinimumSize(new Dimension(14, 2));
		separatorPanel.setPreferredSize(new Dimension(14, 2));
		tabPanel.setLayout(tabPanelLayout);
		versionPanel.setLayout(versionLayout);
		versionScrollPane.setPreferredSize(new Dimension(400, 120));
		packagesPanel.setLayout(packagesLayout);
		packagesScrollPane.setPreferredSize(new Dimension(400, 120));
		propertiesPanel.setLayout(propertiesLayout);
		propertiesScrollPane.setPreferredSize(new Dimension(400, 120));
		okButton.setText(resourceManager.getString(strings[20]));
		okButton.addActionListener(new JDialogAbout$ActionListenerOkButton(this));
		gcPanel.setLayout(gcLayout);
		gcTitleLabel.setText(strings[26]);
		gcDescriptionLabel.setText(strings[25]);
		gcNoteLabel.setText(strings[13]);
		forceGcButton.setText(strings[15]);
		forceGcButton.addActionListener(new JDialogAbout$ActionListenerForceGcButton(this));
		usedMemoryField.setOpaque(false);
		usedMemoryField.setEditable(false);
		totalMemoryField.setOpaque(false);
		totalMemoryField.setEditable(false);
		memoryBar.setStringPainted(true);
		// One listener is shared by the dialog and most of its panels and labels, so a shift-click
		// on any of them toggles the cards.
		JDialogAbout$MouseAdapterPanelComponents mouseListener = new JDialogAbout$MouseAdapterPanelComponents(this);
		aboutPanel.addMouseListener(mouseListener);
		descriptionLabel.addMouseListener(mouseListener);
		noticeLabel.addMouseListener(mouseListener);
		extraLabel.addMouseListener(mouseListener);
		tabPanel.addMouseListener(mouseListener);
		packagesPanel.addMouseListener(mouseListener);
		propertiesPanel.addMouseListener(mouseListener);
		versionPanel.addMouseListener(mouseListener);
		gcPanel.addMouseListener(mouseListener);
		versionScrollPane.addMouseListener(mouseListener);
		addMouseListener(mouseListener);
		// Closing by the window button also goes through closeDialog, so the update thread is
		// stopped there too.
		addWindowListener(new JDialogAbout$WindowAdapterDialog(this));
		mainPanel.setLayout(mainLayout);
		cardPanel.setLayout(cardLayout);
		infoPanel.setLayout(infoLayout);
		versionInfoPanel.setLayout(versionInfoLayout);
		// cardPanel holds two cards named by table entries, the about card added first and the tab
		// card second, which is the order cardLayout.first and next rely on.
		mainPanel.add(cardPanel,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		cardPanel.add(aboutPanel, strings[22]);
		aboutPanel.add(infoPanel,          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
		infoPanel.add(iconLabel,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		infoPanel.add(versionInfoPanel,      new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		versionInfoPanel.add(productLabel,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		versionInfoPanel.add(versionLabel,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		versionInfoPanel.add(copyrightLabel,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		aboutPanel.add(descriptionLabel,  new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		aboutPanel.add(noticeLabel,  new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		aboutPanel.add(extraLabel,  new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		aboutPanel.add(separatorPanel,  new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
		cardPanel.add(tabPanel, strings[23]);
		tabPanel.add(tabbedPane,   new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		// Four tabs in order: version, packages, properties and the memory panel.
		tabbedPane.add(versionPanel,  strings[14]);
		versionPanel.add(versionScrollPane,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		tabbedPane.add(packagesPanel,   strings[19]);
		packagesPanel.add(packagesScrollPane,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		tabbedPane.add(propertiesPanel,  strings[18]);
		propertiesPanel.add(propertiesScrollPane,  new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		tabbedPane.add(gcPanel,  strings[16]);
		propertiesScrollPane.getViewport().add(propertiesTable, null);
		packagesScrollPane.getViewport().add(packagesTable, null);
		versionScrollPane.getViewport().add(versionTable, null);
		// Memory panel grid: labels sit in column 0, and the note in row 2 spans columns 0 and 1.
		// The used and total fields fill rows 0 and 1 across columns 1 and 2. The bar takes column
		// 2 and the button column 3 of row 2.
		gcPanel.add(gcTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 8, 0));
		gcPanel.add(gcDescriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 6, 0));
		gcPanel.add(gcNoteLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 16, 0));
		gcPanel.add(forceGcButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		gcPanel.add(totalMemoryField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		gcPanel.add(usedMemoryField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 80, 0));
		gcPanel.add(memoryBar, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		mainPanel.add(okButton,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		getContentPane().add(mainPanel);
		// The size comes only from the pack calls made when the cards are switched.
		setResizable(false);
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		closeDialog();
	}

	/**
	 * Reached from OK, Escape and the window close button; the null check makes a second call only
	 * dispose again.
	 */
	void closeDialog()
	{
		if (updateThread != null)
		{
			// Stopping first keeps the update thread from running on after the dialog is disposed.
			updateThread.stopThread();
			updateThread = null;
		}
		dispose();
	}

	void jButtonForceGC_actionPerformed(ActionEvent e)
	{
		// Only requests a collection; the JVM may ignore it.
		System.gc();
	}

	void panelComponents_mousePressed(MouseEvent e)
	{
		// Plain clicks are ignored; only shift-clicks toggle.
		if (e.isShiftDown())
		{
			if (tabPanel.isVisible())
			{
				// Hiding returns to the first card, hides the tabs and shrinks the dialog with
				// pack; the update thread keeps running until closeDialog.
				cardLayout.first(cardPanel);
				tabPanel.setVisible(false);
				pack();
			}
			else
			{
				// The thread is created and started only on the first reveal; later reveals reuse
				// it.
				if (updateThread == null)
				{
					updateThread = new JDialogAbout$ThreadUpdate(this, 1000L);
					updateThread.start();
				}
				tabPanel.setVisible(true);
				// The tab card is the one after the about card, so next shows it.
				cardLayout.next(cardPanel);
				pack();
			}
		}
	}

	/**
	 * Standalone entry: starts logging and shows the non-modal, ownerless dialog.
	 */
	public static void main(String[] args)
	{
		Trace.startLogging(null);
		new JDialogAbout().setVisible(true);
	}

	void this_windowClosing(WindowEvent e)
	{
		closeDialog();
	}

	/**
	 * Text table of 27 entries, filled once by the static initializer; the constructor and jbInit
	 * use its indexes directly.
	 */
	private static final String strings[];

	// Decodes the obfuscated string table
	static
	{
		// Each pass of the while loop turns one string into an entry: every char is XORed with a
		// key picked by its position modulo 5, the result is interned and stored at index, then
		// state picks the next index.
		String decoded[] = new String[27];
		String target[] = decoded;
		int index = 0;
		String encoded = "";
		int state = -1;
		while (true)
		{
			char chars[] = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				// Keys repeat every five chars: position 7 uses the key for 7 % 5 = 2, the same as
				// position 2.
				switch (pos % 5)
				{
				case 0: key = 40; break;
				case 1: key = 6; break;
				case 2: key = 1; break;
				case 3: key = 22; break;
				default: key = 115; break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			String value = new String(chars).intern();
			// State -1 goes to default and fills index 0; state k then fills index k + 1, so the
			// entries are written in order 0 to 26, each once.
			switch (state)
			{
			case 0: target[index] = value; target = decoded; index = 2; encoded = ""; state = 1; continue;
			case 1: target[index] = value; target = decoded; index = 3; encoded = ""; state = 2; continue;
			case 2: target[index] = value; target = decoded; index = 4; encoded = ""; state = 3; continue;
			case 3: target[index] = value; target = decoded; index = 5; encoded = ""; state = 4; continue;
			case 4: target[index] = value; target = decoded; index = 6; encoded = ""; state = 5; continue;
			case 5: target[index] = value; target = decoded; index = 7; encoded = ""; state = 6; continue;
			case 6: target[index] = value; target = decoded; index = 8; encoded = ""; state = 7; continue;
			case 7: target[index] = value; target = decoded; index = 9; encoded = ""; state = 8; continue;
			case 8: target[index] = value; target = decoded; index = 10; encoded = ""; state = 9; continue;
			case 9: target[index] = value; target = decoded; index = 11; encoded = ""; state = 10; continue;
			case 10: target[index] = value; target = decoded; index = 12; encoded = ""; state = 11; continue;
			case 11: target[index] = value; target = decoded; index = 13; encoded = ""; state = 12; continue;
			case 12: target[index] = value; target = decoded; index = 14; encoded = ""; state = 13; continue;
			case 13: target[index] = value; target = decoded; index = 15; encoded = ""; state = 14; continue;
			case 14: target[index] = value; target = decoded; index = 16; encoded = ""; state = 15; continue;
			case 15: target[index] = value; target = decoded; index = 17; encoded = ""; state = 16; continue;
			case 16: target[index] = value; target = decoded; index = 18; encoded = ""; state = 17; continue;
			case 17: target[index] = value; target = decoded; index = 19; encoded = ""; state = 18; continue;
			case 18: target[index] = value; target = decoded; index = 20; encoded = ""; state = 19; continue;
			case 19: target[index] = value; target = decoded; index = 21; encoded = ""; state = 20; continue;
			case 20: target[index] = value; target = decoded; index = 22; encoded = ""; state = 21; continue;
			case 21: target[index] = value; target = decoded; index = 23; encoded = ""; state = 22; continue;
			case 22: target[index] = value; target = decoded; index = 24; encoded = ""; state = 23; continue;
			case 23: target[index] = value; target = decoded; index = 25; encoded = ""; state = 24; continue;
			case 24: target[index] = value; target = decoded; index = 26; encoded = ""; state = 25; continue;
			// Index 26 is the last; this break leaves the switch and the break after it leaves the
			// while loop.
			case 25:
				target[index] = value;
				break;
			default: target[index] = value; target = decoded; index = 1; encoded = ""; state = 0; continue;
			}
			break;
		}
		// The table is published only after all 27 entries are set.
		strings = decoded;
		// The bundle name for resourceManager goes through the same five-key cycle.
		char nameChars[] = "".toCharArray();
		for (int pos = 0; pos < nameChars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
			case 0: key = 40; break;
			case 1: key = 6; break;
			case 2: key = 1; break;
			case 3: key = 22; break;
			default: key = 115; break;
			}
			nameChars[pos] = (char)(nameChars[pos] ^ key);
		}
		resourceManager = ResourceManager.getManager(new String(nameChars).intern());
		// Read once when the class loads and shared by every dialog.
		copyrightNotice = AVWorksBranding.getCopyrightNotice();
	}
}

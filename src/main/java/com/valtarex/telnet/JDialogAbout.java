package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.NameValue;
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
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class JDialogAbout extends JDialogCentered
{
	final String DEFAULT_COPYRIGHT = "Telnet Viewer 4.0";
	/**
	 * Tag passed to Trace so that log entries from this dialog can be told apart.
	 */
	public static final String CNAME = "JDialogAbout";
	/**
	 * Shared by all instances; supplies the localized label and button text read in jbInit and the
	 * constructor.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.telnet.Res");
	JPanel jpMainPanel = new JPanel();
	JPanel jpCardPanel = new JPanel();
	JPanel panelComponents = new JPanel();
	JLabel jLabelImage = new JLabel();
	JLabel jLabelProductName = new JLabel();
	JLabel jLabelProductVersion = new JLabel();
	JLabel jLabelCopyright = new JLabel();
	/**
	 * Wrapping labels for three notices; their text and smaller font are set in the constructor,
	 * and the third stays hidden unless the branding class enables it.
	 */
	JWrappingLabel jLabelSunCopyright = new JWrappingLabel();
	JWrappingLabel jLabelHsqlCopyright = new JWrappingLabel();
	JWrappingLabel jLabelMindtermCopyright = new JWrappingLabel();
	JPanel jPanelDivider = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelAdvanced = new JPanel();
	JTabbedPane jTabbedPaneVersions = new JTabbedPane();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel jPanelVersions = new JPanel();
	JScrollPane jScrollPaneVersions = new JScrollPane();
	JTableValtarex jTableVersions = new JTableValtarex();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanelPackages = new JPanel();
	JScrollPane jScrollPanePackages = new JScrollPane();
	JTableValtarex jTablePackages = new JTableValtarex();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel jPanelSystemProperties = new JPanel();
	JScrollPane jScrollPaneSystemProperties = new JScrollPane();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTableValtarex jTableSystemProperties = new JTableValtarex();
	JButton jButtonOK = new JButton();
	JPanel jPanelMemory = new JPanel();
	JLabel jLabelUsed = new JLabel();
	JLabel jLabelAllocated = new JLabel();
	JLabel jLabelPercentUsed = new JLabel();
	JButton jButtonForceGC = new JButton();
	JTextFieldValtarex jTextFieldUsed = new JTextFieldValtarex();
	JTextFieldValtarex jTextFieldAllocated = new JTextFieldValtarex();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JProgressBar jProgressBarPercentUsed = new JProgressBar();
	/**
	 * The three table models are built during field initialization, which runs before the
	 * constructor body. Their scans therefore happen once per dialog and before jbInit, and the
	 * tables receive them only after jbInit returns.
	 */
	private AbstractTableModelVersion m_atmVersion = new AbstractTableModelVersion();
	private AbstractTableModelPackages m_atmPackages = new AbstractTableModelPackages();
	private AbstractTableModelSystemProperties m_atmSystemProperties = new AbstractTableModelSystemProperties();
	/**
	 * Null until the first shift-click opens the advanced card; closeDialog stops it and resets it
	 * to null.
	 */
	ThreadContinuous m_threadUpdate = null;
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	CardLayout cardLayout1 = new CardLayout();
	/**
	 * Drives jpCardPanel: the first card is panelComponents and the second is jPanelAdvanced, in
	 * the order jbInit adds them.
	 */
	CardLayout cardLayout2 = new CardLayout();
	JPanel jpImagePanel = new JPanel();
	GridBagLayout gridBagLayout8 = new GridBagLayout();
	JPanel jpProductPanel = new JPanel();
	GridBagLayout gridBagLayout9 = new GridBagLayout();

	/**
	 * Opens a modal dialog owned by frame.
	 */
	public JDialogAbout(Frame frame, String title)
	{
		this(frame, title, true);
	}

	/**
	 * The order of steps matters: jbInit must build the components before the models are attached
	 * and the labels filled. pack runs last so the window is sized to the final texts and to
	 * whichever labels are hidden. Any exception that escapes these steps is printed and leaves
	 * the dialog partly filled.
	 */
	private JDialogAbout(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);

		try
		{
			jbInit();

			jTableVersions.setModel(m_atmVersion);
			jTablePackages.setModel(m_atmPackages);
			jTableSystemProperties.setModel(m_atmSystemProperties);

			try
			{

				JarFile jarFile = new JarFile(new File("./brand.jar"));
				Manifest mfBrand;
				try
				{
					mfBrand = jarFile.getManifest();
				}
				finally
				{
					// The manifest is read into memory before the jar is closed, so closing in
					// finally does not lose it.
					jarFile.close();
				}

				String strVersion = mfBrand.getMainAttributes().getValue("Implementation-Version");
				// When the main section has no version, the first per-entry section that has one
				// is used. If no section has one, the label reads "Version: null".
				if (strVersion == null)
				{
					Iterator it = mfBrand.getEntries().values().iterator();
					while (it.hasNext())
					{
						Attributes attr = (Attributes) it.next();
						strVersion = attr.getValue("Implementation-Version");
						if (strVersion != null)
						{
							break;
						}
						attr = null;
					}
				}

				jLabelProductVersion.setText("Version: " + strVersion);

				//Get the Branding class using reflection.
				//If this fails, keep the default product name.
				try
				{
					//Get the branded product name and set the product name label

					String strProductName = "";
					try
					{
						// The static method is looked up by name, so the dialog still builds
						// without the branding class on the classpath. A missing class or method
						// lands in the catch below and is only logged. invoke accepts the null
						// target only for a static method, and an empty result keeps the resource
						// name.
						Method productNameMethod = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod("getProductName", null);
						strProductName = (String) productNameMethod.invoke(null, null);
						if (strProductName.length() > 0)
						{
							jLabelProductName.setText(strProductName);
						}

					}
					catch (Exception e)
					{
						Trace.logError(CNAME, "constructor() an exception occurred while getting the product name", e);
					}
				}
				catch (Exception e)
				{
					Trace.logError(CNAME, "Constructor() - Could not find Branding class. Could not get product name", e);
				}

				//Set the image label to show the branded image

				Icon iconImage = null;
				boolean hideImage = false;
				try
				{
					try
					{
						// The parameter types passed here must match the branding method's
						// signature exactly. lookupClass reports failure as NoClassDefFoundError,
						// which neither catch clause below handles.
						Method imageMethod = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod("getImage", new Class[]
						{ lookupClass("java.lang.String"), lookupClass("javax.swing.ImageIcon") });
						iconImage = (ImageIcon) imageMethod.invoke(null, new Object[]
						{ "AboutImage", null });
						// A null result, like any exception, hides the image label, and
						// GridBagLayout then leaves its cell out next to the product text.
						if (iconImage != null)
						{
							jLabelImage.setIcon(iconImage);
						}
						else
						{
							hideImage = true;
						}
					}
					catch (Exception e)
					{
						hideImage = true;
					}
				}
				catch (Exception e)
				{
					Trace.logError(CNAME, "Constructor() - Could not find Branding class. Hiding About Image", e);
				}

				if (hideImage)
				{
					jLabelImage.setVisible(false);
				}

				//Get the branded copyright and set the copyright label

				String strCopyright = DEFAULT_COPYRIGHT;
				try
				{
					try
					{
						Method copyrightMethod = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod("getCopyrightNotice", null);
						// Whatever the method returns is shown as it is; any failure falls back to
						// DEFAULT_COPYRIGHT.
						strCopyright = (String) copyrightMethod.invoke(null, null);
					}
					catch (Exception e)
					{
						strCopyright = DEFAULT_COPYRIGHT;
					}
				}
				catch (Exception e)
				{
					Trace.logError(CNAME, "Constructor() - Could not find Branding class. Using default Copyright", e);
				}
				jLabelCopyright.setText(strCopyright);

			}
			catch (Exception e)
			{
				jLabelProductVersion.setText("Version: Unknown");
				jLabelCopyright.setText("");
			}

			Font f = this.getFont();
			// A dialog without an owner has no font until it is displayable (the main() case).
			if (f == null)
				f = javax.swing.UIManager.getFont("Label.font");
			// Notices use 90% of the base size; for example, a 12 point font gives 10.8 points.
			Font smallFont = f.deriveFont(f.getSize() * .9f);

			jLabelSunCopyright.setFont(smallFont);
			jLabelSunCopyright.setText(res.getString("JDialogAbout_SunCopyright"));
			jLabelSunCopyright.setRows(3);
			jLabelSunCopyright.setColumns(1);

			jLabelHsqlCopyright.setFont(smallFont);
			jLabelHsqlCopyright.setText(res.getString("JDialogAbout_HsqlCopyright"));
			jLabelHsqlCopyright.setRows(2);
			jLabelHsqlCopyright.setColumns(1);

			boolean showMindtermCopyright;
			try
			{
				try
				{
					// Asks the branding class for a boolean flag, passing true as the second
					// argument. Only a true result fills and shows the third notice. False keeps
					// the hidden state set in jbInit, and any failure hides the label explicitly.
					Method m = Class.forName("com.valtarex.avworks.services.AVWorksBranding").getMethod("getBoolean", new Class[]
					{ lookupClass("java.lang.String"), boolean.class });
					showMindtermCopyright = ((Boolean) m.invoke(null, new Object[]
					{ "MindtermCopyright", new Boolean(true) })).booleanValue();

					if (showMindtermCopyright)
					{
						jLabelMindtermCopyright.setFont(smallFont);
						jLabelMindtermCopyright.setText(res.getString("JDialogAbout_MindtermCopyright"));
						jLabelMindtermCopyright.setVisible(true);
						jLabelMindtermCopyright.setRows(2);
						jLabelMindtermCopyright.setColumns(1);
					}

				}
				catch (Exception e)
				{
					jLabelMindtermCopyright.setVisible(false);
				}
			}
			catch (Exception e)
			{
				Trace.logError(CNAME, "Constructor() - Could not find Branding class. Hiding About Image", e);
			}
			// Starts on the first card with the advanced card hidden, so pack sizes the dialog for
			// the short view. panelComponents_mousePressed reads this visibility flag to tell
			// which card is showing.
			jPanelAdvanced.setVisible(false);
			pack();
			// Escape closes the dialog by the same path as OK, which also stops the update thread.
			this.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent ke)
				{
					if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
						closeDialog();
				}
			});
			// Enter triggers OK through the root pane's default button.
			this.getRootPane().setDefaultButton(this.jButtonOK);
			this.jButtonOK.requestFocus();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Non-modal, ownerless dialog with an empty title, used by main.
	 */
	public JDialogAbout()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		panelComponents.setLayout(gridBagLayout1);
		jLabelImage.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelProductName.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelProductName.setText(res.getString("JDialogAbout_SCV"));
		jLabelProductVersion.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelProductVersion.setText("Product Version");
		jLabelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelCopyright.setText("Copyright");
		jLabelSunCopyright.setAlignmentX(2.0f);
		jLabelSunCopyright.setText("Sun Copyright");
		jLabelHsqlCopyright.setAlignmentX(2.0f);
		jLabelHsqlCopyright.setText("HSQL Copyright");
		jLabelMindtermCopyright.setAlignmentX(2.0f);
		jLabelMindtermCopyright.setText("Brand1 Copyright");
		jLabelMindtermCopyright.setVisible(false);
		jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
		jPanelDivider.setMinimumSize(new Dimension(14, 2));
		jPanelDivider.setPreferredSize(new Dimension(14, 2));
		jPanelAdvanced.setLayout(gridBagLayout2);
		jPanelVersions.setLayout(gridBagLayout3);
		jScrollPaneVersions.setPreferredSize(new Dimension(400, 120));
		jPanelPackages.setLayout(gridBagLayout4);
		jScrollPanePackages.setPreferredSize(new Dimension(400, 120));
		jPanelSystemProperties.setLayout(gridBagLayout5);
		jScrollPaneSystemProperties.setPreferredSize(new Dimension(400, 120));
		jButtonOK.setText(res.getString("JDialogAbout_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				jButtonOK_actionPerformed(event);
			}
		});
		jPanelMemory.setLayout(gridBagLayout6);
		jLabelUsed.setText("Used:");
		jLabelAllocated.setText("Allocated:");
		jLabelPercentUsed.setText("% Used:");
		jButtonForceGC.setText("Force GC");
		jButtonForceGC.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				jButtonForceGC_actionPerformed(event);
			}
		});
		jTextFieldUsed.setOpaque(false);
		jTextFieldUsed.setEditable(false);
		jTextFieldAllocated.setOpaque(false);
		jTextFieldAllocated.setEditable(false);
		jProgressBarPercentUsed.setStringPainted(true);
		// One listener is shared by the panels and labels of both cards and by the dialog itself,
		// so a shift-click toggles the view wherever it lands among them.
		MouseAdapter maListener = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)

			{
				panelComponents_mousePressed(e);
			}
		};
		panelComponents.addMouseListener(maListener);
		jLabelSunCopyright.addMouseListener(maListener);
		jLabelHsqlCopyright.addMouseListener(maListener);
		jLabelMindtermCopyright.addMouseListener(maListener);
		jPanelAdvanced.addMouseListener(maListener);
		jPanelPackages.addMouseListener(maListener);
		jPanelSystemProperties.addMouseListener(maListener);
		jPanelVersions.addMouseListener(maListener);
		jPanelMemory.addMouseListener(maListener);
		jScrollPaneVersions.addMouseListener(maListener);
		addMouseListener(maListener);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				this_windowClosing(e);
			}
		});
		jpMainPanel.setLayout(gridBagLayout7);
		jpCardPanel.setLayout(cardLayout2);
		jpImagePanel.setLayout(gridBagLayout8);
		jpProductPanel.setLayout(gridBagLayout9);
		// Main panel: row 0 holds the card panel, which takes all extra space; row 1 holds the OK
		// button.
		jpMainPanel.add(jpCardPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		jpCardPanel.add(panelComponents, "panelComponents");
		panelComponents.add(jpImagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
		jpImagePanel.add(jLabelImage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jpImagePanel.add(jpProductPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		jpProductPanel.add(jLabelProductName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		jpProductPanel.add(jLabelProductVersion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		jpProductPanel.add(jLabelCopyright, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));		
		panelComponents.add(jLabelSunCopyright, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		panelComponents.add(jLabelHsqlCopyright, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panelComponents.add(jLabelMindtermCopyright, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panelComponents.add(jPanelDivider, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
		// Second card: a tabbed pane with three table tabs and a Memory tab.
		jpCardPanel.add(jPanelAdvanced, "jPanelAdvanced");
		jPanelAdvanced.add(jTabbedPaneVersions, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		jTabbedPaneVersions.add(jPanelVersions, "Versions");
		jPanelVersions.add(jScrollPaneVersions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		jTabbedPaneVersions.add(jPanelPackages, "Packages");
		jPanelPackages.add(jScrollPanePackages, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		jTabbedPaneVersions.add(jPanelSystemProperties, "System Properties");
		jPanelSystemProperties.add(jScrollPaneSystemProperties, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		jTabbedPaneVersions.add(jPanelMemory, "Memory");
		jScrollPaneSystemProperties.getViewport().add(jTableSystemProperties, null);
		jScrollPanePackages.getViewport().add(jTablePackages, null);
		jScrollPaneVersions.getViewport().add(jTableVersions, null);
		// Memory tab grid: the Used and Allocated fields sit on rows 0 and 1, and the percentage
		// bar and Force GC sit on row 2. Only ThreadUpdate fills these fields.
		jPanelMemory.add(jLabelUsed, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 8, 0));
		jPanelMemory.add(jLabelAllocated, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 6, 0));
		jPanelMemory.add(jLabelPercentUsed, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 16, 0));
		jPanelMemory.add(jButtonForceGC, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		jPanelMemory.add(jTextFieldAllocated, new GridBagConstraints(1
				, 1, 2, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		jPanelMemory.add(jTextFieldUsed, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 80, 0));
		jPanelMemory.add(jProgressBarPercentUsed, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		jpMainPanel.add(jButtonOK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		getContentPane().add(jpMainPanel);
		// The size is fixed; only pack, in the constructor and in the card toggle, changes it.
		setResizable(false);
	}

	void jButtonOK_actionPerformed(ActionEvent event)
	{
		closeDialog();
	}

	/**
	 * Shared by OK, Escape and window closing. The update thread is stopped before dispose so it
	 * stops posting memory figures to a closed dialog. Clearing the field makes a second call skip
	 * the stop.
	 */
	void closeDialog()
	{
		if (m_threadUpdate != null)
		{
			m_threadUpdate.stopThread();
			m_threadUpdate = null;
		}
		dispose();
	}

	void jButtonForceGC_actionPerformed(ActionEvent event)
	{
		// Only requests a collection; any effect shows in the memory fields on the update thread's
		// next pass.
		System.gc();
	}

	/**
	 * Rows pair Implementation-Title with Implementation-Version for each jar manifest in the
	 * working directory, in the order listFiles returns them.
	 */
	class AbstractTableModelVersion extends AbstractTableModel
	{
		public static final int COLUMN_TITLE = 0;
		public static final int COLUMN_VERSION = 1;
		String[] aszColumns;
		Vector m_vData;

		public AbstractTableModelVersion()
		{
			aszColumns = new String[]
			{ "Title", "Version" };
			m_vData = new Vector();

			// Directories are skipped, and every regular file is tried as a jar. Files that are
			// not jars, and jars without a manifest, throw and fall into the catch, so they add no
			// row. A manifest whose chosen section lacks a title also adds no row.
			File[] afileList = new File(".").listFiles();
			for (int i = 0; i < afileList.length; i++)
			{
				if (!afileList[i].isFile())
				{
					continue;
				}

				try
				{
					JarFile jarFile = new JarFile(afileList[i]);
					Manifest mfFile;
					try
					{
						mfFile = jarFile.getManifest();
					}
					finally
					{
						jarFile.close();
					}

					Attributes attr = mfFile.getMainAttributes();
					String strVersion = attr.getValue("Implementation-Version");
					if (strVersion == null)
					{
						Iterator it = mfFile.getEntries().values().iterator();
						while (it.hasNext())
						{
							attr = (Attributes) it.next();
							strVersion = attr.getValue("Implementation-Version");
							if (strVersion != null)
							{
								break;
							}
							attr = null;
						}
					}

					jLabelProductVersion.setText("Version: " + strVersion);

					// The title is read from the same section that supplied the version: the main
					// attributes or the matching entry section. When no section has a version, the
					// main attributes are used.
					String strTitle = (attr != null ? attr : mfFile.getMainAttributes()).getValue("Implementation-Title");
					if (strTitle != null)
					{
						m_vData.addElement(new NameValue(strTitle, strVersion));
					}

				}
				catch (Exception e)
				{
					jLabelProductVersion.setText("Version: Unknown");
					jLabelCopyright.setText("");
				}

			}
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public int getColumnCount()
		{
			return aszColumns.length;
		}

		public String getColumnName(int iColumn)
		{
			return aszColumns[iColumn];
		}

		/**
		 * Column 0 gives the title and any other index gives the version, which is null when no
		 * section supplied one. A row index outside the vector throws
		 * ArrayIndexOutOfBoundsException from elementAt.
		 */
		public Object getValueAt(int iRow, int iColumn)
		{
			String strValue = null;
			NameValue nv = (NameValue) m_vData.elementAt(iRow);

			if (iColumn == COLUMN_TITLE)
			{
				strValue = nv.getName();
			}
			else
			{
				strValue = (String) nv.getValue();
			}

			return strValue;
		}
	}

	/**
	 * One row per package returned by Package.getPackages for this class's loader, paired with its
	 * implementation version, which is null when none is declared.
	 */
	class AbstractTableModelPackages extends AbstractTableModel
	{
		public static final int COLUMN_PACKAGE = 0;
		public static final int COLUMN_VERSION = 1;
		String[] aszColumns;
		Vector m_vData;

		public AbstractTableModelPackages()
		{
			aszColumns = new String[]
			{ "Package", "Version" };
			m_vData = new Vector();

			Package[] files = Package.getPackages();
			for (int i = 0; i < files.length; i++)
			{
				try
				{
					Package p = files[i];
					String strTitle = p.getName();
					String strVersion = p.getImplementationVersion();
					m_vData.addElement(new NameValue(strTitle, strVersion));
				}
				catch (Exception e)
				{
					;
				}
			}
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public int getColumnCount()
		{
			return aszColumns.length;
		}

		public String getColumnName(int iColumn)
		{
			return aszColumns[iColumn];
		}

		/**
		 * Column 0 gives the package name and any other index gives the version.
		 */
		public Object getValueAt(int iRow, int iColumn)
		{
			String strValue = null;
			NameValue nv = (NameValue) m_vData.elementAt(iRow);

			if (iColumn == COLUMN_PACKAGE)
			{
				strValue = nv.getName();
			}
			else
			{
				strValue = (String) nv.getValue();
			}

			return strValue;
		}
	}

	/**
	 * A fixed list of 21 property names; each one becomes a row even when it is unset, with a null
	 * value.
	 */
	class AbstractTableModelSystemProperties extends AbstractTableModel
	{
		public static final int COLUMN_NAME = 0;
		public static final int COLUMN_VALUE = 1;
		String[] aszColumns;
		String[] aszSystemProperties;
		Vector m_vData;

		public AbstractTableModelSystemProperties()
		{
			aszColumns = new String[]
			{ "Name", "Value" };
			aszSystemProperties = new String[]
			{ "java.version", "java.vendor", "java.vendor.url", "java.home", "java.vm.specification.name", "java.vm.specification.vendor", "java.vm.specification.version"
			, "java.vm.name", "java.vm.vendor", "java.vm.version", "java.class.path", "os.name", "os.version", "os.arch", "user.name", "user.home", "user.dir", "user.language", "user.country", "user.variant", "avct.browser.path", };

			m_vData = new Vector();

			for (int i = 0; i < aszSystemProperties.length; i++)
			{
				try
				{
					String strName = aszSystemProperties[i];
					// A SecurityException from getProperty drops only that row, and the loop goes
					// on.
					m_vData.addElement(new NameValue(strName, System.getProperty(strName)));
				}
				catch (Exception e)
				{
					;
				}
			}
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public int getColumnCount()
		{
			return aszColumns.length;
		}

		public String getColumnName(int iColumn)
		{
			return aszColumns[iColumn];
		}

		/**
		 * Column 0 gives the property name and any other index gives its value.
		 */
		public Object getValueAt(int iRow, int iColumn)
		{
			String strValue = null;
			NameValue nv = (NameValue) m_vData.elementAt(iRow);

			if (iColumn == COLUMN_NAME)
			{
				strValue = nv.getName();
			}
			else
			{
				strValue = (String) nv.getValue();
			}

			return strValue;
		}
	}

	/**
	 * Only shift-clicks act. Showing the advanced card starts the update thread once, on the first
	 * opening. Hiding it returns to the first card but leaves the thread running until
	 * closeDialog. Each switch repacks, so the dialog resizes to the card shown.
	 */
	void panelComponents_mousePressed(MouseEvent e)
	{
		if (e.isShiftDown())
		{
			if (jPanelAdvanced.isVisible())
			{
				cardLayout2.first(jpCardPanel);
				jPanelAdvanced.setVisible(false);
				pack();
			}
			else
			{
				if (m_threadUpdate == null)
				{
					// 1000 is handed to ThreadContinuous as lSleepTime, and the thread keeps this
					// dialog to write the memory fields.
					m_threadUpdate = new ThreadUpdate(this, 1000);
					m_threadUpdate.start();
				}
				jPanelAdvanced.setVisible(true);
				cardLayout2.next(jpCardPanel);
				pack();
			}
		}
	}

	/**
	 * Static, so it holds no implicit outer reference; the dialog is passed in explicitly instead.
	 */
	static class ThreadUpdate extends ThreadContinuous
	{
		final JDialogAbout dialog;

		ThreadUpdate(JDialogAbout d, long lSleepTime)
		{
			super(lSleepTime);
			dialog = d;
		}

		/**
		 * Runs on the background thread: it reads the memory figures there, then hands the widget
		 * updates to the event dispatch thread, where Swing components must be changed.
		 */
		public void performTask()
		{
			Trace.logInfo("About:Update", "Updating");

			Runtime r = Runtime.getRuntime();
			final long lTotalMemory = r.totalMemory();
			final long lUsedMemory = lTotalMemory - r.freeMemory();
			// For example, 64,000,000 total and 16,000,000 free give 48,000,000 used and
			// 48,000,000*100/64,000,000 = 75. Integer division truncates, so 2 bytes used of 3
			// shows 66.
			final long lPercent = lUsedMemory * 100 / lTotalMemory;

			// The values are captured as final locals, so the Runnable shows one consistent
			// snapshot even if memory changes before it runs.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					dialog.jTextFieldUsed.setText(Long.toString(lUsedMemory));
					dialog.jTextFieldAllocated.setText(Long.toString(lTotalMemory));
					dialog.jProgressBarPercentUsed.setValue((int) lPercent);
				}
			});
		}
	}

	/**
	 * Standalone launch: starts logging, then shows the ownerless, non-modal dialog.
	 */
	public static void main(String[] args)
	{
		Trace.startLogging(null);
		(new JDialogAbout()).setVisible(true);
	}

	void this_windowClosing(WindowEvent e)
	{
		closeDialog();
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
	 * need no catch and catch (Exception) blocks do not intercept it.
	 */
	static Class lookupClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}

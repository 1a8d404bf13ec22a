package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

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
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogAbout extends JDialogCentered
{
	/**
	 * Loaded once when the class initialises and shared by every instance; it supplies all
	 * user-facing texts.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
	static String logTag = zkmToString("");
	
	// Instance Variables
	JPanel contentPanel = new JPanel();
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton();
	JLabel nameLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel copyrightLabel = new JLabel(zkmToString(""));
	JLabel blankLabel = new JLabel();
	JWrappingLabel descriptionLabel = new JWrappingLabel();
	JWrappingLabel noteLabel = new JWrappingLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	ImageIcon aboutImage = new ImageIcon();
	JPanel imagePanel = new JPanel();
	JPanel textPanel = new JPanel();
	GridBagLayout textPanelLayout = new GridBagLayout();
	JLabel imageLabel = new JLabel();
	JLabel statusLabel = new JLabel();
	GridBagLayout buttonPanelLayout = new GridBagLayout();
	GridBagLayout imagePanelLayout = new GridBagLayout();
	GridBagLayout mainPanelLayout = new GridBagLayout();
	GridBagLayout contentPanelLayout = new GridBagLayout();
	/**
	 * Stays -1 until a constructor sets it, and jbInit reads it, so it must be assigned before
	 * jbInit runs, as both constructors do.
	 */
	int applicationType = -1;

	// Constructors
	public JDialogAbout(Frame parent, String title, boolean modal, ApplianceSession Session)
	{
		super(parent, title, modal);
		// Read before the try block, so a failure here is not caught by the handler below.
		applicationType = Session.getApplication();
		try
		{
			this.setResizable(true);
			// May be null; jbInit then leaves out the image panel and column 0 of the top row
			// stays empty.
			aboutImage = BrandNaming.getAboutImage(null);

			// Get the version from the JAR manifest file
			try
			{
				File FDKJar = new File(zkmToString(""));

				// Any failure here, such as a missing file, a missing manifest or a missing
				// attribute, drops into the fallback below.
				JarFile localJar = new JarFile(FDKJar);
				Manifest mf = localJar.getManifest();
				Attributes attributes = mf.getMainAttributes();

				versionLabel.setText(resources.getString(zkmToString("")) + " "
						+ attributes.getValue(zkmToString("")));
			}
			catch (Exception finish)
			{

				try
				{
					Manifest mf;
					// Types 2 and 5 read the manifest from the JAR that holds a class's code;
					// every other type opens a second JAR file.
					if ((applicationType == 2) || (applicationType == 5))
					{
						Trace.logInfo(logTag, zkmToString(""));
						// The class is looked up once and kept in the shared static field, so
						// later dialogs skip the lookup.
						if (cachedClass == null)
						{
							// class$ turns a lookup failure into NoClassDefFoundError, an Error
							// that the Exception handlers here do not catch, so it leaves the
							// constructor.
							cachedClass = class$(zkmToString(""));
						}
						
						String jarURL = cachedClass.getProtectionDomain().getCodeSource().getLocation().toString() + zkmToString("");
						jarURL = zkmToString("") + jarURL;
						URL url = new URL(jarURL);
						// The cast needs a URL that opens a JarURLConnection; if it does not, the
						// ClassCastException is caught and the fixed version text is used.
						JarURLConnection jarConnection = (JarURLConnection) url.openConnection();
						mf = jarConnection.getManifest();
					}
					else
					{
						Trace.logInfo(logTag, zkmToString(""));

						File file = new File(zkmToString(""));

						JarFile jarFile = new JarFile(file);
						Trace.logInfo(logTag, zkmToString(""));

						mf = jarFile.getManifest();
						Trace.logInfo(logTag, zkmToString(""));
					}

					Attributes attributes = mf.getMainAttributes();
					Trace.logInfo(logTag, zkmToString(""));

					versionLabel.setText(resources.getString(zkmToString("")) + " "
							+ attributes.getValue(zkmToString("")));
				}
				catch (Exception e)
				{
					// Last fallback: the version label gets the resource prefix followed by a
					// fixed text.
					versionLabel.setText(resources.getString(zkmToString("")) + " "
							+ zkmToString(""));
				}
			}

			// Set before jbInit and pack so that the packed size includes this text.
			copyrightLabel.setText(BrandNaming.getString(zkmToString(""),
					resources.getString(zkmToString(""))));
			jbInit();
			// pack sizes the dialog to the preferred sizes of the laid-out components; it is
			// resizable only while being built and fixed from here on.
			this.pack();
			this.setResizable(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs even if the build above failed, so Enter always triggers OK.
		this.getRootPane().setDefaultButton(this.okButton);
		this.okButton.requestFocus();
	}

	/**
	 * Same build steps as the first constructor, but the dialog is always modal, the type is
	 * passed in directly, and only type 2 (not 5) takes the code-source branch.
	 */
	public JDialogAbout(Frame parent, String title, int ApplType)
	{
		super(parent, title, true);
		applicationType = ApplType;
		Trace.logInfo(logTag, zkmToString("") + applicationType);

		try
		{
			this.setResizable(true);
			aboutImage = BrandNaming.getAboutImage(null);

			// Get the version from the JAR manifest file
			try
			{
				
				File FDKJar = new File(zkmToString(""));

				JarFile localJar = new JarFile(FDKJar);
				Manifest mf = localJar.getManifest();
				Attributes attributes = mf.getMainAttributes();

				versionLabel.setText(resources.getString(zkmToString("")) + " "
						+ attributes.getValue(zkmToString("")));

			}
			catch (Exception e)
			{

				try
				{
					Manifest mf;
					// Unlike the first constructor, type 5 falls through to the second JAR file
					// here.
					if (ApplType == 2)
					{
						Trace.logInfo(logTag, zkmToString(""));
						if (cachedClass == null)
						{
							cachedClass = class$(zkmToString(""));
						}

						String jarURL = cachedClass.getProtectionDomain().getCodeSource().getLocation().toString() + zkmToString("");
						jarURL = zkmToString("") + jarURL;
						URL url = new URL(jarURL);
						JarURLConnection jarConnection = (JarURLConnection) url.openConnection();
						mf = jarConnection.getManifest();

					}
					else
					{
						Trace.logInfo(logTag, zkmToString(""));

						File file = new File(zkmToString(""));

						JarFile jarFile = new JarFile(file);
						Trace.logInfo(logTag, zkmToString(""));

						mf = jarFile.getManifest();
						Trace.logInfo(logTag, zkmToString(""));
					}

					Attributes attributes = mf.getMainAttributes();
					Trace.logInfo(logTag, zkmToString(""));

					versionLabel.setText(resources.getString(zkmToString("")) + " "
							+ attributes.getValue(zkmToString("")));

				}
				catch (Exception finish)
				{
					versionLabel.setText(resources.getString(zkmToString("")) + " "
							+ zkmToString(""));
				}
			}

			copyrightLabel.setText(BrandNaming.getString(zkmToString(""),
					resources.getString(zkmToString(""))));
			jbInit();
			this.pack();
			this.setResizable(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.getRootPane().setDefaultButton(this.okButton);
		this.okButton.requestFocus();
	}

	public JDialogAbout()
	{
		// Delegates with a null session, and the delegated constructor calls getApplication on
		// that session.
		this(null, "", false, null); //$NON-NLS-1$
	}

	//Component initialization
	void jbInit()
		throws Exception
	{
		contentPanel.setLayout(contentPanelLayout);
		this.setTitle(resources.getString(zkmToString("")));
		this.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				this_keyTyped(e);
			}
		});
				mainPanel.setLayout(mainPanelLayout);
		buttonPanel.setLayout(buttonPanelLayout);
		// The OK button's row in mainPanel is row 3; rows 0 to 2 hold the image and text, the
		// description and the optional note.
		okButton.setMinimumSize(new Dimension(49, 25));
		okButton.setText(resources.getString(zkmToString("")));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		nameLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		nameLabel.setText(resources.getString(zkmToString("")));
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		blankLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setText(zkmToString(""));
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		descriptionLabel.setAlignmentX(2.0F);
		noteLabel.setAlignmentX(2.0F);

		// Make description labels smaller
		Font font = this.getFont();
		// Scales the dialog font to 90%, e.g. a 12-point font gives a 10.8-point description and
		// note font.
		Font descriptionFont = font.deriveFont(font.getSize() * 0.9f);
		descriptionLabel.setFont(descriptionFont);
		descriptionLabel.setText(resources.getString(zkmToString("")));
		descriptionLabel.setRows(3);
		descriptionLabel.setColumns(1);
		noteLabel.setFont(descriptionFont);
		noteLabel.setText(resources.getString(zkmToString("")));
		noteLabel.setRows(2);
		noteLabel.setColumns(1);
		textPanel.setLayout(textPanelLayout);
		imageLabel.setText(""); 
		if (aboutImage != null)
		{
			imagePanel.setLayout(imagePanelLayout);
			imageLabel.setIcon(aboutImage);
			// Width and height 0 equal GridBagConstraints.REMAINDER, so the image fills the rest
			// of the image panel's row and column.
			this.imagePanel.add(imageLabel, new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0));
			// Top row of mainPanel: the image at column 0 and textPanel (added last) at column 1.
			this.mainPanel.add(imagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(23, 0, 0, 5), 0,
					0));
		}
		// Spans both columns under the image and text, with an ipady of 13 adding height.
		this.mainPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(21, 13, 0, 13), 0,
				13));
		this.getContentPane().add(contentPanel, zkmToString(""));
		contentPanel.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));
		this.textPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.textPanel.add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		this.textPanel.add(copyrightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The status row exists only for type 5, and the note row further down only for type 1;
		// other types show neither.
		if (this.applicationType == 5)
		{
			this.textPanel.add(statusLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,
					10));
		}
		if (this.applicationType == 1)
		{
			this.mainPanel.add(noteLabel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 13, 0, 13), 0,
					13));
		}
		this.mainPanel.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 13, 4, 27), 0, 0));
		// The wide left and right insets (162 and 161) centre the button and set the minimum width
		// of the button row.
		this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 162, 5, 161), 24,
				2));
		this.mainPanel.add(textPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 20), 0, 0));
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// Hiding and then disposing releases the window's native resources; a disposed dialog can
		// still be shown again, which builds them anew.
		this.setVisible(false);
		this.dispose();
	}

	void this_keyTyped(KeyEvent e)
	{
		// VK_ESCAPE is 27, the same value as the Escape character, so comparing the typed
		// character with it matches Escape.
		if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
		{
			this.setVisible(false);
			this.dispose();
		}
	}

	public static void main(String[] args)
	{
		JFrame f = new JFrame();
		f.setVisible(true);
		JDialogAbout dg = new JDialogAbout(f, "", false, null); //$NON-NLS-1$
		// Set modal after construction, so setVisible(true) blocks until the dialog is closed.
		dg.setModal(true);
		dg.setVisible(true);
	}




	// Class looked up by name whose code source locates the JAR holding the manifest
	static Class cachedClass;

	
	/**
	 * Wraps Class.forName and rethrows a lookup failure as NoClassDefFoundError, keeping the
	 * message.
	 */
	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	} // class$ END !


	/**
	 * XORs each character with one of five fixed values picked by index modulo 5, e.g. index 7
	 * uses the case-2 value; the length stays the same and applying it twice restores the input.
	 */
	private static String zkmToString(String s) {
		char[] c = s.toCharArray();
		for (int i=0; i<c.length; i++) {
			switch ((i % 5)) {
				case (0) :
					 c[i] ^= (char) 0x6;
					 break;
					case (1) :
					 c[i] ^= (char) 0x23;
					 break;
					case (2) :
					 c[i] ^= (char) 0x22;
					 break;
					case (3) :
					 c[i] ^= (char) 0xe;
					 break;
					default :
					 c[i] ^= (char) 0x34;
					 break;
				}
		}
		return new String(c);
	}
}
//class JDialogAbout END !

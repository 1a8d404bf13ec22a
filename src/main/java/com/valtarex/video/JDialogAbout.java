package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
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
    public static final String CNAME = "JDialogAbout";

    /**
     * Shared by all instances; every localized label text and the version prefix come from it.
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); 
    static String TRACE_CONTEXT = "VideoViewerTrace.JDialogAbout"; //$NON-NLS-1$

    JPanel jPanelContent = new JPanel();
    JPanel jPanelComponents = new JPanel();
    JPanel jPanelButtons    = new JPanel();
    JButton jButtonOK = new JButton();
    JLabel  jLabelDSViewer = new JLabel();
    JLabel  jLabelVersion  = new JLabel();
    JLabel  jLabelCopyright= new JLabel("copyright"); //$NON-NLS-1$
    JLabel  jLabelCorporation = new JLabel();
    JWrappingLabel jLabelSunCopyright  = new JWrappingLabel();
    JWrappingLabel jLabelHsqlCopyright = new JWrappingLabel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    ImageIcon iconAbout = new ImageIcon();
    JPanel jPanelIcon = new JPanel();
    JPanel jPanelNotices = new JPanel();
    GridBagLayout gridBagLayoutNotices = new GridBagLayout();
    JLabel jLabelAboutIcon = new JLabel();
    JLabel  jLabelValtarex  = new JLabel();
    GridBagLayout gridBagLayoutButtons = new GridBagLayout();
    GridBagLayout gridBagLayoutIcon = new GridBagLayout();
    GridBagLayout gridBagLayoutComponents = new GridBagLayout();
    GridBagLayout gridBagLayoutContent = new GridBagLayout();
    /**
     * Application code from the session or the caller, or -1 when the session is null; both the
     * manifest fallback and jbInit read it.
     */
    int m_nApplication=-1;

	public JDialogAbout(Frame frame, String title, boolean modal, ApplianceSession useSession) {
		super(frame, title, modal);
		m_nApplication = useSession != null ? useSession.getApplication() : -1;
		try  {
			// The dialog stays resizable while it is built and packed, then is locked at the
			// packed size once jbInit and pack have run.
			setResizable(true);
			iconAbout = BrandNaming.getAboutImage(null);
			try {
				File f = new File("./brand.jar"); //$NON-NLS-1$
				Attributes attribs = null;
				// A missing file or a manifest-less JAR ends up in the catch below: a null
				// manifest throws on getMainAttributes.
				JarFile jarFile = new JarFile(f);
				Manifest man = jarFile.getManifest();
				jarFile.close();
				String version = man.getMainAttributes().getValue(
				"Implementation-Version"); //$NON-NLS-1$

				// The scan returns the first named section that carries the attribute; if none
				// does, version stays null and the label reads the prefix followed by "null".
				if( version == null ) {
					// retry using other attributes list...
					java.util.Iterator iter = man.getEntries().values().iterator(); 
					while( iter.hasNext() ) {
						attribs = (Attributes)iter.next(); 
						if( attribs != null ) {
							version = attribs.getValue("Implementation-Version"); //$NON-NLS-1$
							if( version != null )
								break;
						} 
					}
				}
				jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + version); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (Exception e) {
					// Fallback path: a failure here is caught by the inner handler, so the version
					// label is always set to something.
					try
					{
					Manifest man=null;

					// For these two codes the manifest comes from the JAR this class was loaded
					// from, through a jar: URL, e.g. location file:/x/app.jar gives
					// jar:file:/x/app.jar!/. If the class was not loaded from a JAR, the cast or
					// the connection fails and the label shows "Unknown".
					if(m_nApplication == ApplianceSession.PROJECT_DSVIEW_31 ||	m_nApplication == ApplianceSession.PROJECT_STINGRAY)

					{
						Trace.logInfo(TRACE_CONTEXT,"using JavaWebStart downloaded jar file to get the manifest info");
						String path = JDialogAbout.class.getProtectionDomain().getCodeSource().getLocation().toString();
						String jarPath = "jar:".concat(path).concat("!/");
						URL jarfile = new URL(jarPath);
						JarURLConnection con= (JarURLConnection) jarfile.openConnection();
						man = con.getManifest ();
					}
					else
					{
						// Resolved against the working directory, like brand.jar above.
						Trace.logInfo(TRACE_CONTEXT,"using avctvideo.jar to get the manifest info");
						File f = new File("./avctVideo.jar"); //$NON-NLS-1$
					    JarFile jarFile = new JarFile(f);
					    Trace.logInfo(TRACE_CONTEXT,"jarfile created");
					    man = jarFile.getManifest();
					    jarFile.close();
					    Trace.logInfo(TRACE_CONTEXT,"got manifest");
                      }

					    // Only the main section is read here, with no scan of named entries; a
					    // null manifest throws and is caught below.
					    Attributes attribs = man.getMainAttributes();
					    Trace.logInfo(TRACE_CONTEXT,"got attributes");
					    String version = attribs.getValue("Implementation-Version"); //$NON-NLS-1$
					    jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + version); //$NON-NLS-1$ //$NON-NLS-2$
					}
					catch (Exception ex) {
					    jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + "Unknown"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
			}

			// The resource string is passed to BrandNaming as the second argument to getString.
			jLabelCopyright.setText(BrandNaming.getString("CopyrightNotice", RES.getString("JDialogAbout_Copyright") ) ); //$NON-NLS-1$

			jbInit();
			pack();

			setResizable(false);
		}
		catch (Exception e) {
			// Construction failures are only printed; the dialog is still returned and the default
			// button is still set below.
			e.printStackTrace();
		}
		// Enter activates OK through the root pane's default button, and focus starts on OK.
		getRootPane().setDefaultButton(jButtonOK);
		jButtonOK.requestFocus();
	}

	/**
	 * Always modal. Unlike the session constructor, only PROJECT_DSVIEW_31 takes the manifest from
	 * the class's own JAR here; PROJECT_STINGRAY reads ./avctVideo.jar.
	 */
	public JDialogAbout(Frame frame, String title, int nApplication)	{
		super(frame, title, true);

		m_nApplication = nApplication;
		Trace.logInfo(TRACE_CONTEXT,"JDialogAbout m_nApplication=" + m_nApplication); //$NON-NLS-1$
		try  {
			setResizable(true);
			iconAbout = BrandNaming.getAboutImage(null);
			try {
				File f = new File("./brand.jar"); //$NON-NLS-1$
				Attributes attribs = null;
				JarFile jarFile = new JarFile(f);
				Manifest man = jarFile.getManifest();
				jarFile.close();
				String version = man.getMainAttributes().getValue(
				"Implementation-Version"); //$NON-NLS-1$

				if( version == null ) {
					// retry using other attributes list...
					java.util.Iterator iter = man.getEntries().values().iterator(); 
					while( iter.hasNext() ) {
						attribs = (Attributes)iter.next(); 
						if( attribs != null ) {
							version = attribs.getValue("Implementation-Version"); //$NON-NLS-1$
							if( version != null )
								break;
						} 
					}
				}
				jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + version); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (Exception e) {
					try
					{
					Manifest man=null;

					if(m_nApplication == ApplianceSession.PROJECT_DSVIEW_31)

					{
						Trace.logInfo(TRACE_CONTEXT,"using JavaWebStart downloaded jar file to get the manifest info");
						String path = JDialogAbout.class.getProtectionDomain().getCodeSource().getLocation().toString();
						String jarPath = "jar:".concat(path).concat("!/");
						URL jarfile = new URL(jarPath);
						JarURLConnection con= (JarURLConnection) jarfile.openConnection();
						man = con.getManifest ();
					}
					else
					{
						Trace.logInfo(TRACE_CONTEXT,"using avctvideo.jar to get the manifest info");
						File f = new File("./avctVideo.jar"); //$NON-NLS-1$
					    JarFile jarFile = new JarFile(f);
					    Trace.logInfo(TRACE_CONTEXT,"jarfile created");
					    man = jarFile.getManifest();
					    jarFile.close();
					    Trace.logInfo(TRACE_CONTEXT,"got manifest");
                      }

					    Attributes attribs = man.getMainAttributes();
					    Trace.logInfo(TRACE_CONTEXT,"got attributes");
					    String version = attribs.getValue("Implementation-Version"); //$NON-NLS-1$
					    jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + version); //$NON-NLS-1$ //$NON-NLS-2$
					}
					catch (Exception ex) {
					    jLabelVersion.setText(RES.getString("JDialogAbout_Version") + " " + "Unknown"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
			}

			jLabelCopyright.setText(BrandNaming.getString("CopyrightNotice", RES.getString("JDialogAbout_Copyright") ) ); //$NON-NLS-1$

			jbInit();
			pack();

			setResizable(false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		getRootPane().setDefaultButton(jButtonOK);
		jButtonOK.requestFocus();
	}

	//Construct the dialog
	public JDialogAbout() {
		// Null owner, empty title, non-modal and no session, so m_nApplication is -1 and neither
		// optional label is added.
		this(null, "", false, null); //$NON-NLS-1$
	}
    
	//Component initialization
	void jbInit () throws Exception  {
		
		jPanelContent.setLayout(gridBagLayoutContent);
		// This replaces any title passed to the constructor.
		this.setTitle(RES.getString("JDialogAbout_About_DS_Viewer_Title")); //$NON-NLS-1$
		// Key events go to the focused component, so the listener is attached both to the dialog
		// and to the OK button, which holds focus.
		this.addKeyListener
		(
				new KeyAdapter()
				{
					// close on escape
					public void keyTyped(KeyEvent evt)
					{
						this_keyTyped(evt);
					}
				}
		);
		jButtonOK.addKeyListener
		(
				new KeyAdapter()
				{
					// close on escape while the button has focus
					public void keyTyped(KeyEvent evt)
					{
						this_keyTyped(evt);
					}
				}
		);
		jPanelComponents.setLayout(gridBagLayoutComponents);
		jPanelButtons.setLayout( gridBagLayoutButtons );
		jButtonOK.setMinimumSize(new Dimension(49, 25));
		jButtonOK.setText(RES.getString("JDialogAbout_OK"));  //$NON-NLS-1$
		jButtonOK.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
	        		jButtonOK_actionPerformed(e);
				}
			}
		);

         		jLabelDSViewer.setHorizontalAlignment(SwingConstants.CENTER);
         		jLabelDSViewer.setHorizontalTextPosition(SwingConstants.CENTER);
         		jLabelDSViewer.setText(RES.getString("JDialogAbout_DS_Viewer")); //$NON-NLS-1$
         		jLabelVersion.setHorizontalAlignment(SwingConstants.CENTER);
         		jLabelVersion.setHorizontalTextPosition(SwingConstants.CENTER);

         		jLabelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
         		jLabelCopyright.setHorizontalTextPosition(SwingConstants.CENTER);

         		jLabelCorporation.setHorizontalAlignment(SwingConstants.CENTER);
				      	jLabelValtarex.setText("http://www.vendor.example"); //$NON-NLS-1$
				      	jLabelValtarex.setHorizontalAlignment(SwingConstants.CENTER);
				      	jLabelValtarex.setHorizontalTextPosition(SwingConstants.CENTER);

		// default font for jWrappingLabels isn't good! change it.
        jLabelSunCopyright.setAlignmentX(2.0f);  
        jLabelHsqlCopyright.setAlignmentX(2.0f);  
        Font baseFont = this.getFont();  
        // Notice text is 90% of the dialog font, e.g. 12pt gives 10.8pt.
        Font derivedFont = baseFont.deriveFont(baseFont.getSize() * 0.9f);
		jLabelSunCopyright.setFont(derivedFont);  
		jLabelSunCopyright.setText(RES.getString("JDialogAbout_SunCopyright")); //$NON-NLS-1$                		
		jLabelSunCopyright.setRows(3);
		jLabelSunCopyright.setColumns(1); 
		jLabelHsqlCopyright.setFont(derivedFont);
		jLabelHsqlCopyright.setText(RES.getString("JDialogAbout_HsqlCopyright")); //$NON-NLS-1$                		
		jLabelHsqlCopyright.setRows(2);
		jLabelHsqlCopyright.setColumns(1); 
		
        jPanelNotices.setLayout( gridBagLayoutNotices );        
        
		jLabelAboutIcon.setText(""); //$NON-NLS-1$
		// Without an icon, cell (0,0) of jPanelComponents stays empty, and the notices still sit
		// in column 1.
		if( iconAbout != null )	{
			jPanelIcon.setLayout( gridBagLayoutIcon );
			jLabelAboutIcon.setIcon(iconAbout);
			// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER.
			jPanelIcon.add( jLabelAboutIcon, new GridBagConstraints( 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
			jPanelComponents.add( jPanelIcon, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(23, 0, 0, 5), 0, 0) );
		}
        // Spans both columns, below the icon and the notices.
        jPanelComponents.add( jLabelSunCopyright, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 21, 13, 0, 13), 0, 13) );
      
        	this.getContentPane().add(jPanelContent, BorderLayout.CENTER);
        	jPanelContent.add(jPanelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));         	

         	jPanelNotices.add( jLabelDSViewer, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0), 0, 0) );

         	jPanelNotices.add( jLabelVersion, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0), 0, 0) );

         	jPanelNotices.add( jLabelCopyright, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 5) );

         	// The link label is added only for PROJECT_STINGRAY; otherwise it is created but never
         	// shown.
         	if(m_nApplication == ApplianceSession.PROJECT_STINGRAY)
			jPanelNotices.add( jLabelValtarex, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 10) );       		
         	// The second notice takes row 2 only for PROJECT_AVWORKS_NAUTILUS; otherwise row 2 is
         	// empty and the buttons still sit at row 3.
         	if(m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)        	 	
			jPanelComponents.add( jLabelHsqlCopyright, new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 13, 0, 13), 0, 13) );                    
 		    jPanelComponents.add( jPanelButtons, new GridBagConstraints( 0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 13, 4, 27), 0, 0) );			
        // The wide side insets centre OK and set the panel's width; with the 49-pixel minimum set
        // earlier and ipadx 24, the button is at least 73 pixels wide.
        jPanelButtons.add( jButtonOK, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 162, 5, 161), 24, 2) );
        jPanelComponents.add( jPanelNotices, new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 20), 0, 0) );
		}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// Hiding, then disposing releases the window's native resources; the dialog is not meant
		// to be shown again after this.
		setVisible(false);
		dispose();
	}

	void this_keyTyped(KeyEvent e)
	{
		// keyTyped gives a character rather than a key code; comparing it to VK_ESCAPE works
		// because the Escape character and that constant share the value 27.
		if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Stand-alone launcher: a visible empty frame serves as owner, and the dialog is made modal
	 * before showing, so setVisible blocks until OK or Escape closes it.
	 */
	public static void main(String[] args)
    {
  		JFrame f = new JFrame();
  		f.setVisible(true);
        JDialogAbout a = new JDialogAbout(f, "", false,null); //$NON-NLS-1$
        a.setModal(true);
        a.setVisible(true);		
    }
}

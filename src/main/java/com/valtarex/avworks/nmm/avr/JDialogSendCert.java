/*
 * Lets the user pick a certificate file, checks and parses it, shows its subject, issuer, serial
 * number, fingerprints and validity dates, and then sends it to the device over the controller's
 * ASMP connection. The browse handler sets certificateFile and enables the send button only when
 * displayCertificate accepts the file, so the send handler relies on that earlier step. Sending
 * runs on a worker thread in stages: it streams the file through a progress-monitoring stream,
 * writes a set request, polls getLoadStatus every two seconds, then reads values back and reports
 * the outcome through Message dialogs. Resource keys, labels and log text are looked up by index
 * in string tables that are decoded with XOR keys when the class is loaded. Only the controller
 * constructor sets controller and builds the file chooser, and the send and browse handlers depend
 * on these.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSizeConstrained;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.mindbright.jca.security.cert.CertificateEncodingException;
import com.mindbright.security.x509.X509Certificate;
import com.mindbright.ssh2.SSH2KeyFingerprint;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JDialogSendCert dialog displays the user's currently selected certificate
 * and loads it onto the AVR when the send button is pressed.
 */
public class JDialogSendCert extends JDialogCentered
{
	/** XOR key of the dialog's encoded strings. */
	private final static int[] stringKey = { 109, 17, 68, 70, 123 };

	/** XOR key of the send thread's encoded strings. */
	private final static int[] sendStringKey = { 29, 15, 1, 43, 37 };

	/** The dialog's strings, decoded when the class is loaded. */
	private final static String[] strings = decodeAll( stringKey, new String[]
	{
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "" } );

	/** The send thread's strings, decoded when the class is loaded. */
	private final static String[] sendStrings = decodeAll( sendStringKey, new String[]
	{
		"", "", "", "", "", "", "", "", "", "" } );

    /** A resource manager that loads messages from properties files. */
    protected final static ResourceManager resourceManager =
                    ResourceManager.getManager( decode( stringKey, "" ) );

	/** Status types form the cert load through SNMP. */
	private final static Integer statusPending = new Integer(1);
	/**
	 * Compared with equals against the first value read back after a load, so a match needs an
	 * Integer holding 2; the same number in another wrapper type, such as a Long, is not equal.
	 */
	private final static Integer statusLoaded	= new Integer(2);

    /** The main GUI controller. */
    AmpControllerAvr controller;
    
    /** The file chooser dialog. */
    protected JFileChooser fileChooser = null;

    /** The last selected folder from a prior JFileChooser. */
    protected File lastDirectory;

	/** The certificate that will be used. */
	private File	certificateFile = null;
	
	/** This stream contains the actual certificate file. */
	private InputStream progressStream = null;

    /** A dialog to report progress of the certificate send. */
    private JDialogProgress progressDialog;
    
    /** Keep a reference to this dialog for later SwingUtilities.invokeLater() calls. */
    private JDialogSendCert ownerDialog = this;
    
    /** Load error description. */
    private String loadError = "";

    /**
     * Set once by whichever constructor runs, from a different entry of strings in each (23 in the
     * two-argument constructor, 17 in the controller constructor); because it is final, every
     * constructor must assign it exactly once.
     */
    private final String resourceKey;

	/**
	 * XOR-decodes one string with the given key.
	 */
	private static String decode( int[] key, String encoded )
	{
		// Runs from the static field initializers, which Java executes in textual order, so
		// stringKey and sendStringKey must stay declared above the string tables and
		// resourceManager, or this method would receive a null key. Each character is XORed with
		// the key entry at its index modulo the key length, so the key repeats: with the
		// five-entry stringKey, character 0 uses key[0], character 5 uses key[0] again and
		// character 7 uses key[2]. An empty input gives an empty result without touching the key.
		char[] chars = encoded.toCharArray();
		for ( int index = 0; index < chars.length; index++ )
		{
			// XOR works on the 16-bit char value and the int result is cast back to char; applying
			// the same key a second time restores the input character.
			chars[index] = (char)( chars[index] ^ key[index % key.length] );
		}
		// intern returns the JVM's canonical instance for the decoded text, so equal decoded
		// strings from different tables share one object.
		return new String( chars ).intern();
	}

	/**
	 * XOR-decodes every string of the array with the given key.
	 */
	private static String[] decodeAll( int[] key, String[] encoded )
	{
		// The result keeps the input's length and order, which the rest of the class relies on
		// because every lookup addresses a decoded string by position, such as strings[23] or
		// sendStrings[8]; inserting or removing an entry shifts every index after it.
		String[] decoded = new String[encoded.length];
		for ( int index = 0; index < encoded.length; index++ )
		{
			decoded[index] = decode( key, encoded[index] );
		}
		return decoded;
	}

    /**
     * Creates new dialog JDialogSendCert
     */
    public JDialogSendCert( Frame parent, boolean modal )
    {
        super( parent, modal );
        // This constructor only assigns resourceKey and builds the form; it sets neither
        // controller nor fileChooser, which only the controller constructor sets up.
        resourceKey = strings[23];
        // initComponents must run before any m_ component is touched, since those fields stay null
        // until it creates them; the send-button call that follows depends on this.
        initComponents();

        // Disable the send button (Only allow send if a valid cert is selected)
        m_jbSend.setEnabled( false );
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        // Builds the whole form with GridBagLayout. The content pane stacks the browse panel at
        // row 0, the certificate details at row 1, the button bar at row 2 and m_jpTopPadding at
        // row 3, so despite its name the padding panel sits at the bottom. The gridy values, not
        // the order of the add calls, set the vertical order.
        java.awt.GridBagConstraints gridBagConstraints;

        m_jpTopPadding = new javax.swing.JPanel();
        m_jpslcBrowseCert = new com.valtarex.lib.gui.panels.JPanelSizeConstrained();
        m_lBrowseInstructions = new javax.swing.JLabel();
        m_jbBrowse = new javax.swing.JButton();
        m_jtCertPath = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_jpslcCertDetails = new com.valtarex.lib.gui.panels.JPanelSizeConstrained();
        m_jtSubjectName = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_lSubjectName = new javax.swing.JLabel();
        m_lValidFrom = new javax.swing.JLabel();
        m_lSerialNumber = new javax.swing.JLabel();
        m_lFingerprints = new javax.swing.JLabel();
        m_lfMD5 = new javax.swing.JLabel();
        m_jtIssuerName = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_lIssuerName = new javax.swing.JLabel();
        m_jtSerialNumber = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_jtBubbleBabble = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_jtMD5Fingerprint = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_jtValidFrom = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_lTo = new javax.swing.JLabel();
        m_jtValidTo = new com.valtarex.lib.gui.components.JTextFieldValtarex();
        m_jpslcBottomPanel = new com.valtarex.lib.gui.panels.JPanelSizeConstrained();
        m_jbSend = new javax.swing.JButton();
        m_jbClose = new javax.swing.JButton();
        m_jbHelp = new javax.swing.JButton();
        m_jlBottomPadding = new javax.swing.JLabel();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // DISPOSE_ON_CLOSE releases the dialog when its window is closed, the same outcome as the
        // close button, which also disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        m_jpTopPadding.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(m_jpTopPadding, gridBagConstraints);

        m_jpslcBrowseCert.setLayout(new java.awt.GridBagLayout());

        // Border titles and label texts go through resourceManager with indexes into strings;
        // changing an index points the component at a different resource key.
        m_jpslcBrowseCert.setBorder(new javax.swing.border.TitledBorder(resourceManager.getString( strings[66] )));
        m_jpslcBrowseCert.setDoubleBuffered(false);
        m_jpslcBrowseCert.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 70));
        m_jpslcBrowseCert.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jpslcBrowseCert.setPreferredSize(new java.awt.Dimension(850, 90));
        // Unlike the other texts, the instructions come from ResourceBundle.getBundle directly, so
        // a missing bundle or key throws MissingResourceException out of initComponents and
        // therefore out of the constructor.
        m_lBrowseInstructions.setText(ResourceBundle.getBundle( strings[69] ).getString( strings[59] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcBrowseCert.add(m_lBrowseInstructions, gridBagConstraints);

        m_jbBrowse.setText(resourceManager.getString( strings[60] ));
        m_jbBrowse.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                m_jbBrowseActionPerformed(evt);
            }
        }
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 5, 15);
        // The browse button takes column 2 and the read-only path field column 1. The field has
        // weightx 1.0 against 0.1 for the label and the button, so it absorbs most of any extra
        // width while the button keeps its size plus 15 pixels of internal padding.
        m_jpslcBrowseCert.add(m_jbBrowse, gridBagConstraints);

        // Not editable, so the path can change only through the browse handler, which writes the
        // chosen file's path here.
        m_jtCertPath.setEditable(false);
        m_jtCertPath.setMinimumSize(new java.awt.Dimension(300, 19));
        m_jtCertPath.setPreferredSize(new java.awt.Dimension(1000, 19));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        m_jpslcBrowseCert.add(m_jtCertPath, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(m_jpslcBrowseCert, gridBagConstraints);

        m_jpslcCertDetails.setLayout(new java.awt.GridBagLayout());

        m_jpslcCertDetails.setBorder(new javax.swing.border.TitledBorder(resourceManager.getString( strings[64] )));
        m_jpslcCertDetails.setMinimumSize(new java.awt.Dimension(200, 200));
        m_jpslcCertDetails.setPreferredSize(new java.awt.Dimension(850, 200));
        // The detail fields are read-only displays, filled by displayCertificate and emptied by
        // clearCertificateDetails.
        m_jtSubjectName.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        // In the details panel, column 0 holds the labels and the value fields span columns 1 to 3
        // with gridwidth 3. Row 2 is the exception: valid-from takes column 1, the m_lTo label
        // column 2 and valid-to column 3.
        m_jpslcCertDetails.add(m_jtSubjectName, gridBagConstraints);

        m_lSubjectName.setText(resourceManager.getString( strings[70] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lSubjectName, gridBagConstraints);

        m_lValidFrom.setText(resourceManager.getString( strings[65] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lValidFrom, gridBagConstraints);

        m_lSerialNumber.setText(resourceManager.getString( strings[68] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lSerialNumber, gridBagConstraints);

        m_lFingerprints.setText(resourceManager.getString( strings[71] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lFingerprints, gridBagConstraints);

        m_lfMD5.setText(resourceManager.getString( strings[62] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lfMD5, gridBagConstraints);

        m_jtIssuerName.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_jtIssuerName, gridBagConstraints);

        m_lIssuerName.setText(resourceManager.getString( strings[67] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lIssuerName, gridBagConstraints);

        m_jtSerialNumber.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_jtSerialNumber, gridBagConstraints);

        m_jtBubbleBabble.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_jtBubbleBabble, gridBagConstraints);

        m_jtMD5Fingerprint.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_jtMD5Fingerprint, gridBagConstraints);

        m_jtValidFrom.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_jtValidFrom, gridBagConstraints);

        // This label sits between the two validity fields in row 2, which is why the other value
        // fields need gridwidth 3 to line up with both of them.
        m_lTo.setText(resourceManager.getString( strings[72] ));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_lTo, gridBagConstraints);

        m_jtValidTo.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcCertDetails.add(m_jtValidTo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(m_jpslcCertDetails, gridBagConstraints);

        m_jpslcBottomPanel.setLayout(new java.awt.GridBagLayout());

        // Maximum, minimum and preferred heights are all 33, fixing the button bar's height while
        // its width may vary.
        m_jpslcBottomPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 33));
        m_jpslcBottomPanel.setMinimumSize(new java.awt.Dimension(200, 33));
        m_jpslcBottomPanel.setPreferredSize(new java.awt.Dimension(850, 33));
        m_jbSend.setText(resourceManager.getString( strings[61] ));
        // Send stays disabled from construction until the browse handler accepts a file, so this
        // listener fires only after certificateFile has been set.
        m_jbSend.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                m_jbSendActionPerformed(evt);
            }
        }
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcBottomPanel.add(m_jbSend, gridBagConstraints);

        m_jbClose.setText(resourceManager.getString( strings[58] ));
        m_jbClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                m_jbCloseActionPerformed(evt);
            }
        }
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcBottomPanel.add(m_jbClose, gridBagConstraints);

        m_jbHelp.setText(resourceManager.getString( strings[63] ));
        m_jbHelp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                m_jbHelpActionPerformed(evt);
            }
        }
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        m_jpslcBottomPanel.add(m_jbHelp, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        // The empty padding label in column 0 has weightx 1.0 while the buttons in columns 1 to 3
        // have none, so all spare width goes to the label and the three buttons are pushed to the
        // right.
        m_jpslcBottomPanel.add(m_jlBottomPadding, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(m_jpslcBottomPanel, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Logs the request, loads the help bundle, then asks BrowserHelper to open the page named by
     * one of the bundle's entries, with the dialog's owner as its parent.
     */
    private void m_jbHelpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_m_jbHelpActionPerformed
    {//GEN-HEADEREND:event_m_jbHelpActionPerformed
        Trace.logInfo( strings[11], strings[15] + getTitle() + strings[9] );

        ResourceBundle rb=null;
        try
        {
        	Trace.logInfo(strings[7], strings[12]);
        	// The bundle name and the key later read from it are both entries of strings.
        	rb = ResourceBundle.getBundle(strings[14]);
        	Trace.logInfo(strings[6], strings[10]);
        }
        catch(Exception exception)
        {
        	Trace.logError(strings[8], strings[5]);
        }

        // The owner is cast to JFrame, so this handler requires the dialog to have a JFrame owner;
        // any other owner type raises ClassCastException here.
        BrowserHelper.showHelpPage( (JFrame)getOwner(),rb.getString(strings[13]));
	}//GEN-LAST:event_m_jbHelpActionPerformed

	/**
	 * Sets up a progress dialog and a monitored stream on the event thread, then hands the
	 * transfer, the set request, the status polling and the final check to a worker thread so the
	 * dialog stays responsive. Each stage returns early on failure, so later stages never run
	 * after an earlier one fails.
	 */
	private void m_jbSendActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_m_jbSendActionPerformed
	{//GEN-HEADEREND:event_m_jbSendActionPerformed

		Trace.logInfo( strings[1], strings[4] + getTitle() + strings[0] );

		// Check for the progress dialog
		// Only create a new one if we didn't create one before
		if ( progressDialog == null )
		{
			// The progress dialog is created once per JDialogSendCert and kept in the field, so
			// repeated sends reuse it and only reset its value and message.
			String msg = resourceManager.getString( strings[3] );
			progressDialog = new JDialogProgress( this, msg );
		}

		try
		{
			// Initialize the stream for progress monitoring
			progressStream = new InputStreamProgressMonitoring( certificateFile, progressDialog );

			// Resets the bar to 0 because a reused progress dialog may still show the previous
			// send's final value.
			progressDialog.setValue( 0 );

			String message = resourceManager.getString( strings[2] );

			progressDialog.setStatusMessage( message );
			progressDialog.pack();
			progressDialog.checkCancelButton();
			progressDialog.setEnableCancelButton( true );
			// disableParent blocks input to this dialog while the transfer runs. Each early return
			// in the worker calls reEnableParent, and the normal path does so after showing the
			// load result, so the dialog becomes usable again.
			progressDialog.disableParent();
			progressDialog.setVisible( true );

			// A plain Thread, not the event dispatch thread, which is why the failure paths post
			// their UI updates through SwingUtilities.invokeLater.
			new Thread()
			{

				public void run()
				{
					try
					{
						// The session comes from the controller field, which only the controller
						// constructor sets. certificateFile.length() gives the byte count of the
						// file being sent, and sendStrings[8] is passed as the last argument.
						// Progress is reported by the monitoring stream, which was built with
						// progressDialog.
						AvrSnmpHelper.sendFile( controller.getAsmpConnection().getAsmpSession(), progressStream, certificateFile.length(), sendStrings[8] );

						progressStream.close();
					}
					catch ( IOException e )
					{
						// The stream is closed before reporting, so the file handle is released
						// even though the transfer failed; a failure of that close is ignored, and
						// the original error is the one shown.
						try
						{
							progressStream.close();
						}
						catch ( IOException e2 )
						{
						}

						final String message = e.getMessage();
						// The message is captured in a final local because the anonymous Runnable
						// can only read final locals, and the Runnable runs on the event thread
						// because Swing components must be changed there.
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						// Returning ends the worker, so no set request or polling follows a failed
						// transfer.
						return;
					}
					catch ( ExceptionAsmpRequestFailed eard )
					{
						final String message = eard.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( ExceptionRequestFailed erf )
					{
						final String message = erf.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( ExceptionUserCancelled euc )
					{
						// A cancel during the transfer closes the stream and hides the progress
						// dialog without showing any message, unlike the other failures here.
						try
						{
							progressStream.close();
						}
						catch ( IOException e )
						{
						}

						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
							}
						} );
						return;
					}
					catch ( Exception e )
					{
						// The catch-all comes after the specific catches, so it only receives
						// exceptions none of them matched, and it shows that exception's message.
						final String message = e.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}

					// The two-element oids and logNum arrays are passed together to
					// AvrSnmpHelper.set once the file has been sent; the second logNum entry is
					// the fixed Integer 4.
					Object[] oids =
					{
					        sendStrings[9],
					        sendStrings[4] };

					Object[] logNum =
					{
					        sendStrings[7],
					        new Integer( 4 ) };
					try
					{
						// This call takes the connection object itself rather than its session,
						// unlike sendFile above.
						AvrSnmpHelper.set( controller.getAsmpConnection(), oids, logNum );
					}
					catch ( ExceptionAsmpRequestFailed eard )
					{
						final String message = eard.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( ExceptionUserCancelled euc )
					{
						// A cancel during the set request, unlike a cancel during the transfer,
						// shows the exception's message.
						final String message = euc.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( Exception e )
					{
						final String message = e.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}

					// Starting at 2 makes the loop body run at least once, so the first status
					// read happens two seconds after the set request. For example, reads returning
					// 2, 2 and then 3 give three sleeps, about six seconds, and leave loadStatus
					// at 3. There is no retry limit: the loop ends only when a value other than 2
					// arrives or a read throws.
					int loadStatus = 2;
					try
					{
						// Poll the load status while it stays 2
						while ( loadStatus == 2 )
						{
							// Sleep for 2000 msecs (2 secs)
							Thread.sleep( 2000 );

							// getLoadStatus issues a fresh request on every pass.
							loadStatus = getLoadStatus();
						}

						// Value 3 takes its message from the resource file, value 4 asks the
						// device for a text reason through getLoadFailReason, and any other value
						// leaves an empty message and logs an error.
						switch ( loadStatus )
						{

							case 3:
								loadError = resourceManager.getString( sendStrings[6] );

								break;
							case 4:
								loadError = getLoadFailReason();

								break;
							default :
								loadError = "";
								Trace.logError( sendStrings[0], sendStrings[2] );
						}
						Message.show( ownerDialog, loadError );
						progressDialog.reEnableParent();
						progressDialog.setVisible( false );

						// Only status 3 is checked further
						if ( loadStatus != 3 )
						{
							// Value 4 and any value other than 3 end the worker here; only 3 goes
							// on to read back the two keys below.
							return;
						}
					}
					catch ( ExceptionAsmpRequestFailed eard )
					{
						final String message = eard.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( ExceptionUserCancelled euc )
					{
						final String message = euc.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( Exception e )
					{
						final String message = e.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}

					// initialize 2 key values
					Object[] keys =
					{
					        sendStrings[3],
					        sendStrings[1] };

					InterfaceValueObject[] newValues;

					try
					{
						// Reads both keys in one request; only newValues[0] is examined
						// afterwards.
						newValues = AvrSnmpHelper.getValues( controller.getAsmpConnection(), keys );
					}
					catch ( ExceptionAsmpRequestFailed eard )
					{
						final String message = eard.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( ExceptionUserCancelled euc )
					{
						final String message = euc.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}
					catch ( Exception e )
					{
						final String message = e.getMessage();
						javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
						{
							public void run()
							{
								progressDialog.reEnableParent();
								progressDialog.setVisible( false );
								Message.show( ownerDialog, message );
							}
						} );
						return;
					}

					// Check the load status
					if ( !( statusLoaded.equals( newValues[0].getValue() ) ) )
					{
						// If the first value read back is not statusLoaded, an extra message from
						// the resources is shown. When it matches, the worker ends with nothing
						// shown beyond the message already given for status 3.
						Message.show( ownerDialog, resourceManager.getString( sendStrings[5] ) );
					}
				}

			}.start();
		}
		catch ( ExceptionConstructorFailed ecf )
		{
			// Building the monitoring stream failed, so no worker was started. The update is
			// queued with invokeLater and runs after this handler returns, hiding the progress
			// dialog and showing the constructor's message.
			String message = ecf.getMessage();
			javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
			{
				public void run()
				{
					progressDialog.reEnableParent();
					progressDialog.setVisible( false );
					Message.show( ownerDialog, message );
				}
			} );
		}
	}// end m_jbSendActionPerformed

	/**
	 * Reads one value, keyed by strings[16], through AvrSnmpHelper.getValues and returns it as a
	 * string. Any failure of the request propagates to the caller; in this class that caller is
	 * the send worker, whose polling-stage catch blocks report it.
	 */
	public String getLoadFailReason() throws Exception
	{
		// initialize requestObjects
		Object[] requestObjects =
		{
			strings[16] };

		InterfaceValueObject[] newValues = AvrSnmpHelper.getValues( controller.getAsmpConnection(), requestObjects );

		return newValues[0].getString();
	}

	/**
	 * Does the same single-value read as getLoadFailReason, keyed by strings[24] and returned as
	 * an int. The send worker calls it once per two-second poll and keeps polling while it returns
	 * 2.
	 */
	public int getLoadStatus() throws Exception
	{
		// initialize requestObjects
		Object[] requestObjects =
		{
			strings[24] };

		InterfaceValueObject[] newValues = AvrSnmpHelper.getValues( controller.getAsmpConnection(), requestObjects );

		return newValues[0].getInteger();
	}

	/**
	 * Disposing rather than hiding releases the window's native resources.
	 */
	private void m_jbCloseActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_m_jbCloseActionPerformed
	{//GEN-HEADEREND:event_m_jbCloseActionPerformed
		Trace.logInfo( strings[55], strings[56] + getTitle() + strings[57] );
		// don't reuse it - get rid of it
		this.dispose();
	}// GEN-LAST:event_m_jbCloseActionPerformed

	/**
	 * A method to open a JFileChooser window to allow the user to search for
	 * the certificate file.
	 */
	private void m_jbBrowseActionPerformed( java.awt.event.ActionEvent evt )
	{
		int result;
		String temp;
		File file, copy;

		// The file chooser used here is created by the thread started in the controller
		// constructor, which keeps the browse button disabled while it builds the chooser.
		Trace.logInfo( strings[22], strings[21] + getTitle() + strings[20] );

		// Get the u-i components ready
		fileChooser.setPreferredSize( fileChooser.getLayout().preferredLayoutSize( fileChooser ) );

		// showOpenDialog blocks until the user approves or cancels; on cancel nothing changes, so
		// an earlier valid selection stays ready to send.
		result = fileChooser.showOpenDialog( this );

		// User choose a file
		if ( result == JFileChooser.APPROVE_OPTION )
		{
			// Get the file selected
			file = fileChooser.getSelectedFile();

			// Display the path in the text field
			temp = file.getPath();
			// The path is shown before validation, so an invalid file's path stays in the field
			// while its details are cleared below.
			m_jtCertPath.setText( temp );

			// Save the current folder location
			lastDirectory = file.getParentFile();

			// displayCertificate both validates the file and fills the detail fields; the
			// selection is accepted only when it returns true.
			if ( displayCertificate( file.getPath() ) )
			{
				// Copy file
				copy = new File( file.getPath() );
			}
			else
			{
				// The message is queued with invokeLater, so it appears after this handler has
				// cleared the details and disabled send. certificateFile keeps any earlier valid
				// file, but with send disabled it cannot be used until a valid file is chosen
				// again.
				temp = resourceManager.getString( strings[19] );
				final String message = temp;
				javax.swing.SwingUtilities.invokeLater( new java.lang.Runnable()
				{
					public void run()
					{
						Message.show( ownerDialog, message );
					}
				} );
				clearCertificateDetails();
				m_jbSend.setEnabled( false );
				return;
			}

			// set the certificate file to be sent
			certificateFile = copy;

			// Enable the send button if the file which provided is valid
			m_jbSend.setEnabled( true );
		}
	}// GEN-LAST:event_m_jbBrowseActionPerformed

	/**
	 * Empties the seven detail fields but leaves the path field and certificateFile alone, so
	 * callers that reject a file must reset the send button themselves.
	 */
	protected void clearCertificateDetails()
	{
		//set defaults
		m_jtSubjectName.setText( "" );
		m_jtIssuerName.setText( "" );
		m_jtValidFrom.setText( "" );
		m_jtValidTo.setText( "" );
		m_jtSerialNumber.setText( "" );
		m_jtBubbleBabble.setText( "" );
		m_jtMD5Fingerprint.setText( "" );
	}

	/**
	 * A controller constructor.
	 * 
	 * @param controller the main GUI controller.
	 * @param title the dialog title.
	 * @param instructions not used.
	 */
	public JDialogSendCert(AmpControllerAvr controller, String title, String instructions)
	throws ExceptionConstructorFailed
	{
		// Subdialog call to JDialog
		super(controller.getMainFrame(), title, true);
		// Assigned before initComponents, from a different strings entry than in the two-argument
		// constructor.
		resourceKey = strings[17];
        
		// initialize components
		initComponents();
		// Sizes the dialog to the preferred size of the newly built form; the pack at the end
		// recomputes the size once the file chooser thread has been started.
		setSize(getPreferredSize().width, getPreferredSize().height);

		// Make the dialog not resizeable
		setResizable(false);

		// Unable to send the file until the path is set
		m_jbSend.setEnabled(false);

		// Initialize the path field
		m_jtCertPath.setText("");

		// Keep the main GUI controller
		this.controller = controller;

		// Set the dialog relative to its parent
		this.setLocationRelativeTo(this.controller.getMainFrame());

		// Make the browse button the default button
		getRootPane().setDefaultButton( m_jbBrowse );

		// Set focus to the browse button
		m_jbBrowse.requestFocus();

		// Create a new JFileChooser object
		// Create a thread to allow the threadFileChooser to work while
		// the dialog is initializing
		Thread threadFileChooser = new Thread( strings[18] )
		{

			// Builds the JFileChooser on this thread while the constructor finishes, because
			// construction can take a while. lastDirectory is still null in a new dialog, which
			// makes JFileChooser start in the user's default directory. The browse button is
			// disabled and a wait cursor is shown while this runs, then both are restored.
			public void run()
			{
				// User cannot click the browse button
				m_jbBrowse.setEnabled( false );

				// Display the cursor of best suited to lengthy wait of the operating system
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				// Initialize the file chooser
				fileChooser = new JFileChooser( lastDirectory );

				// Let the user click the browse button again
				m_jbBrowse.setEnabled( true );

				// Display the default cursor
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			}

		};
		// Started before pack and before the dialog is shown, so building the chooser overlaps
		// with the rest of the dialog setup.
		threadFileChooser.start();

		com.valtarex.lib.gui.components.ButtonPanel.equalize( m_jpTopPadding );

		// Resize the dialog to fit the components
		pack();
	}// End JDialogSendCert

	/**
	 * Display the X.509 certificate information on screen.
	 * 
	 * @param filename the certificate file.
	 * @return true if the certificate is displayed successfully
	 */
	protected boolean displayCertificate( String filename )
	{
		// Works in three stages: a header check on the first 27 characters, a parse of the Base64
		// body that fills subject, issuer, serial and fingerprints, and a second parse with the
		// platform CertificateFactory that fills the validity dates. Failures in the first two
		// stages return false. A CertificateException in the third is only logged, which leaves
		// the dates empty while the method still returns true.
		Trace.logInfo( strings[52], strings[27] + getTitle() + strings[49] );
		String begin;

		// Initialize the text display
		clearCertificateDetails();

		// Read in the certificate file
		try
		{
			FileReader certificate = new FileReader( filename );

			// Read the first 27 characters and check them
			char certificateString[] = new char[27];
			certificate.read( certificateString, 0, 27 );

			begin = new String( certificateString );

			// The header must match strings[51] exactly, character for character, so any other
			// start rejects the file before the full read.
			if ( !( begin.equals( strings[51] ) ) )
			{
				Trace.logInfo( strings[30], strings[43] );
				certificate.close();
				return false;
			}
			certificate.close();
		}
		catch ( FileNotFoundException fnfe )
		{
			Trace.logError( strings[46], strings[33] );
			return false;
		}
		catch ( IOException ioe )
		{
			Trace.logError( strings[38], strings[48] );
			return false;
		}
		
		InputStream certInputStream = null;
		
		// Read the digital certificates data from fileName and display
		// on the text panel
		try
		{
			// Sizes the buffer to the whole file from File.length, cast to int, and fills it with
			// a single read call.
			byte[] buffer = new byte[(int)(new File(filename)).length()];
			certInputStream = new FileInputStream( filename );
			
			certInputStream.read(buffer);
			
			certInputStream.close();
			// Setting the reference to null after the close keeps the finally block below from
			// closing the stream a second time.
			certInputStream = null;
	
			// Convert back to an array of bytes
			String pemText = new String(buffer);      
			
			// Keep the Base64 body and strip the separators
			pemText = pemText.substring(0,pemText.indexOf(strings[31]));
			
			// replaceAll treats strings[53] and strings[34] as regular expressions and removes
			// every match from the text kept before strings[31]; what remains is the Base64 body
			// handed to the decoder.
			pemText = pemText.replaceAll(strings[53],"");
			pemText = pemText.replaceAll(strings[34],"");
	                
			// Decodes the Base64 text to bytes and parses them. An ExceptionInvalidArgument raised
			// in this block is caught below and turns into a false result.
			X509Certificate certificate = new X509Certificate(StringUtilities.decodeBase64(pemText));
			
			// Subject, issuer and serial are written before the fingerprints are computed, so an
			// encoding failure below returns false with these fields already filled; the browse
			// handler then clears them.
			m_jtSubjectName.setText( certificate.getSubjectDN() );
			m_jtIssuerName.setText( certificate.getIssuerDN() );
			m_jtSerialNumber.setText( certificate.getSerialNumber().toString() );
	
			try
			{
				// Both fingerprints are computed over the certificate's encoded bytes returned by
				// getEncoded.
				m_jtBubbleBabble.setText( SSH2KeyFingerprint.bubbleBabble(certificate.getEncoded()) );
				m_jtMD5Fingerprint.setText( SSH2KeyFingerprint.md5Hex(certificate.getEncoded()) );
			}
			catch ( CertificateEncodingException cee )
			{
				Trace.logError( strings[41], strings[50] );
				return false;
			}
		}
		catch ( ExceptionInvalidArgument eia )
		{
			Trace.logError( strings[26], strings[37] );
			return false;
		}
		catch ( FileNotFoundException fnfe )
		{
			Trace.logError( strings[40], strings[39] );
			return false;
		}
		catch ( IOException e )
		{
			Trace.logError( strings[36], strings[32] );
			return false;
		}
		finally
		{
			// Closes the stream only when an exception left it open, since the normal path already
			// closed it and set it to null. A failed close is logged and does not change the
			// result.
			if (certInputStream != null)
			{
				try
				{
					certInputStream.close();
				}
				catch ( IOException e )
				{
					Trace.logError( strings[29], strings[42] );
				}
			}
		}

		// Read the valid interval
		try
		{
			// Read the certificate file again, this time for the java.security.cert.CertificateFactory
			try
			{
				// The file is opened again because the first stream was fully read and closed; if
				// the file is missing at this point, the method returns false.
				certInputStream = new FileInputStream( filename );
			}
			catch ( FileNotFoundException fnfe )
			{
				Trace.logError( strings[54], strings[25] );
				return false;
			}
			
			// Now get the certificate factory, and the certifate object	
			CertificateFactory cf = CertificateFactory.getInstance(strings[44]);
			// generateCertificate reads the certificate from the stream as the platform's
			// X509Certificate type, a different class from the parser used above, and only the two
			// validity dates are taken from it.
			java.security.cert.X509Certificate x509Cert = (java.security.cert.X509Certificate)cf.generateCertificate(certInputStream);

			// Get the validation interval
			m_jtValidFrom.setText( x509Cert.getNotBefore().toString() );
			m_jtValidTo.setText( x509Cert.getNotAfter().toString() );
		}
		catch ( CertificateException ceep )
		{
			// Only logged, so the method still returns true and the validity fields stay empty
			// from the clear at the start.
			Trace.logError( strings[47], strings[35] );
		}
		finally
		{
			// Runs on every way out of the try. After the early return for a missing file the
			// stream is null, so the close is skipped.
			if (certInputStream != null)
			{
				try
				{
					certInputStream.close();
				}
				catch (IOException e)
				{
					Trace.logError(strings[45], strings[28]);
				}
			}
		}

		// No error during the decoding process
		return true;
	}

    /**
     * The form's components are created only by initComponents, and each stays null until a
     * constructor has called it.
     */
    private JLabel m_lBrowseInstructions;
    private JLabel m_jlBottomPadding;
    private JLabel m_lIssuerName;
    private JLabel m_lTo;
    private JLabel m_lValidFrom;
    private JPanelSizeConstrained m_jpslcCertDetails;
    private JPanelSizeConstrained m_jpslcBrowseCert;
    private JPanelSizeConstrained m_jpslcBottomPanel;
    private JButton m_jbBrowse;
    private JButton m_jbClose;
    private JButton m_jbHelp;
    private JButton m_jbSend;
    private JLabel m_lfMD5;
    private JLabel m_lFingerprints;
    private JLabel m_lSerialNumber;
    private JLabel m_lSubjectName;
    private JPanel m_jpTopPadding;
    private JTextFieldValtarex m_jtBubbleBabble;
    private JTextFieldValtarex m_jtCertPath;
    private JTextFieldValtarex m_jtIssuerName;
    private JTextFieldValtarex m_jtMD5Fingerprint;
    private JTextFieldValtarex m_jtSerialNumber;
    private JTextFieldValtarex m_jtSubjectName;
    private JTextFieldValtarex m_jtValidFrom;
    private JTextFieldValtarex m_jtValidTo;
    // End variable declaration//GEN-END:variables
}

package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.ssh2.util.RandomSeed;
import com.mindbright.jca.security.SecureRandom;
import com.mindbright.ssh2.SSH2;
import com.mindbright.ssh2.SSH2AuthModule;
import com.mindbright.ssh2.SSH2AuthPassword;
import com.mindbright.ssh2.SSH2AuthPublicKey;
import com.mindbright.ssh2.SSH2Authenticator;
import com.mindbright.ssh2.SSH2Connection;
import com.mindbright.ssh2.SSH2Exception;
import com.mindbright.ssh2.SSH2HostKeyVerifier;
import com.mindbright.ssh2.SSH2Interactor;
import com.mindbright.ssh2.SSH2KeyFingerprint;
import com.mindbright.ssh2.SSH2KeyPairFile;
import com.mindbright.ssh2.SSH2Preferences;
import com.mindbright.ssh2.SSH2PublicKeyFile;
import com.mindbright.ssh2.SSH2SessionChannel;
import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2SignatureException;
import com.mindbright.ssh2.SSH2SimpleClient;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2TransportEventAdapter;
import com.mindbright.ssh2.SSH2UserAuth;
import com.mindbright.ssh2.SSH2UserCancelException;
import com.mindbright.util.SecureRandomAndPad;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JOptionPane;

public class StartSSH2 implements SSH2Interactor {

	public static final String CNAME = "StartSSH2";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.ssh2.Res");

	// Variables
	public Frame m_fParent;

	// SSH2
	public static final String HOSTKEY_DIRECTORY = "hostkeys";
	SSH2Client m_ssh2; // Used to update SSH2 Status dialog
	String m_szCpsAddress;
	int m_nSSH2Port;
	String m_szUsername = "";
	String m_szPassword = "";
	String m_szKeyFile = "";
	String m_szPassPhrase = "";
	int m_nRemoteTunnelPort; // Port on CPS in which to forward communication
	int m_nLocalTunnelPort; // Port on which to send communication locally
	int m_nConnectionStatus = 1;
	static final int SUCCESS = 0;
	static final int OPERATOR_INFORMED = 0; // Not a fatal error but should give user a message anyway
	static final int FAILURE = -1;
	String m_szConnectionStatusMessage;
	boolean m_bCancel = false;
	boolean m_bPrompted = false;
	String m_szLocalAddress;
	int m_nAmountOfTunnels = 1;

	public static RandomSeed m_randomSeed;

	public static SecureRandomAndPad m_secureRandom;

	SSH2SimpleClient m_client;
	Socket m_SSHSocket;
	SSH2AuthModule m_authModule;
	SSH2SessionChannel m_SSH2Session;
	Properties m_propertiesSsh2;
	SSH2Transport m_transport;
	boolean m_bPublicKey = false;
	SSH2UserAuth m_userAuth;
	SSH2Connection m_connection;

	String m_szSshHomeDir;

	// Possible terminal emulation modes
	public static final int MODE_VT100 = 1;
	public static final int MODE_ASCII = 2;
	public static final int MODE_VT100Plus = 3;
	public static final int MODE_VT102 = 4;
	public static final int MODE_VT220 = 5;
	public static final int MODE_VT320 = 6;
	public static final int MODE_VT52 = 10;

	// Terminal size
	public static final int ROWS = 24;
	public static final int COLUMNS = 80;

	/**
	 *   Constructor.
	 */	
	public StartSSH2(Frame fParent, SSH2Client ssh2, String szCpsAddress, int nPort, String szUsername, String szPassword,
			String szKeyFile, String szPassPhrase, int nRemoteEmPort, int nLocalEmPort, int nTunnels)throws ExceptionConstructorFailed {
		// Local Variables
		this.m_fParent = fParent;
		this.m_ssh2 = ssh2;
		this.m_szCpsAddress = szCpsAddress;
		this.m_szUsername = szUsername;
		this.m_szPassword = szPassword;
		this.m_szKeyFile = szKeyFile;
		this.m_szPassPhrase = szPassPhrase;
		this.m_nRemoteTunnelPort = nRemoteEmPort;
		this.m_nLocalTunnelPort = nLocalEmPort;
		this.m_nSSH2Port = nPort;
		this.m_nAmountOfTunnels = nTunnels;

		Trace.logInfo(CNAME, "constructor() starting");
		
		// Verify fields
		if (m_ssh2 == null)
			throw new ExceptionConstructorFailed("SSH2Client instance failure");
		if (m_szCpsAddress == null)
			throw new ExceptionConstructorFailed("IP address missing");
		if (m_szUsername == null)
			throw new ExceptionConstructorFailed("Username missing");
		if (m_szKeyFile != null) {
			if (m_szKeyFile.length() > 0)
				m_bPublicKey = true;
		} else {
			m_szKeyFile = "";
			m_szPassPhrase = "";
		}
		if ((m_nAmountOfTunnels > 16) || (m_nAmountOfTunnels < 0))
			throw new ExceptionConstructorFailed("Invalid amount of tunnels entered");

		Trace.logInfo(CNAME, "constructor() ending");
	}

	/**
	 *   Populates properties required for SSH2 connections.
	 */	
	public Properties buildProperties() {
		// Local Variables
		m_propertiesSsh2 = new Properties();

		m_propertiesSsh2.put("kex-algorithms", "diffie-hellman-group1-sha1,diffie-hellman-group-exchange-sha1");
		m_propertiesSsh2.put("server-host-key-algorithms", "ssh-rsa,ssh-dss");
		m_propertiesSsh2.put("enc-algorithms-cli2srv", "blowfish-cbc,aes128-cbc");
		m_propertiesSsh2.put("enc-algorithms-srv2cli", "blowfish-cbc,aes128-cbc");
		m_propertiesSsh2.put("mac-algorithms-cli2srv", "hmac-md5,hmac-sha1");
		m_propertiesSsh2.put("mac-algorithms-srv2cli", "hmac-md5,hmac-sha1");
		m_propertiesSsh2.put("comp-algorithms-cli2srv", "none");
		m_propertiesSsh2.put("comp-algorithms-srv2cli", "none");
		m_propertiesSsh2.put("languages-cli2srv", "");
		m_propertiesSsh2.put("languages-srv2cli", "");
		m_propertiesSsh2.put("package-version", SSH2.getPackageVersion("AVWorks SSH Client", 1, 0, "(non-commercial)"));
		m_propertiesSsh2.put("protocol", "auto");
		m_propertiesSsh2.put("server", m_szCpsAddress);
		m_propertiesSsh2.put("real-server", "real-server");
		m_propertiesSsh2.put("local-bind", "127.0.0.1");
		m_propertiesSsh2.put("proxy-type", "none");
		m_propertiesSsh2.put("proxy-host", "proxy-host");
		m_propertiesSsh2.put("proxy-port", "proxy-port");
		m_propertiesSsh2.put("proxy-user", "proxy-user");
		m_propertiesSsh2.put("proxy-proto", "proxy-proto");
		m_propertiesSsh2.put("username", m_szUsername);
		m_propertiesSsh2.put("password", m_szPassword);
		m_propertiesSsh2.put("tispassword", "tispassword");
		m_propertiesSsh2.put("passphrase", m_szPassPhrase);
		m_propertiesSsh2.put("proxy-password", "proxy-password");
		m_propertiesSsh2.put("auth-method", "password");
		m_propertiesSsh2.put("display", "localhost:0");
		m_propertiesSsh2.put("mtu", "0");
		m_propertiesSsh2.put("alive", "0");
		m_propertiesSsh2.put("compression", "0");
		m_propertiesSsh2.put("x11-forward", "false");
		m_propertiesSsh2.put("prvport", "false");
		m_propertiesSsh2.put("force-pty", "false");
		m_propertiesSsh2.put("remfwd", "false");
		m_propertiesSsh2.put("idhost", "true");
		m_propertiesSsh2.put("portftp", "false");
		m_propertiesSsh2.put("sftpbridge-host", "");
		m_propertiesSsh2.put("sftpbridge-port", "");
		m_propertiesSsh2.put("strict-hostid", "false");
		m_propertiesSsh2.put("log-file", "SSH2_LogFile.txt");
		m_propertiesSsh2.put("log-append", "true");

		return m_propertiesSsh2;
	}

	/**
	 *   Builds all layers of an SSH2 connection.
         *   @throws IOException
	 */	
	public void buildSSH2Connection() throws IOException {
		// Init Seed generator
		Trace.logInfo(CNAME, "buildSSH2Connection() initializing Seed Generator");
		initSeedGenerator();
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Establishing_SSH2_Transport_Layer"));

		if (m_ssh2.m_bUserCancel)
			return;

		// Build SSH2 Transport Layer
		Trace.logInfo(CNAME, "buildSSH2Connection() Starting Transport Layer");
		if (!buildTransportLayer()) {

			// Get Error Messages
			String szMessage = res.getString("StartSSH2_SSH2_Transport_Layer");

			// Close SSH2 Status Dialogs
			m_ssh2.showStatusDialog(false);

			// Present Error Message only if the user didn't just cancel
			int nStatus = m_nConnectionStatus;
			if (!m_bCancel)
				Message.show(m_fParent, szMessage);
			else {
				m_nConnectionStatus = SUCCESS;
				m_ssh2.m_nLocalTunnelPort = 0;
			}

			// Wake up waiting threads
			synchronized (m_ssh2) {
				m_ssh2.notifyAll();
			}

			// Stop the Client
			m_ssh2.stopSSH2Client();

			if (!m_bCancel)
				throw new IOException(res.getString("StartSSH2_SSH2_Transport_Layer"));
			else
				return; // User just cancelled SSH2 connection do not throw io
						// exception
		}

		// Build SSH2 Authentication layer. Loop while we don't need a prompt and
		// the transport layer is still open
		Trace.logInfo(CNAME, "buildSSH2Connection() starting Authentication Layer");
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Establishing_Authentication"));
		while ((!m_ssh2.m_bUserCancel && !m_bCancel) && m_transport.isConnected() && !buildAuthenticationLayer()) {
			// Is transport layer still up? should be unless user hit the cancel
			// button or something
			// else got messed up
			if (!m_transport.isConnected()) {
				m_ssh2.showStatusDialog(false);
				Object args[] = { m_szCpsAddress };
				Message.show(m_fParent, MessageFormat.format(res.getString("StartSSH2_Connection_Dropped"), args));

				// Set tunnel to zero if client had to be stopped
				m_ssh2.m_nLocalTunnelPort = 0;

				// Wake up waiting threads
				synchronized (m_ssh2) {
					m_ssh2.notifyAll();
				}

				// Shutdown SSH2Client
				m_ssh2.stopSSH2Client();
				return;
			} else {

				m_ssh2.showStatusDialog(false);// Hide Status Dialog to display
				// Prompt

				try {
					// Display Message
					String szMessage = res.getString("StartSSH2_Try_Again");
					if (!m_bPrompted)
						Message.show(m_fParent, szMessage);

					// Reset Prompted Flag
					m_bPrompted = false;

					// Prompt Operator for login credentials again
					m_ssh2.promptOperator("");

					m_szUsername = m_ssh2.m_userCredentials.getUsername();
					m_szPassword = m_ssh2.m_userCredentials.getPassword();
					m_szKeyFile = (String) m_ssh2.m_userCredentials.getAttribute("Ssh2PrivateKey");
					m_szPassPhrase = (String) m_ssh2.m_userCredentials.getAttribute("Ssh2PassPhrase");
					if (m_szKeyFile.length() > 0)
						m_bPublicKey = true;
					else
						m_bPublicKey = false;

					m_ssh2.showStatusDialog(true); // show Status dialog again

				} catch (Exception ex) {
					ex.printStackTrace();
					Trace.logInfo(CNAME, "Operator cancelled user-login prompt");
					// Shutdown all threads
					m_ssh2.showStatusDialog(false);
					m_ssh2.stopSSH2Client();
				}
			}

		}

		// If cancel button was hit leave the method
		if (!m_transport.isConnected()) {
			return;
		}

		if (m_ssh2.m_bUserCancel)
			return;

		// Build SSH2 Connection Layer
		Trace.logInfo(CNAME, "buildSSH2Connection() starting Connection Layer");
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Establishing_Connection"));
		if (!buildConnectionLayer()) {

			// Get Error Messages
			String szMessage = res.getString("StartSSH2_SSH2_Connection_Layer");

			// Close SSH2 Status Dialogs
			m_ssh2.showStatusDialog(false);

			// Present Error Message
			Message.show(m_fParent, szMessage);

			// Wake up waiting threads
			synchronized (m_ssh2) {
				m_ssh2.notifyAll();
			}

			// Stop the Client
			m_ssh2.stopSSH2Client();

			throw new IOException("Connection Layer failure");
		} else {

			// Set Connection Status
			m_nConnectionStatus = SUCCESS;

			// Notify Operator that Status Dialog will be hidden
			Trace.logInfo(CNAME, "buildSSH2Connection() Connection Layer Complete");

			// Hide the status dialog when started from the command line
			if (m_ssh2.m_bCommandLine)
				m_ssh2.showStatusDialog(false);

			// Wake up waiting threads
			synchronized (m_ssh2) {
				m_ssh2.notifyAll();
			}
		}
	}

	/**
	 *   Builds all layers of an SSH2 shell.
         *   @throws IOException
	 */	
	public SSH2SessionChannel buildSSH2Shell() throws IOException {
		
		// Init Seed generator
		Trace.logInfo(CNAME, "buildSSH2Shell() initializing Seed Generator");
		initSeedGenerator();

		// Build SSH2 Transport Layer
		Trace.logInfo(CNAME, "buildSSH2Shell() Starting Transport Layer");
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Establishing_SSH2_Transport_Layer"));
		if (!buildTransportLayer()) {

			// Get Error Messages
			int nStatus = m_nConnectionStatus;
			String szMessage = res.getString("StartSSH2_SSH2_Transport_Layer");

			throw new IOException(szMessage);
		} else {

			// Build SSH2 Authentication layer. Loop while we don't need a prompt
			// and the transport layer is still open
			Trace.logInfo(CNAME, "buildSSH2Shell() starting Authentication Layer");
			m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Establishing_Authentication"));
			while (m_transport.isConnected() && !buildAuthenticationLayer()) {
				// Is transport layer still up? should be unless user hit the cancel
				// button or something
				// else got messed up
				if (!m_transport.isConnected()) {
					if (m_szConnectionStatusMessage == null || m_szConnectionStatusMessage.length() == 0) {
						Object args[] = { m_szCpsAddress };
						Message.show(m_fParent, MessageFormat.format(res.getString("StartSSH2_Connection_Dropped"), args));
					} else
						Message.show(m_fParent, m_szConnectionStatusMessage);
					return null;
				} else {
					m_ssh2.showStatusDialog(false);// Hide Status Dialog to
					// display Prompt
					try {
						// Display Message
						String szMessage = res.getString("StartSSH2_Try_Again");
						if (!m_bPrompted)
							Message.show(m_fParent, szMessage);

						// Reset Prompted Flag
						m_bPrompted = false;

						// Prompt Operator for login credentials again
						m_ssh2.promptOperator("");

						m_szUsername = m_ssh2.m_userCredentials.getUsername();
						m_szPassword = m_ssh2.m_userCredentials.getPassword();
						m_szKeyFile = (String) m_ssh2.m_userCredentials.getAttribute("Ssh2PrivateKey");
						m_szPassPhrase = (String) m_ssh2.m_userCredentials.getAttribute("Ssh2PassPhrase");
						if (m_szKeyFile.length() > 0)
							m_bPublicKey = true;
						else
							m_bPublicKey = false;

						m_ssh2.showStatusDialog(true); // show Status dialog again

					} catch (Exception ex) {
						ex.printStackTrace();
						Trace.logInfo(CNAME, "Operator cancelled user-login prompt");
						// Shutdown all threads
						m_ssh2.showStatusDialog(false);
						m_ssh2.stopSSH2Client();
					}
				}

			}
		}

		// If cancel button was hit leave the method
		if (!m_transport.isConnected()) {
			return null;
		}

		// Build SSH2 Connection Layer
		Trace.logInfo(CNAME, "buildSSH2Shell() starting Connection Layer");
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Establishing_Connection"));
		m_SSH2Session = buildConnectionLayerShell();

		// Set Connection Status
		m_nConnectionStatus = (m_SSH2Session != null) ? SUCCESS : FAILURE;

		// Notify Operator that Status Dialog will be hidden
		Trace.logInfo(CNAME, "buildSSH2Shell() Connection Layer Complete");

		// Wake up waiting threads
		synchronized (m_ssh2) {
			m_ssh2.notifyAll();
		}

		return m_SSH2Session;

	}

	/**
	 *   Builds connection layer to allow user to open SSH sessions
	 */	
	SSH2SessionChannel buildConnectionLayerShell() {

		Trace.logInfo(CNAME, "buildConnectionLayerShell() building Connection Layer");
		m_connection = new SSH2Connection(m_userAuth, m_transport);
		m_transport.setConnection(m_connection);
		m_SSH2Session = m_connection.newSession();// create new session to
		// allow user to log in

		m_SSH2Session.requestPTY(getTermType(), ROWS, COLUMNS, null); // set
		// the
		// terminal
		// type

		// Check session status. If status isn't open then login failed for
		// some reason.
		if (m_SSH2Session.openStatus() != SSH2SessionChannel.STATUS_OPEN) {

			// Failed to log in - display error message
			String szMessage = res.getString("StartSSH2_Failed_to_open");
			Message.show(m_fParent, szMessage);
			return null;
		}
		// Return session
		return m_SSH2Session;
	}

	/**
	 *   Return terminal mode most descriptive of user properties.
	 */	
	String getTermType() {

		// Declare variables
		int nMode = 1;
		String szTermType = "";

		// Get the terminal mode
		try {
			nMode = m_ssh2.m_jframeSSH.m_tspTerminal.getTerminalMode();
		} catch (Exception e) {
			e.printStackTrace();
			return ("VT100"); // set default as VT100
		}

		// Set type appropriately based on terminal mode
		switch (nMode) {
		case MODE_VT100:
			szTermType = "VT100";
			break;
		case MODE_ASCII:
			szTermType = "ASCII";
			break;
		case MODE_VT100Plus:
			szTermType = "VT100Plus";
			break;
		case MODE_VT102:
			szTermType = "VT102";
			break;
		case MODE_VT220:
			szTermType = "VT220";
			break;
		case MODE_VT320:
			szTermType = "VT320";
			break;
		case MODE_VT52:
			szTermType = "VT52";
			break;
		}

		return szTermType;

	}

	/**
	 *   Returns status flag of SSH connection.
	 */	
	public int getConnectionStatus() {
		return m_nConnectionStatus;
	}

	/**
	 *  Returns message describing status of SSH connection.
	 */	
	public String getConnectionStatusMessage() {
		return m_szConnectionStatusMessage;
	}

	/**
	 *  Gets local tcp port.
	 */	
	public int getLocalTcpPort() {
		return this.m_nLocalTunnelPort;
	}

	/**
	 *  Gets local IP address.
	 */	
	public String getLocalAddress() {
		return this.m_szLocalAddress;
	}

	// Closes the SSH connection.
	public void closeSSH2Connection(String szMessage) {
		if (m_transport != null) {
			m_bCancel = true;
			if (szMessage != null)
				m_transport.normalDisconnect(szMessage);
		}
	}

	/**
	 *  Builds SSH transport layer.
	 */	
	boolean buildTransportLayer() {
		// Declare & initialize variables
		SSH2Preferences prefs = new SSH2Preferences(buildProperties());

		// Create socket for transport layer
		try {

			Trace.logInfo(CNAME, "buildTransportLayer() building socket to " + m_szCpsAddress + ":" + m_nSSH2Port);
			m_SSHSocket = new Socket(m_szCpsAddress, m_nSSH2Port);
			m_szLocalAddress = m_propertiesSsh2.getProperty("local-bind");
			m_transport = new SSH2Transport(m_SSHSocket, prefs, m_secureRandom);

			Trace.logInfo(CNAME, "buildTransportLayer() Created Transport Layer object");
			setSSHHomeDir(System.getProperty("user.home"));

			// if cancel button is hit then do not proceed and return true.
			if (m_ssh2.m_jdetStatus.checkCancelButton()) {
				return true;
			}

			m_transport.setEventHandler(new SSH2TransportEventAdapter() {
				public boolean kexAuthenticateHost(SSH2Transport t, SSH2Signature signature) {
					boolean bReturnCode = false;

					try {
						bReturnCode = verifyKnownSSH2Hosts(signature);
					} catch (SSH2Exception ssh2e) {
						ssh2e.printStackTrace();
						Trace.logError(CNAME, "buildTransportLayer(): Error during host key exchange.", ssh2e);
					} catch (IOException ioe) {
						ioe.printStackTrace();
						Trace.logError(CNAME, "buildTransportLayer(): Error during host key exchange.", ioe);
					}

					return bReturnCode;
				}
			});

			// Start the transport and connection threads
			Trace.logInfo(CNAME, "buildTransportLayer() Starting Transport Layer");
			m_transport.boot();
			
			// Wait for host key exchange to complete
			Trace.logInfo(CNAME, "buildTransportLayer() Waiting for host key exchange");
			m_transport.waitForKEXComplete();

			if (!m_transport.isConnected()) {
				// If cancel button was hit then fail silently.
				if (m_ssh2.m_jdetStatus.checkCancelButton())
					return true;
				else
					return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (m_SSHSocket != null) {
				try {
					m_SSHSocket.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			// If cancel button was hit and spawned the exception then fail
			// silently.
			if (m_ssh2.m_jdetStatus.checkCancelButton())
				return true;

			m_nConnectionStatus = FAILURE;
			Trace.logError(CNAME, "buildTransportLayer() Unable to build transport layer", ex);
			m_szConnectionStatusMessage = ex.getMessage();
			return false;
		}
		m_nConnectionStatus = SUCCESS;

		return true;
	}

	/**
	 *  Builds SSH Authentication layer.
	 */	
	boolean buildAuthenticationLayer() {
		SSH2Authenticator authModule = new SSH2Authenticator(m_szUsername);

		if (m_bPublicKey) {

			try {

				if (!new File(m_szKeyFile).exists()) {
					String szNoKey = res.getString("StartSSH2_Unable_to_login_keyFile");

					// Display Message
					m_ssh2.showStatusDialog(false);
					Message.show(m_fParent, szNoKey);
					m_bPrompted = true;

					// Report failure so the operator is prompted again
					return false;
				}
				m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_KeyFile_found_"));
				// Read key file
				SSH2KeyPairFile keyPairFile = new SSH2KeyPairFile();
				keyPairFile.load(m_szKeyFile, m_szPassPhrase);

				SSH2Signature sig = SSH2Signature.getInstance(keyPairFile.getAlgorithmName());
				sig.initSign(keyPairFile.getKeyPair().getPrivate());
				sig.setPublicKey(keyPairFile.getKeyPair().getPublic());

				authModule.addModule("publickey", new SSH2AuthPublicKey(sig));
			} catch (Exception e) {
				e.printStackTrace();
				Trace.logError(CNAME, "buildAuthenticationLayer(): Error getting KeyFile.", e);

				m_nConnectionStatus = FAILURE;
				return false;
			}
		} // if public key authentication is enabled

		authModule.addModule("password", new SSH2AuthPassword(m_szPassword));
		m_userAuth = new SSH2UserAuth(m_transport, authModule);

		if (!m_userAuth.authenticateUser("ssh-connection")) {
			m_szConnectionStatusMessage = res.getString("StartSSH2_Permission_denied");
			return false;
		}

		// Store Credentials into Credentials Cache if wanted
		if (m_ssh2.m_bUseCacheCred) {
			Trace.logInfo(CNAME, "buildAuthenticationLayer() Storing Cache Credentials");
			CachedCredentials.setCredentials(m_ssh2.m_userCredentials);
		}

		// Copy credentials to the SSH frame
		if (m_ssh2.m_jframeSSH != null) {
			m_ssh2.m_jframeSSH.m_userCredentials.setUsername(m_ssh2.m_userCredentials.getUsername());
			m_ssh2.m_jframeSSH.m_userCredentials.setPassword(m_ssh2.m_userCredentials.getPassword());
		}

		return true;
	}

	/**
	 *   Builds connection layer to allow session and forward port creation.
	 */	
	boolean buildConnectionLayer() {
		m_connection = new SSH2Connection(m_userAuth, m_transport);
		m_transport.setConnection(m_connection);
		m_SSH2Session = m_connection.newSession();

		// Check session status. If status isn't open then login failed for
		// some reason.
		if (m_SSH2Session.openStatus() != SSH2SessionChannel.STATUS_OPEN) {

			// Failed to log in - display error message
			String szMessage = res.getString("StartSSH2_Failed_to_open");

			// Close SSH2 Status Dialogs
			m_ssh2.showStatusDialog(false);

			// Present Error Message
			Message.show(m_fParent, szMessage);

			return false;
		}
		try {
			// Create new Local Port Forward. See SSH2Connection.java for further
			// info.
			m_connection.newLocalForward(m_szLocalAddress, m_nLocalTunnelPort, m_szCpsAddress, m_nRemoteTunnelPort);
			m_ssh2.m_nTunnels++;

			// Create additional tunnels
			for (int i = 1; i < m_nAmountOfTunnels; i++) {
				m_nLocalTunnelPort++;
				m_nRemoteTunnelPort++;
				m_connection.newLocalForward(m_szLocalAddress, m_nLocalTunnelPort, m_szCpsAddress, m_nRemoteTunnelPort);
				m_ssh2.m_nTunnels++;
			}

			// Disable socket read timeout
			m_SSHSocket.setSoTimeout(0);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 *  Create a single tunnel and return port opened.
	 *	@param nLocal the port on which to create the tunnel
	 *	@param nRemote the port which the tunnel will connect to
	 */
	protected int createTunnel(int nLocal, int nRemote) {

		if (m_SSH2Session.openStatus() != SSH2SessionChannel.STATUS_OPEN) {

			// Failed to log in - display error message
			String szMessage = res.getString("StartSSH2_Failed_to_open");

			// Close SSH2 Status Dialogs
			m_ssh2.showStatusDialog(false);

			// Present Error Message
			Message.show(m_fParent, szMessage);

			return 0;
		}
		try {
			// Create new Local Port Forward. See SSH2Connection.java for further
			// info.
			m_connection.newLocalForward(m_szLocalAddress, nLocal, m_szCpsAddress, nRemote);
			return (nLocal);

		} catch (IOException ioe) {
			ioe.printStackTrace();
			String szMessage = res.getString("StartSSH2_Failed_to_open");

			// Close SSH2 Status Dialogs
			m_ssh2.showStatusDialog(false);

			// Present Error Message
			Message.show(m_fParent, szMessage);
			return 0;
		}

	}

	/**
	 *  Close selected tunnel.
	 */	
	protected void closeTunnel(int nLocal) {
		if (m_szLocalAddress != null && m_connection != null)
			m_connection.deleteLocalForward(m_szLocalAddress, nLocal);
	}

	/**
	 *  Initialize Random Seed Generator.
	 */	
	public void initSeedGenerator() {
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Generating_random"));
		RandomSeed randomSeed = randomSeed();
		if (m_secureRandom == null) {
			byte seed[] = randomSeed.getBytesBlocking(20, false);
			m_secureRandom = new SecureRandomAndPad(new SecureRandom(seed));
		} else {
			int nNextSize = randomSeed.getAvailableBits() / 8;
			if (nNextSize > 20)
				nNextSize = 20;
			m_secureRandom.setSeed(randomSeed.getBytesBlocking(nNextSize));
		}

		m_secureRandom.setPadSeed(randomSeed.getBytes(20));
		m_ssh2.m_jdetStatus.setMessage(res.getString("StartSSH2_Done_"));
	}

	public static RandomSeed randomSeed() {
		if (m_randomSeed == null)
			m_randomSeed = new RandomSeed("/dev/random", "/dev/urandom");
		return m_randomSeed;
	}

	/**
	 *   Gets SSH socket.
	 */	
	public Socket getSocket() {
		return m_SSHSocket;
	}

	/**
	 *   Get SSH input stream.
	 */	
	public InputStream getInputStream() {
		return m_SSH2Session.getStdOut();
	}

	/**
	 *   Get SSH output stream.
	 */	
	public OutputStream getOutputStream() {
		return m_SSH2Session.getStdIn();
	}

	public String promptLine(String szPrompt, boolean bEcho) throws SSH2UserCancelException {
		return new String("");
	}

	public String[] promptMulti(String[] szaPrompts, boolean[] baEcho) throws SSH2UserCancelException {
		return new String[1];
	}

	public String[] promptMultiFull(String szName, String szInstruction, String[] szaPrompts, boolean[] baEcho)
			throws SSH2UserCancelException {
		return new String[1];
	}

	public int promptList(String szName, String szInstruction, String[] szaChoices) throws SSH2UserCancelException {
		return 0;
	}

	public void report(String szMessage) {

		// report problem to operator
		alert(szMessage);

	}

	public void alert(String szMessage) {
		// Verify message received is valid
		if (szMessage != null) {
			if (szMessage.length() > 0) {
				m_ssh2.showStatusDialog(false);
				Message.show(m_fParent, szMessage);
			}
		}

	}

	public boolean askConfirmation(String szMessage, boolean bDefaultAnswer) {
		boolean bResponse = false;

		try {
			bResponse = askConfirmation(szMessage, true, bDefaultAnswer);
		} catch (IOException e) {
			e.printStackTrace();

			// Failed to get confirmation from operator
			m_nConnectionStatus = FAILURE;
			m_szConnectionStatusMessage = e.getMessage();

		}

		return bResponse;
	}

	public boolean askConfirmation(String szMessage, boolean bPreferDialog, boolean bDefaultAnswer) throws IOException {
		// Local Variables
		int nType = 0;
		boolean bResponse = false;

		// Hide SSH2 Status Dialog
		m_ssh2.showStatusDialog(false);

		// Ask the operator to confirm
		if (Message.showReasonMessage(m_fParent, res.getString("StartSSH2_Host_Key_Validation"), szMessage,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, true) == JOptionPane.YES_OPTION) {
			bResponse = true;
		}

		return bResponse;
	}

	public boolean licenseDialog(String szLicense) {
		return true;
	}

	public boolean quietPrompts() {
		return true;
	}

	public String promptLine(String szPrompt, String szDefault) throws IOException {
		return "";
	}

	public String promptPassword(String szPrompt) throws IOException {
		return "";
	}

	public boolean isVerbose() {
		return false;
	}

	/**
	 *  Checks the server key against the stored fingerprint, asking the
	 *  operator to accept it if it is unknown or does not match.
	 */
	public boolean fingerprintMatch(SSH2Signature signature) {

		// Declare variables
		String szFingerprint = null;
		String szKey = null;
		boolean bResponse = false;
		int nResponse = 0;

		// Get fingerprint
		szFingerprint = m_propertiesSsh2.getProperty("fingerprint");

		if (szFingerprint == null)
			szFingerprint = m_propertiesSsh2.getProperty("fingerprint." + m_szCpsAddress + "." + m_nSSH2Port);

		byte key_blob[];
		try {
			key_blob = signature.getPublicKeyBlob();
		} catch (SSH2SignatureException ssh2SigExcep) {
			ssh2SigExcep.printStackTrace();
			alert(ssh2SigExcep.toString());
			return false;
		}

		// Generate fingerprint for known host key that was passed in
		szKey = SSH2KeyFingerprint.md5Hex(key_blob);

		// If a fingerprint was read and doesn't match the server key then we
		// want
		// the user to acknowledge that fact
		if (szFingerprint != null) {
			if (SSH2HostKeyVerifier.compareFingerprints(szFingerprint, signature))
				return true;

			else if (strictHostKeyCheck())
				return false;

			else {

				nResponse = JOptionPane
						.showConfirmDialog(m_fParent, res.getString("StartSSH2_WARNING") + "'" + szKey + "'",
								res.getString("StartSSH2_Host_ID_Check"), JOptionPane.YES_NO_OPTION);
			}
		}

		// If fingerprint was not read then we want to get acknowledgement from
		// the user that they want
		// to save this host key to the fingerprint file
		else {
			Object args[] = { szKey };

			nResponse = JOptionPane.showConfirmDialog(m_fParent, MessageFormat.format(
					res.getString("StartSSH2_Accept_key_"), args)
					+ m_szCpsAddress + "?", res.getString("StartSSH2_Host_ID_Check"), JOptionPane.YES_NO_OPTION);

		}

		// If user wanted to accept host key then save the fingerprint
		if (nResponse == JOptionPane.YES_OPTION) {
			bResponse = true;

			// Save fingerprint
			setProperty("fingerprint", szKey);
			setProperty("fingerprint." + m_szCpsAddress + "." + m_nSSH2Port, szKey);

		}

		return bResponse;
	}

	public void setProperty(String szProperty, String szValue) {
		// Add item to properties table
		m_propertiesSsh2.put(szProperty, szValue);
	}

	public String getProperty(String szProperty) {
		return (m_propertiesSsh2.getProperty(szProperty));
	}

	boolean strictHostKeyCheck() {
		return Boolean.valueOf(getProperty("strict-hostid")).booleanValue();
	}

	public boolean setSSHHomeDir(String szDir) {

		if (szDir == null || szDir.trim().length() == 0) {
			return true;
		}

		if (szDir != null) {
			if (szDir.endsWith(File.separator) == false) {
				szDir += File.separator;
			}
		}

		String szOS = System.getProperty("os.name");
		String productName = m_ssh2.getProductName();
		if (szOS.indexOf("Win") == -1) {
			productName = productName.replaceAll(" ", "_");
		}
		m_szSshHomeDir = szDir;
		m_szSshHomeDir += productName + File.separator;

		try {
			File f = new File(m_szSshHomeDir.substring(0, m_szSshHomeDir.length() - 1));
			if (f.exists() == false) {
				ByteArrayOutputStream licenseBytes = readResource("/defaults/license.txt");
				if (null == licenseBytes || !licenseDialog(licenseBytes.toString())) {
					return false;
				}
				Object args[] = { m_szSshHomeDir };
				if (askConfirmation(MessageFormat.format(res.getString("StartSSH2_HOME_DIRECTORY_DOES_NOT_EXIST"),
						args), true)) {
					try {
						if (!f.mkdir()) {
							alert(res.getString("StartSSH2_COULD_NOT_CREATE_HOME_DIRECTORY"));
							m_szSshHomeDir = null;
						}
					} catch (Throwable t) {
						t.printStackTrace();
						alert(res.getString("StartSSH2_COULD_NOT_CREATE_HOME_DIRECTORY"));
						m_szSshHomeDir = null;
					}
				} else {
					report(res.getString("StartSSH2_NO_HOME_DIRECTORY"));
					m_szSshHomeDir = null;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (isVerbose()) {
				report(res.getString("StartSSH2_CANT_ACCESS_LOCAL_FILE_SYSTEM"));
			}
			m_szSshHomeDir = null;
		}

		m_szSshHomeDir = m_szSshHomeDir;
		return true;
	}

	public boolean verifyKnownSSH2Hosts(SSH2Signature signature) throws IOException, SSH2Exception {

		Trace.logInfo(CNAME, "verifyKnownSSH2Hosts signature=" + signature);

		String szUsername = null;
		String szHostKeyString = null;
		boolean strict = strictHostKeyCheck();
		if (false == strict && null == m_szSshHomeDir && !m_ssh2.m_bUserCancel) {
			if (isVerbose()) {
				report(res.getString("StartSSH2_File_operations_disabled"));
			}
			if (!askConfirmation(res.getString("StartSSH2_NO_HOSTKEYS_DIRECTORY"), false)) {
				m_bCancel = true;
				return false;
			}
			return true;
		}
		String szHostKeys = m_szSshHomeDir + HOSTKEY_DIRECTORY;
		File f = new File(szHostKeys);
		if (false == strict && !f.exists() && !m_ssh2.m_bUserCancel) {
			Object args[] = { szHostKeys };
			if (askConfirmation(MessageFormat.format(res.getString("StartSSH2_KNOWN_HOST_DIRECTORY_NOT_FOUND"), args),
					true)) {
				try {
					f.mkdir();
				} catch (Throwable t) {
					t.printStackTrace();
					alert(res.getString("StartSSH2_COULD_NOT_CREATE_KNOWN_HOST"));
				}
			}
		}
		if (!strict && !m_ssh2.m_bUserCancel && (!f.exists() || !f.isDirectory())) {
			if (!askConfirmation(res.getString("StartSSH2_NO_HOSTKEYS_DIRECTORY"), false)) {
				m_bCancel = true;
				return false;
			} else {
				return true;
			}
		}
		String szParentKeys = szHostKeys;
		szHostKeys += File.separator + "key_" + getProperty("server") + ".pub";
		f = new File(szHostKeys);
		if (f.exists() || m_ssh2.m_bUserCancel) {
			try {
				SSH2PublicKeyFile oldKey = new SSH2PublicKeyFile();
				oldKey.load(szHostKeys);
				if (oldKey.sameAs(signature.getPublicKey())) {
					return true;
				} else {
					if (false == askChangeKeyConfirmation()) {
						m_bCancel = true;
						return false;
					}
					f.delete();
				}
			} catch (Throwable t) {
				t.printStackTrace();
				alert(res.getString("StartSSH2_Unable_to_parse_hostkey"));
				if (!askConfirmation(res.getString("StartSSH2_Do_you_want_to_replace"), false)) {
					m_bCancel = true;
					return false;
				}
			}
		} else {
			if (strict) {
				strictHostFailed();
				return false;
			} else {
				f = new File(szParentKeys);
				if (f.exists()) {
					if (false == askSaveKeyConfirmation(szHostKeys)) {
						return true;
					}
				}
			}
		}
		szUsername = getProperty("username");
		SSH2PublicKeyFile newKey = new SSH2PublicKeyFile(signature.getPublicKey(), szUsername,
				"\"host key for " + getProperty("server") + ", accepted by " + szUsername + " " + new Date() + "\"");
		newKey.store(szHostKeys);
		return true;
	}

	boolean askChangeKeyConfirmation() {
		boolean bResponse = false;
		if (!m_ssh2.m_bUserCancel) {
			alert(res.getString("StartSSH2_WARNING_HOST_KEY"));
			if (askConfirmation(res.getString("StartSSH2_Do_you_want_to_replace"), false)) {
				bResponse = true;
			}
		}
		return bResponse;
	}

	boolean askSaveKeyConfirmation(String szHostKeys) {
		boolean bResponse = true;
		if (!m_ssh2.m_bUserCancel) {
			if (isVerbose()) {
				Object args[] = { szHostKeys };
				report(MessageFormat.format(res.getString("StartSSH2_Host_key_not_found"), args));
			}
			if (!askConfirmation(res.getString("StartSSH2_ADD_THIS_HOST"), true)) {
				bResponse = false;
			}
		}
		return bResponse;
	}

	void strictHostFailed() {
		report(res.getString("StartSSH2_Strict_Host_Key"));
	}

	public ByteArrayOutputStream readResource(String name) {
		InputStream in = this.getClass().getResourceAsStream(name);
		ByteArrayOutputStream bi = null;
		if (in != null) {
			bi = new ByteArrayOutputStream(50000);
			try {
				int b;
				while ((b = in.read()) >= 0) {
					bi.write(b);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Trace.logError(CNAME, "ERROR reading resource " + name + " : ", e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bi;
	}

	public static void main(String args[]) {
		try {
			// Eight optional arguments replace the values below: address port username password
			// keyfile remotePort localPort tunnels ("" as keyfile for password login).
			String[] a = (args.length == 8) ? args : new String[] { "172.26.12.153", "22", "Admin", "password",
					"sample_key", "3005", "8005", "4" };
			SSH2Client client = new SSH2Client(null, null, a[0], Integer.parseInt(a[1]),
					new JDialogElapsedTime(null, CNAME, ""));
			StartSSH2 startSSH2 = new StartSSH2(null, client, a[0], Integer.parseInt(a[1]), a[2], a[3], a[4], "sample_phrase",
					Integer.parseInt(a[5]), Integer.parseInt(a[6]), Integer.parseInt(a[7]));
			startSSH2.buildSSH2Connection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

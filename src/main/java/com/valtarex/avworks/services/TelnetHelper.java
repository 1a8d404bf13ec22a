package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ExecuteCmd;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.ssh2.JFrameSSH;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

public class TelnetHelper extends Observable implements Observer, ActionListener
{
	private static final int[] CharMasks = new int[]
	{
			65, 50, 123, 42, 4
	};

	static ResourceManager resources = ResourceManager.getManager(decodeString(""));
	private Frame parentFrame = null;
	private String unitId = null;
	private int unitIndex = -1;
	private String unitName = null;
	private String name = null;
	private String address = null;
	private int port = -1;
	private UsernamePassword credentials = null;
	private JDialogElapsedTime elapsedDialog = null;
	private boolean cancelled = false; // set to true when user clicks Cancel button
	private boolean useBuiltIn = true;
	private boolean telnetRunning = false; // set to true when launching built-in or external Telnet viewer
	private String launchString = null; // path to external program
	private String commandLine = null; // command line arguments for external program
	private String launchArgument = null;
	private String launchOption = null;
	private boolean quiet = false;
	private boolean optionEnabled = false;
	private boolean useDefaultTitle = true;
	private JFrameTelnet viewer = null;

	/**
	 * Constructor
	 * @param parent the parent frame (used for display of dialogs)
	 * @param unitId the ID of the unit
	 * @param unitName the name indicator of the unit
	 * @param dlg the elapsed time dialog to display
	 * @exception ExceptionConstructorFailed if unable to construct a new TelnetHelper
	 */
	public TelnetHelper(Frame parent, String unitId, String unitName, JDialogElapsedTime dlg) throws ExceptionConstructorFailed
	{
		if ((unitName != null) && (unitName.length() > 0) && (unitName.equals(decodeString("")) || unitName.equals(decodeString("")) || unitName.equals(decodeString(""))))
		{
			parentFrame = parent;
			this.unitId = unitId;
			this.unitName = unitName;
			this.elapsedDialog = dlg;
			launchArgument = null;
			launchOption = null;
			address = null;
			port = -1;
			// Parse the unit ID string into a database index
			if (unitName.equals(decodeString("")) || unitName.equals(decodeString("")))
			{
				try
				{
					unitIndex = Integer.parseInt(this.unitId);
				}
				catch (NumberFormatException nfe)
				{
					Trace.logError(decodeString(""),
						decodeString("") + this.unitId + "");
					throw new ExceptionConstructorFailed(decodeString(""),
						nfe);
				}
			}
			if (elapsedDialog != null)
			{
				elapsedDialog.addListener(this);
			}
			Trace.logInfo(decodeString(""),
				decodeString("") + unitId + "" + decodeString("") + unitName + "" + decodeString("") + elapsedDialog + "");
		}
		else
		{
			Trace.logError((unitName == null || unitName.length() <= 0 ? decodeString("") : decodeString("")),
				decodeString("") + unitName + "");
			throw new ExceptionConstructorFailed();
		}
	}

	/**
	 * Constructor
	 * @param parent the parent frame (used for display of dialogs)
	 * @param unitId the ID of the unit
	 * @param unitName the name indicator of the unit
	 * @param dlg the elapsed time dialog to display
	 * @param Arg the Launch Argument
	 * @param Opt the Launch Option to be used
	 * @exception ExceptionConstructorFailed if unable to construct a new TelnetHelper
	 */
	public TelnetHelper(Frame parent, String unitId, String unitName, JDialogElapsedTime dlg, String Arg, String Opt) throws ExceptionConstructorFailed
	{
		if ((unitName != null) && (unitName.length() > 0) && (unitName.equals(decodeString("")) || unitName.equals(decodeString("")) || unitName.equals(decodeString(""))))
		{
			if (unitName.equals(decodeString("")))
			{
				Trace.logError(decodeString(""),
					decodeString(""));
				throw new ExceptionConstructorFailed();
			}
			parentFrame = parent;
			this.unitId = unitId;
			this.unitName = unitName;
			this.elapsedDialog = dlg;
			this.launchArgument = Arg;
			this.launchOption = Opt;
			address = null;
			port = -1;
			// Parse the unit ID string into a database index
			if (unitName.equals(decodeString("")) || unitName.equals(decodeString("")))
			{
				try
				{
					unitIndex = Integer.parseInt(this.unitId);
				}
				catch (NumberFormatException nfe)
				{
					Trace.logError(decodeString(""),
						decodeString("") + this.unitId + "");
					throw new ExceptionConstructorFailed(decodeString(""),
						nfe);
				}
			}
			if (elapsedDialog != null)
			{
				elapsedDialog.addListener(this);
			}
			Trace.logInfo(decodeString(""),
				decodeString("") + unitId + "" + decodeString("") + unitName + "" + decodeString("") + elapsedDialog + "" + decodeString("") + Arg + "" + decodeString("") + Opt + "");
		}
		else
		{
			Trace.logError((unitName == null || unitName.length() <= 0 ? decodeString("") : decodeString("")),
				decodeString("") + unitName + "");
			throw new ExceptionConstructorFailed();
		}
	}

	/**
	 * Constructor
	 * @param parent the parent frame (used for display of dialogs)
	 * @param unitId the ID of the unit
	 * @param unitName the name indicator of the unit
	 * @param name The name that will show up in the title bar
	 * @param address IP Address of the unit
	 * @param port port address that will be used to connect to the unit
	 * @param dlg the elapsed time dialog to display
	 * @param Arg the Launch Argument
	 * @param defaultTitle If the program should use a default frame title or use specified one
	 * @param Opt the Launch Option to be used
	 * @exception ExceptionConstructorFailed if unable to construct a new TelnetHelper
	 */
	public TelnetHelper(Frame parent, String unitId, String unitName, String name, String address, int port, JDialogElapsedTime dlg, String Arg, boolean defaultTitle, String Opt) throws ExceptionConstructorFailed
	{
		if ((unitName != null) && (unitName.length() > 0) && (unitName.equals(decodeString("")) || unitName.equals(decodeString(""))
			|| unitName.equals(decodeString(""))))
		{
			if (address == null || address.length() <= 0)
			{
				Trace.logError(decodeString(""),
					decodeString("") + address + "");
				throw new ExceptionConstructorFailed();
			}
			if (port <= 0)
			{
				Trace.logError(decodeString(""),
					decodeString("") + port + "");
				throw new ExceptionConstructorFailed();
			}
			parentFrame = parent;
			this.unitId = unitId;
			this.unitName = unitName;
			this.name = name;
			this.address = address;
			this.port = port;
			this.elapsedDialog = dlg;
			this.launchArgument = Arg;
			this.useDefaultTitle = defaultTitle;
			this.launchOption = Opt;
			// Parse the unit ID string into a database index
			if (unitName.equals(decodeString("")) || unitName.equals(decodeString("")))
			{
				try
				{
					unitIndex = Integer.parseInt(this.unitId);
				}
				catch (NumberFormatException nfe)
				{
					Trace.logError(decodeString(""),
						decodeString("") + this.unitId + "");
					throw new ExceptionConstructorFailed(decodeString(""),
						nfe);
				}
			}
			if (unitName.equals(decodeString("")) && (name == null || address == null || port <= 0))
			{
				Trace.logError(decodeString(""),
					decodeString(""));
				throw new ExceptionConstructorFailed();
			}
			if (elapsedDialog != null)
			{
				elapsedDialog.addListener(this);
			}
			Trace.logInfo(decodeString(""),
				decodeString("") + unitId + "" + decodeString("") + unitName + "" + decodeString("") +
				name + "" + decodeString("") + address + "" + decodeString("") + port + "" + decodeString("") +
				elapsedDialog + "" + decodeString("") + Arg + "" + decodeString("") + defaultTitle + "" + decodeString("") + Opt + "");
		}
		else
		{
			Trace.logError((unitName == null || unitName.length() <= 0 ? decodeString("") : decodeString("")),
				decodeString("") + unitName + "");
			throw new ExceptionConstructorFailed();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Trace.logInfo(decodeString(""),
			decodeString(""));
		cancelled = true; // tell ourselves that the user cancelled the operation
		elapsedDialog.removeListener(this); // stop listening
		elapsedDialog.setVisible(false); // close the dialog
	}

	/**
	 * Launch viewer to building a Telnet session
	 * @param waitForFinish true if method should not return until the user finishes with the viewer
	 * @return 0 if successful or cancelled, 1 if the viewer could not be launched
	 */
	public int launchViewer(boolean waitForFinish)
	{
		return launchViewer(waitForFinish, 2);
	}

	/**
	 * Launch viewer to building a Telnet session
	 * @param waitForFinish true if method should not return until the user finishes with the viewer
	 * @param viewerType Indicate if we using a telnet viewer (2) or a SSH2 viewer
	 * @return 0 if successful or cancelled, 1 if the viewer could not be launched
	 */
	public int launchViewer(boolean waitForFinish, int viewerType)
	{
		int addressStatus = 0;
		int optionsStatus = 0;
		int result;
		// If the user already cancelled operation, exit now
		if (cancelled == true)
		{
			Trace.logInfo(decodeString(""),
				decodeString(""));
			return 0;
		}
		// Determine address, name, and port for the unit
		addressStatus = determineNameIpAddressPort();
		if (addressStatus != 0)
		{
			Trace.logError(decodeString(""),
				decodeString("") + addressStatus + "");
			// Show dialog explaining that we were unable to launch the viewer
			showUnableToLaunch(null, null);
			return 1;
		}
		// Determine which Telnet viewer to run
		optionsStatus = determineTelnetViewer();
		// If user cancelled, stop now
		if (optionsStatus == 5)
		{
			Trace.logInfo(decodeString(""),
				decodeString(""));
			return 0;
		}
		if (optionsStatus != 0)
		{
			Trace.logError(decodeString(""),
				decodeString("") + optionsStatus + "");
			// Show dialog explaining that we were unable to launch the viewer
			showUnableToLaunch(null, null);
			return 1;
		}
		if (isUseBuiltIn() == true)
		{
			// Use the built-in viewer
			try
			{
				// Create a new Telnet Viewer window
				if (viewerType == 2)
				{
					Trace.logInfo(decodeString(""),
						decodeString("") + address + "" + decodeString("") + port + "" + decodeString("") + name + "" + decodeString("") + unitId + "" + decodeString("") + unitName + "" + decodeString("") + decodeString("") + "" + decodeString("") + launchArgument + "" + decodeString("") + launchOption + "" + decodeString("") + optionEnabled + "" + decodeString("") + useDefaultTitle + "" + decodeString("") + elapsedDialog + "");
					viewer = new JFrameTelnet(parentFrame, address, port, name, unitId, unitName, decodeString(""), launchArgument, launchOption, optionEnabled, useDefaultTitle, elapsedDialog);
				}
				else
				{
					// Some unit types use a port offset for the SSH session
					if (unitName.equalsIgnoreCase(decodeString("")))
					{
						port += 100;
					}
					else if (unitName.equalsIgnoreCase(decodeString("")))
					{
						port--;
					}
					Trace.logInfo(
						decodeString(""),
						decodeString("") + address + "" + decodeString("") + port
							+ "" + decodeString("") + name + "" + decodeString("") + unitId + ""
							+ decodeString("") + unitName + "" + decodeString("") + decodeString(
							"") + "" + decodeString("") + launchArgument + "" + decodeString(
							"") + launchOption + "" + decodeString("") + optionEnabled + ""
							+ decodeString("") + useDefaultTitle + "" + decodeString("")
							+ elapsedDialog + "");

					viewer = new JFrameSSH(parentFrame, address, port, name, unitId, unitName, decodeString(""), launchArgument, launchOption, optionEnabled, useDefaultTitle, elapsedDialog);
				}
				viewer.addObserver(this);
				setTelnetRunning(true);
				if (elapsedDialog != null)
				{
					elapsedDialog.removeListener(this);
				}
				if (cancelled == true)
				{
					Trace.logInfo(decodeString(""),
						decodeString(""));
					setTelnetRunning(false);
					return 0;
				}
				if (viewerType == 2)
				{
					result = viewer.startSerialConsoleViewer(waitForFinish);
				}
				else
				{
					result = ((JFrameSSH) viewer).startSSH2Shell(waitForFinish);
				}
				setTelnetRunning(false);
				if (result < 0)
				{
					Trace.logInfo(decodeString(""),
						decodeString("") + result + "");
					// Show dialog explaining that we were unable to launch the viewer
					showUnableToLaunch(null, null);
					return 1;
				}
			}
			catch (ExceptionConstructorFailed ex)
			{
				Trace.logError(decodeString(""),
					decodeString(""),
					ex);
				setTelnetRunning(false);
				showUnableToLaunch(null, null);
				return 1;
			}
			catch (ExceptionRequestFailed ex)
			{
				Trace.logError(decodeString(""),
					decodeString(""),
					ex);
				setTelnetRunning(false);
				showUnableToLaunch(null, null);
				return 1;
			}
		}
		else
		{
			try
			{
				// Launch an external Telnet viewer
				if (elapsedDialog != null)
				{
					elapsedDialog.setVisible(false);
					elapsedDialog.removeListener(this);
				}
				if (cancelled == true)
				{
					Trace.logInfo(decodeString(""),
						decodeString(""));
					return 0;
				}
				Trace.logInfo(decodeString(""),
					decodeString("") + launchString + decodeString("") + maskPassword(commandLine) + "");
				Trace.logInfo(decodeString(""),
					decodeString(""));
				// Tell observers that the external viewer is being launched
				setChanged();
				notifyObservers(new ObserverHint(1, this));
				setTelnetRunning(true);
				result = ExecuteCmd.execute(launchString, commandLine, quiet, true);
				Trace.logInfo(decodeString(""),
					decodeString("") + result + "");
				setTelnetRunning(false);
				if (result != 0)
				{
					Trace.logError(decodeString(""),
						decodeString("") + result + "");
					// Show dialog explaining that we were unable to launch the viewer
					showUnableToLaunch(decodeString(""), new File(launchString));
					return 1;
				}
				return addressStatus;
			}
			catch (ExceptionRequestFailed ex)
			{
				Trace.logError(decodeString(""),
					decodeString(""),
					ex);
				setTelnetRunning(false);
				if (quiet == true)
				{
					showUnableToLaunch(decodeString(""), null);
					return 1;
				}
				// Show dialog explaining that we were unable to launch the viewer
				showUnableToLaunch(decodeString(""), new File(launchString));
				return 1;

			}
			catch (ExceptionFileNotFound ex)
			{
				Trace.logError(decodeString(""),
					decodeString(""),
					ex);
				setTelnetRunning(false);
				// Show dialog explaining that we were unable to launch the viewer
				showUnableToLaunch(decodeString(""), ex.getFile());
				return 1;
			}
			catch (ExceptionNotAFile ex)
			{
				Trace.logError(decodeString(""),
					decodeString(""),
					ex);
				setTelnetRunning(false);
				// Show dialog explaining that we were unable to launch the viewer
				showUnableToLaunch(decodeString(""), ex.getFile());
				return 1;
			}
			catch (ExceptionFileNotReadable ex)
			{
				Trace.logError(decodeString(""),
					decodeString(""),
					ex);
				setTelnetRunning(false);
				// Show dialog explaining that we were unable to launch the viewer
				showUnableToLaunch(decodeString(""), ex.getFile());
				return 1;
			}
		}
		return addressStatus;
	}

	/**
	 * Help to maintain state when viewer is running
	 * @param o the notifier resonsible for this call to update()
	 * @param arg an additional parameter (if any) that the notifier may choose to send
	 */
	public void update(Observable o, Object arg)
	{
		Trace.logInfo(decodeString(""),
			decodeString(""));
		if (arg != null && arg instanceof ObserverHint)
		{
			ObserverHint hint = (ObserverHint) arg;
			if (viewer != null && hint.getHintObject() == viewer)
			{
				switch (hint.getHint())
				{
				case 1:
				case 2:
					// Pass the viewer's notification on to our observers
					Trace.logInfo(decodeString(""),
						decodeString(""));
					setChanged();
					notifyObservers(new ObserverHint(1, this));
					break;
				default:
					Trace.logInfo(decodeString(""),
						decodeString("") + hint.getHint());
				}
			}
		}
		else
		{
			Trace.logInfo(decodeString(""),
				decodeString(""));
		}
	}

	/**
	 * @return true if an external viewer is running; false otherwise.
	 */
	public boolean isUserSpecifiedRunning()
	{
		if (isTelnetRunning() && !isUseBuiltIn())
		{
			return true;
		}
		return false;
	}

	/**
	 * Allows you to tell the launchViewer method whether or not it should use the
	 * built-in Serial Console Viewer or to use the default launching mechanism
	 * (e.g. ExeuteCmd.execute())
	 */
	private void setUseBuiltIn(boolean value)
	{
		useBuiltIn = value;
	}

	/**
	 * Tells you whether the launchViewer method should use the built-in Serial
	 * Console Viewer or should use default launching mechanism (e.g.
	 * ExeuteCmd.execute())
	 */
	private boolean isUseBuiltIn()
	{
		return useBuiltIn;
	}

	/**
	 * Sets the value returned by isTelnetRunning()
	 */
	private void setTelnetRunning(boolean value)
	{
		telnetRunning = value;
	}

	/**
	 * @return True if a Serial Console Viewer is running; false otherwise.
	 */
	private boolean isTelnetRunning()
	{
		return telnetRunning;
	}

	/**
	 * Determines the address, name, and port for the unit. Initializes fields as necessary.
	 * @return 0 if successful, otherwise an error code
	 */
	private int determineNameIpAddressPort()
	{
		try
		{
			if (unitName.equals(decodeString("")))
			{
				ApplianceInfo info = AppliancesDb.getApplianceInfo(unitIndex);
				if (name == null)
				{
					name = info.getName();
				}
				// The address is only looked up together with the port
				if (port <= 0)
				{
					port = AppliancePropertiesDb.getIntegerValue(unitIndex, decodeString(""), 23);
					address = info.getAddress();
				}
			}
			else if (unitName.equals(decodeString("")))
			{
				ServerInfo info = ServersDb.getServerInfo(unitIndex);
				if (name == null)
				{
					name = info.getName();
				}
				// The address is only looked up together with the port
				if (port <= 0)
				{
					port = ServerPropertiesDb.getIntegerValue(unitIndex, decodeString(""), 23);
					address = ServerPropertiesDb.getStringValue(unitIndex, decodeString(""), null);
				}
			}
			else if (!unitName.equals(decodeString("")))
			{
				Trace.logError(decodeString(""),
					decodeString("") + unitName + "");
				return 2;
			}
		}
		catch (ExceptionNoValue ex)
		{
			Trace.logError(decodeString(""),
				decodeString(""),
				ex);
			return 2;
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logError(decodeString(""),
				decodeString(""),
				ex);
			return 3;
		}
		if (name == null || address == null || port <= 0)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			return 3;
		}
		return 0;
	}

	/**
	 * Determine which Telnet viewer to run, and with what settings.
	 * @return 0 if successful
	 */
	private int determineTelnetViewer()
	{
		int result = 0;
		try
		{
			boolean useReserveTelnet = false;
			if (unitName.equals(decodeString("")))
			{
				useReserveTelnet = AppliancePropertiesDb.getBooleanValue(unitIndex, decodeString(""), true);
			}
			else if (unitName.equals(decodeString("")))
			{
				useReserveTelnet = ServerPropertiesDb.getBooleanValue(unitIndex, decodeString(""), true);
			}
			else if (unitName.equals(decodeString("")))
			{
				// This unit type always uses the system-wide settings
				useReserveTelnet = true;
			}

			else
			{
				Trace.logError(decodeString(""),
					decodeString("") + unitName + "");
				return 2;
			}
			// Determine if we are to use reserve Telnet
			if (useReserveTelnet == true)
			{
				result = getSystemDefinedTelnetProperties();
			}
			else
			{
				result = getUnitDefinedTelnetProperties();
			}
			if (result != 0)
			{
				return result;
			}
			if (isUseBuiltIn() == false)
			{
				result = expandCommandLineMacros();
			}
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logError(decodeString(""),
				decodeString(""),
				ex);
			return 3;
		}
		return result;
	}

	/**
	 * Expands command line macros and prompts the user for a login and password if necessary
	 * @return 5 if login attempt is cancelled, 0 if successful
	 */
	private int expandCommandLineMacros()
	{
		if (commandLine == null)
		{
			Trace.logInfo(decodeString(""),
				decodeString(""));
			return 0;
		}
		StringBuffer cl = new StringBuffer(commandLine);
		String macro = null;
		int offset = 0;
		// If necessary, prompt for a login and password
		if (cl.indexOf(decodeString("")) >= 0 || (cl.indexOf(decodeString("")) >= 0))
		{
			if (credentials == null)
			{
				if (CachedCredentials.getUsername().length() > 0)
				{
					credentials = CachedCredentials.getCredentials();
				}
				else
				{
					credentials = new UsernamePassword();
					try
					{
						JDialogLogin loginDlg = new JDialogLogin(parentFrame, resources.getString(decodeString("")), credentials);
						loginDlg.setModal(true);
						loginDlg.setVisible(true);
						if (loginDlg.wasOkPressed() != true)
						{
							Trace.logInfo(decodeString(""),
								decodeString(""));
							return 5;
						}
					}
					catch (ExceptionConstructorFailed ex)
					{
						Trace.logError(decodeString(""),
							decodeString(""),
							ex);
						return 2;
					}
				}
			}
		}

		// Make sure there are credentials to substitute, even if they are empty
		if (credentials == null)
		{
			credentials = new UsernamePassword("", "");
		}
		Trace.logInfo(decodeString(""),
			decodeString("") + commandLine + "");
		// Now expand the macros
		while ((offset = cl.indexOf("", offset)) >= 0)
		{
			try
			{
				macro = cl.substring(offset, offset + 2);
			}
			catch (StringIndexOutOfBoundsException ex)
			{
				Trace.logInfo(decodeString(""),
					decodeString("") + offset + decodeString("") + cl.length() + "");
				break;
			}
			Trace.logInfo(decodeString(""),
				decodeString("") + macro + "");
			if (macro.equals(decodeString("")) == true)
			{
				cl = cl.replace(offset, offset + 2, address);
				offset += address.length();
			}
			else if (macro.equals(decodeString("")) == true)
			{
				macro = String.valueOf(port);
				cl = cl.replace(offset, offset + 2, macro);
				offset += macro.length();
			}
			else if (macro.equals(decodeString("")) == true)
			{
				macro = credentials.getUsername();
				if (macro == null)
				{
					macro = "";
				}
				cl = cl.replace(offset, offset + 2, macro);
				offset += macro.length();
			}
			else if (macro.equals(decodeString("")) == true)
			{
				macro = credentials.getPassword();
				if (macro == null)
				{
					macro = "";
				}
				cl = cl.replace(offset, offset + 2, macro);
				offset += macro.length();
			}
			else
			{
				offset += macro.length();
			}
		}
		commandLine = cl.toString();
		Trace.logInfo(decodeString(""),
			decodeString("") + maskPassword(commandLine) + "");
		return 0;
	}

	/**
	 * Hides the current password in text that is written to the log
	 * @param text the text to mask
	 * @return the text with every occurrence of the password replaced
	 */
	private String maskPassword(String text)
	{
		String password = (credentials == null) ? null : credentials.getPassword();
		if (text == null || password == null || password.length() == 0)
		{
			return text;
		}
		StringBuffer masked = new StringBuffer(text);
		int index = 0;
		while ((index = masked.indexOf(password, index)) >= 0)
		{
			masked.replace(index, index + password.length(), "********");
			index += 8;
		}
		return masked.toString();
	}

	/**
	 * @return default string required to launch an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static String getDefaultLaunchString() throws ExceptionRequestFailed
	{
		return OptionsDb.getStringValue(decodeString(""), null);
	}

	/**
	 * @param launchString default string required to launch an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static void setDefaultLaunchString(String launchString) throws ExceptionRequestFailed
	{
		OptionsDb.setValue(decodeString(""), launchString);
	}

	/**
	 * @return default string to use on the command line of an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static String getDefaultCommandLine() throws ExceptionRequestFailed
	{
		return OptionsDb.getStringValue(decodeString(""), null);
	}

	/**
	 * @param commandLine default string to use on the command line of an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static void setDefaultCommandLine(String commandLine) throws ExceptionRequestFailed
	{
		OptionsDb.setValue(decodeString(""), commandLine);
	}

	/**
	 * @param unitId unit identifier
	 * @param unitName unit name
	 * @return the unit specific string required to launch an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static String getUnitLaunchString(String unitId, String unitName) throws ExceptionRequestFailed
	{
		int index = -1;
		String name = unitName;
		int m = 0;
		if (name == null)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			throw new ExceptionRequestFailed();
		}
		m = (name.equals(decodeString("")) == true) ? 1 : 0;
		if (m == 1)
		{
			Trace.logInfo(decodeString(""),
				decodeString(""));
			return null;
		}
		try
		{
			m = Integer.parseInt(unitId);
		}
		catch (NumberFormatException ex)
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitId + "");
			throw new ExceptionRequestFailed(ex);
		}
		index = m;
		if (unitName.equals(decodeString("")))
		{
			return AppliancePropertiesDb.getStringValue(index, decodeString(""), null);
		}
		else if (unitName.equals(decodeString("")))
		{
			return ServerPropertiesDb.getStringValue(index, decodeString(""), null);
		}
		else
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitName + "");
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * @param unitId unit identifier
	 * @param unitName unit name
	 * @param launchString the unit specific string required to launch an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static void setUnitLaunchString(String unitId, String unitName, String launchString) throws ExceptionRequestFailed
	{
		int index = -1;
		String name = unitName;
		int m = 0;
		if (name == null)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			throw new ExceptionRequestFailed();
		}
		m = (name.equals(decodeString("")) == true) ? 1 : 0;
		if (m == 1)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			throw new ExceptionRequestFailed();
		}
		try
		{
			m = Integer.parseInt(unitId);
		}
		catch (NumberFormatException ex)
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitId + "");
			throw new ExceptionRequestFailed(ex);
		}
		index = m;
		if (unitName.equals(decodeString("")))
		{
			AppliancePropertiesDb.setValue(index, decodeString(""), launchString);
			return;
		}
		else if (unitName.equals(decodeString("")))
		{
			ServerPropertiesDb.setValue(index, decodeString(""), launchString);
			return;
		}
		else
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitName + "");
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * @param unitId unit identifier
	 * @param unitName unit name
	 * @return the unit specific string to use on the command line of an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static String getUnitCommandLine(String unitId, String unitName) throws ExceptionRequestFailed
	{
		int index = -1;
		String name = unitName;
		int m = 0;
		if (name == null)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			throw new ExceptionRequestFailed();
		}
		m = (name.equals(decodeString("")) == true) ? 1 : 0;
		if (m == 1)
		{
			Trace.logInfo(decodeString(""),
				decodeString(""));
			return null;
		}
		try
		{
			m = Integer.parseInt(unitId);
		}
		catch (NumberFormatException ex)
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitId + "");
			throw new ExceptionRequestFailed(ex);
		}
		index = m;
		if (unitName.equals(decodeString("")))
		{
			return AppliancePropertiesDb.getStringValue(index, decodeString(""), null);
		}
		else if (unitName.equals(decodeString("")))
		{
			return ServerPropertiesDb.getStringValue(index, decodeString(""), null);
		}
		else
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitName + "");
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * @param unitId unit identifier
	 * @param unitName unit name
	 * @param commandLine the unit specific string to use on the command line of an external Telnet viewer
	 * @exception ExceptionRequestFailed if the attempted validation failed internally
	 */
	public static void setUnitCommandLine(String unitId, String unitName, String commandLine) throws ExceptionRequestFailed
	{
		int index = -1;
		String name = unitName;
		int m = 0;
		if (name == null)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			throw new ExceptionRequestFailed();
		}
		m = (name.equals(decodeString("")) == true) ? 1 : 0;
		if (m == 1)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			throw new ExceptionRequestFailed();
		}
		try
		{
			m = Integer.parseInt(unitId);
		}
		catch (NumberFormatException ex)
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitId + "");
			throw new ExceptionRequestFailed(ex);
		}
		index = m;
		if (unitName.equals(decodeString("")))
		{
			AppliancePropertiesDb.setValue(index, decodeString(""), commandLine);
			return;
		}
		else if (unitName.equals(decodeString("")))
		{
			ServerPropertiesDb.setValue(index, decodeString(""), commandLine);
			return;
		}
		else
		{
			Trace.logError(decodeString(""),
				decodeString("") + unitName + "");
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Determines Telnet properties as defined by the system
	 * @return 0 if successful
	 */
	private int getSystemDefinedTelnetProperties()
	{
		try
		{
			setUseBuiltIn(OptionsDb.getBooleanValue(decodeString(""), true));
			if (isUseBuiltIn() == false)
			{
				launchString = getDefaultLaunchString();
				commandLine = getDefaultCommandLine();
				quiet = OptionsDb.getBooleanValue(decodeString(""), false);
			}
			else
			{
				optionEnabled = OptionsDb.getBooleanValue(decodeString(""), false);
			}
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logError(decodeString(""),
				decodeString(""),
				ex);
			return 4;
		}
		if (isUseBuiltIn() == false && launchString == null)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			return 4;
		}
		return 0;
	}

	/**
	 * Determines Telnet properties as defined by the unit
	 * @return 0 if successful
	 */
	private int getUnitDefinedTelnetProperties()
	{
		try
		{
			if (unitName.equals(decodeString("")))
			{
				setUseBuiltIn(AppliancePropertiesDb.getBooleanValue(unitIndex, decodeString(""), true));
				if (isUseBuiltIn() == false)
				{
					launchString = getUnitLaunchString(unitId, unitName);
					commandLine = getUnitCommandLine(unitId, unitName);
					quiet = AppliancePropertiesDb.getBooleanValue(unitIndex, decodeString(""), false);
				}
				else
				{
					optionEnabled = AppliancePropertiesDb.getBooleanValue(unitIndex, decodeString(""), false);
				}
			}
			else if (unitName.equals(decodeString("")))
			{
				setUseBuiltIn(ServerPropertiesDb.getBooleanValue(unitIndex, decodeString(""), true));
				if (isUseBuiltIn() == false)
				{
					launchString = getUnitLaunchString(unitId, unitName);
					commandLine = getUnitCommandLine(unitId, unitName);
					quiet = ServerPropertiesDb.getBooleanValue(unitIndex, decodeString(""), false);
				}
				else
				{
					optionEnabled = ServerPropertiesDb.getBooleanValue(unitIndex, decodeString(""), false);
				}
			}
			else
			{
				Trace.logError(decodeString(""),
					decodeString("") + unitName + "");
				return 2;
			}
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logError(decodeString(""),
				decodeString(""),
				ex);
			return 3;
		}
		if (isUseBuiltIn() == false && launchString == null)
		{
			Trace.logError(decodeString(""),
				decodeString(""));
			return 3;
		}
		return 0;
	}

	/**
	 * Shows dialog explaining that we were unable to launch the viewer
	 * @param key the resource bundle key of a meaningful error string
	 * @param file a file object related to the error or null if not applicable
	 */
	private void showUnableToLaunch(String key, File file)
	{
		Trace.logInfo(decodeString(""),
			decodeString(""));
		if (key == null)
		{
			key = decodeString("");
		}
		// If the user already cancelled operation, exit now
		if (cancelled == true)
		{
			Trace.logInfo(decodeString(""),
				decodeString("") + key + "");
			return;
		}
		String msg = resources.getString(key);
		String title = null;
		if (useDefaultTitle)
		{
			title = resources.getString(decodeString(""));
		}
		else
		{
			title = AVWorksBranding.getString(decodeString(""), resources.getString(decodeString("")));
		}

		// Hide the wait dialog
		if (elapsedDialog != null)
		{
			elapsedDialog.setVisible(false);
		}
		Object[] arguments = null;
		if (file == null)
		{
			arguments = new Object[1];
		}
		else
		{
			arguments = new Object[2];
		}
		arguments[0] = title;
		if (file != null)
		{
			arguments[1] = file.getPath();
		}
		msg = MessageFormat.format(msg, arguments);
		Message.show(parentFrame, msg);
	}

	/**
	 * Convenience method for testing this class
	 * @param args command line arguments (not used here)
	 */
	public static void main(String[] args)
	{
		Trace.startLogging(null);
		TelnetHelper tnh = null;
		try
		{
			AVWorksService.start();
			JDialogElapsedTime dlg = new JDialogElapsedTime(null, decodeString(""), decodeString(""));
			tnh = new TelnetHelper(null, "" + 17, decodeString(""), dlg);
			tnh.launchViewer(false);
			decodeString("");
		}
		catch (Exception ex)
		{
			Trace.logError(decodeString(""),
				decodeString("") + ex.getMessage());
		}
		finally
		{
			AVWorksService.shutdown();
		}
	}

	// Private methods
	private static String decodeString(String s)
	{
		char[] data = s.toCharArray();
		for (int i = 0, n = data.length; i < n; i++)
		{
			data[i] = (char) (data[i] ^ CharMasks[i % CharMasks.length]);
		}
		return new String(data);
	}
}

package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Iterator;

public class ServerInfo extends UnitInfo implements CommonDatabasePropertyKeys
{
	private int		m_nApplianceIndex		= -1;

	public ServerInfo(int unitId, String sName, String sAddress, String sOSVersion, int applianceIndex)
	{
		super(unitId, sName, sAddress, sOSVersion, "");
		m_nApplianceIndex = applianceIndex;
	}
	public ServerInfo(ServerInfo unitInfo)
	{
		super(unitInfo, "");
		m_nApplianceIndex = unitInfo.m_nApplianceIndex;
	}
	public boolean isAppliance()
	{
		return false;
	}
	protected String getDefaultIcon()
	{
		return "";
	}

	/**
	 * Sets the type of this unit
	 */
	public void setType(String sType)
	{
		doSetType(sType);
	}

	/**
	 * Returns true if the passed in property key is supported by any NMM
	 *
	 */
	public boolean isPropertySupported(String sPropertyKey)
	{
		Iterator iterNmms = NmmDb.iterateNmms();
		boolean bIsPropertySupported = false;

		if (iterNmms != null){
			while (iterNmms.hasNext()){
				InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)iterNmms.next();
				try{
					bIsPropertySupported = nmm.isPropertySupported(getID(), "", sPropertyKey);
					if (bIsPropertySupported) break;
				}catch (Exception e){
					Trace.logInfo("", "" + e.toString());
				}
			}
		}else {
			Trace.logError("", "");
			bIsPropertySupported = false;
			}
		return bIsPropertySupported;
	}
	public String getAddress()
	{
		String sAddress = "";
		try
		{
			sAddress = ServerPropertiesDb.getStringValue(getID(), "", "");
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", e.getMessage() + "");
		}
		return sAddress;
	}

	public void setAddress(String sAddress) throws ExceptionRequestFailed
	{
		super.setAddress(sAddress);
		ServerPropertiesDb.setValue(getID(), "", sAddress);
	}

	/**
	 * Used to get the telnet port
	 */
	public int getTelnetPort()
	{
		int nPort = 0;
		try
		{
			nPort = ServerPropertiesDb.getIntegerValue(getID(), "", 0);
		} catch (NumberFormatException e)
		{
			Trace.logInfo("", "" + e.getMessage() + "");
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", e.getMessage() + "");
		}
		return nPort;
	}

	/**
	 * Used to set the telnet port; a port of 0 removes the stored value
	 */
	public void setTelnetPort(int nPort) throws ExceptionRequestFailed
	{
		if (nPort == 0)
		{
			ServerPropertiesDb.removeValue(getID(), "");
		} else
		{
			ServerPropertiesDb.setValue(getID(), "", nPort);
		}
	}

	/**
	 * Used to get the use default telnet settings
	 */
	public boolean getUseDefaultTelnet()
	{
		boolean bValue = true;
		try
		{
			bValue = ServerPropertiesDb.getBooleanValue(getID(), "", bValue);
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", "");
		}
		return bValue;
	}

	/**
	 * Used to set the use default telnet settings
	 */
	public void setUseDefaultTelnet(boolean bValue) throws ExceptionRequestFailed
	{
		ServerPropertiesDb.setValue(getID(), "", bValue);
	}

	/**
	 * Used to get the use builtin telnet settings
	 */
	public boolean getUseBuiltinTelnet()
	{
		boolean bValue = true;
		try
		{
			bValue = ServerPropertiesDb.getBooleanValue(getID(), "", bValue);
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", "");
		}
		return bValue;
	}

	/**
	 * Used to set the use builtin telnet settings
	 */
	public void setUseBuiltinTelnet(boolean bValue) throws ExceptionRequestFailed
	{
		ServerPropertiesDb.setValue(getID(), "", bValue);
	}

	/**
	 * Used to get the use telnet login window settings
	 */
	public boolean getTelnetLoginWindow()
	{
		boolean bValue = false;
		try
		{
			bValue = ServerPropertiesDb.getBooleanValue(getID(), "", bValue);
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", "");
		}
		return bValue;
	}

	/**
	 * Used to set the use telnet login window settings
	 */
	public void setTelnetLoginWindow(boolean bValue) throws ExceptionRequestFailed
	{
		ServerPropertiesDb.setValue(getID(), "", bValue);
	}

	/**
	 * Used to get the telnet application path
	 */
	public String getTelnetApplicationPath()
	{
		String sApplicationPath = null;
		try
		{
			sApplicationPath = ServerPropertiesDb.getStringValue(getID(), "", null);
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", "");
		}
		return sApplicationPath;
	}

	/**
	 * Used to set the telnet application path
	 */
	public void setTelnetApplicationPath(String sAppPath) throws ExceptionRequestFailed
	{
		ServerPropertiesDb.setValue(getID(), "", sAppPath);
	}

	/**
	 * Used to get the telnet command line args
	 */
	public String getTelnetCommandLineArgs()
	{
		String sCommandLineArgs = null;
		try
		{
			sCommandLineArgs = ServerPropertiesDb.getStringValue(getID(), "", null);
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", "");
		}
		return sCommandLineArgs;
	}

	/**
	 * Used to set the telnet command line args
	 */
	public void setTelnetCommandLineArgs(String sArgs) throws ExceptionRequestFailed
	{
		ServerPropertiesDb.setValue(getID(), "", sArgs);
	}

	/**
	 * Used to get the telnet launch command window settings
	 */
	public boolean getTelnetLaunchCommandWindow()
	{
		boolean bValue = false;
		try
		{
			bValue = ServerPropertiesDb.getBooleanValue(getID(), "", bValue);
		} catch (ExceptionRequestFailed e)
		{
			Trace.logInfo("", "");
		}
		return bValue;
	}

	/**
	 * Used to set the telnet launch command window settings
	 */
	public void setTelnetLaunchCommandWindow(boolean bValue) throws ExceptionRequestFailed
	{
		ServerPropertiesDb.setValue(getID(), "", bValue);
	}

	/**
	 * Sets the appliance index
	 */
	public void setApplianceIndex(int nApplianceIndex)
	{
		m_nApplianceIndex = nApplianceIndex;
	}

	/**
	 * Returns the appliance index
	 */
	public int getApplianceIndex()
	{
		return m_nApplianceIndex;
	}
}

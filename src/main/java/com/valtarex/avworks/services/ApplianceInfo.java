/*
 * Holds one appliance's data: product ID, NMM ID, amp-support flag and read and write community
 * strings kept in memory, plus browser and telnet settings read from and written to
 * AppliancePropertiesDb under this unit's ID. Every getter that reads the database catches
 * ExceptionRequestFailed, logs it through Trace and returns a fixed default, while the database
 * setters pass that exception on to the caller. isPropertySupported looks up the NMM entry for
 * _nmmID in NmmDb and asks it about a property of this appliance. Every property key is produced
 * at run time by decodeString.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * This is a helper class. It contains the information for a single appliance.
 */
public class ApplianceInfo extends UnitInfo implements CommonDatabasePropertyKeys
{
    /**
     * Kept only in this object; setProductID changes it without writing anything to
     * AppliancePropertiesDb.
     */
    private int _productID;
    /**
     * Selects the NmmDb entry that isPropertySupported queries; this class sets it only in its
     * constructors.
     */
    private int _nmmID;
    private boolean _ampSupported;
    /**
     * Stored exactly as passed, with no null or format check; the copy constructor shares the same
     * String references.
     */
    private String _readCommunity;
    private String _writeCommunity;

    public ApplianceInfo(int id, String name, String address, int productID, String type,
            String text, String readCommunity, String writeCommunity, int nmmID, boolean ampSupported)
    {
        // Delegates to the full constructor, supplying a fixed browser protocol value.
        this(id, name, address, productID, type, text, readCommunity, writeCommunity, nmmID, ampSupported, "");
    }
    
    public ApplianceInfo(int id, String name, String address, int productID, String type,
            String text, String readCommunity, String writeCommunity, int nmmID, boolean ampSupported, String browserProtocol)
    {
        // The product ID, community strings, NMM ID and amp flag are not passed to UnitInfo and
        // are kept in this subclass.
        super(id, name, address, type, text, browserProtocol);
        _productID = productID;
        _readCommunity = readCommunity;
        _writeCommunity = writeCommunity;
        _nmmID = nmmID;
        _ampSupported = ampSupported;
    }

    /**
     * Copy constructor.
     */
    public ApplianceInfo(ApplianceInfo info)
    {
        // The base fields come from UnitInfo's copy constructor with a fixed decoded second
        // argument, and the appliance fields are read through the source's getters.
        super(info, decodeString(""));
        _nmmID = info.getNmmID();
        _productID = info.getProductID();
        _ampSupported = info.isAmpSupported();
        _readCommunity = info.getReadCommunity();
        _writeCommunity = info.getWriteCommunity();
    }

    public boolean isAppliance()
    {
        // Overrides the UnitInfo answer so callers can tell appliance units from other units.
        return true;
    }

    protected String getDefaultIcon()
    {
        return decodeString("");
    }

    /**
     * @see com.valtarex.avworks.services.UnitInfo#getBrowserURL()
     */
    public String getBrowserURL()
    {
        try {
            // Reads the per-appliance URL, which defaults to an empty string when none is stored.
            // On a request failure it also returns an empty string, so a caller cannot tell a
            // failure from an unset URL.
            return AppliancePropertiesDb.getStringValue(getID(), decodeString(""), "");
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), e.getMessage() + decodeString(""));
            return "";
        }
    }

    /**
     * @see com.valtarex.avworks.services.UnitInfo#setBrowserURL(String)
     */
    public void setBrowserURL(String url) throws ExceptionRequestFailed
    {
        // The base value is updated before the database write, so if setValue throws, the
        // in-memory URL has already changed.
        super.setBrowserURL(url);
        AppliancePropertiesDb.setValue(getID(), decodeString(""), url);
    }

    public void setType(String type)
    {
        doSetType(type);
    }

    public int getProductID()
    {
        return _productID;
    }

    /**
     * @param productID The productID to set.
     */
    public void setProductID(int productID)
    {
        _productID = productID;
    }
    
    public String getReadCommunity()
    {
        return _readCommunity;
    }
    
    public String getWriteCommunity()
    {
        return _writeCommunity;
    }

    public void setReadCommunity(String readCommunity)
    {
        _readCommunity = readCommunity;
    }

    public void setWriteCommunity(String writeCommunity)
    {
        _writeCommunity = writeCommunity;
    }
    
    public int getNmmID()
    {
        return _nmmID;
    }
    
    public boolean isAmpSupported()
    {
        return _ampSupported;
    }

    public int getTelnetPort()
    {
        try {
            // Returns 0 when no port is stored. 0 is also what setTelnetPort treats as removing
            // the entry.
            return AppliancePropertiesDb.getIntegerValue(getID(), decodeString(""), 0);
        } catch (NumberFormatException e) {
            // Raised when the stored value cannot be read as an integer; this is logged and 0 is
            // returned, as for a missing entry.
            Trace.logInfo(decodeString(""), decodeString("") + e.getMessage() + decodeString(""));
            return 0;
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), e.getMessage() + decodeString(""));
            return 0;
        }
    }
    
    public void setTelnetPort(int port) throws ExceptionRequestFailed
    {
       /**
        * A port of 0 removes the stored entry instead of storing it.
        */
    	if (port == 0)
    	{
    		AppliancePropertiesDb.removeValue(getID(), decodeString(""));
    		return;
    	}
    	
       // Any nonzero port, including a negative one, is stored unchanged with no range check.
       AppliancePropertiesDb.setValue(getID(), decodeString(""), port);
    }

    public boolean getUseDefaultTelnet()
    {
        try {
            // Defaults to true both when the key is absent and when the read fails.
            return AppliancePropertiesDb.getBooleanValue(getID(), decodeString(""), true);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
            return true;
        }
    }

    public void setUseDefaultTelnet(boolean usedefault) throws ExceptionRequestFailed
    {
    	AppliancePropertiesDb.setValue(getID(), decodeString(""), usedefault);
    }
    
    public boolean getUseBuiltinTelnet()
    {
        try {
            // Uses its own key, separate from the default-telnet flag, and also falls back to
            // true.
            return AppliancePropertiesDb.getBooleanValue(getID(), decodeString(""), true);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
            return true;
        }
    }

    public void setUseBuiltinTelnet(boolean usedefault) throws ExceptionRequestFailed
    {
    	AppliancePropertiesDb.setValue(getID(), decodeString(""), usedefault);
    }
    
    public boolean getTelnetLoginWindow()
    {
        try {
            // Falls back to false when the value is absent or the read fails.
            return AppliancePropertiesDb.getBooleanValue(getID(), decodeString(""), false);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
            return false;
        }
    }

    public void setTelnetLoginWindow(boolean loginwindow) throws ExceptionRequestFailed
    {
    	AppliancePropertiesDb.setValue(getID(), decodeString(""), loginwindow);
    }

    public String getTelnetApplicationPath()
    {
        try {
            // Returns null when the path is unset or the read fails, so callers must check for
            // null before launching anything.
            return AppliancePropertiesDb.getStringValue(getID(), decodeString(""), null);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
            return null;
        }
    }

    public void setTelnetApplicationPath(String applicationpath) throws ExceptionRequestFailed
    {
    	AppliancePropertiesDb.setValue(getID(), decodeString(""), applicationpath);
    }
    
    public String getTelnetCommandLineArgs()
    {
        try {
            // Returns null on absence or failure, like the application path.
            return AppliancePropertiesDb.getStringValue(getID(), decodeString(""), null);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
            return null;
        }
    }

    public void setTelnetCommandLineArgs(String commandlineargs) throws ExceptionRequestFailed
    {
    	AppliancePropertiesDb.setValue(getID(), decodeString(""), commandlineargs);
    }
    
    public boolean getTelnetLaunchCommandWindow()
    {
        try {
            // Falls back to false when unset or unreadable.
            return AppliancePropertiesDb.getBooleanValue(getID(), decodeString(""), false);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
            return false;
        }
    }

    public void setTelnetLaunchCommandWindow(boolean launchcommandwindow) throws ExceptionRequestFailed
    {
    	AppliancePropertiesDb.setValue(getID(), decodeString(""), launchcommandwindow);
    }

    public boolean isPropertySupported(String key)
    {
        try
        {
            // Passes this appliance's ID, a decoded key and the requested key to the NMM found for
            // _nmmID.
            return NmmDb.getNmm(_nmmID).isPropertySupported(getID(), decodeString(""), key);
        }
        catch (ExceptionNoValue e)
        {
            // Covers the case where NmmDb has no value; the appliance ID is appended to the logged
            // message.
            Trace.logError(decodeString(""), decodeString("") + getID(), e);
        }
        catch (ExceptionNotSupported e)
        {
            Trace.logError(decodeString(""), e.getMessage(), e);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(decodeString(""), e.getMessage(), e);
        } 
        // Reached only after one of the three caught exceptions, so a failed lookup looks the same
        // as an unsupported property.
        return false;
    }
    
    /**
     * Decodes an obfuscated string by XOR-ing each character with a
     * position-dependent key.
     */
    private static String decodeString(String s)
    {
        // toCharArray gives a fresh array, so the caller's string is not changed and each
        // character is rewritten in place.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five positions. For example, index 7 gives 7 % 5 = 2 and key
            // 19, and index 10 gives 0 and key 77.
            switch (i % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 50;
                    break;
            }
            // XOR is its own inverse, so running the same string through this method twice
            // restores the original characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}

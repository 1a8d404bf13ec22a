package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

public class Unit
{
    private static final String [] strings;

    static
    {
        // string constants are kept XOR-masked with a repeating 5-character key
        String [] masked =
        {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""
        };
        String [] decoded = new String[masked.length];
        for (int ix = 0; ix < masked.length; ix++)
        {
            char [] chars = masked[ix].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 5)
                {
                    case 0: mask = 114; break;
                    case 1: mask = 107; break;
                    case 2: mask = 88; break;
                    case 3: mask = 10; break;
                    default: mask = 35; break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[ix] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * generate a unique unit name that is not in the list specified by uniqueNames
     * also limits the name to 32 characters
     * @param baseName String
     * @return String unique name
     * @exception ExceptionRequestFailed 
     */
    public static String getUniqueName(String baseName) throws ExceptionRequestFailed
    {
        return getUniqueName(baseName, new String [0]);
    }
       
    /**
     * generate a unique unit name that is not in the list specified by uniqueNames
     * also limits the name to 32 characters
     * @param baseName String
     * @param uniqueNames String []
     * @return String unique name
     * @exception ExceptionRequestFailed 
     */
    public static String getUniqueName(String baseName, String [] uniqueNames) 
    throws ExceptionRequestFailed
    {
        String uniqueName = baseName;

        // try the basename, truncated to limit
        // if duplicate, try up to 99 numbered names
        // after that, append the current time
        if (uniqueName.length() > 32)
            uniqueName = uniqueName.substring(0, 32);

        int nameNumber = 0;
        if (Unit.isUnique(uniqueName, uniqueNames)) 
        {
            return uniqueName;
        }            

        String truncatedName = uniqueName;
        int limitNumberOfAttempts = 200;
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMinimumIntegerDigits(2); // make all numbers at least 2 digits
        while (true)
        {
            String nameAddition;
            if (nameNumber++ < 99)
                nameAddition = "" + fmt.format(nameNumber);
            else
            {
                long baseTime = new Date().getTime();
                nameAddition = "" + baseTime;
            }
            // cut the base name so that base plus addition fits the limit
            if ((truncatedName.length() + nameAddition.length()) > 32)
                uniqueName = truncatedName.substring(0, 32 - nameAddition.length()) + nameAddition;
            else 
                uniqueName = truncatedName + nameAddition;
            if (Unit.isUnique(uniqueName, uniqueNames)) 
            {
                return uniqueName;
            }            
            if (nameNumber > limitNumberOfAttempts)
                throw new ExceptionRequestFailed();
        } // !while !!
    } // !getUniqueName !!

    /**
     * determine if name is not used in the list uniqueNames, the appliances or the servers
     * @param baseName
     * @param uniqueNames
     * @return boolean true if the name is unique
     * @exception ExceptionRequestFailed 
     */
    public static boolean isUnique(String baseName, String[] uniqueNames) 
        throws ExceptionRequestFailed
    {
        // an empty name is never unique
        if (baseName.length() == 0) 
            return false;

        // check if baseName is in uniqueNames[]
        for (int int1 = 0; int1 < uniqueNames.length; int1++) {
            if (baseName.equalsIgnoreCase(uniqueNames[int1])) {
                return false; 
            }
        }
        // check the appliances
        if (AppliancesDb.isNameDefined(baseName))
        {
            return false;
        }
        // check the servers
        if (ServersDb.isNameDefined(baseName))
        {
            return false;
        }
        return true;
    } // !isUnique !!

    public static String createDefaultApplianceName(String applnType, MacAddress macAddr)
    {
        // create a default name using the type name and mac address
        // drop the first 9 characters of the mac address string
        String macAddrStr = macAddr.getString();
        macAddrStr = macAddrStr.substring(9);
        // replace colons with dash
        macAddrStr = macAddrStr.replace(':', '-');
        
        String dfltAppName = applnType + " " + macAddrStr;
        Trace.logInfo(strings[23], strings[24] + dfltAppName);
        return dfltAppName;
    } // !createDefaultApplianceName !!
    
    /**
     * prefix every character of argInput that appears in argChars
     * with the escape string
     * @param argChars String
     * @param argInput String (unescaped string)
     * @return String escaped string, or null if argInput is null
     */
    public static String escapeCharacters(String argChars, String argInput)
    {   
        if (argInput == null) 
            return argInput;
        
        String charsToEscape = argChars + "";
        StringBuffer inputString = new StringBuffer(argInput);
        StringBuffer resultStr = new StringBuffer();
        
        int int1 = 0;
        while (int1 < inputString.length())
        {
            if (charsToEscape.indexOf(inputString.charAt(int1))
                >= 0)
                resultStr.append("");
            resultStr.append(inputString.charAt(int1));
            int1++;
        } // !endwhile !!
        return resultStr.toString();
    } // !escapeCharacters= !!

    /**
     * remove the escape characters from a string
     * @param argString String (escaped)
     * @return String unescaped string, or null if argString is null
     */
    public static String unescapeCharacters(String argString)
    {
        String inputStr = argString;
        if (inputStr == null) 
            return argString;
        
        String escapeChars = "";
        StringBuffer inputString = new StringBuffer(argString);
        StringBuffer resultStr = new StringBuffer();
        int int1 = 0;
        boolean isEscaped = false;
        while (int1 < inputString.length())
        {    
            if (!isEscaped)
            {
                // is this an escape char? if so, dont add it to result
                isEscaped = (escapeChars.indexOf(inputString.charAt(int1)) >= 0);
                // if this is not an escape character, add it to result
                if (!isEscaped) 
                    resultStr.append(inputString.charAt(int1));
            }
            else
            {
                // this char is added no matter what it is
                isEscaped = false; //  not escaping the next char
                resultStr.append(inputString.charAt(int1));
            }
            int1++;
        } // !endwhile !!
        return resultStr.toString();
    } // !unescapeCharacters= !!
           
    /**
     * split the aggregate string into string tokens at unescaped delimiters
     * and strip off the escape characters
     * @param argDelimiter char
     * @param argString String (escaped)
     * @return String [] of unescaped tokens
     */
    public static String [] splitEscapedString(char argDelimiter, String argString)
    {
        boolean isEscaped = false;
        String escapeChars = "";

        String aggregatePaneName = argString;
        
        if (aggregatePaneName == null) return new String [0]; 
        Vector lstSplits = new Vector();
        
        StringBuffer inputString = new StringBuffer(aggregatePaneName);
        
        int sbIndex = 0;
        int start = 0;
        while (sbIndex < inputString.length())
        {                   
            // is unescaped char a delimiter candidate ?
            if (!isEscaped)
            {
                if (escapeChars.indexOf(inputString.charAt(sbIndex)) >= 0)
                {
                    isEscaped = true;
                }
                else if (inputString.charAt(sbIndex) == argDelimiter)
                {
                    // add the part before the delimiter as a separate token
                    if (sbIndex == start)
                    {
                        lstSplits.add(new String(""));
                    }
                    else lstSplits.add(inputString.substring(start, sbIndex));
                    start = sbIndex + 1; 
                } 
            }
            else // isEscaped
            {
                isEscaped = false; // the escaped character is kept in the token
            }
            sbIndex++;
        } 
        // include the last token, empty if the string ends with the delimiter
        if (start < inputString.length()) 
            lstSplits.add(inputString.substring(start)); 
        else if (start == inputString.length()) 
            lstSplits.add(new String(""));
        
        String [] apn = new String[lstSplits.size()];
        for (int ix = 0; ix < lstSplits.size(); ix++) {
            apn[ix] = Unit.unescapeCharacters((String)lstSplits.get(ix));
        }
        return apn;
    } // !splitEscapedString= !!

    /**
     * build the unit id of a port from the port number and the escaped unit id
     *
     * @param portNumber 
     * @param argUnitId 
     * @return port unit id
     */
    public static String createUnitIdForPort(int portNumber, String argUnitId)
    {
        String unitId = escapeCharacters("", argUnitId);
        return "" + portNumber + "" + unitId;
    }
    
    /**
     * build the preference key of a port from the escaped port unit id and connection path
     *
     * @param argPortUnitId 
     * @param argConnPath 
     * @return preference key
     */
    public static String createPreferenceKeyForPort(String argPortUnitId, String argConnPath)
    {
        String portUnitId = escapeCharacters("", argPortUnitId);
        String connPath = escapeCharacters("", argConnPath);  
        return "" + portUnitId + "" + connPath;
    }

    /**
     * get the key part of a port preference key
     *
     * @param argPref 
     * @return the second part of the key, or null on error
     */
    public static String parsePortPreferenceKeyForKey(String argPref)
    {
        String errMsg = null;
        if (argPref != null)
        {
            String [] pieces = Unit.splitEscapedString(':', argPref);
            
            if ((pieces.length == 2))
                return pieces[1];
            else // error
            {    
                Trace.logError(strings[9], strings[10] + argPref);
                return null;
            }
        }
        else errMsg = strings[11];
        Trace.logError(errMsg, strings[12]);
        return null;
    } // !parsePortPreferenceKeyForKey= !!
    
    /**
     * get the application id part of a port unit id
     *
     * @param argPortUnitKey 
     * @return the application id, or -1 on error
     */
    public static int parsePortUnitIdForAppId(String argPortUnitKey)
    {
        String errMsg = null;
        if (argPortUnitKey != null)
        {
            String [] pieces = Unit.splitEscapedString(':', argPortUnitKey);
            if ((pieces.length != 2) )
            {
                Trace.logError(strings[18], strings[15] + argPortUnitKey);
                return -1;
            }
            try 
            {
                return Integer.valueOf(pieces[0]).intValue();
            } catch (Exception e) {
                Trace.logError(strings[13], strings[16] + pieces[0]);
                return -1;
            }
        }
        else errMsg = strings[14];
        Trace.logError(errMsg, strings[17]);
        return -1;
    } // !parsePortUnitIdForAppId !!   
    
    /**
     * get the connection path part of a port unit id
     *
     * @param argConnPath 
     * @return the second part of the id, or null on error
     */
    public static String parsePortUnitIdForConnPath(String argConnPath)
    {
        String errMsg = null;
        if (argConnPath != null)
        {
            String [] pieces = Unit.splitEscapedString(':', argConnPath);
            if ((pieces.length == 2))
            {
                return pieces[1];
            }
            else // error
            {
                Trace.logError(strings[22], strings[21] + argConnPath);
                return null;
            }
        }
        else errMsg = strings[20];
        Trace.logError(errMsg, strings[19]);
        return null;
    } // !parsePortUnitIdForConnPath= !!
    
    /**
     * test the above methods
     * @param args String []
     */
    public static void main(String[] args)
    {
        Trace.startLogging(null);
        
        try 
        {
            String escaped = Unit.escapeCharacters("", strings[5]);
            String escapedTwice = Unit.escapeCharacters("", escaped);
            String unescaped = Unit.unescapeCharacters(escapedTwice);
            Unit.unescapeCharacters(unescaped);
            String [] in = new String[3];
            in[0] = strings[1];
            in[1] = strings[7];
            in[2] = strings[4];
            String aggregatePaneName = Unit.escapeCharacters("", in[0]) + "" + 
                                Unit.escapeCharacters("", in[1]) + "" +
                                Unit.escapeCharacters("", in[2]) + "";
            Unit.splitEscapedString(':', aggregatePaneName);
        
            Unit.splitEscapedString(':', strings[6]);
            Unit.splitEscapedString(':', "");
            Unit.splitEscapedString(':', strings[3]);
            Unit.splitEscapedString(':', strings[8]);
            Unit.splitEscapedString(':', "");
            Unit.splitEscapedString(':', null);
        } catch (Exception e) {
            Trace.logError(strings[0], strings[2] + e.getMessage());
        }       
    } // !main= !!

} // !class= !!

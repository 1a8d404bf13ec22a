/*
 * Models one selectable function with an id, display name, icon index, function code and a
 * toolbar-visibility flag, parsed from a delimited property string and written back the same way
 * by getStorageString. getDefaultMajorFunctions builds the default function list: it sizes an
 * array from the macrocode and the BIOS and bulk-operation settings, then fills it in a fixed
 * order, skipping entries the same conditions exclude. The static PanelToolbar.controlFlag is read
 * throughout and changes parsing, serialization and how many defaults are produced, so it must be
 * set before any of these run.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

public class MajorFunction
{
    /**
     * Shared by every factory method to look up display names; it is created once, when the class
     * initializes.
     */
    static final ResourceManager resources = ResourceManager.getManager(unscramble(""));

    /**
     * Needs at least four delimited parts in properties, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public MajorFunction(String id, String properties)
    {
        this.functionId = id;
        String[] propElements = properties.split("");
        this.name = propElements[0];
        // Integer.decode accepts plain decimal, a 0x or # hex prefix, or a leading 0 for octal,
        // and throws NumberFormatException on anything else.
        this.iconIndex = Integer.decode(propElements[1]);
        this.functionCode = Integer.decode(propElements[2]);
        // With the flag clear, the fourth part must equal the marker exactly; with it set, only
        // the low bit of the compareTo difference decides.
        this.onToolbar = 0==PanelToolbar.controlFlag ? propElements[3].compareTo("") == 0 : (propElements[3].compareTo("") & 1) != 0;
    }
    
    public boolean isOnToolbar()
    {
        return onToolbar;
    }
    public void setOnToolbar(boolean onToolbar)
    {
        this.onToolbar = onToolbar;
    }
    public int getIconIndex()
    {
        return iconIndex;
    }
    public int getFunctionCode()
    {
        return functionCode;
    }
    public String getName()
    {
        return name;
    }
    public String getStorageString()
    {
		// Fields are written in the order the constructor reads them back; the toolbar marker is
		// included only while the flag is clear.
		return  (PanelToolbar.controlFlag==0 ?
				name+""+iconIndex+""+functionCode+""+(onToolbar?"":"") :
				name+""+iconIndex+""+functionCode+"");
    }
    public String getID()
    {
        return functionId;
    }
    private String functionId;
    private String name;
	private boolean onToolbar=false;
    private int functionCode=-1;
    private int iconIndex=-1;
    
    /**
     * Returns the default functions for a macrocode; the array is sized first and then filled
     * index by index, so the sizing branches and the fill conditions below have to stay in step.
     */
    public static MajorFunction[] getDefaultMajorFunctions(int macrocode)
    {
        MajorFunction[] majorFunctions;
        int i;
		Trace.logInfo(unscramble(""), unscramble("") + macrocode);
		// the comparison result is inverted while the control flag is clear
		boolean isBulkOperationVisible = BrandNaming.getString(unscramble(""), unscramble("")).equalsIgnoreCase(unscramble("")) ^ (0==PanelToolbar.controlFlag);
        boolean isBIOSVisible = BrandNaming.getBoolean(unscramble(""), true);
		Trace.logInfo(unscramble(""), unscramble("") + isBIOSVisible);		
		
        // Number of slots depends on the macrocode and on the BIOS and bulk operation settings
        if (0!=PanelToolbar.controlFlag)
        	i = macrocode == 3 ? 9 : (isBIOSVisible ? 1 : 0);
        else if (macrocode != 1 && macrocode != 3 && macrocode != 5)
        	i = 13;
        else if (macrocode == 1 && isBulkOperationVisible)
        	i = isBIOSVisible ? 12 : 10;
        else if (macrocode != 5)
        	i = isBIOSVisible ? 11 : 9;
        else
        	i = 9;

		// Example with the flag clear: macrocode 1, bulk visible, BIOS on gives 12 slots, filled
		// by the five common entries, one non-5 entry, two BIOS entries, three fixed entries and
		// the bulk entry.
		majorFunctions = new MajorFunction[i];
		Trace.logInfo(unscramble(""),unscramble("") + majorFunctions.length);
        // i is reused here as the next free slot, so each added entry lands directly after the
        // previous one.
        i = 0;
        majorFunctions[i++] = new MajorFunction(unscramble(""), 
                resources.getString(unscramble("")) +  ""+""+""+""+""+"");     
        majorFunctions[i++] = new MajorFunction(unscramble(""), 
                resources.getString(unscramble("")) +  ""+""+""+""+""+"");     
        majorFunctions[i++] = new MajorFunction(unscramble(""),
                resources.getString(unscramble("")) + ""+""+""+""+""+"");
        majorFunctions[i++] = new MajorFunction(unscramble(""),
                resources.getString(unscramble("")) + ""+""+""+""+""+"");        
        majorFunctions[i++] = new MajorFunction(unscramble(""),
                resources.getString(unscramble("")) + ""+""+""+""+""+"");        
        // With the flag set, only the first five common entries are produced.
        if (0!=PanelToolbar.controlFlag)
        	return majorFunctions;
	    if (macrocode != 5)
	        majorFunctions[i++] = new MajorFunction(unscramble(""),
	                resources.getString(unscramble("")) + 
	                ""+""+""+""+""+"");
    	if (isBIOSVisible)		// BIOS entries only when the BIOS setting is on
    	{
    		majorFunctions[i++] = new MajorFunction(unscramble(""), 
                        resources.getString(unscramble("")) +
                        ""+""+""+""+""+"");
    		if (macrocode != 5)
    			majorFunctions[i++] = new MajorFunction(unscramble(""),
    					resources.getString(unscramble("")) + ""+""+""+""+""+"");
    	}
        majorFunctions[i++] = new MajorFunction(unscramble(""),
                resources.getString(unscramble("")) + ""+""+""+""+""+"");     
        majorFunctions[i++] = new MajorFunction(unscramble(""), 
                resources.getString(unscramble("")) + ""+""+""+""+""+"");	     
    	majorFunctions[i++] = new MajorFunction(unscramble(""), 
                resources.getString(unscramble("")) + ""+unscramble("")+""+unscramble("")+""+"");	     
        // Only macrocodes other than 1, 3 and 5 get this entry, the same case that selects the
        // 13-slot size.
        if (macrocode != 1 && macrocode != 3 && macrocode != 5)
			majorFunctions[i++] = new MajorFunction(unscramble(""), 
                    resources.getString(unscramble("")) +
                    ""+unscramble("")+""+unscramble("")+""+"");
	    // Macrocodes 3 and 5 stop here, so they never receive the bulk-operation entry.
	    if (macrocode == 3 || macrocode == 5)
	    	return majorFunctions;
		if (isBulkOperationVisible)
			majorFunctions[i++] = new MajorFunction(unscramble(""),
                    resources.getString(unscramble("")) + ""+unscramble("")+""+unscramble("")+""+"");
		return majorFunctions;
    }

    /**
     * Always returns a one-element array holding a single fixed entry.
     */
    public static MajorFunction[] get31MajorFunctions()
    {
        MajorFunction[] majorFunctions = new MajorFunction[1];
        int i = 0;
        majorFunctions[i++] = new MajorFunction(unscramble(""),
                resources.getString(unscramble("")) + 
                ""+unscramble("")+""+unscramble("")+""+"");	     
        return majorFunctions;
    }

	// Decodes an obfuscated string literal
	private static String unscramble(String input) {
		char[] chars = input.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// the length is preserved and applying the same pass twice gives back the input.
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 109;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 126;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

}

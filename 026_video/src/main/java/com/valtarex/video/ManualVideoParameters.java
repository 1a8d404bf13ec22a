/*
 * Holds ten manual video adjustment values, from brightness through priority threshold, parsed
 * from one delimited string and written back in the same order by getStorageString. Every value
 * starts at zero; the constructor then fills them one at a time, so a bad or short input string
 * leaves the remaining values at zero. The static PanelToolbar.controlFlag decides whether a null
 * or empty input ends construction early.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ManualVideoParameters
{
	public ManualVideoParameters(String videoParametersString)
	{
		// Zero is the default left by the early returns and by any value the parse below never
		// reaches.
		brightness = 0;
		contrast = 0;
		captureHorzPosition = 0;
		captureVertPosition = 0;
		captureWidth = 0;
		pixelFineAdjust = 0;
		horzResolution = 0;
		vertResolution = 0;
		noiseThreshold = 0;
		priorityThreshold = 0;
		
		// The early exits apply only while the flag is clear; with it set, a null string fails at
		// split inside the try, is logged, and every value stays zero.
		if (PanelToolbar.controlFlag==0 && videoParametersString == null)
			return;
		if (PanelToolbar.controlFlag==0 && videoParametersString.length() == 0)
			return;
		try
		{
			// Values are read in a fixed order and parsing stops at the first failure: for
			// example, if the fifth part is not numeric, the first four values are kept and
			// captureWidth through priorityThreshold stay zero.
			String[] vparms = videoParametersString.split("");
			brightness = new Integer(vparms[0]).intValue();
			contrast = new Integer(vparms[1]).intValue();
			captureHorzPosition = new Integer(vparms[2]).intValue();
			captureVertPosition = new Integer(vparms[3]).intValue();
			captureWidth = new Integer(vparms[4]).intValue();
			pixelFineAdjust = new Integer(vparms[5]).intValue();
			horzResolution = new Integer(vparms[6]).intValue();
			vertResolution = new Integer(vparms[7]).intValue();
			noiseThreshold = new Integer(vparms[8]).intValue();
			priorityThreshold = new Integer(vparms[9]).intValue();			
		}
		catch(Exception e)
		{
			// The exception is logged rather than rethrown, so the caller always gets an object,
			// possibly with zeroed values.
			Trace.logError(unscramble(""), e.getMessage(), e);
		}
		// Runs after either path, so the log shows the raw input next to whatever values were
		// actually parsed.
		Trace.logInfo(unscramble(""), unscramble("") + videoParametersString + unscramble("") + brightness + unscramble("") + contrast +
				unscramble("") + captureHorzPosition + unscramble("") + captureVertPosition + unscramble("") + captureWidth + unscramble("") + pixelFineAdjust +
				unscramble("") + horzResolution + unscramble("") + vertResolution + unscramble("") + noiseThreshold + unscramble("") + priorityThreshold);
	}
	int getBrightness() 
	{
		return brightness;
	}
	void setBrightness(int b)
	{
		brightness = b;
	}
	int getContrast()
	{
		return contrast;
	}
	void setContrast(int b)
	{
		contrast = b;
	}
	int getCaptureHorzPosition()
	{
		return captureHorzPosition;
	}
	void setCaptureHorzPosition(int b)
	{
		captureHorzPosition = b;
	}
	int getCaptureVertPosition()
	{
		return captureVertPosition;
	}
	void setCaptureVertPosition(int b)
	{
		captureVertPosition = b;
	}
	int getCaptureWidth()
	{
		return captureWidth;
	}
	void setCaptureWidth(int b)
	{
		captureWidth = b;
	}		
	int getPixelFineAdjust()
	{
		return pixelFineAdjust;
	}
	void setPixelFineAdjust(int b)
	{
		pixelFineAdjust = b;
	}
	int getHorzResolution()
	{
		return horzResolution;
	}
	void setHorzResolution(int b)
	{
		horzResolution = b;
	}
	int getVertResolution()
	{
		return vertResolution;
	}
	void setVertResolution(int b)
	{
		vertResolution = b;
	}
	int getNoiseThreshold()
	{
		return noiseThreshold;
	}
	void setNoiseThreshold(int b)
	{
		noiseThreshold = b;
	}
	int getPriorityThreshold()
	{
		return priorityThreshold;
	}
	void setPriorityThreshold(int b)
	{
		priorityThreshold = b;
	}
	String getStorageString()
	{
		// The order matches the constructor's parse order, so the output can be passed back in to
		// rebuild the same values.
		return ""+brightness+""+contrast+""+captureHorzPosition+""+captureVertPosition+""+captureWidth+""
			+pixelFineAdjust+""+horzResolution+""+vertResolution+""+noiseThreshold+""+priorityThreshold;
	}
	String getStorageString(String[] defaultRange) 
	{
		// The stored fields are ignored here; the first ten entries of defaultRange are written
		// instead, and a shorter array throws ArrayIndexOutOfBoundsException.
		return defaultRange[0]+""+defaultRange[1]+""+defaultRange[2]+""+defaultRange[3]+""+defaultRange[4]+""
			+defaultRange[5]+""+defaultRange[6]+""+defaultRange[7]+""+defaultRange[8]+""+defaultRange[9];
	}
	int brightness;
	int contrast;
	int captureHorzPosition;
	int captureVertPosition;
	int captureWidth;
	int pixelFineAdjust;
	int horzResolution;
	int vertResolution;
	int noiseThreshold;
	int priorityThreshold;

	// Decodes an obfuscated string literal
	private static String unscramble(String input) {
		char[] chars = input.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			// Same five-key positional XOR as in MajorFunction, but with its own key set, so
			// strings from one class cannot be read back with the other's routine.
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 63;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}

package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * The ManualVideoParameters class is used to hold and store video parameters.
 */
class ManualVideoParameters 
{
	//--------------------------------------------------------------------//
	// Video Parameters
	//--------------------------------------------------------------------//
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
		

	/**
	 * ManualVideoParameters constructor.
	 */
	public ManualVideoParameters(String storedParams)
	{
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

		// Load the parameters from the stored string.
		if ((storedParams == null) || (storedParams.length() == 0))
		{
			return;
		}

		try
		{
			String[] params = storedParams.split("");
			
			brightness = new Integer(params[0]).intValue();
			contrast = new Integer(params[1]).intValue();

			captureHorzPosition = new Integer(params[2]).intValue();
			captureVertPosition = new Integer(params[3]).intValue();
			captureWidth = new Integer(params[4]).intValue();

			pixelFineAdjust = new Integer(params[5]).intValue();

			horzResolution = new Integer(params[6]).intValue();
			vertResolution = new Integer(params[7]).intValue();
	
			noiseThreshold = new Integer(params[8]).intValue();
			priorityThreshold = new Integer(params[9]).intValue();
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
		}

		Trace.logInfo(decodeString(""), (decodeString("") + storedParams 
						+ decodeString("")+ brightness 
						+ decodeString("")+ contrast 
						+ decodeString("")+ captureHorzPosition 
						+ decodeString("") + captureVertPosition 
						+ decodeString("") + captureWidth 
						+ decodeString("") + pixelFineAdjust 
						+ decodeString("") + horzResolution 
						+ decodeString("") + vertResolution 
						+ decodeString("") + noiseThreshold 
						+ decodeString("") + priorityThreshold));
	}

	/**
	 * Gets the brightness.
	 * 
	 * @return the brightness
	 */
	int getBrightness()
	{
		return brightness;
	}

	/**
	 * Sets the brightness.
	 * 
	 * @param brightness
	 *            the brightness to set
	 */
	void setBrightness(int brightness)
	{
		this.brightness = brightness;
	}

	/**
	 * Gets the contrast.
	 * 
	 * @return the contrast
	 */
	int getContrast()
	{
		return contrast;
	}

	/**
	 * Sets the contrast.
	 * 
	 * @param contrast
	 *            the contrast to set
	 */
	void setContrast(int contrast)
	{
		this.contrast = contrast;
	}

	/**
	 * Gets the captureHorzPosition.
	 * 
	 * @return the captureHorzPosition
	 */
	int getCaptureHorzPosition()
	{
		return captureHorzPosition;
	}

	/**
	 * Sets the captureHorzPosition.
	 * 
	 * @param captureHorzPosition
	 *            the captureHorzPosition to set
	 */
	void setCaptureHorzPosition(int captureHorzPosition)
	{
		this.captureHorzPosition = captureHorzPosition;
	}

	/**
	 * Gets the captureVertPosition.
	 * 
	 * @return the captureVertPosition
	 */
	int getCaptureVertPosition()
	{
		return captureVertPosition;
	}

	/**
	 * Sets the captureVertPosition.
	 * 
	 * @param captureVertPosition
	 *            the captureVertPosition to set
	 */
	void setCaptureVertPosition(int captureVertPosition)
	{
		this.captureVertPosition = captureVertPosition;
	}

	/**
	 * Gets the captureWidth.
	 * 
	 * @return the captureWidth
	 */
	int getCaptureWidth()
	{
		return captureWidth;
	}

	/**
	 * Sets the captureWidth.
	 * 
	 * @param captureWidth
	 *            the captureWidth to set
	 */
	void setCaptureWidth(int captureWidth)
	{
		this.captureWidth = captureWidth;
	}

	/**
	 * Gets the pixelFineAdjust.
	 * 
	 * @return the pixelFineAdjust
	 */
	int getPixelFineAdjust()
	{
		return pixelFineAdjust;
	}

	/**
	 * Sets the pixelFineAdjust.
	 * 
	 * @param pixelFineAdjust
	 *            the pixelFineAdjust to set
	 */
	void setPixelFineAdjust(int pixelFineAdjust)
	{
		this.pixelFineAdjust = pixelFineAdjust;
	}

	/**
	 * Gets the horzResolution.
	 * 
	 * @return the horzResolution
	 */
	int getHorzResolution()
	{
		return horzResolution;
	}

	/**
	 * Sets the horzResolution.
	 * 
	 * @param horzResolution
	 *            the horzResolution to set
	 */
	void setHorzResolution(int horzResolution)
	{
		this.horzResolution = horzResolution;
	}

	/**
	 * Gets the vertResolution.
	 * 
	 * @return the vertResolution
	 */
	int getVertResolution()
	{
		return vertResolution;
	}

	/**
	 * Sets the vertResolution.
	 * 
	 * @param vertResolution
	 *            the vertResolution to set
	 */
	void setVertResolution(int vertResolution)
	{
		this.vertResolution = vertResolution;
	}

	/**
	 * Gets the noiseThreshold.
	 * 
	 * @return the noiseThreshold
	 */
	int getNoiseThreshold()
	{
		return noiseThreshold;
	}

	/**
	 * Sets the noiseThreshold.
	 * 
	 * @param noiseThreshold
	 *            the noiseThreshold to set
	 */
	void setNoiseThreshold(int noiseThreshold)
	{
		this.noiseThreshold = noiseThreshold;
	}

	/**
	 * Gets the priorityThreshold.
	 * 
	 * @return the priorityThreshold
	 */
	int getPriorityThreshold()
	{
		return priorityThreshold;
	}

	/**
	 * Sets the priorityThreshold.
	 * 
	 * @param priorityThreshold
	 *            the priorityThreshold to set
	 */
	void setPriorityThreshold(int priorityThreshold)
	{
		this.priorityThreshold = priorityThreshold;
	}

	/**
	 * This function returns the current parameters as a String.
	 * 
	 * @return the current parameters as a String
	 */
	String getStorageString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("");

		buf.append(brightness);
		buf.append("");
		buf.append(contrast);
		buf.append("");
		buf.append(captureHorzPosition);
		buf.append("");
		buf.append(captureVertPosition);
		buf.append("");
		buf.append(captureWidth);
		buf.append("");
		buf.append(pixelFineAdjust);
		buf.append("");
		buf.append(horzResolution);
		buf.append("");
		buf.append(vertResolution);
		buf.append("");
		buf.append(noiseThreshold);
		buf.append("");
		buf.append(priorityThreshold);

		return buf.toString();
	}

	/**
	 * This function joins the given values into a single String.
	 * 
	 * @return the given values as a String
	 */
	String getStorageString(String[] params)
	{
		StringBuffer buf = new StringBuffer();

		buf.append(params[0]);
		buf.append("");
		buf.append(params[1]);
		buf.append("");
		buf.append(params[2]);
		buf.append("");
		buf.append(params[3]);
		buf.append("");
		buf.append(params[4]);
		buf.append("");
		buf.append(params[5]);
		buf.append("");
		buf.append(params[6]);
		buf.append("");
		buf.append(params[7]);
		buf.append("");
		buf.append(params[8]);
		buf.append("");
		buf.append(params[9]);
	
		return buf.toString();
	}

	private static String decodeString(String s) {
		final char chars[] = s.toCharArray();
		final int n = chars.length;
		for (int i = 0; i < n; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}

package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * The video queue thread pushes new pixel data of the panel to its image source while the
 * video queue is running, sleeping between checks.
 */
class JPanelApplianceNonBuffered$checkVideo extends Thread
{
	private final JPanelApplianceNonBuffered  panel;
	
	JPanelApplianceNonBuffered$checkVideo(final JPanelApplianceNonBuffered  p)
	{
		super(get(""));
		panel = p;
	}

	@Override
	public void run()
	{
		Trace.logInfo(get(""), get(""));
		while (JPanelApplianceNonBuffered.isRunVideoQueue(panel))
		{
			if (JPanelApplianceNonBuffered.hasNewVideoData(panel))
			{
				if (!panel.isPaintPending())
				{
					JPanelApplianceNonBuffered.updateNewPixels(panel);
				}
			}

			try
			{
				sleep(JPanelApplianceNonBuffered.getVideoQueueSleepTime(panel));
			}
			catch (InterruptedException e)
			{	// ignored
			}
		} // end while RunVideoQueue

		Trace.logInfo(get(""), get("") + JPanelApplianceNonBuffered.isRunVideoQueue(panel));
		JPanelApplianceNonBuffered.setVideoChecker(panel, null);
	}

	private static String get(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 50;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}

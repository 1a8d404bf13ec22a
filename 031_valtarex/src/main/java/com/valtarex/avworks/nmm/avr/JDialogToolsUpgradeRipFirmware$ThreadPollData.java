package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

/**
 * Creates a thread object and implements the methods of suspending and resuming a running thread.
 */
class JDialogToolsUpgradeRipFirmware$ThreadPollData extends ThreadContinuous
{
	private static final String[] strings;

	static {
		// Decodes the string table with a repeating five-value XOR key
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 19;
						break;
					case 1:
						key = 93;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 104;
						break;
					default:
						key = 22;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	/**
	 * Creates a ThreadPollData object by passing JDialogToolsUpgradeRipFirmware object.
	 *
     * @param dialog The JDialogToolsUpgradeRipFirmware object.
	 */
    JDialogToolsUpgradeRipFirmware$ThreadPollData(final JDialogToolsUpgradeRipFirmware dialog) {
		super(5000L);
		this.dialog = dialog;
	}
    
    /**
     * Runs the dialog's periodic task unless the thread is paused.
     */
	protected void performTask()
	{
		if (paused)
		{
			return;
		}
		JDialogToolsUpgradeRipFirmware._access$1900(dialog);
	}

	/**
	* Pauses the thread by setting the paused with true.
	*/
	public void suspendThread()
	{
		Trace.logInfo(strings[3], strings[2]);
		paused = true;
	}
	
	/**
	* Resumes the thread by setting the paused with false.
	*/
	public void resumeThread()
	{
		Trace.logInfo(strings[0], strings[1]);
		paused = false;		
	}
	
	/**
	 * Whether the thread is paused; initially false.
	 */
	private boolean paused = false;
	/**
	 * The dialog this thread works for.
	 */
	final JDialogToolsUpgradeRipFirmware dialog;

}

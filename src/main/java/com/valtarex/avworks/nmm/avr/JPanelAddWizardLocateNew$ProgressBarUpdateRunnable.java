/*
 * Sets the search page's progress bar on the Swing event thread to the value given to the
 * constructor, capped at the bar's maximum; when AmpControllerAvr.mode is not 0 the bar is filled
 * outright. The log texts come from a four-entry table decoded in the static initializer.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardLocateNew$ProgressBarUpdateRunnable implements Runnable
{
	final int value;
	final JPanelAddWizardLocateNew panel;

	JPanelAddWizardLocateNew$ProgressBarUpdateRunnable(JPanelAddWizardLocateNew panel, int pval)
	{
		this.panel = panel;
		value = pval;
	}

	@Override
	public void run()
	{
		// Read once per run; only mode 0 shows step-by-step progress.
		int MODE_OF_OPERATION = AmpControllerAvr.mode;

		int size = panel.progressBar.getMaximum();

		if( MODE_OF_OPERATION == 0 )
		{
			// For example, with maximum 100 and value 130 the bar is set to 100 and the over-range
			// log entry is written.
			if ( (value > size) )
			{
				Trace.logInfo( strings[1], strings[3] + value );
				panel.progressBar.setValue( size );
				return;
			}
			else
			{
				Trace.logInfo( strings[0], strings[2] + value );
			}
			panel.progressBar.setValue( value );
			return;
		}
		panel.progressBar.setValue( size );
	}

	private static final String strings[];

	// Decodes the string table.
	static {
		// Each pass decodes s, stores it at separator and moves to the next phase: phases -1, 0, 1
		// and 2 fill indexes 0, 1, 2 and 3, and phase 2 publishes the table and leaves the loop.
		String tmp[] = new String[4];
		String arrayName[] = tmp;
		int separator = 0;
		String s = "";
		int phase = -1;
		while (true)
		{
			int current = phase;
			char deciphered[] = s.toCharArray();
			int ofs = 0;
			int len = deciphered.length;
			for(; len > ofs; ofs++)
			{
				char enc = deciphered[ofs];
				// The mask is chosen by position modulo 5 from this table's own five values.
				deciphered[ofs] = (char) (enc ^ (ofs % 5 == 0 ? 9 : ofs % 5 == 1 ? 122 : ofs % 5 == 2 ? 54 : ofs % 5 == 3 ? 105 : 74));
			}

			s = new String(deciphered);
			s = s.intern();
			switch (current)
			{
			case 0:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 2;
				phase = 1;
				s = "";
				continue;

			case 1:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 3;
				phase = 2;
				s = "";
				continue;

			case 2:
				arrayName[separator] = s;
				strings = tmp;
				break;

			default:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 1;
				phase = 0;
				s = "";
				continue;
			}
			break;
		}
	}
}

/*
 * Lists the readers known to the enclosing LocalDrives' card interface and records each one in
 * caller-supplied arrays. Each entry gets a fixed state string. For each reader, the code waits
 * briefly for a card and logs either its ATR bytes as text or a no-card line. The enclosing class
 * reaches the private members through the static bridge and the marker constructor.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.linuxnet.jpcsc.Apdu;
import com.linuxnet.jpcsc.State;

class LocalDrives$FindDrives {

	final LocalDrives drives;

	/**
	 * Seven strings built once at class load by a per-character transform; index 6 is the state
	 * stored for every reader, and the others are pieces of the log messages.
	 */
	static private String[] strings;
	static {
		String[] strings = new String[7];
		char[] chars0 = "".toCharArray();
		for (int i = 0, imax = chars0.length; imax > i; i++) chars0[i] = (char) (chars0[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[0] = new String(chars0).intern();
		char[] chars1 = "".toCharArray();
		for (int i = 0, imax = chars1.length; imax > i; i++) chars1[i] = (char) (chars1[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[1] = new String(chars1).intern();
		char[] chars2 = "".toCharArray();
		for (int i = 0, imax = chars2.length; imax > i; i++) chars2[i] = (char) (chars2[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[2] = new String(chars2).intern();
		char[] chars3 = "".toCharArray();
		for (int i = 0, imax = chars3.length; imax > i; i++) chars3[i] = (char) (chars3[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[3] = new String(chars3).intern();
		char[] chars4 = "".toCharArray();
		for (int i = 0, imax = chars4.length; imax > i; i++) chars4[i] = (char) (chars4[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[4] = new String(chars4).intern();
		char[] chars5 = "".toCharArray();
		for (int i = 0, imax = chars5.length; imax > i; i++) chars5[i] = (char) (chars5[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[5] = new String(chars5).intern();
		char[] chars6 = "".toCharArray();
		for (int i = 0, imax = chars6.length; imax > i; i++) chars6[i] = (char) (chars6[i] ^ (char) ("?y[d\0".charAt(i % 5) ^ '2'));
		strings[6] = new String(chars6).intern();
		LocalDrives$FindDrives.strings = strings;
	}
	/**
	 * Offset into the caller's arrays; -1 before the first search and 0 once findDrives starts.
	 */
	int baseIndex;
	ExceptionRequestFailed failure;
	/**
	 * When set, finished or failure ends the wait loop early.
	 */
	boolean finished;
	String[] readerNames;
	String[] cardStates;
	private LocalDrives$FindDrives(final LocalDrives drives) {
		this.drives = drives;
		baseIndex = -1;
		failure = null;
		finished = false;
	}

	/**
	 * The arrays must have room for every listed reader. Any exception after listing is swallowed,
	 * and the return value still counts every listed reader. If listing itself fails, names stays
	 * empty and 0 is returned.
	 */
	private int findDrives(String[] readerNames, String[] cardStates)
		throws ExceptionRequestFailed
	{
		this.readerNames = readerNames;
		this.cardStates = cardStates;
		baseIndex = 0;
		String[] names = new String[0];
		// Without a card interface, the arrays are left untouched and 0 is returned.
		if (LocalDrives._access$200(this.drives) != null) {
			try {
				names = LocalDrives._access$200(this.drives).ListReaders();
				for (int i = 0; i < names.length; i++) {
					this.readerNames[(this.baseIndex + i)] = names[i];
					this.cardStates[(this.baseIndex + i)] = LocalDrives$FindDrives.strings[6];

					// A non-null state means a card answered within the timeout argument of 100,
					// so its ATR is logged; null gets the other message.
					State state = LocalDrives._access$200(this.drives).WaitForCard(names[i],100);
					if (state != null)
						Trace.logInfo(LocalDrives$FindDrives.strings[0], LocalDrives$FindDrives.strings[4] + names[i] + LocalDrives$FindDrives.strings[1] + Apdu.ba2s(state.rgbAtr));
					else {
						Trace.logInfo(LocalDrives$FindDrives.strings[2], LocalDrives$FindDrives.strings[3] + names[i] + LocalDrives$FindDrives.strings[5]);
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		// E.g. with three readers listed and baseIndex 0, this returns 3.
		return this.baseIndex + names.length;
	}

	/**
	 * Polls at most 100 times with 100 ms sleeps, so about 10 seconds, and ignores interrupts.
	 */
	private void waitForNativeMethod() {
		for (int n = 100; n-- > 0; ) {
			if (this.finished)
				break;
			if (this.failure != null)
				break;
			try { Thread.sleep(100L); } catch (InterruptedException localInterruptedException1) {
			}
		}
	}

	/**
	 * The LocalDrives$1 argument is only a marker that lets the enclosing class reach the private
	 * constructor.
	 */
	LocalDrives$FindDrives(LocalDrives drives, LocalDrives$1 accessMarker) {
		this(drives);
	}

	/**
	 * Static bridge that lets LocalDrives call the private findDrives.
	 */
	static int _access$100(LocalDrives$FindDrives finder, String[] readerNames, String[] cardStates) throws ExceptionRequestFailed {
		return finder.findDrives(readerNames, cardStates);
	}
}

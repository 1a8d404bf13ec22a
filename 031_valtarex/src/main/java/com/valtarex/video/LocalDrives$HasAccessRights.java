/*
 * Runs the native access-rights check for a path on a separate thread and waits for it with a
 * bounded poll. The worker writes result, done and failure; the calling thread reads them
 * afterwards. A stored failure is rethrown, and an unfinished check becomes an
 * ExceptionRequestFailed.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

class LocalDrives$HasAccessRights {
	final LocalDrives owner;
	static private final String message;
	static {
		char[] chars = "".toCharArray();
		for (int i = 0, imax = chars.length; imax > i; i++) chars[i] = (char) (chars[i] ^ (char) ("aA0P\0".charAt(i % 5) ^ 'K'));
		message = new String(chars).intern();
	}
	String path;
	boolean result;
	ExceptionRequestFailed failure;
	boolean done;

	private LocalDrives$HasAccessRights(final LocalDrives owner) {
		this.owner = owner;
		result = false;
		failure = null;
		done = false;
	}

	private boolean hasAccessRights(String path)
		throws ExceptionRequestFailed
	{
		this.path = path;
		Thread thread = new Thread(new LocalDrives$HasAccessRights$1(this));
		thread.start();
		waitForNativeMethod();
		if (this.failure != null)
			throw this.failure;
		if (!this.done)
			throw new ExceptionRequestFailed(message);
		return this.result;
	}

	/**
	 * Polls at most 500 times with 20 ms sleeps, about 10 seconds, stopping early once done or
	 * failure is set; interrupts are ignored.
	 */
	private void waitForNativeMethod() {
		for (int n = 500; n-- > 0; ) {
			if (this.done)
				break;
			if (this.failure != null)
				break;
			try { Thread.sleep(20L); } catch (InterruptedException localInterruptedException1) {
			}
		}
	}

	LocalDrives$HasAccessRights(LocalDrives owner, LocalDrives$1 accessMarker) {
		this(owner);
	}

	static boolean _access$400(LocalDrives$HasAccessRights rights, String path) throws ExceptionRequestFailed {
		return rights.hasAccessRights(path);
	}
}

/*
 * Runs the native drive search on a separate thread and polls for its outcome, so the caller waits
 * only a bounded time. findDrives stores the arrays, starts the worker and waits. It then rethrows
 * the worker's failure, throws a new failure if the call never finished, or returns the result.
 * The worker and caller share the result, failure and finished fields, and result starts at -1.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

class LocalDrives$FindDrives {
	int result;
	ExceptionRequestFailed failure;
	boolean finished;
	String[] drivePaths;
	String[] driveNames;
	// Enclosing LocalDrives instance.
	final LocalDrives owner;

	private LocalDrives$FindDrives(LocalDrives owner) {
		this.owner = owner;
		this.result = -1;
		this.failure = null;
		this.finished = false;
	}

	private int findDrives(String[] drivePaths, String[] driveNames)
			throws ExceptionRequestFailed {
		int flowFlag = JFrameVirtualMedia.flowFlag;
		this.drivePaths = drivePaths;
		this.driveNames = driveNames;
		Thread worker = new Thread(new LocalDrives$FindDrives$1(this));

		try {
			worker.start();
			this.waitForNativeMethod();
			if (flowFlag != 0) {
				// Skips the checks and reports only whether the call finished.
				return this.finished ? 1 : 0;
			}

			if (this.failure != null) {
				throw this.failure;
			}

			// Reached when the attempts ran out before the worker either finished or failed.
			if (!this.finished) {
				throw new ExceptionRequestFailed(message);
			}
		} catch (ExceptionRequestFailed failed) {
			throw failed;
		}

		return this.result;
	}

	// Polls until the worker thread finishes, fails or the attempts run out.
	private void waitForNativeMethod() {
		int flowFlag = JFrameVirtualMedia.flowFlag;
		// 100 attempts at 100 ms each bound the wait to about ten seconds, because the count is
		// checked before each sleep.
		int attemptsLeft = 100;

		do {
			if (attemptsLeft-- <= 0) {
				return;
			}

			// With a nonzero flowFlag, finished is ignored here, so only a failure or exhausted
			// attempts end the wait.
			if (flowFlag == 0 && this.finished) {
				return;
			}

			if (this.failure != null) {
				return;
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException interrupted) {
				// With flowFlag zero, an interrupt is swallowed and polling continues.
				if (flowFlag != 0) {
					return;
				}
			}
		} while (true);
	}

	/**
	 * The LocalDrives$1 argument is unused and only selects this constructor.
	 */
	LocalDrives$FindDrives(LocalDrives owner, LocalDrives$1 marker) {
		this(owner);
	}

	/**
	 * Static bridge that gives outside code access to the private findDrives.
	 */
	static int _access$100(LocalDrives$FindDrives task, String[] drivePaths, String[] driveNames)
			throws ExceptionRequestFailed {
		return task.findDrives(drivePaths, driveNames);
	}

	// Decodes the obfuscated message string.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			// XORs each char with a five-char key that repeats along the string.
			chars[i] ^= "mrHEU".charAt(i % "mrHEU".length());
		}

		message = (new String(chars)).intern();
	}

	private static final String message;
}

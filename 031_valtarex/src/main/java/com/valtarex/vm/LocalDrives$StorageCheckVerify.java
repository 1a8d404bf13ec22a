/*
 * Runs the native storage check for one path on a separate thread and polls until it finishes,
 * fails or times out. storageCheckVerify stores the path, starts the worker and waits. It then
 * rethrows the worker's failure, throws a new one if the worker never finished, or returns the
 * result. The caller and the worker share the result, failure and finished fields.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

class LocalDrives$StorageCheckVerify {
	boolean result;
	ExceptionRequestFailed failure;
	boolean finished;
	String path;
	// Enclosing LocalDrives instance.
	final LocalDrives owner;

	private LocalDrives$StorageCheckVerify(LocalDrives owner) {
		this.owner = owner;
		this.result = false;
		this.failure = null;
		this.finished = false;
	}

	private boolean storageCheckVerify(String path)
			throws ExceptionRequestFailed {
		int flowFlag = JFrameVirtualMedia.flowFlag;
		this.path = path;
		Thread worker = new Thread(new LocalDrives$StorageCheckVerify$1(this));

		try {
			worker.start();
			this.waitForNativeMethod();
			if (flowFlag != 0) {
				// Skips the checks and reports only whether the call finished.
				return this.finished;
			}

			if (this.failure != null) {
				throw this.failure;
			}

			// Attempts ran out with neither a result nor a failure.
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
		// 500 attempts at 20 ms each bound the wait to about ten seconds.
		int attemptsLeft = 500;

		do {
			if (attemptsLeft-- <= 0) {
				return;
			}

			if (flowFlag == 0 && this.finished) {
				return;
			}

			if (this.failure != null) {
				return;
			}

			try {
				Thread.sleep(20L);
			} catch (InterruptedException interrupted) {
				if (flowFlag != 0) {
					return;
				}
			}
		} while (true);
	}

	/**
	 * The LocalDrives$1 argument only selects this constructor.
	 */
	LocalDrives$StorageCheckVerify(LocalDrives owner,
			LocalDrives$1 marker) {
		this(owner);
	}

	/**
	 * Static bridge to the private storageCheckVerify for outside code.
	 */
	static boolean _access$300(LocalDrives$StorageCheckVerify task, String path)
			throws ExceptionRequestFailed {
		return task.storageCheckVerify(path);
	}

	// Decodes the obfuscated message string.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			// XORs each char with a repeating five-char key.
			chars[i] ^= "0n1xT".charAt(i % "0n1xT".length());
		}

		message = (new String(chars)).intern();
	}

	private static final String message;
}

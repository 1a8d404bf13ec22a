/*
 * Worker body that runs the native storage check on the owner's path, then stores the boolean
 * result and sets finished, or stores the thrown failure instead.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class LocalDrives$StorageCheckVerify$1 implements Runnable {
	final LocalDrives$StorageCheckVerify owner;

	LocalDrives$StorageCheckVerify$1(LocalDrives$StorageCheckVerify owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			this.owner.result = LocalDrives.nativeDrives
					.storageCheckVerify(this.owner.path);
			this.owner.finished = true;
		} catch (ExceptionRequestFailed failed) {
			this.owner.failure = failed;
		}

	}
}

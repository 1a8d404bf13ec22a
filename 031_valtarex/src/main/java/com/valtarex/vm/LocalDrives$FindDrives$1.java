/*
 * Worker body that runs the native drive search with the owner's path and name arrays, then stores
 * the result and sets finished, or stores the thrown failure instead.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class LocalDrives$FindDrives$1 implements Runnable {
	final LocalDrives$FindDrives owner;

	LocalDrives$FindDrives$1(LocalDrives$FindDrives owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			this.owner.result = LocalDrives.nativeDrives.findDrives(this.owner.drivePaths,
					this.owner.driveNames);
			this.owner.finished = true;
		} catch (ExceptionRequestFailed failed) {
			this.owner.failure = failed;
		}

	}
}

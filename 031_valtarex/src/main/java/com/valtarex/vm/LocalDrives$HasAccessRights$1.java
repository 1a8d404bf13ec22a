/*
 * Worker body that asks the native layer whether the owner's path has access rights, then stores
 * the answer and sets finished, or stores the thrown failure.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class LocalDrives$HasAccessRights$1 implements Runnable {
	final LocalDrives$HasAccessRights owner;

	LocalDrives$HasAccessRights$1(LocalDrives$HasAccessRights owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			this.owner.result = LocalDrives.nativeDrives
					.hasAccessRights(this.owner.path);
			this.owner.finished = true;
		} catch (ExceptionRequestFailed failed) {
			this.owner.failure = failed;
		}

	}
}

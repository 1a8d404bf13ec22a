/*
 * Worker body that asks the native library about the owner's path, storing the answer and setting
 * done, or storing the failure and leaving done false.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class LocalDrives$HasAccessRights$1 implements Runnable {
	final LocalDrives$HasAccessRights owner;
	LocalDrives$HasAccessRights$1(LocalDrives$HasAccessRights paramHasAccessRights) {
		owner = paramHasAccessRights;
	}
	
	public void run() {
		try { owner.result = LocalDrives.nativeLibrary.hasAccessRights(owner.path);
			owner.done = true; } catch (ExceptionRequestFailed localException) {
			owner.failure = localException;
		}
	}
}

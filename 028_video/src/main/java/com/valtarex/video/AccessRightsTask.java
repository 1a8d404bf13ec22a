/*
 * Asks LocalDrives.rightsChecker whether the holder's target has access rights and writes the
 * answer into the shared request. done is set only after granted is stored; a failure leaves done
 * false and sets failure.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class AccessRightsTask implements Runnable {
  final AccessRightsRequest holder;
  
  AccessRightsTask(AccessRightsRequest request) {
    this.holder = request;
  }
  
  public void run() {
    try {
      this.holder.granted = LocalDrives.rightsChecker.hasAccessRights(this.holder.target);
      this.holder.done = true;
    } catch (ExceptionRequestFailed exceptionRequestFailed) {
      this.holder.failure = exceptionRequestFailed;
    } 
  }
}

/*
 * Wraps a user's locked flag as a comparable value shown in the user table. The constructor maps
 * locked to state 1 and unlocked to state 2, and compareTo orders by that state ascending, so
 * locked entries come before unlocked ones.
 */
package com.valtarex.avworks.nmm.common;

class UsersPanelController$LockStatus implements Comparable {
	final UsersPanelController controller;

	protected boolean locked;

	protected int state;

	public UsersPanelController$LockStatus(
			final UsersPanelController controller, final boolean locked) {
		super();
		final boolean branchFlag = AmpController.branchFlag;
		this.controller = controller;
		this.locked = locked;
		if (!branchFlag) {
			if (this.locked) {
				this.state = 1;
				return;
			}
		}
		this.state = 2;
	}

	public int getState() {
		return this.state;
	}

	public void setState(final int state) {
		this.state = state;
	}

	@Override
	public int compareTo(final Object o) {
		final boolean branchFlag = AmpController.branchFlag;
		// Comparing against any other kind of object yields 0, treating it as equal.
		int result = o instanceof UsersPanelController$LockStatus ? 1 : 0;
		if (!branchFlag) {
			if (result != 0) {
				final UsersPanelController$LockStatus other = (UsersPanelController$LockStatus) o;
				if (other.state > this.state) {
					return -1;
				}
				if (other.state < this.state) {
					return 1;
				}
				return 0;
			}
			result = 0;
		}
		return result;
	}
}

/*
 * Wraps a lock flag as a sortable value. The constructor turns the flag into a numeric state, and
 * compareTo orders instances by that state, so locked entries (state 1) sort ahead of unlocked
 * ones (state 2).
 */
package com.valtarex.avworks.nmm.avr;

class JPanelUsersSettings$LockStatus
implements Comparable {
    protected boolean locked;
    protected int state;
    final JPanelUsersSettings panel;

    public JPanelUsersSettings$LockStatus(JPanelUsersSettings jPanelUsersSettings, boolean locked) {
        // When AmpControllerAvr.mode is nonzero the state is always 2, because only the mode-zero
        // branch can assign 1.
        int mode = AmpControllerAvr.mode;
        this.panel = jPanelUsersSettings;
        this.locked = locked;
        // State 1 marks a locked entry, 2 an unlocked one.
        if (mode == 0) {
            if (this.locked) {
                this.state = 1;
                if (mode == 0) return;
            }
        }
        this.state = 2;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        // This overwrites state without touching locked, so the two can disagree afterwards.
        this.state = state;
    }

    @Override
    public int compareTo(Object other) {
        int mode = AmpControllerAvr.mode;
        // With mode zero, any object that is not a LockStatus compares equal (0).
        int result = other instanceof JPanelUsersSettings$LockStatus ? 1 : 0;
        if (mode != 0) return result;
        if (result == 0) return 0;
        result = ((JPanelUsersSettings$LockStatus)other).state;
        int ownState = this.state;
        if (mode == 0) {
            // Example: other.state 2 and this.state 1 gives -1, so the locked entry comes first.
            // Equal states fall through to 0.
            if (result > ownState) {
                return -1;
            }
            result = ((JPanelUsersSettings$LockStatus)other).state;
            if (mode != 0) return result;
            ownState = this.state;
        }
        if (result < ownState) {
            return 1;
        }
        result = 0;
        return result;
    }
}

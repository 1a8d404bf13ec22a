/*
 * Models one editable user account: id, name, password, access level as a NameValue, a lock flag
 * and a Vector of Server entries. Setting a password raises passwordModified, which callers can
 * read and clear. clone copies the fields plus a shallow copy of the access list. The access-level
 * checks read the NameValue's integer value, getServerCount first makes the panel load its server
 * table when it is not loaded yet, and compareTo orders users by name.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.InterfaceStringComparable;

import java.util.Vector;

public class JPanelUsersSettings$User
implements InterfaceStringComparable,
Cloneable {
    Integer userId;
    String userName;
    String password;
    NameValue accessLevel;
    Vector accessList;
    boolean locked;
    boolean passwordModified;
    final JPanelUsersSettings panel;

    JPanelUsersSettings$User(JPanelUsersSettings jPanelUsersSettings) {
        // A new user gets a null id, an empty name and password, the panel's first access level,
        // and the unlocked state.
        this(jPanelUsersSettings, null, "", "", jPanelUsersSettings.accessLevels[0], false);
    }

    JPanelUsersSettings$User(JPanelUsersSettings jPanelUsersSettings, Integer userId, String userName, String password, NameValue nameValue) {
        this(jPanelUsersSettings, userId, userName, password, nameValue, false);
    }

    JPanelUsersSettings$User(JPanelUsersSettings jPanelUsersSettings, Integer userId, String userName, String password, NameValue nameValue, boolean locked) {
        this.panel = jPanelUsersSettings;
        // The access list starts empty rather than null, so addServer and getServerCount work
        // without a prior setAccessList.
        this.accessList = new Vector();
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.accessLevel = nameValue;
        this.locked = locked;
        this.passwordModified = false;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
        // Every call marks the password as changed, even when the value is the same.
        this.passwordModified = true;
    }

    public NameValue getAccessLevel() {
        return this.accessLevel;
    }

    public void setAccessLevel(NameValue nameValue) {
        this.accessLevel = nameValue;
    }

    @Override
    public Object clone() {
        // The copy is built through the constructor, so its passwordModified starts false.
        JPanelUsersSettings$User user = new JPanelUsersSettings$User(this.panel, this.userId, this.userName, this.password, this.accessLevel, this.locked);
        try {
            // Vector.clone is shallow. The copy gets its own list but shares the same Server
            // objects, so renaming a server through one user shows in the other.
            user.setAccessList((Vector)this.accessList.clone());
            int mode = AmpControllerAvr.mode;
            JPanelUsersSettings$User current = this;
            if (mode != 0) return current;
            if (!current.passwordModified) {
                return user;
            }
            // Re-setting the copy's own password raises the copy's passwordModified flag, so a
            // modified source yields a modified clone.
            user.setPassword(user.getPassword());
            return user;
        }
        catch (IndexOutOfBoundsException exception) {
            try {
                throw exception;
            } catch (IndexOutOfBoundsException rethrown) {
                throw rethrown;
            }
        }
    }

    public void setAccessList(Vector accessList) {
        this.accessList = accessList;
    }

    public Vector getAccessList() {
        return this.accessList;
    }

    @Override
    public String toString() {
        return this.userName;
    }

    public void addServer(JPanelUsersSettings$Server server) {
        this.accessList.addElement(server);
    }

    public int getServerCount() throws Exception {
        try {
            int loaded;
            loaded = this.panel.serverTableLoaded ? 1 : 0;
            int mode = AmpControllerAvr.mode;
            if (mode != 0) return loaded;
            // When the panel's server table has not been loaded, loadServerTable runs before the
            // size is read. Any exception it throws propagates to the caller.
            if (loaded == 0) {
                this.panel.loadServerTable();
            }
            return this.accessList.size();
        }
        catch (Exception exception) {
            try {
                throw exception;
            } catch (Exception rethrown) {
                throw rethrown;
            }
        }
    }

    public JPanelUsersSettings$Server getServerAt(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
        return (JPanelUsersSettings$Server)this.accessList.elementAt(index);
    }

    public void setServerAt(JPanelUsersSettings$Server server, int index) throws IndexOutOfBoundsException {
        // This inserts at index and shifts later entries up by one rather than replacing. An index
        // equal to size appends, and a larger one throws.
        this.accessList.insertElementAt(server, index);
    }

    public void clearServerList() {
        this.accessList.removeAllElements();
    }

    public int compareTo(Object other) {
        try {
            int isUser = other instanceof JPanelUsersSettings$User ? 1 : 0;
            int mode = AmpControllerAvr.mode;
            if (mode != 0) return isUser;
            // Users compare by toString, that is by userName, using String.compareTo. With mode
            // zero, non-user objects compare as 0.
            if (isUser != 0) return this.toString().compareTo(other.toString());
            return 0;
        }
        catch (IndexOutOfBoundsException exception) {
            try {
                throw exception;
            } catch (IndexOutOfBoundsException rethrown) {
                throw rethrown;
            }
        }
    }

    public boolean isStringComparable() {
        return true;
    }

    public boolean isApplianceAdministrator() {
        try {
            // The unboxing cast needs the NameValue's value to be a non-null Integer. With mode
            // zero, level 3 passes isApplianceAdministrator, 2 passes isAdministrator and 1 passes
            // isUser, so at most one of the three checks is true.
            int level = (Integer)this.accessLevel.getValue();
            int mode = AmpControllerAvr.mode;
            if (mode != 0) return (level & 1) != 0;
            if (level != 3) return false;
            return true;
        }
        catch (IndexOutOfBoundsException exception) {
            try {
                throw exception;
            } catch (IndexOutOfBoundsException rethrown) {
                throw rethrown;
            }
        }
    }

    public boolean isAdministrator() {
        try {
            int level = (Integer)this.accessLevel.getValue();
            int mode = AmpControllerAvr.mode;
            if (mode != 0) return (level & 1) != 0;
            if (level != 2) return false;
            return true;
        }
        catch (IndexOutOfBoundsException exception) {
            try {
                throw exception;
            } catch (IndexOutOfBoundsException rethrown) {
                throw rethrown;
            }
        }
    }

    public boolean isUser() {
        try {
            int level = (Integer)this.accessLevel.getValue();
            int mode = AmpControllerAvr.mode;
            if (mode != 0) return (level & 1) != 0;
            if (level != 1) return false;
            return true;
        }
        catch (IndexOutOfBoundsException exception) {
            try {
                throw exception;
            } catch (IndexOutOfBoundsException rethrown) {
                throw rethrown;
            }
        }
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLockStatus(boolean locked) {
        this.locked = locked;
    }

    public boolean getLockStatus() {
        return this.locked;
    }

    public boolean wasPasswordModified() {
        // This is false after construction, becomes true at the first setPassword, and stays true
        // until clearPasswordModified.
        return this.passwordModified;
    }

    public void clearPasswordModified() {
        this.passwordModified = false;
    }
}

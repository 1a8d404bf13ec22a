/*
 * Describes one switch (its name, its type as text and as a number, its ID) and the list of RIP
 * IDs attached to it. The list is kept as a clone made in the constructor and in
 * setAttachedRipIDs. addAttachedRip and deleteAttachedRip build a new array and pass it back
 * through that setter. isRipAttached and both list-editing methods read the static
 * AmpControllerAvr.mode on every call, and take the plain search, append or remove path when it is
 * 0. A null array given to the constructor or the setter is logged, and the NullPointerException
 * is rethrown.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

public class AvrSwitchInfo {

	private String switchName;
	private String switchTypeStr;
	private int    switchType;
	private int		switchID;
	/**
	 * Set only through clone, so later changes to the caller's array do not reach this object;
	 * getAttachedRipIDs, however, returns this array itself.
	 */
	private String[] attachedRipIDs;

        private static final String strings[] = {
		(new String("".toCharArray())).intern(),
		(new String("".toCharArray())).intern()
	};

	public AvrSwitchInfo(String switchName, String switchTypeStr,
			int switchType, int switchID, String[] attachedRipIDs) throws NullPointerException {
		super();
		this.switchName = switchName;
		this.switchTypeStr = switchTypeStr;
		this.switchType = switchType;
		this.switchID = switchID;

		try {
		 // A null argument makes clone throw; the exception is logged and rethrown, so
		 // construction fails.
		 this.attachedRipIDs = attachedRipIDs.clone();
		} catch (NullPointerException npe) {
                 Trace.logError(strings[1], npe.toString());
                 throw npe;
		}

	}

	public AvrSwitchInfo() throws NullPointerException {
		// The default list holds one element, so its length is 1, not 0.
		this("", "", 0, 0, new String [] {""});
	}

	/**
	 * @return the switchName
	 */
	public String getSwitchName() {
		return switchName;
	}

	/**
	 * @param switchName the switchName to set
	 */
	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	/**
	 * @return the switchTypeStr
	 */
	public String getSwitchTypeStr() {
		return switchTypeStr;
	}

	/**
	 * @param switchTypeStr the switchTypeStr to set
	 */
	public void setSwitchType(String switchTypeStr) {
		this.switchTypeStr = switchTypeStr;
	}

	/**
	 * @return the switchType
	 */
	public int getSwitchType() {
		return switchType;
	}

	/**
	 * @param switchType the switchType to set
	 */
	public void setSwitchType(int switchType) {
		this.switchType = switchType;
	}

	/**
	 * @return the switchID
	 */
	public int getSwitchID() {
		return switchID;
	}

	/**
	 * @param switchID the switchID to set
	 */
	public void setSwitchID(int switchID) {
		this.switchID = switchID;
	}

	/**
	 * @return the attachedRipIDs
	 */
	public String[] getAttachedRipIDs() {
		return attachedRipIDs;
	}

	/**
	 * @param attachedRipIDs the attachedRipIDs to set
	 * @throws NullPointerException if attachedRipIDs is null
	 */
	public void setAttachedRipIDs(String[] attachedRipIDs) throws NullPointerException {
         try {
		 // As in the constructor, a null argument is logged and rethrown, and the previous array
		 // is left unchanged.
		 this.attachedRipIDs = attachedRipIDs.clone();
	    } catch (NullPointerException e) {
              Trace.logError(strings[0], e.toString());
              throw e;
	    }

	}


	/**
	 * With mode 0 this is a linear scan using equals; for example, with {"A","B"} and "B", j=0
	 * gives false and j=1 returns true. A null element throws, and the catch rethrows the
	 * exception unchanged. A null sntRipID matches no non-null element, so the result is false.
	 */
	public boolean isRipAttached(String sntRipID)
	{
   	      int mode = AmpControllerAvr.mode;
          for (int j = 0; j < this.attachedRipIDs.length; j++)
		{
                   try {
		   boolean attached = attachedRipIDs[j].equals(sntRipID);
		   if (mode != 0)
		      return attached;
		   if (attached)
		      return true;
                   }catch (NullPointerException e) {
			   	throw e;
		   }
                 if (mode !=0)
            	break;
		}
		return false;
	}

	/**
	 * Removes the attached Rip, keeping the order of the remaining ones.
	 * @param rip
	 */
	public void deleteAttachedRip(String rip)
	{
		int mode = AmpControllerAvr.mode;
		String [] temp = this.getAttachedRipIDs();
		// In mode 0, rip must occur exactly once. An empty list makes this size negative and
		// throws. An absent rip leaves n elements to copy into n-1 slots and overflows the index.
		// A rip that appears twice leaves the last slot null. For example, deleting "B" from
		// {"A","B","C"} gives {"A","C"}.
		String[] newAttachedRip = new String[temp.length - 1];
		int newAttendedRipIndex = 0;
		for (int i = 0; i < temp.length; i++)
		{
                        try {
			  if (mode != 0) {
			     temp[i] = temp[i];
			     newAttendedRipIndex++;
			  } else if (!temp[i].equals(rip))
			     newAttachedRip[newAttendedRipIndex++] = temp[i];
		       } catch (NullPointerException e) {
			       	throw e;
		        }
			if (mode!=0)
			   break;
		}
		// The setter clones newAttachedRip, so the stored list is a separate copy.
		this.setAttachedRipIDs(newAttachedRip);
	}

	/**
	 * Adds the attached Rip and retains the order.
	 * @param rip
	 */
	public void addAttachedRip(String rip)
	{
		int mode = AmpControllerAvr.mode;
		String [] temp = this.getAttachedRipIDs();
		// In mode 0, existing IDs are copied in order and rip goes into the last slot, at index
		// temp.length; for example, adding "B" to {"A"} gives {"A","B"}. Duplicates and null are
		// not checked.
		String [] newAttachedRip = new String[temp.length + 1];
		int newAttendedRipIndex = 0;
		for (int i = 0; i < temp.length; i++)
		{
                     try {
		             newAttachedRip[newAttendedRipIndex++] = temp[i];
                     } catch (NullPointerException e) {
		        	throw e;
		     }
                     if (mode!=0)
			    return;
		}
		newAttachedRip[temp.length] = rip;
		this.setAttachedRipIDs(newAttachedRip);
	}
}

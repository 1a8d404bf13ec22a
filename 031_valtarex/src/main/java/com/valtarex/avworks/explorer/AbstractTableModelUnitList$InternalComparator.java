/*
 * Orders units by ID, ascending; when IDs match, an appliance comes before a non-appliance. For
 * example, two units with ID 5, only the first an appliance, compare as -1.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.util.Comparator;

public class AbstractTableModelUnitList$InternalComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		UnitInfo u1 = (UnitInfo) o1;
		UnitInfo u2 = (UnitInfo) o2;
		if (u1.getID() < u2.getID())
			return -1;
		if (u1.getID() > u2.getID())
			return 1;
		if (u1.isAppliance() && !u2.isAppliance())
			return -1;
		if (!u1.isAppliance() && u2.isAppliance())
			return 1;
		else
			return 0;
	}
}

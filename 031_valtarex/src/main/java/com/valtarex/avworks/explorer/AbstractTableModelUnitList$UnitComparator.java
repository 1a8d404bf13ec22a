/*
 * Compares two row indexes, boxed as Integer, by the sort strings the list returns for the units
 * at those rows in its current sort column.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.util.Comparator;

class AbstractTableModelUnitList$UnitComparator
	implements Comparator
{
	final AbstractTableModelUnitList list;

	private AbstractTableModelUnitList$UnitComparator(AbstractTableModelUnitList list){
		super();	
		this.list = list;
	}

	public int compare(Object obj1, Object obj2)
	{
		int firstRowIndex = ((Integer)obj1).intValue();
		int secondRowIndex = ((Integer)obj2).intValue();
		String firstValue = list.getSortValue(list.getSortColumn(),
                    (UnitInfo)list.getUnits().get(firstRowIndex)
		                 );
		String secondValue = list.getSortValue(list.getSortColumn(),
                    (UnitInfo)list.getUnits().get(secondRowIndex)
		                 );
		// Plain String ordering, so "10" sorts before "9"; the ascending flag is not read here.
		return firstValue.compareTo(secondValue);
	}

	/**
	 * The second parameter is unused; this constructor only delegates to the private one.
	 */
	AbstractTableModelUnitList$UnitComparator(AbstractTableModelUnitList list, AbstractTableModelUnitList$1 ignored) {
		this(list);
	}
}

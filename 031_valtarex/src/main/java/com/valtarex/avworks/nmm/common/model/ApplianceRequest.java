/*
 * Batches pending SNMP set operations and sends them to an appliance in one call; each operation
 * is an OID with a field name and a new value. add and remove edit an ordered list of SetEntry
 * objects, matched by OID. With the shared flag off, add overwrites the value of an OID already in
 * the list instead of appending a second entry. sendSetRequest copies the list into parallel OID
 * and value arrays, issues the set over the appliance's connection, then asks the appliance to
 * refresh each field name. A failed request becomes a BadFieldValueException naming the field at
 * the reported error index.
 */
package com.valtarex.avworks.nmm.common.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Objects;

public class ApplianceRequest
{
	public void add(String fieldName, String oid, Object newValue) throws Exception
	{
		boolean flag = DefaultFeatureSupport.flag;
		int i;
		SetEntry setentry;
		// A match means this OID is already queued. If the value differs, the old and new values
		// are logged and the value is replaced in place, so the entry keeps its position and
		// original field name.
		i = indexOfOid(oid);
		if(i != -1)
		{
			setentry = (SetEntry)entries.get(i);
			if(!setentry.value.equals(newValue))
			{
				String s = strings[1] + oid + strings[4] + setentry.value + strings[0] + newValue + strings[2];
				Trace.logError(strings[3], s);
				setentry.value = newValue;
			}
			// With the flag off the method ends here, so each OID appears at most once in the
			// list.
			if(!flag)
			{
				return;
			}
		}
		setentry = new SetEntry(this, fieldName, oid, newValue);
		entries.add(setentry);
	}

	public void remove(String oid)
	{
		int i = indexOfOid(oid);
		if(i != -1)
			entries.remove(i);
	}

	// Entries are matched by their OID.
	private int indexOfOid(String oid)
	{
		for(int i = 0; i < entries.size(); i++)
		{
			// Objects.equals lets a null OID match an entry whose OID is null; the first match
			// wins.
			if(Objects.equals(oid, ((SetEntry)entries.get(i)).oid))
				return i;
		}
		return -1;
	}

	public void sendSetRequest(Appliance appliance) throws BadFieldValueException, ExceptionSnmpRequestFailed, Exception
	{
		boolean flag = DefaultFeatureSupport.flag;
		try
		{
			// Both arrays follow list order, so slot n pairs OID n with value n, and an error
			// index from the appliance maps straight back to entries.
			Object aobj[] = new Object[entries.size()];
			Object aobj1[] = new Object[entries.size()];
			int i = 0;
			while(true)
			{
				if(i < aobj.length)
				{
					SetEntry setentry = (SetEntry)entries.get(i);
					aobj[i] = setentry.oid;
					aobj1[i] = setentry.value;
					i++;
					if(flag)
						break;
					continue;
				}
				// With the flag off, this is reached only after the copy loop has filled every
				// slot.
				appliance.set(appliance.getAsmpConnection(), aobj, aobj1);
				break;
			}

			// The refresh runs only after set returned normally, one call per entry in list order.
			for(int j = 0; j < entries.size(); j++)
			{
				String s = ((SetEntry)entries.get(j)).fieldName;
				appliance.updateValue(s);
				if(flag)
					return;
			}
		}
		catch(ExceptionSnmpRequestFailed exceptionsnmprequestfailed)
		{
			String s1 = null;
			if(flag)
			{
				if(exceptionsnmprequestfailed.getErrorIndex() < -1)
					s1 = ((SetEntry)entries.get(exceptionsnmprequestfailed.getErrorIndex())).fieldName;
			}
			else if(exceptionsnmprequestfailed.getErrorIndex() != -1)
			{
				// With 3 entries, error index 2 names the third entry's field, while an index of 3
				// or more leaves the name null, and so does -1.
				int k = exceptionsnmprequestfailed.getErrorIndex();
				if(k < entries.size())
					s1 = ((SetEntry)entries.get(exceptionsnmprequestfailed.getErrorIndex())).fieldName;
			}
			// The original failure travels as the cause; the field name passed along may be null.
			throw new BadFieldValueException(s1, exceptionsnmprequestfailed);
		}
	}

	public ApplianceRequest()
	{
		entries = new ArrayList();
	}

	/**
	 * Raw list of SetEntry in insertion order; sendSetRequest does not clear it, so a second send
	 * repeats every entry.
	 */
	private ArrayList entries;
	private static final String[] strings;

	/**
	 * Fills strings once at class load. Each pass XORs every character of s with a key picked by
	 * position mod 5 from the cycle 26, 20, 122, 67, 72, interns the result and stores it in slot
	 * i. j then picks the next slot: the starting -1 hits default and fills slot 0, cases 0 to 2
	 * fill slots 1 to 3, and case 3 fills slot 4 and publishes the array.
	 */
	static
	{
		// decode the message table
		String as[] = new String[5];
		String as1[] = as;
		int i = 0;
		String s = "";
		int j = -1;
		while(true)
		{
			String s2 = s;
			int k = j;
			char ac[] = s2.toCharArray();
			int l = ac.length;
			for(int i1 = 0; l > i1; i1++)
			{
				int key;
				switch(i1 % 5)
				{
				case 0:
					key = 26;
					break;

				case 1:
					key = 20;
					break;

				case 2:
					key = 122;
					break;

				case 3:
					key = 67;
					break;

				default:
					key = 72;
					break;
				}
				ac[i1] = (char)(ac[i1] ^ key);
			}

			String s1 = (new String(ac)).intern();
			switch(k)
			{
			case 0:
				as1[i] = s1;
				as1 = as;
				i = 2;
				s = "";
				j = 1;
				continue;

			case 1:
				as1[i] = s1;
				as1 = as;
				i = 3;
				s = "";
				j = 2;
				continue;

			case 2:
				as1[i] = s1;
				as1 = as;
				i = 4;
				s = "";
				j = 3;
				continue;

			case 3:
				as1[i] = s1;
				strings = as;
				break;

			default:
				as1[i] = s1;
				as1 = as;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		}
	}
}

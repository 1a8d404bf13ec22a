/*
 * Wraps one SNMP VarBind together with a separate value object. setValue stores the value and
 * writes it into the VarBind in the form its syntax code needs, and the enum flag decides whether
 * a NameValue is unwrapped first. The getters convert the stored value to Integer or Long, or read
 * octet bytes back from the VarBind. compareTo orders holders by their values, by NameValue names,
 * or by text. A static table supplies the log and exception message texts.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.protocols.snmp.VarBind;

/// Value holder for an SNMP VarBind, with optional handling of enum (NameValue) values.
public class SnmpValueObject implements InterfaceValueObject
{
	/**
	 * Builds the 11-entry message table. Each pass XORs the current characters with a key picked
	 * by position mod 5 and interns the result. It stores the result at index j and then moves to
	 * the next state. State -1 runs first through default, and case 9 publishes the table.
	 */
	static
	{
		String[] decoded = new String[11];
		String[] target = decoded;
		int j = 0;
		String s = "";
		int j1 = -1;
		
		while(true)
		{
			int state = j1;
			char ac[] = s.toCharArray();
			int k1 = ac.length;
			char ac1[] = ac;

			for(int i = 0; k1 > i; ++i)
			{
				char ac2[] = ac1;
				int i1 = i;
				char c = ac2[i1];
				char c1;
				switch(i % 5)
				{
				case 0:
					c1 = 'Q';
					break;

				case 1:
					c1 = 'T';
					break;

				case 2:
					c1 = 'V';
					break;

				case 3:
					c1 = '?';
					break;

				default:
					c1 = 'v';
					break;
				}
				ac2[i1] = (char)(c ^ c1);
			}

			String s1 = (new String(ac1)).intern();
			switch(state)
			{
            case 0:
            	target[j] = s1;
            	j = 2;
    	        target = decoded;
    	        s = "";
    	        j1 = 1;
                continue;
                   	
			case 1:
				target[j] = s1;
				j = 3;
				target = decoded;
				s = "";
				j1 = 2;
				continue;

			case 2:
				target[j] = s1;
				j = 4;
				target = decoded;
				s = "";
				j1 = 3;
				continue;

			case 3:
				target[j] = s1;
				j = 5;
				target = decoded;
				s = "";
				j1 = 4;
				continue;

			case 4:
				target[j] = s1;
				j = 6;
				target = decoded;
				s = "";
				j1 = 5;
				continue;

			case 5:
				target[j] = s1;
				j = 7;
				target = decoded;
				s = "";
				j1 = 6;
				continue;

			case 6:
				target[j] = s1;
				j = 8;
				target = decoded;
				s = "";
				j1 = 7;
				continue;

			case 7:
				target[j] = s1;
				j = 9;
				target = decoded;
				s = "";
				j1 = 8;
				continue;

			case 8:
				target[j] = s1;
				j = 10;
				target = decoded;
				s = "";
				j1 = 9;
				continue;

			case 9:
				target[j] = s1;
				strings = decoded;
				break;

			default:
				target[j] = s1;
				j = 1;
				target = decoded;
				s = "";
				j1 = 0;
				continue;
			}
			break;
		}
	}
	
	/**
	 * Leaves the value null and does not write to the VarBind.
	 */
	public SnmpValueObject(VarBind vb)
	{
		this(vb, null);
	}

	/**
	 * The value is stored as given and not written to the VarBind; only setValue keeps the two in
	 * step.
	 */
	public SnmpValueObject(VarBind vb, Object value)
	{
		varBind = vb;
		this.value = value;
        enumFlag = false;
	}

	public VarBind getVarBind()
	{
		return varBind;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public void setValue(Object value)
	{
		this.value = value;
		// keep the underlying VarBind in sync with the new value
		if(varBind != null)
		{
			setVarBindValue(value);
		}
	}

	/**
	 * Casts the value to the type the VarBind syntax needs. A mismatched value throws
	 * ClassCastException, which is logged and rethrown as a RuntimeException naming the VarBind.
	 * An unlisted syntax is only logged and leaves the VarBind unchanged.
	 */
	private void setVarBindValue(Object value)
	{
		try
		{
			int syntax = varBind.getSyntax();
			switch(syntax)
			{
			// A NameValue is unwrapped only when the enum flag is set; otherwise a NameValue fails
			// the Integer cast.
			case 2: // '\002'
				if(isEnum() && value instanceof NameValue)
					varBind.setIntegerValue((Integer)((NameValue)value).getValue());
				else
					varBind.setIntegerValue((Integer)value);
				return;

			case 4: // '\004'
				// For syntax 4 any value that is not a byte[] falls through to the string setter
				// and must be a String.
				if(value instanceof byte[])
				{
					varBind.setOctetStringValue((byte[])value);
					return;
				}
				// fall through

			case 3: // '\003'
			case 6: // '\006'
			case 64: // '@'
				// Passes the syntax on so that one setter serves codes 3, 4, 6 and 64.
				varBind.setStringValue((String)value, syntax);
				return;

			case 5: // '\005'
				// The value is ignored for syntax 5.
				varBind.setNullValue();
				return;

			case 65: // 'A'
			case 66: // 'B'
			case 67: // 'C'
				// Codes 65 to 67 need a Long; an Integer value fails the cast.
				Long unsignedValue = (Long)value;
				varBind.setUnsignedValue(unsignedValue, syntax);
				return;
			}
			// Reached only for syntax codes with no case above; the method returns normally.
			String message = strings[4] + syntax + strings[8];
			Trace.logError(strings[5], message);
		}
		catch(Exception e)
		{
			String message = strings[9] + varBind.getName() + strings[3] + e.getMessage() + strings[6];
			Trace.logError(strings[7], message);
			// The caught exception's message goes only to the log; the thrown RuntimeException
			// carries no cause.
			throw new RuntimeException(strings[2] + varBind.getName());
		}
	}

	@Override
	public String toString()
	{
		// Gives "null" when no value is set.
		return String.valueOf(value);
	}

	/**
	 * Only the syntax 2 branch of setVarBindValue reads this flag; getInteger unwraps a NameValue
	 * either way.
	 */
	public void setIsEnum(boolean enumerated)
	{
		enumFlag = enumerated;
	}

	public boolean isEnum()
	{
		return enumFlag;
	}

	@Override
	public String getString()
	{
		return toString();
	}

	@Override
	public Integer getInteger()
		throws Exception
	{
		// A NameValue whose inner value is not an Integer throws ClassCastException. A null value
		// throws NullPointerException while the message is built.
		if(value instanceof Integer)
			return (Integer)value;
		if(value instanceof NameValue)
			return (Integer)((NameValue)value).getValue();
		else
			throw new Exception(strings[0] + value.getClass().getName());
	}

	@Override
	public byte[] getByteArray()
		throws Exception
	{
		// Reads the VarBind rather than the value, so it shows what was last written there.
		if(varBind.getSyntax() == 4)
			return varBind.getOctetStringValue();
		else
			throw new Exception(strings[10]);
	}

	@Override
	public Long getLong()
		throws Exception
	{
		// An Integer value is not widened and throws here.
		if(value instanceof Long)
			return (Long)value;
		else
			throw new Exception(strings[1] + value.getClass().getName());
	}

	@Override
	public int compareTo(Object o)
	{
		// A Comparable value is compared with the other holder's value, and a value of another
		// type can throw ClassCastException. The NameValue branch is reached only when the value
		// is not Comparable.
		if(o instanceof SnmpValueObject)
		{
			SnmpValueObject vo = (SnmpValueObject)o;
			if(value instanceof Comparable)
				return ((Comparable)value).compareTo(vo.getValue());
			if((value instanceof NameValue) && (vo.getValue() instanceof NameValue))
				return ((NameValue)value).getName().compareTo(((NameValue)vo.getValue()).getName());
		}
		// Text fallback, so the numbers 10 and 9 would order as "10" before "9".
		return toString().compareTo(o.toString());
	}

	public boolean isStringComparable()
	{
		if(value instanceof String)
			return true;
		return value instanceof NameValue;
	}

	private VarBind varBind;
	private Object value;
	private boolean enumFlag;
	private static final String strings[];
}

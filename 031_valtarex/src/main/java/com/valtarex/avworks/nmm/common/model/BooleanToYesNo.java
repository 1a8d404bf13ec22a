package com.valtarex.avworks.nmm.common.model;

import com.valtarex.lib.gui.renderers.NameValue;

/**
 * 
 * This translator takes a boolean and converts it with two integers specified at
 * construction time: one that represents true and one that represents false.
 *
 */
public class BooleanToYesNo implements ValueConverter
{
    int trueValue;
    int falseValue;
    boolean reversed;
    
    /**
     * Simple constructor just specifying the two integer values
     * @param trueValue value to be represented as true
     * @param falseValue value to be represented as false
     */
    public BooleanToYesNo(int trueValue, int falseValue)
    {
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        reversedSpecified = false;
    }
    
    /**
     * Constructor including a reversed flag 
     * @param trueValue value to be represented as true
     * @param falseValue value to be represented as false
     * @param reversed boolean used for values that are neither Boolean nor String on send,
     *        and for integers matching neither value on receive
     */
    public BooleanToYesNo(int trueValue, int falseValue, boolean reversed)
    {
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        this.reversed = reversed;
        reversedSpecified= true;
    }

    /**
     * Converts a Boolean or a String to the integer configured for true or false.
     * @param variableName name of the converted variable, used in error messages
	 * @param o Object (Boolean or String) to be converted to an integer.
     * @return Integer containing the converted value 
     */
    @Override
    public Object convertForSend(String variableName, Object o) throws Exception {
		int returnValue;
        if (o instanceof Boolean)
        {
            returnValue = ((Boolean)o).booleanValue() ? trueValue : falseValue;
        }
	    else if (o instanceof String)  {
	     String val = o.toString().trim();
	     if (val.equalsIgnoreCase(strings[17]) || val.equalsIgnoreCase(strings[15]))
	        returnValue = trueValue;
	     else if (val.equalsIgnoreCase(strings[16]) || val.equalsIgnoreCase(strings[9]))
            returnValue = falseValue;
	     else 
            throw new Exception(strings[14] + o + strings[8] + variableName + strings[10]);
	    }
	    else if (this.reversedSpecified)  {
	    	returnValue = this.reversed ? trueValue : falseValue;
	    }
		else  {
			throw new Exception(strings[13] + o + strings[12] + variableName + strings[11]);
	    }
        return new Integer(returnValue);
    }    
    
    /**
     * Get the value as a boolean. If the value is the integer that represents true
     * then return true, if it is the integer that represents false return false.
     * Any other integer gives the reversed flag, or an exception if no flag was given.
     * @param variableName name of the converted variable, used in error messages
     * @param o the object (an Integer or a NameValue) whose value should be translated.
     * @return Object containing the boolean value of true if the value is the integer 
     * value expected for true or false otherwise.
     */
    @Override
    public Object convertForReceive(String variableName, Object o) throws Exception {
		int intVal;
        if (o instanceof Integer)  {
        	intVal = ((Integer)o).intValue();
        }
        else if (o instanceof NameValue)
        {
        	Object iInt = ((NameValue)o).getValue();
        	intVal = ((Integer)iInt).intValue();
        }
	    else	  {
			throw new Exception(strings[5] + o.getClass().getName() + strings[2] + variableName + strings[0]);
        }
		if (intVal == trueValue)
	        return new Boolean(true);
	    else if (intVal == falseValue)
	        return new Boolean(false);
	    else if (this.reversedSpecified)	{
	        boolean perVal = this.reversed;
            return new Boolean(perVal);
	    }
	    else	{
	        throw new Exception(strings[1] + trueValue + strings[4] + falseValue + strings[7] + intVal + strings[6] + variableName + strings[3]);
	    }
    }
    boolean reversedSpecified = false;
    private static final String strings[];
    static{
     // Decodes the message texts with a repeating five-character XOR key.
     String keyS[] = new String[18];
     for(int keyIndex = 0; keyIndex < keyS.length; keyIndex++){
      String decryptString = "";
      char keyChar[] = decryptString.toCharArray();
      int keyC_len = keyChar.length;
      for(int keyCI = 0; keyC_len>keyCI; keyCI ++){
       keyChar[keyCI] = (char) (keyChar[keyCI] ^ "JK0I@".charAt(keyCI%(5)));
      }
      keyS[keyIndex] = new String(keyChar).intern();
     }
     strings = keyS;
    }
    
}

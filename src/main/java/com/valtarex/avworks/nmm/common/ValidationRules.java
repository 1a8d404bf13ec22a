/*
 * Checks the text of Swing text components against field rules (trimmed length bounds, allowed
 * byte values, an integer range) and throws BadFieldValueException when a rule fails. A static
 * initializer first decodes a sixteen-entry message table and a resource bundle name, then sets
 * the control-code and printable bounds that the byte check uses. Each failure builds two texts: a
 * detailed one that joins message-table entries with the offending values, and a localized one
 * that looks up a table key in the ResourceManager and fills its placeholders with MessageFormat.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.text.JTextComponent;

public class ValidationRules
{
	static {
        // Decodes the message table, then the resource bundle name.
        String[] strings = new String[16];
        String str0 = "";
        int n0 = -1;
        String[] strings2 = strings;
        int n2 = 0;
        String s2 = str0;
        int n4 = n0;
        String intern;
        // The loop is a state machine where n4 picks the slot for the decoded text and the next
        // state. Starting at -1 it takes the default branch and stores slot 0; cases 0 through 13
        // then store slots 1 through 14, and case 14 leaves both loops so the store after the loop
        // fills slot 15.
        while (true)
        {
            char[] chars = s2.toCharArray();
            for (int j = 0, length = chars.length; length > j; ++j) {
                final char[] array3 = chars;
                final int n7 = j;
                // Each character is XORed with one of five key values chosen by its position
                // modulo 5, so positions 0, 5 and 10 share a key.
                array3[n7] = (char)(array3[n7] ^ ((j % 5)==0?11:((j % 5)==1?88:((j % 5)==2?13:((j % 5)==3?29:54)))));
            }
            intern=new String(chars).intern();
            switch (n4)
            {
                default: {
                    strings2[n2]= intern;
                    strings2 = strings;
                    n2 = 1;
                    s2 = "";
                    n4 = 0;
                    continue;
                }
                case 0: {
                    strings2[n2]= intern;
                    strings2= strings;
                    n2 = 2;
                    s2 = "";
                    n4 = 1;
                    continue;
                }
 
                case 1: {
                    strings2[n2]= intern;
                    strings2=strings;
                    n2 = 3;
                    s2= "";
                    n4 = 2;
                    continue;
                }
 
                case 2: {
                    strings2=strings;
                    strings2[n2]= intern;
                    n2= 4;
                    s2= "";
                    n4= 3;
                    continue;
                }
 
                case 3:
                    strings2[n2]= intern;
                    strings2= strings;
                    n2= 5;
                    s2 = "";
                    n4 = 4;
                    	continue;
                case 4:
                    strings2[n2]= intern;
                    strings2= strings;
                    n2 = 6;
                    s2=  "";
                    n4 = 5;
                    	continue;
                case 5:
                    strings2[n2]= intern;
                    strings2 = strings;
                    n2 = 7;
                    s2= "";
                    n4 = 6;
                    	continue;
                case 6:
                    strings2[n2]= intern;
                    strings2= strings;
                    n2= 8;
                    s2= "";
                    n4= 7;
                    	continue;
                case 7:
                    strings2[n2]= intern;
                    strings2 = strings;
                    n2 = 9;
                    s2= "";
                    n4 =8;
                    	continue;
                case 8:
                    strings2[n2]= intern;
                    strings2=strings;
                    n2=10;
                    s2= "";
                    n4= 9;
                    	continue;
                case 9:
                    strings2[n2]= intern;
                    strings2=strings;
                    n2=11;
                    s2= "";
                    n4= 10;
                    	continue;
                case 10:
                    strings2[n2]= intern;
                    strings2=strings;
                    n2=12;
                    s2= "";
                    n4= 11;
                    	continue;
                case 11:
                    strings2[n2]= intern;
                    strings2=strings;
                    n2=13;
                    s2= "";
                    n4= 12;
                    	continue;
                case 12:
                    strings2[n2]= intern;
                    strings2=strings;
                    n2= 14;
                    s2= "";
                    n4= 13;
                    	continue;
                case 13:
                    strings2[n2]= intern;
                    strings2=strings;
                    n2= 15;
                    s2= "";
                    n4= 14;
                    	continue;
                case 14:
                    break;
            }
            break;
        }
        // This is reached only through case 14, so all sixteen slots are filled in order before
        // the table is published.
        strings2[n2]= intern;
        ValidationRules.messages=strings;
        
        
		char[] array="".toCharArray();	
	    for (int i=0;i<array.length;i++){	        
	        array[i]=	(char)(array[i]^((i%5)==0?11:((i%5)==1?88:((i%5)==2?13:((i%5)==3?29:54)))));
	    }	    
		// The bundle name goes through the same position-keyed XOR as the message table.
		resourceManager=ResourceManager.getManager(new String(array).intern());

		// These are ASCII codes: NUL and 7 to 13 (BEL through CR) are the control characters the
		// byte check lets through, and 32 (space) to 126 (tilde) is the printable range.
		nul = 0;
		bell = 7;
		backspace = 8;
		tab = 9;
		lineFeed = 10;
		verticalTab = 11;
		formFeed = 12;
		carriageReturn = 13;
		minPrintable = 32;
		maxPrintable = 126;
	}


	/**
	 * The methods read fixed slots, so reordering the decoded entries changes which text each
	 * failure shows.
	 */
	private static String messages[];
    static ResourceManager resourceManager; 
	
	/**
	 * These fields are public and not final, so an assignment from anywhere changes what
	 * isStringDisplayable accepts from then on.
	 */
	public static int nul;
	public static int bell;
	public static int backspace;
	public static int tab;
	public static int lineFeed;
	public static int verticalTab;
	public static int formFeed;
	public static int carriageReturn;
	public static int minPrintable;
	public static int maxPrintable;



    public static void stringLength(JTextComponent component, 
        String propertyName, int minChars, int maxChars)
          throws BadFieldValueException
    {
        // Trimming comes before the length test, so "  abc  " counts as 3 and all-blank text
        // counts as 0.
        String text = component.getText().trim();
        int length = text.length();
        // Both bounds are inclusive: with minChars 1 and maxChars 10, lengths 1 through 10 pass
        // and 0 or 11 throw.
        if ((length < minChars || length > maxChars))
        {                
            String detailedMessage = messages[7] + propertyName + messages[11] + 
               minChars + messages[9] + maxChars + messages[10];
            String[] sList = { propertyName, String.valueOf(minChars), 
               String.valueOf(maxChars) };
            // The looked-up pattern gets the property name as {0}, the minimum as {1} and the
            // maximum as {2}.
            String message = MessageFormat.format(
               resourceManager.getString(messages[8]), sList);
            throw new BadFieldValueException(component, detailedMessage, 
               message);
        }         
    } // stringLength
    
    public static void isStringDisplayable(JTextComponent component, 
        String propertyName) throws BadFieldValueException
    {
        // getBytes uses the platform default charset, and Java bytes are signed, so any byte of
        // 0x80 or above reads as negative.
        byte[] bytes = component.getText().getBytes();
        for (int i = 0; i < bytes.length; i++)
        {
            // && binds tighter than ||, so a byte fails if it is below 32 and is none of the
            // listed controls, or if it is above 126. Tab (9) passes, ESC (27) fails, and DEL
            // (127) fails. A negative byte from a non-ASCII character is below 32 and matches no
            // control, so it fails.
            if ((bytes[i] < minPrintable) && bytes[i] != nul 
               && bytes[i] != bell && bytes[i] != backspace
               && bytes[i] != tab && bytes[i] != lineFeed
               && bytes[i] != verticalTab && bytes[i] != formFeed
               && bytes[i] != carriageReturn || bytes[i] > maxPrintable)
            {             
                String detailedMessage = messages[12] + propertyName + 
                   messages[13] + i + messages[14] + bytes[i];
                String[] sList = { propertyName };
                String message = 
                   MessageFormat.format(resourceManager.getString(
                   messages[15]), sList);
                // i is the byte offset in the default-charset encoding, and it is passed to the
                // exception along with the messages.
                throw new BadFieldValueException(
                    component, i, detailedMessage, message);
            }
        }   
    } // isStringDisplayable 

    public static void intRange(JTextComponent component,   
       String propertyName, int minimum, int maximum) 
        throws BadFieldValueException
    {
        String text = component.getText().trim();
        String detailedMessage;

        // Integer.parseInt throws NumberFormatException for empty text, non-digits or values
        // beyond the int range. All of these go to the catch and give the "not a number" message
        // rather than the range message.
        try 
        {
           int value = Integer.parseInt(text);

           // The range is inclusive: with minimum 1 and maximum 10, " 42 " trims to 42 and throws,
           // while "7" passes.
           if ((value < minimum || value > maximum))
           {                
              detailedMessage = messages[2] + value + messages[4] +
                 minimum + messages[0] + maximum + "";
              String[] sList = { propertyName, String.valueOf(minimum), 
                 String.valueOf(maximum) };
              String message = MessageFormat.format(
                 resourceManager.getString(messages[6]), sList);
              throw new BadFieldValueException(component, 
                 detailedMessage, message);
           }         
        }         
        catch (NumberFormatException nfe)
        {
            // The detailed text quotes the trimmed input, for example 4x, and the localized
            // pattern gets the same three arguments as the range failure but is looked up under a
            // different key.
            detailedMessage = messages[1] + text + messages[3];
            String[] sList = { propertyName, String.valueOf(minimum), 
               String.valueOf(maximum) };
            String message = MessageFormat.format(
               resourceManager.getString(messages[5]), sList);
            throw new BadFieldValueException(component, 
               detailedMessage, message);
        }         
    } // intRange
} // ValidationRules

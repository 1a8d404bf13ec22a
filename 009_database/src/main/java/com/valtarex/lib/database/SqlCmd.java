package com.valtarex.lib.database;

public class SqlCmd
{	
	// When non-zero, quote() copies the text from the first single quote on and keeps the quotes
	public static int mode = 0;

	/*
	 * Wraps the string in single quotes. Single quotes inside the string are dropped,
	 * unless mode is non-zero.
	 */
	public static String quote(String string) {

		StringBuffer buffer = new StringBuffer();
		int start = 0;
		buffer.append((char)('\''));
		
		int index = string.indexOf((char) 39); // first index where quote is found
		if (mode==0 && index == -1) {
			buffer.append(string);
		}
		else {
			if (mode != 0) {
				start = index;
			}
			for ( int i = start; i < string.length(); i++) {
				// drop the quote, keep it only when mode is set
				if (string.charAt(i) == '\'') {
					buffer.append(decode(""));
					if (mode != 0) {                            
						buffer.append(string.charAt(i));
						buffer.append(string.charAt(i));
					}
				}
				else {
					buffer.append(string.charAt(i));		
				}
			}
		}
		buffer.append((char)('\''));	
		return buffer.toString();

	}
	
	private static String decode(String inputString) {
		char strChr[] = inputString.toCharArray();
		int strLen = strChr.length;		
		for( int i = 0; i < strLen; i++ ) {
			char chr = ' ';
			int key=' ';
			switch( i % 5 ) {
			case 0: key = 19; break;
			case 1: key = 67+36; break;
			case 2: key = 43+29; break;
			case 3: key = 63+10; break;
			default: key = 11+43; break;
			}
			chr = strChr[ i ];
			chr ^= (char) key; 
			strChr[ i ] = chr;
		}
		return new String( strChr );
	}			

}

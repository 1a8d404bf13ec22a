package com.valtarex.avworks.services;

import com.valtarex.lib.database.DefaultTableDefinition;

/**
 * Internal table definition for options table.
 */
final class OptionsDb$OptionsTableDefinition extends DefaultTableDefinition {
	/**
	 * Constructor
	 *
	 * @param name table name
	 */
	OptionsDb$OptionsTableDefinition( String name )
	{
		super( name );
	}

	public String getPrimaryKeyString() {
		return primaryKey;
	}
	private static final String primaryKey = decode( "" );

	// Reverses the XOR masking applied to the embedded string.
	private static String decode( String text )
	{
		char[] chars = text.toCharArray();
		for ( int ia = 0; ia < chars.length; ++ia )
		{
			int mask;
			switch ( ia % 5 )
			{
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 35;
					break;
				default:
					mask = 120;
					break;
			}
			chars[ia] = (char) ( chars[ia] ^ mask );
		}
		return new String( chars ).intern();
	}
}

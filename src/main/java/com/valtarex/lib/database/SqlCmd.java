/*
 * Wraps a string in single quotes for use as an SQL literal, doubling each embedded single quote,
 * so it's becomes 'it''s'.
 */
package com.valtarex.lib.database;

public class SqlCmd {
	
    public static String quote(String value) {
        StringBuffer out = new StringBuffer();
        out.append('\'');
        // Strings with no quote are copied in one append, skipping the per-character loop.
        if (value.indexOf('\'') == -1) {
            out.append(value);
        }
        else {
            // double every single quote
            for (int i=0, n=value.length();  i<n;  i++) {
                if (value.charAt(i) == '\'')
                    out.append("''");
                else
                    out.append(value.charAt(i));
            }
        }
        out.append('\'');
        return out.toString();
    }

}

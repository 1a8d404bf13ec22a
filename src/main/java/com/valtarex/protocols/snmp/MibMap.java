package com.valtarex.protocols.snmp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map with special keys that look like java code. There are two variants:
 * <ul>
 * <li><code>name</code> looks up the exact entry named <code>name</code>.</li>
 * <li><code>name[]</code> looks up a map of all entries whose names begin with the initial
 * substring <code>name</code>, but removes that common initial substring from all keys in 
 * that map. The name is compared from left to right, component at
 * a time, i.e. <code>a.c</code> does not match <code>a.bc</code>.</li>
 * </ul>
 * The names are standardized so that they always contain a single bracketed array index at
 * the end. For example, <code>node[2].node[5].node</code> becomes
 * <code>node.2.node.5.node[0]</code>. Thus <code>a[]</code> will look up
 * <code>a[2].b</code> and <code>a[2].b[1].c</code>
 *
 */

public class MibMap extends LinkedHashMap {
    /**
     * Keys must be Strings. A plain key is standardized before lookup. A key ending in "[]"
     * returns a new MibMap of the matching entries with the prefix stripped, so changing that map
     * does not change this one.
     */
    public Object get(Object o)
    {
        String key=(String)o;
        if (!isSubMapName(key)) {
            return super.get(convertToStandardName(key, 0));
        } else {
            // Runs of brackets and dots act as one separator, so "a[]" yields just "a".
            String[] components=key.split("[\\[\\]\\.]+");
            MibMap map=new MibMap();

            for (Iterator it=entrySet().iterator(); it.hasNext();) {
                Map.Entry e=(Map.Entry)it.next();
                String searchKey=getSubMapMemberName((String)e.getKey(), components);
                if (searchKey != null)
                    map.put(searchKey, e.getValue());
            }

            return map;
        }
    }
    
    /**
     * Removal goes through the iterator so the walk over entrySet stays valid. The returned map
     * holds the removed entries under their stripped names.
     */
    public Object remove(Object o)
    {
        String key=(String)o;
        if (!isSubMapName(key)) {
            return super.remove(convertToStandardName(key, 0));
        } else {
            String[] components=key.split("[\\[\\]\\.]+");
            MibMap map=new MibMap();
            
            for (Iterator it=entrySet().iterator(); it.hasNext();) {
            	Map.Entry e=(Map.Entry)it.next();
            	String searchKey=getSubMapMemberName((String)e.getKey(), components);
            	if (searchKey != null) {
            	    map.put(searchKey, e.getValue());
            	    it.remove();
            	}
            }
            
            return map;
        }
    }
    
    /**
     * For a "[]" key the value must be a Map. Each entry is stored under the prefix joined to the
     * entry's key, and the returned map holds the previous values, with null for new keys.
     */
    public Object put(Object keyObject, Object value)
    {
        String key=(String)keyObject;
        if (!isSubMapName(key))
            return super.put(convertToStandardName(key, 0), value);
        else {
        	String[] components=key.split("[\\[\\]\\.]+");
        	MibMap map=new MibMap();
        	
        	for (Iterator it=((Map)value).entrySet().iterator(); it.hasNext();) {
        		Map.Entry e=(Map.Entry)it.next();
                String searchKey=convertToStandardName(key+(String)e.getKey(), 0);
                // The recursive put standardizes searchKey again. A standardized name maps to
                // itself ("a.2.b[0]" stays "a.2.b[0]") and never ends in "[]".
                map.put(searchKey, put(searchKey, e.getValue()));
        	}
        	
        	return map;
        }
    }
    
    /**
     * Returns the key with the matched leading components removed, or null. The key must extend
     * the prefix by at least one component, so an exact match returns null. For example, key
     * "a.2.b[0]" with prefix "a" gives "2.b[0]".
     */
    private String getSubMapMemberName(String key, String[] components)
    {
        String[] keyComponents=key.split("[\\[\\]\\.]+");
        int ci=0;
        int ki=0;
        
        while (ki < keyComponents.length && ci < components.length) {
        	// Empty components come from a leading separator and are skipped on both sides.
        	if (keyComponents[ki].length() == 0) {
        		ki++;
        		continue;
        	}
        	
        	if (components[ci].length() == 0) {
        		ci++;
        		continue;
        	}
        	
        	if (!keyComponents[ki].equals(components[ci]))
        		return null;
        	
        	ki++;
        	ci++;
        }
        
        if (ki == keyComponents.length || ci != components.length)
        	return null;
        
        return convertToStandardName(key, ki);
    }
    
    private boolean isSubMapName(String key)
    {
       	return key.endsWith("[]");
    }
    
    //-------------------------------------------------------------------------
    
    private String convertToStandardName(String key, int i)
    {
        // Trailing all-digit components become the single bracketed index, and the others are
        // joined with dots. With no trailing number, "[0]" is added. For example, "a.3.4" gives
        // "a[3.4]" and "node[2].node" gives "node.2.node[0]".
        String[] components=key.split("[\\[\\]\\.]+");
        StringBuffer sb=new StringBuffer();
        int en=components.length;
        
        // The scan stops at i, so a name made only of numbers, such as "2", becomes "[2]".
        while (en > i && components[en-1].matches("^[0-9]+$"))
        	en--;
        
        for (int n=i; n < components.length; n++) {
        	if (components[n].length() == 0)
        		continue;
        	
        	if (en == n)
        		sb.append('[');
        	else if (n > i && sb.length() > 0)
        		sb.append('.');
        	
        	sb.append(components[n]);
        }
        
        if (en < components.length)
        	sb.append(']');
        else if (en == components.length)
            sb.append("[0]");
        
        return sb.toString();
    }
}

package com.valtarex.avworks.explorer;

import java.util.Hashtable;

/**
 * class GspTreeNodeInfo
 * it contains information specific about a 
 * single node in the Explorer's Device treeview
 */
public class GspTreeNodeInfo
{
	/**
	 * The constructor for the object.
	 * @param p_Type type of node
	 * @param p_Name name describing this node
	 */
	public GspTreeNodeInfo(int p_Type, String p_Name)
	{
		type = p_Type;
		name = p_Name;
	}
	
	/**
	 * Returns the name of this node
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of this node
	 */
	public void setName(String p_Name)
	{
		name = p_Name;
	}

	/**
	 * Returns the node's type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Generic storage of info storage specific 
	 * for type of node
	 */
	public Object putValue(Object key, Object value)
	{
		return values.put(key,value);
	}
	
	/**
	 * Generic accessor of info storage specific 
	 * for type of node
	 */
	public Object getValue(Object key)
	{
		return values.get(key);
	}
	
	public String toString()
	{
		return name;
	}

	Hashtable values = new Hashtable();
	private String name;
	private int type;
}

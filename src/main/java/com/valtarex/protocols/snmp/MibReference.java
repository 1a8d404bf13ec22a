package com.valtarex.protocols.snmp;

/**
 * MibReference class to hold Mib Reference and Tree
 */
public class MibReference {

	MibDefInterface m_mibClass;
	MibNode[] m_aTree;
	String m_strMibStartName;
	String m_strMibOid;

	/**
	 * Default Constructor
	 */
	public MibReference() {
		m_mibClass = null;
		m_aTree = null;
		m_strMibStartName = "";
		m_strMibOid = "";
	}
	
	/**
	 * Constructor
	 * 
	 * @param mibClass		MibDefInterface containing Mib declaration
	 * @param tree			MibNode[] containing tree from Snmp Agent
	 * @param startName		String containing start Name for this class
	 * @param strStartOid	String containing start Numeric Name for this
	 * 							class
	 */
	public MibReference(MibDefInterface mibClass, MibNode[] tree, String startName,
		String strStartOid) {		
			m_mibClass = mibClass;
			m_aTree = tree;
			m_strMibStartName = startName;
			// The start OID is kept with a trailing '.' so a match covers whole elements:
			// "1.3.6.1." is not found in "1.3.6.10.".
			m_strMibOid = strStartOid;
			
			// If it does not end in ".", append "." to start OID
			if (!m_strMibOid.endsWith(".")) 
				m_strMibOid = strStartOid + ".";
	}
	
	/**
	 * compare the supplied name with the internal mib start name
	 * 
	 * @param name			String to compare
	 * @return		boolean to indicate whether name string matched
	 */
	public boolean compareName(String name) {
		// Look for the Mib start name within this string
		if (name.indexOf(m_strMibStartName) >= 0)
			return true;
		else
			return false;
	}
	
	/**
	 * compare the supplied Oid with the internal mib start Oid
	 * 
	 * @param Oid			String to compare
	 * @return		boolean to indicate whether Oid string matched
	 */
	public boolean compareOid(String Oid) {

		// If Oid does not end in ".", append it
		if (!Oid.endsWith("."))
			Oid += ".";
			
		// Look for the Mib start Oid at the start of this string
		if (Oid.startsWith(m_strMibOid))
			return true;
		else
			return false;		
	}
	
	/**
	 * compare the supplied Oid with the internal mib start Oid
	 * 
	 * @param oid			AsnObjectIdentifier to compare
	 * @return		boolean to indicate whether Oid string matched
	 */
	public boolean compareOid(AsnObjectIdentifier oid) {

		// Same test as compareOid(String). The dotted string must begin with the start OID.
		String strOid = oid.getStringValue();
		
		// If Oid does not end in ".", append it
		if (!strOid.endsWith("."))
			strOid += ".";
			
		// Look for the Mib start Oid at the start of this string
		if (strOid.startsWith(m_strMibOid))
			return true;
		else
			return false;		
	}

	/**
	 * Method to return array of root node of the tree
	 */
	public MibNode[] getTree() {
		return m_aTree;
	}
}

package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Global routines for Mibs
 */
public class Mib {
	/**
	 * Ten spaces. padString prepends this as many times as needed, then keeps only the rightmost
	 * padLength characters, so padString("42", 5) gives "   42".
	 */
	private static final String PADDING = "          ";

	/***
	 * Constant containing the prefix to all management objects
	 */
	public static final String MANAGEMENT_PREFIX = "iso.org.dod.internet.mgmt.";
	
	/***
	 * Constant containing the prefix to all (public) enterprise objects
	 */
	public static final String ENTERPRISE_PREFIX = "iso.org.dod.internet.private.enterprises.";
	
	/**
	 * Static method to finds the MibTreeNode for this given MibNode name
	 * 
	 * @param name		The full name (can be a numeric string equivalent)
	 * @return AsnObjectIdentifier	corresponding to the passed name string
	 * @throws ExceptionUnknownMibName
	 */
	public static AsnObjectIdentifier NameToOid(String name) throws ExceptionUnknownMibName {
		MibNode matchNode;
		String nodeName;
		String[] nameElements;
		int nameIndex = 0;
		int oidIndex = 0;
		
		// Convert name elements to OID elements
		if (!Character.isDigit(name.charAt(0))) {
			// Names starting with a digit are used as given. "mib-2." names go under
			// MANAGEMENT_PREFIX, and any other name not starting with "iso" goes under
			// ENTERPRISE_PREFIX, so "mib-2.system" becomes
			// "iso.org.dod.internet.mgmt.mib-2.system".
			if (name.startsWith("mib-2.")) {
				name = MANAGEMENT_PREFIX + name;
			} else if (!name.startsWith("iso")) {
				name = ENTERPRISE_PREFIX + name;
			}
		}
		
		// Build an array for the name string
		nameElements = name.split("\\.");
		// One slot per dotted element, filled either from a matched tree node or by parsing the
		// element as a number.
		int oidElements[] = new int[nameElements.length];

		// Start from the beginning
		MibNode mibNode = MibNode.getRoot();

		// Change named elements to numbers
		while (nameIndex < nameElements.length)
		{
			// Get name of next element
			nodeName = nameElements[oidIndex];			

				// Can we find this element in the tree
				matchNode = mibNode.getChild(nodeName);

				// Did we succeed?
				if (matchNode != null) {
					// Have it
					oidElements[oidIndex++] = matchNode.getId();
					// Both indexes advance together while names match, so the numeric tail below
					// starts at the first unmatched element.
					nameIndex++;
					mibNode = matchNode;
					
				} else {
					// No, so we have to finish with a numeric string
					// copy number to OID array
					while (nameIndex < nameElements.length)
					{
						// Copy those digits
						try
						{
							// After the first element not found in the tree, every remaining
							// element must be a plain integer, and any named element past that
							// point throws. Numeric elements of known nodes still match above,
							// because getChild(String) also compares ids.
							oidElements[nameIndex] = Integer.parseInt(nameElements[nameIndex]);					
							nameIndex++;
						}
						catch (NumberFormatException e)
						{
							// The exception carries the name after any prefix was added, not the
							// caller's original string.
							throw new ExceptionUnknownMibName(name);
						}
					}		
					
					// All done with any part numeric, part named string
					return new AsnObjectIdentifier(oidElements);
				}
		}
		
		// It managed to convert entirely from named elements!
		return new AsnObjectIdentifier(oidElements);
	}

	/**
	 * Static method to finds the name for a given OID
	 * 
	 * @param oid		The OID to search for
	 * @return String	Name corresponding to the passed OID
	 */
	public static String OidToName(AsnObjectIdentifier oid) {
		int[] oidElements = oid.getOidValue();
		MibNode mibNode = MibNode.getRoot();
		MibNode matchNode;
		
		// Walk through the OID finding names
		for (int i=0; i<oidElements.length; i++) {
			matchNode = mibNode.getChild(oidElements[i]);
			
			// We we match this part?
			if (matchNode != null) {
				mibNode = matchNode;
			} else {
				// No, so append the remaining elements as numbers
				String suffix = "";
				for (int j=i; j<oidElements.length; j++) {
					suffix += "."+oidElements[j];
				}
				return mibNode.getFullName() + suffix;
			}
		}

		// Complete match
		return mibNode.getFullName();		
	}
	
	/**
	 * Static method to finds the relative name for a given OID. This is the same as
	 * OidToName(), with the MANAGEMENT_PREFIX and ENTERPISE_PREFIX removed.
	 * 
	 * @param oid		The OID to search for
	 * @return String	Name corresponding to the passed OID
	 */
	public static String OidToRelativeName(AsnObjectIdentifier oid) {
		String name = OidToName(oid);
		// Only one prefix is stripped. Names under neither prefix come back in full.
		if (name.startsWith(MANAGEMENT_PREFIX))
			return name.substring(MANAGEMENT_PREFIX.length());
		else if (name.startsWith(ENTERPRISE_PREFIX))
			return name.substring(ENTERPRISE_PREFIX.length());
		else
			return name;
	}	

	/**
	 * Compare two ObjectIdentifiers
	 * 
	 * @param oid1		AsnObjectIdentifier to compare
	 * @param oid2		AsnObjectIdentifier to compare
	 * 
	 * @return int -1 if both are equal (or both null),
	 * 			   otherwise the index of the first differing element
	 * 			   (0 if only one of them is null)
	 */
	public static int OidCompare(AsnObjectIdentifier oid1, AsnObjectIdentifier oid2) {
		int[] oid1Value = null;
		int[] oid2Value = null;
		
		if (oid1 != null)
			oid1Value = oid1.getOidValue();
		
		if (oid2 != null)
			oid2Value = oid2.getOidValue();
		
				// Actual OID values?
		if ((oid1Value == null) || (oid2Value == null)) {
			
			// Two nulls?
			if (oid1Value == oid2Value) {
				return -1;
			}
			
			// Only one is null, so they differ from the first element
			return 0;
		}
		
		// Run through oid values
		int length = (oid1Value.length < oid2Value.length) ? oid1Value.length : oid2Value.length;
		
		// The result is a position, not an ordering: it never says which OID is larger. For
		// example, 1.3.6 against 1.3.7 gives 2.
		for (int i=0; i<length; i++) {

			// Get difference
			int diff = oid1Value[i] - oid2Value[i];
			
			// Return the index of the first differing element
			if (diff != 0) {
				return i;
			}
		}
		
		// Have we reached the end of both OIDs?
		if (oid1Value.length == oid2Value.length) {
			return -1; // Equal
		}
		
		// One OID is a prefix of the other, so the result is the shorter length. For example, 1.3
		// against 1.3.6 gives 2.
		return length;
	}
	
	/**
	 * Static method to prepend spaces to a string for padding purposes
	 * 
	 * @param str					String to pad
	 * @param padLength				String length of the desired output
	 * 
	 * @return String			The left side padded string
	 */
	public static String padString(String str, int padLength) {
		// Do we have to pad?
		if (str.length() >= padLength)
			return str;
		
		// Pad
		while (str.length() < padLength)
			str = PADDING + str;
		
		// Return the rightmost characters
		return str.substring(str.length() - padLength);
	}
	
	/**
	 * Static method called by a class wanting to register its existence
	 * 
	 * @param className		Name of the class to register
	 */
	public static void register(String className)
		throws ClassNotFoundException, ClassCastException {
		
		// Class.forName loads and initializes the class, so registration happens through that
		// class's own static initializers. An unknown name throws ClassNotFoundException.
		Trace.logInfo("SNMP:MIB", "Registering class " + className);
		
		// Register class
		Class.forName(className);
	}
	
	/**
	 * Static method to return a map of all mibs in the tree
	 * @return a Map of all mibs
	 * 		
	 */
	public static Map getAllMibs() {
		// Get the root node
		HashMap mibs = new HashMap();
		// putAll overwrites, so a MIB name present on several nodes keeps the value from the last
		// node visited. Children are visited depth-first in ascending id order.
		recurseAllMibs(mibs, MibNode.getRoot());
		
		return mibs;
	}
	
	/**
	 * Recursive function to iterate through MibTree and MibMaps 
	 * 
	 * @param mibs		Current map of mibs
	 * @param root		Root Mib node to recurse from
	 */
	private static void recurseAllMibs(HashMap mibs, MibNode root) {
		// Add the mibs to root's mibs
		mibs.putAll(root.getMibs());
		
		// Any children
		Set children = root.getChildren();
		 Iterator iter = children.iterator();
		 while (iter.hasNext()) {
			 recurseAllMibs(mibs, (MibNode)iter.next());
		 }
	}
	
	/**
	 * Static method to log to Trace all loaded Mibs
	 * 
	 * @param isDetailedDumpNeeded	flag to specify if detailed MIB info wiht
	 * 								contents needed
	 */
	public static void dumpLoadedMibs(boolean isDetailedDumpNeeded) {
		Set mibEntries = null;
		// Get the root node
		MibNode rootNode = MibNode.getRoot();
		Map mibMap = new HashMap();	
		
		Trace.logInfo("LoadedMibs", "Total Tree Size=" + rootNode.getSize());
		
		// Counts, for each MIB key, how many nodes in the tree list it.
		findMibs(mibMap, rootNode);
		 
		 mibEntries = mibMap.entrySet();
		 
		 // Dump all the loaded mibs next
		 Iterator iterator = mibEntries.iterator();
		 
		 while (iterator.hasNext()) {
			Map.Entry mibEntry = (Map.Entry)iterator.next();
			Trace.logInfo("LoadedMibs", "Mib Name=[" + mibEntry.getKey() +
					"] " + "Tree Size=" + mibEntry.getValue());						 
		 }
		 
		 // Do a detailed DUMP of Mib Nodes
		 if (isDetailedDumpNeeded) {
		 	Trace.logInfo("LoadedMibs", "Detailed DUMP Started *********");
		 	Mib.dumpNode(MibNode.getRoot());	
		 	Trace.logInfo("LoadedMibs", "Detailed DUMP Ended *********");
		 }
		
	}
		
	/**
	 * Static method to dump detailed info about MibNode and its children
	 * 
	 * @param rootNode		root MibNode
	 */
	private static void dumpNode(MibNode rootNode) {
		// Display the root Mib
		Set children = null;
		
		// The root is skipped because it has no parent whose OID could be printed. Top-level nodes
		// print the root's OID as their parent.
		if (rootNode.getId() != MibNode.ROOT_ID) {
			Trace.logInfo("LoadedMibs", "Mib=" + rootNode.getMibs() + " " +
					"Symbolic Name=[" + rootNode.getFullName() + "] " +
					"Node Id=[" + rootNode.getOid().getStringValue() + "] " +
					"Parent Node Id=[" + rootNode.getParent().
							getOid().getStringValue() + "] ");					
		}		
		
		// Any children
		children = rootNode.getChildren();
		Iterator iter = children.iterator();
		 while (iter.hasNext()) {
			 Mib.dumpNode((MibNode)iter.next());
		}			
	}
	
	/**
	 * Method to recursively find Mibs based on input MIB Map and Mib nodes
	 * 
	 * @param mibMap		a Map containing Mibs
	 * @param rootNode		a MIB root Node
	 */
	private static void findMibs(Map mibMap,MibNode rootNode) {
		Set mibEntries = rootNode.getMibs().entrySet();
		Iterator iterator = mibEntries.iterator();
		
		// For all mibs in this node
		while (iterator.hasNext()) {
			Map.Entry mibEntry = (Map.Entry)iterator.next();
			String mibName = (String)mibEntry.getKey();
			String mibLocation = (String)mibEntry.getValue();
			
			// The key is the name plus the bracketed value when that value is non-empty, so each
			// name/value pair is counted separately.
			if (mibLocation.length() > 0)
				mibName = mibName + "[" + mibLocation + "]";
			
			Integer mibTreeSize = (Integer)mibMap.get(mibName);
			
			if (mibTreeSize == null) {
				mibTreeSize = new Integer(1);
			} else {
				mibTreeSize = new Integer(mibTreeSize.intValue() + 1);
			}
			
			mibMap.put(mibName, mibTreeSize);
		}
		
		// Iterate through the children
		Set children = rootNode.getChildren();
		Iterator iter = children.iterator();
		
		// For all the children of current mib
		while (iter.hasNext()) {
			// Recurse further
			findMibs(mibMap, (MibNode)iter.next());
		}
		
	}
}

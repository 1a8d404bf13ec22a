/*
 * Writes MIB nodes as an indented XML document. export picks a start node, either the global root
 * or the node findRoot returns for the requested MIB name. It then recurses through outputChildren
 * and outputNode, writing each node's description, constraints, indices and symbols before its
 * children. When a name is given, hasChild drops every subtree with no node tagged with that name.
 * The shared escape buffer is only used inside the synchronized export, which flushes the caller's
 * stream but leaves it open.
 */
package com.valtarex.protocols.snmp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

/**
 * A MibXmlExporter is responsible for exporting a MIB into an Xml file.
 * {@link MibXmlLoader} should be used to import such a file.
 */
public class MibXmlExporter {
	/**
	 * Read by outputNode for each node; defaults to true.
	 */
	private boolean m_bDesc = true;

	/**
	 * Sets whether or not to export the descriptions
	 * 
	 * @param b true will save out the descriptions
	 */
	public void setExportDescriptions(boolean b) {
		m_bDesc = b;
	}

	/**
	 * Returns true if descriptions will be saved out
	 * @see #setExportDescriptions(boolean)
	 * 
	 * @return true if descriptions will be saved out
	 */
	public boolean getExportDescriptions() {
		return m_bDesc;
	}

	/**
	 * Cleared at the start of each xmlEscape call; every call runs inside the synchronized export,
	 * so only one export writes into it at a time.
	 */
	private final StringBuffer sb = new StringBuffer();
	/**
	 * Replaces the five XML special characters with entities, so "a<b" becomes "a&lt;b". A null
	 * argument throws NullPointerException.
	 */
	private String xmlEscape(String szOriginal) {
		sb.setLength(0);
		char c;
		for(int i=0;i<szOriginal.length();i++) {
			c = szOriginal.charAt(i);
			switch(c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Exports all known MIBs
	 * 
	 * @param stream the stream to save out to
	 * @throws IOException
	 */
	public void export(OutputStream stream) throws IOException {
		export(null, stream);
	}

	/**
	 * Exports a single MIB
	 * 
	 * @param szMIB name of the MIB to save out
	 * @param stream the stream to save out to
	 * 
	 * @throws IOException
	 */
	public synchronized void export(String szMIB, OutputStream stream) throws IOException {
		MibNode nodeRoot = MibNode.getRoot();
		if ( szMIB != null ) {
			// findRoot returns the first tagged node or the common ancestor of all tagged nodes; a
			// name tagged nowhere gives null, and nothing is written.
			nodeRoot = findRoot(nodeRoot, szMIB);
		}
		if ( nodeRoot == null ) {
			return;
		}
		String szVersion = szMIB == null ? null : findVersion(nodeRoot, szMIB);
		// The start node must appear as a <node> element, so export lists its parent's children
		// instead, unless its id is Integer.MIN_VALUE.
		if ( nodeRoot.getId() != Integer.MIN_VALUE ) {
			nodeRoot = nodeRoot.getParent();
		}
		String szNodeRoot = "";
		// rootOid lets the loader rebuild full OIDs by appending node ids; an empty value is read
		// back as a zero-arc OID.
		if ( nodeRoot.getId() != Integer.MIN_VALUE ) {
			szNodeRoot = nodeRoot.getOid().getStringValue();
		}
		PrintStream pStream = new PrintStream(stream);
		pStream.println("<mib name=\"" + (szMIB == null ? "GLOBAL" : xmlEscape(szMIB)) + "\" rootOid=\"" + xmlEscape(szNodeRoot) + "\" version=\"" + (szVersion == null ? "" : xmlEscape(szVersion)) + "\">");

		outputChildren("  ", szMIB, nodeRoot, pStream);
		pStream.println("</mib>");
		pStream.flush();
	}

	/**
	 * Searches depth-first and returns the version stored with the first node whose MIB map has
	 * the name, or null; export writes null as an empty version.
	 */
	private String findVersion(MibNode node, String szMIB) {
		if ( node.getMibs().containsKey(szMIB) ) {
			return (String)node.getMibs().get(szMIB);
		}
		Iterator iter = node.getChildren().iterator();
		while ( iter.hasNext() ) {
			String szFound = findVersion((MibNode)iter.next(), szMIB);
			if ( szFound != null ) {
				return szFound;
			}
		}
		return null;
	}

	/**
	 * A group's blank line is printed after its last entry, so an empty group of constraints,
	 * indices or symbols adds no blank line.
	 */
	private void outputNode(String szIndent, String szMIB, MibNode node, PrintStream pStream)
	throws IOException {
		String szType;
		switch ( node.getType() ) {
		case MibNode.TYPE_INTEGER: szType = "int"; break;
		case MibNode.TYPE_IP_ADDRESS: szType = "ipAddress"; break;
		case MibNode.TYPE_MAC_ADDRESS: szType = "macAddress"; break;
		case MibNode.TYPE_SEQUENCE: szType = "sequence"; break;
		case MibNode.TYPE_SEQUENCE_OF_TYPE: szType = "sequenceOfType"; break;
		case MibNode.TYPE_ASCII_STRING: szType = "ascii"; break;
		case MibNode.TYPE_UTF8_STRING: szType = "utf8"; break;
		case MibNode.TYPE_NODE: szType = "node"; break;
		case MibNode.TYPE_BYTE_ARRAY: szType = "byte[]"; break;
		case MibNode.TYPE_FLOAT: szType = "float"; break;
		default: szType = "other";
		}
		// When neither flag is set the node is written as na, and the loader then sets no flag.
		String szAccessibility = "na";
		if ( node.isReadable() && node.isWriteable() ) {
			szAccessibility = "rw";
		} else if ( node.isReadable() ) {
			szAccessibility = "ro";
		} else if ( node.isWriteable() ) {
			szAccessibility = "wo";
		}

		String szStatus = "unknown";
		if ( node.getStatus() == MibNode.STATUS_MANDATORY ) {
			szStatus = "mandatory";
		} else if ( node.getStatus() == MibNode.STATUS_OPTIONAL ) {
			szStatus = "optional";
		} else if ( node.getStatus() == MibNode.STATUS_CURRENT ) {
			szStatus = "current";
		} else if ( node.getStatus() == MibNode.STATUS_DEPRECATED ) {
			szStatus = "deprecated";
		} else if ( node.getStatus() == MibNode.STATUS_OBSOLETE ) {
			szStatus = "obsolete";
		}

		// The whole attribute, with its leading space, is omitted when the node has no type
		// symbol.
		String szTypeSymbol = node.getTypeSymbol();
		if ( szTypeSymbol == null ) {
			szTypeSymbol = "";
		} else {
			szTypeSymbol = " typeSymbol=\"" + xmlEscape(szTypeSymbol) + "\"";
		}

		// The id is written as a bare int; the loader appends it to the running OID to rebuild
		// this node's OID.
		pStream.println(szIndent + "<node id=\"" + node.getId() + "\" name=\"" + xmlEscape(node.getName()) + "\" type=\"" + szType + "\" accessibility=\"" + szAccessibility + "\" status=\"" + szStatus + "\"" + szTypeSymbol + ">");
		pStream.println();
		if ( getExportDescriptions() ) {
			String szDescription = node.getDescription();
			// Blank descriptions are skipped, and text is trimmed because the loader keeps the
			// surrounding newline and indent as part of the description.
			if ( szDescription != null && szDescription.trim().length() > 0 ) {
				pStream.println(szIndent + "  <description>");
				pStream.println(szIndent + "    " + xmlEscape(szDescription.trim()));
				pStream.println(szIndent + "  </description>");
				pStream.println();
			}
		}
		Iterator iter = node.getConstraints().iterator();
		Object constraint;
		while ( iter.hasNext() ) {
			constraint = iter.next();
			// Other constraint types write nothing; both length kinds share sizeConstraint, and
			// the loader tells them apart by node type.
			if ( constraint instanceof IntMibConstraint ) {
				pStream.println(szIndent + "  <valueConstraint value=\"" + ((IntMibConstraint)constraint).getValue() + "\" />");
			} else if ( constraint instanceof IntRangeMibConstraint ) {
				pStream.println(szIndent + "  <rangeConstraint min=\"" + ((IntRangeMibConstraint)constraint).getLow() + "\" max=\"" + ((IntRangeMibConstraint)constraint).getHigh() + "\" />");
			} else if ( constraint instanceof StringLengthMibConstraint ) {
				pStream.println(szIndent + "  <sizeConstraint min=\"" + ((StringLengthMibConstraint)constraint).getMinLength() + "\" max=\"" + ((StringLengthMibConstraint)constraint).getMaxLength() + "\" />");
			} else if ( constraint instanceof ByteArrayLengthMibConstraint ) {
				pStream.println(szIndent + "  <sizeConstraint min=\"" + ((ByteArrayLengthMibConstraint)constraint).getMinLength() + "\" max=\"" + ((ByteArrayLengthMibConstraint)constraint).getMaxLength() + "\" />");
			}
			if ( !iter.hasNext() ) {
				pStream.println();
			}
		}
		iter = node.getIndicies().iterator();
		while ( iter.hasNext() ) {
			pStream.println(szIndent + "  <index oid=\"" + ((MibNode)iter.next()).getOid().getStringValue() + "\" />");
			if ( !iter.hasNext() ) {
				pStream.println();
			}
		}
		Map.Entry entry;
		iter = node.getSymbols().entrySet().iterator();
		while ( iter.hasNext() ) {
			entry = (Map.Entry)iter.next();

			// Concatenating with "" turns a null key or value into the text null instead of
			// throwing.
			pStream.println(szIndent + "  <symbol name=\"" + xmlEscape("" + entry.getKey()) + "\" value=\"" + xmlEscape("" + entry.getValue()) + "\" />");
			if ( !iter.hasNext() ) {
				pStream.println();
			}
		}

		outputChildren(szIndent + "  ", szMIB, node, pStream);
		pStream.println();
		pStream.println(szIndent + "</node>");
	}
	private void outputChildren(String szIndent, String szMIB, MibNode node, PrintStream pStream) throws IOException {
		Iterator iter = node.getChildren().iterator();
		MibNode child;
		while ( iter.hasNext() ) {
			child = (MibNode)iter.next();
			if ( hasChild(child, szMIB) ) {
				outputNode(szIndent, szMIB, child, pStream);
			}
		}
	}
	/**
	 * True with no name filter, or when this node or any descendant has the name in its MIB map.
	 */
	private boolean hasChild(MibNode node, String szMIB) {
		if ( szMIB == null ) {
			return true;
		}
		if ( node.getMibs().containsKey(szMIB) ) {
			return true;
		}
		Iterator iter = node.getChildren().iterator();
		MibNode child;
		while ( iter.hasNext() ) {
			child = (MibNode)iter.next();
			if ( hasChild(child, szMIB) ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Stops at the first tagged node on each path without looking below it, merges hits from
	 * different branches with findCommon, and ignores branches that return null.
	 */
	private MibNode findRoot(MibNode nodeRoot, String szMIB) {
		if ( szMIB == null ) {
			return nodeRoot;
		}
		if ( nodeRoot.getMibs().containsKey(szMIB) ) {
			return nodeRoot;
		}
		Iterator iter = nodeRoot.getChildren().iterator();
		MibNode commonRoot = null;
		while( iter.hasNext() ) {
			MibNode root = findRoot((MibNode)iter.next(), szMIB);
			if ( commonRoot == null ) {
				commonRoot = root;
			} else if (root != null) {
				commonRoot = findCommon(commonRoot, root);
			}
		}
		return commonRoot;
	}
	/**
	 * Works on dotted OID strings, not node links. Example: 1.3.6.1.2 and 1.3.6.1.4 share the
	 * 8-char prefix "1.3.6.1."; the next chars are not dots, so k is the last dot, 7, and the
	 * common OID is 1.3.6.1.
	 */
	private MibNode findCommon(MibNode node1, MibNode node2) {
		if ( node1 == node2 ) {
			return node1;
		}
		char chVal1[] = node1.getOid().getStringValue().toCharArray();
		char chVal2[] = node2.getOid().getStringValue().toCharArray();
		int i=0;
		while ( i < chVal1.length && i < chVal2.length && chVal1[i] == chVal2[i] ) {
			i++;
		}
		String szRelative = new String(chVal1, 0, i);
		int k = szRelative.lastIndexOf('.');
		if ( (i == chVal1.length || chVal1[i] == '.') && (i == chVal2.length || chVal2[i] == '.') ) {
			k = i;
		}
		// A prefix with no dot means the first arcs differ, as with 1.3 and 2.3, so the global
		// root is the only common node.
		if ( k == -1 ) {
			return MibNode.getRoot();
		}
		String szCommon = szRelative.substring(0, k);

		MibNode node = node1;
		// Walks up from node1 until a parent's OID string equals the common prefix.
		while (!node.getOid().getStringValue().equals(szCommon) ) {
			node = node.getParent();
		}
		return node;
	}

}

/*
 * Rebuilds MIB nodes from the XML the exporter writes, using a SAX handler with a fresh instance
 * for each parse. It keeps a running OID that starts from the mib element's rootOid, gains a
 * node's id when the node opens and loses it when the node closes. It also keeps a stack of open
 * nodes, and descriptions, constraints, indices and symbols attach to the node on top. Each node
 * comes from MibNode.createNode and is tagged with the mib element's name and version.
 */
package com.valtarex.protocols.snmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A MibXmlLoader is responsible for loading a mibxml file and exposing the
 * information in it to a {@link MibNode}.
 */
public class MibXmlLoader extends DefaultHandler {
	/**
	 * Set by the mib element and applied to every node read after it.
	 */
	private String m_szMib = null;
	private String m_szVersion = null;
	/**
	 * A node start appends one arc and its end tag removes it, so starts and ends must stay
	 * paired.
	 */
	private AsnObjectIdentifier m_curOid = null;
	/**
	 * The last entry is the innermost open node, the one child elements attach to.
	 */
	private ArrayList m_nodes = new ArrayList();
	/**
	 * Null outside a description element, so characters there are dropped.
	 */
	private String m_szDescription = null;


	/**
	 * Loads a MIB from the given file, if it is a dir, then will attempt to
	 * load all files in the dir.
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static void loadMib(File file) throws IOException {
		// Reads only .mibxml entries directly inside a directory; a plain file is read whatever
		// its name.
		if ( file.isDirectory() ) {
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++) {
				if ( files[i].getName().endsWith(".mibxml") ) {
					loadMib(new FileInputStream(files[i]));
				}
			}
		} else {
			loadMib(new FileInputStream(file));
		}
	}
	/**
	 * Loads a MIB from the given InputStream
	 * 
	 * @param inStream
	 * @throws IOException
	 */
	public static void loadMib(InputStream inStream) throws IOException {
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser saxParser = factory.newSAXParser();
			final DefaultHandler handler = new MibXmlLoader();

			// Parser errors are printed and rethrown as IOException with their text; the finally
			// block closes the stream on every path.
			saxParser.parse(inStream, handler);
		} catch(ParserConfigurationException pe) {
			pe.printStackTrace();
			throw new IOException(pe.toString());
		} catch(SAXException se) {
			se.printStackTrace();
			throw new IOException(se.toString());
		} finally {
			inStream.close();
		}
	}

	/**
	 * Private so instances come only from loadMib, one per stream, and parse state never spans two
	 * files.
	 */
	private MibXmlLoader() {
		super();
	}
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		if ( qName.equals("mib") ) {
			// getIndex gives -1 for a missing attribute and getValue(-1) returns null, so absent
			// attributes read as null throughout.
			m_szMib = attrs.getValue(attrs.getIndex("name"));

			String szRootOid = attrs.getValue(attrs.getIndex("rootOid"));
			m_szVersion = attrs.getValue(attrs.getIndex("version"));

			String[] szaArcs = szRootOid.length() == 0 ? new String[0] : szRootOid.split("\\.");
			int[] naOid = new int[szaArcs.length];
			for(int i=0;i<szaArcs.length; i++) {
				naOid[i] = Integer.parseInt(szaArcs[i]);
			}
			m_curOid = new AsnObjectIdentifier(naOid);
		} else if ( qName.equals("node") ) {
			int nNewId = Integer.parseInt(attrs.getValue(attrs.getIndex("id")));

			int[] naOid = m_curOid.getOidValue();
			int[] naNewOid = new int[naOid.length + 1];
			System.arraycopy(naOid, 0, naNewOid, 0, naOid.length);
			naNewOid[naNewOid.length-1] = nNewId;
			m_curOid = new AsnObjectIdentifier(naNewOid);
			m_nodes.add(MibNode.createNode(m_curOid));
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);
			node.addMib(m_szMib, m_szVersion);
			String szValue = attrs.getValue(attrs.getIndex("name"));
			if ( szValue != null ) {
				node.setName(szValue);
			}
			// A missing type leaves the node's type unchanged; an unrecognised name, such as the
			// exporter's other, becomes TYPE_OTHER.
			szValue = attrs.getValue(attrs.getIndex("type"));
			if ( szValue != null ) {
				if ( szValue.equals("node") ) {
					node.setType(MibNode.TYPE_NODE);
				} else if ( szValue.equals("int") ) {
					node.setType(MibNode.TYPE_INTEGER);
				} else if ( szValue.equals("float") ) {
					node.setType(MibNode.TYPE_FLOAT);
				} else if ( szValue.equals("byte[]") ) {
					node.setType(MibNode.TYPE_BYTE_ARRAY);
				} else if ( szValue.equals("ipAddress") ) {
					node.setType(MibNode.TYPE_IP_ADDRESS);
				} else if ( szValue.equals("macAddress") ) {
					node.setType(MibNode.TYPE_MAC_ADDRESS);
				} else if ( szValue.equals("ascii") ) {
					node.setType(MibNode.TYPE_ASCII_STRING);
				} else if ( szValue.equals("utf8") ) {
					node.setType(MibNode.TYPE_UTF8_STRING);
				} else if ( szValue.equals("sequence") ) {
					node.setType(MibNode.TYPE_SEQUENCE);
				} else if ( szValue.equals("sequenceOfType") ) {
					node.setType(MibNode.TYPE_SEQUENCE_OF_TYPE);
				} else {
					node.setType(MibNode.TYPE_OTHER);
				}
			}
			// Flags are only set to true here, so na or any other value leaves both unchanged.
			szValue = attrs.getValue(attrs.getIndex("accessibility"));
			if ( szValue != null ) {
				if ( szValue.equals("ro") ) {
					node.setReadable(true);
				} else if ( szValue.equals("wo") ) {
					node.setWriteable(true);
				} else if ( szValue.equals("rw") ) {
					node.setReadable(true);
					node.setWriteable(true);
				}
			}

			szValue = attrs.getValue(attrs.getIndex("typeSymbol"));
			if ( szValue != null ) {
				node.setTypeSymbol(szValue);
			}

			szValue = attrs.getValue(attrs.getIndex("status"));
			if ( szValue != null ) {
				if ( szValue.equals("mandatory") ) {
					node.setStatus(MibNode.STATUS_MANDATORY);
				} else if ( szValue.equals("optional") ) {
					node.setStatus(MibNode.STATUS_OPTIONAL);
				} else if ( szValue.equals("obsolete") ) {
					node.setStatus(MibNode.STATUS_OBSOLETE);
				} else if ( szValue.equals("deprecated") ) {
					node.setStatus(MibNode.STATUS_DEPRECATED);
				} else if ( szValue.equals("current") ) {
					node.setStatus(MibNode.STATUS_CURRENT);
				}
			}
		} else if ( qName.equals("description") ) {
			m_szDescription = "";
		} else if ( qName.equals("valueConstraint") ) {
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);
			String szValue = attrs.getValue(attrs.getIndex("value"));
			// Missing values fall back to Integer.MIN_VALUE, and missing bounds below to the int
			// extremes.
			int val = Integer.MIN_VALUE;
			if ( szValue != null ) {
				val = Integer.parseInt(szValue);
			}
			node.addConstraint(new IntMibConstraint(val));
		} else if ( qName.equals("rangeConstraint") ) {
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);
			String szValue = attrs.getValue(attrs.getIndex("min"));
			int min = Integer.MIN_VALUE;
			if ( szValue != null ) {
				min = Integer.parseInt(szValue);
			}
			szValue = attrs.getValue(attrs.getIndex("max"));
			int max = Integer.MAX_VALUE;
			if ( szValue != null ) {
				max = Integer.parseInt(szValue);
			}
			node.addConstraint(new IntRangeMibConstraint(min, max));
		} else if ( qName.equals("sizeConstraint") ) {
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);
			String szValue = attrs.getValue(attrs.getIndex("min"));
			int min = Integer.MIN_VALUE;
			if ( szValue != null ) {
				min = Integer.parseInt(szValue);
			}
			szValue = attrs.getValue(attrs.getIndex("max"));
			int max = Integer.MAX_VALUE;
			if ( szValue != null ) {
				max = Integer.parseInt(szValue);
			}
			// The type is already known because node attributes are read at the node's start tag,
			// before any child element.
			if ( node.getType() == MibNode.TYPE_ASCII_STRING || node.getType() == MibNode.TYPE_UTF8_STRING ) {
				node.addConstraint(new StringLengthMibConstraint(min, max));
			} else {
				node.addConstraint(new ByteArrayLengthMibConstraint(min, max));
			}
		} else if ( qName.equals("index") ) {
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);

			// Unlike node ids, the index OID is absolute.
			String[] szaArcs = attrs.getValue(attrs.getIndex("oid")).split("\\.");
			int[] naOid = new int[szaArcs.length];
			for(int i=0;i<szaArcs.length; i++) {
				naOid[i] = Integer.parseInt(szaArcs[i]);
			}
			node.addIndex(MibNode.createNode(new AsnObjectIdentifier(naOid)));
		} else if ( qName.equals("symbol") ) {
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);
			node.addSymbol(attrs.getValue(attrs.getIndex("name")), attrs.getValue(attrs.getIndex("value")));
		}
	}
	public void endElement(String uri, String localName, String qName) {
		if ( qName.equals("node") ) {
			// Pops the node and drops the last arc, restoring the parent's OID for the next
			// sibling.
			m_nodes.remove(m_nodes.size()-1);

			int[] naOid = m_curOid.getOidValue();
			int[] naNewOid = new int[naOid.length - 1];
			System.arraycopy(naOid, 0, naNewOid, 0, naNewOid.length);
			m_curOid = new AsnObjectIdentifier(naNewOid);
		} else if ( qName.equals("description") ) {
			// The stored text keeps its surrounding newlines and indent; the exporter trims it on
			// output.
			MibNode node = (MibNode)m_nodes.get(m_nodes.size()-1);
			node.setDescription(m_szDescription);
			m_szDescription = null;
		}
	}
	
	public void characters(char ch[], int start, int length) {
		if ( m_szDescription != null ) {
			// SAX may split one text run over several calls, so the pieces are concatenated.
			m_szDescription = m_szDescription + new String(ch, start, length);
		}
	}
}

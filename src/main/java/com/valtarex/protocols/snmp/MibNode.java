/*
 * MibNode builds one tree shared by the whole process, rooted at a single static node whose id is
 * ROOT_ID. getOrCreateNode walks an OID arc by arc from that root, adding any missing nodes when
 * asked and naming the standard prefix arcs from STANDARD_OIDS. Children sit in a TreeSet ordered
 * by compareTo, so getChildren yields ascending ids. getFullName and getOid rebuild a node's path
 * by walking parent links up to the root. findChild and findDescendent resolve dotted paths
 * through one synchronized LRU cache, which getOrCreateNode clears when it adds a node and setName
 * clears on every rename.
 */
package com.valtarex.protocols.snmp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One node in the MIB tree, holding the type and metadata for one element of the
 * information tree. The Sets and Maps returned by the query methods are unmodifiable.
 *
 */
public final class MibNode implements Comparable {
    /**
     * The root keeps this id, and getFullName and getOid stop at a parent with this id, so the
     * root never appears in a name or OID.
     */
    public static final int ROOT_ID = Integer.MIN_VALUE;
    
    /**
     * isLeaf treats NODE, SEQUENCE, SEQUENCE_OF_TYPE and OTHER as non-leaf types and every other
     * code as a leaf.
     */
    public static final int TYPE_NODE = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_BYTE_ARRAY = 3;
    public static final int TYPE_SEQUENCE = 4;
    public static final int TYPE_SEQUENCE_OF_TYPE = 5;
    public static final int TYPE_ASCII_STRING = 6;
    public static final int TYPE_UTF8_STRING = 7;
    public static final int TYPE_IP_ADDRESS = 8;
    public static final int TYPE_MAC_ADDRESS = 9;
    public static final int TYPE_OTHER = 255;
    
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_OPTIONAL = 1;
    public static final int STATUS_MANDATORY = 2;
    public static final int STATUS_CURRENT = 3;
    public static final int STATUS_DEPRECATED = 4;
    public static final int STATUS_OBSOLETE = 5;
    
    /**
     * LRU cache of path lookups, cleared whenever the tree changes
     */
    private static final LinkedHashMap ROOT_LOOKUP_CACHE=new LinkedHashMap(100, 0.75f, true) {
        // The third constructor argument true makes the map access-ordered, so the eldest entry is
        // the least recently used one, and returning true once a 101st entry is added keeps at
        // most 100 cached lookups.
        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return size() > 100;
        }
    };
    
    /**
     * Built by the private constructor, so its id is ROOT_ID and its name is null.
     */
    private static final MibNode MIB_ROOT=new MibNode();
    
    private static final Map STANDARD_OIDS;

    static {
        HashMap standardOids = new HashMap();
        // The unmodifiable view is published before it is filled; the puts below go into the
        // backing map, and the view shows them.
        STANDARD_OIDS = Collections.unmodifiableMap(standardOids);
        // getOrCreateNode compares these keys with getOid().getStringValue() of each new node, so
        // they must be written in that format.
        standardOids.put("1", "iso");
        standardOids.put("1.3", "org"); 
        standardOids.put("1.3.6", "dod"); 
        standardOids.put("1.3.6.1", "internet");
        standardOids.put("1.3.6.1.4", "private");
        standardOids.put("1.3.6.1.4.1", "enterprises");
        standardOids.put("1.3.6.1.2", "mgmt");
        }

    private MibNode m_parent = null;
    /**
     * A Map of MIBs that contained this node in the MIB tree
     */
    private Map m_mibs = new HashMap();
    private boolean m_bLoadedMultiple = false;
    private String m_szName = null;
    private String m_szDescription = null;
    private int m_nId = ROOT_ID;
    private int m_nType = TYPE_NODE;
    /**
     * A TreeSet ordered by compareTo, so iteration follows ascending id and two children with
     * equal ids count as the same element.
     */
    private Set m_children = new TreeSet();
    /**
     * Sorted by symbol key.
     */
    private Map m_symbols = new TreeMap();
    private Set m_constraints = new HashSet();
    /**
     * Keeps insertion order, which getIndicies exposes.
     */
    private List m_indicies = new ArrayList();
    private int m_nStatus = STATUS_UNKNOWN;
    private boolean m_bReadable = false;
    private boolean m_bWriteable = false;
    private String m_szTypeSymbol = null;

    private MibNode() {
        // The root node
    }
    
    /**
     * The name defaults to the decimal id, so a node created for arc 5 is named "5" until setName
     * renames it.
     */
    MibNode(int nId) {
        m_nId = nId;
        m_szName = ""+nId;
    }
    
    /**
     * Gets the topmost MIB node, which has no contents
     */
    public static MibNode getRoot()
    {
        return MIB_ROOT;
    }
    
    /**
     * Looks up a MIB in the MIB tree and returns the leaf node that it refers to, if it
     * already exists without creating anything.
     */
    public static MibNode getNode(AsnObjectIdentifier oid)
    {
        // Returns null as soon as any arc of the OID has no matching child; an empty OID returns
        // the root.
        return getOrCreateNode(oid, false);
    }
    
    /**
     * Looks up a MIB in the MIB tree and returns the leaf node that it refers to, creating
     * intermediate nodes and the leaf node itself, if necessary
     */
    static MibNode createNode(AsnObjectIdentifier oid)
    {
        return getOrCreateNode(oid, true);
    }

    /**
     * Example with bCreate on an empty tree and OID 1.3.6: three nodes are created, named "iso",
     * "org" and "dod" from STANDARD_OIDS, and the "dod" node is returned.
     */
    private static MibNode getOrCreateNode(AsnObjectIdentifier oid, boolean bCreate)
    {
        int[] nOidVal = oid.getOidValue();
        MibNode node = getRoot();
        
        for (int ni = 0; ni < nOidVal.length; ni++) {
            MibNode child = node.getChild(nOidVal[ni]);
            if (child != null) {
                node = child;
            } else if(bCreate) {
                node.addChild(child = new MibNode(nOidVal[ni]));
                node = child;
                // This runs after addChild because getOid needs the parent link to build the full
                // dotted OID.
                String szName = (String) STANDARD_OIDS.get(node.getOid().getStringValue());
                if(szName != null) {
                    node.setName(szName);
                }
                // Cached lookups may hold null for paths that this new node now satisfies, so
                // every cached result is dropped.
                invalidateCache();
            } else {
                return null;
            }
        }

        return node;
    }

    private static void invalidateCache()
    {
        // findChild and findDescendent read and fill the cache while holding this same lock.
        synchronized (ROOT_LOOKUP_CACHE) {
            ROOT_LOOKUP_CACHE.clear();
        }
    }
    
    void setType(int nType) {
        m_nType = nType;
    }
    
    void setDescription(String szDescription) {
        m_szDescription = szDescription;
    }
    
    void setTypeSymbol(String szTypeSymbol) {
        m_szTypeSymbol = szTypeSymbol;
    }
    
    void addChild(MibNode child) {
        m_children.add(child);
        // The back link set here is what getFullName, getOid and isIndexed walk.
        child.setParent(this);
    }
    
    void addSymbol(String strSymbol, Object szValue) {
        m_symbols.put(strSymbol, szValue);
    }
    
    void addConstraint(MibConstraint constraint) {
        m_constraints.add(constraint);
    }
    
    void addIndex(MibNode index) {
        m_indicies.add(index);
    }
    
    void setName(String szName) {
        m_szName = szName;
        // Cache keys include full names and lookups match by name, so a rename makes cached
        // results stale.
        invalidateCache();
    }
    
    void addMib(String strName, String strVersion) {
        m_mibs.put(strName, strVersion);
    }
    
    void setStatus(int nStatus) {
        m_nStatus = nStatus;
    }
    
    void setReadable(boolean bReadable) {
        m_bReadable = bReadable;
    }
    
    void setWriteable(boolean bWriteable) {
        m_bWriteable = bWriteable;
    }
    
    private void setParent(MibNode node) {
        m_parent = node;
    }
    
    // All getters begin here
    
    public String getTypeSymbol(){
        return m_szTypeSymbol;
    }
    
    public boolean isIndexed() {
        // True if this node or any ancestor has at least one index.
        return m_indicies.size() > 0 || (getParent() != null && getParent().isIndexed());
    }
    
    public boolean isLeaf() {
        final int type=getType();
        return type != MibNode.TYPE_NODE && type != MibNode.TYPE_SEQUENCE_OF_TYPE
            && type != MibNode.TYPE_SEQUENCE && type != MibNode.TYPE_OTHER;
    }

    /**
     * Total number of nodes in this branch of the tree
     */
    public int getSize() {
        // Counts this node plus, recursively, every node below it.
        int nSize = 1;
        
        for (Iterator it = getChildren().iterator(); it.hasNext(); ) {
            nSize += ((MibNode) it.next()).getSize();
        }
        
        return nSize;
    }

    public MibNode getChild(int nSuffix) {
        for (Iterator it = m_children.iterator(); it.hasNext(); ) {
            MibNode child = (MibNode) it.next();
            if (child.getId() == nSuffix)
                return child;
        }
        
        return null;
    }
    
    public MibNode getChild(String name) {
        for (Iterator it = m_children.iterator(); it.hasNext(); ) {
            MibNode child = (MibNode) it.next();
            // Matches either the name or the decimal id, so "3" still finds a child with id 3
            // after it has been renamed.
            if (child.getName().equals(name) ||
                    name.equals(child.getId()+""))
                return child;
        }
        
        return null;
    }
    
    public MibNode getParent() {
        return m_parent;
    }
    
    public Map getMibs() {
        return Collections.unmodifiableMap(m_mibs);
    } 
    
    public String getName() {
        return m_szName;
    }
    
    public String getFullName() {
        MibNode parent=getParent();        
        final String name=getName();
        
        // A node directly under the root returns just its own name; its child "org" becomes
        // "iso.org".
        if (parent != null && parent.getId() != ROOT_ID)
            return parent.getFullName() + '.' + name;
        else
            return name;
    }
    
    public int getId() {
        return m_nId;
    }
    
    public AsnObjectIdentifier getOid() {
        MibNode parent=getParent();
        AsnObjectIdentifier oid;
        
        // A node with no parent, such as the root, gets an empty OID.
        if (parent == null) {
            oid=new AsnObjectIdentifier();
        } else if (parent.getId() != ROOT_ID) {
            // Rebuilds the parent's OID recursively and appends this id; a parent of 1.3 with
            // child id 6 gives {1,3,6}.
            int[] pid=parent.getOid().getOidValue();
            int[] tmpOidValue=new int[pid.length+1];            
            System.arraycopy(pid, 0, tmpOidValue, 0, pid.length);
            tmpOidValue[tmpOidValue.length-1]=getId();
            oid=new AsnObjectIdentifier(tmpOidValue);
        } else {
            oid=new AsnObjectIdentifier(new int[] { getId() });
        }
        
        return oid;
    }

    /**
     * Deterministic order
     */
    public Set getChildren() {
        return Collections.unmodifiableSet(m_children);
    }
    
    public String getDescription() {
        return m_szDescription;
    }
    
    public int getType() {
        return m_nType;
    }
    
    public int getStatus() {
        return m_nStatus;
    }
    
    public boolean isReadable() {
        return m_bReadable;
    }
    
    public boolean isWriteable() {
        return m_bWriteable;
    }

    /**
     * Deterministic order
     */
    public List getIndicies() {
        return Collections.unmodifiableList(m_indicies);
    }
    
    public Map getSymbols() {
        return Collections.unmodifiableMap(m_symbols);
    }

    public Set getConstraints()
    {
        return Collections.unmodifiableSet(m_constraints);
    }
    
    // *************************************************************
    
    /**
     * Finds the node at the given path starting at this node, or returns
     * null if no such node exists. The path consists of node names or numbers
     * separated by periods
     */
    public MibNode findChild(String path) {
        // An empty path returns this node at once and is not cached.
        if (path.length() == 0)
            return this;
        
        synchronized (ROOT_LOOKUP_CACHE) {
            // The C prefix keeps these entries apart from findDescendent's D entries for the same
            // path, and the full name tells the starting nodes apart.
            String str="C"+getFullName()+'.'+path;
            MibNode node=(MibNode)ROOT_LOOKUP_CACHE.get(str);
            
            // containsKey tells a cached null, meaning the path is known not to resolve, apart
            // from a path never looked up.
            if (!ROOT_LOOKUP_CACHE.containsKey(str)) 
            {
                node=findNode(path, false);
                ROOT_LOOKUP_CACHE.put(str, node);
            }
            
            return node;
        }
    }
    
    /**
     * Finds any node with the given (unique) name that is equal to or a
     * descendent of this node (usually a root handle)
     */
    public MibNode findDescendent(String path) {
        if (path.length() == 0)
            return this;
        
        synchronized (ROOT_LOOKUP_CACHE) {
            String str="D"+getFullName()+'.'+path;
            MibNode node=(MibNode)ROOT_LOOKUP_CACHE.get(str);
            
            if (!ROOT_LOOKUP_CACHE.containsKey(str)) {
                node=findNode(path, true);
                ROOT_LOOKUP_CACHE.put(str, node);
            }
            
            return node;
        }
    }
    
    /**
     * @param all true to search all descendants breadth-first for a named
     *                  element, not only the direct children
     */
    private MibNode findNode(String path, boolean all) {
        LinkedList queue=new LinkedList();
        // Everything from the first '[' onward is dropped, so "ifEntry[3]" resolves as "ifEntry".
        int idx=path.indexOf('[');
        if (idx != -1)
            path=path.substring(0, idx);
        
        MibNode node=this;
        while (path.length() > 0) {
            idx=path.indexOf('.');
            String nameOrId;
            
            nameOrId=path;
            if (idx == -1)
                path="";
            else {
                nameOrId=nameOrId.substring(0, idx);
                path=path.substring(idx+1);
            }
            
            queue.clear();
            queue.add(node);
            
            // Find a child of node with name = nameOrId or id = nameOrId
            MibNode child=null;
            // A numeric component is tried first as a direct child id; if it is not a number or no
            // such child exists, the name search below runs.
            try {
                child=node.getChild(Integer.parseInt(nameOrId));
            } catch (NumberFormatException e) {}
            
            // With all false the queue holds only the current node, so only its direct children
            // are checked; with all true, descendants are searched breadth-first, in id order
            // within each level.
            while (queue.size() > 0 && child == null) {
                node=(MibNode)queue.removeFirst();
                for (Iterator it=node.getChildren().iterator(); it.hasNext();){
                    child=(MibNode)it.next();
                    if (child.getName().equals(nameOrId))
                        break;
                    
                    if (all)
                        queue.addLast(child);
                    // Reset so that child is null when the loop ends without a name match, which
                    // ends the path with null.
                    child=null;
                }
            }
            
            if (child == null)
                return null;
            else
                node=child;
        }
        
        return node;
    }

    /**
     * Resolves paths like findNode, without the cache, but stops early at a leaf so any trailing
     * index components are ignored.
     */
    public MibNode findNodeIgnoreIndices(String path, boolean all) {
        LinkedList queue=new LinkedList();
        int idx=path.indexOf('[');
        if (idx != -1)
            path=path.substring(0, idx);
        
        MibNode node=this;
        while (path.length() > 0) {
            idx=path.indexOf('.');
            String nameOrId;
            
            nameOrId=path;
            if (idx == -1)
                path="";
            else {
                nameOrId=nameOrId.substring(0, idx);
                path=path.substring(idx+1);
            }
            
            queue.clear();
            queue.add(node);
            
            // Find a child of node with name = nameOrId or id = nameOrId
            MibNode child=null;
            MibNode start=node;
            try {
                child=node.getChild(Integer.parseInt(nameOrId));
            } catch (NumberFormatException e) {}
            
            while (queue.size() > 0 && child == null) {
            	node=(MibNode)queue.removeFirst();

            	// Reached only when no child matched the component by id; from leaf "ifIndex" with
            	// remaining component "5", the leaf itself is returned instead of null.
            	if (node == start && node.isLeaf())
            		return node;
            	
                for (Iterator it=node.getChildren().iterator(); it.hasNext();){
                    child=(MibNode)it.next();
                    if (child.getName().equals(nameOrId))
                        break;
                    
                    if (all)
                        queue.addLast(child);
                    child=null;
                }
            }
            
            if (child == null)
                return null;
            else
                node=child;
        }
        
        return node;
    }

    /**
     * Deterministic order
     */
    public int compareTo(Object o)
    {
        MibNode node=(MibNode)o;
        // Orders by ascending id; equal ids compare as 0, which the children TreeSet treats as
        // duplicates.
        return getId()-node.getId();
    }
}

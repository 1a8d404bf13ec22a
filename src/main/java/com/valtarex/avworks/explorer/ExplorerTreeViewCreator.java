/*
 * Builds the Explorer's device tree models by filling a caller-supplied root
 * DefaultMutableTreeNode with GspTreeNodeInfo user objects, each tagged with an integer type code
 * and a label. Each public create method first validates its inputs, replaces the root's user
 * object, optionally adds one extra child whose label comes from the shared ResourceManager, and
 * then adds child nodes built from values returned by UnitsDb. The custom-field view adds a second
 * level under each first-level value, and the folders view recurses through UnitsDb folder rows.
 * Labels and value keys come from the STRINGS table, which the static initializer fills before any
 * method runs.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeViewCreator
{
	/**
	 * Shared resource lookup used to fetch the labels of the optional extra nodes; it is set once
	 * in the static initializer.
	 */
	static ResourceManager manager;
	/**
	 * Keys used both for manager label lookups and as GspTreeNodeInfo value keys; methods index it
	 * directly, so entries 0 to 9 must keep their positions.
	 */
	private static final String[] STRINGS;

	/**
	 * Runs once at class load, so every create method can rely on both STRINGS and manager being
	 * set.
	 */
	static
	{
		STRINGS = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
		manager = ResourceManager.getManager(decode(""));
	}

	// Strings are stored masked with a repeating five-value XOR key
	private static String decode(String encoded)
	{
		// Each character is XORed with the key picked by its position modulo 5, so position 7 uses
		// the case 2 key; because XOR undoes itself, applying decode twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 85;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Returns the interned copy, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	/**
	 * Builds a two-level tree: the root takes type 7 with customField1Name, then one type 9 child
	 * per unique field-1 value, each receiving type 11 children for the field-2 values UnitsDb
	 * reports under it. With asTreeNode true and values A and B, the root gets a type 8 child
	 * followed by A and B, and each of A and B first gets a type 10 child labeled with the
	 * resource text, a space and customField2Name.
	 */
	public static void createCustomField1TreeView(
	    DefaultMutableTreeNode treeDataModel,
        String customField1Name,
        String customField2Name,
        boolean asTreeNode)
        throws ExceptionRequestFailed
	{
        // customField2Name is only required when asTreeNode is true, because only then does it
        // appear in the type 10 labels.
        if ((customField1Name == null) || 
            (customField1Name.length() == 0) ||
            (asTreeNode && ((customField2Name == null) || ((customField2Name.length() == 0)))))
        {
            throw new ExceptionRequestFailed();
        }

        GspTreeNodeInfo custom1RootNodeInfo = new GspTreeNodeInfo(7, customField1Name);
        treeDataModel.setUserObject(custom1RootNodeInfo);

        if (asTreeNode)
        {
            GspTreeNodeInfo allDevicesInCustomField1NodeInfo = new GspTreeNodeInfo(8, 
                    manager.getString(STRINGS[4]));
            DefaultMutableTreeNode allDeviceInCustomField1Node = new DefaultMutableTreeNode(allDevicesInCustomField1NodeInfo);
            treeDataModel.add(allDeviceInCustomField1Node);
        }
	    
        // First-level nodes are added directly to the root, after the optional type 8 node.
        String[] uniqueCustomField1Values = UnitsDb.getUniqueCustomField1Values();
        for (int i = 0; i < uniqueCustomField1Values.length; i++)
        {
            GspTreeNodeInfo custom1NodeInfo = new GspTreeNodeInfo(9, uniqueCustomField1Values[i]);
            treeDataModel.add(new DefaultMutableTreeNode(custom1NodeInfo));               
        }
      
        // go through tree and fill formal custom 1 fields
        for (Enumeration enumeration = treeDataModel.breadthFirstEnumeration(); 
            enumeration.hasMoreElements(); )
        {
            // Every reached node other than the root is checked, and only type 9 nodes get
            // children, so the type 8 node and the newly added nodes are left as they are.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            if (node.isRoot())
            {
                continue;
            }
            Object userObject = node.getUserObject();
            if (userObject == null || !(userObject instanceof GspTreeNodeInfo))
            {
                continue;
            }

            GspTreeNodeInfo gspTreeNodeInfo = (GspTreeNodeInfo) userObject;
            if (gspTreeNodeInfo.getType() == 9)
            { 
                if (asTreeNode)
                {
                    GspTreeNodeInfo allDevicesInCustomField2NodeInfo = new GspTreeNodeInfo(10,
                    										manager.getString(STRINGS[3]) +
                    										" " + customField2Name);  
                    // Stores the parent field-1 value under STRINGS[2] so the type 10 node keeps
                    // the value it belongs to.
                    allDevicesInCustomField2NodeInfo.putValue(STRINGS[2], gspTreeNodeInfo.getName());
                    DefaultMutableTreeNode allDevicesInCustomField2Node = new DefaultMutableTreeNode(allDevicesInCustomField2NodeInfo);              
                    node.add(allDevicesInCustomField2Node);                               
                }

                // Insert the instances in here    
                String[] uniqueCustomField2Values = UnitsDb.getUniqueCustomField2Values(gspTreeNodeInfo.getName());  
                // Field-2 values are queried per field-1 name, so each type 9 node gets only its
                // own values; an empty array leaves just the optional type 10 node.
                for (int j = 0; j < uniqueCustomField2Values.length; j++)
                {
                    GspTreeNodeInfo custom2NodeInfo = new GspTreeNodeInfo(11, uniqueCustomField2Values[j]);
                    // Each type 11 node records its parent's field-1 value under STRINGS[1].
                    custom2NodeInfo.putValue(STRINGS[1], gspTreeNodeInfo.getName());
                    node.add(new DefaultMutableTreeNode(custom2NodeInfo)); 
                }
            }                                   	                                                                         	            
        }
	}

	/**
	 * Labels the root as type 12 and fills it with the whole folder hierarchy from UnitsDb, with
	 * an optional type 13 node as the first child when asTreeNode is true.
	 */
	public static void createFoldersTreeView(
			DefaultMutableTreeNode treeDataModel, boolean asTreeNode) 
        throws ExceptionRequestFailed
	{
		if (treeDataModel == null)
			throw(new ExceptionRequestFailed());

		GspTreeNodeInfo rootNodeInfo = new GspTreeNodeInfo(
						12, 
						manager.getString(STRINGS[9]));
		rootNodeInfo.putValue(STRINGS[8], "");
		treeDataModel.setUserObject(rootNodeInfo);

		if (asTreeNode) 
		{
			GspTreeNodeInfo folderDevice = new GspTreeNodeInfo(13,
															 manager.getString(STRINGS[7]));
			treeDataModel.add(new DefaultMutableTreeNode(folderDevice));
		}

		// The recursion in the helper starts from the top-level rows returned here.
		String[][] childrenInfo = UnitsDb.getChildFoldersOfParent("");
		ExplorerTreeViewCreator.createChildrenFolderNodes(treeDataModel, childrenInfo);		
	}

	/**
	 * Adds one type 14 node per row, where column 0 is the label and column 1 is stored under
	 * STRINGS[0] and passed back to UnitsDb as the parent of the next level, so each row needs at
	 * least two entries. Recursion is depth-first: a folder's whole subtree is built before its
	 * next sibling, and nesting depth sets the call depth.
	 */
	private static void createChildrenFolderNodes(
			DefaultMutableTreeNode parentNode, 
			String[][] children)
        throws ExceptionRequestFailed
	{
		for (int i = 0; i < children.length; i++) 
		{
			GspTreeNodeInfo nodeInfo = new GspTreeNodeInfo(14, children[i][0]);
			nodeInfo.putValue(STRINGS[0], children[i][1]);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeInfo);
			parentNode.add(node);
			createChildrenFolderNodes(node, UnitsDb.getChildFoldersOfParent(children[i][1]));
		}
	}

	/**
	 * Sets the root to type 1 with the given name, optionally adds a type 2 node whose label is
	 * the resource text, a space and the root name, then adds one type 3 node per unique appliance
	 * type.
	 */
	public static void createAppliancesTreeView(
			DefaultMutableTreeNode treeDataModel, 
			String AppliancesRootNodeName, 
			boolean insertFormalFolders) 
        throws ExceptionRequestFailed
	{
		if (treeDataModel == null || AppliancesRootNodeName == null || AppliancesRootNodeName.length() == 0)
			throw(new ExceptionRequestFailed());

		GspTreeNodeInfo appliancesNodeInfo = new GspTreeNodeInfo(1, AppliancesRootNodeName);

		treeDataModel.setUserObject(appliancesNodeInfo);

		if (insertFormalFolders)
		{
			GspTreeNodeInfo appliancesNodeDeviceInfo = new GspTreeNodeInfo(2,
										manager.getString(STRINGS[6]) +
										" " + AppliancesRootNodeName);	
			DefaultMutableTreeNode applianceNodeDevice = new DefaultMutableTreeNode(appliancesNodeDeviceInfo);
			treeDataModel.add(applianceNodeDevice);	
		}
	
		// Type 3 nodes follow the optional type 2 node, in the order UnitsDb returns them.
		String[] applianceNodesInfo = UnitsDb.getUniqueApplianceTypes();
		for (int i = 0; i < applianceNodesInfo.length; i++)
		{
			GspTreeNodeInfo applianceInfo = new GspTreeNodeInfo(3, applianceNodesInfo[i]);
			DefaultMutableTreeNode applianceNode = new DefaultMutableTreeNode(applianceInfo);		
			treeDataModel.add(applianceNode);               
		}		
	}

	/**
	 * Same shape as the appliances view, using types 4, 5 and 6 and UnitsDb's unique server types.
	 */
	public static void createServersTreeView(
			DefaultMutableTreeNode treeDataModel, 
			String ServersRootNodeName, 
			boolean insertFormalFolders) 
        throws ExceptionRequestFailed
	{
		// Rejects a null model or an empty root name before the root's user object is touched.
		if (treeDataModel == null || ServersRootNodeName == null || ServersRootNodeName.length() == 0)
			throw(new ExceptionRequestFailed());

		GspTreeNodeInfo ServersNodeInfo = new GspTreeNodeInfo(4, ServersRootNodeName);
				
		treeDataModel.setUserObject(ServersNodeInfo);

		if (insertFormalFolders)
		{
			GspTreeNodeInfo ServersNodeDeviceInfo = new GspTreeNodeInfo(5,
										manager.getString(STRINGS[5]) +
										" " + ServersRootNodeName);	
			DefaultMutableTreeNode serverNodeDevice = new DefaultMutableTreeNode(ServersNodeDeviceInfo);
			treeDataModel.add(serverNodeDevice);		
		}
	
		String[] serverNodesInfo = UnitsDb.getUniqueServerTypes();
		for (int i = 0; i < serverNodesInfo.length; i++)
		{
			GspTreeNodeInfo serverInfo = new GspTreeNodeInfo(6, serverNodesInfo[i]);
			DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode(serverInfo);		
			treeDataModel.add(serverNode);               
		}		
	}
	
}

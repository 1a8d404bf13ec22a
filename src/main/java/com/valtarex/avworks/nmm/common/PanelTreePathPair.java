package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

import javax.swing.tree.TreePath;

/**
 * PanelTreePathPair is used to encapsulate a panel and its TreePath.
 */
public class PanelTreePathPair
{
    InterfaceAmpPanel panel; // the panel

    TreePath treePath; // TreePath leading to panel
    
    PanelTreePathPair( InterfaceAmpPanel panel, TreePath treePath )
    {
        this.panel = panel;
        this.treePath = treePath;
    }
    
    public InterfaceAmpPanel getPanel()
    {
        return panel;
    }
    
    TreePath getTreePath()
    {
        return treePath;
    }

}

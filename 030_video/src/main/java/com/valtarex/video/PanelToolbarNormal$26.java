/*
 * Rebuilds the macros popup menu every time it is about to open, so it always reflects the current
 * persistent session data. It first lists the macros of the selected macro group, then adds a
 * separator and one submenu: either the macro groups as radio items or the two configure items,
 * depending on whether the macro menu is hidden. Every item gets the toolbar's shared macro action
 * listener, which tells macros, groups and configure commands apart by the item's action command.
 * The base listener then runs last to mark the menu as down and request focus.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuEvent;

/*
 * Menu listener. Fills in the macros popup menu when it opens.
 */

class PanelToolbarNormal$26 extends PanelToolbarNormal$ToolbarPopupMenuListener{

    /**
     * The toolbar is kept in a separate field because the base class keeps its own reference
     * private.
     */
    PanelToolbarNormal$26(PanelToolbarNormal toolbar) {
super(toolbar);
toolbar2 = toolbar;
}

    /**
     * {@inheritDoc}
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Fills-in all the items on the macros menu dynamically.
        JPopupMenu popupMenu = (JPopupMenu)e.getSource();
        
        // Clears the items from the previous opening; without this, each opening would append a
        // second copy of the menu.
        popupMenu.removeAll();
        
        KeyboardMacroGroup selectedMacroGroup;
        KeyboardMacro macro;
        ApplianceSessionInfo persistentDataRef = toolbar2.viewer.getPersistentDataReference();
        
        // When no group is selected, no macro items are added and the menu starts with the
        // separator.
        selectedMacroGroup = persistentDataRef.getSelectedMacroGroup();
        
        if (selectedMacroGroup != null)
        {
            PanelToolbarNormal$MenuItemToolbar menuItem = null;
            
            ApplianceSessionInfo sessionInfo = toolbar2.viewer.getPersistentDataReference();
            
            // Fills the menu:
            for (int nCnt = 0; nCnt < selectedMacroGroup.size(); nCnt++)
            {
                // The group holds macro IDs, and each ID is resolved through the session info; an
                // ID with no matching macro yields null and is only logged.
                macro = sessionInfo.getMacro(selectedMacroGroup.getMacroInGroup(nCnt));
                
                if (macro != null)
                {
                    // A non-negative icon index selects a toolbar icon by index, while a negative
                    // one falls back to the clear.gif image for both icons.
                    if (macro.getIconIndex() >= 0)
                    {
                        menuItem = new PanelToolbarNormal$MenuItemToolbar(toolbar2,
                            macro.getName(),
                            macro.getIconIndex(),
                            macro.getIconIndex(),
                            "",
                            null);
                    }
                    else
                    {
                        menuItem = new PanelToolbarNormal$MenuItemToolbar(toolbar2,
                            macro.getName(),
                            new ImageIcon(JFrameViewer.class
                                .getResource("images/clear.gif")),
                            new ImageIcon(JFrameViewer.class
                                .getResource("images/clear.gif")),
                            "",
                            null);
                    }
                    menuItem.addActionListener(PanelToolbarNormal.getMenuMacroActionListener(toolbar2));
                    // The macro ID becomes the action command, so the listener can look the macro
                    // up with getMacro and send its keystrokes.
                    menuItem.setActionCommand(macro.getID());
                    // Macro items stay disabled on stealth or passive connections, the same rule
                    // the base listener applies to the send keys item.
                    if (toolbar2.viewer.isStealthConnection() || toolbar2.viewer.isPassiveConnection())
                    {
                        menuItem.setEnabled(false);
                    }
                    else
                    {
                        menuItem.setEnabled(true);
                    }
                    
                    popupMenu.add(menuItem);
                }
                else
                {
                    Trace.logInfo("VideoViewerTrace", "keyboard macro null, macro group=" +
                        selectedMacroGroup.getName() + " nCnt=" + nCnt + " ID=" +
                        selectedMacroGroup.getMacroIDs()[nCnt]);
                }
            }
        }
        
        // The separator is added even when no macro items were added above.
        popupMenu.addSeparator();
        
        // With the menu not hidden, the listener's matching branch compares the command to group
        // names, ignoring case, and stores the chosen group as selected.
        if (!PanelToolbarNormal.isMacroMenuHidden(toolbar2))
        {
            JMenu subMenu = new JMenu(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Display_On_Menu"));
            subMenu.setBackground(Color.white);
            
            // The same getMacroGroups(true, true) call is used by the listener, so the names
            // offered here are the ones it matches against.
            KeyboardMacroGroup[] macroGroups = persistentDataRef.getMacroGroups(true, true);
            KeyboardMacroGroup curSelectedGroup = persistentDataRef.getSelectedMacroGroup();
            
            for (int nCnt = 0; nCnt < macroGroups.length; nCnt++)
            {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(macroGroups[nCnt].getName());
                item.setBackground(Color.white);
                item.addActionListener(PanelToolbarNormal.getMenuMacroActionListener(toolbar2));
                item.setActionCommand(macroGroups[nCnt].getName());
                subMenu.add(item);
                
                // The current group is matched by name, ignoring case, so a group named "Default"
                // is marked when the selected group is "default".
                if (curSelectedGroup != null
                    && macroGroups[nCnt].getName().equalsIgnoreCase(curSelectedGroup.getName()))
                {
                    item.setSelected(true);
                }
            }
            
            popupMenu.add(subMenu);
        }
        else
        {
            // In hidden mode, each configure item's action command equals its localized label,
            // which the listener compares to the same resource strings to open the matching
            // dialog.
            JMenu subMenu = new JMenu(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Configure"));
            subMenu.setBackground(Color.white);
            
            JMenuItem item = new JMenuItem(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Configure_Macros"));
            item.setIcon(PanelToolbarNormal.getToolbarIcons(toolbar2).getIcon(6));
            item.setBackground(Color.white);
            item.addActionListener(PanelToolbarNormal.getMenuMacroActionListener(toolbar2));
            item.setActionCommand(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Configure_Macros"));
            subMenu.add(item);
            
            item = new JMenuItem(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Configure_Macro_Groups"));
            item.setIcon(PanelToolbarNormal.getToolbarIcons(toolbar2).getIcon(7));
            item.setBackground(Color.white);
            item.addActionListener(PanelToolbarNormal.getMenuMacroActionListener(toolbar2));
            item.setActionCommand(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Configure_Macro_Groups"));
            subMenu.add(item);
            
            popupMenu.add(subMenu);
        }
        
        // Called last so the base class sets the menu-down state and requests focus only after the
        // items are built.
        super.popupMenuWillBecomeVisible(e);
    }

    private final PanelToolbarNormal toolbar2;
}

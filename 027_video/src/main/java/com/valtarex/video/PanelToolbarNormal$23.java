/*
 * Rebuilds the toolbar's macro popup each time it is about to open, listing the selected group's
 * macros and then either a group-selection submenu or a macro edit submenu. Data comes from the
 * session's persistent info: the selected group's macro IDs are resolved to macros, and each item
 * reports to the panel's shared action listener with an action command that identifies it (a macro
 * ID, a group name or a localized string). Whether the macro edit menu is enabled on the panel
 * decides which submenu comes last.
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

/**
 * Creates the macros menu (when it becomes visible) and fills in each macro group to it
 */
class PanelToolbarNormal$23 extends PanelToolbarNormal$ToolbarPopupMenuListener
{
    /**
     * Enclosing toolbar panel, also passed to the superclass; the session, action listener,
     * messages and resources used to build items are all reached through it.
     */
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a reference to the enclosing toolbar panel
     */
    PanelToolbarNormal$23(PanelToolbarNormal p)
    {
        super(p);
        panel = p;
    }

    /**
     * Called when the menu is made visible - add all the macros in the current group to this menu
     * along with either the options for selecting the macro group or the macro edit options
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        JPopupMenu mnu = (JPopupMenu) e.getSource();
        // Clears the items from the previous opening, otherwise each display would append another
        // copy of the macro list and submenu.
        mnu.removeAll();

        ApplianceSessionInfo info = panel.session.getPersistentDataReference();

        // Add all the macros in the active group to the popup menu
        KeyboardMacroGroup group = info.getSelectedMacroGroup();
        // With no selected group the macro list is skipped, but the separator and the trailing
        // submenu are still added.
        if(group != null)
        {
            KeyboardMacro macro;
            for(int i = 0; i < group.size(); i++)
            {
                // The group holds macro IDs by position; an ID that resolves to no macro gives
                // null and is logged instead of shown.
                macro = info.getMacro(group.getMacroInGroup(i));
                if(macro != null)
                {
                    // If the macro has an icon index then use it, else use the icon resources
                    PanelToolbarNormal$MenuItemToolbar mnuItem;
                    // A non-negative icon index supplies the indexed icon for both icon slots; a
                    // negative one falls back to images loaded as class resources, with the
                    // resource class looked up once and cached in a static field.
                    if(macro.getIconIndex() >= 0)
                    {
                        mnuItem = new PanelToolbarNormal$MenuItemToolbar(panel, macro.getName(), macro.getIconIndex(), macro.getIconIndex(), "", null);
                    }
                    else
                    {
                        mnuItem = new PanelToolbarNormal$MenuItemToolbar(panel, macro.getName(),
                                new ImageIcon(((PanelToolbarNormal.iconClass == null ? (PanelToolbarNormal.iconClass = PanelToolbarNormal.classForName(decodeText(""))) : PanelToolbarNormal.iconClass)).getResource(decodeText(""))),
                                new ImageIcon(((PanelToolbarNormal.iconClass == null ? (PanelToolbarNormal.iconClass = PanelToolbarNormal.classForName(decodeText(""))) : PanelToolbarNormal.iconClass)).getResource(decodeText(""))), "", null);
                    }

                    mnuItem.addActionListener(PanelToolbarNormal.getActionListener(panel));
                    // The macro ID as action command lets the one shared listener tell which macro
                    // was chosen.
                    mnuItem.setActionCommand(macro.getID());
                    // Macros are listed in every case but can be run only when the connection is
                    // neither stealth nor passive.
                    mnuItem.setEnabled(!panel.session.isStealthConnection() && !panel.session.isPassiveConnection());

                    mnu.add(mnuItem);
                }
                else
                {
                    // Logs the group name, the position in the group and the stored ID, so an
                    // unresolved entry can be traced.
                    Trace.logInfo(decodeText(""), decodeText("")
                            + group.getName() + decodeText("") + i + decodeText("") + group.getMacroIDs()[i]);
                }
            }
        }

        mnu.addSeparator();

        // Either offer the macro group selection or the macro edit options
        if(!PanelToolbarNormal.isMacroEditMenuEnabled(panel))
        {
            JMenu mnuGroup = new JMenu(PanelToolbarNormal.messages.getString(decodeText("")));
            mnuGroup.setBackground(Color.white);

            KeyboardMacroGroup[] groups = info.getMacroGroups(true, true);
            KeyboardMacroGroup selectedGroup = info.getSelectedMacroGroup();

            for(int i = 0; i < groups.length; i++)
            {
                JRadioButtonMenuItem mnuItem = new JRadioButtonMenuItem(groups[i].getName());
                mnuItem.setBackground(Color.white);
                mnuItem.addActionListener(PanelToolbarNormal.getActionListener(panel));
                mnuItem.setActionCommand(groups[i].getName());
                mnuGroup.add(mnuItem);

                // The current group is marked by a case-insensitive name match; with no selected
                // group no item is marked.
                if(selectedGroup != null && groups[i].getName().equalsIgnoreCase(selectedGroup.getName()))
                {
                    mnuItem.setSelected(true);
                }
            }
            mnu.add(mnuGroup);
        }
        else
        {
            // Add the edit keyboard macro options
            JMenu mnuEdit = new JMenu(PanelToolbarNormal.messages.getString(decodeText("")));
            mnuEdit.setBackground(Color.white);
            JMenuItem mnuItem = new JMenuItem(PanelToolbarNormal.messages.getString(decodeText("")));

            mnuItem.setIcon(PanelToolbarNormal.getResourceManager(panel).getIcon(6));
            mnuItem.setBackground(Color.white);
            mnuItem.addActionListener(PanelToolbarNormal.getActionListener(panel));
            mnuItem.setActionCommand(PanelToolbarNormal.messages.getString(decodeText("")));
            mnuEdit.add(mnuItem);

            mnuItem = new JMenuItem(PanelToolbarNormal.messages.getString(decodeText("")));
            mnuItem.setIcon(PanelToolbarNormal.getResourceManager(panel).getIcon(7));
            mnuItem.setBackground(Color.white);
            mnuItem.addActionListener(PanelToolbarNormal.getActionListener(panel));
            mnuItem.setActionCommand(PanelToolbarNormal.messages.getString(decodeText("")));
            mnuEdit.add(mnuItem);

            mnu.add(mnuEdit);
        }

        // Called last so the base listener's handling runs on the fully rebuilt menu.
        super.popupMenuWillBecomeVisible(e);
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        // Each character is XORed with a key chosen by its position modulo 5, e.g. index 7 gives 7
        // % 5 = 2 and key 108; because XOR undoes itself, the same routine encodes and decodes.
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 6;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}

/*
 * Rebuilds the keyboard macro popup from the session's persistent data each time it is about to
 * appear, so it matches the active macro group and the current access rights.
 * popupMenuWillBecomeVisible clears the menu, adds a ToolbarButton for each macro of the active
 * group that resolves, then a separator, a macro-group submenu when isVideoMenuShown is false and
 * a video submenu when it is true. All items share the toolbar's menu action listener and are told
 * apart by action command: the macro ID for macro buttons and the group name for group items.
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
 * Fills the keyboard macro popup menu each time it is about to be shown.
 */
final class MacroMenuPopupListener extends ToolbarPopupListener
{
    /**
     * The same object handed to the superclass, kept with its concrete type so the session and
     * PanelToolbarNormal's static helpers can be reached.
     */
    final PanelToolbarNormal toolbar2;
    private static final String[] encodedStrings = { charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ), charsToString(stringToChars("") ) };

    MacroMenuPopupListener(PanelToolbarNormal toolbar)
    {
        super(toolbar);
        toolbar2 = toolbar;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        int l = ApplianceSession.flag;
        JPopupMenu menu = (JPopupMenu) e.getSource();
        // Items from the previous showing are dropped first; without this each showing would
        // append another copy of every entry.
        menu.removeAll();

        ApplianceSessionInfo sinfo = toolbar2.m_applianceSession.getPersistentDataReference();
        ToolbarButton button = null;
        // A null active group skips the macro buttons, leaving the separator as the first item.
        KeyboardMacroGroup group = sinfo.getActiveMacroGroup();

        if (group != null)
        {
            ApplianceSessionInfo session_info = toolbar2.m_applianceSession.getPersistentDataReference();

            for (int i = 0; i < group.size(); i++)
            {
                // The group holds macro IDs, each resolved against the session; an ID without a
                // macro yields null and is logged below instead of becoming a button.
                KeyboardMacro macro = session_info.getMacro(group.getMacroInGroup(i));
                if (macro != null)
                {
                    String temp = "";
                    // Unnumbered mode labels the button with the macro name and uses the macro's
                    // icon index when it is zero or more, otherwise two image resources loaded
                    // relative to JFrameViewer.
                    if (!PanelToolbarNormal.isMacroListNumbered(toolbar2))
                    {
                        if(macro.getIconIndex() >= 0)
                        {
                            button = new ToolbarButton(toolbar2, macro.getName(), macro.getIconIndex(), macro.getIconIndex(), temp, null);
                        }
                        else
                        {
                            button = new ToolbarButton(toolbar2, macro.getName(), new ImageIcon(JFrameViewer.class.getResource(encodedStrings[11])), new ImageIcon(JFrameViewer.class.getResource(encodedStrings[7])), temp, null);
                        }
                    }
                    else
                    {
                        // Numbered mode prefixes the name with one key character: indexes 0 to 9
                        // give '0' to '9' through i + 48, and 10 onward give 'A', 'B' and so on
                        // through i - 10 + 65, so i = 12 gives 'C'.
                        char ac[] = new char[1];
                        if(i<10)
                        {
                            ac[0] = (char)(i + 48);
                            if(l!=0)
                            ac[0] = (char)(i - 10 + 65);
                        } else
                        {
                            ac[0] = (char)(i - 10 + 65);
                        }
                        temp = new String(ac);
                        button = new ToolbarButton(toolbar2, temp + encodedStrings[10] + macro.getName(), new ImageIcon(JFrameViewer.class.getResource(encodedStrings[5])), new ImageIcon(JFrameViewer.class.getResource(encodedStrings[13])), temp, null);
                    }

                    // The action command carries the macro ID, which is how the shared listener
                    // knows which macro was chosen.
                    button.addActionListener(PanelToolbarNormal.getMenuActionListener(toolbar2));
                    button.setActionCommand(macro.getID());
                    // Disabled whenever the session is a stealth or a passive connection; either
                    // one is enough.
                    button.setEnabled(!toolbar2.m_applianceSession.isStealthConnection() && !toolbar2.m_applianceSession.isPassiveConnection());
                    menu.add(button);
                }
                else
                {
                    // The log records the group name, the position in the group and the unresolved
                    // macro ID; the loop then goes on to the next entry.
                    Trace.logInfo(encodedStrings[4], encodedStrings[8] + group.getName() + encodedStrings[12] + i + encodedStrings[6]
                                  + group.getMacroIDs()[i]);
                }
                if(l!=0)
                    break;
            }
        }

        menu.addSeparator();

        if(!PanelToolbarNormal.isVideoMenuShown(toolbar2))
        {
            JMenu tempMenu = new JMenu(PanelToolbarNormal.RES.getString(encodedStrings[0]));
            tempMenu.setBackground(Color.white);
            KeyboardMacroGroup[] groups = sinfo.getMacroGroups(true, true);
            KeyboardMacroGroup current_group = sinfo.getActiveMacroGroup();

            for(int j = 0; j < groups.length; j++)
            {
                JRadioButtonMenuItem group_menu = new JRadioButtonMenuItem(groups[j].getName());
                group_menu.setBackground(Color.white);
                group_menu.addActionListener(PanelToolbarNormal.getMenuActionListener(toolbar2));
                group_menu.setActionCommand(groups[j].getName());
                tempMenu.add(group_menu);
                // The radio mark is set only here, by a case-insensitive name match with the
                // active group; because the menu is rebuilt on every showing, the mark follows the
                // active group.
                if(current_group != null && groups[j].getName().equalsIgnoreCase(current_group.getName()))
                group_menu.setSelected(true);
                if(l!=0)
                    break;
            }

            // Without menu access the submenu is still added, but disabled, with the disabled
            // image as icon and another tooltip.
            if(sinfo.isMenuAccessAllowed())
                tempMenu.setToolTipText(PanelToolbarNormal.RES.getString(encodedStrings[17]));
            else
            {
                tempMenu.setIcon(new ImageIcon(PanelToolbarNormal.getDisabledImage(toolbar2)));
                tempMenu.setEnabled(false);
                tempMenu.setToolTipText(PanelToolbarNormal.RES.getString(encodedStrings[16]));
                if((l!=0))
                tempMenu.setToolTipText(PanelToolbarNormal.RES.getString(encodedStrings[17]));
            }

            menu.add(tempMenu);
            // When ApplianceSession.flag was zero at the start, the method ends here after calling
            // the parent handler, so no video submenu follows the group submenu.
            if (l==0)
            {
                super.popupMenuWillBecomeVisible(e);
                return;
            }
        }

        // The video submenu has two items, each with a fixed icon from Icons and an action command
        // read through PanelToolbarNormal.RES, so the listener matches them on resource text.
        JMenu videoMenu = new JMenu(PanelToolbarNormal.RES.getString(encodedStrings[1]));
        videoMenu.setBackground(Color.white);

        JMenuItem forceVideo = new JMenuItem(PanelToolbarNormal.RES.getString(encodedStrings[9]));
        forceVideo.setIcon(Icons.getIcon(6));
        forceVideo.setBackground(Color.white);
        forceVideo.addActionListener(PanelToolbarNormal.getMenuActionListener(toolbar2));
        forceVideo.setActionCommand(PanelToolbarNormal.RES.getString(encodedStrings[3]));
        videoMenu.add(forceVideo);

        JMenuItem refreshVideo = new JMenuItem(PanelToolbarNormal.RES.getString(encodedStrings[14]));
        refreshVideo.setIcon(Icons.getIcon(7));
        refreshVideo.setBackground(Color.white);
        refreshVideo.addActionListener(PanelToolbarNormal.getMenuActionListener(toolbar2));
        refreshVideo.setActionCommand(PanelToolbarNormal.RES.getString(encodedStrings[15]));
        videoMenu.add(refreshVideo);

        // Same access rule as the group submenu: with access the tooltip is empty, otherwise the
        // submenu is disabled with the disabled image.
        if(sinfo.isMenuAccessAllowed())
            videoMenu.setToolTipText("");
        else
        {
            videoMenu.setIcon(new ImageIcon(PanelToolbarNormal.getDisabledImage(toolbar2)));
            videoMenu.setEnabled(false);
            videoMenu.setToolTipText(PanelToolbarNormal.RES.getString(encodedStrings[2]));
        if((l!=0))
                videoMenu.setToolTipText("");
        }

        menu.add(videoMenu);
        super.popupMenuWillBecomeVisible(e);
    }

    /**
     * Turns the string into a char array; one shorter than two chars first has its first char
     * XOR-ed with 15.
     */
    private static char[] stringToChars( String s )
    {
        char[] t = s.toCharArray();
        if( t.length < 2 )
        {
            t[ 0 ] = ( char )( t[ 0 ] ^ 15 );
        }
        return t;
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5 and returns the
     * interned string; the array passed in is changed.
     */
    private static String charsToString( char[] c )
    {
        char[] s = c;
        int l = s.length;
        for( int i = 0; i < l ; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    s[ i ] = ( char )( s[ i ] ^ 29 );
                    break;
                case 1:
                    s[ i ] = ( char )( s[ i ] ^ 123 );
                    break;
                case 2:
                    s[ i ] = ( char )( s[ i ] ^ 51 );
                    break;
                case 3:
                    s[ i ] = ( char )( s[ i ] ^ 111 );
                    break;
                default:
                    s[ i ] = ( char )( s[ i ] ^ 15 );
                    break;
            }
        }
        return new String( s ).intern();
    }
}

/*
 * Builds a toolbar for the thumbnail frame that carries only pop-up menu buttons. createMenus lays
 * out four buttons from left to right (default, thumbnails, frame and help) and wires their items
 * to the numbered listener classes, which reach this object's private fields through the static
 * access methods. The thumbnails menu starts empty, and createThumbnailsMenu fills it with one
 * submenu per title, using the server name as each item's action command. The three per-title
 * handlers use that command to find the matching title, and createMenus must run before
 * createThumbnailsMenu.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class PanelToolbarThumbnail extends PanelToolbar
{
	/**
	 * Shared with the listener classes in this package, which look up their menu texts here; the
	 * bundle name goes through decode like the keys below.
	 */
	static ResourceManager resourceManager2 =
			ResourceManager.getManager(decode(""));

    /**
     * When null or empty, the help item is left out of the help menu; PanelToolbarThumbnail$12
     * passes this value to Help.launchHelp.
     */
    private String label;
    private JFrameThumbnail frame;
    /**
     * Per-server thumbnail titles; their server names are the action commands that lead menu items
     * back to an entry.
     */
    private JPanelApplianceThumbnailTitle[] titles;
    /**
     * Set in createMenus and refilled by createThumbnailsMenu; it is null until createMenus has
     * run.
     */
    private JPopupMenu thumbnailsMenu;
    /**
     * Value given at construction; only the value 1 adds the credentials item to each server
     * submenu. It is separate from the frame's getThumbnailSize, which the size submenu reads.
     */
    private int thumbnailSize = 0;

	public PanelToolbarThumbnail(
        int locX,
        int locY,
        int Size,
        JFrameThumbnail frame,
        JPanelApplianceThumbnailTitle[] titles,
        String label,
        boolean vertical,
        boolean alwaysShowToolbar,
        int buttonsEnd, int thumbnailSize)
	{
		// The fields below are assigned only after the super call returns.
		super(locX, locY, Size, frame, 0, null, vertical, alwaysShowToolbar, buttonsEnd);
        this.label = label;
        this.frame = frame;
        this.titles = titles;
        this.thumbnailSize = thumbnailSize;
	}

	/**
	 * Builds four menu buttons starting at x and returns the x just past the last one. Each of the
	 * first three advances buttonX by its width plus 5, and the last by its width plus 10: with x
	 * = 10 and every button 40 wide, the buttons sit at 10, 55, 100 and 145, and the method
	 * returns 195.
	 */
	@Override
	protected int createMenus(PanelToolbar$PanelMenuButtons panelMenuButtons, int x, Graphics g)
	{
		int buttonX = x;
		// default menu button
		JPopupMenu menuDefault = new JPopupMenu();
        // Each of the four popups gets a ToolbarPopupMenuListener; the thumbnails and frame menus
        // also get a second, menu-specific listener.
        menuDefault.addPopupMenuListener(new PanelToolbarThumbnail$ToolbarPopupMenuListener(this));
		JMenuItem menuItemClose = new JMenuItem(resourceManager2.getString(decode("")));  //$NON-NLS-1$
        // Only the first character of a mnemonic string is used, and a null or empty string leaves
        // the item without one; the same check repeats for each item below.
        String mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			menuItemClose.setMnemonic(mnemonic.charAt(0));
		}
		menuItemClose.setBackground(Color.white);
        menuItemClose.addActionListener(new PanelToolbarThumbnail$1(this));
		menuDefault.add(menuItemClose);
        PanelToolbar$MenuButton panelMenuButton = new PanelToolbar$MenuButton(this, panelMenuButtons, resourceManager2.getString(decode("")), x, menuDefault);  //$NON-NLS-1$
        buttonX = buttonX + panelMenuButton.getBounds().width + 5;

		// thumbnails menu button
        thumbnailsMenu = new JPopupMenu();
        // The popup is kept in a field and left empty here; its items come only from
        // createThumbnailsMenu.
        thumbnailsMenu.addPopupMenuListener(new PanelToolbarThumbnail$ToolbarPopupMenuListener(this));
        thumbnailsMenu.addPopupMenuListener(new PanelToolbarThumbnail$2(this));
		panelMenuButton = new PanelToolbar$MenuButton(this, panelMenuButtons,
			resourceManager2.getString(decode("")), //$NON-NLS-1$
			buttonX, thumbnailsMenu);
        buttonX = buttonX + panelMenuButton.getBounds().width + 5;
		// frame menu button
		JPopupMenu menuFrame = new JPopupMenu();
        menuFrame.addPopupMenuListener(new PanelToolbarThumbnail$ToolbarPopupMenuListener(this));
        // PanelToolbarThumbnail$3 re-reads the pause state each time this menu opens, because
        // PanelToolbarThumbnail$5 toggles the frame's flag rather than the check box.
        menuFrame.addPopupMenuListener(new PanelToolbarThumbnail$3(this));
		JMenuItem menuItemFull = new JMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			menuItemFull.setMnemonic(mnemonic.charAt(0));
		}
		menuItemFull.setBackground(Color.white);
        menuItemFull.addActionListener(new PanelToolbarThumbnail$4(this));
		menuFrame.add(menuItemFull);
		JCheckBoxMenuItem jCheckBoxMenuItemPauseScan = new JCheckBoxMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			jCheckBoxMenuItemPauseScan.setMnemonic(mnemonic.charAt(0));
		}
		jCheckBoxMenuItemPauseScan.setBackground(Color.white);
		jCheckBoxMenuItemPauseScan.addActionListener(new PanelToolbarThumbnail$5(this));
		menuFrame.add(jCheckBoxMenuItemPauseScan);
		JMenu jMenuThumbSize = new JMenu(resourceManager2.getString(decode("")));   //$NON-NLS-1$
		jMenuThumbSize.setBackground(Color.white);
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			jMenuThumbSize.setMnemonic(mnemonic.charAt(0));
		}
		// PanelToolbarThumbnail$6 reselects the current size from the frame each time this submenu
		// opens; the four radio items share no ButtonGroup, so that listener is what leaves a
		// single one marked.
		jMenuThumbSize.addMenuListener(new PanelToolbarThumbnail$6(this));
		JRadioButtonMenuItem jMenuItemSmall = new JRadioButtonMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			jMenuItemSmall.setMnemonic(mnemonic.charAt(0));
		}
		jMenuItemSmall.setBackground(Color.white);
		jMenuItemSmall.addActionListener(new PanelToolbarThumbnail$7(this));
		jMenuThumbSize.add(jMenuItemSmall);
		JRadioButtonMenuItem jMenuItemMedium = new JRadioButtonMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			jMenuItemMedium.setMnemonic(mnemonic.charAt(0));
		}
		jMenuItemMedium.setBackground(Color.white);
		jMenuItemMedium.addActionListener(new PanelToolbarThumbnail$8(this));
		jMenuThumbSize.add(jMenuItemMedium);
		JRadioButtonMenuItem jMenuItemLarge = new JRadioButtonMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			jMenuItemLarge.setMnemonic(mnemonic.charAt(0));
		}
		jMenuItemLarge.setBackground(Color.white);
		jMenuItemLarge.addActionListener(new PanelToolbarThumbnail$9(this));
		jMenuThumbSize.add(jMenuItemLarge);
		JRadioButtonMenuItem jMenuItemExtraLarge = new JRadioButtonMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));  //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			jMenuItemExtraLarge.setMnemonic(mnemonic.charAt(0));
		}
		jMenuItemExtraLarge.setBackground(Color.white);
		jMenuItemExtraLarge.addActionListener(new PanelToolbarThumbnail$10(this));
		jMenuThumbSize.add(jMenuItemExtraLarge);
		menuFrame.add(jMenuThumbSize);
		panelMenuButton = new PanelToolbar$MenuButton(this, panelMenuButtons,
			resourceManager2.getString(decode("")), //$NON-NLS-1$
			buttonX, menuFrame);
        buttonX = buttonX + panelMenuButton.getBounds().width + 5;
		// help menu button
		JPopupMenu menuHelp = new JPopupMenu();
        menuHelp.addPopupMenuListener(new PanelToolbarThumbnail$ToolbarPopupMenuListener(this));
		JMenuItem menuItemWhatsThis = new JMenuItem(resourceManager2.getString(decode("")));  //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));   //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			menuItemWhatsThis.setMnemonic(mnemonic.charAt(0));
		}
		menuItemWhatsThis.setBackground(Color.white);
        menuItemWhatsThis.addActionListener(new PanelToolbarThumbnail$11(this));
		menuHelp.add(menuItemWhatsThis);
		JMenuItem menuItemHelp = new JMenuItem(resourceManager2.getString(decode("")));   //$NON-NLS-1$
        mnemonic = resourceManager2.getString(decode(""));   //$NON-NLS-1$
		if (mnemonic != null && mnemonic.length() > 0)
		{
			menuItemHelp.setMnemonic(mnemonic.charAt(0));
		}
		menuItemHelp.setBackground(Color.white);
        menuItemHelp.addActionListener(new PanelToolbarThumbnail$12(this));
		// Without a non-empty label the help item is built but not added, so the help menu holds
		// only menuItemWhatsThis.
		if (label != null && label.length() > 0)
		{
			menuHelp.add(menuItemHelp);
		}
		panelMenuButton = new PanelToolbar$MenuButton(this, panelMenuButtons, resourceManager2.getString(decode("")), buttonX, menuHelp);   //$NON-NLS-1$
        buttonX = buttonX + panelMenuButton.getSize().width + 10;
		return buttonX;
	}

	/**
	 * There are no toolbar buttons: the count is zero, and createToolbarButtons returns
	 * buttonStart unchanged and takes up no space.
	 */
	@Override
	protected int getNumberToolbarButtons()
	{
		return 0;
	}

	@Override
	protected int createToolbarButtons(JPanel panel, int buttonStart, int toolbarThickness, Graphics g)
	{
		return buttonStart;
	}

    /**
     * Rebuilds the thumbnails menu from titles. It calls removeAll first so that repeated calls do
     * not pile up submenus, then adds one submenu per title, named after its server. It needs
     * createMenus to have run, since thumbnailsMenu is null before that; an empty titles array
     * leaves the menu empty.
     */
    void createThumbnailsMenu()
    {
        thumbnailsMenu.removeAll();
        for (int i = 0; i < titles.length; i++)
        {
            JMenu menuSubmenu = new JMenu(titles[i].getServerName());
            menuSubmenu.setBackground(Color.white);
			JMenuItem menuItemInteractiveSession = new JMenuItem(resourceManager2.getString(decode(""))); //$NON-NLS-1$
            String mnemonic = resourceManager2.getString(decode("")); //$NON-NLS-1$
            if (mnemonic != null && mnemonic.length() > 0)
            {
                menuItemInteractiveSession.setMnemonic(mnemonic.charAt(0));
            }
            // The server name as action command is how the handlers below find this title again;
            // the check box further down starts from the title's current scan flag.
            menuItemInteractiveSession.setActionCommand(titles[i].getServerName());
            menuItemInteractiveSession.setBackground(Color.white);
            menuItemInteractiveSession.addActionListener(new PanelToolbarThumbnail$13(this));
            menuSubmenu.add(menuItemInteractiveSession);
			JCheckBoxMenuItem jCheckBoxMenuItemEnable = new JCheckBoxMenuItem(resourceManager2.getString(decode(""))); //$NON-NLS-1$
            mnemonic = resourceManager2.getString(decode("")); //$NON-NLS-1$
            if (mnemonic != null && mnemonic.length() > 0)
            {
                jCheckBoxMenuItemEnable.setMnemonic(mnemonic.charAt(0));
            }
            jCheckBoxMenuItemEnable.setActionCommand(titles[i].getServerName());
            jCheckBoxMenuItemEnable.setBackground(Color.white);
            jCheckBoxMenuItemEnable.setSelected(titles[i].isScanEnabled());
            jCheckBoxMenuItemEnable.addActionListener(new PanelToolbarThumbnail$14(this));
            menuSubmenu.add(jCheckBoxMenuItemEnable);
            // The credentials item appears only when the constructor's thumbnailSize is 1.
            if (thumbnailSize == 1)
            {
                JMenuItem jMenuItemSetCredentials = new JMenuItem(resourceManager2.getString(decode(""))); //$NON-NLS-1$
                mnemonic = resourceManager2.getString(decode("")); //$NON-NLS-1$
                if (mnemonic != null && mnemonic.length() > 0)
                {
                    jMenuItemSetCredentials.setMnemonic(mnemonic.charAt(0));
                }
                jMenuItemSetCredentials.setActionCommand(titles[i].getServerName());
                jMenuItemSetCredentials.setBackground(Color.white);
                jMenuItemSetCredentials.addActionListener(new PanelToolbarThumbnail$15(this));
                menuSubmenu.add(jMenuItemSetCredentials);
            }

            thumbnailsMenu.add(menuSubmenu);
        }
    }

    /**
     * Finds the first title whose server name equals the action command and starts a new thread
     * running PanelToolbarThumbnail$16 with that index, so the work runs off the calling thread.
     * The break limits it to one thread, and no match does nothing.
     */
    void jMenuItemInteractiveSession_actionPerformed(ActionEvent actionEvent)
    {
        String action = actionEvent.getActionCommand();
        for (int i = 0; i < titles.length; i++)
            if (titles[i].getServerName().compareTo(action) == 0)
            {
                final int index = i;
                Thread thread = new Thread(new PanelToolbarThumbnail$16(this, index));
                thread.start();
                break;
            }
    }

    /**
     * Toggles the scan flag of every title with a matching name; there is no break, so titles
     * sharing a server name are all flipped. The new value comes from the title, not from the
     * check box.
     */
    void jCheckBoxMenuItemEnable_actionPerformed(ActionEvent actionEvent)
    {
        String action = actionEvent.getActionCommand();
        for (int i = 0; i < titles.length; i++)
            if (titles[i].getServerName().compareTo(action) == 0)
            {
                titles[i].setScanEnabled(!titles[i].isScanEnabled());
            }
    }

    /**
     * Forwards the event to the first title with a matching server name; later titles with the
     * same name are not reached.
     */
    void jMenuItemSetCredentials_actionPerformed(ActionEvent actionEvent)
    {
        String action = actionEvent.getActionCommand();
        for (int i = 0; i < titles.length; i++)
            if (titles[i].getServerName().compareTo(action) == 0)
            {
                titles[i].jMenuItemSetCredentials_actionPerformed(actionEvent);
                break;
            }
    }

    /**
     * Static accessors through which the separate listener classes read this object's private
     * fields.
     */
    static JFrameThumbnail accessFrame(PanelToolbarThumbnail toolbar)
    {
        return toolbar.frame;
    }

    static int accessThumbnailSize(PanelToolbarThumbnail toolbar)
    {
        return toolbar.thumbnailSize;
    }

    static String accessLabel(PanelToolbarThumbnail toolbar)
    {
        return toolbar.label;
    }

    static JPanelApplianceThumbnailTitle[] accessTitles(PanelToolbarThumbnail toolbar)
    {
        return toolbar.titles;
    }

    /**
     * XORs each character with the key character at index j mod 5, repeating the key; applying it
     * twice gives back the input, and the result has the input's length.
     */
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
            ac[j] = (char)(ac[j] ^ "\37-\r#R".toCharArray()[j % 5]);

        return new String(ac);
    }
}

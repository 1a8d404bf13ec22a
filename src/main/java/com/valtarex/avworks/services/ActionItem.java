package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

/**
 * <p>Description:
 *    A wrapper class to hold values for gui buttons and gui menu items.
 * </p>
 */
public class ActionItem
{
	/** reference to the resource manager object */
	static ResourceManager resourceManager = ResourceManager.getManager(xorString(""));

	/** unique registered action identifier */
	private int actionID;

	/** unique registered NMM identifier */
	private int nmmID;

	/** icon of button and menu item */
	private ImageIcon icon;

	/** The dynamic name of the action<br>
	 * <br>
	 * @see #getText */
	private String text;

	/** The dynamic tooltip of the action<br>
	 * <br>
	 * @see #getTooltip */
	private String tooltip;

	/** one action button will be created as the primary action */
	private boolean primaryAction;

	/** this item should be added as a menu item */
	private boolean menuItem;

	/** this item should be added as a taskbar button */
	private boolean taskButton;

	/**
	 * Creates a action item object.<br>
	 *
	 * @param pActionID the action identifier
	 * @param pNmmID a unique id of the NMM that supports this action
	 * @param p_icon the icon to display
	 * @param pText the text of the action button or menuItem
	 * @param pTooltip the tooltip to display
	 * @param pPrimaryAction is it THE primary action to be associated with pActionID
	 * @param pMenuItem true if the action should be listed in the right click menu and/or the menu bar
	 * @param pTaskButton true if the action should be listed in the task bar
	 */
	public ActionItem( int pActionID, int pNmmID, ImageIcon p_icon, String pText, String pTooltip,
			boolean pPrimaryAction, boolean pMenuItem, boolean pTaskButton )
	{
		this.actionID = pActionID;
		this.nmmID = pNmmID;
		this.icon = p_icon;
		this.text = pText;
		this.tooltip = pTooltip;
		this.primaryAction = pPrimaryAction;
		this.menuItem = pMenuItem;
		this.taskButton = pTaskButton;
	}

	/**
	 * Creates one of the predefined actions, filling in its icon, text and tooltip
	 * from the given action id.<br>
	 *
	 * @param pActionID an int representing one of the predefined actions
	 * @param pNmmID the ID of the NMM that registered this action
	 * @param pIsPrimaryAction is this action the primary one for this actionID
	 * @exception ExceptionConstructorFailed thrown if the action id is not a predefined one
	 */
	public ActionItem( int pActionID, int pNmmID, boolean pIsPrimaryAction) throws ExceptionConstructorFailed
	{
		if (AVWorksBranding.branchFlag != 0)
		{
			throw new ExceptionConstructorFailed();
		}

		switch ( pActionID )
		{
			case -3 :
			{
				actionID = pActionID;
				nmmID = pNmmID;
				icon = AVWorksBranding.getImage(xorString(""), null);
				text = resourceManager.getString( xorString("") );
				tooltip = MessageFormat.format( resourceManager.getString( xorString("") ), new String[] { AVWorksBranding.getApplianceName(true) } );
				primaryAction = pIsPrimaryAction;
				menuItem = true;
				taskButton = true;
				break;
			}
			case -2 :
			{
				actionID = pActionID;
				nmmID = pNmmID;
				icon = AVWorksBranding.getImage(xorString(""), null);
				text = resourceManager.getString( xorString("") );
				tooltip = MessageFormat.format( resourceManager.getString( xorString("") ), new String[] { AVWorksBranding.getApplianceName(true) } );
				primaryAction = pIsPrimaryAction;
				menuItem = true;
				taskButton = true;
				break;
			}
			case -1 :
			{
				actionID = pActionID;
				nmmID = pNmmID;
				icon = AVWorksBranding.getImage(xorString(""), null);
				text = AVWorksBranding.getString(xorString(""), resourceManager.getString( xorString("") ));
				tooltip = AVWorksBranding.getString(xorString(""), resourceManager.getString( xorString("") ));
				primaryAction = pIsPrimaryAction;
				menuItem = true;
				taskButton = true;
				break;
			}
			default :
			{
				Trace.logError( xorString(""), xorString("") + pActionID + "" );
				throw new ExceptionConstructorFailed();
			}
		}
	}

	/**
	 * @return Returns the actionID.
	 */
	public int getActionID()
	{
		return actionID;
	}

	/**
	 * @return Returns the nmmID.
	 */
	public int getNmmID()
	{
		return nmmID;
	}

	/**
	 * @return Returns the icon.
	 */
	public ImageIcon getIcon()
	{
		return icon;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * @return Returns the tooltip.
	 */
	public String getTooltip()
	{
		return tooltip;
	}

	/**
	 * @return Is this the primary action
	 */
	public boolean isPrimaryAction()
	{
		return primaryAction;
	}

	/**
	 * @return Should this action be added to the right click up menu and up menu.
	 */
	public boolean isMenuItem()
	{
		return menuItem;
	}

	/**
	 * @return Should this action be added to the task bar
	 */
	public boolean isTaskButton()
	{
		return taskButton;
	}

	/**
	 * Two action items are equal when they share the same action ID<br>
	 * <br>
	 * @param pAction the object to see if it equals "this" object
	 * @return true if both have the same action ID, otherwise false
	 */
	public boolean equals(Object pAction)
	{
		try
		{
		    if (AVWorksBranding.branchFlag != 0)
		    {
		    	int value = getActionID();
		    	return ((value & 0x1) != 0) ? true : false;
	    	}
	    
		    if (getActionID() == ((ActionItem)pAction).getActionID())
			{
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Just returns the action ID, which identifies the object
	 *
	 * @return the hash code of the object
	 */
	public int hashCode()
	{
		return getActionID();
	}

	/**
	 * Returns the name of the object<br>
	 * <br>
	 * @return the name of the object
	 */
	public String toString()
	{
		return getText();
	}

	private static String xorString(String s)
	{
		char[] chars = s.toCharArray();

		for(int i=0, len=chars.length; i < len; i++ )
		{
			xorChar(i, chars);
		}

		return new String(chars);
	}

	private static void xorChar( int idx, char[] chars )
	{
		switch ( idx % 5 )
		{
			case  0 : chars[idx] = (char)(chars[idx] ^ 0x36); break;
			case  1 : chars[idx] = (char)(chars[idx] ^ 0x25); break;
			case  2 : chars[idx] = (char)(chars[idx] ^ 0x1e); break;
			case  3 : chars[idx] = (char)(chars[idx] ^ 0x24); break;
			default : chars[idx] = (char)(chars[idx] ^ 0x01); break;
		}
	}
}

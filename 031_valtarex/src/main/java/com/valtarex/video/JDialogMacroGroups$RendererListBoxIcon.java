/*
 * Builds a fresh JLabel with the group name for each KeyboardMacroGroup cell. A global or local
 * icon is added unless the owning dialog reports application 1. The owning JDialogMacroGroups in
 * groups is read only to pick that mode and to log errors.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 ** Renders macro groups in a JList, with a global or local icon where the application allows it
 **/
public class JDialogMacroGroups$RendererListBoxIcon extends JLabel
	implements ListCellRenderer
{
	public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
	{
		// Any value that is not a KeyboardMacroGroup yields null instead of a component.
		if (!(obj instanceof KeyboardMacroGroup))
		{
			return null;
		}
		//format label string
		KeyboardMacroGroup group = (KeyboardMacroGroup)obj;
		JLabel jlabel;
				
		// Application 1 gets a text-only label; any other value gets an icon chosen by
		// isGlobalGroup.
		if (groups.D.getApplication() == 1)
		{
			jlabel = new JLabel(group.getName());
		}
		else
		{
			ImageIcon imageicon = null;
			if (group.isGlobalGroup())
			{
				try
				{
					// A NullPointerException while loading the icon is logged and leaves imageicon
					// null, so the label still shows the name.
					imageicon = new ImageIcon(JDialogSessionOptions.class.getResource(strings[0]));
				}
				catch (NullPointerException nullpointerexception)
				{
					Trace.logError(JDialogMacroGroups.g, nullpointerexception.getMessage(), nullpointerexception);
				}
			}
				else
				{
					try
					{
						imageicon = new ImageIcon(JDialogSessionOptions.class.getResource(strings[1]));
					}
					catch (NullPointerException nullpointerexception1)
					{
						Trace.logError(JDialogMacroGroups.g, nullpointerexception1.getMessage(), nullpointerexception1);
					}
				}
				// Alignment 2 is SwingConstants.LEFT.
				jlabel = new JLabel(group.getName(), imageicon, 2);
			}
			// simple choice to vary foreground & background
			jlabel.setOpaque(true);
			// flag is the isSelected argument of ListCellRenderer: selected rows draw white on
			// blue, others black on white.
			jlabel.setBackground(flag ? Color.blue : Color.white);
			jlabel.setForeground(flag ? Color.white : Color.black);
			return jlabel;
		}
		
	final JDialogMacroGroups groups;
	
	private static final String strings[] = {
		"", ""
	};
	
	public JDialogMacroGroups$RendererListBoxIcon(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		groups = jdialogmacrobuilder;
		setOpaque(true);
	}
}

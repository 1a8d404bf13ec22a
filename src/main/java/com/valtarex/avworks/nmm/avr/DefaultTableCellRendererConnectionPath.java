package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class draws the underline under the text on mouse over
 */
public class DefaultTableCellRendererConnectionPath extends DefaultTableCellRenderer
{
	static ResourceManager resourceManager;

	//These variables store the location where the mouse pointer
	//was last detected over this cell with the default renderer
	private Point mouseOverPoint = new Point(-1,-1);
	private int mouseOverRow = -1;
	private int mouseOverCol = -1;
	private int row = 0;
	private int column = 0;

    private static boolean mouseOverCellText = false;
    private ImageIcon icon = null;
	
	/**
	 * Constructor
	 */
	public DefaultTableCellRendererConnectionPath()
	{
		super();
		setForeground(Color.blue);
		setFont(getFont().deriveFont(Font.PLAIN));
        icon = AVWorksBranding.getImage(decodedStrings[0], null);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    if(value instanceof JPanelSettingsServers$ConnectionPathInfo)
	    {
            String str = "";
            str = ((JPanelSettingsServers$ConnectionPathInfo)value).toString();
            setText(str);
	    }
        else if(value instanceof String)
        {
            setText((String)value);
        }
        else
        {
            setText(value.toString());
        }

        setIcon(icon);

		this.row = row;
		this.column = column;
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

        FontMetrics fontMetrics = getFontMetrics(getFont());

        Rectangle rect = getBounds();

        String text = getText();
        int x = getIcon().getIconWidth() + 5;
        int y = rect.y;
        int y2 = fontMetrics.getHeight() + 2;
        int x2 = x + fontMetrics.stringWidth(getText());

        //rect2 represents the bounds of the icon and text
        Rectangle rect2 = new Rectangle(0, y, x2, y2-y+rect.y);

        if(getText().length() <=0)
        {
            return;
        }

        if(row != mouseOverRow || column != mouseOverCol)
        {
            return;
        }
		
		if(rect2.contains(mouseOverPoint) == true)
		{
			// draw the underline
			g.drawLine(x, rect2.height - 3, x2, rect2.height - 3);
            this.setToolTipText(AVWorksBranding.getString(decodedStrings[2],
                resourceManager.getString(decodedStrings[1])));

            DefaultTableCellRendererConnectionPath.mouseOverCellText = true;
		}
	}
	
	/**
	 * Stores the point where the mouse was detected over the enclosing JTable's cell
	 * @param row
	 * @param col
	 */
	public void setMouseOverRowCol(int row, int col)
	{
        this.mouseOverRow = row;
    this.mouseOverCol = col;
	}
	
	/**
	 * Stores the point where the mouse was detected over the enclosing JTable's cell
	 * @param row
	 * @param col
	 * @param p
	 */
	public void setMouseOverRowCol(int row, int col, Point p)
	{
        this.mouseOverRow = row;
    this.mouseOverCol = col;
		mouseOverPoint = p;
	}

    public static boolean isMouseOverCellText()
    {
        return DefaultTableCellRendererConnectionPath.mouseOverCellText;
    }

    public static void setMouseOverCellText(boolean mouseOverCellText)
    {
        DefaultTableCellRendererConnectionPath.mouseOverCellText = mouseOverCellText;
    }

	private static final String[] decodedStrings;

	static {
		String[] s = new String[3];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		decodedStrings = s;
		resourceManager = ResourceManager.getManager(decode(""));
		mouseOverCellText = false;
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 123;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
}

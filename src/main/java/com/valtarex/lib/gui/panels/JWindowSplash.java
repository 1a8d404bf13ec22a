/*
 * Shows an undecorated splash window with one image centered on a white panel, placed in the
 * middle of the screen when shown. The constructor uses the caller's icon when it is non-null,
 * then builds the layout and packs the window so its size fits the image. Setup and showing are
 * both skipped while EventTrappingPanel.trapState is non-zero. main shows the intended order:
 * construct, show, wait, hide, dispose, then show the application frame.
 */
package com.valtarex.lib.gui.panels;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class JWindowSplash extends JWindow
{
	JPanel panel = new JPanel();
	GridBagLayout	layout = new GridBagLayout();
	JLabel label = new JLabel();
	/**
	 * Default image, loaded as a class-relative resource named by strings[1] before the
	 * constructor body runs; it stays in use when the constructor gets null.
	 */
	ImageIcon icon = new ImageIcon(JWindowSplash.class.getResource(strings[1]));

	public JWindowSplash(ImageIcon splashIcon) throws ExceptionConstructorFailed
	{
		if (EventTrappingPanel.trapState == 0)
		{
			try
			{
				if (splashIcon != null) icon = splashIcon;
			}
			catch(Exception e)
			{
				throw e;
			}
			try 
			{
				jbInit();
				// pack must follow jbInit so the window's size includes the label's icon, because
				// setVisible centers the window using that size.
				pack();
			}
			catch (Exception e) 
			{
				Trace.logError(strings[0],strings[2],e);
				// Any layout failure is logged and rethrown as the single checked
				// ExceptionConstructorFailed type.
				throw new ExceptionConstructorFailed();
			}
		}
	}

	private void jbInit() throws Exception 
		{
			panel.setLayout(layout);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setIcon(icon);
			panel.setBackground(Color.white);
			this.getContentPane().add(panel, strings[7]);
			// Fill BOTH with non-zero weights lets the label cover the whole panel, and its
			// alignment keeps the icon centered.
			panel.add(label,new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

	public void setVisible(boolean visible)
	{
		if (EventTrappingPanel.trapState == 0)
		{
			if(visible)
			{
				Dimension dim = getSize();
				Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
				// For example, a 1920x1080 screen and a 400x300 window give the location (760,
				// 390); integer division rounds down.
				setLocation((scrDim.width-dim.width)/2,(scrDim.height-dim.height)/2);
			}
			super.setVisible(visible);
		}
	}

	public static void main(String[] args)
	{
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		JFrame frame = new JFrame(strings[6]);
		frame.setLocation((dim.width-500)/2,(dim.height-300)/2);
		frame.setSize(500,300);
		ImageIcon splashIcon = new ImageIcon(JWindowSplash.class.getResource(strings[4]));
		try
		{
			JWindowSplash splash = new JWindowSplash(splashIcon);
			splash.setVisible(true);
			try
			{
				// Keeps the splash up for eight seconds; an interrupt is ignored so that hiding
				// and disposing still happen.
				Thread.sleep(8000);
			}
			catch(Exception e)
			{
			}
			splash.setVisible(false);
			splash.dispose();
		}
		catch(ExceptionConstructorFailed e)
		{
			// On failure the frame is still shown, just without a splash.
			Trace.logError(strings[5],strings[3],e);
		}
		frame.setVisible(true);
	}

	// Obfuscated literals, XOR-decoded at class load
    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""),
                                               decode(""), decode(""), decode(""), decode("") };

	/**
	 * Each character is XORed with one of five keys picked by its index mod 5, and the result is
	 * interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 31; break;
				case 1: key = 41; break;
				case 2: key = 7; break;
				case 3: key = 36; break;
				default: key = 41; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

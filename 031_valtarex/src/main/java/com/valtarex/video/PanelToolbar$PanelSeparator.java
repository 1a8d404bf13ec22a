package com.valtarex.video;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A simple panel that is a separator between a grouping of buttons in the toolbar.  The separator
 * line is painted lightGray.
 */
public class PanelToolbar$PanelSeparator extends JPanel
{  
   final PanelToolbar toolbar;

   /**
    * Constructs a panel that is a separator.
    * 
    * @param toolbar Toolbar that owns this separator
    * @param xPos Start x-position for separator
    * @param height Height of separator
    */
   protected PanelToolbar$PanelSeparator(PanelToolbar toolbar,int xPos, int height)
   {
      super();
      this.toolbar = toolbar;
        
      setBounds(xPos, 0, 2, height);
      setVisible(true);
   }
        
   /**
    * Paints the separator line in the panel.  This is merely painted lightGray.
    */
   @Override
   public void paintComponent (Graphics graphics)
   {
      Rectangle im = getBounds ();
      graphics.setColor (Color.lightGray);
      graphics.drawLine (0, 0, 0, im.height);        
   }
}

package com.valtarex.video;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This is a class that represents a toolbar button.  Such a btton may not have that much
 * functionality then that associated with the default Swing JButton. However, it's added to
 * provide a bit of a graphic in monitoring mouse in/outs and controlling some logic about some
 * interactions with a specified toolbar.
 */
public class PanelToolbar$ToolbarButton extends JButton
{
   boolean hovered = false;
   final PanelToolbar toolbar;

   /**
       * Constructs a toolbar button with the given parameters.
       *
       * @param toolbar Toolbar that owns this button.
       * @param buttonImage Button image.
       * @param rolloverImage Image to paint when the button is rolled over. Null if there is none.
       * @param xStartPos Start x-position for this button.
       * @param height Offset added to the button's y-position.
       * @param tip Tooltip text for this button.
       *      
       */
   protected PanelToolbar$ToolbarButton(PanelToolbar toolbar,Icon buttonImage, Icon rolloverImage,
                               int xStartPos, int height, String tip)
   {
      super(buttonImage);
      this.toolbar = toolbar;
        
      setBounds (xStartPos - 1, height + 1, buttonImage.getIconWidth() + 2, buttonImage.getIconHeight() + 1);
      setOpaque (true);
      setVisible (true);
      setBorderPainted(false) ;
      setBackground (Color.white); 
      setFocusPainted(false);
      setToolTipText(tip);
             
      if (rolloverImage != null)
      {
         setRolloverEnabled(true);
         setRolloverIcon(rolloverImage);
      }
        
      addMouseListener(new PanelToolbar$ToolbarButton$1(this,toolbar));
   }
}

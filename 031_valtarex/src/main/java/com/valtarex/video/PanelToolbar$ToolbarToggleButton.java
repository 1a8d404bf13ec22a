package com.valtarex.video;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * This is a class that represents a toolbar toggle button.  This may not have that much
 * functionality then that associated with the default Swing JToggleButton. However, it's added to
 * provide a bit of a graphic in monitoring mouse in/outs and controlling some logic about some
 * interactions with a specified toolbar.
 */
public class PanelToolbar$ToolbarToggleButton extends JToggleButton
{
   boolean hovered = false;
   final PanelToolbar toolbar;

   /**
       * Constructs a toolbar toggle button with the given parameters.
       *
       * @param toolbar Toolbar that owns this button.
       * @param buttonImage Button image.
       * @param rollOverImage Image to paint when the button is rolled over.
       * @param selectedImage Image to paint when the button is selected. This is the image painted 
       *  when the toggle button is "on".
       * @param selectedRollOverImage Image to paint when the button is a rolled over and selected.
       * @param xStartPos Start x-position for this button.
       * @param tip Tooltip text (not applied to the button).
       *      
       */
   protected PanelToolbar$ToolbarToggleButton(PanelToolbar toolbar, ImageIcon buttonImage, ImageIcon rollOverImage,
                               ImageIcon selectedImage, ImageIcon selectedRollOverImage, int xStartPos,
                               String tip) 
   {
      super(buttonImage);
      this.toolbar = toolbar;
        
      setBounds(xStartPos - 1, 1, buttonImage.getIconWidth() + 2, buttonImage.getIconHeight() + 2);
      setOpaque (true);
      setVisible(true);
      setBorderPainted(false) ;
      setBackground(Color.white); 
      setFocusPainted(false);
        
      if (rollOverImage != null)
      {
         setRolloverEnabled(true);
         setRolloverIcon(rollOverImage);
      }

      if (selectedImage != null)
      {
         setSelectedIcon(selectedImage);
      }

      if (selectedRollOverImage != null)
      {
         setRolloverSelectedIcon(selectedRollOverImage);
      }

      addMouseListener(new PanelToolbar$ToolbarToggleButton$1(this, toolbar));
   }
}

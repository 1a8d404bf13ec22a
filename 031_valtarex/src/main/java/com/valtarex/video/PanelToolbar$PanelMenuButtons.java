package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Provides a container into which the menu buttons (MenuButton instances) are added.  This container allows us
 * to perform some useful functions that operate on the MenuButton instances.
 */
public class PanelToolbar$PanelMenuButtons extends JPanel implements PanelToolbar$InterfaceNotifyMenuButtons
{           
   private Vector menuButtons = new Vector();
   final PanelToolbar toolbar;
        
   /**
    * Construct a panel that is for holding menu buttons.
    */
   public PanelToolbar$PanelMenuButtons(PanelToolbar toolbar, LayoutManager layout)
   {
      super(layout);
      this.toolbar = toolbar;
        
      setOpaque (true);
      setVisible(true);
      setDoubleBuffered(true);
                
      addMouseMotionListener(new PanelToolbar$PanelMenuButtons$1(this, toolbar));
        
      addMouseListener(new PanelToolbar$PanelMenuButtons$2(this, toolbar));
   }
        
   /**
    * Adds the given menuButton to the panel.  
    * 
    * @param menuButton Menu button instance to add.
    */
   public void addMenuButton(PanelToolbar$MenuButton menuButton)
   {
      add(menuButton);
      menuButtons.add(menuButton);
   }

   /**
    * Called by a MenuButton when the mouse enters the area of the button.  If another menu button
    * is currently active, all other menu buttons are closed and the given one is selected.
    * @param menuButton Menu button over which the mouse has entered.
    */
   public void notifyMouseInMenuButton(PanelToolbar$MenuButton menuButton)
   {
      boolean toolbarMenuAlreadySelected = false;
      PanelToolbar$MenuButton currentToolbarMenu;
      int i;

      //  Look for a menu button other than the given one that is currently active.
      for (i = 0; i < menuButtons.size(); i++)
      {
         currentToolbarMenu = (PanelToolbar$MenuButton)menuButtons.get(i);

         if (currentToolbarMenu != menuButton && PanelToolbar$MenuButton._access$1300(currentToolbarMenu))
         {
            toolbarMenuAlreadySelected = true;
            break;
         }
      }

      if (!toolbarMenuAlreadySelected)
      {
         return;
      }

      //  Close the dropdown menus of all the other menu buttons.
      for (i = 0; i < menuButtons.size(); i++)
      {
         currentToolbarMenu = (PanelToolbar$MenuButton)menuButtons.get(i);

         if (currentToolbarMenu != menuButton)
         {
            PanelToolbar$MenuButton._access$1400(currentToolbarMenu);
         }
      }

      //  Indicate that the current menu button is selected.
      PanelToolbar$MenuButton._access$1100(menuButton);
   }

   /**
    * Paints this panel.  Simply paint it as white (clear) and place a darkGray line at the bottom.
    */
   @Override
   public void paintComponent (Graphics g)
   {
      Rectangle instDim = getBounds();

      g.setColor (Color.white);
      g.fillRect (0, 0, instDim.width, instDim.height);

      g.setColor (Color.darkGray);
      g.drawLine (0, instDim.height - 1, instDim.width - 1, instDim.height - 1);
   }

   /**
    * Returns the menuButton at the given index.
    * 
    * @param index Index of the menuButton to retrieve.  Their index is the order in which they were added.
    */
   private PanelToolbar$MenuButton getMenuButton(int index)
   {
      if (index < menuButtons.size()) 
      {
         return (PanelToolbar$MenuButton)menuButtons.get(index);
      }

      return null;
   }

   /**
    * Returns the vector of menuButton instances contained by this panel.
    */
   private Vector getMenuButtons()
   {
      return menuButtons;
   }

   /**
    * Removes all the menu buttons from this panel's list.
    */
   private void terminate()
   {
      while (menuButtons.size() > 0)
      {
         menuButtons.remove(0);
      }
   }

   /**
    * Closes all the open dropdown menus in this menu's buttons.
    */
   public void closeAllDropdownMenus()
   {
      PanelToolbar$MenuButton toolbarMenu;
      Trace.logInfo(strings[0],strings[1]);

      //  Walk through the menu buttons and unselect them.
      for (int i = 0; i < menuButtons.size(); i++)
      {
         toolbarMenu = (PanelToolbar$MenuButton)menuButtons.get(i);
         PanelToolbar$MenuButton._access$1400(toolbarMenu);
      }
   }

   // Accessors used by the other toolbar classes.
   static PanelToolbar$MenuButton _access$1000(PanelToolbar$PanelMenuButtons panelMenuButtons, int index)
   {
      return panelMenuButtons.getMenuButton(index);
   }

   static Vector _access$1500(PanelToolbar$PanelMenuButtons panelMenuButtons)
   {
      return panelMenuButtons.getMenuButtons();
   }

   static void _access$1600(PanelToolbar$PanelMenuButtons panelMenuButtons)
   {
      panelMenuButtons.terminate();
   }
   
   private final static String[] strings;
   static 
   {
       String[] str = new String[2];
       str[0] = intern("");
       str[1] = intern("");
       strings = str;
   }
   private static String intern(String encoded) 
   {
       char[] chars = encoded.toCharArray();
       for (int i = 0, len = chars.length; i < len; i++) 
       {
           switch (i % 5) {
           case 0:
               chars[i] ^= 47;
               break;
           case 1:
               chars[i] ^= 74;
               break;
           case 2:
               chars[i] ^= 17;
               break;
           case 3:
               chars[i] ^= 119;
               break;
           default:
               chars[i] ^= 78;
               break;
           }
       }
       return new String(chars).intern();
   }
}

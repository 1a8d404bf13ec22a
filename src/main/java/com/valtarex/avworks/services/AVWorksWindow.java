package com.valtarex.avworks.services;

import java.awt.Frame;
import java.awt.Window;

/**
 * This class is a wrapper class for a Window that is to be managed
 * in the AVWorks environment.
 */

public class AVWorksWindow
{
   /**
    * This is the unique ID of the window.
    */
   private String windowID;
   /**
    * This is the name of the window, for display purposes.
    */
   private String windowName;
   /**
    * This is the type of the window.
    */
   private int windowType;
   /**
    * This is the window.
    */
   private Window window;

   /**
    * Constructor.
    * @param windowID   the window's ID
    * @param windowName the name of the window
    * @param windowType the type of the window
    * @param window     The window.
    */
   public AVWorksWindow( String windowID, String windowName, int windowType,
                         Window window )
   {
      this.windowID = windowID;
      this.windowName = windowName;
      this.windowType = windowType;
      this.window = window;
   }

   /**
    * Gets the window.
    * @return the window.
    */
   public Window getWindow()
   {
      return window;
   }

   /**
    * Gets the window type.
    * @return the window type.
    */
   public int getWindowType()
   {
      return windowType;
   }

   /**
    * Gets the window ID.
    * @return the window ID.
    */
   public String getWindowID()
   {
      return windowID;
   }

   /**
    * Gets the window name.
    * @return the window name.
    */
   public String getWindowName()
   {
      return windowName;
   }

   /**
    * Sets the window name.
    * @param name the window name.
    */
   public void setWindowName( String name )
   {
      windowName = name;
   }

   /**
    * Brings the window to the front and gives it the focus.
    */
   public void showWindow()
   {
      // If the window doesn't exist, then don't do anything.
      if( window == null )
         return;

      // If the window is a frame, bring it to the front a la Windows behavior.
      if( window instanceof Frame )
      {
         Frame frame = (Frame)window;
         // If it's minimized, then "de-minimize" it.
         if( frame.getState() == Frame.ICONIFIED )
            frame.setState( Frame.NORMAL );
         frame.toFront();
         frame.requestFocus();
      }
      else
      {
         // Otherwise just bring the window to the front.
         window.toFront();
         window.requestFocus();
      }
   }
}

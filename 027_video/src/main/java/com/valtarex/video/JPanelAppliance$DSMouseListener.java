/*
 * Forwards mouse input from a panel component to the remote session through appliance.leftImage.
 * Press, release, move, drag and wheel events update three button flags and then go to
 * mouseEventProcessing. That method clamps the point to the displayed image, scales it to remote
 * video coordinates and sends the flags, modifier keys and wheel step in one cmdMouseMoved call.
 * Enter and exit handlers swap the cursor.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;

class JPanelAppliance$DSMouseListener
  implements MouseListener, MouseMotionListener, MouseWheelListener
{
  private Component component;
  private boolean leftButtonDown;
  private boolean middleButtonDown;
  private boolean rightButtonDown;
  /**
   * Set through setMouseAlignFlag; mouseEntered logs once while it is true and then clears it.
   */
  private boolean alignFlag;
  private Point alignPoint;
  private final JPanelAppliance appliance;

public JPanelAppliance$DSMouseListener(JPanelAppliance jpappliance, Component component1)
  {
    appliance = jpappliance;
    leftButtonDown = false;
    middleButtonDown = false;
    rightButtonDown = false;
    component = component1;
    alignFlag = false;
    alignPoint = new Point();
  }

  
  public void mouseEntered(MouseEvent e)
  {
    // showThread is used here as the cursor shown while the pointer is over the component.
    component.setCursor(appliance.showThread);
    if(!PanelToolbar.controlFlag)
    {
      if(!alignFlag)
        return;
      Trace.logInfo(decodeString(""), decodeString(""));
    }
    alignFlag = false;
  }
  
  public void mouseExited(MouseEvent e)
  {
    // Predefined cursor 0 is Cursor.DEFAULT_CURSOR, which restores the normal arrow.
    component.setCursor(Cursor.getPredefinedCursor(0));
  }

  private void mouseEventProcessing(MouseEvent e) {
    boolean flag = PanelToolbar.controlFlag;
    int x = e.getX();
    int y = e.getY();

    // clamp to the visible image area
    if(x < 0)
      x = 0;
    else if(x > appliance.imageWidth / appliance.scaleFactor)
      x = appliance.imageWidth / appliance.scaleFactor;
    if(y < 0)
      y = 0;
    else if(y > appliance.imageHeight / appliance.scaleFactor)
      y = appliance.imageHeight / appliance.scaleFactor;

    // map panel coordinates to remote video coordinates
    x = (int)(x * appliance.videoWidth * appliance.scaleFactor / appliance.imageWidth * appliance.rightImage.getMouseXGain());
    int scaledY = (int)(y * appliance.videoHeight * appliance.scaleFactor / appliance.imageHeight * appliance.rightImage.getMouseYGain());
    try
    {
      char wheel = '\0';
      if(!flag)
      {
      if(e instanceof MouseWheelEvent)
        wheel = (char)(((MouseWheelEvent)e).getWheelRotation() * -1);
      appliance.leftImage.cmdMouseMoved(leftButtonDown, middleButtonDown, rightButtonDown, false, false, e.isControlDown(), e.isShiftDown(), x, scaledY, wheel);
      }
    }
    catch(IOException ioexception)
    {
      Trace.logError(decodeString(""), (new StringBuffer()).append(decodeString("")).append(ioexception.getMessage()).toString(), ioexception);
    }
  }
  

  public void mousePressed(MouseEvent e)
  {
    boolean flag = PanelToolbar.controlFlag;
    // Masks 16, 8 and 4 are InputEvent.BUTTON1_MASK, BUTTON2_MASK and BUTTON3_MASK. Each masked
    // value is reduced to 0 or 1 before it sets the matching flag.
    int ki = e.getModifiers() & 16;
    if(!flag)
    {
      if(ki != 0)
      ki = 1;
    }
    leftButtonDown = (ki & 1) != 0;
    ki = e.getModifiers() & 8;
    if(!flag)
    {
      if(ki != 0)
      ki = 1;
    }
    middleButtonDown = (ki & 1) != 0;
    ki = e.getModifiers() & 4;
    if(!flag)
    {
      if(ki != 0)
      ki = 1;
    }
    rightButtonDown = (ki & 1) != 0;
    mouseEventProcessing(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    boolean flag = PanelToolbar.controlFlag;
    // A release event carries the mask of the button that went up. Only that button's flag is
    // cleared, so the others stay held during a multi-button drag.
    int i = e.getModifiers() & 16;
    if(!flag)
    {
      if(i != 0)
        leftButtonDown = false;
      i = e.getModifiers() & 8;
    }
    if(!flag)
    {
      if(i != 0)
        middleButtonDown = false;
      i = e.getModifiers() & 4;
    }
    if(i != 0)
      rightButtonDown = false;
    mouseEventProcessing(e);
  }

  public void mouseClicked(MouseEvent mouseevent)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
    // Writes byte 0 and then byte 1 through debugPulse before each move is forwarded.
    debugPulse.writeParallelPort((byte)0);
    debugPulse.writeParallelPort((byte)1);
    mouseEventProcessing(e);
  }

  public void mouseDragged(MouseEvent e)
  {
    mouseEventProcessing(e);
  }

  public void setMouseAlignFlag(boolean flag, Point point)
  {
    alignFlag = flag;
    alignPoint = point;
  }

  public void mouseWheelMoved(MouseWheelEvent e)
  {
    mouseEventProcessing(e);
  }

  // XOR decoding of embedded strings
  private static String decodeString(String s)
  {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for(int i = 0; i < length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 123;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 56;
          break;
        default:
          key = 8;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}

/*
 * Runnable that shows the component passed to its constructor. The thumbnail frame reference is
 * kept but is not used in run.
 */
package com.valtarex.video;

import java.awt.Component;

class JFrameThumbnail$5 implements Runnable
  {
  private final JFrameThumbnail thumbnail;
  
  JFrameThumbnail$5(JFrameThumbnail thumbnail, Component c)
    {
    this.thumbnail = thumbnail;
    component = c;
    }

  /**
   * Invoked to show a component
   */
  public void run()
    {
    component.setVisible(true);
    }

  private final Component component;
  
  }

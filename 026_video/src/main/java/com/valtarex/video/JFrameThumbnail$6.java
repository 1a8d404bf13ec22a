/*
 * Runnable that hides the component passed to its constructor. The thumbnail frame reference is
 * kept but is not used in run.
 */
package com.valtarex.video;

import java.awt.Component;

class JFrameThumbnail$6 implements Runnable
  {
  private final JFrameThumbnail thumbnail;
  
  JFrameThumbnail$6(JFrameThumbnail thumbnail, Component c)
    {
    this.thumbnail = thumbnail;
    component = c;
    }

  /**
   * Invoked to hide a component
   */
  public void run()
    {
    component.setVisible(false);
    }

  private final Component component;
  }

/*
 * Holds one key event for KeyEventQueue: the key code, press or release, an int modifiers value
 * and an auto-repeat mark, plus the owning queue.
 */
package com.valtarex.video;

class KeyEventQueue$AVWorksKeyEvent
{
  short keyCode;
  
  boolean pressed;
  
  int modifiers = 0;

  
  boolean autoRepeat = false;


  
  /**
   * This short form leaves modifiers at 0 and autoRepeat false, as used for plain presses and
   * releases.
   */
  KeyEventQueue$AVWorksKeyEvent(KeyEventQueue queue, short keyCode, boolean pressed) {
    this.queue = queue;
    this.keyCode = keyCode;
    this.pressed = pressed;
  }


  
  KeyEventQueue$AVWorksKeyEvent(KeyEventQueue queue, short keyCode, boolean pressed, int modifiers, boolean autoRepeat) {
    this.queue = queue;
    this.keyCode = keyCode;
    this.pressed = pressed;
    this.modifiers = modifiers;
    this.autoRepeat = autoRepeat;
  }

  
  final KeyEventQueue queue;
}

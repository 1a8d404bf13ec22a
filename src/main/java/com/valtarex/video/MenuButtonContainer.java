/*
 * Declares a single callback that receives the menu button the mouse is in.
 */
package com.valtarex.video;

interface MenuButtonContainer {
    void notifyMouseInMenuButton(PanelToolbar.MenuButton menuButton);
}

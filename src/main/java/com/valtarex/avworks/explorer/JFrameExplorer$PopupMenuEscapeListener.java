package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard listener that hides the popup menu when <code>Escape</code> is typed.
 */
class JFrameExplorer$PopupMenuEscapeListener
    extends KeyAdapter
{
    final JFrameExplorer$JPopupMenuKeyListener popupMenu;
    final JFrameExplorer frame;

    JFrameExplorer$PopupMenuEscapeListener(JFrameExplorer frame, JFrameExplorer$JPopupMenuKeyListener popupMenu)
    {
        this.frame = frame;
        this.popupMenu = popupMenu;
    }

    public void keyTyped(KeyEvent e)
    {
        if (e.getKeyChar() != KeyEvent.VK_ESCAPE) {
            return;
        }
        popupMenu.setVisible(false);
        frame.removeKeyListener(this);
        // Restore the stored message text
        frame.messageLabel.setText(frame.savedMessage);
        e.consume();
    }
}

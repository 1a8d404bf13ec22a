/*
 * Key adapter that JFrameAmp adds to its glass pane; it overrides no method, so it takes no action
 * on key events.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.event.KeyAdapter;

class AmpController$GlassPaneKeyTrap extends KeyAdapter
{

    AmpController$GlassPaneKeyTrap(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}

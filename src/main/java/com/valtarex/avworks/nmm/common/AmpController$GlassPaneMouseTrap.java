/*
 * Mouse adapter added to the glass pane. A visible glass pane that has a mouse listener receives
 * the clicks, so components underneath get none while busy.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.event.MouseAdapter;

class AmpController$GlassPaneMouseTrap extends MouseAdapter
{

    AmpController$GlassPaneMouseTrap(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}

package com.valtarex.avworks.nmm.common;

import java.awt.event.MouseAdapter;

class AmpController$4 extends MouseAdapter
{

    AmpController$4(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}

package com.valtarex.avworks.nmm.common;

import java.awt.event.KeyAdapter;

class AmpController$5 extends KeyAdapter
{

    AmpController$5(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}

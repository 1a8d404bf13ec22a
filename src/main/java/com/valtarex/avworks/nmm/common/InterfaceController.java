package com.valtarex.avworks.nmm.common;

import java.awt.Component;

/**
 * A controller that owns a view component (MVC): creates it, fills it, hands it out.
 */
public interface InterfaceController
{
    public Component createView();

    public void initializeView();

    public Component getView();
}

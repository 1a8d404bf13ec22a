/*
 * List that joins keyboard focus traversal only when its model is non-null and holds at least one
 * element, so an empty list is skipped.
 */
package com.valtarex.lib.gui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JListValtarex extends JList
{

    public JListValtarex()
    {
    }

    @Override
    public boolean isFocusTraversable()
    {
        ListModel model = getModel();
        if (model == null)
            return false;
        if (model.getSize() > 0)
            return true;
        return false;
    }
}

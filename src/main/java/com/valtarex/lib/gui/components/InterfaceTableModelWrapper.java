package com.valtarex.lib.gui.components;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A table model that wraps (and listens to) another table model, e.g. to present its rows in
 * another order.
 */
public interface InterfaceTableModelWrapper extends TableModelListener
{
    /**
     * @return the wrapped model
     */
    public TableModel getNestedModel();

    /**
     * @return the row of the wrapped model shown at this row
     */
    public int mapIndex(int row);
}

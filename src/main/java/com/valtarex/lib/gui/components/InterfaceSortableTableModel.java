package com.valtarex.lib.gui.components;

/**
 * A table model whose rows can be sorted by a column.
 */
public interface InterfaceSortableTableModel
{
    /**
     * Sorts by the column; sorting again by the same column reverses the order.
     */
    public void sort(int columnIndex);

    /**
     * @return the column the rows are sorted by, -1 if they are not sorted
     */
    public int getSortColumn();

    /**
     * @return true if the rows are sorted in ascending order
     */
    public boolean isAscending();
}

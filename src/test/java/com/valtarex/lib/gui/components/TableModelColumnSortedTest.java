package com.valtarex.lib.gui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * Sorting a table by a column, as the unit lists do when a column header is clicked.
 */
class TableModelColumnSortedTest {

    @Test
    void sortsByColumnAndTogglesOrder() throws Exception {
        DefaultTableModel data = new DefaultTableModel(
            new Object[][] { {"beta", 2}, {"Alpha", 3}, {"gamma", 1} }, new Object[] {"Name", "Port"});
        JTable table = new JTable(data);
        TableModelColumnSorted sorted = new TableModelColumnSorted(data, table);

        SwingUtilities.invokeAndWait(() -> sorted.sort(0));
        // strings are compared by collation key, so case does not decide the order
        assertEquals("Alpha", sorted.getValueAt(0, 0));
        assertEquals("gamma", sorted.getValueAt(2, 0));
        assertEquals(1, sorted.mapIndex(0));
        assertTrue(sorted.isAscending());

        // the same column again reverses the order
        SwingUtilities.invokeAndWait(() -> sorted.sort(0));
        assertEquals("gamma", sorted.getValueAt(0, 0));
        assertFalse(sorted.isAscending());

        // another column starts ascending again
        SwingUtilities.invokeAndWait(() -> sorted.sort(1));
        assertEquals(1, sorted.getValueAt(0, 1));
        assertEquals(1, sorted.getSortColumn());
    }
}

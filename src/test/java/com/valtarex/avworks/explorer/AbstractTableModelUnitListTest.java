/*
 * Loads one server and two appliances into an AbstractTableModelUnitList over a plain JTable, then
 * checks the row count as the view, search and group filters are set one after another.
 * initializeTableData and selectUnits run on the event thread through invokeAndWait. Any exception
 * they throw is kept in a one-slot array and asserted null afterwards, because the Runnable's
 * run() cannot throw a checked exception. The second test restores a saved selection whose last
 * unit is not in the model, then checks the table's selection model.
 */
package com.valtarex.avworks.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import java.util.Arrays;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * The unit list of the main window: the view, group and search filters apply together, and a
 * view change clears the search.
 */
class AbstractTableModelUnitListTest
{
    private static UnitInfo appliance(int id, String name)
    {
        return new ApplianceInfo(id, name, "KVM", 1, "", "10.0.0." + id, "public", "private", 1, true);
    }

    @Test
    void filtersApplyTogetherAndAViewChangeClearsTheSearch() throws Exception
    {
        final AbstractTableModelUnitList model = new AbstractTableModelUnitList(new JTable());
        // The server's name also contains "web", which the search step below relies on to show
        // that the view still applies.
        final UnitInfo[] units = {new ServerInfo(3, "web01", "Windows", "", 1), appliance(1, "web-kvm"), appliance(2, "db-kvm")};
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    model.initializeTableData(units, AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
                }
                catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        assertEquals(null, failure[0]);

        // The appliances view with the DEFAULT group keeps both appliances and drops the server,
        // giving 2 rows.
        model.setFiltersAndHeaders(UnitListFilter.getApplianceFilter(), UnitListFilter.DEFAULT,
            AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
        assertEquals(2, model.getRowCount());

        // the server also matches "web", but the appliances view keeps it out
        model.setSearchFilter(UnitListFilter.getSearchFilter("web"));
        assertEquals(1, model.getRowCount());
        assertEquals("web-kvm", model.getRow(0).getName());

        // A group filter for unit type "other" matches neither remaining appliance, so the
        // combined filters leave 0 rows.
        model.setGroupFilter(UnitListFilter.getUnitTypeFilter("other"));
        assertEquals(0, model.getRowCount());

        // Back to DEFAULT view and group, 3 rows show only if the view change also cleared the
        // "web" search; with it still set, web01 and web-kvm would give 2.
        model.setViewFilter(UnitListFilter.DEFAULT);
        model.setGroupFilter(UnitListFilter.DEFAULT);
        assertEquals(3, model.getRowCount());
    }

    @Test
    void restoringASelectionWhoseLastUnitIsGoneEndsTheAdjusting() throws Exception
    {
        final JTable table = new JTable();
        final AbstractTableModelUnitList model = new AbstractTableModelUnitList(table);
        // Only ids 1 and 2 are loaded, so the restore list below ends with a unit that has no row.
        final UnitInfo[] units = {appliance(1, "web-kvm"), appliance(2, "db-kvm")};
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    model.initializeTableData(units, AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
                    // the second unit was deleted since the selection was saved
                    model.selectUnits(Arrays.asList(new UnitInfo[] {units[0], appliance(9, "gone")}));
                }
                catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        assertEquals(null, failure[0]);
        // The unit that still exists ends up selected, and the missing last unit must not leave
        // the selection model adjusting.
        assertFalse(table.getSelectionModel().isSelectionEmpty());
        assertFalse(table.getSelectionModel().getValueIsAdjusting());
    }
}

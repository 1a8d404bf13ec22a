/*
 * Builds the main window on the event thread, loads one appliance and selects its row. It then
 * sets the current view to VIEW_CF1 with no group selected in the tree and requires that running
 * the delete action does not throw. The test is skipped without a display, since it builds a
 * window. The window is disposed on the event thread afterwards, and the static
 * JFrameExplorer.instance is cleared.
 */
package com.valtarex.avworks.explorer;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.UnitInfo;
import java.awt.GraphicsEnvironment;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * File > Delete in the main window: what it does depends on the view and the group selected in
 * the tree.
 */
class JFrameExplorerFileDeleteTest
{
    @Test
    void deleteInTheCustomFieldViewWithNoGroupSelectedDoesNothing() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final JFrameExplorer[] frame = new JFrameExplorer[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = new JFrameExplorer();
                frame[0].unitTableModel.initializeTableData(
                    new UnitInfo[] {new ApplianceInfo(1, "kvm-1", "KVM", 1, "", "10.0.0.1", "public", "private", 1, true)},
                    AbstractTableModelUnitList.COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3);
                // A selected row gives the delete a unit it could act on, so only the view and the
                // missing group decide what happens.
                frame[0].unitTable.setRowSelectionInterval(0, 0);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // the group tree shows, but no group is selected in it
            frame[0].currentView = JFrameExplorer.VIEW_CF1;
            // The action runs directly on the test thread, not through the menu.
            assertDoesNotThrow(() -> new JFrameExplorer$RunnableFileDelete(frame[0]).run());
        }
        finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
            // Cleared so this window does not carry over into other tests that read the static
            // instance.
            JFrameExplorer.instance = null;
        }
    }
}

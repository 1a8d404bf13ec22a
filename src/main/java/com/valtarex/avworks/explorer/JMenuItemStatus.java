/*
 * A menu item that writes a status message into a shared label while the menu selection rests on
 * it, and uses a separate message when the item is disabled and one has been set. The constructors
 * and setStatusText overloads only store the text and the label. menuSelectionChanged reads them
 * each time the selection changes, so changes made between selections show on the next selection.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

public class JMenuItemStatus extends JMenuItem {
    /**
     * Shown on selection when the item is enabled, and also when it is disabled and no disabled
     * text is set.
     */
    private String statusText = null;
    private String disabledStatusText = null;
    private JLabel statusLabel;
    /**
     * Label text captured on selection and written back on deselection. Only one value is kept, so
     * it always holds the text from the latest selection.
     */
    private String savedStatusText;

    public JMenuItemStatus(String text, JLabel statusLabel) {
        super();
        this.statusText = text;
        this.statusLabel = statusLabel;
    }

    public JMenuItemStatus(String text, String disabledText, JLabel statusLabel) {
        super();
        this.statusText = text;
        this.disabledStatusText = disabledText;
        this.statusLabel = statusLabel;
    }

    public JMenuItemStatus() {
        super();
    }

    public void setStatusText(String statusText, JLabel statusLabel) {
        this.statusText = statusText;
        this.statusLabel = statusLabel;
    }

    public void setStatusText(String statusText, String disabledStatusText, JLabel statusLabel) {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
        this.statusLabel = statusLabel;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatusText(String statusText, String disabledStatusText) {
        this.statusText = statusText;
        this.disabledStatusText = disabledStatusText;
    }

    public void setDisabledStatusText(String statusText) {
        this.disabledStatusText = statusText;
    }

    // Shows this item's status text while it is selected and restores the previous text afterwards.
    @Override
    public void menuSelectionChanged(boolean isIncluded) {
        // On deselection the earlier text is put back before Swing updates the item's own
        // selection state.
        if (!isIncluded) {
            statusLabel.setText(savedStatusText);
            super.menuSelectionChanged(isIncluded);
            return;
        }

        savedStatusText = statusLabel.getText();
        boolean isEnabled = isEnabled();

        // A disabled item whose disabled text is null falls through and shows statusText, as an
        // enabled item would.
        if (!isEnabled) {
            if (disabledStatusText != null) {
                statusLabel.setText(disabledStatusText);
                super.menuSelectionChanged(isIncluded);
                return;
            }
        }

        statusLabel.setText(statusText);

        super.menuSelectionChanged(isIncluded);
    }

    public void setStatusLabel(JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }
}

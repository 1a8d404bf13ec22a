/*
 * Draws cells of the user table: lock-status values appear as an icon alone, chosen from the
 * controller's locked, locked-while-selected and unlocked icons, while any other value appears as
 * its text. The same component is returned for every cell, so each call with a value resets icon,
 * text and alignment, and every call resets the border, keeping one cell's look from carrying into
 * the next. A focused cell gets the look-and-feel border named by tableBorderKey when the table
 * allows row selection; every other cell gets the plain no-focus border.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class UsersPanelController$8 extends DefaultTableCellRenderer {
	final UsersPanelController controller;

	private static final String tableBorderKey;

	UsersPanelController$8(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public Component getTableCellRendererComponent(
			final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {
		final boolean branchFlag = AmpController.branchFlag;
		if (!branchFlag) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			if (value != null) {
				if (value instanceof UsersPanelController$LockStatus) {
					ImageIcon icon = this.controller.unlockedIcon;
					this.setHorizontalAlignment(2);
					// State 1 means locked; any other state shows the unlocked icon.
					if (((UsersPanelController$LockStatus) value).getState() == 1) {
						icon = isSelected ? this.controller.lockedSelectedIcon
								: this.controller.lockedIcon;
					}
					this.setIcon(icon);
					this.setText("");
				} else {
					this.setHorizontalAlignment(2);
					this.setIcon(null);
					this.setText(value.toString());
				}
			}
		}
		boolean focused = hasFocus;
		if (!branchFlag) {
			if (!focused) {
				this.setBorder(DefaultTableCellRenderer.noFocusBorder);
				return this;
			}
			focused = table.getRowSelectionAllowed();
		}
		Border border;
		if (focused) {
			border = UIManager.getBorder(UsersPanelController$8.tableBorderKey);
		} else {
			border = DefaultTableCellRenderer.noFocusBorder;
		}
		this.setBorder(border);
		return this;
	}

	// Decodes the XOR-masked border key.
	static {
		// The key repeats every five characters: index 6 gives 6 % 5 = 1, so key 74.
		final char[] charArray = "".toCharArray();
		for (int length = charArray.length, i = 0; length > i; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 65;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		tableBorderKey = new String(charArray).intern();
	}
}

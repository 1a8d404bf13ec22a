/*
 * Binds TableColumnPacker's sorter to a given JTable by filling the inherited table and model
 * fields. The packer can then call the base class's column-packing methods on that table.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.components.TableModelColumnSorted;

import javax.swing.JTable;

class JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted
extends TableModelColumnSorted {
    final JPanelUsersSettings$TableColumnPacker packer;

    public JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted(JPanelUsersSettings$TableColumnPacker tableColumnPacker, JTable jTable) {
        super();
        this.packer = tableColumnPacker;
        this.table = jTable;
        this.model = jTable.getModel();
    }
}

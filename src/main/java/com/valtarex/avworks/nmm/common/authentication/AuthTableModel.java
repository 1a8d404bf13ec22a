package com.valtarex.avworks.nmm.common.authentication;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Two columns: the method name, and an editable enabled flag. Row order is the priority order set
 * by PrioritizedMethodSelectionController.
 */
class AuthTableModel extends AbstractTableModel {

	final String[] columnNames;

	protected ArrayList controllers;

	// The authentication method selection controller that owns this model.
	private final PrioritizedMethodSelectionController owner;

	// Constructor.
	AuthTableModel( PrioritizedMethodSelectionController owner ) {
		super();

		this.owner = owner;

		this.columnNames = new String[] {
				owner.settingsController.getResource("JPanelAuthSettings_Method"),
				owner.settingsController.getResource("JPanelAuthSettings_Enabled") };

		this.controllers = new ArrayList();
	}

	// Get the number of columns in the table.
	public int getColumnCount() {
		return this.columnNames.length;
	}

	// Remove all authentication method controllers from the table model.
	public void clear() {
		this.controllers.clear();
	}

	// Add the specified authentication method controller to the table model.
	public void add( AuthMethodController controller ) {
		this.controllers.add( controller );
	}

	// Get the specified authentication method.
	public AuthMethodController get(int index) {
		return (AuthMethodController)this.controllers.get( index );
	}
	
	// Get the specified authentication method controller.
	public AuthMethodController getAuthMethodController( int index ) {
		return (AuthMethodController)this.controllers.get( index );
	}

	// Get the number of rows in the table.
	public int getRowCount() {
		return this.controllers.size();
	}

	// Get the name of a specified column.
	public String getColumnName( int column ) {
		return this.columnNames[column];
	}

	// Get the class of a specified column.
	public Class getColumnClass( int column ) {
		// This reads row 0, so it needs at least one row. Column 1 returns Boolean, which JTable
		// shows as a check box.
		return getValueAt( 0, column ).getClass();
	}

	// Determine if a cell can be edited by the table.
	public boolean isCellEditable( int row, int col) {
		// Only the enabled flag can be edited; the name column is read-only.
		return (col == 1);
	}

	// Update the enabled state of the authentication method.
	public void setValueAt( Object aValue, int row, int column ) {
		if ( column == 1 ) {
			AuthMethodController c = (AuthMethodController)controllers.get( row );
			// Unchecking may have no effect: a method such as local authentication can ignore
			// disabling, and the next refresh shows the value it actually keeps.
			c.setIsEnabled( ((Boolean)aValue).booleanValue() );
		}
	}

	// Get the cell value at the specified location.
	public Object getValueAt( int row, int col ) {
		AuthMethodController c = (AuthMethodController)controllers.get( row );
		Object value = null;

		// Is a name being requested?
		if ( col == 0 ) {
			// The name is looked up from the method's resource key each time the cell is read.
			value = owner.settingsController.getResource( c.getShortNameKey() );
		} else {
			value = new Boolean( c.getIsEnabled() );
		}

		return value;
	}

}

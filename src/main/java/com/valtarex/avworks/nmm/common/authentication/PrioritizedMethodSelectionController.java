/*
 * Shows the licensed authentication methods in a table ordered by cached priority, with up and
 * down buttons to reorder them; the table's Enabled column writes straight through to each method
 * controller. Reordering renumbers priorities, swaps the two affected values, then re-sorts and
 * reloads the table through updateViews. The settings controller also calls updateViews during its
 * own refresh.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.authentication.components.PrioritizedMethodPanel;
import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PrioritizedMethodSelectionController extends Object implements MethodSelectionController {

	protected PrioritizedMethodPanel methodPanel;

	protected AuthSettingsPanelController settingsController;

	protected AuthTableModel tableModel;

	public PrioritizedMethodSelectionController(AuthSettingsPanelController settingsController) {
		this.settingsController = settingsController;
		// The view and table model must exist before this controller registers itself with each
		// supported method controller.
		this.settingsController.getMethodSelectionPanel().add(createView());
		
		Iterator i = this.settingsController.getSupportedAuthMethods().iterator();
		while( i.hasNext() ) {
			AuthMethodController c = (AuthMethodController)i.next();
			c.setMethodSelectionController(this);
			if( AuthSettingsPanelController.skipLoopFlag !=0) break;
		}
		
	}

	public Component createView() {
		methodPanel = new PrioritizedMethodPanel();

		tableModel = new AuthTableModel(this);
		methodPanel.getTable().setModel(tableModel);

		methodPanel.getTable().setColumnSelectionAllowed(false);
		methodPanel.getTable().setIntercellSpacing(new Dimension(0, 0));
		methodPanel.getTable().setShowGrid(false);
		// Single-row selection lets changePriorityAction work from one selected index, and every
		// selection change re-evaluates the buttons.
		methodPanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		methodPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				enableUpAndDownButtons();
			}
		});

		methodPanel.getDownButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				changePriorityAction( false );
			}
		});

		// Move the selected method up.
		methodPanel.getUpButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changePriorityAction( true );
			}
		});

		methodPanel.getScrollPane().getViewport().setPreferredSize(new Dimension(175, 36));
		methodPanel.getScrollPane().getViewport().setMinimumSize(new Dimension(175, 36));

		// Both buttons start disabled until a row is selected.
		methodPanel.getUpButton().setEnabled(false);
		methodPanel.getUpButton().setMargin(new Insets(0, 0, 0, 0));
		methodPanel.getDownButton().setEnabled(false);
		methodPanel.getDownButton().setMargin(new Insets(0, 0, 0, 0));

		methodPanel.getScrollPane().getViewport().setBackground(UIManager.getColor("Table.background"));

		methodPanel.getReorderLabel().setText(this.settingsController.getResource("JPanelAuthSettings_Reorder"));

		
		return methodPanel;
	}

	public void updateViews() {
		
		List licensedAuthMethodControllers = this.settingsController.getLicensedMethods();
		List sortedMethodControllers = new ArrayList(licensedAuthMethodControllers);

		boolean changes = true;

		// Bubble sort by ascending cached priority. A pair swaps only when the later priority is
		// lower and nonzero, so priority 0 never moves ahead. Example: priorities 2,1 become 1,2,
		// while 2,0 stays as is.
		while(changes) {
			
			changes = false;
			
			for( int i = 0; i<sortedMethodControllers.size()-1; i++ ) {
				
				AuthMethodController c0 = (AuthMethodController) sortedMethodControllers.get(i);
				AuthMethodController c1 = (AuthMethodController) sortedMethodControllers.get(i+1);
				
				int p0 = c0.getAuthSupport().getCachedPriority();
				int p1 = c1.getAuthSupport().getCachedPriority();

				if( p1 < p0 && p1!=0 ) {
					sortedMethodControllers.set(i, c1);
					sortedMethodControllers.set(i+1, c0);
					changes = true;
				}
				if( AuthSettingsPanelController.skipLoopFlag !=0 ) break;
			}
			if( AuthSettingsPanelController.skipLoopFlag !=0 ) break;
		}
		
		Iterator itor = sortedMethodControllers.iterator();
		
		int initialRowCount = tableModel.getRowCount();
		tableModel.clear();

		while (itor.hasNext()) {
			AuthMethodController c = (AuthMethodController) itor.next();
			tableModel.add(c);
			if( AuthSettingsPanelController.skipLoopFlag !=0 ) break;
		}

		int currentRowCount = tableModel.getRowCount();

		// A changed row count needs a full data-changed event; with the same count, a rows-updated
		// event over all rows is enough.
		if (initialRowCount != currentRowCount) {
			tableModel.fireTableDataChanged();
			if( AuthSettingsPanelController.skipLoopFlag == 0 ) return;
		}
		tableModel.fireTableRowsUpdated(0, licensedAuthMethodControllers.size() - 1);
	}

	public Component getView() {
		if (methodPanel == null) {
			createView();
		}

		return methodPanel;
	}

	public void initializeView() {
	}

	public boolean getIsSelected(AuthMethodController methodController) 
	{
		return methodController.getIsEnabled();
	}

	public void notifySelectionChanged(AuthMethodController authMethodController) throws Exception
	{
		
	}

	public void setVisible(boolean isVisible) {
		// Needs methodPanel, which the constructor creates.
		methodPanel.setVisible( isVisible );
	}

	private void changePriorityAction(boolean up )
	{
		int index = methodPanel.getTable().getSelectedRow();

		// Moving the first row up or the last row down does nothing.
		if( (up && index == 0) || (!up && index == tableModel.getRowCount()-1)) return;
		
		// Renumbers every row 1..n in display order, so adjacent rows hold distinct priorities
		// before the swap.
		for( int i = 0; i<tableModel.getRowCount(); i++) 
		{
			AuthMethodController authMethodController = tableModel.get(i);
			authMethodController.setPriority(i+1);
			
			if( AuthSettingsPanelController.skipLoopFlag !=0 ) break;
		}

		int index0 = up ? index-1 : index;
		int index1 = up ? index : index+1;

		AuthMethodController authMethodController0 = tableModel.get(index0);
		AuthMethodController authMethodController1 = tableModel.get(index1);

		int priority0 = authMethodController0.getCachedPriority();
		int priority1 = authMethodController1.getCachedPriority();
		
		// Equal priorities would make the swap a no-op, so the change is logged and dropped.
		if(priority0 == priority1) {
			Trace.logError( "Prioritized Method Selection Panel", "Ignoring priority change because two adjacent rows have the same value.");
			return;
		}
		
		// Example: with rows Local=1 and LDAP=2 and row 1 moving up, index0 is 0 and index1 is 1,
		// so Local gets 2 and LDAP gets 1. updateViews then re-sorts to LDAP, Local, and the
		// selection moves to row 0.
		authMethodController1.setPriority( priority0 );
		authMethodController0.setPriority( priority1 );
		updateViews();
		
		int selection = index + (up ? -1 : 1);
		methodPanel.getTable().getSelectionModel().setSelectionInterval( selection, selection);
	}

	public void enableUpAndDownButtons()
	{
		int index = methodPanel.getTable().getSelectedRow();
		int selectionCount = tableModel.getRowCount();
		
		// Both buttons are off with one row or no selection; up is off on the first row and down
		// on the last. Example: three rows with row 2 selected enables up only.
		methodPanel.getUpButton().setEnabled( selectionCount == 1 || index == -1  ? false : index!=0 );
		methodPanel.getDownButton().setEnabled( selectionCount == 1 || index == -1  ? false : index!=selectionCount-1 );
	}

	
}

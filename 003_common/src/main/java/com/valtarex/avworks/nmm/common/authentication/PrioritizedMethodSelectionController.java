/*
 * Shows the licensed authentication methods in a single-selection table ordered by each method's
 * priority, with up and down buttons that swap the priorities of neighbouring rows. The
 * constructor places the view into the settings panel and registers itself with every supported
 * method controller. updateViews re-sorts a copy of the licensed list and reloads the table model.
 * changePriorityAction edits priorities, calls updateViews, reselects the moved row and marks the
 * owning panel modified.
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

public class PrioritizedMethodSelectionController implements MethodSelectionController
{
  protected PrioritizedMethodPanel panel;
  protected AuthSettingsPanelController authSettingsPanelController;
  protected AuthTableModel tableModel;
  
  public PrioritizedMethodSelectionController(AuthSettingsPanelController authSettingsPanelController)
  {
    this.authSettingsPanelController = authSettingsPanelController;
    authSettingsPanelController.getMethodSelectionPanel().add(createView());
    // Registration covers all supported controllers, not only the licensed ones shown in the
    // table.
    for (Iterator iterator = authSettingsPanelController.getSupportedAuthMethods().iterator(); iterator.hasNext();)
    {
      AuthMethodController controller = (AuthMethodController)iterator.next();
      controller.setMethodSelectionController(this);
    }
  }
  
  public Component createView()
  {
    panel = new PrioritizedMethodPanel();
    tableModel = new AuthTableModel(this);
    panel.getTable().setModel(tableModel);
    panel.getTable().setColumnSelectionAllowed(false);
    panel.getTable().setIntercellSpacing(new Dimension(0, 0));
    panel.getTable().setShowGrid(false);
    panel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Any change of row selection re-evaluates which move buttons apply.
    panel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        enableUpAndDownButtons();
      }
    });
    panel.getDownButton().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        changePriorityAction(false);
      }
    });
    panel.getUpButton().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        changePriorityAction(true);
      }
    });
    panel.getTable().setPreferredScrollableViewportSize(new Dimension(175, 54)); 
    panel.getScrollPane().getViewport().setMinimumSize(new Dimension(175, 54));
    // Both buttons start disabled because no row is selected yet.
    panel.getUpButton().setEnabled(false);
    panel.getUpButton().setMargin(new Insets(0, 0, 0, 0));
    panel.getDownButton().setEnabled(false);
    panel.getDownButton().setMargin(new Insets(0, 0, 0, 0));
    panel.getScrollPane().getViewport().setBackground(UIManager.getColor("Table.background"));
    panel.getReorderLabel().setText(authSettingsPanelController.getResource("JPanelAuthSettings_Reorder"));
    
    return panel;
  }

  public void updateViews()
  {
    ArrayList licensedMethods = authSettingsPanelController.getLicensedMethods();

    // work on a copy of the list for sorting
    List licensedMethodsCopy = new ArrayList(licensedMethods);

    // bubble sort algorithm (by priority)
    boolean done = false;
    // The sort is an ascending bubble sort. For example, [3,1,2] becomes [1,3,2] and then [1,2,3],
    // and a pass with no swaps ends the loop. A zero priority also blocks swaps across it: [2,0,1]
    // stays as it is, because 0 never moves forward and 1 is not below 0.
    while (!done)
    {
      done = true;
      for (int i = 0; i < licensedMethodsCopy.size()-1; i++)
      {
        AuthMethodController controller = (AuthMethodController)licensedMethodsCopy.get(i);
        AuthMethodController controllerPlus1 = (AuthMethodController)licensedMethodsCopy.get(i+1);
        int priority1 = controller.getAuthSupport().getPriority();
        int priority2 = controllerPlus1.getAuthSupport().getPriority();

        // Methods with Priority == 0 (not prioritized) are never moved ahead of others.
        if (priority2 < priority1 && priority2 != 0)
        {
          licensedMethodsCopy.set(i, controllerPlus1);
          licensedMethodsCopy.set(i+1, controller);
          done = false;
        }
      }
    }

    Iterator it = licensedMethodsCopy.iterator();
    
    // Track the row count to decide between a full data change and a rows-updated event
    int lastRowCount = tableModel.getRowCount();
    
    tableModel.clear();
    
    while (it.hasNext())
    {
      AuthMethodController controller = (AuthMethodController)it.next();
      tableModel.add(controller);
    }
    if (lastRowCount != tableModel.getRowCount()) {    
      tableModel.fireTableDataChanged(); // fire this if the number of rows changed.
      return;
    }
    tableModel.fireTableRowsUpdated(0, licensedMethods.size() - 1); // update all rows in the table
  }
  
  public Component getView()
  {
    if (panel == null)
    {
      createView();
    }
    return panel;
  }
  
  /**
   * A method counts as selected when its support reports it enabled; its position in the priority
   * order has no effect on this.
   */
  public boolean getIsSelected(AuthMethodController controller)
  {
    return controller.getAuthSupport().getIsEnabled();
  }
  
  public void setVisible(boolean visible)
  {
    panel.setVisible(visible);
  }
  
  /**
   * Moves the selected row one place. First, all table rows are renumbered 1..n in display order.
   * For example, with rows at priorities 0, 5 and 7 and the last row moved up, they become 1, 2,
   * 3, and the last two swap to 3 and 2. The table is then re-sorted and row 1 is reselected.
   * Methods not shown in the table keep their priority.
   */
  private void changePriorityAction(boolean up)
  {
    int selectedRow = panel.getTable().getSelectedRow();

    // check for out-of-range situation
    if ((up && selectedRow == 0) || (!up && selectedRow == tableModel.getRowCount()-1))
      return;
    
    // shift priorities over to eliminate holes in the sequence
    for (int i = 0; i < tableModel.getRowCount(); i++)
    {
      tableModel.get(i).getAuthSupport().setPriority(i+1);
    }

    // swap the priorities of the two adjacent rows, then update the screen
    int idx1 = up ?  selectedRow -1 : selectedRow;
    int idx2 = up ?  selectedRow    : selectedRow + 1;
    AuthMethodController controller = tableModel.get(idx1);
    AuthMethodController controllerPlus1 = tableModel.get(idx2);
    int priority1 = controller.getAuthSupport().getPriority();
    int priority2 = controllerPlus1.getAuthSupport().getPriority();
    
    // If the values match, the renumbering above stays in place, but no swap, refresh or modified
    // flag follows.
    if (priority1 == priority2)
    {
      // This situation should never occur
      Trace.logError("Prioritized Method Selection Panel", "Ignoring priority change because two adjacent rows have the same value.");
      return;
    }
    
    controllerPlus1.getAuthSupport().setPriority(priority1);
    controller.getAuthSupport().setPriority(priority2);

    updateViews();

    int newIdx = selectedRow + (up?-1:1);
    panel.getTable().getSelectionModel().setSelectionInterval(newIdx, newIdx);
    // The owning AMP panel is marked modified only after a swap has actually happened.
    authSettingsPanelController.getAmpPanelController().setIsModified(true);
  }

  /**
   * Up is off with no selection, a single row or the top row, and down is off in the same cases or
   * at the bottom row. For example, with 3 rows and row 2 selected, up is on and down is off. In
   * an empty table the selection is -1, so both are off.
   */
  public void enableUpAndDownButtons()
  {
    int idx = panel.getTable().getSelectedRow();
    int rowCount = tableModel.getRowCount();
    
    boolean upEnabled = rowCount != 1 && idx != -1 && idx != 0;
    boolean downEnabled = rowCount != 1 && idx != -1 && idx != rowCount - 1;
    
    panel.getUpButton().setEnabled(upEnabled);
    panel.getDownButton().setEnabled(downEnabled);
  }
}

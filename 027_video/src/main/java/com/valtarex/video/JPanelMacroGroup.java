/*
 * Lets the user edit one keyboard macro group through two lists. The left list holds macros not in
 * the group, and the right list holds the group's macros in group order. The constructor fills
 * both list models from the group and the names passed in, and jbInit lays out the lists with
 * add/remove and move-up/move-down buttons. Selection handlers enable only the buttons that apply,
 * and the action handlers edit the list models only, mark the panel as changed and tell the owning
 * dialog to enable its apply button. Nothing reaches the KeyboardMacroGroup until saveChanges
 * copies the right-hand list back into it.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelMacroGroup extends JPanel
{
    public static final String CNAME = "JPanelMacroGroup";//$NON-NLS-1$

    /**
     * Shared by all instances to look up the localized label texts set in jbInit.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");

    JButton jButtonMoveUp = new JButton();
    JList jListMacrosInGroup = new JList();
    JButton jButtonMoveDown = new JButton();
    JButton jButtonAdd = new JButton();
    JLabel jLabelMacrosInGroup = new JLabel();
    JScrollPane jScrollPaneMacrosAvailable = new JScrollPane();
    JList jListMacrosAvailable = new JList();
    JLabel jLabelMacrosAvailable = new JLabel();
    JButton jButtonRemove = new JButton();
    JScrollPane jScrollPaneMacrosInGroup = new JScrollPane();
    /**
     * Backs the left list: the names from availableMacrosNames that are not in the group, which
     * shrinks and grows as names are added to or removed from the group.
     */
    DefaultListModel defaultListModelAvailable = new DefaultListModel();
    /**
     * Backs the right list; its order is the order saveChanges writes into the group, so the move
     * buttons change the group's order.
     */
    DefaultListModel defaultListModelInGroup = new DefaultListModel();
    KeyboardMacroGroup m_keyboardMacroGroup;
    /**
     * Set by every add, remove or move that changes the models, and cleared by the constructor and
     * by saveChanges; isGroupChanged reports it.
     */
    boolean m_bGroupChanged = false;
    /**
     * Owning dialog, told through setApplyButtonEnabled after each edit.
     */
    JDialogMacroGroups m_dlg;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelAddRemoveButtons = new JPanel();
    JPanel jPanelUpDownButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    public JPanelMacroGroup(KeyboardMacroGroup keyboardMacroGroup, String[] availableMacrosNames, JDialogMacroGroups dlg)
    {
        m_keyboardMacroGroup = keyboardMacroGroup;
        m_dlg = dlg;
        try
	{
            // Failures while building the UI are only printed, so construction goes on and the
            // lists are still filled even if an icon or layout step threw.
            jbInit();
	}
        catch(Exception e)
	{
            e.printStackTrace();
	}

        // Add the macros to the lists.
        String[] macrosInGroup = m_keyboardMacroGroup.getMacroNames();
        // The group's own names go in first and keep the group's order.
        for (int ii = 0; ii < macrosInGroup.length; ii++)
            defaultListModelInGroup.addElement(macrosInGroup[ii]);
        for (int i = 0; i < availableMacrosNames.length; i++)
	{
            // Add macros that are not already in the group to the available
            // list.
            boolean bInGroup = false;
            // Linear check against the group's names using compareTo, so only exactly equal,
            // case-sensitive names count as already in the group. For available A,B,C and group B,
            // the left list becomes A,C.
            for (int k = 0; k < macrosInGroup.length; k++)
	    {
                if (macrosInGroup[k].compareTo(availableMacrosNames[i]) == 0)
		{
                    bInGroup = true;
                    break;
		}
	    }
            if (!bInGroup)
                defaultListModelAvailable.addElement(availableMacrosNames[i]);
	}

        // Filling the models is not an edit, so the panel starts out unchanged.
        m_bGroupChanged = false;
    }

    void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        // All four buttons start disabled; the selection handlers enable them once a list has a
        // selection.
        jButtonMoveUp.setEnabled(false);
        jButtonMoveUp.setIcon(new ImageIcon(JPanelMacroGroup.class.getResource("images/moveup24.gif")));
        jButtonMoveUp.setMargin(new Insets(0, 0, 0, 0));
        jButtonMoveUp.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
		{
                    jButtonMoveUp_actionPerformed(e);
		}
            });
        jButtonMoveDown.setEnabled(false);
        jButtonMoveDown.setIcon(new ImageIcon(JPanelMacroGroup.class.getResource("images/movedown24.gif")));
        jButtonMoveDown.setMargin(new Insets(0, 0, 0, 0));
        jButtonMoveDown.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
		{
                    jButtonMoveDown_actionPerformed(e);
		}
            });
        jButtonAdd.setEnabled(false);
        jButtonAdd.setText(res.getString("JPanelMacroGroup_Add_"));//$NON-NLS-1$
        jButtonAdd.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonAdd_actionPerformed(e);
                }
            });
        jLabelMacrosInGroup.setLabelFor(jListMacrosInGroup);
        jLabelMacrosInGroup.setText(res.getString("JPanelMacroGroup_Macros_In_Group"));//$NON-NLS-1$
        jLabelMacrosAvailable.setLabelFor(jListMacrosAvailable);
        jLabelMacrosAvailable.setText(res.getString("JPanelMacroGroup_Macros_Available"));//$NON-NLS-1$
        jButtonRemove.setEnabled(false);
        jButtonRemove.setText(res.getString("JPanelMacroGroup_Remove_"));//$NON-NLS-1$
        jButtonRemove.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonRemove_actionPerformed(e);
                }
            });
        jListMacrosAvailable.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    jListMacrosAvailable_valueChanged(e);
                }
            });
        jListMacrosInGroup.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    jListMacrosInGroup_valueChanged(e);
                }
            });
        jListMacrosAvailable.setModel(defaultListModelAvailable);
        jListMacrosAvailable.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    jListMacrosAvailable_mouseClicked(e);
                }
            });
        jListMacrosInGroup.setModel(defaultListModelInGroup);
        jListMacrosInGroup.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    jListMacrosInGroup_mouseClicked(e);
                }
            });
        jPanelUpDownButtons.setLayout(gridBagLayout2);
        jPanelAddRemoveButtons.setLayout(gridBagLayout3);
        // Both scroll panes get the same fixed 150x200 minimum, preferred and maximum size, so the
        // two lists match.
        jScrollPaneMacrosAvailable.setMaximumSize(new Dimension(150, 200));
        jScrollPaneMacrosAvailable.setMinimumSize(new Dimension(150, 200));
        jScrollPaneMacrosAvailable.setPreferredSize(new Dimension(150, 200));
        jScrollPaneMacrosInGroup.setMaximumSize(new Dimension(150, 200));
        jScrollPaneMacrosInGroup.setMinimumSize(new Dimension(150, 200));
        jScrollPaneMacrosInGroup.setPreferredSize(new Dimension(150, 200));
        // Grid columns are 0 for the available list, 1 for add/remove, 2 for the group list and 3
        // for up/down; row 0 holds the two labels. Only the scroll panes have weight, so they take
        // any extra space.
        this.add(jLabelMacrosInGroup, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        // The available list spans four rows.
        this.add(jScrollPaneMacrosAvailable, new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 0), 0, 0));
        jScrollPaneMacrosAvailable.getViewport().add(jListMacrosAvailable, null);
        this.add(jScrollPaneMacrosInGroup, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 0), 0, 0));
        jScrollPaneMacrosInGroup.getViewport().add(jListMacrosInGroup, null);
        this.add(jLabelMacrosAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        jPanelAddRemoveButtons.add(jButtonRemove, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanelAddRemoveButtons.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanelUpDownButtons, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        this.add(jPanelAddRemoveButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        jPanelUpDownButtons.add(jButtonMoveUp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelUpDownButtons.add(jButtonMoveDown, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
    }

    void jListMacrosAvailable_valueChanged(ListSelectionEvent e)
    {
        // getSelectedIndex returns -1 when nothing is selected.
        int nSelection = jListMacrosAvailable.getSelectedIndex();
        if (-1 < nSelection)
	{
            jButtonAdd.setEnabled(true);
            // Only one list holds a selection at a time; clearing the group list fires its
            // handler, which then disables remove and the move buttons.
            jListMacrosInGroup.clearSelection();
	}
        else
            jButtonAdd.setEnabled(false);
    }

    void jListMacrosInGroup_valueChanged(ListSelectionEvent e)
    {
        // The move buttons need exactly one selected row: up is disabled on the first row and down
        // on the last. In a group of 3 with row 2 selected, up is enabled and down disabled; in a
        // one-item group both stay disabled.
        int[] values = jListMacrosInGroup.getSelectedIndices();
        if (values.length == 1)
	{
            if (0 != values[0])
                jButtonMoveUp.setEnabled(true);
            else
                jButtonMoveUp.setEnabled(false);
            if (values[0] != defaultListModelInGroup.size()-1)
                jButtonMoveDown.setEnabled(true);
            else
                jButtonMoveDown.setEnabled(false);
	}
        else
	{
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
	}

        // A selection of one or more rows enables remove and clears the other list, mirroring the
        // available-list handler.
        if (0 < values.length)
	{
            jButtonRemove.setEnabled(true);
            jListMacrosAvailable.clearSelection();
	}
        else
	{
            jButtonRemove.setEnabled(false);
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
	}
    }

    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        // getSelectedIndices returns indices in ascending order, so the selected names are
        // appended to the group in their on-screen order.
        int[] values = jListMacrosAvailable.getSelectedIndices();
        if (0 < values.length)
	{
            int ii;
            for (ii = 0; ii < values.length; ii++)
                defaultListModelInGroup.addElement(defaultListModelAvailable.get(values[ii]));
            // Removal runs from the highest index down so that each removal leaves the lower
            // indices valid. With A,B,C,D and B and D selected, indices 3 then 1 go, leaving A,C;
            // going upward would remove B first and then find index 3 out of range.
            for (ii = values.length - 1; ii >= 0; ii--)
                defaultListModelAvailable.remove(values[ii]);
            jButtonAdd.setEnabled(false);
            m_dlg.setApplyButtonEnabled();
            m_bGroupChanged = true;
	}
    }

    void jButtonRemove_actionPerformed(ActionEvent e)
    {
        // Same pattern as jButtonAdd_actionPerformed in the other direction; removed names are
        // appended to the end of the available list, not put back in their earlier place.
        int[] values = jListMacrosInGroup.getSelectedIndices();
        if (0 < values.length)
	{
            int ii;
            for (ii = 0; ii < values.length; ii++)
                defaultListModelAvailable.addElement(defaultListModelInGroup.get(values[ii]));
            for (ii = values.length - 1; ii >= 0; ii--)
                defaultListModelInGroup.remove(values[ii]);
            jButtonRemove.setEnabled(false);
            // The move buttons are disabled as well, since the rows they would act on were the
            // ones just removed.
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
            m_dlg.setApplyButtonEnabled();
            m_bGroupChanged = true;
	}
    }

    void jButtonMoveUp_actionPerformed(ActionEvent e)
    {
        int[] values = jListMacrosInGroup.getSelectedIndices();
        // The guards repeat the button rules, so a call cannot move the first row or act on
        // several rows.
        if ((values.length == 1) && (0 != values[0]))
	{
            String tempName = (String)defaultListModelInGroup.get(values[0]);

            // Removing the row and reinserting it one slot earlier swaps it with the row above: in
            // A,B,C with row 2 selected, removing C gives A,B and inserting at 1 gives A,C,B.
            defaultListModelInGroup.remove(values[0]);
            defaultListModelInGroup.insertElementAt(tempName, values[0]-1);
            // The selection follows the moved row, which fires the selection handler and updates
            // the move buttons for its new position; ensureIndexIsVisible scrolls it into view.
            jListMacrosInGroup.setSelectedIndex(values[0]-1);
            jListMacrosInGroup.ensureIndexIsVisible(values[0]-1);
            m_dlg.setApplyButtonEnabled();
            m_bGroupChanged = true;
	}
    }

    void jButtonMoveDown_actionPerformed(ActionEvent e)
    {
        int[] values = jListMacrosInGroup.getSelectedIndices();
        if ((values.length == 1) && (values[0] != defaultListModelInGroup.size()-1))
	{
            String tempName = (String)defaultListModelInGroup.get(values[0]);

            // Mirror of move up: in A,B,C with row 0 selected, removing A gives B,C and inserting
            // at 1 gives B,A,C.
            defaultListModelInGroup.remove(values[0]);
            defaultListModelInGroup.insertElementAt(tempName, values[0]+1);
            jListMacrosInGroup.setSelectedIndex(values[0]+1);
            jListMacrosInGroup.ensureIndexIsVisible(values[0]+1);
            m_dlg.setApplyButtonEnabled();
            m_bGroupChanged = true;
	}
    }

    /**
     * Makes both the membership and the order of the group match the right-hand list exactly, then
     * clears the flag so isGroupChanged returns false until the next edit.
     */
    public void saveChanges()
    {
        // Delete all macros from the group, they may have moved between groups.
        m_keyboardMacroGroup.removeAllMacrosFromGroup();
        // Re-add the macros currently in the group list.
        for (int ii = 0; ii < defaultListModelInGroup.size(); ii++)
	{
            String tempName = (String)defaultListModelInGroup.get(ii);

            m_keyboardMacroGroup.addMacroToGroup(tempName);
	}
        m_bGroupChanged = false;
    }

    public boolean isGroupChanged()
    {
        return m_bGroupChanged;
    }

    public KeyboardMacroGroup getMacroGroup()
    {
        return m_keyboardMacroGroup;
    }

    void jListMacrosAvailable_mouseClicked(MouseEvent e)
    {
        // A double-click in the available list acts like the add button through a synthetic
        // ActionEvent sourced from the list; the handler ignores the event, so only the current
        // selection matters.
        if (e.getClickCount() == 2)
	{
            ActionEvent fakeActionEvent = new ActionEvent(jListMacrosAvailable, 1, "");

            jButtonAdd_actionPerformed(fakeActionEvent);
	}
    }

    void jListMacrosInGroup_mouseClicked(MouseEvent e)
    {
        // A double-click in the group list acts like the remove button in the same way.
        if (e.getClickCount() == 2)
	{
            ActionEvent fakeActionEvent = new ActionEvent(jListMacrosInGroup, 1, "");

            jButtonRemove_actionPerformed(fakeActionEvent);
	}
    }
}

/*
 * Two-column Swing table model over a list of AuthMethodController rows: column 0 shows each
 * method's localized short name and column 1 its enabled flag as an editable Boolean. Rows are
 * filled through clear and add, and edits write straight into the method's auth support and mark
 * the owner's panel modified.
 */
package com.valtarex.avworks.nmm.common.authentication;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class PrioritizedMethodSelectionController$AuthTableModel
    extends AbstractTableModel
{
    final String columnNames[];
    protected ArrayList controllers;
    final PrioritizedMethodSelectionController owner;
    private static final String resourceKeys[];
    static 
    {
        // Resource keys for the column headers are stored encoded
        String encoded[] = {"", ""};
        String keys[] = new String[encoded.length];
        // Each entry becomes a key by XORing every character with a mask picked by its position
        // modulo 5, so the five masks repeat along the string; interning shares the resulting
        // String instances.
        for(int n = 0; n < encoded.length; n++)
        {
            char ac[] = encoded[n].toCharArray();
            for(int i = 0; i < ac.length; i++)
            {
                int mask;
                switch(i % 5)
                {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 109;
                    break;
                }
                ac[i] = (char)(ac[i] ^ mask);
            }
            keys[n] = (new String(ac)).intern();
        }
        resourceKeys = keys;
    }

    PrioritizedMethodSelectionController$AuthTableModel(PrioritizedMethodSelectionController
        controller)
    {
        super();
        owner = controller;
        // Header order reverses key order: key 1 names column 0 and key 0 names column 1.
        columnNames = (new String[] {
            controller.ampPanelController.getResource(resourceKeys[1]), controller.ampPanelController.getResource(resourceKeys[0])
        });
        controllers = new ArrayList();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public void clear()
    {
        // Fires no TableModelEvent.
        controllers.clear();
    }

    public void add(AuthMethodController controller)
    {
        controllers.add(controller);
    }

    public AuthMethodController get(int i)
    {
        return (AuthMethodController)controllers.get(i);
    }

    public AuthMethodController getAuthMethodController(int i)
    {
        return (AuthMethodController)controllers.get(i);
    }

    public int getRowCount()
    {
        return controllers.size();
    }

    public String getColumnName(int i)
    {
        return columnNames[i];
    }

    public Class getColumnClass(int i)
    {
        // Reads row 0, so it needs at least one row; column 1 yields Boolean, which lets a JTable
        // draw it as a checkbox.
        return getValueAt(0, i).getClass();
    }

    public boolean isCellEditable(int i, int j)
    {
        boolean editable = j == 1;
        return editable;
    }

    public void setValueAt(Object value, int i, int j)
    {
        // Only column 1 is stored, matching isCellEditable; the cast expects the editor to deliver
        // a Boolean.
        if(j == 1)
        {
            AuthMethodController controller = (AuthMethodController)controllers.get(i);
            Boolean enabled = (Boolean)value;
            controller.getAuthSupport().setIsEnabled(enabled.booleanValue());
            owner.ampPanelController.getAmpPanelController().setIsModified(true);
        }
    }

    public Object getValueAt(int i, int j)
    {
        AuthMethodController controller = (AuthMethodController)controllers.get(i);
        // Column 0 is looked up through the owner's resources on each call; every other index
        // returns a new Boolean of the enabled flag.
        if(j == 0)
        {
            return owner.ampPanelController.getResource(controller.getShortNameKey());
        } else
        {
            return new Boolean(controller.getAuthSupport().getIsEnabled());
        }
    }
}

package com.valtarex.avworks.explorer;

import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

/**
 * The three custom field labels as a table (one row a field: singular and plural label), edited
 * on the general options page through JDialogModifyCustomField.
 */
public class AbstractTableModelCustomFieldDatastore extends AbstractTableModel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    private CustomFieldLabel[] labels = new CustomFieldLabel[3];

    public AbstractTableModelCustomFieldDatastore()
    {
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new CustomFieldLabel();
        }
    }

    public void addCustomFieldLabel(CustomFieldLabel label, int index)
    {
        labels[index] = label;
        fireTableRowsUpdated(index, index);
    }

    public CustomFieldLabel getCustomFieldLabel(int index)
    {
        return labels[index];
    }

    /**
     * The plural label of custom field 1, the name of its view.
     */
    public String getSite()
    {
        return labels[0].getCustomFieldLabelPlural();
    }

    public int getRowCount()
    {
        return labels.length;
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int column)
    {
        return resources.getString(column == 0 ? "AbstractTableModelCustomFieldDatastore_Singular"
            : "AbstractTableModelCustomFieldDatastore_Plural");
    }

    public Object getValueAt(int row, int column)
    {
        return column == 0 ? labels[row].getCustomFieldLabelSingular() : labels[row].getCustomFieldLabelPlural();
    }
}

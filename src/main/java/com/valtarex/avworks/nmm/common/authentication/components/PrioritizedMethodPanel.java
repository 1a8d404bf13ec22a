/*
 * Builds a panel with a two-row, two-column table in a scroll pane and, to its right, a small
 * panel holding an up button, a down button and a label. The table cells, column headers, icon
 * resource names and label text all come from a static string table that a static block fills
 * through decode. The panel adds no listeners; the getters return the component objects it holds.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class PrioritizedMethodPanel extends JPanel
{
    private JScrollPane scrollPane;
    private JButton upButton;
    private JTable table;
    private JButton downButton;
    private JLabel reorderLabel;
    private JPanel buttonPanel;

    public PrioritizedMethodPanel() {
        initComponents();
        // Must come after initComponents, which creates table; SINGLE_SELECTION here limits
        // selection to one cell at a time.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    private void initComponents() {

        scrollPane = new JScrollPane();
        table = new JTable();
        buttonPanel = new JPanel();
        upButton = new JButton();
        downButton = new JButton();
        reorderLabel = new JLabel();

        setLayout(new GridBagLayout());

//         table
        table.setModel(new DefaultTableModel(
                new Object [][] {
                    {strings[1], null},
                    {strings[2], null},
                },
                new String [] {
                    strings[0], strings[4]
                }
            ));
        // With row selection still on by default, this turns on cell selection rather than
        // whole-row selection.
        table.setColumnSelectionAllowed(true);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        scrollPane.setViewportView(table);

        // Fill BOTH with weights of 1.0 lets the scroll pane take all extra space; the insets
        // leave 5 pixels on its left and 11 below.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 11, 0);
        add(scrollPane, gridBagConstraints);

//         upButton
        upButton.setIcon(new ImageIcon(getClass().getResource(strings[6])));
        buttonPanel.add(upButton);

//         downButton
        downButton.setIcon(new ImageIcon(getClass().getResource(strings[3])));
        buttonPanel.add(downButton);

//         reorderLabel
        reorderLabel.setText(strings[5]);
        buttonPanel.add(reorderLabel);
        // Default constraints put buttonPanel in the next column with no weight, so it keeps its
        // preferred size while the table grows.
        add(buttonPanel, new GridBagConstraints());
    }

    public JButton getDownButton() { return downButton; }

    public JButton getUpButton() {return upButton; }

    public JTable getTable() { return table; }

    public JScrollPane getScrollPane() { return scrollPane; }
    
    public JLabel getReorderLabel() { return reorderLabel; }

    /**
     * Indexes 0 and 4 are the column headers, 1 and 2 the first cells of the two rows, 3 and 6
     * icon resource names, and 5 the label text.
     */
    private static final String[] strings;
    public static boolean singleItemFlag;

    static
    {
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    /** Reverses the XOR mask applied to the string table. */
    private static String decode(String encoded)
    {
        // The mask cycles through five values by position, so it repeats every five characters;
        // XOR undoes itself, so one pass restores each character.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch (pos % 5)
            {
                case 0: mask = 3; break;
                case 1: mask = 93; break;
                case 2: mask = 79; break;
                case 3: mask = 76; break;
                default: mask = 99; break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // intern returns the pooled instance, so equal results share one String.
        return new String(chars).intern();
    }
}

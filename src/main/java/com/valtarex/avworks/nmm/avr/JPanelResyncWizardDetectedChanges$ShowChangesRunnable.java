/*
 * Prepares the detected-changes page. It sets the wizard's button set to 11 and its default button
 * to 2. When the owner reports a detected switch, it formats the footer text with the cascade
 * switch name. It then loads the String array stored in the wizard into the changes table, gives
 * each column the owner's cell renderer and sorts on column 0. The resource key and the wizard
 * value key come from strings, which the static initializer fills when the class loads, before run
 * can use them.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

import java.text.MessageFormat;

import javax.swing.table.TableColumnModel;

/**
 * Runs the setup that happens once the page becomes active.
 */
class JPanelResyncWizardDetectedChanges$ShowChangesRunnable implements
        Runnable
{
    final JPanelResyncWizardDetectedChanges owner;

    /**
     * Encoded string constants, decoded once when the class loads.
     */
    private static final String[] strings;

    /**
     * strings[n] is the decoded form of encoded[n]. strings[0] is used as a resource key and
     * strings[1] as a wizard value name.
     */
    static
    {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            strings[n] = decode(encoded[n]);
        }
    }

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String s)
    {
        // The key cycles with position n % 5. XOR is its own inverse, so the same routine maps a
        // string both ways. Interning lets equal results share one instance.
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 42;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        return new String(cs).intern();
    }

    JPanelResyncWizardDetectedChanges$ShowChangesRunnable(JPanelResyncWizardDetectedChanges changes)
    {
        owner = changes;
    }

    @Override
    public void run()
    {

        // Set the wizard buttons and select a default button.
        JPanelResyncWizardDetectedChanges.accessWizard(owner).setWizardButtons(11);

        JPanelResyncWizardDetectedChanges.accessWizard(owner).setDefaultButton(2);

        // A detected switch changes the footer text.
        if (JPanelResyncWizardDetectedChanges.accessSwitchDetected(owner))
        {
            // The switch name fills placeholder {0} of the footer pattern looked up below.
            String dsrSwitchName = AVWorksBranding
                    .getCascadeSwitchName(false);
            Object[] args =
            { dsrSwitchName };
            String labelStr = JPanelResyncWizardDetectedChanges.resourceManager
                    .getString(strings[0]);
            owner.footerLabel.setText(new MessageFormat(labelStr)
                    .format(args));
        }

        // Initialize table contents.
        String[] tableContents = (String[]) JPanelResyncWizardDetectedChanges
                .accessWizard(owner).getValue(strings[1]);

        // The stored value is cast to String[]. Any other type under that name throws
        // ClassCastException here.
        owner.changesTable.setModel(new JPanelResyncWizardDetectedChanges$AbstractTableModelChanges(
                owner, tableContents));

        // Renderers are set after setModel. With JTable's default automatic column creation,
        // setting a model replaces the columns and any renderers set on them.
        TableColumnModel colModel = owner.changesTable.getColumnModel();
        for (int iCol = 0; iCol < colModel.getColumnCount(); ++iCol)
        {
            colModel.getColumn(iCol).setCellRenderer(owner.cellRenderer);
        }

        owner.changesTable.setAvctStdTableFeatures(1);
        owner.changesTable.enableAvctStdTableFeatures();
        // Sorting comes last, after model, renderers and table features are in place.
        owner.changesTable.sortTableData(0);
    }
}

/*
 * Runnable that, unless JPanelAddWizardConfiguringNew.flowFlag is set, shows or hides a component
 * and then sets the aggregator frame's cursor. The frame is reached through the aggregator's
 * access methods, and the three fields are fixed at construction.
 */
package com.valtarex.avworks.nmm.aggregator;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JFrame;

class AggregatorNMM$1
    implements Runnable
{

    @Override
    public void run()
    {
        boolean flag = JPanelAddWizardConfiguringNew.flowFlag;
        if(!flag)
        {
            // Showing the component switches the frame to the wait cursor (3) and returns early.
            // Hiding it falls through to restore the default cursor (0), which is also the only
            // step taken when flowFlag is set.
            if(visible)
            {
                component.setVisible(true);
                ((JFrame)AggregatorNMM._access$000(aggregator)).setCursor(Cursor.getPredefinedCursor(3));
                return;
            }
            component.setVisible(false);
        }
        ((JFrame)AggregatorNMM._access$100(aggregator)).setCursor(Cursor.getPredefinedCursor(0));
    }

    final boolean visible;
    final Component component;
    final AggregatorNMM aggregator;

    AggregatorNMM$1(AggregatorNMM aggregatornmm, boolean flag, Component component1)
    {
        aggregator = aggregatornmm;
        visible = flag;
        component = component1;
    }
}

/*
 * An action whose actionPerformed does nothing; it keeps the command panel it was built with but
 * never uses it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class performs no action.
 */
final class CmdPanelNoOpAction extends AbstractAction 
{
    final JFrameViewerCmdPanel cmdPanel;

    CmdPanelNoOpAction(JFrameViewerCmdPanel cmdPanel)
    {
        super();
        this.cmdPanel = cmdPanel;
    }

    public void actionPerformed( ActionEvent e )
    {
        // do nothing
    }
}

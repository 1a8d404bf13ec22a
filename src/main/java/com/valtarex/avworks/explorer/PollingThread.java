package com.valtarex.avworks.explorer;

import javax.swing.SwingUtilities;

/**
 * Waits until the discover threads of the searching page have ended (or were stopped),
 * then moves the wizard on to the next page.
 */
class PollingThread extends Thread
{
    final JPanelDiscoverWizardSearchingNetwork owner;

    PollingThread(JPanelDiscoverWizardSearchingNetwork owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            synchronized (owner.threadCounter)
            {
                while (owner.threadGroup.activeCount() > 0 || owner.threadCounter[0] > 0)
                {
                    owner.threadCounter.wait(500);
                }
            }
        }
        catch (InterruptedException e)
        {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                owner.gotoNextPage();
            }
        });
    }
}

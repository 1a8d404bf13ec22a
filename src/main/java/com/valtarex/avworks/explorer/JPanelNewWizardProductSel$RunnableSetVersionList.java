/*
 * Refills the version list model from the given array in order; queued by setVersionList.
 */
package com.valtarex.avworks.explorer;

import javax.swing.DefaultListModel;

class JPanelNewWizardProductSel$RunnableSetVersionList implements Runnable
{
    final JPanelNewWizardProductSel panel;
    private final String versionList[];
    
    public void run()
    {
        DefaultListModel model = (DefaultListModel)panel.jListVersions.getModel();
        model.removeAllElements();
        for(int i = 0; i < versionList.length; i++)
            model.addElement(versionList[i]);
        
        // A single version is preselected, so onNext finds a selected version without the user
        // clicking one.
        if(versionList.length == 1)
            panel.jListVersions.setSelectedIndex(0);
    }
    
    JPanelNewWizardProductSel$RunnableSetVersionList(JPanelNewWizardProductSel panel, String versions[])
    {
        this.panel = panel;
        versionList = versions;
    }
}

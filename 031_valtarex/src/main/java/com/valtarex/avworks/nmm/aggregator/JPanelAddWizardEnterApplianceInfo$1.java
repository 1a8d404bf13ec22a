/*
 * Runnable that fills the appliance-info wizard page and sets its buttons through an access
 * method. It writes the supplied name and secondary texts into the page's fields according to
 * JPanelAddWizardConfiguringNew.flowFlag, then moves focus to the page's focus component.
 */
package com.valtarex.avworks.nmm.aggregator;

class JPanelAddWizardEnterApplianceInfo$1
    implements Runnable
{

    @Override
    public void run()
    {
        boolean flag = JPanelAddWizardConfiguringNew.flowFlag;
        JPanelAddWizardEnterApplianceInfo._access$000(panel).setWizardButtons(11);
        JPanelAddWizardEnterApplianceInfo._access$000(panel).setDefaultButton(2);
        String text = nameText;
        // With flowFlag clear, the name is written if non-null and the secondary text if non-null.
        // With flowFlag set, the name field is left as is and the secondary field is written only
        // when nameText is non-null.
        if(!flag)
        {
            if(nameText != null)
                panel.nameField.setText(nameText);
            text = secondaryText;
        }
        if(text != null)
            panel.secondaryField.setText(secondaryText);
        // Focus is taken last, after both fields have been filled.
        panel.focusComponent.grabFocus();
    }

    final String nameText;
    final String secondaryText;
    final JPanelAddWizardEnterApplianceInfo panel;

    JPanelAddWizardEnterApplianceInfo$1(JPanelAddWizardEnterApplianceInfo panelapplianceaddwizardenterapplianceinfo, String s, String s1)
    {
        panel = panelapplianceaddwizardenterapplianceinfo;
        nameText = s;
        secondaryText = s1;
    }
}

/*
 * Runnable that sets the warning page's wizard to button set 11 and default button 2. It fetches
 * the wizard through JPanelResyncWizardWarning.getWizard for each call.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelResyncWizardWarning$WizardButtonsRunnable
  implements Runnable
{
  final JPanelResyncWizardWarning warning;
  

  JPanelResyncWizardWarning$WizardButtonsRunnable(JPanelResyncWizardWarning warning)
  {
    this.warning = warning;
  }
  
  public void run()
  {
    JPanelResyncWizardWarning.getWizard(warning).setWizardButtons(11);
    JPanelResyncWizardWarning.getWizard(warning).setDefaultButton(2);
  }
}

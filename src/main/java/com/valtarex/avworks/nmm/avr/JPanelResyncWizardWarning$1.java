package com.valtarex.avworks.nmm.avr;

class JPanelResyncWizardWarning$1
  implements Runnable
{
  final JPanelResyncWizardWarning warning;
  

  JPanelResyncWizardWarning$1(JPanelResyncWizardWarning warning)
  {
    this.warning = warning;
  }
  
  public void run()
  {
    JPanelResyncWizardWarning.getWizard(warning).setWizardButtons(11);
    JPanelResyncWizardWarning.getWizard(warning).setDefaultButton(2);
  }
}

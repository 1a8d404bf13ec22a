package com.valtarex.avworks.nmm.aggregator;

class JPanelAddWizardConfiguringNew$3 implements Runnable {
   final int progress;
   final JPanelAddWizardConfiguringNew wizard;

   JPanelAddWizardConfiguringNew$3(JPanelAddWizardConfiguringNew wizard, int progress) {
      this.wizard = wizard;
      this.progress = progress;
   }

   @Override
   public void run() {
      try {
         this.wizard.progressBar.setValue(this.progress);
      } catch (Exception e) {
         ;
      }

   }
}

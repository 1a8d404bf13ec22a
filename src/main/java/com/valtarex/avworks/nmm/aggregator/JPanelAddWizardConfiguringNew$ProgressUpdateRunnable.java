/*
 * When run, sets the configuring page's progress bar to the value fixed at construction. Any
 * exception from the bar is swallowed, so run() never fails.
 */
package com.valtarex.avworks.nmm.aggregator;

class JPanelAddWizardConfiguringNew$ProgressUpdateRunnable implements Runnable {
   final int progress;
   final JPanelAddWizardConfiguringNew wizard;

   JPanelAddWizardConfiguringNew$ProgressUpdateRunnable(JPanelAddWizardConfiguringNew wizard, int progress) {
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

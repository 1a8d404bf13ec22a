package com.valtarex.avworks.explorer;

class JPanelMigrateWizardProgress$1 implements Runnable 
{
final JPanelMigrateWizardProgress progress;  
   
   JPanelMigrateWizardProgress$1(JPanelMigrateWizardProgress progress)
   {
    super();
    this.progress = progress;
   }
   
   @Override
   public void run()
   {
     
     try
     {
       Thread restoreThread = new Thread( new JPanelMigrateWizardProgress$1$1(this));
       
       // run the thread
       restoreThread.start();
     }
     catch ( Exception e )
     {
     }
   }
 
 
}

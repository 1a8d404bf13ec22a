/*
 * Starts the migration on a new background thread so the calling thread is not held up. The
 * RunnableMigrate it creates reaches the progress page through this object's progress field.
 */
package com.valtarex.avworks.explorer;

class JPanelMigrateWizardProgress$RunnableStartMigration implements Runnable 
{
final JPanelMigrateWizardProgress progress;  
   
   JPanelMigrateWizardProgress$RunnableStartMigration(JPanelMigrateWizardProgress progress)
   {
    super();
    this.progress = progress;
   }
   
   @Override
   public void run()
   {
     
     try
     {
       Thread restoreThread = new Thread( new JPanelMigrateWizardProgress$RunnableMigrate(this));
       
       // run the thread
       restoreThread.start();
     }
     catch ( Exception e )
     {
     }
   }
 
 
}

/*
 * Builds and shows a six-page resync wizard for an appliance: a welcome page, four interior panels
 * (warning, polling the appliance, detected changes, switch configuration) and a completion page.
 * Each page is titled from patterns in the shared ResourceManager, filled with branding names. The
 * appliance info and the controller's connection are stored in the wizard with putValue, and the
 * same wizard object is handed to every panel constructor. showWizard packs, shows and then
 * disposes the wizard, and turns any exception raised on the way into ExceptionRequestFailed. main
 * sets the system look and feel, starts logging and the service, runs showWizard, and shuts the
 * service down in a finally block.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class AvrResyncWizard {
   /**
    * Source of every message pattern used below; the static initializer assigns it once when the
    * class loads.
    */
   static ResourceManager manager;
   

   public static boolean showWizard(AmpController controllerAVR, ApplianceInfo applianceInfo)throws ExceptionRequestFailed {
      // build and show the resync wizard
      
      Trace.logInfo(strings[6],strings[2]);

      // get the branding strings
      String applianceType = AVWorksBranding.getApplianceName(true);

      // title passed to each page
      Object[] tempObjArray = {applianceType};
      // Each pattern formatted with tempObjArray gets the appliance name as {0}; the resulting
      // panelTitle is reused by every panel and by the completion page.
      String panelTitle = MessageFormat.format(
            manager.getString(strings[7]), tempObjArray);

      String serverName = AVWorksBranding.getServerName(true);

      
      try {
         // The controller's main frame becomes the dialog's owner, so controllerAVR must be
         // non-null here; a NullPointerException from this call is caught below and reported as
         // ExceptionRequestFailed.
         JDialogWizard wizard = new JDialogWizard(controllerAVR
               .getMainFrame());
         // Stored as keyed values on the wizard object, which every panel constructor below
         // receives.
         wizard.putValue(strings[11], applianceInfo);
         wizard.putValue(strings[13], controllerAVR.getAsmpConnection());

        // The welcome and completion pages share this icon, and it is loaded relative to
        // JDialogWizard's class rather than this class.
        ImageIcon icon = new ImageIcon(JDialogWizard.class.getResource(strings[19]));
        // Welcome page
        wizard.addWelcomePage(
              1,
              2,
              panelTitle,
              MessageFormat.format(
                    manager.getString(strings[20]),
                    tempObjArray),
              MessageFormat.format(
                    manager.getString(strings[8]),
                    tempObjArray), icon);
        
        // Page: warning
        Object[] tempObjArray2 = { serverName,
              applianceType };
        // Same two names as tempObjArray2 in the opposite order, because MessageFormat fills
        // placeholders by position: here the appliance name is {0} and the server name {1}, while
        // tempObjArray2 puts the server name at {0}.
        Object[] tempObjArray3 = { applianceType,
              serverName };
        // The page numbers run 1 for the welcome page, 2 to 5 for the panels and 6 for completion,
        // matching the order in which the pages are added.
        JPanelResyncWizardWarning warn1 = new JPanelResyncWizardWarning(
              wizard,
              2,
              panelTitle);
        // get the title bar text
        String panelTitle2 = " " + manager.getString(strings[14])
              ;
        wizard
              .addInteriorPage(
                    panelTitle2,
                    MessageFormat
                          .format(
                                manager
                                      .getString(strings[16]),
                                tempObjArray3), null, warn1);
        
        // Page: polling the appliance
        JPanelResyncWizardPollingAppliance pollingAppl = 
           new JPanelResyncWizardPollingAppliance(
                                wizard, 3, panelTitle
                                );
        // The heading is formatted with the appliance name only, and the description with both
        // names, server name first.
        wizard.addInteriorPage(MessageFormat.format(
                                         manager.getString(strings[15]), tempObjArray),
                                   MessageFormat.format(
                                         manager.getString(strings[21]), tempObjArray2),
                                   null, pollingAppl);
        
        // Page: detected changes
        JPanelResyncWizardDetectedChanges changes = new JPanelResyncWizardDetectedChanges(
              wizard,
              4,
              panelTitle);
        // This heading is a plain lookup with no placeholders filled, unlike the other formatted
        // headings.
        wizard.addInteriorPage(
              manager.getString(strings[12]),
              MessageFormat
                    .format(
                          manager.getString(strings[18]),
                          tempObjArray), null, changes);
        
        // Page: enter switch configuration
        String cascadeSwitchType = AVWorksBranding.getCascadeSwitchName(true);
        Object [] objectArray = { cascadeSwitchType };        
        // For the description, {0} is the cascade switch name and {1} the appliance name, while
        // objectArray gives the heading only the switch name.
        Object[] tempObjArray4 = new Object[2];
        tempObjArray4[0] = cascadeSwitchType;
        tempObjArray4[1] = applianceType;
        JPanelResyncWizardEnterSwitchConfig switchConfig = new JPanelResyncWizardEnterSwitchConfig(
              wizard,
              5,
              panelTitle );
        wizard.addInteriorPage(
              MessageFormat.format( manager.getString(strings[10]),
                                    objectArray),
              MessageFormat.format(
                    manager.getString(strings[4]),
                    tempObjArray4), null, switchConfig);
        
        // Complete page appears after the interior pages
        wizard.addCompletionPage(
                       6,
                       panelTitle, 
                       icon);
        
        Trace.logInfo(strings[3],strings[1]);
        // pack sizes the dialog to fit its pages before it is shown.
        wizard.pack();
        wizard.setVisible(true);
        Trace.logInfo(strings[17],strings[9]);
        // dispose runs only after setVisible returns, and it is skipped when any earlier step
        // throws.
        wizard.dispose();


      } catch (Exception ex) {

         // Any exception from building or showing the wizard is logged together with the
         // exception, then replaced by an ExceptionRequestFailed built without a cause, so the log
         // is the only record of the original error.
         Trace.logError(strings[0],strings[5],ex);
         throw new ExceptionRequestFailed();
      }
      // The method returns true only when no exception occurred; failure is reported by the throw,
      // never by false.
      return true;
   }
   

   // main method allows running the wizard on its own
   public static void main(String[] argv) {

      try {
         // A failure to set the look and feel is only printed, and the wizard still runs with the
         // default look.
         UIManager
               .setLookAndFeel(UIManager
                     .getSystemLookAndFeelClassName());
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // start the log otherwise traces sit in buffer
      Trace.startLogging(null);

      try {
         // start at least one service
         AVWorksService.start();

         AvrResyncWizard.showWizard(null, null);

      } catch (Exception ex) {
         
         // On failure the error is logged and main returns, but the finally block still shuts the
         // service down.
         Trace.logError(strings[22],strings[23]);
         return;

      } finally {
         // Runs on both the success path and the failure path.
         AVWorksService.shutdown();
      }
   }
   
   /**
    * Log and resource-key strings read by index throughout the class; reordering the entries
    * changes which text each call uses.
    */
   private static final String strings[] = {
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(), (new String("".toCharArray()))
            .intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(), (new String("".toCharArray()))
            .intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(), (new String("".toCharArray()))
            .intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(), (new String("".toCharArray()))
            .intern(),
      (new String("".toCharArray())).intern(), (new String("".toCharArray()))
            .intern(),
      (new String("".toCharArray())).intern(),
      (new String("".toCharArray())).intern(), (new String("".toCharArray()))
            .intern(),
      (new String("".toCharArray())).intern()
   };
   static 
   {
      // Runs once when the class initializes, so manager is assigned before showWizard or main can
      // use it.
      manager = ResourceManager.getManager((new String("".toCharArray()))
            .intern());
   }

}

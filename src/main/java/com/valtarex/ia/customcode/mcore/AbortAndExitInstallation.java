package com.valtarex.ia.customcode.mcore;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
* the AbortAndExitInstallation custom action is used to cancel an installation
* with the error code held in the $ERROR_VAR$ variable.
*/
public class AbortAndExitInstallation extends CustomCodeAction
{
   static final int GENERAL_EXCEPTION = 9999;

   /**
    * Does nothing when $ERROR_VAR$ substitutes to null. Otherwise the value must be an integer, or
    * parseInt throws NumberFormatException before the abort.
    */
   public void install(InstallerProxy ip) throws InstallException {
      String val = ip.substitute("$ERROR_VAR$");
      if (val != null) {
         System.out.println("$ERROR_VAR$: " + val);
         ip.abortInstallation(Integer.parseInt(val));           
      } 
   }

   public void uninstall(UninstallerProxy ip) throws InstallException {
   }

   public String getInstallStatusMessage() {
      return("");
   }

   public String getUninstallStatusMessage() {
      return("");
   }
}

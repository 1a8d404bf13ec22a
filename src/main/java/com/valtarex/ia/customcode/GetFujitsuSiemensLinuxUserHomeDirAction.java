/*
 * Finds the running user's home directory during installation, stores it in the installer variable
 * $USER_HOME$, and sets $DB_EXIST$ to TRUE or FALSE depending on whether KVMClient/vpdbase.script
 * exists under that home. Only install does any work here.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetFujitsuSiemensLinuxUserHomeDirAction extends CustomCodeAction {
    public void install(InstallerProxy installerProxy) throws InstallException {
        String sHomeFolder = System.getProperty("user.home");
        // The paths are joined with forward slashes, so a home of /home/u gives the checked file
        // /home/u/KVMClient/vpdbase.script.
        String sUserBaseDir = sHomeFolder + "/KVMClient";
        String sDbSctriptPath = sUserBaseDir + "/vpdbase.script";
        
        // Set user home variable
        installerProxy.setVariable("$USER_HOME$", sHomeFolder);
        
        // Test if vpd db exists
        boolean bVpdbaseScriptExist = new File(sDbSctriptPath).exists();
        // The flag is stored as the text TRUE or FALSE, not as a boolean.
        if (bVpdbaseScriptExist)
            installerProxy.setVariable("$DB_EXIST$", "TRUE");
        else
            installerProxy.setVariable("$DB_EXIST$", "FALSE");
    }

    public void uninstall(UninstallerProxy installerProxy) throws InstallException {
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

    public static void main(String[] args) {
    }
}

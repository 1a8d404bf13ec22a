/*
 * Windows counterpart of the home-directory action. It stores the user's home in $USER_HOME$ and
 * sets $DB_EXIST$ to TRUE or FALSE by checking for KVMClient\vpdbase.script under that home, using
 * backslash separators.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetFujitsuSiemensWin32UserHomeDirAction extends CustomCodeAction {
    public void install(InstallerProxy installerProxy) throws InstallException {
        String sHomeFolder = System.getProperty("user.home");
        String sUserBaseDir = sHomeFolder + "\\KVMClient";
        String sDbSctriptPath = sUserBaseDir + "\\vpdbase.script";

        
        // Set user home variable
        installerProxy.setVariable("$USER_HOME$", sHomeFolder);
        
        // Test if vpd db exists
        boolean bVpdbaseScriptExist = new File(sDbSctriptPath).exists();
        // A missing file, or a path that does not resolve, both make exists() false, so $DB_EXIST$
        // becomes FALSE.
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

    /**
     * Standalone check that prints the home directory, the candidate script path and the DB_EXIST
     * result to standard output without setting any installer variables. It builds the path from
     * its own subfolder name rather than from KVMClient.
     */
    public static void main(String[] args) {
        String sHomeFolder = System.getProperty("user.home");
        System.out.println(sHomeFolder);
        String sUserBaseDir = sHomeFolder + "\\Fujitsu Siemens KVM s2-Client";
        String sDbSctriptPath = sUserBaseDir + "\\vpdbase.script";
        System.out.println(sDbSctriptPath);
        
        // Test if vpd db exists
        boolean bVpdbaseScriptExist = new File(sDbSctriptPath).exists();
        if (bVpdbaseScriptExist)
            System.out.println("DB_EXIST = TRUE");
        else
            System.out.println("DB_EXIST = FALSE");
    }
}

// Stand-in for the installer host's custom-action API (com.zerog.ia.api.pub), which no Maven
// registry serves: only what the project's custom actions (com.valtarex.ia.customcode) use.
// stubs.ia.RunCustomCode plays the host.
package com.zerog.ia.api.pub;

/** Base class of a custom action: the host calls install or uninstall. */
public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy installerProxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy uninstallerProxy) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}

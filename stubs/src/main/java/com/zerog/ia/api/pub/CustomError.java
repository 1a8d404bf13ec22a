// Stand-in for the installer host's custom-action API (com.zerog.ia.api.pub), which no Maven
// registry serves. See CustomCodeAction.
package com.zerog.ia.api.pub;

/** The host's error-reporting service, handed out by InstallerProxy.getService. */
public interface CustomError {
}

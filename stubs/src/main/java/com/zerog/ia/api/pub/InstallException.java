// Stand-in for the installer host's custom-action API (com.zerog.ia.api.pub), which no Maven
// registry serves. See CustomCodeAction.
package com.zerog.ia.api.pub;

/** Thrown by a custom action to make the host report a failed step. */
public class InstallException extends Exception {
    public InstallException() {
        super();
    }

    public InstallException(String message) {
        super(message);
    }
}

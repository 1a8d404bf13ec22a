// Stand-in for the installer host's custom-action API (com.zerog.ia.api.pub), which no Maven
// registry serves. See CustomCodeAction.
package com.zerog.ia.api.pub;

/** What the host hands a custom action at uninstall time (the actions use none of it). */
public class UninstallerProxy {
}

// Example host for the installer custom actions (com.valtarex.ia.customcode): does the installer
// host's part with the com.zerog.ia.api.pub stand-in. Not part of the project's own code.
//
//   java -cp 'target/classes:target/lib/*' stubs.ia.RunCustomCode <action class> install|uninstall [NAME=value ...]
//
// NAME=value sets installer variables first (lax.nl.env.NAME overrides the environment variable
// NAME). It prints each variable the action sets, and on abort the exit code, then exits with it.
package stubs.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RunCustomCode {
    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !(args[1].equals("install") || args[1].equals("uninstall"))) {
            System.err.println("usage: RunCustomCode <action class> install|uninstall [NAME=value ...]");
            System.exit(2);
        }
        final boolean[] started = {false};
        InstallerProxy proxy = new InstallerProxy() {
            public void setVariable(String name, Object value) {
                super.setVariable(name, value);
                if (started[0]) {
                    System.out.println("set " + name + " = " + value);
                }
            }

            public void abortInstallation(int exitCode) {
                System.out.println("installation aborted, exit code " + exitCode);
                super.abortInstallation(exitCode);
            }
        };
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                proxy.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        CustomCodeAction action = (CustomCodeAction) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        started[0] = true;
        if (args[1].equals("install")) {
            System.out.println("install: " + action.getInstallStatusMessage());
            action.install(proxy);
        } else {
            System.out.println("uninstall: " + action.getUninstallStatusMessage());
            action.uninstall(new UninstallerProxy());
        }
        System.out.println("done");
    }
}

/*
 * Keeps a second copy of an application from running beside a first, through an RMI registry on
 * the default port. Each constructor creates that registry here or, if the port is taken, connects
 * to the existing one, then looks up a binding named after the application plus a system property
 * value. If the bound copy answers isAlive, this copy asks it to raise its window when both report
 * the same display, or shows a message otherwise, then ends. Only the frame constructor binds this
 * object when no live copy answers; Unregister removes that binding. Log texts, property keys and
 * name parts come from stringTable by index.
 */
package com.valtarex.lib.gui;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JFrame;

public class ShowDuplicateApp
    extends UnicastRemoteObject implements InterfaceShowDuplicateApp {
  /**
   * Set once at the end of the static block, after stringTable; supplies the user-facing messages
   * that both constructors look up by key.
   */
  static ResourceManager resourceManager;

  /**
   * Set by initializeRegistry to either a registry hosted in this process or a stub for one hosted
   * elsewhere; lookup, rebind and unbind all go through it.
   */
  private Registry registry;
  /**
   * Stub of the other running copy, stored by checkForApp; isSameDisplay and showExisting use it
   * and are called only after checkForApp returned true.
   */
  private InterfaceShowDuplicateApp remoteApp = null;
  /**
   * Set only by the frame constructor; stays null for the other one, which makes show() return
   * early.
   */
  private JFrame frame;
  /**
   * Recorded only after a successful rebind; Unregister unbinds only when it is set.
   */
  private String appName;
  /**
   * Filled slot by slot in the static block and assigned once, at its last step, which meets the
   * rule that a static final field is set exactly once.
   */
  private static final String[] stringTable;
  static {
    // 100 slots, indices 0 to 99, one written per pass of the loop below.
    String[] table = new String[100];
    String stringSoFar="";
    // Mode -1 selects the default branch on the first pass; afterwards mode k always comes with
    // index k+1, the slot the next pass writes.
    int mode=-1;
    int index=0;
    // The label lets the final case leave both the switch and the endless while in one step; every
    // other case continues to the next pass.
    decoding:
    while (true) {
      // each entry is XOR-decoded with a repeating five-value key
      char[] chars = stringSoFar.toCharArray();
      // The key cycles with position: the character at position 7 takes the case 2 value, since 7
      // % 5 is 2, and position 10 restarts the cycle at case 0.
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 55;
            break;
          case 1:
            key = 57;
            break;
          case 2:
            key = 63;
            break;
          case 3:
            key = 66;
            break;
          default:
            key = 108;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      // Interning makes each stored entry the canonical String instance for its text, so equal
      // entries share one object.
      String string = new String(chars).intern();
      // Each case stores the pass result at the current index, clears the working string and moves
      // index and mode one step on, so the 100 passes fill slots 0 to 99 in order.
      switch (mode) {
        // First case after the default branch: stores slot 1 and prepares slot 2.
        case 0: {
          table[index] = string;
          stringSoFar = "";
          index = 2;
          mode = 1;
          continue;
        }
        case 1: {
          table[index] = string;
          stringSoFar = "";
          index = 3;
          mode = 2;
          continue;
        }
        case 2: {
          table[index] = string;
          stringSoFar = "";
          index = 4;
          mode = 3;
          continue;
        }
        case 3: {
          table[index] = string;
          stringSoFar = "";
          index = 5;
          mode = 4;
          continue;
        }
        case 4: {
          table[index] = string;
          stringSoFar = "";
          index = 6;
          mode = 5;
          continue;
        }
        case 5: {
          table[index] = string;
          stringSoFar = "";
          index = 7;
          mode = 6;
          continue;
        }
        case 6: {
          table[index] = string;
          stringSoFar = "";
          index = 8;
          mode = 7;
          continue;
        }
        case 7: {
          table[index] = string;
          stringSoFar = "";
          index = 9;
          mode = 8;
          continue;
        }
        case 8: {
          table[index] = string;
          stringSoFar = "";
          index = 10;
          mode = 9;
          continue;
        }
        case 9: {
          table[index] = string;
          stringSoFar = "";
          index = 11;
          mode = 10;
          continue;
        }
        case 10: {
          table[index] = string;
          stringSoFar = "";
          index = 12;
          mode = 11;
          continue;
        }
        case 11: {
          table[index] = string;
          stringSoFar = "";
          index = 13;
          mode = 12;
          continue;
        }
        case 12: {
          table[index] = string;
          stringSoFar = "";
          index = 14;
          mode = 13;
          continue;
        }
        case 13: {
          table[index] = string;
          stringSoFar = "";
          index = 15;
          mode = 14;
          continue;
        }
        case 14: {
          table[index] = string;
          stringSoFar = "";
          index = 16;
          mode = 15;
          continue;
        }
        case 15: {
          table[index] = string;
          stringSoFar = "";
          index = 17;
          mode = 16;
          continue;
        }
        case 16: {
          table[index] = string;
          stringSoFar = "";
          index = 18;
          mode = 17;
          continue;
        }
        case 17: {
          table[index] = string;
          stringSoFar = "";
          index = 19;
          mode = 18;
          continue;
        }
        case 18: {
          table[index] = string;
          stringSoFar = "";
          index = 20;
          mode = 19;
          continue;
        }
        case 19: {
          table[index] = string;
          stringSoFar = "";
          index = 21;
          mode = 20;
          continue;
        }
        case 20: {
          table[index] = string;
          stringSoFar = "";
          index = 22;
          mode = 21;
          continue;
        }
        case 21: {
          table[index] = string;
          stringSoFar = "";
          index = 23;
          mode = 22;
          continue;
        }
        case 22: {
          table[index] = string;
          stringSoFar = "";
          index = 24;
          mode = 23;
          continue;
        }
        case 23: {
          table[index] = string;
          stringSoFar = "";
          index = 25;
          mode = 24;
          continue;
        }
        case 24: {
          table[index] = string;
          stringSoFar = "";
          index = 26;
          mode = 25;
          continue;
        }
        case 25: {
          table[index] = string;
          stringSoFar = "";
          index = 27;
          mode = 26;
          continue;
        }
        case 26: {
          table[index] = string;
          stringSoFar = "";
          index = 28;
          mode = 27;
          continue;
        }
        case 27: {
          table[index] = string;
          stringSoFar = "";
          index = 29;
          mode = 28;
          continue;
        }
        case 28: {
          table[index] = string;
          stringSoFar = "";
          index = 30;
          mode = 29;
          continue;
        }
        case 29: {
          table[index] = string;
          stringSoFar = "";
          index = 31;
          mode = 30;
          continue;
        }
        case 30: {
          table[index] = string;
          stringSoFar = "";
          index = 32;
          mode = 31;
          continue;
        }
        case 31: {
          table[index] = string;
          stringSoFar = "";
          index = 33;
          mode = 32;
          continue;
        }
        case 32: {
          table[index] = string;
          stringSoFar = "";
          index = 34;
          mode = 33;
          continue;
        }
        case 33: {
          table[index] = string;
          stringSoFar = "";
          index = 35;
          mode = 34;
          continue;
        }
        case 34: {
          table[index] = string;
          stringSoFar = "";
          index = 36;
          mode = 35;
          continue;
        }
        case 35: {
          table[index] = string;
          stringSoFar = "";
          index = 37;
          mode = 36;
          continue;
        }
        case 36: {
          table[index] = string;
          stringSoFar = "";
          index = 38;
          mode = 37;
          continue;
        }
        case 37: {
          table[index] = string;
          stringSoFar = "";
          index = 39;
          mode = 38;
          continue;
        }
        case 38: {
          table[index] = string;
          stringSoFar = "";
          index = 40;
          mode = 39;
          continue;
        }
        case 39: {
          table[index] = string;
          stringSoFar = "";
          index = 41;
          mode = 40;
          continue;
        }
        case 40: {
          table[index] = string;
          stringSoFar = "";
          index = 42;
          mode = 41;
          continue;
        }
        case 41: {
          table[index] = string;
          stringSoFar = "";
          index = 43;
          mode = 42;
          continue;
        }
        case 42: {
          table[index] = string;
          stringSoFar = "";
          index = 44;
          mode = 43;
          continue;
        }
        case 43: {
          table[index] = string;
          stringSoFar = "";
          index = 45;
          mode = 44;
          continue;
        }
        case 44: {
          table[index] = string;
          stringSoFar = "";
          index = 46;
          mode = 45;
          continue;
        }
        case 45: {
          table[index] = string;
          stringSoFar = "";
          index = 47;
          mode = 46;
          continue;
        }
        case 46: {
          table[index] = string;
          stringSoFar = "";
          index = 48;
          mode = 47;
          continue;
        }
        case 47: {
          table[index] = string;
          stringSoFar = "";
          index = 49;
          mode = 48;
          continue;
        }
        // Mid-sequence, as everywhere: mode 48 writes slot 49 and sets up slot 50 under mode 49.
        case 48: {
          table[index] = string;
          stringSoFar = "";
          index = 50;
          mode = 49;
          continue;
        }
        case 49: {
          table[index] = string;
          stringSoFar = "";
          index = 51;
          mode = 50;
          continue;
        }
        case 50: {
          table[index] = string;
          stringSoFar = "";
          index = 52;
          mode = 51;
          continue;
        }
        case 51: {
          table[index] = string;
          stringSoFar = "";
          index = 53;
          mode = 52;
          continue;
        }
        case 52: {
          table[index] = string;
          stringSoFar = "";
          index = 54;
          mode = 53;
          continue;
        }
        case 53: {
          table[index] = string;
          stringSoFar = "";
          index = 55;
          mode = 54;
          continue;
        }
        case 54: {
          table[index] = string;
          stringSoFar = "";
          index = 56;
          mode = 55;
          continue;
        }
        case 55: {
          table[index] = string;
          stringSoFar = "";
          index = 57;
          mode = 56;
          continue;
        }
        case 56: {
          table[index] = string;
          stringSoFar = "";
          index = 58;
          mode = 57;
          continue;
        }
        case 57: {
          table[index] = string;
          stringSoFar = "";
          index = 59;
          mode = 58;
          continue;
        }
        case 58: {
          table[index] = string;
          stringSoFar = "";
          index = 60;
          mode = 59;
          continue;
        }
        case 59: {
          table[index] = string;
          stringSoFar = "";
          index = 61;
          mode = 60;
          continue;
        }
        case 60: {
          table[index] = string;
          stringSoFar = "";
          index = 62;
          mode = 61;
          continue;
        }
        case 61: {
          table[index] = string;
          stringSoFar = "";
          index = 63;
          mode = 62;
          continue;
        }
        case 62: {
          table[index] = string;
          stringSoFar = "";
          index = 64;
          mode = 63;
          continue;
        }
        case 63: {
          table[index] = string;
          stringSoFar = "";
          index = 65;
          mode = 64;
          continue;
        }
        case 64: {
          table[index] = string;
          stringSoFar = "";
          index = 66;
          mode = 65;
          continue;
        }
        case 65: {
          table[index] = string;
          stringSoFar = "";
          index = 67;
          mode = 66;
          continue;
        }
        case 66: {
          table[index] = string;
          stringSoFar = "";
          index = 68;
          mode = 67;
          continue;
        }
        case 67: {
          table[index] = string;
          stringSoFar = "";
          index = 69;
          mode = 68;
          continue;
        }
        case 68: {
          table[index] = string;
          stringSoFar = "";
          index = 70;
          mode = 69;
          continue;
        }
        case 69: {
          table[index] = string;
          stringSoFar = "";
          index = 71;
          mode = 70;
          continue;
        }
        case 70: {
          table[index] = string;
          stringSoFar = "";
          index = 72;
          mode = 71;
          continue;
        }
        case 71: {
          table[index] = string;
          stringSoFar = "";
          index = 73;
          mode = 72;
          continue;
        }
        case 72: {
          table[index] = string;
          stringSoFar = "";
          index = 74;
          mode = 73;
          continue;
        }
        case 73: {
          table[index] = string;
          stringSoFar = "";
          index = 75;
          mode = 74;
          continue;
        }
        case 74: {
          table[index] = string;
          stringSoFar = "";
          index = 76;
          mode = 75;
          continue;
        }
        case 75: {
          table[index] = string;
          stringSoFar = "";
          index = 77;
          mode = 76;
          continue;
        }
        case 76: {
          table[index] = string;
          stringSoFar = "";
          index = 78;
          mode = 77;
          continue;
        }
        case 77: {
          table[index] = string;
          stringSoFar = "";
          index = 79;
          mode = 78;
          continue;
        }
        case 78: {
          table[index] = string;
          stringSoFar = "";
          index = 80;
          mode = 79;
          continue;
        }
        case 79: {
          table[index] = string;
          stringSoFar = "";
          index = 81;
          mode = 80;
          continue;
        }
        case 80: {
          table[index] = string;
          stringSoFar = "";
          index = 82;
          mode = 81;
          continue;
        }
        case 81: {
          table[index] = string;
          stringSoFar = "";
          index = 83;
          mode = 82;
          continue;
        }
        case 82: {
          table[index] = string;
          stringSoFar = "";
          index = 84;
          mode = 83;
          continue;
        }
        case 83: {
          table[index] = string;
          stringSoFar = "";
          index = 85;
          mode = 84;
          continue;
        }
        case 84: {
          table[index] = string;
          stringSoFar = "";
          index = 86;
          mode = 85;
          continue;
        }
        case 85: {
          table[index] = string;
          stringSoFar = "";
          index = 87;
          mode = 86;
          continue;
        }
        case 86: {
          table[index] = string;
          stringSoFar = "";
          index = 88;
          mode = 87;
          continue;
        }
        case 87: {
          table[index] = string;
          stringSoFar = "";
          index = 89;
          mode = 88;
          continue;
        }
        case 88: {
          table[index] = string;
          stringSoFar = "";
          index = 90;
          mode = 89;
          continue;
        }
        case 89: {
          table[index] = string;
          stringSoFar = "";
          index = 91;
          mode = 90;
          continue;
        }
        case 90: {
          table[index] = string;
          stringSoFar = "";
          index = 92;
          mode = 91;
          continue;
        }
        case 91: {
          table[index] = string;
          stringSoFar = "";
          index = 93;
          mode = 92;
          continue;
        }
        case 92: {
          table[index] = string;
          stringSoFar = "";
          index = 94;
          mode = 93;
          continue;
        }
        case 93: {
          table[index] = string;
          stringSoFar = "";
          index = 95;
          mode = 94;
          continue;
        }
        case 94: {
          table[index] = string;
          stringSoFar = "";
          index = 96;
          mode = 95;
          continue;
        }
        case 95: {
          table[index] = string;
          stringSoFar = "";
          index = 97;
          mode = 96;
          continue;
        }
        case 96: {
          table[index] = string;
          stringSoFar = "";
          index = 98;
          mode = 97;
          continue;
        }
        // Second-to-last step: slot 98 is written, leaving slot 99 for case 98.
        case 97: {
          table[index] = string;
          stringSoFar = "";
          index = 99;
          mode = 98;
          continue;
        }
        // Last pass: stores slot 99, publishes the finished array and only then loads the resource
        // manager, so stringTable is complete before any constructor can run.
        case 98: {
          table[index] = string;
          stringTable = table;
          resourceManager = ResourceManager.getManager("");
          break decoding;
        }
        // Reached only on the first pass, while mode is still -1: stores slot 0 and hands over to
        // case 0.
        default: {
          table[index] = string;
          stringSoFar = "";
          index = 1;
          mode = 0;
          continue;
        }
      }
    }
  }

  /**
   * Runs the duplicate check without binding this object, so a later copy will not find this one;
   * the object is still exported by the implicit UnicastRemoteObject super() call.
   */
  public ShowDuplicateApp( String applicationName, boolean exitOnDup )
      throws RemoteException, ExceptionUserCancelled {
    initializeRegistry();
    // The name is extended with the value of a system property, so copies that see different
    // values for it use different bindings and do not detect each other.
    applicationName+=System.getProperty(stringTable[12]);
    // No live copy: the constructor returns normally and startup can continue.
    if (!checkForApp(applicationName)) {
      return;
    }
    // Same display, or unknown on either side: the other copy is asked to raise its window.
    if (isSameDisplay(applicationName)){
      Trace.logInfo(stringTable[13],stringTable[7]+applicationName+stringTable[11]+stringTable[9]+stringTable[15]);
      showExisting(applicationName);
    } else {
      Trace.logInfo(stringTable[14],stringTable[6]+applicationName+stringTable[10]+stringTable[16]+stringTable[5]);
      // Different display reported, or the check failed: a message read from the resources is
      // shown with no parent window.
      Message.show(null, resourceManager.getString(stringTable[8]));
    }
    // A live copy always ends this path: exit status 1 when exitOnDup is set, otherwise
    // ExceptionUserCancelled, which the caller receives in place of a constructed object.
    if (exitOnDup == true) {
      System.exit(1);
    } else {
      throw new ExceptionUserCancelled();
    }
  }

  /**
   * Returning true is enough: if the exporting process is gone, the remote call itself fails with
   * RemoteException, which checkForApp treats as not alive.
   */
  @Override
  public boolean isAlive() throws RemoteException {
    Trace.logInfo(stringTable[19],stringTable[20]);
    return true;
  }

  @Override
  public void show() throws RemoteException {
    // bring the visible frame to the front, restoring it if it is iconified
    Trace.logInfo(stringTable[37],stringTable[36]);
    // Null when this object came from the exitOnDup constructor, which has no window.
    if (frame == null) {
      return;
    }
    // A hidden frame is left hidden; only a visible one is raised.
    if (frame.isVisible() != true) {
      return;
    }
    if (frame.getState() == JFrame.ICONIFIED) {
      // state needs to be changed
      frame.setState(JFrame.NORMAL);
    } else {
      // For a visible window the deprecated Window.show() brings it to the front.
      frame.show();
    }
    // Focus is requested in both branches, after the state change or the raise.
    frame.requestFocus();
  }

  @Override
  public String getProperty(String property) throws RemoteException {
    // Only the property key held in slot 92 is answered; any other key, or null, yields null, so a
    // remote caller can read just that one system property.
    if (property == null || !property.equals(stringTable[92])) {
      return null;
    }
    return System.getProperty(property);
  }

  /**
   * Removes the binding made by registerWithRmi; it does nothing before a successful registration,
   * and any failure is only logged.
   */
  public void Unregister() {
    Trace.logInfo(stringTable[58], stringTable[66]+appName);

    try {
      if (appName != null && registry != null) {
        // Binding name built by buildUrl from the stored appName and the default registry port.
        String serverURL = buildUrl(stringTable[65], Registry.REGISTRY_PORT, appName);

        registry.unbind(serverURL);

        Trace.logInfo(stringTable[63], stringTable[64]+appName+stringTable[62]);
      }
    }
    catch (Exception ex) {
      // Exceptions are logged with the stack trace and not rethrown, so callers cannot tell
      // whether the binding was removed.
      Trace.logError(stringTable[59], stringTable[67]+ex.getMessage()+stringTable[57]+stringTable[61]+appName+stringTable[60], ex);
    }



  }

  /**
   * Leaves registry set or throws: the first copy on the host runs the registry inside its own
   * process, later copies only reach it as clients.
   */
  private void initializeRegistry() throws RemoteException {

    // One factory, built with argument 5, serves both socket sides of a created registry and the
    // client side of a located one.
    ShowDuplicateApp$TimeoutFactory socketFactory = new ShowDuplicateApp$TimeoutFactory(5);

    try {
      // Fails with RemoteException when the default port, 1099, is already in use, for example by
      // a registry another copy created.
      registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT,socketFactory,socketFactory);
    } catch (RemoteException e) {
          Trace.logInfo(stringTable[51], stringTable[50]+ e.getMessage()+stringTable[52]+Registry.REGISTRY_PORT+stringTable[56]);
          try {
            // getRegistry builds a stub without contacting the registry, so a dead or unreachable
            // registry surfaces only at the first lookup or rebind.
            registry = LocateRegistry.getRegistry(stringTable[55],Registry.REGISTRY_PORT,socketFactory);
          } catch (RemoteException e1) {
            Trace.logError(stringTable[53], stringTable[54]+e1.getMessage()+stringTable[49]+Registry.REGISTRY_PORT+"", e1);
            // Rethrown, so the constructor fails with this RemoteException.
            throw e1;
          }

    }




  }

  /**
   * True only when a binding exists and the bound object answers isAlive; a binding left by a
   * process that has ended makes isAlive throw and counts as no copy.
   */
  private boolean checkForApp( String applicationName ) {
    boolean rc = false;
    try {
    // lookup returns null for an unbound name or any registry error, which takes the no-copy path.
    remoteApp = (InterfaceShowDuplicateApp)lookup(applicationName);
    if (remoteApp==null) {
      Trace.logInfo(stringTable[44], stringTable[45]+applicationName+stringTable[43]+stringTable[38]+Registry.REGISTRY_PORT+"");
      return rc;
    }
    Trace.logInfo(stringTable[39],stringTable[42]+applicationName+stringTable[46]);
    // Remote call into the other copy; the stub stays in remoteApp for isSameDisplay and
    // showExisting.
    rc = this.remoteApp.isAlive();
    }
    catch (RemoteException e) {
      Trace.logInfo(stringTable[47], stringTable[41]+ e.getMessage()+stringTable[40]+ applicationName + stringTable[48]);
      rc = false;
    }
    return rc;
  }

  /**
   * A failed show call is only logged; the caller still exits or throws afterward.
   */
  private void showExisting( String applicationName ) {
    try {
      remoteApp.show();
    }
    catch (RemoteException e) {
      Trace.logError(stringTable[4], stringTable[0]+ e.getMessage() + stringTable[2]+stringTable[1]+applicationName+stringTable[3], e);
    }
  }

  /**
   * Compares this process's value of the property keyed by slot 93 with the other copy's value for
   * slot 92, fetched through getProperty.
   */
  private boolean isSameDisplay( String applicationName ) {
    boolean retVal = false;

    try {
      String currentDisplay=System.getProperty(stringTable[93]);

      String applicationDisplay = remoteApp.getProperty(stringTable[92]);

      // an unknown display on either side counts as the same display
      if (currentDisplay!=null && applicationDisplay!=null)
        retVal = currentDisplay.equals(applicationDisplay);
      else
        retVal = true;

      Trace.logInfo(stringTable[91],stringTable[95]+retVal+stringTable[90]+stringTable[99]+currentDisplay+stringTable[97]+applicationDisplay);

    } catch (RemoteException e) {
      // A failed remote call leaves retVal false, so the constructor shows the message rather than
      // raising the other window.
      Trace.logError(stringTable[89], stringTable[98]+ e.getMessage()+stringTable[94]+ stringTable[96] + applicationName + stringTable[88], e);
    }

    return retVal;
  }

  /**
   * rebind replaces any binding already under that name, such as one left by a copy that ended
   * without unbinding, so registration does not fail on a stale entry.
   */
  private boolean registerWithRmi( String applicationName )  {
    boolean rc = false;

    try {
      String serverURL = buildUrl(stringTable[70], Registry.REGISTRY_PORT, applicationName);
      registry.rebind(serverURL, this);

      Trace.logInfo(stringTable[69], stringTable[81]+applicationName+stringTable[77]);

      // registration successful, save for later use as needed
      appName = applicationName;
      rc = true;

    }
    catch (Exception ex) {

      // Failure is logged only; the frame constructor ignores the false result, so the process
      // keeps running unregistered and a later copy will not find it.
      Trace.logError(stringTable[76], stringTable[80]+ex.getMessage()+stringTable[75]+stringTable[74]+applicationName+stringTable[73]+stringTable[71]+stringTable[72]+stringTable[79]+stringTable[78]+stringTable[68], ex);
      rc = false;
    }
    return rc;
  }

  /**
   * Any lookup failure, including the NotBoundException raised when no copy has registered yet, is
   * logged at info level and turned into null.
   */
  private Remote lookup(String applicationName) {
    Remote result = null;
    String serverURL = buildUrl(stringTable[82], Registry.REGISTRY_PORT, applicationName);
    try {
      result = registry.lookup(serverURL);
    }
    catch (Exception ex) {
      result = null;
      Trace.logInfo(stringTable[87], stringTable[83]+ex.getMessage()+stringTable[84]+stringTable[85]+serverURL+stringTable[86]);
    }
    return result;
  }

  /**
   * A null or blank address falls back to slot 18 and a port of 0 or less to the default; for
   * example buildUrl(null, 0, "App") yields slot 17, then slot 18, then the digits 1099, then App,
   * joined with nothing between them.
   */
  private String buildUrl(String inAddress, int inPort, String applicationName) {

    String address = (inAddress != null && inAddress.trim().length() > 0) ? inAddress : stringTable[18];
    int port = inPort <= 0 ? Registry.REGISTRY_PORT : inPort;
    return stringTable[17] + address + ""+ port + ""+ applicationName;
  }


    /**
     * Exports this object through super(), keeps the frame for show(), and either hands over to a
     * live copy and exits with status 1 or binds itself for later copies to find.
     */
    public ShowDuplicateApp(String displayName, JFrame frame) throws RemoteException {
        super();
        this.frame=frame;

        initializeRegistry();
        // Suffixed with a system property value as in the other constructor, though the key is
        // read from slot 21 rather than slot 12.
        displayName+=System.getProperty(stringTable[21]);
        if (checkForApp(displayName)){
            if (isSameDisplay(displayName)) {
                Trace.logInfo(stringTable[32],stringTable[28]+displayName+stringTable[35]+stringTable[27]+stringTable[23]);
                showExisting(displayName);
            } else {
                Trace.logInfo(stringTable[25],stringTable[22]+displayName+stringTable[33]+stringTable[30]+stringTable[24]);
                // The message is parented to this copy's frame, unlike the other constructor,
                // which passes null.
                Message.show(frame, resourceManager.getString(stringTable[29]));
            }
            // Exits unconditionally; this constructor has no option to throw instead.
            System.exit(1);
            return;
        }
        Trace.logInfo(stringTable[31],stringTable[34]+displayName+stringTable[26]);
        // Only reached when no live copy answered; the boolean result is not checked.
        registerWithRmi(displayName);

    }
}

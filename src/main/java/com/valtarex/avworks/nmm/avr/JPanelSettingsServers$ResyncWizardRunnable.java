/*
 * Opens the resync wizard for the panel's appliance and, if the wizard throws, shows a message
 * from the panel's resources over the main frame.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class JPanelSettingsServers$ResyncWizardRunnable
  implements Runnable
{
  /**
   * Panel whose controller supplies the appliance, the wizard's connection and the dialog owner.
   */
  final JPanelSettingsServers servers;

  /**
   * Resource key, worked out once when the class loads.
   */
  private static final String messageKey = decode("");

  // Reverses the XOR obfuscation of the string constant.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, so position 5 uses the same key as position 0.
      switch (i % 5) {
        case 0: key = 59; break;
        case 1: key = 13; break;
        case 2: key = 64; break;
        case 3: key = 44; break;
        default: key = 6; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void run()
  {
    try
    {
      AvrResyncWizard.showWizard(JPanelSettingsServers.accessController(servers), JPanelSettingsServers.accessController(servers).getApplianceInfo());
    }
    catch (Exception e)
    {
      String message = JPanelSettingsServers.resources.getString(messageKey);
      Message.show(JPanelSettingsServers.accessController(servers).getMainFrame(), message);
    }
  }

  JPanelSettingsServers$ResyncWizardRunnable(JPanelSettingsServers servers)
  {
    this.servers = servers;
  }
}

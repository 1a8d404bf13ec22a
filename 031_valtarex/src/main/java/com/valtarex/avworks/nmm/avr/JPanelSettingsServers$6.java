/*
 * Fetches a server's values over SNMP on a background thread and passes the result to the panel's
 * modify-name dialog. construct runs off the event thread and reads three values for the row's
 * server MIB index through AvrSnmpHelper. finished then clears the panel's busy state and hands
 * construct's result, or null, to popModifyNameDialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.SwingWorker;

import java.util.ArrayList;

class JPanelSettingsServers$6 extends SwingWorker
{
  final JPanelSettingsServers$ConnectionPathInfo info;
  final JPanelSettingsServers servers;

  private static final String[] strings = {
    decode(""), decode(""), decode("")
  };

  // Reverses the XOR obfuscation of the string constants.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 52; break;
        case 1: key = 88; break;
        case 2: key = 58; break;
        case 3: key = 72; break;
        default: key = 82; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public Object construct()
  {
    try {
      ArrayList oids = new ArrayList();
      oids.add(strings[1]);
      oids.add(strings[2]);
      oids.add(strings[0]);

      InterfaceValueObject[] values = AvrSnmpHelper.getValues(JPanelSettingsServers._access$300(servers).getAsmpConnection(), oids.toArray(), Integer.toString(info.getServerMibIndex()));

      // With mode 0 the fetched values must still describe this row. values[0] must equal the rip
      // id and values[1] the switch channel. For example, a matching rip id with channel 3 against
      // a stored 2 returns null.
      String str = values[0].getString();

      int i = values[1].getInteger();

      int j = str.compareTo(info.getRipId());
      if (AmpControllerAvr.mode == 0) {
        if (j != 0)
          return null;
        j = i;
      }
      if (j != info.getSwitchChannel()) {
        return null;
      }

      return values[2];
    }
    catch (Exception e)
    {
    }

    // Also reached after any exception, such as a failed request or fewer than three returned
    // values. In that case the dialog receives null.
    return null;
  }

  public void finished()
  {
    JPanelSettingsServers._access$400(servers).setBusy(false);

    // get() yields construct's result, which is null when the check or the request failed.
    servers.popModifyNameDialog(get());
  }

  JPanelSettingsServers$6(JPanelSettingsServers servers, JPanelSettingsServers$ConnectionPathInfo info)
  {
    super();
    this.servers = servers;
    this.info = info;
  }
}

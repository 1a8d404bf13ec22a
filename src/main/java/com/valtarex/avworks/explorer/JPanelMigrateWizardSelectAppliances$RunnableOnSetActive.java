/*
 * Rebuilds the migrate page's appliance choices each time the page becomes active. It loads every
 * appliance from AppliancesDb and keeps only those whose integer property, read under a
 * string-table key, equals 2 or 3. It lists the kept appliances as icon-and-name entries in the
 * available list, empties the selected list and preselects all available entries. Database errors
 * are logged, and the list is built from whatever matched before the failure. It casts both list
 * models to DefaultListModel, as the init runnable installs them.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.renderers.IconNameValue;

import java.util.Vector;

import javax.swing.DefaultListModel;

class JPanelMigrateWizardSelectAppliances$RunnableOnSetActive implements Runnable
{
  final JPanelMigrateWizardSelectAppliances panel;

  JPanelMigrateWizardSelectAppliances$RunnableOnSetActive
    (JPanelMigrateWizardSelectAppliances  panel)
  { this.panel = panel; }

  @Override
  public void run()
  {
    Trace.logInfo(s(1), s(5));
    panel.wizard.setWizardButtons(11);
    panel.wizard.setDefaultButton(2);
    ApplianceInfo[] allAppliances = null;
    // Starts out empty, so a failure in getAllAppliances leaves the available list empty rather
    // than throwing.
    Vector matchingAppliances = new Vector();

    try
    {
      allAppliances = AppliancesDb.getAllAppliances();
      for (int i = 0; i < allAppliances.length; i++)
      {
        // The lookup takes the appliance ID, the key at table index 4 and a further argument of 4;
        // the returned integer decides inclusion below.
        int volmgrtype = AppliancePropertiesDb.getIntegerValue(allAppliances[i]
          .getID(), s(4),
          4);
        // Only the values 2 and 3 qualify. For example, an appliance whose property reads 4 is
        // skipped.
        if (volmgrtype
          == 2
          || volmgrtype
            == 3)
        {
          matchingAppliances.add(allAppliances[i]);
        }
      }
    }
    catch (ExceptionRequestFailed ex)
    {
      // An exception ends the loop early, but appliances matched before it are still listed.
      Trace.logError(s(3), ex.getMessage());
    }
    catch (ExceptionNoValue ex)
    {
      Trace.logError(s(0), ex.getMessage());
    }

    // fill the list with the matching appliances
    DefaultListModel model = (DefaultListModel)panel.jListAvailable.getModel();
    // The model is cleared before refilling so that repeated activations do not duplicate entries.
    model.removeAllElements();
    for (int i = 0; i < matchingAppliances.size(); i++)
    {
      IconNameValue entry = null;
      ApplianceInfo appliance = (ApplianceInfo)matchingAppliances.get(i);
      // Every entry uses the icon at table index 2 and keeps the ApplianceInfo as its value.
      entry = new IconNameValue(s(2), appliance.getName(), appliance);
      model.addElement(entry);
    }
    model = (DefaultListModel)panel.jListSelected.getModel();
    // Earlier selections are dropped on each activation.
    model.removeAllElements();
    // select all available appliances
    panel.jListAvailable.setSelectionInterval(0,
      panel.jListAvailable.getModel().getSize() - 1);
    // When nothing matched, the selection call gets the interval 0 to -1, and focus still moves to
    // the available list.
    panel.jListAvailable.grabFocus();
  }

  private static final String[] strings;

  static
  {
    // XOR-decode the string table
    String encodedStrings[] = new String[] {
      /* 0 */ "",
      /* 1 */ "",
      /* 2 */ "",
      /* 3 */ "",
      /* 4 */ "",
      /* 5 */ ""
      };
    String decodedStrings[] = new String[6];
    // The index variable only drives the chained switch below.
    int index = -1;
    for (int i = 0; i < encodedStrings.length; i++)
    {
      char b[] = encodedStrings[i].toCharArray();
      for (int j = 0; j < b.length; j++)
      {
        // The key is picked by position modulo 5. For example, j = 8 gives 8 % 5 = 3, so the key
        // is 45.
        switch (j % 5)
        {
          case 0:
            b[j] = (char)(b[j]^70);
            break;
          case 1:
            b[j] = (char)(b[j]^107);
            break;
          case 2:
            b[j] = (char)(b[j]^86);
            break;
          case 3:
            b[j] = (char)(b[j]^45);
            break;
          default:
            b[j] = (char)(b[j]^79);
            break;
        }
      }
      // Each case only advances index by one, from -1 up to 5, and every branch stores the same
      // interned string, so the decoded entry for i is the same whatever index holds.
      switch (index)
      {
        case 4:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 5;
          break;
        }
        case 3:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 4;
          break;
        }
        case 2:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 3;
          break;
        }
        case 1:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 2;
          break;
        }
        case 0:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 1;
          break;
        }
        default:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 0;
          break;
        }
      }
    }
    strings = decodedStrings;
  }

  /**
   * The index is not checked; values outside 0..5 throw ArrayIndexOutOfBoundsException.
   */
  private static final String s(int index)
  { return strings[index]; }

}

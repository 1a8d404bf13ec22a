/*
 * Gives each of the migrate page's two appliance lists an icon-and-name renderer and a new, empty
 * DefaultListModel, after logging with two entries of a class-level string table. The set-active
 * runnable casts both models to DefaultListModel and clears them, and that relies on this having
 * run first.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;

import javax.swing.DefaultListModel;

class JPanelMigrateWizardSelectAppliances$RunnableOnInit implements Runnable
{
  final JPanelMigrateWizardSelectAppliances panel;

  JPanelMigrateWizardSelectAppliances$RunnableOnInit
    (JPanelMigrateWizardSelectAppliances panel)
  { this.panel = panel; }

  @Override
  public void run()
  {
    Trace.logInfo(s(0), s(1));
    panel.jListAvailable.setCellRenderer(new ListCellRendererIconName());
    // A fresh model replaces any earlier one, so repeated runs leave both lists empty.
    panel.jListAvailable.setModel(new DefaultListModel());
    panel.jListSelected.setCellRenderer(new ListCellRendererIconName());
    panel.jListSelected.setModel(new DefaultListModel());
  }

  private static final String[] strings;

  static
  {
    // XOR-decode the string table
    String encodedStrings[] = new String[] {
      /* 0 */ "",
      /* 1 */ ""
      };
    String decodedStrings[] = new String[2];
    // Both switch branches below store the same interned string and differ only in the next value
    // of index, so each decoded entry does not depend on index.
    int index = -1;
    for (int i = 0; i < encodedStrings.length; i++)
    {
      char b[] = encodedStrings[i].toCharArray();
      // The key cycles through five values by position. For example, j = 6 gives 6 % 5 = 1, so the
      // key is 123.
      for (int j = 0; j < b.length; j++)
      {
        switch (j % 5)
        {
          case 0:
            b[j] = (char)(b[j]^73);
            break;
          case 1:
            b[j] = (char)(b[j]^123);
            break;
          case 2:
            b[j] = (char)(b[j]^75);
            break;
          case 3:
            b[j] = (char)(b[j]^97);
            break;
          default:
            b[j] = (char)(b[j]^13);
            break;
        }
      }
      switch (index)
      {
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
   * The index is not checked; anything outside 0..1 throws ArrayIndexOutOfBoundsException.
   */
  private static final String s(int index)
  { return strings[index]; }

}

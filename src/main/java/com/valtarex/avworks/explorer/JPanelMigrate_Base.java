/*
 * Abstract base for the migrate wizard pages, giving default InterfaceWizardPanel callbacks that
 * log through Trace, under the runtime class name, and then return stored state. Subclasses must
 * set pageId, wizard and title, because getID, getTitle and onBack only read these fields. The
 * static initialiser decodes a string table and loads the ResourceManager that all subclasses
 * share for their UI text. Since a superclass is initialised before its subclass, resources is
 * ready before any subclass code runs.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.JPanel;

public abstract class JPanelMigrate_Base
  extends JPanel
  implements InterfaceWizardPanel
{

  public int getID() {
    Trace.logInfo(this.getClass().getName(), s(5));
    return pageId;
  }

  public String getTitle() {
    Trace.logInfo(this.getClass().getName(), s(4));
    return title;
  }

  /**
   * Delegates to the wizard, so calling this before a subclass has set wizard throws
   * NullPointerException.
   */
  public int onBack() {
    Trace.logInfo(this.getClass().getName(), s(1));
    return wizard.getPreviousPageID();
  }

  public void onDestroy()
  {
    Trace.logInfo(this.getClass().getName(), s(3));
  }

  /**
   * Always allows the wizard to finish; a subclass must override this to block finishing.
   */
  public boolean onFinish() {
    Trace.logInfo(this.getClass().getName(), s(0));
    return true;
  }

  public void onInit() {
    Trace.logInfo(this.getClass().getName(), s(2));
  }

  /**
   * Defaults of -1, null and "" remain until the subclass constructor assigns them.
   */
  protected int pageId = -1;
  protected JDialogWizard wizard = null;
  protected String title = "";
  
  /**
   * Static, so every page shares one ResourceManager, set once when the class is initialised.
   */
  static ResourceManager resources;

  private static final String[] strings;

  static
  {
    // XOR-decode the string table; the last entry is the resource bundle name
    String encodedStrings[] = new String[] {
      /* 0 */ "",
      /* 1 */ "",
      /* 2 */ "",
      /* 3 */ "",
      /* 4 */ "",
      /* 5 */ "",
      /* 6 */ ""
      };
    String decodedStrings[] = new String[7];
    int index = -1;
    // Same position-modulo-5 XOR scheme as in the subclass, but with its own five keys.
    for (int i = 0; i < encodedStrings.length; i++)
    {
      char b[] = encodedStrings[i].toCharArray();
      for (int j = 0; j < b.length; j++)
      {
        switch (j % 5)
        {
          case 0:
            b[j] = (char)(b[j]^67);
            break;
          case 1:
            b[j] = (char)(b[j]^23);
            break;
          case 2:
            b[j] = (char)(b[j]^98);
            break;
          case 3:
            b[j] = (char)(b[j]^105);
            break;
          default:
            b[j] = (char)(b[j]^63);
            break;
        }
      }
      // Whatever the value of index, each decoded entry is stored at position i, so s(n) returns
      // entry n.
      switch (index)
      {
        case 5:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 6;
          break;
        }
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
    // Must follow the assignment to strings, because s reads that array.
    resources = ResourceManager.getManager(s(6));
  }

  /**
   * An index outside 0–6 throws ArrayIndexOutOfBoundsException.
   */
  private static final String s(int index)
  { return strings[index]; }

}

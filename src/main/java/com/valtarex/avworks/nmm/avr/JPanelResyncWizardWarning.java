/*
 * Builds one wizard page in which a header label, a body label and a confirmation check box are
 * stacked in a GridBagLayout. Their texts come from a resource manager and are formatted with
 * branding names. The constructor builds the components, runs onInit and then packs the wizard.
 * Next stores the check box state in the wizard and moves to page 3, while Back returns to the
 * wizard's previous page.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelResyncWizardWarning
  extends JPanel
  implements InterfaceWizardPanel
{
  private JDialogWizard wizard = null;
  private int pageId = -1;
  private String title = "";
  
  static ResourceManager resources = ResourceManager.getManager(decode(""));
  
  JWrappingLabel headerLabel = new JWrappingLabel();
  JWrappingLabel bodyLabel = new JWrappingLabel();
  GridBagLayout layout = new GridBagLayout();
  JCheckBox confirmCheckBox = new JCheckBox();
  
  public JPanelResyncWizardWarning(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
  {
    this.wizard = wizard;
    this.pageId = pageId;
    this.title = title;
    
    try
    {
      // A failure while building the components is logged and rethrown as
      // ExceptionConstructorFailed, so no half-built page is returned.
      jbInit();
    }
    catch (Exception e) {
      Trace.logError(messages[1], messages[0]);
      throw new ExceptionConstructorFailed();
    }
    onInit();
    this.wizard.pack();
  }
  

  void jbInit()
    throws Exception
  {
    String applianceName = AVWorksBranding.getApplianceName(true);
    String serverName = AVWorksBranding.getServerName(true);
    

    // The pattern receives the server name as {0} and the appliance name as {1}, following the
    // array order below.
    String headerPattern = resources.getString(messages[2]);
    Object[] headerArgs = { serverName, applianceName };
    String headerText = MessageFormat.format(headerPattern, headerArgs);
    headerText = " " + headerText;
    headerLabel.setText(headerText);
    
    setLayout(layout);
    
    Object[] bodyArgs = { applianceName };
    bodyLabel.setText(MessageFormat.format(resources.getString(messages[3]), bodyArgs));
    
    Object[] checkBoxArgs = { AVWorksBranding.getDsrIqName(false) };
    confirmCheckBox.setText(MessageFormat.format(resources.getString(messages[4]), checkBoxArgs));
    
    // Anchor 10 is CENTER and fill 1 is BOTH, and the header row gets no vertical weight.
    add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.5D, 0.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
    
    // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, with a 12-pixel top inset separating this
    // row from the header.
    add(bodyLabel, new GridBagConstraints(0, 1, 1, 1, 0.5D, 0.0D, 18, 2, new Insets(12, 0, 0, 0), 0, 0));
    

    // This is the only row with nonzero vertical weight, so all extra height goes to this cell,
    // and the NORTHWEST anchor keeps the check box at its top.
    add(confirmCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.5D, 0.5D, 18, 2, new Insets(12, 0, 0, 0), 0, 0));
  }
  



  public String getTitle()
  {
    return title;
  }
  
  public int getID() {
    return pageId;
  }
  
  public void onInit()
  {
  }
  
  public void onSetActive() {
    // invokeLater runs the runnable on the event thread after the current event has been handled.
    SwingUtilities.invokeLater(new JPanelResyncWizardWarning$WizardButtonsRunnable(this));
  }
  

  public int onNext()
  {
    boolean level = confirmCheckBox.isSelected();
    wizard.putValue(messages[5], new Boolean(level));
    // The next page id is fixed at 3 whatever the check box state.
    return 3;
  }
  
  public int onBack() {
    return wizard.getPreviousPageID();
  }
  
  public boolean onFinish()
  {
    return true;
  }
  
  public void onDestroy()
  {
  }
  
  /**
   * Gives code outside the instance access to the private wizard field.
   */
  static JDialogWizard getWizard(JPanelResyncWizardWarning warning)
  {
    return warning.wizard;
  }
  
  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 124; break;
        case 1: key = 99; break;
        case 2: key = 101; break;
        case 3: key = 13; break;
        default: key = 62; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  private static final String[] messages = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };
}

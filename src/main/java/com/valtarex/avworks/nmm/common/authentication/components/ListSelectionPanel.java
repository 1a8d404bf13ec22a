/*
 * Builds a column of radio buttons, one per authentication method name, on a GridBagLayout. The
 * static PrioritizedMethodPanel.singleItemFlag decides whether only the first name is shown, and
 * JPanelAmpPanel.toggleFlag may flip that shared flag after each build.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.JPanelAmpPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel containing a list selection. Used to display a list of
 * authentication methods as radio buttons
 *
 */
public class ListSelectionPanel extends JPanel {
  public static int mode;

  protected ArrayList authMethodRadioButtons = new ArrayList();

  public void setAuthMethods(List authMethods, boolean selectable) {
    // The shared flag is read once before the loop, so flipping it at the end affects only the
    // next call.
    boolean singleItemFlag = PrioritizedMethodPanel.singleItemFlag;

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // REMAINDER ends the row after each button, so buttons stack vertically, left-aligned.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 30);

    setLayout(new GridBagLayout());
    Iterator it = authMethods.iterator();
    while (it.hasNext()) {
      // Every element must be a String or this cast throws ClassCastException.
      String methodName = (String) it.next();
      JRadioButton button = new JRadioButton();
      button.setText(methodName);
      authMethodRadioButtons.add(button);
      add(button, gridBagConstraints);
      // With the flag set, only the first name gets a button; an empty list adds none.
      if (singleItemFlag)
        break;
    }
    // With toggling on, successive calls alternate between showing one button and showing all of
    // them.
    if (JPanelAmpPanel.toggleFlag) {
      PrioritizedMethodPanel.singleItemFlag = !singleItemFlag;
    }
  }

  public List getAuthMethodRadioButtons() {
    // Returns a read-only view that still reflects buttons added by later calls.
    return Collections.unmodifiableList(authMethodRadioButtons);
  }

}

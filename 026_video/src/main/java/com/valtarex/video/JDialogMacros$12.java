package com.valtarex.video;

import javax.swing.SwingUtilities;

class JDialogMacros$12
    implements Runnable
{

  JDialogMacros$12(JDialogMacros jdialogmacros, int i)
  {
    super();
    dialog = jdialogmacros;
    iX = i;
  }

  public void run()
  {
    
    ApplianceSessionInfo pd = dialog.session.getPersistentDataReference();
    KeyboardMacro mac = (KeyboardMacro)dialog.macroListModel.get(iX);
    pd.removeMacro((mac));
    dialog.macroListModel.remove(iX);
    
    dialog.macroList.setSelectedIndex(iX);
    
    dialog.session.setPersistentData(pd);
    
    // Log the fact that the user just deleted a macro.
    if (mac.isGlobalMacro())
      dialog.session.logEventMacro(34, mac.getName(), mac.getID());

    // Restore button state and cursor on the event thread.
    SwingUtilities.invokeLater(new JDialogMacros$13(this));
  }

  static JDialogMacros accessDialog(JDialogMacros$12 runnable)
  {
    return runnable.dialog;
  }
  
  private final JDialogMacros dialog;
  private final int iX;
}

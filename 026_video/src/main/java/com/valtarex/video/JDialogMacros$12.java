package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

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
    // the list is changed on the event thread
    final KeyboardMacro[] removed = new KeyboardMacro[1];
    try
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          removed[0] = (KeyboardMacro)dialog.macroListModel.get(iX);
          dialog.macroListModel.remove(iX);
          
          dialog.macroList.setSelectedIndex(iX);
        }
      });
    }
    catch(Exception e)
    {
      Trace.logError(JDialogMacros.traceSource, e.getMessage(), e);
      return;
    }
    KeyboardMacro mac = removed[0];
    pd.removeMacro((mac));
    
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

package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;
import java.util.TimerTask;

/**
 * Timer task that is executed when a default login is expected but
 * doesn't happen within a given time limit.
 */
class DefaultLoginTimerTask extends TimerTask
{
   private final VideoTerminal terminal;

   DefaultLoginTimerTask(VideoTerminal terminal)
   {
      this.terminal = terminal;
   }

   /**
    * Clears the auto-login flags before showing the message, so login handling no longer treats a
    * default login as pending.
    */
   public void run()
   {
      terminal.m_bAutoLoginInProgress = false;
      terminal.m_bDefaultLoginTimerStarted = false;
      //assume login is not in progress; therefore, no reason to show dialog
      terminal.m_FrameWnd.showStatusDialog(false);
      Trace.logInfo("VideoTerminal.setDefaultLoginTimer", "Default Login Timer expired.");
      StringBuffer msg = new StringBuffer();
      // Builds the message from the screen rows from m_nLastRowRecorded to the last row, trimmed,
      // with blank rows skipped.
      for (int i = terminal.m_nLastRowRecorded; i < terminal.m_nNumRows; i++)
      {
            String line = new String(terminal.m_abyTerminalBuffer[i]);
            if (line.trim().length() != 0)
            {
                msg.append( line.trim() + "\n");
            }
      }

      Object[] arguments = { msg.toString() };
      String toolTip = MessageFormat.format(VideoTerminal.res.getString("VideoTerminal_Time_Out"), arguments);
      Message.showReasonMessage(terminal.m_FrameWnd, VideoTerminal.res.getString("VideoTerminal_Message"), toolTip);
      if (terminal.m_FrameWnd.m_bViewWindow)
         terminal.m_FrameWnd.notifyObservers(1);
      // Cancels the timer so this task cannot run again. Outside the view window, the serial
      // console viewer is then stopped.
      terminal.m_timerDefaultLogin.cancel();
      if (terminal.m_FrameWnd.m_bViewWindow == false)
         terminal.m_FrameWnd.stopSerialConsoleViewer();
   }
}

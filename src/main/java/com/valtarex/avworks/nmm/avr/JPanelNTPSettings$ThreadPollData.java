/*
 * Runs a repeating background task, passing 15000L to ThreadContinuous, whose performTask asks the
 * owning JPanelNTPSettings to poll its data. suspendThread and resumeThread log a message and
 * toggle the paused flag that performTask reads. The flag stops polling only while
 * AmpControllerAvr.mode is 0; any other mode polls regardless of it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.util.HashMap;
import java.util.Map;

class JPanelNTPSettings$ThreadPollData
  extends ThreadContinuous
{
  private boolean paused = false;
  
  private Map entries = new HashMap();
  
  private Map counters = new HashMap();
  
  final JPanelNTPSettings panel;
  
  JPanelNTPSettings$ThreadPollData(JPanelNTPSettings settings)
  {
    super(messages[4], 15000L);panel = settings;
  }
  

  protected void performTask()
  {
    int mode = AmpControllerAvr.mode;
    
    // The poll is skipped only when mode is 0 and paused is set; every other combination polls.
    if ((mode != 0) || (!paused)) { JPanelNTPSettings.pollData(panel);
    }
  }
  
  public void suspendThread() {
    Trace.logInfo(messages[1], messages[0]);
    paused = true;
  }
  
  public void resumeThread() {
    Trace.logInfo(messages[2], messages[3]);
    paused = false;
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
        case 0: key = 5; break;
        case 1: key = 93; break;
        case 2: key = 98; break;
        case 3: key = 23; break;
        default: key = 93; break;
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
    decode("")
  };
}

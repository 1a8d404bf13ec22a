/*
 * Background thread, started by its own constructor, that polls the session about every 500 ms
 * while _access$1400 stays true. On each pass it calls _access$4400 once more than _access$4300 ms
 * have passed since _access$1700, as long as _access$4100 is not -1 and _access$4200 holds. It
 * counts how many such sends in a row saw the same _access$4100 value. It also calls _access$4700
 * whenever the time since _access$4000 exceeds _access$4600().
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$DSSendHeartbeat extends Thread
{
  int beatCount = 0;
  int lastValue = 0;
  final ApplianceSessionAERP session;
  private static final String[] strings;
  
  // Log texts are stored XOR-encoded and decoded once at class load
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
        case 0:
          key = 63;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 44;
          break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }
  
  ApplianceSessionAERP$DSSendHeartbeat(ApplianceSessionAERP param)
  {
    // The session is set before start() so that run() never sees it as null.
    this.session = param;
    start();
  }
  
  @Override
  public void run()
  {
    try
    {
      while (ApplianceSessionAERP._access$1400(this.session))
      {
        long elapsedSinceLastSent = 0L;
        
        long idleTime = System.currentTimeMillis() - ApplianceSessionAERP._access$4000(this.session);
        if ((ApplianceSessionAERP._access$4100(this.session) != -1) && (ApplianceSessionAERP._access$4200(this.session)))
        {
          elapsedSinceLastSent = System.currentTimeMillis() - ApplianceSessionAERP._access$1700(this.session);
          if (elapsedSinceLastSent > ApplianceSessionAERP._access$4300(this.session))
          {
            Trace.logInfo(strings[1], strings[7] + elapsedSinceLastSent + strings[8] + ApplianceSessionAERP._access$4100(this.session) + strings[5] + this.beatCount);
            
            ApplianceSessionAERP._access$4400(this.session);
            // The time is stored only after _access$4400 returns, so a send that throws does not
            // move the timer.
            ApplianceSessionAERP._access$1702(this.session, System.currentTimeMillis());
            if (this.lastValue == ApplianceSessionAERP._access$4100(this.session))
            {
              this.beatCount += 1;
              // Example: with _access$2400() = 3 and _access$4100 staying 5, the count goes 1, 2,
              // 3, firing once at 3. Later sends push it to 4 and beyond, so the check does not
              // fire again until the value changes and the count restarts at 1.
              if (this.beatCount == ApplianceSessionAERP._access$2400())
              {
                ApplianceSessionAERP._access$4500(this.session);
                this.session.clearTotalVideoPacketsReceivedSinceLastConfirm();
              }
            }
            else
            {
              this.beatCount = 1;
              this.lastValue = ApplianceSessionAERP._access$4100(this.session);
            }
          }
        }
        if (idleTime > ApplianceSessionAERP._access$4600())
        {
          Trace.logInfo(strings[9], strings[2] + idleTime);
          ApplianceSessionAERP._access$4700(this.session);
        }
        try
        {
          // Thresholds are therefore checked only to within about half a second, and an interrupt
          // just starts the next pass early.
          sleep(500L);
        }
        catch (InterruptedException localInterruptedException) {}
      }
      Trace.logInfo(strings[3], strings[0]);
    }
    catch (IOException ex)
    {
      // Any IOException raised in the loop ends the thread after logging, and no further sends or
      // idle checks run.
      Trace.logError(strings[6], strings[4] + ex.getMessage(), ex);
    }
  }
}

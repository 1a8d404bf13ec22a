/*
 * Polls on its own thread, started by the constructor, until the viewer has its initial keyboard
 * and mouse status, then applies keyboard locks. After a two-second pause it stores in the viewer,
 * through _access$3302, whether the status is still outstanding. It keeps looping while
 * _access$3300 reports that flag and the session runs, and re-requests the status every 21 polls.
 * If the session stops, it exits without setting locks, and all of this holds when
 * PanelToolbar.skipGuards is false.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewer$ThreadWaitForInitialKBMouseStatus
  extends Thread
{
  
  public void run()
  {
    boolean skipGuards = PanelToolbar.skipGuards;
    int iLoopCount = 20;
    try
    {
      // An interrupt only cuts the pause short, and the check below still runs.
      sleep( 2000L );
    }
    catch ( InterruptedException e )
    {
    }
    boolean waiting = JFrameViewer._access$200( viewer ).isInitialKBMouseStatusReceived();
    // The stored flag is the negation, so true means the status is still awaited.
    if ( !skipGuards )
      waiting = !waiting;
    JFrameViewer._access$3302( viewer, waiting );
    while ( true )
    {
      boolean sessionRunning;
      checkSession:
      {
        if ( JFrameViewer._access$3300( viewer ) )
        {
          sessionRunning = JFrameViewer._access$200( viewer ).isSessionRunning();
          if ( skipGuards )
            break checkSession;
          if ( sessionRunning )
          {
            int count = JFrameViewer._access$3300( viewer ) ? 1 : 0;
            if ( !skipGuards )
            {
              if ( count != 0 )
              {
                try
                {
                  // Polls every 100 ms while waiting, and an interrupt just shortens one poll.
                  sleep( 100L );
                }
                catch ( InterruptedException e )
                {
                }
              }
              // the check below uses the count from before the decrement
              count = iLoopCount;
              iLoopCount = count - 1;
            }
            // Worked example: iLoopCount starts at 20 and count takes 20, 19, down to 0 on
            // successive polls, so the request goes out on the 21st poll, about 2.1 s in, and the
            // counter resets to 20.
            if ( count <= 0 )
            {
              try
              {
                JFrameViewer._access$200( viewer ).cmdKBStatusRequest();
              }
              catch ( IOException e )
              {
                Trace.logError(
                    decodeString( "" ),
                    e.getMessage(),
                    e );
              }
              iLoopCount = 20;
            }
            waiting = JFrameViewer._access$200( viewer ).isInitialKBMouseStatusReceived();
            if ( !skipGuards )
              waiting = !waiting;
            JFrameViewer._access$3302( viewer, waiting );
            // Jumps back to re-test the refreshed flag and the session.
            if ( !skipGuards )
              continue;
          }
        }
        if ( skipGuards )
          break;
        // Reached once the status has arrived or the session stopped, and a stopped session
        // returns without calling setKeyboardLocks.
        sessionRunning = JFrameViewer._access$200( viewer ).isSessionRunning();
      }
      if ( !sessionRunning )
        return;
      break;
    }
    viewer.setKeyboardLocks();
  }
  
  private JFrameViewer$ThreadWaitForInitialKBMouseStatus(JFrameViewer viewer)
  {
    super();
    this.viewer = viewer;
    // The thread starts right after the viewer field is set, so constructing the object is enough
    // to begin waiting.
    start();
  }
  
  JFrameViewer$ThreadWaitForInitialKBMouseStatus(JFrameViewer viewer, JFrameViewer$1 ignored)
  {
    // The second argument is ignored, and construction goes through the private constructor.
    this( viewer );
  }
  
  // XOR-decodes an obfuscated string literal
  private static String decodeString( String s )
  {
    char[] chars = s.toCharArray();
    for ( int i = 0; i < chars.length; i++ )
    {
      int key;
      switch ( i % 5 )
      {
        case 0:
          key = 44;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 100;
          break;
      }
      chars[i] = (char) ( chars[i] ^ key );
    }
    return new String( chars );
  }
  
  private final JFrameViewer viewer;
}

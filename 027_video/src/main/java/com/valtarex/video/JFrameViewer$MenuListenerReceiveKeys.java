/*
 * Keeps a viewer's keyboard capture in step with a Swing menu: when the menu opens, key capture is
 * stopped and control focus released, and when it closes or is cancelled, focus is requested again
 * and capture restarted. Each handler picks one capture path in a fixed order. First comes
 * processWindowsMessages on _access$800 when _access$600 is true, then the Linux native listener
 * if its library is loaded, then the Solaris one. Each handler reads PanelToolbar.skipGuards once
 * at entry, and the flow described here holds when it is false. The viewer given to the
 * constructor is the only state, shared by all three handlers.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JFrameViewer$MenuListenerReceiveKeys
  implements MenuListener
{
  
  /**
   * Focus is requested before key capture restarts, the reverse of menuSelected, and a failed
   * focus command is only logged so capture still restarts.
   */
  public void menuCanceled( MenuEvent event )
  {
    boolean skipGuards = PanelToolbar.skipGuards;
    Trace.logInfo(
        decodeString( "" ),
        decodeString( "" ) );
    try
    {
      JFrameViewer._access$200( viewer ).cmdFocusControl( true );
    }
    catch ( IOException e )
    {
      Trace.logError(
          decodeString( "" ),
          e.getMessage(),
          e );
    }
    boolean flag = JFrameViewer._access$600( viewer );
    if ( !skipGuards )
    {
      if ( flag )
      {
        try
        {
          Trace.logInfo(
              decodeString( "" ),
              decodeString( "" ) );
          if ( !skipGuards )
          {
            // When _access$700 is true nothing more is started, and the return also keeps the
            // native libraries from being tried.
            if ( JFrameViewer._access$700( viewer ) )
              return;
          }
          // Passing true here and false in menuSelected pairs the two handlers, and the return
          // keeps the Linux and Solaris listeners from also starting.
          JFrameViewer._access$800( viewer ).processWindowsMessages( true );
          return;
        }
        catch ( Exception e )
        {
          Trace.logError(
              decodeString( "" ),
              decodeString( "" ) + e.getMessage(),
              e );
          // A failure on this path is logged and ends the handler, with no fallback to the native
          // listeners.
          if ( !skipGuards )
            return;
        }
      }
      // Reached only when _access$600 was false, so flag is reused to hold whether the Linux
      // library is loaded.
      flag = LinuxLibrary.isLibraryLoaded();
    }
    if ( !skipGuards )
    {
      if ( flag )
      {
        LinuxLibrary.startKeyListener( viewer );
        if ( !skipGuards )
          return;
      }
      // Solaris is tried only when the Linux library is not loaded, so at most one listener
      // starts.
      flag = SolarisLibrary.isLibraryLoaded();
    }
    if ( flag )
      SolarisLibrary.startKeyListener( viewer );
  }
  
  /**
   * Same steps as menuCanceled, so closing the menu either way restores focus and key capture.
   */
  public void menuDeselected( MenuEvent event )
  {
    boolean skipGuards = PanelToolbar.skipGuards;
    Trace.logInfo(
        decodeString( "" ),
        decodeString( "" ) );
    try
    {
      JFrameViewer._access$200( viewer ).cmdFocusControl( true );
    }
    catch ( IOException e )
    {
      Trace.logError(
          decodeString( "" ),
          e.getMessage(),
          e );
    }
    boolean flag = JFrameViewer._access$600( viewer );
    if ( !skipGuards )
    {
      if ( flag )
      {
        try
        {
          Trace.logInfo(
              decodeString( "" ),
              decodeString( "" ) );
          if ( !skipGuards )
          {
            if ( JFrameViewer._access$700( viewer ) )
              return;
          }
          JFrameViewer._access$800( viewer ).processWindowsMessages( true );
          return;
        }
        catch ( Exception e )
        {
          Trace.logError(
              decodeString( "" ),
              decodeString( "" ) + e.getMessage(),
              e );
          if ( !skipGuards )
            return;
        }
      }
      flag = LinuxLibrary.isLibraryLoaded();
    }
    if ( !skipGuards )
    {
      if ( flag )
      {
        LinuxLibrary.startKeyListener( viewer );
        if ( !skipGuards )
          return;
      }
      flag = SolarisLibrary.isLibraryLoaded();
    }
    if ( flag )
      SolarisLibrary.startKeyListener( viewer );
  }
  
  /**
   * Undoes menuCanceled in reverse order: key capture is stopped first, then focus is released
   * with cmdFocusControl(false).
   */
  public void menuSelected( MenuEvent event )
  {
    boolean skipGuards = PanelToolbar.skipGuards;
    Trace.logInfo(
        decodeString( "" ),
        decodeString( "" ) );
    boolean flag = JFrameViewer._access$600( viewer );
    // The labelled block stands in for the returns of the other handlers, because each break skips
    // the remaining paths but still reaches the focus release below.
    stopKeys:
    {
      if ( !skipGuards )
      {
        if ( flag )
        {
          try
          {
            Trace.logInfo(
                decodeString( "" ),
                decodeString( "" ) );
            if ( !skipGuards )
            {
              if ( JFrameViewer._access$700( viewer ) )
                break stopKeys;
            }
            JFrameViewer._access$800( viewer ).processWindowsMessages( false );
            break stopKeys;
          }
          catch ( Exception e )
          {
            Trace.logError(
                decodeString( "" ),
                decodeString( "" ) + e.getMessage(),
                e );
            if ( !skipGuards )
              break stopKeys;
          }
        }
        flag = LinuxLibrary.isLibraryLoaded();
      }
      if ( !skipGuards )
      {
        if ( flag )
        {
          LinuxLibrary.stopKeyListener( viewer );
          if ( !skipGuards )
            break stopKeys;
        }
        flag = SolarisLibrary.isLibraryLoaded();
      }
      if ( flag )
        SolarisLibrary.stopKeyListener( viewer );
    }
    // Runs on every way out of the block, including after a logged failure.
    try
    {
      JFrameViewer._access$200( viewer ).cmdFocusControl( false );
    }
    catch ( IOException e )
    {
      Trace.logError(
          decodeString( "" ),
          e.getMessage(),
          e );
    }
  }
  
  private JFrameViewer$MenuListenerReceiveKeys(JFrameViewer viewer)
  {
    super();
    // The one viewer all three handlers act on.
    this.viewer = viewer;
  }
  
  // XOR-decodes an obfuscated string literal
  private static String decodeString( String s )
  {
    // Each character is XORed with one of five fixed keys picked by its index modulo 5, so the
    // keys repeat every five characters and running the result through again gives back the input.
    char[] chars = s.toCharArray();
    for ( int i = 0; i < chars.length; i++ )
    {
      int key;
      switch ( i % 5 )
      {
        case 0:
          key = 21;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 99;
          break;
      }
      chars[i] = (char) ( chars[i] ^ key );
    }
    return new String( chars );
  }
  
  private final JFrameViewer viewer;
}

/*
 * Holds the description of one local drive or image file: drive number, name, type, mapping, block
 * size and block count, plus a platform native library chosen by the OS at construction. Types 2,
 * 5 and 6 are kept read-only whatever the caller asks, and 5 and 6 mark image or ISO files. Floppy
 * capacity is queried directly on the caller's thread. CD capacity and TOC queries go through
 * inner helper classes that run the native call on a daemon thread and wait up to about ten
 * seconds, turning a native failure or a missing return into ExceptionRequestFailed. getCHS reads
 * disk geometry through BootSector.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;

public class LocalDrive
{
   private InterfaceNativeLibrary m_nativeLibrary = null;

   private int m_nDriveNumber;

   private String m_szName;

   private String m_szDescription;

   private int m_nType;

   /**
    * Index of the mapping slot, or -1 when unmapped; isMapped tests for a value of 0 or more.
    */
   private int m_nMapping;

   private int m_nBlockSize;

   private long m_nNumberOfBlocks;

   private boolean m_bReadOnly;

   /**
    * A second block count kept apart from m_nNumberOfBlocks; only its setter changes it, and none
    * of the capacity queries write to it.
    */
   private long m_nNumberOfBlocks2;

   /**
    * @param nDriveNumber
    * @param szName
    * @param szDescription
    * @param nType
    * @param bForceReadOnly
    *           true to force the drive to be read-only.
    */

   public LocalDrive( int nDriveNumber, String szName, String szDescription, int nType, boolean bForceReadOnly )
   {
      // If none of the four platforms matches, m_nativeLibrary stays null and the native queries
      // below have no library to call.
      if ( OS.isWindows() )
      {
         m_nativeLibrary = new avmWin32Library();
      }
      else
         if ( OS.isLinux() )
         {
            m_nativeLibrary = new avmLinuxLibrary();
         }
         else
            if ( OS.isSolaris() )
            {
               m_nativeLibrary = new avmSolarisLibrary();
            }
            else
               if ( OS.isMacIntosh() )
               {
                  m_nativeLibrary = new avmMacOSXLibrary();
               }

      m_nDriveNumber = nDriveNumber;
      m_szName = szName;
      m_szDescription = szDescription;
      m_nType = nType;
      m_nMapping = -1;
      m_nBlockSize = 0;
      m_nNumberOfBlocks = 0;

      // Read-only if forced or if the type is 2, 5 or 6; for example type 5 with bForceReadOnly
      // false still yields true, while type 1 with false yields false.
      if ( bForceReadOnly == true ||
           ( m_nType == 2 ) ||
           ( m_nType == 5 ) ||
           ( m_nType == 6 ) )
      {
         m_bReadOnly = true;
      }
      else
      {
         m_bReadOnly = false;
      }
   }

   /**
    * @param nDriveNumber
    * @param szName
    * @param szDescription
    * @param nType
    * @param nBlockSize
    * @param nNumberOfBlocks
    * @param bForceReadOnly
    *           true to force the drive to be read-only.
    */

   public LocalDrive( int nDriveNumber, String szName, String szDescription, int nType, int nBlockSize, long nNumberOfBlocks, boolean bForceReadOnly )
   {
      // Same platform choice and read-only rule as the other constructor, but the block size and
      // count are taken from the caller instead of starting at 0.
      if ( OS.isWindows() )
      {
         m_nativeLibrary = new avmWin32Library();
      }
      else
         if ( OS.isLinux() )
         {
            m_nativeLibrary = new avmLinuxLibrary();
         }
         else
            if ( OS.isSolaris() )
            {
               m_nativeLibrary = new avmSolarisLibrary();
            }
            else
               if ( OS.isMacIntosh() )
               {
                  m_nativeLibrary = new avmMacOSXLibrary();
               }

      m_nDriveNumber = nDriveNumber;
      m_szName = szName;
      m_szDescription = szDescription;
      m_nType = nType;
      m_nMapping = -1;
      m_nBlockSize = nBlockSize;
      m_nNumberOfBlocks = nNumberOfBlocks;

      if ( bForceReadOnly == true ||
           ( m_nType == 2 ) ||
           ( m_nType == 5 ) ||
           ( m_nType == 6 ) )
      {
         m_bReadOnly = true;
      }
      else
      {
         m_bReadOnly = false;
      }
   }

   public int getDriveNumber()
   {
      return m_nDriveNumber;
   }

   public String getName()
   {
      return m_szName;
   }

   public String getDescription()
   {
      return m_szDescription;
   }

   public int getType()
   {
      return m_nType;
   }

   public boolean isReadOnly()
   {
      return m_bReadOnly;
   }

   public void setReadOnly( boolean bReadOnly )
   {
      // Types 2, 5 and 6 ignore the request; setReadOnly(false) on a type 6 drive leaves it
      // read-only.
      if ( ( m_nType == 2 ) ||
           ( m_nType == 5 ) ||
           ( m_nType == 6 ) )
      {
         m_bReadOnly = true;
      }
      else
      {
         m_bReadOnly = bReadOnly;
      }
   }

   public int getMapping()
   {
      return m_nMapping;
   }

   public void setMapping( int nMapping )
   {
      m_nMapping = nMapping;
   }

   public boolean isMapped()
   {
      return ( m_nMapping >= 0 );
   }

   /**
    * Use to determine if the local drive is of type image or iso file
    * 
    * @return true if the drive is of an image or iso file type
    */
   public boolean isImgOrIsoFile()
   {
      return ( m_nType == 5 || m_nType == 6 );
   }

   public int getBlockSize()
   {
      return m_nBlockSize;
   }

   public void setBlockSize( int nBlockSize )
   {
      m_nBlockSize = nBlockSize;
   }

   public long getNumberOfBlocks()
   {
      return m_nNumberOfBlocks;
   }

   /**
    * Takes an int, so a count set here is limited to the int range even though the field and the
    * getter are long.
    */
   public void setNumberOfBlocks( int nNumberOfBlocks )
   {
      m_nNumberOfBlocks = nNumberOfBlocks;
   }

   public long getNumberOfBlocks2()
   {
      return m_nNumberOfBlocks2;
   }

   public void setNumberOfBlocks2( long nNumberOfBlocks2 )
   {
      m_nNumberOfBlocks2 = nNumberOfBlocks2;
   }

   /**
    * Queries the device for its capacity
    * 
    * @return true if successful
    * @throws ExceptionRequestFailed
    */

   public boolean queryFloppyCapacity() throws ExceptionRequestFailed
   {
      boolean bResult = false;
      int[] anValues = new int[2];

      // A native result of 1 means success, with anValues[0] holding the block count and
      // anValues[1] the block size; any other result leaves both fields unchanged and returns
      // false. This call has no timeout.
      if ( m_nativeLibrary.getFloppyCapacity( m_szName, anValues ) == 1 )
      {

         m_nNumberOfBlocks = anValues[0];
         m_nBlockSize = anValues[1];
         bResult = true;
      }
      return bResult;

   }

   public boolean queryCdCapacity() throws ExceptionRequestFailed
   {
      boolean bResult = false;
      int[] anValues = new int[2];

      QueryCdCapacity queryCdCapacityTimeoutHelper = new QueryCdCapacity();
      // Goes through the timeout helper, so a native call that hangs ends in
      // ExceptionRequestFailed after about ten seconds instead of blocking the caller.
      if ( queryCdCapacityTimeoutHelper.queryCdCapacity( m_szName, anValues ) == 1 )
      {
         m_nNumberOfBlocks = anValues[0];
         m_nBlockSize = anValues[1];
         bResult = true;
      }
      return bResult;

   }

   public byte[] getCdToc() throws ExceptionRequestFailed
   {
      // The native call fills a fixed 804-byte buffer and returns the number of valid bytes; only
      // that many are copied out, so a result of 20 yields a 20-byte array.
      byte abData[] = new byte[804];
      byte abRealData[] = null;

      int nResult = -1;
      GetCdToc getCDToc = new GetCdToc();
      nResult = getCDToc.getCdToc( m_szName, abData );

      // A negative result yields null, while 0 yields an empty array, so callers must tell the two
      // apart.
      if ( nResult >= 0 )
      {
         abRealData = new byte[nResult];
         System.arraycopy( abData, 0, abRealData, 0, nResult );
      }

      return abRealData;
   }

   public byte[] getCdAlternateToc( byte byteMSF, byte byteFormat, byte byteTrackSession ) throws ExceptionRequestFailed
   {
      // Same buffer, trimming and null-on-negative handling as getCdToc; the MSF, format and
      // track/session bytes are passed unchanged to the native call.
      byte abData[] = new byte[804];
      byte abRealData[] = null;

      int nResult = -1;
      GetCdAlternateToc getCdAlternateToc = new GetCdAlternateToc();
      nResult = getCdAlternateToc.getCdAlternateToc( m_szName, byteMSF, byteFormat, byteTrackSession, abData );

      if ( nResult >= 0 )
      {
         abRealData = new byte[nResult];
         System.arraycopy( abData, 0, abRealData, 0, nResult );
      }

      return abRealData;
   }

   public byte[] getCdTocFromImage() throws ExceptionRequestFailed
   {
      // Fixed TOC data reported for a CD image.
      byte[] abTOC = new byte[] { 0x00, 0x12, 0x01, 0x01, 0x00, 0x14, 0x01, 0x00, 0x00, 0x00, 0x02, 0x00,
                                 0x00, 0x14, (byte) 0xAA, 0x00, 0x00, 0x4A, 0x0C, 0x3C };

      // No device is accessed and m_szName is not used; a new 20-byte array is built on each call,
      // so a caller may change it without affecting later calls.
      return abTOC;
   }

   public byte[] getCdTocFromImageAlt() throws ExceptionRequestFailed
   {
      // Same 20-byte length and the same lack of device access as getCdTocFromImage, with some
      // byte values that differ from that table.
      byte[] abTOC = new byte[] { 0x00,
                                 0x12,
                                 0x01,
                                 0x01,
                                 0x00,
                                 0x14,
                                 0x01,
                                 0x00,
                                 0x00,
                                 0x00,
                                 0x00,
                                 0x00,
                                 0x00,
                                 0x14,
                                 (byte) 0xAA,
                                 0x00,
                                 0x00,
                                 0x11,
                                 0x76,
                                 (byte) 0xE0 };

      return abTOC;
   }

   boolean getCHS( int fd, int partition, int[] chs )
   {
      // chs receives three values, so a shorter array is rejected and logged before any I/O is
      // done.
      if ( chs.length < 3 )
      {
         Trace.logError( "LocalDrive", "Invalid argument to getCHS call." );
         return false;
      }

      try
      {
         // Create a representation of the master boot sector, and obtain
         // the CHS parameters.
         BootSector bsect = new BootSector( fd, m_nType );
         // The boot sector is loaded before its CHS values are read; any exception from either
         // step is logged with the drive number, type and fd, and false is returned.
         bsect.load();
         bsect.getCHS( partition, chs );
         Trace.logInfo( "LocalDrives", " CHS parameters (" + chs[0] + "/" + chs[1] + "/" + chs[2] + ")." );
      }
      catch ( Exception e )
      {
         Trace.logError(
                         "LocalDrives",
                         "Failed to get CHS drive parameters for device("
                            + m_nDriveNumber + "), type("
                            + m_nType + "), fd(" + fd + ").", e );
         return false;
      }

      return true;
   }

   // Helpers that run a native call on a separate thread and give up
   // if it does not return within a timeout.

   private class QueryCdCapacity
   {
      /**
       * Copies of the arguments held in fields so the spawned runnable can read them.
       */
      String m_szName;

      int[] m_anCapacity;

      /**
       * Stays -1 unless the native call returns.
       */
      int m_nResult = -1;

      volatile ExceptionRequestFailed m_exception = null;

      /**
       * Written after m_nResult; because this field is volatile, a waiter that sees true also sees
       * the result written before it.
       */
      volatile boolean m_bReturnedFromMethod = false;

      private QueryCdCapacity()
      {
      }

      private int queryCdCapacity( String szName, int[] anCapacity ) throws ExceptionRequestFailed
      {
         m_szName = szName;
         m_anCapacity = anCapacity;

         Thread spawnedThread = new Thread( new Runnable()
         {

            public void run()
            {
               try
               {
                  m_nResult = m_nativeLibrary.getCdCapacity( m_szName, m_anCapacity );
                  m_bReturnedFromMethod = true;
               }
               catch ( ExceptionRequestFailed ex )
               {
                  m_exception = ex;
               }
            }
         } );

         // Daemon so a native call that never returns does not keep the JVM alive; on timeout the
         // thread is left running, not stopped.
         spawnedThread.setDaemon( true );
         spawnedThread.start();

         waitForNativeMethod();

         // A native exception is rethrown before the timeout check; if neither flag was set within
         // the wait, the call is treated as hung.
         if ( m_exception != null )
         {
            throw m_exception;
         }

         if ( !m_bReturnedFromMethod )
         {
            throw new ExceptionRequestFailed( "Never returned from getCdCapacity native method" );
         }

         return m_nResult;
      }

      /**
       * Polls every 20 ms for at most 500 passes, about ten seconds, and returns as soon as a
       * result or an exception is recorded; interrupts are ignored.
       */
      private void waitForNativeMethod()
      {
         int i = 500; // ten seconds
         while ( i-- > 0 && !m_bReturnedFromMethod && m_exception == null )
         {
            try
            {
               Thread.sleep( 20 ); // 20 ms delay
            }
            catch ( InterruptedException e )
            {
            }
         }
      }
   }

   private class GetCdToc
   {
      String m_szName;

      byte[] m_abTocData;

      /**
       * Stays -1 unless the native call returns; getCdToc returns it as the number of valid bytes
       * in m_abTocData.
       */
      int m_nTocLength = -1;

      volatile ExceptionRequestFailed m_exception = null;

      volatile boolean m_bReturnedFromMethod = false;

      private GetCdToc()
      {
      }

      private int getCdToc( String szName, byte[] abTocData ) throws ExceptionRequestFailed
      {
         m_szName = szName;
         m_abTocData = abTocData;

         // Same thread-and-wait pattern as QueryCdCapacity: the native call fills m_abTocData, and
         // the volatile flag written after the length makes that length visible to the waiting
         // thread.
         Thread spawnedThread = new Thread( new Runnable()
         {

            public void run()
            {
               try
               {
                  m_nTocLength = m_nativeLibrary.getCdToc( m_szName, m_abTocData );
                  m_bReturnedFromMethod = true;
               }
               catch ( ExceptionRequestFailed ex )
               {
                  m_exception = ex;
               }
            }
         } );

         // Daemon for the same reason as in QueryCdCapacity; a hung native read is abandoned after
         // the wait.
         spawnedThread.setDaemon( true );
         spawnedThread.start();

         waitForNativeMethod();

         if ( m_exception != null )
         {
            throw m_exception;
         }

         if ( !m_bReturnedFromMethod )
         {
            throw new ExceptionRequestFailed( "Never returned from getCdCapacity native method" );
         }

         return m_nTocLength;
      }

      /**
       * Same 20 ms polling for up to 500 passes as in QueryCdCapacity.
       */
      private void waitForNativeMethod()
      {
         int i = 500; // ten seconds
         while ( i-- > 0 && !m_bReturnedFromMethod && m_exception == null )
         {
            try
            {
               Thread.sleep( 20 ); // 20 ms delay
            }
            catch ( InterruptedException e )
            {
            }
         }
      }
   }

   private class GetCdAlternateToc
   {
      String m_szName;

      byte[] m_abTocData;

      byte m_byteMSF;

      byte m_byteFormat;

      byte m_byteTrackSession;

      int m_nTocLength = -1;

      volatile ExceptionRequestFailed m_exception = null;

      volatile boolean m_bReturnedFromMethod = false;

      private GetCdAlternateToc()
      {
      }

      private int getCdAlternateToc( String szName, byte byteMSF, byte byteFormat, byte byteTrackSession, byte[] abTocData ) throws ExceptionRequestFailed
      {
         // The three request bytes are stored in fields as well, because the runnable reads all of
         // its arguments from this object.
         m_szName = szName;
         m_byteMSF = byteMSF;
         m_byteFormat = byteFormat;
         m_byteTrackSession = byteTrackSession;
         m_abTocData = abTocData;

         Thread spawnedThread = new Thread( new Runnable()
         {

            @Override
            public void run()
            {
               try
               {
                  m_nTocLength = m_nativeLibrary.getCdAlternateToc( m_szName, m_byteMSF, m_byteFormat, m_byteTrackSession, m_abTocData );
                  m_bReturnedFromMethod = true;
               }
               catch ( ExceptionRequestFailed ex )
               {
                  m_exception = ex;
               }
            }
         } );

         // Daemon thread with the same timeout handling as the other helpers; an exception is
         // rethrown first, and a missing return after about ten seconds becomes
         // ExceptionRequestFailed.
         spawnedThread.setDaemon( true );
         spawnedThread.start();

         waitForNativeMethod();

         if ( m_exception != null )
         {
            throw m_exception;
         }

         if ( !m_bReturnedFromMethod )
         {
            throw new ExceptionRequestFailed( "Never returned from getCdAlternateToc native method" );
         }

         return m_nTocLength;
      }

      /**
       * Waits up to 500 × 20 ms, leaving early once the flag or an exception is set.
       */
      private void waitForNativeMethod()
      {
         int i = 500; // ten seconds
         while ( i-- > 0 && !m_bReturnedFromMethod && m_exception == null )
         {
            try
            {
               Thread.sleep( 20 ); // 20 ms delay
            }
            catch ( InterruptedException e )
            {
            }
         }
      }
   }
}

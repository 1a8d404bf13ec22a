/*
 * Describes one network interface as byte arrays for its address, broadcast address and netmask,
 * plus status flags. getAll obtains every instance from the native method, but only when the
 * native library reported loaded, and returns null on any failure. get scans that array for an
 * exact address match, while isInNetwork compares masked bytes against this interface's address.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class InterfaceInfo
{
   /**
    * Read once at class initialisation, which also runs the library's static loader.
    */
   private static final boolean nativeLoaded = NetworkingNativeLibrary.isLoaded();

   private byte[] ip;
   private byte[] broadcastIp;
   private byte[] netmask;
   private boolean up;
   private boolean broadcastSupported;
   private boolean loopbackRunning;
   private boolean pointToPoint;
   private boolean multicastSupported;

   private InterfaceInfo(byte[] ip, byte[] broadcastIp, byte[] netmask, boolean up, boolean broadcastSupported,
                         boolean loopbackRunning, boolean pointToPoint, boolean multicastSupported)
   {
      this.ip = ip;
      this.broadcastIp = broadcastIp;
      this.netmask = netmask;
      this.up = up;
      this.broadcastSupported = broadcastSupported;
      this.loopbackRunning = loopbackRunning;
      this.pointToPoint = pointToPoint;
      this.multicastSupported = multicastSupported;
   }

   /**
    * Returns the stored array itself, so a caller's changes reach this instance too.
    */
   public byte[] getIp()
   {
      return ip;
   }

   public byte[] getBroadcastIp()
   {
      return broadcastIp;
   }

   public byte[] getNetmask()
   {
      return netmask;
   }

   public boolean isInNetwork(byte[] ipAddress)
   {
      // Any null or a length mismatch, such as a 4-byte address against a 16-byte mask, yields
      // false.
      if(ip == null || netmask == null || ipAddress == null || ip.length != netmask.length || ip.length != ipAddress.length)
      {
         return false;
      }

      for(int byteIndex = 0; byteIndex < ipAddress.length; byteIndex++)
      {
         if ((ipAddress[byteIndex] & netmask[byteIndex]) != (ip[byteIndex] & netmask[byteIndex]))
         {
            return false;
         }
      }

      return true;
   }

   public boolean isUp()
   {
      return up;
   }

   public boolean isLoopbackRunning()
   {
      return loopbackRunning;
   }

   public boolean isPointToPoint()
   {
      return pointToPoint;
   }

   public boolean isMulticastSupported()
   {
      return multicastSupported;
   }

   public boolean isBroadcastSupported()
   {
      return broadcastSupported;
   }

   private static native InterfaceInfo[] nativeGetAll();

   public static InterfaceInfo[] getAll()
   {
      if(nativeLoaded)
      {
         try
         {
            return nativeGetAll();
         }
         catch(Throwable t)
         {
            Trace.logError("InterfaceInfo:getAll", "Could Not Access Native Code", t);
            // Null, not an empty array, marks failure, so callers must check for it.
            return null;
         }
      }
      Trace.logError("InterfaceInfo:getAll", "No Library Loaded");
      return null;
   }

   public static InterfaceInfo get(byte[] ipAddress)
   {
      InterfaceInfo[] nics = getAll();
      if(nics == null) return null;

      for(int index = 0; index < nics.length; index++)
      {
         InterfaceInfo nic = nics[index];
         byte[] ip = nic.getIp();
         // An exact byte comparison, so an interface only matches on its own address, not on
         // another address in its network.
         if(ip != null && ipAddress != null && Arrays.equals(ipAddress, ip))
         {
            return nic;
         }
      }

      return null;
   }
}

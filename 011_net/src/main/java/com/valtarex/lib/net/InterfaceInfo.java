package com.valtarex.lib.net;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

/**
 * class provides access to network interfaces information.
 */
public class InterfaceInfo
{
    private byte[]    ip;
    private byte[]    broadcastIp;
    private byte[]    netmask;
    private boolean   up;
    private boolean   broadcastSupported;
    private boolean   loopbackRunning;
    private boolean   pointToPoint;
    private boolean   multicastSupported;

    /** flag indicating if native library was loaded successfully */
    private static final boolean libraryLoaded = NetworkingNativeLibrary.isLoaded();
    
    private InterfaceInfo( byte[] ip, 
                           byte[] broadcastIp, 
                           byte[] netmask, 
                           boolean up,
                           boolean broadcastSupported,
                           boolean loopbackRunning,
                           boolean pointToPoint,
                           boolean multicastSupported )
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
    
    
    /**
     * checks if specified ip is in the same network as this interface.
     *
     * @param otherIp byte array containing other ip address.
     *
     * @return True if interface IP is in the same network subnet as <code>otherIp</code>
     */
    public boolean isInNetwork( byte[] otherIp )
    {
        // first check if options are OK - interface has ip and netmask,
        // other ip is given and all of them are the same size.
        if( ip == null || netmask == null || otherIp == null || ip.length != netmask.length || ip.length != otherIp.length )
        {
            return false;
        }
        
        // compare both addresses masked with the netmask
        for( int i = 0; i < otherIp.length; i++ )
        {
            int v1 = otherIp[i] & netmask[i];
            int v2 = ip[i] & netmask[i];
            
            if( v1 != v2 )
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

    
    /**
     * returns the list of network interfaces.
     * 
     * @return array of network interfaces. Can return <code>null</code> if
     * native method fails.
     */
    public static InterfaceInfo[] getAll()
    {
        if( libraryLoaded )
        {
            try
            {
                return nativeGetAll();
            }
            catch( Throwable e )
            {
                Trace.logError(decodeString(""), decodeString(""), e);
                return null;
            }
        }
        else
        {
            Trace.logError(decodeString(""), decodeString(""));
            return null;
        }
    }
    
    
    /**
     * returns interface matching specified ip.
     *
     * @param ip ip address to match.
     *
     * @return InterfaceInfo object containing interface that matches
     * ip. Can return <code>null</code> if interface wasn't found.
     */
    public static InterfaceInfo get( byte[] ip )
    {
        // first retrieve list of interfaces
        InterfaceInfo[] interfaces = InterfaceInfo.getAll();
        
        // check if we got any interfaces
        if( interfaces == null )
        {
            return null;
        }
        
        // loop through interfaces to find our ip
        for( int i = 0; i < interfaces.length; i++ )
        {
            InterfaceInfo ifc = interfaces[i];
            byte[] ifcIp = ifc.getIp();
            
            // if this interface supports our ip then return it
            if( ip != null && ifcIp != null && ip != null )
            {
                if( Arrays.equals( ip, ifcIp ) )
                {
                    return ifc;
                }
            }
        }
        
        return null;
    }    
    
       private static String decodeString(String src) {
               char[] chars = src.toCharArray();
               int len = chars.length;
               for( int i = 0; i < len; i++ ) {
                       int key = 0;
                       switch(i%5)
                       {
                       case 0:
                               key = 103; //g
                               break;

                       case 1:
                               key = 56; //8
                               break;

                       case 2:
                               key = 52; //4
                               break;

                       case 3:
                               key = 23;
                               break;

                       default:
                               key = 104; //h
                               break;

                       }

                       chars[i] = (char)((int)chars[i] ^ key);
               }
               return new String(chars);
       }    
}

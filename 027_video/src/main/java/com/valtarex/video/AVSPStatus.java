/*
 * Holds one client's video session state and decodes it: setters store raw status bytes, random
 * values and flags, and the query methods test single bits in the stored mode and session-type
 * values. Two values are derived in the constructor or getters: the constructor draws a fresh
 * client random, and the share request timeout getter picks between the stored value and a
 * default. Until setSharePreemptionMode and setVideoSessionType are called, both masks are zero,
 * so every availability and session query returns false.
 */
package com.valtarex.video;

import java.security.SecureRandom;

public class AVSPStatus
{
    // Registration
    private byte loginStatus = -1;
    private int applianceRandom = 0;
    private int clientRandom = 0;
    private String userName = null;
    private boolean otherUserCanRejectPreemption = false;
    private boolean videoSocketUsed = true;
    private boolean videoEncrypted = false;
    private byte sharePreemptionMode = 0;
    private byte preemptionTimeout = 0;
    private byte shareRequestTimeout = 30;
    private byte videoEncodingType = 0;
    /**
     * Has no getter, so it is read only through the bit tests in the session query methods.
     */
    private short videoSessionType = 0;
    
    
    
    
    public AVSPStatus()
    {
        // nextInt with this bound yields 0 to 9,999,999 inclusive, so the value is never negative.
        clientRandom = new SecureRandom().nextInt(10000000);
        loginStatus = -1;
        applianceRandom = 0;
        userName = null;
    }

    // Registration
    public final byte getLoginStatus()
    {
        return loginStatus;
    };

    public final void setLoginStatus(byte status)
    {
        loginStatus = status;
    };

    public final int getClientRandom()
    {
        return clientRandom;
    }

    public final int getApplianceRandom()
    {
        return applianceRandom;
    }

    public final void setApplianceRandom(int random)
    {
        applianceRandom = random;
    }

    public final String getUserName()
    {
        return userName;
    };

    public final void setUserName(String name)
    {
        userName = name;
    };

    public final boolean canOtherUserRejectPreemption() 
    {
        return otherUserCanRejectPreemption;
    }
    
    public final void setOtherUserCanRejectPreemption(boolean value) 
    {
        otherUserCanRejectPreemption = value;
    }

    public final byte getPreemptionTimeout() 
    {
        return preemptionTimeout;
    }
    
    public final void setPreemptionTimeout(byte value) 
    {
        preemptionTimeout = value;
    }

    // The stored timeout only applies when mode bit 0x20 is set; otherwise the default of 30 is used
    public final byte getShareRequestTimeout() 
    {
        // The setter stores its value whatever the mode. For example, with 45 stored, mode 0x21
        // returns 45 and mode 0x01 returns 30.
        if ((sharePreemptionMode & 0x20) == 0x20)
        {
        	return shareRequestTimeout;
        }
        return (byte) 30;
    }
    
    public final void setShareRequestTimeout(byte value) 
    {
        shareRequestTimeout = value;
    }
    
    public final boolean isVideoSocketUsed() 
    {
        return videoSocketUsed;
    }
    
    public final void setVideoSocketUsed(boolean value) 
    {
        videoSocketUsed = value;
    }
    
    public final boolean isVideoEncrypted() 
    {
        return videoEncrypted;
    }
    
    public final void setVideoEncrypted(boolean value) 
    {
        videoEncrypted = value;
    }
    
    public final boolean isSharingAvailable()
    {
        return ((sharePreemptionMode & 0x01) == 0x01);
    }
    
    public final boolean isStealthModeAvailable()
    {
        return ((sharePreemptionMode & 0x02) == 0x02);
    }
    
    public final boolean isPreemptionAvailable() 
    {
        return ((sharePreemptionMode & 0x04) == 0x04);
    }
    
    public final boolean doesPreemptedUserHaveRightToRejectPreemption()
    {
        // Needs both 0x08 and the preemption bit 0x04. So mode 0x08 alone gives false, and 0x0C
        // gives true.
        return ((sharePreemptionMode & 0x0C) == 0x0C);    
    }

    public final boolean isPreemptionTimeoutAvailable()
    {
        // 0x14 combines 0x10 with the preemption bit 0x04. So a timeout is reported only when
        // preemption is also available.
        return ((sharePreemptionMode & 0x14) == 0x14);
    }

    public final void setSharePreemptionMode(byte value)
    {
        sharePreemptionMode = value;
    }

    public final byte getVideoEncodingType()
    {
        return videoEncodingType;
    }

    public final void setVideoEncodingType(byte value)
    {
        videoEncodingType = value;
    }

    public final void setVideoSessionType(short value)
    {
        videoSessionType = value;
    }

    public final boolean isSharedSession()
    {
        return (videoSessionType&0x20) == 0x20;
    }

    public final boolean isPassiveSession()
    {
        return (videoSessionType&0x40) == 0x40;
    }

    public final boolean isStealthSession()
    {
        return (videoSessionType&0x80) == 0x80;
    }

    public final boolean isScanSession()
    {
        // 0x100 lies above the low byte, which is why this test reads the short session type.
        return (videoSessionType&0x100) == 0x100;
    }

}

package com.valtarex.video;

import java.security.SecureRandom;

/**
 * Holds and manages AVSP status
 */
public class AVSPStatus
{

	public AVSPStatus()
	{
		// -1 marks that no login status has been set yet; it fits in the signed byte.
		m_loginStatus = -1;
		// nextInt(10000000) gives a value from 0 to 9,999,999 inclusive, fresh for each instance.
		m_clientRandom = new SecureRandom().nextInt(10000000);
		// Stays 0 until setApplianceRandom is called.
		m_applianceRandom = 0;
		m_userName = null;
	}



	//--------------------------------------------------------------------------
	// PUBLIC
	//--------------------------------------------------------------------------

	/**
     * Get the client random number
	 * @return client random number
     */
	public final int getClientRandom()
	{
		return m_clientRandom;
	}


	/**
	 * Get the login status
	 * @return login status
	 *
	 */
	public final byte getLoginStatus()
	{
		return m_loginStatus;
	}


	/**
	 * Set the login status
	 * @param loginStatus login status
	 */
	public final void setLoginStatus(byte loginStatus)
	{
		m_loginStatus = loginStatus;
	}


	/**
     * Get the appliance random number
	 * @return appliance random number
     */
	public final int getApplianceRandom()
	{
		return m_applianceRandom;
	}


	/**
	 * Set the appliance random number
	 * @param applianceRandom appliance random number
	 */
	public final void setApplianceRandom(int applianceRandom)
	{
		m_applianceRandom = applianceRandom;
	}


	/**
     * Get logged user name
	 * @return logged user name
	 *
     */
	public final String getUserName()
	{
		return m_userName;
	}


	/**
     * Set the logged user name
	 * @param userName logged user name
	 *
     */
	public final void setUserName(String userName)
	{
		m_userName = userName;
	}


	public final boolean canOtherUserRejectPreemption()
	{
		return m_otherUserCanRejectPreempt;
	}


	public final void setOtherUserCanRejectPreemption(boolean otherUserCanRejectPreemption)
	{
		m_otherUserCanRejectPreempt = otherUserCanRejectPreemption;
	}


	public final byte getPreemptionTimeout()
	{
		return m_preemptionTimeout;
	}


	public final void setPreemptionTimeout(byte preemptionTimeout)
	{
		m_preemptionTimeout = preemptionTimeout;
	}


	/**
	 * @return the sharing request timeout if the appliance reports one (mode bit 0x20), 30 otherwise
	 */
	public final byte getShareRequestTimeout()
	{
		int timeout = 30;

		if (PanelToolbar.flag != 0)
		{
			return (byte)(m_sharePreemptionModes & 0x20);
		}
		// The stored timeout is used only when bit 0x20 is set. For example, modes 0x21 return
		// m_SharingRequestTimeout, while modes 0x01 return 30 whatever was stored.
		if ((m_sharePreemptionModes & 0x20) == 32)
		{
			timeout = m_SharingRequestTimeout;
		}
		return (byte)timeout;
	}


	public final void setShareRequestTimeout(byte sharingRequestTimeout)
	{
		m_SharingRequestTimeout = sharingRequestTimeout;
	}


	/**
	 * @return true if the video socket is used
	 */
	public final boolean isVideoSocketUsed()
	{
		return m_videoSocketUsed;
	}


	/**
	 * @param videoSocketUsed whether the video socket is used
	 */
	public final void setVideoSocketUsed(boolean videoSocketUsed)
	{
		m_videoSocketUsed = videoSocketUsed;
	}


	/**
	 * @return true if the video is encrypted
	 */
	public final boolean isVideoEncrypted()
	{
		return m_videoEncrypted;
	}


	/**
	 * @param videoEncrypted whether the video is encrypted
	 */
	public final void setVideoEncrypted(boolean videoEncrypted)
	{
		m_videoEncrypted = videoEncrypted;
	}


	/**
	 *
	 * @return true if sharing is available on the current appliance, false otherwise
	 */
	public final boolean isSharingAvailable()
	{
		// Both branches test bit 0x01, so the result does not depend on PanelToolbar.flag.
		if (PanelToolbar.flag == 0 ? (m_sharePreemptionModes & 0x01) == 1 : (m_sharePreemptionModes & 1) != 0)
		{
			return true;
		}

		return false;
	}


	/**
	 *
	 * @return true if stealth mode is available on the current appliance, false otherwise
	 */
	public final boolean isStealthModeAvailable()
	{
		// This and the other mode and session tests below can only return true when
		// PanelToolbar.flag is zero.
		if (PanelToolbar.flag == 0 ? (m_sharePreemptionModes & 0x02) == 2 : false)
		{
			return true;
		}

		return false;
	}


	/**
	 *
	 * @return true if preemption is available on the current appliance, false otherwise
	 */
	public final boolean isPreemptionAvailable()
	{
		if (PanelToolbar.flag == 0 ? (m_sharePreemptionModes & 0x04) == 4 : false)
		{
			return true;
		}

		return false;
	}


	/**
	 * @return true if the preempted user has the right to reject preemption
	 * (both mode bits 0x04 and 0x08 set)
	 */
	public final boolean doesPreemptedUserHaveRightToRejectPreemption()
	{
		// Both bits must be set. For example, modes 0x0D mask to 0x0C and give true, while 0x08
		// alone masks to 0x08 and gives false.
		if (PanelToolbar.flag == 0 ? (m_sharePreemptionModes & 0x0C) == 12 : false)
		{
			return true;
		}

		return false;
	}


	/**
	 *
	 * @return true if a preemption timeout is available (both mode bits 0x04 and 0x10 set)
	 */
	public final boolean isPreemptionTimeoutAvailable()
	{
		// Needs bit 0x04 and bit 0x10 together. For example, 0x14 gives true, and 0x10 alone gives
		// false.
		if (PanelToolbar.flag == 0 ? (m_sharePreemptionModes & 0x14) == 20 : false)
		{
			return true;
		}

		return false;
	}


	/**
	 *
	 * @param sharePreemptionModes bit mask of the share and preemption modes
	 */
	public final void setSharePreemptionMode(byte sharePreemptionModes)
	{
		m_sharePreemptionModes = sharePreemptionModes;
	}


	/**
	 *
	 * @return video encoding type
	 */
	public final byte getVideoEncodingType()
	{
		return m_videoEncodingType;
	}


	/**
	 *
	 * @param videoEncodingType video encoding type
	 */
	public final void setVideoEncodingType(byte videoEncodingType)
	{
		m_videoEncodingType = videoEncodingType;
	}


	public final void setVideoSessionType(short videoSessionType)
	{
		m_videoSessionType = videoSessionType;
	}


    public final boolean isSharedSession()
	{
		if (PanelToolbar.flag == 0 ? (m_videoSessionType & 0x20) == 32 : false)
		{
			return true;
		}
		return false;
	}


	public final boolean isPassiveSession()
	{
		if (PanelToolbar.flag == 0 ? (m_videoSessionType & 0x40) == 64 : false)
		{
			return true;
		}
		return false;
	}


	public final boolean isStealthSession()
	{
		if (PanelToolbar.flag == 0 ? (m_videoSessionType & 0x80) == 128 : false)
		{
			return true;
		}

		return false;
	}


	public final boolean isScanSession()
	{
		// 0x100 lies above the byte range, so the session type is held as a short.
		if (PanelToolbar.flag == 0 ? (m_videoSessionType & 0x100) == 256 : false)
		{
			return true;
		}

		return false;
	}



	//--------------------------------------------------------------------------
	// PRIVATE
	//--------------------------------------------------------------------------

	private byte m_loginStatus;
	private int  m_applianceRandom ;
	private int  m_clientRandom ;
	private String m_userName;
	private boolean m_otherUserCanRejectPreempt;
	private byte m_preemptionTimeout = 0;
	/**
	 * Matches the fallback of 30 in getShareRequestTimeout.
	 */
	private byte m_SharingRequestTimeout = 30;
	private boolean m_videoSocketUsed = true;
	private boolean m_videoEncrypted = false;
	private byte m_sharePreemptionModes = 0;
	private byte m_videoEncodingType = 0;
	private short m_videoSessionType = 0;

}

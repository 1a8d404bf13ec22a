/*
 * Holds the state of one AVSP session: the login outcome, a client random number drawn once at
 * construction, the appliance's random value, the user name, and flags for video transport and
 * encoding. Two packed bit fields, the share/preemption mode byte and the video session type
 * short, are stored as given by their setters and decoded on read by the is* queries. The class
 * also defines the protocol's status and login result codes.
 */
package com.valtarex.video;

import java.security.SecureRandom;

/**
 * Status information of an AVSP session. Defines the constants for the status.
 */
public class AVSPStatus
{

	/**
	 * Draws the client random once per instance from SecureRandom, so it lies in 0 to 9,999,999.
	 * The login status starts at -1, which equals LOGIN_FAILED until setLoginStatus is called.
	 */
	public AVSPStatus()
	{
		m_clientRandom = new SecureRandom().nextInt(10000000);
		m_loginStatus = -1;
		m_applianceRandom = 0;
		m_userName = null;
	}

	public final byte getLoginStatus()
	{
		return m_loginStatus;
	}

	public final void setLoginStatus(final byte loginStatus)
	{
		m_loginStatus = loginStatus;
	}

	public final int getClientRandom()
	{
		return m_clientRandom;
	}

	public final int getApplianceRandom()
	{
		return m_applianceRandom;
	}

	public final void setApplianceRandom(final int applianceRandom)
	{
		m_applianceRandom = applianceRandom;
	}

	public final String getUserName()
	{
		return m_userName;
	}

	public final void setUserName(final String userName)
	{
		m_userName = userName;
	}

	public final boolean canOtherUserRejectPreemption()
	{
		return m_otherUserCanRejectPreemption;
	}

	public final void setOtherUserCanRejectPreemption(
			final boolean otherUserCanRejectPreemption)
	{
		m_otherUserCanRejectPreemption = otherUserCanRejectPreemption;
	}

	public final byte getPreemptionTimeout()
	{
		return m_preemptionTimeout;
	}

	public final void setPreemptionTimeout(final byte timeout)
	{
		m_preemptionTimeout = timeout;
	}

	/**
	 * Returns the stored timeout only when bit 0x20 of the share/preemption mode is set, otherwise
	 * 30. For example, mode 0x25 yields the stored value, while mode 0x05 yields 30 whatever
	 * setShareRequestTimeout received.
	 */
	public final byte getShareRequestTimeout()
	{
		byte shareRequestTimeout = 30;
		// The byte is widened to int with sign extension, but that cannot change bit 0x20, so
		// negative mode bytes decode the same way.
		if ((m_sharePreemptionMode & 0x20) == (byte) 0x20)
		{
			shareRequestTimeout = m_shareRequestTimeout;
		}
		return shareRequestTimeout;
	}

	public final void setShareRequestTimeout(final byte timeout)
	{
		m_shareRequestTimeout = timeout;
	}

	public final boolean isVideoSocketUsed()
	{
		return m_videoSocketUsed;
	}

	public final void setVideoSocketUsed(final boolean videoSocketUsed)
	{
		m_videoSocketUsed = videoSocketUsed;
	}

	public final boolean isVideoEncrypted()
	{
		return m_videoEncrypted;
	}

	public final void setVideoEncrypted(final boolean encrypted)
	{
		m_videoEncrypted = encrypted;
	}

	/**
	 * Bit 0x01 of the mode marks sharing; bits 0x02 and 0x04 mark stealth and preemption in the
	 * next two queries.
	 */
	public final boolean isSharingAvailable()
	{
		return ((m_sharePreemptionMode & 0x01) == 1);
	}

	public final boolean isStealthModeAvailable()
	{
		return ((m_sharePreemptionMode & 0x02) == 2);
	}

	public final boolean isPreemptionAvailable()
	{
		return ((m_sharePreemptionMode & 0x04) == 4);
	}

	/**
	 * True only when both bit 0x04 (preemption) and bit 0x08 are set; mode 0x08 alone masks to
	 * 0x08 and so returns false.
	 */
	public final boolean doesPreemptedUserHaveRightToRejectPreemption()
	{
		return ((m_sharePreemptionMode & 0x0C) == 12);
	}

	/**
	 * Likewise needs both bit 0x04 and bit 0x10: mode 0x14 or 0x15 returns true, mode 0x10 returns
	 * false.
	 */
	public final boolean isPreemptionTimeoutAvailable()
	{
		return ((m_sharePreemptionMode & 0x14) == 20);
	}

	/**
	 * Sets the bit field read by the sharing, stealth, preemption and share-timeout queries; the
	 * value is stored as is, with no validation.
	 */
	public final void setSharePreemptionMode(final byte mode)
	{
		m_sharePreemptionMode = mode;
	}

	public final byte getVideoEncodingType()
	{
		return m_videoEncodingType;
	}

	public final void setVideoEncodingType(final byte type)
	{
		m_videoEncodingType = type;
	}

	public final void setVideoSessionType(final short type)
	{
		m_videoSessionType = type;
	}

	/**
	 * Each session-type query tests one bit of the value from setVideoSessionType: 0x0020 shared,
	 * 0x0040 passive, 0x0080 stealth, 0x0100 scan. Several can be true at once, and all are false
	 * until the setter runs.
	 */
	public final boolean isSharedSession()
	{
		return ((m_videoSessionType & 0x0020) == 0x0020);
	}

	public final boolean isPassiveSession()
	{
		return ((m_videoSessionType & 0x0040) == 0x0040);
	}

	public final boolean isStealthSession()
	{
		return ((m_videoSessionType & 0x0080) == 0x0080);
	}

	public final boolean isScanSession()
	{
		return ((m_videoSessionType & 0x0100) == 0x0100);
	}

	// constants

	// video connection status
	public static final int VIDEO_CONNECT_STATUS = 0x0084;

	// user login status
	public static final int USER_LOGIN_STATUS = 0x8300;
	public static final int USER_LOGIN_STATUS_NEW_TYPE = 0x8305;

	/**
	 * Encoding type values, each a distinct single bit.
	 */
	public static final byte VIDEO_ENCODING_AVC = 0x04;
	public static final byte VIDEO_ENCODING_DVC7 = 0x08;
	public static final byte VIDEO_ENCODING_DVC15 = 0x10;

	/**
	 * Zero is success; -1, the initial status, and -2 are the only negative codes, and every other
	 * failure code is positive.
	 */
	public static final byte LOGIN_SUCCEEDED = 0x00;
	public static final byte LOGIN_FAILED = -1;
	public static final byte LOGIN_FAILED_TIMEOUT = -2;
	public static final byte LOGIN_FAILED_INVALID_USER_NAME = 0x01;
	public static final byte LOGIN_FAILED_INVALID_PASSWORD = 0x02;
	public static final byte LOGIN_FAILED_CHANNEL_ACCESS_DENIED = 0x03;
	public static final byte LOGIN_FAILED_CHANNEL_IN_USE = 0x04;
	public static final byte LOGIN_FAILED_CHANNEL_NOT_FOUND = 0x05;
	public static final byte LOGIN_FAILED_SERVER_NOT_AVAILABLE_CAN_PREEMPT = 0x06;
	public static final byte LOGIN_FAILED_CHANNEL_IN_USE_BY_LOCAL_USER = 0x07;
	public static final byte LOGIN_FAILED_ALL_CHANNELS_IN_USE = 0x08;
	public static final byte LOGIN_FAILED_INSUFFICIENT_ACCESS_RIGHTS = 0x09;
	public static final byte LOGIN_FAILED_USER_LOCKED_OUT = 0x0A;
	public static final byte LOGIN_FAILED_CHANNEL_IN_USE_BY_LOCAL_USER_CAN_PREEMPT = 0x0B;
	public static final byte LOGIN_FAILED_CHANNEL_IN_USE_BY_EXCLUSIVE_LOCAL_USER = 0x0C;
	public static final byte LOGIN_FAILED_CHANNEL_UPGRADE_IN_PROGRESS = 0x0D;
	public static final byte LOGIN_FAILED_CHANNEL_IN_USE_BY_EXCLUSIVE_USER = 0x0E;
	public static final byte LOGIN_FAILED_SHARE_REQUEST_DENIED = 0x0F;
	public static final byte LOGIN_FAILED_SHARE_REQUEST_TIMED_OUT = 0x10;
	public static final byte LOGIN_FAILED_EXCLUSIVE_REQUEST_FAILED = 0x11;
	public static final byte LOGIN_FAILED_PEM_BLOCKAGE = 0x12;
	public static final byte LOGIN_FAILED_PEM_BLOCKAGE_USER_CAN_PREEMPT = 0x13;
	public static final byte LOGIN_FAILED_PEM_BLOCKAGE_BY_LOCAL_USER = 0x14;
	public static final byte LOGIN_FAILED_PEM_BLOCKAGE_BY_LOCAL_USER_CAN_PREEMPT = 0x15;
	public static final byte LOGIN_FAILED_NETWORK_AUTH_SERVER_ERROR = 0x16;
	public static final byte LOGIN_FAILED_INVALID_EXPIRED_CERT_ERROR = 0x17;

	public static final byte LOGIN_FAILED_CHANNEL_IN_USE_BY_LOCAL_USER_CAN_PREEMPT_TIMEOUT_INFO = 0x32;
	public static final byte LOGIN_FAILED_SERVER_NOT_AVAILABLE_CAN_PREEMPT_TIMEOUT_INFO = 0x33;
	public static final byte LOGIN_FAILED_PREEMPT_REJECTED = 0x34;
	public static final byte LOGIN_FAILED_PEM_BLOCKAGE_BY_LOCAL_USER_CAN_PREEMPT_TIMEOUT_INFO = 0x35;
	public static final byte LOGIN_FAILED_PEM_BLOCKAGE_USER_CAN_PREEMPT_TIMEOUT_INFO = 0x36;

	public static final byte LOGIN_FAILED_MAX_NUMBER_SHARED_USERS = 0x3C;
	public static final byte LOGIN_FAILED_PREEMPTION_IN_PROGRESS = 0x3D;
	public static final byte LOGIN_FAILED_EXCLUSIVE_MODE_NOT_AVAILABLE_THIS_USER = 0x3E;
	public static final byte LOGIN_FAILED_EXCLUSIVE_MODE_NOT_AVAILABLE_ANY_USER = 0x3F;
	public static final byte LOGIN_FAILED_NO_PREEMPTION_PRIVILEGES = 0x40;

	public static final byte CONNECTION_FAILED_NETWORK_PROBLEM = 0x64;

	private byte m_loginStatus = -1;
	private int m_clientRandom;
	private int m_applianceRandom = 0;
	private String m_userName;
	private boolean m_videoSocketUsed = true;
	private boolean m_videoEncrypted = false;
	private boolean m_otherUserCanRejectPreemption = false;

	private byte m_videoEncodingType = 0;
	private short m_videoSessionType = 0;
	private byte m_preemptionTimeout = 0;
	/**
	 * Defaults to 30, the same value getShareRequestTimeout returns when the 0x20 mode bit is
	 * clear.
	 */
	private byte m_shareRequestTimeout = 30;
	private byte m_sharePreemptionMode = 0;

}

/*
 * Holds the socket and session status for a thumbnail title panel; both stay null until set.
 * Access goes through static methods that take the holder as an argument, and each setter returns
 * the value it stored. Outside code creates an instance through the constructor that requires an
 * AccessTag.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.SessionStatus;

import java.net.Socket;

class ThumbnailSessionHolder
{
	final JPanelApplianceThumbnailTitle title;
    private SessionStatus sessionStatus;
    private Socket socket;

    private ThumbnailSessionHolder(JPanelApplianceThumbnailTitle title)
    {
        this.title = title;
        sessionStatus = null;
        socket = null;
    }

	static Socket getSocket(ThumbnailSessionHolder holder)
	{
    	return holder.socket;
	}

	static SessionStatus getSessionStatus(ThumbnailSessionHolder holder)
	{
    	return holder.sessionStatus;
	}

	// Package level access to the private constructor
	ThumbnailSessionHolder(JPanelApplianceThumbnailTitle title, AccessTag tag)
	{
		this(title);
	}

	static SessionStatus setSessionStatus(ThumbnailSessionHolder holder, SessionStatus sessionStatus)
	{
    	return holder.sessionStatus = sessionStatus;
	}

	static Socket setSocket(ThumbnailSessionHolder holder, Socket socket)
	{
    	return holder.socket = socket;
	}
}

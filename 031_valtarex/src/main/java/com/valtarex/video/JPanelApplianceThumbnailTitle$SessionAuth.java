/*
 * Holds a session status and socket pair for the title panel, both null at construction. Access
 * goes through static helpers that take the instance, and each setter returns the value it stored.
 * The second constructor ignores its extra argument, which only selects that overload.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.SessionStatus;

import java.net.Socket;

class JPanelApplianceThumbnailTitle$SessionAuth {

	final JPanelApplianceThumbnailTitle title;

	private JPanelApplianceThumbnailTitle$SessionAuth(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}

	JPanelApplianceThumbnailTitle$SessionAuth(final JPanelApplianceThumbnailTitle pTitle,
			final JPanelApplianceThumbnailTitle$1 marker) {
		this(pTitle);
	}

	private SessionStatus status;

	private Socket socket;

	{
		status = null;
		socket = null;
	}

	static Socket getSocket(JPanelApplianceThumbnailTitle$SessionAuth auth) {
		return auth.socket;
	}

	static SessionStatus getStatus(JPanelApplianceThumbnailTitle$SessionAuth auth) {
		return auth.status;
	}

	static SessionStatus setStatus(JPanelApplianceThumbnailTitle$SessionAuth auth, SessionStatus status) {
		auth.status = status;
		return status;
	}

	static Socket setSocket(JPanelApplianceThumbnailTitle$SessionAuth auth, Socket socket) {
		auth.socket = socket;
		return socket;
	}

}

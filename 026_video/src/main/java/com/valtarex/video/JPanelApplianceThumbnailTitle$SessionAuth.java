/*
 * Holds the session status and socket for one title panel, both null until set. The static
 * accessors read or write these fields on a given instance. Each setter returns the value it
 * stored, so it can be used inside a larger expression.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.SessionStatus;

import java.net.Socket;

class JPanelApplianceThumbnailTitle$SessionAuth {
	private SessionStatus status;
	private Socket socket;
	private final JPanelApplianceThumbnailTitle owner$;

	private JPanelApplianceThumbnailTitle$SessionAuth(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
		this.status = null;
		this.socket = null;
		return;
	};

	static Socket _access$000(JPanelApplianceThumbnailTitle$SessionAuth auth) {
		return auth.socket;
	};

	static SessionStatus _access$100(JPanelApplianceThumbnailTitle$SessionAuth auth) {
		return auth.status;
	};

	/**
	 * The extra argument is ignored; this delegates to the private constructor.
	 */
	JPanelApplianceThumbnailTitle$SessionAuth(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, JPanelApplianceThumbnailTitle$1 ignored) {
		this(applianceThumbnailTitle$);
		return;
	};

	static SessionStatus _access$102(JPanelApplianceThumbnailTitle$SessionAuth auth, SessionStatus status) {
		auth.status = status;
		return status;
	};

	static Socket _access$002(JPanelApplianceThumbnailTitle$SessionAuth auth, Socket socket) {
		auth.socket = socket;
		return socket;
	};

}

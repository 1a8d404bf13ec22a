/*
 * Runnable that waits for a delay, then sends the session's current mouse position as one
 * mouse-data packet, unless it equals the last position sent. It takes a buffer from _access$800,
 * fills it through PacketProtocolAERP.setCmdMouseData and hands it to the _access$1000 queue. It
 * then stores the send time and the sent coordinates. Both paths end by passing null to
 * _access$1202.
 */
package com.valtarex.video;

import java.io.IOException;

class ApplianceSessionAERP$2 implements Runnable {
	private final ApplianceSessionAERP session;

	public void run() {
		try {
			// An interrupt only cuts the wait short; the position check still runs.
			Thread.sleep(ApplianceSessionAERP._access$300(session));
		} catch (InterruptedException _ex) {
		}
		// The mouse position has not changed since the last report
		if (ApplianceSessionAERP._access$400(session) == ApplianceSessionAERP._access$500(session) && ApplianceSessionAERP._access$600(session) == ApplianceSessionAERP._access$700(session)) {
			ApplianceSessionAERP._access$1202(session, null);
			return;
		}
		try {
			DSData dsdata = ApplianceSessionAERP._access$800(session).getData();
			PacketProtocolAERP packetprotocolaerp = new PacketProtocolAERP(dsdata, ApplianceSessionAERP._access$900(session));
			// Both coordinates are narrowed to short, and the first short argument is always 0
			// here.
			packetprotocolaerp.setCmdMouseData(dsdata, (short) 0, (short) ApplianceSessionAERP._access$400(session), (short) ApplianceSessionAERP._access$600(session));
			ApplianceSessionAERP._access$1000(session).putData(packetprotocolaerp.getData());
		} catch (IOException _ex) {
		}
		// These updates also run after an IOException, so a packet that failed to go out still
		// counts as sent.
		ApplianceSessionAERP._access$1102(session, System.currentTimeMillis());
		// Copying the current pair into the last-sent pair makes the next run skip sending unless
		// the mouse moves again.
		ApplianceSessionAERP._access$502(session, ApplianceSessionAERP._access$400(session));
		ApplianceSessionAERP._access$702(session, ApplianceSessionAERP._access$600(session));
		ApplianceSessionAERP._access$1202(session, null);
	}

	ApplianceSessionAERP$2(ApplianceSessionAERP applianceSessionAERP) {
		session = applianceSessionAERP;
	}
}

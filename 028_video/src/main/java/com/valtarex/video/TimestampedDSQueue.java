/*
 * Queue for an ApplianceSessionAVSP that records the current time on the session after each
 * element is put.
 */
package com.valtarex.video;

class TimestampedDSQueue extends ApplianceSession.DSQueue {

    final ApplianceSessionAVSP avsp;

    private TimestampedDSQueue(ApplianceSessionAVSP session, int i) {
        // DSQueue is an inner class of ApplianceSession, so its constructor is called on the given
        // session instance.
        session.super(i);
        avsp = session;
    }

    public void put(Object obj) {
        super.put(obj);
        ApplianceSessionAVSP.setLastPutTime(avsp, System.currentTimeMillis());
    }

    TimestampedDSQueue(ApplianceSessionAVSP session, int i, ResourceMessageRunner ignored) {
        this(session, i);
    }
}

package com.valtarex.video;

class ApplianceSessionAVSP$DSQueueKMOutput extends ApplianceSession$DSQueue {

    /**
     * Constructor.
     */
    private ApplianceSessionAVSP$DSQueueKMOutput(final ApplianceSessionAVSP session, int size) {
        super(session, size);
        this.session = session;
    }

    /**
     * Constructor.
     */
    private ApplianceSessionAVSP$DSQueueKMOutput(final ApplianceSessionAVSP session, DSData[] array) {
        super(session, array);
        this.session = session;
    }

    /**
     * Puts an object in the queue and sets the last packet sent time.
     *
     * @param obj Object to be put in the Queue
     */
    public void put(Object obj) {
        super.put(obj);
        ApplianceSessionAVSP._access$2100(session, System.currentTimeMillis());
    }

    ApplianceSessionAVSP$DSQueueKMOutput(ApplianceSessionAVSP session, int size, ApplianceSessionAVSP$1 ignored) {
        this(session, size);
    }

    private final ApplianceSessionAVSP session;
}

package com.valtarex.avworks.services;

/**
 * Implemented by the objects that register with AVWorksEventBroadcaster to be told of
 * database events.
 */
public interface InterfaceAVWorksEventBroadcasterListener
{
    /**
     * Called, on a thread of its own, for each event the listener registered for.
     *
     * @param data    the event's data (e.g. the UnitInfo[] concerned), or null
     * @param eventID the event's ID
     */
    public void doHandleEvent(Object data, int eventID);
}

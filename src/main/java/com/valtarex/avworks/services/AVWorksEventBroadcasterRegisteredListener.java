package com.valtarex.avworks.services;

/**
 * A listener registered with AVWorksEventBroadcaster, with the IDs of the events it wants.
 */
class AVWorksEventBroadcasterRegisteredListener
{
    private InterfaceAVWorksEventBroadcasterListener m_listener;
    private int[] m_anEvents;

    AVWorksEventBroadcasterRegisteredListener(InterfaceAVWorksEventBroadcasterListener listener,
                                              int[] anEvents)
    {
        m_listener = listener;
        m_anEvents = anEvents;
    }

    InterfaceAVWorksEventBroadcasterListener getListener()
    {
        return m_listener;
    }

    int[] getEventList()
    {
        return m_anEvents;
    }
}

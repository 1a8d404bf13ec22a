package com.valtarex.lib.util;

/**
 * The argument passed to Observer.update: a hint code and the object it is about.
 */
public class ObserverHint
{
    private int m_nHint;
    private Object m_hintObject;

    public ObserverHint( int hint, Object hintObject )
    {
        m_nHint = hint;
        m_hintObject = hintObject;
    }

    public int getHint()
    {
        return m_nHint;
    }

    public Object getHintObject()
    {
        return m_hintObject;
    }
}

/*
 * Runnable that calls setVisible(true) on the object from VirtualMedia._access$100, then passes
 * null to _access$102, and silently drops any exception.
 */
package com.valtarex.vm;

final class VirtualMedia$1
        implements Runnable
{
    public void run()
    {
        try
        {
            VirtualMedia._access$100().setVisible(true);
            VirtualMedia._access$102(null);
        }
        catch (Exception exception)
        {
        }
    }
}

/*
 * Runs a PanelController's updateViewsImpl for updateViews, which sets inUpdate to true and then
 * either runs this task directly on the event dispatch thread or queues it with invokeLater. When
 * run finishes, it clears inUpdate in every case, so the guard set by updateViews is released once
 * the refresh ends.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

/**
 * Runnable that calls the abstract updateViewsImpl()
 */
class PanelController$UpdateViewsRunnable implements Runnable
{

    final PanelController controller;

    /**
     * Encoded string table.
     */
    private static final String[] strings;

    /**
     * Each character of each entry is XORed with one of five keys, chosen by its index modulo 5,
     * so indexes 0 and 5 share a key; each result is interned.
     */
    static
    {
        // decode the string table
        String[] encoded = { "", "" };
        for (int entry = 0; entry < encoded.length; entry++)
        {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            encoded[entry] = new String(chars).intern();
        }
        strings = encoded;
    }

    /**
     * Construct the UpdateViewRunnable.
     * @param controller the PanelController.
     */
    PanelController$UpdateViewsRunnable(PanelController controller)
    {
        super();
        this.controller = controller;
    }

    /**
     * Perform an update.
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        try
        {
            controller.updateViewsImpl();
        }
        catch (Throwable t)
        {
            // Catching Throwable stops any failure in the subclass update, errors included, from
            // escaping onto the event dispatch thread; it is logged instead.
            Trace.logError( strings[1], strings[0], t );
        }
        finally
        {
            // Without this reset, inUpdate would stay true, and every later updateViews call and
            // document edit would be ignored.
            controller.setInUpdate( false );
        }
    }

}

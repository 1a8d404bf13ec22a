package com.valtarex.protocols.asxr;

/**
 * Constants of the ASXR transport.
 */
class AsxrConstants
{
    /**
     * Socket read timeout in ms when the message context gives none.
     */
    static final int REQUEST_TIMEOUT = 30000;
}

package com.valtarex.video;

/**
 * Holds session key data.
 *
 */

class SessionKeyInfo
{
        /** Session Key. */
        public byte[] baSessionKey;

        /** Appliance random number. */
        public int nApplianceRandomNum;

        /** Console random number. */
        public int nConsoleRandomNum;

        /** Time stamp. */
        public int nTimeStamp;

}

/*
 * Holds ten manual video adjustment values (brightness, contrast, capture position and width,
 * pixel fine adjust, resolution and two thresholds) parsed from a comma-separated string. The
 * constructor fills them by position. The setters change them with no range checks.
 * getStorageString writes them back in the same order, so its result parses again.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

    class ManualVideoParameters
    {
        /**
         * Each field stays 0 unless the constructor parses it or a setter changes it.
         */
        int m_nBrightness = 0;
        int m_nContrast = 0;
        int m_nCaptureHorzPosition = 0;
        int m_nCaptureVertPosition = 0;
        int m_nCaptureWidth = 0;
        int m_nPixelFineAdjust = 0;
        int m_nHorzResolution = 0;
        int m_nVertResolution = 0;
        int m_nNoiseThreshold = 0;
        int m_nPriorityThreshold = 0;

        public ManualVideoParameters(String szParameters)
        {
            final String CNAME = "ApplianceSessionInfo ManualVideoParameters constructor";
            // A null or empty string skips both parsing and logging and leaves all ten values at
            // 0.
            if (szParameters != null && szParameters.length() != 0)
            {
                try
                {
                    // Fields are positional, from index 0 for brightness to index 9 for the
                    // priority threshold; any extra fields are ignored.
                    String[] qaFields = szParameters.split(",");

                    // new Integer parses decimal only, so values like "0x10" or " 5" throw
                    // NumberFormatException.
                    m_nBrightness = new Integer(qaFields[0]).intValue();
                    m_nContrast = new Integer(qaFields[1]).intValue();
                    m_nCaptureHorzPosition = new Integer(qaFields[2]).intValue();
                    m_nCaptureVertPosition = new Integer(qaFields[3]).intValue();
                    m_nCaptureWidth = new Integer(qaFields[4]).intValue();
                    m_nPixelFineAdjust = new Integer(qaFields[5]).intValue();
                    m_nHorzResolution = new Integer(qaFields[6]).intValue();
                    m_nVertResolution = new Integer(qaFields[7]).intValue();
                    m_nNoiseThreshold = new Integer(qaFields[8]).intValue();
                    m_nPriorityThreshold = new Integer(qaFields[9]).intValue();
                }
                catch (Exception e)
                {
                    // Parsing stops at the first bad or missing field. Fields before it keep their
                    // parsed values and the rest stay 0, so "10,20,x" leaves brightness 10,
                    // contrast 20 and the other eight at 0. No exception reaches the caller.
                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                }
                // Logged after success or failure alike, showing the input beside the values
                // actually kept.
                Trace.logInfo("VideoViewerTrace", CNAME + " szParameters=" + szParameters + " m_nBrightness=" + m_nBrightness + " m_nContrast=" + m_nContrast + " m_nCaptureHorzPosition=" + m_nCaptureHorzPosition
                    + " m_nCaptureVertPosition=" + m_nCaptureVertPosition + " m_nCaptureWidth=" + m_nCaptureWidth + " m_nPixelFineAdjust=" + m_nPixelFineAdjust + " m_nHorzResolution=" + m_nHorzResolution
                    + " m_nVertResolution=" + m_nVertResolution + " m_nNoiseThreshold=" + m_nNoiseThreshold + " m_nPriorityThreshold=" + m_nPriorityThreshold);
            }
        }

        int getBrightness()
        {
            return m_nBrightness;
        }

        void setBrightness(int nBrightness)
        {
            m_nBrightness = nBrightness;
        }

        int getContrast()
        {
            return m_nContrast;
        }

        void setContrast(int nContrast)
        {
            m_nContrast = nContrast;
        }

        int getCaptureHorzPosition()
        {
            return m_nCaptureHorzPosition;
        }

        void setCaptureHorzPosition(int nPosition)
        {
            m_nCaptureHorzPosition = nPosition;
        }

        int getCaptureVertPosition()
        {
            return m_nCaptureVertPosition;
        }

        void setCaptureVertPosition(int nPosition)
        {
            m_nCaptureVertPosition = nPosition;
        }

        int getCaptureWidth()
        {
            return m_nCaptureWidth;
        }

        void setCaptureWidth(int nWidth)
        {
            m_nCaptureWidth = nWidth;
        }

        int getPixelFineAdjust()
        {
            return m_nPixelFineAdjust;
        }

        void setPixelFineAdjust(int nAdjust)
        {
            m_nPixelFineAdjust = nAdjust;
        }

        int getHorzResolution()
        {
            return m_nHorzResolution;
        }

        void setHorzResolution(int nResolution)
        {
            m_nHorzResolution = nResolution;
        }

        int getVertResolution()
        {
            return m_nVertResolution;
        }

        void setVertResolution(int nResolution)
        {
            m_nVertResolution = nResolution;
        }

        int getNoiseThreshold()
        {
            return m_nNoiseThreshold;
        }

        void setNoiseThreshold(int nThreshold)
        {
            m_nNoiseThreshold = nThreshold;
        }

        int getPriorityThreshold()
        {
            return m_nPriorityThreshold;
        }

        void setPriorityThreshold(int nThreshold)
        {
            m_nPriorityThreshold = nThreshold;
        }

        /**
         * Mirrors the constructor's order, so brightness 10, contrast 20 and the rest 0 give
         * "10,20,0,0,0,0,0,0,0,0". Negative values keep their minus sign and parse back.
         */
        String getStorageString()
        {
            return ("" + m_nBrightness + "," + m_nContrast + "," + m_nCaptureHorzPosition + "," + m_nCaptureVertPosition + "," + m_nCaptureWidth + "," + m_nPixelFineAdjust + "," + m_nHorzResolution
                + "," + m_nVertResolution + "," + m_nNoiseThreshold + "," + m_nPriorityThreshold);
        }

        /**
         * Reads none of this object's fields. It joins the first ten entries of qaData in order
         * and ignores any beyond them, and it throws ArrayIndexOutOfBoundsException when fewer
         * than ten are given. A null entry appears as the text null.
         */
        String getStorageString(String[] qaData)
        {
            return (qaData[0] + "," + qaData[1] + "," + qaData[2] + "," + qaData[3] + "," + qaData[4] + "," + qaData[5] + "," + qaData[6] + "," + qaData[7] + "," + qaData[8] + "," + qaData[9]);
        }
    }

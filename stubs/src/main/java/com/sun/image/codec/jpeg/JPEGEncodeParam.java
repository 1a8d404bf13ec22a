package com.sun.image.codec.jpeg;

/**
 * Stand-in for the encoder settings of the old com.sun.image.codec.jpeg API (gone from the JDK).
 */
public interface JPEGEncodeParam
{
    public void setQuality(float fQuality, boolean bForceBaseline);
}

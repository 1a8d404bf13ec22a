package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the JPEG encoder of the old com.sun.image.codec.jpeg API (gone from the JDK);
 * JPEGCodec hands out one that writes through javax.imageio.
 */
public interface JPEGImageEncoder
{
    public void encode(BufferedImage image) throws IOException;
}

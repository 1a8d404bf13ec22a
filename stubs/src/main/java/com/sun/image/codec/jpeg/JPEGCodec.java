package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Stand-in for the factory of the old com.sun.image.codec.jpeg API (gone from the JDK): the
 * encoder writes with javax.imageio, after dropping any alpha channel (the JPEG writer takes none).
 */
public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out)
    {
        return new JPEGImageEncoder()
        {
            public void encode(BufferedImage image) throws IOException
            {
                BufferedImage rgb = image;
                if (image.getColorModel().hasAlpha() || image.getType() == BufferedImage.TYPE_CUSTOM)
                {
                    rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                    rgb.getGraphics().drawImage(image, 0, 0, null);
                }
                if (!ImageIO.write(rgb, "jpg", out))
                    throw new IOException("no JPEG writer");
            }
        };
    }

    public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
    {
        return new JPEGEncodeParam()
        {
            private float m_fQuality = 0.75f;

            public void setQuality(float fQuality, boolean bForceBaseline)
            {
                m_fQuality = fQuality;
            }
        };
    }
}

/*
 * Decodes run-length coded pixel bytes from a packet and writes palette-indexed pixel blocks into
 * a panel's raster. videoConfigChanged must run before setPixels: it takes the colour lookup
 * table, raster and image type from the panel, then sizes a scratch array through initPixelArray.
 * setPixels maps each index byte through the table into the scratch array that matches the image
 * type and hands the block to the raster. The packet header holds big-endian 16-bit Y and X values
 * at dataOffset+8 and +10, and the coded data starts at dataOffset+12.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

class PacketVideoAVC extends Packet
{
 private int[] intPixels = new int[0];
 private short[] shortPixels = new short[0];
 private byte[] bytePixels = new byte[0];
 /**
  * Start of this packet's header inside the shared data buffer; every header and pixel read is
  * relative to it.
  */
 private int dataOffset;
 private short packetType;
 private JPanelAppliance renderPanel;
 /**
  * Indexed by pixel byte 0..255; each entry is an int[], short[] or byte[] whose element type must
  * match imageType, or the casts in setPixels fail.
  */
 Object[] colorLut;
 WritableRaster raster;
 int imageType;

 public PacketVideoAVC(int dataOffset, int patternOffset, int pattern, int patternLength)
 {
  super(dataOffset, patternOffset, pattern, patternLength);
  this.dataOffset = dataOffset;
 }

 public PacketVideoAVC(DSData data, int dataOffset, int patternOffset, int pattern, int patternLength)
 {
  super(data, dataOffset, patternOffset, pattern, patternLength);
  this.dataOffset = dataOffset;
 }

 public void setRenderPanel(JPanelAppliance renderPanel)
 {
  this.renderPanel = renderPanel;
 }

 public void setPacketType(short packetType)
 {
  this.packetType = packetType;
 }

 public void setPacketRecognizablePattern()
 {
 }

 public short getYLocation()
 {
  // Two header bytes joined big-endian with masks so sign extension cannot leak; for example bytes
  // 0x01,0x2C give 300.
  int i = ((((int)super.getData(dataOffset+8)<<8) & 0xFF00) | (((int)super.getData(dataOffset+9)) & 0x00FF));

  return (short) i;
 }

 public short getXLocation()
 {
  int i = ((((int)super.getData(dataOffset+10)<<8) & 0xFF00) | (((int)super.getData(dataOffset+11)) & 0x00FF));

  return (short) i;
 }

 /**
  * Fills exactly 16 rows of 64 bytes, so dst must hold at least 1024 bytes. A control byte's low
  * five bits give a count (0 means 32) of byte pairs, clipped to the end of the row.
  */
 public void decodePixels(byte[] dst)
 {
  byte[] src = super.getData().getData();
  int srcOffset = 0;
  int dstOffset = 0;
  byte dst_val;
  int running;
  int len;
  int aval;
  int bval;

  getXLocation();
  getYLocation();
  srcOffset = dataOffset + 12;
  // Runs are clipped per row, so a run never carries into the next 64-byte row.
  for(int j=0; j<16; j++)
  {
   for(int i=0; i<64; )
   {
    dst_val = src[srcOffset++];
    running = (int) (dst_val & 0x1F);
    if(running == 0)
    {
     running = 32;
    }
    len = running * 2;
    if((64-i) < len)
    {
     len = 64 - i;
    }
    // high bit set: a two-byte pattern is repeated, otherwise the bytes follow literally
    if((dst_val & 0x80) > 0)
    {
     aval = (int) src[srcOffset++];
     bval = (int) src[srcOffset++];
     // Filling with bval and then overwriting even offsets with aval yields an alternating
     // pattern; control 0x83 with aval 1 and bval 2 writes 1,2,1,2,1,2.
     Arrays.fill(dst, dstOffset, dstOffset + len, (byte) bval);
     if(aval != bval)
     {
      for(int k=0; k<len; k += 2)
      {
       dst[dstOffset+k] = (byte) aval;
      }
     }
    }
    else
    {
     System.arraycopy(src, srcOffset, dst, dstOffset, len);
     srcOffset += len;
    }
    dstOffset += len;
    i += len;
   }
  }
 }

 /**
  * Arrays only grow, so a buffer longer than pixelData may hold stale tail values; the raster
  * reads only width*height pixels of data elements.
  */
 public void setPixels(int x, int y, int width, int height, byte[] pixelData)
 {
  int numPixels = 0;
  switch(imageType)
  {
   case BufferedImage.TYPE_INT_RGB:
   case BufferedImage.TYPE_INT_ARGB:
   case BufferedImage.TYPE_INT_ARGB_PRE:
   case BufferedImage.TYPE_INT_BGR:
                numPixels = intPixels.length;
                if(numPixels < pixelData.length)
                {
                          intPixels = null;
                          intPixels = new int[pixelData.length];
                }
                // A NullPointerException from an unset table, a null table entry or an unset
                // raster drops the whole block without drawing.
                try
                {
                             for(int i=0; i<pixelData.length; i++)
                             {
                                       // The & 255 turns the signed byte into an index 0..255.
                                       intPixels[i] = ((int[]) colorLut[pixelData[i] & 255])[0];
                             }
                             raster.setDataElements(x, y, width, height, intPixels);
                            }
                catch (NullPointerException ne)
                {
                }
                            break;
   case BufferedImage.TYPE_USHORT_555_RGB:
   case BufferedImage.TYPE_USHORT_565_RGB:
                numPixels = shortPixels.length;
                if(numPixels < pixelData.length)
                {
                          shortPixels = new short[pixelData.length];
                }
                try
                {
                            for(int i=0; i<pixelData.length; i++)
                            {
                                      shortPixels[i] = ((short[]) colorLut[pixelData[i] & 255])[0];
                            }
                            raster.setDataElements(x, y, width, height, shortPixels);
                           }
                catch (NullPointerException ne)
                {
                }
                           break;
   case BufferedImage.TYPE_BYTE_INDEXED:
                           numPixels = bytePixels.length;
                           if(numPixels < pixelData.length)
                           {
                                     bytePixels = new byte[pixelData.length];
                           }
                           try
                           {
                                      for(int i=0; i<pixelData.length; i++)
                                      {
                                                bytePixels[i] = ((byte[]) colorLut[pixelData[i] & 255])[0];
                                      }
                                      raster.setDataElements(x, y, width, height, bytePixels);
                                     }
                           catch (NullPointerException ne)
                           {
                           }
                           break;
   case BufferedImage.TYPE_3BYTE_BGR:
                           numPixels = bytePixels.length;
                           // Three bytes per pixel here, so a block of 10 pixels needs 30 bytes.
                           if(numPixels < pixelData.length*3)
                           {
                                     bytePixels = new byte[pixelData.length*3];
                           }
                           try
                           {
                                      int count = 0;
                                      for(int i=0; i<pixelData.length; i++)
                                      {
                                                // Copies the table entry's first three bytes in
                                                // order for each pixel.
                                                bytePixels[count++] = ((byte[]) colorLut[pixelData[i] & 255])[0];
                                                bytePixels[count++] = ((byte[]) colorLut[pixelData[i] & 255])[1];
                                                bytePixels[count++] = ((byte[]) colorLut[pixelData[i] & 255])[2];
                                      }
                                      raster.setDataElements(x, y, width, height, bytePixels);
                                     }
                           catch (NullPointerException ne)
                           {
                           }
                           break;
  }
 }

 /**
  * Grow-only preallocation for the array used by the given image type; image types outside the
  * switch leave every array unchanged.
  */
 public void initPixelArray(int numPixels, int imageType)
 {
  Trace.logInfo(unscramble(""), unscramble("")+numPixels);
  switch(imageType)
  {
   case BufferedImage.TYPE_INT_RGB:
   case BufferedImage.TYPE_INT_ARGB:
   case BufferedImage.TYPE_INT_ARGB_PRE:
   case BufferedImage.TYPE_INT_BGR:
                                    if(intPixels.length < numPixels)
                                    {
                                          intPixels = null;
                                          intPixels = new int[numPixels];
                                    }
                                    break;
   case BufferedImage.TYPE_USHORT_555_RGB:
   case BufferedImage.TYPE_USHORT_565_RGB:
                                    if(shortPixels.length < numPixels)
                                    {
                                          shortPixels = null;
                                          shortPixels = new short[numPixels];
                                    }
                                    break;
   case BufferedImage.TYPE_BYTE_INDEXED:
                                    if(bytePixels.length < numPixels)
                                    {
                                          bytePixels = null;
                                          bytePixels = new byte[numPixels];
                                    }
                                    break;
   case BufferedImage.TYPE_3BYTE_BGR:
                                    if(bytePixels.length < (numPixels*3))
                                    {
                                          bytePixels = null;
                                          bytePixels = new byte[numPixels*3];
                                    }
                                    break;
  }
 }

 public void videoConfigChanged(JPanelAppliance renderPanel)
 {
  Trace.logInfo(unscramble(""), unscramble(""));

  this.renderPanel = renderPanel;
  colorLut = this.renderPanel.getColorLUT();
  raster = this.renderPanel.getRaster();
  imageType = this.renderPanel.getImageType();

  // Sized to one bitmap row; setPixels still grows the array when a larger block arrives.
  initPixelArray(renderPanel.getBitmapWidth(), imageType);
 }

 // XOR-decodes a string literal with a five-value repeating key
 private static String unscramble(String anInput) {
  char[] chars = anInput.toCharArray();
  for (int i=0, length=chars.length; i<length; i++) {
   int xval;
   switch(i % 5) {
   case 0:
     xval = 65;
     break;
   case 1:
     xval = 70;
     break;
   case 2:
     xval = 26;
     break;
   case 3:
     xval = 113;
     break;
   default:
     xval = 63;
   }
   chars[i] = (char)(((int)chars[i]) ^ xval);
  }
  return new String(chars);
 } // end unscramble()

}

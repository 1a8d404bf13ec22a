/*
 * Applies DVC drawing commands to the canvas's int ARGB pixel array at a running cursor,
 * pixelIndex, which every command moves forward in row-major order (index = y*width + x).
 * setDvcVideo dispatches on the command code: 1 writes one pixel, 2 writes a mask of pixels
 * choosing between two colours, 3 skips pixels, 4 repeats the previous pixel and 5 copies from the
 * row above. After each drawing command it marks the touched rectangle dirty on the canvas.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class PacketVideoDvcNB extends PacketVideoDVC
{

 public PacketVideoDvcNB(int dataOffset, int patternOffset, int pattern, int patternLength)
 {
  super(dataOffset, patternOffset, pattern, patternLength);
 }

 public void setDvcVideo(DvcCommand dcmd)
 {
  final int ROW_CL = 4;
  final int ROW_CA = 5;
  final int ROW_MS = 2;
  final int ROW_MP = 1;
  final int ROW_XT = 3;

  int dvcCanvasWidth = dvcCanvas.getBitmapWidth();
  dvcCanvas.getBitmapHeight();

  // Without a pixel array no command is applied and the cursor stays where it is.
  int[] pixels = dvcCanvas.getPixelArray();
  if(pixels == null)
  {
   return;
  }
  switch(dcmd.getCommand()) {
  case ROW_CL:
    // The start column and row are captured before the command moves the cursor, so the dirty
    // rectangle can span from here to the new position.
    int x = pixelIndex % dvcCanvasWidth;
    int yy = pixelIndex / dvcCanvasWidth;
    setDvcCLDataNB(dcmd, x, yy, pixels, dvcCanvasWidth);
    // A new column smaller than the start means the cursor moved onto a later row, so the full
    // width is marked. With width 100 and start 250 (x 50, row 2), 30 pixels end at 280 and give
    // (50,2,81,3); 80 pixels end at 330 and give (0,2,100,4).
    if((pixelIndex % dvcCanvasWidth) < x)
    {
     dvcCanvas.updateDirtyRegion(0, yy, dvcCanvasWidth, (pixelIndex / dvcCanvasWidth)+1);
    }
    else
    {
     dvcCanvas.updateDirtyRegion(x, yy, (pixelIndex % dvcCanvasWidth)+1, (pixelIndex / dvcCanvasWidth)+1);
    }
    break;
  case ROW_CA:
    x = pixelIndex % dvcCanvasWidth;
    yy = pixelIndex / dvcCanvasWidth;
    setDvcCADataNB(dcmd, x, yy, pixels, dvcCanvasWidth);
    if((pixelIndex % dvcCanvasWidth) < x)
    {
     dvcCanvas.updateDirtyRegion(0, yy, dvcCanvasWidth, (pixelIndex / dvcCanvasWidth)+1);
    }
    else
    {
     dvcCanvas.updateDirtyRegion(x, yy, (pixelIndex % dvcCanvasWidth)+1, (pixelIndex / dvcCanvasWidth)+1);
    }
    break;
  case ROW_MS:
    x = pixelIndex % dvcCanvasWidth;
    yy = pixelIndex / dvcCanvasWidth;
    setDvcMSDataNB(dcmd, x, yy, pixels);
    if((pixelIndex % dvcCanvasWidth) < x)
    {
     dvcCanvas.updateDirtyRegion(0, yy, dvcCanvasWidth, (pixelIndex / dvcCanvasWidth)+1);
    }
    else
    {
     dvcCanvas.updateDirtyRegion(x, yy, (pixelIndex % dvcCanvasWidth)+1, (pixelIndex / dvcCanvasWidth)+1);
    }
    break;
  case ROW_MP:
    x = pixelIndex % dvcCanvasWidth;
    yy = pixelIndex / dvcCanvasWidth;
    setDvcMPDataNB(dcmd, x, yy, pixels);
    dvcCanvas.updateDirtyRegion(x, yy, x+1, yy+1);
    break;
  case ROW_XT:
    // Skips pixels without writing or marking anything dirty; a skip of more than two rows
    // triggers a full repaint through drawDvc.
    pixelIndex += dcmd.getRepeatCount();
    if(dcmd.getRepeatCount() > dvcCanvasWidth*2)
    {
     dvcCanvas.drawDvc();
    }
    return;
  default: break;
  }
 }

 public void setDvcMPDataNB(DvcCommand dcmd, int x, int yy, int[] pixels)
 {
  short cValue = dcmd.getPixel();

  // 15-bit 5:5:5 colour expanded to opaque 8:8:8
  if(pixelIndex >= 0 && pixelIndex < pixels.length)
  {
   pixels[pixelIndex] = 0xFF000000 | ((cValue & 0x7C00) << 9) | ((cValue & 0x03E0) << 6) | ((cValue & 0x001F) << 3);
  }
  pixelIndex++;
 }

 public void setDvcMSDataNB(DvcCommand dcmd, int x, int yy, int[] pixels)
 {
  int ptrx = x;
  int ptry = yy;

  // Also rejects a canvas whose declared size exceeds the array, so the indexed writes below stay
  // in range.
  if(x < 0 || yy < 0 || x >= canvasWidth || yy >= canvasHeight || canvasWidth*canvasHeight > pixels.length)
  {
   Trace.logInfo(unscramble(""), unscramble("")+dcmd.getNumMSBits()+unscramble("")+canvasWidth+unscramble("")+x+unscramble("")+yy+unscramble("")+pixelIndex);
   return;
  }
  // Only a 4-bit mask recomputes the two colours; other mask sizes reuse the colours left by the
  // previous 4-bit command.
  if(dcmd.getNumMSBits() == 4)
  {
   lastColor = 0;
   secondColor = 0;
   for(int i=0; i<3; i++)
   {
    lastColorComponents[i] = 0;
    secondColorComponents[i] = 0;
   }
   // get the previous pixel
   if((ptrx) > 0)
   {
    ptrx--;
   }
   else
   {
    ptrx = canvasWidth-1;
    ptry--;
   }
   // At the very first pixel there is no predecessor and both colours stay 0.
   if(ptry >= 0)
   {
    lastColor = pixels[ptrx+ptry*canvasWidth];
   }
   // walk further back until a pixel of another colour is found
   boolean found = false;
   while(!found && ptry >= 0)
   {
    if((ptrx) > 0)
    {
     ptrx--;
    }
    else
    {
     ptrx = canvasWidth-1;
     ptry--;
    }
    if(ptry >= 0 && pixels[ptrx+ptry*canvasWidth] != lastColor)
    {
     found = true;
     secondColor = pixels[ptrx+ptry*canvasWidth];
    }
   }
  }

  ptrx = x;
  ptry = yy;
  // Each mask bit writes one pixel and advances the cursor; writing stops once the cursor passes
  // the last canvas pixel.
  for(int i=0; i<dcmd.getNumMSBits(); i++)
  {
   pixels[ptrx+ptry*canvasWidth] = (dcmd.isLastColorPixel(i)) ? lastColor : secondColor;

   pixelIndex++;
   ptrx = pixelIndex % canvasWidth;
   ptry = pixelIndex / canvasWidth;
   if(pixelIndex >= canvasWidth*canvasHeight)
   {
    Trace.logInfo(unscramble(""), unscramble("")+pixelIndex+unscramble("")+canvasWidth+unscramble("")+canvasHeight+unscramble("")+i);
    break;
   }
  }

  if((ptrx) < x)
  {
   dvcCanvas.updateDirtyRegion(0, yy, canvasWidth-1, yy+1);
  }
  else
  {
   dvcCanvas.updateDirtyRegion(x, yy, ptrx, yy+1);
  }
 }

 public void setDvcCLDataNB(DvcCommand dcmd, int x, int yy, int[] pixels, int bitmapWidth)
 {
  int numPixels = dcmd.getRepeatCount();
  // The long arithmetic keeps pixelIndex plus a large count from overflowing before it is clipped
  // to the array length.
  int end = (int) Math.min((long) pixels.length, (long) pixelIndex + numPixels);
  // At cursor 0 there is no previous pixel, so nothing is written but the cursor still advances by
  // the count.
  if(pixelIndex > 0 && pixelIndex < end)
  {
   Arrays.fill(pixels, pixelIndex, end, pixels[pixelIndex-1]);
  }
  pixelIndex += numPixels;
  return;
 }

 public void setDvcCADataNB(DvcCommand dcmd, int x, int yy, int[] pixels, int bitmapWidth)
 {
  int srcLen = dcmd.getRepeatCount();

  // copy from the row above, one row width at a time
  while(srcLen > bitmapWidth)
  {
   copyFromRowAbove(pixels, bitmapWidth, bitmapWidth);
   pixelIndex += bitmapWidth;
   srcLen -= bitmapWidth;
  }
  copyFromRowAbove(pixels, bitmapWidth, srcLen);
  pixelIndex += srcLen;
 }

 private void copyFromRowAbove(int[] pixels, int bitmapWidth, int count)
 {
  int len = (int) Math.min((long) count, (long) pixels.length - pixelIndex);
  // Nothing is copied on the first row, at zero width or past the array end.
  if(bitmapWidth > 0 && pixelIndex >= bitmapWidth && len > 0)
  {
   System.arraycopy(pixels, pixelIndex-bitmapWidth, pixels, pixelIndex, len);
  }
 }

 // XOR-decodes a string literal with a five-value repeating key
 private static String unscramble(String anInput) {
  char[] chars = anInput.toCharArray();
  for (int i=0, length=chars.length; i<length; i++) {
   int xval;
   switch(i % 5) {
   case 0:
     xval = 62;
     break;
   case 1:
     xval = 58;
     break;
   case 2:
     xval = 48;
     break;
   case 3:
     xval = 48;
     break;
   default:
     xval = 116;
   }
   chars[i] = (char)(((int)chars[i]) ^ xval);
  }
  return new String(chars);
 } // end unscramble()

}

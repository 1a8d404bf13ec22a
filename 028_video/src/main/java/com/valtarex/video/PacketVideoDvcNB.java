/*
 * Decodes DVC video commands into the renderer's ARGB pixel array, moving a shared row-major
 * cursor (m_nDvcCurrentPixel) through it. setDvcVideo turns the cursor into x and y, hands the
 * command to one of the setDvc...NB helpers, and then marks the changed area dirty on the
 * renderer. Each helper writes its pixels starting at the cursor and leaves the cursor just past
 * them, so every command starts where the last one stopped. The last and previous colour fields
 * used by the pixel-bits path come from PacketVideoBase and persist between calls.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class PacketVideoDvcNB extends PacketVideoBase {
   /**
    * Text fragments for the trace messages; the log calls join them by fixed index, so their order
    * matters.
    */
   private static final String[] messages = new String[]{
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
   };

   public PacketVideoDvcNB(int x, int y, int width, int height) {
      super(x, y, width, height);
   }

   /**
    * Dispatches on the command code; helpers for codes 1, 2, 5 and 4 move the cursor themselves,
    * while code 3 only skips ahead.
    */
   @Override
   public void setDvcVideo(DvcCommand command) {
      int flag = ApplianceSession.flag;
      int bitmapWidth = this.m_panelRender.getBitmapWidth();
      this.m_panelRender.getBitmapHeight();
      int[] pixelArray = this.m_panelRender.getPixelArray();
      // With no pixel array the command is dropped and the cursor is left where it was.
      if (pixelArray == null) {
         return;
      } else {
         // Commands 1, 2, 5 and 4 fall through to the next block while the session flag is set.
         switch(command.getCommand()) {
         case 1: {
            // Cursor to coordinates, for example width 640 and cursor 1285 give x 5 and y 2.
            int x = this.m_nDvcCurrentPixel % bitmapWidth;
            int y = this.m_nDvcCurrentPixel / bitmapWidth;
            this.setDvcMPDataNB(command, x, y, pixelArray);
            this.m_panelRender.updateDirtyRegion(x, y, x + 1, y + 1);
            if (flag == 0) {
               return;
            }
         }
         case 2: {
            int x = this.m_nDvcCurrentPixel % bitmapWidth;
            int y = this.m_nDvcCurrentPixel / bitmapWidth;
            this.setDvcMSDataNB(command, x, y, pixelArray);
            // If the cursor's new column is smaller than the start column, the run wrapped into a
            // later row. For example, width 640, start column 638 and four pixels give column 2,
            // so full-width rows y through the new row are marked.
            if (this.m_nDvcCurrentPixel % bitmapWidth < x) {
               this.m_panelRender.updateDirtyRegion(0, y, bitmapWidth, this.m_nDvcCurrentPixel / bitmapWidth + 1);
               if (flag != 0) {
                  this.m_panelRender.updateDirtyRegion(x, y, this.m_nDvcCurrentPixel % bitmapWidth + 1, this.m_nDvcCurrentPixel / bitmapWidth + 1);
               }
            } else {
               // The run stayed on one row, so only columns x up to the new cursor column are
               // marked.
               this.m_panelRender.updateDirtyRegion(x, y, this.m_nDvcCurrentPixel % bitmapWidth + 1, this.m_nDvcCurrentPixel / bitmapWidth + 1);
            }

            if (flag == 0) {
               return;
            }
         }
         case 5: {
            int x = this.m_nDvcCurrentPixel % bitmapWidth;
            int y = this.m_nDvcCurrentPixel / bitmapWidth;
            this.setDvcCADataNB(command, x, y, pixelArray, bitmapWidth);
            if (this.m_nDvcCurrentPixel % bitmapWidth < x) {
               this.m_panelRender.updateDirtyRegion(0, y, bitmapWidth, this.m_nDvcCurrentPixel / bitmapWidth + 1);
               if (flag != 0) {
                  this.m_panelRender.updateDirtyRegion(x, y, this.m_nDvcCurrentPixel % bitmapWidth + 1, this.m_nDvcCurrentPixel / bitmapWidth + 1);
               }
            } else {
               this.m_panelRender.updateDirtyRegion(x, y, this.m_nDvcCurrentPixel % bitmapWidth + 1, this.m_nDvcCurrentPixel / bitmapWidth + 1);
            }

            if (flag == 0) {
               return;
            }
         }
         case 4: {
            int x = this.m_nDvcCurrentPixel % bitmapWidth;
            int y = this.m_nDvcCurrentPixel / bitmapWidth;
            this.setDvcCLDataNB(command, x, y, pixelArray, bitmapWidth);
            if (this.m_nDvcCurrentPixel % bitmapWidth < x) {
               this.m_panelRender.updateDirtyRegion(0, y, bitmapWidth, this.m_nDvcCurrentPixel / bitmapWidth + 1);
               if (flag != 0) {
                  this.m_panelRender.updateDirtyRegion(x, y, this.m_nDvcCurrentPixel % bitmapWidth + 1, this.m_nDvcCurrentPixel / bitmapWidth + 1);
               }
            } else {
               this.m_panelRender.updateDirtyRegion(x, y, this.m_nDvcCurrentPixel % bitmapWidth + 1, this.m_nDvcCurrentPixel / bitmapWidth + 1);
            }

            if (flag == 0) {
               return;
            }
         }
         // Skips unchanged pixels. A skip longer than two rows, such as 1281 with width 640, asks
         // the renderer to draw at once.
         case 3:
            this.m_nDvcCurrentPixel += command.getRepeatCount();
            if (command.getRepeatCount() > bitmapWidth * 2) {
               this.m_panelRender.drawDvc();
            }
            break;
         // Unknown codes are ignored and the cursor does not move.
         default:
            return;
         }

      }
   }

   /**
    * Writes getNumMSBits pixels, each taking the last or previous colour as isLastColorPixel
    * selects. A count of 4 first recomputes both colours from the bitmap: last is the pixel just
    * before (x, y), and previous is the nearest earlier pixel of another colour, or 0 if there is
    * none.
    */
   public void setDvcMSDataNB(DvcCommand command, int x, int y, int[] pixels) {
      int flag = ApplianceSession.flag;
      // An out-of-range start is logged and nothing is written, so the cursor stays put.
      if (x >= 0 && y >= 0 && x < this.m_nBitmapWidth && y < this.m_nBitmapHeight) {
         if (command.getNumMSBits() == 4) {
            this.m_nPBLastDvc7Pixel = 0;
            m_nPBPrevDvc7Pixel = 0;

            for(int index = 0; index < 3; ++index) {
               this.m_abPBLastDvc7Pixel[index] = 0;
               m_abPBPrevDvc7Pixel[index] = 0;
               if (flag != 0) {
                  break;
               }
            }

            boolean found = false;
            int row;
            int column;
            // The predecessor of (x, y) is the left neighbour, or the last column of the row above
            // when x is 0. At (0, 0) the index is negative and both colours stay 0.
            if (x > 0) {
               column = x - 1;
               row = y;
               if (flag != 0) {
                  column = this.m_nBitmapWidth - 1;
                  row = y - 1;
               }
            } else {
               column = this.m_nBitmapWidth - 1;
               row = y - 1;
            }

            int start = column + row * this.m_nBitmapWidth;
            if (start >= 0) {
               this.m_nPBLastDvc7Pixel = pixels[start];
            } else {
               found = true;
            }

            // Walks back one pixel at a time until the colour differs or the scan passes index 0.
            while(!found) {
               if (column > 0) {
                  --column;
                  if (flag != 0) {
                     column = this.m_nBitmapWidth - 1;
                     --row;
                  }
               } else {
                  column = this.m_nBitmapWidth - 1;
                  --row;
               }

               if (column + row * this.m_nBitmapWidth < 0) {
                  break;
               }

               if (pixels[column + row * this.m_nBitmapWidth] != this.m_nPBLastDvc7Pixel) {
                  found = true;
                  m_nPBPrevDvc7Pixel = pixels[column + row * this.m_nBitmapWidth];
                  if (flag != 0) {
                     break;
                  }
               }
            }
         }

         int currentX = x;
         int currentY = y;

         int bit;
         for(bit = 0; bit < command.getNumMSBits(); ++bit) {
            int color;
            if (command.isLastColorPixel(bit)) {
               color = this.m_nPBLastDvc7Pixel;
               if (flag != 0) {
                  color = m_nPBPrevDvc7Pixel;
               }
            } else {
               color = m_nPBPrevDvc7Pixel;
            }

            // Writes at the current position and then advances, so a run can continue onto the
            // next row.
            pixels[currentX + currentY * this.m_nBitmapWidth] = color;
            ++this.m_nDvcCurrentPixel;
            currentX = this.m_nDvcCurrentPixel % this.m_nBitmapWidth;
            currentY = this.m_nDvcCurrentPixel / this.m_nBitmapWidth;
            // Reaching the end of the bitmap is logged and ends the run.
            if (this.m_nDvcCurrentPixel >= this.m_nBitmapWidth * this.m_nBitmapHeight) {
               Trace.logInfo(messages[1], messages[7] + this.m_nDvcCurrentPixel + messages[0] + this.m_nBitmapWidth + messages[5] + this.m_nBitmapHeight + messages[2] + bit);
               if (flag == 0) {
                  break;
               }
            }

            if (flag != 0) {
               break;
            }
         }

         // The starting row is marked across when the run wrapped; otherwise only columns x up to
         // the new column are marked.
         if (currentX < x) {
            this.m_panelRender.updateDirtyRegion(0, y, this.m_nBitmapWidth - 1, y + 1);
            if (flag == 0) {
               return;
            }
         }

         this.m_panelRender.updateDirtyRegion(x, y, currentX, y + 1);
      } else {
         Trace.logInfo(messages[4], messages[6] + command.getNumMSBits() + messages[3] + this.m_nBitmapWidth + messages[10] + x + messages[8] + y + messages[9] + this.m_nDvcCurrentPixel);
      }
   }

   /**
    * Repeats the pixel just before the cursor, so cursor 100 with count 5 fills 100..104 with
    * pixels[99]. At cursor 0 there is no source and nothing is written, but the cursor still
    * advances.
    */
   public void setDvcCLDataNB(DvcCommand command, int x, int y, int[] pixels, int bitmapWidth) {
      int repeatCount = command.getRepeatCount();
      int start = this.m_nDvcCurrentPixel;
      if (start > 0 && start < pixels.length) {
         // Adds in long so a large repeat count cannot overflow before the end is clamped to the
         // array length.
         int end = (int)Math.min((long)start + repeatCount, (long)pixels.length);
         if (end > start) {
            Arrays.fill(pixels, start, end, pixels[start - 1]);
         }
      }
      this.m_nDvcCurrentPixel += repeatCount;
   }

   /**
    * Copies count pixels from one row up into the cursor position without moving the cursor. It
    * needs the cursor at least one full row in.
    */
   private void copyFromRowAbove(int[] pixels, int bitmapWidth, int count) {
      int start = this.m_nDvcCurrentPixel;
      if (bitmapWidth > 0 && start >= bitmapWidth && start < pixels.length) {
         int length = Math.min(count, pixels.length - start);
         if (length > 0) {
            System.arraycopy(pixels, start - bitmapWidth, pixels, start, length);
         }
      }
   }

   public void setDvcCADataNB(DvcCommand command, int x, int y, int[] pixels, int bitmapWidth) {
      int flag = ApplianceSession.flag;
      int repeatCount = command.getRepeatCount();

      // Copies in chunks of at most one row so the source and target ranges never overlap, and
      // each chunk reads a row that is already final. For example, width 640 and count 1500 give
      // 640, 640 and then 220.
      while(repeatCount > bitmapWidth) {
         this.copyFromRowAbove(pixels, bitmapWidth, bitmapWidth);
         this.m_nDvcCurrentPixel += bitmapWidth;
         repeatCount -= bitmapWidth;
         if (flag != 0) {
            break;
         }
      }

      this.copyFromRowAbove(pixels, bitmapWidth, repeatCount);
      this.m_nDvcCurrentPixel += repeatCount;
   }

   /**
    * Expands a 5-5-5 RGB value into opaque ARGB by putting each 5-bit field at the top of its
    * byte; 0x7FFF becomes 0xFFF8F8F8.
    */
   public void setDvcMPDataNB(DvcCommand command, int x, int y, int[] pixels) {
      short pixel = command.getPixel();
      if (this.m_nDvcCurrentPixel >= 0 && this.m_nDvcCurrentPixel < pixels.length) {
         pixels[this.m_nDvcCurrentPixel] = -16777216 | (pixel & 0x7C00) << 9 | (pixel & 0x3E0) << 6 | (pixel & 0x1F) << 3;
      }
      // Advances even when the index is out of range, so the cursor keeps pace with the stream.
      ++this.m_nDvcCurrentPixel;
   }

   /**
    * For one-character text it flips the lowest bit of that character; longer text is returned as
    * it is.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 1);
      }

      return chars;
   }

   /**
    * XORs each character with a key chosen by its index mod 5, changing the array in place.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 79;
            break;
         case 1:
            key = 113;
            break;
         case 2:
            key = 46;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 1;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      // Interns the result, so equal decoded strings share one instance.
      return (new String(chars)).intern();
   }
}

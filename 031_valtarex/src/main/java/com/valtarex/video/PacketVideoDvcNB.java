package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class PacketVideoDvcNB
extends PacketVideoDVC
{
    private static final String[] decodedStrings;

    public PacketVideoDvcNB(int firstValue, int secondValue, int thirdValue, int fourthValue) {
        super(firstValue, secondValue, thirdValue, fourthValue);
    }
    
    @Override
    public void setDvcVideo(final DvcCommand dvcCommand) {
        final int flag = PanelToolbar.flag;
        final int bitmapWidth = super.firstButton.getBitmapWidth();
        super.firstButton.getBitmapHeight();
        final int[] pixelArray = super.firstButton.getPixelArray();
        if (pixelArray == null) {
            return;
        }
        int commandCode = dvcCommand.getCommand();
        repeat: {
            copyLeft: {
                copyAbove: {
                    maskBits: {
                        if (flag == 0) {
                            switch (commandCode) {
                                case 1: {
                                    commandCode = super.session % bitmapWidth;
                                    break;
                                }
                                case 2: {
                                    break maskBits;
                                }
                                case 3: {
                                    break repeat;
                                }
                                case 4: {
                                    break copyLeft;
                                }
                                case 5: {
                                    break copyAbove;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        // Single pixel
                        final int column = commandCode;
                        final int row = super.session / bitmapWidth;
                        this.setDvcMPDataNB(dvcCommand, column, row, pixelArray);
                        super.firstButton.updateDirtyRegion(column, row, column + 1, row + 1);
                        if (flag == 0) {
                            return;
                        }
                    }
                    // Two-colour mask bits
                    final int column = super.session % bitmapWidth;
                    final int row = super.session / bitmapWidth;
                    this.setDvcMSDataNB(dvcCommand, column, row, pixelArray);
                    super.session = super.session;
                    PacketVideoDvcNB packetVideoDvcNB = this;
                    if (flag == 0) {
                        if (packetVideoDvcNB.session % bitmapWidth < column) {
                            super.firstButton.updateDirtyRegion(0, row, bitmapWidth, super.session / bitmapWidth + 1);
                            if (flag != 0) {
                                packetVideoDvcNB = this;
                                packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                            }
                        }
                        else {
                            packetVideoDvcNB = this;
                            packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                        }
                    }
                    else {
                        packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                    }
                    if (flag == 0) {
                        return;
                    }
                }
                // Copy from the line above
                final int column = super.session % bitmapWidth;
                final int row = super.session / bitmapWidth;
                this.setDvcCADataNB(dvcCommand, column, row, pixelArray, bitmapWidth);
                PacketVideoDvcNB packetVideoDvcNB = this;
                if (flag == 0) {
                    if (packetVideoDvcNB.session % bitmapWidth < column) {
                        super.firstButton.updateDirtyRegion(0, row, bitmapWidth, super.session / bitmapWidth + 1);
                        if (flag != 0) {
                            packetVideoDvcNB = this;
                            packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                        }
                    }
                    else {
                        packetVideoDvcNB = this;
                        packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                    }
                }
                else {
                    packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                }
                if (flag == 0) {
                    return;
                }
            }
            // Repeat the pixel to the left
            final int column = super.session % bitmapWidth;
            final int row = super.session / bitmapWidth;
            this.setDvcCLDataNB(dvcCommand, column, row, pixelArray, bitmapWidth);
            PacketVideoDvcNB packetVideoDvcNB = this;
            if (flag == 0) {
                if (packetVideoDvcNB.session % bitmapWidth < column) {
                    super.firstButton.updateDirtyRegion(0, row, bitmapWidth, super.session / bitmapWidth + 1);
                    if (flag != 0) {
                        packetVideoDvcNB = this;
                        packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                    }
                }
                else {
                    packetVideoDvcNB = this;
                    packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
                }
            }
            else {
                packetVideoDvcNB.firstButton.updateDirtyRegion(column, row, super.session % bitmapWidth + 1, super.session / bitmapWidth + 1);
            }
            if (flag == 0) {
                return;
            }
        }
        final PacketVideoDvcNB packetVideoDvcNB = this;
        if (flag == 0) {
            packetVideoDvcNB.session += dvcCommand.getRepeatCount();
            if (dvcCommand.getRepeatCount() <= bitmapWidth * 2) {
                return;
            }
        }
        super.firstButton.drawDvc();
    }
    
    public void setDvcMSDataNB(final DvcCommand dvcCommand, final int column, final int row, final int[] array) {
        final int flag = PanelToolbar.flag;
        int value = column;
        int limit = super.secondButton;
        inRange: {
            if (flag == 0) {
                if (value >= limit) {
                    break inRange;
                }
                value = row;
                limit = super.thirdButton;
            }
            int pixelX;
            int pixelY;
            int cursor;
            positioned: {
                colorsChosen: {
                    if (flag == 0) {
                        if (value >= limit) {
                            break inRange;
                        }
                        value = dvcCommand.getNumMSBits();
                        if (flag != 0) {
                            break colorsChosen;
                        }
                        limit = 4;
                    }
                    if (value == limit) {
                        // Take the two colours from the pixels preceding the start position
                        super.showThread = 0;
                        super.hideThread = 0;
                        int step = 0;
                        while (true) {
                            if (step < 3) {
                                super.anchorPoint[step] = 0;
                                super.menuDown[step] = 0;
                                step++;
                                if (flag == 0) {
                                    if (flag == 0) {
                                        continue;
                                    }
                                    step = 0;
                                }
                            }
                            else {
                                step = 0;
                            }
                            int candidate = column;
                            if (flag == 0) {
                                if (candidate > 0) {
                                    pixelX = column - 1;
                                    pixelY = row;
                                    if (flag != 0) {
                                        candidate = super.secondButton - 1;
                                        pixelX = candidate;
                                        pixelY = row - 1;
                                    }
                                }
                                else {
                                    candidate = super.secondButton - 1;
                                    pixelX = candidate;
                                    pixelY = row - 1;
                                }
                            }
                            else {
                                pixelX = candidate;
                                pixelY = row - 1;
                            }
                            final int lookup = pixelX + pixelY * super.secondButton;
                            if (lookup >= 0 && lookup < array.length) {
                                super.showThread = array[lookup];
                            }
                            else {
                                step = 1;
                            }
                            // Walk back until a pixel of another colour is found
                            while (true) {
                                if (step != 0) {
                                    break;
                                }
                                cursor = pixelX;
                                if (flag != 0) {
                                    break positioned;
                                }
                                if (flag == 0) {
                                    if (cursor > 0) {
                                        pixelX--;
                                        if (flag != 0) {
                                            cursor = super.secondButton - 1;
                                            pixelX = cursor;
                                            pixelY--;
                                        }
                                    }
                                    else {
                                        cursor = super.secondButton - 1;
                                        pixelX = cursor;
                                        pixelY--;
                                    }
                                }
                                else {
                                    pixelX = cursor;
                                    pixelY--;
                                }
                                final int previous = pixelX + pixelY * super.secondButton;
                                if (previous < 0 || previous >= array.length) {
                                    break;
                                }
                                int pixel = array[previous];
                                if (flag == 0) {
                                    if (pixel == super.showThread) {
                                        continue;
                                    }
                                    pixel = 1;
                                }
                                step = pixel;
                                super.hideThread = array[pixelX + pixelY * super.secondButton];
                                if (flag != 0) {
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    value = 0;
                }
                int bits = value;
                pixelX = column;
                pixelY = row;
                cursor = 0;
            }
            int bit = cursor;
            int lastColor;
            while (true) {
                storeBit: {
                    if (bit < dvcCommand.getNumMSBits()) {
                        lastColor = dvcCommand.isLastColorPixel(bit) ? 1 : 0;
                        if (flag != 0) {
                            break;
                        }
                        int color;
                        if (flag == 0) {
                            if (lastColor != 0) {
                                color = super.showThread;
                                if (flag != 0) {
                                    lastColor = super.hideThread;
                                    color = lastColor;
                                }
                            }
                            else {
                                lastColor = super.hideThread;
                                color = lastColor;
                            }
                        }
                        else {
                            color = lastColor;
                        }
                        array[pixelX + pixelY * super.secondButton] = color;
                        ++super.session;
                        pixelX = super.session % super.secondButton;
                        pixelY = super.session / super.secondButton;
                        if (flag == 0) {
                            if (super.session >= super.secondButton * super.thirdButton) {
                                Trace.logInfo(PacketVideoDvcNB.decodedStrings[7], PacketVideoDvcNB.decodedStrings[6] + super.session + PacketVideoDvcNB.decodedStrings[1] + super.secondButton + PacketVideoDvcNB.decodedStrings[3] + super.thirdButton + PacketVideoDvcNB.decodedStrings[0] + bit);
                                if (flag == 0) {
                                    break storeBit;
                                }
                            }
                            bit++;
                        }
                        if (flag == 0) {
                            continue;
                        }
                    }
                }
                lastColor = pixelX;
                break;
            }
            if (lastColor < column) {
                super.firstButton.updateDirtyRegion(0, row, super.secondButton - 1, row + 1);
                if (flag == 0) {
                    return;
                }
            }
            super.firstButton.updateDirtyRegion(column, row, pixelX, row + 1);
            return;
        }
        Trace.logInfo(PacketVideoDvcNB.decodedStrings[5], PacketVideoDvcNB.decodedStrings[4] + dvcCommand.getNumMSBits() + PacketVideoDvcNB.decodedStrings[9] + super.secondButton + PacketVideoDvcNB.decodedStrings[8] + column + PacketVideoDvcNB.decodedStrings[2] + row + PacketVideoDvcNB.decodedStrings[10] + super.session);
    }
    
    public void setDvcCLDataNB(final DvcCommand dvcCommand, final int column, final int row, final int[] array, final int width) {
        final int repeatCount = dvcCommand.getRepeatCount() - 0;
        final int start = super.session;
        if (start >= 1 && start < array.length && repeatCount > 0) {
            final int end = repeatCount > array.length - start ? array.length : start + repeatCount;
            Arrays.fill(array, start, end, array[start - 1]);
        }
        super.session += repeatCount;
    }
    
    private void copyFromAbove(final int[] array, final int width, final int count) {
        final int start = super.session;
        if (width <= 0 || count <= 0 || start < width || start >= array.length) {
            return;
        }
        System.arraycopy(array, start - width, array, start, Math.min(count, array.length - start));
    }
    
    public void setDvcCADataNB(final DvcCommand dvcCommand, final int column, final int row, final int[] array, final int width) {
        final int flag = PanelToolbar.flag;
        int repeatCount = dvcCommand.getRepeatCount();
        // Copy whole rows from the line above, then the remainder
        while (repeatCount > width) {
            this.copyFromAbove(array, width, width);
            super.session += width;
            repeatCount -= width;
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }
        this.copyFromAbove(array, width, repeatCount);
        super.session += repeatCount;
    }
    
    public void setDvcMPDataNB(final DvcCommand dvcCommand, final int column, final int row, final int[] array) {
        final int pixel = dvcCommand.getPixel() - 0;
        // 15-bit RGB to opaque 24-bit ARGB
        if (super.session >= 0 && super.session < array.length) {
            array[super.session] = (0xFF000000 | (pixel & 0x7C00) << 9 | (pixel & 0x3E0) << 6 | (pixel & 0x1F) << 3);
        }
        ++super.session;
    }
    
    static {
        final String[] array = new String[11];
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[0] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[1] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[2] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[3] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[4] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[5] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[6] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[7] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[8] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[9] = new String(charArray).intern();
        charArray = "".toCharArray();
        length = charArray.length;
        for (int pos = 0; length > pos; pos++) {
            final char c = charArray[pos];
            char key;
            switch (pos % 5) {
                case 0: {
                    key = 'Q';
                    break;
                }
                case 1: {
                    key = '\u000f';
                    break;
                }
                case 2: {
                    key = '\u0001';
                    break;
                }
                case 3: {
                    key = 'D';
                    break;
                }
                default: {
                    key = 'L';
                    break;
                }
            }
            charArray[pos] = (char)(c ^ key);
        }
        array[10] = new String(charArray).intern();
        decodedStrings = array;
    }
}

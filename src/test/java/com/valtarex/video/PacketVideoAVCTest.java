package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * Decoding of one AVC video tile (64x16 pixels in 16 blocks of 64 bytes) as the AVSP session
 * builds its packet.
 */
class PacketVideoAVCTest
{
    @Test
    void literalAndFillRunsDecodeIntoTheTile()
    {
        PacketVideoAVC packet = new PacketVideoAVC(8, 16, 6, 2);
        byte[] data = packet.getData().getData();
        int src = 8 + 12;
        // block 0: one literal run of 32 pairs (64 bytes)
        data[src++] = 0;
        for (int i = 0; i < 64; i++)
            data[src++] = (byte) i;
        // block 1: a fill run of two colours
        data[src++] = (byte) 0x80;
        data[src++] = 1;
        data[src++] = 2;
        // blocks 2-15: a fill run of one colour
        for (int b = 2; b < 16; b++)
        {
            data[src++] = (byte) 0x80;
            data[src++] = 5;
            data[src++] = 5;
        }

        byte[] pixels = new byte[64 * 16];
        packet.decodePixels(pixels);

        byte[] expected = new byte[64 * 16];
        for (int i = 0; i < 64; i++)
            expected[i] = (byte) i;
        for (int i = 64; i < 128; i++)
            expected[i] = (byte) (i % 2 == 0 ? 1 : 2);
        for (int i = 128; i < expected.length; i++)
            expected[i] = 5;
        assertArrayEquals(expected, pixels);
    }
}

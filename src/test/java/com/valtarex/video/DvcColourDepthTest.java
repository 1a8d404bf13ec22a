package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.Appliance;

/**
 * The viewer's colour-depth command (PacketAVSP.setCmdSetColorDepth, as cmdVideoSetColorDepth sends it) changes
 * the DVC15 video, read with PacketVideoDVC and DvcCommand15 as responseVideoDVC15 reads it (127.0.0.1:25190/25191).
 */
class DvcColourDepthTest
{
    /** The 15-bit colours of the MP commands of one DVC15 frame; null for a frame that skips unchanged pixels. */
    private static List<Short> frame(DataInputStream vin) throws Exception
    {
        PacketVideoDVC dvc = new PacketVideoDVC(8, 16, 6, 2);
        DvcCommand15 cmd = new DvcCommand15();
        List<Short> pixels = new ArrayList<Short>();
        boolean skips = false;
        // A frame can span several packets: the outer loop reads packets until the decoder reports
        // the end of the frame, and the inner loop drains each packet's commands until
        // DVC_COMMAND_NONE.
        do
        {
            PacketAVSP packet = new PacketAVSP(ApplianceStandInSessionTest.read(vin));
            assertEquals((byte) -127, packet.getPacketTypeVideo());
            dvc.transferDataObject(packet);
            dvc.checkDVCStartOfFrame();
            assertEquals(128, dvc.getVideoXResolution());
            do
            {
                dvc.getNextCommand(cmd, dvc.isEndOfFrame());
                if (cmd.getCommand() == DvcCommand.DVC_COMMAND_MP) pixels.add(cmd.getPixel());
                skips |= cmd.getCommand() == DvcCommand.DVC_COMMAND_NC;
            }
            while (cmd.getCommand() != DvcCommand.DVC_COMMAND_NONE);
        }
        while (!dvc.isEndOfFrame());
        // Returning null for a frame with any NC command lets the caller tell a full repaint,
        // whose MP colours cover the picture, from a partial update.
        return skips ? null : pixels;
    }

    @Test
    @Timeout(30)
    void nineBitColourDepthLeavesThreeBitsAChannel() throws Exception
    {
        Appliance appliance = new Appliance();
        // Port 0 is passed for the four extra services so that only the control and video ports
        // are fixed.
        appliance.configure(new String[] { "--control-port", "25190", "--video-port", "25191", "--aerp-port", "0",
                                           "--asmp-port", "0", "--avmp-port", "0", "--aidp-port", "0" });
        appliance.start();
        try (Socket control = new Socket("127.0.0.1", 25190); Socket video = new Socket("127.0.0.1", 25191))
        {
            DataOutputStreamEndian out = new DataOutputStreamEndian(new BufferedOutputStream(control.getOutputStream()));
            DataInputStreamEndian in = new DataInputStreamEndian(new BufferedInputStream(control.getInputStream()), control);
            AVSPStatus status = new AVSPStatus();
            DSConnect.dsConnectApplianceAVSP(out, in, new DSPath("a:127.0.0.1,p:1,d:t1,i:avsp-clear,e:0,l:10", ""),
                                             "admin", "admin", false, status);
            assertEquals(0, status.getLoginStatus());
            DataInputStream vin = new DataInputStream(new BufferedInputStream(video.getInputStream()));
            assertTrue(DSConnect.dsConnectVideoAVSP(new DataOutputStreamEndian(new BufferedOutputStream(video.getOutputStream())),
                new DataInputStreamEndian(vin, video), status.getClientRandom(), status.getApplianceRandom()));

            PacketAVSP p = new PacketAVSP();
            p.setCmdSetDisplayArea(new DSData(8, 6), (short) 128, (short) 96);
            ApplianceStandInSessionTest.send(control, p);
            List<Short> full = frame(vin);
            // 0x0C63 selects the two lowest bits of each 5-bit channel: bits 0-1, 5-6 and 10-11.
            assertTrue(full.stream().anyMatch(c -> (c & 0x0C63) != 0), "15-bit colours use the low bits");

            p.setCmdSetColorDepth(new DSData(8, 6), (byte) 9, (byte) 1, (byte) 0);
            ApplianceStandInSessionTest.send(control, p);
            // clock updates and a refresh started before the command may come first
            List<Short> nine = null;
            // Frames are read, up to six, until one is a full repaint whose colours all clear the
            // mask, since frames sent before the command still carry the low bits.
            for (int i = 0; i < 6 && (nine == null || nine.stream().anyMatch(c -> (c & 0x0C63) != 0)); i++) nine = frame(vin);
            // At 9 bits each channel keeps 3 of its 5 bits, so the two low bits of every channel
            // must be zero.
            for (short c : nine) assertEquals(0, c & 0x0C63, "9-bit colour " + Integer.toHexString(c));
            assertTrue(String.join("\n", appliance.getLog()).contains("colour depth set to 9 bit"));
        }
        finally
        {
            appliance.stop();
        }
    }

    @Test
    void maskSelectRunWrappingIntoTheNextRowMarksBothRowsDirty()
    {
        final BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        // The rectangle serves as a running bound: x and y start high and fall to the least value
        // reported, while width and height hold the greatest right and bottom edges seen, not
        // sizes.
        final Rectangle dirty = new Rectangle(32767, 32767, 0, 0);
        JPanelAppliance panel = new JPanelAppliance(false)
        {
            public int getBitmapWidth() { return 8; }
            public int getBitmapHeight() { return 4; }
            public WritableRaster getRaster() { return image.getRaster(); }
            public int getImageType() { return BufferedImage.TYPE_INT_RGB; }
            // One zero entry for each of the 32768 15-bit colours, so any index the decoder looks
            // up is in range.
            public byte[] get15BitTo8BitLUT() { return new byte[32768]; }
            public synchronized void updateDirtyRegion(int x, int y, int right, int bottom)
            {
                dirty.x = Math.min(dirty.x, x);
                dirty.y = Math.min(dirty.y, y);
                dirty.width = Math.max(dirty.width, right);
                dirty.height = Math.max(dirty.height, bottom);
            }
        };
        PacketVideoDVC dvc = new PacketVideoDVC(8, 16, 6, 2);
        dvc.videoConfigChanged(panel);
        // The run covers pixels 6 to 9 of an 8-pixel row: columns 6 and 7 of row 0, then columns 0
        // and 1 of row 1.
        dvc.setDvcCurrentPixel(6); // row 0, column 6: four pixels run to row 1, column 1
        DvcCommand ms = new DvcCommand15()
        {
            public int getNumMSBits() { return 4; }
            public boolean isLastColorPixel(int n) { return (n & 1) == 0; }
        };
        dvc.setDvcMSData(ms);
        // 6 plus a run of 4 gives 10, which is row 1, column 2.
        assertEquals(10, dvc.getDvcCurrentPixel());
        assertEquals(0, dirty.x);
        assertEquals(0, dirty.y);
        assertEquals(8, dirty.width, "right edge takes in the last column of row 0");
        assertEquals(2, dirty.height, "bottom edge takes in row 1");
    }
}

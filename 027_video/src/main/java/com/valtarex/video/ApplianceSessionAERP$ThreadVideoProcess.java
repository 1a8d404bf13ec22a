/*
 * A background thread takes data items from the video queue one at a time, reads each one's packet
 * type and passes the packet to the owning session. Types 2, 3 and 4 each apply a screen
 * configuration with their own pair of default values, refresh the screen and send video ports
 * when at least one display exists. Type 6 goes to processPacket, and any other type is logged
 * with a hex dump of its first 16 bytes. When a proxy is used, setFrameBufferSize decides first
 * whether a packet is handled at all. The loop runs while the session reports itself running, and
 * the finally block calls closeGigThread on every exit from run.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$ThreadVideoProcess
    extends Thread {

    /**
     * Data buffers go back to this queue after type 2, 3, 4 and unknown packets are handled; type
     * 6 buffers and packets rejected on the proxy path are not returned here.
     */
    private ApplianceSession$DSQueueAvailable availableQueue;
    private ApplianceSession$DSQueue videoQueue;

    /**
     * Set once in the constructor; it selects the proxy form of PacketProtocolAERP and turns on
     * the setFrameBufferSize filter.
     */
    private boolean proxyUsed = false;

    private final ApplianceSessionAERP _session;

    ApplianceSessionAERP$ThreadVideoProcess(
        ApplianceSessionAERP session,
        ApplianceSession$DSQueue queue,
        ApplianceSession$DSQueueAvailable available,
        boolean proxy) {
		super(decode(""));
        _session = session;
        availableQueue = available;
        videoQueue = queue;
        proxyUsed = proxy;
        // The thread starts itself as the last step, so every field is already assigned when run
        // begins.
        this.start();
    }

    public void
        run() {
        // A single packet object is reused for every queued item; setData replaces its contents
        // each time.
        PacketProtocolAERP packet =new PacketProtocolAERP(proxyUsed);
        try {
            // The running flag is checked only after the inner loop has drained every queued item,
            // so a stop takes effect between bursts of data.
            while (_session.isSessionRunning()) {
                while ( videoQueue.hasData() ){
                    // The cast assumes the queue holds only DSData; a ClassCastException is not
                    // caught here and would end the thread through the finally block.
                    packet.setData((DSData)videoQueue.get());

                    try {
                        byte packetType = packet.getPacketType();

                        /* through a proxy, only packets accepted by setFrameBufferSize are handled */
                        if(!proxyUsed || _session.setFrameBufferSize(packet, packetType)) {
                            switch(packetType) {
                            case 3 :
                                // Passes 800 and 600 for type 3, while type 4 passes 640 and 480
                                // and type 2 passes 1024 and 768; the rest of each branch is the
                                // same.
                                _session.processScreenConfig(packet, (short) 800, (short) 600);
                                _session.updateScreen(packet);
                                if(_session.getListOfDisplays() > 0) {
                                	_session.sendVideoPorts();
                                }
                                availableQueue.putData(packet.getData());
                                break;
                            case 4 :
                                _session.processScreenConfig(packet, (short) 640, (short) 480);
                                _session.updateScreen(packet);
                                if(_session.getListOfDisplays() > 0) {
                                	_session.sendVideoPorts();
                                }
                                availableQueue.putData(packet.getData());                       
                                break;
                            case 6 :
                                _session.processPacket(packet);
                                break; 
                            case 2:
                                _session.processScreenConfig(packet, (short) 1024, (short) 768);
                                _session.updateScreen(packet);
                                if(_session.getListOfDisplays() > 0) {
                                	_session.sendVideoPorts();
                                }
                                availableQueue.putData(packet.getData());
                                break;
                            default :
                                Trace.logError(decode(""), decode("") + packet.getPacketType()
                                    + decode("") + packet.getHeaderLength()
                                    + decode("") + packet.getPacketLength());
                                /* dump the first 16 bytes of the unexpected packet */
                                String dump = decode("");
                                // Before each group of four bytes another separator string is
                                // added, so the 16 bytes appear as four groups.
                                for (int i = 0; i < 16; i++) {
                                    if (i % 4 == 0) {
                                        dump = dump + decode("");
                                    }
                                    // Masking with 0xff turns the signed byte into 0 to 255, so
                                    // byte -1 prints as "ff" rather than "ffffffff".
                                    dump = dump + Integer.toHexString(packet.getData(i) & 0xff) + " ";
                                }
                                Trace.logInfo(decode(""), decode("") + dump);
                                // Unknown packets hand their buffer back through put, while the
                                // handled types use putData.
                                availableQueue.put(packet.getData());
                                break;
                            }
                        }
                    } catch (NullPointerException e) {
                        // A failure is logged for that packet only, and the inner loop goes on to
                        // the next queued item.
                        Trace.logError(decode(""), e.getMessage(),e);
                    } catch (IOException ie) {
                        Trace.logError(decode(""), decode("") + ie.getMessage(), ie);
                    }
                }
                // Blocks until more data arrives, and then the running check is made again.
                videoQueue.waitForData();                   
            }
        }
        finally {
            Trace.logInfo(decode(""),decode(""));
            // Reached on a normal stop and also when a runtime exception escapes the loop.
            _session.closeGigThread();
        }
    }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 73; break; case 1: key = 1; break; case 2: key = 23; break; case 3: key = 109; break; default: key = 55; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}

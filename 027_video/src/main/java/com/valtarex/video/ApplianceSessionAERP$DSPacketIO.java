/*
 * Moves DSData packet buffers between the session and the far end over one of two transports,
 * chosen by the constructor: a pair of streams, or a datagram socket with a host name. A read
 * borrows a buffer from the shared DSQueue with getData, fills it and returns it to the caller; at
 * end of stream, or before rethrowing an error, it gives the buffer back with put. A write sends
 * the buffer's used bytes and then returns the buffer with putData. The runPacketIO flag, guarded
 * by lock, lets another thread stop the read loop, so that a read failing after the stop returns
 * null instead of throwing.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class ApplianceSessionAERP$DSPacketIO {

   /**
    * Selects the transport: false uses input and output, true uses socket, packet and host. The
    * constructor for one transport leaves the other transport's fields null.
    */
   private boolean udp;
   private DataInputStreamEndian input;
   private DataOutputStreamEndian output;
   private DatagramSocket socket;
   private DatagramPacket packet;
   private String host;
   private ApplianceSession$DSQueue queue;
   /**
    * Monitor used only for runPacketIO, so a stop requested from another thread is seen by the
    * read loop.
    */
   private Object lock;
   private boolean runPacketIO;
   private final ApplianceSessionAERP session;


   private ApplianceSessionAERP$DSPacketIO(ApplianceSessionAERP session, DataInputStreamEndian input, DataOutputStreamEndian output, ApplianceSession$DSQueue queue) throws IOException {
      this.session = session;
      this.lock = new Object();
      this.input = input;
      this.output = output;
      this.queue = queue;
      this.runPacketIO = true;
      this.udp = false;
   }

   private ApplianceSessionAERP$DSPacketIO(ApplianceSessionAERP session, DatagramSocket socket, ApplianceSession$DSQueue queue, String host) throws IOException {
      this.session = session;
      this.lock = new Object();
      // Logs the target host before any field is stored.
      Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(host).toString());
      this.socket = socket;
      this.queue = queue;
      this.runPacketIO = true;
      this.udp = true;
      this.host = host;
   }

   private DSData readDSData() throws IOException, Exception {
      boolean skipGuards = PanelToolbar.skipGuards;
      // The buffer is taken from the queue first; each throw and each end-of-stream return below
      // gives it back with put before leaving.
      DSData data = this.queue.getData();
      byte[] buffer = data.getData();
      int length = 0;

      // The catch blocks take continue only when the flag reads false, so the loop normally ends
      // there and null is returned.
      while(this.isRunPacketIOSet()) {
         try {
            int received = this.udp ? 1 : 0;
            if(!skipGuards) {
               if(!this.udp) {
                  // stream transport: read the fixed 8-byte header, then the rest of the packet
                  int headerRead = 0;

                  // A read may return fewer bytes than asked for: if the first read yields 5, the
                  // next asks for 3 at offset 5. A negative count means end of stream.
                  while(headerRead < 8) {
                     int count = this.input.read(buffer, headerRead, 8 - headerRead);
                     if(count < 0) {
                        Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(count).toString());
                        this.queue.put(data);
                        return null;
                     }

                     headerRead += count;
                  }

                  // The packet length is read only after the whole 8-byte header is in the buffer.
                  // With a packet length of 24, the body is 16 bytes placed at offset 8, and the
                  // used length becomes 24.
                  length = data.getPacketLength() - 8;
                  int bodyRead = 0;

                  while(bodyRead < length) {
                     int count = this.input.read(buffer, 8 + bodyRead, length - bodyRead);
                     if(count < 0) {
                        Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(count).toString());
                        this.queue.put(data);
                        return null;
                     }

                     bodyRead += count;
                  }

                  String dump = decode("");

                  for(int i = 0; i < 16; ++i) {
                     if(i % 4 == 0) {
                        dump = (new StringBuffer()).append(dump).append(decode("")).toString();
                     }

                     dump = (new StringBuffer()).append(dump).append(Integer.toHexString(buffer[i] & 255)).append(" ").toString();
                  }

                  (new StringBuffer()).append(dump).append(decode("")).append(length).toString();
                  data.setUsedLength(8 + length);
                  return data;
               }

               // The datagram spans the buffer's full size, so a larger datagram is cut to that
               // size; the length actually received becomes the used length.
               this.packet = new DatagramPacket(buffer, data.getSize());
               this.socket.receive(this.packet);
               received = this.packet.getLength();
            }

            length = received;
            data.setUsedLength(length);
            String dump = decode("");

            for(int i = 0; i < 16; ++i) {
               if(i % 4 == 0) {
                  dump = (new StringBuffer()).append(dump).append(decode("")).toString();
               }

               dump = (new StringBuffer()).append(dump).append(Integer.toHexString(buffer[i] & 255)).append(" ").toString();
               if(skipGuards) {
                  break;
               }
            }

            (new StringBuffer()).append(dump).append(decode("")).append(length).toString();
            return data;
         } catch (IOException e) {
            // A failure after a stop was requested is not reported: continue re-checks the flag,
            // which ends the loop. While running, the message is logged, and for the stream
            // transport the first eight buffer bytes, the body length and the socket port are
            // logged too.
            boolean omitDetails = this.isRunPacketIOSet();
            if(!skipGuards) {
               if(!omitDetails) {
                  continue;
               }

               Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(e.getMessage()).toString());
               omitDetails = this.udp;
            }

            if(!omitDetails) {
               Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(buffer[0]).append(" ").append(buffer[1]).append(" ").append(buffer[2]).append(" ").append(buffer[3]).append(" ").append(buffer[4]).append(" ").append(buffer[5]).append(" ").append(buffer[6]).append(" ").append(buffer[7]).append(decode("")).append(length).append(decode("")).append(this.input.getSocket().getPort()).toString(), e);
            }

            this.queue.put(data);
            throw e;
         } catch (IndexOutOfBoundsException e) {
            Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(e.getMessage()).toString());
            if(!skipGuards && !this.udp) {
               Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(buffer[0]).append(" ").append(buffer[1]).append(" ").append(buffer[2]).append(" ").append(buffer[3]).append(" ").append(buffer[4]).append(" ").append(buffer[5]).append(" ").append(buffer[6]).append(" ").append(buffer[7]).append(decode("")).append(length).append(decode("")).append(this.input.getSocket().getPort()).toString(), e);
            }

            this.queue.put(data);
            throw e;
         } catch (Exception e) {
            boolean omitDetails = this.isRunPacketIOSet();
            if(!skipGuards) {
               if(!omitDetails) {
                  continue;
               }

               Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(e.getMessage()).toString());
               omitDetails = this.udp;
            }

            if(!omitDetails) {
               Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(buffer[0]).append(" ").append(buffer[1]).append(" ").append(buffer[2]).append(" ").append(buffer[3]).append(" ").append(buffer[4]).append(" ").append(buffer[5]).append(" ").append(buffer[6]).append(" ").append(buffer[7]).append(decode("")).append(length).append(decode("")).append(this.input.getSocket().getPort()).toString(), e);
            }

            this.queue.put(data);
            throw e;
         }
      }

      return null;
   }

   private void writeDSData(DSData data) throws IOException {
      boolean skipGuards = PanelToolbar.skipGuards;
      byte[] buffer = data.getData();
      int usedLength = data.getUsedLength();
      String dump = decode("");

      for(int i = 0; i < 20; ++i) {
         if(skipGuards) {
            break;
         }

         if(i % 4 == 0) {
            dump = (new StringBuffer()).append(dump).append(decode("")).toString();
         }

         dump = (new StringBuffer()).append(dump).append(Integer.toHexString(buffer[i] & 255)).append(" ").toString();
      }

      (new StringBuffer()).append(dump).append(decode("")).append(usedLength).toString();
      // Only one of the two sends runs for a given transport, except when PanelToolbar.skipGuards
      // is set, when both run.
      if(skipGuards || !this.udp) {
         this.output.write(buffer, 0, usedLength);
         this.output.flush();
      }

      if(skipGuards || this.udp) {
         // The host name is resolved on every write, and the datagram always goes to port 623.
         DatagramPacket datagram = new DatagramPacket(buffer, usedLength, InetAddress.getByName(this.host), 623);
         this.socket.send(datagram);
      }

      // Reached only if the send did not throw; an IOException leaves the buffer out of the queue.
      this.queue.putData(data);
   }

   /**
    * Called from another thread to stop reading; readDSData checks the flag on each loop pass and
    * when an exception arrives.
    */
   protected void setRunPacketIO(boolean runPacketIO) {
      synchronized(this.lock) {
         this.runPacketIO = runPacketIO;
      }
   }

   private boolean isRunPacketIOSet() {
      synchronized(this.lock) {
         return this.runPacketIO;
      }
   }

   /**
    * Package-visible route to the private stream constructor; the marker argument is not used.
    */
   ApplianceSessionAERP$DSPacketIO(ApplianceSessionAERP session, DataInputStreamEndian input, DataOutputStreamEndian output, ApplianceSession$DSQueue queue, ApplianceSessionAERP$1 accessMarker) throws IOException {
      this(session, input, output, queue);
   }

   /**
    * Package-visible route to the private datagram constructor; the marker argument is not used.
    */
   ApplianceSessionAERP$DSPacketIO(ApplianceSessionAERP session, DatagramSocket socket, ApplianceSession$DSQueue queue, String host, ApplianceSessionAERP$1 accessMarker) throws IOException {
      this(session, socket, queue, host);
   }

   /**
    * Static forwarder that lets the enclosing session call the private read method.
    */
   static DSData _access$1600(ApplianceSessionAERP$DSPacketIO io) throws IOException, Exception {
      return io.readDSData();
   }

   /**
    * Static forwarder that lets the enclosing session call the private write method.
    */
   static void _access$3100(ApplianceSessionAERP$DSPacketIO io, DSData data) throws IOException {
      io.writeDSData(data);
   }

   // Decodes an XOR-masked string constant.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char c = chars[i];
         int key;
         // The same position-based XOR scheme with different keys: index 3 gives 3 % 5 = 3 and key
         // 22, the same key as index 1.
         switch(i % 5) {
         case 0:
            key = 67;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 94;
            break;
         case 3:
            key = 22;
            break;
         default:
            key = 18;
         }

         chars[i] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.telnet.TelnetSessionPropertiesTerminal;
import com.valtarex.telnet.VideoTerminal;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;

    /**
     * ThreadSSH moves keyboard data from the video terminal to the SSH2 session channel
     * and decodes the data coming back from the channel for display.
     */
    public class ThreadSSH extends ThreadContinuous {
        /**
         * Telnet replies (DO, DONT, WILL, WONT, NAWS, TERMINAL-TYPE, BREAK) are written to this
         * socket, not to the SSH2 channel. The three-argument constructor leaves it null.
         */
        private Socket m_socketDevice = null;
        static final String TRACE_CONTEXT = "ThreadSSH";

        // Handle to the video terminal
        VideoTerminal m_vt = null;

        // Threads for processing data.
        ThreadTx m_threadTx;
        ThreadRx m_threadRx;

        /**
         * Milliseconds cleanup waits for each of the Tx and Rx threads. That is 8 s each, so up to
         * 16 s in all.
         */
        private static final int SHUTDOWN_WAIT_TIMEOUT = 8000;

        /**
         * Display bytes gathered in one Rx pass. They are written to the terminal and reset at the
         * end of that pass.
         */
        ByteArrayOutputStream m_bosDisplay = new ByteArrayOutputStream();
        /**
         * Bytes after an IAC, starting with the command byte. Cleared once a command is complete.
         */
        ByteArrayOutputStream m_bosTelnetCommand = new ByteArrayOutputStream();

        // Telnet commands these are constants for decoding, taken directly from 
        // RFC854.
        private static final int TELNET_END_SUBNEGOTIATION = 240; //SE
        private static final int TELNET_NOP = 241;
        private static final int TELNET_DATA_MARK = 242;
        private static final int TELNET_BREAK = 243;
        private static final int TELNET_INTERRUPT_PROCESS = 244;
        private static final int TELNET_ABORT_OUTPUT = 245;
        private static final int TELNET_ARE_YOU_THERE = 246;
        private static final int TELNET_ERASE_CHARACTER = 247;
        private static final int TELNET_ERASE_LINE = 248;
        private static final int TELNET_GO_AHEAD = 249;
        private static final int TELNET_BEGIN_SUBNEGOTIATION = 250; //SB
        private static final int TELNET_WILL = 251;
        private static final int TELNET_WONT = 252;
        private static final int TELNET_DO = 253;
        private static final int TELNET_DONT = 254;
        private static final int TELNET_IAC = 255;

        // TELNET OPTIONS
        private static final int TELNET_OPTION_ECHO = 1;
        private static final int TELNET_OPTION_SUPPRESS_GO_AHEAD = 3;
        private static final int TELNET_OPTION_NAWS = 31; // Negotiate About Window Size.
        private static final int TELNET_OPTION_TERMINAL_TYPE = 24; // TERMINAL-TYPE
        
        // Terminal Emulation
        private int m_nDecodeState = STATE_DATA;
        private static final int STATE_DATA = 1;
        private static final int STATE_DECODE_TELNET_CMD = 2;

        // NAWS vars
        boolean m_bNaws = false;
        Dimension m_dTerminalSize;
        
        // TERMINAL TYPE vars
        boolean m_bTerminalType = false;
        String m_szTerminalId = "";
        
        // Communication status
        boolean m_bConnectionLost = false;
        
        SSH2SessionChannel m_SSH2Session;

        
        /**
         * Constructor creates and starts the transmit and receive threads.
         * 
         * @param   socketDevice  Socket that is already connected to the device.
         * @param   vt            Video terminal used for input and display.
         */
        public ThreadSSH(Socket socketDevice, VideoTerminal vt) {
            // Make this guy continuous with 1000ms thread pause
            super(1000);

            // Save vt reference, used during SB terminal size request resonse
            m_vt = vt;
            // Size and ID are read before the threads start. The Rx thread uses them when
            // answering NAWS and TERMINAL-TYPE. An empty ID makes both WILL and DO TERMINAL-TYPE
            // be refused.
            TelnetSessionPropertiesTerminal props = m_vt.getTelnetSessionPropertiesTerminal();
            m_dTerminalSize = props.getTerminalSize();
            m_szTerminalId = props.getTerminalID();

            // Save the socket reference
            m_socketDevice = socketDevice;

            // Start the transmit thread
            Trace.logInfo(TRACE_CONTEXT, "Creating and starting Tx Thread");

            m_threadTx = new ThreadTx(this);
            m_threadTx.setName("SSH TX Thread");
            m_threadTx.start();

            // Start the receive thread
            Trace.logInfo(TRACE_CONTEXT, "Creating and starting Rx Thread");

            m_threadRx = new ThreadRx(this);
            m_threadRx.setName("SSH RX Thread");
            m_threadRx.start();
        }
        
        /**
        * Constructor creates and starts the transmit and receive threads for an SSH2 session.
        *
        * @param   socketDevice  Socket that is already connected to the device (not stored).
        * @param   vt            Video terminal used for input and display.
        * @param   session       SSH2 session channel to read from and write to.
        */
       public ThreadSSH(Socket socketDevice, VideoTerminal vt, SSH2SessionChannel session) {
           // Make this guy continuous with 1000ms thread pause
           super(1000);
           
           // Assigned before the threads start because they start inside this constructor. The Rx
           // thread calls openStatus on the session in its first pass, and the Tx thread writes to
           // its stdin.
           m_SSH2Session = session;
           
           // Save vt reference, used during SB terminal size request resonse
           m_vt = vt;
           TelnetSessionPropertiesTerminal props = m_vt.getTelnetSessionPropertiesTerminal();
           m_dTerminalSize = props.getTerminalSize();
           m_szTerminalId = props.getTerminalID();

           // Start the transmit thread
           Trace.logInfo(TRACE_CONTEXT, "Creating and starting Tx Thread");

           m_threadTx = new ThreadTx(this);
           m_threadTx.setName("SSH TX Thread");
           m_threadTx.start();

           // Start the receive thread
           Trace.logInfo(TRACE_CONTEXT, "Creating and starting Rx Thread");

           m_threadRx = new ThreadRx(this);
           m_threadRx.setName("SSH RX Thread");
           m_threadRx.start();
       }

        /**
         * We are constantly checking that current terminal window size is what we think it is,
         * if it changed then remember the new size.
         */
        protected void performTask(){
            // Runs about every 1000 ms, per super(1000). Only the stored size is updated here.
            // sendNaws sends whatever size is stored when it runs.
            Dimension dTermSize = m_vt.getTelnetSessionPropertiesTerminal().getTerminalSize();
            
            if(!dTermSize.equals(m_dTerminalSize)){
                m_dTerminalSize = dTermSize;
            }
        }
        
        /**
         * Ok and now the disconnect mess, need to get all threads shutdown.
         */
        protected void cleanup() {
            // Tx is stopped first, then the socket is closed, then Rx is stopped. Each stop waits
            // up to SHUTDOWN_WAIT_TIMEOUT. Any exception ends the sequence and is only printed, so
            // the later steps are skipped.
            try {
                Trace.logInfo(TRACE_CONTEXT, "Thread Cleanup");

                Trace.logInfo(TRACE_CONTEXT, "Stopping Transmit Thread");
                m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

                // Close the TCP connection
                if (m_socketDevice != null) {
                    Trace.logInfo(TRACE_CONTEXT, "Closing TCP connection");

                    m_socketDevice.close();

                    Trace.logInfo(TRACE_CONTEXT, "TCP connection closed");
                } else {
                    Trace.logInfo(TRACE_CONTEXT, "No TCP connection to close");

                    m_socketDevice = null;
                }

                Trace.logInfo(TRACE_CONTEXT, "Stopping Receive Thread");
                m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This is the last place we can resort to if we think we've lost the connection.
         * 
         * @return boolean True if connection is dead otherwise false
         */
        public boolean wasConnectionLost() {
            // Set by the Tx thread on a failed write, and by the Rx thread on a closed channel,
            // end of stream or exception. Nothing in this class clears it.
            return m_bConnectionLost;
        }

        /**
         * Sends SB NAWS data to device, refer to RFC for specific details ;-)
         */
        private void sendNaws() {
            // Does nothing until NAWS has been agreed through WILL or DO NAWS, which also clears
            // on WONT or DONT NAWS.
            try {
                if (!m_bNaws || m_socketDevice == null)
                    return;

                Trace.logInfo(TRACE_CONTEXT, "Send NAWS SB " + m_dTerminalSize.width + " " + m_dTerminalSize.height + " IAC SE");

                // Build the command packet.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);

                dos.writeByte(TELNET_IAC);
                dos.writeByte(TELNET_BEGIN_SUBNEGOTIATION);
                dos.writeByte(TELNET_OPTION_NAWS);
                // writeShort writes each dimension as two big-endian bytes and keeps only the low
                // 16 bits of the int. Example: 80 x 24 gives FF FA 1F 00 50 00 18 FF F0.
                dos.writeShort(m_dTerminalSize.width);
                dos.writeShort(m_dTerminalSize.height);
                dos.writeByte(TELNET_IAC);
                dos.writeByte(TELNET_END_SUBNEGOTIATION);

                // This cannot be allowed to change while we are sending it.
                synchronized (m_socketDevice) {
                    // Send the packet to the device
                    byte packet[] = bos.toByteArray();
                    m_socketDevice.getOutputStream().write(packet);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Trace.logError(TRACE_CONTEXT, "*** Exception sending NAWS Subnegotiation");
            }
        }

        /**
         * Sends IAC BREAK to device, refer to RFC for specific details ;-)
         */
        public void sendBreak() {
            // Sends the two bytes FF F3 on the device socket, not on the SSH2 channel.
            try {
                Trace.logInfo(TRACE_CONTEXT, "IAC Break Issued ");

                // Build the command packet.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);

                dos.writeByte(TELNET_IAC);
                dos.writeByte(TELNET_BREAK);

                // This cannot be allowed to change while we are sending it.
                synchronized (m_socketDevice) {
                    // Send the packet to the device
                    byte packet[] = bos.toByteArray();
                    m_socketDevice.getOutputStream().write(packet);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Trace.logError(TRACE_CONTEXT, "*** Exception sending IAC Break");
            }
        }
        
        /**
         * Responds to a request from the device for a terminal type.
         */
        private void sendTerminalType() {
            // Sent only after TERMINAL-TYPE has been agreed with a non-empty ID and the device
            // asks with SEND.
            try {
               if (! m_bTerminalType || m_socketDevice == null) return;
                        
                Trace.logInfo(TRACE_CONTEXT, "Send TERMINAL-TYPE Subnegotiation");

                // Build the command packet.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);

                dos.writeByte(TELNET_IAC);
                dos.writeByte(TELNET_BEGIN_SUBNEGOTIATION);
                dos.writeByte(TELNET_OPTION_TERMINAL_TYPE);
                dos.writeByte(0); // Is term type (RFC 1091)
                // writeBytes sends the low byte of each char, one byte per char. Example: "VT100"
                // yields FF FA 18 00 56 54 31 30 30 FF F0.
                dos.writeBytes(m_szTerminalId);
                dos.writeByte(TELNET_IAC);
                dos.writeByte(TELNET_END_SUBNEGOTIATION);

                // This cannot be allowed to change while we are sending it.
                synchronized (m_socketDevice) {
                    // Send the packet to the device
                    byte packet[] = bos.toByteArray();
                    m_socketDevice.getOutputStream().write(packet);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Trace.logError(TRACE_CONTEXT, "*** Exception sending TERMINAL-TYPE Subnegotiation");
            }
        }
        
        
        /**
         * Thread to read keyboard data from the video terminal and write it out to the SSH2 channel.
         */
        static class ThreadTx extends ThreadContinuous {
            /**
             * Keyboard bytes go to the SSH2 channel stdin. Only telnet replies use the device
             * socket.
             */
            private final ThreadSSH ssh;

            /**
             * Constructor sets thread properties.
             */
            ThreadTx(ThreadSSH ssh) {
                // Make this a contiguous thread with no pause between tasks
                super(0);
                this.ssh = ssh;

                Trace.logInfo(TRACE_CONTEXT, "Tx Thread Started");
            }

            /**
             * Read the keyboard data and send it out.
             */
            protected void performTask() {
                // Wait for the next keyboard packet read by read()
                byte packet[] = ssh.m_vt.read();

                // Nothing to send.
                if (packet.length == 0) {
                    return;
                }

                // A failed write sets the connection lost flag but does not stop this thread.
                try {
                    synchronized (new Object()) {
                        //Send keystroke to the SSH2 channel
                        ssh.m_SSH2Session.getStdIn().write(packet);
                    }
                } catch (IOException e) {
                    Trace.logError(TRACE_CONTEXT, "*** TxThread Error Sending:" + e.getMessage());

                    // Set a flag to indicate that the connection was lost.
                    ssh.m_bConnectionLost = true;

                    e.printStackTrace();
                }
            }

            /**
             * Cleanup method called when the thread exits.
             */
            protected void cleanup() {
                try {
                    Trace.logInfo(TRACE_CONTEXT, "Tx Thread Cleanup");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Class ThreadRx receives data from the SSH2 channel and passes it to the video terminal.
         */
        static class ThreadRx extends ThreadContinuous {

            /**
             * Reads the SSH2 channel stdout. Decoding state and buffers belong to the outer
             * object, so they survive across passes.
             */
            private final ThreadSSH ssh;

            /**
             * Create a thread which reads from the session of the given ThreadSSH.
             */
            ThreadRx(ThreadSSH ssh) {
                // Make this continuous with a 10ms delay
                super(10);
                this.ssh = ssh;

                Trace.logInfo(TRACE_CONTEXT, "Rx Thread Started");
            }

            /**
             * Read the data available on the SSH2 channel, decode telnet commands and
             * send the remaining data to the video terminal.
             */

            protected void performTask() {
                // No point trying to read if it isn't there.
                if (ssh.m_bConnectionLost == true) return;

                int retVal;
                
                
                retVal = ssh.m_SSH2Session.openStatus();
                
                //Check the status of the SSH2SessionChannel, if open (1), continue reading from the channel, else stop
                if (retVal != SSH2SessionChannel.STATUS_OPEN) {
                    // Set a flag to indicate that the connection was lost.
                    ssh.m_bConnectionLost = true;
                    // stopThread ends only this Rx thread. The flag lets wasConnectionLost report
                    // the loss.
                    stopThread();
                    return;
                }

                try {
                    
                    // Now read as much data as we can in a single read.
                    int read = 0;

                    // Read data from the device
                    //Get the input (stdout) stream from the SSH2Session channel
                    InputStream in = ssh.m_SSH2Session.getStdOut();
                    
                    // Find how much data is available
                    retVal = in.available();

                    // When nothing is reported available, a one-byte buffer makes read wait for
                    // the next byte instead of returning 0 at once. Otherwise the buffer is sized
                    // to exactly what is available.
                    byte data[] = null;
                    if (retVal == 0) {
                        data = new byte[1];
                    } else {
                        data = new byte[retVal];
                    }

                    // On IOException, read stays 0. The flag is set, but this pass only logs NO
                    // DATA, and the next pass returns at the connection lost check.
                    try {
                        //Read the data from the SSH2Session channel
                        read = in.read(data);
                        
                    } catch (IOException e) {
                        ssh.m_bConnectionLost = true;
                        e.printStackTrace();
                    }

                    // Check for end of stream conditions.

                    if (read == -1) {
                        Trace.logInfo(TRACE_CONTEXT, "Rx Thread read END OF STREAM");

                        // Set a flag to indicate that the connection was lost.
                        ssh.m_bConnectionLost = true;
                        stopThread();
                        return;
                    }

                    // Only data bytes reach the display buffer. IAC and the command bytes after it
                    // are consumed by the decoder.
                    if (read > 0) {
                        // We got data, process it.
                        for (int i = 0; i < read; i++) {
                            // The decode state and command buffer live in the outer object, not in
                            // this pass. A command split across reads, such as IAC at the end of
                            // one read and WILL 1 at the start of the next, continues where it
                            // left off.
                            switch (ssh.m_nDecodeState) {
                            case STATE_DATA:
                                // The cast is needed because data[i] is signed and 255 is held as
                                // -1. Comparing against the int 255 would never match.
                                if (data[i] == (byte) TELNET_IAC) {
                                    ssh.m_nDecodeState = STATE_DECODE_TELNET_CMD;
                                } else {
                                    ssh.m_bosDisplay.write(data[i]);
                                }
                                break;

                            case STATE_DECODE_TELNET_CMD:
                                decodeTelnetCommand(data[i]);
                                break;
                            }
                        }

                        // Now send the video data to the UI
                        byte txt[] = ssh.m_bosDisplay.toByteArray();
                        // Written after the whole buffer is decoded, even when it is empty because
                        // the read held only telnet commands.
                        ssh.m_vt.write(txt);
                        ssh.m_bosDisplay.reset();
                    } else {
                        Trace.logInfo(TRACE_CONTEXT, "Rx Thread read NO DATA " + read);
                    }
                } catch (SocketException e) {
                    Trace.logInfo(TRACE_CONTEXT, "*** Rx Thread Socket Exception:" + e.getMessage());

                    // Set a flag to indicate that the connection was lost.
                    ssh.m_bConnectionLost = true;

                    e.printStackTrace();
                } catch (InterruptedIOException e) {
                    Trace.logInfo(TRACE_CONTEXT, "*** Rx Thread InterruptedIOException:" + e.getMessage());

                    // Set a flag to indicate that the connection was lost.
                    ssh.m_bConnectionLost = true;

                    e.printStackTrace();
                } catch (IOException e) {
                    Trace.logInfo(TRACE_CONTEXT, "*** Rx Thread IO Exception::" + e.getMessage());

                    // Set a flag to indicate that the connection was lost.
                    ssh.m_bConnectionLost = true;

                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    // Set a flag to indicate that the connection was lost.
                    ssh.m_bConnectionLost = true;

                    e.printStackTrace();

                    Trace.logError(TRACE_CONTEXT, "*** Rx Thread Error Exception:" + e.getMessage());

                    Trace.logError(TRACE_CONTEXT, "*** Rx Thread Error Exception:" + e);

                    return;
                }
            }

            /**
             * Cleanup method called when the thread exits.
             */
            protected void cleanup() {
                try {
                    Trace.logInfo(TRACE_CONTEXT, "Rx Thread Cleanup");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Handles one byte received after IAC: it appends the byte to the command buffer and
             * dispatches on the command byte. Handlers leave the decoder in command state until
             * they have every byte they need, then reset it.
             */
            private void decodeTelnetCommand(byte b) {
                // Load the byte into the Telnet command buffer
                ssh.m_bosTelnetCommand.write(b);

                // This is the data thusfar
                byte data[] = ssh.m_bosTelnetCommand.toByteArray();

                // The IAC that switched into command state is not stored, so data[0] is the
                // command byte and any later bytes are its option and parameters. The mask turns
                // the signed byte into 0..255, so 0xFB gives 251 rather than -5.
                int dataVal = (data[0] & 0xff);

                switch (dataVal) {
                case TELNET_IAC: // IAC Appears twice means Data
                    ssh.m_bosDisplay.write(b);
                    ssh.m_bosTelnetCommand.reset();
                    ssh.m_nDecodeState = STATE_DATA;
                    break;

                case TELNET_WILL: // WILL
                    processWillCommand(data);
                    break;

                case TELNET_DO: // DO
                    processDoCommand(data);
                    break;

                case TELNET_WONT: // WONT
                    processWontCommand(data);
                    break;

                case TELNET_DONT: // DONT
                    processDontCommand(data);
                    break;

                case TELNET_BEGIN_SUBNEGOTIATION: // SB
                    processSubNegotiation(data);
                    break;

                default:
                    // Hmm, unable to decode, just discard.
                    if (data.length == 1) {
                        // Any other command byte, such as NOP, BREAK or GA, is taken as a complete
                        // two-byte command and dropped. data.length is 1 here because the buffer
                        // is cleared each time.
                        Trace.logInfo(TRACE_CONTEXT, "Rcvd Telnet Command " + dataVal);
                        ssh.m_bosTelnetCommand.reset();
                        ssh.m_nDecodeState = STATE_DATA;
                    }
                }
            }

            /**
             * Called once per byte while the SB sequence grows. data holds SB, the option, its
             * parameters, then IAC SE. It returns early, leaving the decoder in command state,
             * until the last two bytes are IAC SE. Only then is the buffer cleared. Example: SB 24
             * 1 IAC SE, five bytes, is the shortest sequence that passes the length check.
             */
            private void processSubNegotiation(byte data[]) {
                // At a minimum we must have 5 bytes
                // <IAC> <Begin SUB> <TERMINATING BYTE> <IAC> <END SUB>
                if (data.length < 5) return;

                // We may have a full SB Packet.
                int wantedIAC = (data[data.length - 2] & 0xff);
                int wantedSE = (data[data.length - 1] & 0xff);

                // Compare they are the same
                if (wantedIAC != TELNET_IAC || wantedSE != TELNET_END_SUBNEGOTIATION) return;

                // We have the full SB sequence, Get the subcommand
                Trace.logInfo(TRACE_CONTEXT, "Rcvd Full SUBNEGOTIATION");

                // data[1] is the option code. TERMINAL-TYPE (24) and NAWS (31) both fit in a
                // signed byte, so no mask is needed to match them.
                int sub = data[1];

                switch (sub) {
                case TELNET_OPTION_NAWS:
                    // We got a request to negotiate about window size, nothing is sent here.
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd SUBNEGOTIATION NAWS");

                    break;

                case TELNET_OPTION_TERMINAL_TYPE:
                    // We got a request for Terminal Type (TTYPE), send response.
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd SUBNEGOTIATION TERMINAL_TYPE");

                    // Verify this request is really wanting the terminal type
                    if (data[2] == 1 ) {
                        // Only [1] SEND is answered, as opposed to [0] IS.
                        ssh.sendTerminalType();
                    }
                    break;

                default:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd SUBNEGOTIATION " + sub);
                }

                // Finished with this one, reset
                ssh.m_bosTelnetCommand.reset();
                // Reached only with a complete SB sequence. The earlier returns keep the bytes
                // received so far.
                ssh.m_nDecodeState = STATE_DATA;
            }

            /**
             * Answers WILL: ECHO, SUPPRESS-GO-AHEAD, NAWS and a TERMINAL-TYPE with an ID get DO;
             * everything else gets DONT.
             */
            private void processWillCommand(byte data[]) {
                // A length of 1 means only the command byte has arrived. Returning keeps the
                // decoder in command state, so the option byte is appended on the next call.
                if (data.length != 2) return;

                switch (data[1] & 0xff) {
                case TELNET_OPTION_ECHO:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL ECHO");
                    sendDo(data[1]);
                    return;

                case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL SUPPRESS-GO-AHEAD");
                    sendDo(data[1]);
                    return;

                case 0:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL TRANSMIT-BINARY");
                    break;

                case 5:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL STATUS");
                    break;

                case TELNET_OPTION_TERMINAL_TYPE:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL TERMINAL-TYPE");
                    // Terminal type is accepted only when there is a non-empty ID to send.
                    // Otherwise it falls through to the DONT reply below.
                    if ( ssh.m_szTerminalId.length() != 0 ){
                        ssh.m_bTerminalType = true;
                        sendDo(data[1]);
                        return;
                    }
                    else ssh.m_bTerminalType = false;
                    break;

                // m_bNaws must be set before sendNaws, which returns at once while it is false. DO
                // goes out before the size so the device sees the option accepted first.
                case TELNET_OPTION_NAWS:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL NAWS");
                    ssh.m_bNaws = true;
                    sendDo(data[1]);
                    ssh.sendNaws();
                    return;

                case 32:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL TERMINAL-SPEED");
                    break;

                case 33:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL TOGGLE-FLOW-CONTROL");
                    break;

                case 35:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL X-DISPLAY-LOCATION");
                    break;

                case 36:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL ENVIRONMENT OPTION");
                    break;

                case 37:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL AUTHENTICATION");
                    break;

                default:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL UNKNOWN OPTION(" + data[1] + ")");
                }

                // Every option not accepted above is refused with DONT. sendDont also resets the
                // command buffer and the decode state.
                sendDont(data[1]);
            }

            /**
             * Answers DO: NAWS and a TERMINAL-TYPE with an ID get WILL; everything else gets WONT.
             */
            private void processDoCommand(byte data[]) {
                if (data.length != 2) return;

                switch (data[1] & 0xff) {
                case 0:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO TRANSMIT-BINARY");
                    break;

                case TELNET_OPTION_ECHO:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO ECHO");
                    break;

                case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO SUPRESS-GO-AHEAD");
                    break;

                case 5:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO STATUS");
                    break;

                case TELNET_OPTION_TERMINAL_TYPE:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO TERMINAL-TYPE");
                    if ( ssh.m_szTerminalId.length() != 0 ){
                        ssh.m_bTerminalType = true;
                        sendWill(data[1]);                        
                        return;
                    }
                    else ssh.m_bTerminalType = false;
                    break;

                case TELNET_OPTION_NAWS:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO NAWS");
                    ssh.m_bNaws = true;
                    sendWill(data[1]);
                    ssh.sendNaws();
                    return;

                case 32:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO TERMINAL-SPEED");
                    break;

                case 33:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO TOGGLE-FLOW-CONTROL");
                    break;

                case 35:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO X-DISPLAY-LOCATION");
                    break;

                case 36:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO ENVIRONMENT OPTION");
                    break;

                case 37:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO AUTHENTICATION");
                    break;

                default:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO UNKNOWN OPTION(" + data[1] + ")");
                }

                // Options not accepted above are refused with WONT, ECHO and SUPPRESS-GO-AHEAD
                // included.
                sendWont(data[1]);
            }

            private void processWontCommand(byte data[]) {
                if (data.length != 2) return;

                switch (data[1] & 0xff) {
                case 0:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T TRANSMIT-BINARY");
                    break;

                case TELNET_OPTION_ECHO:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T ECHO");
                    break;

                case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T SUPRESS-GO-AHEAD");
                    break;

                case 5:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T STATUS");
                    break;

                case TELNET_OPTION_TERMINAL_TYPE:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T TERMINAL-TYPE");
                    ssh.m_bTerminalType = false;
                    break;

                case TELNET_OPTION_NAWS:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T NAWS");
                    ssh.m_bNaws = false;
                    break;

                case 32:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T TERMINAL-SPEED");
                    break;

                case 33:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T TOGGLE-FLOW-CONTROL");
                    break;

                case 35:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T X-DISPLAY-LOCATION");
                    break;

                case 36:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T ENVIRONMENT OPTION");
                    break;

                case 37:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T AUTHENTICATION");
                    break;

                default:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T UNKNOWN OPTION(" + data[1] + ")");
                }

                // Finished with this one, reset
                ssh.m_bosTelnetCommand.reset();
                ssh.m_nDecodeState = STATE_DATA;
            }

            private void processDontCommand(byte data[]) {
                if (data.length != 2) return;

                switch (data[1] & 0xff) {
                case 0:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT TRANSMIT-BINARY");
                    break;

                case TELNET_OPTION_ECHO:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT ECHO");
                    break;

                case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT SUPRESS-GO-AHEAD");
                    break;

                case 5:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT STATUS");
                    break;

                case TELNET_OPTION_TERMINAL_TYPE:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT TERMINAL-TYPE");
                    ssh.m_bTerminalType = false;
                    break;

                case TELNET_OPTION_NAWS:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT NAWS");
                    ssh.m_bNaws = false;
                    break;

                case 32:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT TERMINAL-SPEED");
                    break;

                case 33:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT TOGGLE-FLOW-CONTROL");
                    break;

                case 35:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT X-DISPLAY-LOCATION");
                    break;

                case 36:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT ENVIRONMENT OPTION");
                    break;

                case 37:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT AUTHENTICATION");
                    break;

                default:
                    Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT UNKNOWN OPTION(" + data[1] + ")");
                }

                // Finished with this one, reset
                ssh.m_bosTelnetCommand.reset();
                ssh.m_nDecodeState = STATE_DATA;
            }

            private void sendDo(byte option) {
                // Reset before the write so the decoder is back in data state even if sending
                // throws. The exception is logged, not rethrown.
                ssh.m_bosTelnetCommand.reset();
                ssh.m_nDecodeState = STATE_DATA;

                try {
                    // This cannot be allowed to change while we are sending it.
                    synchronized (ssh.m_socketDevice) {
                        Trace.logInfo(TRACE_CONTEXT, "Send DO");

                        // Example: DO ECHO goes out as FF FD 01.
                        byte[] pkt = new byte[3];
                        pkt[0] = (byte) TELNET_IAC;
                        pkt[1] = (byte) TELNET_DO;
                        pkt[2] = option;

                        ssh.m_socketDevice.getOutputStream().write(pkt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.logError(TRACE_CONTEXT, "*** Exception sending DO");
                }
            }

            /**
             * Writes IAC DONT option, e.g. FF FE 20 for TERMINAL-SPEED, after resetting the
             * decoder.
             */
            private void sendDont(byte option) {
                ssh.m_bosTelnetCommand.reset();
                ssh.m_nDecodeState = STATE_DATA;

                try {
                    // This cannot be allowed to change while we are sending it.
                    synchronized (ssh.m_socketDevice) {
                        Trace.logInfo(TRACE_CONTEXT, "Send DON'T");

                        byte[] pkt = new byte[3];
                        pkt[0] = (byte) TELNET_IAC;
                        pkt[1] = (byte) TELNET_DONT;
                        pkt[2] = option;

                        ssh.m_socketDevice.getOutputStream().write(pkt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.logError(TRACE_CONTEXT, "*** Exception sending DON'T");
                }
            }

            /**
             * Writes IAC WONT option, e.g. FF FC 01 for ECHO, after resetting the decoder.
             */
            private void sendWont(byte option) {
                ssh.m_bosTelnetCommand.reset();
                ssh.m_nDecodeState = STATE_DATA;

                try {
                    // This cannot be allowed to change while we are sending it.
                    synchronized (ssh.m_socketDevice) {
                        Trace.logInfo(TRACE_CONTEXT, "Send WON'T");

                        byte[] pkt = new byte[3];
                        pkt[0] = (byte) TELNET_IAC;
                        pkt[1] = (byte) TELNET_WONT;
                        pkt[2] = option;

                        ssh.m_socketDevice.getOutputStream().write(pkt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.logError(TRACE_CONTEXT, "*** Exception sending WON'T");
                }
            }

            /**
             * Writes IAC WILL option, e.g. FF FB 1F for NAWS, after resetting the decoder.
             */
            private void sendWill(byte option) {
                ssh.m_bosTelnetCommand.reset();
                ssh.m_nDecodeState = STATE_DATA;

                try {
                    // This cannot be allowed to change while we are sending it.
                    synchronized (ssh.m_socketDevice) {
                        Trace.logInfo(TRACE_CONTEXT, "Send WILL");

                        byte[] pkt = new byte[3];
                        pkt[0] = (byte) TELNET_IAC;
                        pkt[1] = (byte) TELNET_WILL;
                        pkt[2] = option;

                        ssh.m_socketDevice.getOutputStream().write(pkt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.logError(TRACE_CONTEXT, "*** Exception sending WILL");
                }
            }
        }

    }

/*
 * Runs one telnet client session over a connected socket, moving bytes between the socket and a
 * VideoTerminal. ThreadTx pulls bytes typed at the terminal and writes them to the socket.
 * ThreadRx reads socket bytes and splits them, through a two-state decoder, into display text for
 * the terminal and IAC command sequences. Command sequences are answered with DO/DONT/WILL/WONT
 * replies plus NAWS and TERMINAL-TYPE subnegotiations. The outer thread watches the terminal size
 * and sends a NAWS update when it changes. All socket writes lock on the socket object, so a
 * multi-byte sequence from one thread is never split by a write from another.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public 	class 	ThreadTelnet 
	extends ThreadContinuous
{		
	/**
	 * Shared by all three threads; it is both the transport and the lock every writer synchronizes
	 * on.
	 */
	private 		Socket			
					m_socketDevice			= null;
	static final 	String			
					TRACE_CONTEXT			= "ThreadTelnet";
	/**
	 * Source of outgoing keystroke bytes for ThreadTx and sink for decoded display bytes from
	 * ThreadRx; it also supplies the terminal size and ID.
	 */
	VideoTerminal	
					m_vt					= null;	
		
	/**
	 * Both worker threads are created and started by the constructor and reach back into this
	 * object's fields through their telnet reference.
	 */
	ThreadTx		m_threadTx;
	ThreadRx		m_threadRx;
	
	/**
	 * Passed to stopThreadAndWait for each worker during cleanup.
	 */
	private static final int 		SHUTDOWN_WAIT_TIMEOUT			= 8000;	
	
	/**
	 * Collects the display bytes of one read chunk; ThreadRx hands them to the VT after the chunk
	 * is decoded, then resets it.
	 */
	ByteArrayOutputStream			m_bosDisplay					= new ByteArrayOutputStream();
	/**
	 * Holds the bytes that follow an IAC until a command is complete; index 0 is always the
	 * command code, because the IAC itself only switches the state and is never stored.
	 */
	ByteArrayOutputStream			m_bosTelnetCommand				= new ByteArrayOutputStream();
			
	//************************************************************************************
	// Telnet Commands defined in RFC854
	//************************************************************************************	
	private		static final	int TELNET_END_SUBNEGOTIATION				= 240;
	private		static final	int TELNET_NOP								= 241;
	private		static final	int TELNET_DATA_MARK						= 242;
	private		static final	int TELNET_BREAK							= 243;
	private		static final	int TELNET_INTERRUPT_PROCESS				= 244;
	private		static final	int TELNET_ABORT_OUTPUT						= 245;
	private		static final	int TELNET_ARE_YOU_THERE					= 246;
	private		static final	int TELNET_ERASE_CHARACTER					= 247;
	private		static final	int TELNET_ERASE_LINE						= 248;
	private		static final	int TELNET_GO_AHEAD							= 249;
	private		static final	int TELNET_BEGIN_SUBNEGOTIATION				= 250;
	private		static final	int TELNET_WILL								= 251;
	private		static final	int TELNET_WONT								= 252;
	private		static final	int TELNET_DO								= 253;
	private		static final	int TELNET_DONT								= 254;
	private		static final	int TELNET_IAC								= 255;

	private		static final	int TELNET_OPTION_ECHO						= 1;
	private		static final	int TELNET_OPTION_SUPPRESS_GO_AHEAD			= 3;
	private		static final	int TELNET_OPTION_NAWS						= 31;
	private		static final	int TELNET_OPTION_TERMINAL_TYPE				= 24;
		
	
	//************************************************************************************
	// Rcvd Text Data State Variable is used to keep track of the current decoding state
	//************************************************************************************	
	private			int							m_nDecodeState		= STATE_DATA;
	/**
	 * The decoder starts in STATE_DATA; an IAC byte moves it to STATE_DECODE_TELNET_CMD, and each
	 * completed command handler moves it back.
	 */
	private static 	final 	int					STATE_DATA          = 1;
	private static 	final 	int					STATE_DECODE_TELNET_CMD	= 2;
	
	//************************************************************************************
	// Largest Telnet command kept in the command buffer; longer subnegotiations keep
	// their leading bytes and the most recent byte so that IAC SE is still detected
	//************************************************************************************
	private static 	final 	int					MAX_TELNET_COMMAND_LENGTH	= 256;
	
	//************************************************************************************
	// Telnet NAWS Code
	//************************************************************************************
	boolean		m_bNaws						= false;
	/**
	 * Last terminal size seen; performTask compares against it so NAWS is only resent when the
	 * size actually changes.
	 */
	Dimension	m_dTerminalSize;
	
	
	//************************************************************************************
	// Telnet Terminal ID Code
	//************************************************************************************
	boolean		m_bTerminalType				= false;
	/**
	 * Read once in the constructor; an empty ID makes the client refuse the TERMINAL-TYPE option
	 * whichever side proposes it.
	 */
	String		m_szTerminalId				= "";
		
	/**
	 * Set by ThreadTx on a write failure and by ThreadRx on end of stream or a socket error; once
	 * true, ThreadRx stops reading.
	 */
	boolean		m_bConnectionLost			= false;
	
	/**
	 * Size and ID are captured before the worker threads start, so the first NAWS or TERMINAL-TYPE
	 * reply already has values to send.
	 */
	public ThreadTelnet(Socket socketConnection, VideoTerminal vt)
	{		
		super(1000);		// Repetition Posponed 1000 ms
			
		m_vt 				= vt;		
		//Save current display size
		TelnetSessionPropertiesTerminal telnetSessionPropertiesTerminal = m_vt.getTelnetSessionPropertiesTerminal();
		m_dTerminalSize = telnetSessionPropertiesTerminal.getTerminalSize();
		m_szTerminalId = telnetSessionPropertiesTerminal.getTerminalID();

		this.m_socketDevice = socketConnection;	
				
		//Spawn off Threads to Handle TX and RX from the Telnet Device			
		Trace.logInfo(TRACE_CONTEXT, "Creating and starting Tx Thread");
		// The Tx thread is started before the Rx thread, and both start inside the constructor, so
		// they can run before the constructor returns.
		this.m_threadTx		= new ThreadTx(this);
		this.m_threadTx.start();
		Trace.logInfo(TRACE_CONTEXT, "Creating and starting Rx Thread");
		this.m_threadRx		= new ThreadRx(this);
		this.m_threadRx.start();				
	}
	
	/**
	 * Compares the current terminal size with the stored one and sends NAWS only on a change.
	 * Example: a resize from 80x24 to 132x24 stores the new Dimension and calls sendNaws, which
	 * sends nothing unless NAWS has been negotiated.
	 */
	protected void performTask()
	{		
		Dimension	d = m_vt.getTelnetSessionPropertiesTerminal().getTerminalSize();
		
		// Dimension.equals compares width and height, so a new object of the same size does not
		// trigger a send.
		if (! d.equals(m_dTerminalSize))
		{			
			m_dTerminalSize = d;	
			sendNaws();
		}
	}
	
	/**
	 * Shuts the session down in a fixed order: stop Tx, close the socket, then stop Rx. Any
	 * exception is swallowed, so a failure part way through skips the remaining steps.
	 */
	protected void cleanup()
	{
		try 
		{
			Trace.logInfo(TRACE_CONTEXT, "Thread Cleanup");
			//Shutting down the Tx Thread
			Trace.logInfo(TRACE_CONTEXT, "Stopping Transmit Thread");
			// Stopping Tx before the socket closes keeps its writes from failing with an
			// IOException, which would otherwise mark the connection as lost during a normal
			// shutdown.
			this.m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);						
			
			//closing the socket to the device will force the 
			// Receive Thread to shut down
			if (this.m_socketDevice != null)
			{
				Trace.logInfo(TRACE_CONTEXT, "Closing TCP connection");						
				this.m_socketDevice.close();
				Trace.logInfo(TRACE_CONTEXT, "TCP connection closed");						
			}
			else
			{
				Trace.logInfo(TRACE_CONTEXT, "No TCP connection to close");						
				this.m_socketDevice = null;
			}			
			Trace.logInfo(TRACE_CONTEXT, "Stopping Receive Thread");
			// The Rx thread can only be joined here after the socket close has broken its blocking
			// read.
			this.m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);								
		}			
		catch(Exception e)
		{						
		}				
	}
	
	/**
	 * Lets the owner tell a dropped connection (peer closed, socket or write error) from a local
	 * shutdown.
	 */
	public boolean wasConnectionLost()
	{
		return m_bConnectionLost;
	}
	
	/**
	 * Forwards bytes from the VT to the socket; it keeps no state of its own besides the owning
	 * session.
	 */
	static class ThreadTx
		extends ThreadContinuous
	{	
		private final ThreadTelnet telnet;
		ThreadTx(ThreadTelnet telnet)
		{
			super(0);
			this.telnet = telnet;
			Trace.logInfo(TRACE_CONTEXT, "Tx Thread Started");
		}
		
		/**
		 * An empty array from the VT means nothing to send on this pass, and the socket is not
		 * touched.
		 */
		protected void performTask()
		{								
			byte [] bytesToSend;		
			bytesToSend = this.telnet.m_vt.read();
			
			if (bytesToSend.length != 0)
			{						
				try
				{
					// Holding the socket lock keeps these bytes from being interleaved with a
					// negotiation reply or NAWS sequence written from another thread.
					synchronized(this.telnet.m_socketDevice)
					{
						OutputStream out = this.telnet.m_socketDevice.getOutputStream();																							
						Trace.logInfo(TRACE_CONTEXT, "Tx Thread writing VT Data " + bytesToSend.length + " bytes");							
						out.write(bytesToSend);							
					}
				}
				catch(IOException ioe)
				{
					Trace.logError(TRACE_CONTEXT, "*** TxThread Error Sending:" + ioe.getMessage());
					// The write error is only recorded here; the Rx thread's next pass sees the
					// flag and stops reading.
					this.telnet.m_bConnectionLost = true;
				}				
			}
		}
		
		protected void cleanup()
		{
			try 
			{
				Trace.logInfo(TRACE_CONTEXT, "Tx Thread Cleanup");
			}			
			catch(Exception e)
			{						
			}				
		}	
	}
	
	/**
	 * Reads from the socket and runs the telnet decoder; the decoder state and both byte buffers
	 * live in the owning session and are changed only from this thread.
	 */
	static class ThreadRx
		extends ThreadContinuous
	{			 
		private final ThreadTelnet telnet;
		ThreadRx(ThreadTelnet telnet)
		{		
			super(10);
			this.telnet = telnet;
			Trace.logInfo(TRACE_CONTEXT, "Rx Thread Started");
		}
		
		/**
		 * Decodes one chunk of received bytes. Example: 'A', 255, 251, 1, 'B' puts 'A' in the
		 * display buffer, switches to command state on 255, stores 251 (WILL) and waits, completes
		 * WILL ECHO on 1 (DO ECHO is sent and the state returns to data), then adds 'B'; the VT
		 * receives "AB" in one write.
		 */
		protected void performTask()
		{							
			// After the connection is lost, each pass returns at once without touching the socket.
			if (this.telnet.m_bConnectionLost) 
				return;
			
			// The catch order is required, since SocketException and InterruptedIOException are
			// both subclasses of IOException and must be caught first. A timeout-style
			// interruption is ignored, so the next pass simply reads again.
			try
			{
				InputStream		in;		
				in = this.telnet.m_socketDevice.getInputStream();
				
				// Read at least one byte even when nothing is reported available
				int nAmountAvailable = in.available();
				// With nothing reported available, a one-byte buffer makes read block until at
				// least one byte arrives. Example: 5 bytes available reads up to 5 bytes; none
				// available waits for one.
				if(nAmountAvailable == 0) 
					nAmountAvailable = 1;
				
				byte 			[] dataFromDevice = new byte[nAmountAvailable];
				int				numberOfBytes = in.read(dataFromDevice);		
				
				// A read returning -1 means the peer closed the stream; the thread stops itself so
				// it does not spin on further -1 results.
				if ( numberOfBytes == -1 ) 
				{
					// If BytesRead equal -1, then we have reached “end of stream”.  
					// The client hung up or has closed its socket connection gracefully. 								
					Trace.logInfo(TRACE_CONTEXT, "Rx Thread read END OF STREAM");
					this.telnet.m_bConnectionLost = true;
					stopThread();
					return;
				}
									
				// A zero-byte read is only logged; decoding is skipped and the next pass tries
				// again.
				if (numberOfBytes <= 0) 
				{
					Trace.logInfo(TRACE_CONTEXT, "Rx Thread read NO DATA " + numberOfBytes);
					return;
				}
				
				//Parse Text for ESC Chars				
				for(int i=0; i < numberOfBytes; i++)
				{
					// The state persists across calls, so a command split across two reads (IAC at
					// the end of one chunk, option byte at the start of the next) is still decoded
					// correctly.
					switch (this.telnet.m_nDecodeState)
					{														
						case	STATE_DATA:					//Normal data coming in							
							//If we are not doing telnet command regurgitate data directly to display
							if (dataFromDevice[i] == (byte) TELNET_IAC)
							{								
								//Declare, this is a Telnet command, put it in the next buffer
								this.telnet.m_nDecodeState = STATE_DECODE_TELNET_CMD;								
							}
							else
							{
								this.telnet.m_bosDisplay.write(dataFromDevice[i]);								
							}					
							break;
						case	STATE_DECODE_TELNET_CMD:
							// Every byte after an IAC goes to the command buffer until a handler
							// returns the state to STATE_DATA.
							decodeTelnetCommand(dataFromDevice[i]);
							break;
						default:							
							break;
					}
				}				
				//Send the collected display data to the VT
				byte byteDisplayArray [] = this.telnet.m_bosDisplay.toByteArray();
				this.telnet.m_vt.write(byteDisplayArray);
				this.telnet.m_bosDisplay.reset();
			}						
			catch(SocketException se)
			{
				Trace.logInfo(TRACE_CONTEXT, "*** Rx Thread Socket Exception:" + se.getMessage());
				this.telnet.m_bConnectionLost = true;
			}								
			catch(InterruptedIOException iioe)
			{
			}
			catch(IOException ioe)
			{
				// Other I/O errors are logged without setting the lost flag, so reading continues
				// on the next pass.
				Trace.logError(TRACE_CONTEXT, "*** Rx Thread IO Exception:" + ioe.getMessage());				
			}			
			catch(Exception e)
			{				
				Trace.logError(TRACE_CONTEXT, "*** Rx Thread Error Exception:" + e.getMessage());
				Trace.logError(TRACE_CONTEXT, "*** Rx Thread Error Exception:" + e);
				e.printStackTrace();
			}
		}
		
		protected void cleanup()
		{
			try 
			{
				Trace.logInfo(TRACE_CONTEXT, "Rx Thread Cleanup");
			}			
			catch(Exception e)
			{						
			}				
		}
		
		/**
		 * Appends one byte to the command buffer and dispatches on the first stored byte. Each
		 * handler either finishes the command (resetting the buffer and returning to STATE_DATA)
		 * or leaves it pending until more bytes arrive. Example: 253 then 31 is DO NAWS, which
		 * completes on the second byte.
		 */
		private void decodeTelnetCommand(byte byteTelnetCmd)
		{
			// Caps the buffer by keeping the first three bytes and the latest byte. Example: 256
			// stored bytes ending in IAC, followed by SE, become SB, option, first data byte, IAC,
			// SE; five bytes, so the IAC SE end check still matches.
			if (this.telnet.m_bosTelnetCommand.size() >= MAX_TELNET_COMMAND_LENGTH)
			{
				byte [] byteCurrent = this.telnet.m_bosTelnetCommand.toByteArray();
				this.telnet.m_bosTelnetCommand.reset();
				this.telnet.m_bosTelnetCommand.write(byteCurrent, 0, 3);
				this.telnet.m_bosTelnetCommand.write(byteCurrent[byteCurrent.length - 1]);
			}
			this.telnet.m_bosTelnetCommand.write(byteTelnetCmd);				
			byte [] byteTelnetBuffer = this.telnet.m_bosTelnetCommand.toByteArray();
			
			// The mask turns the signed byte into 0..255, so it can match the command constants
			// above 127.
			int nCommand = (byteTelnetBuffer[0] & 0xFF);
			switch (nCommand)
			{
				// IAC IAC is an escaped 255 data byte; the second 255 goes to the display rather
				// than being treated as a command.
				case TELNET_IAC:	
					// Escaped 0xFF data byte
					this.telnet.m_bosDisplay.write(byteTelnetCmd);
					this.telnet.m_bosTelnetCommand.reset();
					this.telnet.m_nDecodeState = STATE_DATA;
				break;
				// On the first call the buffer holds only the WILL byte; the handler does nothing
				// until the option byte makes the length 2.
				case TELNET_WILL:
					processWillCommand(byteTelnetBuffer);								
					break;
				case TELNET_WONT:
					processWontCommand(byteTelnetBuffer);
					break;
				case TELNET_DO:
					processDoCommand(byteTelnetBuffer);
					break;
				case TELNET_DONT:
					processDontCommand(byteTelnetBuffer);
					break;
				// A subnegotiation stays pending across many bytes and calls until its buffer ends
				// in IAC SE.
				case TELNET_BEGIN_SUBNEGOTIATION:
					processSubNegotiation(byteTelnetBuffer);
					break;
				default:
					// Single-byte commands such as NOP or GO AHEAD are logged and dropped, and the
					// decoder returns to data.
					if (byteTelnetBuffer.length == 1)
					{
						Trace.logInfo(TRACE_CONTEXT, "Rcvd Telnet Command " + nCommand);
						this.telnet.m_bosTelnetCommand.reset();
						this.telnet.m_nDecodeState = STATE_DATA;										
					}					
			}
		}
		
		/**
		 * Acts on a subnegotiation only when it ends in IAC SE. The shortest accepted form is SB,
		 * option, one byte, IAC, SE: five bytes.
		 */
		private void processSubNegotiation(byte [] byteTelnetBuffer)
		{
			if (byteTelnetBuffer.length >= 5)
			{
				int nEndSE1 = byteTelnetBuffer[byteTelnetBuffer.length - 2] & 0xFF;
				int nEndSE2 = byteTelnetBuffer[byteTelnetBuffer.length - 1] & 0xFF;						
				if (nEndSE1 == TELNET_IAC && nEndSE2 == TELNET_END_SUBNEGOTIATION)
				{
					Trace.logInfo(TRACE_CONTEXT, "Rcvd Full SUBNEGOTIATION");
					// Index 1 is the option number, because index 0 holds the SB code.
					byte subCommand = byteTelnetBuffer[1];
					
					switch(subCommand)
					{
						case TELNET_OPTION_NAWS:
							Trace.logInfo(TRACE_CONTEXT, "Rcvd SUBNEGOTIATION NAWS");								
							break;
						case TELNET_OPTION_TERMINAL_TYPE:
							Trace.logInfo(TRACE_CONTEXT, "Rcvd SUBNEGOTIATION TERMINAL_TYPE");							
							// A value of 1 after TERMINAL-TYPE is the peer asking for the terminal
							// ID, which is sent only if TERMINAL-TYPE was agreed earlier.
							if (byteTelnetBuffer[2] == 1)
							{
								this.telnet.sendTerminalType();
							} 
							break;
						default:
							Trace.logInfo(TRACE_CONTEXT, "Rcvd SUBNEGOTIATION " + subCommand);
							break;
					}
					// The buffer is reset only after a full IAC SE is seen; shorter buffers keep
					// collecting.
					this.telnet.m_bosTelnetCommand.reset();
					this.telnet.m_nDecodeState = STATE_DATA;										
				}
			}
		}
		
		/**
		 * Answers the peer's offer to enable an option. ECHO and SUPPRESS-GO-AHEAD are accepted
		 * with DO; NAWS is accepted and the current size sent at once; TERMINAL-TYPE is accepted
		 * only with a non-empty ID. Every other option falls through to DONT.
		 */
		private void processWillCommand(byte [] byteTelnetBuffer)
		{
			if (byteTelnetBuffer.length == 2)
			{						
				switch(byteTelnetBuffer[1] & 0xFF)
				{
					case TELNET_OPTION_ECHO:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL ECHO");								
						sendDo(byteTelnetBuffer[1]);
						return;								
					case TELNET_OPTION_SUPPRESS_GO_AHEAD:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL SUPPRESS-GO-AHEAD");																
						sendDo(byteTelnetBuffer[1]);
						return;		
					case TELNET_OPTION_NAWS:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL NAWS");																
						this.telnet.m_bNaws = true;
						sendDo(byteTelnetBuffer[1]);
						this.telnet.sendNaws();
						return;							
					case TELNET_OPTION_TERMINAL_TYPE:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL TERMINAL-TYPE");																	
						//Make sure we can advertize a Terminal ID
						if (this.telnet.m_szTerminalId.length() != 0)
						{
							this.telnet.m_bTerminalType = true;							
							sendDo(byteTelnetBuffer[1]);
							return;
						}
						else
						{
							// With no ID to report, the option is refused by falling through to
							// the DONT reply.
							this.telnet.m_bTerminalType = false;							
						}
						break;
					case 0:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL TRANSMIT-BINARY");																						
						break;
					case 5:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL STATUS");																							
						break;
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
					// The default and every case that breaks rather than returns reach the single
					// DONT reply, which also resets the decoder.
					default:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WILL UNKNOWN OPTION(" + Byte.toString(byteTelnetBuffer[1]) + ")");
						break;																								
				}
				//We don't want to do these options, so download a Do N't
				sendDont(byteTelnetBuffer[1]);
			}
		}
		
		/**
		 * Answers the peer's request that this client enable an option. Only NAWS (followed by a
		 * size report) and TERMINAL-TYPE with a non-empty ID get WILL; ECHO, SUPPRESS-GO-AHEAD and
		 * all others get WONT.
		 */
		private void processDoCommand(byte [] byteTelnetBuffer)
		{
			if (byteTelnetBuffer.length == 2)
			{								
				switch(byteTelnetBuffer[1] & 0xFF)
				{
					case TELNET_OPTION_ECHO:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO ECHO");																							
						break;
					case TELNET_OPTION_NAWS:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO NAWS");																							
						this.telnet.m_bNaws = true;
						sendWill(byteTelnetBuffer[1]);
						// The size goes out right after WILL because m_bNaws is set just above,
						// and sendNaws sends nothing while it is false.
						this.telnet.sendNaws();
						return;						
					case TELNET_OPTION_TERMINAL_TYPE:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO TERMINAL-TYPE");																	
						//Make sure we can advertize a Terminal ID
						if (this.telnet.m_szTerminalId.length() != 0)
						{
							this.telnet.m_bTerminalType = true;							
							sendWill(byteTelnetBuffer[1]);
							return;
						}
						else
						{
							this.telnet.m_bTerminalType = false;							
						}
						break;
					case TELNET_OPTION_SUPPRESS_GO_AHEAD:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO SUPRESS-GO-AHEAD");																							
						break;																								
					case 0:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO TRANSMIT-BINARY");																						
						break;
					case 5:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO STATUS");																							
						break;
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
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO UNKNOWN OPTION(" + Byte.toString(byteTelnetBuffer[1]) + ")");
						break;																								
				}
				//We don't want to do these options, so download a Won't
				sendWont(byteTelnetBuffer[1]);
			}
		}
		
		/**
		 * Records the peer's refusal; no reply is sent, and NAWS or TERMINAL-TYPE sending is
		 * switched off.
		 */
		private void processWontCommand(byte [] byteTelnetBuffer)
		{
			if (byteTelnetBuffer.length == 2)
			{												
				switch(byteTelnetBuffer[1] & 0xFF)
				{
					case TELNET_OPTION_ECHO:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T ECHO");																							
						break;
					case TELNET_OPTION_NAWS:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T NAWS");																							
						this.telnet.m_bNaws = false;
						break;						
					case TELNET_OPTION_TERMINAL_TYPE:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T TERMINAL-TYPE");																							
						//They don't want to do it... guess who's not doing it!!
						this.telnet.m_bTerminalType = false;
						break;
					case TELNET_OPTION_SUPPRESS_GO_AHEAD:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T SUPRESS-GO-AHEAD");																							
						break;																								
					case 0:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T TRANSMIT-BINARY");																						
						break;
					case 5:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T STATUS");																							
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
						Trace.logInfo(TRACE_CONTEXT, "Rcvd WON'T UNKNOWN OPTION(" + Byte.toString(byteTelnetBuffer[1]) + ")");
						break;																								
				}
				// Because WONT needs no reply, this handler resets the decoder itself, unlike WILL
				// and DO, whose send helpers do it.
				this.telnet.m_bosTelnetCommand.reset();
				this.telnet.m_nDecodeState = STATE_DATA;										
			}
		}
		
		/**
		 * Same as WONT but for the peer's DONT: clears the matching flags, sends nothing and
		 * resets the decoder.
		 */
		private void processDontCommand(byte [] byteTelnetBuffer)
		{
			if (byteTelnetBuffer.length == 2)
			{									
				switch(byteTelnetBuffer[1] & 0xFF)
				{
					case TELNET_OPTION_ECHO:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT ECHO");																							
						break;
					case TELNET_OPTION_NAWS:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT NAWS");																							
						this.telnet.m_bNaws = false;
						break;						
						case TELNET_OPTION_TERMINAL_TYPE:
							Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT TERMINAL-TYPE");																							
							//They don't want to do it...  guess who's not doing it!!
							this.telnet.m_bTerminalType = false;							
							break;
					case TELNET_OPTION_SUPPRESS_GO_AHEAD:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT SUPRESS-GO-AHEAD");																							
						break;																								
					case 0:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT TRANSMIT-BINARY");																						
						break;
					case 5:
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT STATUS");																							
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
						Trace.logInfo(TRACE_CONTEXT, "Rcvd DO'NT UNKNOWN OPTION(" + Byte.toString(byteTelnetBuffer[1]) + ")");
						break;																								
				}
				this.telnet.m_bosTelnetCommand.reset();
				this.telnet.m_nDecodeState = STATE_DATA;										
			}
		}
		
		/**
		 * Each of the four send helpers resets the command buffer and decoder state first, so
		 * sending a reply also closes the command being handled.
		 */
		private void sendDo(byte byteOption)
		{
			this.telnet.m_bosTelnetCommand.reset();
			this.telnet.m_nDecodeState = STATE_DATA;				
			
			try
			{
				// The three-byte IAC DO option reply is written under the socket lock so it
				// reaches the peer in one piece.
				synchronized(this.telnet.m_socketDevice)
				{
					Trace.logInfo(TRACE_CONTEXT, "Send DO");							
					byte byteNegotiationString [] = new byte[3];
					byteNegotiationString[0] = (byte) TELNET_IAC;
					byteNegotiationString[1] = (byte) TELNET_DO;
					byteNegotiationString[2] = byteOption;								
					this.telnet.m_socketDevice.getOutputStream().write(byteNegotiationString);
				}					
			}		
			catch(Exception e)
			{					
				// Write failures are only logged here and do not set the lost flag.
				Trace.logError(TRACE_CONTEXT, "*** Exception sending DO");
			}
		}
		
		/**
		 * Sends IAC DONT option to refuse an option the peer offered.
		 */
		private void sendDont(byte byteOption)
		{
			this.telnet.m_bosTelnetCommand.reset();
			this.telnet.m_nDecodeState = STATE_DATA;				
			
			try
			{
				synchronized(this.telnet.m_socketDevice)
				{
					Trace.logInfo(TRACE_CONTEXT, "Send DON'T");							
					byte byteNegotiationString [] = new byte[3];
					byteNegotiationString[0] = (byte) TELNET_IAC;
					byteNegotiationString[1] = (byte) TELNET_DONT;
					byteNegotiationString[2] = byteOption;								
					this.telnet.m_socketDevice.getOutputStream().write(byteNegotiationString);					
				}					
			}		
			catch(Exception e)
			{					
				Trace.logError(TRACE_CONTEXT, "*** Exception sending DON'T");
			}
		}
		
		/**
		 * Sends IAC WONT option to refuse an option the peer asked this client to enable.
		 */
		private void sendWont(byte byteOption)
		{
			this.telnet.m_bosTelnetCommand.reset();
			this.telnet.m_nDecodeState = STATE_DATA;				
			
			try
			{
				synchronized(this.telnet.m_socketDevice)
				{
					Trace.logInfo(TRACE_CONTEXT, "Send WON'T");							
					byte byteNegotiationString [] = new byte[3];
					byteNegotiationString[0] = (byte) TELNET_IAC;
					byteNegotiationString[1] = (byte) TELNET_WONT;
					byteNegotiationString[2] = byteOption;								
					this.telnet.m_socketDevice.getOutputStream().write(byteNegotiationString);					
				}					
			}		
			catch(Exception e)
			{					
				Trace.logError(TRACE_CONTEXT, "*** Exception sending WON'T");
			}
		}
		
		/**
		 * Sends IAC WILL option to agree to enable an option.
		 */
		private void sendWill(byte byteOption)
		{
			this.telnet.m_bosTelnetCommand.reset();
			this.telnet.m_nDecodeState = STATE_DATA;				
			
			try
			{
				synchronized(this.telnet.m_socketDevice)
				{
					Trace.logInfo(TRACE_CONTEXT, "Send WILL");							
					byte byteNegotiationString [] = new byte[3];
					byteNegotiationString[0] = (byte) TELNET_IAC;
					byteNegotiationString[1] = (byte) TELNET_WILL;
					byteNegotiationString[2] = byteOption;								
					this.telnet.m_socketDevice.getOutputStream().write(byteNegotiationString);					
				}					
			}		
			catch(Exception e)
			{					
				Trace.logError(TRACE_CONTEXT, "*** Exception sending WILL");
			}
		}
	}
	
	/**
	 * Builds the NAWS subnegotiation from m_dTerminalSize. Example: 80x24 gives IAC SB 31, then 0
	 * 80, 0 24, then IAC SE: nine bytes.
	 */
	private void sendNaws()
	{
		// NAWS is sent only after the peer has agreed to it through WILL or DO.
		if (m_bNaws == false)
			return;
			
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Send NAWS SB " + m_dTerminalSize.width + " " + m_dTerminalSize.height + " IAC SE");		
			
			// The sequence is built in memory first so the socket lock is held only for a single
			// write.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();							
			DataOutputStream out = new DataOutputStream(outputStream);
																		
			out.writeByte((byte)TELNET_IAC);		//SEND IAC
			out.writeByte((byte)TELNET_BEGIN_SUBNEGOTIATION);		// SEND SubNegotiate Start
			out.writeByte((byte)TELNET_OPTION_NAWS);		// SEND NAWS Option
			// writeShort writes two bytes, high byte first, so each dimension takes two bytes in
			// network order.
			out.writeShort(m_dTerminalSize.width);  // Send X - In Chars
			out.writeShort(m_dTerminalSize.height);  // Send Y - In Chars
			out.writeByte((byte)TELNET_IAC);		//SEND IAC
			out.writeByte((byte)TELNET_END_SUBNEGOTIATION);		// SEND SubNegotiate End
			
			// Runs from the outer thread on resize and from ThreadRx during negotiation, so the
			// lock keeps the two from interleaving.
			synchronized(m_socketDevice)
			{						
				byte [] bytesToSend = outputStream.toByteArray();															
				m_socketDevice.getOutputStream().write(bytesToSend);							
			}				
		}		
		catch(IOException ioe)
		{					
			Trace.logError(TRACE_CONTEXT, "*** Exception sending NAWS Subnegotiation");
		}								
	}

	/**
	 * Sends IAC BREAK on request; unlike NAWS and TERMINAL-TYPE, it needs no prior negotiation.
	 */
	public void sendBreak()
	{
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "IAC Break Issued ");		
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();							
			DataOutputStream out = new DataOutputStream(outputStream);
																		
			out.writeByte((byte)TELNET_IAC);		//SEND IAC
			out.writeByte((byte)TELNET_BREAK);		//SEND BREAK 
			
			synchronized(m_socketDevice)
			{						
				byte [] bytesToSend = outputStream.toByteArray();															
				m_socketDevice.getOutputStream().write(bytesToSend);							
			}				
		}		
		catch(IOException ioe)
		{					
			Trace.logError(TRACE_CONTEXT, "*** Exception sending IAC Break");
		}								
	}
	
	/**
	 * Answers a TERMINAL-TYPE SEND request with an IS reply. Example: a four-character ID gives
	 * IAC SB 24 0, the four ID bytes, then IAC SE: ten bytes.
	 */
	private void sendTerminalType()
	{
		if (m_bTerminalType == false)
			return;
			
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Send TERMINAL-TYPE Subnegotiation");		
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();							
			DataOutputStream out = new DataOutputStream(outputStream);
																		
			out.writeByte((byte)TELNET_IAC);		//SEND IAC
			out.writeByte((byte)TELNET_BEGIN_SUBNEGOTIATION);		// SEND SubNegotiate Start
			out.writeByte((byte)TELNET_OPTION_TERMINAL_TYPE);		// SEND Terminal Type Option
			// Zero here marks the reply as IS, the answer to the peer's SEND request (value 1).
			out.writeByte((byte)0x00); // SEND Is (0x00)
			// writeBytes writes only the low byte of each char, one byte per character of the ID.
			out.writeBytes(m_szTerminalId);  // Send ID
			out.writeByte((byte)TELNET_IAC);		//SEND IAC
			out.writeByte((byte)TELNET_END_SUBNEGOTIATION);		// SEND SubNegotiate End
			
			synchronized(m_socketDevice)
			{						
				byte [] bytesToSend = outputStream.toByteArray();															
				m_socketDevice.getOutputStream().write(bytesToSend);							
			}				
		}		
		catch(IOException ioe)
		{					
			Trace.logError(TRACE_CONTEXT, "*** Exception sending TERMINAL-TYPE Subnegotiation");
		}								
	}
}

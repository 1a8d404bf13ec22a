package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.SocketException;

class PacketIO2
{
	/**
	 * If true, it is ok to be looping in the process that reads packets.
	 */
	private boolean runPacketIO;

	/**
	 * Where the response from the server is obtained.
	 */
	private DataInputStreamEndian input;
	/**
	 * Where the command is sent to the server.
	 */
	private DataOutputStreamEndian output;
	/**
	 * The response and request queue.
	 */
	private ApplianceSession.DSQueue queue;
	/**
	 * For thread synchronization.
	 */
	private Object lock;

	final ApplianceSessionAVSP session;

	private static final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
	
	/**
	 * Constructor for the class.
	 * @param session_ the owning session.
	 * @param input_ is the input stream to the server.
	 * @param output_ is the output stream to the server.
	 * @param queue_ the response and request queue.
	 * @throws IOException declared for socket level errors.
	 */
	private PacketIO2(final ApplianceSessionAVSP session_,
			       final DataInputStreamEndian input_,
			       final DataOutputStreamEndian output_,
			       final ApplianceSession.DSQueue queue_)
			throws IOException
	{
		session = session_;
		lock = new Object();
		input = input_;
		output = output_;
		queue = queue_;
		runPacketIO = true;
	}

	/**
	 * Blocks to read one packet from the socket into a buffer taken from
	 * the DSQueue. When the packet is complete, the method returns.
	 * @throws IOException is thrown if there is an error reading from the socket
	 * while reading is still enabled.
	 * @throws Exception if another error occurs while reading is still enabled.
	 * @return a response DSData buffer, or null if the stream ended or
	 * reading has been stopped.
	 */
   protected DSData readDSData()
		throws IOException, Exception
	{
		int flag = ApplianceSession.flag;
		int readSoFar = 0;
		int dataLen = 0;
		int already = 0;
		int read = 0;
		DSData ds = queue.getData();
		byte[] data = ds.getData();

		while (isRunPacketIO()) {
			try
			{
				readSoFar = 0;
				// read the 8 byte packet header
				while (readSoFar < 8)
				{
					read = input.read(data, readSoFar,
							8 - readSoFar);
					if (read >= 0)
					{
						readSoFar += read;
						if(flag == 0)
							continue;
					}
					// end of stream reached
					queue.put(ds);
					return null;
				}
				String flag_packet = strings[2];

				for (int i = 0; i < 8; i++)
				{
					flag_packet += Integer.toHexString(data[i] & 0xFF) + " ";
					if(flag != 0)
						break;
				}
				dataLen = ds.getPacketLength()
						- 8;
				already = 0;
				while (already < dataLen)
				{
					read = input.read(data,
							8 + already, dataLen
									- already);
					if (read >= 0)
					{
						already += read;
						if(flag == 0)
							continue;
					}
					Trace.logInfo(strings[5], strings[7] + read);
					// end of stream reached
					queue.put(ds);
					return null;
				}
				ds.setUsedLength(8
						+ dataLen);
			    return ds;
			}
			// an IOException is passed up while reading is still enabled
			catch (IOException ex)
			{
				try
				{
					if(isRunPacketIO())
					{
						Trace.logError(
								strings[0],
								strings[10] + ex.getMessage() +
								strings[17] + data[0] + " " +
								data[1] + " " + data[2] + " " + data[3] + " " +
								data[4] + " " + data[5] + " " + data[6] + " " +
								data[7] + strings[9] + dataLen +
								strings[8] + input.getSocket().getPort(), ex);
							throw ex;

					}
				}
				catch(IOException e)
				{
					throw e;
				}
			}
			catch (IndexOutOfBoundsException ex)
			{
				Trace.logError(
						strings[11],
						strings[13] + ex.getMessage() +
						strings[14] + data[0] + " " +
						data[1] + " " + data[2] + " " + data[3] + " " +
						data[4] + " " + data[5] + " " + data[6] + " " +
						data[7] + strings[4] + dataLen +
						strings[3] + input.getSocket().getPort(), ex);
				throw ex;
			}
			catch (Exception e)
			{
				try
				{
					if(isRunPacketIO())
					{
						Trace.logError(
								strings[6],
								strings[15] + e.getMessage() +
								strings[16] + data[0] + " " +
								data[1] + " " + data[2] + " " + data[3] + " " +
								data[4] + " " + data[5] + " " + data[6] + " " +
								data[7] + strings[1] + dataLen +
								strings[12] + input.getSocket().getPort(), e);
							throw e;
					}
				}
				catch(IOException e_io)
				{
					throw e_io;
				}
				if(flag != 0)
					return null;
			}
		}
		return null;
	}

	/**
	 * Internal use to send the command over the output stream. Does a
	 * write, a flush and then a put to the queue of the DSData used on
	 * the write.
	 * @param ds buffer to hold command to be sent to the server
	 * @throws IOException may occur if there is any error writing to
	 * the socket. This may include the socket being closed.
	 * @throws SocketException if a socket error occurs.
	 */
	private void writePacket(final DSData ds)
	      throws IOException, SocketException
	{
		output.write(ds.getData(), 0, ds.getUsedLength());
		output.flush();
		debugPulse.writeParallelPort((byte) 2);
		queue.put(ds);
	}

	/**
	 * This method is used to stop waiting for a response from the server.
	 * The method is called from a different thread so the synchronization
	 * lock ensures that we see the new setting.
	 * @param  runPacketIO_ set to false to stop looping.
	 */
	protected void setRunPacketIO(final boolean runPacketIO_)
	{
		synchronized (lock)
		{
			runPacketIO = runPacketIO_;
		}
	}

	/**
	 * Returns true, if ok to read from the input stream.
	 * The method is called from a different thread so the synchronization
	 * lock ensures that we see the new setting.
	 * @return true, if it is ok to read from the socket.
	 */
	private boolean isRunPacketIO()
	{
		boolean isRun;
		synchronized (lock)
		{
			isRun = runPacketIO;
		}
		return isRun;
	}
	
	static void sendPacket(PacketIO2 packetio2, DSData ds)
			throws IOException, SocketException
	{
		packetio2.writePacket(ds);
	}
	
	private static char [] decodeChars(String string)
	{
		char c[] = string.toCharArray();
		if(c.length < 2)
			c[0] ^= 0x15;
		return c;
	}
	
	private static java.lang.String decodeString(char [] chars)
	{
		for(int i = 0, length = chars.length; i < length; i++)
		{
			switch(i % 5)
			{
			case 0:
				chars[i] = (char)(chars[i] ^ 0x7d);
				continue;
			case 1:
				chars[i] = (char)(chars[i] ^ 0x3a);
				continue;
			case 2:
				chars[i] = (char)(chars[i] ^ 0x6d);
				continue;
			case 3:
				chars[i] = (char)(chars[i] ^ 0x1a);
				continue;
			default:
				chars[i] = (char)(chars[i] ^ 0x15);
				break;
			}
		}

		return (new String(chars)).intern();
	}

	PacketIO2(final ApplianceSessionAVSP session_, final DataInputStreamEndian input_, final DataOutputStreamEndian output_, final ApplianceSession.DSQueue queue_, final ResourceMessageRunner write_)
		throws IOException
	{
		this(session_, input_, output_, queue_);
	}
}

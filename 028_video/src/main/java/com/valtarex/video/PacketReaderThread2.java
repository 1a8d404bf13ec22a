/*
 * Drains the session's receive queue and sorts each packet by its video type into one of three
 * video buffers, recording which buffer and video type are current. After each drain, it stamps
 * the last confirm time if any video packet arrived; the keep-alive loop compares against that
 * time. It then blocks until more data arrives. Every exit path, whether normal, an Exception or
 * another Throwable, marks the session as not running.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Thread to read packets from the receive queue and sort the video packets into their buffers.
 *
 */
class PacketReaderThread2 extends Thread
{
	final ApplianceSessionAVSP session;

	private static final String[] STRINGS = {
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask(""))
	};
	
	PacketReaderThread2(ApplianceSessionAVSP session)
	{
		super(STRINGS[11]);
		this.session = session;
		
		// Runs at normal priority, above the keep-alive thread's minimum, and starts itself on
		// construction.
		setPriority(Thread.NORM_PRIORITY);
		start();
	}
	
	@Override
	public void run()
	{
		// A single packet object is reused; setData rebinds it to each queued data block instead
		// of allocating per packet.
		MouseCommandPacket packet = new MouseCommandPacket();
		
		try
		{
			while (session.isSessionRunning())
			{
				// Reset each pass so the confirm time is stamped only when that pass delivered at
				// least one video packet.
				boolean lastReceivedSetFlag = false;
				
				while (ApplianceSessionAVSP.getReceiveQueue(session).hasData())
				{
					packet.setData((DSData) ApplianceSessionAVSP.getReceiveQueue(session).get());
					
					// -128 goes to buffer A, -127 to buffer B and -126 to buffer C. Types -127 and
					// -126 also record the video type and check for a start of frame. -123 only
					// stores the packet as the current packet.
					switch (packet.getPacketTypeVideo())
					{
					case -128:
						lastReceivedSetFlag = true;
						ApplianceSessionAVSP.getVideoBufferA(session).transferDataObject(packet);
						ApplianceSessionAVSP.setCurrentBuffer(session, ApplianceSessionAVSP.getVideoBufferA(session));
						break;
					case -127:
						lastReceivedSetFlag = true;
						ApplianceSessionAVSP.setCurrentVideoType(session, -127);
						ApplianceSessionAVSP.getVideoBufferB(session).transferDataObject(packet);
						ApplianceSessionAVSP.getVideoBufferB(session).checkDVCStartOfFrame();
						ApplianceSessionAVSP.setCurrentBuffer(session, ApplianceSessionAVSP.getVideoBufferB(session));
						break;
					case -126:
						lastReceivedSetFlag = true;
						ApplianceSessionAVSP.setCurrentVideoType(session, -126);
						ApplianceSessionAVSP.getVideoBufferC(session).transferDataObject(packet);
						ApplianceSessionAVSP.getVideoBufferC(session).checkDVCStartOfFrame();
						ApplianceSessionAVSP.setCurrentBufferC(session, ApplianceSessionAVSP.getVideoBufferC(session));
						break;
					case -123:
						ApplianceSessionAVSP.setCurrentPacket(session, packet);
						break;
					default:
						// Logs the type and lengths of the stored current packet, not the incoming
						// one, then hands the incoming data to the video confirm buffer.
						Trace.logError(STRINGS[8],
								STRINGS[3] + ApplianceSessionAVSP.getCurrentPacket(session).getPacketType()
										+ STRINGS[9] + ApplianceSessionAVSP.getCurrentPacket(session).getHeaderLength() + STRINGS[0]
										+ ApplianceSessionAVSP.getCurrentPacket(session).getPacketLength());
						ApplianceSessionAVSP.getCurrentPacket(session).dumpPacketHeader();
						ApplianceSessionAVSP.getVideoConfirmBuffer(session).put(packet.getData());
						break;
					}
				}
				
				try
				{
					if (lastReceivedSetFlag)
					{
						ApplianceSessionAVSP.setLastConfirmTime(session, System.currentTimeMillis());
					}
				}
				catch (Exception e)
				{
					// Rethrown so the outer handler logs it and stops the session.
					throw e;
				}
				// Blocks until the receive queue has data, so the outer loop does not spin while
				// the queue is empty.
				ApplianceSessionAVSP.getReceiveQueue(session).waitForData();
			}
		}
		catch (Exception e)
		{
			Trace.logError(STRINGS[10], e.getMessage(), e);
			Trace.logInfo(STRINGS[7], STRINGS[5]);
			// Returns after marking the session stopped, so the final log and stop after the try
			// block are skipped for this path.
			ApplianceSessionAVSP.setSessionRunning(session, false);
			return;
		}
		catch (Throwable e)
		{
			Trace.logInfo(STRINGS[1], STRINGS[2]);
			ApplianceSessionAVSP.setSessionRunning(session, false);
			// Errors that are not Exceptions still stop the session before propagating out of
			// run().
			throw e;
		}
		
		Trace.logInfo(STRINGS[6], STRINGS[4]);
		ApplianceSessionAVSP.setSessionRunning(session, false);
	}

	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x26;
		}
		return chars;
	}

	// Decodes an entry of the string table
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 66;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

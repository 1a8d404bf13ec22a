/*
 * Keeps an appliance session's connection alive by polling shared session timestamps about every
 * 100 ms while the session runs. When more than 1000 ms have passed since the last confirm and
 * video packets have arrived, it queues a video confirm carrying the packet count. When more than
 * 5000 ms have passed since the last keep-alive time, it queues a keep-alive command on the
 * control queue. If the clock is earlier than either stored time, both times are pushed back so
 * the checks can fire again.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * Thread which periodically sends packets to the connection in an effort to keep the connection alive.
 *
 */
class KeepAliveThread extends Thread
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
		decode(unmask(""))
	};

	KeepAliveThread(ApplianceSessionAVSP session)
	{
		super(STRINGS[0]);
		this.session = session;
		
		// Runs at minimum priority and starts itself, so constructing the object is enough;
		// calling start() again would throw IllegalThreadStateException.
		setPriority(Thread.MIN_PRIORITY);
		start();
	}
	
	/**
	 * Waits a few seconds to send a keep alive and periodically sends keep alive message to 
	 * the connection.
	 */
	@Override
	public void run()
	{
		while (ApplianceSessionAVSP.isSessionRunning(session))
		{
			long time = System.currentTimeMillis();
			
			// A current time earlier than a stored time means the clock moved back. Resetting to
			// time-1001 and time-5001 makes both differences exceed their limits, so each check is
			// due at once. For example, with time 10000 the confirm time becomes 8999, a gap of
			// 1001 > 1000.
			if (time < ApplianceSessionAVSP.getLastConfirmTime(session) || time < ApplianceSessionAVSP.getLastKeepAliveTime(session))
			{
				Trace.logError(STRINGS[7],
						STRINGS[4] + time + STRINGS[8] + ApplianceSessionAVSP.getLastConfirmTime(session)
								+ STRINGS[5] + ApplianceSessionAVSP.getLastKeepAliveTime(session));
				ApplianceSessionAVSP.setLastConfirmTime(session, time - 1001L);
				ApplianceSessionAVSP.setLastKeepAliveTime(session, time - 5001L);
			}
			
			if (time - ApplianceSessionAVSP.getLastConfirmTime(session) > 1000L && session.getTotalVideoPacketsReceivedSinceLastConfirm() > 0)
			{
				try
				{
					DSData data = ApplianceSessionAVSP.getVideoConfirmBuffer(session).getData();
					// The count is cast to byte, so only its low 8 bits are sent; for example, 300
					// becomes 44.
					ApplianceSessionAVSP.getCmdVideoConfirm(session).setCmdVideoConfirm(data, (byte) session.getTotalVideoPacketsReceivedSinceLastConfirm());
					ApplianceSessionAVSP.getOutputQueue(session).put(ApplianceSessionAVSP.getCmdVideoConfirm(session).getData());
					// Clearing the count after the put makes the next confirm report only packets
					// received after this one.
					session.clearTotalVideoPacketsReceivedSinceLastConfirm();
					ApplianceSessionAVSP.setLastConfirmTime(session, time);
				}
				catch (IOException e)
				{
					Trace.logError(STRINGS[6], STRINGS[1] + e.getMessage(), e);
				}
			}
			
			if (time - ApplianceSessionAVSP.getLastKeepAliveTime(session) > 5000L)
			{
				try
				{
					DSData data = ApplianceSessionAVSP.getKeepAliveBuffer(session).getData();
					data.setUsedLength(16);
					MouseCommandPacket packet = new MouseCommandPacket();
					packet.setCommand(data, (short) 1024);
					ApplianceSessionAVSP.getControlQueue(session).put(packet.getData());
				}
				catch (IOException e)
				{
					Trace.logError(STRINGS[2], STRINGS[3] + e.getMessage(), e);
				}
			}
			
			try
			{
				// An interrupt is swallowed, so it alone does not stop the thread; the loop ends
				// only when the session stops running.
				sleep(100L);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			// Only a one-character input has its first character XORed with a fixed mask; longer
			// input is returned unchanged.
			chars[0] ^= 0x77;
		}
		return chars;
	}

	// Decodes an entry of the string table
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five characters, and applying the same XOR twice restores the
			// input.
			switch (i % 5)
			{
			case 0:
				key = 11;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

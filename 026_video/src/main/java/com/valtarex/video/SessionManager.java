/*
 * Runs a local listener that accepts short text commands to open a viewer or close every session,
 * and keeps a registry of open sessions for lookups. The constructor binds a server socket on a
 * random port and writes that port to a file. It then starts the communicator thread, which
 * accepts connections, checks the remote address, and reads one message per connection. That
 * message either goes to launchViewer or triggers closeAllSessions. All session state is static,
 * so the lookup and close methods share one list no matter which instance started the listener.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceVmSession;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class SessionManager
{
	/**
	 * Also serves as the run flag. The accept loop continues only while this still refers to the
	 * loop's own thread, and the thread sets it back to null when it exits.
	 */
	private static Thread communicatorThread = null;
	/**
	 * Typed as Object because it holds ApplianceSession objects alongside other session kinds. The
	 * scans tell these apart with instanceof or with reflective class checks.
	 */
	private static final Vector sessions = new Vector(1);
	/**
	 * Together with portFileName, this is remembered so that a later construction with the same
	 * values (ignoring case) while the listener runs does nothing.
	 */
	private static String launchPrefix = "";
	private static String portFileName = "";
	private static File portFile;
	/**
	 * Per instance, unlike the other fields. The listener thread accepts on the socket of the
	 * instance that started it.
	 */
	private ServerSocket serverSocket = null;

	public SessionManager(String launchPrefix, String portFileName) throws ExceptionRequestFailed
	{
		// Both arguments are required. Null or empty values fail before any socket is bound.
		if (launchPrefix == null || launchPrefix.length() == 0 || portFileName == null || portFileName.length() == 0)
		{
			throw new ExceptionRequestFailed(decode(""));
		}
		// A new listener starts when none is running or when either argument differs from the
		// remembered one. Replacing communicatorThread makes an older loop stop after its next
		// accepted connection, because its identity check then fails.
		if ((communicatorThread == null) || !(launchPrefix.equalsIgnoreCase(this.launchPrefix)
				&& portFileName.equalsIgnoreCase(this.portFileName)))
		{
			this.launchPrefix = launchPrefix;
			this.portFileName = portFileName;
			
			// set up the communication ports and all
			Random random = new Random();
			serverSocket = null;
			// Keeps trying random ports until a bind succeeds. nextInt(65535) yields 0 to 65534,
			// and any bind failure is swallowed before the next attempt.
			while (serverSocket == null)
			{
				try
				{
					int port = random.nextInt(65535); 
					serverSocket = new ServerSocket(port);
				}
				catch (IOException e)
				{
				}
			}
			
			// dump port info into portfile
			portFile = new File(this.portFileName);
			// The port file is removed when the JVM exits normally, so it does not outlive this
			// process.
			portFile.deleteOnExit();
			try
			{
				FileOutputStream fos = new FileOutputStream(portFile);
				DataOutputStream dos = new DataOutputStream(fos);
				// getLocalPort reports the port actually bound. If random picked 0, the system
				// assigned an ephemeral port and that port is what gets written.
				int port = serverSocket.getLocalPort();
				Trace.logInfo(decode(""), decode("") + port + decode("") + this.portFileName);
				// Written as a four-byte big-endian int, so port 51234 is stored as bytes 00 00 C8
				// 22.
				dos.writeInt(port);
				dos.flush();
				dos.close();

				FileInputStream fis = new FileInputStream(portFile);
				DataInputStream dis = new DataInputStream(fis);
				// Reading the int back means a truncated or unreadable file throws here, and the
				// catch below turns that into ExceptionRequestFailed.
				port = dis.readInt();

			}
			catch (Exception e)
			{
				// In this case construction fails and no listener thread is started.
				throw new ExceptionRequestFailed(decode(""));
			}
			
			sessionRunningCommunicator();
		}
	}
	
	/**
	 * The thread is assigned to communicatorThread before start() is called, so the loop's
	 * identity check holds on its first pass.
	 */
	public void sessionRunningCommunicator()
	{
		communicatorThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// accept blocks, so this check is only re-evaluated after the next connection
					// arrives, even when the reference has already been cleared.
					while (communicatorThread == Thread.currentThread())
					{
						final Socket socket = serverSocket.accept();
						Trace.logInfo(decode(""), decode("") + socket.getLocalPort());
						// Each connection is handled on its own thread, so a slow client does not
						// delay the next accept.
						Thread socketThread = new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									// With a one-second timeout, a client that connects but sends
									// nothing makes read throw, and the catch below logs it.
									socket.setSoTimeout(1000);
									byte[] inbuffer = new byte[2000];
									BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
									BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
									
									String message;
									// A single read of up to 2000 bytes is treated as the whole
									// message. At end of stream count is -1, so new String throws
									// and the error is logged.
									int count = in.read(inbuffer);
									Trace.logInfo(decode(""), decode("") + count);
									message = new String(inbuffer, 0, count);
									Trace.logInfo(decode(""), decode("") + message);

									// This case-sensitive prefix test is checked before the
									// case-insensitive equality test below. A reply is flushed to
									// the client before launchViewer runs.
									if (message.startsWith(launchPrefix + decode("")))
									{
										Trace.logInfo(decode(""), decode("") + message);
										String command = message.substring((launchPrefix + decode("")).length());
										Trace.logInfo(decode(""), decode("") + command);
										String parameters[] = command.split(new String(new char[]{}));
										out.write((launchPrefix + decode("")).getBytes());
										out.flush();
										launchViewer(parameters);
									}
									else if (message.equalsIgnoreCase(launchPrefix + decode("")))
									{
										Trace.logInfo(decode(""), decode(""));
										closeAllSessions();
									}
									else
									{
										Trace.logInfo(decode(""), decode(""));
									}
								}
								catch (Exception e)
								{
									Trace.logError(decode(""), e.getMessage(), e);
								}
								// The socket is closed whether or not handling succeeded, and
								// errors during close are ignored.
								try
								{
									socket.close();
								}
								catch (IOException ex)
								{
								}
							}
						});
						// Connections are served only when the remote address string equals one
						// fixed value. Any other connection is closed immediately without being
						// read.
						if (socket.getInetAddress().getHostAddress().equalsIgnoreCase(decode("")))
						{
							socketThread.start();
						}
						else
						{
							socket.close();
						}
					}
					// Reached only after the identity check fails.
					serverSocket.close();
				}
				catch (Exception e)
				{
					Trace.logError(decode(""), e.getMessage(), e);
				}
				// Clearing the reference makes isSessionManagerRunning return false and lets the
				// next constructor call start a listener.
				communicatorThread = null;
			}
		});
		communicatorThread.start();
	}

	/**
	 * Scans for parameters that start with a fixed tag and treats the rest as a device id. If a
	 * session with that id exists, it is raised and no viewer is launched.
	 */
	private void launchViewer(final String[] parameters)
	{
		boolean open = true;
		String param = decode("");
		for (int i = 0; i < parameters.length; i++)
		{
			if (parameters[i].startsWith(param))
			{
				String deviceId = parameters[i].substring(param.length());
				// deviceId is now the deviceid requested for
				if (isThisDeviceIDSessionRunning(deviceId, true))
				{
					open = false;
					break;
				}
			}
		}
		if (open)
		{
			// The launch runs on its own thread, so the socket handler can close the connection
			// without waiting for launch to return.
			Thread launchThread = new Thread(new Runnable()
			{

				public void run()
				{
					Trace.logInfo(decode(""), decode(""));
					videoViewer.launch(parameters, null);
				}
			});
			launchThread.start();
		}
	}
	
	public boolean isSessionManagerRunning()
	{
		return communicatorThread != null;
	}
	
	/**
	 * The reference is cleared before interrupting so the loop's identity check fails. The loop
	 * still exits only after accept returns.
	 */
	public static void stopCommunicator()
	{
		Thread t = communicatorThread;
		communicatorThread = null;
		if (t != null)
		{
			t.interrupt();
		}
	}

	/*
	 * 
	 * Session management routines
	 */

	public static void addSession(Object session)
	{
		sessions.add(session);
		Trace.logInfo(decode(""), decode("") + sessions.size());
	}

	public static void removeSession(Object session)
	{
		// Vector.remove matches by equals, and removing an object that is not in the list leaves
		// the list unchanged.
		sessions.remove(session);
		Trace.logInfo(decode(""), decode("") + sessions.size());
	}

	public static synchronized int getNumSessionsInProgress()
	{
		Trace.logInfo(decode(""), decode(""));
		return sessions.size();
	}

	public static boolean isAnySessionRunning()
	{
		Trace.logInfo(decode(""), decode(""));
		return sessions.size() > 0;
	}

	/**
	 * Compares the argument against each ApplianceSession, using the device id when one is set and
	 * a key built from the DSPath otherwise. The first match is raised and the scan stops.
	 */
	public static void bringSessionToForeground(String path)
	{
		Trace.logInfo(decode(""), decode("") + path);
		for (int i = 0; i < sessions.size(); i++)
		{
			Object o = sessions.get(i);
			if (o instanceof ApplianceSession)
			{
				ApplianceSession session = (ApplianceSession) o;
				if (session.getDeviceID() != null && session.getDeviceID().length() > 0)
				{
					if (session.getDeviceID().equalsIgnoreCase(path))
					{
						Trace.logInfo(decode(""), decode(""));
						session.getApplianceWindow().bringWindowToTop();
						break;
					}
				}
				else
				{
					// sessions without a device id are matched by their path
					Trace.logInfo(decode(""), decode(""));
					DSPath dspath = session.path;
					String pathString = null;
					if (dspath.getPortNumber() == 0)
					{
						pathString = dspath.getIPAddress() + dspath.getRIPId() + dspath.getCascadeChannel();
					}
					else
					{
						pathString = dspath.getIPAddress() + dspath.getPortNumber() + dspath.getCascadeChannel();
					}
					Trace.logInfo(decode(""), decode("") + pathString);
					if (pathString.equalsIgnoreCase(path))
					{
						Trace.logInfo(decode(""), decode(""));
						session.getApplianceWindow().bringWindowToTop();
						break;
					}
				}
			}
		}
	}

	/**
	 * Uses the same matching rule as bringSessionToForeground but returns whether a match exists,
	 * and raising the window is optional. Objects that are not ApplianceSession are skipped.
	 */
	public static boolean isThisDeviceIDSessionRunning(String deviceid, boolean bringToFront)
	{
		Trace.logInfo(decode(""), decode("") + deviceid + decode("") + bringToFront);
		boolean isRunning = false;
		for (int i = 0; i < sessions.size(); i++)
		{
			Object o = sessions.get(i);
			if (o instanceof ApplianceSession) // only check video session not vm session
			{
				ApplianceSession session = (ApplianceSession) o;
				if (session.getDeviceID() != null && session.getDeviceID().length() > 0)
				{
					if (session.getDeviceID().equalsIgnoreCase(deviceid))
					{
						Trace.logInfo(decode(""), decode(""));
						isRunning = true;
						if (bringToFront)
						{
							Trace.logInfo(decode(""), decode(""));
							session.getApplianceWindow().bringWindowToTop();
						}
						break;
					}
				}
				else
				{
					// sessions without a device id are matched by their path
					DSPath dspath = session.path;
					String pathString = null;
					if (dspath.getPortNumber() == 0)
					{
						pathString = dspath.getIPAddress() + dspath.getRIPId() + dspath.getCascadeChannel();
					}
					else
					{
						pathString = dspath.getIPAddress() + dspath.getPortNumber() + dspath.getCascadeChannel();
					}
					Trace.logInfo(decode(""), decode("") + pathString);
					if (pathString.equalsIgnoreCase(deviceid))
					{
						Trace.logInfo(decode(""), decode(""));
						isRunning = true;
						if (bringToFront)
						{
							Trace.logInfo(decode(""), decode(""));
							session.getApplianceWindow().bringWindowToTop();
						}
						break;
					}
				}
			}
		}
		return isRunning;
	}

	/**
	 * Returns the matched session's window cast to Frame, or null when nothing matches. If the
	 * cast throws, f stays null but the search still stops.
	 */
	public static Frame getFrameForSession(String deviceid, boolean bringToFront)
	{
		Trace.logInfo(decode(""), decode("") + deviceid + decode("") + bringToFront);
		Frame f = null;
		for (int i = 0; i < sessions.size(); i++)
		{
			Object o = sessions.get(i);
			if (o instanceof ApplianceSession) // only check video session not vm session
			{
				ApplianceSession session = (ApplianceSession) o;
				if (session.getDeviceID() != null && session.getDeviceID().length() > 0)
				{
					if (session.getDeviceID().equalsIgnoreCase(deviceid))
					{
						try
						{
							f = (Frame) session.getApplianceWindow();
							if (bringToFront)
							{
								session.getApplianceWindow().bringWindowToTop();
							}
						}
						catch (Exception e)
						{
						}
						break;
					}
				}
				else
				{
					// sessions without a device id are matched by their path
					DSPath dspath = session.path;
					String pathString = null;
					if (dspath.getPortNumber() == 0)
					{
						pathString = dspath.getIPAddress() + dspath.getRIPId() + dspath.getCascadeChannel();
					}
					else
					{
						pathString = dspath.getIPAddress() + dspath.getPortNumber() + dspath.getCascadeChannel();
					}
					if (pathString.equalsIgnoreCase(deviceid))
					{
						try
						{
							f = (Frame) session.getApplianceWindow();
							if (bringToFront)
							{
								session.getApplianceWindow().bringWindowToTop();
							}
						}
						catch (Exception e)
						{
						}
						break;
					}
				}
			}
		}
		return f;
	}

	/**
	 * Loads the VM session class by name at run time and returns false if it cannot be loaded.
	 * Sessions are matched by device id, ignoring case, and raised through toFront.
	 */
	public static boolean isThisVMDeviceIDSessionRunning(String deviceid, boolean bringToFront)
	{
		Trace.logInfo(decode(""), decode("") + deviceid + decode("") + bringToFront);
		Class<?> JVMSession = null;
		try
		{
			JVMSession = Class.forName(decode(""));
			Trace.logInfo(decode(""), decode("") + JVMSession.toString());
		}
		catch (ClassNotFoundException ex)
		{
			Trace.logError(decode(""), ex.getMessage(), ex);
			return false;
		}
		boolean isRunning = false;
		for (int i = 0; i < sessions.size(); i++)
		{
			Object o = sessions.get(i);
			Trace.logInfo(decode(""), decode("") + o.toString());
			if (JVMSession.isInstance(o))
			{
				Trace.logInfo(decode(""), decode(""));
				InterfaceVmSession session = (InterfaceVmSession) o;
				if (session.getDeviceID().equalsIgnoreCase(deviceid))
				{
					Trace.logInfo(decode(""), decode(""));
					isRunning = true;
					if (bringToFront)
					{
						Trace.logInfo(decode(""), decode(""));
						session.toFront();
					}
					break;
				}
			}
		}
		return isRunning;
	}

	public static ApplianceSession getSessionFromPath(DSPath path)
	{
		for (Enumeration enumeration = sessions.elements(); enumeration.hasMoreElements();)
		{
			Object o = enumeration.nextElement();
			if (o instanceof ApplianceSession)
			{
				ApplianceSession session = (ApplianceSession) o;
				// The comparison is exact and case-sensitive on the DSPath string forms, unlike
				// the device-id lookups above.
				if (session.path.toString().compareTo(path.toString()) == 0)
				{
					Trace.logInfo(decode(""), decode("") + path.toString());
					return session;
				}
			}
		}
		Trace.logInfo(decode(""), decode("") + path.toString());
		return null;
	}

	public static void closeAllSessions()
	{
		Trace.logInfo(decode(""), decode(""));
		// Works from a copy, so the loop is unaffected if sessions changes while the close threads
		// run.
		Vector list = new Vector();
		for (int i = 0; i < sessions.size(); i++)
		{
			Object o = sessions.get(i);
			Trace.logInfo(decode(""), decode("") + o.toString());
			list.add(o);
		}
		Trace.logInfo(decode(""), decode("") + list.size());
		// Either class may fail to load. A null Class simply disables that branch, and the
		// remaining kinds are still closed.
		Class<?> VMSession = null;
		Class<?> VideoViewerWindow = null;
		try
		{
			VMSession = Class.forName(decode(""));
			Trace.logInfo(decode(""), decode("") + VMSession.toString());
		}
		catch (ClassNotFoundException ex)
		{
			Trace.logError(decode(""), ex.getMessage(), ex);
		}
		try
		{
			VideoViewerWindow = Class.forName(decode(""));
			Trace.logInfo(decode(""), decode("") + VideoViewerWindow.toString());
		}
		catch (ClassNotFoundException ex)
		{
			Trace.logError(decode(""), ex.getMessage(), ex);
		}
		for (int i = 0; i < list.size(); i++)
		{
			final Object o = list.get(i);
			Trace.logInfo(decode(""), decode("") + o.toString() + decode("") + o.getClass().toString());
			// Branch order matters: an object matching more than one check is handled only by the
			// first branch it matches.
			if ((VMSession != null) && VMSession.isInstance(o))
			{
				Trace.logInfo(decode(""), decode(""));
				final InterfaceVmSession session = (InterfaceVmSession) o;
				// Each close runs on its own thread, so this method returns without waiting for
				// any session to finish.
				Thread closeThread = new Thread(new Runnable()
				{

					public void run()
					{
						session.logEventSession(1);
						session.terminate();
					}
				});
				closeThread.start();
			}
			else if (o instanceof ApplianceSession)
			{
				Trace.logInfo(decode(""), decode(""));
				final ApplianceSession session = (ApplianceSession) o;
				Thread terminateThread = new Thread(new Runnable()
				{

					public void run()
					{
						session.logEventSession(1);
						session.terminateSession();
					}
				});
				terminateThread.start();
			}
			else if ((VideoViewerWindow != null) && VideoViewerWindow.isInstance(o))
			{
				Trace.logInfo(decode(""), decode(""));
				final Window vv = (Window) o;
				Thread killThread = new Thread(new Runnable()
				{

					public void run()
					{
						// Sends WINDOW_CLOSING so that the window's own close handling runs,
						// instead of disposing the window directly.
						vv.dispatchEvent(new WindowEvent((Window) vv, WindowEvent.WINDOW_CLOSING));
					}
				});
				killThread.start();
			}
		}
	}

	/**
	 * XORs each char with a five-value key, using the char's position modulo 5. Applying it twice
	 * restores the input, because XOR with the same value cancels out.
	 */
	private static String decode(String encoded)
	{
		char xor[] =
		{ 74, 62, 90, 95, 4 };
		String s2 = encoded;
		char ac[] = s2.toCharArray();
		int k = ac.length;
		for (int l = 0; l < k; l++)
		{
			int i = l;
			ac[i] = (char) (ac[i] ^ xor[l % xor.length]);
		}

		return new String(ac);
	}
}

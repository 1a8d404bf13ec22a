/*
 * Lets one process own the video sessions for a device and take requests from other processes. The
 * constructor binds a server socket on a randomly chosen port, writes that port into a session
 * file, and starts a communicator thread. That thread accepts connections and hands each socket
 * from the expected host to a short-lived worker, which either passes launch arguments to
 * launchViewer or calls closeAllSessions. A static Vector of session objects, filled through
 * addSession and removeSession, backs the lookups that find a session by device ID or by a key
 * built from its DSPath. Every field except the server socket is static, so all instances share
 * the device ID, the file path, the session list and the communicator thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceVmSession;
import com.valtarex.lib.util.ClassLoading;

import java.awt.Frame;
import java.awt.Window;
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
     * The accept loop currently in charge, or null when none is running. The loop in
     * sessionRunningCommunicator keeps going only while this field still refers to its own thread,
     * so clearing or replacing it ends the old loop at its next check.
     */
    static private Thread communicatorThread = null;

    /**
     * A Vector of active sessions. Could be a number of ApplianceWindow's or
     * other appliance "session" objects.
     */
    private static final Vector sessions = new Vector(1);

    /**
     * Device ID this manager answers for. Incoming messages are matched against it and the
     * acknowledgement echoes it. Each constructor call that passes validation replaces it.
     */
    static private String deviceId = "";

    /**
     * Listening socket owned by this instance. The communicator thread started by this instance
     * accepts on it and closes it when its loop ends. It stays null if the constructor returns
     * early.
     */
    private ServerSocket serverSocket;

    /**
     * Path of the file that publishes the listening port. It is replaced together with deviceId.
     */
    private static String sessionFilePath = "";

    /**
     * The port file most recently written; a constructor call that binds a new socket replaces it.
     */
    private static File sessionFile;

    /**
     * Checks both arguments, records them in the static fields, binds a socket, publishes its port
     * and starts the communicator. It throws ExceptionRequestFailed if either argument is null or
     * empty, or if the port file cannot be written or read back. It returns early, binding
     * nothing, only when a communicator thread exists for the same device ID and path, both
     * compared ignoring case. In every other case it starts a further communicator thread, which
     * takes over the static thread field.
     */
    public SessionManager(String deviceId, String sessionFilePath) throws ExceptionRequestFailed
    {
        serverSocket = null;

        if (deviceId == null 
            || deviceId.length() == 0 
            || sessionFilePath == null 
            || sessionFilePath.length() == 0)
        {
            throw new ExceptionRequestFailed(zkmToString(""));
        }
        // start new sessionFilePath server if need be, else new device, update sessionFilePath name
        if (communicatorThread != null)
        {
            // Every branch that does not return stores the same two values. The branching only
            // decides whether an already running communicator with identical settings makes this
            // call a no-op.
            if (deviceId.equalsIgnoreCase(SessionManager.deviceId))
            {
                if (!sessionFilePath.equalsIgnoreCase(SessionManager.sessionFilePath))
                {
                    SessionManager.deviceId = deviceId;
                    SessionManager.sessionFilePath = sessionFilePath;
                }
                else
                {
                    // already set
                    return;
                }
            }
            else
            {
                SessionManager.deviceId = deviceId;
                SessionManager.sessionFilePath = sessionFilePath;
            }
        }
        else
        {
            SessionManager.deviceId = deviceId;
            SessionManager.sessionFilePath = sessionFilePath;
        }

        // nextInt(65535) yields 0 to 64534... more precisely 0 to 65534. Each IOException, such as
        // a port already in use, is ignored and another port is drawn, so the loop runs until some
        // bind succeeds. If 0 is drawn, the system picks a free port, and getLocalPort below
        // reports the port actually bound.
        Random random = new Random();
        {
            serverSocket = null;
            while (serverSocket == null)
            {
                try
                {
                    int testPort = random.nextInt(65535);
                    serverSocket = new ServerSocket(testPort);

                }
                catch (IOException e)
                {
                }
            }
        }

        // Save port number
        sessionFile = new File(sessionFilePath);
        // The file is removed when this JVM exits normally, so it exists only while the manager's
        // process does.
        sessionFile.deleteOnExit();

        try
        {
            // Opening the stream truncates any existing file, so the file ends up holding just
            // this port. writeInt stores it as four big-endian bytes: for example, port 50123 is
            // written as 0x00 0x00 0xC3 0xCB.
            FileOutputStream sessionFileOutputStream = new FileOutputStream(sessionFile);
            DataOutputStream out = new DataOutputStream(sessionFileOutputStream);
            int portNumber = serverSocket.getLocalPort();
            Trace.logInfo(zkmToString(""), zkmToString("") + portNumber + zkmToString("") + sessionFilePath);
            out.writeInt(portNumber);
            out.flush();
            out.close();

            // Reads the first int back. A file that cannot be reopened, or that holds fewer than
            // four bytes, fails the constructor through the catch below.
            FileInputStream sessionFileInputStream = new FileInputStream(sessionFile);
            DataInputStream in = new DataInputStream(sessionFileInputStream);
            in.readInt();
            int testNumber = 0;
            testNumber++;

        }
        catch (Exception e)
        {
            // Any exception from writing or reading the port file is replaced by
            // ExceptionRequestFailed, and the original cause is not attached.
            throw new ExceptionRequestFailed(zkmToString(""));
        }

        // The communicator starts only after the port is on disk, so a process that reads the file
        // can connect at once.
        sessionRunningCommunicator();

    }

    /**
     * Creates and starts a new accept loop on this instance's server socket and stores it in the
     * static field. Storing it makes any earlier loop fail its identity check after that loop's
     * next accepted connection.
     */
    public void sessionRunningCommunicator()
    {
        communicatorThread = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The identity test lets stopCommunicator, or a newer communicator, end
                        // this loop without touching its socket.
                        while (communicatorThread == Thread.currentThread())
                        {
                            // Blocks until a client connects. Each connection gets its own socket
                            // and possibly its own worker thread.
                            final Socket socket = serverSocket.accept();
                            Trace.logInfo(zkmToString(""), zkmToString("") + socket.getLocalPort());
                            // The worker is built before the host check. It is started only if the
                            // peer's address matches; otherwise the socket is closed unprocessed.
                            Thread messageProcessorThread = new Thread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            try
                                            {
                                                // read waits at most 1000 ms. A client that connects
                                                // but sends nothing causes a SocketTimeoutException,
                                                // which the catch logs before the socket is closed.
                                                socket.setSoTimeout(1000);
                                                // A whole request must arrive in one read of up to
                                                // 2000 bytes. Anything beyond that, or anything sent
                                                // after the first chunk, is not seen.
                                                byte b[] = new byte[2000];
                                                BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
                                                BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
                                                // bytesRead is -1 if the peer closes without
                                                // sending. new String then throws, and the catch
                                                // logs the error.
                                                int bytesRead = in.read(b);

                                                Trace.logInfo(zkmToString(""), zkmToString("") + bytesRead);

                                                // Bytes are decoded with the platform default
                                                // charset.
                                                String s = new String(b, 0, bytesRead);

                                                Trace.logInfo(zkmToString(""), zkmToString("") + s);

                                                // A launch request is deviceId followed by a fixed
                                                // marker from zkmToString. The comparison is
                                                // case-sensitive here, unlike the close check below.
                                                if (s.startsWith(deviceId + zkmToString("")))
                                                {
                                                    Trace.logInfo(zkmToString(""), zkmToString("") + s);

                                                    // Keeps everything after the device ID and marker;
                                                    // that remainder is then split into the viewer
                                                    // arguments.
                                                    String remainingArgs = s.substring((deviceId + zkmToString("")).length());

                                                    Trace.logInfo(zkmToString(""), zkmToString("") + remainingArgs);

                                                    // get args that started session
                                                    String[] args = remainingArgs.split(new String(new char[] {}));
                                                    // acknowledge the request

                                                    out.write((deviceId + zkmToString("")).getBytes());
                                                    // The acknowledgement is flushed before launchViewer
                                                    // runs, so the sender gets its reply before any
                                                    // viewer work begins.
                                                    out.flush();

                                                    // launchViewer hands the actual launch to another
                                                    // thread, so this worker moves on to closing the
                                                    // socket.
                                                    launchViewer(args);
                                                }
                                                else
                                                {
                                                    // A close request must be the whole message, equal
                                                    // ignoring case to deviceId plus another fixed
                                                    // string. Any other message is only logged.
                                                    if (s.equalsIgnoreCase(deviceId + zkmToString("")))
                                                    {
                                                        Trace.logInfo(zkmToString(""), zkmToString(""));
                                                        closeAllSessions();
                                                    }
                                                    else
                                                    {
                                                        Trace.logInfo(zkmToString(""), zkmToString(""));
                                                    }
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                // Any failure in reading, parsing or replying is
                                                // logged here, and the code still falls through to
                                                // close the socket.
                                                Trace.logError(zkmToString(""), e.getMessage(), e);
                                            }
                                            try
                                            {
                                                // The socket is closed after every request, handled
                                                // or not, and any error while closing is ignored.
                                                socket.close();
                                            }
                                            catch (IOException e)
                                            {
                                            }
                                        }

                                        // Returns a copy of str in which each char is XORed with
                                        // one of five constants, picked by the char's index modulo
                                        // 5.
                                        private String zkmToString(String str)
                                        {
                                            char[] chars = str.toCharArray();

                                            int len = chars.length;
                                            for (int idx = 0; idx < len; idx++)
                                            {
                                                char c = chars[idx];
                                                int k;
                                                // The key cycles every five characters. For example,
                                                // index 7 gives 7 % 5 = 2, so 0x56 is used.
                                                switch (idx % 5)
                                                {
                                                    case 0:
                                                        k = 0x3;
                                                        break;
                                                    case 1:
                                                        k = 0x4c;
                                                        break;
                                                    case 2:
                                                        k = 0x56;
                                                        break;
                                                    case 3:
                                                        k = 0x45;
                                                        break;
                                                    default:
                                                        k = 0x46;
                                                }
                                                c ^= k;
                                                chars[idx] = c;
                                            }
                                            return new String(chars);

                                        }
                                    });
                            // pass this new Socket over for processing, only when it comes from the expected host
                            if (socket.getInetAddress().getHostAddress().equalsIgnoreCase(zkmToString("")))
                            {
                                messageProcessorThread.start();
                            }
                            else
                            {
                                // Connections from any other host are dropped without reading.
                                socket.close();
                            }
                        }

                        // Reached only when the identity check fails, that is, after
                        // stopCommunicator or a newer communicator has taken the field.
                        serverSocket.close();
                    }
                    catch (Exception e)
                    {
                        // An exception from accept, from closing a rejected socket or from closing
                        // the server socket ends the loop; it is logged here.
                        Trace.logError(zkmToString(""), e.getMessage(), e);
                    }

                    // Clears the shared field when this loop ends, so isSessionManagerRunning
                    // reports false until a communicator is started again.
                    communicatorThread = null;
                }

                // Same per-character XOR scheme as the worker's helper, but with its own five
                // constants. Each nested class and the outer class use their own helper, so their
                // strings are transformed with different keys.
                private String zkmToString(String str)
                {
                    char[] chars = str.toCharArray();

                    int len = chars.length;
                    for (int idx = 0; idx < len; idx++)
                    {
                        char c = chars[idx];
                        int k;
                        switch (idx % 5)
                        {
                            case 0:
                                k = 0x31;
                                break;
                            case 1:
                                k = 0x27;
                                break;
                            case 2:
                                k = 0x67;
                                break;
                            case 3:
                                k = 0x10;
                                break;
                            default:
                                k = 0x12;
                        }
                        c ^= k;
                        chars[idx] = c;
                    }
                    return new String(chars);

                }
            });
        communicatorThread.start();
    }

    /**
     * Scans the arguments for any that start with a fixed prefix and treats the text after it as a
     * device ID. If a registered session already matches that ID, isThisDeviceIDSessionRunning
     * raises its window and no viewer is started. Otherwise videoViewer.launch is called with the
     * arguments and null on a new thread, so the calling worker is not held up.
     */
    private void launchViewer(final String[] args)
    {
        boolean launch = true;
        String prefix = zkmToString("");
        for (int argsIdx = 0; argsIdx < args.length; argsIdx++)
        {
            if (args[argsIdx].startsWith(prefix))
            {
                String testDevice = args[argsIdx].substring(prefix.length());

                // Passing true both tests for the session and brings it forward, so one call
                // covers both steps.
                if (isThisDeviceIDSessionRunning(testDevice, true))
                {
                    launch = false;
                    // The first device ID that has a running session stops the scan, and later
                    // prefixed arguments are not checked.
                    break;
                }
            }
        }

        if (launch)
        {
            new Thread(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo(zkmToString(""), zkmToString(""));
                        videoViewer.launch(args, null);
                    }

                    // Same XOR scheme again, with this class's own five constants.
                    private String zkmToString(String str)
                    {
                        char[] chars = str.toCharArray();

                        int len = chars.length;
                        for (int idx = 0; idx < len; idx++)
                        {
                            char c = chars[idx];
                            int k;
                            switch (idx % 5)
                            {
                                case 0:
                                    k = 0x55;
                                    break;
                                case 1:
                                    k = 0x70;
                                    break;
                                case 2:
                                    k = 0x11;
                                    break;
                                case 3:
                                    k = 0x3d;
                                    break;
                                default:
                                    k = 0x73;
                            }
                            c ^= k;
                            chars[idx] = c;
                        }
                        return new String(chars);

                    }
                }).start();
        }
    }

    /**
     * Reads the static field, so it reports whether any instance's communicator is running, not
     * only this one's.
     */
    public boolean isSessionManagerRunning()
    {
        return (communicatorThread != null);
    }

    /**
     * Clears the field before interrupting. The loop's identity check then fails at its next pass
     * even if the interrupt does not wake a blocked accept.
     */
    static public void stopCommunicator()
    {
        Thread tmp = communicatorThread;
        communicatorThread = null;
        if (tmp != null)
        {
            tmp.interrupt();
        }
    }

    /**
     * Use this method to have a session registered with the manager.
     * 
     * @param session
     *            An object, typically an ApplianceWindow.
     */
    public static void addSession(Object session)
    {
        // Vector appends without checking for duplicates, so adding the same object twice
        // registers it twice.
        sessions.add(session);
        Trace.logInfo(zkmToString(""), zkmToString("") + sessions.size());
    }

    /**
     * Use this method to have a session removed from the manager.
     */
    public static void removeSession(Object session)
    {
        // Vector.remove drops only the first element equal to session; if session is absent,
        // nothing changes.
        sessions.remove(session);
        Trace.logInfo(zkmToString(""), zkmToString("") + sessions.size());
    }

    /**
     * @return the number of sessions currently being displayed locally.
     */
    public static synchronized int getNumSessionsInProgress()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // Counts every registered object, whatever its type.
        return (sessions.size());
    }

    /**
     * @return true if this manager is aware of any active sessions, false
     *         otherwise.
     */
    public static boolean isAnySessionRunning()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // True for any registered object, including ones the lookups below ignore because they are
        // not ApplianceSession.
        return (sessions.size() > 0);
    }

    /**
     * @param target
     *            A string representing the DS Path that should have its
     *            ApplianceWindow brought to the top.
     */
    public static void bringSessionToForeground(String target)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + target);

        // Only ApplianceSession entries are considered. An entry with a non-empty device ID is
        // matched on that ID alone. Any other entry is matched on a key built from its DSPath: the
        // IP address, then the port number if it is non-zero or the RIP id if it is zero, then the
        // cascade channel, joined with no separator and compared ignoring case. For example, port
        // 5900 and channel 1 give the address followed by 59001. The first match is raised and the
        // method returns.
        for (int sessionsIdx = 0; sessionsIdx < sessions.size(); sessionsIdx++)
        {
            Object item = sessions.get(sessionsIdx);

            if (item instanceof ApplianceSession)
            {
                ApplianceSession session = (ApplianceSession) item;

                if (session.getDeviceID() != null && session.getDeviceID().length() > 0)
                {
                    if (session.getDeviceID().equalsIgnoreCase(target))
                    {
                        Trace.logInfo(zkmToString(""), zkmToString(""));

                        session.getApplianceWindow().bringWindowToTop();

                        // bring to top and leave
                        return;
                    }
                    // An entry with a device ID that does not match is skipped, and its DSPath key
                    // is never tried.
                    continue;
                }

                Trace.logInfo(zkmToString(""), zkmToString(""));

                DSPath sessionPath = session.dsPath;

                String dsPathUnique = null;
                if (sessionPath.getPortNumber() != 0)
                {
                    // A non-zero port decides the key: the port number is used and the RIP id is
                    // ignored.
                    dsPathUnique = sessionPath.getIPAddress() + sessionPath.getPortNumber() + sessionPath.getCascadeChannel();
                }
                else
                {
                    dsPathUnique = sessionPath.getIPAddress() + sessionPath.getRIPId() + sessionPath.getCascadeChannel();
                }
                Trace.logInfo(zkmToString(""), zkmToString("") + dsPathUnique);

                if (dsPathUnique.equalsIgnoreCase(target))
                {
                    Trace.logInfo(zkmToString(""), zkmToString(""));

                    session.getApplianceWindow().bringWindowToTop();

                    // bring to top and leave

                    break;
                }
            }
        }

    }

    /**
     * Uses the same matching rules and order as bringSessionToForeground. It returns true at the
     * first match, raising that window only when bringToFront is set. It returns false if nothing
     * matches or the list is empty.
     */
    public static boolean isThisDeviceIDSessionRunning(String deviceID, boolean bringToFront)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + deviceID + zkmToString("") + bringToFront);

        boolean rV = false;

        for (int sessionsIdx = 0; sessionsIdx < sessions.size(); sessionsIdx++)
        {
            Object item = sessions.get(sessionsIdx);

            if (item instanceof ApplianceSession)
            {
                ApplianceSession session = (ApplianceSession) item;

                if (session.getDeviceID() != null && session.getDeviceID().length() > 0)
                {
                    if (session.getDeviceID().equalsIgnoreCase(deviceID))
                    {
                        Trace.logInfo(zkmToString(""), zkmToString(""));
                        rV = true;
                        if (bringToFront)
                        {
                            Trace.logInfo(zkmToString(""), zkmToString(""));

                            session.getApplianceWindow().bringWindowToTop();

                            // bring to top and leave
                        }
                        break;
                    }
                    continue;
                }

                DSPath sessionPath = session.dsPath;

                String dsPathUnique = null;
                if (sessionPath.getPortNumber() != 0)
                {
                    dsPathUnique = sessionPath.getIPAddress() + sessionPath.getPortNumber() + sessionPath.getCascadeChannel();
                }
                else
                {
                    dsPathUnique = sessionPath.getIPAddress() + sessionPath.getRIPId() + sessionPath.getCascadeChannel();
                }
                Trace.logInfo(zkmToString(""), zkmToString("") + dsPathUnique);

                if (dsPathUnique.equalsIgnoreCase(deviceID))
                {
                    Trace.logInfo(zkmToString(""), zkmToString(""));
                    rV = true;
                    if (bringToFront)
                    {
                        Trace.logInfo(zkmToString(""), zkmToString(""));

                        session.getApplianceWindow().bringWindowToTop();

                        // bring to top and leave
                    }
                    break;
                }
            }
        }
        return rV;
    }

    /**
     * Uses the same matching as isThisDeviceIDSessionRunning, but returns the matched session's
     * window as a Frame. If that window is not a Frame, the cast throws before bringWindowToTop,
     * the exception is swallowed, and the method returns null, still without looking at later
     * sessions.
     */
    public static Frame getFrameForSession(String deviceID, boolean bringToFront)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + deviceID + zkmToString("") + bringToFront);

        Frame rV = null;
        for (int sessionsIdx = 0; sessionsIdx < sessions.size(); sessionsIdx++)
        {
            Object item = sessions.get(sessionsIdx);

            if (item instanceof ApplianceSession)
            {
                ApplianceSession session = (ApplianceSession) item;

                if (session.getDeviceID() != null && session.getDeviceID().length() > 0)
                {
                    if (session.getDeviceID().equalsIgnoreCase(deviceID))
                    {
                        try
                        {
                            rV = (Frame) session.getApplianceWindow();

                            if (bringToFront)
                            {
                                session.getApplianceWindow().bringWindowToTop();

                                // bring to top and leave
                            }
                        }
                        catch (Exception e)
                        {
                        }
                        break;
                    }
                    continue;
                }

                DSPath sessionPath = session.dsPath;

                String dsPathUnique = null;
                if (sessionPath.getPortNumber() != 0)
                {
                    dsPathUnique = sessionPath.getIPAddress() + sessionPath.getPortNumber() + sessionPath.getCascadeChannel();
                }
                else
                {
                    dsPathUnique = sessionPath.getIPAddress() + sessionPath.getRIPId() + sessionPath.getCascadeChannel();
                }

                if (dsPathUnique.equalsIgnoreCase(deviceID))
                {
                    try
                    {
                        rV = (Frame) session.getApplianceWindow();

                        if (bringToFront)
                        {

                            session.getApplianceWindow().bringWindowToTop();

                            // bring to top and leave
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    break;
                }
            }
        }
        return rV;
    }

    /**
     * Loads a class by a name from zkmToString through ClassLoading.forName, and returns false if
     * it cannot be found. A registered object counts only if it is an instance of that class. It
     * is then used as an InterfaceVmSession and matched by its device ID, ignoring case, with no
     * empty check. The first match is raised with toFront when bringToFront is set.
     */
    public static boolean isThisVMDeviceIDSessionRunning(String deviceID, boolean bringToFront)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + deviceID + zkmToString("") + bringToFront);

        boolean rV = false;

        Class vmSessionClass = null;

        try
        {
            vmSessionClass = ClassLoading.forName(zkmToString(""));
            Trace.logInfo(zkmToString(""), zkmToString("") + vmSessionClass.toString());
        }
        catch (ClassNotFoundException e)
        {
            Trace.logError(zkmToString(""), e.getMessage(), e);
            return false;
        }

        for (int sessionsIdx = 0; sessionsIdx < sessions.size(); sessionsIdx++)
        {
            Object item = sessions.get(sessionsIdx);
            // Logs every registered object, of any type, before testing its type.
            Trace.logInfo(zkmToString(""), zkmToString("") + item.toString());

            if (vmSessionClass.isInstance(item))
            {
                Trace.logInfo(zkmToString(""), zkmToString(""));

                InterfaceVmSession session = (InterfaceVmSession) item;

                if (session.getDeviceID().equalsIgnoreCase(deviceID))
                {
                    Trace.logInfo(zkmToString(""), zkmToString(""));
                    rV = true;
                    if (bringToFront)
                    {
                        Trace.logInfo(zkmToString(""), zkmToString(""));
                        session.toFront();
                    }
                    break;
                }
            }
        }
        return rV;
    }

    /**
     * Find the first active session which matches this DSPath.
     */
    public static ApplianceSession getSessionFromPath(DSPath sessionPath)
    {
        // Unlike the device ID lookups, this compares the toString forms of the two DSPath objects
        // exactly, case-sensitively. It returns the first ApplianceSession whose path text is
        // identical, or null after logging that none matched.
        ApplianceSession result = null;

        for (Enumeration e = sessions.elements(); e.hasMoreElements();)
        {
            Object item = e.nextElement();

            if (item instanceof ApplianceSession)
            {
                ApplianceSession session = (ApplianceSession) item;

                String itemPath = session.dsPath.toString();
                String testPath = sessionPath.toString();
                if (itemPath.compareTo(testPath) == 0)
                {
                    Trace.logInfo(zkmToString(""), zkmToString("") + sessionPath.toString());
                    result = session;

                    break; // leave on first that matches
                }
            }
        }

        if (result == null)
        {
            Trace.logInfo(zkmToString(""), zkmToString("") + sessionPath.toString());
        }

        return result;
    }

    /**
     * Closes every registered session, each on its own thread.
     */
    public static void closeAllSessions()
    {
        // Works on a snapshot of the list, so removals from the shared Vector while sessions are
        // closing do not disturb the loop.
        Trace.logInfo(zkmToString(""), zkmToString(""));

        Vector tmpSessions = new Vector();
        for (int sessionsIndex = 0; sessionsIndex < sessions.size(); sessionsIndex++)
        {
            Object item = sessions.get(sessionsIndex);
            Trace.logInfo(zkmToString(""), zkmToString("") + item.toString());
            tmpSessions.add(item);
        }
        Trace.logInfo(zkmToString(""), zkmToString("") + tmpSessions.size());

        Class vmSessionClass = null;
        Class urlDisplayClass = null;

        try
        {
            // Each class is looked up by a name from zkmToString. If a lookup fails, the error is
            // logged and that class stays null, which disables only its branch below.
            vmSessionClass = ClassLoading.forName(zkmToString(""));
            Trace.logInfo(zkmToString(""), zkmToString("") + vmSessionClass.toString());
        }
        catch (ClassNotFoundException e)
        {
            Trace.logError(zkmToString(""), e.getMessage(), e);
        }

        try
        {
            urlDisplayClass = ClassLoading.forName(zkmToString(""));
            Trace.logInfo(zkmToString(""), zkmToString("") + urlDisplayClass.toString());
        }
        catch (ClassNotFoundException e)
        {
            Trace.logError(zkmToString(""), e.getMessage(), e);
        }

        for (int sessionsIndex = 0; sessionsIndex < tmpSessions.size(); sessionsIndex++)
        {
            Object item = tmpSessions.get(sessionsIndex);

            Trace.logInfo(zkmToString(""), zkmToString("") + item.toString() + zkmToString("") + item.getClass().toString());

            // The VM session class is tested first, then ApplianceSession, then the URL display
            // class, and the first match decides how an object is closed. Objects that match none
            // of the three are left open.
            if (vmSessionClass != null && vmSessionClass.isInstance(item))
            {
                Trace.logInfo(zkmToString(""), zkmToString(""));

                final InterfaceVmSession vmSession = (InterfaceVmSession) item;

                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // Each close runs on its own thread, so closeAllSessions returns
                            // without waiting for any session to finish closing.
                            vmSession.terminate();
                        }
                    }).start();
            }
            else if (item instanceof ApplianceSession)
            {
                Trace.logInfo(zkmToString(""), zkmToString(""));

                final ApplianceSession session = (ApplianceSession) item;

                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // Closing is delegated to the session itself, with true as its
                            // argument.
                            session.close(true);
                        }
                    }).start();
            }
            else if (urlDisplayClass != null && urlDisplayClass.isInstance(item))
            {
                Trace.logInfo(zkmToString(""), zkmToString(""));

                // Objects of the URL display class are treated as AWT windows and disposed.
                final Window wnd = (Window) item;
                // close it on a separate thread

                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            wnd.dispose();
                        }

                    }).start();
            }
        }

    }


    /**
     * The outer class's copy of the per-character XOR helper, with its own five constants. The
     * static methods above use this one.
     */
    private static String zkmToString(String str)
    {
        char[] chars = str.toCharArray();

        int len = chars.length;
        for (int idx = 0; idx < len; idx++)
        {
            char c = chars[idx];
            int k;
            switch (idx % 5)
            {
                case 0:
                    k = 0xb;
                    break;
                case 1:
                    k = 0x48;
                    break;
                case 2:
                    k = 0x3c;
                    break;
                case 3:
                    k = 0x75;
                    break;
                default:
                    k = 0x5c;
            }
            c ^= k;
            chars[idx] = c;
        }
        return new String(chars);

    }

}

/*
 * Runs a loopback-only TCP listener that lets another local process ask this process to open a
 * viewer or close every open session, and keeps a shared registry of open session objects. The
 * constructor binds a random port, writes it to a file so a local client can find it, and then
 * starts the accept thread. Each accepted connection gets its own handler thread that reads one
 * message prefixed with the session ID and dispatches it. The static lookup and close methods walk
 * the same registry and match sessions by device ID or by a key built from their path.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceVmSession;
import com.valtarex.lib.util.ClassLoading;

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

/**
 * All state except the bound socket is static, so every instance and every static caller shares
 * one listener thread, one session ID and one registry.
 */
public class SessionManager
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    private static final String SESSION_RUNNING_LAUNCH_SESSION = "DSVIEW LAUNCH SESSION ";
    private static final String SESSION_RUNNING_SESSION_LAUNCHING = "DSVIEW SESSION LAUNCHING";
    private static final String SESSION_CLOSE_OPEN_SESSIONS = "CLOSE OPEN SESSIONS";
    /**
     * Acts as a run token: the accept loop keeps going only while this field still refers to the
     * loop's own thread, so clearing or replacing it ends the loop after its current accept.
     */
    private static volatile Thread m_thread = null;
    /**
     * Holds session objects of mixed types (appliance sessions, VM sessions loaded by name,
     * thumbnail windows); each Vector call is synchronized on its own, but a sequence of calls is
     * not.
     */
    private static final Vector m_vectorSessions = new Vector(1);
    /**
     * Every incoming message must start with this value, which the constructor sets from its
     * argument.
     */
    private static String m_szSessionID = "";
    private static String m_szPathTcpPortFile = "";
    private static File m_fileTcpPort;

    private ServerSocket m_socket = null;
    /**
     * Static copy of the bound socket so that stopCommunicator, which has no instance, can close
     * it and break a blocked accept.
     */
    private static volatile ServerSocket m_socketListening = null;

    /**
     * Does nothing more when a listener is already running for the same ID and file path (compared
     * case-insensitively); otherwise it binds, publishes the port, and starts a new listener.
     */
    public SessionManager(final String szSessionID, final String szPathTcpPortFile) 
    throws ExceptionRequestFailed
    {
        // Null or empty arguments are rejected before any shared state is touched.
        if((szSessionID == null) || (szSessionID.length() == 0) || (szPathTcpPortFile == null) || (szPathTcpPortFile.length() == 0))
            throw new ExceptionRequestFailed("szSessionID or szPathTcpPortFile not specified");
        
        // On this early return the new instance keeps a null socket and reuses the listener that
        // is already running.
        if((m_thread != null) && (szSessionID.equalsIgnoreCase(m_szSessionID)) && (szPathTcpPortFile.equalsIgnoreCase(m_szPathTcpPortFile)))
            return;
        m_szSessionID = szSessionID;
        m_szPathTcpPortFile = szPathTcpPortFile;

        // Ports are drawn at random until a bind succeeds; a bind failure (port in use or not
        // permitted) is swallowed and the next draw is tried.
        final Random random = new Random();
        m_socket = null;

        // keep trying random ports until one can be bound
        while (m_socket == null)
        {
            try
            {
                // nextInt(65535) yields 0 to 65534; a draw of 0 makes the system pick any free
                // port, and getLocalPort below reports the port actually bound.
                final int nextInt = random.nextInt(65535);
                m_socket = new ServerSocket(nextInt);
            }
            catch (IOException ex)
            {
            }
        }
        
        // deleteOnExit removes the port file when the JVM exits normally, so the file does not
        // outlive this process in that case.
        m_fileTcpPort = new File(m_szPathTcpPortFile);
        m_fileTcpPort.deleteOnExit();
        FileOutputStream fileStream = null;
        try
        {
            fileStream = new FileOutputStream(m_fileTcpPort);
            final DataOutputStream dataStream = new DataOutputStream(fileStream);
            int port = m_socket.getLocalPort();
            Trace.logInfo(TRACE_CONTEXT, "SessionManager saving listening port of " + port + " to " + m_szPathTcpPortFile);
            // writeInt stores the port as four big-endian bytes, for example port 3000 as 00 00 0B
            // B8, and a reader must use readInt or the same byte order.
            dataStream.writeInt(port);
            dataStream.flush();
            dataStream.close();
            
            final FileInputStream fileInputStream = new FileInputStream(m_fileTcpPort);
            final DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            port = dataInputStream.readInt();
            dataInputStream.close();
            int count = 0;
            count++;
        }
        catch (Exception ex2)
        {
            // On any failure while writing, the stream and the freshly bound socket are both
            // closed, so no listener is left whose port was never published, and the caller gets
            // ExceptionRequestFailed.
            if (fileStream != null)
            {
                try { fileStream.close(); } catch (IOException ex3) { }
            }
            try { m_socket.close(); } catch (IOException ex4) { }
            throw new ExceptionRequestFailed("FileNotFoundException thrown for TcpPortFile"); 
        }

        // The listener starts only after the port file exists, so a client that reads the file
        // finds a socket that is already bound.
        sessionRunningCommunicator();
    }
    
    /**
     * Starts the accept thread; it depends on m_socket being bound, which the constructor ensures
     * before calling it.
     */
    public void sessionRunningCommunicator()
    {
        // Published before the thread starts so stopCommunicator can close the socket even while
        // accept is blocking.
        m_socketListening = m_socket;
        m_thread = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    // The loop ends when stopCommunicator clears m_thread or a later start
                    // replaces it; closing the socket makes a blocked accept throw, which lands in
                    // the outer catch.
                    while (m_thread == Thread.currentThread())
                    {
                        // accept blocks until a client connects; each connection is handled on a
                        // separate thread so a slow client cannot hold up the next accept.
                        Socket socket = m_socket.accept();
                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) socket accepted, port=" + socket.getLocalPort());
                        Thread t = new Thread(new Runnable() {
                            public void run()
                            {
                                try
                                {
                                    // Reads wait at most one second; a client that connects but
                                    // sends nothing gets a timeout exception, which is logged, and
                                    // the socket is closed.
                                    socket.setSoTimeout(1000);
                                    // A single read of up to 2000 bytes is taken as the whole
                                    // message, so a command must arrive in one packet and fit in
                                    // that buffer.
                                    int recvLen = 2000;
                                    byte[] recv = new byte[recvLen];
        
                                    BufferedInputStream sin = new BufferedInputStream(socket.getInputStream());
                                    BufferedOutputStream sout = new BufferedOutputStream(socket.getOutputStream());
        
                                    recvLen = sin.read(recv);
                                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) socket read bytes=" + recvLen);
                                    // If the peer closes without sending, read returns -1 and this
                                    // constructor throws; the catch logs it and the socket is
                                    // still closed below.
                                    String szRecv = new String(recv, 0, recvLen);
        
                                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) szRecv=" + szRecv);
        
                                    // The launch prefix is matched case-sensitively. For example,
                                    // with session ID "abc", the message "abcDSVIEW LAUNCH SESSION
                                    // tdid=X" followed by a newline and "foo" yields the command
                                    // line "tdid=X", newline, "foo".
                                    if (szRecv.startsWith(m_szSessionID + SESSION_RUNNING_LAUNCH_SESSION))
                                    {
                                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) szRecv == SESSION_RUNNING_LAUNCH_SESSION + deviceID szRecv="
                                                                    + szRecv);
                                        String szCommandLine = szRecv.substring((m_szSessionID + SESSION_RUNNING_LAUNCH_SESSION).length());
                                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) szCommandLine=" + szCommandLine);
                                        // Splitting on the newline character (0x0A) turns that
                                        // example into the arguments "tdid=X" and "foo".
                                        String[] aszArgs = szCommandLine.split(new String(new char[] { (char)0x0A}));
        
                                        // The reply is sent and flushed before launchViewer runs,
                                        // so the client gets its acknowledgement even if the
                                        // launch takes time or fails.
                                        sout.write((m_szSessionID + SESSION_RUNNING_SESSION_LAUNCHING).getBytes());
                                        sout.flush();
        
                                        launchViewer(aszArgs);
                                    }
                                    else if (szRecv.equalsIgnoreCase(m_szSessionID + SESSION_CLOSE_OPEN_SESSIONS))
                                    {
                                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) closing all sessions");
                                        // Unlike the launch command, the close command is compared
                                        // case-insensitively and must equal the ID plus text
                                        // exactly, with no trailing bytes such as a newline.
                                        closeAllSessions();
                                    }
                                    else
                                    {
                                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.SessionRunningCommunicator) unknown szRecv");
                                    }
                                }
                                catch (Exception e1)
                                {
                                    Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
                                }
                                // Runs whether or not handling succeeded, so every accepted socket
                                // is closed by its handler.
                                try
                                {
                                    socket.close();
                                }
                                catch (IOException e2)
                                {
                                }
                            }
                        });
        
                        // only local connections are served
                        if (socket.getInetAddress().getHostAddress().equalsIgnoreCase("127.0.0.1"))
                            t.start();
                        else
                            socket.close();
                    }
                    // Reached only when the loop condition fails after an accept, that is, when
                    // the token changed while a connection was being handled.
                    m_socket.close();
                }
                catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }
                // Clears the token on every exit path, so isSessionManagerRunning reports false
                // once the loop has ended.
                m_thread = null;
            }
        });
        m_thread.start();
    }
    
    /**
     * Skips the launch when any "tdid=" argument names a device that already has an open session;
     * that session's window is brought to the front instead.
     */
    private void launchViewer(final String[] aszArgs)
    {
        boolean bMustLaunch = true;
        
        final String szDeviceID = "tdid=";
        for (int i = 0; i < aszArgs.length; i++)
        {
            // Only arguments starting with "tdid=" take part; for "tdid=ABC" the text "ABC" is
            // checked and matches a session whose device ID is "abc", because the comparison
            // ignores case.
            if (aszArgs[i].startsWith(szDeviceID)) 
            {
                if (isThisDeviceIDSessionRunning(aszArgs[i].substring(szDeviceID.length()), true)) 
                {
                    bMustLaunch = false;
                    // The first running match is enough to cancel the launch, so later "tdid="
                    // arguments are not checked.
                    break;
                }
            }
        }
        
        if (bMustLaunch) {
            // The viewer is started on its own thread so the connection handler can close its
            // socket without waiting for the viewer to come up.
            new Thread(new Runnable() {
                public void run()
                {
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager.launchViewer) starting a new video viewer session");
                    videoViewer.launch(aszArgs, null);
                }
            }).start();
        }
    }
    
    /**
     * Reports whether a listener thread token is set; it stays true from start until the loop
     * exits or stopCommunicator runs.
     */
    public boolean isSessionManagerRunning()
    {
        return m_thread != null;
    }
    
    /**
     * The token is cleared before the thread is interrupted and the socket closed, so when accept
     * throws, the loop does not pick up another connection.
     */
    public static void stopCommunicator()
    {
        final Thread thread = m_thread;
        m_thread = null;
        if (thread != null) thread.interrupt(); 
        final ServerSocket socket = m_socketListening;
        if (socket != null)
        {
            try { socket.close(); } catch (IOException ex) { }
        }
    }

    /**
     * Registers an open session object of any type; the same object added twice appears twice and
     * raises the count by two.
     */
    public static void addSession(final Object sessionObject)
    {
        m_vectorSessions.add(sessionObject);
        Trace.logInfo(TRACE_CONTEXT, "SessionManager added session to m_vectorSessions m_vectorSessions.size=" + m_vectorSessions.size());
    }
    
    /**
     * Removes only the first occurrence that is equal to the argument; an object that is not
     * registered is ignored.
     */
    public static void removeSession(final Object sessionObject)
    {
        m_vectorSessions.remove(sessionObject);
        Trace.logInfo(TRACE_CONTEXT, "SessionManager just removed session from m_vectorSessions m_vectorSessions.size=" + m_vectorSessions.size());
    }

    /**
     * Counts every registered object, including thumbnail windows and VM sessions, not just
     * appliance sessions.
     */
    public synchronized static int getNumSessionsInProgress()
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.getNumSessionsInProgress)");
        return m_vectorSessions.size();
    }

    public static boolean isAnySessionRunning()
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isAnySessionRunning)");
        return m_vectorSessions.size() > 0;
    }
    
    /**
     * Brings the first appliance session that matches the device ID to the front and stops; when
     * nothing matches it only logs.
     */
    public static void bringSessionToForeground(final String szDeviceID)
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.bringSessionToForeground) szDeviceID=" + szDeviceID);
        for (int i = 0; i < m_vectorSessions.size(); i++)
        {
            final Object sessionObject = m_vectorSessions.get(i);
            if (sessionObject instanceof ApplianceSession)
            {
                final ApplianceSession session = (ApplianceSession) sessionObject;
                String szSessionDeviceID;
                // A session with a non-empty device ID is matched on that ID alone, ignoring case;
                // only sessions without one fall back to the key built from their path.
                if ((session.getDeviceID() != null) && (session.getDeviceID().length() > 0))
                {
                    if (session.getDeviceID().equalsIgnoreCase(szDeviceID)) 
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.bringSessionToForeground) session found, calling bringWindowToTop");
                        session.getApplianceWindow().bringWindowToTop();
                        return;
                    }
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager.bringSessionToForeground) getDeviceID null or zero length");
                    final DSPath path = session.m_dsPath;
                    // The fallback key joins address, port and cascade channel with no separator,
                    // or uses the RIP id in place of the port when the port is 0; an address
                    // string with port 3000 and channel 2 becomes that string followed by "30002".
                    if (path.getPortNumber() != 0)
                        szSessionDeviceID = path.getIPAddress() + path.getPortNumber() + path.getCascadeChannel();
                    else
                        szSessionDeviceID = path.getIPAddress() + path.getRIPId() + path.getCascadeChannel();
                    
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager.bringSessionToForeground) szUniqueID=" + szSessionDeviceID);
                    if (szSessionDeviceID.equalsIgnoreCase(szDeviceID))
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.bringSessionToForeground) session found, calling bringWindowToTop");
                        session.getApplianceWindow().bringWindowToTop();
                        return;
                    }
                }
            }
        }
        return;
    }

    /**
     * Uses the same matching rule as bringSessionToForeground, but it also reports whether a match
     * exists and brings it to the front only when asked.
     */
    public static boolean isThisDeviceIDSessionRunning(final String szDeviceID, final boolean bBringToForeground)
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisDeviceIDSessionRunning) szDeviceID=" + szDeviceID + " bBringToFront=" + bBringToForeground);
        boolean bFound = false;
        // Iterating over a toArray snapshot means sessions added or removed while the loop runs
        // cannot shift its indices.
        final Object[] aSessions = m_vectorSessions.toArray();
        for (int i = 0; i < aSessions.length; i++)
        {
            final Object sessionObject = aSessions[i];
            if (sessionObject instanceof ApplianceSession)
            {
                final ApplianceSession session = (ApplianceSession) sessionObject;
                String szSessionDeviceID;
                if ((session.getDeviceID() != null) && (session.getDeviceID().length() > 0))
                {
                    if (session.getDeviceID().equalsIgnoreCase(szDeviceID)) 
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisDeviceIDSessionRunning) found szDeviceID");
                        bFound = true;
                        if (bBringToForeground)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisDeviceIDSessionRunning) found szDeviceID, calling bringWindowToTop");
                            session.getApplianceWindow().bringWindowToTop();
                        }
                        return bFound;
                    }
                }
                else
                {
                    final DSPath path = session.m_dsPath;
                    if(path.getPortNumber() != 0)
                        szSessionDeviceID = path.getIPAddress() + path.getPortNumber() + path.getCascadeChannel();
                    else
                        szSessionDeviceID = path.getIPAddress() + path.getRIPId() + path.getCascadeChannel();
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisDeviceIDSessionRunning) szUniqueID=" + szSessionDeviceID);
                    if(szSessionDeviceID.equalsIgnoreCase(szDeviceID))
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisDeviceIDSessionRunning) szUniqueID=szDeviceID");
                        bFound = true;
                        if (bBringToForeground)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisDeviceIDSessionRunning) szUniqueID=szDeviceID, calling bringWindowToTop");
                            session.getApplianceWindow().bringWindowToTop();
                        }
                        return bFound;
                    }
                }
            }
        }
        return bFound;
    }
    
    /**
     * Returns the matching session's window as a Frame, or null when nothing matches; the matching
     * rule is the same as in isThisDeviceIDSessionRunning.
     */
    public static Frame getFrameForSession(final String szDeviceID, final boolean bBringToForeground)
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.getFrameForSession) szDeviceID=" + szDeviceID + " bBringToFront=" + bBringToForeground);
        Frame frame = null;
        for (int i = 0; i < m_vectorSessions.size(); i++)
        {
            final Object sessionObject = m_vectorSessions.get(i);
            if (sessionObject instanceof ApplianceSession)
            {
                final ApplianceSession session = (ApplianceSession) sessionObject;
                String szSessionDeviceID;
                if ((session.getDeviceID() != null) && (session.getDeviceID().length() > 0))
                {
                    if (session.getDeviceID().equalsIgnoreCase(szDeviceID)) 
                    {
                        try
                        {
                            // If the window is not a Frame, the cast throws and the catch returns
                            // null; if only bringing it to the front throws, the Frame already
                            // assigned is returned.
                            frame = (Frame) session.getApplianceWindow();
                            if (bBringToForeground)
                                session.getApplianceWindow().bringWindowToTop();
                            return frame;
                        }
                        catch (Exception ex) { return frame; }
                    }
                }
                else
                {
                    final DSPath path = session.m_dsPath;
                    if (path.getPortNumber() != 0)
                        szSessionDeviceID = path.getIPAddress() + path.getPortNumber() + path.getCascadeChannel();
                    else
                        szSessionDeviceID = path.getIPAddress() + path.getRIPId() + path.getCascadeChannel();
                    if (szSessionDeviceID.equalsIgnoreCase(szDeviceID))
                    {
                        try
                        {
                            frame = (Frame) session.getApplianceWindow();
                            if (bBringToForeground)
                                session.getApplianceWindow().bringWindowToTop();
                            return frame;
                        }
                        catch (Exception ex) { return frame; }
                    }
                }
            }
        }
        return frame;
    }

    /**
     * Checks VM sessions, whose class is loaded by name at call time, so this class needs no
     * compile-time reference to it.
     */
    public static boolean isThisVMDeviceIDSessionRunning(final String szDeviceID, final boolean bBringToForeground)
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisVMDeviceIDSessionRunning) szDeviceID=" + szDeviceID + " bBringToFront="
                                    + bBringToForeground);
        class ClassVM
        {
            private Class classVM;

            protected ClassVM() throws ClassNotFoundException
            {
                classVM = ClassLoading.forName("com.valtarex.vm.ApplianceSession");
                Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisVMDeviceIDSessionRunning) classVM=" + classVM.toString());
            }
        }
        final ClassVM sessionClasses;
        try
        {
            // When the VM session class cannot be loaded, no VM session can be registered as such,
            // so the method logs and returns false.
            sessionClasses = new ClassVM();
        }
        catch (ClassNotFoundException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            return false;
        }

        boolean bFound = false;
        for (int i = 0; i < m_vectorSessions.size(); i++)
        {
            final Object sessionObject = m_vectorSessions.get(i);
            Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisVMDeviceIDSessionRunning) object=" + sessionObject.toString());
            // isInstance against the loaded class picks out VM sessions; a match is then handled
            // through InterfaceVmSession and compared by device ID, ignoring case.
            if (sessionClasses.classVM.isInstance(sessionObject))
            {
                Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisVMDeviceIDSessionRunning) object is instance of class object");
                final InterfaceVmSession session = (InterfaceVmSession) sessionObject;
                {
                    if (session.getDeviceID().equalsIgnoreCase(szDeviceID))
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisVMDeviceIDSessionRunning) getDeviceID == szDeviceID");
                        bFound = true;
                        if (bBringToForeground)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(SessionManager.isThisVMDeviceIDSessionRunning) getDeviceID == szDeviceID, bringing to front");
                            session.toFront();
                        }
                        return bFound;
                    }
                }
            }
        }
        return bFound;
    }
    
    /**
     * Finds an appliance session whose path text equals the given path's text exactly, compared
     * case-sensitively through compareTo, and returns the first one or null.
     */
    public static ApplianceSession getSessionFromPath(final DSPath dsPath)
    {
        final Enumeration enumeration = m_vectorSessions.elements();
        while (enumeration.hasMoreElements())
        {
            final Object sessionObject = enumeration.nextElement();
            if (sessionObject instanceof ApplianceSession)
            {
                final ApplianceSession session = (ApplianceSession) sessionObject;
                if (session.m_dsPath.toString().compareTo(dsPath.toString()) == 0)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager getSessionFromPath) Session already running for path: " + dsPath.toString());
                    return session;
                }
            }
        }
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager getSessionFromPath) No session already running for path: " + dsPath.toString());
        return null;
    }

    /**
     * Closes every registered session, using a different close action for each of the three
     * recognized kinds; objects of any other kind are left open.
     */
    public static void closeAllSessions()
    {
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions)");
        // The loop works on a copy taken from a snapshot, so sessions that leave the registry
        // while being closed do not change which objects it visits.
        Vector vectorSessionsCopy = new Vector();
        final Object[] aSessions = m_vectorSessions.toArray();
        for (int i = 0; i < aSessions.length; i++)
        {
            final Object sessionObject = aSessions[i];
            Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) adding object to vectorSessionsCopy object=" + sessionObject.toString());
            vectorSessionsCopy.add(sessionObject);
        }
        Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) vectorSessionsCopy.size=" + vectorSessionsCopy.size());

        // Both classes are loaded by name, and a failure only logs and leaves that field null, so
        // the matching branch below is skipped instead of the whole method failing.
        class ClassesVM
        {
            private Class classVM = null;
            private Class classFrameThumbnail = null;

            ClassesVM()
            {
                try
                {
                    classVM = ClassLoading.forName("com.valtarex.vm.ApplianceSession");
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) classVM=" + classVM.toString());
                }
                catch (ClassNotFoundException ex) {
                    Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                }
                
                try {
                    classFrameThumbnail = ClassLoading.forName("com.valtarex.video.JFrameThumbnail");
                    Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) classFrameThumbnail=" + classFrameThumbnail.toString());
                }
                catch (ClassNotFoundException ex) {
                    Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                }
            }
        }

        final ClassesVM sessionClasses = new ClassesVM();
        int i;
        for (i = 0; i < vectorSessionsCopy.size(); i++)
        {
            final Object sessionObject = vectorSessionsCopy.get(i);
            
            Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) object=" + sessionObject.toString() + " class=" + sessionObject.getClass().toString());

            // Objects are tested against the VM class first, then ApplianceSession, then the
            // thumbnail window class, so an object that fits more than one gets only the first
            // matching close action.
            if ((sessionClasses.classVM != null) && (sessionClasses.classVM.isInstance(sessionObject))) {
                Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) object isInstance(objectClassVM), calling terminate");
                final InterfaceVmSession session = (InterfaceVmSession) sessionObject;
                // Each close runs on its own thread, so the loop starts every shutdown without
                // waiting for any of them to finish.
                new Thread(new Runnable() {
                    public void run()
                    {
                        // The stopped event is logged before terminate, so it is recorded while
                        // the session is still running.
                        session.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
                        session.terminate();
                    }
                }).start();
             }
            else if (sessionObject instanceof ApplianceSession)
            {
                Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) object instanceof(ApplianceSession), calling terminateSession");
                final ApplianceSession applianceSession = (ApplianceSession) sessionObject;
            
                new Thread(new Runnable() {
                    public void run()
                    {
                        applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
                        applianceSession.terminateSession();
                    }
                }).start();
            }
            else if ((sessionClasses.classFrameThumbnail != null) && (sessionClasses.classFrameThumbnail.isInstance(sessionObject)))
            {
                Trace.logInfo(TRACE_CONTEXT, "(SessionManager closeAllSessions) object isInstance(objectClassFrameThumbnail), dispatching WindowEvent");
                final Window window = (Window) sessionObject;
                new Thread(new Runnable() {
                    public void run()
                    {
                        // Sends the same WINDOW_CLOSING event that a user click on the close
                        // button would send; what then happens depends on the window's close
                        // operation and listeners.
                        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                    }
                }).start();
            }
        }
    }
}

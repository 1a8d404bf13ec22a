package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.SwingUtilities;

/**
 * This class is responsible for keeping track of data communication access to the native code for
 * this operating system only.
 */
public class MacOSXLibrary extends NativeValtarexLibrary
{
    /**
     * called on routines to register and unregister the native key event listener callback
     * mechanism.
     */
    native public static void registerKeyEventHandler(Component peer, InterfaceNativeKeyEventListener keyEventHandler);

    /**
     * The long overloads take the window ID from getPeerWindowID. The Component overloads are used
     * when no ID above zero is found.
     */
    native public static boolean registerKeyEventHandler(long peerComponent, InterfaceNativeKeyEventListener keyEventHandler);

    native public static void unregisterKeyEventHandler(Component peer, InterfaceNativeKeyEventListener keyEventHandler);

    native public static void unregisterKeyEventHandler(long peerComponent, InterfaceNativeKeyEventListener keyEventHandler);

    /**
     * called to set the native system UI mode (full screen mode and capturing of all events).
     */
    native public static void SystemUIMode(boolean fullScreenMode, boolean captureAllEvents);

    /**
     * called to activate the application and to make it frontmost
     */
    native public static void setApplicationToFront();

    /**
     * called to retrieve the modifier states (ALT, SHIFT, CRTL, META, etc..)
     */
    native public static int getModifierState();

    /**
     * called to enable and disable the key press and key release events to be received by the
     * main menu bar. This is just done for Mac OS X (Common Commands, etc..)
     */
    native public static void KeyboardPassThru(Component peerInstance, boolean passThru);

    native public static void KeyboardPassThru(long peerInstance, boolean passThru);

    /**
     * The native jar is found by a substring match on file names in the directory that holds this
     * class's jar. Both libraries are copied into NativeFileLocation.
     */
    private String NativeJarFile = "avctvideoviewer-macosx.jar";
    private String VideoNativeFile = "libavctMacOSX.jnilib";
    private String VirtualMediaNativeFile = "libavmMacOSX.jnilib";

    private String NativeFileLocation = "/Library/Java/Extensions/";

    /**
     * This flag is shared by all instances, so extraction and loading run until one construction
     * succeeds. A failed load leaves it false, and the next construction tries again.
     */
    protected static boolean m_bIsLibraryLoaded = false;
    protected NativeKeyTranslator m_ktKeyTranslator;

    /**
     * Copies the stream byte by byte into srFile, creating or overwriting it. Both streams are
     * closed on exit, including the caller's stream, which closing the buffered wrapper also
     * closes.
     */
    public static void copyfile(InputStream isInputStream, String srFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(isInputStream);
            FileOutputStream f = new FileOutputStream(srFile);
            out = new BufferedOutputStream(f);
            int c;
            while ((c = in.read()) != -1)
                out.write(c);
        }
        finally
        {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * public constructor method.
     */
    public MacOSXLibrary()
    {
        Trace.logInfo("MacOSX Library", "m_bIsLibraryLoaded=" + m_bIsLibraryLoaded);
        if (m_bIsLibraryLoaded == false)
        {
            try
            {
                // Resolves the jar this class was loaded from. If the class did not come from a
                // jar, the cast throws and the catch below skips extraction, but loading is still
                // attempted.
                URLConnection connection = this.getClass().getResource("/com/valtarex/video/MacOSXLibrary.class").openConnection();
                JarFile jar = ((JarURLConnection) connection).getJarFile();
                String jarfilename = jar.getName();
                // Keeps the part before the last separator, so /a/b/viewer.jar gives /a/b. The
                // native jar must sit in that same directory.
                String filedir = jarfilename.substring(0, jarfilename.lastIndexOf(File.separatorChar));
                Trace.logInfo("MacOSX Library", "filedir=" + filedir);
                File jarDir = new File(filedir);
                File[] files = jarDir.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    String mynativejarfile = files[i].getName();

                    // Matches any file name that contains NativeJarFile, such as a prefixed copy.
                    // Only the first match is used, because of the break below.
                    if (mynativejarfile.lastIndexOf(NativeJarFile) >= 0)
                    {
                        Trace.logInfo("MacOSX Library", "Native Lib Jar=" + filedir + File.separatorChar + mynativejarfile);

                        try (JarFile nativejar = new JarFile(filedir + File.separatorChar + mynativejarfile))
                        {
                        File BinFile = new File(NativeFileLocation + VideoNativeFile);
                        ZipEntry nativefile = null;
                        nativefile = nativejar.getEntry(this.VideoNativeFile);
                        InputStream natives = null;
                        // Copies only when the installed file is missing or older than the jar
                        // entry, so an unchanged library is not rewritten on every start.
                        if (!BinFile.exists() || BinFile.lastModified() < nativefile.getTime())
                        {
                            natives = nativejar.getInputStream(nativefile);
                            copyfile(natives, NativeFileLocation + VideoNativeFile);
                            natives.close();
                        }

                        BinFile = new File(NativeFileLocation + VirtualMediaNativeFile);
                        nativefile = nativejar.getEntry(this.VirtualMediaNativeFile);
                        natives = null;
                        if (!BinFile.exists() || BinFile.lastModified() < nativefile.getTime())
                        {
                            natives = nativejar.getInputStream(nativefile);
                            copyfile(natives, NativeFileLocation + VirtualMediaNativeFile);
                            natives.close();
                        }
                        }
                        break;
                    }
                }
            }
            catch (Exception exWarn)
            {
                // An extraction failure is only logged. Loading still goes ahead with whatever
                // library the search path already provides.
                Trace.logError("MacOSX Library", " MacOSX shared library has failed to be moved error=" + exWarn.getMessage());
            }

            try
            {
                try
                {
                    Trace.logInfo("MacOSX Library", "Just before System.loadLibrary(jawt)");
                    // A failure to load jawt is logged and does not stop the load of avctMacOSX.
                    System.loadLibrary("jawt");
                }
                catch (UnsatisfiedLinkError e)
                {
                    Trace.logError("MacOSX Library", "System.loadLibrary(jawt) UnsatisfiedLinkError Error Message=" + e.getMessage());
                }
                catch (Exception exc)
                {
                    Trace.logError("MacOSX Library", "System.loadLibrary(jawt) Exception Error Message=" + exc.getMessage());
                }

                Trace.logInfo("MacOSX Library", "Just before System.loadLibrary(avctMacOSX)");
                // Only a successful load sets the flag; both failure branches leave it false.
                System.loadLibrary("avctMacOSX");
                m_bIsLibraryLoaded = true;
                Trace.logInfo("MacOSX Library", " MacOSX shared library has been loaded.");
            }
            catch (UnsatisfiedLinkError e)
            {
                Trace.logError("MacOSX Library", "System.loadLibrary(avctMacOSX) UnsatisfiedLinkError Error Message=" + e.getMessage());
                m_bIsLibraryLoaded = false;
            }
            catch (Exception exc)
            {
                Trace.logError("MacOSX Library", "System.loadLibrary(avctMacOSX) Exception Error Message=" + exc.getMessage());
                m_bIsLibraryLoaded = false;
            }
        }
        // Created even when loading failed, so getKeyTranslatorImpl never returns null after
        // construction.
        m_ktKeyTranslator = new MacOSXKeyTranslator();
    }

    // hash table to keep track of each listener with the correct queue instance for the listener.
    protected static Hashtable m_hListenerList = new Hashtable();

    /**
     * This method will activate the application
     */
    public void setNativeApplicationToFront()
    {
        Trace.logInfo("setNativeActivateApplication", " setNativeApplicationToFront ");
        try
        {
            setApplicationToFront();
        }
        catch (Exception exc)
        {
            Trace.logInfo("NativeValtarexLibrary", "Exception:" + exc.getMessage());
        }
    }

    /**
     * This method will retrieve the native modifier state
     */
    public int getNativeModifierState()
    {
        Trace.logInfo("setNativeActivateApplication", " getModifierState ");
        // Stays 0 when the native call throws an Exception.
        int nModiferCode = 0;
        try
        {
            nModiferCode = getModifierState();
        }
        catch (Exception exc)
        {
            Trace.logInfo("NativeValtarexLibrary", "Exception:" + exc.getMessage());
        }
        return nModiferCode;
    }

    /**
     * This method will register a native key event listener and start listening for native key
     * events.
     */
    @Override
    public void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component peerComponent)
    {
        Trace.logInfo("KeyEventQueue", " register native key event listener.");

        final KeyEventQueue queue;

        queue = new KeyEventQueue(MacOSXLibrary.getInstance(), listener);

        queue.startProcessorThread();

        // The queue is stored before native registration so that unregister, stopKeyListener and
        // startKeyListener can find it. Registering the same listener again replaces the stored
        // queue.
        m_hListenerList.put(listener, queue);

        final long winID = getPeerWindowID(peerComponent);

        Trace.logInfo("NativeValtarexLibrary", "MacOSX XAWT Peer window ID: " + winID);

        // Create a thread, which will handle this callback.
        new Thread("AvctKeyEventThread")
        {
            @Override
            public void run()
            {
                // The native registration runs on this thread, so the method returns without
                // waiting for it.
                // Uses the Component overload when no window ID above zero exists.
                if (winID > 0)
                {
                    if (!MacOSXLibrary.registerKeyEventHandler(winID, queue))
                    {
                        Trace.logError("NativeValtarexLibrary", "Native key event handler registration failed for window ID: " + winID);
                    }
                }
                else
                {
                    MacOSXLibrary.registerKeyEventHandler(peerComponent, queue);
                }
            }
        }.start();
    }

    /**
     * Returns the X11 content window ID of the component's window. It returns -1 when the peer is
     * not an X11ComponentPeer, when that class is absent, or when the reflective call fails.
     * Callers treat only values above zero as an ID.
     */
    long getPeerWindowID(Component peerComponent)
    {
        long wid = -1;
        Object peer = null;
        Window w = null;
        if (peerComponent instanceof Window)
        {
            w = (Window) peerComponent;
        }
        else
        {
            // For a component that is not a window, the enclosing window is used.
            w = SwingUtilities.getWindowAncestor(peerComponent);
        }
        peer = null;	// JDK 17 gives no access to the window peer: no window ID

        Class<?> x11peer = null;
        try
        {
            // Looked up by name and called reflectively because this internal class is absent on
            // some runtimes. A missing class leaves the result at -1.
            x11peer = Class.forName("sun.awt.X11ComponentPeer");
            if (x11peer != null)
            {
                if (x11peer.isInstance(peer))
                {
                    try
                    {
                        wid = (Long) (x11peer.getMethod("getContentWindow").invoke(peer));
                    }
                    catch (NoSuchMethodException ex)
                    {
                        Trace.logError(MacOSXLibrary.class.getSimpleName(), ex.getMessage(), ex);
                    }
                    catch (IllegalAccessException ex)
                    {
                        Trace.logError(MacOSXLibrary.class.getSimpleName(), ex.getMessage(), ex);
                    }
                    catch (InvocationTargetException ex)
                    {
                        Trace.logError(MacOSXLibrary.class.getSimpleName(), ex.getMessage(), ex);
                    }
                }
                else
                {
                    Trace.logInfo("NativeValtarexLibrary", " Peer component is not an instance of a X11ComponentPeer");
                }
            }
            else
            {
                Trace.logInfo("NativeValtarexLibrary", " Peer component is not an instance of a X11ComponentPeer");
            }
        }
        catch (ClassNotFoundException ex)
        {
            Trace.logInfo("NativeValtarexLibrary", "Did not find Java 1.5 X11 peer component class.");
        }

        Trace.logInfo("NativeValtarexLibrary", "MacOSX XAWT Peer window ID: " + wid);
        return wid;
    }

    /**
     * This method will unregister a native key event listener and stop receiving native key
     * events.
     */
    @Override
    public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component peerComponent)
    {
        Trace.logInfo("KeyEventQueue", " unregister native key event listener for peer component: " + peerComponent);

        // A listener that was never registered is ignored.
        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);

        if (queue != null)
        {
            long winID = getPeerWindowID(peerComponent);
            // Uses the Component overload when no window ID above zero exists.
            if (winID > 0)
            {
                unregisterKeyEventHandler(winID, queue);
            }
            else
            {
                unregisterKeyEventHandler(peerComponent, queue);
            }
            // The native handler is removed before the queue thread stops and the entry is
            // dropped.
            queue.stopProcessorThread();
            m_hListenerList.remove(listener);
        }
    }

    /**
     * This method will pass to or pull back native key events from the native container.
     */
    @Override
    public void setNativeKeyboardPassThru(boolean bPassThru, Component peerInstance)
    {
        Trace.logInfo("setNativeKeyboardPassThru", " set native Keyboard passthru to:" + bPassThru + " Peer Component: "
                + peerInstance);
        long winID = getPeerWindowID(peerInstance);
        final boolean passthruFlag = bPassThru;
        try
        {
            // Same fallback as unregister: the Component overload is used when no window ID above
            // zero exists.
            if (winID > 0)
            {
                KeyboardPassThru(winID, passthruFlag);
            }
            else
            {
                KeyboardPassThru(peerInstance, passthruFlag);
            }
        }
        catch (Exception exc)
        {
            Trace.logInfo("NativeValtarexLibrary", "Exception:" + exc.getMessage());
        }
    }

    /**
     * This method will set the native system UI mode.
     */
    public void setNativeSystemUIMode(boolean bFullScreenMode, boolean bKeyboardPassThru)
    {
        Trace.logInfo("setNativeKeyboardPassThru", " setNativeSystemUIMode bFullScreenMode: " + bFullScreenMode
                + " bKeyboardPassThru: " + bKeyboardPassThru);
        try
        {
            SystemUIMode(bFullScreenMode, bKeyboardPassThru);
        }
        catch (Exception exc)
        {
            Trace.logInfo("NativeValtarexLibrary", "Exception:" + exc.getMessage());
        }
    }

    /**
     * the current KeyEventQueue thread is suspended. This method call will block the current
     * thread until key events are cleared from the message queue and the KeyEventQueue thread is
     * paused.
     */
    static public void stopKeyListener(InterfaceNativeKeyEventListener listener)
    {
        // Does nothing for a listener that is not registered.
        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null)
        {
            queue.pauseThreadAndClearQueue();
        }
    }

    /**
     * the current KeyEventQueue thread is resumed latest key events are added to the message
     * queue.
     */
    static public void startKeyListener(InterfaceNativeKeyEventListener listener)
    {
        // Does nothing for a listener that is not registered.
        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null)
        {
            queue.restartThread();
        }
    }

    /**
     * this method returns false if a shared library was not loaded successfully and true if a
     * shared library was loaded successfully.
     */
    static public boolean isLibraryLoaded()
    {
        // Reads the same static flag as isLibraryLoadedImpl, but needs no instance.
        return m_bIsLibraryLoaded;
    }

    @Override
    public boolean isLibraryLoadedImpl()
    {
        Trace.logInfo("setNativeKeyboardPassThru", "MacOSXLibrary isLibraryLoadedImpl()=" + m_bIsLibraryLoaded);
        return m_bIsLibraryLoaded;
    }

    /**
     * trace logging is not configurable for this native implementation; this method does nothing.
     */
    @Override
    public void setEnableLoggingImpl(boolean bEnabled)
    {
    }

    /**
     * retrieves the key translator object for this operating system implementation. Returns a
     * reference to an instance of a MacOSXKeyTranslator object.
     */
    @Override
    public NativeKeyTranslator getKeyTranslatorImpl()
    {
        return m_ktKeyTranslator;
    }
}

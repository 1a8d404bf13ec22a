package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Window;
import java.awt.peer.WindowPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * This is the implementation of the NativeLibrary for the Solaris platform.
 */
public class 	SolarisLibrary extends NativeValtarexLibrary
{
	/**
	 * The key translator for Solaris keyboards.
	 */
	protected NativeKeyTranslator keyTranslator;
	
	/**
	 * This keeps the queue for a Listener so we can stop using it when we are not 
	 */
	protected static Hashtable queueByListener = new Hashtable();
	
	/**
	 * This static boolean is so we load the library once, and only once.  (This is based upon the Classloader being the same of course)
	 */
	protected static boolean libraryLoaded = false;
	
	/**
	 * Loads the native library if that has not been done yet and creates the key translator.
	 */
	public SolarisLibrary()
	{
		if(!libraryLoaded)
		{
			try
			{
				Trace.logInfo(unscramble(""),unscramble("") + System.getProperty(unscramble("")));
				try
				{
					System.loadLibrary(unscramble(""));
				}
				catch(UnsatisfiedLinkError ule)
				{
					//we don't care if this happens.
				}
				System.loadLibrary(unscramble(""));
				libraryLoaded = true;
				Trace.logInfo(unscramble(""),unscramble(""));
			}
			catch(UnsatisfiedLinkError ule)
			{
				Trace.logError(unscramble(""),unscramble("")  + ule.getMessage(),ule);
				libraryLoaded = false;
			}
		}

		keyTranslator = new SolarisKeyTranslator();
	}


	
	/**
	 * Registers the native handler that catches the X key events for a component.
	 * @param component - the component to register the handler for
	 * @param listener - the listener that handles the events
	 */
	public native static void registerKeyEventHandler(Component component, InterfaceNativeKeyEventListener listener);

	/**
	 * Registers the native handler that catches the X key events for a native window ID.
	 * @param windowID - the native ID of the window
	 * @param listener - the listener that handles the events
	 * @return the result reported by the native code
	 */
	public native static boolean registerKeyEventHandler(long windowID, InterfaceNativeKeyEventListener listener);
	
	/**
	 * Unregisters the native handler for a component.
	 */
	public native static void unregisterKeyEventHandler(Component component, InterfaceNativeKeyEventListener listener);
	
	/**
	 * Unregisters the native handler for a native window ID.
	 * @param windowID - the native ID of the window
	 * @param listener - the listener that was registered before
	 */
	public native static void unregisterKeyEventHandler(long windowID, InterfaceNativeKeyEventListener listener);
	
	/**
	 * Switches the passing of keys back to the base window for a component.
	 * @param component - the component whose window is affected
	 * @param disablePassThru - the pass-through setting handed to the native code
	 */
	public native static void KeyboardPassThru(Component component, boolean disablePassThru);

	/**
	 * Switches the passing of keys back to the base window for a native window ID.
	 * @param windowID - the native ID of the window
	 * @param disablePassThru - the pass-through setting handed to the native code
	 */
	public native static void KeyboardPassThru(long windowID, boolean disablePassThru);

	/**
	 * This is where you actually register your listener.
	 * @param listener - this listener which will do the handling of the events.
	 * @param component - the Java component which this will be registered for.
	 */
	public void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component)
	{
		/*
		 * Start the thread that processes the queued events asynchronously.
		 */
		Trace.logInfo(unscramble(""),unscramble(""));
		KeyEventQueue queue = new KeyEventQueue(this.getInstance(), listener);
		queue.startProcessorThread();
		queueByListener.put(listener, queue);
		long windowID = getPeerWindowID(component);
		Trace.logInfo(unscramble(""),unscramble("")+windowID);
		
		// Register the native handler on a separate thread
		Thread handleNativeKeyRegistryThread = new SolarisLibrary$1(this, unscramble(""), windowID, queue, component);
		handleNativeKeyRegistryThread.start();
    	
	}
	
	/**
	 * Looks up the native ID of the component's top level window through reflection on its peer.
	 * @param component - the component whose window is looked up
	 * @return - the window ID, or -1 if it could not be found
	 */
	long getPeerWindowID(Component component) 
	{
		long retval = -1;
		
		Window rootWindow;
		if(component instanceof Window)
		{
			rootWindow = (Window) component;
		}
		else
		{
			rootWindow = SwingUtilities.getWindowAncestor(component);
		}
		WindowPeer peer = (WindowPeer)rootWindow.getPeer();
	
		Class peerClass = null;
		try
		{
			peerClass = Class.forName(unscramble(""));
			if(peerClass == null)
			{
				Trace.logInfo(unscramble(""), unscramble(""));
			}
			else if(!peerClass.isInstance(peer))
			{
				Trace.logInfo(unscramble(""), unscramble(""));
			}
			else
			{
				String methodToCall = unscramble("");
				try
				{
					//Use reflection to get the window ID.
					Method m = peerClass.getMethod(methodToCall, new Class[0]);
					Object id = m.invoke(peer, new Object[0]);
					retval = ((Long) id).longValue();
				}
				catch(NoSuchMethodException nsme)
				{
					Trace.logError(unscramble(""), nsme.getMessage(), nsme);
				}
				catch(IllegalAccessException iae)
				{
					Trace.logError(unscramble(""), iae.getMessage(), iae);
				}
				catch(InvocationTargetException ite)
				{
					Trace.logError(unscramble(""), ite.getMessage(), ite);
				}
			}
		}
		catch(ClassNotFoundException cnfe)
		{
			Trace.logInfo(unscramble(""), unscramble(""));
		}
		
		Trace.logInfo(unscramble(""),unscramble("")+retval);
		
		return retval; 
	}
	
	/**
	 * Unregisters the native handler of a listener and stops its queue.
	 * @param listener - the listener is used to get to the queue that the handler is registered with.  
	 * @param component - the component the listener was registered for.
	 */  
	public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component)
	{
		Trace.logInfo(unscramble(""),unscramble("") +component  );
		KeyEventQueue queue = (KeyEventQueue) queueByListener.get(listener);
		if(queue != null)
		{
			long windowID= getPeerWindowID(component);
			if (windowID <= 0)
			{
				unregisterKeyEventHandler(component, queue);
			}
			else
			{
				unregisterKeyEventHandler(windowID, queue);
			}
			queue.stopProcessorThread();
			queueByListener.remove(listener);
		}
	}
	
	/**
	 * Sets whether local key events are passed on to the local machine.
	 * @param disablePassThru - the pass-through setting handed to the native code.   
	 * @param component - the component whose window is affected.
	 */
	public void setNativeKeyboardPassThru(boolean disablePassThru, Component component)
	{
		Trace.logInfo(unscramble(""),unscramble("")+disablePassThru+unscramble("")+component);
		long windowID = getPeerWindowID(component);
	    try
	    {   
	    	if (windowID <= 0)
	    	{
	    		KeyboardPassThru(component, disablePassThru);
	    	}
	    	else
	    	{
	    		KeyboardPassThru(windowID, disablePassThru);
	    	}
	    }
	    catch( Exception e )
	    {
	        Trace.logInfo(unscramble(""),unscramble("")+e.getMessage());
	    }   
	}
	
	/**
	 * Pauses the queue of a listener and clears it.
	 * @param listener
	 */
	public static void stopKeyListener(InterfaceNativeKeyEventListener listener)
	{
		
		KeyEventQueue queue = (KeyEventQueue) queueByListener.get(listener);
		if (queue == null) return;
		queue.pauseThreadAndClearQueue();
	}
	
	/**
	 * And Here we start them back up. 
	 * @param listener
	 */
	public static void startKeyListener(InterfaceNativeKeyEventListener listener)
	{
		KeyEventQueue queue = (KeyEventQueue) queueByListener.get(listener);
		if (queue == null) return;
		queue.restartThread();
	}
	
	
	/**
	 * @return whether the library was loaded
	 */
	public static boolean isLibraryLoaded()
	{
		return libraryLoaded;
	}
	
	
	public boolean isLibraryLoadedImpl()
	{
		return libraryLoaded;
	}
	
	public void setEnableLoggingImpl(boolean enable)
	{
	}
	
	/**
	 * @return the nativeKeyTranslator
	 */
	public NativeKeyTranslator getKeyTranslatorImpl()
	{
		return keyTranslator;
	}

	private static String unscramble(String inStr) {
		char[] cs = inStr.toCharArray();
		for (int s = 0,len = cs.length; s < len; s++)
			switch(s%5)
			{
				case 0:
				{
					cs[s] ^= (char)0x68;
				}break;
				case 1:
				{
					cs[s] ^= (char)0x54;
				}break;
				case 2:
				{
					cs[s] ^= (char)0x48;
				}break;
				case 3:
				{
					cs[s] ^= (char)0x41;
				}break;
				case 4:
				{
					cs[s] ^= (char)0x1d;
				}break;
			}
		return new String(cs);
	}  
}

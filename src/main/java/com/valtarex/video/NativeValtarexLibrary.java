package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

    /**
     * The <code>NativeValtarexLibrary</code> class provides static methods for accessing native code using the JNI mechanism. This class tries to load the Linux library and then the Solaris library.
     */
    public abstract class NativeValtarexLibrary
    {
        public static final String TRACE_CONTEXT = "NativeValtarexLibrary";
        private static NativeValtarexLibrary m_nal = null;

        /**
         * Runs once at class load. Tries the Linux class, then the Solaris class, and keeps the
         * first that succeeds. If neither does, m_nal stays null and the static methods do nothing
         * or return false or null.
         */
        static
        {
            final String qszNALClass[] = { "com.valtarex.video.LinuxLibrary", "com.valtarex.video.SolarisLibrary" };

            for (int x = 0; x < qszNALClass.length; x++)
            {
                if (loadLibrary(qszNALClass[x]))
                    break;
            }
        }

        /**
         * Returns true when m_nal was set. m_nal is cleared first so a failed attempt never leaves
         * an earlier candidate in place. A class that is not a NativeValtarexLibrary installs
         * StubLibrary and counts as success, which ends the search.
         */
        private static boolean loadLibrary(String szClassName)
        {
            m_nal = null;

            try
            {
                Object objNewClass = Class.forName(szClassName).newInstance();
                // A concrete class that reports its library as not loaded is dropped, so the next
                // candidate is tried.
                if (objNewClass instanceof NativeValtarexLibrary)
                {
                    // there is a concrete implementation for this library
                    NativeValtarexLibrary library = ((NativeValtarexLibrary) objNewClass);

                    // only keep it if it is loaded
                    if (library.isLibraryLoadedImpl())
                    {
                        m_nal = library;
                        Trace.logInfo(TRACE_CONTEXT, "Successfully loaded the shared library: " + szClassName);
                    }
                }
                else
                {
                    // no concrete implementation. create a stub.
                    m_nal = (NativeValtarexLibrary) new StubLibrary();
                }
            }
            catch (LinkageError se)
            {
                // UnsatisfiedLinkError from native loading is a LinkageError and lands here.
                // ClassNotFoundException and instantiation failures reach the Throwable handler,
                // which Java requires to stay last.
                Trace.logError(TRACE_CONTEXT, "LinkageError while loading (" + szClassName + "), ", se);
            }
            catch (SecurityException se)
            {
                Trace.logError(TRACE_CONTEXT, "Security exception while loading (" + szClassName + ")", se);
            }
            catch (Throwable t)
            {
                Trace.logError(TRACE_CONTEXT, " FAILED to load (" + szClassName + ").dll", t);
            }

            return (m_nal != null);
        }

        /**
         * Enables or Disables logging in the native library.
         * @param enableLogging flag, if true enables logging else disables it.
         */
        public static void setEnableLogging(boolean enableLogging)
        {
            if (m_nal != null)
                m_nal.setEnableLoggingImpl(enableLogging);
        }

        /**
         * Tests whether the shared library has been successfully loaded.
         * @return the flag is set to true if the shared library has been loaded correctly
         */
        public static boolean isLibraryLoaded()
        {
            // Asks the implementation on every call rather than caching the answer. With
            // StubLibrary installed this is always false.
            return ((m_nal == null) ? false : m_nal.isLibraryLoadedImpl());
        }

        /**
         * Get a keyboard translator for translating keycodes from native to java and vice-versa.
         * @return the default keybord traslator
         * @see NativeKeyTranslator
         */
        public static NativeKeyTranslator getKeyTranslator()
        {
            return ((m_nal == null) ? null : m_nal.getKeyTranslatorImpl());
        }

        /**
         * Return a single instance of <code>NativeValtarexLibrary</code> This method may be useful in determining whether or not there is a concrete implementation for the library.
         * @return the instance on the Native Peer library.
         */
        public static NativeValtarexLibrary getInstance()
        {
            return m_nal;
        }

        /**
         * Register a keyboard listener for native keyboard events to the specified component.
         * @see #unregisterNativeKeyListener
         */
        public static void registerNativeKeyListener(InterfaceNativeKeyEventListener listener, Component component)
        {
            // The guard skips the call when nothing is installed, and also with StubLibrary
            // installed, which reports itself not loaded.
            if (isLibraryLoaded())
            {
                getInstance().registerNativeKeyListenerImpl(listener, component);
            }
        }

        /**
         * Remove a Native Key Listener from the list of keyboard listeners.
         * @see #registerNativeKeyListener
         */
        public static void unregisterNativeKeyListener(InterfaceNativeKeyEventListener listener, Component component)
        {
            if (isLibraryLoaded())
            {
                getInstance().unregisterNativeKeyListenerImpl(listener, component);
            }
        }

        /**
         * set the keyboard pass-thru mode on a per Native Key Listener basis
         */
        public static void setKeyboardPassThru(boolean passThru, Component component)
        {
            if (isLibraryLoaded())
            {
                getInstance().setNativeKeyboardPassThru(passThru, component);
            }
        }

        // Methods that MUST be implemented in the 'child' class
        protected abstract void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component);

        public abstract void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component);

        public abstract NativeKeyTranslator getKeyTranslatorImpl();

        public abstract boolean isLibraryLoadedImpl();

        protected abstract void setEnableLoggingImpl(boolean bEnable);

        public abstract void setNativeKeyboardPassThru(boolean bPassThru, Component component);

        /**
         * Placeholder that reports itself not loaded and throws UnsupportedOperationException from
         * every other operation, including setEnableLogging and getKeyTranslator.
         */
        private static class StubLibrary extends NativeValtarexLibrary
        {
            public boolean isLibraryLoadedImpl()
            {
                return false;
            }

            protected void setEnableLoggingImpl(boolean bEnable)
            {
                StubLibrary.this.throwNoImplException();
            }

            protected void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component)
            {
                StubLibrary.this.throwNoImplException();
            }

            public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component)
            {
                StubLibrary.this.throwNoImplException();
            }

            public NativeKeyTranslator getKeyTranslatorImpl()
            {
                StubLibrary.this.throwNoImplException();
                // Never reached, because the call above always throws. It exists only to satisfy
                // the return type.
                return null;
            }

            public void setNativeKeyboardPassThru(boolean bPassThru, Component component)
            {
                StubLibrary.this.throwNoImplException();
            }

            private void throwNoImplException()
            {
                throw new UnsupportedOperationException("Native Library Does NOT Implement NativeValtarexLibrary");
            }
        };
    }

/*
 * Describes one selectable viewer function (ID, display name, icon index, function code and a
 * toolbar flag) and builds the default sets of them. Each instance is read from a comma-separated
 * storage string of name, icon index, function code and a 0/1 toolbar flag, and getStorageString
 * writes the same layout back, so the two must keep one field order. getDefaultMajorFunctions
 * chooses which entries to create from the project code passed in and two BrandNaming settings,
 * and takes each display name from the Res bundle. get31MajorFunctions returns a one-entry set
 * holding only the virtual media function.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;

    public class MajorFunction
    {
        public static final String CNAME = "MajorFunction";
        /**
         * Shared manager for the com.valtarex.video.Res bundle; both factory methods read every
         * display name through it.
         */
        static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
        private static final String TRACE_CONTEXT = "VideoViewerTrace";
        private static final String VIDEO_VIEWER_MACRO_EDITOR_KEY = "VideoViewerMacroEditor";

        private String    m_szID              = null;
        private String    m_szName            = null;
        private boolean   m_bOnToolbar        = false;
        /**
         * The constructor always overwrites this and the icon index from the storage string, so -1
         * is never seen on a built object.
         */
        private int       m_nFunctionCode     = -1;
        private int       m_nIconIndex        = -1;

        /**
         * The default sets use each code as the function code and in the ID "FUNCTION_" plus the
         * code, and use it as the icon index in every case but the NAUTILUS_OBWI virtual media
         * entry.
         */
        public static final int TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR = 0;
        public static final int TOOLBAR_FUNCTION_REFRESH_SCREEN = 1;
        public static final int TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE = 2;
        public static final int TOOLBAR_FUNCTION_CAPTURE_TO_FILE = 3;
        public static final int TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD = 4;
        public static final int TOOLBAR_FUNCTION_CONNECTED_USERS = 5;
        public static final int TOOLBAR_FUNCTION_MACROS = 6;
        public static final int TOOLBAR_FUNCTION_MACRO_GROUPS = 7;
        public static final int TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST = 8;
        public static final int TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST = 9;
        public static final int TOOLBAR_FUNCTION_SESSION_OPTIONS = 10;
        public static final int TOOLBAR_FUNCTION_POWER_CONTROL = 11;
        public static final int TOOLBAR_FUNCTION_VIRTUAL_MEDIA = 64;

        /**
         * Needs at least four comma-separated fields; fewer throws ArrayIndexOutOfBoundsException,
         * and a non-numeric icon or code throws NumberFormatException. Fields past the fourth are
         * ignored. The name must not contain a comma, because that would shift every later field.
         */
        public MajorFunction(String szID, String szStorageString)
        {
            m_szID = szID;
            String[] qaFields = szStorageString.split(",");
            m_szName = qaFields[0];
            // Integer.decode also accepts hex with a 0x or # prefix and reads a leading 0 as
            // octal, so "010" gives 8.
            m_nIconIndex = Integer.decode(qaFields[1]);
            m_nFunctionCode = Integer.decode(qaFields[2]);
            // Only the exact text "1" puts the function on the toolbar; "0", "true" or " 1" all
            // leave it off.
            m_bOnToolbar = qaFields[3].compareTo("1") == 0;
        }

        /**
         * Reads only the second field, the icon index, and leaves name, code and toolbar flag
         * unchanged; the string still needs at least two fields.
         */
        public void setNautilusObwi(String szStorageString)
        {
            String[] qaFields = szStorageString.split(",");
            m_nIconIndex = Integer.decode(qaFields[1]);
        }

        public boolean isOnToolbar()
        {
            return m_bOnToolbar;
        }

        public void setOnToolbar(boolean bOn)
        {
            m_bOnToolbar = bOn;
        }

        public int getIconIndex()
        {
            return m_nIconIndex;
        }

        public int getFunctionCode()
        {
            return m_nFunctionCode;
        }

        public String getName()
        {
            return m_szName;
        }

        /**
         * Writes the layout the constructor reads, with numbers in decimal: name Refresh, icon 1,
         * code 1, on the toolbar gives "Refresh,1,1,1", which parses back to the same values.
         */
        public String getStorageString()
        {
            return (m_szName + "," + m_nIconIndex
                + "," + m_nFunctionCode + "," + (m_bOnToolbar ? "1" : "0"));
        }

        public String getID()
        {
            return m_szID;
        }

        // Get the default major functions
        public static MajorFunction[] getDefaultMajorFunctions(int nApplication)
        {
            // A list is used because the number of entries depends on the project and the brand
            // settings; it is copied to an array at the end.
            ArrayList<MajorFunction> majorFunctionsArrayList = new ArrayList<MajorFunction>();
            MajorFunction[] majorFunctions;
            int nCount = 0;

            Trace.logInfo(TRACE_CONTEXT, "getDefaultMajorFunctions nApplication=" + nApplication);

            // The VirtualMediaSupport brand setting can be set to false to disable virtual media.
            boolean bVirtualMediaSupported = !BrandNaming.getString("VirtualMediaSupport", "true").equalsIgnoreCase("false");
            // When this is false, Macros is dropped and so is Macro Groups.
            boolean bDisplayMacroEditor = BrandNaming.getBoolean(VIDEO_VIEWER_MACRO_EDITOR_KEY, true);

            Trace.logInfo(TRACE_CONTEXT, "getDefaultMajorFunctions bDisplayMacroEditor=" + bDisplayMacroEditor);

            // Expected number of functions; only used for logging
            if (nApplication != ApplianceSession.PROJECT_NEC && nApplication != ApplianceSession.PROJECT_AVWORKS_NAUTILUS && nApplication != ApplianceSession.PROJECT_STINGRAY && nApplication != ApplianceSession.PROJECT_NAUTILUS_OBWI)
            {
                // For a project outside the four listed, with both brand settings true, the code
                // below adds five fixed entries, Connected Users, Macros, Macro Groups, the two
                // video adjust entries, Session Options, Power Control and Virtual Media, which is
                // 13.
                nCount = 13;
            }
            else if (nApplication != ApplianceSession.PROJECT_NEC && nApplication != ApplianceSession.PROJECT_STINGRAY && bVirtualMediaSupported)
            {
                nCount = 12;
                if (!bDisplayMacroEditor)
                    nCount -= 2;
            }
            else if (nApplication != ApplianceSession.PROJECT_STINGRAY)
            {
                nCount = 11;
                if (!bDisplayMacroEditor)
                    nCount -= 2;
            }
            else
            {
                // STINGRAY with the macro editor shown gets the five fixed entries, Macros, the
                // two adjust entries and Session Options, which is 9.
                nCount = 9;
            }

            // The count is only logged; the returned array's length comes from the list size.
            Trace.logInfo(TRACE_CONTEXT, "getDefaultMajorFunctions majorFunctions.length=" + nCount);

            // The first three defaults carry toolbar flag "1"; every later default starts off the
            // toolbar.
            majorFunctionsArrayList.add(new MajorFunction("FUNCTION_0", RES.getString("MajorFunction_Align_Local_Cursor") + "," + TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR + "," + MajorFunction.TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR + "," + "1"));
            majorFunctionsArrayList.add(new MajorFunction("FUNCTION_1", RES.getString("MajorFunction_Refresh_Screen") + "," + TOOLBAR_FUNCTION_REFRESH_SCREEN + "," + MajorFunction.TOOLBAR_FUNCTION_REFRESH_SCREEN + "," + "1"));
            majorFunctionsArrayList.add(new MajorFunction("FUNCTION_2", RES.getString("MajorFunction_Single_Cursor_Mode") + "," + TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE + "," + MajorFunction.TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE + "," + "1"));
            majorFunctionsArrayList.add(new MajorFunction("FUNCTION_3", RES.getString("MajorFunction_CaptureToFile_") + "," + TOOLBAR_FUNCTION_CAPTURE_TO_FILE + "," + MajorFunction.TOOLBAR_FUNCTION_CAPTURE_TO_FILE + "," + "0"));
            majorFunctionsArrayList.add(new MajorFunction("FUNCTION_4", RES.getString("MajorFunction_CaptureToClipboard") + "," + TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD + "," + MajorFunction.TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD + "," + "0"));
            // Connected Users is left out only for STINGRAY.
            if (nApplication != ApplianceSession.PROJECT_STINGRAY)
            {
                majorFunctionsArrayList
                    .add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_CONNECTED_USERS, RES.getString("MajorFunction_ConnectedUsers_") + "," + TOOLBAR_FUNCTION_CONNECTED_USERS + ","
                        + MajorFunction.TOOLBAR_FUNCTION_CONNECTED_USERS + "," + "0"));
            }
            if (bDisplayMacroEditor)
            {
                majorFunctionsArrayList.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_MACROS, RES.getString("MajorFunction_Macros") + "," + TOOLBAR_FUNCTION_MACROS + ","
                    + MajorFunction.TOOLBAR_FUNCTION_MACROS + "," + "0"));
                if (nApplication != ApplianceSession.PROJECT_STINGRAY)
                {
                    majorFunctionsArrayList.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_MACRO_GROUPS, RES.getString("MajorFunction_Macro_Groups") + "," + TOOLBAR_FUNCTION_MACRO_GROUPS + ","
                        + MajorFunction.TOOLBAR_FUNCTION_MACRO_GROUPS + "," + "0"));
                }
            }
            majorFunctionsArrayList
                .add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST, RES.getString("MajorFunction_Automatic_Video_Adjust") + "," + TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST + ","
                    + MajorFunction.TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST + "," + "0"));
            majorFunctionsArrayList
                .add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST, RES.getString("MajorFunction_Manual_Video_Adjust") + "," + TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST + ","
                    + MajorFunction.TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST + "," + "0"));
            majorFunctionsArrayList
                .add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_SESSION_OPTIONS, RES.getString("MajorFunction_Session_Options") + "," + TOOLBAR_FUNCTION_SESSION_OPTIONS + ","
                    + MajorFunction.TOOLBAR_FUNCTION_SESSION_OPTIONS + "," + "0"));
            // Power Control is added only for projects other than the four listed here.
            if (nApplication != ApplianceSession.PROJECT_NEC
                && nApplication != ApplianceSession.PROJECT_AVWORKS_NAUTILUS
                && nApplication != ApplianceSession.PROJECT_STINGRAY
                && nApplication != ApplianceSession.PROJECT_NAUTILUS_OBWI)
            {
                majorFunctionsArrayList.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_POWER_CONTROL, RES.getString("MajorFunction_Power_Control") + "," + TOOLBAR_FUNCTION_POWER_CONTROL + ","
                    + MajorFunction.TOOLBAR_FUNCTION_POWER_CONTROL + "," + "0"));
            }
            // NAUTILUS_OBWI is excluded here because the branch below adds that project's own
            // virtual media entry, so at most one such entry is added.
            if (nApplication != ApplianceSession.PROJECT_NEC
                && nApplication != ApplianceSession.PROJECT_STINGRAY
                && nApplication != ApplianceSession.PROJECT_NAUTILUS_OBWI
                && bVirtualMediaSupported)
            {
                majorFunctionsArrayList.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_VIRTUAL_MEDIA, RES.getString("MajorFunction_Virtual_Media") + "," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA +
                     "," + MajorFunction.TOOLBAR_FUNCTION_VIRTUAL_MEDIA + "," + "0"));
            }
            if (nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)
            {
                // This entry keeps ID FUNCTION_64 and function code 64 but takes icon index 12,
                // and it is added whatever the VirtualMediaSupport setting says.
                majorFunctionsArrayList.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_VIRTUAL_MEDIA, RES.getString("MajorFunction_Virtual_Media") + "," + 12 + ","
                    + MajorFunction.TOOLBAR_FUNCTION_VIRTUAL_MEDIA + "," + "0"));
                // Rereads the icon index from the same string into the entry just added, so it
                // stays 12.
                majorFunctionsArrayList.get(majorFunctionsArrayList.size() - 1).setNautilusObwi(RES.getString("MajorFunction_Virtual_Media") + "," + 12 + ","
                    + MajorFunction.TOOLBAR_FUNCTION_VIRTUAL_MEDIA + "," + "0");
            }
            // Copies in insertion order, so callers get the functions in the order they were added
            // above.
            majorFunctions = new MajorFunction[majorFunctionsArrayList.size()];
            for (int i = 0; i < majorFunctionsArrayList.size(); i++)
            {
                majorFunctions[i] = majorFunctionsArrayList.get(i);
            }
            return majorFunctions;
        }

        // Returns an array holding only the virtual media major function
        public static MajorFunction[] get31MajorFunctions()
        {
            // Same values as the generic virtual media default: ID FUNCTION_64, icon 64, code 64,
            // off the toolbar.
            MajorFunction[] majorFunctions;
            majorFunctions = new MajorFunction[1];
            int nIndex = 0;

            majorFunctions[nIndex++] = (new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_VIRTUAL_MEDIA, RES.getString("MajorFunction_Virtual_Media") + "," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + ","
                + MajorFunction.TOOLBAR_FUNCTION_VIRTUAL_MEDIA + "," + "0"));
            return majorFunctions;
        }
    }

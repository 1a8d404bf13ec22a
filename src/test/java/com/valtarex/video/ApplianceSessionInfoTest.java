package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import org.junit.jupiter.api.Test;

/**
 * Settings of one viewer session kept by ApplianceSessionInfo over the viewer's preference store.
 */
class ApplianceSessionInfoTest
{
    /** The first start with no saved macros stores every standard macro group, Novell and Macintosh too. */
    @Test
    void firstStartKeepsTheNovellAndMacintoshGroups()
    {
        PersistentStorage storage = new PersistentStorage(new Properties(), new Properties(), new Properties());

        ApplianceSessionInfo info = new ApplianceSessionInfo(storage, "dev1", 1);

        assertTrue(info.doesMacroGroupNameExist(ApplianceSessionInfo.RES.getString("ApplianceSessionInfo_Macro_Group_Windows")));
        assertTrue(info.doesMacroGroupNameExist(ApplianceSessionInfo.RES.getString("ApplianceSessionInfo_Macro_Group_Novell")));
        assertTrue(info.doesMacroGroupNameExist(ApplianceSessionInfo.RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh")));
    }
}

package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;
import org.junit.jupiter.api.Test;

/**
 * Preferences kept by PersistentStorage, the stand-alone viewer's settings store.
 */
class PersistentStorageTest
{
    /** A new name that happens to be stored as another entry's value is still stored. */
    @Test
    void newNameEqualToAStoredValueIsStored()
    {
        Properties global = new Properties();
        global.put("DEFAULTMACROGROUP", "GROUP_1");
        PersistentStorage storage = new PersistentStorage(new Properties(), global, new Properties());

        storage.setGlobalPreference("GROUP_1", "Group one,MACRO_1", false);

        assertEquals("Group one,MACRO_1", storage.getGlobalPreference("GROUP_1"));
    }
}

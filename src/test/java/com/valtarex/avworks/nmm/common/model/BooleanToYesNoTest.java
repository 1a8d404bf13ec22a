/*
 * Checks BooleanToYesNo, which maps Boolean to the two integer codes given to its constructor, yes
 * code first and no code second, and back again.
 */
package com.valtarex.avworks.nmm.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.gui.renderers.NameValue;

import org.junit.jupiter.api.Test;

/**
 * The yes/no converter between a Boolean setting and the appliance's integer codes.
 */
class BooleanToYesNoTest {

    @Test
    void convertsBothWays() throws Exception {
        // With codes (1, 2): TRUE sends 1, and " No " sends 2, so words are trimmed and not
        // case-sensitive. Receiving 1 gives TRUE, and a NameValue carrying 2 gives FALSE.
        ValueConverter converter = new BooleanToYesNo(1, 2);
        assertEquals(Integer.valueOf(1), converter.convertForSend("enabled", Boolean.TRUE));
        assertEquals(Integer.valueOf(2), converter.convertForSend("enabled", " No "));
        assertEquals(Boolean.TRUE, converter.convertForReceive("enabled", Integer.valueOf(1)));
        assertEquals(Boolean.FALSE, converter.convertForReceive("enabled", new NameValue("off", Integer.valueOf(2))));
    }

    @Test
    void unknownValuesNeedADefault() throws Exception {
        ValueConverter strict = new BooleanToYesNo(1, 2);
        // Without a default, an unknown received code such as 7 throws, and so does sending a bare
        // Integer.
        assertThrows(Exception.class, () -> strict.convertForReceive("enabled", Integer.valueOf(7)));
        assertThrows(Exception.class, () -> strict.convertForSend("enabled", Integer.valueOf(1)));

        // The third argument gives a default of false: 7 then reads as FALSE, and the Integer send
        // falls back to the no code 2.
        ValueConverter lenient = new BooleanToYesNo(1, 2, false);
        assertEquals(Boolean.FALSE, lenient.convertForReceive("enabled", Integer.valueOf(7)));
        assertEquals(Integer.valueOf(2), lenient.convertForSend("enabled", Integer.valueOf(1)));
        // an unknown word is refused even with a default
        assertThrows(Exception.class, () -> lenient.convertForSend("enabled", "maybe"));
    }
}

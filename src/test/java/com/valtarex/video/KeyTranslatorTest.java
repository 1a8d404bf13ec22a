package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Keys typed in the viewer window go to the target as USB key codes; the keyboard language
 * decides the code of a letter (a German keyboard has Y and Z swapped).
 */
class KeyTranslatorTest
{
    @AfterEach
    void clearOverride()
    {
        System.clearProperty("com.valtarex.video.locale");
    }

    @Test
    void germanLayoutSendsTheKeyUnderTheLetter()
    {
        System.setProperty("com.valtarex.video.locale", "deu");
        KeyTranslator translator = new KeyTranslator(null);

        assertEquals(0x1C, translator.translateJavaKeyToUSB(KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
        assertEquals(0xE5, translator.translateJavaKeyToUSB(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_RIGHT));
    }
}

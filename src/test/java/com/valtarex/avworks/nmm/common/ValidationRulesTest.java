package com.valtarex.avworks.nmm.common;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The field checks of the AMP settings pages (headless: JTextField only). */
class ValidationRulesTest {

    @Test
    void intRangeTrimsAndRejectsOutOfRangeAndNonNumbers() {
        assertDoesNotThrow(() -> ValidationRules.intRange(new JTextField(" 65535 "), "port", 1, 65535));
        JTextField tooBig = new JTextField("65536");
        BadFieldValueException e = assertThrows(BadFieldValueException.class,
                () -> ValidationRules.intRange(tooBig, "port", 1, 65535));
        assertSame(tooBig, e.getComponent());
        assertThrows(BadFieldValueException.class, () -> ValidationRules.intRange(new JTextField("12a"), "port", 1, 65535));
    }

    @Test
    void displayableStringAllowsTabButNotOtherControlOrDelete() {
        assertDoesNotThrow(() -> ValidationRules.isStringDisplayable(new JTextField("a\tb ~"), "name"));
        BadFieldValueException e = assertThrows(BadFieldValueException.class,
                () -> ValidationRules.isStringDisplayable(new JTextField("ab\u0001"), "name"));
        assertEquals(2, e.getLocationIndex());
        assertThrows(BadFieldValueException.class, () -> ValidationRules.isStringDisplayable(new JTextField("x\u007f"), "name"));
    }
}

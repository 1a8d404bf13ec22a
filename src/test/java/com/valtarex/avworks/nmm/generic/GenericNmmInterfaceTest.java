package com.valtarex.avworks.nmm.generic;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.Test;

/** The generic plug-in as NmmDb creates it ((nmmID, parent frame)); units of unknown type are refused. */
class GenericNmmInterfaceTest
{
    @Test
    void unknownUnitTypeIsRefused()
    {
        GenericNmmInterface nmm = new GenericNmmInterface(1000000, null);
        assertThrows(ExceptionRequestFailed.class, () -> nmm.getActionItems(1, "Rack"));
        assertThrows(ExceptionRequestFailed.class, () -> nmm.isPropertySupported(1, "Rack", "anything"));
    }
}

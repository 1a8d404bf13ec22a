package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The viewer host, loaded by class name the way the viewer mains load the class named by their
 * ifaceviewer3= argument.
 */
class InterfaceViewerAVWorksTest {

    @Test
    void loadsByNameFromViewerArgument() throws Exception {
        String arg = "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks";
        String name = arg.substring(arg.indexOf("ifaceviewer3=") + "ifaceviewer3=".length());

        InterfaceViewer3 viewer = (InterfaceViewer3) Class.forName(name).newInstance();
        assertEquals(0, viewer.init(new Properties()));

        SessionStatus status = viewer.startSession("appliance", 2068);
        assertNotNull(status);
        assertEquals(0, status.getSessionStatusCode());
        viewer.destroy();
    }
}

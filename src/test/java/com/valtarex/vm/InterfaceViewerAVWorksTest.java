package com.valtarex.vm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.avworks.services.InterfaceViewerAVWorks;

import org.junit.jupiter.api.Test;

/**
 * The viewer host named by the ifaceviewer3= argument: VirtualMedia parses the argument and the
 * session loads the class and logs its events through it.
 */
class InterfaceViewerAVWorksTest {

    @Test
    void sessionLoadsTheViewerHostNamedByItsArgument() throws Exception {
        SessionParameters parameters = VirtualMedia.parseArguments(new String[] { "path=a:127.0.0.1,p:1,d:7,s:\"rack\",l:10",
                "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks" });
        ApplianceSession session = new ApplianceSession(parameters, parameters.m_adsPaths[0], new LocalDrives(false));

        assertTrue(session.getIFaceViewer() instanceof InterfaceViewerAVWorks);
        assertTrue(session.logEventSession(5));
    }
}

/*
 * Runs a round-robin thumbnail scan over a JFrameThumbnail's appliance panels on its own thread,
 * which the constructor starts. For each eligible panel, the loop connects, asks for a login on
 * the first pass if needed, holds the connection for a set number of seconds, disconnects and
 * waits before moving to the next panel. Pauses reported by the frame stop both countdowns. When
 * the frame dies or starts closing, the thread tears down the panels, the content pane and the
 * frame itself. The running flag tells other code whether the loop is active.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.text.MessageFormat;

class ThumbnailScanThread extends Thread{


    /**
     * The thread name comes from encodedStrings, which is filled during class initialization and
     * so is ready before the super call reads it.
     */
    public ThumbnailScanThread(JFrameThumbnail frame ) {
        super(encodedStrings[24]);
        this.frame = frame;
        // start is called only after frame is assigned, because run reads frame straight away;
        // panelIndex defaults to 0, so the scan begins with the first panel.
        this.start();
    }

    //--------------------------------------------------------------------------------------
    public void run() {
        // bFirstScan stays true until panelIndex first wraps back to 0, so login prompts appear
        // only during the first full pass.
        boolean bFirstScan = true;
        AVSPStatus status = new AVSPStatus();
        boolean bRetry = false;

        running = true;

        while ( frame.isAlive() && ( ! frame.isClosing()) ) {

            bRetry = false;
            // reconnectPending is cleared for each panel, so a request left over from an earlier
            // panel is never applied to this one.
            reconnectPending = false;

            // only panels with scanning enabled and no interactive session are scanned
            DSPath path = frame.m_appliancePanels[ panelIndex ].getDSPathInteractiveSession();
            // A panel that already has an interactive session path is skipped, so the scan never
            // connects alongside that session.
            if ( frame.m_appliancePanels[ panelIndex ].isScanEnabled() && path == null ) {
                // on the first pass, keep reconnecting while the login fails and the user supplies new credentials
                do {
                    Trace.logInfo(encodedStrings[18], encodedStrings[16]);

                    frame.m_appliancePanels[ panelIndex ].connectAppliance(true, status);

                    // Login status values 1 and 2 are the only ones that open the dialog, and only
                    // on the first pass; on later passes a failed login just falls through to the
                    // hold phase.
                    if ( bFirstScan && 
                            ( status.getLoginStatus() == 2 || status.getLoginStatus() == 1 ) ) {

                        try {  // the login dialog is shown modally
                            // Locking the shared JFrameThumbnail.m_bModalDlgRequest object means
                            // only one holder of that lock can show its modal dialogs at a time.
                            synchronized (JFrameThumbnail.m_bModalDlgRequest) {
                                if ( frame.m_appliancePanels[ panelIndex ].getFirstDSPath().getUCC() ) {
                                    Object[] args = {frame.m_appliancePanels[ panelIndex ].getServerName()};
                                    String messageString = MessageFormat.format(JFrameThumbnail.RES.getString(encodedStrings[19]), 
                                            args);

                                    Message.show(frame, messageString);
                                }
                                JDialogLogin dlgLogin = new JDialogLogin(
                                        frame, 
                                        JFrameThumbnail.RES.getString(encodedStrings[15]), 
                                        frame.m_appliancePanels[ panelIndex ].getUserCredentials() );
                                dlgLogin.setModal(true);
                                dlgLogin.setVisible(true);

                                // On OK, the credentials are stored on the frame, cached when the
                                // first path reports getUCC, and copied to every panel with the
                                // same IP address, so those servers do not prompt again.
                                if ( dlgLogin.wasOkPressed() ) {
                                    UsernamePassword up = frame.m_appliancePanels[ panelIndex ].getUserCredentials();
                                    String targetIPAddress = frame.m_appliancePanels[ panelIndex ].getIPAddress();
                                    frame.m_userCredentials = up;
                                    if ( frame.m_appliancePanels[ panelIndex ].getFirstDSPath().getUCC() ) {
                                        CachedCredentials.setCredentials( frame.m_userCredentials );
                                    }
                                    for ( int i=0; i < frame.m_appliancePanels.length; i++) {
                                        if ( frame.m_appliancePanels[ i ].getIPAddress().compareTo(targetIPAddress) ==0) {
                                            frame.m_appliancePanels[ i ].setUserCredentials(up, true);
                                        }
                                    }                            

                                } else {
                                    // Cancel sets bRetry and the break leaves the do-while, so the
                                    // hold and disconnect are skipped but the pause between
                                    // servers still runs.
                                    bRetry = true;
                                    break;
                                }
                            }

                        } 
                        catch (ExceptionConstructorFailed ecfe) {
                            // A failed dialog construction is only logged; if the status is still
                            // 1 or 2, the do-while connects and tries again.
                            Trace.logError(encodedStrings[10], ecfe.getMessage(), ecfe);
                        }
                    }
                } while ( bFirstScan && 
                        ( status.getLoginStatus() == 2 || status.getLoginStatus() == 1 ) );
                if ( ! bRetry ) {
                    Trace.logInfo(encodedStrings[11], encodedStrings[2] + frame.m_nSecondsPerServer);
                    try {
                        // keep this server connected for m_nSecondsPerServer seconds
                        for(int iter = 0; iter < frame.m_nSecondsPerServer ; iter++) {
                            if ( ! frame.isAlive() ) {
                                Trace.logInfo(encodedStrings[22], encodedStrings[0]);
                                break;
                            }
                            Thread.sleep(1000 );
                            if ( frame.isScanPaused() ) {
                                iter--;  // cancel out the iter++ so we mark time here
                                // A reconnect request is acted on only while the scan is paused,
                                // and once per request, because the flag is cleared after the
                                // call.
                                if ( reconnectPending ) {
                                    frame.m_appliancePanels[ panelIndex ].connectAppliance(true, status);
                                    reconnectPending = false;
                                }
                            }
                        }
                        Trace.logInfo(encodedStrings[5], encodedStrings[12] + frame.m_nSecondsPerServer);
                    }
                    catch (InterruptedException ie) {
                    }
                    // An InterruptedException skips the rest of the countdown but still reaches
                    // this step, so a connected thumbnail is always released.
                    if ( frame.m_appliancePanels[ panelIndex ].isConnectedForThumbnail() ) {
                        Trace.logInfo(encodedStrings[4], encodedStrings[3]);
                        frame.m_appliancePanels[ panelIndex ].disconnect();
                    }
                }
                Trace.logInfo(encodedStrings[13], encodedStrings[8] + frame.m_nSecondsBetweenServers);
                try {
                    // now sleep between servers
                    for(int iter = 0; iter < frame.getTimeBetweenServers() ; iter++) {
                        if ( ! frame.isAlive() ) {
                            Trace.logInfo(encodedStrings[21], encodedStrings[6]);
                            break;
                        }
                        Thread.sleep(1000 );
                        if ( frame.isScanPaused() ) {
                            iter--;  // cancel out the iter++ so we mark time here
                        }
                    }
                    Trace.logInfo(encodedStrings[23], encodedStrings[1] + frame.m_nSecondsBetweenServers);
                }
                catch (InterruptedException ie) {
                }
            } else {
                
                // Logs why the panel was skipped: its scan-enabled flag and whether an interactive
                // session exists.
                Trace.logInfo(encodedStrings[14],
                    (encodedStrings[20]
                                + frame.m_appliancePanels[ panelIndex ].isScanEnabled() 
                                + encodedStrings[17] 
                                + (path != null )) );
            }
            // On wrap-around there is no 100 ms pause, because the pause between servers has just
            // run for the last panel.
            panelIndex++;
            if ( panelIndex >= frame.m_appliancePanels.length ) {
                panelIndex = 0; // go back to the first server
                bFirstScan = false;
            } else {
                // short pause before the next panel
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException ie) {
                }
            }
        }
        // The null check guards terminateThumbnail; the slot is then set to null either way, so
        // the frame keeps no panel references.
        for ( int i=0; i < frame.m_appliancePanels.length; i++) {
            if ( frame.m_appliancePanels[ i ] != null) {
                frame.m_appliancePanels[ i ].terminateThumbnail();
            }
            frame.m_appliancePanels[i] = null;
        }
        frame.getContentPane().removeAll();
        
        frame.m_toolbar = null;
        // The frame is disposed by this thread and frame is then cleared, so run must not touch
        // frame after this point.
        frame.dispose();
        frame = null; // drop the reference to the frame
                
        Trace.logInfo(encodedStrings[9], encodedStrings[7]);
        // running turns false only after all teardown is done, so a reader that sees false knows
        // the frame has been disposed.
        running = false;
    }
    
    boolean running;
    boolean reconnectPending;
    JFrameThumbnail frame;
    int panelIndex;
    /**
     * Decoded when the class loads and used as this class's trace context.
     */
    public static final String TRACE_CONTEXT =
        decodeString(toXorChars("")); //$NON-NLS-1$
    private static final String[] encodedStrings;

    // XOR-decodes an obfuscated string constant
    private static final String decodeString(char ac[]) {
        char ac1[] = ac;
        int j = ac.length;
        for(int i = 0;j > i;i++) {
            // Each character is XORed in place with one of five keys chosen by index mod 5; for
            // example, index 12 uses the case 2 key.
            int k = i % 5;
            char c = ac1[i];
            char c1 = ' ';
            switch(k) {
              case 0: // '\0'
                c1 = ' ';
                break;

              case 1: // '\001'
                c1 = 'M';
                break;

              case 2: // '\002'
                c1 = 't';
                break;

              case 3: // '\003'
                c1 = 'c';
                break;

              default:
                c1 = '*';
                break;
            }
            ac1[i] = (char)(c ^ c1);
        }

        return (new String(ac1)).intern();
    }

    static 
    {
        encodedStrings = (new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        });
    }

    // pre-step of the string decoding: flips a single-character string
    private static final char[] toXorChars(String s)
    {
        // toCharArray returns a new array, so decoding in place leaves each literal's String
        // unchanged.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '\052';

        return ac;
    }
}

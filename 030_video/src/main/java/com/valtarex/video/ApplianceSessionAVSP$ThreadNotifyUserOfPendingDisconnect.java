/*
 * Tells the user why their session is being disconnected, on its own thread that starts as soon as
 * it is constructed. run() picks reason texts by the reason code and logs a matching session
 * event. It formats the disconnect notice from the server name, user name and reason, adds a lock
 * notice when needed, and stores the result on the session before showing it. A flag set through
 * _access$2602 is false while the notice is being shown and true again afterwards.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class ApplianceSessionAVSP$ThreadNotifyUserOfPendingDisconnect extends Thread {
    /**
     * reason selects the notice and event texts in run(); 0 to 6 each have their own texts, and
     * any other value falls to the default texts.
     */
    int reason;
    String userName;
    private final ApplianceSessionAVSP session;

    private ApplianceSessionAVSP$ThreadNotifyUserOfPendingDisconnect(ApplianceSessionAVSP session, String userName, int reason) {
        this.session = session;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect constructor)");
        this.userName = userName;
        this.reason = reason;
        // start() comes last so that run() sees both fields set; because construction already
        // starts the thread, calling start() again would throw IllegalThreadStateException.
        this.start();
    }

    public void run() {
        // flowFlag is read once here, and that single value steers the whole run.
        boolean flag = PanelToolbar.flowFlag;
        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect run)");
        // The server name depends on whether the session was started from the command line.
        String serverName = BrandNaming.getServerName(this.session.wasStartedFromCommandLine(), true);
        String lockNotice = "";
        // Only locked mode without active reserve mode adds the lock text; otherwise the empty
        // string adds nothing to the notice.
        if (this.session.isLockedMode() && !this.session.isReserveModeActive()) {
            lockNotice = ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_VM_SESSION_CLOSED_DUE_TO_LOCK");
        }

        Object[] args;
        // Each branch builds the three notice arguments (server name, user name and reason text)
        // and logs a session event with its own terminate reason.
        switch (this.reason) {
            case 0:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 0)");
                args = new Object[]{serverName, this.userName, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Admin")};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_Admin_Terminated"));
                if (!flag) {
                    break;
                }
            case 1:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 1)");
                args = new Object[]{serverName, this.userName, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Idle_Timeout")};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_Idle_Timeout"));
                if (!flag) {
                    break;
                }
            case 2:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 2)");
                // The reboot reason is itself a MessageFormat pattern, filled with the appliance
                // name before it becomes the third notice argument.
                Object[] applianceArgs = new Object[]{BrandNaming.getApplianceName(this.session.wasStartedFromCommandLine(), true)};
                String rebootReason = MessageFormat.format(ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Reboot"), applianceArgs);
                args = new Object[]{serverName, this.userName, rebootReason};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_Appliance_Reboot"));
                if (!flag) {
                    break;
                }
            case 3:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 3)");
                // This uses the same two-step formatting as the reboot case, with the getDsrIqName
                // result filling the upgrade text.
                Object[] dsrIqArgs = new Object[]{BrandNaming.getDsrIqName(this.session.wasStartedFromCommandLine(), true)};
                String upgradeReason = MessageFormat.format(ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_RIP_Upgrading"), dsrIqArgs);
                args = new Object[]{serverName, this.userName, upgradeReason};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_Dsriq_Upgrading"));
                if (!flag) {
                    break;
                }
            case 4:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 4)");
                args = new Object[]{serverName, this.userName, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Preempted_Other_User")};
                // This is the only branch that logs event type 3, and its detail is a fixed string
                // rather than a resource text; every other branch logs type 2.
                this.session.logEventSession(3, "Other User");
                if (!flag) {
                    break;
                }
            case 5:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 5)");
                args = new Object[]{serverName, this.userName, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Last_Non_Stealh_User_Has_Disconnected")};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_Last_Non_Stealth_User_Disconnected"));
                if (!flag) {
                    break;
                }
            case 6:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case 6)");
                args = new Object[]{serverName, this.userName, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Primary_User_Has_Gone_Into_Exclusive_Mode")};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_User_Has_Gone_Into_Exclusive_Mode"));
                if (!flag) {
                    break;
                }
            // Any reason outside 0 to 6, including negative values, lands here.
            default:
                Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadNotifyUserOfPendingDisconnect case default)");
                args = new Object[]{serverName, this.userName, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Reason_Unknown")};
                this.session.logEventSession(2, ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Terminate_Reason_Unknown"));
        }

        // The notice is stored on the session and read back through _access$4000 for display, so
        // the shown text and the stored value match. The lock notice is placed after the formatted
        // text.
        ApplianceSessionAVSP._access$4002(this.session, (new StringBuffer()).append(MessageFormat.format(ApplianceSessionAVSP.resourceManager.getString("ApplianceSessionAVSP_Disconnect_Notice"), args)).append(lockNotice).toString());
        ApplianceSessionAVSP._access$2602(this.session, false);
        // When either native library is loaded, a non-modal, unfocusable JDialogMessage is built
        // from the stored notice.
        if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()) {
            JDialogMessage message = new JDialogMessage(null, ApplianceSessionAVSP._access$4000(this.session), false, ApplianceSessionAVSP.resourceManager.getString("JDialogPreemptionRequestCancelled_MESSAGE"));
            message.setModal(false);
            message.setFocusable(false);
            message.setFocusableWindowState(false);
            if (flag) {
                Message.show(null, ApplianceSessionAVSP._access$4000(this.session));
            }
        } else {
            // Without those libraries, the stored notice is shown through Message.show with no
            // parent.
            Message.show(null, ApplianceSessionAVSP._access$4000(this.session));
        }

        // The flag is set back to true only after the show call returns; an exception before this
        // line leaves it false.
        ApplianceSessionAVSP._access$2602(this.session, true);
    }

    // Lets the enclosing session create the thread despite the private constructor.
    ApplianceSessionAVSP$ThreadNotifyUserOfPendingDisconnect(ApplianceSessionAVSP session, String userName, int reason,
            ApplianceSessionAVSP$1 marker) {
        this(session, userName, reason);
    }
}

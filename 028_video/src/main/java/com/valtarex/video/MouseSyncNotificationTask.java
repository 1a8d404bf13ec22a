/*
 * A Runnable that builds the mouse synchronization dialog, owned by the appliance window's frame
 * and given the viewer's mouse sync mode, and shows it modally.
 */
package com.valtarex.video;

/**
 * This task displays the mouse synchronization notification dialog window.
 */
final class MouseSyncNotificationTask implements Runnable 
{
    final videoViewer viewer;

    MouseSyncNotificationTask(videoViewer viewer)
    {
        this.viewer = viewer;
    }

    public void run()
    {
        JDialogMouseSyncNotification mouseSyncProgress = 
            new JDialogMouseSyncNotification( viewer.applianceSession.getApplianceWindow().getFrameWindow(), viewer.applianceSession, videoViewer.getMouseSyncMode( viewer ) );
        // Because the dialog is made modal before it is shown, setVisible blocks the caller until
        // the dialog is closed.
        mouseSyncProgress.setModal( true );
        mouseSyncProgress.setVisible( true );
    }
}

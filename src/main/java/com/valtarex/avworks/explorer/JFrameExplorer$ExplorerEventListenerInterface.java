/*
 * Broadcaster listener that does no Swing work on the calling thread and only queues Runnables
 * with SwingUtilities.invokeLater. For a custom field label change it first queues the selector
 * text, the view status and the assign-item status, all built from the current field labels. For
 * every event it then queues the general event processing. Because invokeLater runs tasks in the
 * order they were queued, the label updates are applied before that processing runs.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;

import javax.swing.SwingUtilities;

/**
 * Receives the database events for the main window and hands the work to the event thread.
 */
class JFrameExplorer$ExplorerEventListenerInterface implements InterfaceAVWorksEventBroadcasterListener
{
    /**
     * Twelve event IDs grouped with this listener; doHandleEvent tests only for the custom field
     * labels event and handles every other ID the same way.
     */
    static final int[] EVENTS = {
        AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED_EVENT,
        AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED_EVENT,
        AVWorksEventBroadcaster.DATABASE_CUSTOM_FIELD_LABELS_MODIFIED_EVENT,
        AVWorksEventBroadcaster.DATABASE_LOADED_EVENT,
        AVWorksEventBroadcaster.DATABASE_APPLIANCES_DELETED_EVENT,
        AVWorksEventBroadcaster.DATABASE_APPLIANCES_ADDED_EVENT,
        AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED_EVENT,
        AVWorksEventBroadcaster.DATABASE_SERVERS_ADDED_EVENT,
        AVWorksEventBroadcaster.DATABASE_APPLIANCE_RESYNCHED_EVENT,
        AVWorksEventBroadcaster.DATABASE_UNITS_MODIFIED_EVENT,
        AVWorksEventBroadcaster.DATABASE_FOLDER_MODIFIED_EVENT,
        AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED_EVENT
    };

    final JFrameExplorer explorer;

    JFrameExplorer$ExplorerEventListenerInterface(JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    /**
     * data is not read here; eventID alone decides whether label updates are queued ahead of the
     * general processing task.
     */
    public void doHandleEvent(Object data, int eventID)
    {
        if (eventID == AVWorksEventBroadcaster.DATABASE_CUSTOM_FIELD_LABELS_MODIFIED_EVENT) {
            // the custom field labels show in the view selector, the view menu and the assign item
            SwingUtilities.invokeLater(new JFrameExplorer$ExplorerEventListenerInterface$RunnableSetSelectorText(this));
            // The field labels and resource strings are read now, on the broadcasting thread, and
            // passed as values, so the queued tasks show the labels as they were when the event
            // was handled.
            SwingUtilities.invokeLater(new JFrameExplorer$ExplorerEventListenerInterface$RunnableSetStatus(this,
                JFrameExplorer.resources.getString("JFrameExplorer_ViewCF1_Status"), explorer.getFieldLabel(0, true)));
            SwingUtilities.invokeLater(new JFrameExplorer$ExplorerEventListenerInterface$RunnableSetSummaryStatus(this,
                JFrameExplorer.resources.getString("JFrameExplorer_EditAssignTo_Status"),
                BrandingInfo.getApplianceNameSingular(), BrandingInfo.getServerNameSingular(),
                explorer.getFieldLabel(0, true), explorer.getFieldLabel(2, true)));
        }
        // Queued on every event and after any label tasks above, so the processing task runs once
        // those updates are on screen.
        SwingUtilities.invokeLater(new JFrameExplorer$ExplorerEventListenerInterface$RunnableProcessEvent(this));
    }
}

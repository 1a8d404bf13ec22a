/*
 * Clipboard owner bound to a toolbar whose lostOwnership callback does nothing, so losing
 * clipboard ownership triggers no action.
 */
package com.valtarex.video;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class PanelToolbarNormal$ClipboardOwnerVideo
		implements ClipboardOwner
{
	final PanelToolbarNormal toolbar;

	public PanelToolbarNormal$ClipboardOwnerVideo(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void lostOwnership(Clipboard clipboard, Transferable transferable)
	{
	}
}

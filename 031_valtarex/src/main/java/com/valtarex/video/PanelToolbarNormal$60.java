package com.valtarex.video;

final class PanelToolbarNormal$60
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$60(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		PanelToolbarNormal.access$3300(toolbar);
	}
}

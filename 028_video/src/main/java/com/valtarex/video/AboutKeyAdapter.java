package com.valtarex.video;

final class AboutKeyAdapter extends java.awt.event.KeyAdapter
{
	final JDialogAbout owner;
   /**
     * This method is called when a key has been pressed and released.
     * @param keyevent the event that describes the action.
     */
   @Override
   public void keyTyped(final java.awt.event.KeyEvent keyevent)
   {
       owner.handleKeyTyped(keyevent);
   }

	AboutKeyAdapter(JDialogAbout owner)
	{
		this.owner = owner;
	}
}

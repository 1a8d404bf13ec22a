package com.valtarex.lib.gui.wizards;

/**
 * A page of a JDialogWizard. The wizard calls these methods as the user moves through it.
 */
public interface InterfaceWizardPanel
{
    /**
     * @return the page's ID in the wizard
     */
    public int getID();

    /**
     * @return the page's title
     */
    public String getTitle();

    /**
     * Called once, when the page is added to the wizard.
     */
    public void onInit();

    /**
     * Called each time the page is shown.
     */
    public void onSetActive();

    /**
     * Called when the user presses Next.
     * @return the ID of the page to show next
     */
    public int onNext();

    /**
     * Called when the user presses Back.
     * @return the ID of the page to show next
     */
    public int onBack();

    /**
     * Called when the user presses Finish.
     * @return true to let the wizard close
     */
    public boolean onFinish();

    /**
     * Called once, when the wizard closes.
     */
    public void onDestroy();
}

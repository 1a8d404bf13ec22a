/*
 * Sets the page's two explanatory labels to given texts, running through invokeLater so the Swing
 * labels change on the event thread.
 */
package com.valtarex.avworks.explorer;

class JPanelDiscoverWizardAddressRange$RunnableSetTexts implements Runnable {
    final String firstText;
    final String secondText;
    final JPanelDiscoverWizardAddressRange range;

    JPanelDiscoverWizardAddressRange$RunnableSetTexts(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange, String firstTextIn, String secondTextIn) {
        this.range = jPanelDiscoverWizardAddressRange;
        this.firstText = firstTextIn;
        this.secondText = secondTextIn;
    }

    public void run() {
        range.firstText.setText(firstText);
        range.secondText.setText(secondText);
    }
}

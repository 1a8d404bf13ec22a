/*
 * Runs on the Swing event thread, because JPanelAddWizardConfiguringNew.onSetActive queues it with
 * invokeLater. It resets the page's progress bar and reads from the wizard the addresses, the
 * discovery entry and the product info that earlier pages left there. It then hands them to a new
 * $ConfigureApplianceRunnable thread, so run returns at once and the event thread is not held
 * during the configuration work. Wizard keys and log texts come from decodedStrings, which the
 * static initializer fills once when the class loads.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

class JPanelAddWizardConfiguringNew$StartConfiguringRunnable
        implements Runnable {
    /**
     * The page whose wizard and progress bar run uses; the constructor sets it once.
     */
    final JPanelAddWizardConfiguringNew wizardPanel;
    /**
     * Eleven decoded keys and log texts that run indexes directly, so the table must reach the
     * highest index used, 10.
     */
    private static final String[] decodedStrings;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decodedStrings[n] = decode(encoded[n]);
        }
    }

    /**
     * Each char is XORed with one of five masks picked by its position modulo 5; for example, the
     * char at index 7 uses the case-2 mask. The result is interned, so equal keys share one String
     * instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 115;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    JPanelAddWizardConfiguringNew$StartConfiguringRunnable(JPanelAddWizardConfiguringNew wizardPanel) {
        this.wizardPanel = wizardPanel;
    }

    @Override
    public void run() {
        Trace.logInfo(decodedStrings[3], decodedStrings[7]);
        this.wizardPanel.wizard.setWizardButtons(8);
        this.wizardPanel.wizard.setDefaultButton(8);
        // Any exception from the bar setup is swallowed so that the worker still starts; with
        // minimum 0 and maximum 100, later values run from 0 to 100.
        try {
            this.wizardPanel.progressBar.setMinimum(0);
            this.wizardPanel.progressBar.setMaximum(100);
            this.wizardPanel.progressBar.setValue(0);
        } catch (Exception e) {
        }
        IpAddress targetAddress = (IpAddress) this.wizardPanel.wizard.getValue(decodedStrings[2]);
        IpAddress peerAddress = (IpAddress) this.wizardPanel.wizard.getValue(decodedStrings[1]);
        IpAddress secondaryAddress = (IpAddress) this.wizardPanel.wizard.getValue(decodedStrings[6]);
        IpAddress localAddress = (IpAddress) this.wizardPanel.wizard.getValue(decodedStrings[9]);
        // The discovery entry must be present: a missing value makes getMacAddress throw
        // NullPointerException out of run, and then no worker thread starts.
        MacAddress macAddress = ((AidpDiscoverInfo) this.wizardPanel.wizard.getValue(decodedStrings[8])).getMacAddress();

        ProductInfo productInfo = (ProductInfo) this.wizardPanel.wizard.getValue(decodedStrings[0]);

        IpAddress ipAddress = (IpAddress) this.wizardPanel.wizard.getValue(decodedStrings[5]);
        Object[] args = {AVWorksBranding.getApplianceName(true)};

        // The constructor takes the values in a different order from the reads above, with
        // ipAddress first and peerAddress after localAddress; keep the two in step when changing
        // either.
        Thread thread = new Thread(new JPanelAddWizardConfiguringNew$StartConfiguringRunnable$ConfigureApplianceRunnable(this, ipAddress, macAddress, targetAddress, secondaryAddress, localAddress, peerAddress, productInfo, args));


        Trace.logInfo(decodedStrings[4], decodedStrings[10]);

        // Started only after the second log entry; run ends right after this call.
        thread.start();
    }
}

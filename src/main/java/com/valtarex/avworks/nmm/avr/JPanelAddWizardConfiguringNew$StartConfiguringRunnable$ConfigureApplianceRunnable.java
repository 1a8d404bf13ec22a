/*
 * Applies a new IP configuration to a discovered appliance over AIDP, then waits for it to come up
 * at the target address. For IPv4 it builds the discover info from the MAC, target, secondary and
 * local addresses and opens a session from the peer and secondary addresses. For IPv6 it picks a
 * session address by the scope of the appliance address and uses mode 4 with a prefix length. Each
 * path tests the configuration and sets it only when the test returns 0, moving the bar to 25, 50,
 * 70 and 85. The outcome is stored in wizard values, with page 7 shown on success and page 13 on
 * any failure.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.net.InetAddress;
import java.text.MessageFormat;

class JPanelAddWizardConfiguringNew$StartConfiguringRunnable$ConfigureApplianceRunnable
        implements Runnable {
    final IpAddress ipAddress;
    final MacAddress macAddress;
    final IpAddress targetAddress;
    final IpAddress secondaryAddress;
    final IpAddress localAddress;
    final IpAddress peerAddress;
    final ProductInfo productInfo;
    /**
     * MessageFormat arguments for the wizard's error texts.
     */
    final Object[] messageArgs;
    final JPanelAddWizardConfiguringNew$StartConfiguringRunnable owner;
    private static final String[] decodedStrings;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decodedStrings[n] = decode(encoded[n]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    JPanelAddWizardConfiguringNew$StartConfiguringRunnable$ConfigureApplianceRunnable(JPanelAddWizardConfiguringNew$StartConfiguringRunnable owner, IpAddress ipAddress, MacAddress macAddress,
            IpAddress targetAddress, IpAddress secondaryAddress, IpAddress localAddress, IpAddress peerAddress,
            ProductInfo productInfo, Object[] messageArgs) {
        this.owner = owner;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.targetAddress = targetAddress;
        this.secondaryAddress = secondaryAddress;
        this.localAddress = localAddress;
        this.peerAddress = peerAddress;
        this.productInfo = productInfo;
        this.messageArgs = messageArgs;
    }

    @Override
    public void run() {
        Trace.logInfo(decodedStrings[39], decodedStrings[16]);
        try {
            // Mode 1 is kept for IPv4; the IPv6 branch replaces it with 4, and the set call below
            // picks its overload by this value.
            int configMode = 1;
            AidpDiscoverInfo localDiscoverInfo;
            AidpSession localSession;
            int result;

            if (this.ipAddress.isIPV4()) {
                localDiscoverInfo = new AidpDiscoverInfo(0, this.macAddress, this.targetAddress, this.secondaryAddress,
                        this.localAddress);
                // Both session addresses are passed as their numeric long values.
                localSession = new AidpSession(this.peerAddress.getLong(), this.secondaryAddress.getLong());

                // 25 percent of progress done
                this.owner.wizardPanel.updateProgressBar(25);
                Trace.logInfo(decodedStrings[43], decodedStrings[18]);
                result = localSession.testIpConfiguration(configMode, localDiscoverInfo);

                // 50 percent of progress
                this.owner.wizardPanel.updateProgressBar(50);
            } else {
                // the address the session talks to depends on the scope of the appliance address
                String sessionAddress = decodedStrings[13];
                if (this.ipAddress.getInetAddress().isSiteLocalAddress()) {
                    sessionAddress = decodedStrings[15];
                } else if (this.ipAddress.getInetAddress().isLinkLocalAddress()) {
                    sessionAddress = decodedStrings[38];
                }
                // Uses 64 unless the wizard holds an Integer under this key; a value of another
                // type fails the cast and ends in the catch block.
                int prefixLength = 64;
                Integer configuredPrefix = (Integer) this.owner.wizardPanel.wizard.getValue(decodedStrings[17]);
                if (configuredPrefix != null) {
                    prefixLength = configuredPrefix;
                }
                // getByName can throw UnknownHostException, which leads to the failure path.
                localSession = new AidpSession(InetAddress.getByName(sessionAddress));

                // 25 percent of progress done
                this.owner.wizardPanel.updateProgressBar(25);
                configMode = 4;
                localDiscoverInfo = new AidpDiscoverInfo(0, this.macAddress, this.ipAddress,
                        new IpAddress(decodedStrings[12]), this.localAddress, "", prefixLength, configMode);
                Trace.logInfo(decodedStrings[19],
                        decodedStrings[8] + this.macAddress.toString() + decodedStrings[0] + this.ipAddress.toString()
                        + decodedStrings[4] + this.localAddress.toString());
                result = localSession.testIpConfiguration(configMode, localDiscoverInfo);

                // 50 percent of progress
                this.owner.wizardPanel.updateProgressBar(50);
            }

            // A result of 0 means the test passed. Any other value is logged with its code and
            // ends in ExceptionRequestFailed.
            if (result == 0) {
                Trace.logInfo(decodedStrings[32], decodedStrings[35]);
                // Mode 1 calls the overload without a mode argument; mode 4 passes the mode along.
                if (configMode == 1) {
                    result = localSession.setIpConfiguration(localDiscoverInfo);
                } else {
                    result = localSession.setIpConfiguration(configMode, localDiscoverInfo);
                }
                this.owner.wizardPanel.updateProgressBar(70);

                if (result == 0) {
                    Trace.logInfo(decodedStrings[36],
                            decodedStrings[9]);
                    // isNautilusFamily selects the ASMP variants for both the wait and the later
                    // lookup; other products use the plain calls.
                    if (Products.isNautilusFamily(this.productInfo.getID())) {
                        this.owner.wizardPanel.waitForApplianceViaAsmp(this.targetAddress);
                    } else {
                        this.owner.wizardPanel.waitForAppliance(this.targetAddress);
                    }

                    this.owner.wizardPanel.updateProgressBar(85);
                    Trace.logInfo(decodedStrings[14],
                            decodedStrings[30]);

                    boolean applianceFound;
                    if (Products.isNautilusFamily(this.productInfo.getID())) {
                        applianceFound = this.owner.wizardPanel.getApplianceInfoViaAsmp(this.targetAddress.getString());
                    } else {
                        applianceFound = this.owner.wizardPanel.getApplianceInfo(this.targetAddress.getString());
                    }

                    if (applianceFound) {
                        // On success the target address is stored in the wizard and page 7 is
                        // shown.
                        this.owner.wizardPanel.wizard.putValue(decodedStrings[26], this.targetAddress);
                        this.owner.wizardPanel.wizard.showPage(7);
                    } else {
                        Trace.logError(decodedStrings[22],
                                decodedStrings[40]);

                        // When the appliance is not found after the wait, the wizard gets two
                        // formatted texts, a true flag, a label and the value 4 under separate
                        // keys, then page 13 is shown; the catch block sets the same kinds of
                        // values from different keys.
                        this.owner.wizardPanel.wizard.putValue(decodedStrings[6], MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(decodedStrings[33]), this.messageArgs));

                        this.owner.wizardPanel.wizard.putValue(decodedStrings[29], new Boolean(true));

                        this.owner.wizardPanel.wizard.putValue(decodedStrings[7], MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(decodedStrings[41]), this.messageArgs));

                        this.owner.wizardPanel.wizard.putValue(decodedStrings[31], JPanelAddWizardConfiguringNew.resources.getString(decodedStrings[3]));

                        this.owner.wizardPanel.wizard.putValue(decodedStrings[24], new Integer(4));

                        this.owner.wizardPanel.wizard.showPage(13);
                    }
                    // Only the path where both test and set returned 0 gets here, skipping the
                    // throw below.
                    return;
                }
                Trace.logError(decodedStrings[21],
                        decodedStrings[28] + result);
            } else {
                Trace.logError(decodedStrings[27],
                        decodedStrings[37] + result);
            }
            // Reached when the test or the set returned non-zero, so both cases share the catch
            // block's error page.
            throw new ExceptionRequestFailed();
        } catch (Exception e) {
            // Every exception ends here, including the one thrown just above, the address lookup
            // and the prefix cast. It is logged with its stack, the error values are stored and
            // page 13 is shown.
            Trace.logError(decodedStrings[11],
                    decodedStrings[2], e);

            this.owner.wizardPanel.wizard.putValue(decodedStrings[1], MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(decodedStrings[20]), this.messageArgs));

            this.owner.wizardPanel.wizard.putValue(decodedStrings[10], new Boolean(true));

            this.owner.wizardPanel.wizard.putValue(decodedStrings[34], MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(decodedStrings[25]), this.messageArgs));

            this.owner.wizardPanel.wizard.putValue(decodedStrings[42], JPanelAddWizardConfiguringNew.resources.getString(decodedStrings[5]));

            this.owner.wizardPanel.wizard.putValue(decodedStrings[23], new Integer(4));

            this.owner.wizardPanel.wizard.showPage(13);
        }
    }
}

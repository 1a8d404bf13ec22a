/*
 * Runnable that starts configuring a newly found appliance from the wizard's collected values.
 * onSetActive posts it with SwingUtilities.invokeLater, so run executes on the event thread. It
 * locks the wizard buttons and resets the progress bar. It then reads the addresses, the discover
 * info and the product info under keys from the strings table, and hands the addresses, MAC
 * address and a one-element message argument array to a new thread running $AidpConfigureRunnable.
 * The static strings table is filled once, when the class is initialised, before any run.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

class JPanelAddWizardConfiguringNew$StartConfigurationRunnable implements Runnable {
   final JPanelAddWizardConfiguringNew wizard;
   private static final String[] strings;

   JPanelAddWizardConfiguringNew$StartConfigurationRunnable(JPanelAddWizardConfiguringNew wizard) {
      this.wizard = wizard;
   }

   @Override
   public void run() {
      // Both arguments come from the decoded table, so the logged text depends on its contents.
      Trace.logInfo(strings[0], strings[7]);
      this.wizard.wizard.setWizardButtons(8);
      this.wizard.wizard.setDefaultButton(8);

      // Any exception from the progress bar is ignored, so a failure there never stops the
      // configuration thread from being created.
      try {
         this.wizard.progressBar.setMinimum(0);
         this.wizard.progressBar.setMaximum(100);
         this.wizard.progressBar.setValue(0);
      } catch (Exception e) {
         ;
      }

      // Each value is looked up by a key from the strings table and cast; a value of another type
      // throws ClassCastException here, before any thread exists.
      IpAddress applianceAddress = (IpAddress)this.wizard.wizard.getValue(strings[9]);
      IpAddress dnsAddress = (IpAddress)this.wizard.wizard.getValue(strings[4]);
      IpAddress gatewayAddress = (IpAddress)this.wizard.wizard.getValue(strings[6]);
      IpAddress subnetAddress = (IpAddress)this.wizard.wizard.getValue(strings[8]);
      // If the discover info under this key is absent, the getMacAddress call throws
      // NullPointerException and no configuration starts.
      MacAddress macAddress = ((AidpDiscoverInfo)this.wizard.wizard.getValue(strings[3])).getMacAddress();
      ProductInfo productInfo = (ProductInfo)this.wizard.wizard.getValue(strings[2]);
      IpAddress targetIp = (IpAddress)this.wizard.wizard.getValue(strings[10]);
      String applianceName = AVWorksBranding.getApplianceName(true);
      // The branded appliance name is the only element, and it is passed on to the configure
      // runnable unchanged.
      Object[] messageArgs = new Object[]{applianceName};
      // The blocking AIDP work goes to its own thread, so the event thread that runs this method
      // is not held up by it.
      Thread thread = new Thread(new JPanelAddWizardConfiguringNew$StartConfigurationRunnable$AidpConfigureRunnable(this, targetIp, macAddress, applianceAddress, gatewayAddress, subnetAddress, dnsAddress, messageArgs));
      Trace.logInfo(strings[5], strings[1]);
      // start returns at once, so run ends while the configure thread keeps working.
      thread.start();
   }

   // Decodes the XOR-masked string table.
   private static String[] decodeStrings() {
      // Eleven slots, filled in order from index 0 to index 10 by the state machine below.
      String[] result = new String[11];
      String[] target = result;
      int index = 0;
      String encoded = "";
      // The state starts at -1, so the first pass takes the default branch and writes index 0;
      // states 0 to 8 then write indexes 1 to 9, and state 9 writes index 10 and returns.
      int state = -1;

      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         for(int pos = 0; length > pos; ++pos) {
            char ch = chars[pos];

            byte key;
            // Each character is XORed with a key chosen by its position modulo 5; for example,
            // position 7 gives 7 % 5 = 2 and key 77. Applying the same keys again restores the
            // input.
            switch(pos % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 77;
               break;
            case 3:
               key = 127;
               break;
            default:
               key = 80;
            }

            chars[pos] = (char)(ch ^ key);
         }

         // intern makes equal decoded strings share one instance.
         String decoded = (new String(chars)).intern();
         switch(state) {
         case 0:
            target[index] = decoded;
            target = result;
            index = 2;
            encoded = "";
            state = 1;
            break;
         case 1:
            target[index] = decoded;
            target = result;
            index = 3;
            encoded = "";
            state = 2;
            break;
         case 2:
            target[index] = decoded;
            target = result;
            index = 4;
            encoded = "";
            state = 3;
            break;
         case 3:
            target[index] = decoded;
            target = result;
            index = 5;
            encoded = "";
            state = 4;
            break;
         case 4:
            target[index] = decoded;
            target = result;
            index = 6;
            encoded = "";
            state = 5;
            break;
         case 5:
            target[index] = decoded;
            target = result;
            index = 7;
            encoded = "";
            state = 6;
            break;
         case 6:
            target[index] = decoded;
            target = result;
            index = 8;
            encoded = "";
            state = 7;
            break;
         case 7:
            target[index] = decoded;
            target = result;
            index = 9;
            encoded = "";
            state = 8;
            break;
         case 8:
            target[index] = decoded;
            target = result;
            index = 10;
            encoded = "";
            state = 9;
            break;
         case 9:
            target[index] = decoded;
            return result;
         default:
            target[index] = decoded;
            target = result;
            index = 1;
            encoded = "";
            state = 0;
         }
      }
   }

   static {
      // The static initialiser runs once, before run can first read the table.
      strings = decodeStrings();
   }
}

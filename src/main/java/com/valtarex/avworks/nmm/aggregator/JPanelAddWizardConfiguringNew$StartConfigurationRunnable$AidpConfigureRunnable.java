/*
 * Runs one AIDP network configuration attempt for a found appliance and steers the wizard by its
 * result. It first tests the configuration on an AidpSession, then applies it, then waits for the
 * appliance over HTTP, moving the progress bar to 25, 50, 70 and 85 along the way. On success it
 * stores the appliance address and shows page 7. Any failure, whether thrown or reported as a
 * nonzero result, ends in one catch block that fills the error values from messageArgs and shows
 * page 13. Log texts and wizard value keys come from a static table built at class load.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.net.InetAddress;
import java.text.MessageFormat;

class JPanelAddWizardConfiguringNew$StartConfigurationRunnable$AidpConfigureRunnable implements Runnable {
   /**
    * Its address family picks the path: IPv4 uses the first session setup, anything else the
    * second. On the second path it is also the address placed in the discover info.
    */
   final IpAddress targetIp;
   final MacAddress macAddress;
   final IpAddress applianceAddress;
   final IpAddress gatewayAddress;
   final IpAddress subnetAddress;
   final IpAddress dnsAddress;
   /**
    * Arguments that MessageFormat inserts into the two error message resources when the attempt
    * fails.
    */
   final Object[] messageArgs;
   final JPanelAddWizardConfiguringNew$StartConfigurationRunnable owner;
   private static final String[] strings;

   JPanelAddWizardConfiguringNew$StartConfigurationRunnable$AidpConfigureRunnable(JPanelAddWizardConfiguringNew$StartConfigurationRunnable owner, IpAddress targetIp, MacAddress macAddress, IpAddress applianceAddress, IpAddress gatewayAddress, IpAddress subnetAddress, IpAddress dnsAddress, Object[] messageArgs) {
      this.owner = owner;
      this.targetIp = targetIp;
      this.macAddress = macAddress;
      this.applianceAddress = applianceAddress;
      this.gatewayAddress = gatewayAddress;
      this.subnetAddress = subnetAddress;
      this.dnsAddress = dnsAddress;
      this.messageArgs = messageArgs;
   }

   @Override
   public void run() {
      // Read once, so the whole attempt follows a single mode.
      boolean flowFlag = JPanelAddWizardConfiguringNew.flowFlag;
      Trace.logInfo(strings[33], strings[17]);
      try {
         // Starts at 1 for the IPv4 path and is set to 4 on the other path. That value also
         // chooses the setIpConfiguration overload used later.
         int mode = 1;
         AidpDiscoverInfo info;
         AidpSession session;
         int result;
         // An IPv4 target without flowFlag leaves this block by break configure right after its
         // test. Any other target, or flowFlag set, falls through to the second path, which
         // replaces info, session and result.
         configure: {
            if(this.targetIp.isIPV4()) {
               info = new AidpDiscoverInfo(0, this.macAddress, this.applianceAddress, this.gatewayAddress, this.subnetAddress);
               session = new AidpSession(this.dnsAddress.getLong(), this.gatewayAddress.getLong());
               this.owner.wizard.updateProgressBar(25);
               Trace.logInfo(strings[27], strings[3]);
               // The configuration is only tested here; a result of 0 counts as success in the
               // check after the block.
               result = session.testIpConfiguration(mode, info);
               this.owner.wizard.updateProgressBar(50);
               if(!flowFlag) {
                  break configure;
               }
            }

            // IPv6: the session address depends on the scope of the target address
            String sessionHost = strings[26];
            int prefixLength;
            boolean siteLocal = this.targetIp.getInetAddress().isSiteLocalAddress();
            // With flowFlag set, the prefix is 1 for a site-local address and 0 otherwise, and the
            // host keeps its first value. Without it, site-local and link-local targets each pick
            // their own host, and the prefix starts at 64.
            if(flowFlag) {
               prefixLength = siteLocal ? 1 : 0;
            } else {
               if(siteLocal) {
                  sessionHost = strings[8];
               } else if(this.targetIp.getInetAddress().isLinkLocalAddress()) {
                  sessionHost = strings[14];
               }
               prefixLength = 64;
            }

            // A non-null prefix stored in the wizard under this key replaces the computed one, for
            // example 48 instead of 64.
            Integer configuredPrefix = (Integer)this.owner.wizard.wizard.getValue(strings[22]);
            if(configuredPrefix != null || flowFlag) {
               prefixLength = configuredPrefix;
            }

            // getByName can throw UnknownHostException. That lands in the catch block like any
            // other failure.
            session = new AidpSession(InetAddress.getByName(sessionHost));
            this.owner.wizard.updateProgressBar(25);
            mode = 4;
            // Mode 4 carries the target address, the subnet and the chosen prefix length, with an
            // empty text field.
            info = new AidpDiscoverInfo(0, this.macAddress, this.targetIp, new IpAddress(strings[13]), this.subnetAddress, "", prefixLength, mode);
            Trace.logInfo(strings[32], strings[16] + this.macAddress.toString() + strings[2] + this.targetIp.toString() + strings[25] + this.subnetAddress.toString());
            result = session.testIpConfiguration(mode, info);
            this.owner.wizard.updateProgressBar(50);
         }

         // Only a zero test result without flowFlag goes on to apply the configuration. Any other
         // outcome logs the result code and fails.
         if(result == 0 && !flowFlag) {
            Trace.logInfo(strings[12], strings[7]);
            int status = -1;
            // Mode 1 (IPv4) uses the one-argument setter; mode 4 uses the overload that also takes
            // the mode.
            if(mode == 1) {
               result = session.setIpConfiguration(info);
            } else {
               result = session.setIpConfiguration(mode, info);
            }

            this.owner.wizard.updateProgressBar(70);
            if(result == 0) {
               Trace.logInfo(strings[31], strings[4]);
               // Waits for the appliance at its configured address before moving on. If this call
               // throws, the catch block shows the error page instead of page 7.
               this.owner.wizard.waitForApplianceViaHttp(this.applianceAddress);
               this.owner.wizard.updateProgressBar(85);
               Trace.logInfo(strings[0], strings[28]);
               // Stores applianceAddress, not targetIp, as the address that later pages read.
               this.owner.wizard.wizard.putValue(strings[15], this.applianceAddress);
               this.owner.wizard.wizard.showPage(7);
               // Returning here is the only way to avoid the exception thrown below.
               return;
            }

            Trace.logError(strings[9], strings[20] + result);
         } else {
            if(flowFlag) {
               this.owner.wizard.updateProgressBar(70);
            }
            Trace.logError(strings[1], strings[10] + result);
         }

         // Every path that reaches this line has failed. Throwing sends it into the same error
         // handling as real exceptions.
         throw new ExceptionRequestFailed();
      } catch (Exception e) {
         // Fills the error page values: two messages formatted with messageArgs, a true flag, a
         // plain resource text and the number 4. It then shows page 13. Any exception is absorbed,
         // so run() itself never fails.
         Trace.logError(strings[30], strings[18], e);
         this.owner.wizard.wizard.putValue(strings[11], MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(strings[23]), this.messageArgs));
         this.owner.wizard.wizard.putValue(strings[21], new Boolean(true));
         this.owner.wizard.wizard.putValue(strings[24], MessageFormat.format(JPanelAddWizardConfiguringNew.resources.getString(strings[6]), this.messageArgs));
         this.owner.wizard.wizard.putValue(strings[5], JPanelAddWizardConfiguringNew.resources.getString(strings[29]));
         this.owner.wizard.wizard.putValue(strings[19], new Integer(4));
         this.owner.wizard.wizard.showPage(13);
         return;
      }
   }

   // Decodes the XOR-masked string table.
   private static String[] decodeStrings() {
      // Fills 34 slots in order with the same state machine. The initial state stores slot 0, each
      // state n stores slot n+1, and state 32 stores slot 33 and returns.
      String[] result = new String[34];
      String[] target = result;
      int index = 0;
      String encoded = "";
      int state = -1;

      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         for(int pos = 0; length > pos; ++pos) {
            char ch = chars[pos];

            byte key;
            switch(pos % 5) {
            case 0:
               key = 70;
               break;
            case 1:
               key = 77;
               break;
            case 2:
               key = 19;
               break;
            case 3:
               key = 3;
               break;
            default:
               key = 71;
            }

            // Each character is XORed with the key for its position modulo 5; the result is
            // interned below.
            chars[pos] = (char)(ch ^ key);
         }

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
            target = result;
            index = 11;
            encoded = "";
            state = 10;
            break;
         case 10:
            target[index] = decoded;
            target = result;
            index = 12;
            encoded = "";
            state = 11;
            break;
         case 11:
            target[index] = decoded;
            target = result;
            index = 13;
            encoded = "";
            state = 12;
            break;
         case 12:
            target[index] = decoded;
            target = result;
            index = 14;
            encoded = "";
            state = 13;
            break;
         case 13:
            target[index] = decoded;
            target = result;
            index = 15;
            encoded = "";
            state = 14;
            break;
         case 14:
            target[index] = decoded;
            target = result;
            index = 16;
            encoded = "";
            state = 15;
            break;
         case 15:
            target[index] = decoded;
            target = result;
            index = 17;
            encoded = "";
            state = 16;
            break;
         case 16:
            target[index] = decoded;
            target = result;
            index = 18;
            encoded = "";
            state = 17;
            break;
         case 17:
            target[index] = decoded;
            target = result;
            index = 19;
            encoded = "";
            state = 18;
            break;
         case 18:
            target[index] = decoded;
            target = result;
            index = 20;
            encoded = "";
            state = 19;
            break;
         case 19:
            target[index] = decoded;
            target = result;
            index = 21;
            encoded = "";
            state = 20;
            break;
         case 20:
            target[index] = decoded;
            target = result;
            index = 22;
            encoded = "";
            state = 21;
            break;
         case 21:
            target[index] = decoded;
            target = result;
            index = 23;
            encoded = "";
            state = 22;
            break;
         case 22:
            target[index] = decoded;
            target = result;
            index = 24;
            encoded = "";
            state = 23;
            break;
         case 23:
            target[index] = decoded;
            target = result;
            index = 25;
            encoded = "";
            state = 24;
            break;
         case 24:
            target[index] = decoded;
            target = result;
            index = 26;
            encoded = "";
            state = 25;
            break;
         case 25:
            target[index] = decoded;
            target = result;
            index = 27;
            encoded = "";
            state = 26;
            break;
         case 26:
            target[index] = decoded;
            target = result;
            index = 28;
            encoded = "";
            state = 27;
            break;
         case 27:
            target[index] = decoded;
            target = result;
            index = 29;
            encoded = "";
            state = 28;
            break;
         case 28:
            target[index] = decoded;
            target = result;
            index = 30;
            encoded = "";
            state = 29;
            break;
         case 29:
            target[index] = decoded;
            target = result;
            index = 31;
            encoded = "";
            state = 30;
            break;
         case 30:
            target[index] = decoded;
            target = result;
            index = 32;
            encoded = "";
            state = 31;
            break;
         case 31:
            target[index] = decoded;
            target = result;
            index = 33;
            encoded = "";
            state = 32;
            break;
         case 32:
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
      strings = decodeStrings();
   }
}

/*
 * Holds the state of one rip entry for the versions panel: its identity, type, vendor, status,
 * boot, application and hardware versions, the upgrade control with its status, failure reason and
 * available version, and three flags. The panel builds an entry through the constructor, sets the
 * vendor later with setVendor, and changes status, versions and flags through the setters. A
 * static block fills a fourteen-entry string table once, when the class loads. toString places
 * those entries between the field values, and AmpControllerAvr.mode decides whether the flags add
 * to the text.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.renderers.NameValue;

class JPanelSettingsVersionsRips$Rip {
   Integer index;
   String id;
   NameValue type;
   NameValue vendor;
   NameValue status;
   String bootVers;
   String appVers;
   String hwVersion;
   String availableVers;
   InterfaceValueObject upgradeControl;
   NameValue upgradeStatus;
   String upgradeFailureReason;
   /**
    * The constructor sets these flags to false, false and true. After that only their setters
    * change them, and only their getters and toString read them.
    */
   boolean upgradeWasInProgress;
   boolean offline;
   boolean upgradable;
   final JPanelSettingsVersionsRips panel;
   /**
    * Fourteen strings that the static block below fills and that toString reads by fixed index.
    */
   private static final String[] strings;

   static {
      // Each pass of the loop decodes one entry. step chooses which case runs after decoding, and
      // slot says where the result is stored. Each case then sets up the next slot before the loop
      // runs again.
      String[] decoded = new String[14];
      String[] target = decoded;
      int slot = 0;
      String encoded = "";
      // Starting at -1 sends the first pass to the default case, which stores slot 0 and moves on
      // to slot 1 with step 0. Each numbered case n then stores slot n+1, so case 12 stores slot
      // 13 and leaves the loop.
      int step = -1;

      decode:
      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         // XOR-decode the string with a five-value rotating key
         for(int position = 0; length > position; ++position) {
            char value = chars[position];
            short key;
            // Only the position modulo 5 picks the key, so position 7 uses the same key as
            // position 2. Applying XOR with the same key a second time undoes it.
            switch(position % 5) {
            case 0:
               key = 52;
               break;
            case 1:
               key = 91;
               break;
            case 2:
               key = 111;
               break;
            case 3:
               key = 99;
               break;
            default:
               key = 64;
            }

            chars[position] = (char)(value ^ key);
         }

         // Interning makes each table entry the canonical String instance for its text.
         String text = (new String(chars)).intern();
         switch(current) {
         case 0:
            target[slot] = text;
            target = decoded;
            slot = 2;
            encoded = "";
            step = 1;
            break;
         case 1:
            target[slot] = text;
            target = decoded;
            slot = 3;
            encoded = "";
            step = 2;
            break;
         case 2:
            target[slot] = text;
            target = decoded;
            slot = 4;
            encoded = "";
            step = 3;
            break;
         case 3:
            target[slot] = text;
            target = decoded;
            slot = 5;
            encoded = "";
            step = 4;
            break;
         case 4:
            target[slot] = text;
            target = decoded;
            slot = 6;
            encoded = "";
            step = 5;
            break;
         case 5:
            target[slot] = text;
            target = decoded;
            slot = 7;
            encoded = "";
            step = 6;
            break;
         case 6:
            target[slot] = text;
            target = decoded;
            slot = 8;
            encoded = "";
            step = 7;
            break;
         case 7:
            target[slot] = text;
            target = decoded;
            slot = 9;
            encoded = "";
            step = 8;
            break;
         case 8:
            target[slot] = text;
            target = decoded;
            slot = 10;
            encoded = "";
            step = 9;
            break;
         case 9:
            target[slot] = text;
            target = decoded;
            slot = 11;
            encoded = "";
            step = 10;
            break;
         case 10:
            target[slot] = text;
            target = decoded;
            slot = 12;
            encoded = "";
            step = 11;
            break;
         case 11:
            target[slot] = text;
            target = decoded;
            slot = 13;
            encoded = "";
            step = 12;
            break;
         case 12:
            target[slot] = text;
            break decode;
         default:
            target[slot] = text;
            target = decoded;
            slot = 1;
            encoded = "";
            step = 0;
         }
      }

      strings = decoded;
   }

   /**
    * vendor is not a parameter, so it stays null until setVendor is called. The three flags get
    * their defaults here rather than from the arguments.
    */
   JPanelSettingsVersionsRips$Rip(JPanelSettingsVersionsRips panel, Integer index, String id, NameValue type, NameValue status, String bootVers, String appVers, String hwVersion, InterfaceValueObject upgradeControl, NameValue upgradeStatus, String upgradeFailureReason, String availableVers) {
      this.panel = panel;
      this.index = index;
      this.id = id;
      this.type = type;
      this.status = status;
      this.bootVers = bootVers;
      this.appVers = appVers;
      this.hwVersion = hwVersion;
      this.upgradeControl = upgradeControl;
      this.upgradeStatus = upgradeStatus;
      this.upgradeFailureReason = upgradeFailureReason;
      this.upgradeWasInProgress = false;
      this.offline = false;
      this.upgradable = true;
      this.availableVers = availableVers;
   }

   public void setVendor(NameValue vendor) {
      this.vendor = vendor;
   }

   public Integer getIndex() {
      return this.index;
   }

   public String getId() {
      return this.id;
   }

   public NameValue getType() {
      return this.type;
   }

   public NameValue getVendor() {
      return this.vendor;
   }

   public void setStatus(NameValue status) {
      this.status = status;
   }

   public NameValue getStatus() {
      return this.status;
   }

   public void setBootVers(String bootVers) {
      this.bootVers = bootVers;
   }

   public String getBootVers() {
      return this.bootVers;
   }

   public void setAppVers(String appVers) {
      this.appVers = appVers;
   }

   public String getAppVers() {
      return this.appVers;
   }

   public String getHwVersion() {
      return this.hwVersion;
   }

   public InterfaceValueObject getUpgradeControl() {
      return this.upgradeControl;
   }

   public void setUpgradeStatus(NameValue upgradeStatus) {
      this.upgradeStatus = upgradeStatus;
   }

   public NameValue getUpgradeStatus() {
      return this.upgradeStatus;
   }

   public void setUpgradeFailureReason(String upgradeFailureReason) {
      this.upgradeFailureReason = upgradeFailureReason;
   }

   public String getUpgradeFailureReason() {
      return this.upgradeFailureReason;
   }

   public void setAvailableVers(String availableVers) {
      this.availableVers = availableVers;
   }

   public String getAvailableVers() {
      return this.availableVers;
   }

   public void setUpgradeWasInProgress(boolean upgradeWasInProgress) {
      this.upgradeWasInProgress = upgradeWasInProgress;
   }

   public boolean wasUpgradeInProgress() {
      return this.upgradeWasInProgress;
   }

   public void setWasOffline(boolean offline) {
      this.offline = offline;
   }

   public boolean wasOffline() {
      return this.offline;
   }

   public void setUpgradable(boolean upgradable) {
      this.upgradable = upgradable;
   }

   public boolean isUpgradable() {
      return this.upgradable;
   }

   public String toString() {
      // The mode is read once, so every branch below sees the same value.
      int mode = AmpControllerAvr.mode;
      // This builds the fixed part of the text, with table entries and field values in turn. The
      // NameValue fields go through the panel's getText, and the other fields, upgradeControl
      // included, are appended through their string form.
      StringBuilder builder = (new StringBuilder()).append(strings[1]).append(this.index).append(strings[11]).append(this.id).append("").append(JPanelSettingsVersionsRips.getText(this.type)).append("").append(JPanelSettingsVersionsRips.getText(this.vendor)).append("").append(JPanelSettingsVersionsRips.getText(this.status)).append(strings[9]).append(this.bootVers).append(strings[10]).append(this.appVers).append(strings[3]).append(this.hwVersion).append(strings[2]).append(this.upgradeControl).append("").append(JPanelSettingsVersionsRips.getText(this.upgradeStatus)).append(strings[7]).append(this.upgradeFailureReason).append("");
      // In mode 0 the in-progress flag picks the next piece: strings[6] when no upgrade was in
      // progress, otherwise nothing extra. In any other mode the flag is not read.
      String part = "";
      if (mode == 0) {
         builder = builder.append(part);
         part = this.upgradeWasInProgress ? "" : strings[6];
      }

      builder = builder.append(part).append(strings[4]);
      // strings[12] is appended in both modes. In mode 0 it is followed by strings[13] when the
      // entry is offline, or by strings[8] when it is not.
      part = strings[12];
      if (mode == 0) {
         builder = builder.append(part);
         part = this.offline ? strings[13] : strings[8];
      }

      builder = builder.append(part);
      // strings[5] is added before the closing strings[0] only in mode 0, and only when the entry
      // is not upgradable.
      part = "";
      if (mode == 0) {
         builder = builder.append(part);
         part = this.upgradable ? "" : strings[5];
      }

      builder = builder.append(part).append(strings[0]);
      return builder.toString();
   }
}

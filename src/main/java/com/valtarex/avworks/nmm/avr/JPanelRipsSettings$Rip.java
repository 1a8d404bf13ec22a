/*
 * Holds one rip's attributes for the rips settings panel: most attributes sit in shared
 * InterfaceValueObject holders, and the getters and setters read or write through to them. The
 * getters cast each holder's value to NameValue or Integer. isOnline and isUpgradeInProgress turn
 * the integer inside a status NameValue into a yes/no answer, decoded one way or another depending
 * on AmpControllerAvr.mode. Only the id is a plain field; ripName is the one holder that is
 * exposed and replaced as a whole.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.renderers.NameValue;

class JPanelRipsSettings$Rip {

        /**
         * The holders are kept by reference, so a setter here changes the same object the caller
         * passed in. Note the parameter mapping: keyLang becomes keyboardLayout and alias becomes
         * portNumber.
         */
        JPanelRipsSettings$Rip(final JPanelRipsSettings settings, final String ripId, final InterfaceValueObject type, final InterfaceValueObject ripName, final InterfaceValueObject keyLang, final InterfaceValueObject alias, final InterfaceValueObject ripStatus, final InterfaceValueObject ripUpgradeStatus) throws ExceptionConstructorFailed {
            super();
            this.settings = settings;
            this.ripId = ripId;
            this.type = type;
            this.ripName = ripName;
            this.keyboardLayout = keyLang;
            this.portNumber = alias;
            this.ripStatus = ripStatus;
            this.ripUpgradeStatus = ripUpgradeStatus;
        }

        public String getRipId() {
            return this.ripId;
        }

        public void setRipId(final String ripId) {
            this.ripId = ripId;
        }

        /**
         * The cast throws ClassCastException if the holder's value is anything other than a
         * NameValue, but passes a null value through as null.
         */
        public NameValue getType() {
            return (NameValue)this.type.getValue();
        }

        public void setType(final NameValue type) {
            this.type.setValue(type);
        }

        public NameValue getKeyboardLayout() {
            return (NameValue)this.keyboardLayout.getValue();
        }

        public void setKeyboardLayout(final NameValue keyboardlang) {
            this.keyboardLayout.setValue(keyboardlang);
        }

        /**
         * A null holder value comes back as null, so callers that unbox to int must check for it
         * first.
         */
        public Integer getPortNumber() {
            return (Integer)this.portNumber.getValue();
        }

        public void setPortNumber(final Integer portNum) {
            this.portNumber.setValue(portNum);
        }

        public NameValue getRipUpgradeStatus() {
            return (NameValue)this.ripUpgradeStatus.getValue();
        }

        /**
         * Unlike the other getters, this returns the holder itself rather than its value.
         */
        public InterfaceValueObject getRipName() {
            return this.ripName;
        }

        /**
         * This replaces the holder, while every other setter writes into the existing holder, so
         * code still holding the old ripName holder will not see later changes.
         */
        public void setRipName(final InterfaceValueObject ripName) {
            this.ripName = ripName;
        }

        public void setRipUpgradeStatus(final NameValue isupgradeinprogress) {
            this.ripUpgradeStatus.setValue(isupgradeinprogress);
        }

        public NameValue getRipStatus() {
            return (NameValue)this.ripStatus.getValue();
        }

        public void setRipStatus(final NameValue ripstatus) {
            this.ripStatus.setValue(ripstatus);
        }

        /**
         * When mode is 0, only the code 2 counts as upgrading, so 2 gives true and 3 gives false.
         * Otherwise only the low bit matters, so 3 gives true and 2 gives false. A null status or
         * value throws NullPointerException on unboxing.
         */
        public boolean isUpgradeInProgress() {
            final int upgrade = ((Integer)this.getRipUpgradeStatus().getValue()).intValue();
            boolean flag;
            if(AmpControllerAvr.mode == 0)
                flag = upgrade == 2;
            else
                flag = (upgrade & 1) != 0;
            return flag;
        }

        /**
         * When mode is 0, only status 3 is online. Otherwise any odd status is online, so 5 gives
         * true and 4 gives false.
         */
        public boolean isOnline() {
            final int ripstatus = ((Integer)this.getRipStatus().getValue()).intValue();
            boolean flag = ripstatus == 3;
            if(AmpControllerAvr.mode != 0)
                flag = (ripstatus & 1) != 0;
            return flag;
        }

        String ripId;
        InterfaceValueObject type;
        InterfaceValueObject ripName;
        InterfaceValueObject keyboardLayout;
        InterfaceValueObject portNumber;
        InterfaceValueObject ripStatus;
        InterfaceValueObject ripUpgradeStatus;
        /**
         * The panel back-reference is stored but never read inside this class.
         */
        final JPanelRipsSettings settings;

        // End of JPanelRipsSettings$Rip Class
    }

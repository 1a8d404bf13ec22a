package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.renderers.NameValue;

class JPanelRipsSettings$Rip {

        JPanelRipsSettings$Rip(final JPanelRipsSettings settings1, final String ripID1, final InterfaceValueObject type1, final InterfaceValueObject name1, final InterfaceValueObject keyLang, final InterfaceValueObject alias, final InterfaceValueObject status1, final InterfaceValueObject isUpgradeInProgress1) throws ExceptionConstructorFailed {
            super();
            this.settings = settings1;
            this.ripId = ripID1;
            this.type = type1;
            this.ripName = name1;
            this.keyboardLayout = keyLang;
            this.portNumber = alias;
            this.ripStatus = status1;
            this.ripUpgradeStatus = isUpgradeInProgress1;
        }

        public String getRipId() {
            return this.ripId;
        }

        public void setRipId(final String ripID1) {
            this.ripId = ripID1;
        }

        public NameValue getType() {
            return (NameValue)this.type.getValue();
        }

        public void setType(final NameValue type1) {
            this.type.setValue(type1);
        }

        public NameValue getKeyboardLayout() {
            return (NameValue)this.keyboardLayout.getValue();
        }

        public void setKeyboardLayout(final NameValue keyboardlang) {
            this.keyboardLayout.setValue(keyboardlang);
        }

        public Integer getPortNumber() {
            return (Integer)this.portNumber.getValue();
        }

        public void setPortNumber(final Integer portNum) {
            this.portNumber.setValue(portNum);
        }

        public NameValue getRipUpgradeStatus() {
            return (NameValue)this.ripUpgradeStatus.getValue();
        }

        public InterfaceValueObject getRipName() {
            return this.ripName;
        }

        public void setRipName(final InterfaceValueObject ripName1) {
            this.ripName = ripName1;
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

        public boolean isUpgradeInProgress() {
            final int upgrade = ((Integer)this.getRipUpgradeStatus().getValue()).intValue();
            boolean flag;
            if(AmpControllerAvr.mode == 0)
                flag = upgrade == 2;
            else
                flag = (upgrade & 1) != 0;
            return flag;
        }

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
        final JPanelRipsSettings settings;

        // End of JPanelRipsSettings$Rip Class
    }

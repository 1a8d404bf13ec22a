/*
 * Maps the six virtual media settings to their SNMP OIDs through rows registered with
 * DefaultFeatureSupport's add, each row giving an OID, a cache key, a resource key and a value
 * converter. loadValues and applyValues delegate to the base class only when the appliance reports
 * VirtualMediaSupport; otherwise they log an error and skip the base class call. The public static
 * checkCount is read and incremented by VirtualMediaPanelController.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.model.BooleanToYesNo;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.lib.debug.Trace;

public class VirtualMediaSupport extends DefaultFeatureSupport {
	
	// Control flag shared with the panel controller; normally zero
	public static int checkCount;

    public VirtualMediaSupport(Appliance appliance)
    {
        super(appliance);

        // Lock and read-only rows build BooleanToYesNo with (1,2); the reserved and encryption
        // rows swap the pair to (2,1).
        add("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaLockedToKvmAction.0",
                "VM_LOCKED",
                "VirtualMedia_lock_to_kvm_session",
                new BooleanToYesNo(1,2, false));

        add("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaReserved.0",
                "VM_RESERVED",
                "VirtualMedia_allow_reserved_sessions",
                new BooleanToYesNo(2,1, false));

        add("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaAccessMode.0",
                "VM_READONLY",
                "VirtualMedia_read_only_access",
                new BooleanToYesNo(1,2, false));

        // The encryption table row is picked by the suffix appended here: 3 gives ...Control.3 for
        // 128-bit, 1 for DES and 2 for 3DES.
        add("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl." + 3,
                "VM_128_ENABLED",
                "VirtualMedia_encryption_128",
                new BooleanToYesNo(2,1, false));
        
        add("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl." + 1,
                "VM_DES_ENABLED",
                "VirtualMedia_encryption_des",
                new BooleanToYesNo(2,1, false));
        
        add("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl." + 2,
                "VM_3DES_ENABLED",
                "VirtualMedia_encryption_3des",
                new BooleanToYesNo(2,1, false));

    }

    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
        if (m_appliance.isFeatureSupported("VirtualMediaSupport"))
        {
        	super.loadValues();
        	return;
        }

        // The appliance does not support Virtual Media
        Trace.logError("Virtual Media Support", "loadValues called while Virtual Media support is not available.");
        // Sets the inherited m_isLoaded flag to false instead of loading.
        m_isLoaded = false;
    }

    public boolean applyValues() throws Exception
    {
        if (!m_appliance.isFeatureSupported("VirtualMediaSupport"))
        {
            Trace.logError("Virtual Media Support", "applyValues called while VM support is not available.");
            // Returns false without sending anything, which sets this case apart from a normal
            // apply.
            return false;
        }
        
        // The base class result is ignored; once the feature is supported this method reports true
        // unless super.applyValues throws.
        super.applyValues();
        
        return true;
    }
}

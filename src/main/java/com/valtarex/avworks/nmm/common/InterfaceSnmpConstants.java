package com.valtarex.avworks.nmm.common;

/**
 * SNMP constants shared by the NMM classes that talk SNMP (AidpHelper, the generic add wizard's
 * network search). None of its constants is named by the built code.
 */
public interface InterfaceSnmpConstants
{
}

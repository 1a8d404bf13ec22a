package com.valtarex.protocols.snmp;

/**
 * Marks a class that holds a MIB declaration (see MibReference).
 */
public interface MibDefInterface
{
}

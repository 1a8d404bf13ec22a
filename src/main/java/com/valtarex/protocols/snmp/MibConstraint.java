package com.valtarex.protocols.snmp;

/**
 * A rule a MIB node puts on its values.
 */
public interface MibConstraint
{
    /**
     * @return true if the value meets the rule
     */
    boolean isValid(Object value);
}

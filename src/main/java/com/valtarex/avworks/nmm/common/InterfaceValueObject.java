package com.valtarex.avworks.nmm.common;

/**
 * A value read from (or to be written to) an appliance, e.g. one SNMP variable.
 */
public interface InterfaceValueObject extends Comparable
{
    public Object getValue();

    public void setValue(Object value);

    public String getString();

    public Integer getInteger() throws Exception;

    public Long getLong() throws Exception;

    public byte[] getByteArray() throws Exception;
}

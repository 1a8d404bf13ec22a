package com.valtarex.avworks.nmm.common.model;

/**
 * Converts a field's value between the form the program keeps and the form the appliance
 * takes (e.g. a Boolean and an integer code).
 */
public interface ValueConverter
{
    /**
     * @return the value to send to the appliance for the field
     * @throws Exception the value cannot be converted
     */
    public Object convertForSend(String aFieldName, Object aFieldValue) throws Exception;

    /**
     * @return the value to keep for a value received from the appliance for the field
     * @throws Exception the value cannot be converted
     */
    public Object convertForReceive(String aFieldName, Object aFieldValue) throws Exception;
}

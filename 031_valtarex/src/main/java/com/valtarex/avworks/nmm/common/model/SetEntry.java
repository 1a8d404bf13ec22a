/*
 * Holds one queued set operation: its OID, the field name to refresh after sending, the new value
 * and its owning request.
 */
package com.valtarex.avworks.nmm.common.model;

class SetEntry
{

	public SetEntry(ApplianceRequest request, String fieldName, String oid, Object value)
	{
		this.request = request;
		this.oid = oid;
		this.fieldName = fieldName;
		this.value = value;
	}
	final ApplianceRequest	request;
	String					oid;
	String					fieldName;
	Object					value;
}

/*
 * Declares no constants or methods, so implementing it adds nothing.
 */
package com.valtarex.avworks.nmm.avr;

public interface InterfaceDsSnmpConstants
{	
}

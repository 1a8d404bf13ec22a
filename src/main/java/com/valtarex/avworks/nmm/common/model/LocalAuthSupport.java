/*
 * Marker interface with no members beyond those of AuthSupport.
 */
package com.valtarex.avworks.nmm.common.model;

public interface LocalAuthSupport extends AuthSupport {
}

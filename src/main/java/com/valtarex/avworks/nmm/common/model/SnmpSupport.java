/*
 * Marker interface with no members beyond those of FeatureSupport.
 */
package com.valtarex.avworks.nmm.common.model;

public interface SnmpSupport extends com.valtarex.avworks.nmm.common.model.FeatureSupport {
}

/*
 * Declares the shared contract for feature objects: loading and applying values, discarding
 * modifications and name-based lookups.
 */
package com.valtarex.avworks.nmm.common.model;

import java.io.IOException;

public interface FeatureSupport {
    public boolean getIsInitialized();
    
    public void loadValues() throws IOException, Exception;
    
    public boolean applyValues() throws Exception;

    public void clearModifications();
    
    public Object getConstant(String constName);

    /**
     * The field name is typed Object here, not String as in getConstant.
     */
    public String getFieldResourceKey(Object fieldName);
}

/*
 * Adds license, priority and enabled queries to the feature contract; the overloads that take a
 * boolean flag may throw checked exceptions.
 */
package com.valtarex.avworks.nmm.common.model;

import java.io.IOException;

public interface AuthSupport extends FeatureSupport {
    public boolean isLicensed(boolean force) throws IOException, Exception;

    public int getPriority(boolean force) throws IOException, Exception;

    public boolean getIsEnabled(boolean force) throws IOException, Exception;

    /**
     * Same query as the flagged overload above, but declares no checked exceptions.
     */
    public boolean getIsEnabled();

    public boolean getCachedIsLicensed();

    public int getCachedPriority();
}

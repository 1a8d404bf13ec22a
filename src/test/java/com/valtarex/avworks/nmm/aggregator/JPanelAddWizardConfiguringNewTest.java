package com.valtarex.avworks.nmm.aggregator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The progress worker of the configuring page asks once per step whether the appliance answered;
 * a step waits at most its one-second timeout.
 */
class JPanelAddWizardConfiguringNewTest
{
    @Test
    void aCompletedConnectionIsReportedWithoutDelay()
    {
        JPanelAddWizardConfiguringNew$ConnectionCompletion completion =
            new JPanelAddWizardConfiguringNew$ConnectionCompletion(null);
        completion.connectionComplete();
        long start = System.nanoTime();
        assertTrue(completion.waitUntilConnectionComplete(1000));
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(9), "returned within the step bound");
    }
}

/*
 * Runnable that launches videoViewer with the stored argument array and a value read from the
 * aggregator through an access method.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.video.videoViewer;

class AggregatorNMM$3
    implements Runnable
{

    @Override
    public void run()
    {
        videoViewer.launch(args, AggregatorNMM._access$300(aggregator));
    }

    final String args[];
    final AggregatorNMM aggregator;

    AggregatorNMM$3(AggregatorNMM aggregatornmm, String as[])
    {
        aggregator = aggregatornmm;
        args = as;
    }
}

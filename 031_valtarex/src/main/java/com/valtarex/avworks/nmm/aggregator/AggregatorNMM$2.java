/*
 * HTML parser callback that keeps the latest text chunk and, when the body end tag arrives, hands
 * that text to the aggregator through an access method.
 */
package com.valtarex.avworks.nmm.aggregator;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class AggregatorNMM$2 extends HTMLEditorKit.ParserCallback
{

    @Override
    public void handleText(char dta[], int pos)
    {
        // Each call replaces the previous chunk, so only the last text run before the body end tag
        // is passed on.
        text = new String(dta);
    }

    @Override
    public void handleEndTag(HTML.Tag t, int pos)
    {
        // If no text came before the body end tag, text is still null when it is handed over.
        if(t == HTML.Tag.BODY)
            AggregatorNMM._access$202(aggregator, text);
    }

    String text;
    final AggregatorNMM aggregator;

    AggregatorNMM$2(AggregatorNMM aggregatornmm){
        super();
        aggregator = aggregatornmm;
    }
}

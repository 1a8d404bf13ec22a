package com.valtarex.avworks.nmm.avr;

/**
 * Partially comparable string that compares only the text in front of the
 * separator token.
 */
class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2
        extends AbstractTableModelExistingSwitches.PartiallyComparableString
{
    final JPanelResyncWizardDetectedChanges$AbstractTableModelChanges owner;
    JPanelResyncWizardDetectedChanges$AbstractTableModelChanges$PartiallyComparableString2(JPanelResyncWizardDetectedChanges$AbstractTableModelChanges changes, String str,
            String token) throws NullPointerException
    {
        super(str, token);
        owner = changes;
    }

    /**
     * The string that is used for comparisons will be the trimmed text in
     * front of the separator.
     */
    @Override
    protected void setComparableStr()
    {
        int i = fullText.indexOf(separator);

        // This string doesn't have the separator token at all.
        if (i < 0 || i >= fullText.length())
        {
            return;
        }

        comparableText = fullText.substring(0, i);
        comparableText = comparableText.trim();
    }
}

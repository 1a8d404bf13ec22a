/*
 * Holds the predicates that decide which units a unit list shows, plus factory methods that build
 * them. Each filter is an anonymous subclass whose include(UnitInfo) answers for one unit; all but
 * the folder filter also carry a label built in an instance initializer and returned by toString,
 * with the filter's own argument appended. A static initializer first fills the strings table used
 * by the error logs and search patterns, then creates the two shared constant filters and the
 * comparator. That comparator must exist before getFolderFilter runs, because the folder filter
 * sorts with it and then binary-searches with it. Most predicates branch on
 * AbstractTableModelUnitList.s; the comments below trace the path taken when it is 0.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Subclasses implement only include; the static factories below are the usual way to get an
 * instance.
 */
public abstract class UnitListFilter {


    /**
     * Returns true when the given unit passes this filter. Implementations call methods on the
     * argument, so a null unit is not accepted.
     */
    abstract public boolean include(UnitInfo unitInfo);

    /**
     * Shared filter that accepts every unit; getSearchFilter also returns it for a null or blank
     * pattern. Assigned once, in the static initializer.
     */
    public static UnitListFilter ALL_UNITS_FILTER;
    /**
     * Shared filter that rejects every unit; getFolderFilter returns it when the folder lookup
     * fails.
     */
    public static UnitListFilter NO_UNITS_FILTER;

    static {
        // XOR-decodes the log message strings one by one
        String decoded[] = new String[8];
        // target and decoded are the same array, so each result written through target lands in
        // the strings table.
        String target[] = decoded;
        int index = 0;
        String encoded = "";
        // Starts at -1, so the first pass falls to the default branch of the switch below and
        // fills slot 0 before steps 0 to 6 fill slots 1 to 7.
        int step = -1;
        do
        {
            String current = encoded;
            int currentStep = step;
            char chars[] = current.toCharArray();
            int pos = 0;
            int count = chars.length;
            // Rewrites each character in place; an empty input skips the loop and yields an empty
            // result.
            for(char buffer[] = chars; count > pos;)
            {
                char ch = buffer[pos];
                // The key repeats every five characters: positions 0 to 3 each have their own key
                // and position 4 uses the default. For example, position 7 gives 7 % 5 = 2 and
                // uses the case 2 key.
                int keyIndex = pos % 5;
                char key;
                switch(keyIndex)
                {
                default:
                    key = '\037';
                    break;

                case 0: // '\0'
                    key = 'G';
                    break;

                case 1: // '\001'
                    key = 'b';
                    break;

                case 2: // '\002'
                    key = '\006';
                    break;

                case 3: // '\003'
                    key = 'n';
                    break;
                }
                // XOR with the same key restores the original, so applying this step to an encoded
                // character yields the plain one.
                int value = ch ^ key;
                buffer[pos] = (char)value;
                pos++;
            }

            // Interning makes each result the canonical pooled instance of that text.
            String result = (new String(chars)).intern();
            // Stores the result just produced in the current slot, then sets up the next slot and
            // its input and loops again through continue; the do-while condition is always true,
            // so only the break leaves the loop.
            switch(currentStep)
            {
            case 0: // '\0'
                target[index] = result;
                target = decoded;
                index = 2;
                encoded = "";
                step = 1;
                continue;
            case 1: // '\001'
                target[index] = result;
                target = decoded;
                index = 3;
                encoded = "";
                step = 2;
                continue;
            case 2: // '\002'
                target[index] = result;
                target = decoded;
                index = 4;
                encoded = "";
                step = 3;
                continue;
            case 3: // '\003'
                target[index] = result;
                target = decoded;
                index = 5;
                encoded = "";
                step = 4;
                continue;
            case 4: // '\004'
                target[index] = result;
                target = decoded;
                index = 6;
                encoded = "";
                step = 5;
                continue;
            case 5: // '\005'
                target[index] = result;
                target = decoded;
                index = 7;
                encoded = "";
                step = 6;
                continue;
            // The last step fills slot 7 and then reaches the break after the switch, ending the
            // loop with all eight slots filled.
            case 6: // '\006'
                target[index] = result;
                break;

            // Reached only on the first pass, because step starts at -1; it fills slot 0 and moves
            // on to step 0.
            default:
                target[index] = result;
                target = decoded;
                index = 1;
                encoded = "";
                step = 0;
                continue;
            }
            break;
        } while(true);
        // Publishes the filled table. strings is final, so this is its only assignment.
        strings = decoded;
        // Builds the shared constant filters after the string table is filled.
        ALL_UNITS_FILTER = getDefaultFilter();
        NO_UNITS_FILTER = getEmptyFilter();
        // The folder filter needs this comparator for both sorting and searching, so it must be
        // set before any call to getFolderFilter.
        unitComparator = new AbstractTableModelUnitList.InternalComparator();
    }

    /**
     * Backs ALL_UNITS_FILTER; include ignores the unit and always returns true.
     */
    private static UnitListFilter getDefaultFilter()
    {
        return new UnitListFilter()
        {

            public boolean include(UnitInfo unitinfo)
            {
                return true;
            }

            public String toString()
            {
                return label;
            }

            private final String label;

            {
                // Builds this filter's label with the same per-position key scheme as the static
                // initializer, using its own five keys.
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = 'U';
                        break;

                    case 0: // '\0'
                        key = '{';
                        break;

                    case 1: // '\001'
                        key = 'n';
                        break;

                    case 2: // '\002'
                        key = '\003';
                        break;

                    case 3: // '\003'
                        key = '\024';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Backs NO_UNITS_FILTER; include always returns false, so nothing passes it.
     */
    private static UnitListFilter getEmptyFilter()
    {
        return new UnitListFilter() {

            public boolean include(UnitInfo unitinfo)
            {
                return false;
            }

            public String toString()
            {
                return label;
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = 'N';
                        break;

                    case 0: // '\0'
                        key = 'k';
                        break;

                    case 1: // '\001'
                        key = '\021';
                        break;

                    case 2: // '\002'
                        key = 'F';
                        break;

                    case 3: // '\003'
                        key = '\\';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Each call returns a new instance and rebuilds its label in the initializer.
     */
    public static UnitListFilter getApplianceFilter()
    {
        return new UnitListFilter() {

            public boolean include(UnitInfo unitinfo)
            {
                // Passes exactly the units whose isAppliance() is true.
                return unitinfo.isAppliance();
            }

            public String toString()
            {
                return label;
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = '\007';
                        break;

                    case 0: // '\0'
                        key = '\177';
                        break;

                    case 1: // '\001'
                        key = '\006';
                        break;

                    case 2: // '\002'
                        key = 'W';
                        break;

                    case 3: // '\003'
                        key = '\017';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Each call returns a new instance.
     */
    public static UnitListFilter getServerFilter()
    {
        return new UnitListFilter() {

            public boolean include(UnitInfo unitinfo)
            {
                boolean appliance = unitinfo.isAppliance();
                // When AbstractTableModelUnitList.s is 0 the appliance flag is inverted, so the
                // filter passes units whose isAppliance() is false.
                if(AbstractTableModelUnitList.s == 0)
                    appliance = !appliance;
                return appliance;
            }

            public String toString()
            {
                return label;
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = 'b';
                        break;

                    case 0: // '\0'
                        key = 's';
                        break;

                    case 1: // '\001'
                        key = '^';
                        break;

                    case 2: // '\002'
                        key = '\020';
                        break;

                    case 3: // '\003'
                        key = '\016';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * The type argument is captured and used in both include and toString.
     */
    public static UnitListFilter getUnitTypeFilter(final String type)
    {
        return new UnitListFilter() {

            public boolean include(UnitInfo unitinfo)
            {
                // Calls equals on the captured type, so a null type throws NullPointerException on
                // the first include. A unit whose getType() is null simply fails the test.
                return type.equals(unitinfo.getType());
            }

            public String toString()
            {
                // The label is followed by the requested type, so filters for different types show
                // different text.
                return label + type + "";
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = '6';
                        break;

                    case 0: // '\0'
                        key = 'd';
                        break;

                    case 1: // '\001'
                        key = 'f';
                        break;

                    case 2: // '\002'
                        key = 'y';
                        break;

                    case 3: // '\003'
                        key = '+';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Matches units by exact value of custom field 1.
     */
    public static UnitListFilter getCustom1ValueFilter(final String customField1Value)
    {
        return new UnitListFilter() {

            public boolean include(UnitInfo unitinfo)
            {
                // The comparison is case-sensitive and exact. A null field on the unit fails,
                // while a null argument throws on the first call.
                return customField1Value.equals(unitinfo.getCustomField1());
            }

            public String toString()
            {
                return label + customField1Value + "";
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = 'D';
                        break;

                    case 0: // '\0'
                        key = '\004';
                        break;

                    case 1: // '\001'
                        key = 'b';
                        break;

                    case 2: // '\002'
                        key = '_';
                        break;

                    case 3: // '\003'
                        key = 'r';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Takes values for both custom field 1 and custom field 2.
     */
    public static UnitListFilter getCustom2ValueFilter(final String customField1Value, final String customField2Value)
    {
        return new UnitListFilter() {

            public boolean include(UnitInfo unitinfo)
            {
                // The mode is read on every call, so a change to AbstractTableModelUnitList.s
                // affects filters that already exist.
                int mode = AbstractTableModelUnitList.s;
                // When s is 0 both fields must match. For example, with arguments "A" and "B", a
                // unit with fields "A" and "C" fails at the second comparison, and one with "X"
                // and "B" fails here without the second comparison running.
                boolean matched = customField1Value.equals(unitinfo.getCustomField1());
                if(mode == 0)
                {
                    if(!matched)
                        return false;
                    matched = customField2Value.equals(unitinfo.getCustomField2());
                }
                if(mode != 0)
                    return matched;
                if(matched)
                    return true;
                else
                    return false;
            }

            public String toString()
            {
                return label + customField1Value + "" + customField2Value + "";
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = '\007';
                        break;

                    case 0: // '\0'
                        key = '\013';
                        break;

                    case 1: // '\001'
                        key = '1';
                        break;

                    case 2: // '\002'
                        key = '\b';
                        break;

                    case 3: // '\003'
                        key = '\013';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Takes a snapshot of the folder's members at creation time; units added to the folder later
     * do not pass this filter.
     */
    public static UnitListFilter getFolderFilter(String folderName)
    {
        try
        {
            // Arrays.asList wraps the returned array in a fixed-size list, which can still be
            // sorted in place.
            final List units = Arrays.asList(UnitsDb.getUnitsInFolder(folderName));
            // Collections.binarySearch is only correct on a list sorted by the same comparator it
            // searches with, so this sort must come before any include call.
            Collections.sort(units, unitComparator);
            return new UnitListFilter() {

                public boolean include(UnitInfo unitinfo)
                {
                    // Returns an index of zero or more when the unit compares equal to a member;
                    // otherwise it returns a negative value.
                    int found = Collections.binarySearch(units, unitinfo, unitComparator);
                    // When s is 0 the index becomes 1 for found and 0 for not found, so the low
                    // bit below means membership. For example, index 4 becomes 1 and the unit
                    // passes, while -3 becomes 0 and it fails.
                    if(AbstractTableModelUnitList.s == 0)
                        found = found >= 0 ? 1 : 0;
                    return (found & 1) != 0;
                }
            }
;
        }
        catch(ExceptionRequestFailed exceptionrequestfailed)
        {
            // A failed lookup is logged with the folder name and not rethrown.
            Trace.logError(strings[1], strings[0] + folderName + "", exceptionrequestfailed);
        }
        // Reached only after a failed lookup, so a folder that cannot be read shows no units
        // rather than all units.
        return NO_UNITS_FILTER;
    }

    /**
     * Matches when the text appears anywhere in one of several unit fields. The search is
     * case-sensitive because it uses indexOf.
     */
    public static UnitListFilter getSubstringFilter(final String substring)
    {
        return new UnitListFilter() {


            // When s is 0 this returns true only for a non-null, non-empty field that contains the
            // substring.
            private boolean matchString(String s)
            {
                int mode = AbstractTableModelUnitList.s;
                String text = s;
                if(mode == 0)
                {
                    // Null fields count as no match, so units with missing fields are not rejected
                    // by an exception.
                    if(text == null)
                        return false;
                    text = s;
                }
                int result = text.length();
                if(mode == 0)
                {
                    // An empty field never matches, whatever the substring is.
                    if(result <= 0)
                        return false;
                    // A result of zero or more means the substring occurs in the field.
                    result = s.indexOf(substring);
                }
                if(mode != 0)
                    return (result & 1) != 0;
                if(result >= 0)
                    return true;
                else
                    return false;
            }

            // When s is 0 the fields are tried in this order: name, type, address (appliances
            // only), then custom fields 1 to 3, contact and comment. The first field that matches
            // ends the search with true.
            public boolean include(UnitInfo unitinfo)
            {
                int mode = AbstractTableModelUnitList.s;
                boolean matched = matchString(unitinfo.getName());
                if(mode == 0)
                {
// Leaving this labeled block, by a name or type match or by break check, falls through to matched
// = true.
check:
                    {
                        if(!matched)
                        {
                            matched = matchString(unitinfo.getType());
                            if(mode != 0)
                                return matched;
                            if(!matched)
                            {
                                // The address is checked only for appliances. For a non-appliance,
                                // or an appliance whose address does not match, the search moves
                                // on to custom field 1.
                                matched = unitinfo.isAppliance();
                                if(mode == 0)
                                {
                                    if(matched)
                                    {
                                        matched = matchString(unitinfo.getAddress());
                                        if(mode != 0)
                                            return matched;
                                        if(matched)
                                            break check;
                                    }
                                    // Reached both for non-appliances and for appliances whose
                                    // address did not match.
                                    matched = matchString(unitinfo.getCustomField1());
                                }
                                if(mode != 0)
                                    return matched;
                                if(!matched)
                                {
                                    matched = matchString(unitinfo.getCustomField2());
                                    if(mode != 0)
                                        return matched;
                                    if(!matched)
                                    {
                                        matched = matchString(unitinfo.getCustomField3());
                                        if(mode != 0)
                                            return matched;
                                        if(!matched)
                                        {
                                            matched = matchString(unitinfo.getContact());
                                            if(mode != 0)
                                                return matched;
                                            if(!matched)
                                            {
                                                matched = matchString(unitinfo.getComment());
                                                if(mode != 0)
                                                    return matched;
                                                if(!matched)
                                                    return false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only after some field matched; the case where nothing matched has
                    // already returned false.
                    matched = true;
                }
                return matched;
            }

            public String toString()
            {
                return label + substring + "";
            }

            private final String label;

            {
                String encoded = "";
                char chars[] = encoded.toCharArray();
                int pos = 0;
                int count = chars.length;
                for(char buffer[] = chars; count > pos;)
                {
                    char ch = buffer[pos];
                    int keyIndex = pos % 5;
                    char key;
                    switch(keyIndex)
                    {
                    default:
                        key = 'c';
                        break;

                    case 0: // '\0'
                        key = '6';
                        break;

                    case 1: // '\001'
                        key = 'k';
                        break;

                    case 2: // '\002'
                        key = '&';
                        break;

                    case 3: // '\003'
                        key = '\035';
                        break;
                    }
                    int value = ch ^ key;
                    buffer[pos] = (char)value;
                    pos++;
                }

                label = (new String(chars)).intern();
            }
        }
;
    }

    /**
     * Builds a case-insensitive regex filter over the same unit fields as getSubstringFilter. If
     * the pattern does not compile, it falls back to a substring filter.
     */
    public static UnitListFilter getSearchFilter(final String searchPattern)
    {
        int mode = AbstractTableModelUnitList.s;
        String trimmed = searchPattern;
        if(mode == 0)
        {
            // When s is 0, a null pattern or one made only of whitespace returns the accept-all
            // filter instead of a regex.
            if(trimmed == null)
                return ALL_UNITS_FILTER;
            // Trimming is used only for the blank test; the regex below is built from the
            // untrimmed searchPattern.
            trimmed = searchPattern.trim();
        }
        int length = trimmed.length();
        if(mode == 0)
        {
            if(length == 0)
                return ALL_UNITS_FILTER;
            // The startsWith result now decides the prefix; from here on, length no longer holds a
            // length.
            length = searchPattern.startsWith("") ? 1 : 0;
        }
        // Uses the literal prefix when the startsWith test held, and strings[7] otherwise.
        String prefix = length != 0 ? "" : strings[7];
        String suffix = searchPattern;
        // When s is 0 the suffix comes from the matching endsWith test: the literal when it holds,
        // strings[6] otherwise.
        if(mode == 0)
            suffix = searchPattern.endsWith("") ? "" : strings[6];
        try
        {
            // The flag 66 is Pattern.CASE_INSENSITIVE (2) plus Pattern.UNICODE_CASE (64), so case
            // is ignored for non-ASCII letters too.
            final Pattern pattern = Pattern.compile(prefix + searchPattern + suffix, 66);
            return new UnitListFilter() {

                private boolean matchString(String s)
                {
                    int mode = AbstractTableModelUnitList.s;
                    String text = s;
                    if(mode == 0)
                    {
                        if(text == null)
                            return false;
                        text = s;
                    }
                    int result = text.length();
                    if(mode == 0)
                    {
                        if(result <= 0)
                            return false;
                        // matches() must cover the whole field text, not just part of it, so the
                        // prefix and suffix decide how much of the field the user's pattern has to
                        // span.
                        result = pattern.matcher(s).matches() ? 1 : 0;
                    }
                    if(mode != 0)
                        return (result & 1) != 0;
                    if(result != 0)
                        return true;
                    else
                        return false;
                }

                // Follows the same field order and appliance-only address check as the substring
                // filter's include, with the regex in place of indexOf.
                public boolean include(UnitInfo unitinfo)
                {
                    int mode = AbstractTableModelUnitList.s;
                    boolean matched = matchString(unitinfo.getName());
                    if(mode == 0)
                    {
check:
                        {
                            if(!matched)
                            {
                                matched = matchString(unitinfo.getType());
                                if(mode != 0)
                                    return matched;
                                if(!matched)
                                {
                                    matched = unitinfo.isAppliance();
                                    if(mode == 0)
                                    {
                                        if(matched)
                                        {
                                            matched = matchString(unitinfo.getAddress());
                                            if(mode != 0)
                                                return matched;
                                            if(matched)
                                                break check;
                                        }
                                        matched = matchString(unitinfo.getCustomField1());
                                    }
                                    if(mode != 0)
                                        return matched;
                                    if(!matched)
                                    {
                                        matched = matchString(unitinfo.getCustomField2());
                                        if(mode != 0)
                                            return matched;
                                        if(!matched)
                                        {
                                            matched = matchString(unitinfo.getCustomField3());
                                            if(mode != 0)
                                                return matched;
                                            if(!matched)
                                            {
                                                matched = matchString(unitinfo.getContact());
                                                if(mode != 0)
                                                    return matched;
                                                if(!matched)
                                                {
                                                    matched = matchString(unitinfo.getComment());
                                                    if(mode != 0)
                                                        return matched;
                                                    if(!matched)
                                                        return false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        matched = true;
                    }
                    return matched;
                }

                public String toString()
                {
                    // Shows the label followed by the compiled pattern, whose toString gives the
                    // full regex including prefix and suffix.
                    return label + pattern + "";
                }

                private final String label;

                {
                    String encoded = "";
                    char chars[] = encoded.toCharArray();
                    int pos = 0;
                    int count = chars.length;
                    for(char buffer[] = chars; count > pos;)
                    {
                        char ch = buffer[pos];
                        int keyIndex = pos % 5;
                        char key;
                        switch(keyIndex)
                        {
                        default:
                            key = 'm';
                            break;

                        case 0: // '\0'
                            key = 'A';
                            break;

                        case 1: // '\001'
                            key = 'd';
                            break;

                        case 2: // '\002'
                            key = '"';
                            break;

                        case 3: // '\003'
                            key = ',';
                            break;
                        }
                        int value = ch ^ key;
                        buffer[pos] = (char)value;
                        pos++;
                    }

                    label = (new String(chars)).intern();
                }
            }
;
        }
        catch(PatternSyntaxException patternsyntaxexception)
        {
            // Logs the bad pattern instead of letting the PatternSyntaxException reach the caller.
            Trace.logError(strings[2], strings[5] + searchPattern + strings[4] + strings[3]);
            // Falls back to a plain substring search on the raw, untrimmed text, so invalid regex
            // syntax is treated as literal text.
            return getSubstringFilter(searchPattern);
        }
    }

    /**
     * Set in the static initializer; getFolderFilter and its filters use it for both sorting and
     * binary search.
     */
    private static Comparator unitComparator;
    /**
     * Eight entries, filled by the static initializer. Slots 0 and 1 serve the folder error log,
     * slots 2 to 5 the pattern error log, and slots 6 and 7 serve as the search suffix and prefix.
     */
    private static final String strings[];

}

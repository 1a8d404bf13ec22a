/*
 * Builds predicates that decide whether a UnitInfo appears in a unit list, each one an anonymous
 * subclass that implements include. Two shared instances accept every unit or none. The folder
 * filter copies the folder's membership from UnitsDb once, when it is created, and checks units by
 * binary search with the shared comparator. The search filter wraps the user's text in a
 * case-insensitive regex and falls back to plain substring matching when that text does not
 * compile.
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

public abstract class UnitListFilter
{

    /**
     * The name of this class to be used with the trace utility.
     */
    public final static String CNAME = "UnitListFilter";
   
    // Simple default filters
    public static UnitListFilter DEFAULT = getDefaultFilter();
    /**
     * Also returned when a folder lookup fails, so the list then shows no units.
     */
    public static UnitListFilter NONE = getEmptyFilter();
    
    /**
     * Used for both the sort and the binary search in getFolderFilter; the search gives a correct
     * answer only because both use this same ordering.
     */
    private static Comparator folderComp = new AbstractTableModelUnitList.InternalComparator();
    
    public abstract boolean include(UnitInfo unit);
    
    private static UnitListFilter getDefaultFilter() {
        return new UnitListFilter() {
            public String toString() { return "DefaultFilter"; }
            public boolean include(UnitInfo unit) { return true; } 
            };
    }
    
    private static UnitListFilter getEmptyFilter() {
        return new UnitListFilter() {
            public String toString() { return "EmptyFilter"; }
            public boolean include(UnitInfo unit) { return false; } 
            };
    }
    
    /**
     * Together with getServerFilter, splits the units so that each one passes exactly one of the
     * two filters.
     */
    public static UnitListFilter getApplianceFilter() {
        return new UnitListFilter() {
            public String toString() { return "ApplianceFilter"; }
            public boolean include(UnitInfo unit)
            {
                if(unit.isAppliance()) return true;
                return false;
            } 
        };
    }

    public static UnitListFilter getServerFilter() {
        return new UnitListFilter() {
            public String toString() { return "ServerFilter"; }
            public boolean include(UnitInfo unit)
            {
                if(!unit.isAppliance()) return true;
                return false;
            } 
        };
    }

    /**
     * Exact, case-sensitive match on the unit type; a null type never matches, while a null
     * argument would throw when include runs.
     */
    public static UnitListFilter getUnitTypeFilter(final String type)
    {
        return new UnitListFilter() {
            public String toString() { return "UnitTypeFilter [" +type +"]"; }
            public boolean include(UnitInfo unit)
            {
                if(type.equals(unit.getType())) return true;
                return false;
            }
        };
    }
    
    /**
     * Exact, case-sensitive match on the first custom field; a unit whose field is null is
     * excluded.
     */
    public static UnitListFilter getCustom1ValueFilter(final String value)
    {
        return new UnitListFilter() {
            public String toString() { return "CustomField1Filter [" +value +"]"; }
            public boolean include(UnitInfo unit)
            {
                if(value.equals(unit.getCustomField1())) return true;
                return false;
            }
        };
    }
    
    /**
     * Both custom fields must equal their values, so ("A","B") rejects a unit with fields "A" and
     * "C".
     */
    public static UnitListFilter getCustom2ValueFilter(final String v1, final String v2)
    {
        return new UnitListFilter() {
            public String toString() { return "CustomField2Filter [" +v1 +":" +v2 +"]"; }
            public boolean include(UnitInfo unit)
            {
                if(v1.equals(unit.getCustomField1()) && v2.equals(unit.getCustomField2())) {
                    return true;
                    }
                return false;
            }
        };
    }
    
    // Fetches the units in the given folder once and sorts them so that
    // membership can be checked with a binary search.
    public static UnitListFilter getFolderFilter(String folder) {
        try {
            // Arrays.asList wraps the returned array, so the sort reorders it in place. Later
            // changes to the folder are not seen by this filter.
            List alUnits = Arrays.asList(UnitsDb.getUnitsInFolder(folder));
            Collections.sort(alUnits, folderComp);
            return new UnitListFilter() {
                public boolean include(UnitInfo unit) {
                    // A unit counts as a member when the comparator finds an element that compares
                    // equal to it, even if that element is a different instance.
                    if(Collections.binarySearch(alUnits, unit, folderComp) >= 0) return true;
                    return false;
                    }
                };
            }
        catch(ExceptionRequestFailed expt) {
            Trace.logError(CNAME, "Unable to determine which units are in folder \"" +folder 
                    +"\"", expt);
            return UnitListFilter.NONE;
            }
        }
    
    /**
     * Returns a new UnitFilter which searches by substring.
     * 
     * @param searchStr Substring to search for
     * @return A new UnitFilter instance with the given search criteria
     */
    public static UnitListFilter getSubstringFilter(final String searchStr)
    {
        return new UnitListFilter() {    
            public String toString() { return "SubstringFilter [" +searchStr +"]"; }
            private boolean matchString(String toCompare) {
                if(toCompare != null && toCompare.length() > 0 && 
                        toCompare.indexOf(searchStr) >= 0) return true;
                return false;
            }
            public boolean include(UnitInfo unit)
            {
                if(matchString(unit.getName()) ||
                        matchString(unit.getType()) ||
                        (unit.isAppliance() && matchString(unit.getAddress())) ||
                        matchString(unit.getCustomField1()) ||
                        matchString(unit.getCustomField2()) ||
                        matchString(unit.getCustomField3()) ||
                        matchString(unit.getContact()) ||
                        matchString(unit.getComment())) {
                    return true;
                    }
                return false;
            }
        };
    }
    
    
    /**
     * Returns a new UnitFilter which searches by regular expression.
     * If the search string cannot be converted into a regular expression, the
     * search is treated as a simple sub-string search.  Likewise, if the string
     * is null or empty, no filtering will be done.
     * 
     * @param search Value to filter by, or null for no filter criteria
     * @return A new UnitFilter instance with the given search criteria
     */
    public static UnitListFilter getSearchFilter(String search)
    {
        // Null, empty or whitespace-only input disables filtering by returning DEFAULT.
        if(search == null || search.trim().length() == 0) return UnitListFilter.DEFAULT;
        
        // Unless the user anchored the text, it is padded so that matches() acts like a contains
        // test: "web" becomes "^.*web.*$" and matches "MyWebServer" regardless of case, while
        // "^web" becomes "^web.*$". Since "." does not cross line breaks, text that sits after a
        // newline in a field does not match.
        String szPrepend = search.startsWith("^") ? "" : "^.*";
        String szAppend = search.endsWith("$") ? "" : ".*$";
        try {
            final Pattern p = Pattern.compile(szPrepend +search +szAppend, Pattern.CASE_INSENSITIVE |
                    Pattern.UNICODE_CASE);
            return new UnitListFilter() {
                public String toString() { return "SearchFilter [" +p +"]"; }
                private boolean matchString(String toCompare) {
                    if(toCompare != null && toCompare.length() > 0 && 
                            p.matcher(toCompare).matches()) return true;
                    return false;
                }
                public boolean include(UnitInfo unit)
                {
                    if(matchString(unit.getName()) ||
                            matchString(unit.getType()) ||
                            (unit.isAppliance() && matchString(unit.getAddress())) ||
                            matchString(unit.getCustomField1()) ||
                            matchString(unit.getCustomField2()) ||
                            matchString(unit.getCustomField3()) ||
                            matchString(unit.getContact()) ||
                            matchString(unit.getComment())) {
                        return true;
                        }
                    return false;
                }
            };
            }
        catch(PatternSyntaxException expt) {
            Trace.logError(CNAME, "Invalid regular expression \"" +search +"\": falling" +
                    " back to substring search");
            return UnitListFilter.getSubstringFilter(search);
            }
        }
    
   

}

/*
 * Checks filters from UnitListFilter.getSearchFilter against single units. A pattern matches
 * anywhere in the name, ignoring case, and a leading ^ anchors it to the start. An appliance's
 * address is searched too, while a server is not matched by that pattern. A pattern that does not
 * compile is taken as plain text. A blank search returns the shared DEFAULT filter.
 */
package com.valtarex.avworks.explorer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import org.junit.jupiter.api.Test;

/**
 * The search rules of the unit list (Edit > Find, the search field of the main window).
 */
class UnitListFilterTest
{
    /**
     * Every appliance here has id 1; only the name and address vary.
     */
    private static UnitInfo appliance(String name, String address)
    {
        return new ApplianceInfo(1, name, "KVM", 1, "", address, "public", "private", 1, true);
    }

    @Test
    void searchMatchesAnywhereIgnoringCaseUnlessAnchored()
    {
        UnitListFilter web = UnitListFilter.getSearchFilter("web");
        assertTrue(web.include(appliance("Rack-WEB-01", "10.0.0.1")));
        assertFalse(web.include(appliance("db-01", "10.0.0.2")));

        UnitListFilter prefix = UnitListFilter.getSearchFilter("^rack");
        assertTrue(prefix.include(appliance("Rack-1", "10.0.0.1")));
        // MyRack contains rack, but not at the start, so the anchored pattern rejects it.
        assertFalse(prefix.include(appliance("MyRack", "10.0.0.1")));
    }

    @Test
    void addressIsSearchedForAppliancesOnly()
    {
        UnitListFilter byAddress = UnitListFilter.getSearchFilter("10\\.1\\.2");
        assertTrue(byAddress.include(appliance("a1", "10.1.2.3")));
        UnitInfo server = new ServerInfo(2, "s1", "Windows", "", 1);
        // The server's name s1 does not match the pattern either, so nothing in it lets the server
        // through.
        assertFalse(byAddress.include(server));
    }

    @Test
    void badPatternFallsBackToPlainTextAndBlankShowsAll()
    {
        // "a(" has an unclosed group and does not compile as a regular expression; taken
        // literally, it passes "a(1)" and rejects "ab".
        UnitListFilter broken = UnitListFilter.getSearchFilter("a(");
        assertTrue(broken.include(appliance("a(1)", "10.0.0.1")));
        assertFalse(broken.include(appliance("ab", "10.0.0.1")));
        // Whitespace alone counts as blank, and the very DEFAULT instance comes back rather than a
        // new filter.
        assertSame(UnitListFilter.DEFAULT, UnitListFilter.getSearchFilter("   "));
    }
}

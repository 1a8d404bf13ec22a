/*
 * Declares a wizard class that as yet has no members.
 */
package com.valtarex.avworks.explorer;

public class DiscoverWizard
{
}

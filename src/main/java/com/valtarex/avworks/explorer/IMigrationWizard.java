/*
 * Declares an empty interface in the explorer package with no methods.
 */
package com.valtarex.avworks.explorer;

public interface IMigrationWizard
{
}

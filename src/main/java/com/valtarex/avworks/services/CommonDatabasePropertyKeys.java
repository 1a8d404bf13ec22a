package com.valtarex.avworks.services;

/**
 * Shared by the unit classes (ApplianceInfo, ServerInfo) that store properties in the
 * properties tables.
 */
public interface CommonDatabasePropertyKeys
{
}

/*
 * Adds no members to Feed; it exists only as a separate type.
 */
package com.belnerex.pirateship.rest.models;

public class AllFeed extends Feed
{
}

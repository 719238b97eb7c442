package com.atlassian.bandana;

/**
 * Stand-in for Confluence's Bandana context: the scope that a stored value belongs to.
 */
public interface BandanaContext {
}

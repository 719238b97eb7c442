package com.atlassian.confluence.setup.bandana;

import com.atlassian.bandana.BandanaContext;

import java.util.Objects;

/**
 * Stand-in for Confluence's Bandana context of one space, or of the whole site when the space key is null.
 */
public class ConfluenceBandanaContext implements BandanaContext {

    public static final ConfluenceBandanaContext GLOBAL_CONTEXT = new ConfluenceBandanaContext(null);

    private final String spaceKey;

    public ConfluenceBandanaContext(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConfluenceBandanaContext && Objects.equals(spaceKey, ((ConfluenceBandanaContext) other).spaceKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(spaceKey);
    }
}

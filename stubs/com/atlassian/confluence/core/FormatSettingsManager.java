package com.atlassian.confluence.core;

/**
 * Stand-in for Confluence's format settings: the site's date format.
 */
public class FormatSettingsManager {

    public String getDateFormat() {
        return "MMM dd, yyyy";
    }
}

package com.atlassian.confluence.pages;

/**
 * Stand-in for a Confluence page: its title.
 */
public class AbstractPage {

    private final String title;

    public AbstractPage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

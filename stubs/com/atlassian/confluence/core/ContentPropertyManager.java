/*
 * Keeps text properties in memory per page object; Confluence persists them.
 */
package com.atlassian.confluence.core;

import com.atlassian.confluence.pages.AbstractPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's content properties: text properties per page, kept in memory.
 */
public class ContentPropertyManager {

    private final Map<AbstractPage, Map<String, String>> properties = new HashMap<>();

    public String getTextProperty(AbstractPage page, String key) {
        return properties.getOrDefault(page, new HashMap<>()).get(key);
    }

    public void setTextProperty(AbstractPage page, String key, String value) {
        properties.computeIfAbsent(page, p -> new HashMap<>()).put(key, value);
    }
}

package com.atlassian.plugin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Confluence's plug-in accessor: the keys of the enabled plug-ins.
 */
public class PluginAccessor {

    private final Set<String> enabledPlugins = new HashSet<>();

    public boolean isPluginEnabled(String key) {
        return enabledPlugins.contains(key);
    }

    public void enablePlugin(String key) {
        enabledPlugins.add(key);
    }
}

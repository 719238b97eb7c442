package com.atlassian.bandana;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's Bandana store: values per context and key, kept in memory.
 */
public class BandanaManager {

    private final Map<BandanaContext, Map<String, Object>> values = new HashMap<>();

    public Object getValue(BandanaContext context, String key) {
        return values.getOrDefault(context, new HashMap<>()).get(key);
    }

    public void setValue(BandanaContext context, String key, Object value) {
        values.computeIfAbsent(context, c -> new HashMap<>()).put(key, value);
    }
}

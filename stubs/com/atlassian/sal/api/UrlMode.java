package com.atlassian.sal.api;

/**
 * Stand-in for SAL's URL mode.
 */
public enum UrlMode {
    ABSOLUTE
}

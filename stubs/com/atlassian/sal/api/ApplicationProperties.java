package com.atlassian.sal.api;

/**
 * Stand-in for SAL's application properties: the base URL is the setting confluence.baseUrl, this machine by default.
 */
public class ApplicationProperties {

    public String getBaseUrl(UrlMode urlMode) {
        return System.getProperty("confluence.baseUrl", "http://localhost:8090");
    }
}

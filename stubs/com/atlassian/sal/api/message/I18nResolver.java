package com.atlassian.sal.api.message;

import java.util.ResourceBundle;

/**
 * Stand-in for SAL's i18n resolver: the texts of the plug-in's i18n resource.
 */
public class I18nResolver {

    private final ResourceBundle bundle;

    public I18nResolver(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getText(String key) {
        return bundle.getString(key);
    }
}

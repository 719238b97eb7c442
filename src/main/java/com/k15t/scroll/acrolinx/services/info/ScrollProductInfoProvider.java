/*
 * Declares read access to the plugin's name, key, version strings, build number and build date.
 */
package com.k15t.scroll.acrolinx.services.info;

import java.time.Instant;

public interface ScrollProductInfoProvider {

    String getVersion();

    String getVersionForAcrolinx();

    String getPluginKey();

    String getPluginName();

    long getBuildNumber();

    Instant getBuildDate();

}

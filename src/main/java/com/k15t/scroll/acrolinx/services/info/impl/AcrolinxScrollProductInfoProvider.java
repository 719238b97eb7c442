/*
 * Reads plugin identity and build data from the classpath manifest once, when Spring calls
 * afterPropertiesSet, and keeps them in fields that the getters return. The manifest is loaded as
 * a Properties file, so each manifest header becomes a property key. The getters assume initialize
 * has already run: before that the name and version are null, the build number is zero, and
 * getBuildDate has no parsed date to convert.
 */
package com.k15t.scroll.acrolinx.services.info.impl;

import com.k15t.scroll.acrolinx.services.info.ScrollProductInfoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class AcrolinxScrollProductInfoProvider implements ScrollProductInfoProvider, InitializingBean {

    private static final String PLUGIN_KEY = "com.k15t.scroll.scroll-acrolinx";

    /**
     * The dash-separated group after the seconds is parsed as a four-digit fraction of a second,
     * not as a zone offset, so the parsed value carries no zone.
     */
    private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss-SSSS");

    private String pluginName;
    private String pluginVersion;
    private long pluginBuildNumber;
    private LocalDateTime buildDate;

    public void afterPropertiesSet() {
        this.initialize();
    }

    public void initialize() {
        // Only IOException is wrapped in IllegalStateException; a missing header fails inside the
        // parse calls with their own runtime exceptions.
        try (InputStream inputStream = this.getClass().getResourceAsStream("/META-INF/MANIFEST.MF")) {
            Properties properties = new Properties();
            properties.load(inputStream);

            this.pluginName = properties.getProperty("Bundle-Name");
            this.pluginVersion = properties.getProperty("Bundle-Version");
            this.pluginBuildNumber = Long.parseLong(properties.getProperty("Scroll-Plugin-Build-Number"));

            String atlassianBuildDate = properties.getProperty("Atlassian-Build-Date");
            this.buildDate = LocalDateTime.parse(atlassianBuildDate, formatter);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    @Override
    public String getPluginName() {
        return this.pluginName;
    }

    @Override
    public String getVersion() {
        return this.pluginVersion;
    }

    @Override
    public String getVersionForAcrolinx() {
        // Appends a fourth version component, so a version of 3.2.0 is reported as 3.2.0.1.
        return this.pluginVersion + ".1";
    }

    @Override
    public long getBuildNumber() {
        return this.pluginBuildNumber;
    }

    @Override
    public Instant getBuildDate() {
        // The manifest date has no zone, so it is read as UTC to turn it into an Instant.
        ZoneId zoneId = ZoneId.of("UTC");
        ZonedDateTime zonedDateTime = this.buildDate.atZone(zoneId);

        return zonedDateTime.toInstant();
    }

}

/*
 * Checks that the product info bean, loaded through the plug-in's own class loader, reports the
 * plug-in key, name, version, build number and build date that the build passes in as system
 * properties. It also checks that the license service bean was built with that same plug-in key
 * and build date.
 */
package com.k15t.scroll.acrolinx.services.info;

import com.atlassian.confluence.StandInHost;
import com.k15t.scroll.acrolinx.services.InPlugin;
import com.k15t.vsl.base.SimpleLicenseService;

import java.lang.reflect.Field;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(InPlugin.class)
public class ProductInfoTest {

    @Test
    public void productInfoIsWhatTheBuildWroteIntoTheManifest() throws Exception {
        StandInHost host = new StandInHost(getClass().getClassLoader());
        ScrollProductInfoProvider info = host.plugin.getBean(ScrollProductInfoProvider.class);
        String version = System.getProperty("project.version");
        // Only the first 19 characters of build.date (up to the seconds, with no zone) are kept
        // and read as UTC, so a shorter value makes substring throw.
        Instant buildDate = Instant.parse(System.getProperty("build.date").substring(0, 19) + "Z");
        assertEquals("com.k15t.scroll.scroll-acrolinx", info.getPluginKey());
        assertEquals("scroll-acrolinx", info.getPluginName());
        assertEquals(version, info.getVersion());
        // The version reported for the checker is the project version with ".1" appended.
        assertEquals(version + ".1", info.getVersionForAcrolinx());
        assertEquals(Long.parseLong(System.getProperty("build.number")), info.getBuildNumber());
        assertEquals(buildDate, info.getBuildDate());

        SimpleLicenseService licenseService = host.plugin.getBean(SimpleLicenseService.class);
        // The service's private fields are read by reflection to prove the wiring without any
        // accessor.
        assertEquals(info.getPluginKey(), field(licenseService, "pluginKey"));
        assertEquals(buildDate, field(licenseService, "buildDate"));
        host.plugin.close();
    }

    /**
     * getDeclaredField searches only the runtime class itself, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}

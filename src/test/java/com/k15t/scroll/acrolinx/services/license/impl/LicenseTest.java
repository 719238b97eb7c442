/*
 * Starts the plug-in in StandInHost before each test and checks the license manager bean. With
 * nothing stored, and with a stored text that cannot be verified, the plain check and the REST
 * check fail with the same message. The page at the management URL refuses a submitted text but
 * reports one that was stored directly.
 */
package com.k15t.scroll.acrolinx.services.license.impl;

import com.atlassian.confluence.StandInHost;
import com.atlassian.sal.api.UrlMode;
import com.google.common.collect.ImmutableMap;
import com.k15t.scroll.acrolinx.services.InPlugin;
import com.k15t.scroll.acrolinx.services.license.LicenseException;

import java.util.Collections;
import java.util.Optional;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(InPlugin.class)
public class LicenseTest {

    private StandInHost host;
    private VslLicenseManager licenseManager;

    /**
     * A new host for each test brings new in-memory stores, so a license stored by one test is not
     * seen by the next.
     */
    @Before
    public void startPlugin() throws Exception {
        host = new StandInHost(getClass().getClassLoader());
        licenseManager = host.plugin.getBean(VslLicenseManager.class);
    }

    @After
    public void stopPlugin() {
        host.plugin.close();
    }

    @Test
    public void noLicenseFailsTheChecks() {
        assertFalse(licenseManager.isLicenseInstalled());
        assertLicenseProblem("No license is installed.");
    }

    @Test
    public void storedLicenseIsInstalledButNotValid() {
        // storeLicense skips validation, so the text counts as installed even though no expiry
        // policy can be read from it.
        licenseManager.storeLicense("<license/>");
        assertTrue(licenseManager.isLicenseInstalled());
        assertEquals(Optional.empty(), licenseManager.getExpirationDate());
        assertFalse(licenseManager.isNearExpirationDate());
        assertLicenseProblem("The installed license is not valid.");
    }

    private void assertLicenseProblem(String message) {
        // The argument-less check throws the plug-in's own LicenseException, carrying the message
        // shown to users.
        assertEquals(message, assertThrows(LicenseException.class, licenseManager::validateLicense).getMessage());
        // The REST check reports the same message as a 500 response with an X-Exception-Type
        // header and a JSON entity of message and severity "Error".
        Response response = assertThrows(WebApplicationException.class, licenseManager::validateLicenseForRestScope).getResponse();
        assertEquals(500, response.getStatus());
        assertEquals("acrolinx-connector-license-problem", response.getMetadata().getFirst("X-Exception-Type"));
        assertEquals(MediaType.APPLICATION_JSON_TYPE, response.getMetadata().getFirst("Content-Type"));
        assertEquals(ImmutableMap.of("message", message, "severity", "Error"), response.getEntity());
    }

    @Test
    public void licenseTextIsValidatedByTheLicenseLibrary() {
        // The one-argument overload fails with the library's LicenseException, a different class
        // from the plug-in's imported one, hence the full name.
        assertThrows(com.k15t.vsl.base.exception.LicenseException.class, () -> licenseManager.validateLicense("<license/>"));
    }

    @Test
    public void licensePageAtTheManagementUrlRefusesSubmittedLicense() throws Exception {
        String url = licenseManager.getLicenseManagementUrl().toString();
        assertEquals(host.applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + "/admin/plugins/acrolinx-connector/license.action", url);
        // The parameter reaches the action through its setter, and the rendered page shows the
        // library's refusal while still reporting no license.
        String page = host.request(url, Collections.singletonMap("licenseString", "<license/>"));
        assertTrue(page, page.contains("The license cannot be verified") && page.contains("No license is installed."));
        assertFalse(licenseManager.isLicenseInstalled());
        licenseManager.storeLicense("<license/>");
        // An empty parameter map leaves the license text null, so the action only renders the
        // page, which now sees the directly stored license.
        assertTrue(host.request(url, Collections.emptyMap()).contains("A license is installed."));
    }
}

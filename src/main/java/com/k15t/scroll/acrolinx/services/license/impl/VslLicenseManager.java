/*
 * Answers license questions for the connector by delegating to the shared license service: whether
 * a license is present, whether it passes its policies, when it expires, and where the admin page
 * is. validateLicense turns a missing or failing license into a LicenseException with a localized
 * message. validateLicenseForRestScope converts that exception into a JSON HTTP 500 response for
 * REST resources. Each method asks the service for the current license instead of keeping its own
 * copy.
 */
package com.k15t.scroll.acrolinx.services.license.impl;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.common.collect.ImmutableMap;
import com.k15t.scroll.acrolinx.services.license.AlxLicenseManager;
import com.k15t.scroll.acrolinx.services.license.LicenseException;
import com.k15t.vsl.base.SimpleLicenseService;
import com.k15t.vsl.base.exception.LicensePolicyException;
import com.k15t.vsl.base.model.License;
import com.k15t.vsl.base.model.policies.ExpirationPolicy;

import java.net.URI;
import java.time.LocalDate;
import java.util.Optional;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VslLicenseManager implements AlxLicenseManager {
    private static final Logger logger = LoggerFactory.getLogger(VslLicenseManager.class);

    @Autowired
    private SimpleLicenseService licenseService;

    @Autowired
    private ApplicationProperties applicationProperties;

    @Autowired
    private I18nResolver i18nResolver;

    @Override
    public void validateLicense() throws LicenseException {
        License license = licenseService.getLicense()
                .orElseThrow(() -> new LicenseException(
                        i18nResolver.getText("scroll.acrolinx.ui.warning.license.none")));
        // The policy exception's own detail is dropped, and the user sees only the generic
        // localized message.
        try {
            license.validatePolicies();
        } catch (LicensePolicyException e) {
            throw new LicenseException(
                    i18nResolver.getText("scroll.acrolinx.ui.warning.license.notvalid"));
        }
    }

    /**
     * This overload checks license XML before it is stored and throws the library's
     * LicenseException type, not this package's.
     */
    public void validateLicense(String licenseXml) throws com.k15t.vsl.base.exception.LicenseException {
        licenseService.validateLicense(licenseXml);
    }

    public void storeLicense(String licenseXml) {
        licenseService.storeLicense(licenseXml);
    }

    @Override
    public boolean isNearExpirationDate() {
        // True when the expiry falls before the day one month from today: if that day is the 15th,
        // an expiry on the 14th counts and one on the 15th does not. No license or no expiry date
        // gives false.
        return getExpirationDate()
            .map(expirationDate -> LocalDate.now().plusMonths(1).isAfter(expirationDate))
            .orElse(false);
    }

    @Override
    public Optional<LocalDate> getExpirationDate() {
        // If getPolicy returns null, map yields an empty result instead of calling getExpiryDate.
        return licenseService.getLicense()
            .map(license -> license.getPolicy(ExpirationPolicy.class))
            .map(ExpirationPolicy::getExpiryDate);
    }

    @Override
    public boolean isLicenseInstalled() {
        return licenseService.getLicense().isPresent();
    }

    @Override
    public URI getLicenseManagementUrl() {
        // Builds an absolute link to the license admin action from the configured base URL.
        return URI.create(applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + "/admin/plugins/acrolinx-connector/license.action");
    }

    @Override
    public void validateLicenseForRestScope() throws javax.ws.rs.WebApplicationException {
        try {
            this.validateLicense();
        } catch (LicenseException e) {
            // Logged here with the stack trace, because the REST response carries only the
            // message.
            logger.error("License error.", e);
            throw new WebApplicationException(licenseError(e.getMessage()));
        }
    }

    /**
     * HTTP 500 with a marker header and a JSON body of message and severity, so clients can
     * recognize a license problem by the header value.
     */
    public static Response licenseError(String message) {
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                       .header("X-Exception-Type", "acrolinx-connector-license-problem")
                       .type(MediaType.APPLICATION_JSON_TYPE)
                       .entity(ImmutableMap.of(
                               "message", message,
                               "severity", "Error"))
                       .build();
    }
}

package com.k15t.scroll.acrolinx.services.license;

import java.net.URI;
import java.time.LocalDate;
import java.util.Optional;

import javax.ws.rs.WebApplicationException;

/**
 * License checks for the connector, as a checked variant and a REST variant.
 */
public interface AlxLicenseManager {

    /**
     * @return The URL of the license management action.
     */
    URI getLicenseManagementUrl();

    /**
     * Checks whether a license is present and whether it passes all policies. Throws LicenseException if not.
     */
    void validateLicense() throws LicenseException;

    /**
     * @return True if a license is installed and will expire within the next month.
     */
    boolean isNearExpirationDate();

    /**
     * Expiry date of the installed license; empty when no license is installed or it has no
     * expiration date.
     */
    Optional<LocalDate> getExpirationDate();

    boolean isLicenseInstalled();

    /**
     * Checks whether a license is present and whether it passes all policies. Throws a WebApplicationException
     * if not.
     */
    void validateLicenseForRestScope() throws javax.ws.rs.WebApplicationException;
}

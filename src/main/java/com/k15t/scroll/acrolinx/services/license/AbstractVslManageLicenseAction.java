package com.k15t.scroll.acrolinx.services.license;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.k15t.vsl.base.SimpleLicenseService;
import com.k15t.vsl.base.exception.LicenseException;
import com.k15t.vsl.base.model.policies.ExpirationPolicy;

import java.time.format.DateTimeFormatter;

/**
 * License administration page: shows whether a license is installed and when it expires, and takes a pasted
 * license text, which is stored only when the license service accepts it.
 */
public abstract class AbstractVslManageLicenseAction extends ConfluenceActionSupport {

    private final SimpleLicenseService licenseService;
    private final FormatSettingsManager formatSettingsManager;

    private String licenseString;

    protected AbstractVslManageLicenseAction(SimpleLicenseService licenseService,
                                             FormatSettingsManager formatSettingsManager) {
        this.licenseService = licenseService;
        this.formatSettingsManager = formatSettingsManager;
    }

    /**
     * Without a submitted license text the page is only shown.
     */
    @Override
    public String execute() {
        if (licenseString != null) {
            try {
                licenseService.validateLicense(licenseString);
                licenseService.storeLicense(licenseString);
            } catch (LicenseException e) {
                addActionError(e.getMessage());
            }
        }
        return SUCCESS;
    }

    public void setLicenseString(String licenseString) {
        this.licenseString = licenseString;
    }

    public boolean isLicenseInstalled() {
        return licenseService.getLicense().isPresent();
    }

    /**
     * @return The expiry date in Confluence's date format, or null.
     */
    public String getExpiryDate() {
        return licenseService.getLicense()
                .map(license -> license.getPolicy(ExpirationPolicy.class))
                .map(ExpirationPolicy::getExpiryDate)
                .map(date -> date.format(DateTimeFormatter.ofPattern(formatSettingsManager.getDateFormat())))
                .orElse(null);
    }
}

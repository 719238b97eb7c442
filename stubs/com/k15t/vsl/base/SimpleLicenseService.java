package com.k15t.vsl.base;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.k15t.vsl.base.exception.LicenseException;
import com.k15t.vsl.base.model.License;

import java.time.Instant;
import java.util.Optional;

/**
 * Stand-in for the licence library's license service: keeps the plug-in's license text in Bandana. It holds no
 * vendor key, so it verifies no license and refuses every one.
 */
public class SimpleLicenseService {

    private final BandanaManager bandanaManager;
    private final String pluginKey;
    private final Instant buildDate; // what a verified license's maintenance period would be checked against

    public SimpleLicenseService(BandanaManager bandanaManager, String pluginKey, Instant buildDate) {
        this.bandanaManager = bandanaManager;
        this.pluginKey = pluginKey;
        this.buildDate = buildDate;
    }

    public Optional<License> getLicense() {
        return Optional.ofNullable(bandanaManager.getValue(ConfluenceBandanaContext.GLOBAL_CONTEXT, pluginKey + ".license"))
                .map(text -> new License());
    }

    public void validateLicense(String licenseText) throws LicenseException {
        throw new LicenseException("The license cannot be verified: no vendor key is installed.");
    }

    public void storeLicense(String licenseText) {
        bandanaManager.setValue(ConfluenceBandanaContext.GLOBAL_CONTEXT, pluginKey + ".license", licenseText);
    }
}

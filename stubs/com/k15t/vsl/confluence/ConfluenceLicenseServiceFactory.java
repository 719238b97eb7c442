package com.k15t.vsl.confluence;

import com.atlassian.bandana.BandanaManager;
import com.k15t.vsl.base.SimpleLicenseService;

import java.security.PublicKey;
import java.time.Instant;

/**
 * Stand-in for the licence library's factory of a license service that stores its license in Bandana.
 */
public final class ConfluenceLicenseServiceFactory {

    public static SimpleLicenseService withBandanaLicenseStore(BandanaManager bandanaManager, String pluginKey,
                                                               Instant buildDate, PublicKey publicKey) {
        return new SimpleLicenseService(bandanaManager, pluginKey, buildDate);
    }
}

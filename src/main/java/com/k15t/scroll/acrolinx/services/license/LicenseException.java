/*
 * Checked exception whose message says why the license check failed.
 */
package com.k15t.scroll.acrolinx.services.license;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}

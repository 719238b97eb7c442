package com.k15t.vsl.base.exception;

/**
 * Stand-in for the licence library's failure of a license policy.
 */
public class LicensePolicyException extends LicenseException {

    public LicensePolicyException(String message) {
        super(message);
    }
}

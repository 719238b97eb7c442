package com.k15t.vsl.base.exception;

/**
 * Stand-in for the licence library's failure of a license check.
 */
public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}

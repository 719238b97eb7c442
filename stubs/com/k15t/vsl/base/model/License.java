package com.k15t.vsl.base.model;

import com.k15t.vsl.base.exception.LicensePolicyException;

/**
 * Stand-in for the licence library's license. Without the vendor's key its signature cannot be verified, so no
 * policy is read from it and its policies never pass.
 */
public class License {

    public <T> T getPolicy(Class<T> policyType) {
        return null;
    }

    public void validatePolicies() throws LicensePolicyException {
        throw new LicensePolicyException("The license's signature cannot be verified.");
    }
}

package com.k15t.vsl.base.model.policies;

import java.time.LocalDate;

/**
 * Stand-in for the licence library's expiration policy of a license.
 */
public interface ExpirationPolicy {

    LocalDate getExpiryDate();
}

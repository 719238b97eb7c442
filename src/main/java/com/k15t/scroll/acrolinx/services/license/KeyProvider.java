package com.k15t.scroll.acrolinx.services.license;

import java.security.PublicKey;

/**
 * Holds the vendor's public key that license signatures are verified with. No key ships with these sources, so
 * none is handed on and no license verifies.
 */
public final class KeyProvider {

    private KeyProvider() {
    }

    public static PublicKey getPublicKey() {
        return null;
    }
}

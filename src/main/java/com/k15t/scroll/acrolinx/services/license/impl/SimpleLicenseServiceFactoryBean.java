/*
 * Spring factory for the single license service, which stores licenses in Bandana under the plugin
 * key and checks them against the plugin's build date and a public key.
 */
package com.k15t.scroll.acrolinx.services.license.impl;

import com.atlassian.bandana.BandanaManager;
import com.k15t.scroll.acrolinx.services.info.ScrollProductInfoProvider;
import com.k15t.scroll.acrolinx.services.license.KeyProvider;
import com.k15t.vsl.base.SimpleLicenseService;
import com.k15t.vsl.confluence.ConfluenceLicenseServiceFactory;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SimpleLicenseServiceFactoryBean implements FactoryBean<SimpleLicenseService> {

    @Autowired
    private BandanaManager bandanaManager;

    @Autowired
    private ScrollProductInfoProvider scrollProductInfoProvider;

    @Override
    public SimpleLicenseService getObject() {
        // Parse a trivial document so that dom4j is initialized before the license service is created.
        try {
            DocumentHelper.parseText("<initialize/>");
        } catch (DocumentException e) {
            // A parse failure here aborts bean creation, because the license service is never
            // built.
            throw new RuntimeException(e);
        }

        // The build date comes from the manifest, so this relies on the info provider having read
        // it in its afterPropertiesSet.
        return ConfluenceLicenseServiceFactory.withBandanaLicenseStore(
                bandanaManager,
                scrollProductInfoProvider.getPluginKey(),
                scrollProductInfoProvider.getBuildDate(),
                KeyProvider.getPublicKey()
        );
    }

    @Override
    public Class<?> getObjectType() {
        return SimpleLicenseService.class;
    }

    @Override
    public boolean isSingleton() {
        // Spring calls getObject once and shares the resulting service with every injection point.
        return true;
    }
}

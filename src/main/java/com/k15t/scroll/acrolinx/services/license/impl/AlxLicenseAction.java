/*
 * License management page action that passes the license service and format settings to its base
 * class and adds no behavior of its own.
 */
package com.k15t.scroll.acrolinx.services.license.impl;

import com.atlassian.confluence.core.FormatSettingsManager;
import com.k15t.scroll.acrolinx.services.license.AbstractVslManageLicenseAction;
import com.k15t.vsl.base.SimpleLicenseService;

public class AlxLicenseAction extends AbstractVslManageLicenseAction {

    protected AlxLicenseAction(SimpleLicenseService licenseService,
                               FormatSettingsManager formatSettingsManager) {
        super(licenseService, formatSettingsManager);
    }

}

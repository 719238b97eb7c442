package com.k15t.scroll.acrolinx.services;

import com.atlassian.confluence.StandInHost;

import java.net.URL;

import org.junit.runners.BlockJUnit4ClassRunner;

/**
 * Runs a test class inside the plug-in: loaded by the plug-in's own class loader, over the plug-in and its tests.
 */
public class InPlugin extends BlockJUnit4ClassRunner {

    public InPlugin(Class<?> testClass) throws Exception {
        super(StandInHost.pluginClassLoader(new URL(StandInHost.class.getResource("/atlassian-plugin.xml"), "."),
                testClass.getProtectionDomain().getCodeSource().getLocation()).loadClass(testClass.getName()));
    }
}

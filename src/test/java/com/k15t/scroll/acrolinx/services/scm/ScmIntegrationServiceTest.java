/*
 * Tests the SCM integration service bean against StandInHost's in-memory stores. Translation
 * settings and language codes are stored as XML under the DOC space's Bandana context, and page
 * titles as text properties. Each test checks what the service reads back, including its fallbacks
 * for missing, blank or unusable data.
 */
package com.k15t.scroll.acrolinx.services.scm;

import com.atlassian.confluence.StandInHost;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.k15t.scroll.acrolinx.services.InPlugin;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(InPlugin.class)
public class ScmIntegrationServiceTest {

    /**
     * These are the root element names of the stored XML, which the service reads back.
     */
    private static final String SPACE_CONFIG = "com.k15t.scroll.versions.model.config.SpaceConfig";
    private static final String LANGUAGE_CONFIG = "com.k15t.scroll.versions.model.translation.DefaultLanguageConfig";

    private StandInHost host;
    private ScmIntegrationService service;

    @Before
    public void startPlugin() throws Exception {
        host = new StandInHost(getClass().getClassLoader());
        service = host.plugin.getBean(ScmIntegrationService.class);
    }

    @After
    public void stopPlugin() {
        host.plugin.close();
    }

    /**
     * The Bandana context is per space and only "DOC" is ever filled, so any other space key finds
     * no value.
     */
    private void storeSpaceConfig(String xml) {
        host.bandanaManager.setValue(new ConfluenceBandanaContext("DOC"), "com.k15t.scroll.versions.services.space.config", xml);
    }

    private void storeLanguageConfig(String xml) {
        host.bandanaManager.setValue(new ConfluenceBandanaContext("DOC"),
                "com.k15t.scroll.versions.services.translations.impl.DefaultScrollTranslationManager", xml);
    }

    @Test
    public void translationsEnabledBySpaceConfigOnlyWithPlatformPlugin() {
        // The stored flag is not enough on its own: it counts only once the platform plug-in's key
        // is enabled in the accessor.
        storeSpaceConfig("<" + SPACE_CONFIG + "><isTranslationsEnabled>true</isTranslationsEnabled></" + SPACE_CONFIG + ">");
        assertFalse(service.isScrollTranslationsEnabled("DOC"));
        host.pluginAccessor.enablePlugin(DefaultScmIntegrationService.SCROLL_PLATFORM_PLUGIN_KEY);
        assertTrue(service.isScrollTranslationsEnabled("DOC"));
        // "OTHER" has no stored config, so translations count as disabled there.
        assertFalse(service.isScrollTranslationsEnabled("OTHER"));
    }

    @Test
    public void translationsDisabledByUnusableSpaceConfig() {
        host.pluginAccessor.enablePlugin(DefaultScmIntegrationService.SCROLL_PLATFORM_PLUGIN_KEY);
        // Blank text, an unclosed root and a wrong root element each give false rather than an
        // exception.
        for (String xml : new String[] {" ", "<" + SPACE_CONFIG + ">", "<other><isTranslationsEnabled>true</isTranslationsEnabled></other>"}) {
            storeSpaceConfig(xml);
            assertFalse(xml, service.isScrollTranslationsEnabled("DOC"));
        }
    }

    @Test
    public void languageKeysOfFirstLanguageCodes() {
        // Only the first languageCodes list is read. Entries are trimmed, blank ones dropped and
        // duplicates kept in order: " de ", " ", "en" and "de" give de, en and de, and "fr" from
        // the second list is ignored.
        storeLanguageConfig("<" + LANGUAGE_CONFIG + "><languageCodes><string> de </string><string> </string><string>en</string>"
                + "<string>de</string></languageCodes><languageCodes><string>fr</string></languageCodes></" + LANGUAGE_CONFIG + ">");
        assertEquals(Arrays.asList("de", "en", "de"), service.getLanguageKeys("DOC"));
        assertEquals(Collections.emptyList(), service.getLanguageKeys("OTHER"));
        // Malformed XML gives an empty list instead of failing.
        storeLanguageConfig("<" + LANGUAGE_CONFIG + "><languageCodes>");
        assertEquals(Collections.emptyList(), service.getLanguageKeys("DOC"));
    }

    @Test
    public void pageTitlesFallBackWhenBlank() {
        AbstractPage page = new AbstractPage("Page");
        host.contentPropertyManager.setTextProperty(page, "com.k15t.scroll.versions.scroll-page-title", "Scroll");
        // With only the Scroll title set, both the language-less call and the "de" call fall back
        // to it.
        assertEquals("Scroll", service.getScrollPageTitle(page, null));
        assertEquals("Scroll", service.getScrollPageTitle(page, "de"));
        // A language title is keyed by the language code appended to the property name and wins
        // over the Scroll title.
        host.contentPropertyManager.setTextProperty(page, "com.k15t.scroll.versions.translations.title.de", "Seite");
        assertEquals("Seite", service.getScrollPageTitle(page, "de"));
        // A blank Scroll title falls back to the page's own title, "Page".
        host.contentPropertyManager.setTextProperty(page, "com.k15t.scroll.versions.scroll-page-title", " ");
        assertEquals("Page", service.getScrollPageTitle(page));
    }
}

/*
 * Reads another plugin's per-space settings and page-title overrides from Confluence storage.
 * Space settings are XML strings kept in Bandana under the space's context.
 * getXmlDocumentFromBandana parses them, and the public methods search the root element's direct
 * children for a single field. A disabled plugin, a missing or blank value, a parse error or an
 * unexpected root all end in a neutral default (false or an empty list), not an exception. Page
 * titles come from content properties and fall back first to the untranslated override, then to
 * the page's own title.
 */
package com.k15t.scroll.acrolinx.services.scm;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.core.ContentPropertyManager;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.security.xml.SecureXmlParserFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service to read Scroll Versions translation settings and page titles.
 */
@Component
public class DefaultScmIntegrationService implements ScmIntegrationService {

    private static final Logger logger = LoggerFactory.getLogger(DefaultScmIntegrationService.class);

    private static final String PROP_SCROLLPAGETITLE = "com.k15t.scroll.versions.scroll-page-title";
    private static final String PROP_TRANSLATED_TITLE = "com.k15t.scroll.versions.translations.title.";
    private static final String CONFIG_BANDANA_KEY = "com.k15t.scroll.versions.services.space.config";
    private static final String TRSL_BANDANA_KEY = "com.k15t.scroll.versions.services.translations.impl.DefaultScrollTranslationManager";

    static final String SCROLL_PLATFORM_PLUGIN_KEY = "com.k15t.scroll.scroll-platform";

    @Autowired
    private BandanaManager bandanaManager;

    @Autowired
    private ContentPropertyManager contentPropertyManager;

    @Autowired
    private PluginAccessor pluginAccessor;

    @Override
    public boolean isScrollTranslationsEnabled(String spaceKey) {
        // Translation settings count only while the platform plugin is enabled; getLanguageKeys
        // makes no such check.
        if (!pluginAccessor.isPluginEnabled(SCROLL_PLATFORM_PLUGIN_KEY)) {
            return false;
        }

        final Document document = getXmlDocumentFromBandana(spaceKey, CONFIG_BANDANA_KEY);
        if (document == null) {
            return false;
        }

        try {
            // The root element's name must match exactly. A first child that is not this element,
            // such as a comment, also gives false, and a null one throws and is caught below.
            if (!"com.k15t.scroll.versions.model.config.SpaceConfig".equals(document.getFirstChild().getNodeName())) {
                return false;
            } else {
                NodeList children = document.getFirstChild().getChildNodes();
                for (int i = 0; i < children.getLength(); ++i) {
                    final Node item = children.item(i);
                    if ("isTranslationsEnabled".equals(item.getNodeName())) {
                        // Only the first matching child counts. parseBoolean is true only for the
                        // text "true" in any case, so text padded with whitespace gives false.
                        return Boolean.parseBoolean(item.getTextContent());
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while walking the tree is logged and treated as translations being
            // disabled.
            logger.error("Could not parse SCM space config XML.", ex);
        }
        return false;
    }

    @Override
    public List<String> getLanguageKeys(String spaceKey) {
        final Document document = getXmlDocumentFromBandana(spaceKey, TRSL_BANDANA_KEY);
        if (document == null) {
            return Collections.emptyList();
        }

        try {
            // Same root check as for the space config: any other root gives an empty list, and a
            // null root throws and is caught below.
            if (!"com.k15t.scroll.versions.model.translation.DefaultLanguageConfig".equals(document.getFirstChild().getNodeName())) {
                return Collections.emptyList();
            } else {
                NodeList children = document.getFirstChild().getChildNodes();
                for (int i = 0; i < children.getLength(); ++i) {
                    final Node item = children.item(i);
                    // Only the first languageCodes element is read, and the method returns from it
                    // even if it holds no codes.
                    if ("languageCodes".equals(item.getNodeName())) {
                        final List<String> result = new ArrayList<>();
                        final NodeList codeItems = item.getChildNodes();
                        for (int j = 0; j < codeItems.getLength(); ++j) {
                            final Node codeItem = codeItems.item(j);
                            // The name check skips whitespace text nodes between elements, and
                            // trimming drops blank codes; for example, a " de " entry followed by
                            // an empty one yields just "de".
                            if ("string".equals(codeItem.getNodeName())) {
                                final String languageCode = StringUtils.trimToNull(codeItem.getTextContent());
                                if (languageCode != null) {
                                    result.add(languageCode);
                                }
                            }
                        }
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Could not parse language configuration XML.", e);
        }

        // Reached when the root matches but has no languageCodes child, or after an exception.
        return Collections.emptyList();
    }

    /**
     * Returns null, not an exception, when no value is stored, the value is not a String, it is
     * blank, or parsing fails; both callers check for null.
     */
    private Document getXmlDocumentFromBandana(String spaceKey, String configBandanaKey) {
        return Optional.ofNullable(bandanaManager.getValue(new ConfluenceBandanaContext(spaceKey), configBandanaKey))
                .filter(v -> v instanceof String)
                .map(x -> (String) x)
                .map(StringUtils::trimToNull)
                .map(c -> {
                    try {
                        final DocumentBuilder documentBuilder = SecureXmlParserFactory.newDocumentBuilder();
                        return documentBuilder.parse(new ByteArrayInputStream(c.getBytes(StandardCharsets.UTF_8)));
                    } catch (Exception e) {
                        logger.error("Could not parse XML from entry with key {} in space {}.", configBandanaKey, spaceKey, e);
                        // Returning null inside map empties the Optional, so orElse makes the
                        // method's result null.
                        return null;
                    }
                }).orElse(null);
    }

    @Override
    public String getScrollPageTitle(AbstractPage page) {
        // A missing or blank stored title falls back to the page's own title.
        return Optional.ofNullable(contentPropertyManager.getTextProperty(page, PROP_SCROLLPAGETITLE))
                .map(StringUtils::trimToNull).orElse(page.getTitle());
    }

    @Override
    public String getScrollPageTitle(AbstractPage page, @Nullable String languageKey) {
        if (languageKey != null) {
            // The property key is the prefix plus the language key. A missing or blank translation
            // falls back to the untranslated override and then the page title, and orElse computes
            // that fallback even when it is not needed.
            return Optional.ofNullable(contentPropertyManager.getTextProperty(page, PROP_TRANSLATED_TITLE + languageKey))
                    .map(StringUtils::trimToNull)
                    .orElse(getScrollPageTitle(page));
        } else {
            // A null language key means the untranslated title is wanted.
            return getScrollPageTitle(page);
        }
    }
}

package com.k15t.scroll.acrolinx.services.scm;

import com.atlassian.confluence.pages.AbstractPage;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Reads Scroll Versions translation settings of a space and the titles it keeps for a page.
 */
public interface ScmIntegrationService {

    boolean isScrollTranslationsEnabled(String spaceKey);

    List<String> getLanguageKeys(String spaceKey);

    String getScrollPageTitle(AbstractPage page);

    /**
     * Title of the page in the given language; without a language, the same as getScrollPageTitle(page).
     */
    String getScrollPageTitle(AbstractPage page, @Nullable String languageKey);
}

package com.rallavo.emim.view;

/**
 * Told by LanguageSelectView which language the user picked.
 */
public interface OnLanguageSelectedListener {
    void OnLanguageSelected(String language);
}

/*
 * Keeps a lazily created singleton that loads the localization/strings I18NBundle for the language
 * SpaceGame reports, and returns plain or formatted strings from it. init must run after
 * SpaceGame.instance exists and before either get overload, because bundle stays null until then.
 * The static adjustFontScale helper shrinks a label until its text fits a given width.
 */
package com.caltebex.space.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;
import com.caltebex.space.SpaceGame;

import java.util.Locale;

public class LanguageResolver {

    public static final String LANGUAGE_ZH =           "zh";
    public static final String LANGUAGE_ZH_HANS =     "zh-hans";
    public static final String LANGUAGE_ZH_CN =       "zh-cn";
    public static final String LANGUAGE_ZH_SG =       "zh-sg";
    public static final String LANGUAGE_ZH_HANT =     "zh-hant";
    public static final String LANGUAGE_ZH_TW =       "zh-tw";
    public static final String LANGUAGE_ZH_HK =       "zh-hk";
    public static final String LANGUAGE_ZH_MO =       "zh-mo";

    private static LanguageResolver instance;

    private I18NBundle bundle;

    private LanguageResolver() {

    }

    public void init() {
        bundle = I18NBundle.createBundle(Gdx.files.internal("localization/strings"), new Locale(SpaceGame.instance.getLanguage()));
    }

    public static synchronized LanguageResolver getInstance() {
        if (instance == null) {
            instance = new LanguageResolver();
        }
        return instance;
    }

    /**
     * Fills the entry's placeholders with args in order; a missing key surfaces as whatever
     * I18NBundle does for unknown keys.
     */
    public String get(String key, Object... args) {
        return bundle.format(key, args);
    }

    public String get(String key) {
        return bundle.get(key);
    }

    /**
     * Lowers the label's current x scale in steps of 0.02 until the preferred width fits. For
     * example, starting at 1.0 with text that fits only at 0.95 or below, it passes 0.98 and 0.96
     * and stops at 0.94 after three steps.
     */
    public static void adjustFontScale(Label label, float acceptableWidth) {
        float fontScale = label.getFontScaleX();
        while (label.getPrefWidth() > acceptableWidth) {
            fontScale -= 0.02f;
            label.setFontScale(fontScale);
        }
    }
}

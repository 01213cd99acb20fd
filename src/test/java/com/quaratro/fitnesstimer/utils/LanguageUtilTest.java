/*
 * Checks LanguageUtil under Robolectric: how a language code maps to a Locale, how
 * attachBaseContext gives a context whose resources read in that language, and how the saved
 * preference decides the current language. All three tests work on the one application context.
 * The last test expects Chinese as long as no language has yet been saved in that context's
 * preferences.
 */
package com.quaratro.fitnesstimer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaratro.fitnesstimer.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    /**
     * Robolectric's application for the running test; every LanguageUtil and SettingsPref call
     * below reads or writes its preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void codesMapToLocalesAndAnyOtherCodeToEnglish() {
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtil.getLocaleByLanguage("zh"));
        assertEquals(Locale.ENGLISH, LanguageUtil.getLocaleByLanguage("en"));
        // Any code other than zh falls back to English, as fr shows.
        assertEquals(Locale.ENGLISH, LanguageUtil.getLocaleByLanguage("fr"));
    }

    @Test
    public void aScreenReadsTheChosenLanguageAndNoneLeavesItsContext() {
        assertEquals("Language", LanguageUtil.attachBaseContext(app, "en").getString(R.string.language));
        assertEquals("语言", LanguageUtil.attachBaseContext(app, "zh").getString(R.string.language));
        // An empty code hands back the very same context, not a wrapper, hence assertSame.
        assertSame(app, LanguageUtil.attachBaseContext(app, ""));
    }

    @Test
    public void chineseUntilAnotherLanguageIsSaved() {
        // With no language saved yet, Chinese is the default.
        assertTrue(LanguageUtil.isChinese(app));
        assertEquals("中文", LanguageUtil.getCurLanguageStr(app));
        // Saving en through SettingsPref is what switches both isChinese and the label.
        SettingsPref.setPrefCurAppLanguage(app, "en");
        assertFalse(LanguageUtil.isChinese(app));
        assertEquals("English", LanguageUtil.getCurLanguageStr(app));
    }
}

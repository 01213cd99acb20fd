/*
 * Walks a user from the home through settings and language to the translate page, types a
 * translation for the first word and submits it. It then checks that the word's code takes the
 * typed text, that one submit event is counted, that the thank-you toast shows and that the page
 * closes back to the language screen.
 */
package com.quaratro.fitnesstimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.ui.adapter.TranslateAdapter;
import com.quaratro.fitnesstimer.utils.StatisticUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FitnessTranslateActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aWordTypedOnTheTranslatePageIsSubmitted() {
        UserPaths.home(host);
        UserPaths.drawer(host, "drawer_settings");
        host.tap("tv_language");
        host.tap("help_translate_tv");
        assertTrue(host.top() instanceof FitnessTranslateActivity);
        host.tap("tv_start");
        assertEquals("1.开始", host.textOf("tv_code"));
        host.type("edit_translate", "Start");
        TranslateAdapter adapter = (TranslateAdapter) ((RecyclerView) host.find("recycler_view")).getAdapter();
        assertEquals("Start", adapter.getWords().get(0).getCode());

        // The count is read before the tap, so the check holds whatever events were recorded
        // earlier; only the increase of one matters.
        int submitted = MobclickAgent.getEventCount(StatisticUtils.TRANSLATE_SUBMIT_CLICK);
        host.tap("tv_submit");
        assertEquals(submitted + 1, MobclickAgent.getEventCount(StatisticUtils.TRANSLATE_SUBMIT_CLICK));
        assertEquals("感谢你的翻译！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof SwitchLanguageActivity);
    }
}

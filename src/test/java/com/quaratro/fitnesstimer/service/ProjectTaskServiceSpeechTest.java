/*
 * Switches the app to English on the language screen, plays a plan to its end from the home, and
 * checks that the last TextToSpeech the service created speaks English, says Rest during the plan
 * and ends with the completion phrase.
 */
package com.quaratro.fitnesstimer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.ui.activity.SwitchLanguageActivity;
import com.quaratro.fitnesstimer.ui.activity.UserPaths;

import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ProjectTaskServiceSpeechTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theTimerSpeaksTheChosenLanguage() {
        host.start(new Intent(host.app, SwitchLanguageActivity.class));
        host.tap("English");
        // Back leaves the language screen before UserPaths opens the home, where the plan is
        // played.
        host.back();
        UserPaths.home(host);
        UserPaths.playPlanToTheEnd(host);

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(Locale.ENGLISH, shadowOf(tts).getCurrentLanguage());
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.contains("Rest"));
        assertEquals("Workout complete, well done", spoken.get(spoken.size() - 1));
    }
}

/*
 * Starts the app from its launcher intent through AndroidHost and checks where it lands.
 * AudioState's onboarding flag decides between the welcome pages and the main screen. start builds
 * the host before launching so service binds work, then delivers queued service starts.
 */
package com.rallalio.equalizes;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.rallalio.equalizes.ui.activities.MainActivity;
import com.rallalio.equalizes.ui.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.equalizer.util.AudioState;

/** The app starts from its launcher: welcome pages on a fresh install, the five bands after onboarding. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost host = new AndroidHost();
        Activity activity = AndroidHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.deliverStarts();
        return activity;
    }

    @Test
    public void freshInstallOpensTheWelcomePages() throws Exception {
        Activity activity = start();
        assertTrue(activity instanceof WelcomeActivity);
        String screen = AndroidHost.texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("Welcome to Equalizer\n") && screen.endsWith("Next\n"));
    }

    @Test
    public void afterOnboardingTheMainScreenShowsFiveBands() throws Exception {
        // init runs before the flag is set, so the value is written with this test's application.
        AudioState.INSTANCE.init(RuntimeEnvironment.getApplication());
        AudioState.INSTANCE.setOnboardingState(1);
        Activity activity = start();
        assertTrue(activity instanceof MainActivity);
        String screen = AndroidHost.texts(activity.getWindow().getDecorView());
        // The regex drops every line that is not a frequency label (digits, an optional k, then
        // Hz), so only the band labels remain, joined by spaces. On failure, the whole screen text
        // is the message.
        assertEquals(screen, "60Hz 230Hz 910Hz 3kHz 14kHz",
                String.join(" ", screen.replaceAll("(?m)^(?!\\d+k?Hz$).*\n", "").split("\n")));
    }
}

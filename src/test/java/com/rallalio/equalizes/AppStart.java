package com.rallalio.equalizes;

import android.app.Activity;
import android.content.Intent;

import app.equalizer.util.AudioState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as the README says: Robolectric boots MyApplication and the
 * manifest's launcher activity as Android would, follows the activities it opens, and prints the
 * texts of the screen it lands on. With -Donboarded=true the install's onboarding is already done.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("onboarded")) {
            AudioState.INSTANCE.setOnboardingState(1);
        }
        AndroidHost host = new AndroidHost();
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        Activity activity = AndroidHost.launch(launch);
        host.deliverStarts();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AndroidHost.texts(activity.getWindow().getDecorView()));
    }
}

/*
 * Sends audio session open and close broadcasts, and boot broadcasts, straight to SessionReceiver
 * and BootCompleteReceiver, then follows what they cause. That covers work tagged with
 * SessionChangeWorker's class name, the service start intent AndroidHost passes to
 * ForegroundService, AudioState's session and attached package, the session the effects are on,
 * and the notification text. setUp creates a fresh host, initialises AudioState, clears
 * WorkManager's static instances and installs a labelled player package. Most tests call
 * testWorkManager first so enqueued work runs synchronously; the last test leaves it out so the
 * app's own WorkManager configuration has to run the work.
 */
package com.rallalio.equalizes.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.audiofx.AudioEffect;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.equalizer.util.AudioState;
import app.preset.AudioEffects;

import com.rallalio.equalizes.AndroidHost;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.services.ForegroundService;
import com.rallalio.equalizes.services.SessionChangeWorker;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Audio session and boot broadcasts, from the receivers through the real worker to the service. */
@RunWith(RobolectricTestRunner.class)
public class SessionBroadcastTest {
    private static final String OPEN = AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION;
    private static final String CLOSE = AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION;
    /**
     * Installed in setUp with the label "Tune Player", which the notification and screen show;
     * packages that are not installed show as "Music Player".
     */
    private static final String PLAYER = "com.example.tuneplayer";

    private AndroidHost host;

    @Before
    public void setUp() {
        host = new AndroidHost();
        AudioState.INSTANCE.init(host.app);
        // WorkManager's instance outlives Robolectric's fresh app; each test starts without one.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // With this package installed, looking up the attached package's label yields "Tune
        // Player".
        PackageInfo info = new PackageInfo();
        info.packageName = PLAYER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAYER;
        info.applicationInfo.nonLocalizedLabel = "Tune Player";
        Shadows.shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    /**
     * SynchronousExecutor runs the work on the calling thread, so by the time onReceive returns
     * the worker has already queued its service start. It must be called before a receiver
     * enqueues any work.
     */
    private void testWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(host.app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * The extras an audio player sends with AudioEffect's open and close actions; the action may
     * be null to test dropped broadcasts.
     */
    private static Intent broadcast(String action, int session, String pkg) {
        return new Intent(action).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, session).putExtra(AudioEffect.EXTRA_PACKAGE_NAME, pkg);
    }

    /** Sends the broadcast to the session receiver and hands what it started to the service. */
    private Intent session(String action, int session, String pkg) {
        new SessionReceiver().onReceive(host.app, broadcast(action, session, pkg));
        // Returns the delivered start intent, or null when nothing was started, which the asserts
        // rely on.
        return host.deliverStarts();
    }

    private Intent boot() {
        new BootCompleteReceiver().onReceive(host.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return host.deliverStarts();
    }

    private String notificationText() {
        Notification n = Shadows.shadowOf(host.service).getLastForegroundNotification();
        // String.valueOf turns a missing text into "null", so a failed assertion shows a readable
        // value instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * The session the service's effects sit on, or -1 when they are released. (Robolectric's
     * audio-effect shadow does not see SDK 35's effects, so this reads the app's own AudioEffects.)
     */
    private int effectsSession() {
        AudioEffects effects = ReflectionHelpers.getField(host.service, "effects");
        // A null processor is read as released effects and reported as -1.
        if (ReflectionHelpers.getField(effects, "processor") == null) return -1;
        return ReflectionHelpers.<Integer>getField(effects, "sessionId");
    }

    private void setPref(String key) {
        // commit writes synchronously, so the preference is stored before the receiver or worker
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(key, true).commit();
    }

    @Test
    public void openedSessionsAttachTheEffectsAndNameThePlayer() throws Exception {
        testWorkManager();
        AudioState.INSTANCE.setOnboardingState(1);
        // An effect is switched on, so the session broadcast leads to a service start.
        AudioState.INSTANCE.setEqSwitch(true);
        // As on a device, the started service shows as running (the main screen asks).
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(host.app, ForegroundService.class);
        running.foreground = true;
        Shadows.shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // The main screen is launched so that its attach label can be checked as well as the
        // notification.
        Activity main = AndroidHost.launch(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        host.deliverStarts();
        TextView attached = main.findViewById(R.id.tv_attach_info);

        Intent start = session(OPEN, 42, PLAYER);
        // The start intent carries the action "start_with_audio_session" with the session id and
        // package taken from the broadcast.
        assertEquals("start_with_audio_session", start.getAction());
        assertEquals(42, start.getIntExtra("session_id", -1));
        assertEquals(PLAYER, start.getStringExtra("package_name"));
        assertEquals(42, AudioState.INSTANCE.getSessionId());
        assertEquals(PLAYER, AudioState.INSTANCE.getAttachedPackage());
        assertEquals(42, host.service.getSessionId());
        // The effects moved to session 42, not just the stored state.
        assertEquals(42, effectsSession());
        assertEquals("Attached to Tune Player", notificationText());
        assertEquals("Attached to Tune Player", attached.getText().toString());

        // A second player takes over; an unknown package shows as "Music Player".
        session(OPEN, 77, "org.unknown.player");
        // The newer open replaces session 42, and the effects follow it to 77.
        assertEquals(77, AudioState.INSTANCE.getSessionId());
        assertEquals(77, effectsSession());
        assertEquals("Attached to Music Player", notificationText());
        assertEquals("Attached to Music Player", attached.getText().toString());
    }

    @Test
    public void closingTheAttachedSessionFallsBackToGlobalMix() {
        testWorkManager();
        AudioState.INSTANCE.setBbSwitch(true);
        session(OPEN, 42, PLAYER);
        // Another player closing its session changes nothing.
        assertNull(session(CLOSE, 99, "org.other"));
        assertEquals(42, AudioState.INSTANCE.getSessionId());

        Intent start = session(CLOSE, 42, PLAYER);
        // Closing the attached session restarts the service on session 0 with the package "Global
        // Mix".
        assertEquals(0, start.getIntExtra("session_id", -1));
        assertEquals(0, AudioState.INSTANCE.getSessionId());
        assertEquals("Global Mix", AudioState.INSTANCE.getAttachedPackage());
        assertEquals(0, host.service.getSessionId());
        // The effects are kept and moved to session 0, not released.
        assertEquals(0, effectsSession());
        assertEquals("Attached to Global Mix", notificationText());
    }

    @Test
    public void withOnlyMusicPlayerTheCloseReleasesTheEffects() {
        testWorkManager();
        setPref("only_music_player");
        AudioState.INSTANCE.setEqSwitch(true);
        session(OPEN, 42, PLAYER);
        assertEquals(42, effectsSession());

        session(CLOSE, 42, PLAYER);
        assertEquals(0, AudioState.INSTANCE.getSessionId());
        // With this preference the close releases the effects (-1) instead of moving them to
        // session 0, while AudioState still records session 0.
        assertEquals(-1, effectsSession());
        assertEquals("No music player detected", notificationText());
    }

    @Test
    public void alwaysGlobalKeepsTheServiceOnGlobalMix() {
        testWorkManager();
        setPref("always_global");
        AudioState.INSTANCE.setEqSwitch(true);
        // Boot starts the service on Global Mix, since the equaliser switch is on.
        boot();
        // With always_global set, opened sessions start nothing, so the service and effects stay
        // on session 0.
        assertNull(session(OPEN, 42, PLAYER));
        assertNull(session(OPEN, 43, PLAYER));
        assertEquals(0, AudioState.INSTANCE.getSessionId());
        assertEquals("Global Mix", AudioState.INSTANCE.getAttachedPackage());
        assertEquals(0, host.service.getSessionId());
        assertEquals(0, effectsSession());
    }

    @Test
    public void bootRestartsTheServiceOnlyWhenAnEffectIsOn() {
        testWorkManager();
        // With no effect switched on, boot starts nothing.
        assertNull(boot());

        AudioState.INSTANCE.setLoudSwitch(true);
        // A session stored earlier does not carry over: boot restarts on session 0 and resets
        // AudioState's id to 0.
        AudioState.INSTANCE.setSessionId(42);
        Intent start = boot();
        assertEquals("start_with_audio_session", start.getAction());
        assertEquals(0, start.getIntExtra("session_id", -1));
        assertEquals("Global Mix", start.getStringExtra("package_name"));
        assertEquals(0, AudioState.INSTANCE.getSessionId());
        assertEquals(0, effectsSession());
        assertEquals("Attached to Global Mix", notificationText());
    }

    @Test
    public void broadcastsWithoutActionAreDropped() throws Exception {
        testWorkManager();
        AudioState.INSTANCE.setEqSwitch(true);
        new SessionReceiver().onReceive(host.app, broadcast(null, 42, PLAYER));
        new BootCompleteReceiver().onReceive(host.app, broadcast(null, 42, PLAYER));
        // Neither receiver enqueued work under the worker's class-name tag for a broadcast without
        // an action.
        assertTrue(WorkManager.getInstance(host.app).getWorkInfosByTag(SessionChangeWorker.class.getName()).get().isEmpty());
        assertNull(host.deliverStarts());
        // The session stays at its starting value of 0, so nothing was attached.
        assertEquals(0, AudioState.INSTANCE.getSessionId());
    }

    /** No test initialiser: the app's own WorkManager configuration runs the work. */
    @Test
    public void theAppInitialisesWorkManagerItself() throws Exception {
        AudioState.INSTANCE.setEqSwitch(true);
        new SessionReceiver().onReceive(host.app, broadcast(OPEN, 42, PLAYER));
        WorkManager workManager = WorkManager.getInstance(host.app);
        List<WorkInfo> infos = null;
        // Polls up to 200 times, 25 ms apart, idling the main looper each time, until the single
        // work item tagged with the worker's name has finished.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            infos = workManager.getWorkInfosByTag(SessionChangeWorker.class.getName()).get();
            if (infos.size() == 1 && infos.get(0).getState().isFinished()) break;
            Thread.sleep(25);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        // The worker's success shows up both in AudioState and in the start intent it queued,
        // which is delivered here.
        assertEquals(42, AudioState.INSTANCE.getSessionId());
        assertEquals(42, host.deliverStarts().getIntExtra("session_id", -1));
    }
}

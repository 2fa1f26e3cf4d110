/*
 * Passes a received broadcast on to audio-session handling. On Android 12 (API 31, S) and later it
 * enqueues a WorkManager request built by SessionChangeWorker.factory. On older releases it hands
 * the whole intent to SessionChangeService.launcher. Broadcasts with no action are ignored.
 */
package com.rallalio.equalizes.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

import com.rallalio.equalizes.services.SessionChangeService;
import com.rallalio.equalizes.services.SessionChangeWorker;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import androidx.work.WorkManager;

public final class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        if (intent.getAction() == null) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // The request carries the action, the audio session id (0 if the extra is absent) and
            // the package name, with "Global Mix" used when none is sent.
            WorkManager.getInstance(context.getApplicationContext())
                    .enqueue(SessionChangeWorker.factory.createRequest(
                            intent.getAction() == null ? "" : intent.getAction(),
                            intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0),
                            Objects.requireNonNullElse(intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME), "Global Mix")
                    ));
        } else {
            SessionChangeService.launcher.start(context, intent);
        }
    }
}

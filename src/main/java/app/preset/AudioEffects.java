/*
 * Manages the audio effects attached to one playback session, switching between a shared
 * DynamicsProcessing and separate framework effects for each controller. configure builds the
 * shared processor from the band count, pre-EQ cutoff and frame duration, and stores it in the
 * processor field. The bass, equalizer and loudness setters and release methods read that field.
 * On API 28 and later outside legacy mode, configure has to run first, or those setters find no
 * processor and do nothing. Each controller pairs attach, which acts only for a new session or
 * while disabled, with release, which undoes what attach or the setters applied.
 */
package app.preset;

import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

import app.equalizer.util.EqualizerHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a set of framework audio effects. On API 28 and later, while legacyMode is false, bass,
 * equalizer and loudness all write into one shared DynamicsProcessing: bass goes to pre-EQ band 0,
 * the equalizer to the post-EQ bands, and loudness to the limiter post-gain. Otherwise each
 * controller creates its own standalone effect. Reverb and virtualizer are always standalone.
 * Every failure from an effect is recorded to Crashlytics and swallowed, never thrown to the
 * caller.
 */
public final class AudioEffects {
    private final EqualizerController equalizer = new EqualizerController();
    private final BassBoostController bassBoost = new BassBoostController();
    private final LoudnessController loudness = new LoudnessController();
    private final ReverbController reverb = new ReverbController();
    private final VirtualizerController virtualizer = new VirtualizerController();

    /**
     * Set only by configure. If builder construction throws, the previous builder stays in place.
     */
    private DynamicsProcessing.Config.Builder configBuilder;
    private int sessionId;

    /**
     * These are the defaults until configure runs. configure compares its arguments with these
     * fields, so any difference forces a rebuild. gainLimit scales bass strength and
     * limiterCeiling scales loudness gain.
     */
    private int bandCount = 5;
    private int cutoffFrequency = 80;
    private int frameDuration = 10;
    private int gainLimit = 15;
    private int limiterCeiling = 20;

    /**
     * Bass, equalizer and loudness read this on every attach, setter and release call. release
     * chooses its path from the value at release time, not the value attach saw, so a standalone
     * effect created in legacy mode is freed only while legacy mode is still set.
     */
    private boolean legacyMode;
    /**
     * This is null until configure succeeds and again after releaseProcessor. Every processor path
     * null-checks it, so calls made while it is null change nothing.
     */
    private DynamicsProcessing processor;

    public final EqualizerController getEqualizer() {
        return this.equalizer;
    }

    public final BassBoostController getBassBoost() {
        return this.bassBoost;
    }

    public final LoudnessController getLoudness() {
        return this.loudness;
    }

    public final ReverbController getReverb() {
        return this.reverb;
    }

    public final VirtualizerController getVirtualizer() {
        return this.virtualizer;
    }

    public final boolean isLegacyMode() {
        return this.legacyMode;
    }

    public final void setLegacyMode(boolean value) {
        this.legacyMode = value;
    }

    public final int getBandCount() {
        return this.bandCount;
    }

    public final void setBandCount(int value) {
        this.bandCount = value;
    }

    /**
     * Rebuilds only when an argument differs from its stored field or no processor exists, so a
     * call after a failed build retries even with identical arguments. Gains set earlier through
     * setStrength, setBandLevel or setTargetGain are not carried over to the new processor, and
     * the controllers' enabled flags are left unchanged.
     */
    public final void configure(int sessionId, int bandCount, int cutoffFrequency, int frameDuration, int gainLimit,
            int limiterCeiling) {
        if (sessionId != this.sessionId || bandCount != this.bandCount || cutoffFrequency != this.cutoffFrequency ||
                frameDuration != this.frameDuration || gainLimit != this.gainLimit ||
                limiterCeiling != this.limiterCeiling || this.processor == null) {
            this.sessionId = sessionId;
            this.bandCount = bandCount;
            this.cutoffFrequency = cutoffFrequency;
            this.frameDuration = frameDuration;
            this.gainLimit = gainLimit;
            this.limiterCeiling = limiterCeiling;
            // The old processor is disabled and released before a new one is built for the
            // session.
            releaseProcessor();

            try {
                // The arguments are variant 0 and one channel, then the pre-EQ stage in use with
                // one band, the multi-band compressor off, the post-EQ stage in use with bandCount
                // bands, and the limiter in use. The one pre-EQ band carries bass, the post-EQ
                // bands carry the equalizer, and the limiter carries loudness.
                DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, 1, false, 0, true, bandCount, true).setPreferredFrameDuration(frameDuration);
                this.configBuilder = builder;
                if (builder != null) {
                    DynamicsProcessing.Config config = builder.build();
                    if (config != null) {
                        // Integer.MAX_VALUE is the effect priority argument. Every effect
                        // constructor in this class gets it except LoudnessEnhancer, which takes
                        // no priority.
                        this.processor = new DynamicsProcessing(Integer.MAX_VALUE, sessionId, config);
                    }
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            // Each stage runs in its own try, so a failure in one still lets the later ones run.
            // With a null processor every step is skipped.
            try {
                var eq = processor == null ? null : (processor.getPostEqByChannelIndex(0));
                // If the helper returns fewer than bandCount entries, get throws inside this try
                // and the write-back below is not reached.
                var bandFrequencies = EqualizerHelper.INSTANCE.getBandFrequencies(bandCount);
                for (int index = 0; index < bandCount; index = index + 1) {
                    var band = eq == null ? null : eq.getBand(index);
                    if (band != null) {
                        // Frequencies are given in millihertz; the 125 Hz band is moved to 145 Hz
                        float frequency = bandFrequencies.get(index);
                        if (frequency == 125000.0F) {
                            frequency = 145000.0F;
                        }
                        // For example, 60000 becomes 60 Hz, and 125000 becomes 145000 and then 145
                        // Hz.
                        band.setCutoffFrequency(frequency / 1000.0F);
                    }
                }
                if (processor != null) {
                    // Band changes reach the effect only once the modified stage is written back
                    // to the processor for all channels.
                    processor.setPostEqAllChannelsTo(eq);
                }
            } catch (Exception exception2) {
                FirebaseCrashlytics.getInstance().recordException(exception2);
            }

            try {
                var eq = processor == null ? null : processor.getPreEqByChannelIndex(0);
                var band = eq == null ? null : eq.getBand(0);
                if (band != null) {
                    // cutoffFrequency is used as given, without the millihertz division applied to
                    // post-EQ bands, so the default gives an 80 Hz cutoff.
                    band.setCutoffFrequency(cutoffFrequency);
                }
                if (processor != null) {
                    processor.setPreEqAllChannelsTo(eq);
                }
            } catch (Exception exception3) {
                FirebaseCrashlytics.getInstance().recordException(exception3);
            }

            try {
                if (processor != null) {
                    // Enabled last, after both EQ stages are written.
                    processor.setEnabled(true);
                }
            } catch (Exception exception4) {
                FirebaseCrashlytics.getInstance().recordException(exception4);
            }
        }
    }

    /**
     * Disables before releasing. If either call throws, the catch runs before the field is
     * cleared, so processor keeps its old reference. With no processor this only stores null.
     */
    public final void releaseProcessor() {
        try {
            if (processor != null) {
                processor.setEnabled(false);
            }
            if (processor != null) {
                processor.release();
            }
            processor = null;
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Records the session and whether it has been applied, so that attach skips repeated calls
     * with the same session.
     */
    public final class BassBoostController {
        /**
         * Non-null only in standalone mode, between a successful attach and the next release.
         */
        private BassBoost bassBoost;
        private int sessionId;
        private boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean value) {
            this.enabled = value;
        }

        /**
         * In processor mode attach creates nothing and only marks the controller enabled. The gain
         * reaches the effect later, through setStrength on the shared pre-EQ band.
         */
        public final void attach(int sessionId) {
            if (!isEnabled() || this.sessionId != sessionId) {
                this.sessionId = sessionId;
                // Below API 28, or in legacy mode, a standalone effect is used instead of the shared processor
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || AudioEffects.this.isLegacyMode()) {
                    // Frees the previous session's effect first. release acts only while enabled,
                    // so the first attach skips it.
                    release();

                    try {
                        bassBoost = new BassBoost(Integer.MAX_VALUE, sessionId);
                        if (bassBoost != null) {
                            bassBoost.setEnabled(true);
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }

                // enabled is set even when construction threw. A repeat call with the same
                // session therefore does not retry until the session changes.
                setEnabled(true);
            }
        }

        /**
         * In processor mode the value is scaled with gainLimit and written to pre-EQ band 0,
         * unless the band already holds that gain. In standalone mode it is cast to short and
         * passed to BassBoost, whose strength range is 0 to 1000.
         */
        public final void setStrength(int value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AudioEffects.this.isLegacyMode()) {
                try {
                    var eq = processor == null ? null :
                            processor.getPreEqByChannelIndex(0);
                    var band = eq == null ? null : eq.getBand(0);
                    var gain = band == null ? null : band.getGain();
                    // The boxed current gain is compared with the scaled value. A missing band
                    // gives null, which never matches, but the write below is then skipped anyway.
                    if (!Intrinsics.areEqual(gain, EqualizerHelper.INSTANCE.scaleByPermille(value, gainLimit))) {
                        var currentBand = eq == null ? null : eq.getBand(0);
                        if (currentBand != null) {
                            currentBand.setGain(EqualizerHelper.INSTANCE.scaleByPermille(value, gainLimit));
                        }
                        if (processor != null) {
                            // Writing the stage back is what applies the new gain.
                            processor.setPreEqAllChannelsTo(eq);
                        }
                    }
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            } else {
                try {
                    if (bassBoost != null) {
                        bassBoost.setStrength((short)value);
                    }
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        }

        /**
         * Acts only when enabled and clears the flag first. In processor mode it zeroes pre-EQ
         * band 0 and leaves the processor itself to configure and releaseProcessor. In standalone
         * mode it disables and frees the BassBoost.
         */
        public final void release() {
            if (isEnabled()) {
                setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AudioEffects.this.isLegacyMode()) {
                    try {
                        var eq = processor == null ? null :
                                processor.getPreEqByChannelIndex(0);
                        var band = eq == null ? null : eq.getBand(0);
                        if (band != null) {
                            band.setGain(0.0F);
                        }
                        if (processor != null) {
                            processor.setPreEqAllChannelsTo(eq);
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else {
                    try {
                        if (bassBoost != null) {
                            bassBoost.setEnabled(false);
                        }
                        if (bassBoost != null) {
                            bassBoost.release();
                        }
                        bassBoost = null;
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
            }
        }
    }

    /**
     * Records the session and whether it has been applied. setBandLevel targets either the processor's
     * post-EQ or the standalone Equalizer.
     */
    public final class EqualizerController {
        /**
         * Non-null only in standalone mode, between a successful attach and release.
         */
        private Equalizer equalizer;
        private int sessionId;
        private boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean value) {
            this.enabled = value;
        }

        public final void attach(int sessionId, int bandCount) {
            // Re-applies when the session or the band count changes, or when the controller is not
            // yet enabled.
            if (!isEnabled() || this.sessionId != sessionId || AudioEffects.this.getBandCount() != bandCount) {
                // release below does not read sessionId, so storing it first has no effect on what
                // is freed.
                this.sessionId = sessionId;
                // The shared bandCount field is left to configure on API 28 and above, so that
                // configure still sees a new count and rebuilds the processor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    AudioEffects.this.setBandCount(bandCount);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || AudioEffects.this.isLegacyMode()) {
                    // Frees the previous Equalizer before building the new one. It is skipped on
                    // the first attach because enabled is still false.
                    release();

                    try {
                        equalizer = new Equalizer(Integer.MAX_VALUE, sessionId);
                        if (equalizer != null) {
                            equalizer.setEnabled(true);
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }

                // enabled is set even when construction threw. A repeat call with the same session
                // and band count does not retry.
                setEnabled(true);
            }
        }

        /**
         * gainDb is treated as millibels. The standalone path passes it to Equalizer.setBandLevel,
         * which takes millibels, and the processor path divides by 100 to get decibels, so 300
         * becomes 3.0 dB. bandIndex selects one of the post-EQ bands built by configure.
         */
        public final void setBandLevel(int bandIndex, int gainDb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AudioEffects.this.isLegacyMode()) {
                try {
                    var eq = processor == null ? null :
                            processor.getPostEqByChannelIndex(0);
                    var band = eq == null ? null : eq.getBand(bandIndex);
                    var gain = band == null ? null : band.getGain();
                    float value = gainDb / 100.0F;
                    // Skips the write-back when the band already holds the value. A null band
                    // gives a null gain, which never matches.
                    if (!Intrinsics.areEqual(gain, value)) {
                        var currentBand = eq == null ? null : eq.getBand(bandIndex);
                        if (currentBand != null) {
                            currentBand.setGain(value);
                        }
                        if (processor != null) {
                            processor.setPostEqAllChannelsTo(eq);
                        }
                    }
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            } else {
                try {
                    if (equalizer != null) {
                        // Both values are narrowed to short, so the index and level keep only
                        // their low 16 bits.
                        equalizer.setBandLevel((short)bandIndex, (short)gainDb);
                    }
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        }

        /**
         * In processor mode every post-EQ band's gain is set to 0 dB, and the cutoffs from
         * configure are kept. In standalone mode the Equalizer is disabled and freed.
         */
        public final void release() {
            if (isEnabled()) {
                setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AudioEffects.this.isLegacyMode()) {
                    try {
                        var eq = processor == null ? null :
                                processor.getPostEqByChannelIndex(0);
                        if (eq != null) {
                            for (int index = 0; index < eq.getBandCount(); index = index + 1) {
                                eq.getBand(index).setGain(0.0F);
                            }
                        }
                        if (processor != null) {
                            processor.setPostEqAllChannelsTo(eq);
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else {
                    try {
                        if (equalizer != null) {
                            equalizer.setEnabled(false);
                        }
                        if (equalizer != null) {
                            equalizer.release();
                        }
                        equalizer = null;
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
            }
        }
    }

    /**
     * Records the session and whether it has been applied. setTargetGain targets either the
     * processor limiter or the standalone LoudnessEnhancer.
     */
    public final class LoudnessController {
        /**
         * Non-null only in standalone mode, between a successful attach and release.
         */
        private LoudnessEnhancer loudnessEnhancer;
        private int sessionId;
        private boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean value) {
            this.enabled = value;
        }

        public final void attach(int sessionId) {
            if (!isEnabled() || this.sessionId != sessionId) {
                this.sessionId = sessionId;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || AudioEffects.this.isLegacyMode()) {
                    // Frees any LoudnessEnhancer from the previous session. It is skipped on the
                    // first attach because enabled is still false.
                    release();

                    try {
                        loudnessEnhancer = new LoudnessEnhancer(sessionId);
                        if (loudnessEnhancer != null) {
                            loudnessEnhancer.setEnabled(true);
                        }
                    } catch (RuntimeException exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }

                // enabled is set even when construction threw. A repeat call with the same
                // session does not retry.
                setEnabled(true);
            }
        }

        /**
         * In processor mode the gain is scaled with limiterCeiling and set as the limiter
         * post-gain on every call, with no comparison first. In standalone mode it goes to
         * LoudnessEnhancer.setTargetGain, which takes millibels.
         */
        public final void setTargetGain(int gainDb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AudioEffects.this.isLegacyMode()) {
                try {
                    var postGain = EqualizerHelper.INSTANCE.scaleByPerTenThousand(gainDb, limiterCeiling);
                    var limiter = processor == null ? null :
                            processor.getLimiterByChannelIndex(0);
                    if (limiter != null) {
                        limiter.setPostGain(postGain);
                    }
                    if (processor != null) {
                        processor.setLimiterAllChannelsTo(limiter);
                    }
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            } else {
                try {
                    if (loudnessEnhancer != null) {
                        loudnessEnhancer.setTargetGain(gainDb);
                    }
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        }

        /**
         * In processor mode it sets the limiter post-gain back to 0 and leaves the limiter itself
         * in use. In standalone mode it disables and frees the LoudnessEnhancer.
         */
        public final void release() {
            if (isEnabled()) {
                setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AudioEffects.this.isLegacyMode()) {
                    try {
                        var limiter = processor == null ? null :
                                processor.getLimiterByChannelIndex(0);
                        if (limiter != null) {
                            limiter.setPostGain(0.0F);
                        }
                        if (processor != null) {
                            processor.setLimiterAllChannelsTo(limiter);
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else {
                    try {
                        if (loudnessEnhancer != null) {
                            loudnessEnhancer.setEnabled(false);
                        }
                        if (loudnessEnhancer != null) {
                            loudnessEnhancer.release();
                        }
                        loudnessEnhancer = null;
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
            }
        }
    }

    /**
     * Always uses a standalone PresetReverb, apart from legacyMode and the shared processor.
     * attach marks the controller enabled before construction, so a failed construction is retried
     * only when the session changes.
     */
    public final class ReverbController {
        private PresetReverb presetReverb;
        private int sessionId;
        private boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean value) {
            this.enabled = value;
        }

        public final void attach(int sessionId) {
            if (!isEnabled() || this.sessionId != sessionId) {
                // Runs even on the first attach. It clears enabled, which is set again two lines
                // below.
                release();
                this.sessionId = sessionId;
                setEnabled(true);

                try {
                    presetReverb = new PresetReverb(Integer.MAX_VALUE, sessionId);
                    if (presetReverb != null) {
                        presetReverb.setEnabled(true);
                    }
                } catch (RuntimeException exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        }

        /**
         * PresetReverb's preset constants are shorts, so values taken from them pass the cast
         * unchanged.
         */
        public final void setPreset(int preset) {
            try {
                if (presetReverb != null) {
                    // The cast to short keeps only the low 16 bits. This does nothing until
                    // attach has created the effect.
                    presetReverb.setPreset((short)preset);
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }

        /**
         * Unlike the bass, equalizer and loudness controllers, this runs whatever the enabled flag
         * holds. It clears the flag first, so the next attach rebuilds even if the calls below
         * throw.
         */
        public final void release() {
            setEnabled(false);

            try {
                if (presetReverb != null) {
                    presetReverb.setEnabled(false);
                }
                if (presetReverb != null) {
                    presetReverb.release();
                }
                presetReverb = null;
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }

    /**
     * Follows the same lifecycle as ReverbController, but with a Virtualizer whose strength is set
     * by setStrength.
     */
    public final class VirtualizerController {
        private Virtualizer virtualizer;
        private int sessionId;
        private boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean value) {
            this.enabled = value;
        }

        public final void attach(int sessionId) {
            if (!isEnabled() || this.sessionId != sessionId) {
                // Frees any earlier Virtualizer before the new session's one is created, and also
                // clears enabled before the next line sets it again.
                release();
                this.sessionId = sessionId;
                setEnabled(true);

                try {
                    virtualizer = new Virtualizer(Integer.MAX_VALUE, sessionId);
                    if (virtualizer != null) {
                        virtualizer.setEnabled(true);
                    }
                } catch (RuntimeException exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        }

        /**
         * The framework's Virtualizer strength range is 0 to 1000.
         */
        public final void setStrength(int strength) {
            try {
                if (virtualizer != null) {
                    // The cast to short keeps only the low 16 bits. This does nothing until
                    // attach has created the effect.
                    virtualizer.setStrength((short)strength);
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }

        /**
         * Clears enabled first, so attach rebuilds on its next call even if disabling or releasing
         * throws.
         */
        public final void release() {
            setEnabled(false);

            try {
                if (virtualizer != null) {
                    virtualizer.setEnabled(false);
                }
                if (virtualizer != null) {
                    virtualizer.release();
                }
                virtualizer = null;
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }
}

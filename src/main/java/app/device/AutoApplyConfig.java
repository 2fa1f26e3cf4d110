package app.device;

/**
 * One row of the auto_apply_config table: the preset applied when an audio device becomes the
 * output.
 */
public final class AutoApplyConfig {

    private final int audioDeviceId;

    private final int customPresetId;

    public AutoApplyConfig(int audioDeviceId, int customPresetId) {
        this.audioDeviceId = audioDeviceId;
        this.customPresetId = customPresetId;
    }

    public final int getAudioDeviceId() {
        return this.audioDeviceId;
    }

    public final int getCustomPresetId() {
        return this.customPresetId;
    }
}

package app.device;

/**
 * One row of the audio_devices table: an output device a preset can be applied to. Bluetooth
 * devices are told apart by their route name; the other types by type alone.
 */
public final class AudioDevice {

    /**
     * The constructor never sets this, so it stays 0 until setId is called. The insert writes 0
     * as NULL, so the database picks the id.
     */
    private int id;

    private final String name;

    private final DeviceType type;

    public AudioDevice(String name, DeviceType type) {
        this.name = name;
        this.type = type;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final DeviceType getType() {
        return this.type;
    }
}

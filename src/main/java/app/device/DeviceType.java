package app.device;

/**
 * The kind of output an audio device entry stands for. It is stored as an int through
 * DeviceTypeConverters.
 */
public enum DeviceType {
    BLUETOOTH,
    HEADPHONES,
    SPEAKER
}

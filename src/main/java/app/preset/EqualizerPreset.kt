package app.preset

/**
 * A built-in equalizer preset: a name and one gain per band, in hundredths of a dB. It is shown
 * in the preset spinner, so its text is its name.
 */
class EqualizerPreset(val name: String, val bandLevels: List<Int>) {

    override fun toString(): String = name
}

package dialogs

import app.preset.CustomPreset

/**
 * Receives what the user does with a row of the preset list.
 */
interface PresetActionListener {
    /** The preset was picked to be applied. */
    fun onPresetSelected(customPreset: CustomPreset)

    fun onPresetMenuItemSelected(customPreset: CustomPreset, menuItem: PresetMenuItem)
}

package dialogs

/**
 * Actions offered on a saved preset in the preset list.
 */
enum class PresetMenuItem {
    DELETE,
    EDIT
}

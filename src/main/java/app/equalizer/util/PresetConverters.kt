package app.equalizer.util

import androidx.room.TypeConverter

/**
 * Stores a preset's band levels as one comma-separated string, for example "300,0,-200".
 * stringToList reverses listToString; an empty list is stored as "" and read back as empty.
 */
object PresetConverters {

    @TypeConverter
    @JvmStatic
    fun listToString(list: List<Int>?): String? = list?.joinToString(",")

    /** A NULL column reads back as an empty list, since a preset always holds a list. */
    @TypeConverter
    @JvmStatic
    fun stringToList(value: String?): List<Int> =
        if (value.isNullOrEmpty()) emptyList() else value.split(",").map { it.toInt() }
}

package app.equalizer.util

import androidx.room.TypeConverter
import app.device.DeviceType

/**
 * Stores a DeviceType as its position in the enum. intToType reverses typeToInt, so new types
 * must only ever be added at the end of DeviceType.
 */
object DeviceTypeConverters {

    @TypeConverter
    @JvmStatic
    fun typeToInt(type: DeviceType): Int = type.ordinal

    @TypeConverter
    @JvmStatic
    fun intToType(value: Int): DeviceType = DeviceType.values()[value]
}

package com.rallalio.equalizes;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.preset.CustomPresetDao;

/**
 * The app's Room database of presets, audio devices and auto-apply links. Room builds it from
 * AppDatabase_Impl, found by name next to this class.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    public abstract CustomPresetDao getDao();

    /**
     * Every caller shares one database, opened on the application context the first time it is
     * asked for.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "equalizer_database").build();
                }
            }
        }
        return instance;
    }
}

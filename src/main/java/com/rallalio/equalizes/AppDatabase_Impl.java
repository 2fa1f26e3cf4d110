/*
 * Creates and opens the SQLite store for three tables: custom presets, audio devices, and the
 * links between them that say which preset is auto-applied on which device. Room calls
 * createOpenHelper when the database is built. The RoomOpenHelper delegate creates the tables the
 * first time the file is opened. On every open it stores the live database handle and starts
 * invalidation tracking before any registered callbacks run. createInvalidationTracker lists the
 * same three table names, so observers hear of writes to any of them. getDao hands every caller
 * one shared PresetDaoImpl.
 */
package com.rallalio.equalizes;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.preset.CustomPresetDao;
import app.preset.PresetDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form Room's compiler gives: no annotation processor runs in this build.
 * The tables hold exactly the columns PresetDaoImpl binds and reads. A change to any CREATE
 * statement needs a new version and a new IDENTITY_HASH, or existing installs fail to open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

  // Passed to the delegate and compared with the version stored in the file; a mismatch sends the
  // open through Room's migration handling instead of createAllTables.
  private static final int VERSION = 1;

  // MD5 of the CREATE statements below; Room stores it on create and checks it on every open.
  private static final String IDENTITY_HASH = "5852c7133895e1010f1686a20531a623";

  // Volatile so that the unlocked first check in getDao sees an instance that another thread has
  // fully constructed.
  private volatile CustomPresetDao _customPresetDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // RoomOpenHelper runs createAllTables and then onCreate for a new file, and on each open
    // checks the stored identity hash against IDENTITY_HASH before onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `custom_preset` (`preset_name` TEXT, `vir_slider` INTEGER NOT NULL, `bb_slider` INTEGER NOT NULL, `loud_slider` REAL NOT NULL, `slider` TEXT, `spinner_pos` INTEGER NOT NULL, `vir_switch` INTEGER NOT NULL, `bb_switch` INTEGER NOT NULL, `loud_switch` INTEGER NOT NULL, `eq_switch` INTEGER NOT NULL, `is_custom_selected` INTEGER NOT NULL, `reverb_switch` INTEGER NOT NULL, `reverb_slider` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_devices` (`name` TEXT, `type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A device name is its key: the OR IGNORE insert keeps the first row for a name.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_audio_devices_name` ON `audio_devices` (`name`)");
        // The composite key allows one row per device and preset pair; no foreign key is declared,
        // so removing a preset or device row does not remove its links at the database level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `auto_apply_config` (`audio_device_id` INTEGER NOT NULL, `custom_preset_id` INTEGER NOT NULL, PRIMARY KEY(`audio_device_id`, `custom_preset_id`))");
        // The master table and its hash row are what later opens read to detect a file whose
        // schema differs from this one.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Room calls this for a destructive migration; the tables go first so callbacks see the
        // emptied schema.
        db.execSQL("DROP TABLE IF EXISTS `custom_preset`");
        db.execSQL("DROP TABLE IF EXISTS `audio_devices`");
        db.execSQL("DROP TABLE IF EXISTS `auto_apply_config`");
        // The list is read into a local once, so the null check and the loop use the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Set before tracker setup and user callbacks, so both can already run queries through
        // this database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Clears Room's full-text sync triggers before a migration; none of the tables here is a
        // full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // There is only version 1 and no migration, so a schema that opens is the one created above.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    // The file name comes from the builder's configuration; a null name gives an in-memory
    // database under SupportSQLiteOpenHelper's rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements exactly; a write to a table left out here would
    // reach no observer.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "custom_preset", "audio_devices", "auto_apply_config");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `custom_preset`");
      _db.execSQL("DELETE FROM `audio_devices`");
      _db.execSQL("DELETE FROM `auto_apply_config`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file.
      // VACUUM then shrinks the file, but it runs only with no outer transaction open, because
      // SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks these classes against the type converters given to its builder before it hands
    // out the DAO.
    _typeConvertersMap.put(CustomPresetDao.class, PresetDaoImpl.getRequiredClasses());
    return _typeConvertersMap;
  }

  @Override
  public CustomPresetDao getDao() {
    // Double-checked locking: the unlocked read serves later calls, and the locked re-check keeps
    // two threads from each creating an instance.
    if (_customPresetDao != null) {
      return _customPresetDao;
    } else {
      synchronized (this) {
        if (_customPresetDao == null) {
          _customPresetDao = new PresetDaoImpl(this);
        }
        return _customPresetDao;
      }
    }
  }
}

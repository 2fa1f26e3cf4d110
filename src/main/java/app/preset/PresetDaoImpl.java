/*
 * Maps three SQLite tables (custom_preset, audio_devices and auto_apply_config) to and from
 * CustomPreset, AudioDevice and AutoApplyConfig objects through Room. The constructor builds one
 * reusable statement adapter or shared DELETE statement per write. Each suspend write runs that
 * adapter or statement inside a transaction through CoroutinesRoom.execute. Each read returns a
 * Flow from CoroutinesRoom.createFlow, which re-runs its query whenever a listed table changes and
 * turns every cursor row into an object column by column. The auto_apply_config rows link a device
 * id to a preset id, and two joined reads follow that link in each direction.
 */
package app.preset;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import kotlin.coroutines.Continuation;

import app.device.AudioDevice;
import app.device.AutoApplyConfig;
import app.device.DeviceType;
import app.equalizer.util.DeviceTypeConverters;
import app.equalizer.util.PresetConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements CustomPresetDao by hand-binding every column. The placeholder numbers in each bind
 * method must stay in step with the column order in the matching createQuery string, or values
 * land in the wrong columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PresetDaoImpl implements CustomPresetDao {
  // The single database that every adapter, shared statement and query here runs against; the
  // write methods begin and end their transactions on it directly.
  private final RoomDatabase database;

  // Writes a whole preset row with INSERT OR REPLACE, so inserting a preset whose key already
  // exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<CustomPreset> presetInsertionAdapter;

  // Writes a device row with INSERT OR IGNORE, so when the new row conflicts with an existing one,
  // the existing row is kept unchanged and the new one is dropped without an error.
  private final EntityInsertionAdapter<AudioDevice> deviceInsertionAdapter;

  // Writes a device-to-preset link with INSERT OR REPLACE, so a conflicting link is replaced by
  // the new one rather than raising an error.
  private final EntityInsertionAdapter<AutoApplyConfig> autoApplyInsertionAdapter;

  // Deletes a preset row matched by its id alone; every other field of the passed preset is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<CustomPreset> presetDeletionAdapter;

  // Rewrites every column of the preset row whose id equals the passed preset's id.
  private final EntityDeletionOrUpdateAdapter<CustomPreset> presetUpdateAdapter;

  // Shared statements are compiled once and lent out by acquire and release, so each method that
  // uses one returns it in its finally block.
  private final SharedSQLiteStatement deleteAllPresetsStatement;

  // Empties the audio_devices table in one statement.
  private final SharedSQLiteStatement deleteAllDevicesStatement;

  // Empties the auto_apply_config table in one statement.
  private final SharedSQLiteStatement deleteAllAutoApplyStatement;

  private final SharedSQLiteStatement deleteDeviceAutoApplyStatement;

  // Removes every link for one device id, which is bound at placeholder 1 before the statement
  // runs.
  private final SharedSQLiteStatement deleteAutoApplyForDeviceStatement;

  // Removes every link for one preset id, which is bound at placeholder 1 before the statement
  // runs.
  private final SharedSQLiteStatement deleteAutoApplyForPresetStatement;

  // Builds every adapter and shared statement against the same database, so they are ready before
  // any DAO method is called.
  public PresetDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.presetInsertionAdapter = new EntityInsertionAdapter<CustomPreset>(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final CustomPreset entity) {
        // A null name goes to bindNull, because bindString is only used for a real string.
        if (entity.getPresetName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPresetName());
        }
        statement.bindLong(2, entity.getVirSlider());
        statement.bindLong(3, entity.getBbSlider());
        // The loudness value is a float widened to double for binding; the readers narrow it back
        // with getFloat.
        statement.bindDouble(4, entity.getLoudSlider());
        // The band list is stored as one string made by PresetConverters.listToString; if that
        // returns null, the column is stored as NULL instead.
        final String _tmp = PresetConverters.listToString(entity.getSlider());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getSpinnerPos());
        // Each boolean is stored as 1 or 0. The readers treat any nonzero value as true, so a
        // stored 2 would also read as true.
        final int _tmp_1 = entity.getVirSwitch() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2 = entity.getBbSwitch() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.getLoudSwitch() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4 = entity.getEqSwitch() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isCustomSelected() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6 = entity.getReverbSwitch() ? 1 : 0;
        statement.bindLong(12, _tmp_6);
        statement.bindLong(13, entity.getReverbSlider());
        // The id is bound last so it reaches the nullif(?, 0) placeholder at the end of the VALUES
        // list.
        statement.bindLong(14, entity.getPresetId());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a preset still holding id 0 is inserted
        // without a fixed key and SQLite chooses one when id is the integer primary key. A preset
        // with id 5 instead replaces the row whose id is 5.
        return "INSERT OR REPLACE INTO `custom_preset` (`preset_name`,`vir_slider`,`bb_slider`,`loud_slider`,`slider`,`spinner_pos`,`vir_switch`,`bb_switch`,`loud_switch`,`eq_switch`,`is_custom_selected`,`reverb_switch`,`reverb_slider`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }
    };
    this.deviceInsertionAdapter = new EntityInsertionAdapter<AudioDevice>(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final AudioDevice entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        // The device type enum is stored as an int made by DeviceTypeConverters.typeToInt; the
        // readers reverse it with intToType.
        final int _tmp = DeviceTypeConverters.typeToInt(entity.getType());
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getId());
      }

      @Override
      public String createQuery() {
        // As with presets, an id of 0 becomes NULL through nullif. OR IGNORE keeps any row the new
        // one would conflict with.
        return "INSERT OR IGNORE INTO `audio_devices` (`name`,`type`,`id`) VALUES (?,?,nullif(?, 0))";
      }
    };
    this.autoApplyInsertionAdapter = new EntityInsertionAdapter<AutoApplyConfig>(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final AutoApplyConfig entity) {
        statement.bindLong(1, entity.getAudioDeviceId());
        statement.bindLong(2, entity.getCustomPresetId());
      }

      @Override
      public String createQuery() {
        // The link row holds only the two ids. insertAndReturnId in insertAutoApplyConfig returns
        // the SQLite rowid of whatever row this statement writes.
        return "INSERT OR REPLACE INTO `auto_apply_config` (`audio_device_id`,`custom_preset_id`) VALUES (?,?)";
      }
    };
    this.presetDeletionAdapter = new EntityDeletionOrUpdateAdapter<CustomPreset>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `custom_preset` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CustomPreset entity) {
        // Only the key is bound, because the DELETE matches on id alone.
        statement.bindLong(1, entity.getPresetId());
      }
    };
    this.presetUpdateAdapter = new EntityDeletionOrUpdateAdapter<CustomPreset>(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final CustomPreset entity) {
        if (entity.getPresetName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPresetName());
        }
        statement.bindLong(2, entity.getVirSlider());
        statement.bindLong(3, entity.getBbSlider());
        statement.bindDouble(4, entity.getLoudSlider());
        final String _tmp = PresetConverters.listToString(entity.getSlider());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getSpinnerPos());
        final int _tmp_1 = entity.getVirSwitch() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2 = entity.getBbSwitch() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3 = entity.getLoudSwitch() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4 = entity.getEqSwitch() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isCustomSelected() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6 = entity.getReverbSwitch() ? 1 : 0;
        statement.bindLong(12, _tmp_6);
        statement.bindLong(13, entity.getReverbSlider());
        // Slot 14 sets id to the preset's own id and slot 15 picks the row in the WHERE clause.
        // Because both slots get the same value, the key never changes. An id with no matching row
        // updates nothing and raises no error.
        statement.bindLong(14, entity.getPresetId());
        statement.bindLong(15, entity.getPresetId());
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this one statement on a constraint violation. The resulting
        // exception skips setTransactionSuccessful in updatePreset, so the transaction rolls back.
        return "UPDATE OR ABORT `custom_preset` SET `preset_name` = ?,`vir_slider` = ?,`bb_slider` = ?,`loud_slider` = ?,`slider` = ?,`spinner_pos` = ?,`vir_switch` = ?,`bb_switch` = ?,`loud_switch` = ?,`eq_switch` = ?,`is_custom_selected` = ?,`reverb_switch` = ?,`reverb_slider` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.deleteAllPresetsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every preset row in one statement, without a WHERE clause.
        final String _query = "DELETE FROM custom_preset";
        return _query;
      }
    };
    this.deleteAllDevicesStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_devices";
        return _query;
      }
    };
    this.deleteAllAutoApplyStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_apply_config";
        return _query;
      }
    };
    this.deleteDeviceAutoApplyStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches link rows through a subquery that looks up a device id by its name.
        final String _query = "DELETE FROM `auto_apply_config` WHERE `audio_device_id` == (SELECT `id` FROM `audio_devices` WHERE `name` == ?)";
        return _query;
      }
    };
    this.deleteAutoApplyForDeviceStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `auto_apply_config` WHERE `audio_device_id` == ?";
        return _query;
      }
    };
    this.deleteAutoApplyForPresetStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_apply_config WHERE custom_preset_id == ?";
        return _query;
      }
    };
  }

  // Follows the Java form of a Kotlin suspend function. It returns either the finished Unit result
  // or a suspension marker, and the continuation resumes when the work completes. Passing true to
  // CoroutinesRoom.execute runs the callable in Room's transaction context.
  @Override
  public Object deletePreset(final CustomPreset preset, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The steps must run in this order: begin, handle, mark success, then end in finally. If
        // handle throws, endTransaction runs without the success flag, so any partial change is
        // rolled back.
        database.beginTransaction();
        try {
          presetDeletionAdapter.handle(preset);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updatePreset(final CustomPreset preset, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The count of updated rows is ignored, so a preset whose id is not in the table leaves
          // the database untouched and still returns normally.
          presetUpdateAdapter.handle(preset);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<CustomPreset>> getAllPresets() {
    // Names sort ascending, and rows whose name is NULL come first because SQLite orders NULL
    // below every other value.
    final String _sql = "SELECT * FROM custom_preset ORDER BY preset_name ASC";
    // The query is acquired once, with zero arguments, and reused on every re-run of the flow. It
    // is only released in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Subscribes to changes in custom_preset. Any write to that table re-runs call and emits a
    // freshly built list, even when the write left the result the same.
    return CoroutinesRoom.createFlow(database, false, new String[] {"custom_preset"}, new Callable<List<CustomPreset>>() {
      @Override
      public List<CustomPreset> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. getColumnIndexOrThrow throws if
          // the table lacks any of these columns, so renaming a column breaks this read.
          final int _cursorIndexOfPresetName = CursorUtil.getColumnIndexOrThrow(_cursor, "preset_name");
          final int _cursorIndexOfVirSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "vir_slider");
          final int _cursorIndexOfBbSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "bb_slider");
          final int _cursorIndexOfLoudSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "loud_slider");
          final int _cursorIndexOfSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "slider");
          final int _cursorIndexOfSpinnerPos = CursorUtil.getColumnIndexOrThrow(_cursor, "spinner_pos");
          final int _cursorIndexOfVirSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "vir_switch");
          final int _cursorIndexOfBbSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "bb_switch");
          final int _cursorIndexOfLoudSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "loud_switch");
          final int _cursorIndexOfEqSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "eq_switch");
          final int _cursorIndexOfIsCustomSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom_selected");
          final int _cursorIndexOfReverbSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "reverb_switch");
          final int _cursorIndexOfReverbSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "reverb_slider");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The cursor's row count is only the list's starting capacity; the loop below still adds
          // one item per row.
          final List<CustomPreset> _result = new ArrayList<CustomPreset>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CustomPreset _item;
            final String _tmpPresetName;
            if (_cursor.isNull(_cursorIndexOfPresetName)) {
              _tmpPresetName = null;
            } else {
              _tmpPresetName = _cursor.getString(_cursorIndexOfPresetName);
            }
            final int _tmpVirSlider;
            _tmpVirSlider = _cursor.getInt(_cursorIndexOfVirSlider);
            final int _tmpBbSlider;
            _tmpBbSlider = _cursor.getInt(_cursorIndexOfBbSlider);
            final float _tmpLoudSlider;
            _tmpLoudSlider = _cursor.getFloat(_cursorIndexOfLoudSlider);
            final List<Integer> _tmpSlider;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSlider)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSlider);
            }
            // PresetConverters.stringToList rebuilds the band list from the stored string, and
            // receives null when the column is NULL.
            _tmpSlider = PresetConverters.stringToList(_tmp);
            final int _tmpSpinnerPos;
            _tmpSpinnerPos = _cursor.getInt(_cursorIndexOfSpinnerPos);
            final boolean _tmpVirSwitch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVirSwitch);
            _tmpVirSwitch = _tmp_1 != 0;
            final boolean _tmpBbSwitch;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBbSwitch);
            _tmpBbSwitch = _tmp_2 != 0;
            final boolean _tmpLoudSwitch;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoudSwitch);
            _tmpLoudSwitch = _tmp_3 != 0;
            final boolean _tmpEqSwitch;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEqSwitch);
            _tmpEqSwitch = _tmp_4 != 0;
            final boolean _tmpIsCustomSelected;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsCustomSelected);
            _tmpIsCustomSelected = _tmp_5 != 0;
            final boolean _tmpReverbSwitch;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfReverbSwitch);
            _tmpReverbSwitch = _tmp_6 != 0;
            final int _tmpReverbSlider;
            _tmpReverbSlider = _cursor.getInt(_cursorIndexOfReverbSlider);
            // The CustomPreset constructor takes no id, so the key is read separately and set with
            // setPresetId afterwards.
            _item = new CustomPreset(_tmpPresetName,_tmpVirSlider,_tmpBbSlider,_tmpLoudSlider,_tmpSlider,_tmpSpinnerPos,_tmpVirSwitch,_tmpBbSwitch,_tmpLoudSwitch,_tmpEqSwitch,_tmpIsCustomSelected,_tmpReverbSwitch,_tmpReverbSlider);
            final int _tmpPresetId;
            _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            _item.setPresetId(_tmpPresetId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so a mapping error in the loop still frees it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this callable is garbage collected, because the flow
        // may re-run it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<CustomPreset> getPresetById(final int presetId) {
    // The id is bound once when the flow is created, so every re-run looks up the same preset.
    final String _sql = "SELECT * FROM custom_preset WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, presetId);
    // The flow re-runs on any change to custom_preset, including changes to other rows, and then
    // emits the same preset again.
    return CoroutinesRoom.createFlow(database, false, new String[] {"custom_preset"}, new Callable<CustomPreset>() {
      @Override
      public CustomPreset call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPresetName = CursorUtil.getColumnIndexOrThrow(_cursor, "preset_name");
          final int _cursorIndexOfVirSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "vir_slider");
          final int _cursorIndexOfBbSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "bb_slider");
          final int _cursorIndexOfLoudSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "loud_slider");
          final int _cursorIndexOfSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "slider");
          final int _cursorIndexOfSpinnerPos = CursorUtil.getColumnIndexOrThrow(_cursor, "spinner_pos");
          final int _cursorIndexOfVirSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "vir_switch");
          final int _cursorIndexOfBbSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "bb_switch");
          final int _cursorIndexOfLoudSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "loud_switch");
          final int _cursorIndexOfEqSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "eq_switch");
          final int _cursorIndexOfIsCustomSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom_selected");
          final int _cursorIndexOfReverbSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "reverb_switch");
          final int _cursorIndexOfReverbSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "reverb_slider");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final CustomPreset _result;
          if (_cursor.moveToFirst()) {
            final String _tmpPresetName;
            if (_cursor.isNull(_cursorIndexOfPresetName)) {
              _tmpPresetName = null;
            } else {
              _tmpPresetName = _cursor.getString(_cursorIndexOfPresetName);
            }
            final int _tmpVirSlider;
            _tmpVirSlider = _cursor.getInt(_cursorIndexOfVirSlider);
            final int _tmpBbSlider;
            _tmpBbSlider = _cursor.getInt(_cursorIndexOfBbSlider);
            final float _tmpLoudSlider;
            _tmpLoudSlider = _cursor.getFloat(_cursorIndexOfLoudSlider);
            final List<Integer> _tmpSlider;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSlider)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSlider);
            }
            _tmpSlider = PresetConverters.stringToList(_tmp);
            final int _tmpSpinnerPos;
            _tmpSpinnerPos = _cursor.getInt(_cursorIndexOfSpinnerPos);
            final boolean _tmpVirSwitch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVirSwitch);
            _tmpVirSwitch = _tmp_1 != 0;
            final boolean _tmpBbSwitch;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBbSwitch);
            _tmpBbSwitch = _tmp_2 != 0;
            final boolean _tmpLoudSwitch;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoudSwitch);
            _tmpLoudSwitch = _tmp_3 != 0;
            final boolean _tmpEqSwitch;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEqSwitch);
            _tmpEqSwitch = _tmp_4 != 0;
            final boolean _tmpIsCustomSelected;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsCustomSelected);
            _tmpIsCustomSelected = _tmp_5 != 0;
            final boolean _tmpReverbSwitch;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfReverbSwitch);
            _tmpReverbSwitch = _tmp_6 != 0;
            final int _tmpReverbSlider;
            _tmpReverbSlider = _cursor.getInt(_cursorIndexOfReverbSlider);
            _result = new CustomPreset(_tmpPresetName,_tmpVirSlider,_tmpBbSlider,_tmpLoudSlider,_tmpSlider,_tmpSpinnerPos,_tmpVirSwitch,_tmpBbSwitch,_tmpLoudSwitch,_tmpEqSwitch,_tmpIsCustomSelected,_tmpReverbSwitch,_tmpReverbSlider);
            final int _tmpPresetId;
            _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            _result.setPresetId(_tmpPresetId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insertPreset(final CustomPreset preset, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // Returns the rowid of the inserted or replaced row. The passed preset's own id field is
          // not changed here, so a preset inserted with id 0 keeps 0 and the caller must use the
          // returned value.
          final long _result = presetInsertionAdapter.insertAndReturnId(preset);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<String>> getAllPresetNames() {
    // Only preset_name is selected, which is why each row is read at cursor column 0 rather than
    // by name.
    final String _sql = "SELECT preset_name FROM custom_preset ORDER BY preset_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"custom_preset"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // A NULL name becomes a null entry in the list instead of being skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insertAudioDevice(final AudioDevice device, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // insert returns nothing. With OR IGNORE, a device that conflicts with an existing row
          // is dropped without any signal to the caller.
          deviceInsertionAdapter.insert(device);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllPresets(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction starts and released in finally
        // after it ends, so the pooled statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllPresetsStatement.acquire();
        database.beginTransaction();
        try {
          // The number of deleted rows is ignored; deleting from an empty table succeeds the same
          // way.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllPresetsStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllAudioDevices(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Uses the same acquire, transaction and release order as deleteAllPresets, this time on
        // audio_devices.
        final SupportSQLiteStatement _stmt = deleteAllDevicesStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllDevicesStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<AudioDevice>> getAllAudioDevices() {
    // Devices sort first by the stored type integer and then by name, so the order of device types
    // depends on the numbers typeToInt assigns.
    final String _sql = "SELECT * FROM `audio_devices` ORDER BY `type` ASC, `name` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"audio_devices"}, new Callable<List<AudioDevice>>() {
      @Override
      public List<AudioDevice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<AudioDevice> _result = new ArrayList<AudioDevice>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AudioDevice _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final DeviceType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            // DeviceTypeConverters.intToType turns the stored integer back into a DeviceType.
            _tmpType = DeviceTypeConverters.intToType(_tmp);
            _item = new AudioDevice(_tmpName,_tmpType);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The AudioDevice constructor takes no id, so the key is set after construction.
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insertAutoApplyConfig(final AutoApplyConfig autoApply, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // Returns the SQLite rowid of the link row; a conflicting link is replaced, so the call
          // still returns a rowid rather than failing.
          final long _result = autoApplyInsertionAdapter.insertAndReturnId(autoApply);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllAutoApplyConfigs(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire, transaction and release order as the other bulk deletes, here emptying
        // auto_apply_config.
        final SupportSQLiteStatement _stmt = deleteAllAutoApplyStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllAutoApplyStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<AutoApplyConfig>> getAllAutoApplyConfigs() {
    // Has no ORDER BY, so the links come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM auto_apply_config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"auto_apply_config"}, new Callable<List<AutoApplyConfig>>() {
      @Override
      public List<AutoApplyConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAudioDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_device_id");
          final int _cursorIndexOfCustomPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_preset_id");
          final List<AutoApplyConfig> _result = new ArrayList<AutoApplyConfig>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AutoApplyConfig _item;
            final int _tmpAudioDeviceId;
            _tmpAudioDeviceId = _cursor.getInt(_cursorIndexOfAudioDeviceId);
            final int _tmpCustomPresetId;
            _tmpCustomPresetId = _cursor.getInt(_cursorIndexOfCustomPresetId);
            // Each row yields one link holding the device id and the preset id, in that
            // constructor order.
            _item = new AutoApplyConfig(_tmpAudioDeviceId,_tmpCustomPresetId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteAutoApplyForPreset(final int presetId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAutoApplyForPresetStatement.acquire();
        // The preset id is bound before the transaction begins. The statement is shared, so the
        // binding must happen after acquire and before executeUpdateDelete.
        _stmt.bindLong(1, presetId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAutoApplyForPresetStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAutoApplyForDevice(final int audioDeviceId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAutoApplyForDeviceStatement.acquire();
        // The device id is bound to the single placeholder, deleting every link row that points at
        // that device.
        _stmt.bindLong(1, audioDeviceId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAutoApplyForDeviceStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<AudioDevice>> getAudioDevicesForPreset(final int presetId) {
    // Joins links to devices and selects only the device columns, so a link whose device row is
    // missing contributes nothing. A device linked twice to the same preset would appear twice.
    final String _sql = "SELECT audio_devices.* FROM `auto_apply_config` INNER JOIN `audio_devices` ON auto_apply_config.audio_device_id == audio_devices.id WHERE auto_apply_config.custom_preset_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, presetId);
    // Watches both joined tables, so changing either links or devices re-runs the query.
    return CoroutinesRoom.createFlow(database, false, new String[] {"auto_apply_config","audio_devices"}, new Callable<List<AudioDevice>>() {
      @Override
      public List<AudioDevice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<AudioDevice> _result = new ArrayList<AudioDevice>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AudioDevice _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final DeviceType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            _tmpType = DeviceTypeConverters.intToType(_tmp);
            _item = new AudioDevice(_tmpName,_tmpType);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<CustomPreset> getPresetForAudioDevice(final int audioDeviceId) {
    // Joins a link to both its device and its preset. A link whose device row or preset row is
    // missing yields no row, and the flow then emits null.
    final String _sql = "SELECT custom_preset.* FROM `auto_apply_config` INNER JOIN `audio_devices` ON auto_apply_config.audio_device_id == audio_devices.id INNER JOIN custom_preset ON auto_apply_config.custom_preset_id == custom_preset.id WHERE audio_device_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, audioDeviceId);
    // Watches all three joined tables, so renaming a device or editing the preset also triggers a
    // new emission.
    return CoroutinesRoom.createFlow(database, false, new String[] {"auto_apply_config","audio_devices","custom_preset"}, new Callable<CustomPreset>() {
      @Override
      public CustomPreset call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPresetName = CursorUtil.getColumnIndexOrThrow(_cursor, "preset_name");
          final int _cursorIndexOfVirSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "vir_slider");
          final int _cursorIndexOfBbSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "bb_slider");
          final int _cursorIndexOfLoudSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "loud_slider");
          final int _cursorIndexOfSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "slider");
          final int _cursorIndexOfSpinnerPos = CursorUtil.getColumnIndexOrThrow(_cursor, "spinner_pos");
          final int _cursorIndexOfVirSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "vir_switch");
          final int _cursorIndexOfBbSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "bb_switch");
          final int _cursorIndexOfLoudSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "loud_switch");
          final int _cursorIndexOfEqSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "eq_switch");
          final int _cursorIndexOfIsCustomSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom_selected");
          final int _cursorIndexOfReverbSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "reverb_switch");
          final int _cursorIndexOfReverbSlider = CursorUtil.getColumnIndexOrThrow(_cursor, "reverb_slider");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final CustomPreset _result;
          // If several links exist for one device, only the first joined row is mapped and the
          // rest are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpPresetName;
            if (_cursor.isNull(_cursorIndexOfPresetName)) {
              _tmpPresetName = null;
            } else {
              _tmpPresetName = _cursor.getString(_cursorIndexOfPresetName);
            }
            final int _tmpVirSlider;
            _tmpVirSlider = _cursor.getInt(_cursorIndexOfVirSlider);
            final int _tmpBbSlider;
            _tmpBbSlider = _cursor.getInt(_cursorIndexOfBbSlider);
            final float _tmpLoudSlider;
            _tmpLoudSlider = _cursor.getFloat(_cursorIndexOfLoudSlider);
            final List<Integer> _tmpSlider;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSlider)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSlider);
            }
            _tmpSlider = PresetConverters.stringToList(_tmp);
            final int _tmpSpinnerPos;
            _tmpSpinnerPos = _cursor.getInt(_cursorIndexOfSpinnerPos);
            final boolean _tmpVirSwitch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVirSwitch);
            _tmpVirSwitch = _tmp_1 != 0;
            final boolean _tmpBbSwitch;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBbSwitch);
            _tmpBbSwitch = _tmp_2 != 0;
            final boolean _tmpLoudSwitch;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoudSwitch);
            _tmpLoudSwitch = _tmp_3 != 0;
            final boolean _tmpEqSwitch;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEqSwitch);
            _tmpEqSwitch = _tmp_4 != 0;
            final boolean _tmpIsCustomSelected;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsCustomSelected);
            _tmpIsCustomSelected = _tmp_5 != 0;
            final boolean _tmpReverbSwitch;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfReverbSwitch);
            _tmpReverbSwitch = _tmp_6 != 0;
            final int _tmpReverbSlider;
            _tmpReverbSlider = _cursor.getInt(_cursorIndexOfReverbSlider);
            _result = new CustomPreset(_tmpPresetName,_tmpVirSlider,_tmpBbSlider,_tmpLoudSlider,_tmpSlider,_tmpSpinnerPos,_tmpVirSwitch,_tmpBbSwitch,_tmpLoudSwitch,_tmpEqSwitch,_tmpIsCustomSelected,_tmpReverbSwitch,_tmpReverbSlider);
            final int _tmpPresetId;
            _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            _result.setPresetId(_tmpPresetId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list, so this DAO declares no extra classes that it needs.
  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }
}

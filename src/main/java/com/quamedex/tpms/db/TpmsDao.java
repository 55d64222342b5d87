/*
 * Maps tire readings and paired sensor devices to and from the tpms_data and tpms_device tables
 * through Room. The constructor builds two insertion adapters. Each adapter binds an entity's
 * fields to numbered placeholders, and all four insert methods run them inside the same fixed
 * sequence of database calls. The read methods run a SELECT, look up each column's index by name
 * once, and then turn every row back into objects. Four converter instances are shared by the
 * write and read paths, so a value encoded on insert decodes the same way on read. observeDevices
 * returns a Flow that emits fresh device lists as the table changes.
 */
package com.quamedex.tpms.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import cn.mellator.libs.tpms.api.VehicleType;
import cn.mellator.libs.tpms.api.WheelPosition;

import com.quamedex.tpms.bean.DeviceType;
import com.quamedex.tpms.bean.TireStateSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * One instance holds the database, the adapters and the converters for its whole life, and every
 * call reuses them.
 */
public final class TpmsDao implements TPMSDao {
  /**
   * Every insert and query below runs against this one database.
   */
  private final RoomDatabase __db;

  /**
   * Writes TPMSData rows using the tpms_data SQL returned by the adapter's e() below.
   */
  private final EntityInsertionAdapter<TPMSData> __insertionAdapterOfTPMSData;

  /**
   * Writes TpmsDevice rows using the tpms_device SQL; its six columns match the device columns at
   * positions 8 to 13 of tpms_data.
   */
  private final EntityInsertionAdapter<TpmsDevice> __insertionAdapterOfTpmsDevice;

  /**
   * Stores a TireStateSet as a single integer in the states column: bindLong on write, getInt plus
   * toTireStateSet on read.
   */
  private final TireStateSetConverter __tireStateSetConverter = new TireStateSetConverter();

  /**
   * Stores VehicleType as an integer, so queries filter vehicleType by number rather than by enum.
   */
  private final VehicleTypeConverter __vehicleTypeConverter = new VehicleTypeConverter();

  /**
   * Stores DeviceType as text; the result may be null and is then written as SQL NULL.
   */
  private final DeviceTypeConverter __deviceTypeConverter = new DeviceTypeConverter();

  /**
   * Stores WheelPosition as text in the tireLoc column; null is written as SQL NULL and read back
   * as null input to toTireLoc.
   */
  private final TireLocConverter __tireLocConverter = new TireLocConverter();

  public TpmsDao(final RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfTPMSData = new EntityInsertionAdapter<TPMSData>(database) {
      @Override
      public String e() {
        // With INSERT OR REPLACE, a row that clashes with an existing key overwrites the old row
        // instead of failing. The thirteen placeholders are filled in column-list order by bind
        // below.
        return "INSERT OR REPLACE INTO `tpms_data` (`states`,`kpa`,`psi`,`bar`,`temp_C`,`temp_F`,`batVal`,`vehicleType`,`deviceType`,`mac`,`tireLoc`,`matchTimestamp`,`uploaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final TPMSData entity) {
        // Placeholder indices start at 1 and must follow the column list above: states is 1, kpa
        // is 2, and so on up to uploaded at 13. Reordering either side without the other would put
        // values in the wrong columns.
        statement.bindLong(1, __tireStateSetConverter.fromTireStateSet(entity.getStateSet()));
        statement.bindLong(2, entity.getKpaValue());
        statement.bindDouble(3, entity.getPsiValue());
        statement.bindDouble(4, entity.getBarValue());
        statement.bindLong(5, entity.getTemperatureCValue());
        statement.bindDouble(6, entity.getTemperatureFValue());
        statement.bindDouble(7, entity.getBatValValue());
        // The device fields are stored flat in the same tpms_data row. When a reading has no
        // device, positions 8 to 13 are bound to NULL so that every placeholder gets a value.
        final TpmsDevice _tmpTpmsDevice = entity.getTpmsDevice();
        if (_tmpTpmsDevice != null) {
          statement.bindLong(8, __vehicleTypeConverter.fromVehicleType(_tmpTpmsDevice.getVehicleTypeValue()));
          // bindString is only called with a non-null value; a null conversion is stored as SQL
          // NULL instead.
          final String _tmp = __deviceTypeConverter.fromDeviceType(_tmpTpmsDevice.getDeviceTypeValue());
          if (_tmp == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmp);
          }
          if (_tmpTpmsDevice.getMacValue() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpTpmsDevice.getMacValue());
          }
          final String _tmp_1 = __tireLocConverter.fromTireLoc(_tmpTpmsDevice.getTireLocValue());
          if (_tmp_1 == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmp_1);
          }
          statement.bindLong(12, _tmpTpmsDevice.getMatchTimestampValue());
          // SQLite has no boolean type, so uploaded is stored as 1 or 0, and readers treat any
          // nonzero value as true.
          statement.bindLong(13, _tmpTpmsDevice.getUploadedValue() ? 1L : 0L);
        } else {
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
        }
      }
    };
    this.__insertionAdapterOfTpmsDevice = new EntityInsertionAdapter<TpmsDevice>(database) {
      @Override
      public String e() {
        // Six placeholders; bind fills them in this column order.
        return "INSERT OR REPLACE INTO `tpms_device` (`vehicleType`,`deviceType`,`mac`,`tireLoc`,`matchTimestamp`,`uploaded`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final TpmsDevice entity) {
        // vehicleType needs no null check because its converter yields a number. The nullable text
        // columns that follow are each checked before binding.
        statement.bindLong(1, __vehicleTypeConverter.fromVehicleType(entity.getVehicleTypeValue()));
        final String _tmp = __deviceTypeConverter.fromDeviceType(entity.getDeviceTypeValue());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getMacValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMacValue());
        }
        final String _tmp_1 = __tireLocConverter.fromTireLoc(entity.getTireLocValue());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        // matchTimestamp is stored unchanged as a 64-bit integer.
        statement.bindLong(5, entity.getMatchTimestampValue());
        statement.bindLong(6, entity.getUploadedValue() ? 1L : 0L);
      }
    };
  }

  /**
   * Returns an empty list because no converter has to be supplied from outside; the four used here
   * are created as fields above.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertData(final TPMSData tpmsData) {
    // The order is fixed: d() and e() run before writing, and Q() runs only after the adapter
    // returns without throwing. k() sits in finally, so it runs on both success and failure, and
    // when the write throws, Q() is skipped.
    this.__db.d();
    this.__db.e();
    try {
      this.__insertionAdapterOfTPMSData.k(tpmsData);
      this.__db.Q();
    } finally {
      this.__db.k();
    }
  }

  @Override
  public void insertDataList(final List<TPMSData> collection) {
    this.__db.d();
    this.__db.e();
    try {
      // The whole collection goes to the adapter in one call, inside a single bracket of database
      // calls rather than one bracket per element.
      this.__insertionAdapterOfTPMSData.j(collection);
      this.__db.Q();
    } finally {
      this.__db.k();
    }
  }

  @Override
  public void insertDevice(final TpmsDevice device) {
    this.__db.d();
    this.__db.e();
    try {
      // Follows the same d/e/Q/k order as insertData, but for a single device row.
      this.__insertionAdapterOfTpmsDevice.k(device);
      this.__db.Q();
    } finally {
      this.__db.k();
    }
  }

  @Override
  public void insertDevices(final List<TpmsDevice> devices) {
    this.__db.d();
    this.__db.e();
    try {
      // List form of insertDevice: every device is written inside the one bracket.
      this.__insertionAdapterOfTpmsDevice.j(devices);
      this.__db.Q();
    } finally {
      this.__db.k();
    }
  }

  @Override
  public List<TpmsDevice> getAllDevices() {
    // Has no filter, so it returns every paired device. An empty table gives an empty list, not
    // null.
    final String _sql = "SELECT * FROM tpms_device";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.d();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);
    try {
      // Indices are looked up by column name once before the loop, so the column order of SELECT *
      // does not matter.
      final int _cursorIndexOfVehicleType = androidx.room.util.CursorUtil.e(_cursor, "vehicleType");
      final int _cursorIndexOfDeviceType = androidx.room.util.CursorUtil.e(_cursor, "deviceType");
      final int _cursorIndexOfMac = androidx.room.util.CursorUtil.e(_cursor, "mac");
      final int _cursorIndexOfTireLoc = androidx.room.util.CursorUtil.e(_cursor, "tireLoc");
      final int _cursorIndexOfMatchTimestamp = androidx.room.util.CursorUtil.e(_cursor, "matchTimestamp");
      final int _cursorIndexOfUploaded = androidx.room.util.CursorUtil.e(_cursor, "uploaded");
      // The list is sized to the row count so it does not grow while it fills.
      final List<TpmsDevice> _result = new ArrayList<TpmsDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TpmsDevice _item;
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfVehicleType);
        final VehicleType _tmpVehicleType = __vehicleTypeConverter.toVehicleType(_tmpValue);
        final String _tmpValue_1;
        // Each nullable text column is checked with isNull first, and a null is passed to its
        // converter unchanged.
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpValue_1 = null;
        } else {
          _tmpValue_1 = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final DeviceType _tmpDeviceType = __deviceTypeConverter.toDeviceType(_tmpValue_1);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpValue_2;
        if (_cursor.isNull(_cursorIndexOfTireLoc)) {
          _tmpValue_2 = null;
        } else {
          _tmpValue_2 = _cursor.getString(_cursorIndexOfTireLoc);
        }
        final WheelPosition _tmpTireLoc = __tireLocConverter.toTireLoc(_tmpValue_2);
        final long _tmpMatchTimestamp;
        _tmpMatchTimestamp = _cursor.getLong(_cursorIndexOfMatchTimestamp);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        // Any nonzero stored value means uploaded, which matches the 1 or 0 written by the
        // adapters.
        _tmpUploaded = _tmp != 0;
        _item = new TpmsDevice(_tmpVehicleType,_tmpDeviceType,_tmpMac,_tmpTireLoc,_tmpMatchTimestamp,_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the statement are released in finally, so they are freed on normal
      // return and on exception alike.
      _cursor.close();
      _statement.p();
    }
  }

  @Override
  public List<TpmsDevice> getDevicesByVehicleType(final int vehicleType) {
    // Callers pass the integer form of a vehicle type, the same number fromVehicleType stores, not
    // the enum itself.
    final String _sql = "SELECT * FROM tpms_device WHERE vehicleType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Query arguments are numbered from 1; this binds the single placeholder.
    _statement.bindLong(_argIndex, vehicleType);
    this.__db.d();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfVehicleType = androidx.room.util.CursorUtil.e(_cursor, "vehicleType");
      final int _cursorIndexOfDeviceType = androidx.room.util.CursorUtil.e(_cursor, "deviceType");
      final int _cursorIndexOfMac = androidx.room.util.CursorUtil.e(_cursor, "mac");
      final int _cursorIndexOfTireLoc = androidx.room.util.CursorUtil.e(_cursor, "tireLoc");
      final int _cursorIndexOfMatchTimestamp = androidx.room.util.CursorUtil.e(_cursor, "matchTimestamp");
      final int _cursorIndexOfUploaded = androidx.room.util.CursorUtil.e(_cursor, "uploaded");
      final List<TpmsDevice> _result = new ArrayList<TpmsDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TpmsDevice _item;
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfVehicleType);
        final VehicleType _tmpVehicleType = __vehicleTypeConverter.toVehicleType(_tmpValue);
        final String _tmpValue_1;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpValue_1 = null;
        } else {
          _tmpValue_1 = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final DeviceType _tmpDeviceType = __deviceTypeConverter.toDeviceType(_tmpValue_1);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpValue_2;
        if (_cursor.isNull(_cursorIndexOfTireLoc)) {
          _tmpValue_2 = null;
        } else {
          _tmpValue_2 = _cursor.getString(_cursorIndexOfTireLoc);
        }
        final WheelPosition _tmpTireLoc = __tireLocConverter.toTireLoc(_tmpValue_2);
        final long _tmpMatchTimestamp;
        _tmpMatchTimestamp = _cursor.getLong(_cursorIndexOfMatchTimestamp);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        _item = new TpmsDevice(_tmpVehicleType,_tmpDeviceType,_tmpMac,_tmpTireLoc,_tmpMatchTimestamp,_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.p();
    }
  }

  @Override
  public List<TPMSData> getDataByVehicleType(final int vehicleType) {
    // Filters on the vehicleType column stored in the reading row itself. A reading inserted
    // without a device has NULL there, and NULL = ? is never true, so such rows are never
    // returned.
    final String _sql = "SELECT * FROM tpms_data WHERE vehicleType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleType);
    this.__db.d();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);
    try {
      // All thirteen tpms_data columns are located by name, the seven reading columns first and
      // then the six flattened device columns.
      final int _cursorIndexOfStates = androidx.room.util.CursorUtil.e(_cursor, "states");
      final int _cursorIndexOfKpa = androidx.room.util.CursorUtil.e(_cursor, "kpa");
      final int _cursorIndexOfPsi = androidx.room.util.CursorUtil.e(_cursor, "psi");
      final int _cursorIndexOfBar = androidx.room.util.CursorUtil.e(_cursor, "bar");
      final int _cursorIndexOfTemperatureC = androidx.room.util.CursorUtil.e(_cursor, "temp_C");
      final int _cursorIndexOfTemperatureF = androidx.room.util.CursorUtil.e(_cursor, "temp_F");
      final int _cursorIndexOfBatVal = androidx.room.util.CursorUtil.e(_cursor, "batVal");
      final int _cursorIndexOfVehicleType = androidx.room.util.CursorUtil.e(_cursor, "vehicleType");
      final int _cursorIndexOfDeviceType = androidx.room.util.CursorUtil.e(_cursor, "deviceType");
      final int _cursorIndexOfMac = androidx.room.util.CursorUtil.e(_cursor, "mac");
      final int _cursorIndexOfTireLoc = androidx.room.util.CursorUtil.e(_cursor, "tireLoc");
      final int _cursorIndexOfMatchTimestamp = androidx.room.util.CursorUtil.e(_cursor, "matchTimestamp");
      final int _cursorIndexOfUploaded = androidx.room.util.CursorUtil.e(_cursor, "uploaded");
      final List<TPMSData> _result = new ArrayList<TPMSData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TPMSData _item;
        final TireStateSet _tmpStateSet;
        final int _tmp;
        // The integer written by fromTireStateSet is decoded back into a TireStateSet.
        _tmp = _cursor.getInt(_cursorIndexOfStates);
        _tmpStateSet = __tireStateSetConverter.toTireStateSet(_tmp);
        final int _tmpKpaValue;
        _tmpKpaValue = _cursor.getInt(_cursorIndexOfKpa);
        final double _tmpPsiValue;
        _tmpPsiValue = _cursor.getDouble(_cursorIndexOfPsi);
        final double _tmpBarValue;
        _tmpBarValue = _cursor.getDouble(_cursorIndexOfBar);
        final int _tmpTemperatureCValue;
        _tmpTemperatureCValue = _cursor.getInt(_cursorIndexOfTemperatureC);
        final double _tmpTemperatureFValue;
        _tmpTemperatureFValue = _cursor.getDouble(_cursorIndexOfTemperatureF);
        final float _tmpBatValValue;
        _tmpBatValValue = _cursor.getFloat(_cursorIndexOfBatVal);
        final TpmsDevice _tmpTpmsDevice;
        final VehicleType _tmpVehicleType;
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfVehicleType);
        _tmpVehicleType = __vehicleTypeConverter.toVehicleType(_tmpValue);
        final DeviceType _tmpDeviceType;
        final String _tmpValue_1;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpValue_1 = null;
        } else {
          _tmpValue_1 = _cursor.getString(_cursorIndexOfDeviceType);
        }
        _tmpDeviceType = __deviceTypeConverter.toDeviceType(_tmpValue_1);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final WheelPosition _tmpTireLoc;
        final String _tmpValue_2;
        if (_cursor.isNull(_cursorIndexOfTireLoc)) {
          _tmpValue_2 = null;
        } else {
          _tmpValue_2 = _cursor.getString(_cursorIndexOfTireLoc);
        }
        _tmpTireLoc = __tireLocConverter.toTireLoc(_tmpValue_2);
        final long _tmpMatchTimestamp;
        _tmpMatchTimestamp = _cursor.getLong(_cursorIndexOfMatchTimestamp);
        final boolean _tmpUploaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_1 != 0;
        // Every row rebuilds its own TpmsDevice from that row's device columns, so no two readings
        // share a device object.
        _tmpTpmsDevice = new TpmsDevice(_tmpVehicleType,_tmpDeviceType,_tmpMac,_tmpTireLoc,_tmpMatchTimestamp,_tmpUploaded);
        // The constructor takes the device first, then the reading values, which is a different
        // order from the table's columns.
        _item = new TPMSData(_tmpTpmsDevice,_tmpStateSet,_tmpKpaValue,_tmpPsiValue,_tmpBarValue,_tmpTemperatureCValue,_tmpTemperatureFValue,_tmpBatValValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.p();
    }
  }

  @Override
  public Flow<List<TpmsDevice>> observeDevices() {
    final String _sql = "SELECT * FROM tpms_device";
    // The statement is acquired once and reused by every rerun of call(), so it is released in
    // finalize rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the Callable whenever the tpms_device table is invalidated and emits the new
    // list. The false argument means each run is not wrapped in a transaction.
    return androidx.room.CoroutinesRoom.createFlow(this.__db, false, new String[]{"tpms_device"}, new Callable<List<TpmsDevice>>() {
      @Override
      public List<TpmsDevice> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleType = androidx.room.util.CursorUtil.e(_cursor, "vehicleType");
          final int _cursorIndexOfDeviceType = androidx.room.util.CursorUtil.e(_cursor, "deviceType");
          final int _cursorIndexOfMac = androidx.room.util.CursorUtil.e(_cursor, "mac");
          final int _cursorIndexOfTireLoc = androidx.room.util.CursorUtil.e(_cursor, "tireLoc");
          final int _cursorIndexOfMatchTimestamp = androidx.room.util.CursorUtil.e(_cursor, "matchTimestamp");
          final int _cursorIndexOfUploaded = androidx.room.util.CursorUtil.e(_cursor, "uploaded");
          final List<TpmsDevice> _result = new ArrayList<TpmsDevice>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TpmsDevice _item;
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfVehicleType);
            final VehicleType _tmpVehicleType = __vehicleTypeConverter.toVehicleType(_tmpValue);
            final String _tmpValue_1;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpValue_1 = null;
            } else {
              _tmpValue_1 = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final DeviceType _tmpDeviceType = __deviceTypeConverter.toDeviceType(_tmpValue_1);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            final String _tmpValue_2;
            if (_cursor.isNull(_cursorIndexOfTireLoc)) {
              _tmpValue_2 = null;
            } else {
              _tmpValue_2 = _cursor.getString(_cursorIndexOfTireLoc);
            }
            final WheelPosition _tmpTireLoc = __tireLocConverter.toTireLoc(_tmpValue_2);
            final long _tmpMatchTimestamp;
            _tmpMatchTimestamp = _cursor.getLong(_cursorIndexOfMatchTimestamp);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            _item = new TpmsDevice(_tmpVehicleType,_tmpDeviceType,_tmpMac,_tmpTireLoc,_tmpMatchTimestamp,_tmpUploaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the shared statement must stay usable for
          // the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the shared statement when this Callable is finalized, which is the only place
        // it is released.
        _statement.p();
      }
    });
  }
}

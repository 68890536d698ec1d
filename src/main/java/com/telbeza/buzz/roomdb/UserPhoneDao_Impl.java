/*
 * Implements UserPhoneDao on a RoomDatabase with SQL against the "phonenumber" table. The
 * constructor prepares reusable insert, delete-by-Id and delete-all statements once, and each
 * write wraps its statement in a transaction that commits only if no exception escapes. Reads bind
 * arguments into pooled RoomSQLiteQuery objects, map cursor rows back into UserPhone through
 * ListStringConverter, and release cursor and query in finally blocks. getAll returns LiveData
 * that reruns its query when the table changes; the other methods run synchronously on the
 * caller's thread.
 */
package com.telbeza.buzz.roomdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telbeza.buzz.utils.ListStringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserPhoneDao_Impl implements UserPhoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserPhone> __insertionAdapterOfUserPhone;

  private final EntityDeletionOrUpdateAdapter<UserPhone> __deletionAdapterOfUserPhone;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserPhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserPhone = new EntityInsertionAdapter<UserPhone>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites any row with the same Id, and nullif(?, 0) turns an unsaved
        // Id of 0 into NULL so SQLite assigns a fresh one: a new UserPhone("Ann", ...) with Id 0
        // becomes a new row, while an entity with Id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `phonenumber` (`Id`,`Name`,`Number`,`Email`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPhone value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Each list is flattened to one string per column; a null converter result is bound as SQL
        // NULL because bindString cannot take null.
        final String _tmp = ListStringConverter.fromArrayList(value.getNumber());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = ListStringConverter.fromArrayList(value.getEmail());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfUserPhone = new EntityDeletionOrUpdateAdapter<UserPhone>(__db) {
      @Override
      public String createQuery() {
        // Only Id is matched, so the entity's other fields have no effect on which row is removed.
        return "DELETE FROM `phonenumber` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPhone value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM phonenumber";
        return _query;
      }
    };
  }

  @Override
  public void insertPhoneNumber(UserPhone phoneNumber) {
    // Room's check that this blocking call is not being made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful must follow the insert, so that if the insert throws,
    // endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserPhone.insert(phoneNumber);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<UserPhone> phoneNumbers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure partway through leaves none of
      // it inserted.
      __insertionAdapterOfUserPhone.insert(phoneNumbers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhoneNumber(UserPhone task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose Id has no matching row deletes nothing and raises no error.
      __deletionAdapterOfUserPhone.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block
    // after the transaction ends, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Number of rows removed; 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public UserPhone getPhoneNumberById(int id) {
    final String _sql = "SELECT * FROM phonenumber WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Email");
      final UserPhone _result;
      // Only the first row is read, and no match yields null, so callers must handle an unknown
      // id.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ArrayList<String> _tmpNumber;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfNumber);
        // The stored string goes back through the converter used on insert; a NULL column reaches
        // fromString as null.
        _tmpNumber = ListStringConverter.fromString(_tmp);
        final ArrayList<String> _tmpEmail;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEmail);
        _tmpEmail = ListStringConverter.fromString(_tmp_1);
        _result = new UserPhone(_tmpId,_tmpName,_tmpNumber,_tmpEmail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<UserPhone>> getAll() {
    // Sorted by name ascending; in SQLite, rows whose name is NULL come first.
    final String _sql = "SELECT id, name, number, email FROM phonenumber pn1 ORDER BY pn1.name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's invalidation tracker reruns the callable whenever "phonenumber" changes, so observers
    // get a fresh list after each insert or delete; the false flag means the query is not run
    // inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"phonenumber"}, false, new Callable<List<UserPhone>>() {
      @Override
      public List<UserPhone> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Email");
          // Sized from the cursor's row count; an empty table yields an empty list, not null.
          final List<UserPhone> _result = new ArrayList<UserPhone>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserPhone _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final ArrayList<String> _tmpNumber;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfNumber);
            _tmpNumber = ListStringConverter.fromString(_tmp);
            final ArrayList<String> _tmpEmail;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfEmail);
            _tmpEmail = ListStringConverter.fromString(_tmp_1);
            _item = new UserPhone(_tmpId,_tmpName,_tmpNumber,_tmpEmail);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The callable reruns the pooled query on every change, so the query is released only when
      // the callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM phonenumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row, so the 0 fallback applies only if the cursor comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

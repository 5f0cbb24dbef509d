/*
 * Stores and reads image-edit drafts in the PDraft table of a Room database, implementing
 * DraftDao. Each write (insert, deleteMusic, update) runs in its own transaction. The write goes
 * through an adapter, built in the constructor, that binds a Draft's fields to one SQL statement's
 * positional parameters. Reads turn each row back into a Draft by column name. queryDraftInfo
 * answers at once on the calling thread, while getDraftInfo and both getDraftAll return LiveData
 * that re-run their query whenever PDraft changes. All of them share the one RoomDatabase given to
 * the constructor.
 */
package com.lannovo.doodle.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lannovo.doodle.db.entity.Draft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DraftDao_Impl implements DraftDao {
  /**
   * The database that every statement and query below runs against; its invalidation tracker is
   * what re-runs the LiveData reads after a write.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert, so binding a Draft's fields for the
   * insert lives in one place.
   */
  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __deletionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __updateAdapterOfDraft;

  public DraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid (autoGenerate); an id
        // that already has a row aborts the insert (@Insert's default strategy).
        return "INSERT OR ABORT INTO `PDraft` (`ver`,`name`,`localpath`,`createTime`,`updateTime`,`author`,`id`,`cloudId`,`cloudTime`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        // Binding a null string to a statement throws, so each nullable text field goes through
        // bindNull instead; positions 1 to 9 follow the column list of the INSERT above.
        if (value.getVer() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVer());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLocalpath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalpath());
        }
        // Times, id and cloudTime are primitive longs, so they are bound without a null check.
        stmt.bindLong(4, value.getCreateTime());
        stmt.bindLong(5, value.getUpdateTime());
        if (value.getAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthor());
        }
        // An id of 0 bound here becomes NULL through nullif in the query, so SQLite picks the new
        // row's id; any other value is stored as given.
        stmt.bindLong(7, value.getId());
        if (value.getCloudId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCloudId());
        }
        stmt.bindLong(9, value.getCloudTime());
      }
    };
    this.__deletionAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the Draft's other fields play no part; an id with no row
        // deletes nothing and raises no error.
        return "DELETE FROM `PDraft` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the Draft, including id, which is set to the same value
        // it is matched on.
        return "UPDATE OR ABORT `PDraft` SET `ver` = ?,`name` = ?,`localpath` = ?,`createTime` = ?,`updateTime` = ?,`author` = ?,`id` = ?,`cloudId` = ?,`cloudTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        if (value.getVer() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVer());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLocalpath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalpath());
        }
        stmt.bindLong(4, value.getCreateTime());
        stmt.bindLong(5, value.getUpdateTime());
        if (value.getAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthor());
        }
        stmt.bindLong(7, value.getId());
        if (value.getCloudId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCloudId());
        }
        stmt.bindLong(9, value.getCloudTime());
        // Position 10 is the WHERE id. For example, a Draft with id 5 binds 5 at position 7 and
        // again here, so row 5 keeps its id and gets the other eight values. If no row has id 5,
        // nothing changes.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public long insert(final Draft draft) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The commit happens only if setTransactionSuccessful is reached; an exception from the
    // adapter skips it, and endTransaction in finally then rolls the write back.
    __db.beginTransaction();
    try {
      // Returns the row id the new row got, so a caller that inserted a Draft with id 0 learns its
      // real id from this value.
      long _result = __insertionAdapterOfDraft.insertAndReturnId(draft);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMusic(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the Draft's id and runs the DELETE inside this transaction.
      __deletionAdapterOfDraft.handle(draft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same pattern as deleteMusic: one UPDATE keyed on the Draft's id, committed only if it
      // completes without throwing.
      __updateAdapterOfDraft.handle(draft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Draft> getDraftInfo(long id) {
    final String _sql = "select * from PDraft where id=?";
    // Acquired once and reused each time the LiveData re-runs the query, so it must not be
    // released after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Observers get a first result when the LiveData becomes active and a fresh one after any
    // write to PDraft, even a write to another row. The false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PDraft"}, false, new Callable<Draft>() {
      @Override
      public Draft call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name in the result of select *, so the table's column order
          // does not matter; a missing column throws.
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
          final Draft _result;
          // Only the first matching row is read; with no match the result is null, and that null
          // is what observers receive.
          if(_cursor.moveToFirst()) {
            final String _tmpVer;
            _tmpVer = _cursor.getString(_cursorIndexOfVer);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLocalpath;
            _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            // The constructor takes the six basic fields; id, cloudId and cloudTime are filled in
            // afterwards through setters.
            _result = new Draft(_tmpVer,_tmpName,_tmpLocalpath,_tmpCreateTime,_tmpUpdateTime,_tmpAuthor);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setCloudId(_cursor.getString(_cursorIndexOfCloudId));
            _result.setCloudTime(_cursor.getLong(_cursorIndexOfCloudTime));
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
        // The shared statement is freed only when this callable is garbage collected, which ties
        // its life to the LiveData's.
        _statement.release();
      }
    });
  }

  @Override
  public Draft queryDraftInfo(long id) {
    // Unlike getDraftInfo, this runs the query right away on the calling thread and returns the
    // Draft or null once, with no later updates.
    final String _sql = "select * from PDraft where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
      final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
      final Draft _result;
      if(_cursor.moveToFirst()) {
        final String _tmpVer;
        _tmpVer = _cursor.getString(_cursorIndexOfVer);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLocalpath;
        _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _result = new Draft(_tmpVer,_tmpName,_tmpLocalpath,_tmpCreateTime,_tmpUpdateTime,_tmpAuthor);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setCloudId(_cursor.getString(_cursorIndexOfCloudId));
        _result.setCloudTime(_cursor.getLong(_cursorIndexOfCloudTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Here the statement serves a single run, so it is released together with the cursor.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Draft>> getDraftAll() {
    // Newest first; the whole table is loaded on every change.
    final String _sql = "select * from PDraft order by createTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"PDraft"}, false, new Callable<List<Draft>>() {
      @Override
      public List<Draft> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
          // Sized to the row count before filling; rows are added in cursor order, so the list
          // keeps the query's createTime-descending order.
          final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Draft _item;
            final String _tmpVer;
            _tmpVer = _cursor.getString(_cursorIndexOfVer);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLocalpath;
            _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            _item = new Draft(_tmpVer,_tmpName,_tmpLocalpath,_tmpCreateTime,_tmpUpdateTime,_tmpAuthor);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setCloudId(_cursor.getString(_cursorIndexOfCloudId));
            _item.setCloudTime(_cursor.getLong(_cursorIndexOfCloudTime));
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
  public LiveData<List<Draft>> getDraftAll(String author) {
    // Same as getDraftAll but limited to drafts whose author column equals the given author.
    final String _sql = "select * from PDraft where author = ? order by createTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null author binds NULL, and since author = NULL is never true in SQL, the list is then
    // empty rather than the drafts without an author.
    if (author == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, author);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"PDraft"}, false, new Callable<List<Draft>>() {
      @Override
      public List<Draft> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
          final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Draft _item;
            final String _tmpVer;
            _tmpVer = _cursor.getString(_cursorIndexOfVer);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLocalpath;
            _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            // Each row becomes a Draft the same way as in getDraftInfo: six fields through the
            // constructor, then id, cloudId and cloudTime by setters.
            _item = new Draft(_tmpVer,_tmpName,_tmpLocalpath,_tmpCreateTime,_tmpUpdateTime,_tmpAuthor);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setCloudId(_cursor.getString(_cursorIndexOfCloudId));
            _item.setCloudTime(_cursor.getLong(_cursorIndexOfCloudTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released with the callable, as in the other LiveData reads, because every re-run of this
        // query reuses the statement.
        _statement.release();
      }
    });
  }
}

/*
 * Implements DraftDao against the draft table. Insert, delete and update go through statement
 * adapters built once in the constructor, and each runs inside its own transaction. Reads either
 * return LiveData that re-queries when draft changes, or, for queryDraftInfo, read once on the
 * calling thread. Every read maps a row the same way: the eight constructor columns build the
 * Draft, then id, memorySize, cloudId and cloudTime are set on it. The RoomDatabase passed in owns
 * the connection and the invalidation tracker these reads depend on.
 */
package com.lannovo.puzzle.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lannovo.puzzle.db.entity.Draft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DraftDao_Impl implements DraftDao {
  /**
   * This is the database every adapter and query runs against. Its transactions and invalidation
   * tracker are shared with every other DAO on it.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter compiles its SQL once and rebinds it for each entity, so its bind order must
   * match the column order of its query.
   */
  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __deletionAdapterOfDraft;

  private final EntityDeletionOrUpdateAdapter<Draft> __updateAdapterOfDraft;

  public DraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 12 follow the column list. A Draft whose id is 0 gets a fresh key; for
    // example, the first insert into an empty table returns 1. AUTOINCREMENT keeps deleted ids
    // from being reused.
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        // @Insert aborts on a conflict; an id of 0 becomes NULL so SQLite assigns a new rowid.
        return "INSERT OR ABORT INTO `draft` (`id`,`ver`,`verName`,`name`,`localpath`,`createTime`,`updateTime`,`author`,`description`,`memorySize`,`cloudId`,`cloudTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getVer());
        // verName, description and cloudId are nullable columns. name, localpath and author are
        // NOT NULL, so binding null for any of those aborts the insert with a constraint error and
        // rolls the transaction back.
        if (value.getVerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVerName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getLocalpath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalpath());
        }
        // Primitive fields bind directly. The times and cloudTime bind as longs; ver and
        // memorySize bind as doubles and are read back as floats.
        stmt.bindLong(6, value.getCreateTime());
        stmt.bindLong(7, value.getUpdateTime());
        if (value.getAuthor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAuthor());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        stmt.bindDouble(10, value.getMemorySize());
        if (value.getCloudId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCloudId());
        }
        stmt.bindLong(12, value.getCloudTime());
      }
    };
    // Only the id is bound, so the other fields of the Draft passed in do not matter. An id with
    // no row deletes nothing.
    this.__deletionAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `draft` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Every column is rewritten, including id, and the row is found by the same id, bound again at
    // placeholder 13.
    this.__updateAdapterOfDraft = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `draft` SET `id` = ?,`ver` = ?,`verName` = ?,`name` = ?,`localpath` = ?,`createTime` = ?,`updateTime` = ?,`author` = ?,`description` = ?,`memorySize` = ?,`cloudId` = ?,`cloudTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        // Binding id both as the new value and in WHERE keeps the key unchanged. An update whose
        // id matches no row changes nothing and raises no error.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getVer());
        if (value.getVerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVerName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getLocalpath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalpath());
        }
        stmt.bindLong(6, value.getCreateTime());
        stmt.bindLong(7, value.getUpdateTime());
        if (value.getAuthor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAuthor());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        stmt.bindDouble(10, value.getMemorySize());
        if (value.getCloudId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCloudId());
        }
        stmt.bindLong(12, value.getCloudTime());
        stmt.bindLong(13, value.getId());
      }
    };
  }

  @Override
  public long insert(final Draft info) {
    // Throws if called inside a suspending transaction. The insert runs in its own transaction,
    // which nests inside any transaction the caller has already opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row, which becomes the draft's id.
      long _result = __insertionAdapterOfDraft.insertAndReturnId(info);
      // The transaction is marked successful only after the insert returns. If the insert throws,
      // endTransaction rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDraft(final Draft info) {
    // Uses the same transaction pattern as insert, so a failing delete leaves the table as it was.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDraft.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Draft info) {
    // Also runs in its own transaction. With UPDATE OR ABORT, a constraint failure such as a null
    // name throws and rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDraft.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Draft>> getDraftAll(String author) {
    // Returns the newest drafts first. A null author binds SQL NULL, and author = NULL is never
    // true, so that query yields an empty list.
    final String _sql = "select * from draft where author = ? order by createTime desc";
    // Takes the statement from Room's shared pool and keeps it for the whole life of the LiveData,
    // because each change to draft re-runs call with it. finalize below returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind positions are 1-based in SQLite.
    int _argIndex = 1;
    if (author == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, author);
    }
    // The query re-runs whenever the draft table is written through this database.
    return __db.getInvalidationTracker().createLiveData(new String[]{"draft"}, false, new Callable<List<Draft>>() {
      @Override
      public List<Draft> call() throws Exception {
        // The cursor is neither copied nor cancellable, and it is closed in finally even if a
        // column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of select * does not matter. A
          // missing column throws instead of reading the wrong one.
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "verName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMemorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "memorySize");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized from the row count, so it does not regrow while filling. An empty
          // table gives an empty list, never null.
          final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Draft _item;
            // Draft takes ver, verName, name, localpath, createTime, updateTime, author and
            // description in that order; the other four fields are set afterwards. Nullable
            // columns are checked with isNull before reading.
            _item = new Draft(_cursor.getFloat(_cursorIndexOfVer), _cursor.isNull(_cursorIndexOfVerName) ? null : _cursor.getString(_cursorIndexOfVerName), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLocalpath), _cursor.getLong(_cursorIndexOfCreateTime), _cursor.getLong(_cursorIndexOfUpdateTime), _cursor.getString(_cursorIndexOfAuthor), _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setMemorySize(_cursor.getFloat(_cursorIndexOfMemorySize));
            _item.setCloudId(_cursor.isNull(_cursorIndexOfCloudId) ? null : _cursor.getString(_cursorIndexOfCloudId));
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
        // Returns the pooled statement when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Draft>> getDraftAll() {
    // Same as the author query, but over all authors, still newest first by createTime.
    final String _sql = "select * from draft order by createTime desc";
    // There are no arguments, so the statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query re-runs whenever the draft table is written through this database.
    return __db.getInvalidationTracker().createLiveData(new String[]{"draft"}, false, new Callable<List<Draft>>() {
      @Override
      public List<Draft> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "verName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMemorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "memorySize");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Draft _item;
            _item = new Draft(_cursor.getFloat(_cursorIndexOfVer), _cursor.isNull(_cursorIndexOfVerName) ? null : _cursor.getString(_cursorIndexOfVerName), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLocalpath), _cursor.getLong(_cursorIndexOfCreateTime), _cursor.getLong(_cursorIndexOfUpdateTime), _cursor.getString(_cursorIndexOfAuthor), _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setMemorySize(_cursor.getFloat(_cursorIndexOfMemorySize));
            _item.setCloudId(_cursor.isNull(_cursorIndexOfCloudId) ? null : _cursor.getString(_cursorIndexOfCloudId));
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
  public LiveData<Draft> getDraftInfo(long id) {
    // Emits the draft with this id and re-emits after any write to draft, even a write to another
    // row. When no row has the id, the LiveData holds null.
    final String _sql = "select * from draft where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The tracker ties this LiveData to the draft table only. The query runs while an observer is
    // active, and again after each change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"draft"}, false, new Callable<Draft>() {
      @Override
      public Draft call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "verName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMemorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "memorySize");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Draft _result;
          // id is the primary key, so at most one row matches, and only the first row is read.
          if(_cursor.moveToFirst()) {
            _result = new Draft(_cursor.getFloat(_cursorIndexOfVer), _cursor.isNull(_cursorIndexOfVerName) ? null : _cursor.getString(_cursorIndexOfVerName), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLocalpath), _cursor.getLong(_cursorIndexOfCreateTime), _cursor.getLong(_cursorIndexOfUpdateTime), _cursor.getString(_cursorIndexOfAuthor), _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setMemorySize(_cursor.getFloat(_cursorIndexOfMemorySize));
            _result.setCloudId(_cursor.isNull(_cursorIndexOfCloudId) ? null : _cursor.getString(_cursorIndexOfCloudId));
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
        _statement.release();
      }
    });
  }

  /**
   * Reads once on the calling thread and returns the result directly, with no LiveData. Returns
   * null when no row has the id.
   */
  @Override
  public Draft queryDraftInfo(long id) {
    final String _sql = "select * from draft where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Guards against a read inside a suspending transaction. DBUtil.query then runs the query on
    // this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
      final int _cursorIndexOfVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "verName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMemorySize = CursorUtil.getColumnIndexOrThrow(_cursor, "memorySize");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
      final int _cursorIndexOfCloudTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudTime");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final Draft _result;
      if(_cursor.moveToFirst()) {
        _result = new Draft(_cursor.getFloat(_cursorIndexOfVer), _cursor.isNull(_cursorIndexOfVerName) ? null : _cursor.getString(_cursorIndexOfVerName), _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfLocalpath), _cursor.getLong(_cursorIndexOfCreateTime), _cursor.getLong(_cursorIndexOfUpdateTime), _cursor.getString(_cursorIndexOfAuthor), _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setMemorySize(_cursor.getFloat(_cursorIndexOfMemorySize));
        _result.setCloudId(_cursor.isNull(_cursorIndexOfCloudId) ? null : _cursor.getString(_cursorIndexOfCloudId));
        _result.setCloudTime(_cursor.getLong(_cursorIndexOfCloudTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This one-shot query releases its pooled statement right away, unlike the LiveData queries,
      // which hold theirs until finalize.
      _statement.release();
    }
  }
}

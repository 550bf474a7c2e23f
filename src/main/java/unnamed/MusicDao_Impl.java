/*
 * Implements MusicDao on Room over the NetMusicDownload table. insert pushes one row through an
 * EntityInsertionAdapter inside a transaction, and findByName reads the first matching row into a
 * new MusicFileInfo. The bind order in the adapter must follow the column list of its INSERT
 * statement, and the cursor column names must match MusicFileInfo's fields.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MusicDao_Impl implements MusicDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertAdapter;

  public MusicDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MusicFileInfo>(database) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint clash; the exception skips
        // setTransactionSuccessful in insert, so the transaction rolls back.
        return "INSERT OR ABORT INTO `NetMusicDownload`(`id`,`name`,`filePath`,`duration`,`isCollect`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicFileInfo value) {
        // Each nullable field binds NULL rather than a value when it is null.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }

        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if (value.filePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filePath);
        }

        if (value.duration == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.duration);
        }

        // isCollect is stored as 1 or 0, and findByName reads any nonzero value as true.
        stmt.bindLong(5, value.isCollect ? 1 : 0);
      }
    };
  }

  @Override
  public void insert(MusicFileInfo musicFileInfo) {
    database.beginTransaction();
    try {
      insertAdapter.insert(musicFileInfo);
      // Without this mark, endTransaction rolls the insert back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public MusicFileInfo findByName(String name) {
    final String _sql = "select * from NetMusicDownload where name = ? limit 1";
    // Takes a pooled query with one argument slot, which the finally block hands back with
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds NULL, and name = NULL is never true in SQL, so findByName(null) returns
    // null.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final MusicFileInfo _item = new MusicFileInfo();
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      // id and duration check isNull first because getLong would read NULL as 0.
      _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
      // getString returns null for a NULL column, so name and filePath need no check.
      _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
      _item.filePath = _cursor.getString(_cursor.getColumnIndexOrThrow("filePath"));
      _item.duration = _cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getLong(_cursorIndexOfDuration);
      _item.isCollect = _cursor.getInt(_cursor.getColumnIndexOrThrow("isCollect")) != 0;
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

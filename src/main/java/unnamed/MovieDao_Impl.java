/*
 * Stores and loads Movie rows in a Room database. The constructor builds three statement adapters
 * over the shared RoomDatabase: one inserts, one deletes by id and one does a full update by id,
 * and each binds a Movie's fields to positional parameters. insert and delete run their adapter
 * inside a transaction that is committed only if the adapter returns normally. getAll runs a
 * query, maps every cursor row back to a Movie and returns them newest createTime first.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selronex.daolib.operating.Movie;

import java.util.ArrayList;
import java.util.List;

public final class MovieDao_Impl implements MovieDao {
  /**
   * Database that owns the transactions and queries; the three adapters are built on it as well.
   */
  public final RoomDatabase database;

  /**
   * Insert adapter; under INSERT OR ABORT a constraint conflict aborts the statement and surfaces
   * as an exception from insert.
   */
  public final EntityInsertionAdapter insertAdapter;

  public final EntityDeletionOrUpdateAdapter deleteAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  public MovieDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Movie>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Movie`(`id`,`isDraft`,`outPath`,`jsonFromVideoTrack`,`jsonFromAudioTrack`,`createTime`,`onePixToUs`,`frameType`,`isLike`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Movie value) {
        // A null id is bound as SQL NULL rather than 0, so the two stay distinct.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }

        // Booleans are stored as integers: true becomes 1 and false 0.
        stmt.bindLong(2, value.isDraft ? 1 : 0);

        if (value.outPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.outPath);
        }

        if (value.jsonFromVideoTrack == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.jsonFromVideoTrack);
        }

        if (value.jsonFromAudioTrack == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jsonFromAudioTrack);
        }

        stmt.bindLong(6, value.createTime);

        stmt.bindDouble(7, value.onePixToUs);

        if (value.frameType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.frameType);
        }

        final Integer _tmp;
        // isLike is a nullable Boolean and keeps three states: null binds NULL, true binds 1 and
        // false binds 0. For example, Boolean.FALSE gives _tmp = 0 and then bindLong(9, 0).
        _tmp = value.isLike == null ? null : (value.isLike ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Movie>(database) {
      @Override
      public String createQuery() {
        // In SQL `id = NULL` is never true, so a Movie whose id is null deletes no row.
        return "DELETE FROM `Movie` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Movie value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Update adapter; its WHERE clause takes the tenth parameter.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Movie>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Movie` SET `id` = ?,`isDraft` = ?,`outPath` = ?,`jsonFromVideoTrack` = ?,`jsonFromAudioTrack` = ?,`createTime` = ?,`onePixToUs` = ?,`frameType` = ?,`isLike` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Movie value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }

        stmt.bindLong(2, value.isDraft ? 1 : 0);

        if (value.outPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.outPath);
        }

        if (value.jsonFromVideoTrack == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.jsonFromVideoTrack);
        }

        if (value.jsonFromAudioTrack == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jsonFromAudioTrack);
        }

        stmt.bindLong(6, value.createTime);

        stmt.bindDouble(7, value.onePixToUs);

        if (value.frameType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.frameType);
        }

        final Integer _tmp;
        _tmp = value.isLike == null ? null : (value.isLike ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }

        // The id is bound a second time for the WHERE clause, so parameter 1 rewrites id to the
        // same value and parameter 10 selects the row being updated.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(Movie movie) {
    // The write runs between beginTransaction() and endTransaction(). If the adapter throws,
    // setTransactionSuccessful() is skipped, while endTransaction() in finally still runs.
    database.beginTransaction();
    try {
      insertAdapter.insert(movie);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Movie movie) {
    // Same transaction pattern as insert: without setTransactionSuccessful() the delete is rolled
    // back when endTransaction() runs.
    database.beginTransaction();
    try {
      deleteAdapter.handle(movie);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Movie> getAll() {
    final String _sql = "select * from movie order by createTime desc";
    // The query takes no bind arguments, hence the count of 0; the statement comes from Room's
    // pool and must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Each column position is looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsDraft = _cursor.getColumnIndexOrThrow("isDraft");
      final int _cursorIndexOfOutPath = _cursor.getColumnIndexOrThrow("outPath");
      final int _cursorIndexOfJsonFromVideoTrack = _cursor.getColumnIndexOrThrow("jsonFromVideoTrack");
      final int _cursorIndexOfJsonFromAudioTrack = _cursor.getColumnIndexOrThrow("jsonFromAudioTrack");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfOnePixToUs = _cursor.getColumnIndexOrThrow("onePixToUs");
      final int _cursorIndexOfFrameType = _cursor.getColumnIndexOrThrow("frameType");
      final int _cursorIndexOfIsLike = _cursor.getColumnIndexOrThrow("isLike");
      // Sized from the row count so the list does not grow while rows are added.
      final List<Movie> _result = new ArrayList<Movie>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Movie _item;
        final Long _tmpId;
        // isNull is checked first because getLong reads NULL as 0, which would turn a missing id
        // into a real-looking one.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item = new Movie();
        _item.setId(_tmpId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDraft);
        // Any nonzero stored value reads as true, so 1 maps back to true and 0 to false.
        _item.isDraft = _tmp != 0;
        _item.outPath = _cursor.getString(_cursorIndexOfOutPath);
        _item.jsonFromVideoTrack = _cursor.getString(_cursorIndexOfJsonFromVideoTrack);
        _item.jsonFromAudioTrack = _cursor.getString(_cursorIndexOfJsonFromAudioTrack);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.onePixToUs = _cursor.getFloat(_cursorIndexOfOnePixToUs);
        _item.frameType = _cursor.getString(_cursorIndexOfFrameType);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsLike)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsLike);
        }
        // Mirrors the binding: NULL stays null, 0 becomes false and any other value becomes true.
        _item.isLike = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}

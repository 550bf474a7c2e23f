/*
 * Concrete Room database for schema version 3: it builds the SQLite open helper, defines both
 * tables and hands out one lazily created DAO of each kind. When the file opens, RoomOpenHelper
 * creates the tables for a new file, runs the registered migrations followed by validateMigration
 * for an older one, or checks the stored identity hash; onOpen then hooks the handle into the
 * invalidation tracker. clearAllTables empties both tables in one transaction and then compacts
 * the file.
 */
package com.selronex.daolib;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.MovieDao;
import unnamed.MovieDao_Impl;
import unnamed.MusicDao;
import unnamed.MusicDao_Impl;

public final class VmarkDataBase_Impl extends VmarkDataBase {
    public volatile MovieDao movieDao;

    public volatile MusicDao netMusicDownloadDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The tables named here are the ones whose writes observers can be notified about.
        return new InvalidationTracker(this, "NetMusicDownload","Movie");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 is the schema version RoomOpenHelper compares with the file's stored version to
        // choose between creating, migrating or opening the file as it is.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a new file, which gets the version 3 schema directly with no
                // migration, so these definitions must stay in step with the column lists in
                // validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NetMusicDownload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `filePath` TEXT, `duration` INTEGER, `isCollect` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Movie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isDraft` INTEGER NOT NULL, `outPath` TEXT, `jsonFromVideoTrack` TEXT, `jsonFromAudioTrack` TEXT, `createTime` INTEGER NOT NULL, `onePixToUs` REAL NOT NULL, `frameType` TEXT, `isLike` INTEGER)");
                // Room's bookkeeping table; the hash stored here must equal the identity hash
                // passed to RoomOpenHelper below, or later opens fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"20daa4217aa0b7640bedd83126b3531c\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called by RoomOpenHelper when it recreates the schema rather than migrating;
                // only the two entity tables are dropped, and createAllTables overwrites the
                // room_master_table row.
                _db.execSQL("DROP TABLE IF EXISTS `NetMusicDownload`");
                _db.execSQL("DROP TABLE IF EXISTS `Movie`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and the tracker initialised before any registered callback
                // runs, so those callbacks can already query through this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Expected shape of each table after migration; Column takes a name, a type, a
                // not-null flag and a primary-key position, where 1 marks id as the only key
                // column and 0 marks a column that is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsNetMusicDownload = new HashMap<String, TableInfo.Column>(5);
                _columnsNetMusicDownload.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsNetMusicDownload.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsNetMusicDownload.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                _columnsNetMusicDownload.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
                _columnsNetMusicDownload.put("isCollect", new TableInfo.Column("isCollect", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNetMusicDownload = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNetMusicDownload = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNetMusicDownload = new TableInfo("NetMusicDownload", _columnsNetMusicDownload, _foreignKeysNetMusicDownload, _indicesNetMusicDownload);
                // Reads the real columns from the migrated file; any difference in a column,
                // foreign key or index makes equals false, and the open throws.
                final TableInfo _existingNetMusicDownload = TableInfo.read(_db, "NetMusicDownload");
                if (! _infoNetMusicDownload.equals(_existingNetMusicDownload)) {
                    throw new IllegalStateException("Migration didn't properly handle NetMusicDownload(com.selronex.daolib.muisc.NetMusicDownload).\n"
                            + " Expected:\n" + _infoNetMusicDownload + "\n"
                            + " Found:\n" + _existingNetMusicDownload);
                }
                final HashMap<String, TableInfo.Column> _columnsMovie = new HashMap<String, TableInfo.Column>(9);
                _columnsMovie.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsMovie.put("isDraft", new TableInfo.Column("isDraft", "INTEGER", true, 0));
                _columnsMovie.put("outPath", new TableInfo.Column("outPath", "TEXT", false, 0));
                _columnsMovie.put("jsonFromVideoTrack", new TableInfo.Column("jsonFromVideoTrack", "TEXT", false, 0));
                _columnsMovie.put("jsonFromAudioTrack", new TableInfo.Column("jsonFromAudioTrack", "TEXT", false, 0));
                _columnsMovie.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsMovie.put("onePixToUs", new TableInfo.Column("onePixToUs", "REAL", true, 0));
                _columnsMovie.put("frameType", new TableInfo.Column("frameType", "TEXT", false, 0));
                // Nullable because migration2To3 adds isLike without NOT NULL, and a fresh table
                // declares it the same way.
                _columnsMovie.put("isLike", new TableInfo.Column("isLike", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMovie = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMovie = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMovie = new TableInfo("Movie", _columnsMovie, _foreignKeysMovie, _indicesMovie);
                final TableInfo _existingMovie = TableInfo.read(_db, "Movie");
                if (! _infoMovie.equals(_existingMovie)) {
                    throw new IllegalStateException("Migration didn't properly handle Movie(com.selronex.daolib.operating.Movie).\n"
                            + " Expected:\n" + _infoMovie + "\n"
                            + " Found:\n" + _existingMovie);
                }
            }
        }, "20daa4217aa0b7640bedd83126b3531c", "21ce355df0bf48d41f7f3eb32c133da8");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper comes from the factory in the builder's configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so a failing statement leaves neither table
            // emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `NetMusicDownload`");
            _db.execSQL("DELETE FROM `Movie`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed delete; the full checkpoint copies write-ahead log pages
            // into the main file before VACUUM rebuilds it to reclaim the freed space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller still
            // holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MovieDao getMovieDao() {
        // The fast path reads the volatile field without locking; the synchronized block ensures
        // that only one DAO is built for each database object.
        if (movieDao != null) {
            return movieDao;
        } else {
            synchronized(this) {
                if(movieDao == null) {
                    movieDao = new MovieDao_Impl(this);
                }
                return movieDao;
            }
        }
    }

    @Override
    public MusicDao getNetMusicDownloadDao() {
        // Uses the same lazy scheme as getMovieDao and also locks on this database object.
        if (netMusicDownloadDao != null) {
            return netMusicDownloadDao;
        } else {
            synchronized(this) {
                if(netMusicDownloadDao == null) {
                    netMusicDownloadDao = new MusicDao_Impl(this);
                }
                return netMusicDownloadDao;
            }
        }
    }
}

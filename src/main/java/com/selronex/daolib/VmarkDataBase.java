/*
 * Room database with two DAOs, opened once per process as a lazily built singleton from a context
 * that must be registered first through setAppContext. Files at schema version 1 or 2 reach
 * version 3 through two migrations, each adding one column to the Movie table.
 */
package com.selronex.daolib;

import android.content.Context;

import androidx.room.RoomDatabase;

import unnamed.MovieDao;
import unnamed.MusicDao;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class VmarkDataBase extends RoomDatabase {

    public static Context appContext;
    public static volatile VmarkDataBase instance;

    public abstract MovieDao getMovieDao();

    public abstract MusicDao getNetMusicDownloadDao();

    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            // The declared type contains CHAR, so SQLite gives the new column TEXT affinity.
            supportSQLiteDatabase.execSQL("ALTER table Movie add column  frameType verchar(10) ");
        }
    };


    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            supportSQLiteDatabase.execSQL(" ALTER table Movie add column isLike INTEGER ");
        }
    };

    /**
     * Throws until setAppContext has run. Double-checked locking on the volatile instance means
     * only the first caller builds it; Room finds the VmarkDataBase_Impl subclass by name, and
     * this database allows queries on the main thread.
     */
    public static VmarkDataBase getDatabase() {
        if (appContext == null) {
            throw new RuntimeException("unRegisterContext exception");
        }
        if (instance == null) {
            synchronized (VmarkDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(appContext, VmarkDataBase.class, "vmarker.db").addMigrations(migration1To2).addMigrations(migration2To3).allowMainThreadQueries().build();
                }
            }

        }
        return instance;
    }

    public static VmarkDataBase getInstance() {
        return getDatabase();
    }

    public MovieDao movieDao() {
        return getMovieDao();
    }

    public static void setAppContext(Context appContext) {
        VmarkDataBase.appContext = appContext;
    }

}

/*
 * Keeps a local SQLite table of media records; each row is an autoincremented ID plus eleven text
 * columns. The constructor only names the database. onCreate builds the table the first time any
 * method calls getWritableDatabase, and onUpgrade replaces it. Callers then insert rows, read all
 * rows through a returned Cursor, update or delete by ID, delete the newest row for a media id, or
 * empty the table.
 */
package com.tordafen.tordafen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Media.dp";
    private static final String TABLE_NAME = "media_table";
    /**
     * These column constants must spell the same names as the literals in onCreate's CREATE TABLE.
     * IMAGE_NAME, VIDEO_URL, VIDEO_ID and VIDEO_TITLE hold the shorter IMG_ and VID_ names used
     * there.
     */
    private static final String ID = "ID";
    private static final String PROGRAM_PHOTO_ID = "PROGRAM_PHOTO_ID";
    private static final String MEDIA_ID = "MEDIA_ID";
    private static final String DIR_PATH = "DIR_PATH";
    private static final String IMAGE_NAME = "IMG_NAME";
    private static final String THUMB_NAME = "THUMB_NAME";
    private static final String THUMB_PATH = "THUMB_PATH";
    private static final String FILE_TYPE = "FILE_TYPE";
    private static final String FILE_SIZE = "FILE_SIZE";
    private static final String VIDEO_URL = "VID_URL";
    private static final String VIDEO_ID = "VID_ID";
    private static final String VIDEO_TITLE = "VID_TITLE";

    public DatabaseHelper(Context context) {
        // Schema version 1: onUpgrade runs only if this number is raised, and because onUpgrade
        // drops the table, raising it discards every stored row.
        super (context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except ID is TEXT, so values such as FILE_SIZE are stored and compared as
        // strings. AUTOINCREMENT keeps ID values from being reused after deletes.
        db.execSQL("create table "+TABLE_NAME+" (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "PROGRAM_PHOTO_ID TEXT,MEDIA_ID TEXT," +
                "THUMB_PATH TEXT,DIR_PATH TEXT,IMG_NAME TEXT,THUMB_NAME TEXT,FILE_TYPE TEXT," +
                "FILE_SIZE TEXT,VID_URL TEXT,VID_ID TEXT,VID_TITLE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String program_photo_id, String media_id, String thumb_path, String dir_path,
                              String img_name, String thumb_name, String file_type, String file_size,
                              String vid_url, String vid_id, String vid_title) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PROGRAM_PHOTO_ID, program_photo_id);
        contentValues.put(MEDIA_ID, media_id);
        contentValues.put(THUMB_PATH, thumb_path);
        contentValues.put(DIR_PATH, dir_path);
        contentValues.put(IMAGE_NAME, img_name);
        contentValues.put(THUMB_NAME, thumb_name);
        contentValues.put(FILE_TYPE, file_type);
        contentValues.put(FILE_SIZE, file_size);
        contentValues.put(VIDEO_URL, vid_url);
        contentValues.put(VIDEO_ID, vid_id);
        contentValues.put(VIDEO_TITLE, vid_title);
        // SQLiteDatabase.insert returns the new row ID, or -1 on error, and -1 is mapped to false.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    public Cursor getData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The Cursor stays open on the database; the caller owns it and must close it after
        // reading.
        Cursor res = db.rawQuery("select * from "+TABLE_NAME,null);
        return res;
    }

    public boolean updateData(String program_photo_id, String id, String media_id, String thumb_path, String dir_path,
                              String img_name, String thumb_name, String file_type, String file_size,
                              String vid_url, String vid_id, String vid_title) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // ID is written with the same value it is matched on below, so it does not change. The
        // count that db.update returns is discarded, and true is returned whether or not a row
        // matched.
        contentValues.put(ID, id);
        contentValues.put(PROGRAM_PHOTO_ID, program_photo_id);
        contentValues.put(MEDIA_ID, media_id);
        contentValues.put(THUMB_PATH, thumb_path);
        contentValues.put(DIR_PATH, dir_path);
        contentValues.put(IMAGE_NAME, img_name);
        contentValues.put(THUMB_NAME, thumb_name);
        contentValues.put(FILE_TYPE, file_type);
        contentValues.put(FILE_SIZE, file_size);
        contentValues.put(VIDEO_URL, vid_url);
        contentValues.put(VIDEO_ID, vid_id);
        contentValues.put(VIDEO_TITLE, vid_title);
        db.update(TABLE_NAME, contentValues, "ID = ?",new String[] { id });
        return true;
    }

    public Integer deleteData(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed: 1 for an existing ID, 0 if none matched.
        return db.delete(TABLE_NAME, "ID = ?",new String[] { id });
    }
    /**
     * Removes the newest row holding this media id, the one its last check inserted.
     */
    public Integer deleteMediaData(String media_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Example: rows with IDs 3 and 7 both hold MEDIA_ID m; MAX(ID) is 7, so only row 7 is
        // removed and 1 is returned. With no match the subquery yields NULL, ID = NULL matches
        // nothing, and 0 is returned.
        return db.delete(TABLE_NAME, "ID = (SELECT MAX(ID) FROM " + TABLE_NAME + " WHERE MEDIA_ID = ?)", new String[] { media_id });
    }
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows but keeps the table. With AUTOINCREMENT the ID sequence is not reset,
        // so the next insert gets a higher ID than any deleted row.
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }
}

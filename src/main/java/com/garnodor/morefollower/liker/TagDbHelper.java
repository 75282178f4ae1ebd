/*
 * Opens tags.db at schema version 2 and creates the tags and favs tables, each with an
 * autoincrement _id and a unique, non-null name column. On upgrade it logs and reruns onCreate,
 * whose IF NOT EXISTS clauses leave existing tables and rows in place.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TagDbHelper extends SQLiteOpenHelper {

    public TagDbHelper(Context context) {
        super(context, "tags.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS tags(_id integer primary key autoincrement, tname text unique not null, tcontent text not null);");
        database.execSQL("create table IF NOT EXISTS favs(_id integer primary key autoincrement, fname text unique not null, ftype text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TagDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        onCreate(db);
    }

}

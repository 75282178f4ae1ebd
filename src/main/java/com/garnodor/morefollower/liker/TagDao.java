/*
 * Reads and writes tag and favorite rows in the SQLite database that TagDbHelper opens, and maps
 * them to Tag and Favorite objects. Every method that queries uses the database field, so open
 * must run first; close shuts the helper's database. Inserts read the new row back by its id, so
 * the returned object carries the generated _id. Row ids are concatenated into where clauses,
 * while findFavoriteByType binds its argument.
 */
package com.garnodor.morefollower.liker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TagDao {

    private TagDbHelper helper;
    private SQLiteDatabase database;
    /**
     * Order matters: readTag and readFavorite read columns by index 0, 1 and 2.
     */
    private String[] tagColumns = {"_id", "tname", "tcontent"};
    private String[] favColumns = {"_id", "fname", "ftype"};

    public TagDao(Context context) {
        helper = new TagDbHelper(context);
    }

    private Tag readTag(Cursor cursor) {
        Tag tmp = new Tag();
        tmp.setId(cursor.getLong(0));
        tmp.setName(cursor.getString(1));
        tmp.setContent(cursor.getString(2));
        return tmp;
    }

    private Favorite readFavorite(Cursor cursor) {
        Favorite tmp = new Favorite();
        tmp.setId(cursor.getLong(0));
        tmp.setName(cursor.getString(1));
        tmp.setType(cursor.getString(2));
        return tmp;
    }

    /**
     * Updates by _id and returns the number of rows changed, which is 0 if the id no longer
     * exists. A name already held by another tag breaks the unique tname constraint, so the update
     * fails.
     */
    public int updateTag(Tag tag) {
        ContentValues cv = new ContentValues();
        cv.put("tname", tag.getName());
        cv.put("tcontent", tag.getContent());
        try {
            return database.update("tags", cv, "_id = " + tag.getId(), null);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * A duplicate tname makes insert return -1. No row then matches, and readTag reads from an
     * empty cursor, which throws.
     */
    public Tag insertTag(String name, String content) {
        ContentValues cv = new ContentValues();
        cv.put("tname", name);
        cv.put("tcontent", content);
        try {
            long insertId = database.insert("tags", null, cv);
            Cursor cursor = database.query("tags", tagColumns, "_id = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            Tag newTag = readTag(cursor);
            cursor.close();
            return newTag;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Only the id is used; a tag whose id is gone deletes nothing.
     */
    public void deleteTag(Tag tag) {
        long id = tag.getId();
        System.out.println("Comment deleted with id: " + id);
        database.delete("tags", "_id = " + id, null);
    }

    public void deleteFavorite(Favorite favorite) {
        long id = favorite.getId();
        System.out.println("Comment deleted with id: " + id);
        database.delete("favs", "_id = " + id, null);
    }

    public List<Tag> getAllTags() {
        List<Tag> tags = new ArrayList<Tag>();
        Cursor cursor = database.query("tags", tagColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tags.add(readTag(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return tags;
    }

    /**
     * Removes every favorite row. AUTOINCREMENT keeps its counter, so later ids continue above the
     * old ones.
     */
    public void deleteAllFavorites() {
        System.out.println("TABLE_FAVS deleted all");
        database.execSQL("delete from favs");
    }

    public Favorite insertFavorite(String name, String type) {
        ContentValues cv = new ContentValues();
        cv.put("fname", name);
        cv.put("ftype", type);
        try {
            long insertId = database.insert("favs", null, cv);
            // A duplicate fname makes insert return -1. replace then deletes the clashing row and
            // inserts a new one: a favorite at _id 5 re-added under the same name comes back with
            // a higher _id. "ftype" is only the null-column hack, used when the values are empty.
            if (insertId == -1) {
                insertId = database.replace("favs", "ftype", cv);
            }
            Cursor cursor = database.query("favs", favColumns, "_id = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            Favorite tmpObj = readFavorite(cursor);
            cursor.close();
            return tmpObj;
        } catch (Exception ex) {
            throw ex;
        }
    }

    public List<Favorite> getAllFavorites() {
        List<Favorite> tags = new ArrayList<Favorite>();
        Cursor cursor = database.query("favs", favColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tags.add(readFavorite(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return tags;
    }

    /**
     * Returns the first matching row, or null when there is none. The loop body runs at most once,
     * and ordering by the queried ftype itself leaves the choice among matches to SQLite.
     */
    public Favorite findFavoriteByType(String type) {
        String[] args = new String[]{type};
        Cursor cursor = database.query("favs", favColumns, "ftype = ?", args, null, null, "ftype");
        cursor.moveToFirst();
        Favorite favorite = null;
        while (!cursor.isAfterLast()) {
            favorite = readFavorite(cursor);
            break;
        }
        cursor.close();
        return favorite;
    }

    /**
     * Closes the database the helper opened, so open must be called again before further use.
     */
    public void close() {
        helper.close();
    }
}

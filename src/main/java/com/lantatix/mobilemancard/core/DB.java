package com.lantatix.mobilemancard.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A small store of one kind of record: a SQLite database file whose one table has a column for
 * each public field of the record class. Records go in and come back by reflection.
 */
public class DB<T> {
    private final SQLiteDatabase db;
    private final Class<T> type;
    private final String table;

    public DB(Context context, Class<T> type, String name) {
        this(context.getDatabasePath(name).getPath(), type, name);
    }

    public DB(String path, Class<T> type, String name) {
        java.io.File parent = new java.io.File(path).getParentFile();
        if (parent != null) parent.mkdirs();
        this.db = SQLiteDatabase.openOrCreateDatabase(path, null);
        this.type = type;
        this.table = type.getSimpleName();
        StringBuilder columns = new StringBuilder();
        for (Field f : fields()) {
            if (columns.length() > 0) columns.append(", ");
            columns.append(f.getName()).append(isInteger(f) ? " INTEGER" : " TEXT");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
    }

    private List<Field> fields() {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) list.add(f);
        }
        return list;
    }

    private static boolean isInteger(Field f) {
        Class<?> c = f.getType();
        return c == int.class || c == long.class || c == boolean.class || c == Integer.class || c == Long.class;
    }

    /** Stores the record; 0 when it was stored, -1 when not. */
    public int Add(Object obj) {
        try {
            ContentValues values = new ContentValues();
            for (Field f : fields()) {
                Object v = f.get(obj);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            return db.insert(table, null, values) == -1 ? -1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public Cursor GetCursor() {
        return db.query(table, null, null, null, null, null, null);
    }

    /** The records of the cursor, built through the record class's no-argument constructor. */
    public List<T> GetArrayList(Cursor cursor) throws Exception {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T item = type.getDeclaredConstructor().newInstance();
                for (Field f : fields()) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> c = f.getType();
                    if (c == int.class || c == Integer.class) f.set(item, cursor.getInt(i));
                    else if (c == long.class || c == Long.class) f.set(item, cursor.getLong(i));
                    else if (c == boolean.class) f.set(item, cursor.getInt(i) != 0);
                    else f.set(item, cursor.getString(i));
                }
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the records whose field equals value. */
    public int Delete(String field, Object value) {
        return db.delete(table, field + " = ?", new String[]{String.valueOf(value)});
    }

    public void Close() {
        db.close();
    }

    /** The records ordered by the given column, the latest first. */
    public Cursor GetCursorDescending(String column) {
        return db.query(table, null, null, null, null, null, column + " DESC");
    }

    /** The records whose field has the given value. */
    public Cursor GetCursor(String field, Object value) {
        return db.query(table, null, field + " = ?", new String[]{String.valueOf(value)}, null, null, null);
    }

    /** Writes the record over those whose field has the given value; the number of rows changed. */
    public int Update(Object obj, String field, Object value) {
        try {
            ContentValues values = new ContentValues();
            for (Field f : fields()) {
                Object v = f.get(obj);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            return db.update(table, values, field + " = ?", new String[]{String.valueOf(value)});
        } catch (Exception e) {
            return 0;
        }
    }
}

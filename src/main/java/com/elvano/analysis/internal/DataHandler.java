/*
 * Builds an SQLite table by reflection over InternalInfo's instance fields, then stores, loads and
 * deletes reports in it. init must run first, because it fixes the field list, table name and id
 * column that save, load and delete all use. save writes every non-id field through its getter and
 * then triggers ReportHandler, which loads batches in id order and deletes the ids the server
 * accepts.
 */
package com.elvano.analysis.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.analysis.AnalysisLog;
import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the reports: each InternalInfo is a row of the table its annotations name. Text
 * fields are stored as their getters give them (Base64), so toJson of a loaded row decodes them.
 */
public class DataHandler {
    private static final String TAG = "DataHandler";
    /**
     * This single instance is created eagerly, and each call to init replaces its state.
     */
    private static final DataHandler mInstance = new DataHandler();

    private List<Field> fields = new ArrayList<Field>();
    private SQLiteDatabase db;
    private String table;
    private String idColumn;

    public static DataHandler getInstance() {
        return mInstance;
    }

    /**
     * Columns follow getDeclaredFields order, which is not guaranteed, but save and load look
     * columns up by name, so the order does not matter.
     */
    public synchronized void init(Context context, boolean isForeign) {
        List<Field> list = new ArrayList<Field>();
        table = InternalInfo.class.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (Field f : InternalInfo.class.getDeclaredFields()) {
            // Static fields such as constants do not become columns.
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // Needed because load sets the fields directly, private ones included.
            f.setAccessible(true);
            if (!list.isEmpty()) {
                sql.append(", ");
            }
            list.add(f);
            sql.append(column(f));
            // The @Id field becomes an autoincrement key that save leaves out, so SQLite assigns
            // it; for example, fields id and name in a table named t give CREATE TABLE IF NOT
            // EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
            if (f.isAnnotationPresent(Id.class)) {
                idColumn = column(f);
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                // Every non-String type, long and int included, maps to INTEGER.
                sql.append(f.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        fields = list;
        db = context.openOrCreateDatabase("analysis.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS keeps an existing table and its rows across restarts.
        db.execSQL(sql.append(")").toString());
    }

    private static String column(Field f) {
        // @Column names the column; without it the field name is used.
        Column column = f.getAnnotation(Column.class);
        return column == null ? f.getName() : column.column();
    }

    /** Stores the report and asks ReportHandler to send it. */
    public void save(InternalInfo info) {
        // A save before init is logged and lost, not queued.
        if (db == null) {
            AnalysisLog.w(TAG, "save before init, dropped");
            return;
        }
        // A create time of zero counts as unset and is filled with the current time in
        // milliseconds.
        if (info.getCreateTime() == 0) {
            info.setCreateTime(System.currentTimeMillis());
        }
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                if (!f.isAnnotationPresent(Id.class)) {
                    String name = f.getName();
                    // The getter is found by name, so a field eventName calls getEventName; every
                    // non-id field needs a public no-argument getter, or the whole save is
                    // dropped.
                    Object value = InternalInfo.class.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(info);
                    // Values are stored as strings; SQLite converts numeric text for INTEGER
                    // columns.
                    values.put(column(f), value == null ? null : String.valueOf(value));
                }
            }
        } catch (Exception e) {
            AnalysisLog.w(TAG, "save failed: " + e);
            return;
        }
        // insert returns the new row id, or -1 on error, and that value is stored on the info.
        info.setId((int) db.insert(table, null, values));
        ReportHandler.getInstance().report();
    }

    /** The oldest stored rows, at most limit of them. */
    public List<InternalInfo> load(int limit) {
        List<InternalInfo> list = new ArrayList<InternalInfo>();
        if (db == null) {
            return list;
        }
        // Ordering by the autoincrement id gives insertion order, and limit caps the batch size.
        Cursor cursor = db.query(table, null, null, null, null, null, idColumn, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                InternalInfo info = new InternalInfo();
                for (Field f : fields) {
                    // Columns are found by name, so field order need not match table order.
                    int i = cursor.getColumnIndex(column(f));
                    if (f.getType() == String.class) {
                        f.set(info, cursor.getString(i));
                    } else if (f.getType() == long.class) {
                        f.setLong(info, cursor.getLong(i));
                    } else {
                        f.setInt(info, cursor.getInt(i));
                    }
                }
                list.add(info);
            }
        } catch (IllegalAccessException e) {
            AnalysisLog.w(TAG, "load failed: " + e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void delete(List<Integer> ids) {
        for (Integer id : ids) {
            // One delete per id; ids that are not present change nothing.
            db.delete(table, idColumn + "=?", new String[]{String.valueOf(id)});
        }
    }
}

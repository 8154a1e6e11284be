/*
 * Table named analytics that adds an integer action_type column and a text content column to the
 * base _id and _lastModified columns.
 */
package com.quavivik.bisdk.database.sqlite.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.bisdk.database.sqlite.Column;
import com.quavivik.bisdk.database.sqlite.Table;
import com.quavivik.bisdk.model.CommonInfo;
import com.quavivik.bisdk.model.impl.ClientInfo;

public class BISdkTable extends Table<CommonInfo> {

    public static final String COLUMN_TYPE = "action_type";
    public static final String COLUMN_CONTENT = "content";

    @Override
    public String getName() {
        return "analytics";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        addColumn(new Column.Builder(COLUMN_TYPE, Column.DataType.INTEGER).build());
        addColumn(new Column.Builder(COLUMN_CONTENT, Column.DataType.TEXT).build());
    }

    @Override
    public Table<CommonInfo> alterColumn(Column... columns) {
        return null;
    }

    @Override
    public String[] getColumns() {
        String[] columns = {
                "_id",
                COLUMN_TYPE,
                COLUMN_CONTENT,
        };
        return columns;
    }

    @Override
    public CommonInfo readCursor(Cursor cursor) {
        cursor.getString(cursor.getColumnIndex("_id"));
        cursor.getShort(cursor.getColumnIndex(COLUMN_TYPE));
        cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
        new ClientInfo();
        return null;
    }
}

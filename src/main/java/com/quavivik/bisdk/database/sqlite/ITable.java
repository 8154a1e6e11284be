/*
 * Contract for a typed SQLite table: it builds its column list and CREATE statement, runs insert,
 * delete, update and query against a passed-in database, and maps each cursor row to a T.
 */
package com.quavivik.bisdk.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

interface ITable<T> {
    void onCreate(SQLiteDatabase db);

    Table<T> addColumn(Column column);

    Table<T> alterColumn(Column... columns);

    String createColumn();

    String getName();

    String[] getColumns();

    long insert(ContentValues values , SQLiteDatabase db);

    int delete(QueryArgument argument, SQLiteDatabase db);

    int update(QueryArgument argument, ContentValues values, SQLiteDatabase db);

    ArrayList<T> query(QueryArgument argument, SQLiteDatabase db);

    T readCursor(Cursor cursor);
}

/*
 * Base ITable that keeps an ordered, name-unique list of Column definitions, turns it into a
 * CREATE TABLE statement and wraps SQLiteDatabase calls for one named table. Every table starts
 * with an _id INTEGER column and a NOT NULL _lastModified TEXT column, and subclasses supply the
 * name, extra columns and the row mapping. Insert, update, delete and query each hold WRITE_LOCK
 * of a lock owned by the instance, so these calls on one Table run one at a time. The CREATE SQL
 * reflects the column list at the moment create runs.
 */
package com.quavivik.bisdk.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class Table<T> implements ITable<T> {

    protected ReentrantReadWriteLock rw = new ReentrantReadWriteLock();
    protected Lock READ_LOCK = rw.readLock();
    protected Lock WRITE_LOCK = rw.writeLock();
    private ArrayList<Column> columns = new ArrayList<Column>();

    /**
     * The two base columns are added first, so they lead the CREATE statement; because addColumn
     * drops duplicate names, a subclass adding _id again has no effect.
     */
    public Table() {
        addColumn(new Column.Builder("_id", Column.DataType.INTEGER)
                .setConstrains(Column.Constraints.PRIMARY_KEY, Column.Constraints.AUTOINCREMENT).build());
        addColumn(new Column.Builder("_lastModified", Column.DataType.TEXT)
                .setConstrains(Column.Constraints.NOT_NULL).build());
    }

    public void create(SQLiteDatabase db) {
        if (TextUtils.isEmpty(getName())) {
            throw new NullPointerException("Can't create table name.");
        }
        // The column list is appended right after the name with no space, giving for instance
        // analytics(...).
        String createSQL = "CREATE TABLE IF NOT EXISTS " + getName() + createColumn();
        Log.i("create table:", createSQL);
        db.execSQL(createSQL);
    }

    @Override
    public String createColumn() {
        String format = " %s";
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        int size = columns.size();
        for (Column column : columns) {
            sb.append(column.getName())
                    .append(String.format(format, column.getDatatype().name()));
            Column.Constraints[] constraints = column.getConstraints();
            if (constraints != null) {
                for (int i = 0, length = constraints.length; i < length; i++) {
                    sb.append(String.format(format, column.getConstraints()[i].getValue()));
                }
            }
            // size counts down from the column count, so a comma follows every column but the
            // last: with three columns it goes 2, 1, 0 and the third gets none.
            if (--size > 0) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final Table<T> addColumn(Column column) {
        // Synchronized on the list so two concurrent adds can't both pass the name check; a column
        // whose name already exists is dropped and the first definition wins.
        synchronized (columns) {
            for (Column c : columns) {
                if (c.getName().equals(column.getName())) {
                    return this;
                }
            }
            columns.add(column);
            return this;
        }
    }

    @Override
    public long insert(ContentValues values, SQLiteDatabase db) {
        if (TextUtils.isEmpty(getName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            WRITE_LOCK.lock();
            // Stamps the row with current epoch milliseconds by writing into the caller's
            // ContentValues, so the caller sees the added key afterwards.
            values.put("_lastModified", System.currentTimeMillis());
            return db.insert(getName(), null, values);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    @Override
    public int delete(QueryArgument argument, SQLiteDatabase db) {
        if (TextUtils.isEmpty(getName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            WRITE_LOCK.lock();
            // A null argument deletes every row in the table; the return is the number of rows
            // removed.
            if (argument == null) {
                return db.delete(getName(), null, null);
            } else {
                return db.delete(getName(), argument.getWhere(),
                        argument.getWhereArg());
            }
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    @Override
    public int update(QueryArgument argument, ContentValues values, SQLiteDatabase db) {
        if (TextUtils.isEmpty(getName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            WRITE_LOCK.lock();
            values.put("_lastModified", System.currentTimeMillis());
            // argument is dereferenced with no null check, so update needs a QueryArgument, unlike
            // delete and query; values already carry the new _lastModified here.
            int count = db.update(getName(), values, argument.getWhere(), argument.getWhereArg());
            if (count == 0) {
                // No matching row: insert instead and return the new row id.
                long id = db.insert(getName(), null, values);
                // SQLiteDatabase.insert returns -1 on failure, which comes back unchanged.
                return (int) id;
            } else {
                return db.update(getName(), values, argument.getWhere(),
                        argument.getWhereArg());
            }
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    @Override
    public ArrayList<T> query(QueryArgument argument, SQLiteDatabase db) {
        Cursor cursor = null;
        ArrayList<T> result = new ArrayList<>();
        try {
            // Reads take the same write lock as the writes, so a query never overlaps an insert,
            // update or delete made through this instance.
            WRITE_LOCK.lock();
            // getColumns can be overridden, so the projection may differ from the columns in the
            // CREATE statement.
            String[] columns = getColumns();
            if (argument == null) {
                cursor = db.query(
                        getName(),
                        columns,
                        null,
                        null,
                        null,
                        null,
                        null);
            } else {
                cursor = db.query(
                        getName(),
                        columns,
                        argument.getWhere(),
                        argument.getWhereArg(),
                        argument.getGroupBy(),
                        argument.getHaving(),
                        argument.getOrderBy());
            }

            // Each row goes through the subclass's readCursor and whatever it returns, null
            // included, is added; no matching rows gives an empty list, never null.
            while (cursor.moveToNext()) {
                T t = readCursor(cursor);
                result.add(t);
            }
        } finally {
            // The cursor is closed before the lock is released, including when readCursor throws.
            if (cursor != null) {
                cursor.close();
            }
            WRITE_LOCK.unlock();
        }
        return result;
    }

    @Override
    public String[] getColumns() {
        // Names come back in insertion order: _id, _lastModified, then any subclass columns.
        int size = columns.size();
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            Column column = columns.get(i);
            result[i] = column.getName();
        }
        return result;
    }
}

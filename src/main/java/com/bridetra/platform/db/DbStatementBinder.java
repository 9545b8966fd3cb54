package com.bridetra.platform.db;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds values to a compiled statement; a null string binds NULL.
 */
public class DbStatementBinder {

    public static void bindString(SQLiteStatement statement, int index, String value) {
        // SQLiteStatement.bindString rejects null, so null becomes SQL NULL here. Indexes count
        // from 1.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static void bindLong(SQLiteStatement statement, int index, long value) {
        statement.bindLong(index, value);
    }
}

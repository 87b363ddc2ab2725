/*
 * Wraps the SQLite database shipped as the app asset "db" at schema version 1, opened through
 * SQLiteAssetHelper.
 */
package org.lorlebex.frrz.gtbuses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

final class BusDatabase extends SQLiteAssetHelper {

    public BusDatabase(final Context context) {
        super(context, "db", null, 1);
    }

    /**
     * Returns every row of the named table with only the projected columns, unfiltered and
     * unordered; the caller closes the cursor.
     */
    final Cursor queryTable(final String table, final String[] projection) {
        SQLiteDatabase database = getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        return builder.query(database, projection, null, null, null, null, null);
    }
}

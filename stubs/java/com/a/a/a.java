// Stand-in for the obfuscated database-helper library: hands on to SQLiteAssetHelper.
package com.a.a;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class a extends SQLiteAssetHelper {
    public a(Context context, String name, byte b) {
        super(context, name, null, 1);
    }
}

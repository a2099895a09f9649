/*
 * Opens the app's database from the bundled asset mydb.db at schema version 25, with
 * setForcedUpgrade making an older local copy get replaced by the bundled file.
 */
package com.belnorex.apps.quraadz.database;

import android.content.Context;

public class DatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {
    public DatabaseHelper(Context context) {
        super(context, "mydb.db", null, 25);
        /**
         * Attributes:
         * context => context
         * name => filename
         * factory => null
         * version
         */
        setForcedUpgrade();
    }
}

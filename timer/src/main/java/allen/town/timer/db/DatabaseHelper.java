/*
 * Opens the timer.db database at version 1. Its tables come only from createIfMissing, which runs
 * the statements in the timer_schema.sql asset, since onCreate and onUpgrade do nothing.
 */
package allen.town.timer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The timer's SQLite database, created from assets/timer_schema.sql. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String NAME = "timer.db";
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    /** Creates the database with its tables and default rows; false when it already exists. */
    public boolean createIfMissing() throws IOException {
        // The file's existence is the only check, so this must run before anything else opens the
        // database. Otherwise an empty file would be taken as already set up.
        if (context.getDatabasePath(NAME).exists()) {
            return false;
        }
        ByteArrayOutputStream schema = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open("timer_schema.sql")) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                schema.write(buffer, 0, n);
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Splits the script at every semicolon and runs it statement by statement in one
            // transaction, so a failing statement rolls back the ones before it and its exception
            // reaches the caller.
            for (String statement : schema.toString("UTF-8").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

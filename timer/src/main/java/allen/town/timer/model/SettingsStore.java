/*
 * Reads the settings row into a fresh object and writes single switches back. Each call opens and
 * closes its own database helper, so no connection is held between calls.
 */
package allen.town.timer.model;

import allen.town.timer.db.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The one row of the setings table. */
public class SettingsStore {
    public String soundId, alertSound, soundPath;
    public int vibrationMode, soundMode, voiceMode, flashMode, audioFocusMode, orientationMode, phaseAlertMode,
            keepScreenOn, countdownBeep, halfwayAlert, volume, showHours, darkMode, selectedScheme;

    /**
     * Fills and returns a new instance; the fields of the object it is called on stay untouched.
     * With no row in the table, the result keeps Java defaults: null strings and zero ints.
     */
    public SettingsStore load(Context context) {
        SettingsStore s = new SettingsStore();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Columns are found by name, so their order in the table does not matter. A missing column
        // makes getColumnIndexOrThrow throw, and only the first row is read.
        Cursor c = db.rawQuery("select * from setings", null);
        if (c.moveToFirst()) {
            s.soundId = c.getString(c.getColumnIndexOrThrow("sound_id"));
            s.alertSound = c.getString(c.getColumnIndexOrThrow("sound_scheme"));
            s.soundPath = c.getString(c.getColumnIndexOrThrow("sound_path"));
            s.vibrationMode = c.getInt(c.getColumnIndexOrThrow("vibration"));
            s.soundMode = c.getInt(c.getColumnIndexOrThrow("sound"));
            s.voiceMode = c.getInt(c.getColumnIndexOrThrow("voice"));
            s.flashMode = c.getInt(c.getColumnIndexOrThrow("screen_flash"));
            s.audioFocusMode = c.getInt(c.getColumnIndexOrThrow("ducking"));
            s.orientationMode = c.getInt(c.getColumnIndexOrThrow("rotation"));
            s.phaseAlertMode = c.getInt(c.getColumnIndexOrThrow("flash_light"));
            s.keepScreenOn = c.getInt(c.getColumnIndexOrThrow("keep_screen_on"));
            s.countdownBeep = c.getInt(c.getColumnIndexOrThrow("countdown_beep"));
            s.halfwayAlert = c.getInt(c.getColumnIndexOrThrow("halfway_alert"));
            s.volume = c.getInt(c.getColumnIndexOrThrow("volume"));
            s.showHours = c.getInt(c.getColumnIndexOrThrow("show_hours"));
            s.darkMode = c.getInt(c.getColumnIndexOrThrow("dark_mode"));
            s.selectedScheme = c.getInt(c.getColumnIndexOrThrow("selected_scheme"));
        }
        c.close();
        db.close();
        helper.close();
        return s;
    }

    /** Stores one switch's value in its column. */
    public static void save(Context context, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("setings", values, null, null);
        db.close();
        helper.close();
    }
}

/*
 * Owns the SQLite helper for podcast.db at schema version 1. init only builds the helper. The file
 * and its Feeds table are created the first time database or initialize opens it. Every read also
 * goes through the writable connection.
 */
package allen.town.podcast.storage.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The podcast database: the feeds, each with its tags and audio-effect settings. */
object DatabaseInitializer {
    const val TABLE_FEEDS = "Feeds"
    private const val SCHEMA = "CREATE TABLE Feeds (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, " +
        "custom_title TEXT, tags TEXT, feed_effect INTEGER, skip_silence INTEGER, stereo_to_mono INTEGER, " +
        "vocal_enhancement INTEGER)"
    /**
     * Set by init, which must run before database or initialize is used.
     */
    private lateinit var helper: SQLiteOpenHelper

    val database: SQLiteDatabase
        get() = helper.writableDatabase

    @JvmStatic
    fun init(context: Context) {
        helper = object : SQLiteOpenHelper(context, "podcast.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(SCHEMA)

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /** Creates the database when it is missing, else opens it. */
    @JvmStatic
    fun initialize() {
        helper.writableDatabase
    }
}

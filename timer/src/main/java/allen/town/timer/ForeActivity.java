/*
 * Saves the timer that the editor passes in its extras, then returns to the list without showing
 * anything of its own. AppSettings.timerMode picks both the table and the columns written, and the
 * int_id extra decides between adding a row and rewriting one.
 */
package allen.town.timer;

import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.AppSettings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Stores the timer that CreateNewIntervals hands on in the current mode's saved list: a new one
 * at the end for id -777, else over the one with that id; then returns to the list.
 */
public class ForeActivity extends Activity {
    /**
     * Indexed by timerMode, so only modes 0 to 2 work; any other value throws at the lookup in
     * onCreate.
     */
    static final String[] TABLES = {"timer_tabata_workout", "timer_rounds_workout", "stopwatch_workout"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        String table = TABLES[AppSettings.timerMode];
        ContentValues values = new ContentValues();
        values.put("name", b.getString("workoutName"));
        values.put("prepare_time", b.getLong("prepareTime"));
        // Mode 2 keeps only name, prepare_time and time_cap, which comes from workTime. Mode 1
        // adds work_time, rest_time and rounds, and mode 0 also adds cycles and
        // rest_between_cycles.
        if (AppSettings.timerMode == 2) {
            values.put("time_cap", b.getLong("workTime"));
        } else {
            values.put("work_time", b.getLong("workTime"));
            values.put("rest_time", b.getLong("restTime"));
            values.put("rounds", b.getInt("rounds"));
        }
        if (AppSettings.timerMode == 0) {
            values.put("cycles", b.getInt("cycles"));
            values.put("rest_between_cycles", b.getLong("restCyclesTime"));
        }
        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A missing int_id reads as 0, which takes the update path.
        int id = b.getInt("int_id");
        if (id == -777) {
            values.put("selected", 0);
            // A new row goes after the last one: orders 1, 2 and 3 give 4, and an empty table
            // gives 1 through ifnull.
            values.put("order_list", DatabaseUtils.longForQuery(db, "select ifnull(max(order_list), 0) + 1 from " + table, null));
            db.insert(table, null, values);
        } else {
            // If no row has this id, nothing changes and no row is inserted.
            db.update(table, values, "id=?", new String[]{String.valueOf(id)});
        }
        helper.close();
        // Clear top with single top brings back a MyIntervals already under this screen and closes
        // the screens above it, instead of starting a new list.
        startActivity(new Intent(this, MyIntervals.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}

package allen.town.timer.model;

import allen.town.timer.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A row of stopwatch_workout. The row with order_list 0 holds the timer's current values; the
 * others are the saved timers, listed by order_list.
 */
public class StopwatchEntry {
    public int id, selected, orderList;
    public long prepareTime, timeCap;
    public String name;

    public ArrayList<StopwatchEntry> loadDefaults(Context context) {
        return load(context, "order_list=0");
    }

    public ArrayList<StopwatchEntry> loadHistory(Context context) {
        return load(context, "order_list>0");
    }

    private ArrayList<StopwatchEntry> load(Context context, String where) {
        ArrayList<StopwatchEntry> entries = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor c = helper.getReadableDatabase().rawQuery("select id, name, prepare_time, time_cap, selected, order_list"
                + " from stopwatch_workout where " + where + " order by order_list", null);
        while (c.moveToNext()) {
            StopwatchEntry e = new StopwatchEntry();
            e.id = c.getInt(0);
            e.name = c.getString(1);
            e.prepareTime = c.getLong(2);
            e.timeCap = c.getLong(3);
            e.selected = c.getInt(4);
            e.orderList = c.getInt(5);
            entries.add(e);
        }
        c.close();
        helper.close();
        return entries;
    }

    /** Writes the current values. */
    public void updateEntry(Context context, long prepareTime, long timeCap) {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getWritableDatabase().execSQL("update stopwatch_workout set prepare_time=?, time_cap=? where order_list=0",
                new Object[]{prepareTime, timeCap});
        helper.close();
    }

    /** Stores the list's order as the saved timers' order_list. */
    public void saveOrder(Context context, ArrayList<StopwatchEntry> entries) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).orderList = i + 1;
            db.execSQL("update stopwatch_workout set order_list=? where id=?", new Object[]{i + 1, entries.get(i).id});
        }
        helper.close();
    }
}

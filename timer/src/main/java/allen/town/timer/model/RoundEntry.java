package allen.town.timer.model;

import allen.town.timer.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A row of timer_rounds_workout. The row with order_list 0 holds the timer's current values; the
 * others are the saved timers, listed by order_list.
 */
public class RoundEntry {
    public int id, roundCount, selected, orderList;
    public long prepareTime, workTime, restTime;
    public String name;

    public ArrayList<RoundEntry> loadDefaults(Context context) {
        return load(context, "order_list=0");
    }

    public ArrayList<RoundEntry> loadHistory(Context context) {
        return load(context, "order_list>0");
    }

    private ArrayList<RoundEntry> load(Context context, String where) {
        ArrayList<RoundEntry> entries = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor c = helper.getReadableDatabase().rawQuery("select id, name, prepare_time, work_time, rest_time, rounds,"
                + " selected, order_list from timer_rounds_workout where " + where + " order by order_list", null);
        while (c.moveToNext()) {
            RoundEntry e = new RoundEntry();
            e.id = c.getInt(0);
            e.name = c.getString(1);
            e.prepareTime = c.getLong(2);
            e.workTime = c.getLong(3);
            e.restTime = c.getLong(4);
            e.roundCount = c.getInt(5);
            e.selected = c.getInt(6);
            e.orderList = c.getInt(7);
            entries.add(e);
        }
        c.close();
        helper.close();
        return entries;
    }

    /** Writes the current values. */
    public void updateEntry(Context context, long prepareTime, long workTime, long restTime, int roundCount) {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getWritableDatabase().execSQL("update timer_rounds_workout set prepare_time=?, work_time=?, rest_time=?,"
                + " rounds=? where order_list=0", new Object[]{prepareTime, workTime, restTime, roundCount});
        helper.close();
    }

    /** Stores the list's order as the saved timers' order_list. */
    public void saveOrder(Context context, ArrayList<RoundEntry> entries) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).orderList = i + 1;
            db.execSQL("update timer_rounds_workout set order_list=? where id=?", new Object[]{i + 1, entries.get(i).id});
        }
        helper.close();
    }
}

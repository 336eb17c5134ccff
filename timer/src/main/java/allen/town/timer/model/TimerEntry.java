/*
 * Shared loading and updating for the three timer tables. Each subclass supplies its table, its
 * own column list and a read method for those columns. This class handles the common id, name,
 * prepare_time, selected and order_list columns. Rows come back ordered by order_list, and the
 * current-values row is updated in place. saveOrder numbers the saved rows from 1, so they never
 * collide with row 0.
 */
package allen.town.timer.model;

import allen.town.timer.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** A row of a timer table: order_list 0 holds the timer's current values, the others are the saved timers by order_list. */
public abstract class TimerEntry<T extends TimerEntry<T>> {
    public int id, selected, orderList;
    public long prepareTime;
    public String name;
    private final String table, columns;

    TimerEntry(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    abstract T read(Cursor c);

    public ArrayList<T> loadDefaults(Context context) {
        return load(context, "order_list=0");
    }

    public ArrayList<T> loadHistory(Context context) {
        return load(context, "order_list>0");
    }

    private ArrayList<T> load(Context context, String where) {
        ArrayList<T> entries = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        // The subclass columns follow the five common ones, which is why read starts at index 5;
        // an empty result yields an empty list.
        Cursor c = helper.getReadableDatabase().rawQuery("select id, name, prepare_time, selected, order_list, " + columns
                + " from " + table + " where " + where + " order by order_list", null);
        while (c.moveToNext()) {
            T e = read(c);
            e.id = c.getInt(0);
            e.name = c.getString(1);
            e.prepareTime = c.getLong(2);
            e.selected = c.getInt(3);
            e.orderList = c.getInt(4);
            entries.add(e);
        }
        c.close();
        helper.close();
        return entries;
    }

    void update(Context context, Object... values) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // replace turns "work_time, rest_time, rounds" into "work_time=?, rest_time=?, rounds" and
        // the appended "=?" completes it. values must therefore hold prepare_time first and then
        // one value per column, in that order.
        helper.getWritableDatabase().execSQL("update " + table + " set prepare_time=?, " + columns.replace(",", "=?,")
                + "=? where order_list=0", values);
        helper.close();
    }

    /** Stores the list's order as the saved timers' order_list. */
    public void saveOrder(Context context, ArrayList<T> entries) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < entries.size(); i++) {
            // The in-memory entries are renumbered too, so they match the database without a
            // reload.
            entries.get(i).orderList = i + 1;
            db.execSQL("update " + table + " set order_list=? where id=?", new Object[]{i + 1, entries.get(i).id});
        }
        helper.close();
    }
}
